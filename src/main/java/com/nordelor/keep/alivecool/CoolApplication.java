package com.nordelor.keep.alivecool;

import android.app.Application;
import android.content.Intent;
import android.content.IntentFilter;

import com.nordelor.ads.ads.ads.interstitial.AdmobInterstitialManager;
import com.nordelor.ads.ads.ads.interstitial.FacebookInterstitialManager;
import com.nordelor.keep.alivecool.lockscreenpkg.ScreenStateReceiver;

/**
 * The app's start: registers the keep-alive receiver and preloads the interstitial caches.
 */
public class CoolApplication extends Application {

    @Override
    public void onCreate() {
        super.onCreate();
        // Screen broadcasts reach only a receiver registered in code, not one in the manifest.
        IntentFilter filter = new IntentFilter();
        filter.addAction(Intent.ACTION_SCREEN_OFF);
        filter.addAction(Intent.ACTION_SCREEN_ON);
        filter.addAction(Intent.ACTION_USER_PRESENT);
        filter.addAction(Intent.ACTION_POWER_CONNECTED);
        filter.addAction(Intent.ACTION_POWER_DISCONNECTED);
        registerReceiver(new ScreenStateReceiver(), filter);

        AdmobInterstitialManager.getInstance().loadAd(this);
        AdmobInterstitialManager.getInstance().loadEcpmAd(this);
        FacebookInterstitialManager.getInstance().loadAd(this);
        FacebookInterstitialManager.getInstance().loadEcpmAd(this);
    }
}
