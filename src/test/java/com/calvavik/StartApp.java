/*
 * run starts the app and prints its first screen. For each pressed text it finds a view showing
 * that text anywhere in the content tree and climbs to the nearest clickable ancestor or list row.
 * It clicks that view and prints the screen the click led to. An unknown text prints a notice and
 * ends the run.
 */
package com.calvavik;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

/**
 * Not a test: the README's start command. Starts the app from its launcher as a user would, then
 * presses the views whose texts -Dpress names (separated by "|"), in order, and prints each screen
 * that it reaches: its action bar title and the texts shown.
 */
@RunWith(RobolectricTestRunner.class)
public class StartApp {
    @Test
    public void run() {
        Activity activity = StartTest.start();
        print(activity);
        // Without -Dpress the split yields one empty string, which is skipped, so only the first
        // screen is printed.
        for (String text : System.getProperty("press", "").split("\\|")) {
            if (text.isEmpty()) {
                continue;
            }
            View view = find(activity.findViewById(android.R.id.content), text);
            if (view == null) {
                System.out.println("No view shows \"" + text + "\"");
                return;
            }
            // Climbing stops at a list row, because rows are clicked through their AdapterView
            // instead of performClick.
            while (!view.isClickable() && !(view.getParent() instanceof AdapterView)) {
                view = (View) view.getParent();
            }
            if (view.getParent() instanceof AdapterView) {
                AdapterView<?> list = (AdapterView<?>) view.getParent();
                // The row's adapter position, passed as both position and id.
                int position = list.getPositionForView(view);
                list.performItemClick(view, position, position);
            } else {
                view.performClick();
            }
            ShadowLooper.idleMainLooper();
            activity = StartTest.follow(activity);
            print(activity);
        }
    }

    /** The text view whose text is text, also in the closed drawer. */
    private static View find(View view, String text) {
        // contentEquals compares by characters against any CharSequence, so styled text still
        // matches.
        if (view instanceof TextView && text.contentEquals(((TextView) view).getText())) {
            return view;
        }
        // The search is depth-first, so the first match in child order wins. Hidden views are
        // searched as well, which is how the closed drawer is reached.
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            View found = find(((ViewGroup) view).getChildAt(i), text);
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    private static void print(Activity activity) {
        ShadowLooper.idleMainLooper();
        // An activity without an action bar prints an empty title.
        System.out.println("== " + activity.getClass().getSimpleName() + ": " + (activity.getActionBar() == null ? "" : activity.getActionBar().getTitle()));
        printTexts(activity.findViewById(android.R.id.content));
    }

    private static void printTexts(View view) {
        // A hidden view and all of its children are skipped, unlike in find.
        if (!view.isShown()) {
            return;
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            System.out.println("  " + ((TextView) view).getText());
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            printTexts(((ViewGroup) view).getChildAt(i));
        }
    }
}
