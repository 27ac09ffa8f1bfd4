/*
 * Stream entry; every field defaults to null, so any may be absent.
 */
package pl.braberio.repo.response

import androidx.annotation.Keep

@Keep
data class Stream(
    val id: Long? = null,
    val version: Float? = null,
    val name: String? = null,
    val kbs: Int? = null,
    val streamUrl: String? = null
)
