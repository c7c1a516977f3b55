// Stand-in for the AppsFlyer SDK's foreground/background listener type that AppsFlyerLib$5 implements.
package com.appsflyer;

import android.app.Activity;
import android.content.Context;

import java.lang.ref.WeakReference;

class s {
    interface e {
        void ˊ(Activity activity);

        void ॱ(WeakReference<Context> weakReference);
    }
}
