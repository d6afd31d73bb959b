/*
 * Stores a city choice as two single-line text files: the self file holds "flag;city" and the auto
 * file holds a bare city. getCity reads the self file first and falls back to the auto file when
 * that file cannot be read or its flag parses to 0, so any nonzero flag makes the manually chosen
 * city win. Writers replace a whole file, readers take only its first line, and read or write
 * failures give null or 0 instead of throwing.
 */
package com.example.testworldmodesharedpref.util;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;

/**
 * 读写 /fc/config 下的城市文件。
 * <p>
 * 方案1，将城市写入文件；
 * <p>
 * 方案2，使用 shared preferences，参见 {@link CommonSharedPrefs}。
 */
public final class CityUtils {

    /* 存放城市文件的路径 */
    private static final String SELF_FILE_PATH = "/fc/config/self_city";

    private static final String AUTO_FILE_PATH = "/fc/config/auto_city";

    public static int getCityFlag() {
        int result = 0;
        String tmp = getFileString(SELF_FILE_PATH);
        if (tmp != null) {
            // Only the text before the first ';' is the flag; "1;Beijing" gives 1, while an
            // unparsable prefix leaves result at 0.
            tmp = tmp.split(";")[0];
            try {
                result = Integer.parseInt(tmp);
            } catch (Exception e) {
            }
        }
        return result;
    }

    /**
     * 获取当前最新的城市设置
     * <p>
     * 如果已经设置了手动选择的城市，返回手动选择的城市；
     * <p>
     * 如果没有手动选择城市，则返回 gps 位置对应的城市，包括 null；
     * <p>
     */
    public static String getCity() {
        String tmp = getFileString(SELF_FILE_PATH);
        String result = null;
        if (tmp == null) {
            result = getFileString(AUTO_FILE_PATH);
        } else {
            // 文件内容格式为 "flag;city"
            String[] parts = tmp.split(";");
            tmp = parts[0];
            int flag = 0;
            try {
                // A parse failure keeps flag at 0, which sends the lookup to the auto file.
                flag = Integer.parseInt(tmp);
            } catch (Exception e) {
            }
            if (flag == 0) {
                result = getFileString(AUTO_FILE_PATH);
            } else {
                // "1;Beijing" returns "Beijing"; "1" with no separator returns null, and a city
                // containing ';' is cut at its first ';'.
                result = parts.length > 1 ? parts[1] : null;
            }
        }
        return result;
    }

    /**
     * 设置 手动选择的城市。
     */
    public static void setSelfCity(int flag, String city) {
        // Writing flag 0 makes later getCity calls ignore this city and read the auto file
        // instead.
        saveFileString(SELF_FILE_PATH, flag + ";" + city);
    }

    /**
     * 设置 gps位置对应的城市。
     */
    public static void setAutoCity(String city) {
        saveFileString(AUTO_FILE_PATH, city);
    }

    private static String getFileString(String filePath) {
        BufferedReader br = null;
        try {
            br = new BufferedReader(new InputStreamReader(new FileInputStream(filePath)));
            // Only the first line is returned; a missing file ends in the catch and gives null.
            return br.readLine();
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (br != null) {
                try {
                    br.close();
                } catch (IOException e) {
                }
            }
        }
        return null;
    }

    private static void saveFileString(String filePath, String content) {
        BufferedWriter bw = null;
        try {
            // FileOutputStream truncates the file, so each save replaces all earlier content.
            bw = new BufferedWriter(new OutputStreamWriter(new FileOutputStream(filePath)));
            bw.write(content);
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (bw != null) {
                try {
                    // Errors here and below are swallowed, so callers cannot tell whether the
                    // content reached the file.
                    bw.flush();
                } catch (IOException e) {
                }
                try {
                    bw.close();
                } catch (IOException e) {
                }
            }
        }
    }

}
