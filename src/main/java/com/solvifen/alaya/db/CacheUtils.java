/*
 * Static helpers for the workInfo table: checking whether a row exists for a column value,
 * building simple SELECT strings, syncing the table with the audio and video directories, and
 * converting between paths and file names. The sync runs on a new thread. ContentManager first
 * drops rows whose file is gone. It then lists both directories, passes each listing through
 * FileUtil.deleteUnwantedFile, merges the two lists and adds rows for names not yet recorded.
 * Last, it fires the optional callback on that same worker thread. The file name is what links a
 * row to a file on disk.
 */
package com.solvifen.alaya.db;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.text.TextUtils;

import com.solvifen.alaya.file.util.DirectoryUtil;
import com.solvifen.alaya.file.util.FileUtil;
import com.solvifen.alaya.utils.LogUtils;
import com.solvifen.base.api.ApiUtils;

import java.io.File;
import java.util.List;

public class CacheUtils {

    /**
     * @param sqLiteOpenHelper 数据库帮助类
     * @param tableName        表名
     * @param matchAttribute   匹配属性
     * @param matchValue       匹配的值
     * @return 存在返回true, 否则false
     */
    public static boolean isExist(SQLiteOpenHelper sqLiteOpenHelper, String tableName, String matchAttribute, String matchValue) {
        // An empty column name or value counts as not existing, and the database is never opened.
        if (TextUtils.isEmpty(matchAttribute) || TextUtils.isEmpty(matchValue)) {
            return false;
        }
        //查询匹配数据个数，匹配值作为参数绑定
        String SQL = "SELECT * FROM " + tableName + " WHERE " + matchAttribute + " = ?";

        SQLiteDatabase db = null;
        int count = 0;
        Cursor cursor = null;
        try {
            db = sqLiteOpenHelper.getWritableDatabase();
            cursor = db.rawQuery(SQL, new String[]{matchValue});
            if (cursor != null) {
                // The number of matching rows decides the result, so any duplicate rows still
                // count as one existing entry.
                count = cursor.getCount();
                cursor.close();
            }
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return count > 0 ? true : false;
    }

    /**
     * 获得基本的查询语句
     * <p>
     * matchAttribute 或 matchValue 为空时返回 " SELECT * FROM tabName "，
     * 否则返回 " SELECT * FROM tabName WHERE matchAttribute = matchValue "
     *
     * @param tabName        表名
     * @param matchAttribute 匹配属性
     * @param matchValue     属性的值(字符类型带单引号， 数字类型不带单引号)
     */
    public static String getSimpleQSql(String tabName, String matchAttribute, String matchValue) {
        // Example: ("workInfo", "workName", "a.aac") gives SELECT * FROM workInfo WHERE workName =
        // 'a.aac'; a value of "42" is left unquoted because it matches [0-9]+, while "-5" gets
        // quotes because the minus sign fails that pattern.
        if (TextUtils.isEmpty(matchAttribute) || TextUtils.isEmpty(matchValue)) {
            return "SELECT * FROM " + tabName;
        } else {
            return "SELECT * FROM " + tabName + " WHERE " + matchAttribute + " = "
                    + (matchValue.matches("[0-9]+") ? matchValue : "'" + matchValue + "'");
        }
    }

    /**
     * Invoked on the sync's background thread, not the caller's thread, once records have been
     * pruned and added.
     */
    public interface SynCompleteCallBack {
        void synComplete();
    }

    /**
     * Starts the same background sync with no completion notification.
     */
    public static void synUpdataWorkInfo() {
        synUpdataWorkInfo(null);
    }

    public static void synUpdataWorkInfo(final SynCompleteCallBack callBack) {
        // The callback is skipped if the worker thread throws before reaching it, so callers
        // cannot rely on it always being called.
        new Thread(new Runnable() {
            @Override
            public void run() {
                ContentManager contentManager = new ContentManager(ApiUtils.getContext());
                // 删除文件已不存在的记录
                contentManager.deteleUnExistRecord();
                File AFile = new File(DirectoryUtil.AUDIO_PATH);
                File VFile = new File(DirectoryUtil.VIDEO_PATH);
                File[] AFiles = AFile.listFiles();
                File[] VFiles = VFile.listFiles();
                List<File> AFlist = FileUtil.deleteUnwantedFile(AFiles);
                List<File> VFlist = FileUtil.deleteUnwantedFile(VFiles);
                LogUtils.e("workInfo", "aFlist = " + AFlist.size());
                LogUtils.e("workInfo", "vFlist = " + VFlist.size());
                // The audio list now also holds the video files, so one addMoreWorks call covers
                // both directories.
                AFlist.addAll(VFlist);
                LogUtils.e("workInfo", "files = " + AFlist.size());
                // 为新文件添加记录
                contentManager.addMoreWorks(AFlist);
                if (callBack != null) {
                    callBack.synComplete();
                }
            }
        }).start();
    }

    /**
     * Empty file names and non-positive durations are ignored; the duration is in milliseconds and
     * is stored in stamp form by updataWorkDuration.
     */
    public static void updateWordDuration(String path, long duration) {
        String fileName = path2FileName(path);
        if (TextUtils.isEmpty(fileName)) return;
        if (duration <= 0) return;
        ContentManager contentManager = new ContentManager(ApiUtils.getContext());
        contentManager.updataWorkDuration(fileName, duration);
    }

    /**
     * Takes the text after the last separator, for example "/x/y/a.aac" gives "a.aac"; a path with
     * no separator gives lastIndexOf -1, so the whole string comes back.
     */
    public static String path2FileName(String path) {
        return path.substring(path.lastIndexOf(File.separator) + 1);
    }

    /**
     * Any name containing ".mp4" anywhere maps to the video directory, and everything else to the
     * audio one; the directory constant is prefixed with no separator added between it and the
     * name.
     */
    public static String fileName2Path(String fileName) {
        if (fileName.contains(".mp4")) {
            return DirectoryUtil.VIDEO_PATH + fileName;
        } else {
            return DirectoryUtil.AUDIO_PATH + fileName;
        }
    }
}
