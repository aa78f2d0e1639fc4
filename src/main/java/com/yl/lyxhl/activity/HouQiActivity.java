/*
 * Plays back one recorded audio file passed in by Intent, keeps a seek bar and time label in step
 * with it, and uploads the file on save. onCreate reads the type and the SdMusicEntity, shows the
 * type label and total time, and fixes the file path. Play, pause and resume share
 * mPositionWhenPaused and isPause to decide whether a click restarts or continues playback.
 * mHandler is built in initViedo before any listener can post to it; while it runs, it re-posts
 * PROGRESS_CHANGED every 100 ms. Saving sends the file through MyFileLoad, whose results come back
 * on myLoadPicHand to drive a progress dialog.
 */
package com.yl.lyxhl.activity;

import android.annotation.SuppressLint;
import android.app.ProgressDialog;
import android.content.Intent;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import com.zallevia.audiorecorder.WavLuYinActivity;
import com.yl.lyxhl.R;
import com.yl.lyxhl.activity.luyin.SdMusicEntity;
import com.yl.lyxhl.app.BaseActivity;
import com.yl.lyxhl.app.URLApiInfo;
import com.yl.lyxhl.dialog.SaveMusicDialog;
import com.yl.lyxhl.myviews.VideoView;
import com.yl.lyxhl.utils.ContentData;
import com.yl.lyxhl.utils.LogTools;
import com.yl.lyxhl.utils.StringUtils;
import com.yl.lyxhl.utils.loadfile.MyFileLoad;

import java.io.File;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

/**
 * 该类对播放器进行了简单的封装
 */
@SuppressLint("HandlerLeak")
public class HouQiActivity extends BaseActivity {

	private SdMusicEntity selectBean = null;// 选择的音频的bean

	private File fileAudio;// 播放文件
	private VideoView myVideoView;
	private Uri mUri;

	/**
	 * Holds -1 until the first pause or seek; resumePlay seeks here before starting.
	 */
	private int mPositionWhenPaused = -1;// 当前的播放位置
	/**
	 * Set only by a user pause; it makes the play button resume instead of re-preparing the file.
	 */
	private boolean isPause = false;// 是否是暂停状态
	private boolean isOnline = false;// 是否是网络视频

	private TextView play_start, player_type, player_show_time,
			player_all_time, play_save;
	private SeekBar seekBar;
	private LinearLayout top_back;

	private SaveMusicDialog saveDialog;

	private int myType;// 类型，1是清唱，2是系统伴奏，3是自主伴奏，4是文本转语音

