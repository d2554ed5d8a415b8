/*
 * Tests of the home screen: the frame list parsed from the app's asset, the paged grid of frames,
 * and the rating lock on some frames. gridPage finds the view of the page the pager shows, and the
 * tests click its cells to open frames. The rating test walks through the dialog, the store intent
 * and its result. It then checks that earlier choices survive and that the locked frame now opens.
 */
package com.calvavik;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.view.ViewGroup;

import androidx.viewpager.widget.ViewPager;

import com.calvavik.frames.Frame;
import com.calvavik.frames.Frames;
import com.calvavik.utils.Utils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowLooper;

@RunWith(RobolectricTestRunner.class)
public class HomeTest {

    static ViewGroup gridPage(MainActivity main, int page) {
        ViewPager pager = main.findViewById(R.id.pager);
        // No smooth scroll, so after idling the pager's scroll offset already equals the page's
        // left edge.
        pager.setCurrentItem(page, false);
        ShadowLooper.idleMainLooper();
        for (int i = 0; i < pager.getChildCount(); i++) {
            // The shown page is found by its position, not its child index: it is the child whose
            // left edge matches the scroll offset.
            if (pager.getChildAt(i).getLeft() == pager.getScrollX()) {
                return (ViewGroup) pager.getChildAt(i);
            }
        }
        throw new AssertionError("no page " + page);
    }

    @Test
    public void assetParsesIntoFramesWithSizesPartsAndRates() {
        Frames frames = Frames.newInstance(Robolectric.buildActivity(Activity.class).get());
        // The asset holds ten frames. Frame 5 is 600 by 400 with two parts, the second starting at
        // x 300 and reaching down to 400.
        assertEquals(10, frames.getFramesCount());
        Frame wide = frames.getFrameWithId(5);
        assertEquals(600, wide.getWidth());
        assertEquals(400, wide.getHeight());
        assertEquals(2, wide.getParts().size());
        assertEquals(300, wide.getParts().get(1).getRect().left);
        assertEquals(400, wide.getParts().get(1).getRect().bottom);
        assertFalse(wide.isWithRate());
        assertTrue(frames.getFrameWithId(4).isWithRate());
        // Frame 4 is locked behind a review rating and has four parts.
        assertEquals(Frame.RATE_REVIEW, frames.getFrameWithId(4).getRateType());
        assertEquals(4, frames.getFrameWithId(4).getParts().size());
    }

    @Test
    public void gridPagesHoldTheirSlicesAndATapOpensThatFrame() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        assertEquals(3, ((ViewPager) main.findViewById(R.id.pager)).getAdapter().getCount());
        // The pager has three pages, with two frames on the last and four on the middle one.
        assertEquals(2, gridPage(main, 2).getChildCount());
        ViewGroup second = gridPage(main, 1);
        assertEquals(4, second.getChildCount());

        // The second cell of the middle page opens frame 5, which lastFrameSelected confirms.
        second.getChildAt(1).performClick();
        ShadowLooper.idleMainLooper();
        assertEquals("Selected frame", main.getActionBar().getTitle());
        assertEquals(5, MainActivity.lastFrameSelected);
    }

    @Test
    public void lockedFrameAsksForTheRatingAndOpensAfterIt() {
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        MainActivity main = controller.get();
        // A choice stored before the lock is hit, checked later to show it survives the rating
        // flow.
        Utils.setChoice(main, "picture0", "content://picked");
        gridPage(main, 1).getChildAt(0).performClick();
        // The title stays on the home screen because the locked frame shows the rating dialog
        // instead of opening.
        assertEquals("Frames", main.getActionBar().getTitle());
        AlertDialog rate = (AlertDialog) ShadowAlertDialog.getLatestDialog();
        assertTrue(rate.isShowing());

        rate.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        ShadowLooper.idleMainLooper();
        // The store page is started for a result, and returning RESULT_OK brings up a thanks
        // dialog.
        ShadowActivity.IntentForResult store = shadowOf(main).getNextStartedActivityForResult();
        assertEquals(12, store.requestCode);
        assertEquals("https://play.google.com/store/apps/details?id=com.calvavik", store.intent.getDataString());
        shadowOf(main).receiveResult(store.intent, Activity.RESULT_OK, null);
        AlertDialog thanks = (AlertDialog) ShadowAlertDialog.getLatestDialog();
        assertNotNull(thanks);
        thanks.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        ShadowLooper.idleMainLooper();

        // The activity is fetched again from the controller, in case the flow replaced it.
        main = controller.get();
        assertEquals("content://picked", Utils.getChoices(main).optString("picture0"));
        // Once rated, frame 4 opens straight away.
        gridPage(main, 1).getChildAt(0).performClick();
        ShadowLooper.idleMainLooper();
        assertEquals("Selected frame", main.getActionBar().getTitle());
        assertEquals(4, MainActivity.lastFrameSelected);
    }
}
