/*
 * Turns a repository stream of podcasts, user selections and player broadcast intents into screen
 * state for a podcast list, a podcast detail, an episode detail and player controls. The init
 * block wires each public MediatorLiveData to its inputs. Captured local variables hold the latest
 * value of every input, and each new input rebuilds the output from those cached values through a
 * build function. The outputs form a chain: podcastDetails feeds episodeDetails, which feeds
 * playerControls, while reducePlayerControls writes currentlyPlaying, which flows back into the
 * list and detail outputs to flag what is playing. Sources stay subscribed only while their
 * mediator has active observers, and every setter uses setValue, so callers must stay on the main
 * thread.
 */
package app.daltario

import android.app.Application
import android.content.Intent
import androidx.lifecycle.LiveData
import androidx.lifecycle.LiveDataReactiveStreams
import androidx.lifecycle.MediatorLiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.Transformations
import androidx.lifecycle.ViewModel
import app.data.LoadState
import logging.AppLog
import app.models.PodcastInfo
import io.reactivex.Flowable
import java.util.concurrent.TimeUnit
import player.BannerRepositoryHolder

class DaltaRioViewModel(application: Application) : ViewModel() {
    private val repository = BannerRepositoryHolder.INSTANCE.getRepository(application)
    private val intents = MutableLiveData<Intent>()
    private val playerCommands = MutableLiveData<PlayerCommand>()
    /**
     * Nothing is fetched until play() or pause() sets a command. The command value itself is
     * ignored: each new one drops the previous subscription and subscribes to observePodcasts()
     * again. The same LiveData feeds both podcasts and podcastDetails.
     */
    private val commandResults = Transformations.switchMap(playerCommands) {
        LiveDataReactiveStreams.fromPublisher(repository.observePodcasts().toFlowable())
    }
    /**
     * Written only by reducePlayerControls. CurrentlyPlaying(0L, 0L) stands for nothing playing,
     * which matches no podcast or episode with a nonzero id.
     */
    private val currentlyPlaying = MutableLiveData<CurrentlyPlaying>()
    val podcasts: MediatorLiveData<PodcastsDataEvent> = MediatorLiveData<PodcastsDataEvent>()
    private val selectedPodcastId = MutableLiveData<Long>()
    val podcastDetails = MediatorLiveData<PodcastDetails>()
    private val selectedEpisodeId = MutableLiveData<Long>()
    val episodeDetails = MediatorLiveData<EpisodeDetails>()
    val playerControls = MediatorLiveData<EpisodeDetailsControls>()
    /**
     * Emits 0, 1, 2, ... once a second, starting at once. LiveDataReactiveStreams subscribes only
     * while tickLiveData has an active observer and cancels when it has none, so the count
     * restarts from 0 after each resubscription.
     */
    private val ticker =
        Flowable.interval(0, 1, TimeUnit.SECONDS)
    val tickLiveData: LiveData<Long> = LiveDataReactiveStreams.fromPublisher(ticker)

