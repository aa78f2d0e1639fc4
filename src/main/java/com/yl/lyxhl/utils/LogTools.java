/*
 * Writes log messages to logcat at warn level and appends them as lines to text files. A new file
 * starts each hour, named from a timestamp. The static isPringLog switch controls printLog and
 * writeLog, but writeMainLog ignores it. Both file writers need mounted external storage and drop
 * empty or null messages.
 */
package com.yl.lyxhl.utils;

import android.annotation.SuppressLint;
import android.os.Environment;
import android.util.Log;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStreamWriter;
import java.text.SimpleDateFormat;
import java.util.Date;

@SuppressLint("SimpleDateFormat")
public class LogTools {

	/**
	 * Global switch. When false, printLog and writeLog do nothing.
	 */
	public static boolean isPringLog = true;
	/**
	 * Makes a ten-digit year-month-day-hour stamp, so each hour gets its own file.
	 */
	public static SimpleDateFormat sdk = new SimpleDateFormat("yyyyMMddHH");

	public static void printLog(String Tag, String msg) {
		if (isPringLog && msg != null && !"".equals(msg))
			Log.w(Tag, msg);
	}

	/**
	 * Uses the fixed tag "ldxp".
	 */
	public static void printLog(String msg) {
		if (isPringLog && msg != null && !"".equals(msg))
			Log.w("ldxp", msg);
	}
	
	public static void writeLog(String msg){
		if (isPringLog && msg != null && !"".equals(msg)){
			printLog("writeLog", "写入日志到文件下:"+msg);
			// Writes nothing unless external storage is mounted. The ContentData.BASE_LOG folder
			// must already exist, otherwise createNewFile throws and the exception is caught and
			// printed.
			if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {  
				try {
					String fileName = sdk.format(new Date());
					String allName = ContentData.BASE_LOG+"/" + fileName + ".txt";
					File f = new File(allName);
					if (!f.exists()) {
						f.createNewFile();
					}
					// Opens in append mode, so messages from the same hour build up in one file.
					OutputStreamWriter osw = new OutputStreamWriter(
							new FileOutputStream(f, true));
					BufferedWriter bw = new BufferedWriter(osw);
					bw.write(msg);
					bw.newLine();
					bw.flush();
					bw.close();
					printLog("writeLog", allName+":保存"+msg+"成功！");
				} catch (Exception ex) {
					ex.printStackTrace();
				}
			}
		}
	}
	
	/**
	 * Same as writeLog, but in the BASE_MAIN_LOG folder. It runs even when isPringLog is false and
	 * logs no success line.
	 */
	public static void writeMainLog(String msg){
		if (msg != null && !"".equals(msg)){
			printLog("writeLog", "写入日志到文件下:"+msg);
			if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {  
				try {
					String fileName = sdk.format(new Date());
					String allName = ContentData.BASE_MAIN_LOG+"/" + fileName + ".txt";
					File f = new File(allName);
					if (!f.exists()) {
						f.createNewFile();
					}
					OutputStreamWriter osw = new OutputStreamWriter(
							new FileOutputStream(f, true));
					BufferedWriter bw = new BufferedWriter(osw);
					bw.write(msg);
					bw.newLine();
					bw.flush();
					bw.close();
				} catch (Exception ex) {
					ex.printStackTrace();
				}
			}
		}
	}
	
}
