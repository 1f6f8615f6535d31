/*
 * Keeps lock-screen values in private SharedPreferences: the string helpers take the file name
 * from the caller, while the lock state always goes to "xq_sp".
 */
package com.nordelor.keep.alivecool.controlmethod;

import android.content.Context;

/**
 * Lock-screen values kept in SharedPreferences.
 */
public class ScreenLockHelper {

    public static String getPrefString(Context context, String file, String key, String defValue) {
        return context.getSharedPreferences(file, Context.MODE_PRIVATE).getString(key, defValue);
    }

    public static void setPrefString(Context context, String file, String key, String value) {
        // apply() saves asynchronously, but reads in this process see the new value at once.
        context.getSharedPreferences(file, Context.MODE_PRIVATE).edit().putString(key, value).apply();
    }

    /**
     * The lock state is kept in "xq_sp" under "lock_state".
     */
    public static void saveLockState(Context context, int state) {
        context.getSharedPreferences("xq_sp", Context.MODE_PRIVATE).edit().putInt("lock_state", state).apply();
    }
}