    init {
        // These locals, captured by the lambdas below, act as the cached latest value of each
        // input for the podcasts mediator.
        var result: LoadState<PodcastInfo>? = null
        var currentlyPlayingResult: CurrentlyPlaying? = null
        // Combines a new load state with the last known playing item. For example, a Success
        // holding podcasts 3 and 7 while podcast 7 plays yields two Podcast rows, with only the
        // second marked isPlaying.
        podcasts.addSource(
            commandResults
        ) { batch ->
            result = batch
            buildPodcasts(
                result,
                podcasts,
                currentlyPlayingResult
            )
        }
        // Only a changed playing item rebuilds the list; equal CurrentlyPlaying values are
        // dropped.
        podcasts.addSource(
            Transformations.distinctUntilChanged(currentlyPlaying)
        ) { newCurrentlyPlayingResult ->
            currentlyPlayingResult = newCurrentlyPlayingResult
            buildPodcasts(
                result,
                podcasts,
                currentlyPlayingResult
            )
        }

        // 0 means that no podcast is selected yet
        var selectedPodcastResult = 0L

        // Holds only the last successful podcast list, so loading or error states keep details
        // built from earlier data.
        var backendResult: List<PodcastInfo.Podcast> = emptyList()

        var selectedCurrentlyPlayingResult: CurrentlyPlaying? = null

        podcastDetails.addSource(
            selectedPodcastId
        ) { podcastId ->
            AppLog.log("currently selected podcast: $podcastId")

            selectedPodcastResult = podcastId
            buildPodcastDetails(
                selectedPodcastResult,
                backendResult,
                podcastDetails,
                selectedCurrentlyPlayingResult
            )
        }

        podcastDetails.addSource(
            commandResults
        ) { batch ->
            backendResult = (batch as? LoadState.Success<PodcastInfo>)?.data?.podcasts ?: return@addSource
            buildPodcastDetails(
                selectedPodcastResult,
                backendResult,
                podcastDetails,
                selectedCurrentlyPlayingResult
            )
        }

        // reducePlayerControls sets an equal CurrentlyPlaying again whenever the last intent is
        // replayed. That replay happens when the rebuilt podcastDetails flows through
        // episodeDetails into playerControls. Dropping the equal value here ends that loop.
        podcastDetails.addSource(
            Transformations.distinctUntilChanged(currentlyPlaying)
        ) { newCurrentlyPlayingResult ->
            selectedCurrentlyPlayingResult = newCurrentlyPlayingResult
            buildPodcastDetails(
                selectedPodcastResult,
                backendResult,
                podcastDetails,
                selectedCurrentlyPlayingResult
            )
        }

        // 0 means that no episode is selected yet
        var selectedEpisodeIdResult = 0L
        // Latest podcastDetails, cached for the episode lookup.
        var value: PodcastDetails? = null

        episodeDetails.addSource(selectedEpisodeId) {
            AppLog.log("currently selected episode: $it")
            selectedEpisodeIdResult = it
            buildEpisodeDetails(
                selectedEpisodeIdResult,
                value,
                episodeDetails
            )
        }

        // Rebuilt details of the same podcast refresh the selected episode. If the podcast changes
        // while an old episode id stays selected, nothing is emitted unless the new podcast holds
        // that id, so the previous episodeDetails remains.
        episodeDetails.addSource(
            podcastDetails
        ) {
            value = it
            buildEpisodeDetails(
                selectedEpisodeIdResult,
                value,
                episodeDetails
            )
        }

        // Latest episode and latest intent; both must be non-null before any controls are
        // produced.
        var details: EpisodeDetails? = null
        var latestIntent: Intent? = null

        // Each intent is reduced against the current episode, and each new episode replays the
        // last intent. Controls therefore follow both broadcasts and episode changes.
        playerControls.addSource(
            intents
        ) {
            latestIntent = it
            buildPlayerControls(
                details,
                latestIntent,
                playerControls
            )
        }

        playerControls.addSource(
            episodeDetails
        ) {
            details = it
            buildPlayerControls(
                details,
                latestIntent,
                playerControls
            )
        }
    }

    /**
     * Loading and null (no batch yet) leave the last emitted event in place. Error replaces the
     * list with an event that carries only the error.
     */
    private fun buildPodcasts(
        batch: LoadState<PodcastInfo>?,
        result: MediatorLiveData<PodcastsDataEvent>,
        currentlyPlaying: CurrentlyPlaying?
    ) {
        when (batch) {
            is LoadState.Success -> result.setValue(
                PodcastsDataEvent(
                    podcasts = batch.data.podcasts.map {
                        Podcast(
                            id = it.id,
                            title = it.title,
                            description = it.description,
                            iconUrl = it.iconUrl,
                            isPlaying = it.id == currentlyPlaying?.podcastId
                        )
                    }
                )
            )
            is LoadState.Error -> result.setValue(
                PodcastsDataEvent(
                    error = batch.error
                )
            )
            LoadState.Loading, null -> {
                // nothing to show while loading
            }
        }
    }

