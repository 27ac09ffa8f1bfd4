/*
 * Hosts the app's screens in one fragment container, starting with the radio fragment, and acts as
 * the listener that fragments and dialogs call back into. Fragment callbacks push screens through
 * showFragment, which keeps one instance per tag and adds each screen to the back stack. Menu
 * items open info or stream-selection dialogs and set the toolbar title to match. Stream-data
 * download results arrive two ways: from the ViewModel's observed state, and from a receiver
 * registered in onResume and removed in onPause. Both routes feed one reusable failure dialog; its
 * confirm triggers a refresh and its cancel closes the activity.
 */
package pl.braberio.radioapp.Activities;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.os.Build;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.Menu;
import android.view.MenuItem;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.widget.ShareActionProvider;
import androidx.core.view.MenuItemCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;
import androidx.lifecycle.ViewModelProvider;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import player.ContextSingleton;
import callbacks.MessageNavigationListener;
import callbacks.PodcastNavigationListener;
import callbacks.SendResultListener;
import factory.ViewModelFactory;
import app.fragments.AudioRecorderFragment;
import app.fragments.ConfirmDialogFragment;
import app.fragments.EpisodesFragment;
import app.fragments.InfoDialogFragment;
import app.fragments.MessageFragment;
import app.fragments.PhotoCaptureFragment;
import app.fragments.PlayerFragment;
import app.fragments.PlayerReportFragment;
import app.fragments.PodcastsFragment;
import app.fragments.StreamSelectFragment;
import app.fragments.ValueListener;
import logging.AppLog;
import radio.PlayRadioFragment;
import app.daltario.StreamStatusViewModel;
import app.daltario.StreamsDataEvent;

import java.util.Objects;

import pl.braberio.radioapp.R;
import pl.braberio.radioapp.Service.PlayStreamService;

public class MainActivity extends activities.ToolbarActivity implements ConfirmDialogFragment.ConfirmListener, StreamSelectFragment.OnStreamSelectedListener, PodcastNavigationListener, ValueListener, MessageNavigationListener, SendResultListener {

	private StreamStatusViewModel viewModel;
	/**
	 * Created lazily on the first failure and reused afterwards, so it is null until then;
	 * dismissFailedDialog checks for that.
	 */
	private ConfirmDialogFragment downloadFailedDialog;
	/**
	 * These three are rebuilt on every onCreate; the message and podcasts instances are reused
	 * each time onValueChanged shows them.
	 */
	private PlayRadioFragment playRadioFragment;
	private MessageFragment messageFragment;
	private PodcastsFragment podcastsFragment;

	private ShareActionProvider shareProvider;
	private ActionBar actionBar;
	private ContextSingleton contextSingleton;
	private SharedPreferences preferences;

	/**
	 * Set in onUserLeaveHint and consumed once in the next onResume, so the title is recomputed
	 * only after the user has left the app.
	 */
	private boolean leftApp = false;

	/**
	 * Builds the plain-text intent attached to the share action provider, taking subject and body
	 * from string resources.
	 */
	private Intent createShareIntent() {
		Intent shareIntent = new Intent(Intent.ACTION_SEND);
		shareIntent.setType("text/plain");
		shareIntent.putExtra(Intent.EXTRA_SUBJECT, getString(2131624083));
		shareIntent.putExtra(Intent.EXTRA_TEXT, getString(2131624084));
		return shareIntent;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(2131427357);
		contextSingleton = ContextSingleton.getInstance(this);
		preferences = PreferenceManager.getDefaultSharedPreferences(this);
		actionBar = getSupportActionBar();
		//noinspection ConstantConditions
		actionBar.setDisplayOptions(0, ActionBar.DISPLAY_SHOW_TITLE);
		actionBar.setDisplayShowHomeEnabled(true);
		actionBar.setTitle(2131623972);

		playRadioFragment = new PlayRadioFragment();
		messageFragment = MessageFragment.newInstance();
		podcastsFragment = new PodcastsFragment();

		// Added only on first creation; after recreation the fragment manager restores the
		// existing fragment, and adding it again would stack a second copy.
		if (savedInstanceState == null) {
			getSupportFragmentManager()
					.beginTransaction()
					.add(R.id.fragmentContainer, playRadioFragment, "playRadioFragmentTag")
					.commit();
		}
		ViewModelFactory factory = new ViewModelFactory(getApplication());
		viewModel = new ViewModelProvider(this, factory).get(StreamStatusViewModel.class);
		// Each StreamsDataEvent goes to handleResult, and only while the activity's lifecycle is
		// active.
		viewModel.getState().observe(this, result -> handleResult(result));
		setToolbarTitle(getString(2131624059));
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		super.onCreateOptionsMenu(menu);
		getMenuInflater().inflate(2131492864, menu);
		MenuItem item = menu.findItem(R.id.menu_item_share);
		shareProvider = (ShareActionProvider) MenuItemCompat.getActionProvider(item);
		shareProvider.setShareIntent(createShareIntent());
		getSupportActionBar().setTitle(2131623972);
		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		// The about branch uses this instance with type 2; the settings branch swaps in a
		// StreamSelectFragment, and the support branch builds a new info fragment with type 1.
		Fragment newFragment = new InfoDialogFragment();
		Bundle bundle = new Bundle();
		FragmentManager manager = getSupportFragmentManager();

		switch (item.getItemId()) {
			case R.id.menu_item_about:
				setToolbarTitle(getString(2131623964));
				bundle.putInt("com.ergore.textInfoDialogTypeKey", 2);
				newFragment.setArguments(bundle);
				// Added without a container id, so it shows as a dialog rather than in
				// fragmentContainer, and it is not put on the back stack.
				manager.beginTransaction().add(newFragment, "aboutRadioDialog").commit();
				break;

			case R.id.menu_item_settings:
				setToolbarTitle(getString(2131624092));
				newFragment = new StreamSelectFragment();
				manager.beginTransaction().add(newFragment, "streamsSettingsDialog").commit();
				break;

			case R.id.menu_item_support:
				 setToolbarTitle(getString(2131624098));
				 newFragment = new InfoDialogFragment();
				 bundle.putInt("com.ergore.textInfoDialogTypeKey", 1);
				 newFragment.setArguments(bundle);
				 manager
						.beginTransaction()
						.add(newFragment, "thanksDialog")
						.commit();
				 break;
			default:
				break;
		}
		// The superclass still gets every item, including the ones handled above.
		return super.onOptionsItemSelected(item);
	}


