package com.fenrorex.moui.common.utils;

import com.fenrorex.moui.common.applicationServer.CommonApplication;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * Folders for downloaded narrations and their cached data, under the app's files dir. Each path
 * ends with a separator so a file name can be appended directly.
 */
public class DownloadUtil {

    /** Downloaded audio files (md5 of the URL + ".mp3"). */
    public static String getDownloadDir() {
        return dir("download");
    }

    /** Cached narration groups (tid + ".json"). */
    public static String getCacheTypeDir() {
        return dir("cache_type");
    }

    /** Cached narration items (md5 of the audio URL + ".json"). */
    public static String getCacheDir() {
        return dir("cache");
    }

    /** Writes data to path, creating its folder; false when the write fails. */
    public static boolean writeFile(byte[] data, String path, boolean append) {
        File file = new File(path);
        // The result of mkdirs is not checked; if the folder is missing, the open below fails and
        // false is returned.
        file.getParentFile().mkdirs();
        // With append false, an existing file's content is replaced.
        try (FileOutputStream out = new FileOutputStream(file, append)) {
            out.write(data);
            return true;
        } catch (IOException e) {
            return false;
        }
    }

    private static String dir(String name) {
        // The application must already be set; every call creates the folder if it is missing.
        File dir = new File(CommonApplication.getmApplication().getFilesDir(), "tour" + File.separator + name);
        dir.mkdirs();
        return dir.getAbsolutePath() + File.separator;
    }
}
