/*
 * Shared helpers and tests for the selected-frame page. The helpers drive the activity the way a
 * user would. tap turns a frame coordinate into a touch on the frame image, answerPick completes
 * the picker that the tap started, and frameWithTwoPictures combines the two into a filled frame 1
 * that other test classes reuse. The tests check that pictures fill parts and persist as choices,
 * that picking another frame clears them, and that the audio cutter trims music, keeps the old
 * choice on cancel and releases its players. The music tests need ffmpeg and ffprobe installed.
 */
package com.calvavik;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.media.MediaMetadataRetriever;
import android.media.MediaPlayer;
import android.net.Uri;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.calvavik.utils.Utils;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowMediaMetadataRetriever;
import org.robolectric.shadows.ShadowMediaPlayer;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

@RunWith(RobolectricTestRunner.class)
public class FrameTest {

    /** Runs the UI thread until done, while ffmpeg works on its own thread. */
    static void idleUntil(BooleanSupplier done) throws InterruptedException {
        // The loop runs at most 300 rounds of 100 ms, about 30 seconds. Each round sleeps so the
        // worker thread can progress, then drains the posted UI work. The final assertion fails
        // the test on timeout.
        for (int i = 0; i < 300 && !done.getAsBoolean(); i++) {
            Thread.sleep(100);
            ShadowLooper.idleMainLooper();
        }
        assertTrue(done.getAsBoolean());
    }

    static void answerPick(MainActivity main, String type, Uri picked) {
        ShadowActivity.IntentForResult pick = shadowOf(main).getNextStartedActivityForResult();
        // Checks that the app asked for the expected MIME type before answering with picked, so a
        // wrong or missing request fails here.
        assertEquals(Intent.ACTION_GET_CONTENT, pick.intent.getAction());
        assertEquals(type, pick.intent.getType());
        shadowOf(main).receiveResult(pick.intent, Activity.RESULT_OK, new Intent().setData(picked));
        // Idling lets the work posted from the result finish before the next step.
        ShadowLooper.idleMainLooper();
    }

