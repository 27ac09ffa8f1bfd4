/*
 * Sends playback commands to PlayStreamService by starting it with an intent. The intent's action
 * names the command and its extras carry the arguments. One controller is kept per process, built
 * from the first context given, and each command builds a fresh intent.
 */
package player;

import android.content.Context;
import android.content.Intent;

import pl.braberio.radioapp.Service.PlayStreamService;

public class PlayerController {
    private static PlayerController instance;
    private Context context;

    private PlayerController(Context context) {
        this.context = context;
    }

    /**
     * The first context is stored in a static field, so it stays reachable as long as this class
     * is loaded. Contexts passed to later calls are ignored.
     */
    public static PlayerController getInstance(Context context) {
        if (instance == null) {
            instance = new PlayerController(context);
        }
        return instance;
    }

    /**
     * The alarm command carries no extras; the action alone selects it.
     */
    public void playAlarm() {
        Intent playIntent = new Intent(context, PlayStreamService.class);
        playIntent.setAction("com.ergore.playAlarmFromResourcesAction");
        context.startService(playIntent);
    }

    /**
     * The URL goes under the same URL key that playPodcast uses. No podcast id is sent with a
     * seek.
     */
    public void seekTo(String url, int percentage) {
        Intent seekToIntent = new Intent(context, PlayStreamService.class);
        seekToIntent.setAction("com.ergore.seekToActionId");
        // The percentage goes under the percentage key, the same key playPodcast uses for its seek
        // value.
        seekToIntent.putExtra("com.ergore.seekToPercentageKey", percentage);
        seekToIntent.putExtra("com.ergore.urlForPlayActionKey", url);
        context.startService(seekToIntent);
    }

    /**
     * Sends all three arguments: the URL, the starting percentage and the podcast id, with the id
     * stored as a long extra.
     */
    public void playPodcast(String url, long currentlyPlayingPodcastId, int seekToPercentage) {
        Intent playPodcastIntent = new Intent(context, PlayStreamService.class);
        playPodcastIntent.setAction("com.ergore.playPodcastAction");
        playPodcastIntent.putExtra("com.ergore.urlForPlayActionKey", url);
        playPodcastIntent.putExtra("com.ergore.seekToPercentageKey", seekToPercentage);
        playPodcastIntent.putExtra("com.ergore.currentlyPlayingPodcastIdKey", currentlyPlayingPodcastId);
        context.startService(playPodcastIntent);
    }

    /**
     * Stop also goes through startService, which starts the service if it isn't already running.
     */
    public void stop() {
        Intent stopIntent = new Intent(context, PlayStreamService.class);
        stopIntent.setAction("com.ergore.stopAction");
        context.startService(stopIntent);
    }
}
