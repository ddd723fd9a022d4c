package com.syravik.android.instantcollage.ImageUtility;

/**
 * The array length sets how many ad slots AdGalleryAdapter inserts.
 */
public class AdImageIds {

    // drawable resource ids of the ad images
    public static final int[] adImageIds = {
            2130837922,
            2130837988,
            2130837989,
            2130837920
    };
}
