/*
 * Detects a notch from a system property and reads its height from a system dimen, both through
 * lookups that give a neutral answer instead of failing on other systems.
 */
package com.norravex.screenUtil;

import android.content.Context;
import android.view.Window;

/**
 * 小米刘海屏：MIUI 用系统属性 ro.miui.notch=1 表示刘海屏
 */
public class XiaomiNotchUtils {

    public static boolean hasNotch(Context context) {
        try {
            Class<?> c = Class.forName("android.os.SystemProperties");
            // SystemProperties is hidden, so it is reached by reflection; the default 0 makes an
            // unset property read as no notch.
            return (Integer) c.getMethod("getInt", String.class, int.class).invoke(null, "ro.miui.notch", 0) == 1;
        } catch (Exception e) {
            return false;
        }
    }

    /**
     * 刘海高度（px），MIUI 的系统资源 notch_height
     */
    public static int getNotchHeight(Context context) {
        int resourceId = context.getResources().getIdentifier("notch_height", "dimen", "android");
        return resourceId > 0 ? context.getResources().getDimensionPixelSize(resourceId) : 0;
    }

    /**
     * 竖屏和横屏都使用刘海区域
     */
    public static void setFullScreenWindowLayoutInDisplayCutout(Window window) {
        int flag = 0x00000100 | 0x00000200 | 0x00000400;
        try {
            // addExtraFlags is looked up by reflection; where Window lacks it the exception is
            // printed and the window is unchanged.
            Window.class.getMethod("addExtraFlags", int.class).invoke(window, flag);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
