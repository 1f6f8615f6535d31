/*
 * Stand-in for the AdMob SDK's AdListener (ad services are not rebuilt here): the callbacks the
 * app's managers override.
 */
package com.google.android.gms.ads;

/**
 * Lacks the SDK's onAdClosed callback.
 */
public abstract class AdListener {

    public void onAdLoaded() {
    }

    public void onAdFailedToLoad(int errorCode) {
    }
}
