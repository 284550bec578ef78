/*
 * Stand-in for the Facebook Audience Network SDK, which no registry here serves. An ad service is
 * not rebuilt: no ad ever fills, so the app takes its no-ad paths.
 */
package com.facebook.ads;

import java.util.Collection;
import java.util.HashSet;
import java.util.Set;

public class AdSettings {
    private static final Set<String> testDevices = new HashSet<>();

    public static void addTestDevice(String deviceId) {
        testDevices.add(deviceId);
    }

    public static void addTestDevices(Collection<String> deviceIds) {
        testDevices.addAll(deviceIds);
    }
}
