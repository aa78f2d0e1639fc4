/*
 * Splash screen that prepares app storage and the database, spins a loading image, and, when
 * online, shows a web page from URLApiInfo.loadurl. A background thread waits about 1.5 seconds
 * and then calls tonext. On the UI thread, tonext marks auto-login when a user id is stored and
 * opens IndexActivity through toindex. flags ends the timer loop, and both flags and loadFlag must
 * be true for navigation to happen.
 */
package com.yl.lyxhl.activity;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.drawable.AnimationDrawable;
import android.os.Bundle;
import android.os.Looper;
import android.os.MessageQueue;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;
import android.webkit.JavascriptInterface;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.yl.lyxhl.R;
import com.yl.lyxhl.app.BaseActivity;
import com.yl.lyxhl.app.URLApiInfo;
import com.yl.lyxhl.db.DBService;
import com.yl.lyxhl.utils.ContentData;
import com.yl.lyxhl.utils.NetHelp;
import com.yl.lyxhl.utils.StringUtils;

@SuppressLint("SetJavaScriptEnabled")
public class LoadActivity extends BaseActivity {

	private LinearLayout comon_li;
	private WebView load_webview;

	public boolean flags = false;
	public boolean loadFlag = true;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_load);
		ContentData.createMKDir();
		ContentData.zidongLoad = false;
		new DBService(this);

		// 启动动画
		ImageView ivLoad = (ImageView) findViewById(R.id.ivLoad);
		RotateAnimation an = new RotateAnimation(0, 360, Animation.RELATIVE_TO_SELF,
				0.50f, Animation.RELATIVE_TO_SELF, 0.53f);
		an.setInterpolator(new LinearInterpolator());
		an.setRepeatCount(500);
		an.setFillAfter(true);
		an.setDuration(800);
		ivLoad.startAnimation(an);

		// 启动动画
		final AnimationDrawable loadAnimation = (AnimationDrawable) ivLoad
				.getBackground();
		// Starts the frame animation once the main thread's queue goes idle; returning false
		// removes the handler after that one run.
		Looper.myQueue().addIdleHandler(new MessageQueue.IdleHandler() {
			public boolean queueIdle() {
				try {
					if (loadAnimation != null) {
						loadAnimation.start();
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
				return false;
			}
		});

		// 显示界面
		load_webview = (WebView) findViewById(R.id.load_webview);
		comon_li = (LinearLayout) findViewById(R.id.comon_li);
		if (NetHelp.getWebConnectNet(this)) {
			WebSettings setting = load_webview.getSettings();
			setting.setUseWideViewPort(true);
			setting.setLoadWithOverviewMode(true);
			setting.setAllowFileAccess(true);
			setting.setLoadsImagesAutomatically(true);
			setting.setJavaScriptEnabled(true);
			setting.setJavaScriptCanOpenWindowsAutomatically(true);
			load_webview.loadUrl(URLApiInfo.loadurl);
			load_webview.setWebChromeClient(new WebChromeClient());
		}
		loadAll();
	}

	@JavascriptInterface
	public void toindex(final String url) {
		runOnUiThread(new Runnable() {
			public void run() {
				Intent intent = new Intent(context, IndexActivity.class);
				intent.putExtra("typeurl", url);
				startActivity(intent);
				finish();
			}
		});
	}

	public void loadAll() {
		// Polls every 10 ms. Past 1500 ms it sets flags and calls tonext, and the continue
		// re-tests flags, which ends the loop.
		new Thread(new Runnable() {

			@Override
			public void run() {
				long times = System.currentTimeMillis();
				while (!flags) {
					long elapsed = System.currentTimeMillis() - times;
					if (elapsed > 1500) {
						flags = true;
						tonext();
						continue;
					}
					try {
						Thread.sleep(10);
					} catch (InterruptedException e) {
						e.printStackTrace();
					}
				}
			}
		}).start();
	}

	public void tonext() {
		runOnUiThread(new Runnable() {

			@Override
			public void run() {
				// 防止loding多次调用
				if (!flags || !loadFlag)
					return;
				String userid = shared.getString("shared_userId", "");
				if (!StringUtils.isEmpty(userid)) {
					// A saved user id switches on automatic login for the next screen; it is
					// always an empty URL that goes to toindex.
					ContentData.zidongLoad = true;
				}
				toindex("");
			}
		});
	}

	@Override
	public void initView() {

	}

	@Override
	public void initViewData() {
	}

	@Override
	public void initData() {
	}

	@Override
	public void initEvent() {
	}

	public class WebChromeClient extends android.webkit.WebChromeClient {

		@Override
		public void onProgressChanged(WebView view, int newProgress) {
			// At full load the overlay is hidden and the page is zoomed out two steps.
			if (newProgress == 100) {
				// WebView加载网页进度
				comon_li.setVisibility(View.GONE);
				load_webview.zoomOut();
				load_webview.zoomOut();
			}
			super.onProgressChanged(view, newProgress);
		}

		private void onPageFinished() {
		}
	}

	@Override
	public void onClick(View v) {
	}
}
