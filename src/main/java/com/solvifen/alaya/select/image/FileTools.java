/*
 * Builds paths under the external storage root from a folder such as "/sabine/head/" and a file
 * name. It creates such files for a camera to write into, turns file and content Uris back into
 * Files, and deletes single files or the flat contents of the temporary image folder. The dir
 * argument is joined straight onto the root path, so it must begin with a slash.
 */
package com.solvifen.alaya.select.image;

import android.content.ContentResolver;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;

import java.io.File;
import java.io.IOException;

/**
 * Files for picked and cropped images, in folders under external storage (e.g. "/sabine/head/").
 */
public class FileTools {

    /** Folder of the temporary head and cover images, emptied at every start. */
    private static final String TEMP_IMAGE_DIR = "/sabine/head/";

    public static boolean hasSdcard() {
        return Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState());
    }

    /**
     * A file:// Uri of dir/name under external storage; the folder and the file are created.
     */
    public static Uri getUriByFileDirAndFileName(String dir, String fileName) throws IOException {
        // The parent folders are made first, because createNewFile fails inside a missing folder.
        File file = new File(getFilePath(dir, fileName));
        File parent = file.getParentFile();
        if (!parent.exists() && !parent.mkdirs()) {
            throw new IOException("cannot create " + parent);
        }
        // An existing file is reused as it is.
        if (!file.exists() && !file.createNewFile()) {
            throw new IOException("cannot create " + file);
        }
        return Uri.fromFile(file);
    }

    /**
     * The path of dir/name under external storage.
     */
    public static String getFilePath(String dir, String fileName) {
        return new File(Environment.getExternalStorageDirectory().getAbsolutePath() + dir, fileName).getPath();
    }

    /**
     * The file behind a file:// or content:// Uri, or null when it can't be found.
     */
    public static File getFileByUri(Context context, Uri uri) {
        if (uri == null) {
            return null;
        }
        if (ContentResolver.SCHEME_FILE.equals(uri.getScheme())) {
            return new File(uri.getPath());
        }
        if (ContentResolver.SCHEME_CONTENT.equals(uri.getScheme())) {
            // For content Uris the media store's DATA column holds the file path. A provider
            // without that column, or an empty cursor, ends in null.
            Cursor cursor = context.getContentResolver().query(uri,
                    new String[]{MediaStore.Images.ImageColumns.DATA}, null, null, null);
            if (cursor != null) {
                try {
                    if (cursor.moveToFirst()) {
                        String path = cursor.getString(0);
                        return path == null ? null : new File(path);
                    }
                } finally {
                    // The finally block closes the cursor on every return path, including the
                    // early return above.
                    cursor.close();
                }
            }
        }
        return null;
    }

    public static void deleteFile(String path) {
        if (path == null) {
            return;
        }
        File file = new File(path);
        // A folder or a missing path is left as it is.
        if (file.isFile()) {
            file.delete();
        }
    }

    /**
     * Empties the folder of temporary head and cover images.
     */
    public static void deleteDir(Context context) {
        // Only regular files directly in the folder are removed; subfolders stay. listFiles gives
        // null when the folder is missing, and the method then does nothing.
        File dir = new File(Environment.getExternalStorageDirectory().getAbsolutePath() + TEMP_IMAGE_DIR);
        File[] files = dir.listFiles();
        if (files == null) {
            return;
        }
        for (File file : files) {
            if (file.isFile()) {
                file.delete();
            }
        }
    }
}
