// Stand-in for the AppsFlyer SDK's session tracker that AppsFlyerLib$5 posts to: one per process, its two tasks log.
package com.appsflyer;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

class h {
    private static h instance;
    final Handler ˊ = new Handler(Looper.getMainLooper());
    final Runnable ʼ = new Runnable() {
        public void run() {
            AFLogger.afInfoLog("session tracked");
        }
    };
    final Runnable ˏ = new Runnable() {
        public void run() {
            AFLogger.afInfoLog("session sent");
        }
    };

    static synchronized h ˏ(Context context) {
        if (instance == null) {
            instance = new h();
        }
        return instance;
    }
}
