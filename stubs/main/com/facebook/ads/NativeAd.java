/*
 * Stand-in for the Facebook Audience Network SDK, which no registry here serves. An ad service is
 * not rebuilt: no ad ever fills, so the app takes its no-ad paths.
 */
package com.facebook.ads;

public class NativeAd implements Ad {
}
