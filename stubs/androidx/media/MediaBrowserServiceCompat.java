// Stands in for AndroidX MediaBrowserServiceCompat; hands on to an android.service.media.MediaBrowserService that it creates and binds to, as AndroidX does.
package androidx.media;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.media.browse.MediaBrowser;
import android.os.Bundle;
import android.os.IBinder;
import android.service.media.MediaBrowserService;
import android.support.v4.media.session.MediaSessionCompat;

import java.util.List;

public abstract class MediaBrowserServiceCompat extends Service {
    private MediaBrowserService framework;

    @Override
    public void onCreate() {
        super.onCreate();
        framework = new FrameworkService(this);
        framework.onCreate();
    }

    @Override
    public IBinder onBind(Intent intent) {
        return framework.onBind(intent);
    }

    public abstract BrowserRoot onGetRoot(String clientPackageName, int clientUid, Bundle rootHints);

    // The children are the framework's media items.
    public abstract void onLoadChildren(String parentId, Result<List<MediaBrowser.MediaItem>> result);

    public void setSessionToken(MediaSessionCompat.Token token) {
        framework.setSessionToken(token.getToken());
    }

    public static final class BrowserRoot {
        final MediaBrowserService.BrowserRoot root;

        public BrowserRoot(String rootId, Bundle extras) {
            root = new MediaBrowserService.BrowserRoot(rootId, extras);
        }
    }

    public static class Result<T> {
        private final MediaBrowserService.Result<T> result;

        Result(MediaBrowserService.Result<T> result) {
            this.result = result;
        }

        /**
         * No detach is offered, so the framework needs sendResult before onLoadChildren returns,
         * or it throws IllegalStateException; AndroidX allows detaching.
         */
        public void sendResult(T result) {
            this.result.sendResult(result);
        }
    }

    // The framework service, running in this service's context, asks this one for the root and the children.
    private final class FrameworkService extends MediaBrowserService {
        FrameworkService(Context context) {
            attachBaseContext(context);
        }

        @Override
        public MediaBrowserService.BrowserRoot onGetRoot(String clientPackageName, int clientUid, Bundle rootHints) {
            MediaBrowserServiceCompat.BrowserRoot root = MediaBrowserServiceCompat.this.onGetRoot(clientPackageName, clientUid, rootHints);
            return root == null ? null : root.root;
        }

        @Override
        public void onLoadChildren(String parentId, MediaBrowserService.Result<List<MediaBrowser.MediaItem>> result) {
            MediaBrowserServiceCompat.this.onLoadChildren(parentId, new MediaBrowserServiceCompat.Result<>(result));
        }
    }
}
