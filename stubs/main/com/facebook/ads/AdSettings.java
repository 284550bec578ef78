/*
 * Stand-in for the Facebook Audience Network SDK, which no registry here serves. An ad service is
 * not rebuilt: no ad ever fills, so the app takes its no-ad paths.
 */
package com.facebook.ads;

import java.util.Collection;

public class AdSettings {

    public static void addTestDevice(String deviceId) {
    }

    public static void addTestDevices(Collection<String> deviceIds) {
    }
}
