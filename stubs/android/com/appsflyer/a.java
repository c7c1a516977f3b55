// Stand-in for the AppsFlyer SDK's background hook that AppsFlyerLib$5 calls.
package com.appsflyer;

import android.content.Context;

class a {
    static void ˊ(Context context) {
        AFLogger.afInfoLog("onBecameBackground");
    }
}
