package com.allario.datausesmonitor.model;

/**
 * One app's use in a period: foreground time, last use, times opened and bytes.
 */
public class AppItem {
    public String mName;
    public String mPackageName;
    public long mUsageTime;
    public long mEventTime;
    public int mCount;
    public long mMobile;
    public long mWifi;
    public boolean mCanOpen;
}
