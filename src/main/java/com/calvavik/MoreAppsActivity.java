/*
 * Lists other apps. The list starts empty, GetMoreAppsAsync loads the entries in the background,
 * and its callback fills the adapter and refreshes the list. Flurry sessions follow onStart and
 * onStop.
 */
package com.calvavik;

import android.app.Activity;
import android.os.AsyncTask;
import android.os.Bundle;
import android.widget.ListView;

import com.flurry.android.FlurryAgent;
import com.calvavik.adapter.MoreAppsAdapter;
import com.calvavik.utils.GetMoreAppsAsync;

public class MoreAppsActivity extends Activity {
    private MoreAppsAdapter adapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.more_apps_layout);

        new FlurryAgent.Builder().withLogEnabled(false).build(this, "YOUR_FLURRY_API_KEY");

        ListView moreAppsListView = findViewById(R.id.moreAppsList);
        adapter = new MoreAppsAdapter(this);
        moreAppsListView.setAdapter(adapter);

        try {
            // Runs on the shared thread pool rather than the serial default executor; if starting
            // the task throws, the error is printed and the list stays empty.
            new GetMoreAppsAsync(this, true, data -> {
                adapter.setApps(data);
                adapter.notifyDataSetChanged();
            }).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void onStart() {
        super.onStart();
        FlurryAgent.onStartSession(this);
    }

    @Override
    protected void onStop() {
        super.onStop();
        FlurryAgent.onEndSession(this);
    }
}
