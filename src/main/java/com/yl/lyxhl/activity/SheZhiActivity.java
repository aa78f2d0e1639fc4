/*
 * Settings screen that offers an update check, a password-change page and logout. Tapping the
 * update row posts to the update endpoint on a worker thread and stores the JSON reply in shared
 * preferences, or an empty string when its code is "0". checkApk then runs on the UI thread, reads
 * that value back and, if it is non-empty, builds a two-button dialog. Accepting clears the stored
 * value, deletes any earlier download and starts Update_Vode, which streams the APK into
 * app-private storage while driving a horizontal progress dialog. The download's stream and
 * connection fields are shared with Update_Vode and reset in its finally block.
 */
package com.yl.lyxhl.activity;

import android.annotation.SuppressLint;
import android.app.ProgressDialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.yl.lyxhl.R;
import com.yl.lyxhl.app.BaseActivity;
import com.yl.lyxhl.app.URLApiInfo;
import com.yl.lyxhl.dialog.Common_Two_Dialog;
import com.yl.lyxhl.dialog.info.CallBackDialog;
import com.yl.lyxhl.utils.ContentData;
import com.yl.lyxhl.utils.HttpConnect;
import com.yl.lyxhl.utils.LogTools;
import com.yl.lyxhl.utils.StringUtils;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.FileWriter;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class SheZhiActivity extends BaseActivity{
	private TextView exit_btn;
	private LinearLayout sz_sysdown,sz_password;
	private ProgressDialog pd,pd2;
	/**
	 * Set true before each update request and cleared only after the reply has been parsed and
	 * stored, so the UI callback shows the error toast on any early return or exception.
	 */
	private boolean checkFailed;// 本次检测没有拿到服务器的回答
	/**
	 * Absolute target path of the download, filled in when the user accepts the update;
	 * onPostExecute reads it to size-check and install the file.
	 */
	private String path="";
	private static final String sjFule = "ldxsdk.apk";
	/**
	 * Download URL taken from the stored update JSON in checkApk and passed to Update_Vode.
	 */
	private String lood_url_apk = "";
	/**
	 * Streams and connection of the running download are kept as fields so the finally block in
	 * doInBackground can close whichever of them were opened.
	 */
	InputStream is = null;
	HttpURLConnection conn = null;
	BufferedInputStream bis = null;
	FileOutputStream fos = null;
	BufferedOutputStream bos = null;
	
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_shezhi);
		initAll();
	}
	@Override
	public void initView() {
		sz_sysdown=(LinearLayout)findViewById(R.id.sz_sysdown);
		sz_password=(LinearLayout)findViewById(R.id.sz_password);
		exit_btn=(TextView)findViewById(R.id.exit_btn);
	}
	@Override
	public void initViewData() {
		
	}
	@Override
	public void initEvent() {
		sz_sysdown.setOnClickListener(this);
		sz_password.setOnClickListener(this);
		exit_btn.setOnClickListener(this);
	}
	@Override
	public void initData() {
		
	}
	private void check() {
		try {
			// Removes a previous download at the same path, so a leftover file cannot pass the
			// size check in onPostExecute.
			File file_apk = new File(getFilesDir().getPath() + "/"+ sjFule);
			if (file_apk.exists()) {
				file_apk.delete();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * @param filePath
	 *            下载apk保存的路径+下载文件的名字
	 * @return 文件是否存在或已创建
	 */
	public static boolean createIfNotExist(String filePath) {
		// Returns true when the file already exists or an empty one was written, and false only if
		// creating it threw, for example when the parent directory is missing.
		boolean exist = false;
		try {
			File f = new File(filePath);
			if (f.exists()) {
				exist = true;
			} else {
				// Writing an empty string through FileWriter creates a zero-length file.
				FileWriter fw = new FileWriter(filePath);
				fw.write("");
				fw.flush();
				fw.close();
				exist = true;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return exist;
	}

	
	/** 更新版本
	 * 
	 */
	private void updateClient() {
		// The dialog is created once and reused for later checks.
		if (pd2 == null) {
			pd2 = new ProgressDialog(context);
			pd2.setMessage("更新中...");
			pd2.setCancelable(false);
		}
		pd2.show();
		new Thread(new Runnable() {
			@Override
			public void run() {
				try {
					checkFailed = true;
					Map<String, String> map = new HashMap<String, String>();
					String result=HttpConnect.myPost(URLApiInfo.getUpdates, map);
					// Any of the three connection sentinels or an empty body ends the request
					// early; checkFailed stays true, so the finally block shows the error toast.
					if(HttpConnect.connect_error.equals(result)||HttpConnect.connect_limit.equals(result)||
							HttpConnect.connect_timeout.equals(result)||StringUtils.isEmpty(result)){
						//网络请求失败
						return;
					}
					JSONObject ret = new JSONObject(result);
					 String code= ret.getString("code");
					 // A code of "0" is stored as an empty string, which checkApk reports as
					 // already up to date.
					 if("0".equals(code)){
						 result="";
					 }
					// commit writes synchronously on this worker thread, before the UI callback
					// reads the value back.
					SharedPreferences.Editor edit = shared.edit();
					edit.putString("sharedupdateapk", result);
					edit.commit();
					checkFailed = false;
				} catch (Exception ex) {
					ex.printStackTrace();
				} finally {
					// Runs on both the success and failure paths; the dialog and toast work is
					// posted because this is a background thread.
					runOnUiThread(new Runnable() {
						@Override
						public void run() {
							if (null != pd2)
								pd2.cancel();
							try {
								if (checkFailed) {
									toastMy.toshow("请求出错");
								} else {
									checkApk();
								}
							} catch (Exception e) {
								e.printStackTrace();
							}
						}
					});
				}
			}
		}).start();
	}
	/** 设置是否有apk版本更新
	 */
	public void checkApk()
	{
		// Reads the reply stored by updateClient; the JSON must carry "version", "url" and "desc",
		// or getString throws and no dialog is built.
		String json = shared.getString("sharedupdateapk", "");
		if (!StringUtils.isEmpty(json)) {
			try {
				StringBuffer sb = new StringBuffer();
				JSONObject item = new JSONObject(json);
				// The installed version name is only put into the dialog text; the code does not
				// compare it with the server version.
				String oldVerName = context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName + "";
				String verName = item.getString("version");
				lood_url_apk = item.getString("url");
				sb.append("现有版本:").append(oldVerName);
				String desc = item.getString("desc");
				sb.append("\r\n最新版本:").append(verName).append("\r\n版本描述:")
						.append(desc);
				
				Common_Two_Dialog twoD=new Common_Two_Dialog(context, R.style.dialog);
				twoD.setMyTitile("版本更新");
				twoD.setMyContent(sb.toString());
				twoD.setTwo_btn("更新", "取消");
				twoD.setContentL(1);
				CallBackDialog cdb=new CallBackDialog() {
					@Override
					public void yes_btn(String msg) {
						// Clearing the stored reply means a later checkApk call shows the
						// up-to-date message until updateClient stores a fresh one.
						SharedPreferences.Editor edit = shared.edit();
						edit.putString("sharedupdateapk", "");
						edit.commit();
						// openFileOutput files live in getFilesDir(), so this is the same file
						// that check() deletes and Update_Vode writes through
						// openFileOutput(sjFule).
						path=getFilesDir().getPath()+"/"+sjFule;
						pd=new ProgressDialog(context);
						pd.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
						pd.setMessage("版本下载中...");
						pd.setCancelable(false);
						pd.show();
						check();
						// The download runs on AsyncTask's background thread; progress and
						// completion come back on the UI thread.
						new Update_Vode(lood_url_apk,1).execute();
					}
					@Override
					public void no_btn(String msg) {
					}
				};
				twoD.setCallBackDialog(cdb);
			} catch (Exception e) {
				e.printStackTrace();
			}
		} else {
			// Reached when the reply's code was "0" or when the stored reply was cleared by an
			// earlier accept.
			toastMy.toDialog("当前已是最新版本!");
		}
	}
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.sz_sysdown:
			updateClient();
			break;
		case R.id.sz_password:
			// WebActivity reads the "showUrl" extra in onCreate and loads it.
			Intent intent=new Intent(context,WebActivity.class);
			intent.putExtra("showUrl", URLApiInfo.updatePassUrl);
			startActivity(intent);
			break;
		case R.id.exit_btn:
			Common_Two_Dialog twoD=new Common_Two_Dialog(context, R.style.dialog);
			twoD.setMyTitile("消息提示");
			twoD.setMyContent("是否退出?");
			twoD.setTwo_btn("是", "否");
			CallBackDialog cdb=new CallBackDialog() {
				@Override
				public void yes_btn(String msg) {
					// Blanks the stored user id, the value WebActivity's getuserid returns, then
					// replaces this screen with the login screen.
					edit.putString("shared_userId", "");
					edit.commit();
					LogTools.printLog("注销QQ登陆成功");
					startActivity(new Intent(context,LoginActivity.class));
					finish();
				}
				@Override
				public void no_btn(String msg) {}
			};
			twoD.setCallBackDialog(cdb);
			
			break;
			
		default:
			break;
		}
	}
	/**
	 * Downloads the APK to path; doInBackground ignores its varargs and uses the URL given to the
	 * constructor.
	 */
	class Update_Vode extends AsyncTask<String, Integer, String> {
		String downUrl;
		int type;
		Update_Vode(String downUrl, int type) {
			this.downUrl = downUrl;
			Log.e("xmf", "downUrl :" + downUrl);
			this.type = type;
		}

		@SuppressLint("WorldReadableFiles")
		@Override
		protected String doInBackground(String... params) {
			Log.e("xmf", "path:" + path);
			try {
				// Creates an empty file at path first; openFileOutput below then truncates and
				// writes that same file.
				createIfNotExist(path);
				URL url = new URL(downUrl);
				conn = (HttpURLConnection) url.openConnection();
				// Timeout is in milliseconds, so 100000 is 100 seconds.
				conn.setConnectTimeout(100000);
				conn.setRequestProperty("Connection", "close");
				conn.connect();
				is = conn.getInputStream();
				// A status other than 200 skips the copy and leaves the empty placeholder, which
				// onPostExecute rejects as under 1000 bytes.
				int status = conn.getResponseCode();
				// Expected size from the Content-Length header, used for the progress percentage
				// and the completeness check.
				int len = conn.getContentLength();
				if (status == HttpURLConnection.HTTP_OK) {
					bis = new BufferedInputStream(is, 16384);
					// MODE_WORLD_READABLE makes the file readable by other apps, such as the
					// installer launched in onPostExecute.
					fos = openFileOutput(sjFule, MODE_WORLD_READABLE);
					bos = new BufferedOutputStream(fos, 16384);
					int count = 0;
					int reads = 0;
					byte[] data = new byte[8192];
					while (true) {
						int read = bis.read(data);
						if (read == -1) {
							break;
						}
						++reads;
						bos.write(data, 0, read);
						count += read;
						// 每读5次更新一次进度
						if (reads % 5 == 0) {
							// The float division keeps the fraction from truncating to 0; for
							// example, count 40960 of len 102400 gives 0.4 * 100 = 40 percent,
							// published on every fifth 8 KB read.
							publishProgress((int) (((float) count / len) * 100));
						}
					}
					bos.flush();
					fos.flush();
					// A short read would leave a partial APK; after deleting it, File.length()
					// returns 0, so onPostExecute shows the failure toast.
					if (count < len) {
						deleteFile(sjFule);// 没下完整，不能安装
					}
				}
			} catch (Exception ex) {
				// Any error during the connect or the copy removes the file, so onPostExecute
				// finds no file and reports failure.
				deleteFile(sjFule);
				ex.printStackTrace();
			} finally {
				// The fields are closed and nulled so a later download does not reuse the old
				// references.
				try {
					if (is != null) {
						is.close();
					}
					if (bis != null) {
						bis.close();
					}
					if (fos != null) {
						fos.close();
					}
					if (bos != null) {
						bos.close();
					}
					if (conn != null) {
						conn.disconnect();
					}
					is = null;
					bis = null;
					conn = null;
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
			// onPostExecute judges success by file size, not by this return value.
			return "";
		}

		@Override
		protected void onProgressUpdate(final Integer... values) {
			 try {
			 // ProgressDialog's maximum defaults to 100, so the published values are percentages.
			 pd.setProgress(values[0]);
			 } catch (Exception e) {
			 e.printStackTrace();
			 }
			
		}

		@Override
		protected void onPostExecute(String total) {
			super.onPostExecute(total);
			try {
				// The dialog is dismissed and the file checked only when
				// ContentData.isActivityISNull reports false for this activity.
				if (!ContentData.isActivityISNull(SheZhiActivity.this)) {
					if (pd != null) {
						pd.cancel();
						pd = null;
					}
					File files = new File(path);
					Log.e("xmf", "files.length() is:" + files.length());
					// The 1000-byte threshold treats the empty placeholder and a deleted file
					// (length 0) as a failed download.
					if (files.length() > 1000) {
						ContentData.installApk(context, new File(path));
					} else {
						Toast.makeText(context, "下载失败，请检查网络", Toast.LENGTH_SHORT).show();
					}
				}
			} catch (Exception e) {
				e.printStackTrace();
			}

		}

	}
}
