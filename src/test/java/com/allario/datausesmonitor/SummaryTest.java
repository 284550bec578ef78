/*
 * Exercises the usage summary screen against device statistics seeded through the base class.
 * openSummary seeds two apps and builds the screen, and pickPeriod drives the period popup under
 * imgMore. Each test then reads the shown texts, the PreferenceManager values the screen wrote,
 * and the JSON day history under "prefWifiData". Values a test puts in PreferenceManager before
 * openSummary are in place when the screen is built. The hold, run and finish helpers let a test
 * interleave a period pick with background work still in progress.
 */
package com.allario.datausesmonitor;

import android.widget.PopupMenu;

import com.allario.datausesmonitor.actvity.New.MobileNetworkUseActivity;
import com.allario.datausesmonitor.device.DeviceNetworkStats;
import com.allario.datausesmonitor.model.NetWokData;
import com.allario.datausesmonitor.utils.Constant;
import com.allario.datausesmonitor.utils.PreferenceManager;
import com.github.mikephil.charting.charts.BarChart;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowPopupMenu;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/**
 * The mobile tab of the usage summary and its Wi-Fi tab.
 */
public class SummaryTest extends AppTestBase {

    /**
     * This is 1,048,576 bytes; the int product fits and is widened. Because MB is long, products
     * such as 1000 * MB cannot overflow int.
     */
    private static final long MB = 1024 * 1024;
    private final PreferenceManager preferences = PreferenceManager.getInstance();

    private MobileNetworkUseActivity openSummary() {
        // The assertions read the first array as Wi-Fi received and sent and the second as mobile.
        // Mobile totals 1000 + 24 + 500 + 12 = 1536 MB, shown as 1.5 GB, and Wi-Fi totals 3 + 1 =
        // 4 MB.
        appUsedToday("com.example.chat", 10101, 60_000, new long[]{3 * MB, MB}, new long[]{1000 * MB, 24 * MB});
        appUsedToday("com.example.maps", 10102, 120_000, new long[]{0, 0}, new long[]{500 * MB, 12 * MB});
        return Robolectric.buildActivity(MobileNetworkUseActivity.class).setup().get();
    }

    /**
     * The popup's listener is called directly with the menu item, so item must be an id in that
     * menu. idle() then lets the work the pick posts run before the caller asserts.
     */
    private static void pickPeriod(MobileNetworkUseActivity screen, int item) {
        screen.findViewById(R.id.imgMore).performClick();
        PopupMenu popup = ShadowPopupMenu.getLatestPopupMenu();
        shadowOf(popup).getOnMenuItemClickListener().onMenuItemClick(popup.getMenu().findItem(item));
        idle();
    }

    /**
     * Returns null when nothing is stored under the key, since Gson gives null for a null string.
     */
    private static List<NetWokData> history() {
        return new Gson().fromJson(PreferenceManager.getInstance().getString("prefWifiData"),
                new TypeToken<ArrayList<NetWokData>>() {
                }.getType());
    }

    @Test
    public void dayShowsAndStoresTheMobileTotalsAndAddsTodayToTheHistory() {
        // With no daily type set, 3072 acts as megabytes: 1536 of 3072 MB gives the 50 asserted
        // below.
        preferences.putLong("PREF_MEMORY_DAILY_SIZE", 3072);
        MobileNetworkUseActivity screen = openSummary();
        pickPeriod(screen, R.id.btnDay);

        assertEquals("1.5 GB\nTotal", text(screen, R.id.txtWifiData));
        // Received is 1000 + 500 = 1500 MB, or 1.46 GB, shown rounded as 1.5 GB; sent is 24 + 12 =
        // 36 MB.
        assertEquals("1.5 GB\nReceived", text(screen, R.id.txtwifiReciveData));
        assertEquals("36.0 MB\nSent", text(screen, R.id.txtwifiSentData));
        assertEquals("1.5 GB", preferences.getString("mobileData"));
        assertEquals("4.0 MB", preferences.getString("wifiData"));
        List<NetWokData> history = history();
        assertEquals(1, history.size());
        // History keeps whole megabytes: 1536 for mobile and 4 for Wi-Fi.
        assertEquals(1536, history.get(0).getMobile_data());
        assertEquals(4, history.get(0).getWifi_data());
        assertEquals(50, preferences.getLong("mobileDataPER"));
    }

