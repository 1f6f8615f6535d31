/*
 * Checks the cache filters on lists with set ages: an entry exactly 30 minutes old is kept, one a
 * millisecond older is dropped, and shown entries are dropped by the removeShown filters.
 */
package com.nordelor.ads.ads.ads.interstitial;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;

import com.nordelor.ads.ads.ads.model.AdmobCachedAd;
import com.nordelor.ads.ads.ads.model.CachedAdItem;
import com.nordelor.ads.ads.ads.model.FbCachedAd;
import com.nordelor.ads.ads.ads.model.FbEcpmCachedAd;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowSystem;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/** Runs on Robolectric's paused clock, so an age of exactly 30 minutes stays exact. */
@RunWith(RobolectricTestRunner.class)
public class AdFiltersTest {

    private static final long HALF_HOUR = 30 * 60 * 1000;

    /** Ages in ms (negative: stamped in the future); the last is shown. */
    private static <T extends CachedAdItem> List<T> items(T[] items, long... ages) {
        // The clock stays still during the test, since nothing idles the looper, so the ages set
        // here are the ages the filters see.
        long now = ShadowSystem.currentTimeMillis();
        for (int i = 0; i < items.length; i++) {
            items[i].setTime(now - ages[i]);
        }
        items[items.length - 1].setShown(true);
        return new ArrayList<>(Arrays.asList(items));
    }

    private static List<CachedAdItem> cached() {
        // Ages: exactly half an hour, half an hour plus 1 ms, stamped half an hour ahead, and 0
        // for the shown last entry.
        return items(new CachedAdItem[]{new CachedAdItem(), new CachedAdItem(), new CachedAdItem(),
                new CachedAdItem()}, HALF_HOUR, HALF_HOUR + 1, -HALF_HOUR, 0);
    }

    @Test
    public void adCacheFilterKeepsUpToHalfHourButCountsOnlyYounger() {
        List<CachedAdItem> list = cached();
        List<CachedAdItem> recent = AdCacheFilter.keepRecent(list);
        assertEquals(Arrays.asList(list.get(0), list.get(2), list.get(3)), recent);
        // keepRecent returns a new list and leaves the input's four entries in place.
        assertEquals(4, list.size());
        assertEquals(1, AdCacheFilter.countRecent(list));
        // Only one of the three kept entries counts as recent, and none counts as available.
        assertEquals(0, AdCacheFilter.countAvailable(list));

        // Only the shown last entry is dropped; the others stay in order.
        assertEquals(list.subList(0, 3), AdCacheFilter.removeShown(list));
        List<CachedAdItem> empty = new ArrayList<>();
        assertSame(empty, AdCacheFilter.keepRecent(empty));
        // An empty input comes back as the same list object.
        assertSame(empty, AdCacheFilter.removeShown(empty));
    }

    @Test
    public void adListFiltersDropExpiredAndShownOfEachKind() {
        // The same pattern holds for each kind: the boundary age is kept, one ms older is dropped,
        // and the shown last entry is kept by age but dropped by removeShown.
        List<FbCachedAd> fb = items(new FbCachedAd[]{new FbCachedAd(), new FbCachedAd(), new FbCachedAd()},
                HALF_HOUR, HALF_HOUR + 1, 0);
        assertEquals(Arrays.asList(fb.get(0), fb.get(2)), AdListFilters.keepRecentFbAds(fb));
        assertEquals(fb.subList(0, 2), AdListFilters.removeShownFbAds(fb));

        List<FbEcpmCachedAd> ecpm = items(new FbEcpmCachedAd[]{new FbEcpmCachedAd(), new FbEcpmCachedAd(),
                new FbEcpmCachedAd()}, HALF_HOUR, HALF_HOUR + 1, 0);
        assertEquals(Arrays.asList(ecpm.get(0), ecpm.get(2)), AdListFilters.keepRecentEcpmAds(ecpm));
        assertEquals(ecpm.subList(0, 2), AdListFilters.removeShownEcpmAds(ecpm));

        List<AdmobCachedAd> admob = items(new AdmobCachedAd[]{new AdmobCachedAd(), new AdmobCachedAd(),
                new AdmobCachedAd()}, HALF_HOUR, HALF_HOUR + 1, 0);
        assertEquals(Arrays.asList(admob.get(0), admob.get(2)), AdListFilters.keepRecentAdmobAds(admob));
        assertEquals(admob.subList(0, 2), AdListFilters.removeShownAdmobAds(admob));
    }
}
