// The Android host for the start command: runs the app in Robolectric against the station stand-in (stubs/station) and shows what its radio screen holds.
package pl.braberio.host;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Service;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.nio.file.Paths;
import java.time.Duration;
import java.util.HashMap;
import java.util.Map;
import java.util.function.BooleanSupplier;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import pl.braberio.radioapp.Activities.MainActivity;
import pl.braberio.radioapp.Activities.SplashScreenActivity;
import pl.braberio.radioapp.R;
import station.StationServer;

@RunWith(RobolectricTestRunner.class)
@Config(sdk = 35)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AppHost {
	private final Map<String, ServiceController<? extends Service>> services = new HashMap<>();
	private int startId;

	@Test
	public void run() throws Exception {
		StationServer station = new StationServer(Paths.get("stubs/station/data"));
		String baseUrl = station.start(0);
		try {
			Application app = RuntimeEnvironment.getApplication();
			PreferenceManager.getDefaultSharedPreferences(app).edit().putString("com.ergore.apiBaseUrl", baseUrl).commit();
			// A device plays the streams the station lists; Robolectric's player knows only the media it is told of.
			try (InputStream in = new URL(baseUrl + "streams").openStream()) {
				Matcher m = Pattern.compile("\"streamUrl\"\\s*:\\s*\"([^\"]+)\"").matcher(new String(in.readAllBytes(), StandardCharsets.UTF_8));
				while (m.find()) {
					ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(m.group(1)), new ShadowMediaPlayer.MediaInfo(3_600_000, 500));
				}
			}

			Intent launcher = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER).setClass(app, SplashScreenActivity.class);
			Activity splash = Robolectric.buildActivity(SplashScreenActivity.class, launcher).setup().get();
			Intent[] next = new Intent[1];
			runUntil(() -> (next[0] = shadowOf(splash).getNextStartedActivity()) != null, 500);
			if (next[0] == null) {
				throw new AssertionError("SplashScreenActivity started no activity");
			}
			Activity main = Robolectric.buildActivity(MainActivity.class, next[0]).setup().get();
			View screen = main.getWindow().getDecorView();
			runUntil(() -> filled(screen, R.id.on_air) && filled(screen, R.id.artist)
					&& ((ImageView) screen.findViewById(R.id.banner)).getDrawable() != null
					&& ((ImageView) screen.findViewById(R.id.cover)).getDrawable() != null, 300);

			System.out.println("Screen of " + main.getClass().getSimpleName() + " (station " + baseUrl + "):");
			printTexts(screen);
			File png = new File("target/radio-screen.png");
			png.getParentFile().mkdirs();
			Bitmap bitmap = Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), Bitmap.Config.ARGB_8888);
			screen.draw(new Canvas(bitmap));
			try (FileOutputStream out = new FileOutputStream(png)) {
				bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
			}
			System.out.println("Screenshot: " + png.getAbsolutePath());
		} finally {
			station.stop();
		}
	}

	/** Runs the main looper (its clock about in step with real time) and the services started, until done or after rounds of 50 ms. */
	private void runUntil(BooleanSupplier done, int rounds) throws Exception {
		for (int i = 0; i < rounds && !done.getAsBoolean(); i++) {
			Thread.sleep(50);
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
			startServices();
		}
	}

	/** Android runs each service the app starts, one instance per service, and hands it every start. */
	private void startServices() throws Exception {
		Intent intent;
		while ((intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService()) != null) {
			String name = intent.getComponent().getClassName();
			ServiceController<? extends Service> service = services.get(name);
			if (service == null) {
				service = Robolectric.buildService(Class.forName(name).asSubclass(Service.class), intent).create();
				services.put(name, service);
			}
			service.withIntent(intent).startCommand(0, ++startId);
		}
	}

	private static boolean filled(View screen, int id) {
		TextView view = screen.findViewById(id);
		return view != null && view.getText().length() > 0;
	}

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
