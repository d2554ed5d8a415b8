/*
 * Shows the help layout and opens MoreAppsActivity on a tap of its more_apps view, which
 * help_layout must contain because the listener is set without a null check.
 */
package com.calvavik;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

/**
 * Tells how to use the app, and leads to the list of more apps.
 */
public class HelpActivity extends Activity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.help_layout);
        findViewById(R.id.more_apps).setOnClickListener(v -> startActivity(new Intent(this, MoreAppsActivity.class)));
    }
}
