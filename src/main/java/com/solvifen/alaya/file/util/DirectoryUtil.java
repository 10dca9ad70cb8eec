/*
 * Holds the absolute paths of the app's storage folders, computed once from the external storage
 * root, and makes sure those folders exist.
 */
package com.solvifen.alaya.file.util;

import android.os.Environment;

import java.io.File;

/**
 * The app's folders on external storage. Folders with a trailing "/" are joined to file names by
 * concatenation; the WIFI_* folders have none, as they are compared with File.getPath(). The
 * folders are created when this class is loaded and again by FileUtil.createSDCardFolder.
 */
public class DirectoryUtil {

    public static final String ROOT_PATH = Environment.getExternalStorageDirectory().getAbsolutePath();
    public static final String BASE_PATH = ROOT_PATH + "/sabine";

    public static final String AUDIO_PATH = BASE_PATH + "/audio/";
    public static final String VIDEO_PATH = BASE_PATH + "/video/";
    public static final String ACCOM_PATH = BASE_PATH + "/accom/";
    public static final String CACHE_PATH = BASE_PATH + "/cache/";
    public static final String HEAD_PATH = BASE_PATH + "/head/";
    public static final String DATA_BASE_PATH = BASE_PATH + "/database";

    /** Root folder served by the WiFi transfer web server. */
    public static final String WIFI_FOLDER_PATH = BASE_PATH;
    public static final String WIFI_AUDIO_FOLDER_PATH = BASE_PATH + "/audio";
    public static final String WIFI_VIDEO_FOLDER_PATH = BASE_PATH + "/video";
    public static final String WIFI_ACCOM_FOLDER_PATH = BASE_PATH + "/accom";

    /**
     * The WIFI_* paths are left out, yet they name the same folders as AUDIO_PATH, VIDEO_PATH and
     * ACCOM_PATH without the slash, so they are created too.
     */
    static final String[] ALL_PATHS = {BASE_PATH, AUDIO_PATH, VIDEO_PATH, ACCOM_PATH, CACHE_PATH, HEAD_PATH,
            DATA_BASE_PATH};

    static {
        // Static initialisers run in textual order, so this block must stay below ALL_PATHS;
        // placed above it, the loop would see a null array.
        createFolders();
    }

    /**
     * Creates every folder that is missing.
     */
    static void createFolders() {
        for (String path : ALL_PATHS) {
            File dir = new File(path);
            if (!dir.exists()) {
                // mkdirs creates parent folders as well, so the order of the array does not
                // matter; a failure is not reported and the folder stays missing.
                dir.mkdirs();
            }
        }
    }
}
