/*
 * Builds the simulated device before each test: permissions, granted usage access, a subscriber
 * id, installed packages, foreground sessions in usage statistics and per-uid bytes in
 * DeviceNetworkStats. By default AsyncTasks run their background step on the calling thread. Their
 * results are posted to the main looper and run only when idle() is called. holdBackground swaps
 * in a queue so a test can step through background work with runBackground or finishBackground.
 * The text and nextStarted helpers read what a screen shows and what it started.
 */
package com.allario.datausesmonitor;

import android.Manifest;
import android.app.Activity;
import android.app.AppOpsManager;
import android.app.Application;
import android.app.usage.UsageEvents;
import android.app.usage.UsageStatsManager;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.os.Process;
import android.telephony.TelephonyManager;
import android.view.View;
import android.widget.TextView;

import com.allario.datausesmonitor.device.DeviceNetworkStats;

import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import static org.robolectric.Shadows.shadowOf;

/**
 * A device with phone-state and storage permissions, usage access, a subscriber id and the
 * network-statistics stand-in; AsyncTasks run at once and post their results to the main looper.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestBase {

    protected Application app;
    /**
     * Work queued by AsyncTasks after holdBackground; runBackground removes each item as it runs
     * it.
     */
    private final List<Runnable> background = new ArrayList<>();

    @Before
    public void setUpDevice() {
        app = RuntimeEnvironment.getApplication();
        DeviceNetworkStats.install();
        // Runs each AsyncTask's background step inline on the caller, so only its posted result
        // waits for idle().
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
        shadowOf(app).grantPermissions(Manifest.permission.READ_PHONE_STATE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        shadowOf(app.getSystemService(TelephonyManager.class)).setSubscriberId("310150123456789");
        // Granted by default; a test that needs refusal calls setUsageAccess again before it
        // builds a screen.
        setUsageAccess(AppOpsManager.MODE_ALLOWED);
    }

    protected void setUsageAccess(int mode) {
        // Sets the usage-stats app op for this app's own uid and package; RulesTest shows
        // DataManager.hasPermission following it.
        shadowOf(app.getSystemService(AppOpsManager.class)).setMode(AppOpsManager.OPSTR_GET_USAGE_STATS,
                Process.myUid(), app.getPackageName(), mode);
    }

    protected static long startOfToday() {
        Calendar calendar = Calendar.getInstance();
        calendar.set(Calendar.HOUR_OF_DAY, 0);
        calendar.set(Calendar.MINUTE, 0);
        calendar.set(Calendar.SECOND, 0);
        calendar.set(Calendar.MILLISECOND, 0);
        return calendar.getTimeInMillis();
    }

    /**
     * A time of today that has passed.
     */
    protected static long earlierToday() {
        // The midpoint between midnight and now stays inside today whatever time the test runs; at
        // 18:00 it gives 09:00.
        return (startOfToday() + System.currentTimeMillis()) / 2;
    }

    protected void installApp(String packageName, String label, int uid) {
        PackageInfo info = new PackageInfo();
        info.packageName = packageName;
        info.versionName = "2.0";
        info.applicationInfo = new ApplicationInfo();
        info.applicationInfo.packageName = packageName;
        info.applicationInfo.uid = uid;
        info.applicationInfo.nonLocalizedLabel = label;
        shadowOf(app.getPackageManager()).installPackage(info);
    }

    /**
     * One foreground session of the app, from start to end.
     */
    protected void addUse(String packageName, long start, long end) {
        UsageStatsManager usageStatsManager = app.getSystemService(UsageStatsManager.class);
        shadowOf(usageStatsManager).addEvent(packageName, start, UsageEvents.Event.MOVE_TO_FOREGROUND);
        shadowOf(usageStatsManager).addEvent(packageName, end, UsageEvents.Event.MOVE_TO_BACKGROUND);
    }

    /**
     * An app used today with the given Wi-Fi and mobile bytes (received, sent).
     */
    protected void appUsedToday(String packageName, int uid, long usageMs, long[] wifi, long[] mobile) {
        // The label is the text after the last dot, so com.example.chat shows as chat.
        installApp(packageName, packageName.substring(packageName.lastIndexOf('.') + 1), uid);
        // One millisecond past midnight keeps the session's start inside today.
        long start = startOfToday() + 1;
        addUse(packageName, start, start + usageMs);
        DeviceNetworkStats.add(DeviceNetworkStats.WIFI, uid, earlierToday(), wifi[0], wifi[1]);
        DeviceNetworkStats.add(DeviceNetworkStats.MOBILE, uid, earlierToday(), mobile[0], mobile[1]);
    }

    /**
     * From now on AsyncTasks wait until runBackground().
     */
    protected void holdBackground() {
        ShadowPausedAsyncTask.overrideExecutor(background::add);
    }

    /**
     * Runs the background work held so far, then delivers its results.
     */
    protected void runBackground() {
        // Iterates over a copy because running work may queue more, which then waits for the next
        // call; idle() afterwards delivers the results that the finished work posted.
        for (Runnable work : new ArrayList<>(background)) {
            background.remove(work);
            work.run();
        }
        idle();
    }

    /**
     * Runs background work and its results until none is left.
     */
    protected void finishBackground() {
        // Loops because delivered results may start further AsyncTasks, and those land back in the
        // queue.
        while (!background.isEmpty()) {
            runBackground();
        }
    }

    protected static void idle() {
        // Runs the messages due on the main looper, including AsyncTask results and anything a
        // click posted.
        shadowOf(android.os.Looper.getMainLooper()).idle();
    }

    protected static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    protected static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    protected static String nextStarted(Activity activity) {
        Intent intent = shadowOf(activity).getNextStartedActivity();
        // Gives the class name for an explicit intent, the action for an implicit one, or null
        // when nothing was started; each call uses up one started intent.
        return intent == null ? null : intent.getComponent() == null ? intent.getAction() : intent.getComponent().getClassName();
    }
}
