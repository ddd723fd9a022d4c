// Stand-in for Glide's loading chain (Glide.with(...).load(...).centerCrop().into(...)), under the names the app calls.
package com.bumptech.glide;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.DisplayMetrics;
import android.widget.ImageView;

/**
 * Loads a picture file or a drawable into an ImageView at once, sampled down to the view's size.
 */
public class Glide {

    private final Context context;
    private String path;
    private int drawableId;
    private boolean centerCrop;

    private Glide(Context context) {
        this.context = context;
    }

    public static Glide with(Context context) {
        return new Glide(context);
    }

    /** A file path. */
    public Glide load(String path) {
        this.path = path;
        return this;
    }

    /** A drawable id. */
    public Glide load(Integer drawableId) {
        this.drawableId = drawableId;
        return this;
    }

    public Glide centerCrop() {
        centerCrop = true;
        return this;
    }

    /** Decodes, halving the picture while it still covers the view, and shows it. */
    public void into(ImageView view) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        decode(options);
        // Before its first layout the view has no size yet; the screen bounds it then.
        DisplayMetrics screen = context.getResources().getDisplayMetrics();
        int width = view.getWidth() > 0 ? view.getWidth() : screen.widthPixels;
        int height = view.getHeight() > 0 ? view.getHeight() : screen.heightPixels;
        options.inJustDecodeBounds = false;
        options.inSampleSize = 1;
        while (options.outWidth / (options.inSampleSize * 2) >= width
                && options.outHeight / (options.inSampleSize * 2) >= height) {
            options.inSampleSize *= 2;
        }
        if (centerCrop) {
            view.setScaleType(ImageView.ScaleType.CENTER_CROP);
        }
        view.setImageBitmap(decode(options));
    }

    private Bitmap decode(BitmapFactory.Options options) {
        if (path != null) {
            return BitmapFactory.decodeFile(path, options);
        }
        return BitmapFactory.decodeResource(context.getResources(), drawableId, options);
    }
}
