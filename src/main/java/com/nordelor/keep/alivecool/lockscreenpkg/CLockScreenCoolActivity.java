package com.nordelor.keep.alivecool.lockscreenpkg;

import android.app.Activity;

import com.nordelor.keep.alivecool.controlmethod.ScreenLockHelper;

/**
 * The lock screen that ScreenStateReceiver opens when the screen goes off.
 */
public class CLockScreenCoolActivity extends Activity {

    @Override
    protected void onStop() {
        super.onStop();
        // The last exit time, epoch ms as a string: ScreenStateReceiver resets the lock state when
        // it is more than 30 minutes old.
        ScreenLockHelper.setPrefString(this, "xq_sp", "time", String.valueOf(System.currentTimeMillis()));
    }
}
