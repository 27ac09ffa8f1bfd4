/*
 * Turns media button broadcasts into start requests for PlayStreamService. A pause key sends the
 * pause action, and a play key sends the play action without a url, so the service resumes its
 * current url.
 */
package pl.braberio.radioapp.Service;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.view.KeyEvent;

public class RemoteControlReceiver extends BroadcastReceiver {

    @Override
        public void onReceive(Context context, Intent intent) {
        if(Intent.ACTION_MEDIA_BUTTON.equals(intent.getAction())){
            KeyEvent event = intent.getParcelableExtra(Intent.EXTRA_KEY_EVENT);
            // Key codes other than pause and play send nothing.
            if (KeyEvent.KEYCODE_MEDIA_PAUSE == event.getKeyCode()) {
                Intent pauseIntent = new Intent(context, PlayStreamService.class);
                pauseIntent.setAction("com.ergore.pauseAction");
                context.startService(pauseIntent);
            } else if (KeyEvent.KEYCODE_MEDIA_PLAY == event.getKeyCode()) {
                Intent playIntent = new Intent(context, PlayStreamService.class);
                playIntent.setAction("com.ergore.playAction");
                context.startService(playIntent);
            }
        }

    }
}
