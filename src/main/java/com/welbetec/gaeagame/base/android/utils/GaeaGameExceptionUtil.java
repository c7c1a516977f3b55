package com.welbetec.gaeagame.base.android.utils;

import android.util.Log;

import com.welbetec.gaeagame.lib.log.GaeaLog;

public class GaeaGameExceptionUtil {
    private static final String TAG = "GaeaGameException";

    /**
     * Writes the exception and its stack to the SDK log.
     */
    public static void handle(Exception e) {
        // Includes causes. Android returns an empty string when an UnknownHostException is in the
        // chain.
        GaeaLog.e(TAG, Log.getStackTraceString(e));
    }
}
