/*
 * Shows one podcast episode and lets the user play, pause, stop and seek it. Episode data and
 * player state come from an activity-scoped DaltaRioViewModel: episodeDetails fills the text, logo
 * and stream URL and enables play, playerControls sets the play button's icon, tag and enabled
 * state plus the seek bar and position label, and tickLiveData triggers reportPlayerState. User
 * actions go the other way, to PlayerController or, for pause, to PlayStreamService. While the
 * fragment is resumed, player and download broadcasts are caught and handed to the view model
 * through submitIntent.
 */
package app.fragments

import alarmclock.Analytics
import alarmclock.TimeUtils
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.os.Build
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.ProgressBar
import android.widget.SeekBar
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.lifecycle.ViewModelProvider
import app.daltario.DaltaRioViewModel
import androidx.localbroadcastmanager.content.LocalBroadcastManager
import com.android.volley.toolbox.ImageLoader
import com.android.volley.toolbox.NetworkImageView
import pl.braberio.radioapp.R
import pl.braberio.radioapp.Service.PlayStreamService
import pl.braberio.radioapp.Utils.BrabeRioApplication
import pl.braberio.repo.database.StreamStore
import player.PlayerController
import factory.ViewModelFactory

class PlayerFragment : PlayerReportFragment(),
    View.OnClickListener,
    SeekBar.OnSeekBarChangeListener {

    private var episodeId: Long = 0
    private var podcastLogoUrl: String? = null
    private var podcastTitle: String? = null

    private lateinit var database: StreamStore
    private lateinit var playerController: PlayerController
    private var streamUrl: String? = null
    /**
     * Set only by the episodeDetails observer; together with streamUrl it must be non-null before
     * a play tap starts anything.
     */
    private var loadedEpisodeId: Long? = null

    private lateinit var progressBar: ProgressBar
    private lateinit var titleView: TextView
    private lateinit var subtitleView: TextView
    private lateinit var descriptionView: TextView
    private lateinit var elapsedView: TextView
    private lateinit var durationView: TextView
    private lateinit var playButton: Button
    private lateinit var stopButton: Button
    private lateinit var seekBar: SeekBar
    private lateinit var errorView: TextView

    private lateinit var logoView: NetworkImageView
    private var imageLoader: ImageLoader? = null
    private lateinit var analytics: Analytics
    private var loadingText = ""
    /**
     * Assigned in onCreateView; until then the null-checked call in playerReceiver drops incoming
     * intents.
     */
    private var viewModel: DaltaRioViewModel? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        arguments?.run {
            episodeId = getLong("com.ergore.episodeIdKey")
            podcastLogoUrl = getString("com.ergore.podcastLogoUrlKey")
            podcastTitle = getString("com.ergore.podcastTitleKey")
        }
        // Both singletons are fetched once per fragment instance and reused by every click and
        // seek below.
        database = StreamStore.getInstance(activity)
        playerController = PlayerController.getInstance(activity)
        analytics = Analytics(requireActivity().application as BrabeRioApplication)
        loadingText = getString(R.string.audio_loading)
        imageLoader = BrabeRioApplication.getInstance().imageLoader
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        val view = inflater.inflate(R.layout.fragment_podcast_player, container, false)

        bindViews(view)

        // Play stays disabled until episodeDetails supplies a stream URL; the updatePlayButton
        // call below also gives the button its play icon and tag 123 and hides the progress bar.
        playButton.isEnabled = false
        playButton.setOnClickListener(this)
        stopButton.setOnClickListener(this)
        seekBar.progress = 0
        seekBar.max = 100
        seekBar.setOnSeekBarChangeListener(this)
        titleView.text = podcastTitle
        updatePlayButton(false, false, R.drawable.ic_play_arrow_black_48dp, 123)
        val owner = requireActivity()
        val factory = ViewModelFactory(owner.application)
        // Scoped to the activity rather than the fragment, so the instance and its LiveData values
        // outlive this view and are shared with other fragments of the same activity that ask for
        // this class.
        viewModel = ViewModelProvider(owner, factory)[DaltaRioViewModel::class.java]
        // Observers are tied to viewLifecycleOwner, so they stop when the view is destroyed; a new
        // view re-adds them and LiveData hands each new observer the latest value it holds.
        viewModel!!.episodeDetails.observe(viewLifecycleOwner) {
            titleView.text = it.podcastTitle
            elapsedView.text = it.duration
            subtitleView.text = it.title
            descriptionView.text = it.description
            playButton.isEnabled = true
            logoView.setImageUrl(it.imageUrl, imageLoader)
            loadedEpisodeId = it.episodeId
            streamUrl = it.episodeUrl
        }
        viewModel!!.playerControls.observe(viewLifecycleOwner) {
            // The button tag tells onClick which action to take: 123 plays, 124 pauses
            val icon = when (it.playerButton) {
                DaltaRioViewModel.EpisodeDetailsControls.PlayerButton.PLAY -> {
                    R.drawable.ic_play_arrow_black_48dp to 123
                }
                DaltaRioViewModel.EpisodeDetailsControls.PlayerButton.PAUSE -> {
                    R.drawable.ic_pause_black_48dp to 124
                }
            }
            updatePlayButton(
                it.isPlayerButtonEnabled,
                it.isProgressBarEnabled,
                icon.first,
                icon.second
            )
            updateProgress(it)
        }
        viewModel!!.tickLiveData.observe(viewLifecycleOwner) {
            reportPlayerState()
        }

        return view
    }

    private fun bindViews(view: View) {
        progressBar = view.findViewById(R.id.preparing_stream_progress)
        titleView = view.findViewById(R.id.title)
        subtitleView = view.findViewById(R.id.subtitle)
        descriptionView = view.findViewById(R.id.description)
        durationView = view.findViewById(R.id.duration)
        elapsedView = view.findViewById(R.id.elapsed)
        playButton = view.findViewById(R.id.play_pause)
        stopButton = view.findViewById(R.id.stop)
        seekBar = view.findViewById(R.id.seekBar)
        logoView = view.findViewById(R.id.podcast_logo)
        errorView = view.findViewById(R.id.error_label)
    }

    override fun onClick(v: View) {
        when (v.id) {
            R.id.play_pause -> {
                // Disabled at once so a second tap cannot send a duplicate play or pause; it comes
                // back only when a later playerControls or episodeDetails update enables it.
                playButton.isEnabled = false
                if (v.tag == 123) {
                    errorView.visibility = View.INVISIBLE
                    // If details have not arrived yet, the tap starts nothing.
                    if (loadedEpisodeId != null && streamUrl != null) {
                        val currentProgress = seekBar.progress
                        // The seek bar runs from 0 to 100 (set in onCreateView), so play starts
                        // from a percentage of the episode, not a time. loadedEpisodeId holds the
                        // episode id taken from episodeDetails.
                        playerController.playPodcast(streamUrl, loadedEpisodeId!!, currentProgress)
                        progressBar.visibility = View.VISIBLE
                    }
                } else {
                    // Pause is sent to the service as an intent action instead of going through
                    // playerController.
                    analytics.trackEvent("pause podcast")
                    val pauseAction = Intent(activity, PlayStreamService::class.java)
                    pauseAction.action = "com.ergore.pauseAction"
                    requireActivity().startService(pauseAction)
                    playButton.isEnabled = false
                }
            }

            R.id.stop -> {
                playerController.stop()
                // Stop resets the seek bar and position label right away instead of waiting for a
                // playerControls update.
                seekBar.progress = 0
                analytics.trackEvent("stop podcast")
                showZeroDuration()
            }
        }
    }

    private fun showZeroDuration() {
        durationView.setText(R.string.zero_duration)
    }

    override fun onProgressChanged(seekBar: SeekBar, progress: Int, fromUser: Boolean) = Unit

    override fun onStartTrackingTouch(seekBar: SeekBar) = Unit

    /**
     * Seeking happens only when the finger is lifted, as onProgressChanged ignores intermediate
     * values. The 0 to 100 progress is passed as is, so the target is a percentage; streamUrl is
     * still null if episodeDetails has not arrived.
     */
    override fun onStopTrackingTouch(seekBar: SeekBar) {
        val targetProgress = seekBar.progress
        playerController.seekTo(streamUrl, targetProgress)
        progressBar.visibility = View.VISIBLE
    }

    override fun getScreenTitle(): String {
        return getString(R.string.podcast_player_label)
    }

    override fun onResume() {
        super.onResume()
        // Registered here and removed in onPause, so broadcasts sent while the fragment is not
        // resumed never reach the view model.
        val filter = IntentFilter("com.ergore.playerIsWaitingForPlayAction")
        filter.addAction("com.ergore.playerIsPlayingAction")
        filter.addAction("com.ergore.playerIsPausedAction")
        filter.addAction("com.ergore.playerIsInErrorStateActionId")
        filter.addAction("com.ergore.playerCompletedStreamAction")
        filter.addAction("com.ergore.playerDidNotGainAudioFocusAction")
        filter.addAction("com.ergore.playerPreparingAction")
        filter.addAction("com.ergore.refreshPlaybackInfoAction")
        filter.addAction("com.ergore.streamsDownloadedSuccessfullyAction")
        filter.addAction("com.ergore.streamsDownloadFailedAction")

        // The same receiver is registered twice: with the activity for system-level broadcasts
        // (not exported to other apps), and with LocalBroadcastManager. onPause must undo both, or the
        // receiver leaks or a later registration fails.
        ContextCompat.registerReceiver(
            requireActivity(),
            playerReceiver,
            filter,
            ContextCompat.RECEIVER_NOT_EXPORTED
        )
        // Any error shown before the pause is cleared when the fragment comes back.
        errorView.visibility = View.INVISIBLE
        LocalBroadcastManager.getInstance(requireActivity()).registerReceiver(playerReceiver, filter)
    }

    override fun onPause() {
        super.onPause()
        requireActivity().unregisterReceiver(playerReceiver)
        LocalBroadcastManager.getInstance(requireActivity()).unregisterReceiver(playerReceiver)
    }

    /**
     * Both values are cut to whole seconds before the percentage is taken, with any fraction of a
     * second dropped; for example a position of 90500 ms and a duration of 180900 ms are passed as
     * 90 and 180.
     */
    private fun updateProgress(it: DaltaRioViewModel.EpisodeDetailsControls) {
        val percentage = TimeUtils.percentOf(
            (it.currentPosition / 1000).toLong(),
            (it.duration / 1000).toLong()
        )
        seekBar.progress = percentage
        // durationView shows the current position here, while episodeDetails writes its duration
        // into elapsedView.
        durationView.text = TimeUtils.formatDuration(it.currentPosition.toLong())
    }

    /**
     * Every matching broadcast, from either registration, is forwarded unchanged to the view
     * model.
     */
    private val playerReceiver = object : BroadcastReceiver() {
        override fun onReceive(context: Context, intent: Intent) {
            viewModel?.submitIntent(intent)
        }
    }

    /**
     * Sets the button's icon and tag together; they have to match, since onClick chooses play or
     * pause from the tag, not from the icon.
     */
    private fun updatePlayButton(
        playButtonEnabled: Boolean,
        isProgressBarVisible: Boolean,
        buttonDrawableId: Int,
        buttonTag: Int
    ) {
        if (isProgressBarVisible) progressBar.visibility = View.VISIBLE else progressBar.visibility = View.INVISIBLE
        playButton.isEnabled = playButtonEnabled
        // The icon goes in the right-hand slot; 0 leaves the left, top and bottom slots without a
        // drawable.
        playButton.setCompoundDrawablesWithIntrinsicBounds(
            0,
            0,
            buttonDrawableId,
            0
        )
        playButton.tag = buttonTag
    }

    companion object {

        private val TAG = PlayerFragment::class.java.name

        @JvmStatic
        fun create(episodeId: Long): PlayerFragment {
            val fragment = PlayerFragment()
            val args = Bundle()
            args.putLong("com.ergore.episodeIdKey", episodeId)
            fragment.arguments = args
            return fragment
        }
    }

}
