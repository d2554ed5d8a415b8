package com.google.ads.consent;

/**
 * Stand-in for the listener of the ad service's consent lookup.
 */
public interface ConsentInfoUpdateListener {
    void onConsentInfoUpdated(ConsentStatus consentStatus);

    void onFailedToUpdateConsentInfo(String errorDescription);
}
