/*
 * Covers the launch splash and the home screen with its menu and exit dialog on the simulated
 * device. When offline, the splash opens the home screen after two seconds; when online, it opens
 * it as soon as the main looper is idled. Home buttons start their screens, but not while the
 * storage permission request is unanswered, and granting that permission creates the log folder.
 * The menu and dialog tests register a resolver for the market URI, because rating starts an
 * activity only when something can handle that link.
 */
package com.allario.datausesmonitor;

import android.Manifest;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.os.Environment;
import android.view.ViewGroup;
import android.view.WindowManagerGlobal;
import android.widget.ListView;

import com.allario.datausesmonitor.actvity.New.AppListActivity;
import com.allario.datausesmonitor.actvity.New.MainSplashScreenActivity;
import com.allario.datausesmonitor.actvity.New.MobileNetworkUseActivity;
import com.allario.datausesmonitor.actvity.SettingsActivity;
import com.allario.datausesmonitor.actvity.SplashActivity;
import com.allario.datausesmonitor.utils.Constant;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.time.Duration;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Splash, home buttons and permissions, home menu, exit dialog, and the no-ad path.
 */
public class HomeScreensTest extends AppTestBase {

    @Test
    public void splashOfflineOpensHomeAfterTwoSeconds() {
        // With no active network the splash takes the offline path and waits on a timer.
        shadowOf(app.getSystemService(ConnectivityManager.class)).setActiveNetworkInfo(null);
        MainSplashScreenActivity splash = Robolectric.buildActivity(MainSplashScreenActivity.class).setup().get();
        // 1,900 ms falls just short of the delay and 200 ms more passes it, bracketing the
        // two-second wait.
        shadowOf(splash.getMainLooper()).idleFor(Duration.ofMillis(1900));
        assertNull(nextStarted(splash));
        shadowOf(splash.getMainLooper()).idleFor(Duration.ofMillis(200));
        assertEquals(SplashActivity.class.getName(), nextStarted(splash));
        assertTrue(splash.isFinishing());
    }

    @Test
    public void splashOnlineOpensHomeWhenTheAdFails() {
        // The network is left active, so nothing is timed and a single idle is enough for the home
        // screen to start.
        MainSplashScreenActivity splash = Robolectric.buildActivity(MainSplashScreenActivity.class).setup().get();
        idle();
        assertEquals(SplashActivity.class.getName(), nextStarted(splash));
        assertTrue(splash.isFinishing());
    }

    @Test
    public void homeButtonsOpenTheirScreensOnceAnAdHasFailed() {
        SplashActivity home = Robolectric.buildActivity(SplashActivity.class).setup().get();
        idle();
        // Parallel arrays pairing each button's id with the screen its click should start.
        int[] buttons = {R.id.imgSummary, R.id.imgSetting, R.id.imgApps};
        Class<?>[] screens = {MobileNetworkUseActivity.class, SettingsActivity.class, AppListActivity.class};
        for (int i = 0; i < buttons.length; i++) {
            home.findViewById(buttons[i]).performClick();
            // Idled after each click so that any posted start has run before nextStarted reads it,
            // and that read also clears the intent before the next turn.
            idle();
            assertEquals(screens[i].getName(), nextStarted(home));
        }
    }

