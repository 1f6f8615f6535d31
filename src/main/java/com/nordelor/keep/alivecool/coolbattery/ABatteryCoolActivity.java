package com.nordelor.keep.alivecool.coolbattery;

import android.app.Activity;

/**
 * The battery screen that ScreenStateReceiver opens when power is connected or disconnected.
 */
public class ABatteryCoolActivity extends Activity {
}
