/*
 * Holds build-wide settings used elsewhere: the store choice, the store page prefixes and the
 * more-apps feed address.
 */
package com.calvavik.utils;

/**
 * STORE picks the store that this build is for: it indexes store_url, the prefix of that store's
 * app page, to which the package name is added.
 */
public class Constants {
    /**
     * Must be 0, 1 or 2, the indexes of store_url.
     */
    public static final int STORE = 0;
    public static final String[] store_url = {"https://play.google.com/store/apps/details?id=",
            "https://www.amazon.com/gp/mas/dl/android?p=", "market://details?id="};
    /**
     * Where the more-apps feed is read from: the small feed in stubs/, served on this machine.
     */
    public static String MORE_APPS_URL = "http://localhost:8000/more_apps.json";
}
