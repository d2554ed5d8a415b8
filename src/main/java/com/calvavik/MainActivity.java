/*
 * Switches one content area between home, frame, borders, finish and settings fragments, driven by
 * drawer taps and back presses, and lays an audio cutter fragment over a separate container. Each
 * page method first checks current_page, so a repeat request does nothing; otherwise it replaces
 * the content fragment with an animation, sets the title and records the new page. current_page
 * and the static lastFrameSelected go into the saved state, and onCreate reads them back to
 * rebuild the same page after recreation. Banner, interstitial and video ads from the AppoDeal
 * wrapper appear only for users without premium, and Flurry sessions follow onStart and onStop.
 */
package com.calvavik;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.view.Gravity;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;

import androidx.appcompat.app.ActionBarDrawerToggle;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.flurry.android.FlurryAgent;
import com.sbstrm.appirater.Appirater;
import com.calvavik.adapter.SettingsAdapter;
import com.calvavik.billing.BillingActivity;
import com.calvavik.consent.ConsentUtils;
import com.calvavik.fragment.AudioCutterFragment;
import com.calvavik.fragment.BorderFragment;
import com.calvavik.fragment.FinishFragment;
import com.calvavik.fragment.FrameFragment;
import com.calvavik.fragment.HomeFragment;
import com.calvavik.fragment.SettingsFragment;
import com.calvavik.utils.AppoDealSDKManager;
import com.calvavik.utils.BitmapManager;
import com.calvavik.utils.Constants;
import com.calvavik.utils.LogService;
import com.calvavik.utils.Utils;

import java.util.ArrayList;

public class MainActivity extends BillingActivity {

    private static final String TAG = MainActivity.class.getSimpleName();

    /**
     * Page codes kept in current_page and saved in the instance state; 0, the field's default,
     * matches none of them, so the first page call in onCreate is never skipped.
     */
    private static final int HOME_PAGE = 1;
    private static final int SELECTED_FRAME_PAGE = 2;
    private static final int BORDERS_PAGE = 3;
    private static final int FINISH_PAGE = 4;
    private static final int SETTINGS_PAGE = 5;
    private static final int CONSENT_PAGE = 6;
    /**
     * Set as soon as a cutter show is requested and cleared only by hideAudioCutterFragment; while
     * it is true, back presses and page switches close the cutter first.
     */
    private boolean isAudioCutterShown = false;
    public static final int VIDEO_CUT_PAGE = 8357;
    /**
     * Static, so the frame, border and finish pages all share it and it outlives fragment swaps;
     * it stays -1 until SelectedFramePage receives a real id.
     */
    public static int lastFrameSelected = -1;
    private int current_page;
    private HomeFragment homeFragment;
    private FrameFragment frameFragment;
    private BorderFragment borderFragment;
    private SettingsFragment settingsFragment;
    private FinishFragment finishFragment;
    private ActionBarDrawerToggle mDrawerToggle;
    private DrawerLayout mDrawerLayout;
    public static ArrayList<String> copyOfOriginalMediaFilesList = new ArrayList<String>();
    private BitmapManager manager;

    /**
     * mIsPremium is kept by BillingActivity; every ad and banner decision in this class reads it
     * through this method.
     */
    public boolean isPremium() { return mIsPremium; }

