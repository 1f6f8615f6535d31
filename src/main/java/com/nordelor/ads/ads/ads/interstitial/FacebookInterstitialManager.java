/*
 * Keeps two in-memory caches of preloaded Facebook interstitials, one for an ordinary unit id and
 * one for an eCPM unit id, and shows one on demand as a step in a chain of placements. Loading
 * happens only while the ad switch check passes, and each loaded ad goes to the front of its
 * cache. showAd either passes the slot to the dispatcher's next index or shows the front ordinary
 * ad, falling back to the front eCPM ad. After a show it records the time in shared preferences
 * and can reopen the calling result screen after 2.5 seconds. The cached ads carry no timestamp.
 */
package com.nordelor.ads.ads.ads.interstitial;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Handler;
import android.text.TextUtils;

import com.nordelor.ads.ads.ads.ads.AdConfig;
import com.nordelor.ads.ads.ads.ads.AdSwitch;
import com.nordelor.ads.ads.ads.ads.AdUnitIds;
import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.facebook.ads.InterstitialAd;
import com.facebook.ads.InterstitialAdListener;
import com.moudles.coolactivity.JPhoneStateEasyActivity;
import com.moudles.coolactivity.PAccelerateResultActivity;
import com.moudles.coolactivity.UCleanResultEasyActivity;

import java.util.ArrayList;
import java.util.List;

public class FacebookInterstitialManager {

    private static FacebookInterstitialManager instance = null;
    /**
     * new Handler() binds to the looper of the thread that creates the singleton, so the delayed
     * reopen in showAd runs on that thread.
     */
    private Handler handler = new Handler();

    public static FacebookInterstitialManager getInstance(){
        if(instance == null){
            instance = new FacebookInterstitialManager();
        }
        return instance;
    }

    /**
     * Raw ad objects with no load time or shown flag, newest at index 0; nothing in this class
     * drops them by age.
     */
    private List<InterstitialAd> loadedAds = new ArrayList<>();
    /**
     * eCPM-unit ads; showAd looks at these only when loadedAds is empty.
     */
    private List<InterstitialAd> loadedEcpmAds = new ArrayList<>();

    /**
     * 预加载广告
     */
    public void loadAd(final Context context){
        // Any exception while creating or requesting the ad is swallowed, so a failure leaves the
        // cache unchanged and the caller is not told.
        try {
            // AdSwitch.isEnabled with argument 0 gates both loading and showing, and the unit id
            // must also be non-empty.
            if(AdSwitch.isEnabled(context, 0) && !TextUtils.isEmpty(AdUnitIds.fbInterstitialId)){

                // 缓存超过10个插屏时不再加载
                if(loadedAds.size() <= 10) {

                    // The size check lets a request start with ten ads cached and ignores requests
                    // still in flight, so the cache can exceed ten.
                    final InterstitialAd interstitialAd = new InterstitialAd(context, AdUnitIds.fbInterstitialId);
                    interstitialAd.setAdListener(new InterstitialAdListener() {
                        @Override
                        public void onInterstitialDisplayed(Ad ad) {

                        }

                        @Override
                        public void onInterstitialDismissed(Ad ad) {

                        }

                        // A load error does nothing: it is not logged, nothing retries it, and the
                        // cache is unchanged.
                        @Override
                        public void onError(Ad ad, AdError adError) {

                        }

                        @Override
                        public void onAdLoaded(Ad ad) {
                            if (interstitialAd != null) {
                                // Inserting at 0 puts the newest ad first, where showAd takes it.
                                loadedAds.add(0, interstitialAd);
                            }
                        }

                        @Override
                        public void onAdClicked(Ad ad) {

                        }

                        @Override
                        public void onLoggingImpression(Ad ad) {

                        }
                    });
                    interstitialAd.loadAd();
                }
            }
        }
        catch(Exception e){}
    }

