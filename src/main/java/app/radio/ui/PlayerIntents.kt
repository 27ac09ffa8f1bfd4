/*
 * Reads a player state broadcast against one stream. It decides whether that stream's controls
 * show play or pause, and whether an error the broadcast carries belongs to that stream. Both
 * checks compare the broadcast's playing URL extra with the stream's streamUrl.
 */
package app.radio.ui

import android.content.Intent
import app.models.StreamItem

// The url the player reports with its state broadcasts.
private const val PLAYING_URL_KEY = "com.ergore.urlOfCurrentlyPlayingPodcastEpisodeKey"

/**
 * PAUSE only while playing and the player reports this stream's url, PLAY otherwise. Both buttons
 * are enabled.
 */
fun Intent.toControlButtonsModel(stream: StreamItem, isPlaying: Boolean = false): PlayerViewModel.PlayerControlButtonsModel {
    // Example: isPlaying true, the extra "s1" and a stream URL "s1" give PAUSE, while the extra
    // "s2" gives PLAY. A missing extra is null and equals a stream whose URL is null.
    val button = if (isPlaying && getStringExtra(PLAYING_URL_KEY) == stream.streamUrl) {
        PlayerViewModel.PlayerControlButtonsModel.PlayerButton.PAUSE
    } else {
        PlayerViewModel.PlayerControlButtonsModel.PlayerButton.PLAY
    }
    // The stop button is always enabled, whichever button was chosen.
    return PlayerViewModel.PlayerControlButtonsModel(true, button, isStopButtonEnabled = true)
}

/**
 * True when the player's error is about this stream, i.e. it reports this stream's url.
 */
fun Intent.hasStreamError(stream: StreamItem): Boolean = getStringExtra(PLAYING_URL_KEY) == stream.streamUrl
