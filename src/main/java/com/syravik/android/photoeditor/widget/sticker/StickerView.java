package com.syravik.android.photoeditor.widget.sticker;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.view.MotionEvent;
import android.view.View;

/**
 * A movable sticker: a view the size of the canvas that draws one bitmap, centred at first (and
 * shrunk to fit if larger). In edit state a frame is drawn round the bitmap with three handles:
 * delete at the top left, edit at the top right, and at the bottom right a handle that scales and
 * turns the bitmap about its centre. A touch on the bitmap selects the sticker, brings it to the
 * front and drags it. Touches elsewhere are not taken, so views under it still get them. A text
 * sticker also keeps its text, color and font index for reopening the text editor.
 */
public class StickerView extends View implements EditableStickerView {

    public interface OperationListener {
        void onRemove();

        void onEdit(StickerView stickerView);

        void onSelect(StickerView stickerView);

        void onBringToFront(StickerView stickerView);
    }

    private Bitmap bitmap;
    private final Matrix matrix = new Matrix();
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG);
    private final float handleRadius;
    private boolean inEdit, placed, dragging, scaling;
    private float lastX, lastY;
    private OperationListener operationListener;
    private String textValue;
    private int textColor, fontIndex;

    public StickerView(Context context) {
        super(context);
        handleRadius = 12 * getResources().getDisplayMetrics().density;
    }

    public void setBitmap(Bitmap bitmap) {
        this.bitmap = bitmap;
        invalidate();
    }

    public String getTextValue() {
        return textValue;
    }

    public void setTextValue(String textValue) {
        this.textValue = textValue;
    }

    public int getTextColor() {
        return textColor;
    }

    public void setTextColor(int textColor) {
        this.textColor = textColor;
    }

    public int getFontIndex() {
        return fontIndex;
    }

    public void setFontIndex(int fontIndex) {
        this.fontIndex = fontIndex;
    }

    @Override
    public void setInEdit(boolean inEdit) {
        this.inEdit = inEdit;
        invalidate();
    }

    public void setOperationListener(OperationListener listener) {
        operationListener = listener;
    }

    /**
     * The first size the view gets places the bitmap in its centre.
     */
    @Override
    protected void onSizeChanged(int width, int height, int oldWidth, int oldHeight) {
        if (!placed) {
            float scale = Math.min(1f, Math.min((float) width / bitmap.getWidth(), (float) height / bitmap.getHeight()));
            matrix.setScale(scale, scale);
            matrix.postTranslate((width - bitmap.getWidth() * scale) / 2, (height - bitmap.getHeight() * scale) / 2);
            placed = true;
        }
    }

    /**
     * The bitmap's corners on the view, clockwise from the top left, as x, y pairs.
     */
    private float[] corners() {
        float[] points = {0, 0, bitmap.getWidth(), 0, bitmap.getWidth(), bitmap.getHeight(), 0, bitmap.getHeight()};
        matrix.mapPoints(points);
        return points;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        paint.setColor(Color.WHITE);
        canvas.drawBitmap(bitmap, matrix, paint);
        if (inEdit) {
            float[] c = corners();
            paint.setStrokeWidth(handleRadius / 6);
            for (int i = 0; i < 8; i += 2) {
                canvas.drawLine(c[i], c[i + 1], c[(i + 2) % 8], c[(i + 3) % 8], paint);
            }
            drawHandle(canvas, c[0], c[1], Color.RED, "\u00d7");
            drawHandle(canvas, c[2], c[3], Color.BLUE, "\u270e");
            drawHandle(canvas, c[4], c[5], Color.DKGRAY, "\u2194");
        }
    }

    private void drawHandle(Canvas canvas, float x, float y, int color, String label) {
        paint.setColor(color);
        canvas.drawCircle(x, y, handleRadius, paint);
        paint.setColor(Color.WHITE);
        paint.setTextSize(handleRadius * 1.4f);
        paint.setTextAlign(Paint.Align.CENTER);
        canvas.drawText(label, x, y + handleRadius / 2, paint);
    }

    private boolean nearHandle(float handleX, float handleY, float x, float y) {
        return Math.hypot(x - handleX, y - handleY) <= handleRadius * 1.5;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        float x = event.getX(), y = event.getY();
        if (event.getActionMasked() == MotionEvent.ACTION_DOWN) {
            float[] c = corners();
            float[] local = {x, y};
            Matrix inverse = new Matrix();
            matrix.invert(inverse);
            inverse.mapPoints(local);
            dragging = false;
            scaling = false;
            if (inEdit && nearHandle(c[0], c[1], x, y)) {
                operationListener.onRemove();
            } else if (inEdit && nearHandle(c[2], c[3], x, y)) {
                operationListener.onEdit(this);
            } else if (inEdit && nearHandle(c[4], c[5], x, y)) {
                scaling = true;
            } else if (local[0] >= 0 && local[1] >= 0 && local[0] <= bitmap.getWidth() && local[1] <= bitmap.getHeight()) {
                dragging = true;
                operationListener.onSelect(this);
                operationListener.onBringToFront(this);
                bringToFront();
            } else {
                return false;
            }
        } else if (event.getActionMasked() == MotionEvent.ACTION_MOVE && (dragging || scaling)) {
            if (dragging) {
                matrix.postTranslate(x - lastX, y - lastY);
            } else {
                // Scale by the change of distance from the centre, turn by the change of angle.
                float[] c = corners();
                float centreX = (c[0] + c[4]) / 2, centreY = (c[1] + c[5]) / 2;
                float scale = (float) (Math.hypot(x - centreX, y - centreY) / Math.hypot(lastX - centreX, lastY - centreY));
                double turn = Math.atan2(y - centreY, x - centreX) - Math.atan2(lastY - centreY, lastX - centreX);
                matrix.postScale(scale, scale, centreX, centreY);
                matrix.postRotate((float) Math.toDegrees(turn), centreX, centreY);
            }
            invalidate();
        }
        lastX = x;
        lastY = y;
        return true;
    }
}
