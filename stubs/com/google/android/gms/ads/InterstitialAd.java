// Stand-in for the Google Mobile Ads full-screen ad, under the names the app calls.
package com.google.android.gms.ads;

import android.content.Context;

/**
 * A full-screen ad that never loads: a() answers false and there is nothing to show.
 */
public class InterstitialAd {

    public InterstitialAd(Context context) {
    }

    public void setAdUnitId(String adUnitId) {
    }

    /** setAdUnitId */
    public void a(String adUnitId) {
    }

    public void loadAd(AdRequest request) {
    }

    /** loadAd */
    public void a(AdRequest request) {
    }

    /** isLoaded */
    public boolean a() {
        return false;
    }

    /** show */
    public void b() {
    }

    public void setAdListener(AdListener listener) {
    }

    /** setAdListener */
    public void a(AdListener listener) {
    }
}
