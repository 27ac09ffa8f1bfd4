/*
 * Wraps the streams JSON array; the list itself may be null.
 */
package pl.braberio.repo.response

import androidx.annotation.Keep
import com.squareup.moshi.Json

@Keep
data class Streams(
    @Json(name = "streams") var streams: List<Stream>? = null
)
