/*
 * Holds mutable flags and fixed preference keys. Priority is the divisor AdsClass uses to decide
 * whether an interstitial is shown, so it must stay non-zero.
 */
package com.allario.datausesmonitor.utils;

public class ConstantFlag {

    public  static int Priority =1;
    public static int rateAppFlag=0;
    public static final String SHOWNOTIFICATION="SHOWNOTIFICATION";
    public static final String ONETIME_NOTIFICATION="ONETIME_NOTIFICATION";
    public static final  String RATE ="RATE" ;
    public static final  String HistoryData ="HistoryData" ;
    public static final String SHARED_PREFS = "SppedTestMeter";
    public  static final String Speed = "Speed";
    public static final String Sp = "sp";
    public static final String MobileWifiData = "MobileWifiData";
}
