package com.syravik.android.picgrid;

/**
 * Told when a tab of a MaterialTabHost is tapped.
 */
public interface MaterialTabListener {

    void onTabSelected(MaterialTab tab);

    void onTabReselected(MaterialTab tab);

    void onTabUnselected(MaterialTab tab);
}
