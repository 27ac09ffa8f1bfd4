/*
 * Turns the service's play info for one song into the app's SongWithAlbumCover.
 */
package pl.braberio.repo.response;

import kotlin.jvm.internal.Intrinsics;

import app.models.SongWithAlbumCover;

public final class SongMapper {
    private SongMapper() {
    }

    /**
     * Copies the five fields as they are; hour stays null when the service left it out.
     */
    public static SongWithAlbumCover mapSong(PlaybackInfo.PlayInfo playInfo) {
        // A null playInfo throws at once with its parameter name instead of failing later inside
        // the mapping.
        Intrinsics.checkNotNullParameter(playInfo, "playInfo");
        return new SongWithAlbumCover(playInfo.getArtist(), playInfo.getTitle(), playInfo.getItunesUrl(), playInfo.getItunesCover(), playInfo.getHour());
    }
}
