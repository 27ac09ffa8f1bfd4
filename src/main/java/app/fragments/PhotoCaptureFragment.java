/*
 * Lets the user take a photo with a camera app or pick one from the gallery, shows a scaled-down
 * preview, and sends the image to a mail app. Each action starts another activity under its own
 * request code. onActivityResult then updates the preview, decides whether the send button is
 * shown and re-enables the other buttons. photoPath holds the image to send; a capture writes to
 * capturePath first, and that path is copied into photoPath only on success. The host activity,
 * cast to SendResultListener in onAttach, is told when the mail chooser returns.
 */
package app.fragments;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ProgressBar;

import androidx.core.content.FileProvider;
import androidx.fragment.app.Fragment;

import java.io.File;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;

import activities.ToolbarActivity;
import alarmclock.Analytics;
import callbacks.SendResultListener;
import logging.AppLog;
import pl.braberio.radioapp.R;
import pl.braberio.radioapp.Utils.BrabeRioApplication;

public class PhotoCaptureFragment extends Fragment implements View.OnClickListener {

	private String title = "";
	private SendResultListener listener;
	/**
	 * Image that send attaches; null until a capture succeeds or a gallery pick resolves to a
	 * path.
	 */
	private String photoPath;
	private String capturePath;
	private Button captureButton;
	private Button sendButton;
	private Button pickButton;
	private Analytics analytics;
	private ImageView photoView;
	private ProgressBar progressBar;

	
	public static PhotoCaptureFragment newInstance() {
		return new PhotoCaptureFragment();
	}

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		// Throws ClassCastException when the host activity does not implement SendResultListener.
		listener = (SendResultListener) activity;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setHasOptionsMenu(true);
		analytics = new Analytics((BrabeRioApplication) getActivity().getApplication());
		title = getString(R.string.photo_screen_title);
	}
	
	@Override
	public void onDestroyView() {
		super.onDestroyView();
		listener = null;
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
		View view = inflater.inflate(R.layout.fragment_photo_capture, container,
				false);
		captureButton = view.findViewById(R.id.bCaptureImage);
		sendButton = view.findViewById(R.id.bSendImage);
		photoView = view.findViewById(R.id.ivImage);
		pickButton = view.findViewById(R.id.bPickImage);
		progressBar = view.findViewById(R.id.progressBar1);
		captureButton.setOnClickListener(this);
		sendButton.setOnClickListener(this);
		pickButton.setOnClickListener(this);
		
		// Hidden until onActivityResult has an image to send.
		sendButton.setVisibility(View.GONE);
		return view;
	}

	@Override
	public void onClick(View v) {
		int id = v.getId();
		switch (id) {
		case R.id.bCaptureImage:
			if (!capturePhoto()) {
				break;
			}
			// Capture and pick stay disabled while the other app is open. onActivityResult re-enables them for
			// every request code.
			progressBar.setVisibility(View.VISIBLE);
			captureButton.setEnabled(false);
			sendButton.setVisibility(View.GONE);
			pickButton.setEnabled(false);
			analytics.trackEvent("capture photo");
			break;
		case R.id.bPickImage:	
			// The pick uses request code 2. The buttons are disabled right after it starts and
			// re-enabled in onActivityResult.
			Intent pickPhoto = new Intent(Intent.ACTION_PICK,
					android.provider.MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
            startActivityForResult(pickPhoto, 2);
            captureButton.setEnabled(false);
            pickButton.setEnabled(false);
            sendButton.setVisibility(View.GONE);
			analytics.trackEvent("pick photo from gallery");
			break;
		case R.id.bSendImage:
			// The result comes back under code 3 and is passed to the listener in
			// onActivityResult.
			Intent intent = new Intent(Intent.ACTION_SEND);
			intent.putExtra(Intent.EXTRA_SUBJECT, getString(R.string.message_about_trap));
			intent.setType("message/rfc822");
			intent.putExtra(Intent.EXTRA_EMAIL,
					new String[] { "info@radio.example" });
			// Sending needs photoPath to be set, either by a capture result or by a gallery pick.
			Uri uri = FileProvider.getUriForFile(
					getActivity(), "pl.braberio.fileprovider", new File(photoPath));
			intent.putExtra(Intent.EXTRA_STREAM, uri);
	
			startActivityForResult(Intent.createChooser(intent,
					getString(R.string.send_mail)), 3);
			analytics.trackEvent("send photo");
		}

	}

	/**
	 * If the image file cannot be created, no capture intent is launched. The IOException is only
	 * logged. Returns false when no capture app was started.
	 */
	private boolean capturePhoto() {
		
		Intent intent = new Intent(
				MediaStore.ACTION_IMAGE_CAPTURE);
		
		File photoFile = null;
		try {
			photoFile = createImageFile();
		} catch (IOException e) {
			AppLog.error( e, "Cannot create file for photo");
		}
		if (photoFile != null) {

			// With EXTRA_OUTPUT the camera app writes the full image to this content URI. A
			// FileProvider URI lets that other app write into this app's private storage.
			intent.putExtra(MediaStore.EXTRA_OUTPUT,
					FileProvider.getUriForFile(getActivity(), "pl.braberio.fileprovider",
							photoFile));

			try {
				startActivityForResult(intent, 1);
				return true;
			} catch (ActivityNotFoundException e) {
				// Nie istnieje aplika do wybrania zdjecia
				AppLog.error(e, "Error when trying to run intent to capture photo");
			}
		}
		return false;
	}
	
	private File createImageFile() throws IOException {
	    // Create an image file name
	    String timeStamp = new SimpleDateFormat("yyyyMMdd_HHmmss").format(new Date());
	    String imageFileName = "JPEG_" + timeStamp + "_";
	    File storageDir = getContext().getExternalFilesDir(Environment.DIRECTORY_PICTURES);
	    File image = File.createTempFile(
	        imageFileName,  /* prefix */
	        ".jpg",         /* suffix */
	        storageDir      /* directory */
	    );

	    // photoPath takes this only when the capture app returns a photo, so a cancelled capture
	    // keeps the earlier photo, if any.
	    capturePath = image.getAbsolutePath();
	    return image;
	}
	
	// Request codes: 1 capture photo, 2 pick from gallery, 3 send e-mail
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		AppLog.debug("onActivityResult() with resultCode: " + resultCode);
		
		// A successful capture promotes capturePath to photoPath and shows its preview.
		if (requestCode == 1 && resultCode == Activity.RESULT_OK) {
			sendButton.setVisibility(View.VISIBLE);
			captureButton.setEnabled(true);
			captureButton.setText(getString(R.string.make_photo));
			photoPath = capturePath;
			Bitmap bitmap = decodeScaledBitmap(photoPath);
			photoView.setImageBitmap(bitmap);
		} else if (requestCode == 1) {
			captureButton.setText(getString(R.string.retry));
			
			if (photoPath != null) {
				sendButton.setVisibility(View.VISIBLE);
			} else {
				photoView.setImageResource(R.drawable.tlo);
				sendButton.setVisibility(View.GONE);
			}
		} else if (requestCode == 2 && resultCode == Activity.RESULT_OK) {
			AppLog.debug( "image loaded result OK received");
			if (data != null) {
				Uri imgUri = data.getData();
				if(imgUri != null) {
					// Resolves the gallery content URI to a file path through the DATA column. The
					// lookup runs twice: once for photoPath and once for decoding.
					photoPath = getRealPathFromUri(imgUri);
				
					Bitmap bitmap = decodeScaledBitmap(getRealPathFromUri(imgUri));
					photoView.setImageBitmap(bitmap);
					sendButton.setVisibility(View.VISIBLE);
				}
			}
		} else if (requestCode == 2) {
			
			AppLog.debug("image loaded result != OK received");
			if (photoPath != null) {
				sendButton.setVisibility(View.VISIBLE);
			} else {
				photoView.setImageResource(R.drawable.tlo);
				sendButton.setVisibility(View.GONE);
			}
		} else if(requestCode == 3) {
			AppLog.debug("Send email intent returned "+resultCode);
			if(listener != null) {
				listener.onSendResult();
			}
		}
		
		// Runs for every request code and ends the disabled state set when the capture or pick
		// activity was started.
		progressBar.setVisibility(View.GONE);
		captureButton.setEnabled(true);
		pickButton.setEnabled(true);
	
	}
	
	/**
	 * Queries only the DATA column for the URI and returns the first row's value, or null when the
	 * cursor has no rows.
	 */
	public String getRealPathFromUri(Uri contentURI) {
	    String result = null;
	    
	    String[] proj = { MediaStore.Images.Media.DATA };
	    @SuppressWarnings("deprecation")
		Cursor cursor = getActivity().getContentResolver().query(contentURI, proj,
	        		null, null,null);
	    if (cursor.moveToFirst()) {
	        int idx = cursor.getColumnIndexOrThrow(MediaStore.Images.ImageColumns.DATA); 
	        result = cursor.getString(idx); 
	    }
	    cursor.close();
	    return result;
	}

	/**
	 * The first pass decodes only the bounds. The sample size doubles while both halved dimensions
	 * stay at least 200 px. For 4000x3000 the checks are 2000/1500, then 1000/750, then 500/375,
	 * all passing, then 250/187, which fails. inSampleSize is therefore 8, and the bitmap is
	 * decoded at about 500x375.
	 */
	private Bitmap decodeScaledBitmap(String photoPath) {
		BitmapFactory.Options bmOptions = new BitmapFactory.Options();
		bmOptions.inJustDecodeBounds = true;
		BitmapFactory.decodeFile(photoPath, bmOptions);
		
		int curScalingRatio = 1;
		// If the bounds decode fails, outWidth and outHeight are -1, the loop is skipped and the
		// image is decoded at full size.
		while (bmOptions.outWidth / curScalingRatio / 2 >= 200
				&& bmOptions.outHeight / curScalingRatio / 2 >= 200) {
			curScalingRatio *= 2;
		}
		
		BitmapFactory.Options scaledOptions = new BitmapFactory.Options();
		scaledOptions.inSampleSize = curScalingRatio;
		
		return BitmapFactory.decodeFile(photoPath, scaledOptions);
	}

}
