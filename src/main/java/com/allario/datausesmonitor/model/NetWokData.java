/*
 * Gson-serialised history entry whose JSON keys are the field names, so renaming a field would
 * leave that value unread in stored history.
 */
package com.allario.datausesmonitor.model;

import java.util.Date;

/**
 * One day of the usage history, stored as JSON: Wi-Fi and mobile megabytes with their dates.
 */
public class NetWokData {
    private long wifi_data;
    private long mobile_data;
    /**
     * Read by the Wi-Fi chart, which needs the text before the first "/" to parse as a number,
     * e.g. "12/05".
     */
    private String wifi_date;
    private String mobile_date;
    private Date date;

    public long getWifi_data() {
        return wifi_data;
    }

    public void setWifi_data(long wifi_data) {
        this.wifi_data = wifi_data;
    }

    public long getMobile_data() {
        return mobile_data;
    }

    public void setMobile_data(long mobile_data) {
        this.mobile_data = mobile_data;
    }

    public String getWifi_date() {
        return wifi_date;
    }

    public void setWifi_date(String wifi_date) {
        this.wifi_date = wifi_date;
    }

    public String getMobile_date() {
        return mobile_date;
    }

    public void setMobile_date(String mobile_date) {
        this.mobile_date = mobile_date;
    }

    public Date getDate() {
        return date;
    }

    public void setDate(Date date) {
        this.date = date;
    }
}
