package com.nordelor.ads.ads.ads.ads;

/**
 * Interstitial settings the app can change: the AdMob switch ("0" is off), the comma-separated
 * placement chain ("admob", "fb"), the Facebook show type ("0" skips it) and auto-return ("1"
 * reopens the result screen after a Facebook ad).
 */
public class AdConfig {

    private static String adSwitch = "1";
    private static String adPlacements = "admob,fb";
    private static String showType = "1";
    private static String autoReturn = "0";

    public static String getAdSwitch() {
        return adSwitch;
    }

    public static void setAdSwitch(String value) {
        adSwitch = value;
    }

    public static String getAdPlacements() {
        return adPlacements;
    }

    public static void setAdPlacements(String value) {
        adPlacements = value;
    }

    public static String getShowType() {
        return showType;
    }

    public static void setShowType(String value) {
        showType = value;
    }

    public static String getAutoReturn() {
        return autoReturn;
    }

    public static void setAutoReturn(String value) {
        autoReturn = value;
    }
}
