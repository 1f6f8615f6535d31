/*
 * Drives the placement chain through real result screens: opening one calls the dispatcher with
 * slot 0, and each test reads the four cache sizes and the "show_time" value a manager saves when
 * it shows an ad. Config statics and manager singletons outlive a test, so setup resets both
 * before idling.
 */
package com.nordelor.ads.ads.ads.interstitial;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.content.SharedPreferences;

import com.moudles.coolactivity.JPhoneStateEasyActivity;
import com.moudles.coolactivity.PAccelerateResultActivity;
import com.moudles.coolactivity.UCleanResultEasyActivity;
import com.nordelor.ads.ads.ads.ads.AdConfig;
import com.nordelor.ads.ads.ads.ads.AdSwitch;
import com.nordelor.ads.ads.ads.model.AdmobCachedAd;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowSystem;

import java.time.Duration;

/**
 * The app's start has preloaded one ad into each of the four caches; a result screen shows slot 0
 * of the placement chain when it opens.
 */
@RunWith(RobolectricTestRunner.class)
public class InterstitialTest {

    private final Application app = RuntimeEnvironment.getApplication();
    /**
     * Mode 0 is MODE_PRIVATE; a missing "show_time" reads as -1, meaning nothing was shown.
     */
    private final SharedPreferences showPrefs = app.getSharedPreferences("interstitialAd", 0);

    @Before
    public void appStartPreloaded() throws Exception {
        AdConfig.setAdSwitch("1");
        AdConfig.setAdPlacements("admob,fb");
        AdConfig.setShowType("1");
        AdConfig.setAutoReturn("0");
        AdCaches.clear();
        // Idling lets the loads still pending from this test's app start finish after the clear.
        idle();
    }

    private static void idle() {
        shadowOf(getMainLooper()).idle();
    }

    private static Activity openResultScreen(Class<? extends Activity> screen) {
        // setup() runs onCreate, which shows slot 0.
        return Robolectric.buildActivity(screen).setup().get();
    }

    private void assertShownSince(long time) {
        assertTrue(showPrefs.getLong("show_time", -1) >= time);
    }

    @Test
    public void admobShowsEcpmThenOrdinaryThenHandsSlotToFacebook() throws Exception {
        long start = ShadowSystem.currentTimeMillis();
        openResultScreen(PAccelerateResultActivity.class);
        // AdMob spends its eCPM ad first.
        assertArrayEquals(new int[]{1, 0, 1, 1}, AdCaches.sizes());
        assertShownSince(start);
        openResultScreen(PAccelerateResultActivity.class);
        // Then its ordinary ad.
        assertArrayEquals(new int[]{0, 0, 1, 1}, AdCaches.sizes());
        openResultScreen(PAccelerateResultActivity.class);
        // With both AdMob caches empty the slot moves to index 1, "fb", which spends its ordinary
        // ad.
        assertArrayEquals(new int[]{0, 0, 0, 1}, AdCaches.sizes());
    }

    @Test
    public void admobSwitchOffShowsNothingAndKeepsTheSlot() throws Exception {
        AdConfig.setAdSwitch("0");
        openResultScreen(PAccelerateResultActivity.class);
        assertArrayEquals(new int[]{1, 1, 1, 1}, AdCaches.sizes());
        // With the switch off AdMob neither shows nor passes the slot on.
        assertEquals(-1, showPrefs.getLong("show_time", -1));
    }

