/*
 * Models a repository load as one of three cases, so a consumer can handle loading, data and
 * failure in a single when.
 */
package app.data

/**
 * One state of a repository load: still loading, loaded data, or the error that ended it.
 */
sealed class LoadState<out T> {
    data object Loading : LoadState<Nothing>()

    data class Success<out T>(val data: T) : LoadState<T>()

    data class Error(val error: Throwable) : LoadState<Nothing>()
}

/**
 * Tests only the case, so a Success holding null data still counts as success.
 */
fun isSuccess(batch: LoadState<*>): Boolean = batch is LoadState.Success
