package com.nordelor.ads.ads.ads.ads;

/**
 * The interstitial unit ids. A manager loads nothing while its id is empty; these placeholders
 * are meant to be replaced with the app's own ids.
 */
public class AdUnitIds {

    public static String admobInterstitialId = "admob-interstitial";
    public static String admobEcpmId = "admob-interstitial-ecpm";
    public static String fbInterstitialId = "fb-interstitial";
    public static String fbEcpmId = "fb-interstitial-ecpm";
}
