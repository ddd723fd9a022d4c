package com.syravik.android.actionmenu;

import android.graphics.drawable.Drawable;

/**
 * One entry of an ActionMenu: the id handed to the listener, a title and an icon. Only visible
 * items are listed.
 */
public class ActionItem {

    final int actionId;
    final String title;
    final Drawable icon;
    boolean visible = true;

    public ActionItem(int actionId, String title, Drawable icon) {
        this.actionId = actionId;
        this.title = title;
        this.icon = icon;
    }

    public void setVisible(boolean visible) {
        this.visible = visible;
    }
}
