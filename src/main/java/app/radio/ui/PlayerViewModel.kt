/*
 * Turns the repository's stream load state, broadcast player intents, now-playing data and banner
 * lists into three LiveData outputs for a player screen. Each output is a MediatorLiveData that
 * keeps the latest value from each of its sources in local variables and rebuilds its model
 * whenever either source changes. Rx streams become LiveData through LiveDataReactiveStreams, so
 * the repository, loader and interval timers are subscribed only while an observer keeps the
 * matching output active, and the timers start again from zero after resubscribing. Player intents
 * enter only through sendIntent.
 */
package app.radio.ui

import android.app.Application
import android.content.Intent
import androidx.lifecycle.LiveData
import androidx.lifecycle.LiveDataReactiveStreams
import androidx.lifecycle.MediatorLiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.Transformations
import androidx.lifecycle.ViewModel
import app.models.BannerResult
import app.models.NowPlayingInfo
import app.models.SongWithAlbumCover
import app.models.StreamList as Streams
import pl.braberio.radioapp.R
import app.data.LoadState
import app.data.BannerRepository
import app.data.isSuccess
import logging.AppLog
import io.reactivex.BackpressureStrategy
import io.reactivex.Flowable
import io.reactivex.functions.Function
import java.util.concurrent.TimeUnit
import player.BannerLoader
import player.BannerLoaderSingleton
import player.BannerRepositoryHolder

class PlayerViewModel(private val application: Application) : ViewModel() {
    private val repository: BannerRepository = BannerRepositoryHolder.INSTANCE.getRepository(application)
    /**
     * Holds the most recent player intent, which playerControls combines with the latest load
     * state.
     */
    private val intentTrigger: MutableLiveData<Intent> = MutableLiveData()
    private val playbackInfoLoader: BannerLoader = BannerLoaderSingleton.INSTANCE.getLoader(application)
    /**
     * LATEST backpressure keeps only the newest load state if LiveData delivery lags behind the
     * repository.
     */
    private val playerResult: LiveData<LoadState<Streams>> = LiveDataReactiveStreams.fromPublisher(repository.observeState().toFlowable(BackpressureStrategy.LATEST))

    /**
     * The defaults mean that the models built directly below show the PLAY button with no progress
     * bar and no error text unless an argument says otherwise.
     */
    data class PlayerControlButtonsModel(val isPlayerButtonEnabled: Boolean, val playerButton: PlayerButton = PlayerButton.PLAY, val isStopButtonEnabled: Boolean, val isProgressBarEnabled: Boolean = false, val errorText: String? = null) {
        enum class PlayerButton {
            PLAY, PAUSE
        }
    }
    private val playerControls: MediatorLiveData<PlayerControlButtonsModel> = MediatorLiveData<PlayerControlButtonsModel>().apply {
        // These locals are captured by both source lambdas and act as the mediator's private state
        // between emissions.
        var playerData: LoadState<Streams>? = null
        var intentData: Intent? = null
        addSource(playerResult) {
            playerData = it
            // Until an intent has arrived this does nothing, so load-state changes alone never
            // emit a control model.
            updatePlayerControls(playerData, intentData, this)
        }
        addSource(intentTrigger) {
            intentData = it
            // A new intent is combined with the last load state; if the repository has not emitted
            // yet, the intent is kept and applied when the first state arrives.
            updatePlayerControls(playerData, intentData, this)
        }
    }

    /**
     * distinctUntilChanged drops a now-playing value equal to the previous one, so identical data
     * does not rebuild the model, while label ticks still do.
     */
    private val nowPlayingInfo: LiveData<NowPlayingInfo> = Transformations.distinctUntilChanged(LiveDataReactiveStreams.fromPublisher(playbackInfoLoader.getPlaybackInfo().toFlowable(BackpressureStrategy.LATEST)))
    /**
     * Emits 0 at once and then every 5 seconds; modulo 3 gives 0, 1, 2, 0 and so on, so each label
     * shows for 5 seconds and a full cycle takes 15. For example, tick 7 gives 7 % 3 = 1, the
     * current song.
     */
    private val labelTicks: LiveData<Int> = LiveDataReactiveStreams.fromPublisher(Flowable.interval(0, 5, TimeUnit.SECONDS).map(object : Function<Long, Int> {
        override fun apply(t: Long): Int {
            return (t % 3).toInt()
        }
    }))
    private val playbackInfo: MediatorLiveData<PlaybackInfo> = MediatorLiveData<PlaybackInfo>().apply {
        var latestInfo: NowPlayingInfo? = null
        var labelIndex = 0
        addSource(nowPlayingInfo) {
            latestInfo = it
            updatePlaybackInfo(latestInfo, labelIndex, this)
        }
        addSource(labelTicks) {
            labelIndex = it
            updatePlaybackInfo(latestInfo, labelIndex, this)
        }
    }

