/*
 * Plain holder filled through setters; the developer name can be set but has no getter, while the
 * category and the usage time can be read back.
 */
package com.allario.datausesmonitor.model;

/**
 * An app's developer and store category, with its usage time.
 */
public class CategoryData {
    private String devloperName;
    private String appCategory;
    private long usageTime;

    public void setDevloperName(String devloperName) {
        this.devloperName = devloperName;
    }

    public String getAppCategory() {
        return appCategory;
    }

    public void setAppCategory(String appCategory) {
        this.appCategory = appCategory;
    }

    public long getUsageTime() {
        return usageTime;
    }

    public void setUsageTime(long usageTime) {
        this.usageTime = usageTime;
    }
}
