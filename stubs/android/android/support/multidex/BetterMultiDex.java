// Stand-in for the multidex support library: a JVM run has all classes on one class path, so there is nothing to install.
package android.support.multidex;

import android.content.Context;

public class BetterMultiDex {
    public static void install(Context context) {
    }
}
