/*
 * Plain holder for one app's byte counts in a period, Wi-Fi and mobile each as a total plus
 * received and sent parts; the two totals have setters only, the four parts both getters and
 * setters.
 */
package com.allario.datausesmonitor.model;

/**
 * One period's bytes for one app.
 */
public class AppDetails {
    /**
     * The totals are set on their own and are not derived here from the received and sent values.
     */
    private long wifiData;
    private long mobileData;
    private long wifiReciveData;
    private long wifiSentData;
    private long mobileReciveData;
    private long mobileSentData;

    public void setWifiData(long wifiData) {
        this.wifiData = wifiData;
    }

    public void setMobileData(long mobileData) {
        this.mobileData = mobileData;
    }

    public long getWifiReciveData() {
        return wifiReciveData;
    }

    public void setWifiReciveData(long wifiReciveData) {
        this.wifiReciveData = wifiReciveData;
    }

    public long getWifiSentData() {
        return wifiSentData;
    }

    public void setWifiSentData(long wifiSentData) {
        this.wifiSentData = wifiSentData;
    }

    public long getMobileReciveData() {
        return mobileReciveData;
    }

    public void setMobileReciveData(long mobileReciveData) {
        this.mobileReciveData = mobileReciveData;
    }

    public long getMobileSentData() {
        return mobileSentData;
    }

    public void setMobileSentData(long mobileSentData) {
        this.mobileSentData = mobileSentData;
    }
}
