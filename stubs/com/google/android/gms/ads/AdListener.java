// Stand-in for the Google Mobile Ads listener, under the name the app calls.
package com.google.android.gms.ads;

/**
 * Hears about an ad's life; as no ad loads, it is never called.
 */
public abstract class AdListener {

    public void onAdClosed() {
    }
}
