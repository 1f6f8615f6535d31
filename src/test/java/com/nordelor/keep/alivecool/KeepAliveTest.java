/*
 * Sends system broadcasts through the app's receivers and checks which screen they start and how
 * the stored lock_state value changes. Each test starts with lock_state at 1. The broadcast helper
 * idles the main looper so receivers run before any assertion, and passing time is simulated by
 * idling the Robolectric clock.
 */
package com.nordelor.keep.alivecool;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.content.SharedPreferences;

import com.nordelor.keep.alivecool.controlmethod.ScreenLockHelper;
import com.nordelor.keep.alivecool.coolbattery.ABatteryCoolActivity;
import com.nordelor.keep.alivecool.lockscreenpkg.CLockScreenCoolActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class KeepAliveTest {

    private final Application app = RuntimeEnvironment.getApplication();
    /**
     * Mode 0 is MODE_PRIVATE; the tests read lock_state from this file to see what the receivers
     * stored.
     */
    private final SharedPreferences prefs = app.getSharedPreferences("xq_sp", 0);

    @Before
    public void lockStateIsSet() {
        ScreenLockHelper.saveLockState(app, 1);
    }

    private void broadcast(String action) {
        app.sendBroadcast(new Intent(action));
        // Robolectric delivers a sent broadcast on the main looper, so without idling the receiver
        // would not have run yet.
        shadowOf(getMainLooper()).idle();
    }

    private void assertOpened(Class<?> screen) {
        // getNextStartedActivity removes the intent it returns, so two calls in a row check two
        // separate starts.
        Intent started = shadowOf(app).getNextStartedActivity();
        assertEquals(screen.getName(), started.getComponent().getClassName());
        // Starting an activity from a context that is not an activity needs
        // FLAG_ACTIVITY_NEW_TASK.
        assertTrue((started.getFlags() & Intent.FLAG_ACTIVITY_NEW_TASK) != 0);
    }

    @Test
    public void screenOffOpensLockScreen() {
        broadcast(Intent.ACTION_SCREEN_OFF);
        assertOpened(CLockScreenCoolActivity.class);
    }

    @Test
    public void powerChangeOpensBatteryScreen() {
        broadcast(Intent.ACTION_POWER_CONNECTED);
        assertOpened(ABatteryCoolActivity.class);
        broadcast(Intent.ACTION_POWER_DISCONNECTED);
        assertOpened(ABatteryCoolActivity.class);
    }

    @Test
    public void screenOnResetsLockStateOnlyAfterThirtyMinutesFromLockScreenExit() {
        Robolectric.buildActivity(CLockScreenCoolActivity.class).setup().stop();

        // Counted from the lock screen's stop, exactly 30 minutes still leaves lock_state at 1,
        // and 1 ms more lets SCREEN_ON set it to 0. The reset therefore needs strictly more than
        // 30 minutes.
        shadowOf(getMainLooper()).idleFor(Duration.ofMinutes(30));
        broadcast(Intent.ACTION_USER_PRESENT);
        assertEquals(1, prefs.getInt("lock_state", -1));

        shadowOf(getMainLooper()).idleFor(Duration.ofMillis(1));
        broadcast(Intent.ACTION_SCREEN_ON);
        assertEquals(0, prefs.getInt("lock_state", -1));
    }

    @Test
    public void screenOnWithNoExitTimeLeavesLockState() {
        // No lock screen ran in this test, so no exit time exists and even an hour leaves
        // lock_state at 1.
        shadowOf(getMainLooper()).idleFor(Duration.ofHours(1));
        broadcast(Intent.ACTION_SCREEN_ON);
        assertEquals(1, prefs.getInt("lock_state", -1));
    }
}
