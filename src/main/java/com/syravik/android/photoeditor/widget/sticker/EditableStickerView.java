package com.syravik.android.photoeditor.widget.sticker;

/**
 * A sticker that can be shown in or out of edit state.
 */
public interface EditableStickerView {

    void setInEdit(boolean inEdit);
}
