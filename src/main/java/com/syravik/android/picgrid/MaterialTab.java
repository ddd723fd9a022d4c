package com.syravik.android.picgrid;

import android.graphics.Color;
import android.graphics.Typeface;
import android.view.Gravity;
import android.view.View;
import android.widget.TextView;

/**
 * One tab of a MaterialTabHost: a title view, its position in the row and its listener.
 */
public class MaterialTab {

    final TextView view;
    int position;
    MaterialTabListener listener;

    MaterialTab(final MaterialTabHost host) {
        view = new TextView(host.getContext());
        view.setGravity(Gravity.CENTER);
        view.setTextColor(Color.WHITE);
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                host.onTabTapped(MaterialTab.this);
            }
        });
    }

    public MaterialTab setText(CharSequence text) {
        view.setText(text);
        return this;
    }

    public MaterialTab setTabListener(MaterialTabListener listener) {
        this.listener = listener;
        return this;
    }

    public int getPosition() {
        return position;
    }

    /**
     * A marked tab is shown in full white and bold, the others dimmed.
     */
    void setMarked(boolean marked) {
        view.setSelected(marked);
        view.setAlpha(marked ? 1f : 0.6f);
        view.setTypeface(null, marked ? Typeface.BOLD : Typeface.NORMAL);
    }
}
