/*
 * Sends a form-encoded POST and returns the response body or a short status code, and reports
 * whether any network is connected. myPost adds "version" and "timestamp" fields to the caller's
 * map, sends every entry as a UTF-8 form pair with 10-second timeouts, and keeps the body only for
 * status 200. Any outcome shorter than five characters is turned into connect_limit.
 */
package com.yl.lyxhl.utils;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Map;

import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.conn.ConnectTimeoutException;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.util.EntityUtils;

public class HttpConnect {

	/**
	 * Status strings returned in place of a body. Each is one character long.
	 */
	public static String connect_timeout = "0";
	public static String connect_error  = "1";
	public static String connect_limit  = "2";	
	
	
	/**
	 * Adds two entries to the caller's map, so the map must be non-null and writable. If it is
	 * not, the exception is caught and ends as connect_limit.
	 */
	public static String myPost(String url,Map<String,String> map) {

		String result = "";
		HttpResponse response;
		HttpPost httpPost;
		
		try {
			map.put("version", ContentData.myAppVerCode+"");
			String timestamp = ContentData.sdf.format(new Date());
			map.put("timestamp", timestamp);
			// The query-style string is built only for the log line. It is not URL-encoded and is
			// never sent.
			String msg = map.toString();
			msg = "?"+msg.replace("{", "").replace("}", "").replace(",", "&");
			msg = msg.trim();
			LogTools.printLog("xmf", "url--"+url+msg);
			httpPost = new HttpPost(url);
			List<BasicNameValuePair> params = new ArrayList<BasicNameValuePair>();
			if (map != null && map.size() > 0) {
				for (Map.Entry<String, String> en : map.entrySet()) {
					params.add(new BasicNameValuePair(en.getKey().toString(),
							en.getValue().toString()));
				}
			}
			UrlEncodedFormEntity p_entity = new UrlEncodedFormEntity(params,
					"utf-8");
			httpPost.setEntity(p_entity);

			/* 连接超时 */
			DefaultHttpClient client = new DefaultHttpClient();
			// Sets 10-second connect and read timeouts. A read timeout is not a
			// ConnectTimeoutException, so it goes to the general catch.
			client.getParams().setIntParameter("http.connection.timeout", 10000);
			client.getParams().setIntParameter("http.socket.timeout", 10000);

			response = client.execute(httpPost);
			LogTools.printLog("xmf",
					"response.getStatusLine().getStatusCode()--"
							+ response.getStatusLine().getStatusCode());
			//SC_OK--200
			if (response.getStatusLine().getStatusCode() == HttpStatus.SC_OK) {
				result = EntityUtils.toString(response.getEntity());
			}
		} catch (ConnectTimeoutException e) {
			result = connect_timeout;
		} catch (Exception e) {
			e.printStackTrace();
			result = connect_error;
		}
		
		LogTools.printLog("xmf","reuslt--"+result);
		if(result==null){
			result = connect_limit;
		}else{
			// The timeout and error codes are one character long, so they also become
			// connect_limit here. So does the empty result left by a status other than 200.
			// Callers therefore see connect_limit for every failure.
			if(result.length()<5){
				result = connect_limit;
			}
		}
		
		return result;
	}
	
	/**
	 * True only when an active network exists and reports itself connected.
	 * NetHelp.getWebConnectNet uses the same check.
	 */
	public static boolean isNetWorkAvailable(Context context) {
	    ConnectivityManager cm = (ConnectivityManager) context.      
	            getSystemService(Context.CONNECTIVITY_SERVICE);      
	    NetworkInfo ni = cm.getActiveNetworkInfo();      
	  
	    if (ni != null && ni.isConnected()) {      
	        return true;      
	    }      
	    return false;      
	} 
}
