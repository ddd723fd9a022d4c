package com.syravik.android.picgrid;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;

import java.util.ArrayList;

/**
 * A row of equally wide tabs, one of them marked. A tap on a tab marks it and tells its listener:
 * onTabReselected if it was marked already, otherwise onTabUnselected for the tab that was marked
 * and onTabSelected for the tapped one.
 */
public class MaterialTabHost extends LinearLayout {

    private final ArrayList<MaterialTab> tabs = new ArrayList<>();
    private int selectedPosition = 0;

    public MaterialTabHost(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
    }

    public MaterialTab newTab() {
        return new MaterialTab(this);
    }

    public void addTab(MaterialTab tab) {
        tab.position = tabs.size();
        tabs.add(tab);
        addView(tab.view, new LayoutParams(0, LayoutParams.MATCH_PARENT, 1));
        tab.setMarked(tab.position == selectedPosition);
    }

    /**
     * Marks the tab at this position and no other. No listener is called.
     */
    public void setSelectedNavigationItem(int position) {
        selectedPosition = position;
        for (MaterialTab tab : tabs) {
            tab.setMarked(tab.position == position);
        }
    }

    void onTabTapped(MaterialTab tab) {
        if (tab.position == selectedPosition) {
            tab.listener.onTabReselected(tab);
        } else {
            MaterialTab previous = tabs.get(selectedPosition);
            setSelectedNavigationItem(tab.position);
            previous.listener.onTabUnselected(previous);
            tab.listener.onTabSelected(tab);
        }
    }
}
