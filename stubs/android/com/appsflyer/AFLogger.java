// Stand-in for the AppsFlyer SDK's logger: writes to the log (tag "AppsFlyer").
package com.appsflyer;

import android.util.Log;

public class AFLogger {
    private static long deltaStart = System.currentTimeMillis();

    public static void afInfoLog(String msg) {
        Log.i("AppsFlyer", msg + " (+" + (System.currentTimeMillis() - deltaStart) + "ms)");
    }

    public static void resetDeltaTime() {
        deltaStart = System.currentTimeMillis();
    }
}
