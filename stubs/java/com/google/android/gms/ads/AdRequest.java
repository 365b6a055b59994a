/*
 * Stand-in for Google Mobile Ads, an ad service that isn't rebuilt here: a request for an ad.
 */
package com.google.android.gms.ads;

public class AdRequest {
    public static class Builder {
        /**
         * Carries no settings, unlike the library's builder, which collects targeting options.
         */
        public AdRequest build() {
            return new AdRequest();
        }
    }
}
