package com.nordelor.ads.ads.ads.model;

/**
 * A cached Facebook eCPM interstitial.
 */
public class FbEcpmCachedAd extends CachedAdItem {
}
