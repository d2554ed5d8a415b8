/*
 * Reads premium ownership once, in onCreate, into mIsPremium. onPostCreate runs after the
 * subclass's onCreate has set its layout, so an overriding updateUI can look up views and reflect
 * that flag.
 */
package com.calvavik.billing;

import android.os.Bundle;

import androidx.fragment.app.FragmentActivity;

import store.billing.StoreBilling;

/**
 * Asks the store's billing service whether the premium item is owned, and lets the subclass update
 * its screen once the layout is set.
 */
public class BillingActivity extends FragmentActivity {
    public static final String PREMIUM_SKU = "premium";
    protected boolean mIsPremium;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mIsPremium = StoreBilling.isOwned(PREMIUM_SKU);
    }

    @Override
    protected void onPostCreate(Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);
        updateUI();
    }

    protected void updateUI() {
    }
}