	@Override
	protected void onPause() {
		super.onPause();
		// onResume registers the receiver both with the system and with LocalBroadcastManager, so both
		// registrations are undone here.
		unregisterReceiver(streamsReceiver);
		LocalBroadcastManager
				.getInstance(this)
				.unregisterReceiver(streamsReceiver);
	}

	@Override
	protected void onResume() {
		super.onResume();
		resetState();
		IntentFilter filter = new IntentFilter("com.ergore.streamsDownloadFailedAction");
		filter.addAction("com.ergore.streamsDownloadedSuccessfullyAction");
		// Android 13 and later take an export flag; this receiver is exported so the two actions
		// are also accepted from other processes.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
			registerReceiver(streamsReceiver, filter, Context.RECEIVER_EXPORTED);
		} else {
			registerReceiver(streamsReceiver, filter);
		}
		// The same receiver is also registered for in-process local broadcasts of the same
		// actions, so either delivery path reaches onReceive.
		LocalBroadcastManager
				.getInstance(this)
				.registerReceiver(streamsReceiver, filter);
		if (leftApp) {
			leftApp = false;
			updateTitleForFragment();
		}
	}

	@Override
	protected void onUserLeaveHint() {
		leftApp = true;
		super.onUserLeaveHint();
	}

	private void resetState() {
	}

	private void dismissFailedDialog() {
		if (downloadFailedDialog != null) {
			downloadFailedDialog.dismiss();
		}
	}

	/**
	 * An error wins over streams: an event carrying both shows the dialog, and an event with
	 * neither does nothing.
	 */
	private void handleResult(final StreamsDataEvent result) {
		if (result.getError() != null) {
			showDownloadFailedDialog();
		} else if (result.getStreams() != null) {
			dismissFailedDialog();
		}
	}

	/**
	 * Maps the two broadcast actions onto the same dismiss and show paths that handleResult uses;
	 * any other action is ignored.
	 */
	private final BroadcastReceiver streamsReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			if (Objects.equals(intent.getAction(), "com.ergore.streamsDownloadedSuccessfullyAction")) {
				onStreamsDownloadedSuccess();
			} else if (Objects.equals(intent.getAction(), "com.ergore.streamsDownloadFailedAction")) {
				onStreamsDownloadFailed();
			}
		}
	};

	private void onStreamsDownloadedSuccess() {
		dismissFailedDialog();
	}

	private void onStreamsDownloadFailed() {
		showDownloadFailedDialog();
	}

	private void showFragment(Fragment fragment, String tag) {
		final FragmentManager manager = getSupportFragmentManager();
		// A fragment already under this tag is removed first, so opening a second episode leaves
		// only one fragment with that tag.
		final Fragment chained = manager.findFragmentByTag(tag);
		if (chained != null) {
			manager.beginTransaction().remove(chained).commit();
		}
		FragmentTransaction fragmentTransaction = manager.beginTransaction();
		// Sets the enter, exit, pop-enter and pop-exit animations; the 0 means no animation when
		// an earlier screen returns on pop.
		fragmentTransaction.setCustomAnimations(2130772000, 2130772002, 0, 2130772001);
		fragmentTransaction.add(R.id.fragmentContainer, fragment, tag);
		// The earlier fragment stays underneath because this is add rather than replace;
		// popBackStack in onSupportNavigateUp and onSendResult removes the top one.
		fragmentTransaction.addToBackStack(null);
		fragmentTransaction.commit();
	}

	@Override
	public boolean onSupportNavigateUp() {
		getSupportFragmentManager().popBackStack();
		return true;
	}

	@Override
	public void onSendResult() {
		getSupportFragmentManager().popBackStack();
	}

	@Override
	public void onValueChanged(int newValue) {
		Fragment fragment = null;
		String screenTag = "";
		// Only 803 (message) and 801 (podcasts) open a screen; any other value leaves fragment
		// null and nothing is shown.
		switch (newValue) {
			case 803:
				setToolbarTitle(getString(2131624077));
				screenTag = "sendMessageToOfficeFragmentTag";
				fragment = messageFragment;
				break;
			case 801:
				setToolbarTitle(getString(2131624063));
				screenTag = "podcastsFragmentTag";
				fragment = podcastsFragment;
				break;
			default:
				break;
		}
		if (fragment != null) {
			showFragment(fragment, screenTag);
		}
	}

	@Override
	public void showSendPhotoScreen() {
		showFragment(
				PhotoCaptureFragment.newInstance(),
				"capturePhotoFragmentTag"
		);
	}

	@Override
	public void onEpisodeSelected(long episodeId) {
		AppLog.log("onPodcastEpisodeSelected: " + episodeId);
		setToolbarTitle(getString(2131623990));
		showFragment(
				PlayerFragment.create(episodeId),
				"episodeFragmentTag"
		);
	}

	@Override
	public void onStreamSelected(String url) {
		// Passes the selected URL to the playback service under the quality-changed action, so the
		// change takes effect in the service, not here.
		final Intent intent = new Intent(this, PlayStreamService.class);
		intent.setAction("com.ergore.streamQualityChangedAction");
		intent.putExtra("com.ergore.urlForPlayActionKey", url);
		startService(intent);
	}

	@Override
	public void onPodcastSelected(long podcastId) {
		final EpisodesFragment fragment = EpisodesFragment.newInstance(podcastId);
		setToolbarTitle(getString(2131624062));
		showFragment(fragment, "podcastDetailsFragmentTag");
	}

	@Override
	public void onCancel() {
		// Cancelling the download-failed dialog closes the activity instead of retrying.
		finish();
	}

	@Override
	public void showAudioRecorderScreen() {
		showFragment(
				AudioRecorderFragment.newInstance(),
				"recordMessageFragmentTag"
		);
	}

	private void setToolbarTitle(String text) {
		setTitle(text);
	}

	private void updateTitleForFragment() {
		Fragment fragment = getSupportFragmentManager().findFragmentById(0);
		if (fragment == null) {
			fragment = getSupportFragmentManager().findFragmentById(R.id.fragmentContainer);
		}
		String title;
		// Report fragments supply their own title, and info dialogs of type 2 and 1 map to the
		// about and support titles as in the menu; anything else clears the title.
		if (fragment instanceof PlayerReportFragment) {
			title = ((PlayerReportFragment) fragment).getScreenTitle();
		} else if (fragment instanceof StreamSelectFragment) {
			title = getString(2131624092);
		} else if (fragment instanceof InfoDialogFragment) {
			int dialogType = ((InfoDialogFragment) fragment).getDialogType();
			if (dialogType == 2) {
				title = getString(2131623964);
			} else if (dialogType == 1) {
				title = getString(2131624098);
			} else {
				title = "";
			}
		} else {
			title = "";
		}
		setToolbarTitle(title);
	}

	private void showDownloadFailedDialog() {
		// The tag check below keeps repeated failures from showing the dialog twice while it is
		// already shown.
		if (downloadFailedDialog == null) {
			downloadFailedDialog = new ConfirmDialogFragment();
		}
		if (getSupportFragmentManager().findFragmentByTag("streamsDataDownloadFailedDialogTag") == null) {
			downloadFailedDialog.show(getSupportFragmentManager(), "streamsDataDownloadFailedDialogTag");
		}
		// The progress indicator is hidden on every failure, including one that follows a refresh
		// started by onConfirm.
		downloadFailedDialog.setProgressVisible(false);
	}

	@Override
	public void onConfirm() {
		// The outcome of the refresh comes back through the observed state into handleResult.
		viewModel.refresh();
	}
}
