package com.syravik.android.fontview;

import android.content.Context;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.widget.TextView;

/**
 * A TextView in Roboto, Android's own sans-serif face, keeping the style the layout gives it.
 */
public class RobotoTextView extends TextView {

    public RobotoTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setTypeface(Typeface.SANS_SERIF, getTypeface() == null ? Typeface.NORMAL : getTypeface().getStyle());
    }
}
