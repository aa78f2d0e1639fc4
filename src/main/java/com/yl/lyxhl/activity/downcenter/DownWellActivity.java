/*
 * Lists DownBean records read from db.down_GetWell in a ListView under a pull-to-refresh header.
 * onResume and a completed pull both call queryData. queryData lets only one load run at a time,
 * loads on a background thread and then, on the UI thread, closes the dialog and header, sets the
 * empty message and hands the list to the adapter. updateMy keeps at most one row expanded, and
 * updateAdapter deletes a row from both the list and the database. onPause frees the audio player
 * and leaves a fresh one in place.
 */
package com.yl.lyxhl.activity.downcenter;

import android.app.ProgressDialog;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.text.format.DateFormat;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.yl.lyxhl.R;
import com.yl.lyxhl.adapter.DownWellAdapter;
import com.yl.lyxhl.app.BaseActivity;
import com.yl.lyxhl.entity.DownBean;
import com.yl.lyxhl.myviews.PullRefreshLayout;
import com.yl.lyxhl.utils.StringUtils;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class DownWellActivity extends BaseActivity implements PullRefreshLayout.OnPullListener, PullRefreshLayout.OnPullStateListener {
	/**
	 * True while a load is in flight; read and written only under lock, and cleared by pdClose or
	 * by a failed thread start.
	 */
	boolean bRunning = false;
	Object lock = new Object();

	// 获取当前ListView
	private ListView myListView;
	private DownWellAdapter myAdapter;
	private List<DownBean> dataList;
	/** 刷新参数 start **/
	// 刷新布局
	private PullRefreshLayout mPullLayout;
	// 箭头图标
	private View mActionImage;
	// 刷新说明
	private TextView mActionText;
	// 刷新时间
	private TextView mTimeText;
	// 进度条
	private View mProgress;
	// 向上向下动画
	private Animation mRotateUpAnimation;
	private Animation mRotateDownAnimation;
	// 是否正在更新
	private boolean mInLoading = false;
	/** 刷新参数 end **/
	private TextView erro_show;
	// 音频播放器
	public MediaPlayer mp = new MediaPlayer();

	/** Called when the activity is first created. */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.setContentView(R.layout.activity_down);
		// Starts with an empty list so the adapter built in initData has data before the first
		// query returns.
		dataList = new ArrayList<DownBean>();
		dataList.clear();
		initAll();
	}


	@Override
	protected void onResume() {
		super.onResume();
		// Reloads from the database every time the activity comes back to the foreground.
		queryData();
	}
	
	@Override
	public void initAll() {
		initView();
		initData();
		initViewData();
		initEvent();
	}

	@Override
	public void initView() {
		myListView = (ListView) this.findViewById(R.id.myListView);
		initPullRf();
	}

	// 刷新参数初始化
	private void initPullRf() {
		mPullLayout = (PullRefreshLayout) findViewById(R.id.pull_container);
		mRotateUpAnimation = AnimationUtils.loadAnimation(DownWellActivity.this, R.anim.rotate_up);
		mRotateDownAnimation = AnimationUtils.loadAnimation(DownWellActivity.this, R.anim.rotate_down);
		mPullLayout = (PullRefreshLayout) findViewById(R.id.pull_container);
		mPullLayout.setOnActionPullListener(this);
		mPullLayout.setOnPullStateChangeListener(this);
		mActionImage = findViewById(android.R.id.icon);
		mActionText = (TextView) findViewById(R.id.pull_note);
		mTimeText = (TextView) findViewById(R.id.refresh_time);
		mProgress = findViewById(android.R.id.progress);
		mTimeText.setText(R.string.note_not_update);
		mActionText.setText(R.string.note_pull_down);
		erro_show = (TextView) findViewById(R.id.erro_show);
	}

	@Override
	protected void onPause() {
		super.onPause();
		try {
			// A released MediaPlayer cannot be reused, so it is replaced with a new instance and
			// mp stays non-null for later use.
			if (null != mp) {
				if (mp.isPlaying()) {
					mp.pause();
				}
				mp.release();
				mp = new MediaPlayer(); // 并且重新创建对象
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	public void initData() {
		// The empty-list message stays hidden until a query result decides whether to show it.
		erro_show.setVisibility(View.GONE);
		erro_show.setText("亲！没有已下载的文件！");
		// 自定义 适配器
		myAdapter = new DownWellAdapter(dataList, context);
		myListView.setDivider(null);

		myListView.setAdapter(myAdapter);

	}

	@Override
	public void initViewData() {

	}

	@Override
	public void initEvent() {
		myListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

			}
		});
	}

	// 更改Adapter中某一项数据的值
	public void updateMy(int position) {
		// The old flag is captured before every flag is cleared. With flags [false, true, false],
		// tapping 1 leaves all false, which collapses the row; tapping 0 leaves only row 0 true.
		boolean show = dataList.get(position).isShow();
		// 当置为true的时候所有都置为false
		for (int i = 0; i < dataList.size(); i++) {
			dataList.get(i).setShow(false);
		}
		dataList.get(position).setShow(!show ? true : false);
		myAdapter.setData(dataList);
		myAdapter.notifyDataSetChanged();
	}

	public void updateAdapter(int position, String _id) {
		// position must index the current dataList; the row is removed in memory and its record is
		// deleted by _id.
		dataList.remove(position);
		db.down_del(_id);
		// The empty-list message is shown when StringUtils.isList reports true for the shortened
		// list.
		if (StringUtils.isList(dataList)) {
			erro_show.setVisibility(View.VISIBLE);
		} else {
			erro_show.setVisibility(View.GONE);
		}
		myAdapter.notifyDataSetChanged();
	}

	private void pdShow() {
		if (pd == null) {
			pd = new ProgressDialog(context);
			pd.setMessage("查询中...");
			pd.setCancelable(false);
		}
		pd.show();
	}

	private void pdClose() {
		// Clearing the flag first lets the next queryData start, even if closing the header or
		// dialog fails.
		synchronized (lock) {
			bRunning = false;
		}
		closePullRF();
		if (pd != null) {
			pd.cancel();
		}
	}

	private void queryData() {
		// Check-and-set under the lock, so a resume and a pull cannot start two loads. A later
		// call returns at once, and the running load's pdClose closes the pull header.
		synchronized (lock) {
			if (bRunning) {
				return;
			}
			bRunning = true;
		}
		try {
			pdShow();
			new Thread(new Runnable() {
				public void run() {
					// dataList is replaced with the database result on the worker thread, and the
					// UI thread then passes that same list to the adapter.
					dataList = db.down_GetWell();
					runOnUiThread(new Runnable() {
						public void run() {
							pdClose();
							if (StringUtils.isList(dataList)) {
								erro_show.setVisibility(View.VISIBLE);
							} else {
								erro_show.setVisibility(View.GONE);
							}
							myAdapter.setData(dataList);
							myAdapter.notifyDataSetChanged();
						}
					});
				}
			}).start();
		} catch (Exception ex) {
			ex.printStackTrace();
			// Reached only if starting the thread fails; resets the flag so later queries are not
			// blocked.
			synchronized (lock) {
				bRunning = false;
			}
		}
	}

	@Override
	public void onShow() {

	}

	@Override
	public void onHide() {

	}

	// 关闭下拉刷新的布局
	private void closePullRF() {
		// Does nothing unless a pull refresh is loading. It hides the header and restores the
		// arrow, shows the release text if the user is still pulled out, and stamps the current
		// time.
		if (mInLoading) {
			mInLoading = false;
			mPullLayout.setEnableStopInActionView(false);
			mPullLayout.hideActionView();
			mActionImage.setVisibility(View.VISIBLE);
			mProgress.setVisibility(View.GONE);
			if (mPullLayout.isPullOut()) {
				mActionText.setText(R.string.note_pull_refresh);
				mActionImage.clearAnimation();
				mActionImage.startAnimation(mRotateUpAnimation);
			} else {
				mActionText.setText(R.string.note_pull_down);
			}
			mTimeText.setText(getString(R.string.note_update_at, DateFormat.getTimeFormat(this).format(new Date(System.currentTimeMillis()))));
		}
	}

	@Override
	public void onPullOut() {
		// Text and arrow updates are skipped while loading, so the spinner state is not
		// overwritten.
		if (!mInLoading) {
			mActionText.setText(R.string.note_pull_refresh);
			mActionImage.clearAnimation();
			mActionImage.startAnimation(mRotateUpAnimation);
		}
	}

	@Override
	public void onPullIn() {
		if (!mInLoading) {
			mActionText.setText(R.string.note_pull_down);
			mActionImage.clearAnimation();
			mActionImage.startAnimation(mRotateDownAnimation);
		}
	}

	@Override
	public void onSnapToTop() {
		if (!mInLoading) {
			// Enters the loading state, empties the visible list and starts a query; if a load is
			// already running, the list stays empty until that load finishes.
			mInLoading = true;
			mPullLayout.setEnableStopInActionView(true);
			mActionImage.clearAnimation();
			mActionImage.setVisibility(View.GONE);
			mProgress.setVisibility(View.VISIBLE);
			mActionText.setText(R.string.note_pull_loading);
			dataList.clear();
			myAdapter.notifyDataSetChanged();
			queryData();
		}
	}

	@Override
	public void onClick(View v) {

	}

}
