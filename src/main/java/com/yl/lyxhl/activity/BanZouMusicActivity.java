/*
 * Shows a paged list of accompaniment tracks from a server, with pull-to-refresh and load-more on
 * scroll, and downloads a chosen track to external storage to hand back as the activity result.
 * queryData posts the page request on a worker thread, then on the UI thread parses the JSON,
 * appends the tracks to dataList and refreshes the adapter. bRunning, guarded by lock, keeps
 * requests from overlapping, and pageNo, pageAll and updateFlag hold the paging state that
 * onSnapToTop resets. cutring starts DownMusic, which writes a temporary file, renames it when
 * complete, records it in the database and calls toBack.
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
import android.widget.AbsListView.OnScrollListener;
import android.widget.ListView;
import android.widget.TextView;

import com.zallevia.audiorecorder.WavLuYinActivity;
import com.yl.lyxhl.R;
import com.yl.lyxhl.activity.luyin.SdMusicEntity;
import com.yl.lyxhl.adapter.BanZouMusicAdapter;
import com.yl.lyxhl.app.BaseActivity;
import com.yl.lyxhl.app.URLApiInfo;
import com.yl.lyxhl.entity.DownBean;
import com.yl.lyxhl.entity.MusicBean;
import com.yl.lyxhl.myviews.PullRefreshLayout;
import com.yl.lyxhl.myviews.PullRefreshLayout.OnPullListener;
import com.yl.lyxhl.myviews.PullRefreshLayout.OnPullStateListener;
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

public class BanZouMusicActivity extends BaseActivity implements OnPullListener,
		OnPullStateListener, OnScrollListener {

	private ListView myListView;
	private BanZouMusicAdapter myAdapter;
	private List<MusicBean> dataList;

	private PullRefreshLayout mPullLayout;
	private View mActionImage;
	private TextView mActionText;
	private TextView mTimeText;
	private Animation mRotateUpAnimation;
	private Animation mRotateDownAnimation;

	private View mProgress;
	/**
	 * True while a page request is in flight; queryData returns early while it is set and pdClose
	 * clears it.
	 */
	boolean bRunning = false;
	Object lock = new Object();
	/**
	 * True from a pull snap until closePullRF runs; while set, the pull arrow animations are
	 * suppressed.
	 */
	private boolean mInLoading = false;
	public String type;
	/**
	 * Single player shared by all previews; released in onDestroy.
	 */
	public MediaPlayer mp = new MediaPlayer();

	private int pageSize = 30;
	/**
	 * One-based page to request; incremented by scroll paging and reset to 1 by a pull refresh.
	 */
	private int pageNo = 1;
	/**
	 * Total pages reported by the server; 0 means a fresh load, which makes queryData clear
	 * dataList first.
	 */
	private int pageAll = 0;
	private int totalCount = 0;
	private TextView erro_show;
	/**
	 * Cleared once paging runs past the last page, which stops further scroll loads until a pull
	 * refresh sets it again.
	 */
	private boolean updateFlag = true;

	/**
	 * Index of the last visible row, kept by onScroll and read by onScrollStateChanged.
	 */
	private int lastItem;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_banzoumusic);
		type = getIntent().getStringExtra("type");
		// A missing or empty extra falls back to "0".
		if (StringUtils.isEmpty(type)) {
			type = "0";
		}
		dataList = new ArrayList<MusicBean>();
		dataList.clear();
		initAll();
		// The first page loads as soon as the screen is created.
		queryData();
	}

	@Override
	public void initView() {
		myListView = (ListView) findViewById(R.id.myListView);
		initPullRf();

	}

	private void initPullRf() {
		mRotateUpAnimation = AnimationUtils.loadAnimation(this, R.anim.rotate_up);
		mRotateDownAnimation = AnimationUtils.loadAnimation(this, R.anim.rotate_down);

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
	public void initViewData() {

	}

	@Override
	protected void onPause() {
		super.onPause();
		try {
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
		erro_show.setText("亲！暂无伴奏乐！");
		myAdapter = new BanZouMusicAdapter(dataList, context);
		myListView.setDivider(null);
		myListView.setAdapter(myAdapter);
	}

	@Override
	public void initEvent() {
		myListView.setOnScrollListener(this);
	}

	@Override
	public void onClick(View v) {

	}

	/**
	 * With autoplay, resets the player and prepares the URL synchronously on the calling thread
	 * before starting. Otherwise it toggles pause and resume of the current source. An empty URL
	 * does nothing, and errors are only printed.
	 */
	public void playMusic(String musicUrl, boolean autoplay) {
		if (!StringUtils.isEmpty(musicUrl)) {
			try {
				if (autoplay) {
					mp.reset();
					mp.setDataSource(musicUrl);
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
	 * Toggles the expanded flag of one row and clears every other row, so at most one row is
	 * expanded; calling it again on the expanded row collapses all rows.
	 */
	public void updateMy(int index) {
		if (StringUtils.isList(dataList) == false) {
			boolean b = dataList.get(index).isShow();
			for (int i = 0; i < dataList.size(); i++) {
				dataList.get(i).setShow(false);
			}
			dataList.get(index).setShow(!b);
			myAdapter.setData(dataList);
			myAdapter.notifyDataSetChanged();
		}
	}

	public void updateAdapter() {
		myAdapter.notifyDataSetChanged();
	}

	/**
	 * Reuses the dialog created on the first call; DownMusic replaces pd with its own dialog.
	 */
	private void pdShow() {
		if (pd == null) {
			pd = new ProgressDialog(context);
			pd.setMessage("查询中...");
			pd.setCancelable(false);
		}
		pd.show();
	}

	/**
	 * Runs on the UI thread after every response: it frees the request guard, ends any
	 * pull-refresh state and hides the dialog.
	 */
	private void pdClose() {
		synchronized (lock) {
			bRunning = false;
		}
		closePullRF();
		if (pd != null)
			pd.cancel();
	}

	/**
	 * The guard check and set are done together under lock so that two triggers cannot both start
	 * a request.
	 */
	private void queryData() {
		synchronized (lock) {

			if (bRunning) {
				return;
			}
			bRunning = true;
		}
		// Example: with pageAll 3, scrolling raises pageNo to 4; it is put back to 3, updateFlag
		// is cleared and no request is sent.
		if (pageAll != 0) {
			if (pageNo > pageAll) {
				if (updateFlag == true) {
					updateFlag = false;
					pageNo--;
					toastMy.toshow("已经最后一页");
					bRunning = false;
					return;

				}
			}
		} else {
			dataList.clear();
		}
		try {
			pdShow();
			// The worker thread reads pageNo and pageSize when it runs, so they must not change
			// between the trigger and the request.
			new Thread(new Runnable() {

				@Override
				public void run() {
					Map<String, String> map = new HashMap<String, String>();
					map.put("type", "6");
					map.put("pageNo", pageNo + "");
					map.put("pageSize", pageSize + "");
					JSONObject js = null ;
					// A failed request or a body that is not JSON leaves js null, which the UI
					// callback reports as an error.
					String restult = HttpConnect.myPost(URLApiInfo.banZouMusic, map);
					try {
						js = new JSONObject(restult);
					} catch (JSONException e1) {
						e1.printStackTrace();
					}
					final JSONObject jss = js;
					// Parsing results and adapter updates must happen on the main thread.
					runOnUiThread(new Runnable() {
						
						@Override
						public void run() {
							pdClose();
							if (jss == null) {
								toastMy.toshow("请求出错");
							} else {
								LogTools.printLog("--onResponse--" + jss.toString());
								if (StringUtils.JSONOK(jss) == false) {
									try {
										String erro = jss.getString("message");
										toastMy.toshow(StringUtils.isEmpty(erro) ? "亲！请求出错！" : erro);
									} catch (JSONException e) {
										e.printStackTrace();
									}
								} else {
									try {
										// If either count fails to parse, the previous pageAll
										// stays in use for the end-of-list check.
										pageAll = Integer.parseInt(jss.getString("totalPages"));
										totalCount = Integer.parseInt(jss.getString("totalCount"));
									} catch (NumberFormatException e2) {
										e2.printStackTrace();
									} catch (JSONException e2) {
										e2.printStackTrace();
									}
									List<MusicBean> tempList = new ArrayList<MusicBean>();
									try {
										JSONArray array = jss.getJSONArray("dataList");
										// An empty page shows a notice and returns without
										// changing the list.
										if (array != null && array.length() > 0) {
											for (int i = 0; i < array.length(); i++) {
												tempList.add(gson.fromJson(array.getJSONObject(i).toString(), MusicBean.class));
											}
										}else{
											toastMy.toshow("暂无伴奏乐");
											return;
										}
									} catch (Exception e1) {
										e1.printStackTrace();
									}


									if (StringUtils.isList(tempList)) {
										toastMy.toshow("请求出错");
									} else {
										try{
											// Lyrics are written locally under each track's name
											// before the tracks are added; a failure here still
											// lets the list update.
											for (MusicBean ibean : tempList) {
												if (!StringUtils.isEmpty(ibean.getLyrics())) {
													ContentData.writeLyc(ibean.getName(), ibean.getLyrics());
												}
									   		}
										}catch(Exception e){
											e.printStackTrace();
										}
										// Appends, so each new page follows the rows already
										// shown.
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

	/**
	 * Acts only when a pull refresh started the load; it restores the arrow and stamps the current
	 * time.
	 */
	private void closePullRF() {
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

	/**
	 * Restarts paging from page 1 with pageAll 0, so queryData clears the old rows before
	 * refilling.
	 */
	@Override
	public void onSnapToTop() {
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
			queryData();
		}
	}

	@Override
	public void onShow() {

	}

	@Override
	public void onHide() {

	}

	public void submitMy(SdMusicEntity ibean) {
		cutring(ibean);
	}

	/**
	 * Returns the entity under the "mybean" extra with result code 1, then closes the screen.
	 */
	public void toBack(SdMusicEntity ibean) {
		Bundle mybundle = new Bundle();
		Intent intent = new Intent(context, WavLuYinActivity.class);
		mybundle.putSerializable("mybean", ibean);
		intent.putExtras(mybundle);
		setResult(1, intent);
		myCloseActivity();
	}

	/**
	 * Derives the local path from the download URL first; the download starts only when external
	 * storage is present and both id and URL are non-empty.
	 */
	public void cutring(SdMusicEntity ibea) {

		ibea.setSdData(ContentData.getThemeRingsFileName(ibea.getLoadUrl()));

		if (ContentData.isSD() == false) {
			toastMy.toDialog("您没有SD卡，不能使用该功能!");
		} else if ((!StringUtils.isEmpty(ibea.getId())) && (!StringUtils.isEmpty(ibea.getLoadUrl()))) {
			new DownMusic(ibea).execute();
		}
	}

	/**
	 * Downloads one track with a horizontal progress dialog and passes the local path, or null on
	 * failure, to onPostExecute.
	 */
	class DownMusic extends AsyncTask<String, Integer, String> {
		private SdMusicEntity ibea;
		private int totalSize;

		public DownMusic(SdMusicEntity ibea) {
			this.ibea = ibea;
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
			String result = null;
			try {
				if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
					File picture = new File(ibea.getSdData());
					// A file already at the target path is reused without downloading.
					if (!picture.exists()) {
						URL url = new URL(ibea.getLoadUrl());
						HttpURLConnection conn = (HttpURLConnection) url.openConnection();
						conn.setConnectTimeout(30000);
						conn.setRequestMethod("GET");
						conn.setDoInput(true);
						if (conn.getResponseCode() == HttpURLConnection.HTTP_OK) {

							InputStream is = conn.getInputStream();
							// Bytes go to a ".tmp" file so an interrupted download never appears
							// under the final name.
							File part = new File(picture.getPath() + ".tmp");// 下载完整后才改成正式文件名
							FileOutputStream fos = new FileOutputStream(part);
							totalSize = conn.getContentLength();
							Log.e("xmf", "GIF：totalSize=" + totalSize);
							byte b[] = new byte[1024];
							int len;
							int count = 0;
							while ((len = is.read(b)) != -1) {
								fos.write(b, 0, len);
								count += len;
								// Percent complete, for example 512 of 2048 bytes gives 25.
								publishProgress((int) (((float) count) / totalSize * 100));
							}
							is.close();
							fos.close();
							// The temporary file takes the final name only when at least the
							// advertised length arrived.
							if (count >= totalSize) {
								part.renameTo(picture);
							}
							// 存入到数据库里
							if (picture.exists()) {
								DownBean bean = new DownBean();
								bean.setSdname(ibea.getSdData());// 保存路径
								bean.setTaid(ibea.getId());
								bean.setDownurl(ibea.getLoadUrl());// 下载路径
								bean.setDownname(ibea.getName());// 主题音乐名称
								bean.setAllsize(picture.length() + "");// 全部大小
								bean.setNowsieze(picture.length() + "");// 下载大小
								bean.setShownum(100);// 下载进度
								db.down_Insert(bean);
							}

						}
					} else {

						LogTools.printLog("音乐以存在" + ibea.getSdData());
					}
					LogTools.printLog("下载音乐成功：" + ibea.getSdData());
					// The result is the path only when the file exists, whether downloaded now or
					// earlier.
					result = picture.exists() ? ibea.getSdData() : null;
				}
			} catch (Exception e) {
				LogTools.printLog("下载音乐失败：" + ibea.getSdData());
				e.printStackTrace();
			}
			return result;
		}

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
				// A non-empty path that exists on disk sends the track back to the caller;
				// otherwise a failure notice shows the track name.
				if (StringUtils.isEmpty(result) == false) {
					File musicFile = new File(result);
					if (musicFile.exists()) {

						toBack(ibea);
					}

				} else {
					toastMy.toshow(ibea.getName() + "下载失败");
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}

	};

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
		// Example: first visible row 10 with 8 rows visible gives lastItem 17.
		lastItem = firstVisibleItem + visibleItemCount - 1;
	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
		if (dataList != null && dataList.size() != 0) {
			if (!bRunning && updateFlag) {
				// Loads the next page once scrolling stops with the last row in view, for example
				// lastItem 29 with 30 rows loaded.
				if (lastItem >= dataList.size() - 1 && scrollState == SCROLL_STATE_IDLE) {
					pageNo++;
					queryData();
				}
			}
		}
	}
}
