/*
 * Shows the live radio player and turns taps into commands. onCreateView binds the views and
 * subscribes to three LiveData streams of the activity-scoped PlayerViewModel, which drive the
 * controls, the on-air info and the banner. Between onResume and onPause a receiver hands every
 * player broadcast to that view model, which answers with new models for the same observers. Play
 * and pause reach PlayStreamService as intents, stop goes through PlayerController, and the
 * podcasts and message buttons pass their codes to the hosting activity, which must implement
 * ValueListener.
 */
package radio;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.lifecycle.ViewModelProvider;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.android.volley.toolbox.ImageLoader;
import com.android.volley.toolbox.NetworkImageView;

import app.fragments.PlayerReportFragment;
import app.fragments.ValueListener;
import app.radio.ui.PlayerViewModel;
import factory.ViewModelFactory;
import pl.braberio.radioapp.R;
import pl.braberio.radioapp.Service.PlayStreamService;
import pl.braberio.radioapp.Service.ScaleImageView;
import pl.braberio.radioapp.Utils.BrabeRioApplication;
import player.BannerRepositoryHolder;
import player.PlayerController;

/**
 * The radio screen: play, pause and stop of the live stream, what is on air, the banner, and the
 * ways to the podcasts (801) and to a message for the station (803).
 */
public class PlayRadioFragment extends PlayerReportFragment implements View.OnClickListener {

	/**
	 * Every action the receiver subscribes to; a player event whose action is missing here never
	 * reaches the view model.
	 */
	private static final String[] PLAYER_ACTIONS = {"com.ergore.playerIsWaitingForPlayAction",
			"com.ergore.playerIsPlayingAction", "com.ergore.playerIsPausedAction",
			"com.ergore.playerIsInErrorStateActionId", "com.ergore.playerCompletedStreamAction",
			"com.ergore.playerDidNotGainAudioFocusAction", "com.ergore.playerPreparingAction",
			"com.ergore.refreshPlaybackInfoAction", "com.ergore.streamsDownloadedSuccessfullyAction",
			"com.ergore.streamsDownloadFailedAction"};

	private PlayerViewModel viewModel;
	private ImageLoader imageLoader;
	private Button playButton;
	private Button stopButton;
	private ProgressBar progressBar;
	private TextView errorView;
	private TextView labelView;
	private TextView onAirView;
	private TextView djView;
	private TextView artistView;
	private TextView titleView;
	private NetworkImageView coverView;
	private ScaleImageView bannerView;
	/**
	 * Null until the first banner is observed; onClick reads it to decide whether a banner tap
	 * opens anything.
	 */
	private String bannerOnClickUrl;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// Inflated without attaching, because the fragment manager adds the returned view to the
		// container itself.
		View view = inflater.inflate(R.layout.fragment_play_radio, container, false);
		playButton = view.findViewById(R.id.play_pause);
		stopButton = view.findViewById(R.id.stop);
		progressBar = view.findViewById(R.id.progress);
		errorView = view.findViewById(R.id.error);
		labelView = view.findViewById(R.id.label);
		onAirView = view.findViewById(R.id.on_air);
		djView = view.findViewById(R.id.dj);
		artistView = view.findViewById(R.id.artist);
		titleView = view.findViewById(R.id.title);
		coverView = view.findViewById(R.id.cover);
		bannerView = view.findViewById(R.id.banner);
		// One listener serves all five views; onClick tells them apart by view id.
		playButton.setOnClickListener(this);
		stopButton.setOnClickListener(this);
		bannerView.setOnClickListener(this);
		view.findViewById(R.id.podcasts_button).setOnClickListener(this);
		view.findViewById(R.id.message_button).setOnClickListener(this);
		// The play button waits for the first controls model, which comes once the streams are
		// known and the player has reported its state.
		playButton.setEnabled(false);
		// The same loader fetches both the banner and the cover images.
		imageLoader = BrabeRioApplication.getInstance().getImageLoader();

