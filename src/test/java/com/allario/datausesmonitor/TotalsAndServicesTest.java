/*
 * Tests the home totals screen, the Wi-Fi monitor, the chart demo screen, the alarm service and
 * the settings task that loads ad priorities. Each is built through Robolectric on top of usage
 * records and preferences the test seeds first. Several tests send Constant broadcasts and call
 * idle() so posted work runs before they assert. The period test holds, runs and finishes
 * background work in the same order as the summary tests.
 */
package com.allario.datausesmonitor;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Intent;

import com.allario.datausesmonitor.actvity.HomeActivity;
import com.allario.datausesmonitor.actvity.New.MobileNetworkUseActivity;
import com.allario.datausesmonitor.actvity.New.TestingActivity;
import com.allario.datausesmonitor.actvity.SettingsActivity;
import com.allario.datausesmonitor.actvity.WIFIMonitorActivity;
import com.allario.datausesmonitor.device.DeviceNetworkStats;
import com.allario.datausesmonitor.model.NetWokData;
import com.allario.datausesmonitor.service.AlarmService;
import com.allario.datausesmonitor.utils.Constant;
import com.allario.datausesmonitor.utils.PreferenceManager;
import com.github.mikephil.charting.charts.BarChart;
import com.google.gson.Gson;

import org.junit.Test;
import org.robolectric.Robolectric;

import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Totals screen, Wi-Fi monitor, chart demo, data-limit alarm and ad priorities.
 */
public class TotalsAndServicesTest extends AppTestBase {

    private static final long MB = 1024 * 1024;
    private final PreferenceManager preferences = PreferenceManager.getInstance();

    @Test
    public void totalsScreenShowsTodaysTotalsAndItsButtonsOpenTheirScreensEveryTime() {
        // A static field outlives a single test in the same JVM, so it is cleared before the
        // screen is built.
        HomeActivity.adsClass = null;
        // Mobile use is 2 + 1 + 2 + 0 = 5 MB against a 10 MB daily limit, giving the 50% below;
        // Wi-Fi use is 3 + 1 = 4 MB.
        preferences.putLong("PREF_MEMORY_DAILY_SIZE", 10);
        appUsedToday("com.example.chat", 10101, 60_000, new long[]{3 * MB, MB}, new long[]{2 * MB, MB});
        appUsedToday("com.example.maps", 10102, 60_000, new long[]{0, 0}, new long[]{2 * MB, 0});
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        idle();

        assertEquals("4.0 MB\nTotal", text(home, R.id.txtWifiData));
        assertEquals("5.0 MB\nTotal", text(home, R.id.txtMobileData));
        assertEquals("4.0 MB\nReceived", text(home, R.id.txtmobileReciveData));
        assertEquals("1.0 MB\nSent", text(home, R.id.txtmobileSentData));
        assertEquals("50%", text(home, R.id.txtPersantage));

        // The Wi-Fi button is pressed before and after a monitor screen has been built, and it
        // must start the same screen both times.
        home.findViewById(R.id.btnWifi).performClick();
        assertEquals(WIFIMonitorActivity.class.getName(), nextStarted(home));
        Robolectric.buildActivity(WIFIMonitorActivity.class).setup();
        home.findViewById(R.id.btnWifi).performClick();
        assertEquals(WIFIMonitorActivity.class.getName(), nextStarted(home));
        home.findViewById(R.id.btnMobileData).performClick();
        assertEquals(MobileNetworkUseActivity.class.getName(), nextStarted(home));
    }

    @Test
    public void aPeriodChosenDuringAWalkReplacesThatWalksTotals() {
        appUsedToday("com.example.chat", 10101, 60_000, new long[]{0, 0}, new long[]{2 * MB, MB});
        appUsedToday("com.example.maps", 10102, 120_000, new long[]{0, 0}, new long[]{2 * MB, 0});
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        // The first period is chosen while background work is held, and the second after it is
        // released but before it finishes. The final mobile total must be 2 + 1 + 2 + 0 = 5 MB.
        holdBackground();
        preferences.putInt("Day", 2);
        Constant.filterBrodcast(home);
        idle();
        runBackground();
        preferences.putInt("Day", 3);
        Constant.filterBrodcast(home);
        idle();
        finishBackground();
        assertEquals("5.0 MB\nTotal", text(home, R.id.txtMobileData));
    }