    /**
     * 展示插屏广告
     */
    public void showAd(final Context context, int index){

        if(!AdSwitch.isEnabled(context, 0)){
            // When the switch is off, nothing is shown. With three placements, index 0 or 1 hands
            // the slot on to index + 1, and index 2 is the last and stops the chain.
            if(index != AdConfig.getAdPlacements().split(",").length - 1){
                InterstitialDispatcher.getInstance().showAd(context, index + 1);
            }
        }
        else{
            // A show type of "0" also skips this network and hands the slot on, even when ads are
            // cached.
            if("0".equals(AdConfig.getShowType())){
                if(index != AdConfig.getAdPlacements().split(",").length - 1){
                    InterstitialDispatcher.getInstance().showAd(context, index + 1);
                }
            }
            else {
                // 优先展示普通插屏缓存
                if (loadedAds != null
                        && loadedAds.size() > 0) {

                    // Ordinary ads come first. If index 0 holds null, nothing is shown or removed,
                    // and the later branches are skipped, so the slot is not handed on either.
                    if (loadedAds.get(0) != null) {
                        loadedAds.get(0).show();
                        // The ad is removed right after the show, because these entries have no
                        // shown flag to mark it.
                        loadedAds.remove(0);

                        // 更新上一次插屏的展示时间
                        SharedPreferences sp = context.getSharedPreferences("interstitialAd", Context.MODE_PRIVATE);
                        SharedPreferences.Editor editor = sp.edit();
                        editor.putLong("show_time", System.currentTimeMillis());
                        // The Admob manager writes the same show_time key, so it holds the time of
                        // the last interstitial shown by either manager.
                        editor.apply();

                        // With auto-return set to "1", after 2500 ms the screen that asked for the
                        // ad is started again as a new instance of its own class. A context of any
                        // other class gets nothing.
                        if ("1".equals(AdConfig.getAutoReturn())) {
                            handler.postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    // The runnable keeps the context until it runs 2.5 seconds
                                    // later.
                                    if (context instanceof PAccelerateResultActivity) {
                                        Intent intent = new Intent(context, PAccelerateResultActivity.class);
                                        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                        context.startActivity(intent);
                                    } else if (context instanceof UCleanResultEasyActivity) {
                                        Intent intent = new Intent(context, UCleanResultEasyActivity.class);
                                        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                        context.startActivity(intent);
                                    } else if (context instanceof JPhoneStateEasyActivity) {
                                        Intent intent = new Intent(context, JPhoneStateEasyActivity.class);
                                        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                        context.startActivity(intent);
                                    }
                                }
                            }, 2500);
                        }
                    }
                }
                // 如果是ecpm插屏广告
                else if (loadedEcpmAds != null && loadedEcpmAds.size() > 0) {

                    if (loadedEcpmAds.get(0) != null) {
                        // Reached only when loadedAds is empty; the show, remove, record and
                        // auto-return steps match the ordinary branch.
                        loadedEcpmAds.get(0).show();
                        loadedEcpmAds.remove(0);

                        // 更新上一次插屏的展示时间
                        SharedPreferences sp = context.getSharedPreferences("interstitialAd", Context.MODE_PRIVATE);
                        SharedPreferences.Editor editor = sp.edit();
                        editor.putLong("show_time", System.currentTimeMillis());
                        editor.apply();

                        if ("1".equals(AdConfig.getAutoReturn())) {
                            handler.postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    if (context instanceof PAccelerateResultActivity) {
                                        Intent intent = new Intent(context, PAccelerateResultActivity.class);
                                        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                        context.startActivity(intent);
                                    } else if (context instanceof UCleanResultEasyActivity) {
                                        Intent intent = new Intent(context, UCleanResultEasyActivity.class);
                                        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                        context.startActivity(intent);
                                    } else if (context instanceof JPhoneStateEasyActivity) {
                                        Intent intent = new Intent(context, JPhoneStateEasyActivity.class);
                                        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                        context.startActivity(intent);
                                    }
                                }
                            }, 2500);
                        }
                    }
                }
                else {
                    // With both caches empty, the slot is handed on while a later placement
                    // exists, e.g. index 1 of 3 moves to index 2.
                    if (index < AdConfig.getAdPlacements().split(",").length - 1) {
                        InterstitialDispatcher.getInstance().showAd(context, index + 1);
                    }
                }
            }
        }
    }


    /**
     * 预加载fb ecpm高的广告
     */
    public void loadEcpmAd(final Context context){
        try {
            // Works the same way as loadAd but for the eCPM unit id; its ten-ad check counts
            // loadedEcpmAds only.
            if(AdSwitch.isEnabled(context, 0) && !TextUtils.isEmpty(AdUnitIds.fbEcpmId)){

                // 缓存超过10个插屏时不再加载
                if(loadedEcpmAds.size() <= 10) {

                    final InterstitialAd interstitialAd = new InterstitialAd(context, AdUnitIds.fbEcpmId);
                    interstitialAd.setAdListener(new InterstitialAdListener() {
                        @Override
                        public void onInterstitialDisplayed(Ad ad) {

                        }

                        @Override
                        public void onInterstitialDismissed(Ad ad) {

                        }

                        @Override
                        public void onError(Ad ad, AdError adError) {

                        }

                        @Override
                        public void onAdLoaded(Ad ad) {
                            if (interstitialAd != null) {
                                // Added at the front, so showAd takes the newest eCPM ad once
                                // loadedAds is empty.
                                loadedEcpmAds.add(0, interstitialAd);
                            }
                        }

                        @Override
                        public void onAdClicked(Ad ad) {

                        }

                        @Override
                        public void onLoggingImpression(Ad ad) {

                        }
                    });
                    interstitialAd.loadAd();
                }
            }
        }
        catch(Exception e){}
    }
}
