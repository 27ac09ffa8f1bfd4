// The device's part of the Android host (Robolectric): the station stand-in, the media the player can play,
// and the services the app starts. AppHost and the tests use it.
package pl.braberio.host;

import static org.robolectric.Shadows.shadowOf;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.preference.PreferenceManager;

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

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import station.StationServer;

/**
 * Keeps one station URL for the whole process, but a fresh service map and start-id counter for
 * each instance. runUntil drives the looper and hands started services to service, and stop
 * destroys them.
 */
public final class Device {
	/** One station for the whole run: the app's singletons keep the base URL they were built with. */
	private static String station;
	public final String baseUrl;
	/**
	 * Keyed by class name, so every start of one service class reaches the same controller.
	 */
	private final Map<String, ServiceController<? extends Service>> services = new HashMap<>();
	/**
	 * Counts starts across all services of this Device; the first delivery gets id 1.
	 */
	private int startId;

	/** Serves the sample data, points the app's base-URL setting at it and lets the player play its streams. */
	public Device() throws Exception {
		// Only the first Device starts the station; later ones reuse its URL.
		if (station == null) {
			station = new StationServer(Paths.get("stubs/station/data")).start(0);
		}
		baseUrl = station;
		Context app = RuntimeEnvironment.getApplication();
		// commit writes synchronously, so the setting is stored before the constructor goes on.
		PreferenceManager.getDefaultSharedPreferences(app).edit().putString("com.ergore.apiBaseUrl", baseUrl).commit();
		// A device plays the streams the station lists; Robolectric's player knows only the media it is told of.
		try (InputStream in = new URL(baseUrl + "streams").openStream()) {
			// The streams body is read as text and every "streamUrl" string value in it is taken,
			// wherever it sits in the JSON. The captured value ends at the next quote.
			Matcher m = Pattern.compile("\"streamUrl\"\\s*:\\s*\"([^\"]+)\"").matcher(new String(in.readAllBytes(), StandardCharsets.UTF_8));
			while (m.find()) {
				// Each stream becomes known media one hour long (3,600,000 ms) that is ready 500
				// ms after prepare.
				ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(m.group(1)), new ShadowMediaPlayer.MediaInfo(3_600_000, 500));
			}
		}
	}

	/** Runs the main looper (its clock about in step with real time) and the services started, until done or after rounds of 50 ms. */
	public boolean runUntil(BooleanSupplier done, int rounds) throws Exception {
		// The condition is tested before each advance, so a condition that is already true returns
		// at once without sleeping. Example: rounds 300 allows up to 300 sleeps of 50 ms, about 15
		// seconds.
		for (int i = 0; i < rounds; i++) {
			if (done.getAsBoolean()) {
				return true;
			}
			// The real sleep gives other threads time to finish work while the looper's clock then
			// moves by the same 50 ms, so delayed posts fall due.
			Thread.sleep(50);
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
			// Services started by whatever just ran on the looper get their start command in the
			// same round.
			startServices();
		}
		return false;
	}

	/** Android runs each service the app starts, one instance per service, and hands it every start. */
	public void startServices() throws Exception {
		Intent intent;
		// getNextStartedService removes the intent it returns, so each start is delivered once,
		// and the loop ends when none is left.
		while ((intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService()) != null) {
			// Flags are 0, and the start id rises by one for every delivery.
			service(intent.getComponent().getClassName(), intent).withIntent(intent).startCommand(0, ++startId);
		}
	}

	/** Ends the services started, as Android does when the app goes: their subscriptions stop and post nothing into the next test. */
	public void stop() {
		// Destroys every controller that service has created for this Device.
		services.values().forEach(ServiceController::destroy);
	}

	/** The running instance of a service class, created on first use. */
	public ServiceController<? extends Service> service(String name, Intent intent) throws Exception {
		ServiceController<? extends Service> service = services.get(name);
		if (service == null) {
			// Class.forName needs a loadable class name, and asSubclass throws ClassCastException
			// for a class that is not a Service. create runs only once per name, and the build
			// gets the intent of that first start.
			service = Robolectric.buildService(Class.forName(name).asSubclass(Service.class), intent).create();
			services.put(name, service);
		}
		return service;
	}
}
