/*
 * Lets the user record a voice message from the microphone into one AAC/MPEG-4 file in the app's
 * private files folder, play it back, and hand it to a mail app through a content URI. Two flags,
 * isRecording and isPlaying, drive the record and play buttons. Each click handler toggles between
 * start and stop, then picks one of three UI states (recording, idle, playing) from the flag's
 * value after the call. A Handler ticks a seconds counter while recording. onPause releases any
 * recorder or player and clears both flags, and the host activity is told when the mail chooser
 * returns.
 */
package app.fragments;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.drawable.AnimationDrawable;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.media.MediaRecorder;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.core.content.FileProvider;

import java.io.File;
import java.io.IOException;

import activities.ToolbarActivity;
import alarmclock.Analytics;
import callbacks.SendResultListener;
import logging.AppLog;
import player.PlayerController;
import pl.braberio.radioapp.R;
import pl.braberio.radioapp.Utils.BrabeRioApplication;

/**
 * Records from the microphone into one fixed file, plays it back and mails it. The file is deleted
 * in onDestroyView, so a recording does not outlive the fragment.
 */
public class AudioRecorderFragment extends PlayerReportFragment {

	private Handler handler;
	private static final String TAG = "AudioRecorderFragment";
	private String title = "";
	private String outputPath;
	private MediaRecorder recorder;
	private Button recordButton;
	private Button playButton;
	private Button sendButton;
	private MediaPlayer player;
	private SendResultListener listener;
	/**
	 * True between a successful prepare in startRecording and the next stopRecording or onPause;
	 * the record button's click handler branches on it.
	 */
	private boolean isRecording = false;
	/**
	 * Set before the data source is opened and cleared by stopPlayback or onPause; the play
	 * button's click handler branches on it.
	 */
	private boolean isPlaying = false;
	private LinearLayout controlsLayout;
	private ProgressBar progressBar;
	private Analytics analytics;
	private ImageView animationView;
	private TextView timerText;
	private TextView statusText;
	/**
	 * Reset to 0 at each startRecording and left at its last value after stopping, so showIdleUi
	 * can show the recording's length.
	 */
	private int elapsedSeconds;
	private AnimationDrawable animation;
	private PlayerController playerController;
	/**
	 * Both start false and change only in onRequestPermissionsResult.
	 */
	private boolean recordAudioGranted = false;
	private boolean writeStorageGranted = false;
	/**
	 * The order matters because onRequestPermissionsResult reads grantResults[0] as RECORD_AUDIO and grantResults[1] as
	 * WRITE_EXTERNAL_STORAGE.
	 */
	private String[] permissions = { Manifest.permission.RECORD_AUDIO,
			Manifest.permission.WRITE_EXTERNAL_STORAGE };

	

	public static AudioRecorderFragment newInstance() {
		return new AudioRecorderFragment();
	}

	

	/**
	 * Formats elapsedSeconds as m:ss, or just ss under a minute. 75 gives min 1 and sec 15, so
	 * "1:15"; 5 gives "05"; 600 gives "10:00". Minutes are neither padded nor capped, so 3725
	 * gives "62:05".
	 */
	private String formatElapsed() {
		int min = elapsedSeconds / 60;
		int sec = elapsedSeconds % 60;
		String minutes = (min > 0 ? min + ":" : "");
		String seconds;
		if (sec < 10) {
			seconds = "0" + sec;
		} else {
			seconds = "" + sec;
		}
		return minutes + seconds;
	}

	/**
	 * Increments first, then reschedules itself one second later and redraws the timer. Because
	 * startRecording uses handler.post, the first run happens at once and shows "01". The loop
	 * ends only when removeCallbacks is called, on stop or in onPause.
	 */
	private Runnable timerRunnable = new Runnable() {

		@Override
		public void run() {
			elapsedSeconds++;
			handler.postDelayed(this, 1000);
			timerText.setText(formatElapsed());
		}
	};

	/**
	 * 
	 * @return True if file successfully deleted
	 */
	private boolean deleteRecording() {

		// Returns false when no path was set or nothing exists there; otherwise returns the result
		// of File.delete.
		if (outputPath != null) {
			File recordingFile = new File(outputPath);
			if (recordingFile.exists()) {
				return recordingFile.delete();
			}
		}

		return false;
	}

	

