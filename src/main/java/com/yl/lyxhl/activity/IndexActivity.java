/*
 * Runs the app's main screen as a WebView page and registers the activity as the page's JavaScript
 * bridge under the name "webmine". Page scripts call the annotated methods, which post their work
 * to the UI thread to show dialogs, switch tabs, open other screens, start downloads, or read
 * preferences and counts; results return to the page by loading javascript: URLs such as
 * dialogyes() or updateImage(...). On creation the activity also offers an app update, first from
 * JSON cached in shared preferences and then from a fresh server request; accepting it downloads
 * an APK and installs it. An avatar flow runs from a choice dialog, through the camera or gallery,
 * to a crop screen, and then to an upload whose progress arrives through a Handler. The static
 * WebView and resume flags are shared state, and the progress dialog pd is reused by the bridge,
 * the download tasks and the update task.
 */
package com.yl.lyxhl.activity;

import android.annotation.SuppressLint;
import android.app.ProgressDialog;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;
import android.webkit.JavascriptInterface;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.zallevia.audiorecorder.WavLuYinActivity;
import com.yl.lyxhl.R;
import com.yl.lyxhl.activity.cropingqq.CropQQActivity;
import com.yl.lyxhl.activity.downcenter.DownCenterActivity;
import com.yl.lyxhl.activity.luyin.SdMusicEntity;
import com.yl.lyxhl.app.BaseActivity;
import com.yl.lyxhl.app.MyApplication;
import com.yl.lyxhl.app.URLApiInfo;
import com.yl.lyxhl.dialog.Common_One_Dialog;
import com.yl.lyxhl.dialog.Common_Two_Dialog;
import com.yl.lyxhl.dialog.MoreMenuDialog;
import com.yl.lyxhl.dialog.info.CallBackDialog;
import com.yl.lyxhl.downutil.FileDowmThread;
import com.yl.lyxhl.downutil.MyThread;
import com.yl.lyxhl.downutil.MyThreadUtil;
import com.yl.lyxhl.downutil.loadlistfile.LoadMyThreadUtil;
import com.yl.lyxhl.entity.DownBean;
import com.yl.lyxhl.entity.MyZuopBean;
import com.yl.lyxhl.myviews.WebLineView;
import com.yl.lyxhl.utils.ContentData;
import com.yl.lyxhl.utils.CropImageUtils;
import com.yl.lyxhl.utils.HttpConnect;
import com.yl.lyxhl.utils.LogTools;
import com.yl.lyxhl.utils.StringUtils;
import com.yl.lyxhl.utils.loadfile.MyPicLoad;
import com.yl.lyxhl.wxapi.WXEntryActivity;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.FileWriter;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

public class IndexActivity extends BaseActivity {
	/**
	 * Starting value of imageUri_pic; paizhao replaces it with a timestamped file before opening
	 * the camera, and onActivityResult falls back to it whenever the result Intent carries no data
	 * URI.
	 */
	@SuppressLint("SdCardPath")
	private static final String IMAGE_FILE_LOCATION = "file:///sdcard/temp.jpg";

	/**
	 * Bottom-bar and player views; initBottom looks all of them up, and the bridge methods toggle
	 * their visibility.
	 */
	private LinearLayout shouye_btn, geren_btn, dinggou_btn, fenxiang_btn,
			shoucang_btn, gengduo_btn, right_layout, play_layout,
			index_play_btn;
	private TextView shouye_btn_son, geren_btn_son, index_bottom_btn1,
			index_bottom_btn2, shouye_btn_son_2, geren_btn_son_2;
	private FrameLayout dingbu_fram, index_play_yuan;
	private FrameLayout zhizuo_btn;
	/**
	 * Endless-looking spin for the play disc, built once in initBottom and attached or cleared by
	 * the play button.
	 */
	private RotateAnimation an;
	/**
	 * Assigned in initView; being static, it points at the WebView of whichever IndexActivity
	 * instance last ran initView.
	 */
	public static WebView websh_webView1;
	/**
	 * Read once in onResume to pick the page to reload (1 the works list, 2 the ring page,
	 * anything else a plain reload), then set back to -1 so later resumes fall through to
	 * reload().
	 */
	public static int resumFlag = -1;// 1刷新我的页面 2彩铃页面
	/**
	 * Only consulted when resumFlag is 1: a value of 0 requests the works list with searchId=1,
	 * and any other value requests searchId=3.
	 */
	public static int resumFlag_sd_wifi = -1;
	/**
	 * Intent extra read in onCreate; initViewData opens it as the first page instead of the home
	 * page when StringUtils.isEmpty reports it non-empty.
	 */
	private String typeurl = "";
	private WebLineView myLine;
	/**
	 * URL of the last page opened inside the WebView; webupdate reloads it and webgoback checks it
	 * against the home URL. javascript: calls and the error asset never change it.
	 */
	private String myNowUrl = "";
	/**
	 * Toggled by the play button; true means the spin animation is attached to index_play_yuan.
	 */
	private boolean isPlay = false;
	/**
	 * Set when a page fails and the error asset is shown, so the Back key finishes the activity
	 * instead of navigating back through the failed page; cleared on the next intercepted link.
	 */
	private boolean erroFlag = false;
	/**
	 * Time of the last "press again to exit" prompt; 0 at start, so the first call always shows
	 * the prompt.
	 */
	private long exitTime = 0;

	/**
	 * Both the camera and the gallery launch with this request code, so onActivityResult treats
	 * them in the same branch and tells them apart only by whether data carries a URI.
	 */
	private static final int START_PAIZHAO_PIC = 111;// 拍照
	private static final int START_PAIZHAO_BACK_PIC = 222;// 拍照保存后
	/**
	 * Camera output file; it is deleted once the crop screen returns, because only the cropped
	 * copy gets uploaded.
	 */
	private File picCamero = null;
	private Uri imageUri_pic = Uri.parse(IMAGE_FILE_LOCATION);// 原图片
	/**
	 * Decoded photo; the background thread in onActivityResult reads this field to save the
	 * picture to a file.
	 */
	Bitmap bitmap = null;

