/*
 * Holds the recording settings shared across the video screens, together with the helpers that
 * apply a resolution. Three arrays of six entries describe the filters in parallel by index: a
 * title string, an icon drawable and an effect config string. The media-store URI and the .mp4
 * extension are used by VideoFile for its insert, delete and file names. setResolution keeps a
 * static level that advances on each accepted tap. It then builds a RecordSize for that level and
 * pushes its width and height into the GL view through setRecordSize.
 */
package com.solvifen.alaya.video.util;

import android.content.Context;
import android.widget.TextView;

import com.torbelio.voice.ui.R;
import com.solvifen.alaya.utils.DateTimeUtil;
import com.solvifen.alaya.video.lib.view.CameraRecordGLSurfaceView;
import com.solvifen.base.utils.ResourceUtil;

/**
 * 视频录制的相关配置参数
 * 
 */
public class VideoSetUtil {
	// 滤镜
	public static final int effectTitle[] = { R.string.filter_style_primary,
			R.string.filter_style_pink, R.string.filter_style_b_and_w, R.string.filter_style_green,
			R.string.filter_style_blue, R.string.filter_style_yellow };

	/**
	 * Same order and length as effectTitle, so a single index selects both the title and the icon.
	 */
	public static final int effectImage[] = { R.drawable.filter_primary_color_bt, R.drawable.filter_pink_color_bt,
			R.drawable.filter_black_and_white_color_bt, R.drawable.filter_green_color_bt,
			R.drawable.filter_blue_color_bt, R.drawable.filter_yellow_color_bt };

	/**
	 * Index 0 is an empty config, paired with the primary-colour entry in the other two arrays.
	 */
	public static final String[] effectConfigs = { "",
			"@adjust brightness 0.3 "
					+ "@curve RGB(0, 0)(130, 157)(255, 255) "
					+ "@adjust saturation 1.16 "
					+ "@adjust hsl -0.01 0.13 -0.04 "
					+ "@adjust colorbalance 0 -0.06 0.08",

			"@adjust saturation 0 "
					+ "@adjust contrast 1.32 "
					+ "@adjust shadowhighlight -8 -18 "
					+ "@adjust level 0.05 0.97 1.08 "
					+ "@adjust sharpen 1.54 1.3",

			"@adjust whitebalance -0.06 1 "
					+ "@adjust saturation 1.4 "
					+ "@adjust level 0 0.9 1.16 "
					+ "@adjust shadowhighlight 15 16 "
					+ "@adjust sharpen 1.63 1.4 "
					+ "@adjust hsv -0.1 -0.08 0.04 0 -0.4 0.03 "
					+ "@adjust hsl 0 -0.15 0.07 "
					+ "@curve RGB(0, 0)(82, 76)(190, 206)(255, 255)",

			"@adjust whitebalance -0.15 1 "
					+ "@adjust saturation 1.08 "
					+ "@adjust level 0 1 1.04 "
					+ "@adjust shadowhighlight 30 -7 "
					+ "@adjust sharpen 1.63 2 "
					+ "@curve RGB(0, 0)(130, 158)(255, 255)",

			"@adjust hsv -0.5 -0.5 -0.5 -0.5 -0.5 -0.5 "
					+ "@curve R(0, 0)(129, 148)(255, 255)"
					+ "G(0, 0)(92, 77)(175, 189)(255, 255)"
					+ "B(0, 0)(163, 144)(255, 255)" };
	/**
	 * Also the URI that VideoInfoUtil queries, so inserts and lookups use the same table.
	 */
	public final static String CONTENT_URI = "content://media/external/video/media";
	/**
	 * Appended by VideoFile to every generated name.
	 */
	public final static String EXTENSION = ".mp4";

	// 分辨率
	public static final String[] getResolutionConfigs(Context context, int level) {
		// Returns the label, width and height strings from resources; for any level other than 0,
		// 1 or 2 all three are null.
		String[] configs = new String[3];
		switch (level) {
		case 0:
			configs[0] = context.getResources().getString(R.string.record_video_resolution_540p);
			configs[1] = context.getResources().getString(R.string.record_video_resolution_540p_width);
			configs[2] = context.getResources().getString(R.string.record_video_resolution_540p_height);
			break;
		case 1:
			configs[0] = context.getResources().getString(R.string.record_video_resolution_720p);
			configs[1] = context.getResources().getString(R.string.record_video_resolution_720p_width);
			configs[2] = context.getResources().getString(R.string.record_video_resolution_720p_height);
			break;
		case 2:
			configs[0] = context.getResources().getString(R.string.record_video_resolution_1080p);
			configs[1] = context.getResources().getString(R.string.record_video_resolution_1080p_width);
			configs[2] = context.getResources().getString(R.string.record_video_resolution_1080p_height);
			break;

		default:
			break;
		}
		return configs;
	}

	/**
	 * Shared by every caller of setResolution and never reset elsewhere; starts at 0, the 540p
	 * level.
	 */
	private static int level = 0;

	public static void setResolution(CameraRecordGLSurfaceView glView, TextView switchResolution) {
		// When isDoubleClickTime(500) returns true the tap is ignored and level does not change.
		if (!DateTimeUtil.isDoubleClickTime(500)) {
			// 依次循环切换 540p -> 720p -> 1080p
			RecordSize recordSize = getResolutionConfigs(++level);
			switchResolution.setText(recordSize.showInfo);
			setRecordSize(glView, recordSize);
			// Resetting to -1 rather than 0 lets the next ++level land on 0, giving 540p.
			if (level == 2) {
				level = -1;
			}
		}
	}

	/**
	 * Width is the longer side, e.g. 960x540, and the same pair is used for preview, picture and
	 * recording.
	 */
	public static class RecordSize {
		public String showInfo = "";
		public int rWidth = 0;
		public int rHeight = 0;

		public RecordSize() {

		}

		public RecordSize(int strId, int width, int height) {
			// The label is resolved once, when the object is built.
			showInfo = ResourceUtil.getString(strId);
			rWidth = width;
			rHeight = height;
		}
	}

	/**
	 * Any level other than 0, 1 or 2 returns null, which setRecordSize ignores.
	 */
	public static RecordSize getResolutionConfigs(int level) {
		RecordSize recordSize = null;
		switch (level) {
		case 0:
			recordSize = new RecordSize(R.string.record_video_resolution_540p, 960, 540);
			break;
		case 1:
			recordSize = new RecordSize(R.string.record_video_resolution_720p, 1280, 720);
			break;
		case 2:
			recordSize = new RecordSize(R.string.record_video_resolution_1080p, 1920, 1080);
			break;
		default:
			break;
		}
		return recordSize;
	}

	/**
	 * Synchronized on the class, so two resize calls cannot interleave their three setter calls.
	 */
	public static synchronized void setRecordSize(CameraRecordGLSurfaceView glSurfaceView, RecordSize recordSize) {
		// A null view or size leaves the current sizes untouched.
		if (null == glSurfaceView || null == recordSize) {
			return;
		}
		glSurfaceView.setPreviewSize(recordSize.rWidth, recordSize.rHeight, true);
		glSurfaceView.setPictureSize(recordSize.rWidth, recordSize.rHeight, true);
		glSurfaceView.setSwitchRecordSize(recordSize.rWidth, recordSize.rHeight);
	}
}
