/*
 * Each level checks GaeaGame.isShowLog at call time, so logging can be switched on or off while
 * running.
 */
package com.welbetec.gaeagame.lib.log;

import android.util.Log;

import com.welbetec.gaeagame.base.android.GaeaGame;

/**
 * SDK log: writes to the Android log while GaeaGame.isShowLog is set.
 */
public class GaeaLog {

    public static void d(String tag, String msg) {
        if (GaeaGame.isShowLog) {
            // String.valueOf makes a null message log as the text "null".
            Log.d(tag, String.valueOf(msg));
        }
    }

    public static void i(String tag, String msg) {
        if (GaeaGame.isShowLog) {
            Log.i(tag, String.valueOf(msg));
        }
    }

    public static void e(String tag, String msg) {
        if (GaeaGame.isShowLog) {
            Log.e(tag, String.valueOf(msg));
        }
    }
}
