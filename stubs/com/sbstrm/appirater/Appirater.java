package com.sbstrm.appirater;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;

/**
 * Small replacement for the Appirater library, which isn't served. appLaunched shows a rate
 * dialog: "Rate" opens the store page of this app for result 12, the other button closes it.
 */
public class Appirater {
    /**
     * Prompts on every call, whereas the real Appirater waits until enough launches and days have
     * passed.
     */
    public static void appLaunched(Context context, String storeUrl) {
        new AlertDialog.Builder(context)
                .setTitle("Rate this app")
                .setMessage("If you enjoy this app, please take a moment to rate it.")
                .setPositiveButton("Rate", (dialog, which) -> ((Activity) context).startActivityForResult(
                        new Intent(Intent.ACTION_VIEW, Uri.parse(storeUrl + context.getPackageName())), 12))
                .setNegativeButton("No, thanks", null)
                .show();
    }
}
