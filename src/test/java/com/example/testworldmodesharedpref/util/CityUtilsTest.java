/*
 * Exercises CityUtils against real files in one shared folder, where auto_city holds the detected
 * city and self_city holds a chosen city with a flag, and getCity returns the chosen city only
 * while its flag is set. Each case starts with neither file present.
 */
package com.example.testworldmodesharedpref.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import org.junit.Before;
import org.junit.Test;

/**
 * Stand-in for the device: /fc/config is the device's folder; it is created here when missing
 * (CI runs as root) and self_city and auto_city are removed before each case.
 */
public class CityUtilsTest {

    private static final File DIR = new File("/fc/config");

    @Before
    public void clearFiles() {
        // Creating the folder lets the setters write, and deleting a file that is absent just
        // returns false.
        DIR.mkdirs();
        new File(DIR, "self_city").delete();
        new File(DIR, "auto_city").delete();
    }

    @Test
    public void autoCityIsReturnedWithoutSelfCity() {
        CityUtils.setAutoCity("北京");
        assertEquals("北京", CityUtils.getCity());
    }

    @Test
    public void selfCityWinsWhileItsFlagIsSet() {
        CityUtils.setAutoCity("北京");
        CityUtils.setSelfCity(2, "上海");
        assertEquals("上海", CityUtils.getCity());
        assertEquals(2, CityUtils.getCityFlag());
        // Flag 0 leaves the self city stored, but getCity falls back to auto_city.
        CityUtils.setSelfCity(0, "上海");
        assertEquals("北京", CityUtils.getCity());
    }

    @Test
    public void missingFilesAndBadFlag() throws Exception {
        assertNull(CityUtils.getCity());
        assertEquals(0, CityUtils.getCityFlag());
        CityUtils.setAutoCity("北京");
        // The part before the semicolon is not a number, so the flag reads as 0 and the self city
        // is ignored.
        Files.write(new File(DIR, "self_city").toPath(), "x;上海".getBytes(StandardCharsets.UTF_8));
        assertEquals(0, CityUtils.getCityFlag());
        assertEquals("北京", CityUtils.getCity());
    }
}
