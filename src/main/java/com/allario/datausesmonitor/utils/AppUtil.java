/*
 * Static helpers for package lookups, time ranges and text formatting; the package lookups return
 * a fallback instead of throwing when a package is not installed.
 */
package com.allario.datausesmonitor.utils;

import android.content.Context;
import android.content.pm.PackageManager;
import android.graphics.drawable.Drawable;

import java.util.Calendar;
import java.util.Locale;

public final class AppUtil {

    private static final long MB = 1024 * 1024;

    public static int getAppUid(PackageManager packageManager, String packageName) {
        try {
            return packageManager.getApplicationInfo(packageName, 0).uid;
        } catch (PackageManager.NameNotFoundException e) {
            // -1 stands for an app that is not installed.
            return -1;
        }
    }

    /**
     * Returns {start, end} in ms: yesterday ends where today starts, every other period ends now.
     */
    public static long[] getTimeRange(SortEnum sort) {
        long now = System.currentTimeMillis();
        Calendar start = Calendar.getInstance();
        start.set(Calendar.HOUR_OF_DAY, 0);
        start.set(Calendar.MINUTE, 0);
        start.set(Calendar.SECOND, 0);
        start.set(Calendar.MILLISECOND, 0);
        switch (sort) {
            case YESTERDAY:
                long today = start.getTimeInMillis();
                start.add(Calendar.DAY_OF_YEAR, -1);
                return new long[]{start.getTimeInMillis(), today};
            case THIS_WEEK:
                // Moves back to the locale's first day of the week at midnight, e.g. a Wednesday
                // goes to the Sunday before when weeks start on Sunday.
                start.set(Calendar.DAY_OF_WEEK, start.getFirstDayOfWeek());
                break;
            case THIS_MONTH:
                start.set(Calendar.DAY_OF_MONTH, 1);
                break;
            case THIS_YEAR:
                start.set(Calendar.DAY_OF_YEAR, 1);
                break;
            // TODAY and any other value run from today's midnight to now.
            default:
                break;
        }
        return new long[]{start.getTimeInMillis(), now};
    }

    public static Drawable getPackageIcon(Context context, String packageName) {
        PackageManager packageManager = context.getPackageManager();
        try {
            return packageManager.getApplicationIcon(packageName);
        } catch (PackageManager.NameNotFoundException e) {
            // Unknown packages get the system's default activity icon.
            return packageManager.getDefaultActivityIcon();
        }
    }

    public static String parsePackageName(PackageManager packageManager, String packageName) {
        try {
            return packageManager.getApplicationLabel(packageManager.getApplicationInfo(packageName, 0)).toString();
        } catch (PackageManager.NameNotFoundException e) {
            // Falls back to the package name itself when no app is found.
            return packageName;
        }
    }

    /**
     * Bytes as text in units of 1024, such as "512 B" or "1.5 MB".
     */
    public static String humanReadableByteCount(long bytes) {
        if (bytes < 1024) {
            return bytes + " B";
        }
        // exp is the power of 1024 at or below bytes, e.g. 1,572,864 bytes gives exp 2 and "1.5
        // MB"; exp - 1 picks the unit letter, K for exp 1.
        int exp = (int) (Math.log(bytes) / Math.log(1024));
        // Locale.US keeps a dot as the decimal mark on every device.
        return String.format(Locale.US, "%.1f %sB", bytes / Math.pow(1024, exp), "KMGTPE".charAt(exp - 1));
    }

    /**
     * Whole megabytes, rounded down.
     */
    public static long humanReadableByte(long bytes) {
        return bytes / MB;
    }

    public static String formatMilliSeconds(long milliSeconds) {
        long seconds = milliSeconds / 1000;
        // Hours are not wrapped at 24, e.g. 3,725,000 ms gives "1 h 2 m 5 s".
        return String.format(Locale.getDefault(), "%d h %d m %d s", seconds / 3600, seconds / 60 % 60, seconds % 60);
    }
}
