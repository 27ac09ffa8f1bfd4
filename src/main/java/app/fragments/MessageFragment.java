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
import callbacks.LifecycleListener;
import pl.braberio.radioapp.R;

/**
 * Entry screen that routes to the audio recorder, the photo screen or a mail composer.
 */
public class MessageFragment extends PlayerReportFragment implements
		View.OnClickListener {

	
	private LifecycleListener navigationListener;
	private Analytics analytics;
	
	public static MessageFragment newInstance() {
		return new MessageFragment();
	}

	@Override
	public String getScreenTitle() {
		return Q(R.string.message);
	}
	
	@Override
	public void j0(Activity activity) {
		super.j0(activity);
		// The cast throws ClassCastException if the activity does not implement LifecycleListener.
		navigationListener = (LifecycleListener) activity;
	}

	@Override
	public void n0(Bundle savedInstanceState) {
		super.n0(savedInstanceState);

		y1(true);
		analytics = new Analytics(h());
	}
	
	@Override
	public void v0() {
		super.v0();
		navigationListener = null;
	}

	@Override
	public void q0(Menu menu, MenuInflater inflater) {
		super.q0(menu, inflater);
		ToolbarActivity ta = (ToolbarActivity) h();
		ta.getToolbarActionBar().setDisplayHomeAsUpEnabled(true);
		
	}

	@Override
	public View r0(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_message, container,
				false);
		Button recordMessageButton = (Button) view
				.findViewById(R.id.bRecordMessage);
		Button writeMessageButton = (Button) view
				.findViewById(R.id.bWriteMessage);
		Button sendPhotoButton = (Button) view
				.findViewById(R.id.bCaptureImage);
		
		recordMessageButton.setOnClickListener(this);
		writeMessageButton.setOnClickListener(this);
		sendPhotoButton.setOnClickListener(this);

		return view;
	}

	@Override
	public void onClick(View v) {
		int id = v.getId();
		switch (id) {

		case R.id.bCaptureImage:
			// With no listener, nothing happens and no analytics event is sent.
			if(navigationListener != null) {
				navigationListener.release();
				analytics.trackEvent("show send photo screen");
				analytics.trackScreen(Q(R.string.photo));
			}
			break;
		case R.id.bWriteMessage:
			// ACTION_SENDTO with a mailto URI matches only apps that handle mailto.
			Intent intent = new Intent(Intent.ACTION_SENDTO,
					Uri.fromParts("mailto", "info@radio.example", null));
			intent.putExtra(Intent.EXTRA_SUBJECT, Q(R.string.message_about_trap));
			G1(Intent.createChooser(intent,
					Q(R.string.send_mail)));
			
			analytics.trackEvent("write message");
			break;
		case R.id.bRecordMessage:
			// Returns before tracking, so no event is recorded when there is no listener.
			if (navigationListener == null) {
				return;
			}
			navigationListener.reset();
			analytics.trackEvent("record message");
			analytics.trackScreen(Q(R.string.audio_recorder));
		}
	}

	
}
