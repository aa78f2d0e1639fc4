/*
 * Shows the user's accompaniment tracks in a paged, pull-to-refresh list loaded from a server, and
 * lets the user play, rename and download them. Both onResume and a pull-down snap reset paging to
 * page 1 and call queryData, while reaching the bottom of the list increments pageNo and fetches
 * the next page. Network calls run on plain threads and hand their results back through
 * runOnUiThread. The lock-guarded bRunning flag allows only one query or rename at a time. A
 * download runs through the DownMusic task, and a successful one ends the activity with the chosen
 * entity as its result.
 */
package com.yl.lyxhl.activity;

import android.app.ProgressDialog;
import android.content.Intent;
import android.media.MediaPlayer;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.text.format.DateFormat;
import android.util.Log;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.AbsListView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.zallevia.audiorecorder.WavLuYinActivity;
import com.yl.lyxhl.R;
import com.yl.lyxhl.activity.luyin.SdMusicEntity;
import com.yl.lyxhl.adapter.MyBanZouAdapter;
import com.yl.lyxhl.app.BaseActivity;
import com.yl.lyxhl.app.URLApiInfo;
import com.yl.lyxhl.entity.DownBean;
import com.yl.lyxhl.entity.MusicBean;
import com.yl.lyxhl.myviews.PullRefreshLayout;
import com.yl.lyxhl.utils.ContentData;
import com.yl.lyxhl.utils.HttpConnect;
import com.yl.lyxhl.utils.LogTools;
import com.yl.lyxhl.utils.StringUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Acts as its own listener for pull gestures, pull states and list scrolling; initEvent also
 * routes the two header buttons to onClick.
 */
