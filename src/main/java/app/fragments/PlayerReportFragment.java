/*
 * Base for screens that must supply a screen title and, on every resume, send the stream service
 * an intent carrying a player-state report action.
 */
package app.fragments;

import android.content.Intent;

import androidx.fragment.app.Fragment;

import pl.braberio.radioapp.Service.PlayStreamService;

public abstract class PlayerReportFragment extends Fragment {

	@Override
	public void onResume() {
		super.onResume();
		reportPlayerState();
	}
	
	void reportPlayerState() {
		Intent intent = new Intent(getActivity(), PlayStreamService.class);
		intent.setAction("com.ergore.reportPlayerStateAction");
		getActivity().startService(intent);
	}
	
	public abstract String getScreenTitle();
}
