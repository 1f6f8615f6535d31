package com.nordelor.ads.ads.ads.ads;

import android.content.Context;

/**
 * Numbered ad switches kept in SharedPreferences; a switch is on until it is saved off.
 */
public class AdSwitch {

    private static final String PREFS = "ad_switch";

    public static boolean isEnabled(Context context, int index) {
        return context.getSharedPreferences(PREFS, Context.MODE_PRIVATE).getBoolean("switch_" + index, true);
    }

    public static void setEnabled(Context context, int index, boolean enabled) {
        context.getSharedPreferences(PREFS, Context.MODE_PRIVATE).edit().putBoolean("switch_" + index, enabled).apply();
    }
}