	@Override
	protected void onPause() {
		super.onPause();
		try {
			if (myVideoView != null && myVideoView.isPlaying()) {
				pauseVideo();
				isPause = true;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Stops the self-reposting progress loop so it does not keep touching views after the
		// activity is gone.
		mHandler.removeMessages(PROGRESS_CHANGED);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_lastset);
		// Defaults to 1 when the extra is absent.
		myType = getIntent().getIntExtra("myType", 1);
		selectBean = (SdMusicEntity) getIntent().getSerializableExtra("bean");
		initAll();

		setPlayer_type(myType, false);
		if (selectBean != null) {
			// With an empty path, fileAudio stays null and both play and save later show the
			// no-recording message.
			if(!StringUtils.isEmpty(selectBean.getSdData()))
				fileAudio = new File(selectBean.getSdData());

			// basetime is parsed as a long, so a non-numeric value throws here and onCreate fails.
			player_all_time.setText(ContentData.getTimeFormatValue2(Long.parseLong(selectBean.getBasetime())));
		}
	}

	@Override
	public void initView() {
		// 声音转换，1是清唱，2是系统伴奏，3是自主伴奏，4是文本转语音
		play_start = (TextView) findViewById(R.id.play_start);// 播放开始
		player_type = (TextView) findViewById(R.id.player_type);// 类型
		player_show_time = (TextView) findViewById(R.id.player_show_time);// 播放位置时间
		player_all_time = (TextView) findViewById(R.id.player_all_time);// 播放总时间
		play_save = (TextView) findViewById(R.id.play_save);// 保存
		top_back = (LinearLayout) findViewById(R.id.top_back);// 返回

		seekBar = (SeekBar) this.findViewById(R.id.seekBar);
		myVideoView = (VideoView) this.findViewById(R.id.myVideoView); // 实例化

		initViedo();
	}

	@Override
	public void initData() {
		seekBar.setProgress(0);
	}

	@Override
	public void initViewData() {
	}

	@Override
	public void initEvent() {
		play_start.setOnClickListener(this);
		play_save.setOnClickListener(this);
		top_back.setOnClickListener(this);
	}

	/**
	 * 设置类型
	 * 
	 * @param types
	 */
	private void setPlayer_type(int types,boolean tiaoZhuan) {
		myType = types;
		switch (types) {
		case 1:
			player_type.setText("清唱");
			break;
		case 2:
			player_type.setText("系统伴奏");
			break;
		case 3:
			player_type.setText("自主伴奏");
			break;
		case 4:
			player_type.setText("文本转语音");
			break;

		default:
			break;
		}
		if(tiaoZhuan){
			Intent intent = new Intent(context, WavLuYinActivity.class);
			intent.putExtra("myType", myType);
			startActivity(intent);
			myCloseActivity();
		}
	}

	/**
	 * 线程的handler
	 */
	@SuppressLint("HandlerLeak")
	void initThreadAndHandler() {
		// Each PROGRESS_CHANGED message moves the seek bar to the current position in
		// milliseconds, since the bar's max is the duration. It then updates the time label and
		// queues the next tick.
		mHandler = new Handler() {
			public void handleMessage(Message msg) {
				switch (msg.what) {
				case PROGRESS_CHANGED: {
					int nowPosition;
					{
						nowPosition = myVideoView.getCurrentPosition();
						seekBar.setProgress(nowPosition);
						LogTools.printLog("music", "nowleng is:" + nowPosition);

						if (isOnline) {
							int bufferPercent = myVideoView
									.getBufferPercentage();
							// Buffered share scaled to the bar range, e.g. max 200000 and 40
							// percent give 80000.
							seekBar.setSecondaryProgress(seekBar.getMax()
									* bufferPercent / 100);
							LogTools.printLog("music", "nowleng is:"
									+ nowPosition);
						} else {
							// 否则进度条不用管缓冲
							seekBar.setSecondaryProgress(0);
						}
					}
					int curTime = myVideoView.getCurrentPosition();
					player_show_time.setText(ContentData.getTimeFormatValue2(curTime));

					// Keeps the loop alive; it ends only when onDestroy or onPrepared removes
					// pending messages.
					sendEmptyMessageDelayed(PROGRESS_CHANGED, 100);
					break;
				}
				default:
					break;
				}
				super.handleMessage(msg);
			}
		};
	}

	/**
	 * 初始化播放器和进度条的监听
	 */
	private void initViedo() {
		initThreadAndHandler();

		myVideoView.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
			public void onPrepared(MediaPlayer mp) {
				// The seek bar is measured in the same milliseconds as getCurrentPosition, so
				// progress values can be passed straight to seekTo.
				int duration = myVideoView.getDuration();
				seekBar.setMax(duration);

				LogTools.printLog("music", "setMax is:" + duration);
				myVideoView.start();
				// Clearing first leaves a single polling chain even if prepare runs more than
				// once.
				mHandler.removeMessages(PROGRESS_CHANGED);
				mHandler.sendEmptyMessage(PROGRESS_CHANGED);
				// 设置当前按钮是暂停键
				play_start.setBackgroundResource(R.drawable.start_icon);
			}
		});

