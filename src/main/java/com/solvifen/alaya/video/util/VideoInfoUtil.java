/*
 * Looks up one video in the media store by its absolute path and copies the row's details into
 * public fields. The constructor runs the lookup at once and catches and prints any exception, so
 * fields keep whatever was set before the failure. When no row matches, only title is filled, from
 * the file name without extension. Otherwise the first matching row supplies the title, display
 * name, date taken, size and duration.
 */
package com.solvifen.alaya.video.util;

import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.provider.MediaStore;

/**
 * 视频片断信息工具类
 * 
 */
public class VideoInfoUtil {
	public Uri GENRES_URI = MediaStore.Video.Media.EXTERNAL_CONTENT_URI;
	public String filePath = "";
	public String displayName = "";
	public String url = "";
	public String title = "";
	/**
	 * These defaults stay when no row matches; a column holding 0 makes updateTime or duration -1.
	 */
	public int size = 0;
	public long updateTime = 0;
	public long duration = 0;

	private Context context;

	/**
	 * 视频信息构造器
	 *
	 */
	public VideoInfoUtil(Context context, String path) {
		this.context = context;
		this.filePath = path;
		try {
			// A failed query, an unparsable path or a missing column all end here, leaving the
			// remaining fields at their defaults.
			readMetadata();
		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	private void readMetadata() {

		String[] mediaColumns = { MediaStore.Video.Media._ID, MediaStore.Video.Media.TITLE, MediaStore.Video.Media.DATA,
				MediaStore.Video.Media.MIME_TYPE, MediaStore.Video.Media.DISPLAY_NAME, MediaStore.Video.Media.DURATION,
				MediaStore.Video.Media.SIZE, MediaStore.Video.Media.DATE_TAKEN };

		Uri uri = Uri.parse("content://media/external/video/media");

		// The match is on the exact DATA string, so the path must be written the same way the
		// media store stored it.
		Cursor cursor = context.getContentResolver().query(uri, mediaColumns, MediaStore.Video.Media.DATA + "=?",
				new String[] { filePath }, null);
		try {

		if (cursor.getCount() == 0) {
			title = getBasename(filePath);
			return;
		}

		// If several rows share the path, only the first is read.
		cursor.moveToFirst();

		title = getStringFromColumn(cursor, MediaStore.Video.Media.TITLE);
		// Empty or missing titles fall back to the file name, e.g. "/sdcard/v/abc.mp4" gives
		// "abc".
		if (title == null || title.length() == 0) {
			title = getBasename(filePath);
		}

		displayName = getStringFromColumn(cursor, MediaStore.Video.Media.DISPLAY_NAME);
		updateTime = getLongFromColumn(cursor, MediaStore.Video.Media.DATE_TAKEN);
		// SIZE is read as an int.
		size = getIntegerFromColumn(cursor, MediaStore.Video.Media.SIZE);
		duration = getLongFromColumn(cursor, MediaStore.Video.Media.DURATION);
		} finally {
			cursor.close();
		}
	}

	/**
	 * 从数据库读取到游标中的整型值
	 */
	private int getIntegerFromColumn(Cursor cursor, String columnName) {
		Integer value = cursor.getInt(cursor.getColumnIndexOrThrow(columnName));
		if (value != null) {
			return value;
		}
		return -1;
	}

	/**
	 * 从数据库读取到游标中的长整型值，为0时返回-1
	 */
	private long getLongFromColumn(Cursor cursor, String columnName) {
		// Example: a stored DURATION of 0 comes back as -1, while 4200 comes back unchanged.
		Long value = cursor.getLong(cursor.getColumnIndexOrThrow(columnName));
		if (value != 0) {
			return value;
		}
		return -1;
	}

	/**
	 * 从数据库读取到游标中的字符串值，为空时返回null
	 */
	private String getStringFromColumn(Cursor cursor, String columnName) {
		// Null and empty strings both come back as null, which lets readMetadata test a single
		// case.
		String value = cursor.getString(cursor.getColumnIndexOrThrow(columnName));
		if (value != null && value.length() > 0) {
			return value;
		}
		return null;
	}

	/**
	 * 获取绝对路径中不带扩展名的文件名称
	 */
	private String getBasename(String path) {
		// Takes the text after the last '/' and before the last '.'; a path with no '.', or with
		// its last '.' before the last '/', throws StringIndexOutOfBoundsException.
		return path.substring(path.lastIndexOf('/') + 1, path.lastIndexOf('.'));
	}
}
