package com.google.ads.consent;

/**
 * Stand-in for the ad service's consent status.
 */
public enum ConsentStatus {
    PERSONALIZED, NON_PERSONALIZED, UNKNOWN
}
