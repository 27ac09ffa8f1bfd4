/*
 * Shows one podcast's episodes as a list with a header row above it. The header holds the title,
 * description, icon and episode count. Data comes from the view model that the podcast list screen
 * also gets at activity scope, so both screens work on one instance. Each podcastDetails emission
 * clears and refills the adapter, redraws the header, rewires item clicks and hides the progress
 * bar. A tapped episode's id is stored in the view model, then passed to the host activity, which
 * must implement PodcastNavigationListener.
 */
package app.fragments

import android.app.Activity
import android.os.Bundle
import android.view.LayoutInflater
import android.view.Menu
import android.view.MenuInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ListView
import android.widget.ProgressBar
import android.widget.TextView
import androidx.lifecycle.ViewModelProvider
import com.android.volley.toolbox.ImageLoader
import com.android.volley.toolbox.NetworkImageView
import activities.ToolbarActivity
import factory.ViewModelFactory
import adapters.EpisodesAdapter
import pl.braberio.radioapp.R
import pl.braberio.radioapp.Utils.BrabeRioApplication
import callbacks.PodcastNavigationListener
import app.daltario.DaltaRioViewModel as PodcastsListViewModel

class EpisodesFragment : PlayerReportFragment() {

    /**
     * Assigned in onCreateView from the activity's ViewModelProvider, so it is the same object
     * PodcastsFragment uses within this activity.
     */
    private lateinit var viewModel: PodcastsListViewModel
    private lateinit var adapter: EpisodesAdapter
    private lateinit var listView: ListView
    /**
     * Added to the list as its first row, so list position 0 is this header and episode n sits at
     * position n + 1.
     */
    private lateinit var headerView: View
    private lateinit var posterImage: NetworkImageView
    private lateinit var countView: TextView
    private lateinit var imageLoader: ImageLoader
    /**
     * Set in onAttach and cleared in onDetach; item clicks do nothing while it is null.
     */
    private var listener: PodcastNavigationListener? = null
    /**
     * Holds the icon url last given to posterImage; it stays empty until the first podcastDetails
     * emission.
     */
    private var imageUrl: String = ""
    private lateinit var progressBar: ProgressBar

    companion object {
        @JvmStatic
        fun newInstance(podcastId: Long): EpisodesFragment {
            val fragment = EpisodesFragment()

            val arguments = Bundle()
            arguments.putLong("com.ergore.podcastIdKey", podcastId)
            fragment.arguments = arguments

            return fragment
        }
    }

    override fun getScreenTitle(): String =
        getString(R.string.podcast_episodes)

    override fun onAttach(activity: Activity) {
        super.onAttach(activity)

        // Fails at attach time if the host activity does not implement PodcastNavigationListener, naming
        // the host in the message.
        try {
            listener = activity as PodcastNavigationListener
        } catch (ex: ClassCastException) {
            throw ClassCastException(activity.toString() + " must implement PodcastNavigationListener")
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // Built once, with an empty list, in onCreate. Each emission clears it and refills it in
        // place, so the same adapter serves every view built later.
        adapter = EpisodesAdapter(activity, arrayListOf(), "")
        // Without this, onCreateOptionsMenu is never called and the up arrow is not turned on.
        setHasOptionsMenu(true)
        imageLoader = BrabeRioApplication.getInstance().imageLoader
    }

    override fun onCreateOptionsMenu(menu: Menu, inflater: MenuInflater) {
        super.onCreateOptionsMenu(menu, inflater)

        // The host must be a ToolbarActivity with a support action bar; otherwise the cast or a !!
        // throws here.
        val toolbar = activity as ToolbarActivity?
        toolbar!!.supportActionBar!!.setDisplayHomeAsUpEnabled(true)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val rootView = inflater.inflate(R.layout.fragment_episodes, container, false)

        listView = rootView.findViewById(R.id.episode_list)
        // Inflated without a parent so the ListView can take it as a header row.
        headerView = inflater.inflate(R.layout.view_episode_header, null)
        progressBar = rootView.findViewById(R.id.progress)

        // The empty view is added to the root so it has somewhere to draw. The ListView shows it
        // only while the adapter has no episodes; the header does not count as an item.
        val emptyView = inflater.inflate(R.layout.view_empty_list, null)
        (rootView as ViewGroup).addView(emptyView)
        listView.emptyView = emptyView

        // The header goes in before the adapter is set, which is the order older ListView versions
        // require.
        listView.addHeaderView(headerView)
        listView.adapter = adapter
        if (context != null) {
            progressBar.visibility = View.VISIBLE
        }

        val application = requireActivity().application
        val modelFactory = ViewModelFactory(application)
        viewModel = ViewModelProvider(requireActivity(), modelFactory).get(PodcastsListViewModel::class.java)
        // Tied to the view's lifecycle, so the observer is dropped with the view and a later view
        // registers a new one.
        viewModel.podcastDetails.observe(viewLifecycleOwner) { podcast ->
            adapter.clear()
            adapter.addAll(podcast.episodes)

            val description: TextView = headerView.findViewById(R.id.podcast_description)
            countView = headerView.findViewById(R.id.load_more_button)
            val title: TextView = headerView.findViewById(R.id.podcast_name)
            description.text = podcast.description
            title.text = podcast.title

            posterImage = headerView.findViewById(R.id.episode_icon);
            imageUrl = podcast.iconUrl
            posterImage.setImageUrl(imageUrl, imageLoader)

            // Fills the count into the num_episodes format; for example, 12 episodes feed 12 into
            // it.
            countView.text = getString(R.string.num_episodes).format(podcast.episodes.size)
            headerView.visibility = View.VISIBLE

            listView.visibility = View.VISIBLE
            // Set again on every emission, replacing the previous listener.
            listView.setOnItemClickListener { _, _, position, _ ->
                if (listener != null) {
                    // the header row carries no episode
                    val episode: PodcastsListViewModel.Episode = listView.getItemAtPosition(position) as? PodcastsListViewModel.Episode
                        ?: return@setOnItemClickListener
                    // Stores the selection in the shared view model first, then hands the same id
                    // to the host.
                    viewModel.selectEpisode(episode.id)

                    listener!!.onEpisodeSelected(episode.id)
                }
            }

            progressBar.visibility = View.GONE
            // Redraws the list with the contents just added.
            adapter.notifyDataSetChanged()
        }

        return rootView
    }

    override fun onDetach() {
        super.onDetach()

        listener = null
    }
}