    /**
     * Equal consecutive banner results are dropped, so an unchanged list triggers no
     * re-evaluation.
     */
    private val bannerSource: LiveData<BannerResult> = Transformations.distinctUntilChanged(LiveDataReactiveStreams.fromPublisher(repository.observeBanners().toFlowable()))

    /**
     * The first emission, 0, comes after 20 seconds rather than at once, so the banner picked when
     * the list arrives (tick 0) is picked again then and stays for about 40 seconds before tick 1
     * moves on.
     */
    private val bannerTimer: LiveData<Long> = LiveDataReactiveStreams.fromPublisher(Flowable.interval(20, TimeUnit.SECONDS))

    private val banner: MediatorLiveData<Banner> = MediatorLiveData<Banner>().apply {
        var bannerResult: BannerResult? = null
        var bannerTick = 0L

        // Shows the banners in turn, one per timer tick.
        fun showBannerForTick() {
            val banners = bannerResult?.banners
            if (banners != null && banners.isNotEmpty()) {
                // With three banners, tick 4 picks 4 % 3 = 1, the second; a missing or empty list
                // leaves the previous banner in place.
                val banner = banners[(bannerTick % banners.size).toInt()]
                value = Banner(banner.url, banner.onClickUrl)
            }
        }

        addSource(bannerSource) {
            bannerResult = it
            showBannerForTick()
        }

        addSource(bannerTimer) {
            bannerTick = it
            showBannerForTick()
        }
    }

    /**
     * LiveData.value must be set on the main thread; each call re-evaluates the controls against
     * the latest load state.
     */
    fun sendIntent(intent: Intent) {
        intentTrigger.value = intent
    }

    fun getPlayerControls(): MediatorLiveData<PlayerControlButtonsModel> {
        return playerControls
    }

    fun getPlaybackInfo(): MediatorLiveData<PlaybackInfo> {
        return playbackInfo
    }

    fun getBanner(): MediatorLiveData<Banner> {
        return banner
    }

    private fun updatePlayerControls(playerData: LoadState<Streams>?, intentData: Intent?, liveData: MediatorLiveData<PlayerControlButtonsModel>) {
        when {
            // Both inputs must be non-null; otherwise the current value is left unchanged.
            playerData != null && intentData != null -> handlePlayerIntent(playerData, intentData, liveData)
        }
    }

    private fun getString(resId: Int) = application.getString(resId)

