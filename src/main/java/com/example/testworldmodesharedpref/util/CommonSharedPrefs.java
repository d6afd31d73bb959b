/*
 * Keeps the same kind of city choice as CityUtils in the "city_conf" preferences of another
 * installed package, opened through a package context. An int flag selects which of two string
 * keys getCity returns: 0 for the auto city, any other value for the self city. Each setter opens
 * the preferences again, commits synchronously and then broadcasts "android.fc.city.update". When
 * the package cannot be found, readers return null or 0 and writers do nothing and send no
 * broadcast.
 */
package com.example.testworldmodesharedpref.util;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;

/**
 * 通过 com.fc.service.upgrade 的 context 读写其 shared preferences 中的城市设置。
 * <p>
 * 可以看下 {@link #getPreferences(Context)}。
 */
public final class CommonSharedPrefs {

    private static final String UPGRADE_PKG_NAME = "com.fc.service.upgrade";

    private static final String DEFAULT_NAME = "city_conf";

    private static final String FLAG_KEY = "city_flag";
    private static final String CITY_KEY_AUTO = "city_auto";
    private static final String CITY_KEY_SELF = "city_self";

    private static SharedPreferences getPreferences(Context context) {
        try {
            // A new package context is built on every call; NameNotFoundException is the only
            // exception caught here.
            Context otherAppCtx = context.createPackageContext(UPGRADE_PKG_NAME,
                    Context.CONTEXT_IGNORE_SECURITY);
            return otherAppCtx.getSharedPreferences(DEFAULT_NAME, Context.MODE_PRIVATE);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return null;
    }

    public static String getCity(Context context) {
        SharedPreferences prefs = getPreferences(context);
        if (prefs == null) {
            return null;
        }
        // getCityFlag opens the preferences a second time; flag 1 or any other nonzero value reads
        // CITY_KEY_SELF.
        if (getCityFlag(context) == 0) {
            return prefs.getString(CITY_KEY_AUTO, null);
        } else {
            return prefs.getString(CITY_KEY_SELF, null);
        }

    }

    public static void setSelfCity(Context context, String city) {
        SharedPreferences prefs = getPreferences(context);
        if (prefs == null) {
            return;
        }
        SharedPreferences.Editor editor = prefs.edit();
        // Saving the flag in the same commit as the city makes the next getCity return this city.
        editor.putInt(FLAG_KEY, 1);
        editor.putString(CITY_KEY_SELF, city)
                .commit();
        Intent updateChanges = new Intent("android.fc.city.update");
        context.sendBroadcast(updateChanges);
    }

    public static void setAutoCity(Context context, String city) {
        SharedPreferences prefs = getPreferences(context);
        if (prefs == null) {
            return;
        }
        SharedPreferences.Editor editor = prefs.edit();
        // Flag 0 makes getCity return this auto city from now on.
        editor.putInt(FLAG_KEY, 0);
        editor.putString(CITY_KEY_AUTO, city)
                .commit();
        Intent updateChanges = new Intent("android.fc.city.update");
        context.sendBroadcast(updateChanges);
    }

    public static int getCityFlag(Context context) {
        SharedPreferences prefs = getPreferences(context);
        if (prefs == null) {
            return 0;
        }
        return prefs.getInt(FLAG_KEY, 0);
    }

    /**
     * Changes only which stored city getCity returns; neither city value is touched.
     */
    public static void setCityFlag(Context context, int cityFlag) {
        SharedPreferences prefs = getPreferences(context);
        if (prefs == null) {
            return;
        }
        prefs.edit()
                .putInt(FLAG_KEY, cityFlag)
                .commit();
        Intent updateChanges = new Intent("android.fc.city.update");
        context.sendBroadcast(updateChanges);
    }

}
