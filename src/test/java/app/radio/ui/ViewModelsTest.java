/*
 * Tests the radio view models and the bitmap cache directly against the Application and a local
 * Device. watch attaches a do-nothing observer under a lifecycle held at STARTED, so each LiveData
 * stays active and computes its value; tearDown moves that lifecycle to DESTROYED. One test
 * matches the player controls produced for each player action against the default stream that
 * StreamStatusViewModel loads. Others follow the playback-info cycle and banner, moving the
 * default in StreamListViewModel, and the cache's size in kilobytes and its eviction order.
 */
package app.radio.ui;

import static org.junit.Assert.*;

import alarmclock.BitmapLruCache;
import android.app.Application;
import android.content.Intent;
import android.graphics.Bitmap;
import androidx.lifecycle.LiveData;
import androidx.lifecycle.Lifecycle;
import app.daltario.StreamListViewModel;
import app.daltario.StreamStatusViewModel;
import app.daltario.StreamsDataEvent;
import app.models.StreamItem;
import app.radio.ui.PlayerViewModel.PlayerControlButtonsModel;
import java.util.ArrayList;
import java.util.List;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import pl.braberio.host.Device;

@RunWith(RobolectricTestRunner.class)
public class ViewModelsTest {
    /**
     * Shared by every watched LiveData; its state decides whether their observers receive values.
     */
    private final Lifecycle lifecycle = new Lifecycle();
    private Device device;
    private Application app;

    @Before
    public void setUp() throws Exception {
        device = new Device();
        app = RuntimeEnvironment.getApplication();
        lifecycle.setCurrentState(Lifecycle.State.STARTED);
    }

    @After
    public void tearDown() {
        device.stop();
        lifecycle.setCurrentState(Lifecycle.State.DESTROYED);
    }

    private <T> LiveData<T> watch(LiveData<T> live) {
        // The owner is a lambda returning the shared lifecycle; the empty observer exists only to
        // keep the source active.
        live.observe(() -> lifecycle, v -> { });
        return live;
    }

    /**
     * Builds the controls expected for one broadcast; the third constructor argument is always
     * true here, and pause picks the PAUSE button, otherwise PLAY.
     */
    private PlayerControlButtonsModel model(boolean play, boolean pause, boolean progress, String error) {
        return new PlayerControlButtonsModel(play, pause ? PlayerControlButtonsModel.PlayerButton.PAUSE
                : PlayerControlButtonsModel.PlayerButton.PLAY, true, progress, error);
    }

    private void send(PlayerViewModel vm, String action, String url, PlayerControlButtonsModel expected) throws Exception {
        // The action is the fixed prefix plus the given suffix, so each call below names only the
        // player state.
        vm.sendIntent(new Intent("com.ergore.player" + action).putExtra("com.ergore.urlOfCurrentlyPlayingPodcastEpisodeKey", url));
        device.runUntil(() -> vm.getPlayerControls().getValue() != null, 100);
        // The action name is the failure message, so a mismatch names the broadcast that caused
        // it.
        assertEquals(action, expected, vm.getPlayerControls().getValue());
    }

    @Test
    public void statusAndPlayerControlsFollowTheDefaultStream() throws Exception {
        StreamStatusViewModel status = new StreamStatusViewModel(app);
        LiveData<StreamsDataEvent> state = watch(status.getState());
        PlayerViewModel vm = new PlayerViewModel(app);
        watch(vm.getPlayerControls());
        status.refresh();
        assertTrue(device.runUntil(() -> state.getValue() != null && state.getValue().getStreams() != null, 200));
        assertFalse(state.getValue().isLoading());
        assertNull(state.getValue().getError());
        List<StreamItem> defaults = new ArrayList<>();
        for (StreamItem s : state.getValue().getStreams().getStreams()) if (s.isDefault()) defaults.add(s);
        assertEquals(3, state.getValue().getStreams().getStreams().size());
        assertEquals(1, defaults.size());
        // No controls exist until a player action arrives.
        assertNull(vm.getPlayerControls().getValue());
        String url = defaults.get(0).getStreamUrl(), other = device.baseUrl + "live/other.mp3";
        // Only the default stream's URL yields PAUSE while playing or an error text; the same
        // actions for another URL yield PLAY and no error.
        send(vm, "IsPlayingAction", url, model(true, true, false, null));
        send(vm, "IsPlayingAction", other, model(true, false, false, null));
        send(vm, "PreparingAction", url, model(false, false, true, null));
        send(vm, "IsPausedAction", url, model(true, false, false, null));
        send(vm, "CompletedStreamAction", url, model(true, false, false, null));
        send(vm, "IsInErrorStateActionId", url, model(true, false, false, "This stream cannot be played"));
        send(vm, "IsInErrorStateActionId", other, model(true, false, false, null));
        send(vm, "DidNotGainAudioFocusAction", url, model(true, false, false, "Another app is playing audio"));
        send(vm, "IsWaitingForPlayAction", url, model(true, false, false, null));
        // An action the view model does not handle sets the controls back to null.
        vm.sendIntent(new Intent("com.ergore.unknown"));
        assertNull(vm.getPlayerControls().getValue());
    }

