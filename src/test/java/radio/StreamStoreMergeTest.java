/*
 * Robolectric tests of how StreamRepository merges a stream list downloaded from a LocalStation
 * into the StreamStore database and publishes it through observeState. setUp saves the rows
 * already stored and empties the streams table. It then points the API base URL preference at the
 * station, and only after that builds the repository. tearDown stops the station and puts the
 * saved rows back. Background work is awaited with device.runUntil, and shown() reads the
 * published list, so the latest state must be a Success.
 */
package radio;

import static org.junit.Assert.*;

import android.app.Application;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import java.util.ArrayList;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import app.data.LoadState;
import app.models.StreamItem;
import app.models.StreamList;
import pl.braberio.host.Device;
import pl.braberio.repo.database.StreamEntity;
import pl.braberio.repo.database.StreamStore;

@RunWith(RobolectricTestRunner.class)
public class StreamStoreMergeTest {
	private Device device;
	private StreamStore store;
	/**
	 * Rows found before the test, restored in tearDown once the table has been emptied again.
	 */
	private List<StreamEntity> kept;
	private LocalStation station;
	private SharedPreferences prefs;
	private StreamRepository repo;

	@Before
	public void setUp() throws Exception {
		device = new Device();
		Application app = RuntimeEnvironment.getApplication();
		store = StreamStore.getInstance(app);
		kept = store.listStreams();
		store.getWritableDatabase().delete("streams", null, null);
		station = new LocalStation(device.baseUrl);
		prefs = PreferenceManager.getDefaultSharedPreferences(app);
		prefs.edit().putString("com.ergore.apiBaseUrl", station.baseUrl).commit();
		repo = new StreamRepository(app);
	}

	@After
	public void tearDown() {
		station.stop();
		store.getWritableDatabase().delete("streams", null, null);
		kept.forEach(store::insertStream);
	}

	@Test
	public void filledStoreIsShownAndTakesOnlyNewerRemoteVersions() throws Exception {
		store.insertStream(new StreamEntity(1L, 1.0f, "One", 64, "u1"));
		store.insertStream(new StreamEntity(2L, 1.0f, "Two", 128, "u2"));
		// Stored 1 and 2 are both at 1.0. Stream 1 stays "One" because 1.0 is not newer, and 2
		// takes "Two new" at 1.5. New stream 4 at 2.0 is added, while 3 at version 0 and 5 with a
		// null version are not stored, as the assertions below show.
		station.streams = "{\"streams\":[" + stream(1, "1.0", "One new", 64) + "," + stream(2, "1.5", "Two new", 128) + ","
				+ stream(3, "0", "Three", 320) + "," + stream(4, "2.0", "Four", 32) + "," + stream(5, "null", "Five", 16) + "]}";
		repo.downloadStreams(true);
		// With rows stored, the list published at once is the stored one, and it marks Two as the
		// default.
		assertEquals("One,Two*", shown());
		assertTrue(device.runUntil(() -> store.getStreamById(4) != null, 100));
		assertEquals("One,Two new,Four", names(store.listStreams()));
		assertEquals(1.5f, store.getStreamById(2).getVersion(), 0f);
		// The merge alone does not republish the list.
		assertEquals("One,Two*", shown());

		assertEquals(2L, (long) repo.getCurrentStream().getId());
		// The preference holds the default's stream id, which is 2.
		assertEquals(2L, prefs.getLong("com.ergore.currentStreamQuality", 0));
		repo.setCurrentStreamQuality(4);
		// Choosing id 4 republishes from the store, now with the merged names.
		assertEquals("One,Two new,Four*", shown());
		assertEquals("u4", repo.getCurrentStream().getStreamUrl());
	}

	@Test
	public void emptyStoreShowsRemoteListAndAnErrorOnlyWhenNothingIsStored() throws Exception {
		List<Object> states = new ArrayList<>();
		repo.observeState().subscribe(states::add);
		// The value 9 matches no downloaded stream, yet A is still marked as default below.
		prefs.edit().putLong("com.ergore.currentStreamQuality", 9).commit();
		station.streams = "{\"streams\":[" + stream(5, "1.0", "A", 128) + "," + stream(6, "1.0", "B", 128) + ","
				+ stream(7, "1.0", "C", 64) + "]}";
		repo.downloadStreams(true);
		assertEquals(LoadState.Loading.INSTANCE, repo.observeState().blockingFirst());
		assertTrue(device.runUntil(() -> repo.observeState().blockingFirst() instanceof LoadState.Success, 100));
		assertEquals("A*,B,C", shown());
		assertEquals("A,B,C", names(store.listStreams()));

		station.status = 503;
		repo.downloadStreams(true);
		assertEquals("A*,B,C", shown());
		// Accepted only once the failed download has ended.
		assertTrue(device.runUntil(() -> {
			repo.setCurrentStreamQuality(7);
			return shown().equals("A,B,C*");
		}, 100));
		// One request per download, the failed one included.
		assertEquals(2, station.streamRequests.get());
		// The 503 raised no Error because rows were still stored.
		assertFalse(states.stream().anyMatch(s -> s instanceof LoadState.Error));

		store.getWritableDatabase().delete("streams", null, null);
		// With the table empty and the station still answering 503, the failed download now gives
		// an Error.
		repo.downloadStreams(true);
		assertTrue(device.runUntil(() -> repo.observeState().blockingFirst() instanceof LoadState.Error, 100));
	}

	private static String stream(long id, String version, String name, int kbs) {
		// The version goes in unquoted, so "null" gives a JSON null and "0" the number 0;
		// stream(3, "0", "Three", 320) gets streamUrl "u3".
		return "{\"id\":" + id + ",\"version\":" + version + ",\"name\":\"" + name + "\",\"kbs\":" + kbs + ",\"streamUrl\":\"u" + id + "\"}";
	}

	/** The published list: names, the default one marked with a star. */
	private String shown() {
		List<String> names = new ArrayList<>();
		// Throws ClassCastException unless the latest state is a Success holding a StreamList.
		for (StreamItem s : ((StreamList) ((LoadState.Success<?>) repo.observeState().blockingFirst()).getData()).getStreams()) {
			names.add(s.getName() + (s.isDefault() ? "*" : ""));
		}
		return String.join(",", names);
	}

	private static String names(List<StreamEntity> streams) {
		List<String> names = new ArrayList<>();
		streams.forEach(s -> names.add(s.getName()));
		return String.join(",", names);
	}
}
