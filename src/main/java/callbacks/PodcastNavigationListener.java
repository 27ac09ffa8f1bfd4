/*
 * Lets the podcast screens tell their host which podcast or episode was chosen.
 */
package callbacks;

/**
 * Receives the podcast and the episode the user picks, each by its id.
 */
public interface PodcastNavigationListener {

    void onEpisodeSelected(long episodeId);

    void onPodcastSelected(long podcastId);
}
