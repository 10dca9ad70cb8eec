/*
 * Creates a uniquely named .mp4 path in the video directory when constructed, then records that
 * video's details in the Android media store once recording is done. The constructor calls
 * createFinalPath, which takes a generated name and derives the title, file name and full path
 * from it. registerVideo reads the size of the file on disk at that moment, so it belongs after
 * the file is written. A second call inserts nothing, because contentValues is already null. The
 * resulting exception is caught and printed. deleteMediaFileInfo is static and works on display
 * names independently of any instance.
 */
package com.solvifen.alaya.video.util;

import android.content.ContentValues;
import android.content.Context;
import android.net.Uri;
import android.provider.MediaStore;

import com.solvifen.alaya.file.util.DirectoryUtil;
import com.solvifen.alaya.file.util.FileUtil;

import java.io.File;
import java.util.Date;

/**
 * 视频基本信息
 * 
 */
public class VideoFile {

	/**
	 * Column values for the single media-store insert; registerVideo nulls this whichever way it
	 * ends.
	 */
	private ContentValues contentValues = null;
	private String filePath = null;
	private String fileName = null;
	private String title = null;
	/**
	 * Written to the DURATION column by registerVideo; it stays 0 unless setTimeStamp is called
	 * first.
	 */
	private long timeStamp;
	private Context context;

	public VideoFile(Context context) {
		this.context = context;
		contentValues = new ContentValues();
		// The path is fixed here, so the getters return the generated names straight after
		// construction.
		createFinalPath(context);
	}

	public String getFilePath() {
		return filePath;
	}

	public void setFilePath(String filePath) {
		this.filePath = filePath;
	}

	public String getFileName() {
		return fileName;
	}

	public void setFileName(String fileName) {
		this.fileName = fileName;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public long getTimeStamp() {
		return timeStamp;
	}

	public void setTimeStamp(long timeStamp) {
		this.timeStamp = timeStamp;
	}

	/**
	 * 设置绝对路径地址
	 * 
	 */
	private void createFinalPath(Context context) {
		String newFileName = FileUtil.createFileName();

		// Example: if createFileName returns "X", the title is "X", the file name is "X.mp4" and
		// the path is VIDEO_PATH + "X.mp4".
		String snewFileName = newFileName + VideoSetUtil.EXTENSION;

		String filePath = genrateFilePath(String.valueOf(newFileName), true, null);
		setTitle(newFileName);
		setFileName(snewFileName);
		setFilePath(filePath);

	}

	/**
	 * 获取新的资源文件绝对路径
	 * 
	 */
	private static String genrateFilePath(String newFileName, boolean isFileExit, File file) {
		// The prefix and name are joined with no separator added, so the prefix must already end
		// with one.
		String name = newFileName + VideoSetUtil.EXTENSION;
		String path = DirectoryUtil.VIDEO_PATH;
		if (isFileExit) {
			// Makes sure the video directory exists before its path is returned; the file argument
			// is ignored in this branch.
			FileUtil.createFileExist(new File(path));
		} else {
			// In this branch file must be non-null, or a NullPointerException is thrown.
			path = file.getAbsolutePath();
		}
		return path + name;
	}

	/**
	 * 将本次录像信息添加至数据库
	 * 
	 */
	public void registerVideo() {
		try {
			contentValues.put(MediaStore.Video.VideoColumns.TITLE, getTitle());
			contentValues.put(MediaStore.Video.VideoColumns.DISPLAY_NAME, getFileName());
			// The time of registration in milliseconds, not the start of recording.
			contentValues.put(MediaStore.Video.VideoColumns.DATE_TAKEN, new Date().getTime());
			contentValues.put(MediaStore.Video.VideoColumns.MIME_TYPE, "video/mp4");

			contentValues.put(MediaStore.Video.VideoColumns.DATA, getFilePath());
			// A missing file gives length 0, so a SIZE of 0 means this ran before the file was
			// written.
			contentValues.put(MediaStore.Video.VideoColumns.SIZE, new File(getFilePath()).length());
			contentValues.put(MediaStore.Video.VideoColumns.DURATION, getTimeStamp());
			// 通过contentResolver将contentValues中的信息插入到数据库中
			context.getContentResolver().insert(Uri.parse(VideoSetUtil.CONTENT_URI), contentValues);
			contentValues.clear();
			contentValues = null;
		} catch (Exception e) {
			contentValues = null;
			e.printStackTrace();
		} finally {
			contentValues = null;
		}
	}

	/**
	 * 删除媒体库中对应显示名称的记录
	 * 
	 */
	public static void deleteMediaFileInfo(Context context, String strPlayPath) {
		// Matches DISPLAY_NAME, not the path, so pass a name such as "X.mp4"; String.valueOf turns
		// a null argument into the text "null".
		context.getContentResolver().delete(Uri.parse(VideoSetUtil.CONTENT_URI),
				MediaStore.Video.VideoColumns.DISPLAY_NAME + "=?", new String[] { String.valueOf(strPlayPath) });
	}

}
