/*
 * Both buttons lead to answer, which saves the consent choice, then marks consent as shown, then
 * opens the main screen.
 */
package com.calvavik.consent;

import android.app.Activity;
import android.os.Bundle;

import com.calvavik.R;
import com.calvavik.utils.NavigationUtils;

/**
 * Asks whether the ads may use personal data, stores the answer and goes to the main screen.
 */
public class GDPRActivity extends Activity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.gdpr_layout);
        findViewById(R.id.agree).setOnClickListener(v -> answer(true));
        findViewById(R.id.disagree).setOnClickListener(v -> answer(false));
    }

    /**
     * Runs the same three steps for either button; only the stored consent value differs.
     */
    private void answer(boolean accepted) {
        ConsentUtils.setIfAppodealConsentWasAccepted(this, accepted);
        ConsentUtils.setIfConsentWasShown(this, true);
        NavigationUtils.startMainScreen(this, true);
    }
}