	/**
	 * Builds a new MediaRecorder for each recording. isRecording is set before prepare and cleared
	 * again on failure, so the click handler's later check of the flag decides whether to show the
	 * recording UI.
	 */
	private void startRecording() {
		

		recorder = new MediaRecorder();
		isRecording = true;
		// MediaRecorder needs this order: the audio source before the output format, and the
		// output format before the output file, the encoder and prepare. Any other order throws
		// IllegalStateException.
		recorder.setAudioSource(MediaRecorder.AudioSource.MIC);
		recorder.setOutputFormat(MediaRecorder.OutputFormat.MPEG_4);
		recorder.setOutputFile(outputPath);
		AppLog.debug( "Recorder output file set to: [%s]",
				outputPath);
		recorder.setAudioEncoder(MediaRecorder.AudioEncoder.AAC);

		elapsedSeconds = 0;

		// Calls stop on the PlayerController obtained in onCreate before the recorder is prepared.
		playerController.stop();

		// A failed prepare returns with isRecording false, without starting the recorder or the
		// timer.
		try {
			recorder.prepare();
		} catch (IOException e) {
			AppLog.error(e, "Prepare() failed");
			isRecording = false;
			return;
		}
		AppLog.debug("Starting recording");
		recorder.start();
		handler.post(timerRunnable);
	}

	private void showRecordingUi() {
		recordButton.setCompoundDrawablesWithIntrinsicBounds(
				R.drawable.media_stop, 0, 0, 0);
		recordButton.setText(getString(R.string.stop));
		controlsLayout.setVisibility(View.GONE);
		playButton.setVisibility(View.GONE);
		playButton.setCompoundDrawablesWithIntrinsicBounds(
				R.drawable.media_play, 0, 0, 0);
		statusText.setText(getString(R.string.recording));
		sendButton.setVisibility(View.GONE);
		controlsLayout.setVisibility(View.VISIBLE);
		animation.start();
		animationView.setVisibility(View.VISIBLE);

	}

	/**
	 * Idle state after recording or playback ends: record is enabled again, play and send are
	 * shown, and the timer text keeps the last recording's length.
	 */
	private void showIdleUi() {
		recordButton.setCompoundDrawablesWithIntrinsicBounds(
				R.drawable.media_record, 0, 0, 0);
		recordButton.setText(getString(R.string.record));
		recordButton.setEnabled(true);
		controlsLayout.setVisibility(View.VISIBLE);
		timerText.setText(formatElapsed());
		playButton.setVisibility(View.VISIBLE);
		playButton.setCompoundDrawablesWithIntrinsicBounds(
				R.drawable.media_play, 0, 0, 0);
		statusText.setText(getString(R.string.play_recorded));
		sendButton.setVisibility(View.VISIBLE);
		progressBar.setVisibility(View.INVISIBLE);

		animation.stop();
		animationView.setVisibility(View.GONE);

	}

	/**
	 * Disables the record button, so a recording cannot start while the file is being played.
	 */
	private void showPlayingUi() {
		recordButton.setCompoundDrawablesWithIntrinsicBounds(
				R.drawable.media_record, 0, 0, 0);
		recordButton.setEnabled(false);
		recordButton.setText(getString(R.string.record));
		controlsLayout.setVisibility(View.VISIBLE);
		playButton.setVisibility(View.VISIBLE);
		playButton.setCompoundDrawablesWithIntrinsicBounds(
				R.drawable.media_stop, 0, 0, 0);
		playButton.setText(getString(R.string.stop_playback));
		sendButton.setVisibility(View.VISIBLE);
		animationView.setVisibility(View.GONE);
		progressBar.setVisibility(View.INVISIBLE);
	}

	/**
	 * Initial state: only the record button is usable, and play, send and the controls stay hidden
	 * until a recording exists.
	 */
	private void resetUi() {
		recordButton.setCompoundDrawablesWithIntrinsicBounds(
				R.drawable.media_record, 0, 0, 0);
		recordButton.setText(getString(R.string.record_message));
		controlsLayout.setVisibility(View.INVISIBLE);
		playButton.setVisibility(View.GONE);
		playButton.setCompoundDrawablesWithIntrinsicBounds(
				R.drawable.media_play, 0, 0, 0);
		sendButton.setVisibility(View.GONE);
		progressBar.setVisibility(View.INVISIBLE);
		animationView.setVisibility(View.GONE);
	}