    @Test
    public void facebookShowsOrdinaryThenEcpmAndAutoReturnsToTheResultScreen() throws Exception {
        AdConfig.setAdPlacements("fb");
        AdConfig.setAutoReturn("1");
        long start = ShadowSystem.currentTimeMillis();
        Activity screen = openResultScreen(UCleanResultEasyActivity.class);
        // Facebook spends its ordinary ad before its eCPM one.
        assertArrayEquals(new int[]{1, 1, 0, 1}, AdCaches.sizes());
        assertShownSince(start);

        long sinceShow = ShadowSystem.currentTimeMillis() - showPrefs.getLong("show_time", -1);
        // Auto-return fires 2500 ms after the show: 1 ms short of that nothing has started, and
        // the final millisecond starts the result screen again as a new task.
        shadowOf(getMainLooper()).idleFor(Duration.ofMillis(2499 - sinceShow));
        assertNull(shadowOf(app).getNextStartedActivity());
        shadowOf(getMainLooper()).idleFor(Duration.ofMillis(1));
        Intent back = shadowOf(app).getNextStartedActivity();
        assertEquals(UCleanResultEasyActivity.class.getName(), back.getComponent().getClassName());
        assertTrue((back.getFlags() & Intent.FLAG_ACTIVITY_NEW_TASK) != 0);

        InterstitialDispatcher.getInstance().showAd(screen, 0);
        // The next show takes the Facebook eCPM ad.
        assertArrayEquals(new int[]{1, 1, 0, 0}, AdCaches.sizes());
        // both caches empty and "fb" is the last name: the chain ends
        InterstitialDispatcher.getInstance().showAd(screen, 0);
        assertArrayEquals(new int[]{1, 1, 0, 0}, AdCaches.sizes());
    }

    @Test
    public void facebookSwitchOffOrShowTypeZeroHandsSlotOn() throws Exception {
        AdConfig.setAdPlacements("fb,admob");
        AdSwitch.setEnabled(app, 0, false);
        openResultScreen(JPhoneStateEasyActivity.class);
        // With switch 0 off Facebook passes the slot to "admob" at index 1, which spends its eCPM
        // ad.
        assertArrayEquals(new int[]{1, 0, 1, 1}, AdCaches.sizes());

        AdSwitch.setEnabled(app, 0, true);
        AdConfig.setShowType("0");
        openResultScreen(JPhoneStateEasyActivity.class);
        // Show type "0" also makes Facebook pass the slot on; AdMob spends its ordinary ad.
        assertArrayEquals(new int[]{0, 0, 1, 1}, AdCaches.sizes());
    }

    @Test
    public void chainEndsPastTheLastName() throws Exception {
        AdCaches.clear();
        openResultScreen(PAccelerateResultActivity.class);
        // With every cache emptied, opening the screen passes through both names and ends; slot 2
        // is past the two names and returns at once, so nothing is ever saved.
        InterstitialDispatcher.getInstance().showAd(app, 2);
        assertEquals(-1, showPrefs.getLong("show_time", -1));
    }

    @Test
    public void preloadRules() throws Exception {
        AdmobInterstitialManager admob = AdmobInterstitialManager.getInstance();
        FacebookInterstitialManager fb = FacebookInterstitialManager.getInstance();

        // AdMob: expired and shown entries are dropped after each load
        shadowOf(getMainLooper()).idleFor(Duration.ofMinutes(30).plusMillis(1));
        ((AdmobCachedAd) AdCaches.get(admob, "loadedEcpmAds").get(0)).setTime(ShadowSystem.currentTimeMillis());
        ((AdmobCachedAd) AdCaches.get(admob, "loadedEcpmAds").get(0)).setShown(true);
        // Both AdMob caches hold only expired or shown entries now, so after these loads each
        // keeps just its new ad; the Facebook caches had no load, so nothing filtered their
        // expired entries.
        admob.loadAd(app);
        admob.loadEcpmAd(app);
        idle();
        assertArrayEquals(new int[]{1, 1, 1, 1}, AdCaches.sizes());

        // no load once a cache holds more than 5 (AdMob) or 10 (Facebook)
        for (int i = 0; i < 12; i++) {
            admob.loadAd(app);
            fb.loadEcpmAd(app);
            idle();
        }
        // Loads run while a cache holds 5 or fewer for AdMob and 10 or fewer for Facebook, so
        // twelve rounds stop at 6 and 11.
        assertArrayEquals(new int[]{6, 1, 1, 11}, AdCaches.sizes());

        // Facebook loads only while switch 0 is on
        AdSwitch.setEnabled(app, 0, false);
        fb.loadAd(app);
        idle();
        // The Facebook ordinary cache stays at 1.
        assertArrayEquals(new int[]{6, 1, 1, 11}, AdCaches.sizes());
    }
}
