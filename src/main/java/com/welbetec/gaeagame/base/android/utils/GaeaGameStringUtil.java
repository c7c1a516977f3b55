/*
 * The one-argument form depends on GaeaGame.CONTEXT having been set first, e.g. by GaeaGame.init.
 */
package com.welbetec.gaeagame.base.android.utils;

import android.content.Context;

import com.welbetec.gaeagame.base.android.GaeaGame;

public class GaeaGameStringUtil {

    /**
     * The text of the string resource with this name.
     */
    public static String resIdtoString(Context context, String name) {
        // An unknown name gives id 0, and getString(0) throws Resources.NotFoundException.
        return context.getString(GaeaGameRhelperUtil.getStringResIDByName(context, name));
    }

    public static String resIdtoString(String name) {
        return resIdtoString(GaeaGame.CONTEXT, name);
    }
}
