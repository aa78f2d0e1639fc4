/*
 * Hosts a WebView that loads URLApiInfo.indexUrl and serves as the JavaScript bridge for that
 * page. initView finds the WebView and the progress line, and initViewData then sets up the
 * WebView, attaches the progress and navigation clients, and registers this activity under the
 * name webmine. Links inside URLApiInfo.hostUrl stay in the WebView, other links open in an
 * external app, and load errors switch to a bundled error page. Bridge methods move onto the UI
 * thread to open IndexActivity, show dialogs, toasts and progress dialogs, and reply by loading
 * URLs or javascript: calls into the same static WebView.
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
import android.widget.TextView;

import com.yl.lyxhl.R;
import com.yl.lyxhl.app.BaseActivity;
import com.yl.lyxhl.app.MyApplication;
import com.yl.lyxhl.app.URLApiInfo;
import com.yl.lyxhl.dialog.Common_One_Dialog;
import com.yl.lyxhl.dialog.Common_Two_Dialog;
import com.yl.lyxhl.dialog.info.CallBackDialog;
import com.yl.lyxhl.myviews.WebLineView;
import com.yl.lyxhl.utils.ContentData;
import com.yl.lyxhl.utils.LogTools;
import com.yl.lyxhl.utils.StringUtils;

public class LoginActivity extends BaseActivity{

	/**
	 * Set to true when a page load fails and reset to false on every navigation that
	 * shouldOverrideUrlLoading intercepts.
	 */
	private boolean erroFlag=false;
	private WebLineView myLine;
	/**
	 * Static, so the WebViewClient, the WebChromeClient and every bridge callback use whichever
	 * WebView initView assigned most recently.
	 */
	public static WebView websh_webView1;
	public ProgressDialog pdPic;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Window features must be requested before setContentView, or Android throws an
		// AndroidRuntimeException.
		this.getWindow().requestFeature(Window.FEATURE_PROGRESS);
		setContentView(R.layout.activity_index);
		ContentData.createMKDir();
		this.initAll();

		{
			// The layout's btn view is hidden on this screen, so its label and empty click
			// listener have no visible effect unless it is shown again.
			TextView btns=(TextView) this.findViewById(R.id.btn);
			btns.setVisibility(View.GONE);
			btns.setText("我的伴奏");
			btns.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {

				}
			});
		}
	}

	@SuppressLint("SetJavaScriptEnabled") 
	@Override
	public void initView() {
		// initViewData reads this field, so initView must run before it or the settings call hits
		// a null WebView.
		websh_webView1=(WebView) this.findViewById(R.id.websh_webView1);
		myLine=(WebLineView) findViewById(R.id.myLine);
	}

	@Override
	public void initData() {
	}

	@Override
	public void initEvent() {

	}
	
	@SuppressLint({ "SetJavaScriptEnabled", "JavascriptInterface", "NewApi" })
	@Override
	public void initViewData() {
		WebSettings setting=websh_webView1.getSettings();
		// Wide viewport together with overview mode makes pages scale to the screen width.
		setting.setUseWideViewPort(true);
		setting.setLoadWithOverviewMode(true);
		setting.setAllowFileAccess(true);
		setting.setLoadsImagesAutomatically(true);
		setting.setJavaScriptEnabled(true);
		setting.setJavaScriptCanOpenWindowsAutomatically(true);
		// The inner WebChromeClient class defined below, not the platform class, so load progress
		// drives myLine.
		websh_webView1.setWebChromeClient(new WebChromeClient());
		try{
			websh_webView1.loadUrl(URLApiInfo.indexUrl);
		}catch(Exception e){
			e.printStackTrace();
		}

		websh_webView1.setWebViewClient(new WebViewClient(){
			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				// A new intercepted navigation clears any earlier error state.
				erroFlag=false;
				LogTools.printLog("url:"+url);
				if(StringUtils.isEmpty(url)){

				}else{
					// Because indexOf must be greater than 0, a match at position 0 does not
					// count. For example, hostUrl+"page?isDown=1" and any URL outside hostUrl go
					// to an ACTION_VIEW intent, while hostUrl+"page" loads here.
					if(url.indexOf("isDown")>0||!url.startsWith(URLApiInfo.hostUrl)){
						Uri uri = Uri.parse(url);
						Intent intent = new Intent(Intent.ACTION_VIEW, uri);	
						startActivity(intent);
					}else{
						view.loadUrl(url);
					}
				}
				// Always returns true, so the WebView never follows a link by itself. In-host URLs
				// load only through the explicit loadUrl above, and an empty URL loads nothing.
				return true;
			}
			@Override
			public void onReceivedError(WebView view, int errorCode,
					String description, final String failingUrl) {
				// Stops and blanks the failed page before the local error page replaces it.
				view.stopLoading();
				view.clearView();
				LogTools.printLog("onReceivedError");
				erroFlag=true;
				websh_webView1.loadUrl("file:///android_asset/"+"weberro.html");
			}


		});
		// Page JavaScript reaches the @JavascriptInterface methods below as
		// webmine.methodName(...).
		websh_webView1.addJavascriptInterface(this, "webmine");
	}

	public class WebChromeClient extends android.webkit.WebChromeClient{

		public WebChromeClient() {	
		}
		@Override
		public void onProgressChanged(WebView view, int newProgress) {
			// Progress is reported as 0 to 100, so 40 draws 40 of 100 levels.
			myLine.setLevels(newProgress, 100);
			// When loading completes, the line is hidden and the page is zoomed out two steps.
			if(newProgress==100) {
				websh_webView1.zoomOut();
				websh_webView1.zoomOut();
				myLine.setVisibility(View.GONE);
			}else{
				// The line reappears when a new load starts after an earlier one finished.
				if(myLine.getVisibility()==View.GONE){
					myLine.setVisibility(View.VISIBLE);
				}
			}
			super.onProgressChanged(view, newProgress);
		}
		private void onPageFinished() {
		}
	}
