package com.syravik.android.cellview;

import android.content.Context;
import android.graphics.Bitmap;
import android.net.Uri;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;

/**
 * One photo cell of a grid collage. It keeps the file its photo came from and the user bitmap
 * that rotate and flip work on. With scaling on, a pinch zooms and a drag pans; with double tap
 * on, a double tap zooms in to twice the size or back. The tap listeners are called either way.
 */
public class CellView extends ImageViewBase {

    public interface SingleTapListener {
        void onSingleTap(CellView cellView);
    }

    public interface DoubleTapListener {
        void onDoubleTap(CellView cellView);
    }

    private Uri uri;
    private Bitmap userBitmap;
    private boolean scaleEnabled = true, doubleTapEnabled = true;
    private SingleTapListener singleTapListener;
    private DoubleTapListener doubleTapListener;
    private final ScaleGestureDetector scaleDetector;
    private final GestureDetector gestureDetector;

    public CellView(Context context) {
        super(context);
        scaleDetector = new ScaleGestureDetector(context, new ScaleGestureDetector.SimpleOnScaleGestureListener() {
            @Override
            public boolean onScale(ScaleGestureDetector detector) {
                userMatrix.postScale(detector.getScaleFactor(), detector.getScaleFactor(),
                        detector.getFocusX(), detector.getFocusY());
                applyMatrix();
                return true;
            }
        });
        gestureDetector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onSingleTapConfirmed(MotionEvent e) {
                singleTapListener.onSingleTap(CellView.this);
                return true;
            }

            @Override
            public boolean onDoubleTap(MotionEvent e) {
                if (doubleTapEnabled) {
                    // Zoomed in already: back to the fitted image; otherwise twice the size.
                    if (userMatrix.isIdentity()) {
                        userMatrix.postScale(2f, 2f, e.getX(), e.getY());
                    } else {
                        userMatrix.reset();
                    }
                    applyMatrix();
                }
                doubleTapListener.onDoubleTap(CellView.this);
                return true;
            }

            @Override
            public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
                if (scaleEnabled && !scaleDetector.isInProgress()) {
                    userMatrix.postTranslate(-distanceX, -distanceY);
                    applyMatrix();
                }
                return true;
            }
        });
    }

    public Uri getUri() {
        return uri;
    }

    public void setUri(Uri uri) {
        this.uri = uri;
    }

    public Bitmap getUserBitmap() {
        return userBitmap;
    }

    public void setUserBitmap(Bitmap bitmap) {
        userBitmap = bitmap;
    }

    public void setScaleEnabled(boolean enabled) {
        scaleEnabled = enabled;
    }

    public void setDoubleTapEnabled(boolean enabled) {
        doubleTapEnabled = enabled;
    }

    public void setSingleTapListener(SingleTapListener listener) {
        singleTapListener = listener;
    }

    public void setDoubleTapListener(DoubleTapListener listener) {
        doubleTapListener = listener;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (scaleEnabled) {
            scaleDetector.onTouchEvent(event);
        }
        gestureDetector.onTouchEvent(event);
        return true;
    }
}
