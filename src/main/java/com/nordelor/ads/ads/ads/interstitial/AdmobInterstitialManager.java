/*
 * Keeps two in-memory caches of preloaded Admob interstitials, one per unit id, and shows them on
 * demand as one step in a chain of placements. loadAd and loadEcpmAd each start one request. When
 * it loads, they stamp the ad with its load time, put it at the front of its cache and prune old
 * and shown entries. showAd prunes by age, shows the front eCPM ad or else the front ordinary ad,
 * and records the show time in shared preferences; with both caches empty it hands the slot to the
 * dispatcher's next placement index.
 */
package com.nordelor.ads.ads.ads.interstitial;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;
import android.util.Log;

import com.nordelor.ads.ads.ads.ads.AdConfig;
import com.nordelor.ads.ads.ads.ads.AdUnitIds;
import com.nordelor.ads.ads.ads.model.AdmobCachedAd;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;

import java.util.ArrayList;
import java.util.List;

public class AdmobInterstitialManager {

    private static AdmobInterstitialManager instance = null;

    /**
     * Every caller shares the two caches held by this one lazily created instance.
     */
    public static AdmobInterstitialManager getInstance(){
        if(instance == null){
            instance = new AdmobInterstitialManager();
        }
        return instance;
    }

    /**
     * Ordinary-unit ads, newest first because each load inserts at index 0; showAd reads index 0,
     * so the most recently loaded ad is shown first.
     */
    private List<AdmobCachedAd> loadedAds = new ArrayList<>();
    /**
     * Ads from the eCPM unit id, in the same order; showAd empties this list before it touches
     * loadedAds.
     */
    private List<AdmobCachedAd> loadedEcpmAds = new ArrayList<>();

    /**
     * 预加载广告
     */
    public void loadAd(final Context context){
        if(!TextUtils.isEmpty(AdUnitIds.admobInterstitialId)) {

            // 缓存超过5个插屏时不再加载
            if(loadedAds.size() <= 5){

                // The size check still lets a request start with five ads cached, and requests
                // still in flight are not counted, so the cache can grow past five.
                Log.v("ad_in_admob", "开始加载admob 点击率高的插屏,size: " + loadedAds.size());

                final InterstitialAd interstitialAd = new InterstitialAd(context);
                interstitialAd.setAdUnitId(AdUnitIds.admobInterstitialId);
                AdRequest adRequest = new AdRequest.Builder().build();
                interstitialAd.loadAd(adRequest);
                interstitialAd.setAdListener(new AdListener() {
                    @Override
                    public void onAdLoaded() {
                        super.onAdLoaded();

                        if(interstitialAd != null && interstitialAd.isLoaded()){

                            AdmobCachedAd admobCachedAd = new AdmobCachedAd();
                            // The load time lets the 30-minute filters age this ad out later.
                            admobCachedAd.setTime(System.currentTimeMillis());
                            admobCachedAd.setShown(false);
                            admobCachedAd.setInterstitialAd(interstitialAd);
                            loadedAds.add(0, admobCachedAd);

                            // 移除过期和已展示的广告
                            loadedAds = AdListFilters.keepRecentAdmobAds(loadedAds);

                            // Both filters return new lists, so the field is reassigned to keep
                            // the pruned result.
                            loadedAds = AdListFilters.removeShownAdmobAds(loadedAds);

                            Log.v("ad_in_admob", "admob 点击率高的插屏加载成功,size: " + loadedAds.size());
                        }
                    }

                    @Override
                    public void onAdFailedToLoad(int errorCode) {
                        super.onAdFailedToLoad(errorCode);
                        // A failed load is only logged and nothing retries it here, so the cache
                        // stays as it was until the next loadAd call.
                        Log.v("ad_in_admob", "admob 点击率高的插屏加载失败： " + errorCode);
                    }
                });
            }
        }
    }

