/*
 * Checks two custom views by measuring, laying out and drawing them at fixed sizes with native
 * graphics, so text layout and bitmaps behave as on a device. EllipsizingTextView must cut text to
 * its line limit at a word boundary with "...", and must return to the full text when the limit
 * grows. ScaleImageView must size a box whose height follows its width and scale its bitmap to
 * that box.
 */
package pl.braberio.radioapp;

import static org.junit.Assert.*;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.text.Layout;
import android.text.StaticLayout;
import android.view.View;
import android.view.ViewGroup;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import pl.braberio.radioapp.Service.ScaleImageView;
import pl.braberio.radioapp.Utils.EllipsizingTextView;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ViewRulesTest {
	private static final String LONG = "Guests of the morning show talk about bread, bikes, gardens, records and"
			+ " everything else that keeps a small town awake before the sun comes up over the river";
	private Activity context;

	@Before
	public void setUp() {
		context = Robolectric.buildActivity(Activity.class).setup().get();
	}

	/**
	 * Runs measure, layout and draw with exact sizes, so any change the view makes to its text or
	 * image during those passes is done before the asserts. The canvas bitmap is at least 1 by 1
	 * because Bitmap.createBitmap rejects a zero width or height.
	 */
	private static void show(View v, int width, int height) {
		v.setLayoutParams(new ViewGroup.LayoutParams(width, height));
		v.measure(View.MeasureSpec.makeMeasureSpec(width, View.MeasureSpec.EXACTLY),
				View.MeasureSpec.makeMeasureSpec(height, View.MeasureSpec.EXACTLY));
		v.layout(0, 0, width, height);
		v.draw(new Canvas(Bitmap.createBitmap(Math.max(width, 1), Math.max(height, 1), Bitmap.Config.ARGB_8888)));
	}

	@Test
	public void ellipsizesToMaxLines() {
		EllipsizingTextView view = new EllipsizingTextView(context, null);
		view.setMaxLines(2);
		view.setText(LONG);
		show(view, 300, 400);
		String shown = view.getText().toString();
		assertTrue(shown, shown.endsWith("..."));
		// The shown text must be a prefix of LONG followed by "...", with the cut falling just
		// before a space, and must fit in two lines at 300 px with the view's own paint.
		String kept = shown.substring(0, shown.length() - 3);
		assertTrue(LONG.startsWith(kept));
		assertEquals(' ', LONG.charAt(kept.length()));
		assertTrue(new StaticLayout(shown, view.getPaint(), 300, Layout.Alignment.ALIGN_NORMAL, 1f, 0f, false).getLineCount() <= 2);
		// A view built from an attribute set with maxLines 2 must cut the text exactly as one
		// configured in code.
		EllipsizingTextView inflated = new EllipsizingTextView(context, Robolectric.buildAttributeSet().addAttribute(android.R.attr.maxLines, "2").build());
		inflated.setText(LONG);
		show(inflated, 300, 400);
		assertEquals(shown, inflated.getText().toString());

		// a higher limit works from the full text again, not from the cut one
		view.setMaxLines(50);
		show(view, 300, 400);
		assertEquals(LONG, view.getText().toString());

		// Text that already fits is left as set, with no ellipsis.
		view.setMaxLines(2);
		view.setText("Short.");
		show(view, 300, 400);
		assertEquals("Short.", view.getText().toString());

		// With no line limit set, the text is never shortened.
		EllipsizingTextView free = new EllipsizingTextView(context, null);
		free.setText(LONG);
		show(free, 300, 400);
		assertEquals(LONG, free.getText().toString());
	}

	/**
	 * Width is exact and height is forced to 30, so any other measured height comes from the
	 * view's own rule, not from the spec.
	 */
	private static int[] measure(ScaleImageView view, int width) {
		view.measure(View.MeasureSpec.makeMeasureSpec(width, View.MeasureSpec.EXACTLY),
				View.MeasureSpec.makeMeasureSpec(30, View.MeasureSpec.EXACTLY));
		return new int[] {view.getMeasuredWidth(), view.getMeasuredHeight()};
	}

	/** Height is 13% of the width, whatever the image; the bitmap is scaled to that box. */
	@Test
	public void scaleImageViewMeasuresBannerBox() {
		ScaleImageView view = new ScaleImageView(context, null);
		// Even without a drawable the box follows the width: 1080 × 0.13 = 140.4, measured as 140.
		assertArrayEquals(new int[] {1080, 140}, measure(view, 1080));

		view.setImageDrawable(new BitmapDrawable(context.getResources(), Bitmap.createBitmap(200, 100, Bitmap.Config.ARGB_8888)));
		// At width 400 the height is 400 × 0.13 = 52, and the 200×100 bitmap is replaced by one
		// scaled to exactly 400×52, regardless of its aspect ratio.
		assertArrayEquals(new int[] {400, 52}, measure(view, 400));
		Bitmap scaled = ((BitmapDrawable) view.getDrawable()).getBitmap();
		assertEquals(400, scaled.getWidth());
		assertEquals(52, scaled.getHeight());

		view.setImageDrawable(new BitmapDrawable(context.getResources(), Bitmap.createBitmap(50, 300, Bitmap.Config.ARGB_8888)));
		// A tall 50×300 bitmap gives the same box, so the image's proportions never change the
		// height.
		assertArrayEquals(new int[] {400, 52}, measure(view, 400));

		// a zero width leaves the image as it is
		Bitmap before = ((BitmapDrawable) view.getDrawable()).getBitmap();
		assertArrayEquals(new int[] {0, 0}, measure(view, 0));
		assertSame(before, ((BitmapDrawable) view.getDrawable()).getBitmap());

		// not a bitmap: the ImageView's own measuring
		view.setImageDrawable(new ColorDrawable(0xff000000));
		// The 30 is the exact height from the spec, kept by ImageView's own measuring.
		assertArrayEquals(new int[] {400, 30}, measure(view, 400));
	}
}
