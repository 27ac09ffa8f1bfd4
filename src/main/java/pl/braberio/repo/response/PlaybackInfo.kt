/*
 * Moshi-parsed radio playback snapshot: DJ and on-air text, current and next track, and the last
 * three played, all sharing the PlayInfo shape.
 */
package pl.braberio.repo.response

import androidx.annotation.Keep
import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
@Keep
data class PlaybackInfo(
    @Json(name = "dj") val dj: String,
    @Json(name = "onAir") val onAir: String,
    @Json(name = "play_next") val playNext: PlayInfo,
    @Json(name = "play_now") val playNow: PlayInfo,
    @Json(name = "played") val played: Played,
    @Json(name = "played_more") val playedMore: String,
    @Json(name = "version") val version: Float
) {
    /**
     * hour alone is optional; its null default lets JSON omit it.
     */
    @JsonClass(generateAdapter = true)
    @Keep
    data class PlayInfo(
        @Json(name = "artist") val artist: String,
        @Json(name = "itunesCover") val itunesCover: String,
        @Json(name = "itunesUrl") val itunesUrl: String,
        @Json(name = "title") val title: String,
        @Json(name = "hour") val hour: String? = null
    )

    /**
     * Three fixed slots, not a list; JSON must supply p1, p2 and p3.
     */
    @JsonClass(generateAdapter = true)
    @Keep
    data class Played(
        @Json(name = "p1") val p1: PlayInfo,
        @Json(name = "p2") val p2: PlayInfo,
        @Json(name = "p3") val p3: PlayInfo
    )
}
