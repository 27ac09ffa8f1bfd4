/*
 * Sizes a Volley NetworkImageView to the full offered width with a height of 13% of that width,
 * and rescales the current bitmap to fit that box while measuring.
 */
package pl.braberio.radioapp.Service;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;

import com.android.volley.toolbox.NetworkImageView;

//Extends the Volley NetworkImageView to scale the image to the view width
//with a height of 13% of that width.
public class ScaleImageView extends NetworkImageView {

    public ScaleImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }


    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Any exception, such as a ClassCastException when the drawable is not a BitmapDrawable,
        // falls back to the normal NetworkImageView measure.
        try {
            int parentWidth = MeasureSpec.getSize(widthMeasureSpec);
            Drawable d = getDrawable();

            if (d != null) {
                Bitmap originalImage = ((BitmapDrawable) d).getBitmap();
                Float originalImageWidth = new Float(originalImage.getWidth());
                Float scaledWidth = new Float(parentWidth);
                Float ratio = scaledWidth / originalImageWidth;

                // A width of zero gives ratio 0 and skips the rescale, as a zero-width bitmap
                // cannot be created.
                if (ratio != 0) {
                    // Getting scales ***SCALE TO FIT HEIGHT***
                    int scaledHeight = Math.round(parentWidth * 0.13f);
                    Float originalImageHeight = new Float(originalImage.getHeight());
                    Float scaledHeightFloat = new Float(scaledHeight);
                    float heightScale = scaledHeightFloat / originalImageHeight;
                    // Make new image
                    int scaledImageHeight = Math.round(originalImageHeight * heightScale);
                    Bitmap scaledImage = Bitmap.createScaledBitmap(originalImage, scaledWidth.intValue(), scaledImageHeight, true);
                    this.setImageDrawable(new BitmapDrawable(getResources(), scaledImage));
                }
            }
            // The measured size is 13% of the width whether or not a drawable was rescaled.
            this.setMeasuredDimension(parentWidth, Math.round(parentWidth * 0.13f));
        } catch (Exception e) {
            super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        }
    }
}
