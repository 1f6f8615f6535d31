/*
 * Applies the same age and shown-state filtering as the generic cache filter, once for each of
 * three cached-ad types. Each keepRecent method keeps items whose stored time lies within 30
 * minutes (1,800,000 ms, inclusive) of now in either direction. Each removeShown method keeps the
 * items whose shown flag is false. Every method returns a null or empty input as it is and
 * otherwise returns a new list without changing the input, so callers reassign their field to the
 * result.
 */
package com.nordelor.ads.ads.ads.interstitial;

import com.nordelor.ads.ads.ads.model.AdmobCachedAd;
import com.nordelor.ads.ads.ads.model.FbCachedAd;
import com.nordelor.ads.ads.ads.model.FbEcpmCachedAd;

import java.util.ArrayList;
import java.util.List;

/**
 * 广告列表缓存过滤器
 */
public class AdListFilters {

    /**
     * 移除过期的fb普通广告
     */
    public static List<FbCachedAd> keepRecentFbAds(List<FbCachedAd> list){
        if(list != null && list.size() > 0){

            List<FbCachedAd> tmpList = new ArrayList<>();

            for(FbCachedAd cachedFbAd : list){

                // The distance from now is what counts: an ad stamped 20 minutes ago or 20 minutes
                // ahead stays, and one stamped 31 minutes ago is dropped.
                if(Math.abs(System.currentTimeMillis() - cachedFbAd.getTime()) <= 30 * 60 * 1000){
                    tmpList.add(cachedFbAd);
                }
            }

            list = tmpList;
        }

        return list;
    }

    /**
     * 移除展示过的fb广告
     */
    public static List<FbCachedAd> removeShownFbAds(List<FbCachedAd> list){
        if(list != null && list.size() > 0){

            List<FbCachedAd> tmpList = new ArrayList<>();

            for(FbCachedAd cachedFbAd : list){

                // Only the shown flag is tested, so an expired but unshown ad survives; the
                // matching keepRecent call is needed to drop it.
                if(!cachedFbAd.isShown()){
                    tmpList.add(cachedFbAd);
                }
            }

            list = tmpList;
        }

        return list;
    }

    /**
     * 移除过期的fb ecpm广告
     */
    public static List<FbEcpmCachedAd> keepRecentEcpmAds(List<FbEcpmCachedAd> list){
        if(list != null && list.size() > 0){

            List<FbEcpmCachedAd> tmpList = new ArrayList<>();

            for(FbEcpmCachedAd cachedEcpmAd : list){

                // System.currentTimeMillis is read again for each item, so one pass does not
                // compare every item against the same instant.
                if(Math.abs(System.currentTimeMillis() - cachedEcpmAd.getTime()) <= 30 * 60 * 1000){
                    tmpList.add(cachedEcpmAd);
                }
            }

            list = tmpList;
        }

        return list;
    }

    /**
     * 移除展示过的fb ecpm广告
     */
    public static List<FbEcpmCachedAd> removeShownEcpmAds(List<FbEcpmCachedAd> list){
        if(list != null && list.size() > 0){

            List<FbEcpmCachedAd> tmpList = new ArrayList<>();

            for(FbEcpmCachedAd cachedEcpmAd : list){

                if(!cachedEcpmAd.isShown()){
                    tmpList.add(cachedEcpmAd);
                }
            }

            list = tmpList;
        }

        return list;
    }

    /**
     * 移除过期的admob广告
     */
    public static List<AdmobCachedAd> keepRecentAdmobAds(List<AdmobCachedAd> list){
        if(list != null && list.size() > 0){

            List<AdmobCachedAd> tmpList = new ArrayList<>();

            for(AdmobCachedAd cachedAdmobAd : list){

                // The Admob manager calls this after each successful load and before each show, so
                // at those points its caches hold only ads from the last 30 minutes.
                if(Math.abs(System.currentTimeMillis() - cachedAdmobAd.getTime()) <= 30 * 60 * 1000){
                    tmpList.add(cachedAdmobAd);
                }
            }

            list = tmpList;
        }

        return list;
    }

    /**
     * 移除展示过的admob广告
     */
    public static List<AdmobCachedAd> removeShownAdmobAds(List<AdmobCachedAd> list){
        if(list != null && list.size() > 0){

            List<AdmobCachedAd> tmpList = new ArrayList<>();

            for(AdmobCachedAd cachedAdmobAd : list){

                if(!cachedAdmobAd.isShown()){
                    tmpList.add(cachedAdmobAd);
                }
            }

            list = tmpList;
        }

        return list;
    }
}
