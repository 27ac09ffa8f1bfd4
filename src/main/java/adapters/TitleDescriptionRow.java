/*
 * Builds a padded horizontal row whose weighted inner column holds a title above a description of
 * at most two lines. The row stores itself as the view's tag, so adapters can recover it from a
 * recycled convertView and call bind again.
 */
package adapters;

import android.content.Context;
import android.graphics.Typeface;
import android.widget.LinearLayout;

import pl.braberio.radioapp.Utils.EllipsizingTextView;

/**
 * A list row of a title over a description cut to two lines. The view keeps the row as its tag.
 */
final class TitleDescriptionRow {
    final LinearLayout view;
    private final EllipsizingTextView title;
    private final EllipsizingTextView description;

    TitleDescriptionRow(Context context) {
        // 8 dp converted to pixels and rounded. Example: at density 1.5 the padding is 12 px on
        // every side.
        int padding = Math.round(8 * context.getResources().getDisplayMetrics().density);
        view = new LinearLayout(context);
        view.setOrientation(LinearLayout.HORIZONTAL);
        view.setPadding(padding, padding, padding, padding);
        LinearLayout texts = new LinearLayout(context);
        texts.setOrientation(LinearLayout.VERTICAL);
        texts.setPadding(padding, 0, 0, 0);
        title = new EllipsizingTextView(context, null);
        // setTextSize with one argument is in scaled pixels, so the title follows the user's font
        // size.
        title.setTextSize(16);
        description = new EllipsizingTextView(context, null);
        description.setMaxLines(2);
        texts.addView(title);
        texts.addView(description);
        // Width 0 with weight 1 lets the text column take all width left over, including after an
        // icon added in front of it.
        view.addView(texts, new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1f));
        // Adapters cast convertView.getTag() back to this row, so the tag must stay this object.
        view.setTag(this);
    }

    /**
     * The playing item shows its title in bold.
     */
    void bind(String titleText, String descriptionText, boolean isPlaying) {
        title.setText(titleText);
        // A null typeface with a style picks the default family in bold or normal, so a row reused
        // from a playing item loses the bold again.
        title.setTypeface(null, isPlaying ? Typeface.BOLD : Typeface.NORMAL);
        description.setText(descriptionText);
    }
}