//==============================javascript

	@JavascriptInterface
	public void toindex(final String url){
		// Bridge methods are called on a WebView background thread, so activity and view work is
		// moved onto the UI thread.
		this.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				// Passes the page-supplied URL to IndexActivity as "typeurl" and then closes this
				// screen.
				Intent indexIntent=new Intent(context, IndexActivity.class);
				indexIntent.putExtra("typeurl", url);
				startActivity(indexIntent);	
				finish();
			}
		});
	}
	@JavascriptInterface
	public void toindex(){
		this.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				Intent indexIntent=new Intent(context, IndexActivity.class);
				// The no-argument form sends an empty string rather than leaving the extra unset.
				indexIntent.putExtra("typeurl", "");
				startActivity(indexIntent);	
				finish();
			}
		});
	}

	@JavascriptInterface
	public void tonextpage(final String url){
		this.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				websh_webView1.loadUrl(url);
			}
		});
	}
	@JavascriptInterface
	public void webgoback_closemy(){
		this.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				// Delegates closing to myCloseActivity from the base activity.
				myCloseActivity();
			}
		});
	}
	@JavascriptInterface
	public void closemine(){
		this.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				try{
					finish();
				}catch(Exception e){
					e.printStackTrace();
				}
			}
		});
	}
	
	@JavascriptInterface
	public void pdshow(final String msg){
		this.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				// Already on the UI thread, so runOnUiThread inside pdclose runs at once and
				// cancels any earlier dialog before it is replaced.
				pdclose();
				pd=new ProgressDialog(context);
				// A null or empty message falls back to the default loading text.
				pd.setMessage(StringUtils.isEmpty(msg)?"数据加载中...":msg);
				// The user cannot dismiss it, so the page must call pdclose.
				pd.setCancelable(false);
				pd.show();
			}
		});
	}
	@JavascriptInterface
	public void pdshow(){
		this.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				pdclose();
				pd=new ProgressDialog(context);
				pd.setMessage("数据加载中...");
				pd.setCancelable(false);
				pd.show();
			}
		});
	}
	@JavascriptInterface
	public void pdclose(){
		this.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				// Skips the cancel when no progress dialog has been created yet.
				if(pd!=null){
					pd.cancel();
				}
			}
		});
	}
	
		@JavascriptInterface
		public void mydialog(final String tiShiMsg,final String defaultMsg){
			this.runOnUiThread(new Runnable() {
				@Override
				public void run() {
					Common_One_Dialog oneDialog=new Common_One_Dialog(context, R.style.dialog);
					oneDialog.setMyTitile(tiShiMsg);
					oneDialog.setMyContent(defaultMsg);
					CallBackDialog cdb=new CallBackDialog() {
	
						@Override
						public void yes_btn(String msg) {
							// OK calls a global mydialog() function that the page must define.
							websh_webView1.loadUrl("javascript:mydialog()");
						}
	
						@Override
						public void no_btn(String msg) {
	
						}
					};
					oneDialog.setCallBackDialog(cdb);
				}
			});
		}
		@JavascriptInterface
		public void mydialog(final String tiShiMsg,final String defaultMsg,final String htmls){
			this.runOnUiThread(new Runnable() {
				@Override
				public void run() {
					Common_One_Dialog oneDialog=new Common_One_Dialog(context, R.style.dialog);
					oneDialog.setMyTitile(tiShiMsg);
					// Only "0" selects plain text. Any other value, including null, renders
					// defaultMsg as HTML.
					if("0".equals(htmls)){
						oneDialog.setMyContent(defaultMsg);
					}else{
						oneDialog.setMyContentForHtml(defaultMsg);
					}
					CallBackDialog cdb=new CallBackDialog() {
	
						@Override
						public void yes_btn(String msg) {
							websh_webView1.loadUrl("javascript:mydialog()");
						}
	
						@Override
						public void no_btn(String msg) {
	
						}
					};
					oneDialog.setCallBackDialog(cdb);
				}
			});
		}
		@JavascriptInterface
		public void mydialog_one(final String tiShiMsg, final String defaultMsg, final String yesbtn) {
			this.runOnUiThread(new Runnable() {
				@Override
				public void run() {
					Common_One_Dialog oneDialog=new Common_One_Dialog(context, R.style.dialog);
					oneDialog.setMyTitile(tiShiMsg);
					oneDialog.setMyContent(defaultMsg);
					CallBackDialog cdb=new CallBackDialog() {
	
						@Override
						public void yes_btn(String msg) {
							// yesbtn is a URL or javascript: string loaded on OK, and empty means
							// nothing happens.
							if(!StringUtils.isEmpty(yesbtn)){
								websh_webView1.loadUrl(yesbtn);
							}
						}
	
						@Override
						public void no_btn(String msg) {
	
						}
					};
					oneDialog.setCallBackDialog(cdb);
				}
			});
		}
		@JavascriptInterface
		public void mydialog_two(final String tiShiMsg, final String defaultMsg, final String htmls) {
			this.runOnUiThread(new Runnable() {

				@Override
				public void run() {
					Common_Two_Dialog twoD =new Common_Two_Dialog(context, R.style.dialog);
					twoD.setMyTitile(tiShiMsg);
					if("0".equals(htmls)){
						twoD.setMyContent(defaultMsg);
					}else{
						twoD.setMyContentForHtml(defaultMsg);
					}

					twoD.setTwo_btn("确定", "取消");
					CallBackDialog cdb =new CallBackDialog() {

						@Override
						public void yes_btn(String msg) {
							// The two buttons call the page's dialogyes() and dialogno()
							// functions.
							websh_webView1.loadUrl("javascript:dialogyes()");
						}

						@Override
						public void no_btn(String msg) {
							websh_webView1.loadUrl("javascript:dialogno()");
						}

					};
					twoD.setCallBackDialog(cdb);
				}
			});
		}
		@JavascriptInterface
		public void mydialog_two(final String tiShiMsg, final String defaultMsg) {
			this.runOnUiThread(new Runnable() {

				@Override
				public void run() {
					Common_Two_Dialog twoD =new Common_Two_Dialog(context, R.style.dialog);
					twoD.setMyTitile(tiShiMsg);
					twoD.setMyContent(defaultMsg);
					twoD.setTwo_btn("确定", "取消");
					CallBackDialog cdb =new CallBackDialog() {

						@Override
						public void yes_btn(String msg) {
							websh_webView1.loadUrl("javascript:dialogyes()");
						}

						@Override
						public void no_btn(String msg) {
							websh_webView1.loadUrl("javascript:dialogno()");
						}

					};
					twoD.setCallBackDialog(cdb);
				}
			});
		}
		@JavascriptInterface
		public void mydialog_three(final String tiShiMsg, final String defaultMsg, final String yesbtn, final String nobtn) {
			this.runOnUiThread(new Runnable() {

				@Override
				public void run() {
					Common_Two_Dialog twoD =new Common_Two_Dialog(context, R.style.dialog);
					twoD.setMyTitile(tiShiMsg);
					twoD.setMyContent(defaultMsg);

					twoD.setTwo_btn("确定", "取消");
					CallBackDialog cdb =new CallBackDialog() {

						@Override
						public void yes_btn(String msg) {
							// Each button loads its own URL string, and an empty string leaves
							// that button with no action.
							if(!StringUtils.isEmpty(yesbtn)){
								websh_webView1.loadUrl(yesbtn);
							}
						}

						@Override
						public void no_btn(String msg) {
							if(!StringUtils.isEmpty(nobtn)){
								websh_webView1.loadUrl(nobtn);
							}
						}

					};
					twoD.setCallBackDialog(cdb);
				}
			});
		}
		@JavascriptInterface
		public void mydialog_three(final String tiShiMsg, final String defaultMsg, final String yesbtn, final String nobtn, final String htmls, final String touch) {
			this.runOnUiThread(new Runnable() {

				@Override
				public void run() {
					Common_Two_Dialog twoD =new Common_Two_Dialog(context, R.style.dialog);
					twoD.setMyTitile(tiShiMsg);
					if("0".equals(htmls)){
						twoD.setMyContent(defaultMsg);
					}else{
						twoD.setMyContentForHtml(defaultMsg);
					}

					twoD.setTwo_btn("确定", "取消");
					// touch "0" lets the dialog be cancelled. Any other value, null included,
					// makes it non-cancelable.
					if("0".equals(touch)){
						twoD.setCancelable(true);
					}else{
						twoD.setCancelable(false);
					}
					CallBackDialog cdb =new CallBackDialog() {

						@Override
						public void yes_btn(String msg) {
							if(!StringUtils.isEmpty(yesbtn)){
								websh_webView1.loadUrl(yesbtn);
							}
						}

						@Override
						public void no_btn(String msg) {
							if(!StringUtils.isEmpty(nobtn)){
								websh_webView1.loadUrl(nobtn);
							}
						}

					};
					twoD.setCallBackDialog(cdb);
				}
			});
		}
		@JavascriptInterface
		public void mydialog_three(final String tiShiMsg, final String defaultMsg, final String yesbtn, final String nobtn, final String htmls) {
			this.runOnUiThread(new Runnable() {

				@Override
				public void run() {
					Common_Two_Dialog twoD =new Common_Two_Dialog(context, R.style.dialog);
					twoD.setMyTitile(tiShiMsg);
					if("0".equals(htmls)){
						twoD.setMyContent(defaultMsg);
					}else{
						twoD.setMyContentForHtml(defaultMsg);
					}

					twoD.setTwo_btn("确定", "取消");
					// This five-argument form is always non-cancelable.
					twoD.setCancelable(false);
					CallBackDialog cdb =new CallBackDialog() {

						@Override
						public void yes_btn(String msg) {
							if(!StringUtils.isEmpty(yesbtn)){
								websh_webView1.loadUrl(yesbtn);
							}
						}

						@Override
						public void no_btn(String msg) {
							if(!StringUtils.isEmpty(nobtn)){
								websh_webView1.loadUrl(nobtn);
							}
						}

					};
					twoD.setCallBackDialog(cdb);
				}
			});
		}
	
	@JavascriptInterface
	public void mytoastshow(final String msg) {
		this.runOnUiThread(new Runnable() {
			
			@Override
			public void run() {
				// toastMy comes from BaseActivity. Each toast variant only changes the call made
				// on it.
				toastMy.toshow(msg);
			}
		});
	}

	@JavascriptInterface
	public String getqudao() {
		// Returns "" when the resource lookup throws, so the page always gets a string.
		String result = "";
		try {
			result = getString(R.string.qudaohao);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return result;
	}

	@JavascriptInterface
	public String getbaiduqudao() {
		String result = "";
		try {
			result = getString(R.string.baidu_mainfest_qudaohao);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return result;
	}
	@JavascriptInterface
	public void mytoastshow(final String tiShiMsg, final String defaultMsg)  {
		this.runOnUiThread(new Runnable() {
			
			@Override
			public void run() {
				toastMy.toshow(tiShiMsg,defaultMsg);
			}
		});
	}
	@JavascriptInterface
	public void mytoasttopshow(final String msg) {
		this.runOnUiThread(new Runnable() {
			
			@Override
			public void run() {
				toastMy.toTopshow(msg);
			}
		});
	}
	@JavascriptInterface
	public void mytoastcentershow(final String msg) {
		this.runOnUiThread(new Runnable() {
			
			@Override
			public void run() {
				toastMy.toCentershow(msg);
			}
		});
	}
	@JavascriptInterface
	public void mydialogshow(final String msg) {
		this.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				toastMy.toDialog(msg);
			}
		});
	}
	@JavascriptInterface
	public void printlog(final String msg) {
		// Logging touches no views, so it runs directly on the bridge thread.
		LogTools.printLog(msg);
	}

	@JavascriptInterface
	public void printlog(final String Tag,final String msg) {
		LogTools.printLog(Tag,msg);
	}
	
	@JavascriptInterface
	public void editshared(final String tag,final String msg) {
		// commit writes synchronously on the bridge thread, so a following getshared sees the
		// value.
		edit.putString(tag, msg);
		edit.commit();
	}
	@JavascriptInterface
	public String getshared(final String tag){
		// A missing key returns "".
		return shared.getString(tag, "");
	}

//==============================end-javascript
	
	@Override
	public void onClick(View v) {

	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean flag=true;
		// Back never navigates WebView history. It calls MyApplication exit and returns true to
		// consume the key, and other keys use the default handling.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			MyApplication.getInstance().exit();
		}else{
			flag= super.onKeyDown(keyCode, event);
		}
		return flag;
	}
}
