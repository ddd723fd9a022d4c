package com.syravik.android.cellview;

import android.content.Context;
import android.graphics.Matrix;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.widget.ImageView;

/**
 * An ImageView drawn through a matrix: a base matrix chosen by the display type, followed by the
 * user's own zoom and pan in userMatrix. A new image starts with no zoom or pan.
 */
public class ImageViewBase extends ImageView {

    /**
     * NONE shows the image at its own size from the top left; FIT_TO_SCREEN fits the whole image
     * in the view, centred.
     */
    public enum DisplayType {
        NONE,
        FIT_TO_SCREEN
    }

    protected final Matrix userMatrix = new Matrix();
    private DisplayType displayType = DisplayType.NONE;

    public ImageViewBase(Context context) {
        super(context);
        setScaleType(ScaleType.MATRIX);
    }

    public void setDisplayType(DisplayType type) {
        displayType = type;
        applyMatrix();
    }

    @Override
    public void setImageDrawable(Drawable drawable) {
        super.setImageDrawable(drawable);
        userMatrix.reset();
        applyMatrix();
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        applyMatrix();
    }

    /**
     * Sets the image matrix from the display type and the current view size, then the user's
     * zoom and pan.
     */
    protected void applyMatrix() {
        Matrix matrix = new Matrix();
        Drawable drawable = getDrawable();
        if (drawable != null && displayType == DisplayType.FIT_TO_SCREEN && getWidth() > 0) {
            matrix.setRectToRect(new RectF(0, 0, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight()),
                    new RectF(0, 0, getWidth(), getHeight()), Matrix.ScaleToFit.CENTER);
        }
        matrix.postConcat(userMatrix);
        setImageMatrix(matrix);
    }
}
