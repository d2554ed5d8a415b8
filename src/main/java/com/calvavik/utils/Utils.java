/*
 * Static helpers over one preferences file and the folders under the app's files directory. All
 * choices live in a single JSON string. setChoice reads it through getChoices, puts one key and
 * writes the whole string back, so every call rewrites all choices. Unreadable datas start from an
 * empty object. deleteAllJPGS only acts after getStoragePathForSavingFiles has been called for
 * FILE_TYPE_TEMP in the same process, because that call records the folder.
 */
package com.calvavik.utils;

import android.content.Context;
import android.content.SharedPreferences;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.File;

/**
 * The app's stored values, in the private "calvavik" preferences file, and its storage folders.
 * The datas hold the user's choices for the selected frame as JSON: "picture" and the part's
 * index (the picture's Uri), the music section "start", "end" and "audio", and "border" and "color".
 */
public class Utils {
    public static final int FILE_TYPE_TEMP = 0;
    public static final int FILE_TYPE_COLLAGE = 1;
    /**
     * Indexed by the FILE_TYPE constants, so index 0 is temp and 1 is collages. Any other type
     * throws ArrayIndexOutOfBoundsException.
     */
    private static final String[] FOLDERS = {"temp", "collages"};
    private static File tempFolder;

    private static SharedPreferences getPrefs(Context context) {
        return context.getSharedPreferences("calvavik", Context.MODE_PRIVATE);
    }

    public static void setDatas(Context context, String datas) {
        // apply writes to disk in the background, but the new value is visible to the next read at
        // once.
        getPrefs(context).edit().putString("DATAS", datas).apply();
    }

    public static String getDatas(Context context) {
        return getPrefs(context).getString("DATAS", "");
    }

    /**
     * The datas as JSON; empty datas give no choices.
     */
    public static JSONObject getChoices(Context context) {
        try {
            return new JSONObject(getDatas(context));
        } catch (JSONException e) {
            return new JSONObject();
        }
    }

    /**
     * Sets one choice in the datas.
     */
    public static void setChoice(Context context, String name, Object value) {
        JSONObject choices = getChoices(context);
        try {
            // If put fails, the datas are still written back, just without the new value.
            choices.put(name, value);
        } catch (JSONException e) {
            LogService.log("setChoice", e.toString());
        }
        setDatas(context, choices.toString());
    }

    public static void setRate(Context context) {
        getPrefs(context).edit().putBoolean("RATED", true).apply();
    }

    public static boolean getRate(Context context) {
        return getPrefs(context).getBoolean("RATED", false);
    }

    /**
     * A folder per file type in the app's own storage, made when missing.
     */
    public static String getStoragePathForSavingFiles(int fileType, Context context) {
        File folder = new File(context.getFilesDir(), FOLDERS[fileType]);
        // mkdirs does nothing when the folder already exists.
        folder.mkdirs();
        if (fileType == FILE_TYPE_TEMP) {
            tempFolder = folder;
        }
        return folder.getPath();
    }

    /**
     * Deletes the JPG files written to the temporary folder.
     */
    public static void deleteAllJPGS() {
        // With no recorded folder, or when listing fails, jpgs is null and nothing is deleted.
        // Only names ending in lowercase ".jpg" match.
        File[] jpgs = tempFolder == null ? null : tempFolder.listFiles((folder, name) -> name.endsWith(".jpg"));
        if (jpgs != null) {
            for (File jpg : jpgs) {
                jpg.delete();
            }
        }
    }
}