		// Scoped to the activity, like the podcast player's view model.
		viewModel = new ViewModelProvider(requireActivity(), new ViewModelFactory(getActivity().getApplication()))
				.get(PlayerViewModel.class);
		// The observers are tied to the fragment's lifecycle, so a LiveData that already holds a
		// value delivers it as soon as the fragment starts.
		viewModel.getPlayerControls().observe(this, controls -> showControls(controls));
		viewModel.getPlaybackInfo().observe(this, info -> showPlaybackInfo(info));
		// The click URL and the image are replaced together, so a tap always opens the page of the
		// banner on screen.
		viewModel.getBanner().observe(this, banner -> {
			bannerOnClickUrl = banner.getOnClickUrl();
			bannerView.setImageUrl(banner.getBannerUrl(), imageLoader);
		});
		return view;
	}

	/**
	 * The view model hands on null for actions it has no model for; the controls then stay as
	 * they are.
	 */
	private void showControls(PlayerViewModel.PlayerControlButtonsModel controls) {
		if (controls == null) {
			return;
		}
		// The tag tells onClick which action to take: 123 plays, 124 pauses.
		boolean pause = controls.getPlayerButton() == PlayerViewModel.PlayerControlButtonsModel.PlayerButton.PAUSE;
		playButton.setCompoundDrawablesWithIntrinsicBounds(0, 0,
				pause ? R.drawable.ic_pause_black_48dp : R.drawable.ic_play_arrow_black_48dp, 0);
		playButton.setTag(pause ? 124 : 123);
		// Only the model re-enables the button; onClick disables it on every tap, so it stays off
		// until the next model arrives.
		playButton.setEnabled(controls.isPlayerButtonEnabled());
		stopButton.setEnabled(controls.isStopButtonEnabled());
		progressBar.setVisibility(controls.isProgressBarEnabled() ? View.VISIBLE : View.INVISIBLE);
		errorView.setText(controls.getErrorText());
		// Only a null text hides the error; an empty string leaves the view visible but blank.
		errorView.setVisibility(controls.getErrorText() != null ? View.VISIBLE : View.INVISIBLE);
	}

	/**
	 * Copies each field straight to its view; with no song the artist and title are cleared and
	 * the cover gets a null URL rather than keeping the previous song.
	 */
	private void showPlaybackInfo(PlayerViewModel.PlaybackInfo info) {
		labelView.setText(info.getCurrentlyDisplayedLabel());
		onAirView.setText(info.getOnAir());
		djView.setText(info.getDj());
		PlayerViewModel.SongInfo song = info.getSongInfo();
		artistView.setText(song != null ? song.getArtist() : null);
		titleView.setText(song != null ? song.getTitle() : null);
		coverView.setImageUrl(song != null ? song.getCoverUrl() : null, imageLoader);
	}

	@Override
	public void onClick(View v) {
		int id = v.getId();
		if (id == R.id.play_pause) {
			// Disabled at once so a second tap cannot send a duplicate play or pause before the
			// service reports back.
			playButton.setEnabled(false);
			Intent intent = new Intent(getActivity(), PlayStreamService.class);
			// Integer.equals is false for any other tag, including none, so everything but 123
			// sends a pause.
			if (Integer.valueOf(123).equals(v.getTag())) {
				// The error is hidden and the spinner shown immediately, before the service
				// reports that it is preparing.
				errorView.setVisibility(View.INVISIBLE);
				progressBar.setVisibility(View.VISIBLE);
				intent.setAction("com.ergore.playAction");
				// The URL is read from the repository's current stream at tap time, so a stream
				// changed elsewhere takes effect on the next play.
				intent.putExtra("com.ergore.urlForPlayActionKey",
						BannerRepositoryHolder.INSTANCE.getRepository(getActivity()).getCurrentStream().getStreamUrl());
			} else {
				intent.setAction("com.ergore.pauseAction");
			}
			getActivity().startService(intent);
		} else if (id == R.id.stop) {
			// Unlike play and pause, stop is not sent as an intent from here but through
			// PlayerController.
			PlayerController.getInstance(getActivity()).stop();
		} else if (id == R.id.banner) {
			// Nothing opens before the first banner arrives.
			if (bannerOnClickUrl != null) {
				startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(bannerOnClickUrl)));
			}
		} else if (id == R.id.podcasts_button) {
			((ValueListener) getActivity()).onValueChanged(801);
		} else if (id == R.id.message_button) {
			((ValueListener) getActivity()).onValueChanged(803);
		}
	}

	@Override
	public String getScreenTitle() {
		// The title is looked up from a string resource on each call, so it follows the current
		// locale.
		return getString(2131624059);
	}

	@Override
	public void onResume() {
		super.onResume();
		// Player events reach the view model only while the screen is shown; onPause undoes both
		// registrations.
		IntentFilter filter = new IntentFilter();
		for (String action : PLAYER_ACTIONS) {
			filter.addAction(action);
		}
		// The receiver is registered both for ordinary broadcasts, not exported to other apps, and
		// with LocalBroadcastManager, so player events arrive whichever way they are sent.
		ContextCompat.registerReceiver(getActivity(), playerReceiver, filter, ContextCompat.RECEIVER_NOT_EXPORTED);
		LocalBroadcastManager.getInstance(getActivity()).registerReceiver(playerReceiver, filter);
	}

	@Override
	public void onPause() {
		super.onPause();
		// Both unregistrations must stay paired with the registrations in onResume; unregistering
		// a receiver that is not registered throws.
		getActivity().unregisterReceiver(playerReceiver);
		LocalBroadcastManager.getInstance(getActivity()).unregisterReceiver(playerReceiver);
	}

	/**
	 * Forwards each matching intent unchanged; the view model decides what state it means.
	 */
	private final BroadcastReceiver playerReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			viewModel.sendIntent(intent);
		}
	};
}
