/*
 * Helpers for strings, JSON and external storage: emptiness checks, UTF-8 URL encoding,
 * 32-character random ids, and Gson parsing of a "dataList" array. It also checks for a server
 * "code" of "200" and reads typed JSON values with defaults. The typed getters return the default
 * when a key is missing or JSON null, and they throw when a value cannot be converted.
 */
package com.yl.lyxhl.utils;

import android.os.Environment;

import com.google.gson.Gson;

import java.io.UnsupportedEncodingException;
import java.lang.reflect.Type;
import java.net.URLEncoder;
import java.util.List;
import java.util.UUID;

import org.json.JSONArray;
import org.json.JSONObject;

public class StringUtils {
	
	/******************************************************
	 * Description：方法说明---生成32位随机码
	 ******************************************************/
	public static String uuid32len(){
		String uuid = UUID.randomUUID().toString();
		// A UUID string is 36 characters, and removing its four hyphens leaves 32 hex characters.
		uuid = uuid.replace("-", "");
		return uuid;
	}

	/******************************************************
	 * Description：对数据进行转码
	 ******************************************************/
	public static String zhuanMaString(String values) {

		String sReturn = "";
		try {
			// Spaces become '+'. Only UnsupportedEncodingException is caught, so a null value
			// throws.
			sReturn  = URLEncoder.encode(values, "utf-8");
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
		return sReturn;
	}
	
	/**
	 * Returns true when the list is null or has no elements.
	 */
	public static boolean isList(List<?> s){
		boolean bReturn = true;
		if (s == null || s.size() <= 0) {
			bReturn = true;
		} else {
			bReturn = false;
		}
		return bReturn;
	}

	/**
	 * Only null and "" count as empty. A string of spaces does not.
	 */
	public static boolean isEmpty(String s) {
		boolean bReturn = true;
		if (s == null || s.equals("")) {
			bReturn = true;
		} else {
			bReturn = false;
		}

		return bReturn;
	}
	
	
	/**
	 * Returns a user-facing message for read-only, shared or any other unmounted state, and ""
	 * only when storage is mounted. The read-only check comes before the general not-mounted
	 * check.
	 */
	public static String checkSd() {

		String status = Environment.getExternalStorageState();

		if (status.equals(Environment.MEDIA_MOUNTED_READ_ONLY)) {
			return "对不起，你的sd没有插入或者没有音乐文件。";

		} else if (status.equals(Environment.MEDIA_SHARED)) {
			return "对不起，当你连接USB的时候程序不能运行。";

		} else if (!status.equals(Environment.MEDIA_MOUNTED)) {
			return "对不起，如果你没有sd卡，程序将不能运行。";

		} else {
			return "";
		}

	}

	/**
	 * listType must describe a list type for Gson. A missing "dataList", a null js or a type that
	 * does not match all give null.
	 */
	public static List<?> getDataList(JSONObject js, Type listType) {
		List<?> list = null;
		try {
			JSONArray ja = js.getJSONArray("dataList");
			Gson gs = new Gson();
			list = (List<?>) gs.fromJson(ja.toString(), listType);
		} catch (Exception e) {
			e.printStackTrace();
		}

		return list;
	}
	
	/**
	 * True only when "code" is present, not JSON null, and reads as the string "200". Any
	 * exception gives false.
	 */
	public static boolean JSONOK(JSONObject json) {
		boolean bReturn = false;
		try {
			if (json != null && !json.isNull("code")) {
				if ("200".equals(json.getString("code"))) {
					bReturn = true;
				}
			}
		} catch (Exception ex) {
			ex.printStackTrace();
		}
		return bReturn;
	} 
	
	/**
	 * If the key is present, JSONObject's getBoolean is used, which throws when the value cannot
	 * be read as a boolean. A null json throws.
	 */
	public static boolean booleanGetValue(String key, JSONObject json,
			boolean def) throws Exception {
		if (!json.isNull(key))
			return json.getBoolean(key);
		else
			return def;
	}
	
	public static String StringGetValue(String key, JSONObject json, String str)
			throws Exception {
		if (!json.isNull(key))
			return json.getString(key);
		else
			return str;
	}
	
	public static int IntGetValue(String key, JSONObject json, int v)
			throws Exception {
		if (!json.isNull(key))
			return json.getInt(key);
		else
			return v;
	}
	
	public static double doubleGetValue(String key, JSONObject json, double v) throws Exception {
		if (!json.isNull(key))
			return json.getDouble(key);
		else
			return v;
	}
	
	/**
	 * Turns null into "". Any other value, including "", is returned unchanged.
	 */
	public static String toMode(String ziduan){
		if(ziduan==null){
			return "";
		}else{
			return ziduan;
		}
	}

	/**
	 * Turns null or "" into "0". Other strings are returned unchanged, without checking that they
	 * are numbers.
	 */
	public static String toMode_Int(String msg){
		String returnS = "0";
		
		if(isEmpty(msg)){
			returnS = "0";
		}else{
			returnS = msg;
		}
		return returnS;
	}
	
}
