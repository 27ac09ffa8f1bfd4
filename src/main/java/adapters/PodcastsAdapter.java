/*
 * Fills a list with one row per podcast: a square NetworkImageView icon in front of a
 * TitleDescriptionRow's texts. A new row gets its icon once. A recycled row finds the row through
 * the view's tag and the icon as the view's first child. Every call then points the icon at the
 * podcast's URL and binds the texts and the playing flag.
 */
package adapters;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.LinearLayout;

import com.android.volley.toolbox.NetworkImageView;

import java.util.List;

import app.daltario.DaltaRioViewModel;

import pl.braberio.radioapp.Utils.BrabeRioApplication;

/**
 * One row per podcast: its icon, loaded through the app's ImageLoader, then title and description.
 * resource goes to ArrayAdapter as it is; the rows are built here.
 */
public class PodcastsAdapter extends ArrayAdapter<DaltaRioViewModel.Podcast> {

    public PodcastsAdapter(Context context, List<DaltaRioViewModel.Podcast> podcasts, int resource) {
        super(context, resource, podcasts);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        TitleDescriptionRow row;
        NetworkImageView icon;
        if (convertView == null) {
            row = new TitleDescriptionRow(getContext());
            // 48 dp converted to pixels and rounded. Example: at density 2.0 the icon is 96 by 96
            // px.
            int size = Math.round(48 * getContext().getResources().getDisplayMetrics().density);
            icon = new NetworkImageView(getContext());
            // Index 0 puts the icon before the texts, to their left in the horizontal row, and it
            // is the index the recycled branch reads back.
            row.view.addView(icon, 0, new LinearLayout.LayoutParams(size, size));
        } else {
            row = (TitleDescriptionRow) convertView.getTag();
            // Relies on the icon having been inserted at index 0 when this adapter built the row.
            icon = (NetworkImageView) row.view.getChildAt(0);
        }
        DaltaRioViewModel.Podcast podcast = getItem(position);
        // Setting the URL on every bind makes a recycled icon load this podcast's image through
        // the shared ImageLoader.
        icon.setImageUrl(podcast.getIconUrl(), BrabeRioApplication.getInstance().getImageLoader());
        row.bind(podcast.getTitle(), podcast.getDescription(), podcast.isPlaying());
        return row.view;
    }
}
