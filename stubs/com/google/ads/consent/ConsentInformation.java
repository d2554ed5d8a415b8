package com.google.ads.consent;

import android.content.Context;

/**
 * Stand-in for the ad service's consent lookup, which can't be had here. It has no location
 * service, so it answers status UNKNOWN and a location in the EEA or unknown.
 */
public class ConsentInformation {
    private static final ConsentInformation instance = new ConsentInformation();

    public static ConsentInformation getInstance(Context context) {
        return instance;
    }

    public void requestConsentInfoUpdate(String[] publisherIds, ConsentInfoUpdateListener listener) {
        // Answers at once and ignores publisherIds, whereas the real lookup fetches the status
        // over the network.
        listener.onConsentInfoUpdated(ConsentStatus.UNKNOWN);
    }

    public boolean isRequestLocationInEeaOrUnknown() {
        return true;
    }
}
