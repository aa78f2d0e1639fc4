/*
 * Gathers app-wide static settings and helpers: the folder layout under the external-storage root,
 * conversions between milliseconds, mm:ss and megabytes, and mapping of download URLs to local
 * file names. Lyrics writing, dp-to-pixel conversion and APK install intents are here too. The
 * folder constants are built once, when the class loads, and createMKDir must run before files are
 * written into them.
 */
package com.yl.lyxhl.utils;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStreamWriter;
import java.io.Writer;
import java.text.DecimalFormat;
import java.text.SimpleDateFormat;

/**
 * 全局常量：SD卡目录、时间和大小的换算、安装apk
 */
@SuppressLint("SimpleDateFormat")
public final class ContentData {
	/** 自动登录(启动时已保存用户id) */
	public static boolean zidongLoad = false;
	/** 当前版本名 */
	public static String myAppVerCode = "";
	/** 请求的时间戳 */
	public static SimpleDateFormat sdf = new SimpleDateFormat("yyyyMMddHHmmss");

	/**
	 * Read once at class load; every other path constant is built from it.
	 */
	public static final String BASE_SD = Environment.getExternalStorageDirectory() + "/lyxhl";
	/** 头像截图 */
	public static final String BASE_CROPIMG = BASE_SD + "/cropimg";
	/** 录音和剪切的铃声 */
	public static final String BASE_CROPMUSIC = BASE_SD + "/cropmusic";
	/** 变声后的录音 */
	public static final String BASE_LUYINCASE = BASE_SD + "/luyincase";
	/** 歌词 */
	public static final String BASE_LYCY = BASE_SD + "/lyc";
	public static final String BASE_LOG = BASE_SD + "/log";
	public static final String BASE_MAIN_LOG = BASE_SD + "/mainlog";
	/** 下载的伴奏和铃声 */
	public static final String BASE_RINGS = BASE_SD + "/rings";
	/** 分享用的图片 */
	public static final String BASE_PIC = BASE_SD + "/pic";

	private ContentData() {
	}

	public static void createMKDir() {
		String[] dirs = { BASE_CROPIMG, BASE_CROPMUSIC, BASE_LUYINCASE, BASE_LYCY, BASE_LOG,
				BASE_MAIN_LOG, BASE_RINGS, BASE_PIC };
		for (String dir : dirs) {
			// mkdirs also creates missing parents, and its result is ignored, so folders that
			// already exist are no problem.
			new File(dir).mkdirs();
		}
	}

	public static boolean isSD() {
		return "".equals(StringUtils.checkSd());
	}

	/** 下载地址对应的本地文件，同一地址总是同一文件，保留扩展名 */
	public static String getThemeRingsFileName(String url) {
		// An empty url yields an empty name rather than a path under the rings folder.
		return StringUtils.isEmpty(url) ? "" : BASE_RINGS + "/" + urlFileName(url);
	}

	/** 图片地址对应的本地文件 */
	public static String getFileName(String url) {
		return BASE_PIC + "/" + urlFileName(url);
	}

	private static String urlFileName(String url) {
		String name = url.split("[?#]")[0];
		// The last path segment is URL-decoded ("b c.mp3") and prefixed with the hex hashCode of
		// the whole url, query included. The same URL always maps to the same file, and different
		// queries get different files.
		return Integer.toHexString(url.hashCode()) + "_" + Uri.decode(name.substring(name.lastIndexOf('/') + 1));
	}

	/** 毫秒转mm:ss */
	public static String getTimeFormatValue2(long ms) {
		// Integer division drops the leftover milliseconds, and minutes are not capped: 75500 ms
		// gives "01:15", 3600000 gives "60:00".
		long s = ms / 1000;
		return String.format("%02d:%02d", s / 60, s % 60);
	}

	/** 毫秒(文本)转mm:ss */
	public static String showTime(String ms) {
		// A null or non-numeric string throws NumberFormatException.
		return getTimeFormatValue2(Long.parseLong(ms));
	}

	/** mm:ss转毫秒(文本) */
	public static String getMiao(String time) {
		long s = 0;
		try {
			// Each part shifts the total by 60, so "1:05" gives 65 s, "65000", and "1:02:03" gives
			// 3723 s. Any part that fails to parse, or a null time, makes the result "0".
			for (String part : time.split(":")) {
				s = s * 60 + Long.parseLong(part.trim());
			}
		} catch (Exception e) {
			s = 0;
		}
		return s * 1000 + "";
	}

	/** 字节(文本)转M，两位小数，不带单位 */
	public static String changeSize(String bytes) {
		// 1048576 is 2^20 bytes per MB: "1572864" becomes "1.50".
		return new DecimalFormat("0.00").format(Long.parseLong(bytes) / 1048576.0);
	}

	/** 时长(毫秒文本)短于最短录音时间10秒的音乐不用 */
	public static boolean checkMusicTime(String basetime) {
		// True means too short: "9999" gives true, "10000" gives false.
		return Long.parseLong(basetime) < 10 * 1000;
	}

	/** 歌词写到BASE_LYCY/名称.lrc */
	public static void writeLyc(String name, String lyrics) throws IOException {
		// Overwrites any file of the same name. The lyrics folder must exist (createMKDir), or
		// FileOutputStream throws FileNotFoundException.
		Writer w = new OutputStreamWriter(new FileOutputStream(BASE_LYCY + "/" + name + ".lrc"), "UTF-8");
		try {
			w.write(lyrics);
		} finally {
			w.close();
		}
	}

	public static int dip2px(Context context, float dp) {
		// Adding 0.5 before truncating rounds to the nearest pixel: 11 dp at density 1.5 is 16.5,
		// which gives 17.
		return (int) (dp * context.getResources().getDisplayMetrics().density + 0.5f);
	}

	public static boolean isActivityISNull(Activity activity) {
		return activity == null || activity.isFinishing();
	}

	public static void installApk(Context context, File apk) {
		Intent intent = new Intent(Intent.ACTION_VIEW);
		intent.setDataAndType(Uri.fromFile(apk), "application/vnd.android.package-archive");
		// NEW_TASK lets the intent start from a non-Activity context such as an application
		// context.
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		context.startActivity(intent);
	}

	public static String uuid32len() {
		return StringUtils.uuid32len();
	}
}
