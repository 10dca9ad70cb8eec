/*
 * Turns a Uri into a path by trying the cheaper answers first: the Uri's own path, then the
 * primary-storage document id, then the media DATA column, and last a copy in the cache folder.
 * Each step falls through to the next when it yields nothing usable, so any content that can be
 * opened ends up with some path.
 */
package com.solvifen.alaya.audio.util;

import android.content.ContentResolver;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.os.Environment;
import android.provider.DocumentsContract;
import android.provider.MediaStore;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * The file path of a picked file's Uri: file Uris, documents on the primary storage, and media
 * rows that still name their file. Otherwise the content is copied to the cache folder and that
 * copy's path is returned; null when the Uri cannot be read.
 */
public class GetPathFromUri4kitkat {

    public static String getPath(Context context, Uri uri) {
        if (uri == null) {
            return null;
        }
        if (ContentResolver.SCHEME_FILE.equals(uri.getScheme())) {
            return uri.getPath();
        }
        if (DocumentsContract.isDocumentUri(context, uri)
                && "com.android.externalstorage.documents".equals(uri.getAuthority())) {
            String[] split = DocumentsContract.getDocumentId(uri).split(":");
            // An id such as primary:Music/a.mp3 maps to the external storage root plus
            // Music/a.mp3; other volumes, and ids without a colon, fall through.
            if ("primary".equalsIgnoreCase(split[0]) && split.length > 1) {
                return Environment.getExternalStorageDirectory() + "/" + split[1];
            }
        }
        String path = dataColumn(context, uri);
        // The column may be missing or null, or name a file this app cannot read; each of these
        // falls back to copying.
        if (path != null && new File(path).canRead()) {
            return path;
        }
        return copyToCache(context, uri);
    }

    private static String dataColumn(Context context, Uri uri) {
        Cursor cursor = null;
        try {
            // The projection has only the DATA column, so index 0 is that column; a provider that
            // throws gives null.
            cursor = context.getContentResolver().query(uri, new String[]{MediaStore.MediaColumns.DATA}, null, null, null);
            if (cursor != null && cursor.moveToFirst()) {
                return cursor.getString(0);
            }
        } catch (Exception e) {
            return null;
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return null;
    }

    private static String copyToCache(Context context, Uri uri) {
        // getName keeps only the last part, so the copy always lands directly in the cache folder,
        // overwriting an earlier copy of the same name.
        String name = uri.getLastPathSegment() == null ? "picked" : new File(uri.getLastPathSegment()).getName();
        File out = new File(context.getCacheDir(), name);
        try {
            InputStream in = context.getContentResolver().openInputStream(uri);
            if (in == null) {
                return null;
            }
            OutputStream os = new FileOutputStream(out);
            try {
                byte[] buf = new byte[8192];
                int n;
                // Copies 8 KB at a time until read reports the end.
                while ((n = in.read(buf)) > 0) {
                    os.write(buf, 0, n);
                }
            } finally {
                // Both streams close even when copying throws, and any failure returns null rather
                // than the path of a partial copy.
                os.close();
                in.close();
            }
            return out.getPath();
        } catch (Exception e) {
            return null;
        }
    }
}
