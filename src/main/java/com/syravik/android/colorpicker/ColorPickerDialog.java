/*
 * Builds every view in the constructor, so nothing is set up later. A six-column GridLayout holds
 * one square swatch per entry of the fixed color list; 24 colors give four full rows. Each swatch
 * stores its color as a tag, and one click listener per swatch reads that tag back to report the
 * choice.
 */
package com.syravik.android.colorpicker;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.view.View;
import android.widget.GridLayout;

/**
 * A dialog of color swatches, each a view tagged with its Integer color. The swatch of the
 * initial color is framed. A tap hands the swatch's color to the listener and closes the dialog.
 */
public class ColorPickerDialog extends Dialog {

    public interface OnColorChangedListener {
        void colorChanged(int color);
    }

    private static final int[] colors = {
            Color.WHITE, 0xFFBDBDBD, 0xFF757575, 0xFF424242, Color.BLACK, 0xFF795548,
            0xFFF44336, 0xFFE91E63, 0xFF9C27B0, 0xFF673AB7, 0xFF3F51B5, 0xFF2196F3,
            0xFF03A9F4, 0xFF00BCD4, 0xFF009688, 0xFF4CAF50, 0xFF8BC34A, 0xFFCDDC39,
            0xFFFFEB3B, 0xFFFFC107, 0xFFFF9800, 0xFFFF5722, 0xFF607D8B, 0xFFFFCDD2};

    public ColorPickerDialog(Context context, int initialColor, final OnColorChangedListener listener) {
        super(context);
        setTitle("Pick a Color");
        // Swatch side in pixels, 40 dp times density: at density 2 it is 80 px, giving an 8 px
        // frame on the initial swatch and 10 px margins.
        int size = (int) (40 * context.getResources().getDisplayMetrics().density);
        GridLayout swatches = new GridLayout(context);
        swatches.setColumnCount(6);
        for (int color : colors) {
            View swatch = new View(context);
            GradientDrawable drawable = new GradientDrawable();
            drawable.setColor(color);
            // Match is exact int equality, alpha included; if initialColor is not in the list, no
            // swatch is framed and all get the 1 px gray outline.
            drawable.setStroke(color == initialColor ? size / 10 : 1, Color.GRAY);
            swatch.setBackground(drawable);
            swatch.setTag(color);
            GridLayout.LayoutParams params = new GridLayout.LayoutParams();
            params.width = size;
            params.height = size;
            params.setMargins(size / 8, size / 8, size / 8, size / 8);
            swatch.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The tag was boxed to Integer by setTag, so the cast unboxes the same color.
                    // The listener runs before the dialog closes.
                    listener.colorChanged((Integer) v.getTag());
                    dismiss();
                }
            });
            swatches.addView(swatch, params);
        }
        setContentView(swatches);
    }
}
