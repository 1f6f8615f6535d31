/*
 * Pairs one loaded AdMob interstitial with the inherited load time and shown flag, as an entry of
 * the AdMob manager's caches.
 */
package com.nordelor.ads.ads.ads.model;

import com.google.android.gms.ads.InterstitialAd;

/**
 * A cached AdMob interstitial.
 */
public class AdmobCachedAd extends CachedAdItem {

    private InterstitialAd interstitialAd;

    public InterstitialAd getInterstitialAd() {
        return interstitialAd;
    }

    public void setInterstitialAd(InterstitialAd interstitialAd) {
        this.interstitialAd = interstitialAd;
    }
}
