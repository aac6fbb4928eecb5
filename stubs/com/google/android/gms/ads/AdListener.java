/*
 * Stand-in for Google Mobile Ads' AdListener (an ad network, not served). The stand-in ads never
 * load, so nothing calls these.
 */
package com.google.android.gms.ads;

public abstract class AdListener {
    public void onAdLoaded() {
    }

    public void onAdClosed() {
    }
}
