/*
 * Checks that CommonSharedPrefs keeps a self city, an auto city and a flag in the city_conf prefs
 * of the com.fc.service.upgrade package, reached through a package context. It also checks that
 * each setter sends an android.fc.city.update broadcast. setSelfCity stores flag 1 and setAutoCity
 * stores flag 0, and getCity picks the city that the flag names. With the package absent, the
 * calls send nothing and the reads return null and 0.
 */
package com.example.testworldmodesharedpref.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;

import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * Stand-in for the device: com.fc.service.upgrade, the app that owns the prefs, is installed here
 * as a package entry targeting the current platform (SDK 35).
 */
@RunWith(RobolectricTestRunner.class)
public class CommonSharedPrefsTest {

    private static final String UPGRADE = "com.fc.service.upgrade";

    private Application app;

    @Before
    public void installUpgradeApp() {
        app = RuntimeEnvironment.getApplication();
        PackageInfo info = new PackageInfo();
        info.packageName = UPGRADE;
        info.applicationInfo = new ApplicationInfo();
        info.applicationInfo.packageName = UPGRADE;
        // Gives the registered package a data directory of its own, next to the test
        // application's.
        info.applicationInfo.dataDir = app.getDataDir().getParent() + "/" + UPGRADE;
        info.applicationInfo.targetSdkVersion = 35;
        // Registering the package lets createPackageContext succeed in assertStored and lets
        // CommonSharedPrefs find the package.
        shadowOf(app.getPackageManager()).installPackage(info);
    }

    /** Reads the prefs back through the upgrade app's own context, as that app would. */
    private void assertStored(int flag, String key, String city) throws Exception {
        SharedPreferences prefs = app.createPackageContext(UPGRADE, 0)
                .getSharedPreferences("city_conf", Context.MODE_PRIVATE);
        // The default of -1 tells a missing key apart from a stored 0.
        assertEquals(flag, prefs.getInt("city_flag", -1));
        assertEquals(city, prefs.getString(key, null));
        // Reading through CommonSharedPrefs as well checks that its getter agrees with the raw
        // prefs.
        assertEquals(city, CommonSharedPrefs.getCity(app));
        assertBroadcasts(1);
    }

    private void assertBroadcasts(int count) {
        List<Intent> sent = shadowOf(app).getBroadcastIntents();
        assertEquals(count, sent.size());
        // Only the newest intent's action is checked, and count selects it, so count must be at
        // least 1.
        assertEquals("android.fc.city.update", sent.get(count - 1).getAction());
    }

    @Test
    public void selfCityIsStoredAndBroadcast() throws Exception {
        CommonSharedPrefs.setSelfCity(app, "北京");
        assertStored(1, "city_self", "北京");
    }

    @Test
    public void autoCityIsStoredAndBroadcast() throws Exception {
        CommonSharedPrefs.setAutoCity(app, "上海");
        assertStored(0, "city_auto", "上海");
    }

    @Test
    public void flagChoosesBetweenStoredCities() {
        assertNull(CommonSharedPrefs.getCity(app));
        assertEquals(0, CommonSharedPrefs.getCityFlag(app));
        CommonSharedPrefs.setSelfCity(app, "北京");
        // setAutoCity resets the flag to 0, so the next line sets it back to 1 before the self
        // city can win.
        CommonSharedPrefs.setAutoCity(app, "上海");
        CommonSharedPrefs.setCityFlag(app, 1);
        assertEquals(1, CommonSharedPrefs.getCityFlag(app));
        assertEquals("北京", CommonSharedPrefs.getCity(app));
        // The three broadcasts come one from each setter call: setSelfCity, setAutoCity and
        // setCityFlag.
        assertBroadcasts(3);
        CommonSharedPrefs.setCityFlag(app, 0);
        assertEquals("上海", CommonSharedPrefs.getCity(app));
    }

    @Test
    public void missingUpgradeAppLeavesNoCityAndSendsNothing() {
        shadowOf(app.getPackageManager()).removePackage(UPGRADE);
        CommonSharedPrefs.setSelfCity(app, "北京");
        CommonSharedPrefs.setAutoCity(app, "上海");
        CommonSharedPrefs.setCityFlag(app, 1);
        assertNull(CommonSharedPrefs.getCity(app));
        assertEquals(0, CommonSharedPrefs.getCityFlag(app));
        assertEquals(0, shadowOf(app).getBroadcastIntents().size());
    }
}