    /**
     * An id of 0 is treated as no selection by buildPodcastDetails and produces no details.
     */
    fun selectPodcast(podcastId: Long) {
        selectedPodcastId.value = podcastId
    }

    /**
     * Looks up the selected podcast in the last successful list and maps its episodes, flagging
     * any episode whose id equals the playing episodeId. If the selected id is 0 or absent from
     * the list, the previous value stays.
     */
    private fun buildPodcastDetails(
        selectedPodcastId: Long,
        backendResult: List<PodcastInfo.Podcast>,
        podcastDetailsLiveData: MediatorLiveData<PodcastDetails>,
        currentlyPlayingResult: CurrentlyPlaying?
    ) {
        if (selectedPodcastId != 0L) {
            backendResult.find { it.id == selectedPodcastId }
                ?.let {
                    podcastDetailsLiveData.value = PodcastDetails(
                        podcastId = selectedPodcastId,
                        title = it.title,
                        description = it.description,
                        iconUrl = it.iconUrl,
                        episodes = it.episodes.map { episode ->
                            Episode(
                                id = episode.id,
                                title = episode.title,
                                description = episode.description,
                                time = episode.time,
                                size = episode.size,
                                url = episode.url,
                                isPlaying = episode.id == currentlyPlayingResult?.episodeId
                            )
                        }
                    )
                }
        }
    }

    /**
     * Copies the selected episode, plus the podcast's id, title and iconUrl, into one
     * EpisodeDetails. The episode's time string becomes duration. Nothing is emitted when the id
     * is 0, no podcast details exist yet, or the episode is not in them.
     */
    private fun buildEpisodeDetails(
        selectedEpisodeId: Long,
        podcastDetailsNullable: PodcastDetails?,
        episodeDetailsLiveData: MediatorLiveData<EpisodeDetails>
    ) {

        if (selectedEpisodeId != 0L) {
            podcastDetailsNullable?.apply {
                episodes.find { it.id == selectedEpisodeId }
                    ?.let {
                        episodeDetailsLiveData.setValue(
                            EpisodeDetails(
                                podcastId = podcastId,
                                podcastTitle = title,
                                episodeId = selectedEpisodeId,
                                title = it.title,
                                duration = it.time,
                                description = it.description,
                                isPlayerControlButtonEnabled = true,
                                episodeUrl = it.url,
                                imageUrl = iconUrl
                            )
                        )
                    }
            }
        }
    }

    /**
     * The previous controls are passed in so the paused state can keep its duration and position.
     * A null reduction leaves the controls as they were.
     */
    private fun buildPlayerControls(
        episodeDetails: EpisodeDetails?,
        intent: Intent?,
        episodeDetailsControlsLiveData: MediatorLiveData<EpisodeDetailsControls>
    ) {
        if (episodeDetails == null || intent == null) return
        reducePlayerControls(
            intent,
            episodeDetails,
            episodeDetailsControlsLiveData.value
        )?.let {
            episodeDetailsControlsLiveData.value = it
        }
    }

