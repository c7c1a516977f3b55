/*
 * Asks a vendor framework class, through reflection, whether the screen has a notch and how large
 * it is, and marks a window to lay out into the notch area. Each call looks the class up again,
 * and when the class or method is missing the exception is caught and a neutral answer comes back.
 */
package com.norravex.screenUtil;

import android.content.Context;
import android.view.Window;
import android.view.WindowManager;

/**
 * 华为刘海屏：EMUI 的 HwNotchSizeUtil 和 LayoutParamsEx
 */
public class HwNotchUtils {

    private static final int FLAG_NOTCH_SUPPORT = 0x00010000;

    public static boolean hasNotch(Context context) {
        try {
            Class<?> c = context.getClassLoader().loadClass("com.huawei.android.util.HwNotchSizeUtil");
            return (Boolean) c.getMethod("hasNotchInScreen").invoke(null);
        } catch (Exception e) {
            // Any reflection failure, such as the class being absent on other phones, counts as no
            // notch.
            return false;
        }
    }

    /**
     * @return {宽, 高}，取不到时为 {0, 0}
     */
    public static int[] getNotchSize(Context context) {
        try {
            Class<?> c = context.getClassLoader().loadClass("com.huawei.android.util.HwNotchSizeUtil");
            return (int[]) c.getMethod("getNotchSize").invoke(null);
        } catch (Exception e) {
            return new int[]{0, 0};
        }
    }

    public static void setFullScreenWindowLayoutInDisplayCutout(Window window) {
        WindowManager.LayoutParams lp = window.getAttributes();
        try {
            Class<?> c = Class.forName("com.huawei.android.view.LayoutParamsEx");
            Object layoutParamsEx = c.getConstructor(WindowManager.LayoutParams.class).newInstance(lp);
            // The flag is added through the LayoutParamsEx wrapper built around lp, and lp is then
            // handed back to the window with setAttributes; on failure the trace is printed and
            // the window keeps its layout.
            c.getMethod("addHwFlags", int.class).invoke(layoutParamsEx, FLAG_NOTCH_SUPPORT);
            window.setAttributes(lp);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
