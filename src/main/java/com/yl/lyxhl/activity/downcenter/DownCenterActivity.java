/*
 * Hosts a two-tab screen that embeds either DownWellActivity or DownBadActivity into mylayout
 * through the group's local activity manager. onCreate first runs the shared setup: error handler,
 * toast helper, app activity registry, preferences and fullscreen flag. It then finds the views
 * and wires clicks, reads the "type" extra and shows that tab. The field type records the current
 * tab. onClick rebuilds the content only when a different tab is chosen, and onclick_Type turns
 * the two frames, label pairs and underlines to match.
 */
package com.yl.lyxhl.activity.downcenter;

import android.app.ActivityGroup;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.baidu.mobstat.StatService;
import com.yl.lyxhl.R;
import com.yl.lyxhl.app.MyApplication;
import com.yl.lyxhl.myerror.MyErroUtil;
import com.yl.lyxhl.utils.StringUtils;
import com.yl.lyxhl.utils.Toast_Dialog_My;

public class DownCenterActivity extends ActivityGroup implements View.OnClickListener {
	public Context context;
	public Toast_Dialog_My toastMy;

	private TextView check_time, check_new, check_time_bottom, check_new_bottom;
	private TextView check_time2, check_new2;
	private FrameLayout check_time_frame, check_new_frame;
	private LinearLayout mylayout;
	/**
	 * Current tab: "0" embeds DownWellActivity and any other value embeds DownBadActivity; onClick
	 * only ever stores "0" or "1".
	 */
	private String type;
	public ProgressDialog pd;
	public SharedPreferences shared;
	public SharedPreferences.Editor edit;
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_downcenter);
		initMyFrame();
		// initAll must run before onclick_Type, because onclick_Type uses the views and frames
		// that initView looks up.
		initAll();
		type = getIntent().getStringExtra("type");
		// When StringUtils.isEmpty reports the extra as empty, the screen opens on the "0" tab.
		if (StringUtils.isEmpty(type)) {
			type = "0";
		}
		onclick_Type(type);
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Analytics calls are wrapped so that a failure there only logs a stack trace and does not
		// break the lifecycle.
		try {
			StatService.onResume(this);
		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	@Override
	protected void onPause() {
		super.onPause();
		try {
			StatService.onPause(this);
		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	private void initMyFrame() {
		MyErroUtil.setMyError(this);
		context = this;
		toastMy = new Toast_Dialog_My(this);
		// Registers with the application's activity list; onDestroy removes it again, so the two
		// calls stay paired.
		MyApplication.getInstance().addActivity(this);
		shared = getSharedPreferences("ldxpbase", MODE_PRIVATE);
		edit = shared.edit();

		// 设置全屏显示
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
	}

	/** Called when the activity is finally finished. */
	@Override
	public void onDestroy() {
		super.onDestroy();
		MyApplication.getInstance().removeActivity(this);
	}

	// toast错误信息
	public void serverErro() {
		toastMy.toDialog("网络链接不正常，请查看您的网络链接");
	}

	public void initAll() {
		initView();
		initData();
		initViewData();
		initEvent();
	}

	public void initView() {
		check_new = (TextView) this.findViewById(R.id.check_new);
		check_time = (TextView) this.findViewById(R.id.check_time);
		check_time_bottom = (TextView) this.findViewById(R.id.check_time_bottom);
		check_new_bottom = (TextView) this.findViewById(R.id.check_new_bottom);

		check_new2 = (TextView) this.findViewById(R.id.check_new2);
		check_time2 = (TextView) this.findViewById(R.id.check_time2);

		check_time_frame = (FrameLayout) this.findViewById(R.id.check_time_frame);
		check_new_frame = (FrameLayout) this.findViewById(R.id.check_new_frame);

		mylayout = (LinearLayout) this.findViewById(R.id.mylayout);
	}

	public void initViewData() {

	}

	public void initData() {

	}

	public void initEvent() {
		check_time_frame.setOnClickListener(this);
		check_new_frame.setOnClickListener(this);
	}

	/**
	 * Builds the dialog on first use and reuses it afterwards; setCancelable(false) stops the user
	 * from dismissing it with back.
	 */
	private void pdShow() {
		if (pd == null) {
			pd = new ProgressDialog(context);
			pd.setMessage("服务器响应中...");
			pd.setCancelable(false);
		}
		pd.show();
	}

	private void pdClose() {
		// Only cancels a dialog that was created, so a call before any pdShow does nothing.
		if (pd != null) {
			pd.cancel();
		}
	}

	private void onclick_Type(String nums) {
		if ("0".equals(nums)) {
			// The active tab's frame is disabled so it cannot be clicked, while the other frame
			// stays clickable for switching.
			check_time_frame.setEnabled(false);
			check_new_frame.setEnabled(true);
			check_time_bottom.setVisibility(View.VISIBLE);
			check_new_bottom.setVisibility(View.GONE);
			check_new.setVisibility(View.VISIBLE);
			check_time.setVisibility(View.VISIBLE);
			check_new2.setVisibility(View.GONE);
			check_time2.setVisibility(View.GONE);
			// Clears the previous embedded window first, so mylayout holds only the selected
			// activity's decor view.
			mylayout.removeAllViews();
			Intent intent = new Intent(context, DownWellActivity.class);
			// Starts or brings up the child activity under a fixed id and adds its window so it
			// fills mylayout.
			mylayout.addView(getLocalActivityManager().startActivity("DownWellActivity", intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP)).getDecorView(), new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT, LinearLayout.LayoutParams.FILL_PARENT));
		} else {
			check_time_frame.setEnabled(true);
			check_new_frame.setEnabled(false);
			check_time_bottom.setVisibility(View.GONE);
			check_new_bottom.setVisibility(View.VISIBLE);
			check_new.setVisibility(View.GONE);
			check_time.setVisibility(View.GONE);
			check_new2.setVisibility(View.VISIBLE);
			check_time2.setVisibility(View.VISIBLE);
			mylayout.removeAllViews();
			Intent intent = new Intent(context, DownBadActivity.class);
			mylayout.addView(getLocalActivityManager().startActivity("DownBadActivity", intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP)).getDecorView(), new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT, LinearLayout.LayoutParams.FILL_PARENT));
		}
	}

	@Override
	public void onClick(View v) {
		// Tapping check_time_frame selects "0" and check_new_frame selects "1". For example, with
		// type "1", tapping check_time_frame sets "0" and re-embeds DownWellActivity, while
		// tapping check_new_frame again does nothing.
		switch (v.getId()) {
		case R.id.check_time_frame:
			if (!"0".equals(type)) {
				type = "0";
				onclick_Type(type);
			}
			break;
		case R.id.check_new_frame:
			if (!"1".equals(type)) {
				type = "1";
				onclick_Type(type);
			}
			break;
		}
	}

}