public class MyBanZouActivity extends BaseActivity implements
		PullRefreshLayout.OnPullListener, PullRefreshLayout.OnPullStateListener,
		AbsListView.OnScrollListener {
	private LinearLayout btn_submit;// 添加伴奏
	private PullRefreshLayout mPullLayout;
	private Animation mRotateUpAnimation;
	private Animation mRotateDownAnimation;
	private TextView mActionText;
	private View mActionImage;
	private View mProgress;
	private TextView mTimeText;
	private List<MusicBean> dataList;
	private ListView myListView;
	private TextView erro_show;
	private LinearLayout top_back;
	private MyBanZouAdapter myAdapter;
	/**
	 * True only while a pull-triggered refresh is running; it freezes the header animations and
	 * tells closePullRF to restore the header.
	 */
	private boolean mInLoading = false;// 下拉刷新判断数据
	/**
	 * Set in onScroll and compared with dataList.size() - 1 to detect that the user has scrolled
	 * to the last row.
	 */
	private int lastItem;// 最后一个可见条目的位置
	/**
	 * Single player shared by playMusic; onPause pauses it and onDestroy releases it, after which
	 * it cannot be reused.
	 */
	public MediaPlayer mp = new MediaPlayer();
	private int pageSize = 30;
	/**
	 * Sent as the requested page; the refresh paths start it at 1.
	 */
	private int pageNo = 0;
	/**
	 * Copied from the server's totalPages; 0 means unknown, which skips the last-page check in
	 * queryData.
	 */
	private int pageAll = 0;
	private int totalCount = 0;
	/**
	 * Cleared when paging runs past the last page, which stops further scroll loads until a
	 * refresh sets it again.
	 */
	private boolean updateFlag = true;

	public String type;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_mybanzou);
		// Falls back to "0" when the extra is missing or empty.
		type = getIntent().getStringExtra("type");
		if (StringUtils.isEmpty(type)) {
			type = "0";
		}
		dataList = new ArrayList<MusicBean>();
		dataList.clear();
		initAll();
		btn_submit.setVisibility(View.VISIBLE);
	}

	@Override
	protected void onResume() {
		super.onResume();
			// Every return to the screen rebuilds the list from page 1, including after
			// AddSdMusicActivity closes.
			mActionImage.setVisibility(View.GONE);
			mProgress.setVisibility(View.VISIBLE);
			updateFlag = true;
			pageNo = 1;
			pageAll = 0;
			totalCount = 0;
			dataList.clear();
			myAdapter.notifyDataSetChanged();
			queryData();
	}

	@Override
	public void initView() {
		myListView = (ListView) findViewById(R.id.myListView);
		initPullRf();
	}

	private void initPullRf() {
		mRotateUpAnimation = AnimationUtils.loadAnimation(this,
				R.anim.rotate_up);
		mRotateDownAnimation = AnimationUtils.loadAnimation(this,
				R.anim.rotate_down);
		mPullLayout = (PullRefreshLayout) findViewById(R.id.pull_container);
		mPullLayout.setOnActionPullListener(this);
		mPullLayout.setOnPullStateChangeListener(this);
		// The framework icon and progress ids are the pull header's arrow and spinner; onSnapToTop
		// and closePullRF swap their visibility.
		mActionImage = findViewById(android.R.id.icon);
		mActionText = (TextView) findViewById(R.id.pull_note);
		mTimeText = (TextView) findViewById(R.id.refresh_time);
		mProgress = findViewById(android.R.id.progress);
		mTimeText.setText(R.string.note_not_update);
		mActionText.setText(R.string.note_pull_down);
		erro_show = (TextView) findViewById(R.id.erro_show);
		btn_submit = (LinearLayout) findViewById(R.id.btn_submit);
		top_back=(LinearLayout) findViewById(R.id.top_back);
	}

	@Override
	public void initViewData() {
	}

	@Override
	protected void onPause() {
		super.onPause();
		try {
			// Pauses only a playing track; any player error is printed and ignored.
			if (mp != null && mp.isPlaying()) {
				mp.pause();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		mp.release();
	}

	@Override
	public void initData() {
		erro_show.setVisibility(View.GONE);
		// The text stays hidden until a query returns an empty dataList.
		erro_show.setText("亲！暂无伴奏乐！");
		// The adapter is given the same dataList that queries append to, so notifyDataSetChanged
		// is enough to show new rows.
		myAdapter = new MyBanZouAdapter(dataList, context);
		myListView.setDivider(null);
		myListView.setAdapter(myAdapter);
	}

	@Override
	public void initEvent() {
		myListView.setOnScrollListener(this);
		btn_submit.setOnClickListener(this);
		top_back.setOnClickListener(this);
	}

	/***
	 * 播放音乐
	 * 
	 * @param path
	 * @param isPlay
	 */
	public void playMusic(String path, boolean isPlay) {
		// An empty path does nothing. With isPlay true, reset clears any previous source so
		// setDataSource can load the new path, and prepare runs synchronously before start. With
		// isPlay false, the current source toggles between pause and resume. Errors are only
		// printed.
		if (!StringUtils.isEmpty(path)) {
			try {
				if (isPlay) {
					mp.reset();
					mp.setDataSource(path);
					mp.prepare();
					mp.start();
				} else {
					if (mp.isPlaying()) {
						mp.pause();
					} else {
						mp.start();
					}
				}

			} catch (Exception e) {
				e.printStackTrace();
			}
		}

	}

	/**
	 * 切换条目的展开状态
	 * 
	 * @param nums
	 */
	public void updateMy(int nums) {
		// Makes the rows behave like an accordion: it saves the tapped row's state, collapses
		// every row, then sets the tapped row to the opposite state. Example: row 0 open, tap row
		// 2, so isShow is false, all rows close, and row 2 opens. Tapping an open row just closes
		// it.
		boolean isShow = false;
		if (!StringUtils.isList(dataList)) {
			isShow = dataList.get(nums).isShow();
			for (int i = 0; i < dataList.size(); i++) {
				dataList.get(i).setShow(false);
			}
			dataList.get(nums).setShow(isShow ? false : true);
			myAdapter.setData(dataList);
			myAdapter.notifyDataSetChanged();
		}
	}

	/**
	 * 刷新
	 * */
	public void updateAdapter() {
		myAdapter.notifyDataSetChanged();
	}

	private void pdShow() {
		// Replaces the shared pd field, so pdClose cancels whichever dialog was created last.
		pd = new ProgressDialog(context);
		pd.setMessage("查询中...");
		pd.setCancelable(false);
		pd.show();
	}

	/**
	 * bRunning is true while a page query or rename request is outstanding. Both start paths test
	 * and set it under lock, and they clear it when the response is handled.
	 */
	Object lock = new Object();
	boolean bRunning = false;

	private void pdClose() {
		synchronized (lock) {
			bRunning = false;
		}
		// Also ends any pull-refresh header state, because a refresh and the query it started
		// finish together.
		closePullRF();
		if (pd != null) {
			pd.cancel();
		}

	}

	/** 获取数据 */
	private void queryData() {
		{
			synchronized (lock) {
				if (bRunning) {
					return;
				}
				bRunning = true;
			}
			// Runs when the scroll handler has already moved pageNo past a known last page. The
			// code rolls pageNo back, clears updateFlag so scrolling stops asking, and releases
			// bRunning. Example: with pageAll 3, pageNo 4 goes back to 3 and "last page" is shown.
			if (pageAll != 0 && (pageNo > pageAll) && updateFlag) {
				updateFlag = false;
				pageNo--;
				toastMy.toshow("已经最后一页");
				bRunning = false;
			} else {
				try {
					pdShow();
					new Thread(new Runnable() {
						@Override
						public void run() {
							Map<String, String> map = new HashMap<String, String>();
							map.put("str", "1");
							map.put("type", "7");
							map.put("userId", shared.getString("shared_userId", ""));
							// pageNo and pageSize are read on the worker thread when the request
							// is built.
							map.put("pageNo", pageNo + "");
							map.put("pageSize", pageSize + "");
							// The blocking POST runs off the UI thread. If the result fails to
							// parse, js stays null, and the UI thread reports this as a request
							// error.
							String restult =HttpConnect.myPost(URLApiInfo.myBanZouMusic, map);
							JSONObject jss = null;
							try {
								jss = new JSONObject(restult);
							} catch (JSONException e1) {
								e1.printStackTrace();
							}
							final JSONObject js = jss;
							runOnUiThread(new Runnable() {
								@Override
								public void run() {
									// Called first so that the dialog and bRunning are released on
									// every outcome, including the early return for an empty page.
									pdClose();
									if(js==null){
										toastMy.toshow("请求出错");
									}else{
										LogTools.printLog("--onResponse--" + js.toString());
										if (!StringUtils.JSONOK(js)) {
											try {
												String erro = js.getString("message");
												toastMy.toshow(StringUtils.isEmpty(erro)?"亲！请求出错！":erro);
											} catch (JSONException e) {
												e.printStackTrace();
											}
										} else {
											try {
												// These totals feed the next last-page check; if
												// parsing fails, the previous values stay.
												pageAll = Integer.parseInt(js.getString("totalPages"));
												totalCount = Integer.parseInt(js.getString("totalCount"));
											} catch (NumberFormatException e1) {
												e1.printStackTrace();
											} catch (JSONException e1) {
												e1.printStackTrace();
											}
											List<MusicBean> tempList = new ArrayList<MusicBean>();
											try {
												JSONArray array = js.getJSONArray("dataList");
												// An empty page on any request shows the empty-list
												// message and appends nothing.
												if (array != null && array.length() > 0) {
													for (int i = 0; i < array.length(); i++) {
														tempList.add(gson.fromJson(array.getJSONObject(i).toString(),
																MusicBean.class));
													}
												} else {
													erro_show.setVisibility(View.VISIBLE);
													return;
												}
											} catch (Exception e) {
												e.printStackTrace();
											}
											if (StringUtils.isList(tempList)) {
												toastMy.toshow("请求出错");
											} else {
												try {
													for (MusicBean ibean : tempList) {
														// Rows that carry lyrics have them written through
														// ContentData.writeLyc, keyed by track name, before
														// the rows are shown.
														if (!StringUtils.isEmpty(ibean.getLyrics())) {
															ContentData.writeLyc(ibean.getName(), ibean.getLyrics());
														}
													}
												} catch (Exception e) {
													e.printStackTrace();
												}
												// Pages accumulate here; only the refresh paths
												// clear dataList.
												dataList.addAll(tempList);
												erro_show.setVisibility(View.GONE);
												myAdapter.setData(dataList);
												myAdapter.notifyDataSetChanged();
											}
										}
									}
								}
							});
						}
					}).start();
				} catch (Exception ex) {
					ex.printStackTrace();
					synchronized (lock) {
						bRunning = false;
					}
				}
			}
		}
	}

	private void closePullRF() {
		// Acts only when a pull refresh started the load. It restores the arrow, picks the header
		// text by whether the layout is still pulled out, and stamps the current time.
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
			mTimeText.setText(getString(
					R.string.note_update_at,
					DateFormat.getTimeFormat(this)
							.format(new Date(System.currentTimeMillis()))));
		}
	}

	@Override
	public void onPullOut() {
		// Header text and arrow rotation follow the drag only when no refresh is in progress.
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
		// Releasing past the threshold starts a refresh. It applies the same reset as onResume,
		// and also sets mInLoading so the header keeps showing "loading" until closePullRF runs.
		if (!mInLoading) {
			mInLoading = true;
			mPullLayout.setEnableStopInActionView(true);
			mActionImage.clearAnimation();
			mActionImage.setVisibility(View.GONE);
			mProgress.setVisibility(View.VISIBLE);
			mActionText.setText(R.string.note_pull_loading);
			updateFlag = true;
			pageNo = 1;
			pageAll = 0;
			totalCount = 0;
			dataList.clear();
			myAdapter.notifyDataSetChanged();
			queryData();
		}
	}

	@Override
	public void onShow() {
	}

	@Override
	public void onHide() {

	}

	/**
	 * 提交
	 * */
	public void submitMy(SdMusicEntity ibean) {
		// Submitting only downloads; the result goes back to the caller through toBack after a
		// successful download.
		cutring(ibean);
	}

	/**
	 * 返回
	 * */
	public void toBack(SdMusicEntity ibean) {
		// Returns the entity under "mybean" with result code 1 to the activity that started this
		// one, then closes.
		Bundle bundle = new Bundle();
		Intent intent = new Intent(context, WavLuYinActivity.class);
		bundle.putSerializable("mybean", ibean);
		intent.putExtras(bundle);
		setResult(1, intent);
		myCloseActivity();
	}

	/**
	 * 下载伴奏到SD卡
	 * */
	public void cutring(SdMusicEntity ibea) {
		// The local path is taken from the download URL before the SD check. The download starts
		// only when both id and loadUrl are non-empty; otherwise nothing happens.
		ibea.setSdData(ContentData.getThemeRingsFileName(ibea.getLoadUrl()));
		if (!ContentData.isSD()) {
			toastMy.toDialog("您没有SD卡，不能使用该功能!");
		} else if (!StringUtils.isEmpty(ibea.getId())
				&& !StringUtils.isEmpty(ibea.getLoadUrl())) {
			new DownMusic(ibea).execute();
		}

	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem,
			int visibleItemCount, int totalItemCount) {
		// Example: with first row 20 and 10 rows visible, lastItem is 29.
		lastItem = firstVisibleItem + visibleItemCount - 1;
	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
		// 首先判断dataList的长度是不是等于0
		if (dataList == null || dataList.size() == 0) {
			return;
		}
		// Loads the next page only when scrolling has stopped, no request is running, paging has
		// not passed the end, and the last data row is visible. Example: 30 rows and lastItem 29
		// raise pageNo and query.
		if (!bRunning && updateFlag && (lastItem >= dataList.size() - 1)
				&& scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE) {
			// 已经拉到了底部
			pageNo++;
			queryData();
		}
	}

	/** 更改名字 */
	public void updateMusicName(final String msg, final int nums) {
		// Shares bRunning with queryData, so a rename and a page load never overlap; a busy call
		// returns silently.
		synchronized (lock) {
			if (bRunning) {
				return;
			}
			bRunning = true;
		}
		try {
			pd = new ProgressDialog(context);
			pd.setMessage("服务器处理中,请稍后... ...");
			pd.setCancelable(false);
			pd.show();
			// The row is captured before the thread starts. Its name changes locally only after
			// the server accepts the rename.
			final MusicBean item = dataList.get(nums);
			new Thread(new Runnable() {
				@Override
				public void run() {
					Map<String, String> map = new HashMap<String, String>();
					map.put("name", msg);
					map.put("id", item.getId());
					map.put("userId", shared.getString("shared_userId", ""));
					String restult =HttpConnect.myPost(URLApiInfo.updateMyMusicName, map);
					JSONObject jss = null;
					try {
						jss = new JSONObject(restult);
					} catch (JSONException e1) {
						e1.printStackTrace();
					}
					final JSONObject js = jss;
					runOnUiThread(new Runnable() {
						@Override
						public void run() {
							// Clears bRunning directly instead of calling pdClose, so the pull
							// header is left as it is.
							synchronized (lock) {
								bRunning = false;
							}
							if (pd != null) {
								pd.cancel();
							}
							if(js==null){
								toastMy.toshow("请求出错");
							}else{
								LogTools.printLog("--onResponse--" + js.toString());
								if (!StringUtils.JSONOK(js)) {
									try {
										String erro = js.getString("message");
										toastMy.toshow(StringUtils.isEmpty(erro)?"亲！请求出错！":erro);
									} catch (JSONException e) {
										e.printStackTrace();
									}
								} else {
									item.setName(msg);
									myAdapter.setData(dataList);
								    myAdapter.notifyDataSetChanged();
								}
							}
						}
					});
				}
			}).start();
		} catch (Exception ex) {
			ex.printStackTrace();
			synchronized (lock) {
				bRunning = false;
			}
		}
	}

	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.top_back:
			myCloseActivity();
			break;
		case R.id.btn_submit:
			// Opens the add screen; onResume reloads the list when the user comes back.
			Intent intent = new Intent(context, AddSdMusicActivity.class);
			startActivity(intent);
			break;
		default:
			break;
		}
	}

	/** 下载文件 */
	class DownMusic extends AsyncTask<String, Integer, String> {
		/**
		 * Downloads one entity's file to its getSdData path and reports the saved path to
		 * onPostExecute.
		 */
		private SdMusicEntity ibea;

		public DownMusic(SdMusicEntity ibea) {
			super();
			this.ibea = ibea;
		}

		@Override
		protected void onPreExecute() {
			pd = new ProgressDialog(context);
			// Horizontal style so that onProgressUpdate can show a 0–100 percentage.
			pd.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
			pd.setMessage("音乐准备中,请稍后...");
			pd.setCancelable(false);
			pd.show();
		}

		@Override
		protected String doInBackground(String... params) {
			try {
				if (Environment.getExternalStorageState().equals(
						Environment.MEDIA_MOUNTED)) {
					File picture = new File(ibea.getSdData());
					// A file already at the target path skips the download and counts as success.
					if (!picture.exists()) {
						URL url = new URL(ibea.getLoadUrl());
						HttpURLConnection conn = (HttpURLConnection) url
								.openConnection();
						conn.setConnectTimeout(30000);
						conn.setRequestMethod("GET");
						conn.setDoInput(true);
						if (conn.getResponseCode() == HttpURLConnection.HTTP_OK) {
							InputStream is = conn.getInputStream();
							// Bytes go to a .tmp file and are renamed to the final path only once
							// the received count reaches the content length, so a cut-off transfer
							// never appears as the final file.
							File part = new File(picture.getPath() + ".tmp");
							FileOutputStream fos = new FileOutputStream(part);
							totalSize = conn.getContentLength();
							Log.e("xmf", "GIF：totalSize=" + totalSize);
							byte[] buffer = new byte[1024];
							int len;
							int num = 0; // 累计下载的文件大小
							while ((len = is.read(buffer)) != -1) {
								fos.write(buffer, 0, len);
								num += len;
								// Percent of bytes received so far. Example: 512 of 2048 bytes
								// gives 25.
								int shownum = (int) (((float) num / totalSize) * 100);
								publishProgress(shownum);
							}
							is.close();
							fos.close();
							if (num >= totalSize) {
								part.renameTo(picture);
							}
							if (picture.exists()) {
								// Records the finished file in the download table with its size as
								// both total and current, at 100 percent.
								DownBean bean = new DownBean();
								bean.setSdname(ibea.getSdData());
								bean.setTaid(ibea.getId());
								bean.setDownurl(ibea.getLoadUrl());
								bean.setDownname(ibea.getName());
								bean.setAllsize(picture.length() + "");
								bean.setNowsieze(picture.length() + "");
								bean.setShownum(100);
								db.down_Insert(bean);
							}
						}
					} else {
						LogTools.printLog("音乐以存在" + ibea.getSdData());
					}
					LogTools.printLog("下载音乐成功：" + ibea.getSdData());
					// Returns the path only when the final file exists; a non-200 response or an
					// unrenamed .tmp file gives null.
					return picture.exists() ? ibea.getSdData() : null;
				} else {
					return null;
				}
			} catch (Exception e) {
				LogTools.printLog("下载音乐失败：" + ibea.getSdData());
				e.printStackTrace();
				return null;
			}
		}

		/**
		 * Content length from the response headers, used as the denominator for progress and for
		 * the completeness check.
		 */
		private int totalSize;

		@Override
		protected void onProgressUpdate(Integer... progress) {
			pd.setProgress(progress[0]);
		}

		@Override
		protected void onPostExecute(String result) {
			super.onPostExecute(result);
			try {
				if (pd != null) {
					pd.dismiss();
				}
				// A non-empty result whose file exists returns the entity to the caller; a null
				// result shows a failure toast.
				if (!StringUtils.isEmpty(result)) {
					File picture = new File(result);
					if (picture.exists()) {
						toBack(ibea);
					}
				} else {
					toastMy.toshow(ibea.getName() + "下载失败");
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

}
