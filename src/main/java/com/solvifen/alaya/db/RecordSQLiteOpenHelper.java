/*
 * Opens sabine_works.db at schema version 2 and creates the workInfo and records tables when the
 * file is first created. On a version change it only logs the old and new versions, so existing
 * tables keep their current layout.
 */
package com.solvifen.alaya.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.solvifen.alaya.utils.LogUtils;

public class RecordSQLiteOpenHelper extends SQLiteOpenHelper {


    private static String TAG ="RecordSQLiteOpenHelper";
    /**
     * Raising this makes existing databases go through onUpgrade, which changes no schema.
     */
    private static Integer version = 2;
    public static String DB_NAME = "sabine_works.db";

    public static String TAB_RECORDS = "records";

    public static String TAB_WORKINFO = "workInfo";


    public RecordSQLiteOpenHelper(Context context) {
        super(context,DB_NAME,null,version);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        db.execSQL(WorkInfo.SQL_WORK_INFO);
        db.execSQL(Records.SQL_RECORDS);
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        upGradeDB(db, oldVersion, newVersion);
    }

    public void upGradeDB(SQLiteDatabase db, int oldVersion, int newVersion) {
        LogUtils.e(TAG, "upGradeDB oldVersion = " + oldVersion);
        LogUtils.e(TAG, "upGradeDB newVersion = " + newVersion);
    }
}