    /**
     * Shows the Finish page's save an ad, the video ad when the collage has music, and lets it go
     * on once the ad is over; a premium user goes on at once.
     */
    public void showAd() {
        if (isPremium()) {
            finishFragment.onAdClosed();
        } else if (Utils.getChoices(this).has("audio")) {
            AppoDealSDKManager.initNonSkippableVideoAd(this, finishFragment);
            AppoDealSDKManager.showNonSkippableVideoAd(this);
        } else {
            AppoDealSDKManager.initInterstitialAd(this, finishFragment);
            AppoDealSDKManager.showInterstitialAd(this);
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_main);

        // Starts the Flurry agent with its logging off; onStart and onStop then open and close its
        // sessions.
        new FlurryAgent.Builder().withLogEnabled(false).build(this, "YOUR_FLURRY_API_KEY");

        getActionBar().setDisplayHomeAsUpEnabled(true);
        getActionBar().setHomeButtonEnabled(true);
        getActionBar().setIcon(android.R.color.transparent);
        // The getDrawable overload that takes a theme exists from API 21, so older versions use
        // the one-argument form.
        Drawable actionBarBackground = Build.VERSION.SDK_INT >= 21 ? getResources().getDrawable(R.drawable.menu_bg, getTheme()) : getResources().getDrawable(R.drawable.menu_bg);
        getActionBar().setBackgroundDrawable(actionBarBackground);
        setManager(new BitmapManager(getApplicationContext()));
        mDrawerLayout = findViewById(R.id.drawer_layout);

        // set up the drawer's list view with items and click listener
        ListView settingsList = findViewById(R.id.settingsList);

        // The consent entry and its matching icon array are added to the drawer only when
        // ConsentUtils allows it; the click positions below follow this order.
        boolean isConsentEnable = ConsentUtils.getIfShowConsentInMenu(this);
        int res = isConsentEnable ? R.array.menus_with_consent : R.array.menus;
        int icons = isConsentEnable ? R.array.menu_icons_with_consent : R.array.menu_icons;
        SettingsAdapter menuAdapter = new SettingsAdapter(this, getResources().getStringArray(res), getResources().obtainTypedArray(icons),
                true);
        menuAdapter.showItemsDivider(false);
        settingsList.setAdapter(menuAdapter);

        // No scrim over the content when the drawer is open
        mDrawerLayout.setScrimColor(Color.TRANSPARENT);

        mDrawerToggle = new ActionBarDrawerToggle(this, /* host Activity */
                mDrawerLayout, /* DrawerLayout object */
                R.string.home_screen, /* "open drawer" description for accessibility */
                R.string.home_screen /* "close drawer" description for accessibility */
        ) {
            public void onDrawerClosed(View view) {
            }

            public void onDrawerOpened(View drawerView) {
            }
        };
        // With the drawer indicator off, the action bar shows the custom up icon instead of the
        // animated one, and taps on it reach onOptionsItemSelected.
        mDrawerToggle.setDrawerIndicatorEnabled(false);
        mDrawerToggle.setHomeAsUpIndicator(R.drawable.nav_bar_drawer_extended);
        mDrawerToggle.setToolbarNavigationClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                LogService.log("mDrawerToggle setToolbarNavigationClickListener", "click");
            }
        });
        mDrawerLayout.addDrawerListener(mDrawerToggle);

        settingsList.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Positions follow the menu array order. Position 1 passes -1, so the frame page
                // reopens lastFrameSelected. Position 5 sets current_page before opening the
                // consent screen, so a recreation can restore it.
                switch (position) {
                    case 0:
                        HomePage();
                        break;
                    case 1:
                        SelectedFramePage(-1);
                        break;
                    case 2:
                        BordersPage();
                        break;
                    case 3:
                        FinishPage();
                        break;
                    case 4:
                        SettingsPage();
                        break;
                    case 5:
                        current_page = CONSENT_PAGE;
                        ConsentUtils.startConsentPage(MainActivity.this);
                        break;
                }
                // The drawer is closed after every tap, including one that matches no case.
                mDrawerLayout.closeDrawers();
            }
        });

        // On recreation current_page is still 0, so the saved page is rebuilt by calling its page
        // method. lastFrameSelected is restored first because the frame, border and finish pages
        // read it; for example, a saved 3 restores the borders page with the saved frame id.
        if (savedInstanceState != null) {
            int currentPage = savedInstanceState.getInt("current_page");
            lastFrameSelected = savedInstanceState.getInt("frame_id");
            LogService.log("current_page", currentPage + "");
            switch (currentPage) {
                case HOME_PAGE:
                    HomePage();
                    break;
                case SELECTED_FRAME_PAGE:
                    SelectedFramePage(lastFrameSelected);
                    break;
                case BORDERS_PAGE:
                    BordersPage();
                    break;
                case FINISH_PAGE:
                    FinishPage();
                    break;
                case SETTINGS_PAGE:
                    SettingsPage();
                    break;
                case CONSENT_PAGE:
                    ConsentUtils.startConsentPage(this);
                    break;
            }
        } else {
            // A fresh start always opens on the home page.
            HomePage();
        }

        // show ad
        LinearLayout adView = findViewById(R.id.addview);

        // show the banner only for non-premium installs that weren't upgraded
        if (!isPremium() && !AppConfig.getIfAppWasUpgraded(this)) {
            // Only store values 0 and 2 show the banner; for any other store, a non-premium
            // install leaves the view with its layout visibility.
            if (Constants.STORE == 0 || Constants.STORE == 2) {
                adView.setVisibility(View.VISIBLE);
                AppoDealSDKManager.showBannerAd(this, R.id.appodealBannerView);
            }
        } else {
            adView.setVisibility(View.GONE);
        }
    }

    @Override
    protected void updateUI() {
        if (isPremium()) {
            LinearLayout adView = findViewById(R.id.addview);
            adView.setVisibility(View.GONE);
        }
        super.updateUI();
    }

    @Override
    public void onBackPressed() {
        // Back first closes an open drawer. On any page but home it then closes the audio cutter
        // if one is open, or else returns home; only on the home page does back reach the default
        // handling and leave the activity.
        if (mDrawerLayout.isDrawerOpen(Gravity.START)) {
            mDrawerLayout.closeDrawers();
        } else if (current_page != HOME_PAGE) {
            if (isAudioCutterShown) {
                // The cutter is closed with -1, -1 and an empty path, which
                // hideAudioCutterFragment hands on to the frame page.
                hideAudioCutterFragment(-1, -1, "");
            } else {
                HomePage();
            }
        } else {
            super.onBackPressed();
        }
    }

    @Override
    protected void onPostCreate(Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);
        // Sync the toggle state after onRestoreInstanceState has occurred.
        mDrawerToggle.syncState();
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        mDrawerToggle.onConfigurationChanged(newConfig);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The toggle gets the item first; if it does not consume it, the drawer is opened or
        // closed by hand, and the item still goes on to the superclass.
        if (mDrawerToggle.onOptionsItemSelected(item)) {
            return true;
        } else {
            if (mDrawerLayout.isDrawerOpen(Gravity.START)) {
                mDrawerLayout.closeDrawer(Gravity.START);
            } else {
                mDrawerLayout.openDrawer(Gravity.START);
            }
        }

        return super.onOptionsItemSelected(item);
    }
    
    @Override
    public void onResume() {
        super.onResume();
        // Lets the ad wrapper resume its ads each time the activity comes back to the foreground.
        AppoDealSDKManager.resumeAd(this);
    }

    @Override
    public void onPause() {
        super.onPause();
        
    }

    @Override
    public void onDestroy() {
        // Clears the stored data and deletes the JPG files, except when the activity is only
        // recreated, as after the rating dialog, and the restored page goes on with them.
        if (!isChangingConfigurations()) {
            Utils.setDatas(getApplicationContext(), "");

            Utils.deleteAllJPGS();
        }
        // Ad resources are released on every destroy, recreation included.
        AppoDealSDKManager.destroyAd();
        super.onDestroy();
    }

    /**
     * Audio Cutter Fragment
     */
    public void showAudioCutterFragment(String audiopath, long start, long through) {
        // The flag is set before the delayed commit, so back presses and page switches treat the
        // cutter as open during the 300 ms wait, and a hide in that wait cancels the commit.
        isAudioCutterShown = true;
        mDrawerLayout.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (!isAudioCutterShown) {
                    return;
                }
                FragmentManager fragmentManager = getSupportFragmentManager();
                FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
                AudioCutterFragment audioCutterFragment = new AudioCutterFragment();
                Bundle args = new Bundle();
                args.putString("audioPath", audiopath);
                args.putLong("start", start);
                args.putLong("end", through);
                audioCutterFragment.setArguments(args);
                fragmentTransaction.setCustomAnimations(R.anim.grow_from_middle, R.anim.shrink_to_middle);
                // Tagged "audio" so hideAudioCutterFragment can find it. State loss is allowed
                // because the delayed post may run after the state has been saved.
                fragmentTransaction.replace(R.id.audio_cutter, audioCutterFragment, "audio").commitAllowingStateLoss();
            }
        }, 300);
    }

    /**
     * The flag is cleared first, so a show still waiting out its 300 ms delay returns without
     * committing. The start, end and path go to the frame page even when the cutter never
     * appeared; the fragment tagged "audio" is then removed if present, and an
     * IllegalStateException from that commit is only logged.
     */
    public void hideAudioCutterFragment(long start, long through, String audiopath) {
        isAudioCutterShown = false;
        FragmentManager fragmentManager = getSupportFragmentManager();
        FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
        if (frameFragment != null) {
            frameFragment.setAudioSection(start, through, audiopath);
        }

        fragmentTransaction.setCustomAnimations(R.anim.grow_from_middle, R.anim.shrink_to_middle);
        Fragment cutterfragment = getSupportFragmentManager().findFragmentByTag("audio");
        if (cutterfragment != null) {
            try {
                fragmentTransaction.remove(cutterfragment).commitAllowingStateLoss();
            } catch (IllegalStateException e) {
                LogService.log("TAG", e.getLocalizedMessage());
            }
        }
    }

    public void showRateMeDialogs() {
        // Appirater gets the store URL that Constants.STORE selects.
        Appirater.appLaunched(this, Constants.store_url[Constants.STORE]);
    }

    /**
     * On the first visit the home fragment is created and added without animation; later visits
     * reuse the same instance and animate the swap. Any open cutter is closed before the swap.
     */
    public void HomePage() {
        if (current_page != HOME_PAGE) {
            if (isAudioCutterShown) {
                hideAudioCutterFragment(-1, -1, "");
            }
            FragmentManager fragmentManager = getSupportFragmentManager();
            FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
            if (homeFragment == null) {
                homeFragment = new HomeFragment();
            } else {
                fragmentTransaction.setCustomAnimations(R.anim.grow_from_middle, R.anim.shrink_to_middle);
            }
            fragmentTransaction.replace(R.id.content_frame, homeFragment, "home").commitAllowingStateLoss();
            getActionBar().setTitle(R.string.frames);
            current_page = HOME_PAGE;
        }
    }

    /**
     * An id of -1 reuses lastFrameSelected, and any other id becomes the new lastFrameSelected.
     * The shared data in Utils is emptied every time this page opens, not only on the first visit.
     */
    public void SelectedFramePage(int id) {
        if (current_page != SELECTED_FRAME_PAGE) {
            if (frameFragment == null) {
                frameFragment = new FrameFragment();
            }

            Bundle args = new Bundle();
            if (id != -1) {
                args.putInt("frameID", id);
                lastFrameSelected = id;

            } else {
                args.putInt("frameID", lastFrameSelected);
            }

            // clear the stored data before showing the frame page
            Utils.setDatas(MainActivity.this, "");
            try {
                frameFragment.setArguments(args);
                getSupportFragmentManager().beginTransaction().setCustomAnimations(R.anim.grow_from_middle, R.anim.shrink_to_middle)
                        .replace(R.id.content_frame, frameFragment, "frame").commitAllowingStateLoss();

                getActionBar().setTitle(R.string.select);
                current_page = SELECTED_FRAME_PAGE;
            } catch (Exception e) {
                // If any step in the try block throws, current_page keeps its old value, so the
                // next call attempts the swap again.
                e.printStackTrace();
            }
        }
    }

    /**
     * The borders page receives lastFrameSelected as its frameID argument, and any open cutter is
     * closed before the swap.
     */
    public void BordersPage() {
        if (current_page != BORDERS_PAGE) {
            if (borderFragment == null) {
                borderFragment = new BorderFragment();
            }
            if (isAudioCutterShown) {
                hideAudioCutterFragment(-1, -1, "");
            }
            Bundle args = new Bundle();
            args.putInt("frameID", lastFrameSelected);
            borderFragment.setArguments(args);
            getSupportFragmentManager().beginTransaction().setCustomAnimations(R.anim.grow_from_middle, R.anim.shrink_to_middle)
                    .replace(R.id.content_frame, borderFragment, "border").commitAllowingStateLoss();

            getActionBar().setTitle(R.string.borders);
            current_page = BORDERS_PAGE;
        }
    }

    public void FinishPage() {
        if (current_page != FINISH_PAGE) {
            if (finishFragment == null) {
                // Built through newInstance with this activity, then reused on later visits;
                // showAd and onActivityResult both work on this same instance.
                finishFragment = FinishFragment.newInstance(this);
            }
            if (isAudioCutterShown) {
                hideAudioCutterFragment(-1, -1, "");
            }
            Bundle args = new Bundle();
            args.putInt("frameID", lastFrameSelected);
            finishFragment.setArguments(args);
            getSupportFragmentManager().beginTransaction().setCustomAnimations(R.anim.grow_from_middle, R.anim.shrink_to_middle)
                    .replace(R.id.content_frame, finishFragment, "finish").commitAllowingStateLoss();

            getActionBar().setTitle(R.string.finish);
            current_page = FINISH_PAGE;
        }
    }

    public void SettingsPage() {
        if (current_page != SETTINGS_PAGE) {
            if (settingsFragment == null) {
                settingsFragment = new SettingsFragment();
            }
            if (isAudioCutterShown) {
                hideAudioCutterFragment(-1, -1, "");
            }
            getSupportFragmentManager().beginTransaction().setCustomAnimations(R.anim.grow_from_middle, R.anim.shrink_to_middle)
                    .replace(R.id.content_frame, settingsFragment, "settings").commitAllowingStateLoss();

            getActionBar().setTitle(R.string.settings);
            current_page = SETTINGS_PAGE;
        }
    }

    public BitmapManager getManager() {
        return manager;
    }

    public void setManager(BitmapManager manager) {
        this.manager = manager;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Every result, whatever its request code, is passed to the finish fragment once that
        // fragment exists.
        if (finishFragment != null) {
            finishFragment.onActivityResult(requestCode, resultCode, data);
        }

        // For request code 12, Utils.setRate records the rating and a thank-you dialog is shown.
        // Its OK button recreates the activity, and onCreate rebuilds the page that
        // onSaveInstanceState stored.
        if (requestCode == 12) {

            Utils.setRate(getBaseContext());

            AlertDialog.Builder dialog = new AlertDialog.Builder(MainActivity.this);
            dialog.setMessage(getString(R.string.alert_thank_you_rate));
            dialog.setCancelable(true);
            dialog.setPositiveButton(getString(R.string.message_ok), new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int id) {
                    if (dialog != null)
                        dialog.dismiss();
                    recreate();
                }
            });
            AlertDialog alert = dialog.create();
            alert.show();
        }
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        // Written before super so both values are in the bundle that onCreate reads back.
        outState.putInt("current_page", current_page);
        outState.putInt("frame_id", lastFrameSelected);
        super.onSaveInstanceState(outState);
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Each onStart opens a Flurry session, and the matching onStop ends it.
        FlurryAgent.onStartSession(this);
    }

    @Override
    protected void onStop() {
        super.onStop();
        FlurryAgent.onEndSession(this);
    }
}
