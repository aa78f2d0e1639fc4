/*
 * Downloads one DownBean's URL into its local file, resuming from the saved byte offset with an
 * HTTP Range request and a RandomAccessFile seeked to that offset. After each chunk it writes the
 * offset and percentage to the database through DBService. It stops when its task id leaves the
 * manager's name set or when doStop closes the input stream. doDelete makes the finally block
 * remove the record and file instead of saving progress. On error, iserror releases the task name
 * and suppresses that final bookkeeping.
 */
package com.yl.lyxhl.downutil.loadlistfile;

import android.content.Context;
import android.util.Log;

import com.yl.lyxhl.db.DBService;
import com.yl.lyxhl.entity.DownBean;
import com.yl.lyxhl.utils.LogTools;
import com.yl.lyxhl.utils.StringUtils;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.RandomAccessFile;
import java.net.HttpURLConnection;
import java.net.URL;
import java.text.DecimalFormat;

/**
 * 文件下载线程
 */
public class LoadFileThread extends LoadMyThread implements LoadCallBackThread  {
	private static String TAG = "FileDowmThread";
	private DownBean bean ;
	private Context context;
	private String downurl;
	private long start;
	private long end;
	public int DOWN_SUCCESS = 1;
	private long current = 0;
	/**
	 * Cleared only by iserror; while it is true, the finally block saves or deletes the record and
	 * calls isend.
	 */
	private boolean flags = true;
	/**
	 * Set by doDelete before the stream is closed, so the resulting exception is not handled as an
	 * error.
	 */
	private boolean isdelete = false;
	private RandomAccessFile file;
	private DBService dbservice;
	DecimalFormat df = new DecimalFormat("#.00");
	private InputStream is;
	/**
	 * 构造方法
	 * @param contex
	 * @param bean
	 *            下载任务信息
	 */
	public LoadFileThread(Context contex,  DownBean bean) {
		flags = true;
		this.bean  = bean;
		// Both sizes are stored as strings on the bean; a non-numeric value makes Long.parseLong
		// throw here.
		start = Long.parseLong(bean.getNowsieze());
		end = Long.parseLong(bean.getAllsize());
		context = contex;
		downurl = bean.getDownurl();
		dbservice = new DBService(context);
		// The task id becomes the thread's name, which the manager uses to reject a second queue
		// entry for the same task.
		setMyname(bean.getTaid());
	}

	/**
	 * Serves both pause and, through doDelete, delete; it only closes the stream and leaves the
	 * file and connection to run's finally block.
	 */
	public void doStop(){
		try {
			if(is!=null){
				LogTools.printLog(TAG,"文件:"+bean.getDownname()+"暂停下载");
				is.close();
			}
		} catch (IOException e) {
			is = null;
		}
	}
	
