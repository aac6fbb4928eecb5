/*
 * Stand-in for Google Mobile Ads' AdSize (an ad network, not served): names a banner size only.
 */
package com.google.android.gms.ads;

public class AdSize {
    public static final AdSize SMART_BANNER = new AdSize();
}
