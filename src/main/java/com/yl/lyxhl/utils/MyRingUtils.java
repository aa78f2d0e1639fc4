/*
 * Adds an audio file to MediaStore as a ringtone, or updates its existing row, then makes it the
 * system default for a chosen sound type. The context given to the constructor is used both for
 * the content resolver and for RingtoneManager. An empty path is only logged, a missing file does
 * nothing, and failures are printed, not thrown.
 */
package com.yl.lyxhl.utils;

import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.media.RingtoneManager;
import android.net.Uri;
import android.provider.MediaStore;

import java.io.File;

public class MyRingUtils {

	/**
	 * Context passed in by the caller. It is used for all content resolver and RingtoneManager
	 * calls.
	 */
	private Context context;
	
	public MyRingUtils(Context context){
		this.context = context;
	}
	/******************************************************
	 * Description：方法说明---将指定音频设为对应类型的系统铃声
	 * 只能设置需要的类型
	 ******************************************************/
	public void setMyRingtone(String newUrl,int type){
		if(StringUtils.isEmpty(newUrl)){
			LogTools.printLog("铃声地址不能为空!");
		}else{
			Uri uri = null;
			try{
				File sdfile = new File(newUrl);
				ContentValues values = new ContentValues();
				// The same values serve both insert and update. They always mark the file as a
				// ringtone only, whatever type is passed in.
				values.put(MediaStore.MediaColumns.DATA, sdfile.getAbsolutePath());
				values.put(MediaStore.MediaColumns.TITLE, sdfile.getName());
				values.put(MediaStore.MediaColumns.MIME_TYPE, "audio/*");
				values.put(MediaStore.Audio.Media.IS_RINGTONE, true);
				values.put(MediaStore.Audio.Media.IS_NOTIFICATION, false);
				values.put(MediaStore.Audio.Media.IS_ALARM, false);
				values.put(MediaStore.Audio.Media.IS_MUSIC, false);
				if(sdfile.exists()){
					try {
						// Picks the audio table, internal or external, to match the file's path.
						uri = MediaStore.Audio.Media.getContentUriForPath(sdfile.getAbsolutePath());
						// Updates this file's row when it has one, so defaults set earlier keep pointing at it.
						Uri newUri;
						String where = MediaStore.MediaColumns.DATA + "=?";
						String[] path = { sdfile.getAbsolutePath() };
						Cursor row = context.getContentResolver().query(uri, new String[] { MediaStore.MediaColumns._ID }, where, path, null);
						// The default URI uses the id of the first matching row. The update still
						// applies to every row with that path.
						if (row != null && row.moveToFirst()) {
							newUri = ContentUris.withAppendedId(uri, row.getLong(0));
							context.getContentResolver().update(uri, values, where, path);
						} else {
							newUri = context.getContentResolver().insert(uri, values);
						}
						if (row != null) {
							row.close();
						}
						// A failed insert returns null, and then no default is changed.
						if(newUri!=null){
							int myType = -1;
							// Types 0 to 3 map to the RingtoneManager constants. Any other value
							// leaves myType at -1, which is still passed on below.
							switch(type){
							case 0:
								myType = RingtoneManager.TYPE_RINGTONE;
								break;
							case 1:
								myType = RingtoneManager.TYPE_ALARM;
								break;
							case 2:
								myType = RingtoneManager.TYPE_NOTIFICATION;
								break;
							case 3:
								myType = RingtoneManager.TYPE_ALL;
								break;
							}
							// Failures here, including a missing permission to write system
							// settings, are caught by e1 and printed.
							RingtoneManager.setActualDefaultRingtoneUri(context, myType, newUri);
						}
					} catch (Exception e1) {
						e1.printStackTrace();
					}
				}
			}catch(Exception ex){
				ex.printStackTrace();
				LogTools.printLog("设置铃音失败---"+ex.toString());
			}
		}
	}
	
}
