/*
 * Stand-in for Google Mobile Ads, an ad service that isn't rebuilt here: hears an ad's events.
 */
package com.google.android.gms.ads;

/**
 * Only onAdLoaded exists here; the library's listener also has failure, open and close callbacks.
 */
public abstract class AdListener {
    public void onAdLoaded() {
    }
}
