/*
 * Tells the phone's maker from the Build fields, for picking the matching notch helper.
 */
package com.norravex.screenUtil;

import android.os.Build;

/**
 * 按手机厂商或品牌判断机型
 */
public class RomUtils {

    public static boolean isSamsung() {
        return isRom("samsung");
    }

    public static boolean isXiaomi() {
        return isRom("xiaomi");
    }

    public static boolean isHuawei() {
        return isRom("huawei");
    }

    public static boolean isLenovo() {
        return isRom("lenovo");
    }

    public static boolean isOppo() {
        return isRom("oppo");
    }

    public static boolean isVivo() {
        return isRom("vivo");
    }

    private static boolean isRom(String name) {
        // Case-insensitive, and either field matching is enough, so upper-case values such as a
        // brand written in capitals still match these lower-case names.
        return name.equalsIgnoreCase(Build.MANUFACTURER) || name.equalsIgnoreCase(Build.BRAND);
    }
}
