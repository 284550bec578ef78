/*
 * Stand-in for the device's network statistics service, which Robolectric lacks: it registers a
 * "netstats" service that answers the framework's own NetworkStatsManager from the byte records a
 * test or a run adds, summed per uid (querySummary) or for the device (querySummaryForDevice) over
 * the network and time range asked for.
 */
package com.allario.datausesmonitor.device;

import android.net.INetworkStatsService;
import android.net.INetworkStatsSession;
import android.net.NetworkStats;
import android.net.NetworkTemplate;
import android.os.SystemClock;

import org.robolectric.shadows.ShadowServiceManager;
import org.robolectric.util.ReflectionHelpers;

import java.util.ArrayList;
import java.util.List;

public final class DeviceNetworkStats {

    public static final int WIFI = NetworkTemplate.MATCH_WIFI;
    public static final int MOBILE = NetworkTemplate.MATCH_MOBILE;

    private static final List<long[]> records = new ArrayList<>();

    /**
     * Registers the service with no records; call before the first NETWORK_STATS_SERVICE lookup.
     */
    public static void install() {
        records.clear();
        ShadowServiceManager.addBinderService("netstats", INetworkStatsService.class,
                ReflectionHelpers.createDelegatingProxy(INetworkStatsService.class, new Service()));
    }

    /**
     * Records bytes of one uid on WIFI or MOBILE at the given time.
     */
    public static void add(int network, int uid, long timeMillis, long rxBytes, long txBytes) {
        records.add(new long[]{network, uid, timeMillis, rxBytes, txBytes});
    }

    private static NetworkStats summary(NetworkTemplate template, long start, long end, boolean perUid) {
        NetworkStats stats = new NetworkStats(SystemClock.elapsedRealtime(), records.size());
        for (long[] record : records) {
            if (record[0] == template.getMatchRule() && record[2] >= start && record[2] < end) {
                stats.insertEntry(null, perUid ? (int) record[1] : NetworkStats.UID_ALL, NetworkStats.SET_DEFAULT,
                        NetworkStats.TAG_NONE, record[3], 0, record[4], 0, 0);
            }
        }
        return stats;
    }

    public static class Service {
        public INetworkStatsSession openSessionForUsageStats(int flags, String callingPackage) {
            return ReflectionHelpers.createDelegatingProxy(INetworkStatsSession.class, new Session());
        }
    }

    public static class Session {
        public NetworkStats getSummaryForAllUid(NetworkTemplate template, long start, long end, boolean includeTags) {
            return summary(template, start, end, true);
        }

        public NetworkStats getDeviceSummaryForNetwork(NetworkTemplate template, long start, long end) {
            return summary(template, start, end, false);
        }
    }
}
