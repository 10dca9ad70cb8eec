/*
 * Wraps a context so that database files are opened and created in the app's external database
 * folder instead of the private one.
 */
package com.solvifen.alaya.db;

import android.content.Context;
import android.content.ContextWrapper;
import android.database.DatabaseErrorHandler;
import android.database.sqlite.SQLiteDatabase;

import com.solvifen.alaya.file.util.DirectoryUtil;

import java.io.File;

/**
 * Context whose databases live in DirectoryUtil.DATA_BASE_PATH on external storage, so the works
 * database is the file that ContentManager.isExitDBFile checks.
 */
public class DatabaseContext extends ContextWrapper {

    public DatabaseContext(Context base) {
        super(base);
    }

    @Override
    public File getDatabasePath(String name) {
        // Creates the folder on demand, since it may be missing; for a name such as "a.db" the
        // result is that folder plus "/a.db".
        File dir = new File(DirectoryUtil.DATA_BASE_PATH);
        if (!dir.exists()) {
            dir.mkdirs();
        }
        return new File(dir, name);
    }

    @Override
    public SQLiteDatabase openOrCreateDatabase(String name, int mode, SQLiteDatabase.CursorFactory factory) {
        // Both overloads go through getDatabasePath, so a database opened by either one lands in
        // the same folder.
        return SQLiteDatabase.openOrCreateDatabase(getDatabasePath(name), factory);
    }

    @Override
    public SQLiteDatabase openOrCreateDatabase(String name, int mode, SQLiteDatabase.CursorFactory factory,
                                               DatabaseErrorHandler errorHandler) {
        return SQLiteDatabase.openOrCreateDatabase(getDatabasePath(name).getPath(), factory, errorHandler);
    }
}
