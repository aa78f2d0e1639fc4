/*
 * Hosts a WebView that loads the URL passed in the "showUrl" extra and exposes this activity to
 * page scripts under the name "webmine". Links under URLApiInfo.hostUrl stay in the WebView, while
 * other links, and any with "isDown" after the first character, go to an ACTION_VIEW intent. Load
 * errors swap in a bundled error page, and the inner WebChromeClient drives the WebLineView
 * progress line. The bridge methods let the page change screens, read and write shared
 * preferences, show toasts and dialogs, log, reload and go back. Most of them wrap their work in
 * runOnUiThread because WebView calls bridge methods on a background thread.
 */
package com.yl.lyxhl.activity;

import android.annotation.SuppressLint;
import android.app.ProgressDialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.webkit.JavascriptInterface;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.yl.lyxhl.R;
import com.yl.lyxhl.app.BaseActivity;
import com.yl.lyxhl.app.URLApiInfo;
import com.yl.lyxhl.myviews.WebLineView;
import com.yl.lyxhl.utils.LogTools;

import org.json.JSONObject;

@SuppressLint("HandlerLeak")
public class WebActivity extends BaseActivity {
	public ProgressDialog pdZip,pdPic;
	private WebView websh_webView1;
	private WebLineView myLine;
	private String showUrl="";
	
	@Override
	public void onCreate(Bundle savedInstanceState){
		super.onCreate(savedInstanceState);
		// requestFeature must come before setContentView, or Android throws.
		getWindow().requestFeature(Window.FEATURE_PROGRESS);
		setContentView(R.layout.activity_webview);
		showUrl=getIntent().getStringExtra("showUrl");
		initAll();
	}
	@SuppressLint("SetJavaScriptEnabled")
	@Override
	public void initView() {
		websh_webView1=(WebView)findViewById(R.id.websh_webView1);
		myLine=(WebLineView)findViewById(R.id.myLine);
	}
	
