/*
 * Tests the helpers the screens rely on, calling them directly and building a screen only where a
 * context is needed. It covers AppUtil's byte, megabyte and duration formatting, and SortEnum's
 * index order with the time range AppUtil gives each period. It also covers DataManager's app-list
 * order for each sort_list value, its ignore list and usage access through the app op. Constant's
 * broadcasts and date helpers and newest-first sorting of NetWokData history complete it.
 */
package com.allario.datausesmonitor;

import android.app.Activity;
import android.app.AppOpsManager;
import android.content.Intent;

import com.allario.datausesmonitor.actvity.SettingsActivity;
import com.allario.datausesmonitor.db.DbIgnoreExecutor;
import com.allario.datausesmonitor.model.AppItem;
import com.allario.datausesmonitor.model.DataManager;
import com.allario.datausesmonitor.model.NetWokData;
import com.allario.datausesmonitor.utils.AppUtil;
import com.allario.datausesmonitor.utils.Constant;
import com.allario.datausesmonitor.utils.SortEnum;

import org.junit.Test;
import org.robolectric.Robolectric;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Constant's helpers, and the rules the screens rest on: byte conversions, periods, the app
 * list's order, ignore list and usage access.
 */
public class RulesTest extends AppTestBase {

    private static final long MB = 1024 * 1024;
    /**
     * Milliseconds in a day, used to measure period lengths and to step dates back.
     */
    private static final long DAY = 86_400_000L;

    @Test
    public void bytesReadAsTextAndAsWholeMegabytes() {
        assertEquals("512 B", AppUtil.humanReadableByteCount(512));
        // Units step by 1024 with one decimal, so 1536 bytes reads 1.5 KB; below 1024 the count
        // prints whole with B.
        assertEquals("1.5 KB", AppUtil.humanReadableByteCount(1536));
        assertEquals("1.5 MB", AppUtil.humanReadableByteCount(MB + MB / 2));
        assertEquals("2.0 GB", AppUtil.humanReadableByteCount(2048 * MB));
        // humanReadableByte gives whole megabytes rounded down: one byte short of a megabyte gives
        // 0, and 1536 MB plus 5 bytes gives 1536.
        assertEquals(0, AppUtil.humanReadableByte(MB - 1));
        assertEquals(1536, AppUtil.humanReadableByte(1536 * MB + 5));
        assertEquals("1 h 1 m 5 s", AppUtil.formatMilliSeconds(3_665_000));
    }

    @Test
    public void periodsMapInOrderAndCoverTheirTimeRanges() {
        assertEquals(Arrays.asList(SortEnum.TODAY, SortEnum.YESTERDAY, SortEnum.THIS_WEEK, SortEnum.THIS_MONTH, SortEnum.THIS_YEAR),
                Arrays.asList(SortEnum.getSortEnum(0), SortEnum.getSortEnum(1), SortEnum.getSortEnum(2),
                        SortEnum.getSortEnum(3), SortEnum.getSortEnum(4)));
        long today = startOfToday();
        long[] yesterday = AppUtil.getTimeRange(SortEnum.YESTERDAY);
        assertEquals(today, yesterday[1]);
        // Rounding lets a 23- or 25-hour day across a clock change still count as one day.
        assertEquals(1, Math.round((yesterday[1] - yesterday[0]) / (double) DAY));
        assertEquals(today, AppUtil.getTimeRange(SortEnum.TODAY)[0]);

        Calendar start = Calendar.getInstance();
        start.setTimeInMillis(AppUtil.getTimeRange(SortEnum.THIS_WEEK)[0]);
        // The week starts on the locale's first day of the week, less than seven days before
        // today.
        assertEquals(start.getFirstDayOfWeek(), start.get(Calendar.DAY_OF_WEEK));
        assertTrue(today - start.getTimeInMillis() < 7 * DAY);
        start.setTimeInMillis(AppUtil.getTimeRange(SortEnum.THIS_MONTH)[0]);
        assertEquals(1, start.get(Calendar.DAY_OF_MONTH));
        start.setTimeInMillis(AppUtil.getTimeRange(SortEnum.THIS_YEAR)[0]);
        assertEquals(1, start.get(Calendar.DAY_OF_YEAR));
        assertEquals(Calendar.getInstance().get(Calendar.YEAR), start.get(Calendar.YEAR));
    }

