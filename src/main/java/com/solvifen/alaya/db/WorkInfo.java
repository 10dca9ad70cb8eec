/*
 * Column names and the create statement for the workInfo table, which holds one row per local
 * work. Every data column is text, including the duration stamp and flags such as "STEREO" and
 * "NO".
 */
package com.solvifen.alaya.db;

import android.provider.BaseColumns;

/**
 *   作品信息表属性
 */

public class WorkInfo implements BaseColumns {

    public static final String WORK_NAME = "workName";
    public static final String IS_3D = "is3d";
    public static final String IS_RELEASE = "isRelease";
    public static final String CONTENT_ID = "contentId";
    public static final String ATTACH = "contentAttach";
    public static final String MD5 = "worksmd5";
    public static final String DURATION = "duration"; // 本地文件时长

    /**
     * workName has no UNIQUE constraint, so callers such as ContentManager check isExist
     * themselves before inserting.
     */
    public static final String SQL_WORK_INFO = "create table "
            + RecordSQLiteOpenHelper.TAB_WORKINFO + "("
            + _ID + " integer primary key autoincrement,"
            + WORK_NAME + " text,"
            + IS_3D + " text,"
            + IS_RELEASE + " text,"
            + CONTENT_ID + " text,"
            + ATTACH + " text,"
            + MD5 + " text,"
            + DURATION + " text)";
}
