/*
 * Detects a notch by asking the FtFeature class through reflection, and reports a fixed 27dp notch
 * height converted to pixels.
 */
package com.norravex.screenUtil;

import android.content.Context;
import android.view.Window;

/**
 * VIVO 刘海屏：FtFeature 的 0x00000020 表示刘海屏，刘海高度 27dp
 */
public class VivoNotchUtils {

    private static final int VIVO_NOTCH = 0x00000020;

    public static boolean hasNotch(Context context) {
        try {
            Class<?> c = context.getClassLoader().loadClass("android.util.FtFeature");
            return (Boolean) c.getMethod("isFeatureSupport", int.class).invoke(null, VIVO_NOTCH);
        } catch (Exception e) {
            // A missing class or method counts as no notch.
            return false;
        }
    }

    public static int getNotch(Context context) {
        // Rounds 27dp to pixels: density 3.0 gives 81.5, truncated to 81; density 2.75 gives
        // 74.75, truncated to 74.
        return (int) (27 * context.getResources().getDisplayMetrics().density + 0.5f);
    }

    /**
     * 与 OPPO 的做法相同
     */
    public static void setFullScreenWithSystemUI(Window window, boolean setListener) {
        OppoNotchUtils.setFullScreenWithSystemUI(window, setListener);
    }
}
