package com.nordelor.ads.ads.ads.model;

/**
 * A cached ordinary Facebook interstitial.
 */
public class FbCachedAd extends CachedAdItem {
}
