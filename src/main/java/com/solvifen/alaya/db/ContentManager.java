/*
 * Reads and writes the workInfo table, using each work's file name as its key and mapping rows to
 * LocalWorksBean objects. Every operation gets its database through getReaderOpenHelper, which may
 * build a new helper when the database file is missing. Writes are single upserts, batch inserts
 * of newly found files in one transaction, deletes of rows whose file no longer exists, and column
 * updates matched by file name or MD5. Durations are stored as text in the form hh'mm'ss produced
 * by durtion2Stamp. Several methods catch and print exceptions instead of rethrowing, so their
 * failures surface only as log output, a null bean or no change.
 */
package com.solvifen.alaya.db;

import android.app.Activity;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.media.MediaPlayer;
import android.text.TextUtils;

import com.solvifen.alaya.bean.LocalWorksBean;
import com.solvifen.alaya.file.util.DirectoryUtil;
import com.solvifen.alaya.utils.LogUtils;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

/**
 * 管理数据库
 */
public class ContentManager {

    /**
     * Helper used for every query; getReaderOpenHelper may replace it with a fresh one.
     */
    private RecordSQLiteOpenHelper readerOpenHelper;
    private Context context;

    /**
     * The helper is built over a DatabaseContext wrapper instead of the plain context passed in.
     */
    public ContentManager(Context context){
        this.context = context;
        DatabaseContext dbContext = new DatabaseContext(context);
        readerOpenHelper = new RecordSQLiteOpenHelper(dbContext);
    }

    /**
     * Checks for the database file under DirectoryUtil.DATA_BASE_PATH by its DB_NAME.
     */
    public boolean isExitDBFile(){
        File file = new File(DirectoryUtil.DATA_BASE_PATH + File.separator + RecordSQLiteOpenHelper.DB_NAME);
        if(file.exists()){
            return true;
        }
        return false;
    }
    /**
     * A new helper is made only when the file is missing and the context is an Activity that is
     * not finishing; in every other case the existing helper comes back unchanged.
     */
    public RecordSQLiteOpenHelper getReaderOpenHelper(){
        if(!isExitDBFile()){
            if (context instanceof Activity && !((Activity)context).isFinishing()){
                DatabaseContext dbContext = new DatabaseContext(context);
                readerOpenHelper = new RecordSQLiteOpenHelper(dbContext);
            }
        }
        return readerOpenHelper;
    }