		myVideoView.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
			public void onCompletion(MediaPlayer arg0) {
				// Rewinds to 0 and then pauses. pauseVideo records that position again, so a later
				// resume starts from the beginning.
				mPositionWhenPaused = 0;
				myVideoView.seekTo(mPositionWhenPaused);
				pauseVideo();
				// 设置当前按钮是播放键
				play_start.setBackgroundResource(R.drawable.pause_icon);
			}
		});

		myVideoView.setOnErrorListener(new MediaPlayer.OnErrorListener() {
			public boolean onError(MediaPlayer mp, int what, int extra) {
				myVideoView.stopPlayback();
				return false;
			}
		});
		seekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
			@Override
			public void onProgressChanged(SeekBar seekbar, int progress,
					boolean fromUser) {
				// Only drags by the user move playback; the handler's own setProgress calls arrive
				// with fromUser false and are ignored here.
				if (fromUser && !isOnline)// 网络视频不允许seek
				{
					mPositionWhenPaused = myVideoView.getCurrentPosition();
					myVideoView.seekTo(progress);
				}
			}

			@Override
			public void onStartTrackingTouch(SeekBar seekbar) {
			}

			@Override
			public void onStopTrackingTouch(SeekBar seekBar) {
			}
		});
	}

	/**
	 * 开始播放视频
	 * 
	 * @param url
	 */
	void playVideo(String url, String title) {
		preparePay(url);
		myVideoView.start();
		// 设置当前按钮是暂停键
		play_start.setBackgroundResource(R.drawable.start_icon);
	}

	/**
	 * 开始继续播放视频
	 */
	void resumePlay() {
		myVideoView.seekTo(mPositionWhenPaused);
		myVideoView.start();
		// 设置当前按钮是暂停键
		play_start.setBackgroundResource(R.drawable.start_icon);
	}

	/**
	 * 暂停视频
	 */
	void pauseVideo() {
		// Saves the position before pausing so resumePlay can return to it.
		mPositionWhenPaused = myVideoView.getCurrentPosition();
		myVideoView.pause();
		// 设置当前按钮是播放键
		play_start.setBackgroundResource(R.drawable.pause_icon);
	}

	/**
	 * 准备播放
	 */
	void preparePay(String dataPath) {
		mUri = Uri.parse(dataPath);
		myVideoView.setVideoURI(mUri);
	}

	// 显示上传进度
	public ProgressDialog pdFile;

	public void pdfileshow() {
		// Creates a fresh dialog on each call; pdfileclose cancels only the latest one.
		pdFile = new ProgressDialog(context);
		pdFile.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
		pdFile.setMessage("文件上传中...");
		pdFile.setCancelable(false);
		pdFile.show();
	}

	public void pdfileclose() {
		if (pdFile != null) {
			pdFile.cancel();
		}
	}

	/**
	 * 进度条刷新
	 */
	private static final int PROGRESS_CHANGED = 0;
	private Handler mHandler;

	/**
	 * Receives upload outcomes from MyFileLoad. Success closes the dialog, shows a toast and
	 * closes the screen, then sets IndexActivity.resumFlag to 1. Failure closes the dialog and
	 * shows an error toast. Progress messages carry a numeric string.
	 */
	public Handler myLoadPicHand = new Handler() {
		public void handleMessage(android.os.Message msg) {
			switch (msg.what) {
			case MyFileLoad.fileSuccess:// 成功
				try {
					pdfileclose();// 保存成功
					String result = (String) msg.obj;
					toastMy.toshow("保存成功");
					LogTools.printLog("上传文件返回:" + result);
					myCloseActivity();// 关闭当前的界面
					IndexActivity.resumFlag = 1;
				} catch (Exception e) {
					e.printStackTrace();
				}
				break;
			case MyFileLoad.fileErro:// 失败
				pdfileclose();
				toastMy.toshow("保存失败!");
				break;
			case MyFileLoad.fileProNum:// 上传进度
				if (pdFile != null) {
					// The progress value is sent as a String and must parse as an int.
					pdFile.setProgress(Integer.parseInt((String) msg.obj));
				}
				break;
			}
		}
	};

	/**
	 * 保存文件
	 */
	public void saveYes(String name) {
		// Differs from saveNo only by this flag and isOpen=1 in the query.
		IndexActivity.resumFlag_sd_wifi = 1;

		pdfileshow();
		// Builds the query from the stored user id, the given name and the formatted duration,
		// each URL-encoded.
		String url = URLApiInfo.uploadFile + "?userId="
				+ encodeParam(shared.getString("shared_userId", "")) + "&name=" + encodeParam(name)
				+ "&time="
				+ encodeParam(ContentData.getTimeFormatValue2(Long.parseLong(selectBean.getBasetime())))
				+ "&isOpen=1";
		new MyFileLoad(fileAudio.getAbsolutePath(), url, myLoadPicHand)
				.execute();
	}

	/**
	 * 保存文件
	 */
	public void saveNo(String name) {
		IndexActivity.resumFlag_sd_wifi = 0;
		pdfileshow();
		String url = URLApiInfo.uploadFile + "?userId="
				+ encodeParam(shared.getString("shared_userId", "")) + "&name=" + encodeParam(name)
				+ "&time="
				+ encodeParam(ContentData.getTimeFormatValue2(Long.parseLong(selectBean.getBasetime())))
				+ "&isOpen=0";
		new MyFileLoad(fileAudio.getAbsolutePath(), url, myLoadPicHand)
				.execute();
	}

	/**
	 * 对URL参数进行编码
	 */
	private static String encodeParam(String value) {
		try {
			// String.valueOf turns null into "null", so a null value is sent as that text. UTF-8
			// is always supported, so the catch only wraps a checked exception.
			return URLEncoder.encode(String.valueOf(value), "UTF-8");
		} catch (UnsupportedEncodingException e) {
			throw new IllegalStateException(e);
		}
	}

	@Override
	public void dialog_Yes(String msg) {
		// 调回录音界面修改类型
		fileAudio.delete();// 删除当前文件
		setPlayer_type(Integer.parseInt(msg),true);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.top_back:
			finish();
			break;

		case R.id.play_start:// 播放开始
			// Three cases: a playing file pauses, a paused file resumes at the saved position, and
			// anything else re-prepares the file from its path.
			if (myVideoView.isPlaying()) {
				pauseVideo();
				isPause = true;
			} else {
				if(fileAudio != null &&fileAudio.exists()){
					if (isPause) {
						resumePlay();
					} else {
						playVideo(fileAudio.getAbsolutePath() , selectBean.getTitle());
					}
				}else{
					toastMy.toDialog("亲！您还没有录音哦!");
				}
			}
			break;

		case R.id.play_save:// 保存
			if(fileAudio != null &&fileAudio.exists()){
				// Pauses first so audio does not keep playing behind the save dialog.
				if (myVideoView.isPlaying()) {
					pauseVideo();
					isPause = true;
				}
				if (saveDialog == null) {
					saveDialog = new SaveMusicDialog(context, R.style.dialog);
				}
				saveDialog.setCancelable(false);
				saveDialog.show();	
			}else{
				toastMy.toDialog("亲！您还没有录音哦!");
			}
			
			break;
		}
	}
}
