/*
 * Uploads one image along the same path as the file task: a multipart POST of filePath under the
 * part name mFile on a worker thread, with progress sent to the Handler as picProNum percentages.
 * When the task ends, onPostExecute turns the JSON reply into a picSuccess or picErro message.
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
 * 图片上传
 * 
 */
public class MyPicLoad extends AsyncTask<String, Integer, String> {

	public static final int picSuccess = 10201;
	public static final int picErro = 10101;
	public static final int picProNum = 10301;
	public final String TAG="MyMoreLoadPic";
	
	private String filePath;
	private String uploadUrl;
	private Handler handler;
	

	public MyPicLoad(String filePath, String uploadUrl, Handler handler) {
		LogTools.printLog("MyPicLoad uploadUrl:"+uploadUrl);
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
				
							// Percent of bytes written, e.g. 300 of 1200 gives 25. It is held at
							// 99 so progress messages never claim completion.
							int numh= (int)(((float) num / (float) totalSize)*100);
							if (numh>=100){
								numh=99;	
							}
							handler.obtainMessage(picProNum, numh+"").sendToTarget();
						}
					});
			
			
			multipartContent.addPart("mFile", new FileBody(new File(filePath)));
			// Read by the listener above while execute streams the body, so it must be assigned
			// first.
			totalSize = multipartContent.getContentLength();
			httpPost.setEntity(multipartContent);
			HttpResponse response = httpClient.execute(httpPost, httpContext);
			serverResponse = EntityUtils.toString(response.getEntity());

		} catch (Exception e) {
			e.printStackTrace();
		}

		// Null after any exception, which becomes a picErro message with a null obj.
		return serverResponse;
	}
	
	private long totalSize;
	@Override
	protected void onPostExecute(String result) {
		try{
			LogTools.printLog(TAG, "上传头像结果："+result);
			if (StringUtils.isEmpty(result)){
				handler.obtainMessage(picErro, result).sendToTarget();
				return;
			}
			JSONObject jos=new JSONObject(result);
			if ("200".equals(jos.getString("code"))) {
				handler.obtainMessage(picSuccess, jos.getString("message")).sendToTarget();
			}else{
				// Unlike a success, a non-200 reply sends the whole raw body rather than its
				// message field.
				handler.obtainMessage(picErro, result).sendToTarget();
			}
			
		}catch (Exception e) {
			e.printStackTrace();
			handler.obtainMessage(picErro, result).sendToTarget();
		}
	}

}