    @Test
    public void homeButtonsWaitForThePermissionAnswerAndStorageStartsTheLogFolder() {
        // Storage is refused and the device is offline, so the home screen must ask for the
        // permission itself.
        shadowOf(app).denyPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        shadowOf(app.getSystemService(ConnectivityManager.class)).setActiveNetworkInfo(null);
        SplashActivity home = Robolectric.buildActivity(SplashActivity.class).setup().get();
        // The permission request shows up as a started activity with the request-permissions
        // action.
        assertEquals(PackageManager.ACTION_REQUEST_PERMISSIONS, nextStarted(home));
        home.findViewById(R.id.imgSummary).performClick();
        // Without an answer, the summary button starts nothing and the log folder does not exist
        // yet.
        assertNull(nextStarted(home));
        File folder = new File(Environment.getExternalStorageDirectory(), Constant.LOG_DIR);
        assertFalse(folder.exists());

        // Request code 0 with a grant is the answer that creates the folder and lets the buttons
        // work.
        home.onRequestPermissionsResult(0, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE},
                new int[]{PackageManager.PERMISSION_GRANTED});
        assertTrue(folder.isDirectory());
        home.findViewById(R.id.imgSummary).performClick();
        assertEquals(MobileNetworkUseActivity.class.getName(), nextStarted(home));
    }

    @Test
    public void homeMenuSharesOpensMoreAppsAndRatesWhenAStoreIsThere() {
        SplashActivity home = Robolectric.buildActivity(SplashActivity.class).setup().get();
        // Item 0 starts a chooser that wraps a text intent containing the app's store link.
        pickMenuItem(home, 0);
        Intent share = shadowOf(home).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, share.getAction());
        Intent sent = share.getParcelableExtra(Intent.EXTRA_INTENT);
        assertTrue(sent.getStringExtra(Intent.EXTRA_TEXT).contains("details?id=" + home.getPackageName()));

        pickMenuItem(home, 1);
        assertEquals(Intent.ACTION_VIEW, shadowOf(home).getNextStartedActivity().getAction());

        // While nothing resolves the market URI, Rate starts nothing; once a ResolveInfo is
        // registered for that exact intent, the same item opens it.
        pickMenuItem(home, 2);
        assertNull(shadowOf(home).getNextStartedActivity());
        Intent market = new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + home.getPackageName()));
        shadowOf(app.getPackageManager()).addResolveInfoForIntent(market, new ResolveInfo());
        pickMenuItem(home, 2);
        assertEquals(market.getData(), shadowOf(home).getNextStartedActivity().getData());
    }

    @Test
    public void backOpensTheExitDialogWhoseButtonsRateCloseAndExit() {
        SplashActivity home = Robolectric.buildActivity(SplashActivity.class).setup().get();
        Intent market = new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + home.getPackageName()));
        // Registered up front so that the exit dialog's Rate button has a handler for the market
        // URI.
        shadowOf(app.getPackageManager()).addResolveInfoForIntent(market, new ResolveInfo());

        home.onBackPressed();
        Dialog dialog = ShadowDialog.getLatestDialog();
        dialog.findViewById(R.id.btnRate).performClick();
        assertEquals(market.getData(), shadowOf(home).getNextStartedActivity().getData());
        assertFalse(dialog.isShowing());

        home.onBackPressed();
        dialog = ShadowDialog.getLatestDialog();
        // The cancel icon only closes the dialog; Exit is the button that finishes the activity.
        dialog.findViewById(R.id.imgCancle).performClick();
        assertFalse(dialog.isShowing());
        assertFalse(home.isFinishing());

        home.onBackPressed();
        ShadowDialog.getLatestDialog().findViewById(R.id.btnExit).performClick();
        assertTrue(home.isFinishing());
    }

    /**
     * Opens the share icon's popup and clicks its item at the position given.
     */
    private void pickMenuItem(SplashActivity home, int position) {
        // The popup's list sits in its own window, outside the activity's views, so it is found by
        // walking every root view that WindowManagerGlobal holds.
        home.findViewById(R.id.imgShareApp).performClick();
        idle();
        ListView list = null;
        WindowManagerGlobal windows = WindowManagerGlobal.getInstance();
        for (String name : windows.getViewRootNames()) {
            // Keeps the first ListView found and skips the search in later windows.
            list = list != null ? list : findList(windows.getRootView(name));
        }
        list.performItemClick(null, position, position);
        idle();
    }

    private static ListView findList(android.view.View view) {
        // Searches depth-first: returns the view itself if it is a ListView, otherwise the first
        // match among its children in order, or null.
        if (view instanceof ListView) {
            return (ListView) view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                ListView found = findList(((ViewGroup) view).getChildAt(i));
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }
}
