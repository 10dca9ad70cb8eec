/*
 * Defines the records table, created by RecordSQLiteOpenHelper.onCreate, with an autoincrement _ID
 * key and a name column declared varchar(200).
 */
package com.solvifen.alaya.db;

import android.provider.BaseColumns;

public class Records implements BaseColumns {

    public static final String RECORD_NAME = "name";

    public static final String SQL_RECORDS= "create table "
            + RecordSQLiteOpenHelper.TAB_RECORDS +" ("
            +_ID+" integer primary key autoincrement,"
            +RECORD_NAME+" varchar(200))";
}
