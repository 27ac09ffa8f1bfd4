/*
 * Describes the JSON shape of a podcast list response for Moshi: a top-level object holding
 * podcasts, each with its episodes nested inside, and a generated adapter for each class.
 */
package pl.braberio.repo.response

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass
import androidx.annotation.Keep

@JsonClass(generateAdapter = true)
@Keep
data class Podcasts(
    @Json(name = "podcasts") val podcasts: List<Podcast>
) {
    /**
     * Every property is non-null, so the generated adapter throws if any of these keys is missing
     * or null.
     */
    @JsonClass(generateAdapter = true)
    @Keep
    data class Podcast(
        @Json(name = "description") val description: String,
        @Json(name = "episodes") val episodes: List<Episode>,
        @Json(name = "iconUrl") val iconUrl: String,
        @Json(name = "lastUpdated") val lastUpdated: Int,
        @Json(name = "podcastId") val podcastId: Int,
        @Json(name = "title") val title: String
    ) {
        /**
         * Only duration may be null or absent; size arrives as a string, not a number.
         */
        @JsonClass(generateAdapter = true)
        @Keep
        data class Episode(
            @Json(name = "description") val description: String,
            @Json(name = "duration") val duration: String?,
            @Json(name = "episodeId") val episodeId: Long,
            @Json(name = "size") val size: String,
            @Json(name = "title") val title: String,
            @Json(name = "url") val url: String
        )
    }
}
