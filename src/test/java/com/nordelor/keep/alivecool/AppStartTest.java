/*
 * Starts the app under Robolectric and checks that, once the main looper drains, the four ad
 * caches that AdCaches reports each hold exactly one ad.
 */
package com.nordelor.keep.alivecool;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import com.nordelor.ads.ads.ads.interstitial.AdCaches;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The README's start command: boots the Application that the manifest names. */
@RunWith(RobolectricTestRunner.class)
public class AppStartTest {

    @Test
    public void manifestApplicationStartsAndPreloadsBothCachesOfBothManagers() throws Exception {
        assertTrue(RuntimeEnvironment.getApplication() instanceof CoolApplication);
        // Clearing first means only work still queued on the main looper, such as the stub SDKs'
        // posted load reports, can refill the caches.
        AdCaches.clear();
        shadowOf(getMainLooper()).idle();
        assertArrayEquals(new int[]{1, 1, 1, 1}, AdCaches.sizes());
    }
}
