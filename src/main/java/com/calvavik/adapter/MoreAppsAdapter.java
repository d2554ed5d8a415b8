/*
 * Backs a list with a JSONArray of app objects. Each object's "name" labels a row and its "link"
 * opens on a tap. The array starts empty, so the list shows nothing until setApps hands it the
 * feed.
 */
package com.calvavik.adapter;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;
import android.widget.Toast;

import com.calvavik.R;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Lists the apps of the more-apps feed by name; a tap on one opens its link.
 */
public class MoreAppsAdapter extends BaseAdapter {
    private final Context context;
    private JSONArray apps = new JSONArray();

    public MoreAppsAdapter(Context context) {
        this.context = context;
    }

    /**
     * Only swaps the array, so the caller must call notifyDataSetChanged for the list to redraw;
     * apps must not be null, since getCount reads its length.
     */
    public void setApps(JSONArray apps) {
        this.apps = apps;
    }

    @Override
    public int getCount() {
        return apps.length();
    }

    @Override
    public Object getItem(int position) {
        return apps.optJSONObject(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        TextView row = (TextView) (convertView != null ? convertView : LayoutInflater.from(context).inflate(android.R.layout.simple_list_item_1, parent, false));
        JSONObject app = apps.optJSONObject(position);
        row.setText(app.optString("name"));
        // The listener is set again on every bind because rows are recycled, and it captures this
        // position's app, so a reused row opens its current item's link.
        row.setOnClickListener(v -> {
            try {
                context.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(app.optString("link"))));
            } catch (Exception e) {
                // Reached when starting the view intent throws, such as when no installed app
                // handles the link.
                Toast.makeText(context, R.string.no_browser, Toast.LENGTH_LONG).show();
            }
        });
        return row;
    }
}
