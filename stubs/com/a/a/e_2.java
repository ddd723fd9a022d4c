// Stand-in for Glide's loading chain (Glide.with(...).load(...).centerCrop().into(...)), under the shrunk names the app calls.
package com.a.a;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.DisplayMetrics;
import android.widget.ImageView;

/**
 * Loads a picture file or a drawable into an ImageView at once, sampled down to the view's size.
 */
public class e_2 {

    private final Context context;
    private String path;
    private int drawableId;
    private boolean centerCrop;

    private e_2(Context context) {
        this.context = context;
    }

    /** Glide.with */
    public static e_2 b(Context context) {
        return new e_2(context);
    }

    /** load(String): a file path. */
    public e_2 a(String path) {
        this.path = path;
        return this;
    }

    /** load(Integer): a drawable id. */
    public e_2 a(Integer drawableId) {
        this.drawableId = drawableId;
        return this;
    }

    /** centerCrop */
    public e_2 b() {
        centerCrop = true;
        return this;
    }

    /** into: decodes, halving the picture while it still covers the view, and shows it. */
    public void a(ImageView view) {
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
