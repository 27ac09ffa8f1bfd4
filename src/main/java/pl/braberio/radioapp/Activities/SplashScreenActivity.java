/*
 * Shows a splash screen, starts a stream-data refresh, then opens MainActivity. Each state the
 * ViewModel emits reschedules one shared launch runnable: 20 seconds ahead while loading, 500 ms
 * otherwise. So the main screen opens shortly after loading ends, or after the timeout if loading
 * never finishes. onDestroy cancels any pending launch.
 */
package pl.braberio.radioapp.Activities;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;

import androidx.appcompat.app.AppCompatActivity;
import androidx.lifecycle.ViewModelProvider;

import factory.ViewModelFactory;
import app.daltario.StreamStatusCopyViewModel;
import app.daltario.StreamsDataEvent;

public class SplashScreenActivity extends AppCompatActivity {
	private Handler handler;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(2131427358);
		// The no-argument Handler binds to the current thread's Looper, which is the main thread
		// here.
		handler = new Handler();

		ViewModelFactory factory = new ViewModelFactory(getApplication());
		final StreamStatusCopyViewModel viewModel = new ViewModelProvider(this, factory).get(StreamStatusCopyViewModel.class);

		// refresh runs before observe; observing still delivers the latest state, so an event
		// already set is not missed.
		viewModel.refresh();
		viewModel.getState().observe(this, result -> scheduleLaunch(result));
	}

	private void scheduleLaunch(final StreamsDataEvent result) {
		if(result.isLoading()) {
			// The pending launch is removed before posting, so only one stays queued: loading at 0
			// s schedules 20 s, then a finished state at 3 s moves launch to 3.5 s.
			handler.removeCallbacks(launchRunnable);
			handler.postDelayed(launchRunnable, 20000);
		} else {
			handler.removeCallbacks(launchRunnable);
			handler.postDelayed(launchRunnable, 500);
		}
	}

	private final Runnable launchRunnable = () -> launchMainActivity();

	@Override
	protected void onDestroy() {
		// Stops the runnable from starting MainActivity after the splash has gone.
		handler.removeCallbacks(launchRunnable);
		super.onDestroy();
	}

	private void launchMainActivity() {
		Intent intent = new Intent(this, MainActivity.class);
		// CLEAR_TOP plus finish leaves no splash behind MainActivity, so Back does not return to
		// it.
		intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		startActivity(intent);
		finish();
	}

}
