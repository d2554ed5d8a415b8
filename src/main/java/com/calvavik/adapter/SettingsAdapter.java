/*
 * Binds labels to settings_item rows and takes each row's left icon from the TypedArray entry at
 * the same index, so icons needs at least as many entries as labels. The text colour is fixed by
 * isMenu at construction, while the divider flag can be switched later through showItemsDivider.
 */
package com.calvavik.adapter;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.calvavik.R;

/**
 * Rows of a label with its icon, for the drawer menu (light text on the dark drawer) and for the
 * settings page.
 */
public class SettingsAdapter extends BaseAdapter {
    private final Context context;
    private final String[] labels;
    private final TypedArray icons;
    private final boolean isMenu;
    private boolean showDivider;

    public SettingsAdapter(Context context, String[] labels, TypedArray icons, boolean isMenu) {
        this.context = context;
        this.labels = labels;
        this.icons = icons;
        this.isMenu = isMenu;
    }

    /**
     * Affects rows bound after the call; rows already on screen keep their divider until the list
     * binds them again.
     */
    public void showItemsDivider(boolean show) {
        showDivider = show;
    }

    @Override
    public int getCount() {
        return labels.length;
    }

    @Override
    public Object getItem(int position) {
        return labels[position];
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View row = convertView != null ? convertView : LayoutInflater.from(context).inflate(R.layout.settings_item, parent, false);
        TextView label = row.findViewById(R.id.label);
        label.setText(labels[position]);
        // Colour and divider are set on every bind, so a recycled row never keeps the state of the
        // item it showed before.
        label.setTextColor(isMenu ? Color.WHITE : Color.BLACK);
        label.setCompoundDrawablesWithIntrinsicBounds(icons.getDrawable(position), null, null, null);
        row.findViewById(R.id.divider).setVisibility(showDivider ? View.VISIBLE : View.GONE);
        return row;
    }
}
