// The Android host for the start command: runs the app in Robolectric against the station stand-in (stubs/station) and shows what its radio screen holds.
package pl.braberio.host;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import java.io.File;
import java.io.FileOutputStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import pl.braberio.radioapp.Activities.MainActivity;
import pl.braberio.radioapp.Activities.SplashScreenActivity;
import pl.braberio.radioapp.R;

/**
 * Robolectric runs the app on API 35 in a 360 by 640 dp window. Native graphics mode makes drawing
 * the screen render real pixels into the bitmap.
 */
@RunWith(RobolectricTestRunner.class)
@Config(sdk = 35, qualifiers = "w360dp-h640dp")
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AppHost {
	@Test
	public void run() throws Exception {
		// The Device comes first, so the base-URL preference and the playable media are in place
		// before any activity of the app runs.
		Device device = new Device();
		String baseUrl = device.baseUrl;
		Application app = RuntimeEnvironment.getApplication();
		Intent launcher = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER).setClass(app, SplashScreenActivity.class);
		Activity splash = Robolectric.buildActivity(SplashScreenActivity.class, launcher).setup().get();
		// A one-slot array lets the lambda keep the intent, since a lambda cannot assign a local
		// variable. getNextStartedActivity hands each intent out only once.
		Intent[] next = new Intent[1];
		// Up to 500 rounds of 50 ms, about 25 seconds, for the splash screen to start its next
		// activity.
		device.runUntil(() -> (next[0] = shadowOf(splash).getNextStartedActivity()) != null, 500);
		if (next[0] == null) {
			throw new AssertionError("SplashScreenActivity started no activity");
		}
		// MainActivity is built from the intent the splash screen sent, so any extras it carries
		// reach the main screen.
		Activity main = Robolectric.buildActivity(MainActivity.class, next[0]).setup().get();
		View screen = main.getWindow().getDecorView();
		// Waits until both texts are non-empty, both images hold bitmaps and play_pause is
		// enabled, for at most 300 rounds (about 15 seconds). The result is not checked, so the
		// screen is printed and saved either way.
		device.runUntil(() -> filled(screen, R.id.on_air) && filled(screen, R.id.artist)
				&& loaded(screen, R.id.banner) && loaded(screen, R.id.cover)
				&& screen.findViewById(R.id.play_pause).isEnabled(), 300);

		System.out.println("Screen of " + main.getClass().getSimpleName() + " (station " + baseUrl + "):");
		printTexts(screen);
		File png = new File("target/radio-screen.png");
		// mkdirs creates target when it is missing and does nothing when it exists.
		png.getParentFile().mkdirs();
		Bitmap bitmap = Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), Bitmap.Config.ARGB_8888);
		screen.draw(new Canvas(bitmap));
		try (FileOutputStream out = new FileOutputStream(png)) {
			// PNG is lossless, so the quality value 100 does not change the file.
			bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		System.out.println("Screenshot: " + png.getAbsolutePath());
	}

	private static boolean filled(View screen, int id) {
		TextView view = screen.findViewById(id);
		// A missing view counts as not filled, and so does empty text.
		return view != null && view.getText().length() > 0;
	}

	/** A NetworkImageView shows a drawable without a bitmap until its image arrives. */
	private static boolean loaded(View screen, int id) {
		Drawable drawable = ((ImageView) screen.findViewById(id)).getDrawable();
		return drawable instanceof BitmapDrawable && ((BitmapDrawable) drawable).getBitmap() != null;
	}

	/**
	 * Walks the view tree depth first, in child order. isShown is false when the view or any
	 * ancestor is hidden, so a hidden subtree prints nothing. Example: a shown TextView with id
	 * artist and text X prints "  artist: X"; one without an id prints "  -: X".
	 */
	private static void printTexts(View view) {
		if (!view.isShown()) {
			return;
		}
		if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
			String name = view.getId() != View.NO_ID ? view.getResources().getResourceEntryName(view.getId()) : "-";
			System.out.println("  " + name + ": " + ((TextView) view).getText());
		}
		if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				printTexts(((ViewGroup) view).getChildAt(i));
			}
		}
	}
}
