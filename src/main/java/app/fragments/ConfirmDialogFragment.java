/*
 * Shows a modal confirmation dialog with proceed and cancel buttons and reports the choice to the
 * host activity when that activity implements ConfirmListener. Proceed leaves the dialog open and
 * shows its progress bar; Cancel notifies the listener and then dismisses the dialog.
 */
package app.fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ProgressBar;

import androidx.fragment.app.DialogFragment;

import pl.braberio.radioapp.R;

public class ConfirmDialogFragment extends DialogFragment {

	private ConfirmListener listener = null;
	private ProgressBar progressBar;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Back presses and outside touches cannot close the dialog, so the user can leave it only
		// through the buttons.
		setCancelable(false);
		setStyle(STYLE_NO_TITLE,
				R.style.Theme_AppCompat_Light_Dialog_Alert);

		
	
	}

	public interface ConfirmListener {
		void onConfirm();

		void onCancel();
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater
				.inflate(R.layout.fragment_confirm, container, false);
		Button bConfirm = view.findViewById(R.id.bTakeTheTrapProceed);
		Button bCancel = view.findViewById(R.id.bTakeTheTrapCancel);
		progressBar = view.findViewById(R.id.pbProgressSending);
		// The listener stays null when the activity does not implement ConfirmListener, and both
		// buttons then skip the callback.
		if (getActivity() instanceof ConfirmListener) {
			listener = (ConfirmListener) getActivity();
		} 
		
		bConfirm.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				
				
				if (listener != null) {
					listener.onConfirm();
				}
				setProgressVisible(true);
			}
		});

		bCancel.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				if (listener != null) {
					listener.onCancel();
				}
				// The listener hears about cancel before dismiss runs.
				dismiss();
			}
		});

		return view;
	}
	
	/**
	 * Shows a progress bar or hides it.
	 * @param visible Pass true if progress bar should be made visible, false to hide it.
	 */
	public void setProgressVisible(boolean visible) {
		
		// progressBar is null until onCreateView runs, so calls made before the view exists are
		// ignored.
		if(progressBar != null) {
			progressBar.setVisibility(visible? View.VISIBLE : View.INVISIBLE);
		}
		
	}
	

}