    /**
     * Maps a player broadcast to a new controls state. Returns null when the action is unknown, or
     * when a completion or error refers to another episode's URL. Some branches also set
     * currentlyPlaying as a side effect, which flows back into the lists.
     */
    private fun reducePlayerControls(
        intent: Intent,
        episodeDetails: EpisodeDetails,
        oldControls: EpisodeDetailsControls?
    ): EpisodeDetailsControls? {

        // Each branch assigns these at most once before returning, so they can stay val without
        // initial values.
        val stopButtonEnabled: Boolean
        val duration: Int
        val position: Int
        when (intent.action) {
            "com.ergore.playerPreparingAction" -> {
                stopButtonEnabled = true
                // Preparing clears the playing marker and disables the main button until a
                // playback state arrives, while showing PAUSE and the progress bar.
                currentlyPlaying.value = CurrentlyPlaying(0L, 0L)
                return EpisodeDetailsControls(
                    isPlayerButtonEnabled = false,
                    playerButton = EpisodeDetailsControls.PlayerButton.PAUSE,
                    isStopButtonEnabled = stopButtonEnabled,
                    isProgressBarEnabled = true,
                    duration = 0
                )
            }
            "com.ergore.playerIsPausedAction" -> {
                // Pausing carries the last duration and position forward from oldControls, falling
                // back to 0 when there are none.
                duration = oldControls?.duration ?: 0
                position = oldControls?.currentPosition ?: 0
                return EpisodeDetailsControls(
                    isPlayerButtonEnabled = true,
                    playerButton = EpisodeDetailsControls.PlayerButton.PLAY,
                    isStopButtonEnabled = true,
                    duration = duration,
                    currentPosition = position
                )
            }
            "com.ergore.playerIsPlayingAction" -> {
                // The broadcast URL is compared with this episode's URL because the player may be
                // busy with another episode. Only a match marks this episode as playing.
                if (intent.getStringExtra("com.ergore.urlOfCurrentlyPlayingPodcastEpisodeKey") == episodeDetails.episodeUrl) {
                    // Bundle.getInt gives 0 for a missing key, and the elvis operator gives 0 when
                    // there are no extras. For example, extras holding 180000 and 1000 yield a
                    // duration of 180000 and a position of 1000.
                    duration = intent.extras?.getInt("com.ergore.durationOfCurrentlyPlayingPodcastKey")
                        ?: 0
                    position =
                        intent.extras?.getInt("com.ergore.currentPositionOfCurrentlyPlayingPodcastKey")
                            ?: 0
                    currentlyPlaying.value = CurrentlyPlaying(
                        podcastId = episodeDetails.podcastId,
                        episodeId = episodeDetails.episodeId
                    )
                    return EpisodeDetailsControls(
                        isPlayerButtonEnabled = true,
                        playerButton = EpisodeDetailsControls.PlayerButton.PAUSE,
                        isStopButtonEnabled = true,
                        duration = duration,
                        currentPosition = position
                    )
                } else {
                    // Another episode is playing, so this one shows PLAY with no progress.
                    return EpisodeDetailsControls(
                        isPlayerButtonEnabled = true,
                        playerButton = EpisodeDetailsControls.PlayerButton.PLAY,
                        isStopButtonEnabled = true,
                        duration = 0
                    )
                }
            }
            "com.ergore.playerCompletedStreamAction" -> {
                // A completion for another URL leaves the when without returning, so the method
                // returns null and the current controls stay.
                if (intent.getStringExtra("com.ergore.urlOfCurrentlyPlayingPodcastEpisodeKey") == episodeDetails.episodeUrl) {
                    currentlyPlaying.value = CurrentlyPlaying(0L, 0L)
                    return EpisodeDetailsControls(
                        isPlayerButtonEnabled = true,
                        playerButton = EpisodeDetailsControls.PlayerButton.PLAY,
                        isStopButtonEnabled = true,
                        duration = 0
                    )
                }
            }
            "com.ergore.playerIsInErrorStateActionId" -> {
                if (intent.getStringExtra("com.ergore.urlOfCurrentlyPlayingPodcastEpisodeKey") == episodeDetails.episodeUrl) {
                    currentlyPlaying.value = CurrentlyPlaying(0L, 0L)
                    return EpisodeDetailsControls(
                        isPlayerButtonEnabled = true,
                        playerButton = EpisodeDetailsControls.PlayerButton.PLAY,
                        isStopButtonEnabled = true,
                        errorText = "Error",
                        duration = 0
                    )
                }
            }
            "com.ergore.playerDidNotGainAudioFocusAction" -> {
                // Losing audio focus still shows PAUSE with duration 0, and it does not touch
                // currentlyPlaying.
                return EpisodeDetailsControls(
                    isPlayerButtonEnabled = true,
                    playerButton = EpisodeDetailsControls.PlayerButton.PAUSE,
                    isStopButtonEnabled = true,
                    duration = 0
                )
            }
            "com.ergore.playerIsWaitingForPlayAction" -> {
                // Reads the same extras as the playing branch, but without a URL check and without
                // changing currentlyPlaying.
                duration =
                    intent.extras?.getInt("com.ergore.durationOfCurrentlyPlayingPodcastKey")
                        ?: 0
                position =
                    intent.extras?.getInt("com.ergore.currentPositionOfCurrentlyPlayingPodcastKey")
                        ?: 0
                return EpisodeDetailsControls(
                    isPlayerButtonEnabled = true,
                    playerButton = EpisodeDetailsControls.PlayerButton.PLAY,
                    isStopButtonEnabled = true,
                    duration = duration,
                    currentPosition = position
                )
            }
        }
        return null
    }

