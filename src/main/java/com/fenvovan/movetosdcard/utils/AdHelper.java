/*
 * Wraps Google Mobile Ads: one shared interstitial kept in a static field, and banners added to a
 * container the caller passes in. initInterstitial must run before showInterstitialAd can do
 * anything, since showing needs an ad that was created and has finished loading. After each close,
 * the listener loads the next interstitial so one is ready for the following call. Banners are
 * created anew on each call and make their container visible once an ad loads.
 */
package com.fenvovan.movetosdcard.utils;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;

public class AdHelper {

    private static InterstitialAd interstitialAd;

    public static void initInterstitial(Context context) {

        interstitialAd = new InterstitialAd(context);
        interstitialAd.setAdUnitId("YOUR_INTERSTITIAL_AD_UNIT_ID");
        interstitialAd.setAdListener(new AdListener() {
            @Override
            public void onAdClosed() {
                loadInterstitialAd();
            }
        });
        loadInterstitialAd();
    }

    private static void loadInterstitialAd() {

        // Guards the case where initInterstitial has not run yet, as when the close listener
        // fires.
        if (interstitialAd != null) {
            AdRequest adRequest = new AdRequest.Builder().addTestDevice("YOUR_TEST_DEVICE_ID").build();
            interstitialAd.loadAd(adRequest);
        }
    }


    public static void showInterstitialAd() {

        // Does nothing when the ad is still loading or its load failed; it never waits for a load
        // to finish.
        if (interstitialAd != null && interstitialAd.isLoaded()) {
            interstitialAd.show();
        }

    }

    public static void showBannerAd(final ViewGroup container, Context context) {

        // Each call adds a new AdView to the container, so calling twice shows two banners.
        AdView adView = new AdView(context);
        adView.setAdSize(AdSize.SMART_BANNER);
        adView.setAdUnitId("YOUR_BANNER_AD_UNIT_ID");
        container.addView(adView);

        AdRequest adRequest = new AdRequest.Builder().build();
        adView.loadAd(adRequest);


        adView.setAdListener(new AdListener() {
            @Override
            public void onAdLoaded() {
                if (container != null) container.setVisibility(View.VISIBLE);
                super.onAdLoaded();
            }
        });

    }

}
