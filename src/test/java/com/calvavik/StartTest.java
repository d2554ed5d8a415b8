/*
 * Robolectric tests that drive the app from its launcher. start() builds SplashActivity, and
 * follow() keeps building each app activity the previous one started until one starts nothing, so
 * a test lands where a user would. The consent test takes that path twice: the first launch ends
 * on GDPRActivity and the second goes straight to MainActivity. Other tests build MainActivity
 * directly to check drawer pages, Back handling, recreation and the premium-dependent banner.
 * Ownership sits in StoreBilling's static set, so notOwned clears it after each test.
 */
package com.calvavik;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.Gravity;
import android.view.View;
import android.widget.ListView;

import androidx.drawerlayout.widget.DrawerLayout;

import com.calvavik.billing.BillingActivity;
import com.calvavik.consent.ConsentUtils;
import com.calvavik.consent.GDPRActivity;
import com.calvavik.fragment.HomeFragment;
import com.calvavik.fragment.SettingsFragment;

import java.util.concurrent.TimeUnit;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowLooper;

import store.billing.StoreBilling;

@RunWith(RobolectricTestRunner.class)
public class StartTest {

    @After
    public void notOwned() {
        // Runs after a failing test too, so a premium mark set in the banner test cannot leak into
        // the next one.
        StoreBilling.setOwned(BillingActivity.PREMIUM_SKU, false);
    }

    /** Starts the launcher and follows the app's activities that it starts to the one that stays. */
    static Activity start() {
        return follow(Robolectric.buildActivity(SplashActivity.class).setup().get());
    }

    static Activity follow(Activity activity) {
        Intent next;
        // Stops when nothing was started or when the Intent is implicit with no component, which
        // classOf needs. Each activity found is built with its own Intent so that its extras
        // arrive.
        while ((next = shadowOf(activity).getNextStartedActivity()) != null && next.getComponent() != null) {
            activity = Robolectric.buildActivity(classOf(next), next).setup().get();
        }
        return activity;
    }

    @SuppressWarnings("unchecked")
    private static Class<? extends Activity> classOf(Intent intent) {
        try {
            return (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
        } catch (ClassNotFoundException e) {
            throw new AssertionError(e);
        }
    }

    @Test
    public void firstStartAsksConsentThenLaterStartsGoStraightToTheMainScreen() {
        Activity consent = start();
        assertTrue(consent instanceof GDPRActivity);

        consent.findViewById(R.id.disagree).performClick();
        // The disagree click must both finish the consent screen and start the next one. That
        // Intent is reused to build MainActivity with the same extras.
        Intent next = shadowOf(consent).getNextStartedActivity();
        assertTrue(consent.isFinishing());
        MainActivity main = Robolectric.buildActivity(MainActivity.class, next).setup().get();
        assertFalse(ConsentUtils.getIfAppodealConsentWasAccepted(main));
        // the answer goes to the ad service's init
        assertTrue(ShadowLog.getLogsForTag("APPODEAL_CONSENT").stream().anyMatch(log -> log.msg.equals("State init: false")));
        assertEquals("Frames", main.getActionBar().getTitle());
        assertTrue(main.getSupportFragmentManager().findFragmentById(R.id.content_frame) instanceof HomeFragment);
        // the consent item joins the drawer menu
        assertEquals(6, ((ListView) main.findViewById(R.id.settingsList)).getAdapter().getCount());

        // Refusing still counts as answered, so the second launch skips GDPRActivity.
        assertTrue(start() instanceof MainActivity);
    }

    @Test
    public void drawerSwitchesPagesAndBackClosesDrawerThenGoesHomeThenLeaves() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        ListView menu = main.findViewById(R.id.settingsList);
        DrawerLayout drawer = main.findViewById(R.id.drawer_layout);
        String[] titles = {"Frames", "Selected frame", "Borders", "Finish", "Settings"};
        // Going from the last item down means each click leaves a different page, and ending on
        // position 0 leaves Frames shown.
        for (int position = titles.length - 1; position >= 0; position--) {
            menu.performItemClick(null, position, position);
            ShadowLooper.idleMainLooper();
            assertEquals(titles[position], main.getActionBar().getTitle());
        }

        // Settings is reopened and the drawer opened without animation, so the first Back has both
        // an open drawer and a non-home page behind it.
        menu.performItemClick(null, 4, 4);
        drawer.openDrawer(Gravity.START, false);
        ShadowLooper.idleMainLooper();
        main.onBackPressed();
        View window = main.getWindow().getDecorView();
        // Twenty 50 ms steps advance about a second of clock with draws in between, which the test
        // relies on to finish the close animation before the drawer is checked.
        for (int frame = 0; frame < 20; frame++) {
            // the drawer slides as it is drawn
            ShadowLooper.idleMainLooper(50, TimeUnit.MILLISECONDS);
            window.draw(new Canvas(Bitmap.createBitmap(window.getWidth(), window.getHeight(), Bitmap.Config.ARGB_8888)));
        }
        assertFalse(drawer.isDrawerOpen(Gravity.START));
        assertEquals("Settings", main.getActionBar().getTitle());
        // Back on a page other than Frames returns to Frames without finishing; only Back on
        // Frames finishes the activity.
        main.onBackPressed();
        assertEquals("Frames", main.getActionBar().getTitle());
        assertFalse(main.isFinishing());
        main.onBackPressed();
        assertTrue(main.isFinishing());
    }

    @Test
    public void pageSurvivesRecreation() {
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        controller.get().SettingsPage();
        controller.recreate();
        ShadowLooper.idleMainLooper();
        assertEquals("Settings", controller.get().getActionBar().getTitle());
        assertTrue(controller.get().getSupportFragmentManager().findFragmentById(R.id.content_frame) instanceof SettingsFragment);
    }

    @Test
    public void bannerShowsOnlyForUsersWhoAreNotPremium() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        assertEquals(View.VISIBLE, main.findViewById(R.id.addview).getVisibility());

        StoreBilling.setOwned(BillingActivity.PREMIUM_SKU, true);
        main = Robolectric.buildActivity(MainActivity.class).setup().get();
        assertEquals(View.GONE, main.findViewById(R.id.addview).getVisibility());
    }
}