	// 头像截取
	private SimpleDateFormat df;
	/**
	 * Start time of the save step, used only for the elapsed-seconds log line.
	 */
	private long times = 0;
	/**
	 * Progress dialog kept apart from pd, so an avatar upload can show progress without replacing
	 * a dialog owned by other work.
	 */
	public ProgressDialog pdPic;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Cleared first so a flag left from an earlier instance cannot redirect the first
		// onResume.
		resumFlag = -1;
		// 该方法应该在setContentView之前调用。
		getWindow().requestFeature(Window.FEATURE_PROGRESS);
		setContentView(R.layout.activity_index);
		// Creates the app directories before the download caches and the pages that write into
		// them are set up.
		ContentData.createMKDir();
		MyThreadUtil.createCache(getApplicationContext());
		LoadMyThreadUtil.createCache(getApplicationContext());
		// The extra may be absent; only initViewData reads this value.
		typeurl = getIntent().getStringExtra("typeurl");
		initAll();
		initBottom();
		// checkApk runs first on the cached update JSON and sets flagUpdate to false when any was
		// cached; updateClient then refreshes the cache and calls checkApk again only if
		// flagUpdate is still true. So if a cached offer exists, it is the one shown, and the
		// fresh result waits for the next launch.
		checkApk();
		updateClient();
		// The button is hidden and its click handler does nothing; only its text is set.
		TextView btns = (TextView) findViewById(R.id.btn);
		btns.setVisibility(View.GONE);
		btns.setText("我的伴奏");
		btns.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View arg0) {
			}
		});
	}

	@Override
	protected void onPause() {
		super.onPause();
		try {
			// Asks the page to stop its audio whenever the activity leaves the foreground; the
			// catch also covers a page with no stopMusic function or a null WebView.
			websh_webView1.loadUrl("javascript:stopMusic()");
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		try {
			// Each branch loads a fixed page with the stored user id appended; for example,
			// resumFlag 1 and resumFlag_sd_wifi 0 load myZuoPin?searchId=1&userId=<id>.
			switch (resumFlag) {
			case 1:
				if (resumFlag_sd_wifi == 0) {
					websh_webView1
							.loadUrl(URLApiInfo.myZuoPin + "?searchId=1&userId="
									+ shared.getString("shared_userId", ""));
				} else {
					websh_webView1
							.loadUrl(URLApiInfo.myZuoPin + "?searchId=3&userId="
									+ shared.getString("shared_userId", ""));
				}
				break;
			case 2:
				websh_webView1.loadUrl(URLApiInfo.myRing);
				break;
			default:
				websh_webView1.reload();
				break;
			}
			resumFlag = -1;
		} catch (Exception e) {
			e.printStackTrace();
			// Reset in the catch as well, so a failed load does not repeat the same branch on
			// every later resume.
			resumFlag = -1;
		}
	}

	public void initBottom() {
		// Full turn around the view's own center at a constant speed: 1000 ms per turn, repeated
		// 10000 times, keeping the final frame.
		an = new RotateAnimation(0, 360, Animation.RELATIVE_TO_SELF, 0.5f,
				Animation.RELATIVE_TO_SELF, 0.5f);
		an.setInterpolator(new LinearInterpolator());
		an.setRepeatCount(10000);
		an.setFillAfter(true);
		an.setDuration(1000);
		index_play_btn = (LinearLayout) findViewById(R.id.index_play_btn);
		right_layout = (LinearLayout) findViewById(R.id.right_layout);
		play_layout = (LinearLayout) findViewById(R.id.play_layout);
		dinggou_btn = (LinearLayout) findViewById(R.id.dinggou_btn);
		fenxiang_btn = (LinearLayout) findViewById(R.id.fenxiang_btn);
		shoucang_btn = (LinearLayout) findViewById(R.id.shoucang_btn);
		gengduo_btn = (LinearLayout) findViewById(R.id.gengduo_btn);
		index_play_yuan = (FrameLayout) findViewById(R.id.index_play_yuan);
		dingbu_fram = (FrameLayout) findViewById(R.id.dingbu_fram);
		shouye_btn = (LinearLayout) findViewById(R.id.shouye_btn);
		geren_btn = (LinearLayout) findViewById(R.id.geren_btn);
		shouye_btn_son = (TextView) findViewById(R.id.shouye_btn_son);
		geren_btn_son = (TextView) findViewById(R.id.geren_btn_son);
		shouye_btn_son_2 = (TextView) findViewById(R.id.shouye_btn_son_2);
		geren_btn_son_2 = (TextView) findViewById(R.id.geren_btn_son_2);
		zhizuo_btn = (FrameLayout) findViewById(R.id.zhizuo_btn);
		index_bottom_btn1 = (TextView) findViewById(R.id.index_bottom_btn1);
		index_bottom_btn2 = (TextView) findViewById(R.id.index_bottom_btn2);
		shouye_btn.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View arg0) {
				// Marks the home tab active and the user tab inactive, then loads the home page.
				// These helpers post through runOnUiThread, which on the UI thread runs at once.
				setindex_btn(1);
				setuser_btn(0);
				websh_webView1.loadUrl(URLApiInfo.shouYeUrl);
			}
		});
		zhizuo_btn.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View arg0) {
				// checkUserId returns true after it has shown a login prompt, so the recording
				// screen opens only for a stored user id.
				if (!checkUserId()) {
					startActivity(new Intent(context, WavLuYinActivity.class));
				}
			}
		});
		geren_btn.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View arg0) {
				// The user tab switches highlight and page only when logged in; otherwise the
				// login prompt from checkUserId is the only effect.
				if (!checkUserId()) {
					setindex_btn(0);
					setuser_btn(1);
					websh_webView1.loadUrl(URLApiInfo.userUrl);
				}
			}
		});
		dinggou_btn.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View arg0) {
			}
		});
		fenxiang_btn.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View arg0) {
			}
		});
		shoucang_btn.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View arg0) {
			}
		});
		gengduo_btn.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View arg0) {
				// Opens the menu dialog with task id "1", an empty URL and name, and size 0, the
				// same values a page would send through moremenu.
				moremenu("1", "", "", 0);
			}
		});
		index_play_btn.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View arg0) {
				// The animation is always cleared first, so a tap while spinning stops it, and a
				// tap while stopped attaches the rotation again.
				index_play_yuan.clearAnimation();
				if (isPlay) {
					isPlay = false;
				} else {
					isPlay = true;
					index_play_yuan.setAnimation(an);
				}
			}
		});
	}

	@SuppressLint("SetJavaScriptEnabled")
	@Override
	public void initView() {
		// Only looks up views; initViewData configures the WebView and loads its first page.
		websh_webView1 = (WebView) findViewById(R.id.websh_webView1);
		myLine = (WebLineView) findViewById(R.id.myLine);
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
		WebSettings setting = websh_webView1.getSettings();
		// Wide viewport with overview mode fits the page to the screen width; JavaScript and
		// pop-up windows are enabled because the page drives the app through the bridge.
		setting.setUseWideViewPort(true);
		setting.setLoadWithOverviewMode(true);
		setting.setAllowFileAccess(true);
		setting.setLoadsImagesAutomatically(true);
		setting.setJavaScriptEnabled(true);
		// 支持自动打开一个新窗口
		setting.setJavaScriptCanOpenWindowsAutomatically(true);
		// The custom chrome client only drives the myLine progress bar; see WebChromeClient below.
		websh_webView1.setWebChromeClient(new WebChromeClient());
		try {
			LogTools.printLog("----url--" + URLApiInfo.indexUrl);

			// In auto-load mode the first request goes to the check URL with the user id, but
			// myNowUrl is set to the home page, so a later webupdate goes home rather than back to
			// the check URL.
			if (ContentData.zidongLoad) {
				myNowUrl = URLApiInfo.shouYeUrl;
				websh_webView1.loadUrl(URLApiInfo.chekcUrl + "?userId="
						+ shared.getString("shared_userId", ""));
			} else {
				if (StringUtils.isEmpty(typeurl)) {
					myNowUrl = URLApiInfo.shouYeUrl;
					websh_webView1.loadUrl(URLApiInfo.shouYeUrl);
				} else {
					myNowUrl = typeurl;
					websh_webView1.loadUrl(myNowUrl);
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		// The client is installed after the first loadUrl call; links followed later go through
		// shouldOverrideUrlLoading.
		websh_webView1.setWebViewClient(new WebViewClient() {

			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				erroFlag = false;
				LogTools.printLog("url:" + url);
				if (!StringUtils.isEmpty(url)) {
					// A URL containing "isDown" at any index above 0, or one outside hostUrl, goes
					// to another app through ACTION_VIEW. For example, hostUrl+"/a?isDown=1"
					// leaves the WebView, while hostUrl+"/a" loads in place and becomes myNowUrl.
					if (url.indexOf("isDown") > 0 || !url.startsWith(URLApiInfo.hostUrl)) {
						Uri uri = Uri.parse(url);
						Intent intent = new Intent(Intent.ACTION_VIEW, uri);
						startActivity(intent);
					} else {
						myNowUrl = url;// 只记下在本页打开的地址，重新加载时用
						view.loadUrl(url);
					}
				}
				// Always returns true because both branches have already handled the URL
				// themselves; the WebView must not load it a second time.
				return true;
			}

			@Override
			public void onReceivedError(WebView view, int errorCode,
					String description, String failingUrl) {
				// Stops and blanks the failing page before showing the bundled error page, and
				// sets erroFlag so Back closes the screen.
				view.stopLoading();
				view.clearView();
				LogTools.printLog("onReceivedError");
				erroFlag = true;
				websh_webView1.loadUrl("file:///android_asset/weberro.html");
			}
		});

		// Exposes this activity to page scripts as window.webmine; on current Android only the
		// methods marked @JavascriptInterface can be called.
		websh_webView1.addJavascriptInterface(this, "webmine");
	}

	/**
	 * function到登录页面
	 * 
	 */
	@JavascriptInterface
	public void tologin() {
		// Bridge calls arrive on a WebView-owned thread, not the main thread, so this method and
		// most others post their UI work through runOnUiThread. checkUserId also calls it directly
		// from its login button.
		runOnUiThread(new Runnable() {
			public void run() {
				startActivity(new Intent(context, LoginActivity.class));
			}
		});
	}

	/*
	 * 彩铃
	 */
	@JavascriptInterface
	public void cutring(final String musicid, final String musicname,
			final String downurl) {
		runOnUiThread(new Runnable() {
			public void run() {
				// Requires external storage and non-empty musicid and downurl; if either is empty,
				// nothing happens.
				if (!ContentData.isSD()) {
					toastMy.toDialog("您没有SD卡，不能使用该功能!");
				} else if (!(StringUtils.isEmpty(musicid) || StringUtils
						.isEmpty(downurl))) {
					// Local target derived from the download URL; DownMusic reuses an existing
					// file at this path and calls toCut when it is ready.
					String sd = ContentData.getThemeRingsFileName(downurl);
					new DownMusic(musicid, musicname, sd).execute(downurl);
				}
			}
		});
	}

	public void toCut(String musicid, String musicname, String sdPath) {
		SdMusicEntity muys = new SdMusicEntity();
		// Opens the ring editor by explicit class name with the local file as the data URI; the
		// bundle carries limits 60 and 10, a title, the music id, doNum 1, and an SdMusicEntity
		// holding only the track name.
		Intent intent = new Intent(Intent.ACTION_EDIT, Uri.parse(sdPath));
		intent.putExtra("was_get_content_intent", false);
		intent.setClassName("com.yl.lyxhl",
				"com.yl.lyxhl.activity.ringutile.RingdroidEditActivity");
		Bundle bd = new Bundle();
		bd.putInt("maxTime", 60);
		bd.putInt("minTime", 10);
		bd.putString("titiles", "制作彩铃");
		bd.putString("musicid", musicid);
		bd.putInt("doNum", 1);
		muys.setTitle(musicname);
		bd.putSerializable("bean", muys);
		intent.putExtras(bd);
		context.startActivity(intent);
	}

	/**
	 * function到指定页面
	 * 
	 */
	@JavascriptInterface
	public void tonextpage(final String url) {
		runOnUiThread(new Runnable() {
			public void run() {
				// Loads the given URL without updating myNowUrl, so a later webupdate reloads the
				// page that was current before this call.
				websh_webView1.loadUrl(url);
			}
		});
	}

	/**
	 * function到显示隐藏底部，0不显示，1显示
	 * 
	 */
	@JavascriptInterface
	public void showbootm(final String value) {
		runOnUiThread(new Runnable() {
			public void run() {
				// Only the exact string "1" shows the bottom buttons and top frame; any other
				// value, null included, hides them.
				if ("1".equals(value)) {
					index_bottom_btn1.setVisibility(View.VISIBLE);
					index_bottom_btn2.setVisibility(View.VISIBLE);
					dingbu_fram.setVisibility(View.VISIBLE);
				} else {
					index_bottom_btn1.setVisibility(View.GONE);
					index_bottom_btn2.setVisibility(View.GONE);
					dingbu_fram.setVisibility(View.GONE);
				}
			}
		});
	}

	/**
	 * function设置底部按钮状态 0灰色 1黑色
	 * 
	 */
	@JavascriptInterface
	public void setindex_btn(final int nums) {
		runOnUiThread(new Runnable() {
			public void run() {
				// 0 shows the plain home label and hides its alternate; any other number does the
				// reverse. The home tab click calls this with 1 and setuser_btn with 0.
				if (nums == 0) {
					shouye_btn_son_2.setVisibility(View.GONE);
					shouye_btn_son.setVisibility(View.VISIBLE);
				} else {
					shouye_btn_son_2.setVisibility(View.VISIBLE);
					shouye_btn_son.setVisibility(View.GONE);
				}
			}
		});
	}

	/**
	 * function设置底部按钮状态 0灰色 1黑色
	 * 
	 */
	@JavascriptInterface
	public void setuser_btn(final int nums) {
		runOnUiThread(new Runnable() {
			public void run() {
				// Same mapping as setindex_btn for the user tab: 0 shows geren_btn_son, any other
				// number shows geren_btn_son_2.
				if (nums == 0) {
					geren_btn_son.setVisibility(View.VISIBLE);
					geren_btn_son_2.setVisibility(View.GONE);
				} else {
					geren_btn_son.setVisibility(View.GONE);
					geren_btn_son_2.setVisibility(View.VISIBLE);
				}
			}
		});
	}

	@JavascriptInterface
	public void webgoback() {
		runOnUiThread(new Runnable() {
			public void run() {
				// On any URL containing the home URL, the page handles Back itself through
				// diyBack(); elsewhere the WebView history is used, and the activity closes when
				// there is none left.
				if (myNowUrl.indexOf(URLApiInfo.shouYeUrl) > -1) {
					websh_webView1.loadUrl("javascript:diyBack()");
				} else {
					if (websh_webView1 != null && websh_webView1.canGoBack()) {
						websh_webView1.goBack();
					} else {
						myCloseActivity();
					}
				}
			}
		});
	}

	@JavascriptInterface
	public void webgoback_closemy() {
		runOnUiThread(new Runnable() {
			public void run() {
				// Closes through BaseActivity.myCloseActivity, the same path webgoback takes when
				// history runs out.
				myCloseActivity();
			}
		});
	}

	@JavascriptInterface
	public void webgoback_index() {
		runOnUiThread(new Runnable() {
			public void run() {
				// Two presses within 2000 ms exit the app. For example, a press at time t shows
				// the toast and stores t; a press at t+1500 exits, while one at t+2500 shows the
				// toast again and stores the new time.
				if ((System.currentTimeMillis() - exitTime) > 2000) {
					Toast.makeText(getApplicationContext(), "再按一次退出程序",
							Toast.LENGTH_SHORT).show();
					exitTime = System.currentTimeMillis();
				} else {
					MyApplication.getInstance().exit();
				}
			}
		});
	}

	@JavascriptInterface
	public void webupdate() {
		runOnUiThread(new Runnable() {
			public void run() {
				// Reloads myNowUrl, which is the first page or the last link followed inside the
				// WebView, never a javascript: call or the error page.
				if (websh_webView1 != null) {
					websh_webView1.loadUrl(myNowUrl);
				}
			}
		});
	}

	@JavascriptInterface
	public void toshezhi() {
		runOnUiThread(new Runnable() {
			public void run() {
				startActivity(new Intent(context, SheZhiActivity.class));
			}
		});
	}

	@JavascriptInterface
	public void tobanzou() {
		runOnUiThread(new Runnable() {
			public void run() {
				Intent intent = new Intent(context, BanZouMusicActivity.class);
				// Both banzou screens receive type "0"; they differ only in the activity started.
				intent.putExtra("type", "0");
				startActivity(intent);
			}
		});
	}

	@JavascriptInterface
	public void tomybanzou() {
		runOnUiThread(new Runnable() {
			public void run() {
				Intent intent = new Intent(context, MyBanZouActivity.class);
				intent.putExtra("type", "0");
				startActivity(intent);
			}
		});
	}

	@JavascriptInterface
	public void closemine() {
		runOnUiThread(new Runnable() {
			public void run() {
				try {
					// Ends only this activity, unlike webgoback_index, which exits the whole
					// application.
					finish();
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		});
	}

	@JavascriptInterface
	public void pdshow(final String msg) {
		runOnUiThread(new Runnable() {
			public void run() {
				// pdclose posts through runOnUiThread, which runs at once on the UI thread, so the
				// old dialog is cancelled before the field is replaced and no dialog is left open.
				pdclose();
				pd = new ProgressDialog(context);
				// An empty message falls back to the default loading text, so pages can call
				// pdshow("").
				pd.setMessage(StringUtils.isEmpty(msg) ? "数据加载中..." : msg);
				pd.setCancelable(false);
				pd.show();
			}
		});
	}

	@JavascriptInterface
	public void pdshow() {
		runOnUiThread(new Runnable() {
			public void run() {
				// Same as pdshow(msg) with the fixed default text.
				pdclose();
				pd = new ProgressDialog(context);
				pd.setMessage("数据加载中...");
				pd.setCancelable(false);
				pd.show();
			}
		});
	}

	@JavascriptInterface
	public void pdclose() {
		runOnUiThread(new Runnable() {
			public void run() {
				// Cancels but keeps the reference, so repeated pdclose calls are harmless.
				if (pd != null) {
					pd.cancel();
				}
			}
		});
	}

	@JavascriptInterface
	public void mydialog(final String tiShiMsg, final String defaultMsg) {
		runOnUiThread(new Runnable() {
			public void run() {
				// Single-button notice; its confirm button calls the page's mydialog() function.
				Common_One_Dialog oneDialog = new Common_One_Dialog(context,
						R.style.dialog);
				oneDialog.setMyTitile(tiShiMsg);
				oneDialog.setMyContent(defaultMsg);
				CallBackDialog cdb = new CallBackDialog() {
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
	public void mydialog(final String tiShiMsg, final String defaultMsg,
			final String htmls) {
		runOnUiThread(new Runnable() {
			public void run() {
				Common_One_Dialog oneDialog = new Common_One_Dialog(context,
						R.style.dialog);
				oneDialog.setMyTitile(tiShiMsg);
				// htmls "0" shows plain text; any other value, null included, renders defaultMsg
				// as HTML.
				if ("0".equals(htmls)) {
					oneDialog.setMyContent(defaultMsg);
				} else {
					oneDialog.setMyContentForHtml(defaultMsg);
				}
				CallBackDialog cdb = new CallBackDialog() {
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
	public void mydialog_one(final String tiShiMsg, final String defaultMsg,
			final String yesbtn) {
		runOnUiThread(new Runnable() {
			public void run() {
				Common_One_Dialog oneDialog = new Common_One_Dialog(context,
						R.style.dialog);
				oneDialog.setMyTitile(tiShiMsg);
				oneDialog.setMyContent(defaultMsg);
				CallBackDialog cdb = new CallBackDialog() {
					@Override
					public void yes_btn(String msg) {
						// yesbtn is loaded as a URL, so the page can pass either a page address or
						// a javascript: call; an empty value makes the button only close the
						// dialog.
						if (!StringUtils.isEmpty(yesbtn)) {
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
	public void mydialog_two(final String tiShiMsg, final String defaultMsg,
			final String htmls) {
		runOnUiThread(new Runnable() {
			public void run() {
				Common_Two_Dialog twoD = new Common_Two_Dialog(context,
						R.style.dialog);
				// Two-button confirm whose buttons answer back to the page through dialogyes() and
				// dialogno().
				twoD.setMyTitile(tiShiMsg);
				if ("0".equals(htmls)) {
					twoD.setMyContent(defaultMsg);
				} else {
					twoD.setMyContentForHtml(defaultMsg);
				}
				twoD.setTwo_btn("确定", "取消");
				CallBackDialog cdb = new CallBackDialog() {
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
	public void mydialog_two(final String tiShiMsg, final String defaultMsg) {
		runOnUiThread(new Runnable() {
			public void run() {
				Common_Two_Dialog twoD = new Common_Two_Dialog(context,
						R.style.dialog);
				// Plain-text form of mydialog_two with the same page callbacks.
				twoD.setMyTitile(tiShiMsg);
				twoD.setMyContent(defaultMsg);
				twoD.setTwo_btn("确定", "取消");
				CallBackDialog cdb = new CallBackDialog() {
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
	public void mydialog_three(final String tiShiMsg, final String defaultMsg,
			final String yesbtn, final String nobtn) {
		runOnUiThread(new Runnable() {
			public void run() {
				Common_Two_Dialog twoD = new Common_Two_Dialog(context,
						R.style.dialog);
				// Each button loads its own URL when non-empty; this form leaves cancelability at
				// the dialog's default.
				twoD.setMyTitile(tiShiMsg);
				twoD.setMyContent(defaultMsg);
				twoD.setTwo_btn("确定", "取消");
				CallBackDialog cdb = new CallBackDialog() {
					@Override
					public void yes_btn(String msg) {
						if (!StringUtils.isEmpty(yesbtn)) {
							websh_webView1.loadUrl(yesbtn);
						}
					}

					@Override
					public void no_btn(String msg) {
						if (!StringUtils.isEmpty(nobtn)) {
							websh_webView1.loadUrl(nobtn);
						}
					}
				};
				twoD.setCallBackDialog(cdb);
			}
		});
	}

	@JavascriptInterface
	public void mydialog_three(final String tiShiMsg, final String defaultMsg,
			final String yesbtn, final String nobtn, final String htmls,
			final String touch) {
		runOnUiThread(new Runnable() {
			public void run() {
				Common_Two_Dialog twoD = new Common_Two_Dialog(context,
						R.style.dialog);
				twoD.setMyTitile(tiShiMsg);
				if ("0".equals(htmls)) {
					twoD.setMyContent(defaultMsg);
				} else {
					twoD.setMyContentForHtml(defaultMsg);
				}
				twoD.setTwo_btn("确定", "取消");
				// touch "0" lets the user dismiss the dialog without choosing; any other value
				// forces a button choice.
				if ("0".equals(touch)) {
					twoD.setCancelable(true);
				} else {
					twoD.setCancelable(false);
				}
				CallBackDialog cdb = new CallBackDialog() {
					@Override
					public void yes_btn(String msg) {
						if (!StringUtils.isEmpty(yesbtn)) {
							websh_webView1.loadUrl(yesbtn);
						}
					}

					@Override
					public void no_btn(String msg) {
						if (!StringUtils.isEmpty(nobtn)) {
							websh_webView1.loadUrl(nobtn);
						}
					}
				};
				twoD.setCallBackDialog(cdb);
			}
		});
	}

	@JavascriptInterface
	public void mydialog_three(final String tiShiMsg, final String defaultMsg,
			final String yesbtn, final String nobtn, final String htmls) {
		runOnUiThread(new Runnable() {
			public void run() {
				Common_Two_Dialog twoD = new Common_Two_Dialog(context,
						R.style.dialog);
				twoD.setMyTitile(tiShiMsg);
				if ("0".equals(htmls)) {
					twoD.setMyContent(defaultMsg);
				} else {
					twoD.setMyContentForHtml(defaultMsg);
				}
				twoD.setTwo_btn("确定", "取消");
				// This five-argument form is always non-cancelable, so the user must choose one of
				// the two buttons.
				twoD.setCancelable(false);
				CallBackDialog cdb = new CallBackDialog() {
					@Override
					public void yes_btn(String msg) {
						if (!StringUtils.isEmpty(yesbtn)) {
							websh_webView1.loadUrl(yesbtn);
						}
					}

					@Override
					public void no_btn(String msg) {
						if (!StringUtils.isEmpty(nobtn)) {
							websh_webView1.loadUrl(nobtn);
						}
					}
				};
				twoD.setCallBackDialog(cdb);
			}
		});
	}

	/*
	 * 提示语
	 */
	@JavascriptInterface
	public void mytoastshow(final String msg) {
		runOnUiThread(new Runnable() {
			public void run() {
				// Delegates to the toast helper from BaseActivity; the overloads below differ only
				// in placement or dialog style.
				toastMy.toshow(msg);
			}
		});
	}

	/*
	 * 获取渠道号
	 */
	@JavascriptInterface
	public String getqudao() {
		// Returns the value to JavaScript at once on the bridge thread; if the resource lookup
		// throws, the page receives an empty string.
		String value = "";
		try {
			value = getString(R.string.qudaohao);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return value;
	}

	/*
	 * 获取渠道号
	 */
	@JavascriptInterface
	public String getbaiduqudao() {
		// Same as getqudao for a second channel resource.
		String value = "";
		try {
			value = getString(R.string.baidu_mainfest_qudaohao);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return value;
	}

	/*
	 * 提示语
	 */
	@JavascriptInterface
	public void mytoastshow(final String tiShiMsg, final String defaultMsg) {
		runOnUiThread(new Runnable() {
			public void run() {
				toastMy.toshow(tiShiMsg, defaultMsg);
			}
		});
	}

	/*
	 * 提示语居上
	 */
	@JavascriptInterface
	public void mytoasttopshow(final String msg) {
		runOnUiThread(new Runnable() {
			public void run() {
				toastMy.toTopshow(msg);
			}
		});
	}

	/*
	 * 进度
	 */
	@JavascriptInterface
	public void pdShow(final String msg) {
		// Capitalised alias of pdshow(msg); onActivityResult also uses it while the photo is
		// saved.
		pdshow(msg);
	}

	/*
	 * 提示语居中
	 */
	@JavascriptInterface
	public void mytoastcentershow(final String msg) {
		runOnUiThread(new Runnable() {
			public void run() {
				toastMy.toCentershow(msg);
			}
		});
	}

	/*
	 * 对话框提示
	 */
	@JavascriptInterface
	public void mydialogshow(final String msg) {
		runOnUiThread(new Runnable() {
			public void run() {
				toastMy.toDialog(msg);
			}
		});
	}

	@JavascriptInterface
	public void printlog(String msg) {
		// Writes page messages to the app log helper; no UI work, so it runs on the bridge thread.
		LogTools.printLog(msg);
	}

	@JavascriptInterface
	public void printlog(String Tag, String msg) {
		LogTools.printLog(Tag, msg);
	}

	@JavascriptInterface
	public void editshared(String tag, String msg) {
		// Lets the page store any string under any key in the activity's shared preferences;
		// commit writes synchronously before returning.
		edit.putString(tag, msg);
		edit.commit();
	}

	@JavascriptInterface
	public String getshared(String tag) {
		// Missing keys return an empty string rather than null.
		return shared.getString(tag, "");
	}

	@JavascriptInterface
	public void todowncenter() {
		runOnUiThread(new Runnable() {
			public void run() {
				startActivity(new Intent(context, DownCenterActivity.class));
			}
		});
	}

	@JavascriptInterface
	public String downnum() {
		// Adds the sizes of both lists from the download database, counting a list only when
		// StringUtils.isList reports false; for example, 2 and 3 entries return "5".
		List<DownBean> dataList = db.down_GetBad();
		List<DownBean> data2 = db.down_GetWell();
		int num = 0;
		if (!StringUtils.isList(dataList)) {
			num = dataList.size();
		}
		if (!StringUtils.isList(data2)) {
			num += data2.size();
		}
		return num + "";
	}

	/**
	 * 制作彩铃
	 */
	@JavascriptInterface
	public void tozhizuo() {
		runOnUiThread(new Runnable() {
			public void run() {
				// Unlike the bottom-bar button, this opens the recording screen with no login
				// check.
				startActivity(new Intent(context, WavLuYinActivity.class));
			}
		});
	}

	/**
	 * 获取我的作品
	 */
	@JavascriptInterface
	public String getsdmyzp() {
		List<MyZuopBean> data = db.query_MyZP();
		// Returns the works list as JSON through gson, or an empty string when StringUtils.isList
		// reports the list as empty.
		return StringUtils.isList(data) ? "" : gson.toJson(data);
	}

	/**
	 * 分享
	 */
	@JavascriptInterface
	public void fenxiang(final String title, final String weburl,
			final String imgUrl) {
		runOnUiThread(new Runnable() {
			public void run() {
				// Title and URL are required; with no image URL the share opens at once with an
				// empty image path, and otherwise DownPic fetches the image first.
				if (StringUtils.isEmpty(title)) {
					toastMy.toDialog("名称不能为空!");
				} else if (StringUtils.isEmpty(weburl)) {
					toastMy.toDialog("路径不能为空!");
				} else if (StringUtils.isEmpty(imgUrl)) {
					fenxiang_Back(title, weburl, "");
				} else {
					new DownPic(title, weburl, imgUrl).execute();
				}
			}
		});

	}

	/**
	 * Downloads the share image to a local file with progress in pd, then opens the share screen
	 * with that file or with no image.
	 */
	class DownPic extends AsyncTask<String, Integer, String> {
		private int totalSize;
		private String sdPath;
		private String title;
		private String weburl;
		private String imgUrl;

		public DownPic(String title, String weburl, String imgUrl) {
			this.title = title;
			this.weburl = weburl;
			this.imgUrl = imgUrl;
			try {
				// If this throws, sdPath stays null; new File(null) in doInBackground then throws,
				// and that catch clears sdPath, so sharing proceeds without an image.
				sdPath = ContentData.getFileName(this.imgUrl);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}

		@Override
		protected void onPreExecute() {
			// Replaces the shared pd with a horizontal progress bar that onProgressUpdate
			// advances.
			pd = new ProgressDialog(context);
			pd.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
			pd.setMessage("分享准备中,请稍后...");
			pd.setCancelable(false);
			pd.show();
		}

		@Override
		protected String doInBackground(String... params) {
			try {
				// 拿到SD卡的状态 判断SD卡是否可读写。
				if (Environment.getExternalStorageState().equals(
						Environment.MEDIA_MOUNTED)) {
					File picture = new File(sdPath);
					// An image already saved at sdPath is reused without a network request.
					if (!picture.exists()) {
						URL url = new URL(imgUrl);
						HttpURLConnection conn = (HttpURLConnection) url
								.openConnection();
						conn.setConnectTimeout(30000);
						conn.setRequestMethod("GET");
						conn.setDoInput(true);
						if (conn.getResponseCode() == HttpURLConnection.HTTP_OK) {
							InputStream is = conn.getInputStream();
							// Data goes to a .tmp file and is renamed only when the byte count
							// reaches the declared length, so a partial download never appears
							// under the real name.
							File part = new File(sdPath + ".tmp");// 下载完整后才改成正式文件名
							FileOutputStream fos = new FileOutputStream(part);
							// getContentLength is -1 when the server sends no length; the percent
							// below then goes negative, and the completeness check passes for any
							// byte count.
							totalSize = conn.getContentLength();
							Log.e("xmf", "GIF：totalSize=" + totalSize);
							byte[] buffer = new byte[1024];
							int cureentSize = 0;
							int len = 0;
							while ((len = is.read(buffer)) != -1) {
								fos.write(buffer, 0, len);
								cureentSize += len;
								// 据totalSize和cureentSize算出百分比，publishProgress就去调用事实更新界面的方法onProgressUpdate。
								int progressValue = (int) ((cureentSize / (float) totalSize) * 100);
								publishProgress(progressValue);
							}
							is.close();
							fos.close();
							if (cureentSize >= totalSize) {
								part.renameTo(picture);
							}
							// When the rename did not happen, the result is cleared so the share
							// goes ahead without an image.
							if (!picture.exists()) {
								sdPath = "";
							}
						}
					} else {
						LogTools.printLog("音乐以存在" + sdPath);
					}
					LogTools.printLog("下载音乐成功：" + sdPath);
				} else {
					// Without mounted external storage, the share also proceeds without an image.
					sdPath = "";
				}
			} catch (Exception e) {
				LogTools.printLog("下载音乐失败：" + sdPath);
				sdPath = "";
				e.printStackTrace();
			}
			return sdPath;
		}

		protected void onProgressUpdate(Integer... progress) {
			pd.setProgress(progress[0]);
		}

		protected void onPostExecute(String result) {
			super.onPostExecute(result);
			try {
				if (pd != null) {
					pd.dismiss();
				}
				// An empty result shares without an image. A non-empty path whose file is missing,
				// as after a non-200 response, which leaves sdPath set, opens no share at all.
				if (!StringUtils.isEmpty(result)) {
					File fileP = new File(result);
					if (fileP.exists()) {
						fenxiang_Back(title, weburl, sdPath);
					}
				} else {
					fenxiang_Back(title, weburl, "");
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	public void fenxiang_Back(final String title, final String weburl,
			final String imgPath) {
		runOnUiThread(new Runnable() {
			public void run() {
				// Passes the title, link and local image path as extras; an empty imgPath means no
				// image.
				Intent intent = new Intent(context, WXEntryActivity.class);
				intent.putExtra("title", title);
				intent.putExtra("weburl", weburl);
				intent.putExtra("imgPath", imgPath);
				startActivity(intent);
			}
		});
	}

	@JavascriptInterface
	public void moremenu(final String taid, final String downurl,
			final String downname, final long allsize) {
		runOnUiThread(new Runnable() {
			public void run() {
				// Wraps the page's arguments in a DownBean, with the size converted to a string,
				// and hands it to the menu dialog.
				DownBean downBean = new DownBean();
				downBean.setTaid(taid);
				downBean.setDownurl(downurl);
				downBean.setDownname(downname);
				downBean.setAllsize(allsize + "");
				MoreMenuDialog mo = new MoreMenuDialog(context, R.style.dialog);
				mo.setCancelable(false);
				mo.setData(downBean);
			}
		});
	}

	@JavascriptInterface
	public void moremenu(final String taid, final String downurl,
			final String downname, final long allsize, final boolean flag) {
		runOnUiThread(new Runnable() {
			public void run() {
				DownBean downBean = new DownBean();
				downBean.setTaid(taid);
				downBean.setDownurl(downurl);
				downBean.setDownname(downname);
				downBean.setAllsize(allsize + "");
				MoreMenuDialog mo = new MoreMenuDialog(context, R.style.dialog);
				// Same as the four-argument moremenu, but also passes flag to the dialog through
				// setEdit.
				mo.setData(downBean);
				mo.setCancelable(false);
				mo.setEdit(flag);
			}
		});
	}

	@JavascriptInterface
	public void downmusic(final String taid, final String downurl,
			final String downname, final String allsize) {
		// Runs on the bridge thread, including the database lookup; only the toast and progress
		// updates are posted to the UI thread.
		final DownBean myBean = new DownBean();
		myBean.setTaid(taid);
		myBean.setDownurl(downurl);
		myBean.setDownname(downname);
		myBean.setSdname(ContentData.getThemeRingsFileName(myBean.getDownurl()));
		DownBean dbean = db.down_Query_Bean(myBean.getTaid());
		if (dbean != null) {
			myBean.set_id(dbean.get_id());
			// A stored record at shownum 100 counts as finished, so the call returns without
			// queuing anything; otherwise the stored id is reused so the thread updates the
			// existing row.
			if (dbean.getShownum() == 100) {
				return;
			}
		}
		// When chechTask returns false for this task id, the user is told it is already
		// downloading and no thread is added.
		if (!MyThreadUtil.myThreadPoolManager.chechTask(myBean.getTaid())) {
			runOnUiThread(new Runnable() {
				public void run() {
					toastMy.toDialog("下载中!");
				}
			});
		} else {
			MyThread mt = new FileDowmThread(context, myBean) {
				@Override
				public void pronum(final int nums) {
					runOnUiThread(new Runnable() {
						public void run() {
							try {
								// Progress goes to whatever pd is current; this method never
								// creates one.
								if (pd != null) {
									pd.setProgress(nums);
								}
							} catch (Exception e) {
								e.printStackTrace();
							}
						}
					});

				}

				@Override
				public void iserror() {
					super.iserror();
					try {
						runOnUiThread(new Runnable() {
							public void run() {
								toastMy.toshow("下载失败!");
							}
						});
					} catch (Exception e) {
						e.printStackTrace();
					}
				}

				@Override
				public void isend(final DownBean bean) {
					super.isend(bean);
					runOnUiThread(new Runnable() {
						public void run() {
							try {
								if (bean.getTaid().equals(myBean.getTaid())) {
									bean.getShownum();
								}
							} catch (Exception e) {
								e.printStackTrace();
							}
						}
					});
				}
			};
			// Queues the thread in the shared pool that MyThreadUtil.createCache prepared in
			// onCreate.
			MyThreadUtil.addThread(mt, context);
		}
	}

	/**
	 * Chrome client that mirrors page-load progress on the myLine bar.
	 */
	public class WebChromeClient extends android.webkit.WebChromeClient {
		private void onPageFinished() {

		}

		public void onProgressChanged(WebView view, int newProgress) {
			// Progress is passed as a level out of 100; at 100 the bar hides and the page is
			// zoomed out twice, and below 100 the bar is shown again if it was hidden.
			myLine.setLevels(newProgress, 100);
			if (newProgress == 100) {
				websh_webView1.zoomOut();
				websh_webView1.zoomOut();
				// 隐藏线
				myLine.setVisibility(View.GONE);
			} else {
				// 显示线,视觉的缓冲
				if (myLine.getVisibility() == View.GONE)
					myLine.setVisibility(View.VISIBLE);
			}
			super.onProgressChanged(view, newProgress);
		}
	}

	@SuppressLint("SimpleDateFormat")
	@JavascriptInterface
	public void toupdateuser() {
		// paizhao formats the camera file name with df, so df must exist before either dialog
		// button runs. Both buttons launch with START_PAIZHAO_PIC, so one branch of
		// onActivityResult handles the camera and the gallery.
		df = new SimpleDateFormat("yyyyMMddHHmmss");
		runOnUiThread(new Runnable() {
			public void run() {
				Common_Two_Dialog twoD = new Common_Two_Dialog(context, R.style.dialog);
				twoD.setMyTitile("头像上传");
				twoD.setMyContent("请选择头像上传方式");
				twoD.setTwo_btn("拍照", "本地");
				CallBackDialog cdb = new CallBackDialog() {
					@Override
					public void yes_btn(String msg) {
						paizhao(START_PAIZHAO_PIC);
					}

					@Override
					public void no_btn(String msg) {
						bendingSD(START_PAIZHAO_PIC);
					}
				};
				twoD.setCallBackDialog(cdb);
			}
		});
	}

	public void paizhao(int num) {
		try {
			// Builds a unique file in external storage from a 14-digit yyyyMMddHHmmss timestamp
			// plus "temp.jpg" and passes its URI as EXTRA_OUTPUT; the camera then returns no data,
			// and onActivityResult reads this URI instead.
			picCamero = new File(Environment.getExternalStorageDirectory()
					+ "/" + df.format(new Date()) + "temp.jpg");
			imageUri_pic = Uri.fromFile(picCamero);
			Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
			intent.putExtra(MediaStore.EXTRA_OUTPUT, imageUri_pic);
			startActivityForResult(intent, num);
		} catch (ActivityNotFoundException e) {
			e.printStackTrace();
			toastMy.toshow("你的手机不支持该功能！");
		}
	}

	public void bendingSD(int num) {
		try {
			Intent intent = new Intent();
			intent.setType("image/*");
			// Picks any image; the chosen content URI comes back in data.getData(), and the
			// EXTRA_OUTPUT extra is only passed along to the picker.
			intent.setAction(Intent.ACTION_PICK);
			intent.putExtra(MediaStore.EXTRA_OUTPUT, imageUri_pic);
			startActivityForResult(intent, num);
		} catch (ActivityNotFoundException e) {
			e.printStackTrace();
			toastMy.toshow("你的手机不支持该功能！");
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back is always consumed: after a load error it finishes the screen, otherwise it follows
		// webgoback's rules; other keys go to the default handling.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			if (erroFlag) {
				finish();
			} else {
				webgoback();
			}
		} else {
			return super.onKeyDown(keyCode, event);
		}
		return true;
	}

	/** 更新APK */

	private static final String sjFule = "ldxsdk.apk";
	/**
	 * Full path of the downloaded APK in the app's files directory; set when the user accepts an
	 * update and read by Update_Vode.
	 */
	private String path = "";
	private String lood_url_apk = "";
	/**
	 * Stream and connection fields shared with Update_Vode, which opens them in doInBackground and
	 * closes them in its finally block.
	 */
	InputStream is = null;
	HttpURLConnection conn = null;
	BufferedInputStream bis = null;
	FileOutputStream fos = null;
	BufferedOutputStream bos = null;
	/**
	 * True until checkApk finds cached update JSON; updateClient re-runs checkApk only while it is
	 * still true.
	 */
	private boolean flagUpdate = true;

	private void check() {
		try {
			// Deletes an APK left from an earlier download, so the size check in
			// Update_Vode.onPostExecute judges only the new file.
			File file_tw = new File(getFilesDir().getPath() + "/" + sjFule);
			if (file_tw.exists()) {
				file_tw.delete();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public static boolean createIfNotExist(String filePath) {
		// Returns true when the file already existed or an empty one was created, and false if
		// creation threw.
		boolean isFileExist = false;
		try {
			File file = new File(filePath);
			if (file.exists()) {
				isFileExist = true;
			} else {
				FileWriter fw = new FileWriter(filePath);
				fw.write("");
				fw.flush();
				fw.close();
				isFileExist = true;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return isFileExist;
	}

	public void checkApk() {
		flagUpdate = true;
		// The cached value is the raw server JSON stored by updateClient, with fields version,
		// url, desc and ifForce; an empty value means there is no pending offer.
		String json = shared.getString("sharedupdateapk", "");
		if (!StringUtils.isEmpty(json)) {
			flagUpdate = false;
			try {
				StringBuffer sb = new StringBuffer();
				JSONObject item = new JSONObject(json);
				String oldVerName = getPackageManager().getPackageInfo(
						getPackageName(), 0).versionName;
				String verName = item.getString("version");
				// When the installed versionName already matches the offered one, the cached offer
				// is cleared and no dialog appears.
				if (oldVerName.equals(verName)) {
					SharedPreferences.Editor edit = shared.edit();
					edit.putString("sharedupdateapk", "");
					edit.commit();
				} else {
					lood_url_apk = item.getString("url");
					sb.append("现有版本:");
					sb.append(oldVerName);
					String desc = item.getString("desc");
					sb.append("\r\n最新版本:");
					sb.append(verName);
					sb.append("\r\n版本描述:");
					sb.append(desc);
					int isupdate = item.getInt("ifForce");
					// ifForce 0 gives an optional two-button dialog; any other value gives a
					// single, non-cancelable button with the close control hidden, so the user can
					// only update.
					if (isupdate == 0) {
						Common_Two_Dialog twoD = new Common_Two_Dialog(context,
								R.style.dialog);
						twoD.setMyTitile("版本更新");
						twoD.setMyContent(sb.toString());
						twoD.setTwo_btn("更新", "取消");
						twoD.setContentL(1);
						CallBackDialog cdb = new CallBackDialog() {
							@Override
							public void yes_btn(String msg) {
								// The cached offer is cleared before downloading so it is not
								// shown again on the next launch; check() then removes any old APK
								// at path.
								SharedPreferences.Editor edit = shared.edit();
								edit.putString("sharedupdateapk", "");
								edit.commit();
								// path and openFileOutput(sjFule) name the same file in
								// getFilesDir(), so the install step reads what the task wrote.
								path = getFilesDir().getPath() + "/" + sjFule;
								pd = new ProgressDialog(IndexActivity.this);
								pd.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
								pd.setMessage("版本下载中...");
								pd.setCancelable(false);
								pd.show();
								check();
								new Update_Vode(lood_url_apk, 1).execute();

							}

							@Override
							public void no_btn(String msg) {
							}
						};
						twoD.setCallBackDialog(cdb);
					} else {
						Common_One_Dialog oneD = new Common_One_Dialog(context,
								R.style.dialog);
						oneD.setMyTitile("版本更新");
						oneD.setMyContent(sb.toString());
						oneD.setSumbit_btn("更新");
						oneD.setCancelable(false);
						oneD.setCloseVisible(false);
						oneD.setContentL(1);
						CallBackDialog cdb = new CallBackDialog() {
							@Override
							public void yes_btn(String msg) {
								SharedPreferences.Editor edit = shared.edit();
								edit.putString("sharedupdateapk", "");
								edit.commit();
								path = getFilesDir().getPath() + "/" + sjFule;
								pd = new ProgressDialog(IndexActivity.this);
								pd.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
								pd.setMessage("版本下载中...");
								pd.setCancelable(false);
								pd.show();
								check();
								new Update_Vode(lood_url_apk, 1).execute();

							}

							@Override
							public void no_btn(String msg) {
							}
						};
						oneD.setCallBackDialog(cdb);
					}

				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}

	}

	private void updateClient() {
		// The network call runs off the main thread, and only the checkApk call is posted back to
		// the UI thread.
		new Thread(new Runnable() {
			@Override
			public void run() {
				try {
					Map<String, String> map = new HashMap<String, String>();
					String result = HttpConnect
							.myPost(URLApiInfo.getUpdates, map);
					// On a connection error, limit, timeout or empty reply, the cache is left
					// unchanged and nothing is shown.
					if (HttpConnect.connect_error.equals(result)
							|| HttpConnect.connect_limit.equals(result)
							|| HttpConnect.connect_timeout.equals(result)) {
						return;
					} else if (StringUtils.isEmpty(result)) {
						return;
					} else {
						JSONObject obj = new JSONObject(result);
						String code = obj.getString("code");
						// code "0" is stored as an empty string, which checkApk treats as no
						// update; any other code stores the whole response as the next offer.
						if ("0".equals(code)) {
							result = "";
						}
						SharedPreferences.Editor edit = shared.edit();
						edit.putString("sharedupdateapk", result);
						edit.commit();
						runOnUiThread(new Runnable() {
							public void run() {
								try {
									// Shows the fresh offer only if the cached check in onCreate
									// found none; otherwise it waits until the next launch.
									if (flagUpdate) {
										checkApk();
									}
								} catch (Exception e) {
									e.printStackTrace();
								}
							}
						});
					}
				} catch (Exception ex) {
					ex.printStackTrace();
				}
			}
		}).start();
	}

	/**
	 * Downloads the APK into the files directory with progress in pd, then installs it if the file
	 * looks complete.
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
				// Ensures the file exists; openFileOutput below then truncates and rewrites it.
				createIfNotExist(path);
				URL url = new URL(downUrl);
				conn = (HttpURLConnection) url.openConnection();
				// Allows up to 100 seconds to connect; "Connection: close" asks the server not to
				// keep the socket open.
				conn.setConnectTimeout(100 * 1000);
				conn.setRequestProperty("Connection", "close");
				conn.connect();
				is = conn.getInputStream();
				int status = conn.getResponseCode();
				int len = conn.getContentLength();

				if (status == HttpURLConnection.HTTP_OK) {
					bis = new BufferedInputStream(is, 16384);
					// MODE_WORLD_READABLE makes the APK in private storage readable by other apps;
					// on newer Android versions this mode throws, and the catch deletes the file.
					fos = openFileOutput(sjFule, MODE_WORLD_READABLE);
					bos = new BufferedOutputStream(fos, 16384);
					byte[] data = new byte[8192];
					int i;
					int reads = 0;
					int downLoadFileSize = 0;
					while ((i = bis.read(data)) != -1) {
						reads++;
						bos.write(data, 0, i);
						downLoadFileSize += i;
						// Progress is published every fifth read to limit UI updates; for example,
						// with len 1000000 and five full 8192-byte reads, 40960 bytes give 4.
						if (reads % 5 == 0) {
							int progress = (int) (((float) downLoadFileSize / len) * 100);
							publishProgress(progress);
						}
					}
					bos.flush();
					fos.flush();
					// A short download is deleted so onPostExecute sees too small a file and
					// reports failure instead of installing it.
					if (downLoadFileSize < len) {
						deleteFile(sjFule);// 没下完整，不能安装
					}
				}
			} catch (Exception e) {
				deleteFile(sjFule);
				e.printStackTrace();
			} finally {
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
				} catch (Exception e2) {
					e2.printStackTrace();
				}
			}
			// The result is unused; onPostExecute decides success from the size of the file at
			// path.
			return "";
		}

		@Override
		protected void onProgressUpdate(Integer... progress) {
			try {
				pd.setProgress(progress[0]);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}

		@Override
		protected void onPostExecute(String result) {
			super.onPostExecute(result);
			try {
				// Skips UI work when ContentData.isActivityISNull reports the activity gone, for
				// example finished during the download.
				if (!ContentData.isActivityISNull(IndexActivity.this)) {
					if (pd != null) {
						pd.cancel();
						pd = null;
					}
					File files = new File(path);
					Log.e("xmf", "files.length() is:" + files.length());
					// A file larger than 1000 bytes counts as a real APK and is handed to the
					// installer; anything smaller, including a deleted file with length 0, shows
					// the network-failure toast.
					if (files.length() > 1000) {
						ContentData.installApk(IndexActivity.this, new File(
								path));
					} else {
						Toast.makeText(IndexActivity.this, "下载失败，请检查网络",
								Toast.LENGTH_SHORT).show();
					}
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	// 头像上传

	@Override
	protected void onActivityResult(int requestCode, int resultCode,
			Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		switch (requestCode) {
		case START_PAIZHAO_PIC:
			try {
				// Any result other than cancel proceeds, for the camera and the gallery alike.
				if (resultCode != RESULT_CANCELED) {// 检测是否点击了取消按钮
					bitmap = null;
					Uri uri = null;
					// 没有返回数据时使用拍照保存的图片
					if (data == null || data.getData() == null) {
						uri = imageUri_pic;
					} else {
						uri = data.getData();
					}
					try {
						bitmap = BitmapFactory.decodeStream(getContentResolver()
								.openInputStream(uri));
					} catch (Exception e) {
						e.printStackTrace();
					}

					// Saving the bitmap runs on a new thread; the field bitmap is read there, and
					// the crop screen is started back on the UI thread.
					if (bitmap != null) {
						pdShow("图片处理中,请稍后... ...");
						new Thread(new Runnable() {
							@Override
							public void run() {
								times = System.currentTimeMillis();
								final String fileName = ContentData.BASE_CROPIMG
										+ "/"
										+ fileSimple.format(new Date())
										+ ".jpg";
								CropImageUtils.saveBitmap(bitmap, fileName);
								runOnUiThread(new Runnable() {
									public void run() {
										// The crop box defaults to 200 by 200 but shrinks to the
										// shorter side when that side is under 200. For example,
										// 640x150 gives 150x150, 120x300 gives 120x120, and
										// 800x600 stays 200x200.
										int nowW = 200;
										int nowH = 200;
										BitmapFactory.Options newOpts = new BitmapFactory.Options();
										// inJustDecodeBounds reads only the width and height of
										// the saved file, without loading its pixels.
										newOpts.inJustDecodeBounds = true;
										BitmapFactory.decodeFile(fileName, newOpts);
										int w = newOpts.outWidth;
										int h = newOpts.outHeight;
										if (w > h) {
											if (h < nowH) {
												nowW = h;
												nowH = h;
											}
										} else {
											if (w < nowW) {
												nowW = w;
												nowH = w;
											}
										}
										LogTools.printLog("baocun endtime is:"
												+ ((System.currentTimeMillis() - times) / 1000));
										// The saving dialog closes before the crop screen opens;
										// the crop result returns under START_PAIZHAO_BACK_PIC.
										pdclose();
										Intent intent = new Intent(context,
												CropQQActivity.class);
										intent.putExtra("fileName", fileName);
										intent.putExtra("typeCamero", true);
										intent.putExtra("zc_type", "1");
										intent.putExtra("baseWidth", nowW);
										intent.putExtra("baseHight", nowH);
										startActivityForResult(intent,
												START_PAIZHAO_BACK_PIC);
									}
								});
							}
						}).start();
					} else {
						toastMy.toDialog("拍照出错!");
					}
				}
			} catch (Exception e) {
				e.printStackTrace();
			}

			break;

		case START_PAIZHAO_BACK_PIC:
			try {
				// The camera original is no longer needed once cropping is done; a gallery pick
				// leaves picCamero untouched, although an earlier camera file may still be removed
				// here.
				if (picCamero != null && picCamero.exists()) {
					picCamero.delete();
				}
				// The crop screen reports its output through a static field; the upload starts
				// only when that path is non-empty.
				if (!StringUtils.isEmpty(CropQQActivity.cropBitmapFileSD)) {
					LogTools.printLog("paizhaoorbendi msg is:"
							+ CropQQActivity.cropBitmapFileSD);
					uploadpic(CropQQActivity.cropBitmapFileSD);
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
			break;
		default:
			break;
		}
	}

	@JavascriptInterface
	public void pdpicshow_2() {
		runOnUiThread(new Runnable() {
			public void run() {
				// Horizontal dialog whose progress myLoadPicHand advances on picProNum messages
				// and closes on success or error.
				pdPic = new ProgressDialog(context);
				pdPic.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
				pdPic.setMessage("头像上传中...");
				pdPic.setCancelable(false);
				pdPic.show();
			}
		});
	}

	@JavascriptInterface
	public void pdpicclose_2() {
		runOnUiThread(new Runnable() {
			public void run() {
				if (pdPic != null) {
					pdPic.cancel();
				}
			}
		});
	}

	/**
	 * Downloads a track to local storage, records it in the download database as finished, and
	 * opens the ring editor when the file is present.
	 */
	class DownMusic extends AsyncTask<String, Integer, String> {
		private int totalSize;
		private String sdPath;
		private String musicid;
		private String musicname;

		public DownMusic(String musicid, String musicname, String sdPath) {
			this.musicid = musicid;
			this.musicname = musicname;
			this.sdPath = sdPath;
		}

		@Override
		protected void onPreExecute() {
			pd = new ProgressDialog(context);
			pd.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
			pd.setMessage("音乐准备中,请稍后...");
			pd.setCancelable(false);
			pd.show();
		}

		@Override
		protected String doInBackground(String... params) {
			String path = params[0];
			// With no URL, the preset sdPath is returned unchanged, and onPostExecute opens the
			// editor only if a file already exists there.
			if (path == null || "".equals(path)) {
				return sdPath;
			}
			try {
				// 拿到SD卡的状态 判断SD卡是否可读写。
				if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
					File picture = new File(sdPath);
					if (!picture.exists()) {
						URL url = new URL(path);
						HttpURLConnection conn = (HttpURLConnection) url.openConnection();
						conn.setConnectTimeout(30000);
						conn.setRequestMethod("GET");
						conn.setDoInput(true);
						if (conn.getResponseCode() == HttpURLConnection.HTTP_OK) {
							InputStream is = conn.getInputStream();
							File part = new File(sdPath + ".tmp");// 下载完整后才改成正式文件名
							FileOutputStream fos = new FileOutputStream(part);
							totalSize = conn.getContentLength();
							Log.e("xmf", "GIF：totalSize=" + totalSize);
							byte[] buffer = new byte[1024];
							int cureentSize = 0;
							int len = 0;
							while ((len = is.read(buffer)) != -1) {
								fos.write(buffer, 0, len);
								cureentSize += len;
								// 据totalSize和cureentSize算出百分比，publishProgress就去调用事实更新界面的方法onProgressUpdate。
								int progressValue = (int) ((cureentSize / (float) totalSize) * 100);
								publishProgress(progressValue);
							}
							is.close();
							fos.close();
							// Same .tmp-then-rename rule as DownPic: the real name appears only
							// when the byte count reaches the declared length.
							if (cureentSize >= totalSize) {
								part.renameTo(picture);
							}
							if (picture.exists()) {
								DownBean bean = new DownBean();
								bean.setSdname(sdPath);
								bean.setTaid(musicid);
								bean.setDownurl(path);
								bean.setDownname(musicname);
								bean.setAllsize(picture.length() + "");
								bean.setNowsieze(picture.length() + "");
								// Stored with shownum 100 so a later downmusic call for the same
								// id sees it as finished and returns at once.
								bean.setShownum(100);
								db.down_Insert(bean);
							} else {
								sdPath = "";
							}
						}
					} else {
						LogTools.printLog("音乐以存在" + sdPath);
					}
					LogTools.printLog("下载音乐成功：" + sdPath);
				}
			} catch (Exception e) {
				LogTools.printLog("下载音乐失败：" + sdPath);
				sdPath = "";
				e.printStackTrace();
			}
			return sdPath;
		}

		protected void onProgressUpdate(Integer... progress) {
			pd.setProgress(progress[0]);
		}

		protected void onPostExecute(String result) {
			super.onPostExecute(result);
			try {
				if (pd != null) {
					pd.dismiss();
				}
				// An existing file opens the editor; an empty result shows a failure toast; a
				// non-empty path with no file, as after a non-200 response, does nothing.
				if (!StringUtils.isEmpty(result)) {
					File fileP = new File(result);
					if (fileP.exists()) {
						toCut(musicid, musicname, sdPath);
					}
				} else {
					toastMy.toshow(musicname + "下载失败");
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	public boolean checkUserId() {
		// Returns true when no user id is stored, after showing a non-cancelable login prompt;
		// callers go ahead only on false.
		boolean flags = false;
		try {
			String userid = shared.getString("shared_userId", "");
			if (StringUtils.isEmpty(userid)) {
				Common_Two_Dialog twoD = new Common_Two_Dialog(context,
						R.style.dialog);
				twoD.setMyTitile("信息提示");
				twoD.setMyContentForHtml("您尚未登陆，请先登陆");
				twoD.setTwo_btn("登陆", "取消");
				twoD.setCancelable(false);
				CallBackDialog cdb = new CallBackDialog() {
					@Override
					public void yes_btn(String msg) {
						tologin();
					}

					@Override
					public void no_btn(String msg) {
					}
				};
				twoD.setCallBackDialog(cdb);
				flags = true;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return flags;
	}

	@JavascriptInterface
	public void uploadpic(final String filepath) {
		runOnUiThread(new Runnable() {
			public void run() {
				// Checks storage, a non-empty path and an existing file, in that order; then it
				// shows the upload dialog and posts the file to the upload URL with the stored
				// user id.
				if (!ContentData.isSD()) {
					toastMy.toDialog("请插入SD卡！");
				} else if (StringUtils.isEmpty(filepath)) {
					toastMy.toDialog("头像不能为空!");
				} else if (!new File(filepath).exists()) {
					toastMy.toDialog("头像不能为空!");
				} else {
					pdpicshow_2();
					String urls = URLApiInfo.uploadPic + "?userId="
							+ shared.getString("shared_userId", "");
					new MyPicLoad(filepath, urls, myLoadPicHand).execute();
				}
			}
		});
	}

	@Override
	public void onClick(View arg0) {
	}

	/**
	 * The Handler is created while the activity is constructed on the main thread, so MyPicLoad's
	 * messages are handled on the UI thread.
	 */
	public Handler myLoadPicHand = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case MyPicLoad.picErro:
				pdpicclose_2();
				toastMy.toshow("头像失败!");
				break;
			case MyPicLoad.picSuccess:
				try {
					pdpicclose_2();
					String result = (String) msg.obj;
					LogTools.printLog("上传头像返回:" + result);
					// The server reply is placed inside single quotes in a javascript: call to the
					// page's updateImage.
					websh_webView1.loadUrl("javascript:updateImage('" + result + "')");
				} catch (Exception e) {
					e.printStackTrace();
				}
				break;
			case MyPicLoad.picProNum:
				if (pdPic != null) {
					// picProNum carries the percent as a String in msg.obj, which is parsed here
					// before setting the bar.
					pdPic.setProgress(Integer.parseInt((String) msg.obj));
				}
				break;
			}

		}
	};

}
