/*
 * Stand-in for the Facebook Audience Network SDK's InterstitialAd (ad services are not rebuilt
 * here): it fetches no creative. loadAd reports the load to the listener later on the main
 * looper, as the SDK does; show reports the ad as displayed.
 */
package com.facebook.ads;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

public class InterstitialAd implements Ad {

    private InterstitialAdListener adListener;

    public InterstitialAd(Context context, String placementId) {
    }

    public void setAdListener(InterstitialAdListener adListener) {
        this.adListener = adListener;
    }

    /**
     * Always succeeds, unlike the SDK, which can call onError instead.
     */
    public void loadAd() {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (adListener != null) {
                    adListener.onAdLoaded(InterstitialAd.this);
                }
            }
        });
    }

    public void show() {
        if (adListener != null) {
            adListener.onInterstitialDisplayed(this);
        }
    }
}