	/**
	 * isPlaying is set before the file is opened so the IOException path can clear it through
	 * stopPlayback. The play button's handler then reads the flag and skips the playing UI.
	 */
	private void startPlayback() {
		
		player = new MediaPlayer();
		isPlaying = true;
		progressBar.setVisibility(View.VISIBLE);

		try {
			player.setDataSource(outputPath);
			final AudioManager audioManager = (AudioManager) getActivity()
					.getSystemService(Context.AUDIO_SERVICE);
			// When playback ends on its own, the player is released, the flag is cleared and the idle
			// UI returns, so the next click starts playback again.
			player.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {

				@Override
				public void onCompletion(MediaPlayer mp) {
					progressBar.setVisibility(View.INVISIBLE);
					stopPlayback();
					showIdleUi();
				}
			});
			player.setAudioStreamType(AudioManager.STREAM_MUSIC);
			audioManager.setMode(AudioManager.MODE_NORMAL);
			// prepare is synchronous and blocks the UI thread until the local file is ready.
			player.prepare();
			player.start();

		} catch (IOException e) {
			Log.e(TAG, "prepare() failed");
			progressBar.setVisibility(View.INVISIBLE);
			stopPlayback();
		}

	}

	/**
	 * Expects player to be non-null. It is called from the completion listener, the IOException
	 * path and the play button's stop branch, each of which follows startPlayback.
	 */
	private void stopPlayback() {
		player.release();
		isPlaying = false;
		player = null;
	}

	/**
	 * The null check covers a recorder already released by onPause. The timer is not stopped here;
	 * the record button's handler removes it right after this call.
	 */
	private void stopRecording() {
		if (recorder != null) {
			recorder.stop();
			recorder.release();
			// Nulled so that onPause does not release the same recorder again.
			recorder = null;
		}

		isRecording = false;
		Log.d(TAG, "stoping recording");
		progressBar.setVisibility(View.INVISIBLE);
	}

	@Override
	public void onPause() {
		super.onPause();
		Log.d(TAG, "onPause");

		// Releases without stopping, ends the timer and clears both flags, so the next click on
		// either button starts fresh.
		if (recorder != null) {
			recorder.release();
			recorder = null;
		}
		handler.removeCallbacks(timerRunnable);

		if (player != null) {
			player.release();
			player = null;
		}
		isPlaying = false;
		isRecording = false;
	}

	@Override
	public void onRequestPermissionsResult(int requestCode,
			String[] permissions, int[] grantResults) {
		super.onRequestPermissionsResult(requestCode, permissions, grantResults);
		// Results are read only for request code 200 with at least two entries. Otherwise the
		// flags keep their previous values, and the denial check below still runs against them.
		if (requestCode == 200 && grantResults.length >= 2) {
			recordAudioGranted = (grantResults[0] == PackageManager.PERMISSION_GRANTED);
			writeStorageGranted = (grantResults[1] == PackageManager.PERMISSION_GRANTED);
		}

		// Recording is disabled when the microphone is denied; the file is in the app's own folder.
		if (!recordAudioGranted) {
			AppLog.warn( "permissions denied");
			recordButton.setEnabled(false);
		}
	}

	@Override
	public void onResume() {
		super.onResume();
		Log.d(TAG, "onResume()");
	}

	@Override
	public String getScreenTitle() {
		return getString(R.string.audio_recorder);
	};

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {

		// Code 3 is the mail chooser started by the send button; the listener is notified for any
		// result code, including a cancel.
		if (requestCode == 3) {
			Log.d(TAG, "Send email intent returned " + resultCode);
			if (listener != null) {
				listener.onSendResult();
			}
		}

	}

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		// Throws ClassCastException if the host activity does not implement SendResultListener;
		// the reference is cleared in onDestroyView.
		listener = (SendResultListener) activity;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The path is <app files dir>/audio_records/stationRecordedAudio.mp4. mkdirs creates the
		// folder on first use, and every recording uses this same file.
		String filename = requireContext().getFilesDir().getAbsolutePath()
				+ "/audio_records";
		File file = new File(filename);
		if (!file.exists()) {
			file.mkdirs();
		}
		filename += "/stationRecordedAudio.mp4";
		outputPath = filename;
		
		setHasOptionsMenu(true);
		analytics = new Analytics((BrabeRioApplication) getActivity().getApplication());
		title = getString(R.string.trap_record);
		
		// Handler() binds to the looper of the current thread, which is the main thread in
		// onCreate, so timer ticks run where views may be touched.
		handler = new Handler();
		playerController = PlayerController.getInstance(getActivity());

		// Check permissions first
		if (ContextCompat.checkSelfPermission(getContext(),
				Manifest.permission.RECORD_AUDIO) != PackageManager.PERMISSION_GRANTED
				|| ContextCompat.checkSelfPermission(getContext(),
						Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
			AppLog.warn("one of the permissions not granted");
			// Asks for both permissions under code 200, which onRequestPermissionsResult checks.
			requestPermissions(permissions, 200);

		} else {
			AppLog.debug("both permissions granted");
		}

		
	}
	
	@Override
	public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
		super.onCreateOptionsMenu(menu, inflater);
		ToolbarActivity ta = (ToolbarActivity) getActivity();
		ta.getToolbarActionBar().setDisplayHomeAsUpEnabled(true);
	
	}

	@Override
	public void onDestroyView() {
		super.onDestroyView();
		deleteRecording();
		listener = null;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {

		View view = inflater.inflate(R.layout.fragment_audio_recorder,
				container, false);

		// Buttons
		recordButton = view.findViewById(R.id.bRecordRecord);
		playButton = view.findViewById(R.id.bPlayRecorded);
		sendButton = view.findViewById(R.id.bSendImage);
		controlsLayout = view.findViewById(R.id.llControls);

		recordButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				if (!isRecording) {
					// start recording
					analytics.trackEvent("Start recording buton clicked");
					startRecording();
					// Switches the UI only when startRecording got as far as start; after a failed
					// prepare the button keeps its label.
					if (isRecording) {
						showRecordingUi();
					}
				} else {
					// stop recording
					analytics.trackEvent("Stop recording button clicked");
					stopRecording();
					// Stops the tick loop after the recorder, so the timer freezes on the recorded
					// length that showIdleUi displays.
					handler.removeCallbacks(timerRunnable);
					showIdleUi();
				}
			}
		});

		playButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (!isPlaying) {
					// Start playing
					analytics.trackEvent("Play recorded button clicked");
					startPlayback();
					// Skips the playing UI when the IOException path in startPlayback has already
					// cleared isPlaying.
					if (isPlaying) {
						showPlayingUi();
					}

				} else {
					// Stop playing

					analytics.trackEvent("Stop playing recorded audio button clicked");
					stopPlayback();

					showIdleUi();

				}

			};
		});

		sendButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// The private file is exposed through a FileProvider content URI so the chosen
				// mail app can read it. The result, under code 3, is handled in onActivityResult.
				Uri uri = FileProvider.getUriForFile(
						requireContext(),"pl.braberio.fileprovider" ,
						new File(outputPath));

				Intent intent = new Intent(Intent.ACTION_SEND);
				intent.setType("message/rfc822");
				intent.putExtra(Intent.EXTRA_EMAIL,
						new String[] { "info@radio.example" });
				intent.putExtra(Intent.EXTRA_SUBJECT,
						getString(R.string.message_about_trap));
				intent.putExtra(Intent.EXTRA_STREAM, uri);
				startActivityForResult(Intent.createChooser(intent,
						getString(R.string.send_mail)), 3);
			}
		});

		progressBar = view.findViewById(R.id.pbPlayPause);
		timerText = view.findViewById(R.id.tvTime);
		statusText = view.findViewById(R.id.tvPlay);

		progressBar.setVisibility(View.INVISIBLE);

		animationView = view.findViewById(R.id.ivRecordAnimation);
		animationView.setImageResource(R.drawable.trap_animation);
		// The cast requires trap_animation to be an animation-list drawable; showRecordingUi
		// starts it and showIdleUi stops it.
		animation = (AnimationDrawable) animationView.getDrawable();

		resetUi();
		return view;
	}
}
