/*
 * Filters a list of cached ads by age and by whether they were shown, and counts the ones that
 * pass. The two filters build a new list and leave the input untouched, while the two counters
 * read the list in place. The 30-minute window is measured with Math.abs from the current clock,
 * so a timestamp up to 30 minutes in the future also counts as recent.
 */
package com.nordelor.ads.ads.ads.interstitial;

import com.nordelor.ads.ads.ads.model.CachedAdItem;

import java.util.ArrayList;
import java.util.List;

/**
 * 广告列表缓存过滤器
 */
public class AdCacheFilter {

    /**
     * 移除缓存超过半小时的广告
     */
    public static List<CachedAdItem> keepRecent(List<CachedAdItem> list){
        // A null or empty list comes back as the same reference; any other input yields a fresh
        // ArrayList, so callers must use the return value.
        if(list != null && list.size() > 0){

            List<CachedAdItem> tmpList = new ArrayList<>();

            for(CachedAdItem cachedAdItem : list){

                if(Math.abs(System.currentTimeMillis() - cachedAdItem.getTime()) <= 30 * 60 * 1000){
                    tmpList.add(cachedAdItem);
                }
            }

            list = tmpList;
        }

        return list;
    }

    /**
     * 移除展示过的广告
     */
    public static List<CachedAdItem> removeShown(List<CachedAdItem> list){
        if(list != null && list.size() > 0){

            List<CachedAdItem> tmpList = new ArrayList<>();

            for(CachedAdItem cachedAdItem : list){

                if(!cachedAdItem.isShown()){
                    tmpList.add(cachedAdItem);
                }
            }

            list = tmpList;
        }

        return list;
    }

    /**
     * 半小时内缓存的广告数
     */
    public static int countRecent(List<CachedAdItem> list){
        int count = 0;
        long currentTime = System.currentTimeMillis();

        // The list must not be null here, because the for-each loop dereferences it without a
        // check.
        for(CachedAdItem cachedAdItem : list){

            // Strict < here but <= in keepRecent: an item exactly 1,800,000 ms old is kept by
            // keepRecent yet not counted here.
            if(Math.abs(currentTime - cachedAdItem.getTime()) < 30 * 60 * 1000){
                count++;
            }
        }

        return count;
    }

    /**
     * 半小时内可用的广告数
     */
    public static int countAvailable(List<CachedAdItem> list){
        int count = 0;

        for(CachedAdItem cachedAdItem : list){

            if(!cachedAdItem.isShown() && Math.abs(System.currentTimeMillis() - cachedAdItem.getTime()) < 30 * 60 * 1000){
                count++;
            }
        }

        return count;
    }
}
