package com.syravik.android.data;

import com.syravik.android.stickers.StickerCatalog;

/**
 * The scrapbook's name for the sticker list that StickerCatalog holds: view ids and drawables in
 * step.
 */
public class StickerData {

    public static int[] viewIds = StickerCatalog.stickerIds;
    public static int[] drawableIds = StickerCatalog.stickerResources;
}