    /** Taps the point x, y of the frame shown on the page. */
    static void tap(MainActivity main, float x, float y) {
        float[] point = {x, y};
        ImageView image = main.findViewById(R.id.frame_image);
        // The image matrix maps frame coordinates into the view's content area, and the padding is
        // added afterwards to reach view pixels. Only ACTION_UP is sent, so the view has to act on
        // the up event alone.
        image.getImageMatrix().mapPoints(point);
        image.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, point[0] + image.getPaddingLeft(), point[1] + image.getPaddingTop(), 0));
    }

    static Uri picture(int color) throws Exception {
        File file = File.createTempFile("picture", ".png");
        Bitmap bitmap = Bitmap.createBitmap(80, 60, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(color);
        // PNG is lossless, so the frame's pixels can be compared with no tolerance.
        bitmap.compress(Bitmap.CompressFormat.PNG, 100, new FileOutputStream(file));
        return Uri.fromFile(file);
    }

    /** Opens frame 1 (a left and a right half of 600 x 600) and fills it with red and blue. */
    static MainActivity frameWithTwoPictures() throws Exception {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        main.SelectedFramePage(1);
        ShadowLooper.idleMainLooper();
        tap(main, 150, 300);
        answerPick(main, "image/*", picture(Color.RED));
        tap(main, 450, 300);
        answerPick(main, "image/*", picture(Color.BLUE));
        return main;
    }

    static String message(MainActivity main) {
        return ((TextView) main.findViewById(R.id.message)).getText().toString();
    }

    @Test
    public void picturesFillTheTappedPartsAndAreKept() throws Exception {
        MainActivity main = frameWithTwoPictures();
        // Pixels are read at frame coordinates straight from the bitmap shown, so that bitmap
        // holds the whole 600 by 600 frame.
        Bitmap shown = ((android.graphics.drawable.BitmapDrawable) ((ImageView) main.findViewById(R.id.frame_image)).getDrawable()).getBitmap();
        assertEquals(Color.RED, shown.getPixel(150, 300));
        assertEquals(Color.BLUE, shown.getPixel(450, 300));
        JSONObject choices = Utils.getChoices(main);
        // Each part stores its picture under "picture" plus the part index, and the test pictures
        // are temporary PNG files.
        assertTrue(choices.getString("picture0").endsWith(".png"));
        assertTrue(choices.getString("picture1").endsWith(".png"));

        main.HomePage();
        ShadowLooper.idleMainLooper();
        main.SelectedFramePage(1);
        ShadowLooper.idleMainLooper();
        // Reopening the same frame leaves the choices exactly as they were, while opening frame 2
        // clears them.
        assertEquals(choices.toString(), Utils.getDatas(main));
        main.HomePage();
        ShadowLooper.idleMainLooper();
        main.SelectedFramePage(2);
        ShadowLooper.idleMainLooper();
        assertEquals("", Utils.getDatas(main));
    }

    @Test
    public void musicIsCutToTheChosenRangeAndCancelKeepsIt() throws Exception {
        MainActivity main = frameWithTwoPictures();
        List<MediaPlayer> players = new ArrayList<>();
        // The shadow player reports 6000 ms for any source. The create listener collects every
        // player the app makes, so the test can check at the end that all were released.
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(6000, 0));
        ShadowMediaPlayer.setCreateListener((player, shadow) -> players.add(player));
        File music = File.createTempFile("music", ".m4a");
        Process ffmpeg = new ProcessBuilder("ffmpeg", "-y", "-f", "lavfi", "-i", "sine=duration=6", music.getPath()).start();
        assertEquals(0, ffmpeg.waitFor());
        main.findViewById(R.id.music).performClick();
        answerPick(main, "audio/*", Uri.fromFile(music));
        // The picked file is copied into the temp folder under a name starting with "music_", and
        // the shadow retriever is told the copy lasts 6000 ms.
        File[] copies = new File(main.getFilesDir(), "temp").listFiles((folder, name) -> name.startsWith("music_"));
        ShadowMediaMetadataRetriever.addMetadata(copies[0].getPath(), MediaMetadataRetriever.METADATA_KEY_DURATION, "6000");
        // Idling through 300 ms lets delayed UI work run.
        ShadowLooper.idleMainLooper(300, java.util.concurrent.TimeUnit.MILLISECONDS);

        View bar = main.findViewById(R.id.rangeSeekBar1);
        // Before any drag the end label shows the full 6 seconds.
        assertEquals("00:06", ((TextView) main.findViewById(R.id.textE)).getText().toString());
        // A down at x 0 picks the min thumb. Moving to a third of the width then rounds to second
        // 2 of 6.
        bar.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 0, 10, 0));
        bar.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_MOVE, bar.getWidth() / 3f, 10, 0));
        assertEquals("00:02", ((TextView) main.findViewById(R.id.textS)).getText().toString());
        main.findViewById(R.id.ok).performClick();
        // OK runs the cut with ffmpeg off the UI thread, and the message shows the range once the
        // cut is done.
        idleUntil(() -> message(main).equals("00:02 - 00:06"));

        JSONObject choices = Utils.getChoices(main);
        // The stored audio is the cut file, and it must last about 4 seconds.
        assertEquals(4, duration(choices.getString("audio")), 0.2);
        // Reopening the cutter with the saved range and then cancelling must remove the fragment
        // tagged "audio" and leave both the message and the datas unchanged.
        main.showAudioCutterFragment(copies[0].getPath(), 2, 6);
        ShadowLooper.idleMainLooper(300, java.util.concurrent.TimeUnit.MILLISECONDS);
        main.findViewById(R.id.cancel).performClick();
        ShadowLooper.idleMainLooper();
        assertNull(main.getSupportFragmentManager().findFragmentByTag("audio"));
        assertEquals("00:02 - 00:06", message(main));
        assertEquals(choices.toString(), Utils.getDatas(main));
        // Two cutter openings made two players, and both must be released to END.
        assertEquals(2, players.size());
        for (MediaPlayer player : players) {
            assertEquals(ShadowMediaPlayer.State.END, shadowOf(player).getState());
        }
    }

    static double duration(String media) throws Exception {
        // Prints only the container's duration in seconds, as a bare number.
        Process ffprobe = new ProcessBuilder("ffprobe", "-v", "error", "-show_entries", "format=duration", "-of", "csv=p=0", media).start();
        return Double.parseDouble(new String(ffprobe.getInputStream().readAllBytes()).trim());
    }

    @Test
    public void musicThatFfmpegRejectsClosesTheCutter() throws Exception {
        MainActivity main = frameWithTwoPictures();
        File notMusic = File.createTempFile("not", "music");
        // An empty temporary file that ffmpeg can't decode. The cutter must still close, and the
        // audio choice keeps this uncut path.
        main.showAudioCutterFragment(notMusic.getPath(), 0, 5);
        ShadowLooper.idleMainLooper(300, java.util.concurrent.TimeUnit.MILLISECONDS);
        main.findViewById(R.id.ok).performClick();
        idleUntil(() -> main.getSupportFragmentManager().findFragmentByTag("audio") == null);
        assertEquals(notMusic.getPath(), Utils.getChoices(main).optString("audio"));
    }
}
