/*
 * Shows a dialog without a title bar whose WebView displays one of two bundled HTML pages, chosen
 * by an integer passed in the fragment arguments. Type 1 loads the thanks page directly. Type 2
 * looks up the installed version name, reads the about page, puts the version in place of a
 * placeholder, and loads the result with the asset folder as base. The chosen type stays in a
 * field so the hosting activity can read it back through getDialogType. A button in the layout
 * closes the dialog.
 */
package app.fragments;

import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.Button;

import androidx.fragment.app.DialogFragment;

import java.io.IOException;
import java.io.InputStream;

import pl.braberio.radioapp.R;

public class InfoDialogFragment extends DialogFragment {

	/**
	 * Stays 0 unless the arguments supply a type, and 0 matches no switch case, so the WebView is
	 * left empty.
	 */
	private int dialogType = 0;

	public InfoDialogFragment() {}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Removes the dialog title bar; the second argument is a theme resource id.
		setStyle(DialogFragment.STYLE_NO_TITLE, 2131689923);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup viewGroup, Bundle bundle) {

		View view = inflater.inflate(2131427378, viewGroup, false);
		WebView webView = view.findViewById(R.id.infoWebView);

		Bundle argsBundle = getArguments();
		if (argsBundle != null) {
			// The value is read only when the key is present, so a bundle without it keeps the
			// current type.
			if (argsBundle.containsKey("com.ergore.textInfoDialogTypeKey")) {
				dialogType = argsBundle.getInt("com.ergore.textInfoDialogTypeKey");
			}
		}

		switch (dialogType) {
			case 1: {
				webView.loadUrl("file:///android_asset/thanks.html");
				break;
			}
			case 2:
				// If the package lookup throws, this stays empty and the equals check below skips
				// loading the about page.
				String versionName = "";
				PackageInfo pInfo;
				try {
					pInfo = getActivity().getPackageManager().getPackageInfo(getActivity().getPackageName(), 0);
					versionName = pInfo.versionName;
				} catch (PackageManager.NameNotFoundException e) {
					e.printStackTrace();
				}
				if (!versionName.equals("")){
					InputStream inputStream = null;
					try {
						inputStream = getActivity().getAssets().open("o_radiu.html");
						// The buffer is sized from available() and filled by one read, and the
						// bytes are decoded with the platform default charset.
						int size = inputStream.available();
						byte[] buffer = new byte[size];
						inputStream.read(buffer);
						inputStream.close();
						String out = new String(buffer);
						// Every occurrence of the placeholder is replaced, so a version name of
						// 1.2 appears wherever the page marks it.
						out = out.replace("<APP_VERSION>", versionName);
						// The asset base URL lets relative links and images in the page resolve
						// from the bundled assets, as they would with loadUrl.
						webView.loadDataWithBaseURL("file:///android_asset/", out, "text/html", "utf-8", null);
					} catch (IOException e) {
						e.printStackTrace();
					}
					finally {
						// The stream is closed again here so it is also released when open or read
						// throws before the close in the try block.
						if (inputStream != null) {
							try {
								inputStream.close();
							} catch (IOException e) {
								e.printStackTrace();
							}
						}
					}

				}
				break;
		}

		Button button = view.findViewById(R.id.movingButton);
		button.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				dismiss();
			}
		});

		return view;
	}

	/**
	 * Read by MainActivity.updateTitleForFragment, which maps type 2 and type 1 to the same titles
	 * as the menu entries.
	 */
	public int getDialogType() {
		return dialogType;
	}
}
