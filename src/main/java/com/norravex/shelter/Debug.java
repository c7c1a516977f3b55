/*
 * Writes info-level logcat lines tagged "MOYE", each prefixed "###-", while the static showLog
 * flag is true.
 */
package com.norravex.shelter;

import android.util.Log;

public class Debug {
    private static boolean showLog = true;

    public static void Log(String msg)
    {
        if (showLog)
        {
            Log.i("MOYE","###-" + msg);
        }
    }
}