    @Test
    public void thePercentageFollowsTheUnitOfTheDailyLimit() {
        preferences.putLong("PREF_MEMORY_DAILY_SIZE", 2);
        // Type 2 reads the size 2 as gigabytes, so 1.5 of 2 GB gives 75. Switching to type 1 with
        // 3072 gives 50 again.
        preferences.putInt("PREF_MEMORY_DAILY_TYPE", 2);
        MobileNetworkUseActivity screen = openSummary();
        pickPeriod(screen, R.id.btnDay);
        assertEquals(75, preferences.getLong("mobileDataPER"));

        preferences.putInt("PREF_MEMORY_DAILY_TYPE", 1);
        preferences.putLong("PREF_MEMORY_DAILY_SIZE", 3072);
        // Recomputes the percentage through the broadcast without reopening the screen; idle()
        // delivers it.
        Constant.persantagetBrodcast(screen);
        idle();
        assertEquals(50, preferences.getLong("mobileDataPER"));
    }

    @Test
    public void theHistoryKeepsOneEntryADayNewestFirst() {
        NetWokData yesterday = new NetWokData();
        yesterday.setDate(new Date(startOfToday() - 86_400_000L));
        // Yesterday's entry carries fixed date strings, so the assert on index 1 can tell it apart
        // after sorting.
        yesterday.setWifi_date(" 01/Jan/2000 ");
        yesterday.setMobile_date(" 01/Jan/2000 ");
        preferences.putString("prefWifiData", new Gson().toJson(new NetWokData[]{yesterday}));
        MobileNetworkUseActivity screen = openSummary();
        pickPeriod(screen, R.id.btnDay);
        // A second period pick must not add today again: two entries remain, with today's first
        // after sortByDate.
        pickPeriod(screen, R.id.btnWeek);

        List<NetWokData> history = Constant.sortByDate(new ArrayList<>(history()));
        assertEquals(2, history.size());
        assertEquals(1536, history.get(0).getMobile_data());
        assertEquals(" 01/Jan/2000 ", history.get(1).getWifi_date());
    }

    @Test
    public void weekAndMonthChartsBuildFromMoreThanSixStoredDays() {
        NetWokData[] days = new NetWokData[8];
        // Eight stored days lie one to eight days back. The chart's first data set must hold ten
        // entries for the week and the month alike.
        for (int i = 0; i < days.length; i++) {
            days[i] = new NetWokData();
            days[i].setDate(new Date(startOfToday() - (i + 1) * 86_400_000L));
            days[i].setWifi_date(" 01/Jan/2000 ");
            days[i].setMobile_date(" 01/Jan/2000 ");
        }
        preferences.putString("prefWifiData", new Gson().toJson(days));
        MobileNetworkUseActivity screen = openSummary();
        for (int period : new int[]{R.id.btnWeek, R.id.btnMonth}) {
            pickPeriod(screen, period);
            BarChart chart = screen.findViewById(R.id.chart1);
            assertEquals(10, chart.getData().getDataSets().get(0).getEntries().size());
        }
    }

    @Test
    public void aPeriodPickedDuringAWalkReplacesThatWalksTotals() {
        MobileNetworkUseActivity screen = openSummary();
        // The week pick happens while background work is held, and the month pick after that work
        // is released but before it finishes. The total shown at the end must still be today's
        // 1536 MB.
        holdBackground();
        pickPeriod(screen, R.id.btnWeek);
        runBackground();
        pickPeriod(screen, R.id.btnMonth);
        finishBackground();
        assertEquals("1.5 GB\nTotal", text(screen, R.id.txtWifiData));
    }

    @Test
    public void wifiTabShowsTheWeeksWifiFigures() {
        MobileNetworkUseActivity screen = openSummary();
        // The 100 MB received on Wi-Fi forty days back falls outside the week, so the weekly Wi-Fi
        // total stays 3 + 1 = 4 MB.
        DeviceNetworkStats.add(DeviceNetworkStats.WIFI, 10101, startOfToday() - 40 * 86_400_000L, 100 * MB, 0);
        // Switches to the Wi-Fi tab first. The week pick then labels the header "Weekly" and
        // stores the Wi-Fi total under "wifiData".
        screen.findViewById(R.id.imgWifi).performClick();
        idle();
        pickPeriod(screen, R.id.btnWeek);

        assertEquals("Weekly", text(screen, R.id.txtMobileName));
        assertEquals("4.0 MB\nTotal", text(screen, R.id.txtWifiData));
        assertEquals("3.0 MB\nReceived", text(screen, R.id.txtwifiReciveData));
        assertEquals("1.0 MB\nSent", text(screen, R.id.txtwifiSentData));
        assertEquals("4.0 MB", preferences.getString("wifiData"));
    }
}
