/*
 * Each message is sent at debug level under the caller's tag. String.valueOf turns a null message
 * into the text "null".
 */
package com.calvavik.utils;

import android.util.Log;

/**
 * Writes the app's debug messages to the Android log.
 */
public class LogService {
    public static void log(String tag, String message) {
        Log.d(tag, String.valueOf(message));
    }
}