    @Test
    public void appListOrderFollowsSortListAndLeavesIgnoredAppsOut() {
        // Usage: maps 180 s, news 120 s, chat 60 s. Mobile: maps 5 MB, chat 1 MB, news 0. Wi-Fi:
        // chat 30 MB, news 1 MB, maps 0.
        appUsedToday("com.example.chat", 10101, 60_000, new long[]{30 * MB, 0}, new long[]{MB, 0});
        appUsedToday("com.example.maps", 10102, 180_000, new long[]{0, 0}, new long[]{5 * MB, 0});
        appUsedToday("com.example.news", 10103, 120_000, new long[]{MB, 0}, new long[]{0, 0});
        // Sort 0 follows foreground time, sort 1 mobile bytes and sort 2 Wi-Fi bytes, each largest
        // first.
        assertEquals(Arrays.asList("maps", "news", "chat"), names(0));
        assertEquals(Arrays.asList("maps", "chat", "news"), names(1));
        assertEquals(Arrays.asList("chat", "news", "maps"), names(2));

        AppItem news = new AppItem();
        news.mPackageName = "com.example.news";
        DbIgnoreExecutor.getInstance().insertItem(news);
        // The same package is inserted twice; the list must still leave news out and keep the
        // others in order.
        DbIgnoreExecutor.getInstance().insertItem(news);
        assertEquals(Arrays.asList("maps", "chat"), names(0));
    }

    @Test
    public void usageAccessFollowsTheAppOp() {
        assertTrue(DataManager.getInstance().hasPermission(app));
        setUsageAccess(AppOpsManager.MODE_IGNORED);
        // The shared DataManager checks the app op again on each call and does not keep its first
        // answer.
        assertFalse(DataManager.getInstance().hasPermission(app));
    }

    @Test
    public void broadcastsCarryTheirExtraOnThePackagesUserAction() {
        Activity activity = Robolectric.buildActivity(SettingsActivity.class).setup().get();
        // Each helper sends one broadcast with its own boolean extra; the last four sent are
        // checked in call order.
        Constant.filterBrodcast(activity);
        Constant.sortBrodcast(activity);
        Constant.dataLimitBrodcast(activity);
        Constant.persantagetBrodcast(activity);
        List<Intent> sent = shadowOf(app).getBroadcastIntents();
        String[] extras = {Constant.BRODCAST_FILTER, Constant.BRODCAST_SORT, Constant.BRODCAST_DATA_LIMIT, Constant.BRODCAST_PERSANTAGE};
        for (int i = 0; i < extras.length; i++) {
            // The index counts back from the end, so any broadcasts sent earlier do not shift it.
            Intent intent = sent.get(sent.size() - extras.length + i);
            assertEquals(app.getPackageName() + ".USER_ACTION", intent.getAction());
            assertTrue(intent.getBooleanExtra(extras[i], false));
        }
    }

    @Test
    public void dateHelpersCountDaysFromNowAndHistorySortsNewestFirst() {
        Calendar calendar = Calendar.getInstance();
        calendar.add(Calendar.DAY_OF_YEAR, 30);
        String format = "dd/MM/yyyy";
        // The calendar is moved by differences so each expected date matches its helper: +30 for
        // the month, then -23 to reach +7, then -10 to reach -3.
        assertEquals(new SimpleDateFormat(format).format(calendar.getTime()), Constant.getCalculatedNextMonthDate(format, 30));
        calendar.add(Calendar.DAY_OF_YEAR, -23);
        assertEquals(new SimpleDateFormat(format).format(calendar.getTime()), Constant.getCalculatedNextWeekDate(format, 7));
        calendar.add(Calendar.DAY_OF_YEAR, -10);
        assertEquals(new SimpleDateFormat(format).format(calendar.getTime()), Constant.getCalculated3DayDate(format, -3));
        assertEquals(new SimpleDateFormat(format).format(new Date()), Constant.getCurrentDate(format));

        ArrayList<NetWokData> history = new ArrayList<>();
        // Entries for two days back, today and yesterday, added out of date order.
        for (long days : new long[]{2, 0, 1}) {
            NetWokData entry = new NetWokData();
            entry.setDate(new Date(startOfToday() - days * DAY));
            history.add(entry);
        }
        ArrayList<NetWokData> sorted = Constant.sortByDate(history);
        // The list is sorted in place, the same object is returned, and the newest date comes
        // first.
        assertSame(history, sorted);
        assertTrue(sorted.get(0).getDate().after(sorted.get(1).getDate()));
        assertTrue(sorted.get(1).getDate().after(sorted.get(2).getDate()));
    }

    private List<String> names(int sort) {
        List<String> names = new ArrayList<>();
        // Collects the display names in the order DataManager returns for the given sort value.
        for (AppItem item : DataManager.getInstance().getApps(app, sort, 0)) {
            names.add(item.mName);
        }
        return names;
    }
}
