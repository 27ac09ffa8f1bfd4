/*
 * Shows text cut to its maximum number of lines and ending in "...", while keeping the full text
 * aside. Every text change and every setMaxLines marks the view, and the next onDraw rebuilds the
 * cut from the stored full text. The cut is measured with a StaticLayout that uses the view's
 * paint, its width minus padding, and its line spacing. The view's own setText is wrapped in a
 * flag so that onTextChanged does not replace the stored full text with the cut one.
 */
package pl.braberio.radioapp.Utils;

import android.content.Context;
import android.graphics.Canvas;
import android.text.Layout;
import android.text.StaticLayout;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

//Adds an ellipsis once the text runs past the maximum number of lines.
public class EllipsizingTextView extends TextView {

	private final List<Object> listeners = new ArrayList<Object>();
	private boolean needsEllipsize;
	private boolean ellipsized;
	private boolean ignoreTextChange;
	private String originalText;
	private int maxLines = -1;
	/**
	 * Mirrored from setLineSpacing so that buildLayout measures with the same spacing the view
	 * draws with.
	 */
	private float lineSpacingMultiplier = 1.0f;
	private float lineSpacingExtra = 0.0f;

	public EllipsizingTextView(Context context, AttributeSet attrs) {
		super(context, attrs);
		// The initializer above runs after the super constructor, so a maximum set from XML is read
		// back here. TextView reports no limit as Integer.MAX_VALUE.
		if (super.getMaxLines() != Integer.MAX_VALUE) {
			this.maxLines = super.getMaxLines();
		}
	}

	@Override
	public void setLineSpacing(float add, float mult) {
		this.lineSpacingMultiplier = mult;
		this.lineSpacingExtra = add;
		super.setLineSpacing(add, mult);
	}

	@Override
	public void setMaxLines(int maxLines) {
		super.setMaxLines(maxLines);
		this.maxLines = maxLines;
		this.needsEllipsize = true;
	}

	@Override
	public int getMaxLines() {
		// Returns -1 for no limit, not TextView's Integer.MAX_VALUE; ellipsize tests for -1.
		return this.maxLines;
	}

	@Override
	protected void onTextChanged(CharSequence text, int start, int before, int after) {
		super.onTextChanged(text, start, before, after);
		if (!ignoreTextChange) {
			// Text is taken as the new full text only outside ellipsize's own setText.
			this.originalText = text.toString();
			this.needsEllipsize = true;
		}
	}

	@Override
	protected void onDraw(Canvas canvas) {
		if (this.needsEllipsize) {
			// The super call bypasses the empty override below and switches off TextView's own
			// ellipsizing so it does not act alongside this one.
			super.setEllipsize(null);
			ellipsize();
		}
		super.onDraw(canvas);
	}

	private void ellipsize() {
		int maxLines = getMaxLines();
		String text = this.originalText;
		boolean ellipsized = false;
		if (maxLines != -1) {
			Layout layout = buildLayout(text);
			if (layout.getLineCount() > maxLines) {
				text = this.originalText.substring(0, layout.getLineEnd(maxLines - 1)).trim();
				while (buildLayout(text + "...").getLineCount() > maxLines) {
					int lastSpace = text.lastIndexOf(" ");
					if (lastSpace == -1) {
						break;
					}
					text = text.substring(0, lastSpace);
				}
				text = text + "...";
				ellipsized = true;
			}
		}

		// setText runs only when the result differs, so a redraw with nothing changed does not set
		// the text again.
		if (!text.equals(getText())) {
			this.ignoreTextChange = true;
			try {
				setText(text);
			} finally {
				this.ignoreTextChange = false;
			}
		}
		this.needsEllipsize = false;

		if (ellipsized != this.ellipsized) {
			this.ellipsized = ellipsized;
			// Listeners are never registered, so none can be notified
			Iterator<Object> iterator = this.listeners.iterator();
			if (iterator.hasNext()) {
				iterator.next();
				throw new NullPointerException();
			}
		}
	}

	private Layout buildLayout(String text) {
		// The width is the view's width minus left and right padding, so the result is only
		// meaningful once the view has been laid out.
		return new StaticLayout(text,
		                        getPaint(),
		                        getWidth() - getPaddingLeft() - getPaddingRight(),
		                        Layout.Alignment.ALIGN_NORMAL,
		                        this.lineSpacingMultiplier,
		                        this.lineSpacingExtra,
		                        false);
	}

	@Override
	public void setEllipsize(TextUtils.TruncateAt where) {
		// Ellipsize settings are not respected
	}
}
