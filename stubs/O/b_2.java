// Stands in for AndroidX MediaBrowserServiceCompat; hands on to android.service.media.MediaBrowserService.
package O;

import android.media.browse.MediaBrowser;
import android.os.Bundle;
import android.service.media.MediaBrowserService;
import android.support.v4.media.session.MediaSessionCompat;

import java.util.List;

public abstract class b_2 extends MediaBrowserService {

    // onGetRoot
    public abstract e_2 e(String clientPackageName, int clientUid, Bundle rootHints);

    // onLoadChildren
    public abstract void f(String parentId, l_2 result);

    // setSessionToken
    public void q(MediaSessionCompat.Token token) {
        setSessionToken(token.getToken());
    }

    @Override
    public BrowserRoot onGetRoot(String clientPackageName, int clientUid, Bundle rootHints) {
        e_2 root = e(clientPackageName, clientUid, rootHints);
        return root == null ? null : root.root;
    }

    @Override
    public void onLoadChildren(String parentId, Result<List<MediaBrowser.MediaItem>> result) {
        f(parentId, new l_2(result));
    }

    // BrowserRoot
    public static final class e_2 {
        final BrowserRoot root;

        public e_2(String rootId, Bundle extras) {
            root = new BrowserRoot(rootId, extras);
        }
    }

    // Result; f = sendResult
    public static final class l_2 {
        private final Result<List<MediaBrowser.MediaItem>> result;

        l_2(Result<List<MediaBrowser.MediaItem>> result) {
            this.result = result;
        }

        public void f(List<MediaBrowser.MediaItem> items) {
            result.sendResult(items);
        }
    }
}
