/*
 * Tests of the settings list and the more-apps screen. press clicks one row and returns the next
 * intent started, so each row is checked through the intent it fires. The more-apps test serves a
 * feed file from a local HTTP server and points Constants.MORE_APPS_URL at it. It opens the screen
 * from help and checks the rows and the link a tap opens. With the server stopped, it then checks
 * that an unreachable feed leaves the list empty.
 */
package com.calvavik;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.ListView;

import com.calvavik.utils.Constants;
import com.sun.net.httpserver.HttpServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.net.InetSocketAddress;
import java.nio.file.Files;
import java.nio.file.Paths;

@RunWith(RobolectricTestRunner.class)
public class SettingsTest {

    private static Intent press(MainActivity main, int position) {
        ListView settings = main.findViewById(R.id.settings);
        // The position doubles as the id. The view can be null because rows are handled by
        // position only.
        settings.performItemClick(null, position, position);
        return shadowOf(main).getNextStartedActivity();
    }

    @Test
    public void settingsItemsStartTheirIntents() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        main.SettingsPage();
        ShadowLooper.idleMainLooper();
        // Rows 0 and 3 open web pages, row 4 a mail chooser prefilled with the app name, row 5 a
        // share chooser, and row 6 the help screen.
        assertEquals("https://www.facebook.com/ExampleApps", press(main, 0).getDataString());
        assertEquals("https://play.google.com/store/apps/details?id=com.calvavik", press(main, 3).getDataString());
        Intent mail = press(main, 4).getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals("support@example.com", mail.getStringArrayExtra(Intent.EXTRA_EMAIL)[0]);
        assertTrue(mail.getStringExtra(Intent.EXTRA_TEXT).startsWith("App Name: Calvavik\n"));
        Intent share = press(main, 5).getParcelableExtra(Intent.EXTRA_INTENT);
        assertTrue(share.getCharSequenceExtra(Intent.EXTRA_TEXT).toString().contains("Calvavik"));
        assertEquals(HelpActivity.class.getName(), press(main, 6).getComponent().getClassName());

        // With checkActivities on, an intent that resolves to no activity fails to start, so row 1
        // shows the no-browser toast instead.
        shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
        press(main, 1);
        assertEquals(main.getString(R.string.no_browser), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void moreAppsListsTheFeedFromHelpAndATapOpensItsLink() throws Exception {
        // Port 0 lets the system pick a free port, which is read back below to build the URL.
        HttpServer server = HttpServer.create(new InetSocketAddress("localhost", 0), 0);
        byte[] feed = Files.readAllBytes(Paths.get("stubs/more_apps.json"));
        server.createContext("/more_apps.json", exchange -> {
            exchange.sendResponseHeaders(200, feed.length);
            exchange.getResponseBody().write(feed);
            exchange.close();
        });
        server.start();
        // MORE_APPS_URL is a mutable static, so this value stays set for later code in the same
        // process.
        Constants.MORE_APPS_URL = "http://localhost:" + server.getAddress().getPort() + "/more_apps.json";
        try {
            Activity help = Robolectric.buildActivity(HelpActivity.class).setup().get();
            help.findViewById(R.id.more_apps).performClick();
            Activity moreApps = StartTest.follow(help);
            ListView list = moreApps.findViewById(R.id.moreAppsList);
            // The feed loads off the UI thread, and the three rows appear once it has been parsed.
            FrameTest.idleUntil(() -> list.getChildCount() == 3);
            assertEquals("Photo Frames", ((android.widget.TextView) list.getChildAt(0)).getText().toString());
            list.getChildAt(1).performClick();
            assertTrue(shadowOf(moreApps).getNextStartedActivity().getDataString().endsWith("com.example.videomaker"));
        } finally {
            // Stopping the server makes the same URL unreachable for the check below.
            server.stop(0);
        }

        Activity unreachable = Robolectric.buildActivity(MoreAppsActivity.class).setup().get();
        // After the failed load the loading dialog closes, and the empty array leaves the adapter
        // with no rows.
        FrameTest.idleUntil(() -> !ShadowDialog.getLatestDialog().isShowing());
        assertEquals(0, ((ListView) unreachable.findViewById(R.id.moreAppsList)).getAdapter().getCount());
    }
}
