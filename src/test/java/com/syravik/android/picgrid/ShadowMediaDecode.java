/*
 * Robolectric shadow for MediaStore.Images.Media whose getBitmap opens the Uri through the given
 * resolver and decodes the stream with BitmapFactory, so code under test gets the picture's actual
 * pixels.
 */
package com.syravik.android.picgrid;

import android.content.ContentResolver;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.provider.MediaStore;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

import java.io.IOException;
import java.io.InputStream;

/**
 * Decodes the picture behind the Uri, where Robolectric's MediaStore hands back a blank bitmap.
 */
@Implements(MediaStore.Images.Media.class)
public class ShadowMediaDecode {

    @Implementation
    protected static Bitmap getBitmap(ContentResolver resolver, Uri uri) throws IOException {
        // The try-with-resources closes the stream even when decoding throws.
        try (InputStream in = resolver.openInputStream(uri)) {
            return BitmapFactory.decodeStream(in);
        }
    }
}