    /**
     * The id is looked up in whatever podcast podcastDetails currently holds.
     */
    fun selectEpisode(episodeId: Long) {
        selectedEpisodeId.setValue(episodeId)
    }

    /**
     * Only the fact that a command was set matters, here and in pause(). Each call, even a repeat,
     * reloads the podcast stream through commandResults.
     */
    fun play() {
        playerCommands.value = PlayerCommand.PlayCommand
    }

    fun pause() {
        playerCommands.value = PlayerCommand.PauseCommand
    }

    /**
     * Player broadcast intents enter here, and playerControls reduces each one against the
     * selected episode.
     */
    fun submitIntent(intent: Intent) {
        intents.value = intent
    }

    /**
     * Unless a branch sets them, the defaults leave the progress bar off, no error text and
     * position 0.
     */
    data class EpisodeDetailsControls(
        val isPlayerButtonEnabled: Boolean,
        val playerButton: PlayerButton = PlayerButton.PLAY,
        val isStopButtonEnabled: Boolean,
        val isProgressBarEnabled: Boolean = false,
        val errorText: String? = null,
        val currentPosition: Int = 0,
        val duration: Int
    ) {
        enum class PlayerButton { PLAY, PAUSE }
    }

    /**
     * buildPodcasts sets exactly one of these two fields per event.
     */
    data class PodcastsDataEvent(
        val podcasts: List<Podcast>? = null,
        val error: Throwable? = null
    )

    /**
     * buildPodcasts never sets imageLocalPath, so it stays null.
     */
    data class Podcast(
        val id: Long,
        val title: String,
        val description: String,
        val iconUrl: String,
        val imageLocalPath: String? = null,
        val isPlaying: Boolean = false
    )

    data class PodcastDetails(
        val podcastId: Long,
        val title: String,
        val description: String,
        val iconUrl: String,
        val episodes: List<Episode>
    )

    /**
     * Both ids at 0 mean nothing is playing.
     */
    data class CurrentlyPlaying(val podcastId: Long, val episodeId: Long)

    data class Episode(
        val id: Long,
        val title: String,
        val description: String,
        val time: String,
        val size: String,
        val url: String,
        val isPlaying: Boolean
    )

    data class EpisodeDetails(
        val podcastId: Long,
        val podcastTitle: String,
        val episodeId: Long,
        val title: String,
        val duration: String,
        val description: String,
        val isPlayerControlButtonEnabled: Boolean,
        val episodeUrl: String,
        val imageUrl: String
    )

    /**
     * Which command was sent is never read; see play().
     */
    private sealed class PlayerCommand {
        object PlayCommand : PlayerCommand()
        object PauseCommand : PlayerCommand()
    }
}
