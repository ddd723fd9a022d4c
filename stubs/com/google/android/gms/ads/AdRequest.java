// Stand-in for the Google Mobile Ads request and its Builder, under the names the app calls.
package com.google.android.gms.ads;

/**
 * A request for an ad; it carries nothing, since no ad ever loads.
 */
public class AdRequest {

    private AdRequest() {
    }

    public static class Builder {

        public AdRequest build() {
            return new AdRequest();
        }
    }
}
