/*
 * Shows a screen with three ways to send a message: recording audio, writing an e-mail, or sending
 * a photo. The record and photo buttons hand off to the host activity through
 * MessageNavigationListener, which is set in onAttach and cleared in onDestroyView. Each click is
 * reported to Analytics. The write button builds a mailto intent itself and works without the
 * listener.
 */
package app.fragments;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import activities.ToolbarActivity;
import alarmclock.Analytics;
import callbacks.MessageNavigationListener;
import pl.braberio.radioapp.R;

public class MessageFragment extends PlayerReportFragment implements
		View.OnClickListener {

	
	/**
	 * Null after onDestroyView; onClick checks it before any navigation.
	 */
	private MessageNavigationListener navigationListener;
	private Analytics analytics;
	
	public static MessageFragment newInstance() {
		return new MessageFragment();
	}

	@Override
	public String getScreenTitle() {
		return getString(R.string.message);
	}
	
	@Override
	public void onAttach(Activity activity) {
		// The cast runs on every attach, so the listener always refers to the current activity.
		super.onAttach(activity);
		// The cast throws ClassCastException if the activity does not implement MessageNavigationListener.
		navigationListener = (MessageNavigationListener) activity;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setHasOptionsMenu(true);
		analytics = new Analytics(getActivity());
	}
	
	@Override
	public void onDestroyView() {
		super.onDestroyView();
		navigationListener = null;
	}

	@Override
	public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
		super.onCreateOptionsMenu(menu, inflater);
		ToolbarActivity ta = (ToolbarActivity) getActivity();
		ta.getToolbarActionBar().setDisplayHomeAsUpEnabled(true);
		
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_message, container,
				false);
		Button recordMessageButton = view
				.findViewById(R.id.bRecordMessage);
		Button writeMessageButton = view
				.findViewById(R.id.bWriteMessage);
		Button sendPhotoButton = view
				.findViewById(R.id.bCaptureImage);
		
		recordMessageButton.setOnClickListener(this);
		writeMessageButton.setOnClickListener(this);
		sendPhotoButton.setOnClickListener(this);

		return view;
	}

	@Override
	public void onClick(View v) {
		// One handler serves all three buttons and dispatches on the clicked view's id.
		int id = v.getId();
		switch (id) {

		case R.id.bCaptureImage:
			if(navigationListener != null) {
				navigationListener.showSendPhotoScreen();
				analytics.trackEvent("show send photo screen");
				analytics.trackScreen(getString(R.string.photo));
			}
			break;
		case R.id.bWriteMessage:
			// ACTION_SENDTO with a mailto URI limits the chooser to apps that handle mailto. The
			// subject is pre-filled, and no result is awaited.
			Intent intent = new Intent(Intent.ACTION_SENDTO,
					Uri.fromParts("mailto", "info@radio.example", null));
			intent.putExtra(Intent.EXTRA_SUBJECT, getString(R.string.message_about_trap));
			startActivity(Intent.createChooser(intent,
					getString(R.string.send_mail)));
			
			analytics.trackEvent("write message");
			break;
		case R.id.bRecordMessage:
			// Returns before tracking when there is no listener, so analytics records only
			// navigation that took place.
			if (navigationListener == null) {
				return;
			}
			navigationListener.showAudioRecorderScreen();
			analytics.trackEvent("record message");
			analytics.trackScreen(getString(R.string.audio_recorder));
		}
	}

	
}
