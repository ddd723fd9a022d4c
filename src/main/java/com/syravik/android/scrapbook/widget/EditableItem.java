package com.syravik.android.scrapbook.widget;

/**
 * What ScrapBook needs of its previously selected item.
 */
public interface EditableItem {

    void setInEdit(boolean inEdit);
}
