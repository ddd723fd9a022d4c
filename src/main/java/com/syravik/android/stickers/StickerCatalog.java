package com.syravik.android.stickers;

import com.syravik.android.instantcollage.R;

/**
 * The sticker list: stickerIds[i] is the id of the thumbnail view for the drawable
 * stickerResources[i], so both arrays keep the same length and order.
 */
public class StickerCatalog {

    public static int[] stickerIds = {R.id.sticker_item1, R.id.sticker_item2, R.id.sticker_item3,
            R.id.sticker_item4, R.id.sticker_item5, R.id.sticker_item6, R.id.sticker_item7,
            R.id.sticker_item8, R.id.sticker_item9, R.id.sticker_item10, R.id.sticker_item11,
            R.id.sticker_item12};

    public static int[] stickerResources = {R.drawable.sticker1, R.drawable.sticker2, R.drawable.sticker3,
            R.drawable.sticker4, R.drawable.sticker5, R.drawable.sticker6, R.drawable.sticker7,
            R.drawable.sticker8, R.drawable.sticker9, R.drawable.sticker10, R.drawable.sticker11,
            R.drawable.sticker12};
}
