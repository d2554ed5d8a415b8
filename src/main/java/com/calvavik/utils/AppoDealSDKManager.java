/*
 * Wraps the Appodeal SDK for three ad types. Banners take one call that sets the target view,
 * initializes the SDK, registers callbacks that only log, and shows the ad. Interstitials and
 * non-skippable videos take two steps: an init method registers callbacks that report ending
 * events to an AppoDealAdsManager listener, and a separate show method displays the ad. Consent is
 * read from ConsentUtils at each initialization.
 */
package com.calvavik.utils;

import android.app.Activity;

import com.appodeal.ads.Appodeal;
import com.appodeal.ads.BannerCallbacks;
import com.appodeal.ads.InterstitialCallbacks;
import com.appodeal.ads.NonSkippableVideoCallbacks;
import com.calvavik.R;
import com.calvavik.consent.ConsentUtils;

/**
 * Static wrapper over the Appodeal SDK for banner, interstitial and non-skippable video. Each init
 * call, and each showBannerAd call, initializes the SDK again with all three types.
 */
public class AppoDealSDKManager {


    /**
     * Read by initializeSDK after each initialize call, so a change applies from the next
     * initialization.
     */
    public static boolean TESTING_MODE = false;
    public static String TAG = AppoDealSDKManager.class.getSimpleName();




    public static void initializeSDK(Activity activity, int adType){

        // Read fresh on every call, so a consent change takes effect the next time any init method
        // or showBannerAd runs.
        boolean state  = ConsentUtils.getIfAppodealConsentWasAccepted(activity);


        String appKey = activity.getString(R.string.app_key_appodeal_sdk);
        Appodeal.disableLocationPermissionCheck();
        // interstitial, banner and non-skippable video
        Appodeal.initialize(activity,appKey, Appodeal.INTERSTITIAL | Appodeal.BANNER | Appodeal.NON_SKIPPABLE_VIDEO, state);
        LogService.log("APPODEAL_CONSENT","State init: " + state);
        // Applied after initialize on each call, so testing mode always follows the current
        // TESTING_MODE value.
        Appodeal.setTesting(TESTING_MODE);
    }

    public static void resumeAd(Activity activity){

        // Resumes only the banner type; interstitial and video are not passed here.
        Appodeal.onResume(activity,Appodeal.BANNER);
    }

    public static void destroyAd(){
        // Destroys only the banner type.
        Appodeal.destroy(Appodeal.BANNER);
    }

    public static void showBannerAd(Activity activity, int bannerViewId){

        LogService.log(TAG,"showBannerAd called");
        // Set before initialize and show, so that show places the banner in the given view.
        Appodeal.setBannerViewId(bannerViewId);
        initializeSDK(activity,Appodeal.BANNER);

        // These callbacks only log and are registered before show, so events from this show reach
        // them.
        Appodeal.setBannerCallbacks(new BannerCallbacks() {
            @Override
            public void onBannerLoaded(int height, boolean isPrecache) {
                LogService.log(TAG, String.format("onBannerLoaded, %ddp", height));
            }

            @Override
            public void onBannerFailedToLoad() {
                LogService.log(TAG, "onBannerFailedToLoad");
            }

            @Override
            public void onBannerShown() {
                LogService.log(TAG, "onBannerShown");
            }

            @Override
            public void onBannerShowFailed() {
                LogService.log(TAG, "onBannerShowFailed");
            }

            @Override
            public void onBannerClicked() {
                LogService.log(TAG, "onBannerClicked");
            }

            @Override
            public void onBannerExpired() {
                LogService.log(TAG, "onBannerClicked");
            }
        });

        Appodeal.show(activity,Appodeal.BANNER);

    }




    /** show ads types **/

    public static void showInterstitialAd(Activity activity){

        // Needs initInterstitialAd to have run first, so that the SDK is initialized and the
        // listener callbacks are in place.
        Appodeal.show(activity,Appodeal.INTERSTITIAL);
    }

    public static void initInterstitialAd(Activity activity, AppoDealAdsManager appoDealAdsManager){

        LogService.log(TAG,"showInterstitialAd called");
        initializeSDK(activity,Appodeal.INTERSTITIAL);
        // The listener's onAdClosed is called when the ad fails to load, fails to show or is
        // closed, so the caller resumes on every ending. Loaded, shown and clicked only log, and
        // expiry does nothing.
        Appodeal.setInterstitialCallbacks(new InterstitialCallbacks() {
            @Override
            public void onInterstitialLoaded(boolean isPrecache) {
                LogService.log(TAG, "onInterstitialLoaded");
            }

            @Override
            public void onInterstitialFailedToLoad() {
                appoDealAdsManager.onAdClosed();
                LogService.log(TAG, "onInterstitialFailedToLoad");
            }

            @Override
            public void onInterstitialShown() {
                LogService.log(TAG, "onInterstitialShown");
            }

            @Override
            public void onInterstitialShowFailed() {
                appoDealAdsManager.onAdClosed();
                LogService.log(TAG, "onInterstitialShowFailed");
            }

            @Override
            public void onInterstitialClicked() {
                LogService.log(TAG, "onInterstitialClicked");
            }

            @Override
            public void onInterstitialClosed() {
                appoDealAdsManager.onAdClosed();
                LogService.log(TAG, "onInterstitialClosed");
            }

            @Override
            public void onInterstitialExpired() {

            }
        }) ;
    }


    public static void showNonSkippableVideoAd(Activity activity){

        // Uses the same flag that initializeSDK passes. initNonSkippableVideoAd must have run
        // first.
        Appodeal.show(activity,Appodeal.NON_SKIPPABLE_VIDEO);
    }

    public  static void initNonSkippableVideoAd(Activity activity, AppoDealAdsManager appoDealAdsManager){
        LogService.log(TAG,"showNonSkippableVideoAd called");
        initializeSDK(activity,Appodeal.NON_SKIPPABLE_VIDEO);


        // onAdClosed is called from four callbacks: failed to load, show failed, finished and
        // closed. If the SDK fires both finished and closed for one video, the listener is called
        // twice.
        Appodeal.setNonSkippableVideoCallbacks(new NonSkippableVideoCallbacks() {
            @Override
            public void onNonSkippableVideoLoaded(boolean isPrecache) {
                LogService.log(TAG, "onNonSkippableVideoLoaded " + isPrecache);
            }

            @Override
            public void onNonSkippableVideoFailedToLoad() {
                appoDealAdsManager.onAdClosed();
                LogService.log(TAG, "onSkippableVideoFailedToLoad");

            }

            @Override
            public void onNonSkippableVideoShown() {
                LogService.log(TAG, "onSkippableVideoShown");
            }

            @Override
            public void onNonSkippableVideoShowFailed() {
                appoDealAdsManager.onAdClosed();
                LogService.log(TAG, "onNonSkippableVideoShowFailed");
            }

            @Override
            public void onNonSkippableVideoFinished() {
                appoDealAdsManager.onAdClosed();
                LogService.log(TAG, "onSkippableVideoFinished");
            }

            @Override
            public void onNonSkippableVideoClosed(boolean finished) {

                appoDealAdsManager.onAdClosed();

                LogService.log(TAG, String.format("onSkippableVideoClosed,  finished: %s", finished));
            }

            @Override
            public void onNonSkippableVideoExpired() {

            }
        });
    }


    /**
     * Callers use this to continue their own flow once an interstitial or video ad ends in any
     * way, including failing to load or show.
     */
    public static interface AppoDealAdsManager{
        public  void onAdClosed();
    }

}
