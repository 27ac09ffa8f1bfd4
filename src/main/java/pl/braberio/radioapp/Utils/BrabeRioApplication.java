package pl.braberio.radioapp.Utils;

import V.o_2;

import W.k_2;

import android.app.Application;

import alarmclock.BitmapLruCache;

import com.android.volley.toolbox.a_2;

public class BrabeRioApplication extends Application {

	private static BrabeRioApplication instance;
	private a_2 requestQueue;
	private o_2 repository;

	/**
	 * Null until onCreate runs.
	 */
	public static synchronized BrabeRioApplication getInstance() {
		return instance;
	}


	public a_2 getRequestQueue() {
		// The repository is made first because the request queue is built from it; both are
		// created lazily on first use.
		o_2 repository = getRepository();
		if (requestQueue == null) {
			requestQueue = new a_2(repository, new BitmapLruCache());
		}
		return requestQueue;
	}

	public o_2 getRepository() {
		if (this.repository == null) {
			repository = k_2.a(getApplicationContext());
		}
		return repository;
	}
	@Override
	public void onCreate() {
		super.onCreate();
		instance = this;
	}
}
