/*
 * Measures and clears three cache folders of the app. Both public methods walk the same list from
 * cacheDirs. getTotalCacheSize sums file lengths recursively and formats them with units, while
 * clearAllCache deletes each folder's contents depth-first.
 */
package com.solvifen.alaya.utils;

import android.content.Context;

import com.solvifen.alaya.file.util.DirectoryUtil;

import java.io.File;
import java.math.BigDecimal;

/**
 * Size and clearing of the app's caches: the internal and external cache folders and the image
 * cache folder DirectoryUtil.CACHE_PATH.
 */
public class DataCleanManager {

    private static File[] cacheDirs(Context context) {
        // getExternalCacheDir can return null without external storage; the helpers below count a
        // null folder as empty.
        return new File[]{context.getCacheDir(), context.getExternalCacheDir(), new File(DirectoryUtil.CACHE_PATH)};
    }

    /**
     * The total size of the caches as text, e.g. "0KB" or "1.25MB".
     */
    public static String getTotalCacheSize(Context context) throws Exception {
        long size = 0;
        for (File dir : cacheDirs(context)) {
            size += getFolderSize(dir);
        }
        return getFormatSize(size);
    }

    public static void clearAllCache(Context context) {
        for (File dir : cacheDirs(context)) {
            deleteContent(dir);
        }
    }

    private static long getFolderSize(File file) {
        if (file == null || !file.exists()) {
            return 0;
        }
        if (file.isFile()) {
            return file.length();
        }
        long size = 0;
        // listFiles gives null for unreadable folders or on I/O error; such folders count as 0.
        File[] children = file.listFiles();
        if (children != null) {
            for (File child : children) {
                size += getFolderSize(child);
            }
        }
        return size;
    }

    /**
     * Deletes what is inside the folder; the folder itself stays.
     */
    private static void deleteContent(File dir) {
        if (dir == null) {
            return;
        }
        File[] children = dir.listFiles();
        if (children == null) {
            return;
        }
        for (File child : children) {
            // A folder is emptied before it is deleted because File.delete removes only empty
            // folders; failed deletes are ignored.
            if (child.isDirectory()) {
                deleteContent(child);
            }
            child.delete();
        }
    }

    private static String getFormatSize(long bytes) {
        // Anything under 1024 bytes shows as 0KB.
        double kb = bytes / 1024d;
        if (kb < 1) {
            return "0KB";
        }
        String[] units = {"KB", "MB", "GB", "TB"};
        double value = kb;
        int unit = 0;
        // Divides by 1024 until the value is under 1024 or the unit is TB: 5,242,880 bytes is 5120
        // KB, which becomes 5.00MB.
        while (value >= 1024 && unit < units.length - 1) {
            value /= 1024;
            unit++;
        }
        // Rounded half-up to two decimals; new BigDecimal(double) keeps the exact binary value
        // until rounding.
        return new BigDecimal(value).setScale(2, BigDecimal.ROUND_HALF_UP).toPlainString() + units[unit];
    }
}
