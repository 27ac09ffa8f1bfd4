/*
 * Moshi-parsed JSON response carrying a list of banner entries.
 */
package pl.braberio.repo.response

import androidx.annotation.Keep
import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
@Keep
data class Banners(
    @Json(name = "banners") val banners: List<Banner>
) {
    /**
     * Fields are non-null, so the generated adapter rejects a banner missing any of them.
     */
    @JsonClass(generateAdapter = true)
    @Keep
    data class Banner(
        @Json(name = "bannerOnClickUrl") val bannerOnClickUrl: String,
        @Json(name = "bannerUrl") val bannerUrl: String,
        @Json(name = "version") val version: Float
    )
}
