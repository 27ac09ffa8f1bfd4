/*
 * Lists podcasts from the view model shared at activity scope. A tapped podcast's id goes both to
 * that view model and to the host activity. The podcasts LiveData delivers a state that has either
 * an error or a podcast list. An error hides the list and shows emptyView and the retry button; a
 * list refills the adapter and hides both. The progress bar shows from view creation, and again on
 * each onStart, until a state is handled.
 */
package app.fragments

import android.app.Activity
import android.os.Bundle
import android.view.LayoutInflater
import android.view.Menu
import android.view.MenuInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.ListView
import android.widget.ProgressBar
import android.widget.TextView
import androidx.lifecycle.ViewModelProvider
import activities.ToolbarActivity
import factory.ViewModelFactory
import adapters.PodcastsAdapter
import pl.braberio.radioapp.R
import pl.braberio.repo.database.StreamStore
import callbacks.PodcastNavigationListener
import app.daltario.DaltaRioViewModel as PodcastsListViewModel

class PodcastsFragment : PlayerReportFragment() {

    private lateinit var viewModel: PodcastsListViewModel
    private lateinit var database: StreamStore
    private lateinit var podcastAdapter: PodcastsAdapter
    private lateinit var listView: ListView
    private lateinit var emptyView: TextView
    private lateinit var progressBar: ProgressBar
    private var listener: PodcastNavigationListener? = null

    override fun getScreenTitle(): String =
        getString(R.string.podcasts)

    /**
     * progressBar is assigned in onCreateView, which runs before onStart, so it is already set
     * when this runs.
     */
    override fun onStart() {
        super.onStart()

        progressBar.visibility = View.VISIBLE
    }

    /**
     * Called by the observer on both the error and the list path.
     */
    fun setLoading(isLoading: Boolean) {
        progressBar.visibility = if (isLoading) View.VISIBLE else View.GONE
    }

    override fun onAttach(activity: Activity) {
        super.onAttach(activity)

        // Throws ClassCastException if the host activity does not implement PodcastNavigationListener.
        this.listener = activity as PodcastNavigationListener
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        database = StreamStore.getInstance(activity)
        // Starts empty; each list state clears and refills it.
        podcastAdapter = PodcastsAdapter(activity, arrayListOf(), 0)
        this.setHasOptionsMenu(true)
    }

    override fun onCreateOptionsMenu(menu: Menu, inflater: MenuInflater) {
        super.onCreateOptionsMenu(menu, inflater)

        val toolbar = activity as ToolbarActivity?
        toolbar!!.supportActionBar!!.setDisplayHomeAsUpEnabled(true)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val rootView = inflater.inflate(R.layout.fragment_podcasts, container, false)

        val retryButton: Button = rootView.findViewById(R.id.retry_button)
        // viewModel is assigned later in this method, but a click can only come once the view is
        // shown, so by then it is set.
        retryButton.setOnClickListener { viewModel.play() }

        listView = rootView.findViewById(R.id.podcast_list)
        emptyView = rootView.findViewById(R.id.podcast_no_internet)
        listView.adapter = podcastAdapter
        // This list has no header, so a position maps straight to a podcast.
        listView.setOnItemClickListener { _, _, position, _ ->
            if (listener != null) {
                val podcast: PodcastsListViewModel.Podcast = listView.getItemAtPosition(position) as PodcastsListViewModel.Podcast
                viewModel.selectPodcast(podcast.id)
                listener!!.onPodcastSelected(podcast.id)
            }
        }

        progressBar = rootView.findViewById(R.id.podcasts_progress)
        progressBar.visibility = View.VISIBLE

        val application = requireActivity().application
        val modelFactory = ViewModelFactory(application)
        viewModel = ViewModelProvider(requireActivity(), modelFactory).get(PodcastsListViewModel::class.java)
        // A non-null error takes the error path, whatever podcasts holds.
        viewModel.podcasts.observe(viewLifecycleOwner) { state ->
            if (state.error != null) {
                listView.visibility = View.GONE
                setLoading(false)
                emptyView.visibility = View.VISIBLE
                retryButton.visibility = View.VISIBLE
            } else {
                podcastAdapter.clear()
                // When error is null, podcasts must be non-null or this throws.
                podcastAdapter.addAll(state.podcasts!!)
                listView.visibility = View.VISIBLE
                emptyView.visibility = View.GONE
                retryButton.visibility = View.GONE
                setLoading(false)
                // Turned on again in case anything disabled the list.
                listView.isEnabled = true
                podcastAdapter.notifyDataSetChanged()
            }
        }

        // Runs on every view creation, after the observer is registered.
        viewModel.pause()

        return rootView
    }

    override fun onDetach() {
        super.onDetach()

        // Drops the host reference once the fragment leaves its activity.
        listener = null
    }

    companion object {
        private val TAG = PodcastsFragment::class.java.name
    }
}