    /**
     * 展示广告
     */
    public void showAd(final Context context, int index){

        // 如果admob正常开启
        if(!"0".equals(AdConfig.getAdSwitch())){
            // 移除过期的广告
            loadedEcpmAds = AdListFilters.keepRecentAdmobAds(loadedEcpmAds);
            // Pruning by age runs before the checks below, so an ad older than 30 minutes is never
            // shown; each show removes its ad at once, so shown ads need no filter here.
            loadedAds = AdListFilters.keepRecentAdmobAds(loadedAds);
            // 如果是ecpm广告
            if(loadedEcpmAds != null && loadedEcpmAds.size() > 0 && loadedEcpmAds.get(0) != null){
                // This runs only when the ad switch is not "0". When it is "0", nothing is shown
                // and the slot is not handed on. eCPM ads come before ordinary ones, the reverse
                // of the Facebook manager. Ads older than 30 minutes were dropped above, so an
                // expired cache hands the slot on like an empty one.
                loadedEcpmAds.get(0).getInterstitialAd().show();
                loadedEcpmAds.get(0).setShown(true);
                // Removing index 0 right after the show keeps the same ad from being offered
                // twice.
                loadedEcpmAds.remove(0);

                // 更新上一次插屏的展示时间
                SharedPreferences sp = context.getSharedPreferences("interstitialAd", Context.MODE_PRIVATE);
                SharedPreferences.Editor editor = sp.edit();
                editor.putLong("show_time", System.currentTimeMillis());
                // The show_time entry in the interstitialAd preferences holds the time of the last
                // show from either cache.
                editor.apply();
            }
            else {
                if(loadedAds != null && loadedAds.size() > 0 && loadedAds.get(0) != null){
                    loadedAds.get(0).getInterstitialAd().show();
                    loadedAds.get(0).setShown(true);
                    loadedAds.remove(0);

                    // 更新上一次插屏的展示时间
                    SharedPreferences sp = context.getSharedPreferences("interstitialAd", Context.MODE_PRIVATE);
                    SharedPreferences.Editor editor = sp.edit();
                    editor.putLong("show_time", System.currentTimeMillis());
                    editor.apply();
                }
                else{
                    // The slot is handed on only while a later placement exists: with placements
                    // "a,b,c" (length 3), index 0 or 1 moves to index + 1, and index 2 ends the
                    // chain with nothing shown.
                    if(index < AdConfig.getAdPlacements().split(",").length - 1){
                        InterstitialDispatcher.getInstance().showAd(context, index + 1);
                    }
                }
            }
        }
    }


    /**
     * 预加载admob ecpm高的广告
     */
    public void loadEcpmAd(final Context context){
        // Works the same way as loadAd but for the eCPM unit id; its five-ad check counts
        // loadedEcpmAds only.
        if(!TextUtils.isEmpty(AdUnitIds.admobEcpmId)){

            // 缓存超过5个插屏时不再加载
            if(loadedEcpmAds.size() <= 5){

                Log.v("ad_in_admob", "开始加载admob ecpm高的插屏,size: " + loadedEcpmAds.size());

                final InterstitialAd interstitialAd = new InterstitialAd(context);
                interstitialAd.setAdUnitId(AdUnitIds.admobEcpmId);
                AdRequest adRequest = new AdRequest.Builder().build();
                interstitialAd.loadAd(adRequest);
                interstitialAd.setAdListener(new AdListener() {
                    @Override
                    public void onAdLoaded() {
                        super.onAdLoaded();
                        if(interstitialAd != null && interstitialAd.isLoaded()){

                            AdmobCachedAd admobCachedAd = new AdmobCachedAd();
                            admobCachedAd.setTime(System.currentTimeMillis());
                            admobCachedAd.setShown(false);
                            admobCachedAd.setInterstitialAd(interstitialAd);
                            // Stamped and placed at the front, so showAd picks it before any older
                            // eCPM ad.
                            loadedEcpmAds.add(0, admobCachedAd);

                            // 移除过期和已展示的广告
                            loadedEcpmAds = AdListFilters.keepRecentAdmobAds(loadedEcpmAds);

                            loadedEcpmAds = AdListFilters.removeShownAdmobAds(loadedEcpmAds);

                            Log.v("ad_in_admob", "admob ecpm高的插屏加载成功,size: " + loadedEcpmAds.size());
                        }
                    }

                    @Override
                    public void onAdFailedToLoad(int errorCode) {
                        super.onAdFailedToLoad(errorCode);
                        Log.v("ad_in_admob", "admob ecpm高的插屏加载失败： " + errorCode);
                    }
                });

            }

        }
    }
}
