/*
 * Stand-in for Google Mobile Ads' AdRequest (an ad network, not served): carries nothing.
 */
package com.google.android.gms.ads;

public class AdRequest {
    public static class Builder {
        public Builder addTestDevice(String deviceId) {
            return this;
        }

        public AdRequest build() {
            return new AdRequest();
        }
    }
}