    /**
     * Upsert keyed by file name: isExist chooses update or insert, and the update path overwrites
     * all seven data columns, including any the bean leaves null.
     */
    public void worksAddSQL(LocalWorksBean bean){
        try {
            //得到一个可写的数据，如果磁盘满或者其他原因会返回一个只读数据
            SQLiteDatabase db = getReaderOpenHelper().getWritableDatabase();
            ContentValues values = new ContentValues();
            values.put(WorkInfo.WORK_NAME, bean.getFileName());
            values.put(WorkInfo.IS_3D, bean.getIs3D());
            values.put(WorkInfo.IS_RELEASE, bean.getIsRelease());
            values.put(WorkInfo.CONTENT_ID, bean.getContentId());
            values.put(WorkInfo.ATTACH, bean.getContentAttach());
            values.put(WorkInfo.MD5, bean.getMd5());
            values.put(WorkInfo.DURATION, bean.getDuration());
            String workName = bean.getFileName();
            if (CacheUtils.isExist(getReaderOpenHelper(), RecordSQLiteOpenHelper.TAB_WORKINFO, WorkInfo.WORK_NAME, workName)) {
                db.update(RecordSQLiteOpenHelper.TAB_WORKINFO, values,"workName = ? ", new String[] {bean.getFileName()});
            }else {
                db.insert(RecordSQLiteOpenHelper.TAB_WORKINFO, null, values);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Adds a row only for files whose name is not yet recorded, with flags "STEREO" and "NO" and
     * an estimated duration. All inserts share one transaction, so an exception before
     * setTransactionSuccessful rolls back the whole batch.
     */
    public void addMoreWorks(List<File> files) {
        SQLiteDatabase db = null;
        try {
            int count = files.size();
            db = getReaderOpenHelper().getWritableDatabase();
            db.beginTransaction();
            for (int i = 0; i < count; i++) {
                File file = files.get(i);
                /* 按文件长度估算时长(毫秒)，aac 文件再乘以系数 */
                long duration = (long) (file.length() / 176400d * 1000);
                String path = file.getPath();
                String worksName = CacheUtils.path2FileName(path);
                // The check uses the same helper, so it queries the same database this loop is
                // writing to.
                if (CacheUtils.isExist(getReaderOpenHelper(), RecordSQLiteOpenHelper.TAB_WORKINFO, WorkInfo.WORK_NAME, worksName))
                    continue;
                // The compound assignment casts back to long and truncates: 10000 ms becomes
                // 109400.
                if (worksName.contains(".aac"))
                    duration *= 10.94;
                ContentValues values = new ContentValues();
                values.put(WorkInfo.WORK_NAME, worksName);
                values.put(WorkInfo.IS_3D, "STEREO");
                values.put(WorkInfo.IS_RELEASE, "NO");
                // For example, 109400 ms is stored as "00'01'49".
                values.put(WorkInfo.DURATION, durtion2Stamp(duration));
                db.insert(RecordSQLiteOpenHelper.TAB_WORKINFO, null, values);
            }
            db.setTransactionSuccessful();
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            db.endTransaction();
        }
    }

    /**
     * Walks every row and deletes those whose file no longer exists at the path given by
     * CacheUtils.fileName2Path. A row with an empty name triggers one delete of all rows with a
     * null or empty name. All deletes share one transaction, so an exception rolls them all back;
     * the outer finally always closes the cursor.
     */
    public void deteleUnExistRecord() {
        Cursor cursor = null;
        String SQL = "SELECT * FROM " + RecordSQLiteOpenHelper.TAB_WORKINFO;
        SQLiteDatabase db = null;
        try {
            db = getReaderOpenHelper().getWritableDatabase();
            cursor = db.rawQuery(SQL, null);
            // An empty table skips the transaction entirely.
            if (cursor != null && cursor.getCount() > 0) {
                LogUtils.e("workInfo", "record count = " + cursor.getCount());
                try {
                    db.beginTransaction();
                    while (cursor.moveToNext()) {
                        String onString = cursor.getString(cursor.getColumnIndex(WorkInfo.WORK_NAME));
                        if(TextUtils.isEmpty(onString)) {
                            db.delete(RecordSQLiteOpenHelper.TAB_WORKINFO, "workName IS NULL OR workName = ''", null);
                            continue;
                        }
                        String path = CacheUtils.fileName2Path(onString);
                        if(!new File(path).exists()) {
                            db.delete(RecordSQLiteOpenHelper.TAB_WORKINFO, "workName = ? ", new String[]{onString});
                        }
                    }
                    db.setTransactionSuccessful();
                } catch (Exception e) {
                    e.printStackTrace();
                } finally {
                    db.endTransaction();
                }
            }
        } finally {
            if(cursor != null)
                cursor.close();
        }
    }

    /**
     * Has no try/catch, so database errors reach the caller; every row with this name gets the new
     * stamp.
     */
    public void updataWorkDuration(String fileName, long duration) {
        LogUtils.e("ContentManager", "fileName= " + fileName);
        SQLiteDatabase db = getReaderOpenHelper().getWritableDatabase();
        ContentValues values = new ContentValues();
        values.put(WorkInfo.DURATION,durtion2Stamp(duration));
        db.update(RecordSQLiteOpenHelper.TAB_WORKINFO, values, "workName = ? ", new String[]{fileName});
    }

    /**
     * The loop overwrites the bean on each row, so if several rows share the name, the last one
     * read is returned; with no match or an error the result is null.
     */
    public LocalWorksBean worksSelectSQL(String name){
        Cursor cursor = null;
        LocalWorksBean bean = null;
        try{
            cursor = getReaderOpenHelper().getReadableDatabase().query(RecordSQLiteOpenHelper.TAB_WORKINFO,
                    null, WorkInfo.WORK_NAME + " = ?", new String[]{name}, null, null, null, null);
            while (cursor.moveToNext()){
                bean = new LocalWorksBean();
                bean.setIs3D(cursor.getString(cursor.getColumnIndex(WorkInfo.IS_3D)));
                bean.setIsRelease(cursor.getString(cursor.getColumnIndex(WorkInfo.IS_RELEASE)));
                bean.setFileName(cursor.getString(cursor.getColumnIndex(WorkInfo.WORK_NAME)));
                bean.setContentId(cursor.getString(cursor.getColumnIndex(WorkInfo.CONTENT_ID)));
                bean.setContentAttach(cursor.getString(cursor.getColumnIndex(WorkInfo.ATTACH)));
                bean.setMd5(cursor.getString(cursor.getColumnIndex(WorkInfo.MD5)));
                bean.setDuration(cursor.getString(cursor.getColumnIndex(WorkInfo.DURATION)));
            }
        }catch (Exception e){
            e.printStackTrace();
        }finally {
            if (cursor != null) cursor.close();
        }
        return bean;
    }

    /**
     * Returns only the first row with this MD5, or null when none matches or the query fails.
     */
    public LocalWorksBean MD5SelectSQL(String md5){
        Cursor cursor = null;
        LocalWorksBean bean = null;
        try{
            cursor = getReaderOpenHelper().getReadableDatabase().query(RecordSQLiteOpenHelper.TAB_WORKINFO, null,
                    WorkInfo.MD5+" = ? ",new String[]{md5}, null, null, null, null);
            if(cursor!=null&&cursor.getCount()>0&&cursor.moveToFirst()){
                bean = new LocalWorksBean();
                bean.setIs3D(cursor.getString(cursor.getColumnIndex(WorkInfo.IS_3D)));
                bean.setIsRelease(cursor.getString(cursor.getColumnIndex(WorkInfo.IS_RELEASE)));
                bean.setFileName(cursor.getString(cursor.getColumnIndex(WorkInfo.WORK_NAME)));
                bean.setContentId(cursor.getString(cursor.getColumnIndex(WorkInfo.CONTENT_ID)));
                bean.setContentAttach(cursor.getString(cursor.getColumnIndex(WorkInfo.ATTACH)));
                bean.setMd5(cursor.getString(cursor.getColumnIndex(WorkInfo.MD5)));
                bean.setDuration(cursor.getString(cursor.getColumnIndex(WorkInfo.DURATION)));
            }
        }catch (Exception e){
            e.printStackTrace();
        }finally {
            if (cursor != null) cursor.close();
        }
        return bean;
    }

    /**
     * Removes every row with this name; the file itself is not touched.
     */
    public void deleteContentSQL(String fileName){
        try{
            SQLiteDatabase db =  getReaderOpenHelper().getWritableDatabase();
            db.delete(RecordSQLiteOpenHelper.TAB_WORKINFO, WorkInfo.WORK_NAME + " =? ", new String[]{fileName});
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    /**
     * Sets release status, content id, attachment and MD5 on rows with this name, leaving
     * workName, is3d and duration unchanged.
     */
    public void updateData(String fileName, String ContentId,String ContentAttch,String md5, String StatusUpLoad){
        try{
            SQLiteDatabase db =  getReaderOpenHelper().getWritableDatabase();
            ContentValues values = new ContentValues();
            values.put(WorkInfo.IS_RELEASE, StatusUpLoad);
            values.put(WorkInfo.CONTENT_ID,ContentId);
            values.put(WorkInfo.ATTACH,ContentAttch);
            values.put(WorkInfo.MD5, md5);
            db.update(RecordSQLiteOpenHelper.TAB_WORKINFO, values, WorkInfo.WORK_NAME+" =?", new String[]{fileName});
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    /**
     * Matched by MD5, so every row sharing that hash gets the new status.
     */
    public void updateReleseState(String md5, String StatusUpLoad){
        try {
            SQLiteDatabase db = getReaderOpenHelper().getWritableDatabase();
            ContentValues values = new ContentValues();
            values.put(WorkInfo.IS_RELEASE, StatusUpLoad);
            db.update(RecordSQLiteOpenHelper.TAB_WORKINFO, values, WorkInfo.MD5 + " =?", new String[]{md5});
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Counts rows by running a full SELECT; a null cursor gives 0, and exceptions are not caught.
     */
    public int getWorkInfoCount() {
        String SQL = "SELECT * FROM " + RecordSQLiteOpenHelper.TAB_WORKINFO;
        SQLiteDatabase db = getReaderOpenHelper().getWritableDatabase();
        Cursor cursor = null;
        try {
            cursor = db.rawQuery(SQL, null);
            if (cursor == null) return 0;
            return cursor.getCount();
        } finally {
            if (cursor != null) cursor.close();
        }
    }

    /**
     * One page of rows ordered by workName descending, using SQLite's LIMIT offset,count form:
     * startIndex 20 and count 10 return rows 21 to 30. A page past the end gives an empty list.
     */
    public List<LocalWorksBean> getWorkInfos(int startIndex, int count) {
        List<LocalWorksBean> list = new ArrayList<>();
        String SQL = "SELECT * FROM " + RecordSQLiteOpenHelper.TAB_WORKINFO + " ORDER BY " + WorkInfo.WORK_NAME + " DESC" + " LIMIT " + startIndex + "," + count;
        Cursor cursor = null;
        SQLiteDatabase db = getReaderOpenHelper().getWritableDatabase();
        try {
            cursor = db.rawQuery(SQL, null);
            if (cursor != null && cursor.getCount() > 0) {
                while (cursor.moveToNext()) {
                    LocalWorksBean bean = new LocalWorksBean();
                    bean.setIs3D(cursor.getString(cursor.getColumnIndex(WorkInfo.IS_3D)));
                    bean.setIsRelease(cursor.getString(cursor.getColumnIndex(WorkInfo.IS_RELEASE)));
                    bean.setFileName(cursor.getString(cursor.getColumnIndex(WorkInfo.WORK_NAME)));
                    bean.setContentId(cursor.getString(cursor.getColumnIndex(WorkInfo.CONTENT_ID)));
                    bean.setContentAttach(cursor.getString(cursor.getColumnIndex(WorkInfo.ATTACH)));
                    bean.setMd5(cursor.getString(cursor.getColumnIndex(WorkInfo.MD5)));
                    bean.setDuration(cursor.getString(cursor.getColumnIndex(WorkInfo.DURATION)));
                    list.add(bean);
                }
            }
        } finally {
            if (cursor != null)cursor.close();
        }
        return list;
    }

    /**
     * Prepares a MediaPlayer synchronously on the path and returns its duration in milliseconds.
     * An IOException gives 0, other exceptions propagate, and the player is released on every
     * path.
     */
    public static long getDurtion(String path){
        MediaPlayer mediaPlayer = new MediaPlayer();
        try {
            mediaPlayer.setDataSource(path);
            mediaPlayer.prepare();
            return mediaPlayer.getDuration();
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            mediaPlayer.release();
        }
        return 0;
    }

    /**
     * Example: 3,725,000 ms becomes 3725 s, then "01'02'05"; fields are zero-padded to two digits,
     * and hours above 99 simply print more digits.
     */
    public static String durtion2Stamp(long durt) {
        /* 毫秒转为 时'分'秒 格式 */
        durt /= 1000;
        return String.format("%1$02d'%2$02d'%3$02d", durt / 3600,
                durt % 3600 / 60, durt % 60);
    }
}
