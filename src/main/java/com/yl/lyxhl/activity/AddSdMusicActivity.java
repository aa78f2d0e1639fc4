/*
 * Lists audio files from external storage, lets the user pick some with a preview, and queues the
 * picked files for upload with a shared progress dialog. queryData scans the media store on a
 * worker thread, keeps rows whose file exists and whose duration passes
 * ContentData.checkMusicTime, sorts them and binds them to the list on the UI thread. Item clicks
 * toggle each entry's isSelct flag, keep selecListData in step and start or pause playback. Submit
 * builds an upload URL per selected file and adds a LoadMyFile task to the shared pool. The task
 * callbacks update the static myLoadDialog and close the activity once taskNames is empty.
 */
package com.yl.lyxhl.activity;

import android.app.ProgressDialog;
import android.content.ContentResolver;
import android.database.Cursor;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.yl.lyxhl.R;
import com.yl.lyxhl.activity.luyin.SdMusicEntity;
import com.yl.lyxhl.activity.ringutile.soundfile.CheapSoundFile;
import com.yl.lyxhl.adapter.AddMusicAdapter;
import com.yl.lyxhl.app.BaseActivity;
import com.yl.lyxhl.app.URLApiInfo;
import com.yl.lyxhl.dialog.LoadListFileDialog;
import com.yl.lyxhl.downutil.MyThreadUtil;
import com.yl.lyxhl.downutil.loadlistfile.LoadMyFile;
import com.yl.lyxhl.downutil.loadlistfile.LoadMyThread;
import com.yl.lyxhl.downutil.loadlistfile.LoadMyThreadUtil;
import com.yl.lyxhl.entity.ComparatorMusic;
import com.yl.lyxhl.entity.DownBean;
import com.yl.lyxhl.myviews.VideoView;
import com.yl.lyxhl.utils.ChineseToPinYin;
import com.yl.lyxhl.utils.ContentData;
import com.yl.lyxhl.utils.LogTools;
import com.yl.lyxhl.utils.StringUtils;
import com.yl.lyxhl.utils.loadfile.MyFileLoad;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class AddSdMusicActivity extends BaseActivity {
	private ListView myListView;
	private LinearLayout top_back;
	private TextView btn_submit;
	private AddMusicAdapter myAdapter;
	/**
	 * Filled by the query thread and read by the adapter on the UI thread; entries keep their
	 * selection flag across clicks.
	 */
	private List<SdMusicEntity> dataList = new ArrayList<SdMusicEntity>();
	/**
	 * Holds the same entity objects as dataList; a deselected entry is removed from it by matching
	 * id.
	 */
	private List<SdMusicEntity> selecListData;
	private TextView erro_show;
	public VideoView myVideoView;
	private Uri mUri;
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_addmusic);
		dataList = new ArrayList<SdMusicEntity>();
		dataList.clear();
		selecListData = new ArrayList<SdMusicEntity>();
		selecListData.clear();
		initAll();
		queryData();
	}

	@Override
	public void initView() {
		myListView = (ListView) findViewById(R.id.myListView);
		top_back = (LinearLayout) findViewById(R.id.top_back);
		btn_submit = (TextView) findViewById(R.id.btn_submit);
		erro_show = (TextView) findViewById(R.id.erro_show);
		myVideoView = (VideoView) findViewById(R.id.myVideoView);
		// On a playback error the player is stopped, and false reports the error as not handled
		// here.
		myVideoView.setOnErrorListener(new MediaPlayer.OnErrorListener() {
			@Override
			public boolean onError(MediaPlayer mp, int what, int extra) {
				myVideoView.stopPlayback();
				return false;
			}
		});
	}

	@Override
	protected void onPause() {
		super.onPause();
		// Preview stops when the screen leaves the foreground; any failure is only logged.
		try {
			pauseVideo();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// The dialog is static, so it is dismissed and cleared here; a later instance then builds
		// a new one with its own context.
		if (myLoadDialog != null) {
			myLoadDialog.dismiss();
			myLoadDialog = null;
		}
	}

	@Override
	public void initData() {
		// The empty-list message stays hidden until a query finds no usable song.
		erro_show.setVisibility(View.GONE);
		erro_show.setText("亲！您没有本地音乐文件哦！");
	}

	@Override
	public void initViewData() {

	}

	@Override
	public void initEvent() {
		btn_submit.setOnClickListener(this);
		top_back.setOnClickListener(this);
		myListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				try {
					// Basetime is the media store duration in milliseconds, compared with maxtime
					// (300000). A 300001 ms track is refused with a toast. A null or non-numeric
					// duration throws, and the click is ignored in the catch.
					if (Long.parseLong(dataList.get(position).getBasetime()) > maxtime) {
						toastMy.toDialog("亲!伴奏时长不能超过" + maxNum + "分钟!");
					} else {
						// Deselect: drop the first selection entry with the same id and pause any
						// preview that is playing.
						if (dataList.get(position).isSelct()) {
							for (int i = 0; i < selecListData.size(); i++) {
								if (dataList.get(position).getId().equals(selecListData.get(i).getId())) {
									selecListData.remove(i);
									break;
								}
							}
							if (myVideoView != null && myVideoView.isPlaying()) {
								pauseVideo();
							}
							dataList.get(position).setSelct(false);
						} else {
							// Select: remember the entry and start previewing its file.
							selecListData.add(dataList.get(position));
							dataList.get(position).setSelct(true);
							playMuscic(dataList.get(position).getSdData());
						}
						// Refresh the list so the changed selection mark is redrawn.
						myAdapter.setData(dataList);
						myAdapter.notifyDataSetChanged();
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		});
	}

	/**
	 * Any running preview is paused before the new path is loaded; errors are only logged.
	 */
	public void playMuscic(String path) {
		try {
			if (myVideoView != null && myVideoView.isPlaying()) {
				pauseVideo();
			}
			playVideo(path);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	void playVideo(String path) {
		mUri = Uri.parse(path);
		myVideoView.setVideoURI(mUri);
		myVideoView.start();
	}

	void pauseVideo() {
		if (myVideoView != null) {
			myVideoView.pause();
		}
	}

	/**
	 * The base-class dialog is created once and reused on later queries.
	 */
	public void pdShow_Music() {
		if (pd == null) {
			pd = new ProgressDialog(context);
			pd.setMessage("音乐加载中...");
			pd.setCancelable(false);
		}
		pd.show();
	}

	/**
	 * Clears the running flag under the lock first, so a new queryData call may start once the
	 * dialog closes.
	 */
	public void pdClose_Music() {
		synchronized (lock) {
			bRunning = false;
		}
		if (pd != null)
			pd.cancel();
	}

	/**
	 * True while a scan is in flight; every read and write is done under lock.
	 */
	boolean bRunning = false;
	Object lock = new Object();

	public void queryData() {
		// Check and set happen in one locked step, so a second call made during a scan returns
		// without starting another thread.
		synchronized (lock) {
			if (bRunning) {
				return;
			}
			bRunning = true;
		}
		dataList.clear();
		pdShow_Music();
		new Thread(new Runnable() {
			@Override
			public void run() {
				Exception exc = null;
				Cursor c = null;
				try {
					ArrayList<String> foundEntries = new ArrayList<String>();

					// The selection is built as a LIKE term per supported extension. For two
					// extensions it becomes "(((_data LIKE ?) OR (_data LIKE ?))) AND (_data NOT
					// LIKE ?)". The length test skips " OR " before the first term, when the
					// string is only "(".
					String selectString = "(";
					for (String extension : CheapSoundFile.getSupportedExtensions()) {
						foundEntries.add("%." + extension);
						if (selectString.length() > 1) {
							selectString += " OR ";
						}
						selectString += "(" + MediaStore.Audio.Media.DATA + " LIKE ?)";
					}
					selectString += ")";
					selectString = "(" + selectString + ") AND (" + MediaStore.Audio.Media.DATA + " NOT LIKE ?)";
					// Added last because arguments bind to the placeholders in order, and the NOT
					// LIKE placeholder comes last.
					foundEntries.add("%espeak-data/scratch%");
					String[] selectArgs = foundEntries.toArray(new String[foundEntries.size()]);
					c = getExternalAudioCursor(selectString, selectArgs);

					SdMusicEntity ibean;
					// Counts every row returned, including ones filtered out below; it is only
					// logged.
					int k = 0;
					while (c.moveToNext()) {
						k++;
						ibean = new SdMusicEntity();
						ibean.setId(c.getString(c.getColumnIndex(MediaStore.Audio.Media._ID)));// 歌曲ID：MediaStore.Audio.Media._ID
						ibean.setAlbum(c.getString(c.getColumnIndex(MediaStore.Audio.Media.ALBUM)));// 专辑：MediaStore.Audio.Media.ALBUM（可能为空）
						ibean.setArtist(c.getString(c.getColumnIndex(MediaStore.Audio.Media.ARTIST)));// 艺术家：MediaStore.Audio.Media.ARTIST
						ibean.setName(c.getString(c.getColumnIndex(MediaStore.Audio.Media.TITLE)));// 歌曲名：MediaStore.Audio.Media.TITLE
						ibean.setTitle(c.getString(c.getColumnIndex(MediaStore.Audio.Media.TITLE)));// 歌曲标题
						ibean.setSdData(c.getString(c.getColumnIndex(MediaStore.Audio.Media.DATA)));// 路径：MediaStore.Audio.Media.DATA
						ibean.setTimes(c.getString(c.getColumnIndex(MediaStore.Audio.Media.DURATION)));// 时长：MediaStore.Audio.Media.DURATION
						ibean.setBasetime(c.getString(c.getColumnIndex(MediaStore.Audio.Media.DURATION)));// 时长：MediaStore.Audio.Media.DURATION
						// The sort key is taken from the title and set before the entry is sorted.
						ibean.setSortKey(ChineseToPinYin.getPYString(ibean.getTitle()));
						// Keeps a row only if its file is still on disk and checkMusicTime returns
						// false for its duration.
						if (new File(ibean.getSdData()).exists() && !ContentData.checkMusicTime(ibean.getBasetime())) {
							dataList.add(ibean);
						}
					}
					LogTools.printLog("xmf", "sdmusic is " + k);
					if (c != null) {
						c.close();
					}
					ComparatorMusic comparator = new ComparatorMusic();
					// isList is true for an empty list, as the submit check shows, so sorting runs
					// only when songs were found.
					if (!StringUtils.isList(dataList))
						Collections.sort(dataList, comparator);

					runOnUiThread(new Runnable() {
						@Override
						public void run() {
							pdClose_Music();
							if (dataList != null && dataList.size() > 0) {
								// The adapter is built once; later scans only hand it the
								// refreshed list.
								if (myAdapter == null) {
									myAdapter = new AddMusicAdapter(context, dataList);
									myListView.setDivider(null);
									myListView.setAdapter(myAdapter);
								}
								myAdapter.setData(dataList);
								myAdapter.notifyDataSetChanged();
							} else {
								erro_show.setVisibility(View.VISIBLE);
							}
						}
					});
					// Success returns here and skips the flag reset below; pdClose_Music, posted
					// above, clears bRunning instead.
					return;
				} catch (Exception e) {
					// On failure the cursor is closed here, because the success path's close was
					// skipped.
					exc = e;
					if (c != null) {
						c.close();
					}
				}

				// Failure path: the dialog is closed on the UI thread and the flag is also cleared
				// directly below.
				if (exc != null) {
					exc.printStackTrace();
					runOnUiThread(new Runnable() {
						@Override
						public void run() {
							pdClose_Music();
						}
					});
				}
				synchronized (lock) {
					bRunning = false;
				}
			}
		}).start();
	}

	/**
	 * Null projection returns every column; rows come back in the media store's default order.
	 */
	private Cursor getExternalAudioCursor(String select, String[] selectArgs) {
		ContentResolver cr = context.getContentResolver();
		return cr.query(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, null, select, selectArgs, MediaStore.Audio.Media.DEFAULT_SORT_ORDER);
	}

	/**
	 * Same query as above, run against internal storage.
	 */
	private Cursor getInternalAudioCursor(String select, String[] selectArgs) {
		ContentResolver cr = context.getContentResolver();
		return cr.query(MediaStore.Audio.Media.INTERNAL_CONTENT_URI, null, select, selectArgs, MediaStore.Audio.Media.DEFAULT_SORT_ORDER);
	}

	/**
	 * Horizontal progress dialog for a single upload through uploadMusic; each call creates a new
	 * one.
	 */
	public ProgressDialog pdFile;

	public void pdfileshow() {
		pdFile = new ProgressDialog(context);
		pdFile.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
		pdFile.setMessage("文件上传中...");
		pdFile.setCancelable(false);
		pdFile.show();
	}

	public void pdfileclose() {
		if (pdFile != null)
			pdFile.cancel();
	}

	/**
	 * The URL carries the stored user id and a name encoded by zhuanMaString, or "未知_" plus the
	 * current millis when the name is empty. It also carries the formatted duration, isOpen=1 and
	 * type=7. Results arrive in myLoadPicHand.
	 */
	public void uploadMusic(SdMusicEntity ibean) {
		pdfileshow();
		String url = URLApiInfo.uploadFile + "?userId=" + shared.getString("shared_userId", "") + "&name="
				+ (StringUtils.isEmpty(ibean.getName()) ? ("未知_" + System.currentTimeMillis()) : StringUtils.zhuanMaString(ibean.getName())) + "&time="
				+ ContentData.getTimeFormatValue2(Long.parseLong(ibean.getBasetime())) + "&isOpen=1" + "&type=7";
		new MyFileLoad(ibean.getSdData(), url, myLoadPicHand).execute();
	}
	/**
	 * False for an empty path; otherwise the pool's chechTask result, which onClick treats as
	 * false when the file is already uploading.
	 */
	public boolean addUploadFile(String filapath) {
		if (StringUtils.isEmpty(filapath)) {
			return false;
		}
		return MyThreadUtil.myThreadPoolManager.chechTask(filapath);
	}

	/**
	 * Created when the activity is constructed, so it handles messages on that thread's looper.
	 * Errors close the dialog and show the message, success closes it and logs, and file names
	 * update the batch dialog. Exceptions are swallowed.
	 */
	public Handler myLoadPicHand = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			try {
				switch (msg.what) {
				case LoadMyFile.fileErro:
					pdfileclose();
					String result = (String) msg.obj;
					toastMy.toshow(result);
					break;
				case LoadMyFile.fileSuccess:
					pdfileclose();
					String result1 = (String) msg.obj;
					LogTools.printLog("批量上传:" + result1);
					break;
				case LoadMyFile.fileName:
					String str = (String) msg.obj;
					if (myLoadDialog != null) {
						myLoadDialog.setFileName(str);
						myLoadDialog.setPauseFile(LoadMyThreadUtil.myThreadPoolManager.taskNames.size() + "");
					}
					break;
				}
			} catch (Exception e) {

			}
		}
	};
	/**
	 * Limit in minutes; maxtime derives milliseconds, 5 * 60 * 1000 = 300000.
	 */
	long maxNum = 5;
	long maxtime = maxNum * 60l * 1000l;
	/**
	 * Static so that upload callbacks can still reach the dialog after this screen closes.
	 */
	public static LoadListFileDialog myLoadDialog;

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_submit:// 提交选择
			pauseVideo();
			if (StringUtils.isList(selecListData)) {
				toastMy.toDialog("至少选择一首音乐");
				return;
			} else {
				for (SdMusicEntity ibean : selecListData) {
					if (addUploadFile(ibean.getSdData())) {
						// Only the first queued file creates the dialog and sets its name; later
						// files reuse it.
						if (myLoadDialog == null) {
							myLoadDialog = new LoadListFileDialog(context, R.style.dialog);
							myLoadDialog.setPauseFile(LoadMyThreadUtil.myThreadPoolManager.taskNames.size() + "");
							myLoadDialog.setFileName(ibean.getName());
						}
						// Same URL format as uploadMusic, stored on the entity that is passed to
						// the upload task.
						String url = URLApiInfo.uploadFile + "?userId=" + shared.getString("shared_userId", "") + "&name="
								+ (StringUtils.isEmpty(ibean.getName()) ? ("未知_" + System.currentTimeMillis()) : StringUtils.zhuanMaString(ibean.getName())) + "&time="
								+ ContentData.getTimeFormatValue2(Long.parseLong(ibean.getBasetime())) + "&isOpen=1" + "&type=7";
						ibean.setLoadUrl(url);
						LoadMyThread mt = new LoadMyFile(context,ibean, myLoadPicHand) {
							@Override
							public void pronum(final int nums) {
								runOnUiThread(new Runnable() {
									@Override
									public void run() {
										if (myLoadDialog != null) {
											myLoadDialog.setProNum(nums, 100);
										}
									}
								});
							}
							@Override
							public void iserror() {
								super.iserror();
								runOnUiThread(new Runnable() {
									@Override
									public void run() {
										if (myLoadDialog != null) {
											// The pending count shown comes from tasks, but the
											// close check uses taskNames. When taskNames is empty,
											// the dialog is dropped and the activity closes.
											myLoadDialog.setPauseFile(LoadMyThreadUtil.myThreadPoolManager.tasks.size() + "");
											if (LoadMyThreadUtil.myThreadPoolManager.taskNames.size() == 0) {
												myLoadDialog.dismiss();
												myLoadDialog = null;
												myCloseActivity();
											}
										}
									}
								});
							}
							@Override
							public void isend(DownBean bean) {
								super.isend(bean);
								runOnUiThread(new Runnable() {
									@Override
									public void run() {
										if (myLoadDialog != null) {
											myLoadDialog.setPauseFile(LoadMyThreadUtil.myThreadPoolManager.tasks.size() + "");
											if (LoadMyThreadUtil.myThreadPoolManager.taskNames.size() == 0) {
												myLoadDialog.dismiss();
												myLoadDialog = null;
												myCloseActivity();
											}
										}
									}
								});
							}
						};
						// Hands the task to the shared upload pool; duplicates were filtered by
						// addUploadFile above.
						LoadMyThreadUtil.addThread(mt, context);
					} else {
						LogTools.printLog(ibean.getSdData() + "---已经在上传中");
					}
				}
			}

			break;
		case R.id.top_back:
			myCloseActivity();
			break;
		default:
			break;
		}
	}

}
