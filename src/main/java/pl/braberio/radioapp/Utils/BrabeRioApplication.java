package pl.braberio.radioapp.Utils;

import com.android.volley.RequestQueue;

import com.android.volley.toolbox.Volley;

import android.app.Application;

import alarmclock.BitmapLruCache;

import com.android.volley.toolbox.ImageLoader;

public class BrabeRioApplication extends Application {

	private static BrabeRioApplication instance;
	private ImageLoader imageLoader;
	private RequestQueue requestQueue;

	/**
	 * Null until onCreate runs.
	 */
	public static synchronized BrabeRioApplication getInstance() {
		return instance;
	}


	public ImageLoader getImageLoader() {
		// The request queue is made first because the image loader is built from it; both are
		// created lazily on first use.
		RequestQueue queue = getRequestQueue();
		if (imageLoader == null) {
			imageLoader = new ImageLoader(queue, new BitmapLruCache());
		}
		return imageLoader;
	}

	public RequestQueue getRequestQueue() {
		if (this.requestQueue == null) {
			requestQueue = Volley.newRequestQueue(getApplicationContext());
		}
		return requestQueue;
	}
	@Override
	public void onCreate() {
		super.onCreate();
		instance = this;
	}
}
