package com.brabelio.flyermaker.logocreator.Util;

import android.content.Context;

/**
 * Caches the last loaded server data list as JSON. getFlyerData gives "" when nothing is stored.
 */
public class PrefUtils {

    private static final String PREF_NAME = "flyer_maker";
    private static final String KEY_FLYER_DATA = "flyer_data";

    public static void setFlyerData(Context context, String json) {
        context.getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE).edit().putString(KEY_FLYER_DATA, json).apply();
    }

    public static String getFlyerData(Context context) {
        return context.getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE).getString(KEY_FLYER_DATA, "");
    }
}