	@Override
	public void initData() {
	}
	@Override
	public void initEvent() {
	}
	@SuppressWarnings("deprecation")
	@SuppressLint({ "SetJavaScriptEnabled", "JavascriptInterface", "NewApi" })
	@Override
	public void initViewData() {
		
		WebSettings setting=websh_webView1.getSettings();
		setting.setUseWideViewPort(true);
		setting.setLoadWithOverviewMode(true);
		setting.setAllowFileAccess(true);
		setting.setLoadsImagesAutomatically(true);
		setting.setJavaScriptEnabled(true);
		setting.setJavaScriptCanOpenWindowsAutomatically(true);
		// Uses the inner WebChromeClient class below, not the framework class of the same name.
		websh_webView1.setWebChromeClient(new WebChromeClient());
		try {
			LogTools.printLog("----url--"+showUrl);
			websh_webView1.loadUrl(showUrl);
		} catch (Exception e1) {
			e1.printStackTrace();
		}
		websh_webView1.setWebViewClient(new WebViewClient(){
			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				LogTools.printLog("----shouldOverrideUrlLoading--"+url);
				if(url!=null&&!"".equals(url)){
					// indexOf > 0 requires "isDown" after position 0; for example, a hostUrl link
					// ending in "?isDown=1" opens externally, and so does any link to another
					// host.
					if(url.indexOf("isDown")>0||!url.startsWith(URLApiInfo.hostUrl)){
						Uri uri=Uri.parse(url);
						Intent intent=new Intent(Intent.ACTION_VIEW,uri);
						startActivity(intent);
					}else{
						view.loadUrl(url);
					}
				}
				// Returning true tells WebView the app handled every navigation, so in-site links
				// load only through view.loadUrl above.
				return true;
			}
			@Override
			public void onReceivedError(WebView view, int errorCode,
					String description, String failingUrl) {
				myLine.setVisibility(View.GONE);
				view.stopLoading();	//不用跳地址错误页面
				LogTools.printLog("onReceivedError");
				view.loadUrl("file:///android_asset/weberro.html");	//显示自定义地址错误页面
			}
		});
		// Every @JavascriptInterface method of this activity becomes callable from page scripts as
		// webmine.
		websh_webView1.addJavascriptInterface(this, "webmine");
	}
	public class WebChromeClient extends android.webkit.WebChromeClient{
		private void onPageFinished() {
			myLine.setVisibility(View.GONE);
		}
//		加载进度回调
		@Override public void onProgressChanged(WebView view, int newProgress) {
			// WebView reports progress from 0 to 100, and 100 is passed as the full scale.
			myLine.setLevels(newProgress,100);
			// At 100 the line hides, and any lower value shows it again, so each new navigation
			// brings the bar back.
			if (newProgress == 100) {
				myLine.setVisibility(View.GONE);
			}else{
				if (myLine.getVisibility()==View.GONE) {
					myLine.setVisibility(View.VISIBLE);
				}
			}
			super.onProgressChanged(view, newProgress);
		}
	}
	@JavascriptInterface
	public void toindex(final String  url){
		// Opens IndexActivity with the page-supplied URL as "typeurl" and closes this screen; the
		// overload below sends an empty "typeurl".
		runOnUiThread(new Runnable() {
			@Override
			public void run() {
				Intent intent=new Intent(context,IndexActivity.class);
				intent.putExtra("typeurl", url);
				startActivity(intent);
				finish();
			}
		});
	}
	@JavascriptInterface
	public void toindex(){
		runOnUiThread(new Runnable() {
			@Override
			public void run() {
				Intent intent=new Intent(context,IndexActivity.class);
				intent.putExtra("typeurl", "");
				startActivity(intent);
				finish();
			}
		});
	}
	@JavascriptInterface
	public void tologin(){
		runOnUiThread(new Runnable() {
			@Override
			public void run() {
				Intent intent=new Intent(context,LoginActivity.class);
				startActivity(intent);
				finish();
			}
		});
	}
	
	@JavascriptInterface
	public String getwh(){
		// Reports the WebView's size in pixels as strings; both are 0 if the view has not been
		// laid out yet.
		JSONObject js=new JSONObject();
		try {
			js.put("width", websh_webView1.getWidth()+"");
			js.put("height", websh_webView1.getHeight()+"");
			LogTools.printLog(js.toString());
		} catch (Exception e) {
			e.printStackTrace();
		}
		return js.toString();
	}
	@JavascriptInterface
	public void webupdate(){
		LogTools.printLog("webupdate");
		runOnUiThread(new Runnable() {
			@Override
			public void run() {
				if(websh_webView1!=null){
					websh_webView1.reload();
				}
			}
		});
	}
	@JavascriptInterface
	public void toshezhi(){
		// Starts the settings screen without finishing this one, so back returns here.
		Intent intent=new Intent(WebActivity.this,SheZhiActivity.class);
		startActivity(intent); 
	}
	@JavascriptInterface
	public void webgoback(){
		runOnUiThread(new Runnable() {
			@Override
			public void run() {
				// Back walks the WebView history first; only when no history is left does
				// myCloseActivity close the screen.
				if(websh_webView1!=null&&websh_webView1.canGoBack()){
					websh_webView1.goBack();
				}else{				
					myCloseActivity();
				}
			}
		});
	}
	@JavascriptInterface
	public String getuserid(){
		// This is the same "shared_userId" key that SheZhiActivity blanks on logout.
		return shared.getString("shared_userId", "");
	}
	@JavascriptInterface
	public void setuserid(String userid){
		// commit writes the page-supplied id synchronously on the bridge thread.
		edit.putString("shared_userId", userid);
		edit.commit();
	}
	@JavascriptInterface
	public void mytoastshow(final String msg){
		runOnUiThread(new Runnable() {
			public void run() {
				toastMy.toshow(msg);
			}
		});
	}
	@JavascriptInterface
	public void editshared(String tag,String msg){
		// The page may write any string key; getshared returns "" for keys that are missing.
		edit.putString(tag, msg);
		edit.commit();
	}
	@JavascriptInterface
	public String getshared(String tag){
		return shared.getString(tag, "");
	}
	@JavascriptInterface
	public void mytoastshow(final String tiShiMsg,final String defaultMsg){
		runOnUiThread(new Runnable() {
			public void run() {
				toastMy.toshow(tiShiMsg,defaultMsg);
			}
		});
	}
	@JavascriptInterface
	public void mytoasttopshow(final String msg){
		runOnUiThread(new Runnable() {
			public void run() {
				toastMy.toTopshow(msg);
			}
		});
	}
	@JavascriptInterface
	public void mytoastcentershow(final String msg){
		runOnUiThread(new Runnable() {
			public void run() {
				toastMy.toCentershow(msg);
			}
		});
	}
	@JavascriptInterface
	public void mydialogshow(final String msg){
		runOnUiThread(new Runnable() {
			public void run() {
				toastMy.toDialog(msg);
			}
		});
	}
	@JavascriptInterface
	public void printlog(String msg){
		LogTools.printLog(msg);
	}
	@JavascriptInterface
	public void printlog(String Tag,String msg){
		LogTools.printLog(Tag,msg);
	}
	@JavascriptInterface
	public void closemine(){
		try {
			finish();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	public boolean onKeyDown(int keyCode, KeyEvent event){
		// The hardware back key goes through the same webgoback path, and returning true consumes
		// the key.
		if(keyCode==KeyEvent.KEYCODE_BACK){
			webgoback();
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}
	@Override
	public void onClick(View arg0) {
		// No clickable views are registered here, so the switch only has its default case.
		switch (arg0.getId()) {
			default:
				break;
		}
	}
}
