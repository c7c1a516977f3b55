/*
 * Each public method fixes a resource type and hands off to getResIDByName, which looks the name
 * up in the app's own package.
 */
package com.welbetec.gaeagame.base.android.utils;

import android.content.Context;

/**
 * Looks resources up by name in the app's package.
 */
public class GaeaGameRhelperUtil {

    public static int getStringResIDByName(Context context, String name) {
        return getResIDByName(context, name, "string");
    }

    public static int getDrawableResIDByName(Context context, String name) {
        return getResIDByName(context, name, "drawable");
    }

    public static int getIdResIDByName(Context context, String name) {
        return getResIDByName(context, name, "id");
    }

    public static int getLayoutResIDByName(Context context, String name) {
        return getResIDByName(context, name, "layout");
    }

    private static int getResIDByName(Context context, String name, String type) {
        // getIdentifier returns 0 when no resource has this name and type, so callers get 0 rather
        // than an exception.
        return context.getResources().getIdentifier(name, type, context.getPackageName());
    }
}
