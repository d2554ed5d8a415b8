/*
 * Keeps the callbacks in static fields. Unlike the Appodeal SDK, whose initialize starts loading
 * ads, every setup call here is empty and show never displays an ad.
 */
package com.appodeal.ads;

import android.app.Activity;

/**
 * Stand-in for the Appodeal ad service, which can't be had here. There is no ad network, so show()
 * reports "failed to load" to the callbacks set for each ad type that it is asked for.
 */
public class Appodeal {
    public static final int INTERSTITIAL = 1;
    public static final int BANNER = 2;
    public static final int NON_SKIPPABLE_VIDEO = 128;
    private static BannerCallbacks bannerCallbacks;
    private static InterstitialCallbacks interstitialCallbacks;
    private static NonSkippableVideoCallbacks nonSkippableVideoCallbacks;

    public static void disableLocationPermissionCheck() {
    }

    public static void initialize(Activity activity, String appKey, int adTypes, boolean consent) {
    }

    public static void setTesting(boolean testing) {
    }

    public static void setBannerViewId(int bannerViewId) {
    }

    public static void onResume(Activity activity, int adTypes) {
    }

    public static void destroy(int adTypes) {
    }

    public static void setBannerCallbacks(BannerCallbacks callbacks) {
        bannerCallbacks = callbacks;
    }

    public static void setInterstitialCallbacks(InterstitialCallbacks callbacks) {
        interstitialCallbacks = callbacks;
    }

    public static void setNonSkippableVideoCallbacks(NonSkippableVideoCallbacks callbacks) {
        nonSkippableVideoCallbacks = callbacks;
    }

    public static void show(Activity activity, int adTypes) {
        if ((adTypes & BANNER) != 0 && bannerCallbacks != null) {
            bannerCallbacks.onBannerFailedToLoad();
        }
        if ((adTypes & INTERSTITIAL) != 0 && interstitialCallbacks != null) {
            interstitialCallbacks.onInterstitialFailedToLoad();
        }
        if ((adTypes & NON_SKIPPABLE_VIDEO) != 0 && nonSkippableVideoCallbacks != null) {
            nonSkippableVideoCallbacks.onNonSkippableVideoFailedToLoad();
        }
    }
}
