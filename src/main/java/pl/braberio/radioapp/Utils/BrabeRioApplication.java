package pl.braberio.radioapp.Utils;

import com.android.volley.RequestQueue;

import com.android.volley.toolbox.Volley;

import android.app.Application;

import alarmclock.BitmapLruCache;

import com.android.volley.toolbox.ImageLoader;

public class BrabeRioApplication extends Application {

	private static BrabeRioApplication instance;
	private ImageLoader requestQueue;
	private RequestQueue repository;

	/**
	 * Null until onCreate runs.
	 */
	public static synchronized BrabeRioApplication getInstance() {
		return instance;
	}


	public ImageLoader getRequestQueue() {
		// The repository is made first because the request queue is built from it; both are
		// created lazily on first use.
		RequestQueue repository = getRepository();
		if (requestQueue == null) {
			requestQueue = new ImageLoader(repository, new BitmapLruCache());
		}
		return requestQueue;
	}

	public RequestQueue getRepository() {
		if (this.repository == null) {
			repository = Volley.newRequestQueue(getApplicationContext());
		}
		return repository;
	}
	@Override
	public void onCreate() {
		super.onCreate();
		instance = this;
	}
}
