/*
 * Detects a notch from a system feature flag and treats the status-bar height as the notch height;
 * it also lets window content run under the status bar while keeping the bar.
 */
package com.norravex.screenUtil;

import android.content.Context;
import android.view.View;
import android.view.Window;

/**
 * OPPO 刘海屏：系统特性 com.oppo.feature.screen.heteromorphism，刘海高度与状态栏一致
 */
public class OppoNotchUtils {

    public static boolean hasNotch(Context context) {
        return context.getPackageManager().hasSystemFeature("com.oppo.feature.screen.heteromorphism");
    }

    public static int getNotch(Context context) {
        int resourceId = context.getResources().getIdentifier("status_bar_height", "dimen", "android");
        // getIdentifier gives 0 when the dimen is not defined, and the height is then 0 rather
        // than an exception.
        return resourceId > 0 ? context.getResources().getDimensionPixelSize(resourceId) : 0;
    }

    /**
     * 内容延伸到状态栏下面，状态栏保留；setListener 为 true 时系统界面变化后再设一次
     */
    public static void setFullScreenWithSystemUI(Window window, boolean setListener) {
        final View decorView = window.getDecorView();
        final int flags = View.SYSTEM_UI_FLAG_LAYOUT_STABLE | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN;
        decorView.setSystemUiVisibility(flags);
        if (setListener) {
            decorView.setOnSystemUiVisibilityChangeListener(new View.OnSystemUiVisibilityChangeListener() {
                @Override
                public void onSystemUiVisibilityChange(int visibility) {
                    // Re-applies the same two flags each time the system UI visibility changes;
                    // this listener replaces any earlier one on the decor view.
                    decorView.setSystemUiVisibility(flags);
                }
            });
        }
    }
}
