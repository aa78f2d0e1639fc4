/*
 * Uploads one local file as a multipart POST field named mFile to the entity's upload URL and
 * reports the outcome to a Handler. It posts fileName when it starts. Once the JSON reply is read,
 * it posts fileSuccess or fileErro with the file name and the server's message. Progress is
 * computed from the bytes the multipart entity has written against its total length and passed to
 * pronum. The task name, which is the local file path, is released from the manager as soon as the
 * request finishes or fails.
 */
package com.yl.lyxhl.downutil.loadlistfile;

import android.content.Context;
import android.os.Handler;

import com.yl.lyxhl.activity.luyin.SdMusicEntity;
import com.yl.lyxhl.entity.DownBean;
import com.yl.lyxhl.utils.LogTools;
import com.yl.lyxhl.utils.StringUtils;
import com.yl.lyxhl.utils.Toast_Dialog_My;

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
 * 文件上传线程
 */
public class LoadMyFile extends LoadMyThread implements LoadCallBackThread {
	public final String TAG = "LoadMyFile";
	private Handler handler;
	private SdMusicEntity ibean;
	private Context context;
	public static final int fileErro = 10101;
	public static final int fileSuccess = 10201;
	public static final int fileName = 10301; 
	private Toast_Dialog_My toMy;
	private boolean flags = true;
	private long totalSize = 0;
	/**
	 * 构造方法
	 * @param contex
	 *            
	 */
	public LoadMyFile(Context contex, SdMusicEntity ibean,Handler ahm) {
		LogTools.printLog("LoadMyFile uploadUrl:"+ ibean.getLoadUrl());
		flags = true;
		context = contex;
		this.ibean = ibean;
		this.handler = ahm;
		toMy = new Toast_Dialog_My(contex);
		// The local path is the task name, so the same file cannot be queued twice while its name
		// is held.
		setMyname(ibean.getSdData());
	}

	@Override
	public void run() {
		LogTools.printLog(ibean.getName()+"is run");
        handler.obtainMessage(fileName, ibean.getName()).sendToTarget();
        String result = null;
		try {
			HttpClient httpClient = new DefaultHttpClient();
			HttpContext httpContext = new BasicHttpContext();
			HttpPost httpPost = new HttpPost(ibean.getLoadUrl());
	        LoadMyMultipartEntity multipartContent = new LoadMyMultipartEntity(new LoadMyMultipartEntity.ProgressListener() {

	            @Override
	            public void transferred(long num) {
	            	// Percent of bytes written, e.g. 51200 of 102400 gives 50; it is capped at 99
	            	// so 100 is not reported before the server has answered.
	            	int numh =  (int) (((float) num / totalSize) * 100);
	            	if(numh>=100){
	            		numh = 99;
	            	}
	            	pronum(numh);
	            }
	        });
			multipartContent.addPart("mFile", new FileBody(new File(ibean.getSdData())));
			// Read before execute so the listener divides by the real length once the transfer
			// begins.
			totalSize = multipartContent.getContentLength();
			httpPost.setEntity(multipartContent);
            HttpResponse response = httpClient.execute(httpPost,
                    httpContext);
            result = EntityUtils.toString(response.getEntity());
		} catch (Exception e) {
			e.printStackTrace();
		} 
		// Runs whether or not the request succeeded, so the file can be queued again right away.
		this.isend(null);
		try {
			LogTools.printLog(TAG,"上传文件结果："+result);
			// A null result means the request threw; a reply whose code is not the string 200 is
			// reported as a failure with the server's message.
			if(StringUtils.isEmpty(result)){
				handler.obtainMessage(fileErro, ibean.getName()+"--上传失败").sendToTarget();
			}else{
				JSONObject jos = new JSONObject(result);
				if("200".equals(jos.getString("code"))){
					handler.obtainMessage(fileSuccess, ibean.getName()+"--"+jos.getString("message")).sendToTarget();
				}else{
					handler.obtainMessage(fileErro, ibean.getName()+"--"+jos.getString("message")).sendToTarget();
				}
			}
		} catch (Exception e) {
			// A reply that is not JSON, or that lacks code or message, ends here and is reported
			// as a failed upload.
			e.printStackTrace();
			handler.obtainMessage(fileErro, ibean.getName()+"--上传失败").sendToTarget();
			this.iserror();
		}
	}

	@Override
	public void isend(DownBean down) {
		LoadMyThreadUtil.myThreadPoolManager.delTaskName(ibean.getSdData());
	}

	@Override
	public void pronum(int num) {
	}
	@Override
	public void iserror() {
		LoadMyThreadUtil.myThreadPoolManager.delTaskName(ibean.getSdData());
		flags = false;
	}
}