	@Override
	public void run() {
		HttpURLConnection conn = null;
		URL url ;
		LogTools.printLog(TAG,"文件:"+bean.getDownname()+";开始下载");
		LogTools.printLog(TAG,"文件downurl:"+downurl+";开始下载");
		try {
			url = new URL(downurl);
			conn = (HttpURLConnection) url.openConnection();
			conn.setRequestProperty("User-Agent", "Mozilla/4.0 (compatible; MSIE 8.0; Windows NT 5.2; Trident/4.0; .NET CLR 1.1.4322; .NET CLR 2.0.50727; .NET CLR 3.0.04506.30; .NET CLR 3.0.4506.2152; .NET CLR 3.5.30729)");
			conn.setRequestProperty("Connection", "Keep-Alive");
			if (start != 0) {
				current = start;
				LogTools.printLog(TAG,"开始断点续传!");
			}else{
				current = 0;
			}
			if (!StringUtils.isEmpty(downurl)) {
				LogTools.printLog(TAG,"文件从"+current + "开始下载,总长度:" + end);
				file = new RandomAccessFile(bean.getSdname(), "rwd");
				LogTools.printLog(TAG,"文件:"+bean.getSdname()+"开始下载");
				// Sizing the file to its full length first lets seek place a resumed download at
				// its saved offset, e.g. byte 40960 of 102400.
				file.setLength(end);
				file.seek(current);
				conn.setRequestProperty("Accept-Language", "zh-CN"); // 语言
				conn.setConnectTimeout(50000);
				conn.setRequestProperty("Charset", "UTF-8"); // 设置客户端编码
				// Asks the server for only the bytes from the saved offset onward.
				conn.setRequestProperty("Range", "bytes=" + current + "-" + end);
				is = conn.getInputStream();
				if(is!=null){
					byte[] bts = new byte[1024 * 5];
					int result = 0;
					while ((result = is.read(bts)) != -1) {
						if(is == null){
							break;
						}
						file.write(bts, 0, result);
						current = current + result;
						// For each 5 KB chunk, the record is inserted with 0 percent if the
						// database does not have it yet; otherwise its offset and percentage are
						// updated.
						if (!dbservice.down_Query(bean.getTaid())) {
							bean.setShownum(0);
				        	LogTools.printLog("filename is:" + bean.getDownname()+"--"+ dbservice.down_Insert(bean));
				        } else {
				        	bean.setNowsieze(current + "");
				        	bean.setShownum(getShowNum());
				        	pronum(getShowNum());
				        	dbservice.down_Udpate(bean);
				        }
						
						// 任务已被移出任务列表时停止下载
						if(LoadMyThreadUtil.myThreadPoolManager.chechTask(bean.getTaid())){
							this.doStop();
						}
					}

					
					LogTools.printLog(TAG,"文件:"+bean.getDownname()+"下载结束!");
				}else{
					LogTools.printLog(TAG,"文件:"+bean.getDownname()+"inputstream为空!");
				}
				// Reached when the loop ends without an exception; when flags is still true, the
				// finally block overwrites this 100 with the computed percentage.
				bean.setShownum(100);
				bean.setNowsieze(current + "");
				dbservice.down_Udpate(bean);
			} else {
				iserror();
			}

		} catch (Exception e) {
			e.printStackTrace();
			// 删除时关闭流来停止读取，由finally删掉记录和文件
			if (!isdelete) {
				iserror();
			}
			LogTools.printLog(TAG,"网络连接不稳定，关闭文件:"+bean.getDownname()+"的下载，已经下载了:" + current + ";一共" + end);
		} finally {
			try {
				if(is!=null){
					is.close();
				}
				if (file != null) {
					file.close(); // 保存文件的随机文件流关闭
				}
				if (conn != null) {
					conn.disconnect();
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
			// Skipped after iserror, so a failed download keeps its last saved offset and isend is
			// not called.
			if (flags) {
				Log.i(TAG, "MyThreadUtil.fileDownThread:" + LoadMyThreadUtil.myThreadPoolManager.getTaskSize());
				if (isdelete) {
					dbservice.down_del(bean.getTaid());
					File f = new File(bean.getSdname());
					if (f.exists()) {
						f.delete();
					}
				}else{
					bean.setShownum(getShowNum());
					bean.setNowsieze(current + "");
					dbservice.down_Udpate(bean);
				}
				isend(bean);
			}
		}
	}

	private int getShowNum() {
		// Truncates the ratio to a whole percent, e.g. 2560 of 10240 bytes gives 25; float
		// division does not throw when end is 0.
		return (int) (((float) current / end) * 100);
	}

	public void doDelete(){
		// Must be set before doStop so the catch block skips iserror and the finally block deletes
		// the record and file.
		isdelete = true;
		doStop();
	}

	@Override
	public void isend(DownBean bean) {
		// Releasing the name lets the same task id be queued again.
		LoadMyThreadUtil.myThreadPoolManager.delTaskName(bean.getTaid());
		
	}

	@Override
	public void pronum(int num) {
	}

	@Override
	public void iserror() {
		// Clearing flags makes run's finally block neither save progress nor call isend.
		LoadMyThreadUtil.myThreadPoolManager.delTaskName(bean.getTaid());
		flags = false;
	}
}