    private fun buildPlayerControls(intent: Intent, data: LoadState<Streams>): PlayerControlButtonsModel? {
        return when {
            // Any non-success state shows a loading model: play disabled, stop enabled, progress
            // bar on. The else branch casts to LoadState.Success, so it relies on isSuccess being
            // true only for that type.
            !isSuccess(data) -> PlayerControlButtonsModel(false, isStopButtonEnabled = true, isProgressBarEnabled = true)
            else -> (data as LoadState.Success<Streams>).data.streams.find { it.isDefault }?.let { stream ->
                intent.action?.let { action ->
                    return@let when (action) {
                        "com.ergore.playerPreparingAction" -> PlayerControlButtonsModel(false, isStopButtonEnabled = true, isProgressBarEnabled = true)
                        "com.ergore.playerIsPausedAction" -> {
                            AppLog.log("player is paused")
                            PlayerControlButtonsModel(true, isStopButtonEnabled = true)
                        }
                        "com.ergore.playerIsPlayingAction" -> {
                            AppLog.log("player is playing")
                            intent.toControlButtonsModel(stream, true)
                        }
                        "com.ergore.playerCompletedStreamAction" -> {
                            AppLog.log("Player completed!")
                            intent.toControlButtonsModel(stream)
                        }
                        "com.ergore.playerIsInErrorStateActionId" -> {
                            AppLog.log("Player completed!")
                            PlayerControlButtonsModel(true, isStopButtonEnabled = true,
                                    errorText = when {
                                        // The empty-stream error text is shown only when
                                        // hasStreamError reports a problem for the default stream;
                                        // otherwise the buttons are enabled with no text.
                                        intent.hasStreamError(stream) -> getString(R.string.error_label_text_empty)
                                        else -> null
                                    })
                        }
                        "com.ergore.playerDidNotGainAudioFocusAction" -> {
                            AppLog.log("Player didn't got audio focus!")
                            PlayerControlButtonsModel(true, isStopButtonEnabled = true,
                                    errorText = getString(R.string.error_audio_focus_text))
                        }
                        "com.ergore.playerIsWaitingForPlayAction" -> {
                            AppLog.log("player is waiting for play action")
                            PlayerControlButtonsModel(true, isStopButtonEnabled = true)
                        }
                        else -> null
                    }
                }
            }
        }
    }

    private fun handlePlayerIntent(playerData: LoadState<Streams>, intentData: Intent, liveData: MediatorLiveData<PlayerControlButtonsModel>) {
        // The result is set even when it is null, which happens with no default stream, an intent
        // without an action, or an unrecognised action, so observers must handle a null value.
        liveData.value = buildPlayerControls(intentData, playerData)
    }

    data class SongInfo(val artist: String?, val title: String?, val itunesUrl: String?, val coverUrl: String?, val hour: String?) {
        companion object {
            /**
             * Copies the fields one to one, taking the cover from itunesCover; a null song gives
             * null, so an empty slot shows its label with no song.
             */
            fun create(songWithAlbumCover: SongWithAlbumCover?): SongInfo? {
                return when {
                    songWithAlbumCover != null -> SongInfo(songWithAlbumCover.artist, songWithAlbumCover.title,
                            songWithAlbumCover.itunesUrl, songWithAlbumCover.itunesCover, songWithAlbumCover.hour)
                    else -> null
                }
            }
        }
    }

    data class PlaybackInfo(val currentlyDisplayedLabel: String, val onAir: String?, val dj: String?,
                            val songInfo: SongInfo?)

    private fun updatePlaybackInfo(latestInfo: NowPlayingInfo?, labelIndex: Int, liveData: MediatorLiveData<PlaybackInfo>) {
        /**
         * A label tick that comes before any song info only records the index. Nothing is emitted
         * until the song info is present.
         */
        latestInfo?.let { info ->
            liveData.value = buildPlaybackInfo(labelIndex, info)
        }
    }

    private fun buildPlaybackInfo(labelIndex: Int, info: NowPlayingInfo): PlaybackInfo {
        // Label and song come from the same index, so they always match within one emitted
        // PlaybackInfo, while onAir and dj are taken straight from info.
        return SongInfo.songAndLabel(labelIndex, info).let { (songInfo, label) -> PlaybackInfo(label, info.onAir, info.dj, songInfo) }
    }

    // Cycles the shown song between the latest, the current and the next one.
    private fun SongInfo.Companion.songAndLabel(labelIndex: Int, info: NowPlayingInfo): Pair<SongInfo?, String> {
        // labelTicks only yields 0 to 2. Any other index falls back to the current song.
        return when (labelIndex) {
            // played may be null, in which case the latest label is still shown with a null song.
            0 -> Pair(SongInfo.create(info.played?.p1), getString(R.string.latest_label_text_v2))
            1 -> Pair(SongInfo.create(info.playNow), getString(R.string.current_label_text_v2))
            2 -> Pair(SongInfo.create(info.playNext), getString(R.string.next_label_text_v2))
            else -> Pair(SongInfo.create(info.playNow), getString(R.string.current_label_text_v2))
        }
    }

    data class Banner(val bannerUrl: String, val onClickUrl: String)
}
