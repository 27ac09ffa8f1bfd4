package app.data

/**
 * One state of a repository load: still loading, loaded data, or the error that ended it.
 */
sealed class BannerBatch<out T> {
    data object Loading : BannerBatch<Nothing>()

    data class Success<out T>(val data: T) : BannerBatch<T>()

    data class Error(val error: Throwable) : BannerBatch<Nothing>()
}

fun isSuccess(batch: BannerBatch<*>): Boolean = batch is BannerBatch.Success
