/*
 * Every analytics event becomes a debug log line under one fixed tag.
 */
package com.calvavik.utils;

/**
 * Firebase analytics can't be had here, so each event is written to LogService instead.
 */
public class FireBaseHelper {
    public static void sendLogEvent(String event) {
        LogService.log("FireBase", event);
    }
}