    @Test
    public void playbackInfoCyclesLatestCurrentNextAndBannerShowsTheFirst() throws Exception {
        PlayerViewModel vm = new PlayerViewModel(app);
        LiveData<PlayerViewModel.PlaybackInfo> info = watch(vm.getPlaybackInfo());
        LiveData<PlayerViewModel.Banner> banner = watch(vm.getBanner());
        // The first wait lasts until the on-air show is set; the label then moves from the latest
        // song to the current one and then the next, and the next song has no time.
        assertTrue(device.runUntil(() -> info.getValue() != null && "Morning Show".equals(info.getValue().getOnAir()), 100));
        String cover = device.baseUrl + "images/cover";
        assertEquals(new PlayerViewModel.PlaybackInfo("Just played", "Morning Show", "Anna Example", new PlayerViewModel.SongInfo(
                "The Samples", "First Light", "https://music.example/first-light", cover + "1.png", "08:52")), info.getValue());
        assertEquals(new PlayerViewModel.Banner(device.baseUrl + "images/banner1.png", "https://radio.example/concert"), banner.getValue());
        assertTrue(device.runUntil(() -> "Now playing".equals(info.getValue().getCurrentlyDisplayedLabel()), 140));
        assertEquals(new PlayerViewModel.SongInfo("Placeholder Band", "Lorem Ipsum", "https://music.example/lorem-ipsum", cover + "2.png", "08:56"), info.getValue().getSongInfo());
        assertTrue(device.runUntil(() -> "Coming next".equals(info.getValue().getCurrentlyDisplayedLabel()), 140));
        assertEquals(new PlayerViewModel.SongInfo("Dummy Data", "Next Up", "https://music.example/next-up", cover + "3.png", null), info.getValue().getSongInfo());
    }

    private static long defaultId(StreamListViewModel vm) {
        long id = -1;
        for (StreamListViewModel.StreamItem item : vm.getStreams().getValue()) if (item.isDefault()) id = item.getStreamId();
        return id;
    }

    @Test
    public void streamListShowsRatesAndSelectMovesTheDefault() throws Exception {
        StreamListViewModel vm = new StreamListViewModel(app);
        watch(vm.getStreams());
        new StreamStatusViewModel(app).refresh();
        assertTrue(device.runUntil(() -> vm.getStreams().getValue() != null, 200));
        StreamListViewModel.StreamItem first = vm.getStreams().getValue().get(0);
        assertEquals("Radio Example 64 kbps[64]", first.getName());
        assertEquals(device.baseUrl + "live/64.mp3", first.getUrl());
        // pick is always a stream other than the starting default: 2 when the default is 1,
        // otherwise 1.
        long before = defaultId(vm), pick = before == 1 ? 2 : 1;
        // selectStream is called again on each check until the default flag sits on the picked
        // stream; the second wait moves it back to the starting one.
        assertTrue(device.runUntil(() -> { vm.selectStream(pick); return defaultId(vm) == pick; }, 200));
        assertTrue(device.runUntil(() -> { vm.selectStream(before); return defaultId(vm) == before; }, 200));
    }

    @Test
    public void bitmapCacheCountsKilobytesAndEvictsTheLeastRecent() {
        // Capacity 100 in kilobytes. A 100x100 ARGB_8888 bitmap has 40_000 bytes, counted as 39. a
        // and b give 78; reading a makes b the least recent; c raises the total to 117, over 100,
        // so b is evicted and 78 remain. The 10x10 bitmap has 400 bytes, counted as 0, so the size
        // stays 78.
        BitmapLruCache cache = new BitmapLruCache(100);
        Bitmap big = Bitmap.createBitmap(100, 100, Bitmap.Config.ARGB_8888);
        cache.putBitmap("a", big);
        cache.putBitmap("b", big);
        cache.getBitmap("a");
        cache.putBitmap("c", big);
        cache.putBitmap("tiny", Bitmap.createBitmap(10, 10, Bitmap.Config.ARGB_8888));
        assertEquals(78, cache.size());
        assertNull(cache.getBitmap("b"));
        assertSame(big, cache.getBitmap("a"));
    }
}
