/*
 * Implements the two s.e callbacks by forwarding to library statics. ˊ may post two tasks from h,
 * then logs, calls the AppsFlyerLib singleton with the activity and resets AFLogger's delta time.
 * ॱ hands the referenced Context to a and h and posts one task.
 */
package com.appsflyer;

import android.app.Activity;
import android.content.Context;

import java.lang.ref.WeakReference;

final class AppsFlyerLib$5 implements s.e {
    private AppsFlyerLib appsFlyerLib;

    AppsFlyerLib$5(AppsFlyerLib appsFlyerLib) {
        this.appsFlyerLib = appsFlyerLib;
    }

    // Called when the app comes to the foreground
    @Override
    public final void ˊ(Activity activity) {
        if (2 > AppsFlyerLib.ॱ(AppsFlyerLib.ˏ(activity))) {
            h tracker = h.ˏ(activity);
            tracker.ˊ.post(tracker.ʼ);
            tracker.ˊ.post(tracker.ˏ);
        }
        AFLogger.afInfoLog("onBecameForeground");
        AppsFlyerLib.getInstance().ˋ();
        AppsFlyerLib.getInstance().ॱ(activity, null, null);
        AFLogger.resetDeltaTime();
    }

    // Called when the app goes to the background
    @Override
    public final void ॱ(WeakReference<Context> weakReference) {
        // get() returns null once the Context has been garbage-collected, and that null is passed
        // on unchanged.
        a.ˊ(weakReference.get());
        h tracker = h.ˏ(weakReference.get());
        tracker.ˊ.post(tracker.ʼ);
    }
}
