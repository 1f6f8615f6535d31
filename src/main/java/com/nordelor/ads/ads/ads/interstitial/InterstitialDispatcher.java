package com.nordelor.ads.ads.ads.interstitial;

import android.content.Context;

import com.nordelor.ads.ads.ads.ads.AdConfig;

/**
 * Runs the placement chain: slot index goes to the manager named at that index of
 * AdConfig.getAdPlacements(), which hands the slot on with index + 1 when it has nothing to show.
 */
public class InterstitialDispatcher {

    private static InterstitialDispatcher instance = null;

    public static InterstitialDispatcher getInstance(){
        if(instance == null){
            instance = new InterstitialDispatcher();
        }
        return instance;
    }

    public void showAd(Context context, int index){
        String[] placements = AdConfig.getAdPlacements().split(",");
        // Past the last name the chain ends.
        if(index >= placements.length){
            return;
        }
        String name = placements[index].trim();
        if("admob".equals(name)){
            AdmobInterstitialManager.getInstance().showAd(context, index);
        }
        else if("fb".equals(name)){
            FacebookInterstitialManager.getInstance().showAd(context, index);
        }
    }
}
