/*
 * Reads the upgrade flag from the app's private "app_config" preferences, giving false when
 * "APP_WAS_UPGRADED" was never written.
 */
package com.calvavik;

import android.content.Context;

/**
 * Flags of the app's configuration, in the private "app_config" preferences file.
 */
public class AppConfig {
    public static boolean getIfAppWasUpgraded(Context context) {
        return context.getSharedPreferences("app_config", Context.MODE_PRIVATE).getBoolean("APP_WAS_UPGRADED", false);
    }
}
