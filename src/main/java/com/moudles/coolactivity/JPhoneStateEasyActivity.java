package com.moudles.coolactivity;

import android.app.Activity;
import android.os.Bundle;

import com.nordelor.ads.ads.ads.interstitial.InterstitialDispatcher;

/**
 * A result screen: it shows the interstitial of the first placement slot when it opens.
 */
public class JPhoneStateEasyActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        InterstitialDispatcher.getInstance().showAd(this, 0);
    }
}
