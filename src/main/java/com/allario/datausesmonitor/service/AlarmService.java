/*
 * Started, does one pass of checks in onStartCommand and stops; nothing binds to it. The three
 * arrays run in parallel, index i giving the preference key part, the title word and the time
 * range of one period, and i is also the notification id. Without the stats service or
 * READ_PHONE_STATE no check runs, but the service still stops.
 */
package com.allario.datausesmonitor.service;

import android.Manifest;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.Service;
import android.app.usage.NetworkStats;
import android.app.usage.NetworkStatsManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.os.Build;
import android.os.IBinder;
import android.os.RemoteException;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.NotificationCompat;
import android.telephony.TelephonyManager;

import com.allario.datausesmonitor.R;
import com.allario.datausesmonitor.utils.AppUtil;
import com.allario.datausesmonitor.utils.PreferenceManager;
import com.allario.datausesmonitor.utils.SortEnum;

/**
 * Compares the device's mobile use of today, this week and this month with the limits that are
 * set, posts one notification for each limit reached, then stops.
 */
public class AlarmService extends Service {

    private static final String CHANNEL_ID = "data_limit";
    private static final String[] PERIODS = {"DAILY", "WEEKLY", "MONTHLY"};
    private static final String[] NAMES = {"Daily", "Weekly", "Monthly"};
    /**
     * Must keep the same length and order as PERIODS, which sets the loop count.
     */
    private static final SortEnum[] RANGES = {SortEnum.TODAY, SortEnum.THIS_WEEK, SortEnum.THIS_MONTH};

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        NetworkStatsManager networkStatsManager = (NetworkStatsManager) getSystemService(Context.NETWORK_STATS_SERVICE);
        if (networkStatsManager != null && ActivityCompat.checkSelfPermission(this, Manifest.permission.READ_PHONE_STATE) == PackageManager.PERMISSION_GRANTED) {
            String subscriberId = ((TelephonyManager) getSystemService(TELEPHONY_SERVICE)).getSubscriberId();
            for (int i = 0; i < PERIODS.length; i++) {
                long size = PreferenceManager.getInstance().getLong("PREF_MEMORY_" + PERIODS[i] + "_SIZE");
                // A size of 0 or less means no limit is set for that period, so it is skipped.
                if (size <= 0) {
                    continue;
                }
                // Size counts in MB by default and type 2 turns it into GB, e.g. size 2 with type
                // 2 gives 2 × 1024³ = 2,147,483,648 bytes.
                long limit = size * 1024 * 1024;
                if (PreferenceManager.getInstance().getInt("PREF_MEMORY_" + PERIODS[i] + "_TYPE") == 2) {
                    limit *= 1024;
                }
                long[] range = AppUtil.getTimeRange(RANGES[i]);
                try {
                    NetworkStats.Bucket bucket = networkStatsManager.querySummaryForDevice(ConnectivityManager.TYPE_MOBILE, subscriberId, range[0], range[1]);
                    // Used is received plus sent for the whole device on this subscriber; no
                    // bucket counts as 0.
                    long used = bucket == null ? 0 : bucket.getRxBytes() + bucket.getTxBytes();
                    if (used >= limit) {
                        // Notification id i keeps one notification per period, so a later run
                        // replaces it rather than adding another.
                        notifyLimit(i, NAMES[i] + " data limit reached", AppUtil.humanReadableByteCount(used) + " of mobile data used");
                    }
                } catch (RemoteException e) {
                    e.printStackTrace();
                }
            }
        }
        // stopSelf with startId stops only if no newer start has arrived, and START_NOT_STICKY
        // keeps a killed service from being restarted.
        stopSelf(startId);
        return START_NOT_STICKY;
    }

    private void notifyLimit(int id, String title, String text) {
        NotificationManager notificationManager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            // Channels exist from Android O on; creating one that already exists changes nothing.
            notificationManager.createNotificationChannel(new NotificationChannel(CHANNEL_ID, "Data limits", NotificationManager.IMPORTANCE_DEFAULT));
        }
        notificationManager.notify(id, new NotificationCompat.Builder(this, CHANNEL_ID)
                .setSmallIcon(R.drawable.ic_data_selection)
                .setContentTitle(title)
                .setContentText(text)
                .build());
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
