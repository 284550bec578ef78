/*
 * Turns the usage-event log and the per-UID network summaries into one AppItem per package for a
 * period. getApps first walks the events in order, counting foreground moves and adding up each
 * foreground-to-background span, then adds Wi-Fi and mobile bytes looked up by the package's UID
 * through bytesByUid, and finally sorts. Packages in the ignore table are dropped as their events
 * are read, and the period comes from AppUtil.getTimeRange.
 */
package com.allario.datausesmonitor.model;

import android.Manifest;
import android.app.AppOpsManager;
import android.app.usage.NetworkStats;
import android.app.usage.NetworkStatsManager;
import android.app.usage.UsageEvents;
import android.app.usage.UsageStatsManager;
import android.content.Context;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.os.Process;
import android.os.RemoteException;
import android.support.v4.app.ActivityCompat;
import android.telephony.TelephonyManager;

import com.allario.datausesmonitor.db.DbIgnoreExecutor;
import com.allario.datausesmonitor.utils.AppUtil;
import com.allario.datausesmonitor.utils.SortEnum;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Builds the per-app list of a period from the usage events and the network statistics.
 */
public class DataManager {

    /**
     * Created lazily on the first getInstance call and reused after that.
     */
    private static DataManager instance;

    public static DataManager getInstance() {
        if (instance == null) {
            instance = new DataManager();
        }
        return instance;
    }

    /**
     * True when the usage-access app op is allowed for this app.
     */
    public boolean hasPermission(Context context) {
        AppOpsManager appOps = (AppOpsManager) context.getSystemService(Context.APP_OPS_SERVICE);
        return appOps.checkOpNoThrow(AppOpsManager.OPSTR_GET_USAGE_STATS, Process.myUid(),
                context.getPackageName()) == AppOpsManager.MODE_ALLOWED;
    }

    /**
     * Apps used in the period SortEnum.getSortEnum(day), ignored ones left out, largest first by
     * "sort_list": 0 usage time, 1 mobile data, 2 Wi-Fi data.
     */
    public List<AppItem> getApps(Context context, final int sort, int day) {
        // range is {start, end} in ms and bounds both the event query and the network queries.
        long[] range = AppUtil.getTimeRange(SortEnum.getSortEnum(day));
        PackageManager packageManager = context.getPackageManager();
        Set<String> ignored = DbIgnoreExecutor.getInstance().getPackageNames();
        Map<String, AppItem> items = new HashMap<>();
        Map<String, Long> foregroundSince = new HashMap<>();

        UsageStatsManager usageStatsManager = (UsageStatsManager) context.getSystemService(Context.USAGE_STATS_SERVICE);
        UsageEvents events = usageStatsManager.queryEvents(range[0], range[1]);
        // One Event object is refilled by each getNextEvent call rather than made anew.
        UsageEvents.Event event = new UsageEvents.Event();
        while (events.hasNextEvent()) {
            events.getNextEvent(event);
            String packageName = event.getPackageName();
            if (ignored.contains(packageName)) {
                continue;
            }
            // Only a foreground move creates an item, so a package seen only moving to the
            // background is left out of the list.
            if (event.getEventType() == UsageEvents.Event.MOVE_TO_FOREGROUND) {
                AppItem item = items.get(packageName);
                if (item == null) {
                    item = new AppItem();
                    item.mPackageName = packageName;
                    item.mName = AppUtil.parsePackageName(packageManager, packageName);
                    items.put(packageName, item);
                }
                item.mCount++;
                item.mEventTime = event.getTimeStamp();
                // Remembers the start of the current foreground span; a later foreground move for
                // the same package replaces it.
                foregroundSince.put(packageName, event.getTimeStamp());
            } else if (event.getEventType() == UsageEvents.Event.MOVE_TO_BACKGROUND) {
                // remove pairs each background move with at most one start, e.g. foreground at
                // 10,000 and background at 70,000 adds 60,000 ms. A background move with no start
                // in the range, such as an app already open when the range began, adds nothing,
                // and a span still open at the end is not counted.
                Long since = foregroundSince.remove(packageName);
                if (since != null) {
                    AppItem item = items.get(packageName);
                    item.mUsageTime += event.getTimeStamp() - since;
                    item.mEventTime = event.getTimeStamp();
                }
            }
        }

        NetworkStatsManager networkStatsManager = (NetworkStatsManager) context.getSystemService(Context.NETWORK_STATS_SERVICE);
        if (networkStatsManager != null) {
            Map<Integer, Long> wifi = bytesByUid(networkStatsManager, ConnectivityManager.TYPE_WIFI, "", range);
            Map<Integer, Long> mobile = new HashMap<>();
            // Reading the subscriber id needs READ_PHONE_STATE; without it the mobile map stays
            // empty and every app gets 0 mobile bytes.
            if (ActivityCompat.checkSelfPermission(context, Manifest.permission.READ_PHONE_STATE) == PackageManager.PERMISSION_GRANTED) {
                TelephonyManager telephonyManager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
                mobile = bytesByUid(networkStatsManager, ConnectivityManager.TYPE_MOBILE, telephonyManager.getSubscriberId(), range);
            }
            for (AppItem item : items.values()) {
                // Bytes are per UID, so packages that share a UID each get that UID's whole total;
                // a UID missing from a map gives 0.
                int uid = AppUtil.getAppUid(packageManager, item.mPackageName);
                item.mWifi = wifi.containsKey(uid) ? wifi.get(uid) : 0;
                item.mMobile = mobile.containsKey(uid) ? mobile.get(uid) : 0;
            }
        }

        List<AppItem> apps = new ArrayList<>(items.values());
        Collections.sort(apps, new Comparator<AppItem>() {
            @Override
            public int compare(AppItem left, AppItem right) {
                // Comparing right before left gives largest first, and Long.compare avoids the
                // overflow a subtraction could hit.
                return Long.compare(sortValue(right), sortValue(left));
            }

            private long sortValue(AppItem item) {
                // Any sort value other than 1 or 2 sorts by usage time.
                return sort == 1 ? item.mMobile : sort == 2 ? item.mWifi : item.mUsageTime;
            }
        });
        return apps;
    }

    private Map<Integer, Long> bytesByUid(NetworkStatsManager networkStatsManager, int networkType,
                                          String subscriberId, long[] range) {
        Map<Integer, Long> bytes = new HashMap<>();
        try {
            NetworkStats stats = networkStatsManager.querySummary(networkType, subscriberId, range[0], range[1]);
            NetworkStats.Bucket bucket = new NetworkStats.Bucket();
            while (stats.hasNextBucket()) {
                stats.getNextBucket(bucket);
                Long sum = bytes.get(bucket.getUid());
                // Sums received plus sent over every bucket of a UID, e.g. buckets of 300 and 700
                // bytes for one UID give 1,000.
                bytes.put(bucket.getUid(), (sum == null ? 0 : sum) + bucket.getRxBytes() + bucket.getTxBytes());
            }
            stats.close();
        } catch (RemoteException e) {
            e.printStackTrace();
        }
        return bytes;
    }
}
