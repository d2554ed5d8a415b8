/*
 * An AsyncTask whose three steps run in a set order. onPreExecute runs on the UI thread and may
 * show a loading dialog. doInBackground downloads and parses the feed on a worker thread.
 * onPostExecute runs back on the UI thread, closes the dialog and hands the result to the
 * listener.
 */
package com.calvavik.utils;

import android.app.ProgressDialog;
import android.content.Context;
import android.os.AsyncTask;

import com.calvavik.R;

import org.json.JSONArray;

import java.io.ByteArrayOutputStream;
import java.net.URL;

/**
 * Loads the more-apps feed, a JSON array of apps with "name" and "link", from
 * Constants.MORE_APPS_URL off the UI thread and hands it to the listener. A failed load hands on
 * an empty list.
 */
public class GetMoreAppsAsync extends AsyncTask<Void, Void, JSONArray> {
    private final Context context;
    private final boolean showLoading;
    private final OnMoreAppsLoaded listener;
    /**
     * This stays null when showLoading is false, which is why onPostExecute checks it before
     * dismissing.
     */
    private ProgressDialog loadingDialog;

    public interface OnMoreAppsLoaded {
        void onLoaded(JSONArray apps);
    }

    public GetMoreAppsAsync(Context context, boolean showLoading, OnMoreAppsLoaded listener) {
        this.context = context;
        this.showLoading = showLoading;
        this.listener = listener;
    }

    @Override
    protected void onPreExecute() {
        if (showLoading) {
            loadingDialog = ProgressDialog.show(context, null, context.getString(R.string.loading), true);
        }
    }

    @Override
    protected JSONArray doInBackground(Void... params) {
        try {
            ByteArrayOutputStream feed = new ByteArrayOutputStream();
            // The whole response is copied into memory before parsing. A bad URL, an I/O error or
            // invalid JSON all land in the catch below.
            BitmapUtil.copy(new URL(Constants.MORE_APPS_URL).openStream(), feed);
            return new JSONArray(feed.toString("UTF-8"));
        } catch (Exception e) {
            LogService.log("GetMoreAppsAsync", e.toString());
            // An empty array instead of null, so the listener can treat a failed load as an empty
            // feed.
            return new JSONArray();
        }
    }

    @Override
    protected void onPostExecute(JSONArray apps) {
        if (loadingDialog != null) {
            loadingDialog.dismiss();
        }
        listener.onLoaded(apps);
    }
}
