/*
 * A single helper that sends the user back to the main activity.
 */
package com.calvavik.utils;

import android.app.Activity;
import android.content.Intent;

import com.calvavik.MainActivity;

public class NavigationUtils {
    /**
     * Starts the main screen, bringing a running one to the front, and finishes the caller when
     * asked.
     */
    public static void startMainScreen(Activity activity, boolean finishCaller) {
        Intent intent = new Intent(activity, MainActivity.class);
        // With this flag, a main activity already in the task is moved to the top instead of a
        // second instance being created.
        intent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
        activity.startActivity(intent);
        if (finishCaller) {
            activity.finish();
        }
    }
}
