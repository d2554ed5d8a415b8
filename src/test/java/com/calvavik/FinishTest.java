/*
 * Robolectric tests of the finish page. They cover saving a collage as a JPG, and also as an MP4
 * when music is chosen, sharing it, the ad step non-premium users see before saving, and the
 * message shown when no frame is chosen. Each test builds its own activity through FrameTest
 * helpers. The @After method resets premium ownership so that a test which sets it leaves the
 * others unaffected. The ad step is observed only through log lines under the ad manager's tag.
 */
package com.calvavik;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.net.Uri;
import android.view.ViewGroup;
import android.widget.SeekBar;

import com.calvavik.billing.BillingActivity;
import com.calvavik.utils.AppoDealSDKManager;
import com.calvavik.utils.Utils;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.io.FileInputStream;

import store.billing.StoreBilling;

@RunWith(RobolectricTestRunner.class)
public class FinishTest {

    @After
    public void notOwned() {
        StoreBilling.setOwned(BillingActivity.PREMIUM_SKU, false);
    }

    static File[] saved(MainActivity main, String type) {
        File[] files = new File(main.getFilesDir(), "collages").listFiles((folder, name) -> name.endsWith(type));
        // listFiles gives null for a missing folder. Returning an empty array makes a missing save
        // fail on the index or length assertion instead of a NullPointerException.
        return files == null ? new File[0] : files;
    }

    private static boolean adLogged(String message) {
        // Whole messages are compared, so the expected text has to match the log message exactly.
        return ShadowLog.getLogsForTag(AppoDealSDKManager.TAG).stream().anyMatch(log -> log.msg.equals(message));
    }

    @Test
    public void collageIsSavedAsJpgWithPicturesAndBorderAfterTheAdAndShared() throws Exception {
        MainActivity main = FrameTest.frameWithTwoPictures();
        main.BordersPage();
        // Idling runs the posted page change so that the border controls exist before they are
        // looked up.
        ShadowLooper.idleMainLooper();
        ((SeekBar) main.findViewById(R.id.border_width)).setProgress(20);
        ((ViewGroup) main.findViewById(R.id.colors)).getChildAt(3).performClick();
        main.FinishPage();
        ShadowLooper.idleMainLooper();
        main.findViewById(R.id.save).performClick();
        // The interstitial fails to load under the runner, yet the save still happens, as the file
        // read below shows.
        assertTrue(adLogged("onInterstitialFailedToLoad"));

        Bitmap jpg = BitmapFactory.decodeStream(new FileInputStream(saved(main, ".jpg")[0]));
        // The JPG keeps frame 1's 600 by 600 size. The samples take the centres of the red left
        // half and the blue right half, x 8 at the edge and x 300 on the line between the parts;
        // the test expects both of those to be the colour picked above.
        assertEquals(600, jpg.getWidth());
        assertEquals(600, jpg.getHeight());
        int green = 0xFF43A047;
        assertColor(Color.RED, jpg.getPixel(150, 300));
        assertColor(Color.BLUE, jpg.getPixel(450, 300));
        assertColor(green, jpg.getPixel(8, 300));
        assertColor(green, jpg.getPixel(300, 300));

        main.findViewById(R.id.share).performClick();
        // Share starts a chooser for a result. The send intent it wraps must carry a JPEG whose
        // Uri comes from the app's FileProvider authority.
        ShadowActivity.IntentForResult chooser = shadowOf(main).getNextStartedActivityForResult();
        assertEquals(Intent.ACTION_CHOOSER, chooser.intent.getAction());
        Intent send = chooser.intent.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals("image/jpeg", send.getType());
        assertEquals("com.calvavik.fileprovider", ((Uri) send.getParcelableExtra(Intent.EXTRA_STREAM)).getAuthority());
    }

    /**
     * JPEG compression shifts colours, so each channel may differ by up to 8.
     */
    private static void assertColor(int expected, int actual) {
        assertEquals(Color.red(expected), Color.red(actual), 8);
        assertEquals(Color.green(expected), Color.green(actual), 8);
        assertEquals(Color.blue(expected), Color.blue(actual), 8);
    }

    @Test
    public void collageWithMusicIsAlsoSavedAsMp4OfTheSectionsLength() throws Exception {
        MainActivity main = FrameTest.frameWithTwoPictures();
        File music = File.createTempFile("section", ".aac");
        // This needs ffmpeg on the PATH. Its lavfi sine source writes a 3-second tone, and exit
        // code 0 shows the file was made.
        assertEquals(0, new ProcessBuilder("ffmpeg", "-y", "-f", "lavfi", "-i", "sine=duration=3", music.getPath()).start().waitFor());
        // Acts as if the cutter had just closed on a 3-second section, the same length as the
        // audio file.
        main.hideAudioCutterFragment(10, 13, music.getPath());
        main.FinishPage();
        ShadowLooper.idleMainLooper();
        main.findViewById(R.id.save).performClick();
        assertTrue(adLogged("onSkippableVideoFailedToLoad"));
        // The MP4 is encoded off the UI thread, and a message ending in ".mp4" shows that encoding
        // is done.
        FrameTest.idleUntil(() -> FrameTest.message(main).endsWith(".mp4"));

        String mp4 = saved(main, ".mp4")[0].getPath();
        Process ffprobe = new ProcessBuilder("ffprobe", "-v", "error", "-show_entries", "stream=codec_type", "-of", "csv=p=0", mp4).start();
        // The MP4 must hold exactly one video stream and one audio stream, in that order.
        assertEquals("video\naudio", new String(ffprobe.getInputStream().readAllBytes()).trim());
        assertEquals(3, FrameTest.duration(mp4), 0.2);

        File temporary = new File(main.getFilesDir(), "temp");
        // One temporary JPG exists before destroy. onDestroy must delete it and clear the datas,
        // but must leave the saved MP4 in place.
        assertEquals(1, temporary.listFiles((folder, name) -> name.endsWith(".jpg")).length);
        main.onDestroy();
        assertEquals(0, temporary.listFiles((folder, name) -> name.endsWith(".jpg")).length);
        assertEquals("", Utils.getDatas(main));
        assertTrue(new File(mp4).exists());
    }

    @Test
    public void premiumSavesAtOnceWithoutAnAd() throws Exception {
        // With premium owned the save happens right away: the JPG exists straight after the click,
        // with no idling and no ad call.
        StoreBilling.setOwned(BillingActivity.PREMIUM_SKU, true);
        MainActivity main = FrameTest.frameWithTwoPictures();
        main.FinishPage();
        ShadowLooper.idleMainLooper();
        main.findViewById(R.id.save).performClick();
        assertEquals(1, saved(main, ".jpg").length);
        assertFalse(adLogged("showInterstitialAd called"));
    }

    @Test
    public void finishPageWithNoFrameChosenSaysSo() {
        // lastFrameSelected is static and outlives each test, so it is reset before the activity
        // is built.
        MainActivity.lastFrameSelected = -1;
        MainActivity main = org.robolectric.Robolectric.buildActivity(MainActivity.class).setup().get();
        main.FinishPage();
        ShadowLooper.idleMainLooper();
        assertEquals(main.getString(R.string.no_frame), FrameTest.message(main));
    }
}
