/*
 * Keeps three boolean consent flags in one private preferences file and decides at startup whether
 * a consent screen is needed. checkGDPR asks the consent SDK for an update. If the request
 * location is in the EEA or unknown, it turns on the menu entry for consent, opens GDPRActivity
 * and finishes the calling activity. Otherwise, or when the update fails, it turns that entry off,
 * records consent as accepted and opens the main screen. startConsentPage reopens the consent
 * screen on demand. Each getter returns false until its key has been written.
 */
package com.calvavik.consent;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;

import com.google.ads.consent.ConsentInfoUpdateListener;
import com.google.ads.consent.ConsentInformation;
import com.google.ads.consent.ConsentStatus;
import com.calvavik.utils.LogService;
import com.calvavik.utils.NavigationUtils;

public class ConsentUtils {
    /**
     * Name of the preferences file that every getter and setter here reads and writes.
     */
    private static String APPODEAL_SHARED_PREF = "appodeal";
    private static String APPODEAL_CONSENT = "APPODEAL_CONSENT";
    private static String WAS_APPODEAL_CONSENT_SHOWN = "WAS_APPODEAL_CONSENT_SHOWN";
    private static String SHOW_CONSENT_IN_MENU = "SHOW_CONSENT_IN_MENU";

    public static Boolean getIfConsentWasShown(Context context) {
        SharedPreferences prefs = context.getSharedPreferences(
                APPODEAL_SHARED_PREF, Context.MODE_PRIVATE);
        return prefs.getBoolean(WAS_APPODEAL_CONSENT_SHOWN, false);
    }

    public static void setIfConsentWasShown(Context context, Boolean status) {
        SharedPreferences prefs = context.getSharedPreferences(
                APPODEAL_SHARED_PREF, Context.MODE_PRIVATE);
        // apply() writes to disk in the background, but a getter called right after already sees
        // the new value in memory.
        prefs.edit().putBoolean(WAS_APPODEAL_CONSENT_SHOWN, status).apply();
    }

    public static Boolean getIfAppodealConsentWasAccepted(Context context) {
        SharedPreferences prefs = context.getSharedPreferences(
                APPODEAL_SHARED_PREF, Context.MODE_PRIVATE);
        return prefs.getBoolean(APPODEAL_CONSENT, false);
    }

    public static void setIfAppodealConsentWasAccepted(Context context,
                                                       Boolean status) {
        SharedPreferences prefs = context.getSharedPreferences(
                APPODEAL_SHARED_PREF, Context.MODE_PRIVATE);
        prefs.edit().putBoolean(APPODEAL_CONSENT, status).apply();
        LogService.log(APPODEAL_CONSENT, "State set: " + status);
    }

    public static Boolean getIfShowConsentInMenu(Context context) {
        SharedPreferences prefs = context.getSharedPreferences(
                APPODEAL_SHARED_PREF, Context.MODE_PRIVATE);
        return prefs.getBoolean(SHOW_CONSENT_IN_MENU, false);
    }

    public static void setToShowConsentInMenu(Context context, Boolean status) {
        SharedPreferences prefs = context.getSharedPreferences(
                APPODEAL_SHARED_PREF, Context.MODE_PRIVATE);
        prefs.edit().putBoolean(SHOW_CONSENT_IN_MENU, status).apply();
    }

    public static void checkGDPR(final Activity activity) {
        ConsentInformation consentInformation = ConsentInformation
                .getInstance(activity);
        String[] publisherIds = {"pub-XXXXXXXXXXXXXXXX"};
        consentInformation.requestConsentInfoUpdate(publisherIds, new ConsentInfoUpdateListener() {
            @Override
            public void onConsentInfoUpdated(ConsentStatus consentStatus) {
                // The instance is fetched again inside the callback, and the EEA check is made
                // only once the update has finished.
                ConsentInformation consentInformation = ConsentInformation
                        .getInstance(activity);
                // This is true both inside the EEA and when the location is unknown, so both cases
                // get the consent screen.
                if (consentInformation.isRequestLocationInEeaOrUnknown()) {
                    setToShowConsentInMenu(activity, true);
                    activity.startActivity(new Intent(activity, GDPRActivity.class));
                    // Finishing the caller takes it off the back stack, so leaving the consent
                    // screen does not lead back to it.
                    activity.finish();
                } else {
                    startMainScreenWithDefaultConsent(activity);
                }
            }

            @Override
            public void onFailedToUpdateConsentInfo(String errorDescription) {
                // A failed update takes the same path as a location outside the EEA: consent is
                // stored as accepted and the main screen opens.
                startMainScreenWithDefaultConsent(activity);
            }
        });
    }

    private static void startMainScreenWithDefaultConsent(Activity activity) {
        setToShowConsentInMenu(activity, false);
        setIfAppodealConsentWasAccepted(activity, true);
        NavigationUtils.startMainScreen(activity, true);
    }

    public static void startConsentPage(Activity activity) {
        // Resets the shown flag and turns the menu entry on before opening the consent screen;
        // unlike checkGDPR, it leaves the calling activity open.
        setIfConsentWasShown(activity, false);
        setToShowConsentInMenu(activity, true);
        activity.startActivity(new Intent(activity, GDPRActivity.class));
    }
}