    @Test
    public void wifiMonitorShowsTheStoredFiguresAndHistory() {
        // The monitor shows these stored strings, each followed by its label line.
        preferences.putString("wifiData", "4.0 MB");
        preferences.putString("wifiReciveData", "3.0 MB");
        preferences.putString("wifiSentData", "1.0 MB");
        NetWokData day = new NetWokData();
        day.setWifi_date(" 07/Dec/2026 ");
        day.setWifi_data(4);
        preferences.putString("prefWifiData", new Gson().toJson(new NetWokData[]{day}));
        WIFIMonitorActivity monitor = Robolectric.buildActivity(WIFIMonitorActivity.class).setup().get();

        assertEquals("WIFI", text(monitor, R.id.txtTitle));
        assertEquals("4.0 MB\nTotal", text(monitor, R.id.txtWifiData));
        assertEquals("3.0 MB\nReceived", text(monitor, R.id.txtwifiReciveData));
        assertEquals("1.0 MB\nSent", text(monitor, R.id.txtwifiSentData));
        BarChart chart = monitor.findViewById(R.id.chart1);
        // The first bar's x position comes from the one stored history entry.
        assertEquals(7f, chart.getData().getDataSets().get(0).getEntries().get(0).getX(), 0f);
        monitor.findViewById(R.id.btnBack).performClick();
        assertTrue(monitor.isFinishing());
    }

    @Test
    public void chartDemoShowsTwoSetsOfSixBars() {
        BarChart chart = Robolectric.buildActivity(TestingActivity.class).setup().get().findViewById(R.id.barChart);
        assertEquals(2, chart.getBarData().getDataSets().size());
        assertEquals(6, chart.getBarData().getDataSets().get(1).getEntries().size());
        assertEquals(12f, chart.getBarData().getDataSets().get(1).getEntries().get(5).getY(), 0f);
        assertEquals(0.3f, chart.getBarData().getBarWidth(), 0f);
        // Grouped bar positions come from float arithmetic, so they are compared within 1e-4.
        assertEquals(5.675f, chart.getBarData().getDataSets().get(1).getEntries().get(5).getX(), 1e-4f);
    }

    @Test
    public void alarmNotifiesOnlyTheLimitsThatTodaysMobileUseReached() {
        // Today's mobile use is 10 + 5 = 15 MB. The 15 MB daily limit therefore counts as reached
        // and the 16 MB weekly one does not, so exactly one notification is posted.
        DeviceNetworkStats.add(DeviceNetworkStats.MOBILE, 10101, earlierToday(), 10 * MB, 5 * MB);
        preferences.putLong("PREF_MEMORY_DAILY_SIZE", 15);
        preferences.putLong("PREF_MEMORY_WEEKLY_SIZE", 16);
        // Calls create() and then startCommand with flags 0 and start id 1, as a first start would
        // arrive.
        Robolectric.buildService(AlarmService.class, new Intent(app, AlarmService.class)).create().startCommand(0, 1);

        List<Notification> notifications = shadowOf(app.getSystemService(NotificationManager.class)).getAllNotifications();
        assertEquals(1, notifications.size());
        assertEquals("Daily data limit reached", notifications.get(0).extras.getString(Notification.EXTRA_TITLE));
    }

    @Test
    public void adPrioritiesFallBackToTheDefaultsWithoutTheServer() {
        SettingsActivity activity = Robolectric.buildActivity(SettingsActivity.class).setup().get();
        // Calls the task's doInBackground on the test thread, so the priorities are stored before
        // the asserts without any executor.
        activity.new getAdsManageData().doInBackground();
        assertEquals(3, preferences.getInt(Constant.Priority));
        assertEquals(1, preferences.getInt(Constant.NativePriority));
    }
}
