/*
 * Fills a list with one TitleDescriptionRow per episode. A recycled row is found again through the
 * tag its view keeps, and every call binds the episode's title, description and playing flag
 * again.
 */
package adapters;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;

import java.util.List;

import app.daltario.DaltaRioViewModel;

/**
 * One row per episode: title and description. podcastIconUrl is taken for the callers' sake only;
 * episode rows show no icon.
 */
public class EpisodesAdapter extends ArrayAdapter<DaltaRioViewModel.Episode> {

    public EpisodesAdapter(Context context, List<DaltaRioViewModel.Episode> episodes, String podcastIconUrl) {
        // Resource 0 is passed because getView always builds or reuses rows itself, so
        // ArrayAdapter never inflates a layout of its own here.
        super(context, 0, episodes);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // The cast holds only for views this adapter made, since their tag is the row that built
        // them.
        TitleDescriptionRow row = convertView == null ? new TitleDescriptionRow(getContext()) : (TitleDescriptionRow) convertView.getTag();
        DaltaRioViewModel.Episode episode = getItem(position);
        row.bind(episode.getTitle(), episode.getDescription(), episode.isPlaying());
        return row.view;
    }
}
