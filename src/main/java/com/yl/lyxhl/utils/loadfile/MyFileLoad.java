/*
 * Uploads one file as a multipart POST on an AsyncTask worker thread and reports to the caller's
 * Handler. doInBackground builds the entity, stores its length in totalSize for the progress
 * listener, and returns the response body, or null on any exception. onPostExecute runs on the
 * main thread, reads that body as JSON and sends a fileSuccess or fileErro message.
 */
package com.yl.lyxhl.utils.loadfile;

import android.os.AsyncTask;
import android.os.Handler;

import com.yl.lyxhl.utils.LogTools;
import com.yl.lyxhl.utils.StringUtils;

import java.io.File;

import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.mime.content.FileBody;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.protocol.BasicHttpContext;
import org.apache.http.protocol.HttpContext;
import org.apache.http.util.EntityUtils;
import org.json.JSONObject;

/**
 * 文件上传
 * 
 */
public class MyFileLoad extends AsyncTask<String, Integer, String>{

	/**
	 * These are the Handler message what codes. MyPicLoad uses the same three values.
	 */
	public static final int fileSuccess = 10201;
	public static final int fileErro = 10101;
	public static final int fileProNum = 10301;
	public final String TAG="MyFileLoad";

	private String filePath;
	private String uploadUrl;
	private Handler handler;
	

	public MyFileLoad(String filePath, String uploadUrl, Handler handler) {
		LogTools.printLog("MyFileLoad uploadUrl:"+uploadUrl);
		this.filePath = filePath;
		this.uploadUrl = uploadUrl;
		this.handler = handler;
	}

	@Override
	protected String doInBackground(String... params) {
		
		String serverResponse = null;
		try {
			HttpClient httpClient = new DefaultHttpClient();
			HttpContext httpContext = new BasicHttpContext();
			HttpPost httpPost = new HttpPost(uploadUrl);

			MyMultipartEntity multipartContent = new MyMultipartEntity(
					new MyMultipartEntity.ProgressListener() {
						@Override
						public void transferred(long num) {
				
							// This is the percent sent so far, e.g. 512 of 2048 bytes gives 25. It
							// is capped at 99, so progress never reports 100, and it is sent as a
							// String.
							int numh= (int)(((float) num / (float) totalSize)*100);
							if (numh>=100){
								numh=99;	
							}
							handler.obtainMessage(fileProNum, numh+"").sendToTarget();
						}
					});
			multipartContent.addPart("mFile", new FileBody(new File(filePath)));
			// Must be set before execute writes the entity, because the listener divides by this
			// field during the transfer.
			totalSize = multipartContent.getContentLength();
			httpPost.setEntity(multipartContent);
			HttpResponse response = httpClient.execute(httpPost, httpContext);
			serverResponse = EntityUtils.toString(response.getEntity());

		} catch (Exception e) {
			e.printStackTrace();
		}

		// Null when any step above threw; onPostExecute treats that as an empty result.
		return serverResponse;
	}
	
	private long totalSize;
	@Override
	protected void onPostExecute(String result) {
		try{
			LogTools.printLog(TAG, "上传文件结果："+result);
			if (StringUtils.isEmpty(result)){
				handler.obtainMessage(fileErro, result).sendToTarget();
				return;
			}
			
			JSONObject jos=new JSONObject(result);
			// Code "200" sends the server's message as success, and any other code sends it as an
			// error. A body that is not JSON, or lacks code or message, lands in the catch and
			// sends the raw text.
			if ("200".equals(jos.getString("code"))) {
				handler.obtainMessage(fileSuccess, jos.getString("message")).sendToTarget();
			}else{
				handler.obtainMessage(fileErro, jos.getString("message")).sendToTarget();
			}
			
		}catch (Exception e) {
			e.printStackTrace();
			handler.obtainMessage(fileErro, result).sendToTarget();
		}
	}

}
