/*
 * Picks the first screen in onCreate from the stored consent flag, with no layout of its own. Once
 * consent was shown it goes to the main screen; otherwise ConsentUtils.checkGDPR decides what
 * follows.
 */
package com.calvavik;

import android.app.Activity;
import android.os.Bundle;

import com.calvavik.consent.ConsentUtils;
import com.calvavik.utils.NavigationUtils;

/**
 * The launcher: goes to the main screen once consent was answered, else looks up whether consent
 * must be asked.
 */
public class SplashActivity extends Activity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (ConsentUtils.getIfConsentWasShown(this)) {
            NavigationUtils.startMainScreen(this, true);
        } else {
            ConsentUtils.checkGDPR(this);
        }
    }
}
