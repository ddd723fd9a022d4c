package com.syravik.android.scrapbook.widget;

import android.content.Context;
import android.net.Uri;

import com.syravik.android.photoeditor.widget.sticker.StickerView;

/**
 * A scrapbook item: the grid's movable, scalable sticker, plus its type and, for a photo, the Uri
 * of the file it came from.
 */
public class CollageItem extends StickerView implements EditableItem {

    public enum ItemType {
        STICKER, PHOTO, TEXT
    }

    public interface ItemListener {
        void onDelete();

        void onEdit(CollageItem item);

        void onSelect(CollageItem item);

        void onBringToFront(CollageItem item);
    }

    private final ItemType imageType;
    private Uri uri;

    public CollageItem(Context context, ItemType imageType) {
        super(context);
        this.imageType = imageType;
    }

    public ItemType getImageType() {
        return imageType;
    }

    public Uri getUri() {
        return uri;
    }

    public void setUri(Uri uri) {
        this.uri = uri;
    }

    /**
     * The sticker's handles and touches reach the listener with this item.
     */
    public void setOperationListener(final ItemListener listener) {
        setOperationListener(new OperationListener() {
            @Override
            public void onRemove() {
                listener.onDelete();
            }

            @Override
            public void onEdit(StickerView s) {
                listener.onEdit(CollageItem.this);
            }

            @Override
            public void onSelect(StickerView s) {
                listener.onSelect(CollageItem.this);
            }

            @Override
            public void onBringToFront(StickerView s) {
                listener.onBringToFront(CollageItem.this);
            }
        });
    }
}
