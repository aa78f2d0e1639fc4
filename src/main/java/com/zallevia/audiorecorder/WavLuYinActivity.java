/*
 * Records a voice take from the microphone into a WAV file, optionally over a backing track with
 * scrolling lyrics, then lets the user preview it, apply a voice effect, upload it or share the
 * uploaded link. The recording mode comes from setPlayer_type. In modes 2 and 3 a picker activity
 * returns the backing track, stored in systemBean. The record button starts startAudio, which runs
 * a one-second Timer that raises nowTime up to the maxLY_Time cap. The submit button stops the
 * take, registers it in MediaStore and swaps the layout to preview mode, tracked by backFlag.
 * Preview, effects and uploads all read endAudioName, which points either at the raw take
 * (fileAudioName) or at an effect file rendered by the native soundStretch code. Confirmation
 * dialogs carry string codes ("1"–"3", "111", "222") that dialog_Yes turns into a mode switch, an
 * accompaniment swap or a restart.
 */
package com.zallevia.audiorecorder;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.AnimationDrawable;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.ScaleAnimation;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import com.zallevia.audiorecorder.lyclutils.DefaultLrcParser;
import com.zallevia.audiorecorder.lyclutils.LrcRow;
import com.zallevia.audiorecorder.lyclutils.LrcView;
import com.tencent.mm.sdk.openapi.BaseReq;
import com.tencent.mm.sdk.openapi.BaseResp;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.sdk.openapi.SendMessageToWX;
import com.tencent.mm.sdk.openapi.WXAPIFactory;
import com.tencent.mm.sdk.openapi.WXMediaMessage;
import com.tencent.mm.sdk.openapi.WXWebpageObject;
import com.tencent.mm.sdk.platformtools.Util;
import com.yl.lyxhl.R;
import com.yl.lyxhl.activity.BanZouMusicActivity;
import com.yl.lyxhl.activity.IndexActivity;
import com.yl.lyxhl.activity.MyBanZouActivity;
import com.yl.lyxhl.activity.luyin.SdMusicEntity;
import com.yl.lyxhl.activity.ringutile.RingdroidEditActivity;
import com.yl.lyxhl.activity.ringutile.soundfile.CheapSoundFile;
import com.yl.lyxhl.app.BaseActivity;
import com.yl.lyxhl.app.URLApiInfo;
import com.yl.lyxhl.dialog.MsgShowDialog;
import com.yl.lyxhl.dialog.SaveMusicDialog;
import com.yl.lyxhl.dialog.SystemMusicDialog;
import com.yl.lyxhl.entity.ComparatorMusic;
import com.yl.lyxhl.myviews.MusicLineView;
import com.yl.lyxhl.myviews.VideoView;
import com.yl.lyxhl.utils.ChineseToPinYin;
import com.yl.lyxhl.utils.ContentData;
import com.yl.lyxhl.utils.LogTools;
import com.yl.lyxhl.utils.StringUtils;
import com.yl.lyxhl.utils.loadfile.MyFileLoad;
import com.yl.lyxhl.wxapi.WXEntryActivity;

import java.io.BufferedInputStream;
import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

import org.mozilla.universalchardet.UniversalDetector;
import org.tecunhuman.AndroidJNI;
import org.tecunhuman.ExtAudioRecorder;

/**
 * Implements IWXAPIEventHandler so that sendWeb can pass this activity to the share SDK; the SDK's
 * replies arrive in onReq and onResp.
 */
@SuppressLint({ "DefaultLocale", "HandlerLeak" })
public class WavLuYinActivity extends BaseActivity implements IWXAPIEventHandler {

	// Request code for the share screen, matched in onActivityResult to start the upload that
	// precedes sharing.
	public static final int FENXIANGNUM = 222;

	// Same value as the literal 111 used as the request code for both accompaniment pickers and
	// matched in onActivityResult.
	public static final int SYSTEMNUM = 111;

	// Application id used by sendWeb both to create the IWXAPI instance and to register it.
	public static final String apiID = "WX_APP_ID_PLACEHOLDER";

	// Rebuilt on every sendWeb call rather than once at start-up.
	private IWXAPI api;

	private ImageView imagdonhua;
	/**
	 * 音量
	 */
	private SeekBar verticalSeekBar;
	// Controls STREAM_MUSIC, which is driven by verticalSeekBar and by the volume keys in
	// onKeyDown.
	private AudioManager mAudioManager;
	private LinearLayout music_Voice;
	/**
	 * 重录
	 */
	private LinearLayout btn_restmusic;
	/**
	 * 提交
	 */
	private LinearLayout btn_submit;
	/**
	 * 上传发布
	 */
	private LinearLayout shangchuan_fabu_btn;
	/**
	 * 分享
	 */
	private LinearLayout fengxiang;

	/**
	 * 重录
	 */
	private TextView btn_restmusic_son;
	/**
	 * 提交
	 */
	private TextView btn_submit_son;

	/**
	 * 上传发布
	 */
	private TextView shangchuan_fabu_btn_son;

	private TextView player_type;
	/**
	 * 返回
	 */
	private LinearLayout top_back;

	private LinearLayout more_layout;

	private TextView topview;
	/**
	 * 音频波形线
	 */
	private MusicLineView myLine;
	// Seconds recorded in the current take. The Timer thread increments it once per second, the UI
	// thread reads it, and on submit it becomes the saved duration (nowTime * 1000 ms).
	private int nowTime;
	private TextView nowtimeshow;
	private TextView maxTime;
	private TextView btn_show;

	/**
	 * 播放按钮
	 */
	private TextView play_start;
	/**
	 * 录音按钮
	 */
	private TextView luyin_btn;


	
	/**
	 * 清唱录音
	 */
	private LinearLayout play_qingchang;
	private LinearLayout play_qingchang_select;
	/**
	 * 系统伴奏
	 */
	private LinearLayout play_sysbz;
	private LinearLayout play_sysbz_select;

	/**
	 * 自己伴奏
	 */
	private LinearLayout play_zjbz;
	private LinearLayout play_zjbz_select;

	/**
	 * 文字转语音
	 */
	private LinearLayout play_wzzyy;
	private LinearLayout play_wzzyy_select;

	// 进度
	private SeekBar seekBar;

	// Plays the accompaniment while recording. It is created in initView rather than taken from
	// the layout, reused through reset() in playVideo, and released in onDestroy.
	public MediaPlayer myVideoView;
	// Plays back the finished take (endAudioName) in preview mode; its position drives seekBar
	// through mHandler.
	private VideoView myVideoView_zhizuo;

	// 当前播放时间
	private TextView player_show_time;
	// 视频总时间
	private TextView player_all_time;

	// The raw take. Whether it exists on disk decides if mode switches, new recordings and
	// accompaniment swaps must be confirmed first, and if share and upload are allowed.
	private File fileAudio;
	/**
	 * 录音时长（秒）
	 */
	private int maxLY_Time = 0;

	// When true, seekBar shows the preview buffer percentage and user drags do not seek; when
	// false, drags seek and the secondary progress stays at 0.
	private boolean isOnline = false;

	// True while the recording layout is shown, so Back closes the activity; submit sets it to
	// false, and Back in preview then restores the recording layout instead.
	private boolean backFlag = true;

	// Highest STREAM_MUSIC index for this device; initVice starts the volume at a third of it and
	// changeVoice clamps to it.
	private int maxMusicNum = 0;

	// Gives the HHmmss part of share titles; for example 14:03:07 yields "140307".
	private SimpleDateFormat dataSimple = new SimpleDateFormat("HHmmss");

	private SaveMusicDialog saveDialog;

	private LrcView mLrcView;

	private SeekBar mPlayerSeekBar;

	private Handler mHandler;

	private Uri mUri;

	// Accompaniment position in milliseconds saved by pauseVideo and used by resumePlay; it starts
	// at -1 and reset paths set it to 0.
	private int mPositionWhenPaused = -1;

	AnimationDrawable ad = null;

	// Marks the preview as paused rather than finished or unloaded. When it is true, play_start
	// resumes from mPositionWhenPaused_Zhi instead of reloading endAudioName.
	private boolean isPause;

	private LinearLayout change_layout;
	private LinearLayout yuanchang_btn;
	private TextView yuanchang_fram;
	private LinearLayout luoli_btn;
	private TextView luoli_fram;
	private LinearLayout jixie_btn;
	private TextView jixie_fram;
	private LinearLayout hema_btn;
	private TextView hema_fram;

	// Last voice effect chosen in setChang_type: 1 keeps the raw take, 2–4 render an effect file.
	private int changType = -1;

	// Runs a self-repeating 100 ms loop that copies the accompaniment duration and position into
	// mPlayerSeekBar. Its onProgressChanged then scrolls the lyrics. showMusicLyc starts the loop,
	// and removeMessages(0) stops it.
	Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			if (myVideoView != null) {
				mPlayerSeekBar.setMax(myVideoView.getDuration());
				mPlayerSeekBar.setProgress(myVideoView.getCurrentPosition());
			}
			// Re-posting itself is what keeps the loop alive; only removeMessages(0) ends it.
			handler.sendEmptyMessageDelayed(0, 100);
		}
	};

	// Horizontal progress dialog shown during uploads; fileProNum messages from MyFileLoad update
	// it.
	public ProgressDialog pdFile;

	// Keeps the wave-animation thread looping; cancalWaveAnimation clears it to stop the thread.
	private boolean animFlag = true;
	// Milliseconds between wave animation frames.
	private int theadTime = 500;
	// Current wave frame, 0–3, wrapping back to 0 after 3.
	private int animNum = 0;

	// Record-button caption restored whenever a take stops or is discarded.
	private String msgTishi = "开始录音";

	// Receives MyFileLoad callbacks for the save/publish upload: on error it reports failure, on
	// success it closes the activity and flags IndexActivity, and on progress it moves pdFile.
	public Handler myLoadPicHand = new Handler() {
		@Override
		public void handleMessage(Message msg) {

			switch (msg.what) {
			case MyFileLoad.fileErro:
				pdfileclose();
				toastMy.toshow("保存失败!");
				break;
			case MyFileLoad.fileSuccess:
				try {
					pdfileclose();

					String result = (String) msg.obj;
					toastMy.toshow("保存成功");
					LogTools.printLog("上传文件返回:" + result);

					// The activity closes before IndexActivity.resumFlag is set; that is a static
					// field, so the assignment still takes effect after closing.
					myCloseActivity();
					IndexActivity.resumFlag = 1;
				} catch (Exception e) {
					e.printStackTrace();
				}
				break;
			case MyFileLoad.fileProNum:
				if (pdFile != null) {
					// The progress arrives as a decimal string; for example "42" sets the bar to
					// 42, and a non-numeric value throws a NumberFormatException here.
					pdFile.setProgress(Integer.parseInt((String) msg.obj));
				}
				break;

			default:
				break;
			}

		}
	};

	// Share title built in onActivityResult before the upload; fenxiangPicHand reads it once the
	// upload succeeds.
	private String myName = "";

	// Same flow as myLoadPicHand, but on success the server's reply string is shared as a web-page
	// link through sendWeb before the activity closes.
	public Handler fenxiangPicHand = new Handler() {
		@Override
		public void handleMessage(Message msg) {

			switch (msg.what) {
			case MyFileLoad.fileErro:
				pdfileclose();
				toastMy.toshow("上传失败!");
				break;
			case MyFileLoad.fileSuccess:
				try {
					pdfileclose();

					String result = (String) msg.obj;
					// The upload response itself becomes the shared URL, with an empty image path,
					// so sendWeb falls back to the launcher icon.
					sendWeb(myName, result, "");
					LogTools.printLog("上传文件返回:" + result);

					myCloseActivity();
					IndexActivity.resumFlag = 1;
				} catch (Exception e) {
					e.printStackTrace();
				}
				break;
			case MyFileLoad.fileProNum:
				if (pdFile != null) {
					pdFile.setProgress(Integer.parseInt((String) msg.obj));
				}
				break;

			default:
				break;
			}

		}
	};

	// The file that preview, effects, sharing and upload act on. It equals fileAudioName for the
	// original voice, or the soundStretch output after an effect is chosen.
	private String endAudioName = "";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Keeps the display awake so long recordings are not cut off by the screen turning off.
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON,
				WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
		setContentView(R.layout.luyin_beifen_activity);
		mAudioManager = (AudioManager) getSystemService(Context.AUDIO_SERVICE);
		maxMusicNum = mAudioManager
				.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
		isLuYin = false;
		// Recording mode from the caller, defaulting to 1 (清唱): 1 is unaccompanied, 2 is system
		// accompaniment, 3 is the user's own accompaniment, 4 is text-to-speech.
		myType = getIntent().getIntExtra("myType", 1);
		initAll();
		initMyLcy();
		setPlayer_type(myType);
		// Native libraries are loaded once, before any voice effect can be chosen; effects call
		// AndroidJNI.soundStretch.
		System.loadLibrary("soundtouch");
		System.loadLibrary("soundstretch");

		startMyAnim();
	}

	@Override
	public void initView() {
		imagdonhua = (ImageView) findViewById(R.id.imagdonhua);
		verticalSeekBar = (SeekBar) findViewById(R.id.verticalSeekBar);
		music_Voice = (LinearLayout) findViewById(R.id.music_Voice);
		btn_restmusic = (LinearLayout) findViewById(R.id.btn_restmusic);
		btn_submit = (LinearLayout) findViewById(R.id.btn_submit);
		shangchuan_fabu_btn = (LinearLayout) findViewById(R.id.shangchuan_fabu_btn);
		fengxiang = (LinearLayout) findViewById(R.id.fengxiang);

		btn_restmusic_son = (TextView) findViewById(R.id.btn_restmusic_son);
		btn_submit_son = (TextView) findViewById(R.id.btn_submit_son);
		shangchuan_fabu_btn_son = (TextView) findViewById(R.id.shangchuan_fabu_btn_son);
		player_type = (TextView) findViewById(R.id.player_type);
		top_back = (LinearLayout) findViewById(R.id.top_back);
		more_layout = (LinearLayout) findViewById(R.id.more_layout);
		nowtimeshow = (TextView) findViewById(R.id.nowtimeshow);
		play_start = (TextView) findViewById(R.id.play_start);
		luyin_btn = (TextView) findViewById(R.id.luyin_btn);
		maxTime = (TextView) findViewById(R.id.maxTime);
		topview = (TextView) findViewById(R.id.topview);
		btn_show = (TextView) findViewById(R.id.btn_show);
		myLine = (MusicLineView) findViewById(R.id.myLine);
		
		play_qingchang = (LinearLayout) findViewById(R.id.play_qingchang);
		play_qingchang_select = (LinearLayout) findViewById(R.id.play_qingchang_select);
		play_sysbz_select = (LinearLayout) findViewById(R.id.play_sysbz_select);
		play_zjbz_select = (LinearLayout) findViewById(R.id.play_zjbz_select);
		play_wzzyy_select = (LinearLayout) findViewById(R.id.play_wzzyy_select);
		
		play_sysbz = (LinearLayout) findViewById(R.id.play_sysbz);
		play_zjbz = (LinearLayout) findViewById(R.id.play_zjbz);
		play_wzzyy = (LinearLayout) findViewById(R.id.play_wzzyy);

		seekBar = (SeekBar) findViewById(R.id.seekBar);
		// A plain MediaPlayer rather than a layout view; its listeners are attached in initViedo.
		myVideoView = new MediaPlayer();

		myVideoView_zhizuo = (VideoView) findViewById(R.id.myVideoView_zhizuo);

		player_show_time = (TextView) findViewById(R.id.player_show_time);
		player_all_time = (TextView) findViewById(R.id.player_all_time);
		mLrcView = (LrcView) findViewById(R.id.mLrcView);

		myVideoView_zhizuo.setOnErrorListener(new MediaPlayer.OnErrorListener() {

			public boolean onError(MediaPlayer mp, int what, int extra) {
				myVideoView_zhizuo.stopPlayback();
				return false;
			}

		});
		
		// Binds the voice-effect buttons, which are hidden until submit shows change_layout.
		initChangView();

		initViedo();

		// startMyAnim dereferences ad, so the drawable must be loaded here before the animation is
		// first started.
		ad = (AnimationDrawable) getResources().getDrawable(R.drawable.imaganim);
		imagdonhua.setBackgroundDrawable(ad);

	}

	@Override
	public void initData() {
		nowtimeshow.setText("00:00");
		player_show_time.setText("00:00");
	}

	@Override
	public void initViewData() {
	}

	@Override
	public void initEvent() {
		// Every button routes to this activity's onClick, which switches on the view id.
		top_back.setOnClickListener(this);
		btn_submit.setOnClickListener(this);
		luyin_btn.setOnClickListener(this);

		play_qingchang.setOnClickListener(this);
		play_sysbz.setOnClickListener(this);
		play_zjbz.setOnClickListener(this);
		play_wzzyy.setOnClickListener(this);

		play_start.setOnClickListener(this);
		fengxiang.setOnClickListener(this);

		play_qingchang_select.setOnClickListener(this);
		play_sysbz_select.setOnClickListener(this);
		play_zjbz_select.setOnClickListener(this);
		play_wzzyy_select.setOnClickListener(this);
		
		shangchuan_fabu_btn.setOnClickListener(this);

		btn_restmusic.setOnClickListener(this);

		verticalSeekBar
				.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {

					public void onStopTrackingTouch(SeekBar seekBar) {
					}

					public void onStartTrackingTouch(SeekBar seekBar) {
					}

					// Slider progress maps directly to a STREAM_MUSIC index; initVice sets the
					// range from 0 to maxMusicNum.
					public void onProgressChanged(SeekBar seekBar,
							int progress, boolean fromUser) {
						mAudioManager.setStreamVolume(
								AudioManager.STREAM_MUSIC, progress, 0);
					}
				});

	}

	@SuppressLint("HandlerLeak")
	void initThreadAndHandler() {
		// Created here rather than at field declaration; it drives the preview seekBar and time
		// label every 100 ms while the PROGRESS_CHANGED loop runs.
		mHandler = new Handler() {
			public void handleMessage(Message msg) {
				switch (msg.what) {
				case PROGRESS_CHANGED:
					int sePosition = myVideoView_zhizuo.getCurrentPosition();
					seekBar.setProgress(sePosition);

					if (isOnline) {
						int percent = myVideoView_zhizuo.getBufferPercentage();
						// The buffered part is scaled from a percentage to bar units; for example
						// max 30000 and 50% gives 15000.
						seekBar.setSecondaryProgress(seekBar.getMax() * percent
								/ 100);
					} else {
						seekBar.setSecondaryProgress(0);
					}
					int curTime = myVideoView_zhizuo.getCurrentPosition();
					player_show_time.setText(ContentData
							.getTimeFormatValue2(curTime));
					// Reschedules itself; onPrepared removes any pending message first, so only
					// one loop runs at a time.
					sendEmptyMessageDelayed(PROGRESS_CHANGED, 100);
					break;

				default:
					break;
				}
				super.handleMessage(msg);
			};
		};
	}

	private void initViedo() {
		initThreadAndHandler();

		myVideoView
				.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
					// When the accompaniment ends, it is rewound to 0, the lyrics reset and the
					// lyric sync loop stopped. pauseVideo then saves that 0 position and stops the
					// wave animation.
					public void onCompletion(MediaPlayer player) {
						mPositionWhenPaused = 0;
						myVideoView.seekTo(mPositionWhenPaused);
						mLrcView.reset();
						handler.removeMessages(0);
						mPlayerSeekBar.setProgress(0);
						pauseVideo();
					}
				});
		myVideoView.setOnErrorListener(new MediaPlayer.OnErrorListener() {

			@Override
			public boolean onError(MediaPlayer mp, int what, int extra) {
				myVideoView.stop();
				return false;
			}
		});

		myVideoView_zhizuo
				.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
					public void onPrepared(MediaPlayer player) {
						// 取得录音的长度(单位为毫秒)

						seekBar.setMax(Integer.parseInt(selectBean.getBasetime()));
						// 开始播放
						myVideoView_zhizuo.start();
						// Clears a pending tick before posting a new one, so a second prepare does
						// not start a parallel loop.
						mHandler.removeMessages(PROGRESS_CHANGED);
						mHandler.sendEmptyMessage(PROGRESS_CHANGED);
						LogTools.printLog("PROGRESS_CHANGED---");

						play_start.setBackgroundResource(R.drawable.start_icon);

					}
				});

		myVideoView_zhizuo
				.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
					public void onCompletion(MediaPlayer player) {

						// On completion the preview rewinds to 0 and is marked paused, so the next
						// play_start resumes from the start without reloading.
						mPositionWhenPaused_Zhi = 0;
						myVideoView_zhizuo.seekTo(mPositionWhenPaused_Zhi);
						pauseVideo_Zhi();
						play_start
								.setBackgroundResource(R.drawable.pause_icon);

					}
				});

		myVideoView_zhizuo.setOnErrorListener(new MediaPlayer.OnErrorListener() {

			public boolean onError(MediaPlayer mp, int what, int extra) {
				myVideoView_zhizuo.stopPlayback();
				return false;
			}

		});

		seekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
			/**
			 * 拖动条停止拖动时调用
			 */
			public void onStopTrackingTouch(SeekBar seekBar) {

			}

			/**
			 * 开始拖动调用
			 */
			public void onStartTrackingTouch(SeekBar seekBar) {

			}

			/**
			 * 拖动过程中时调用
			 */
			public void onProgressChanged(SeekBar seekbar, int progress,
					boolean fromUser) {
				// Only user drags seek. The programmatic setProgress calls from mHandler also fire
				// this callback, and seeking on those would feed back into playback.
				if (fromUser) {
					if (!isOnline) {
						mPositionWhenPaused_Zhi = myVideoView_zhizuo
								.getCurrentPosition();
						myVideoView_zhizuo.seekTo(progress);
					}
				}
			}
		});

	}

	// Base name of the current take, "luyin" plus a fileSimple timestamp; it is also used as the
	// MediaStore title.
	private String title;

	private String fileAudioName;

	private Uri mUri_Zhi;
	private int mPositionWhenPaused_Zhi = -1;

	// Message code for mHandler. It shares the value 0 with handler's loop, but the two Handlers
	// keep separate queues.
	private static final int PROGRESS_CHANGED = 0;

	// One Timer per take, created in startAudio and cancelled whenever the take stops or is
	// discarded.
	Timer timer;

	// 伴奏类型
	private int myType;

	// Resets the cap to 300 s and discards any current take. resetMusicLuYin deletes the file and
	// drops systemBean. It then rearranges the mode buttons, and modes 2 and 3 open their picker
	// at once. For example 5 * 60 = 300 makes maxTime show showTime("300000").
	private void setPlayer_type(int myType) {
		this.myType = myType;

		maxLY_Time = 5 * 60;
		maxTime.setText(ContentData.showTime(String.valueOf(maxLY_Time * 1000)));
		resetMusicLuYin();
		startMyAnim();
		if (mLrcView != null) {
			mLrcView.setVisibility(View.GONE);
		}

		switch (myType) {
		case 1:// 清唱
			player_type.setText("清唱");
			play_qingchang_select.setVisibility(View.VISIBLE);
			play_sysbz_select.setVisibility(View.GONE);
			play_zjbz_select.setVisibility(View.GONE);
			play_wzzyy_select.setVisibility(View.GONE);
			
			play_qingchang.setVisibility(View.GONE);
			play_sysbz.setVisibility(View.VISIBLE);
			play_zjbz.setVisibility(View.VISIBLE);
			play_wzzyy.setVisibility(View.VISIBLE);

			music_Voice.setVisibility(View.GONE);
			break;
		case 2:// 系统伴奏
			// Keeps a longer label such as "系统伴奏:name" from an earlier pick instead of cutting it
			// back to the bare mode name.
			if (player_type.getText().toString().indexOf("系统伴奏") > -1) {
				player_type.setText(player_type.getText().toString());
			} else {
				player_type.setText("系统伴奏");
			}

			play_qingchang_select.setVisibility(View.GONE);
			play_sysbz_select.setVisibility(View.VISIBLE);
			play_zjbz_select.setVisibility(View.GONE);
			play_wzzyy_select.setVisibility(View.GONE);
			
			play_qingchang.setVisibility(View.VISIBLE);
			play_sysbz.setVisibility(View.GONE);
			play_zjbz.setVisibility(View.VISIBLE);
			play_wzzyy.setVisibility(View.VISIBLE);
			initVice();
			systemMusic();
			break;
		case 3:// 自己伴奏
			if (player_type.getText().toString().indexOf("自主伴奏") > -1) {
				player_type.setText(player_type.getText().toString());
			} else {
				player_type.setText("自主伴奏");
			}
			
			play_qingchang_select.setVisibility(View.GONE);
			play_sysbz_select.setVisibility(View.GONE);
			play_zjbz_select.setVisibility(View.VISIBLE);
			play_wzzyy_select.setVisibility(View.GONE);
			

			play_qingchang.setVisibility(View.VISIBLE);
			play_sysbz.setVisibility(View.VISIBLE);
			play_zjbz.setVisibility(View.GONE);
			play_wzzyy.setVisibility(View.VISIBLE);
			
			initVice();
			mineMusic();
			break;
		case 4:// 文字转语音

			music_Voice.setVisibility(View.GONE);
			player_type.setText("文本转语音");
			
			play_qingchang_select.setVisibility(View.GONE);
			play_sysbz_select.setVisibility(View.GONE);
			play_zjbz_select.setVisibility(View.GONE);
			play_wzzyy_select.setVisibility(View.VISIBLE);

			play_qingchang.setVisibility(View.VISIBLE);
			play_sysbz.setVisibility(View.VISIBLE);
			play_zjbz.setVisibility(View.VISIBLE);
			play_wzzyy.setVisibility(View.GONE);
			break;
		}
	}

	// Created lazily in startAudio; every stop path releases it and sets it to null, so each take
	// gets a fresh instance.
	private ExtAudioRecorder extAudioRecorder = null;

	private final String MType = ".wav";

	// True from a successful recorder start until any stop path; the record button, onPause and
	// the timer's final tick all branch on it.
	private boolean isLuYin = false;

	// Starts a take: begins the wave animation, names the file under BASE_CROPMUSIC with a
	// timestamp, starts the recorder and schedules a tick every second after a one-second delay.
	// Ticks below maxLY_Time only refresh the UI; the tick that reaches it ends the take.
	private void startAudio() {
		showWaveAnimation();
		title = "luyin" + fileSimple.format(new Date());
		fileAudioName = ContentData.BASE_CROPMUSIC + "/" + title + MType;
		LogTools.printLog("录音地址文件:" + fileAudioName);

		try {
			fileAudio = new File(fileAudioName);
			nowTime = 0;
			nowtimeshow.setText(ContentData.showTime(String.valueOf(nowTime * 1000)));
			if (extAudioRecorder == null) {
				extAudioRecorder = ExtAudioRecorder.getInstanse(false);
			}
			extAudioRecorder.setOutputFile(fileAudioName);
			extAudioRecorder.prepare();
			extAudioRecorder.start();
			// Set only after start() returns, so if prepare or start throws, the activity still
			// considers itself idle.
			isLuYin = true;
			TimerTask timerTask = new TimerTask() {
				@Override
				public void run() {
					// Runs on the Timer thread, so all view updates are posted with runOnUiThread.
					// With a cap of 300, ticks 1–299 refresh the display and tick 300 takes the
					// else branch.
					nowTime++;
					if (nowTime < maxLY_Time) {
						runOnUiThread(new Runnable() {
							@Override
							public void run() {
								// At the tenth second the submit label switches to text17; every
								// reset path sets it back to gray.
								if (10 == nowTime) {
									btn_submit_son.setTextColor(getResources()
											.getColor(R.color.text17));
								}
								// The waveform is drawn from elapsed against maximum seconds, so a
								// new cap from an accompaniment rescales it.
								myLine.setLevels(nowTime, maxLY_Time);
								nowtimeshow.setText(ContentData
										.showTime(String.valueOf(nowTime * 1000)));
							}
						});
					} else {
						runOnUiThread(new Runnable() {
							public void run() {
								myLine.setLevels(nowTime, maxLY_Time);
								nowtimeshow.setText(ContentData
										.showTime(String.valueOf(nowTime * 1000)));
								
								mPositionWhenPaused = 0;
								if (myVideoView != null
										&& myVideoView.isPlaying()) {

									myVideoView.pause();
								}
								// Cancelling from inside its own task stops further ticks once the
								// cap is reached.
								timer.cancel();
								btn_show.setText("录音结束");
								cancalWaveAnimation();
								// Disabled after an automatic stop, so only submit or a reset
								// (which re-enables it) can continue.
								luyin_btn.setEnabled(false);
								if (isLuYin) {
									if (extAudioRecorder != null) {
										try {
											extAudioRecorder.stop();
											extAudioRecorder.release();
											extAudioRecorder = null;
										} catch (Exception e) {
											e.printStackTrace();
										}
									}
									if (timer != null) {
										timer.cancel();
									}
									isLuYin = false;
								}

							}
						});

					}

				}
			};

			timer = new Timer();
			timer.schedule(timerTask, 1000, 1000);
		} catch (Exception ex) {
			ex.printStackTrace();
		}
	}

	// Finalises the take and leaves the file on disk for submit, unlike chonglu and
	// resetMusicLuYin, which delete it.
	private void stopAudion() {
		cancalWaveAnimation();
		if (extAudioRecorder != null) {
			try {
				extAudioRecorder.stop();
				extAudioRecorder.release();
				extAudioRecorder = null;
			} catch (Exception e) {
				 e.printStackTrace();
			}
		}
		if (timer != null) {
			timer.cancel();
		}
		btn_show.setText(msgTishi);
		isLuYin = false;
	}

	@SuppressLint("NewApi")
	@Override
	protected void onPause() {
		super.onPause();
		try {
			if (myVideoView != null && myVideoView.isPlaying()) {
				pauseVideo();
			}
			cancalWaveAnimation();
		} catch (Exception e) {
			e.printStackTrace();
		}
		try {
			if (myVideoView_zhizuo != null && myVideoView_zhizuo.isPlaying()) {
				pauseVideo_Zhi();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

		if (isLuYin) {
			stopAudion();
		}
	}

	@Override
	protected void onDestroy() {
		// Both polling loops are removed before the accompaniment player is released, so neither
		// keeps ticking against a released player.
		super.onDestroy();
		try {
			if (extAudioRecorder != null) {
				extAudioRecorder.release();
				extAudioRecorder = null;
			}
			handler.removeMessages(0);
			mHandler.removeMessages(PROGRESS_CHANGED);
			myVideoView.release();

			if (mLrcView != null) {
				mLrcView.reset();
			}

			stopMyAnim();
		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	// In recording mode it stops everything and finishes. In preview mode it pauses the preview,
	// marks it paused and rebuilds the recording layout; the take and endAudioName are kept.
	private void bakcClose() {
		if (backFlag) {
			stopAll();
			finish();
		} else {
			isPause = true;
			if (myVideoView_zhizuo != null) {
				if (myVideoView_zhizuo.isPlaying()) {
					myVideoView_zhizuo.pause();
				}
			}
			btn_restmusic.setVisibility(View.VISIBLE);
			change_layout.setVisibility(View.GONE);
			luyin_btn.setVisibility(View.VISIBLE);
			nowtimeshow.setVisibility(View.VISIBLE);
			music_Voice.setVisibility(View.VISIBLE);
			maxTime.setVisibility(View.VISIBLE);
			player_all_time.setVisibility(View.GONE);
			player_show_time.setVisibility(View.GONE);
			fengxiang.setVisibility(View.GONE);
			more_layout.setVisibility(View.VISIBLE);
			btn_submit.setVisibility(View.VISIBLE);
			myLine.setVisibility(View.VISIBLE);
			play_start.setVisibility(View.GONE);
			shangchuan_fabu_btn.setVisibility(View.GONE);
			seekBar.setVisibility(View.GONE);
			seekBar.setProgress(0);
			play_start.setBackgroundResource(R.drawable.pause_icon);
			backFlag = true;
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			bakcClose();
			return true;
		} else {
			if (music_Voice.getVisibility() == View.VISIBLE) {
				switch (keyCode) {
				case KeyEvent.KEYCODE_VOLUME_UP: // 音量增大按钮
					changeVoice(true);
					return true;
				case KeyEvent.KEYCODE_VOLUME_DOWN: // 音量减小按钮
					changeVoice(false);
					return true;
				default:
					break;
				}
			}
			return super.onKeyDown(keyCode, event);
		}
	}

	// Stops the recorder and timer without touching the UI; the reset paths call it after their
	// own identical checks, and it does nothing when both are already gone.
	private void stopAll() {

		try {
			if (extAudioRecorder != null) {
				try {
					extAudioRecorder.stop();
					extAudioRecorder.release();
					extAudioRecorder = null;
				} catch (Exception e) {
					 e.printStackTrace();
				}
			}
			if (timer != null) {
				timer.cancel();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	// Assigns a new dialog to the shared pd field, which pdShow_Music and setMusicRing also use,
	// so pdClose cancels whichever was assigned last.
	public void pdShow() {
		pd = new ProgressDialog(this.context);
		pd.setMessage("文件保存中,请稍后...");
		pd.setCancelable(false);
		pd.show();
	}

	public void pdClose() {
		if (pd != null) {
			pd.cancel();
		}
	}

	// Adopts an accompaniment, or asks before replacing one with code "111" when both a take and
	// an accompaniment exist. Adopting shrinks the cap to the track length; for example a basetime
	// of "185000" gives 185 s, which is below 300, so the cap becomes 185.
	public void mySubmit(SdMusicEntity systemBean) {
		if (fileAudio != null && fileAudio.exists()) {
			if (this.systemBean != null) {
				tempSystemBean = systemBean;
				final MsgShowDialog msDialog = new MsgShowDialog(context,
						R.style.dialog);
				msDialog.setMyContent("切换伴奏会清除上一段录音记录，是否切换?");
				msDialog.setMsg("111");
				return;
			} else {
				this.systemBean = systemBean;

				long seconds = Integer.parseInt(systemBean.getBasetime()) / 1000;
				if (seconds < maxLY_Time) {
					maxLY_Time = (int) seconds;
				}

				maxTime.setText(ContentData.showTime(String.valueOf(maxLY_Time * 1000)));
				return;
			}

		} else {
			this.systemBean = systemBean;

			long seconds = Integer.parseInt(systemBean.getBasetime()) / 1000;
			if (seconds < maxLY_Time) {
				maxLY_Time = (int) seconds;
			}

			maxTime.setText(ContentData.showTime(String.valueOf(maxLY_Time * 1000)));
			return;
		}
	}

	void playVideo(String path) {
		mUri = Uri.parse(path);
		// 复用同一个播放器，保留监听，也不留下旧的播放器
		myVideoView.reset();

		try {
			myVideoView.setDataSource(this, mUri);
			// Synchronous prepare blocks until the track is ready, so start can follow on the next
			// line.
			myVideoView.prepare();
		} catch (Exception ex) {
			ex.printStackTrace();
		}
		myVideoView.start();
	}

	/**
	 * 接着从上次结束的地方播放
	 */
	void resumePlay() {
		// Continues from the position saved by pauseVideo.
		myVideoView.seekTo(mPositionWhenPaused);
		myVideoView.start();
	}

	/**
	 * 暂停播放并记录当前播放位置
	 */
	void pauseVideo() {
		// Saves the position so resumePlay can continue, and stops the recording wave animation
		// along with the track.
		mPositionWhenPaused = myVideoView.getCurrentPosition();
		myVideoView.pause();

		cancalWaveAnimation();
	}

	void playVideo_Zhi(String path) {
		isPause = false;
		mUri_Zhi = Uri.parse(path);
		// Playback really begins in onPrepared, which also sets the seekBar range and starts the
		// PROGRESS_CHANGED loop.
		myVideoView_zhizuo.setVideoURI(mUri_Zhi);
		myVideoView_zhizuo.start();
		play_start.setBackgroundResource(R.drawable.start_icon);
	}

	/**
	 * 接着从上次结束的地方播放
	 */
	void resumePlay_Zhi() {
		isPause = false;
		// Continues from the position saved by pauseVideo_Zhi or set by completion or an effect
		// change.
		myVideoView_zhizuo.seekTo(mPositionWhenPaused_Zhi);
		myVideoView_zhizuo.start();
		play_start.setBackgroundResource(R.drawable.start_icon);
	}

	/**
	 * 暂停播放并记录当前播放位置
	 */
	void pauseVideo_Zhi() {
		isPause = true;
		// The saved position lets resumePlay_Zhi continue where playback stopped.
		mPositionWhenPaused_Zhi = myVideoView_zhizuo.getCurrentPosition();
		myVideoView_zhizuo.pause();
		play_start.setBackgroundResource(R.drawable.pause_icon);
	}

	/**
	 * 歌词滚动
	 */
	private void initMyLcy() {
		// Dragging the lyrics seeks the accompaniment to the chosen time in milliseconds.
		mLrcView.setOnSeekToListener(new LrcView.OnSeekToListener() {
			@Override
			public void onSeekTo(int progress) {
				LogTools.printLog("progress is:" + progress);
				myVideoView.seekTo(progress);
			}
		});
		mPlayerSeekBar = (SeekBar) findViewById(R.id.include_player_seekbar);
		mPlayerSeekBar
				.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
					@Override
					public void onStopTrackingTouch(SeekBar seekBar) {
						// Seeks on release and restarts the polling loop that onStartTrackingTouch
						// paused, so the loop does not yank the thumb mid-drag.
						myVideoView.seekTo(seekBar.getProgress());
						handler.sendEmptyMessageDelayed(0, 100);
					}

					@Override
					public void onStartTrackingTouch(SeekBar seekBar) {
						handler.removeMessages(0);
					}

					@Override
					public void onProgressChanged(SeekBar seekBar,
							int progress, boolean fromUser) {
						// Fires for both polling updates and user drags, so the lyrics follow
						// playback; fromUser lets LrcView tell the two apart.
						mLrcView.seekTo(progress, true, fromUser);
					}
				});
	}

	// Reads the whole .lrc file with the charset from codeString, joining lines with "\n", and
	// hands the text to DefaultLrcParser. On any read or parse exception it returns null.
	private List<LrcRow> getLrcRows(String lcyPath) {

		List<LrcRow> lrcRows = null;
		InputStream is = null;
		BufferedReader br = null;
		try {
			is = new BufferedInputStream(new FileInputStream(lcyPath));
			br = new BufferedReader(new InputStreamReader(is,
					codeString(new File(lcyPath))));
			StringBuffer sb = new StringBuffer();
			String tmp = null;
			while ((tmp = br.readLine()) != null) {
				sb.append(tmp + "\n");
			}
			System.out.println(sb.toString());
			lrcRows = DefaultLrcParser.getIstance()
					.getLrcRows(sb.toString());
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			try {
				if (is != null)
					is.close();
				if (br != null)
					br.close();
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		return lrcRows;
	}

	// Guesses the charset from at most the first 4096 bytes and falls back to "UTF-8". For example
	// an empty file reads -1 bytes, the detector gets no data, getDetectedCharset returns null,
	// and UTF-8 is used; errors also leave the default.
	public String codeString(File file) {
		FileInputStream fis = null;
		String code = "UTF-8";
		try {
			fis = new FileInputStream(file);
			byte[] buf = new byte[4096];
			UniversalDetector detector = new UniversalDetector(null);
			// 只用文件开头的一块数据来判断编码
			int nread = fis.read(buf);
			if (nread > 0 && !detector.isDone()) {
				detector.handleData(buf, 0, nread);
			}
			detector.dataEnd();
			String encoding = detector.getDetectedCharset();
			if (encoding != null) {
				code = encoding;
			}
			detector.reset();
		} catch (Throwable e) {
		} finally {
			try {
				if (fis != null)
					fis.close();
			} catch (Throwable e) {
			}
		}
		return code;
	}

	// Toggles the accompaniment: it pauses if playing, otherwise loads the lyrics and starts
	// systemBean's file from the beginning, since playVideo resets the player.
	@SuppressLint("NewApi")
	public void playMuscic() {

		try {
			if (myVideoView != null && myVideoView.isPlaying()) {
				pauseVideo();
			} else {
				showMusicLyc();
				playVideo(systemBean.getSdData());
			}
		} catch (Exception ex) {
			ex.printStackTrace();
		}

	}

	@Override
	public void dialog_Yes(String msg) {
		btn_submit_son.setTextColor(getResources().getColor(R.color.gray));
		if ("111".equals(msg)) {
			resetMusicLuYin();

			systemBean = tempSystemBean;

			maxLY_Time = Integer.parseInt(systemBean.getBasetime()) / 1000;

			maxTime.setText(ContentData.showTime(String.valueOf(maxLY_Time * 1000)));
		} else if ("222".equals(msg)) {
			if (fileAudio != null && fileAudio.exists()) {
				fileAudio.delete();
			}
			mPositionWhenPaused = 0;
			// Rewinds the accompaniment so the new take starts in sync with the start of the
			// track.
			myVideoView.seekTo(mPositionWhenPaused);
			myVideoView.pause();
			stopAll();
			nowTime = 0;

			isLuYin = false;
			luyin_btn.setEnabled(true);
			btn_show.setText(msgTishi);

			// In modes 2 and 3 the accompaniment starts before startAudio; with no accompaniment
			// chosen it stops here without recording.
			switch (this.myType) {
			case 1:
				break;
			case 2:
			case 3:
				if (this.systemBean != null) {
					playMuscic();
				} else {
					toastMy.toDialog("必须选择一个伴奏!");
					return;
				}
				break;
			case 4:

				break;
			}

			nowTime = 0;
			nowtimeshow.setText(ContentData.showTime(String.valueOf(nowTime * 1000)));
			myLine.setLevels(nowTime, maxLY_Time);
			btn_show.setText("录音中");
			startAudio();
		} else {

			// Mode codes "1"–"3" come from the mode buttons; a non-numeric code would throw a
			// NumberFormatException here.
			int types = Integer.parseInt(msg);
			setPlayer_type(types);
		}
	}

	// Full reset used on mode changes: it stops recording, forgets the accompaniment, pauses
	// playback, zeroes counters and deletes the raw take. The cap is left as the caller set it.
	private void resetMusicLuYin() {
		if (extAudioRecorder != null) {
			try {
				extAudioRecorder.stop();
				extAudioRecorder.release();
				extAudioRecorder = null;
			} catch (Exception e) {
				 e.printStackTrace();
			}
		}
		if (timer != null) {
			timer.cancel();
		}

		systemBean = null;

		mPositionWhenPaused = 0;
		stopAll();
		nowTime = 0;

		isLuYin = false;
		luyin_btn.setEnabled(true);
		btn_show.setText(msgTishi);

		if (myVideoView != null && myVideoView.isPlaying()) {
			pauseVideo();
		}

		nowTime = 0;
		btn_submit_son.setTextColor(getResources().getColor(R.color.gray));
		nowtimeshow.setText(ContentData.showTime(String.valueOf(nowTime * 1000)));
		myLine.setLevels(nowTime, maxLY_Time);
		if (fileAudio != null && fileAudio.exists()) {
			fileAudio.delete();
		}
	}

	// Restart used by the redo button: like resetMusicLuYin, but it keeps systemBean and rewinds
	// the accompaniment to 0 so the next take starts in sync.
	private void chonglu() {
		if (extAudioRecorder != null) {
			try {
				extAudioRecorder.stop();
				extAudioRecorder.release();
				extAudioRecorder = null;
			} catch (Exception e) {
				 e.printStackTrace();
			}
		}
		if (timer != null) {
			timer.cancel();
		}

		mPositionWhenPaused = 0;
		stopAll();
		nowTime = 0;

		isLuYin = false;
		luyin_btn.setEnabled(true);
		btn_submit_son.setTextColor(getResources().getColor(R.color.gray));
		btn_show.setText(msgTishi);

		if (myVideoView != null && myVideoView.isPlaying()) {
			pauseVideo();
		}
		mPositionWhenPaused = 0;
		myVideoView.seekTo(mPositionWhenPaused);

		cancalWaveAnimation();
		nowTime = 0;
		nowtimeshow.setText(ContentData.showTime(String.valueOf(nowTime * 1000)));
		myLine.setLevels(nowTime, maxLY_Time);

		if (fileAudio != null && fileAudio.exists()) {
			fileAudio.delete();
		}

	}

	// Pauses recording and accompaniment before a picker activity covers this screen.
	private void pausAll() {
		if (isLuYin) {
			stopAudion();
		}
		if (myVideoView != null && myVideoView.isPlaying()) {
			pauseVideo();
		}
	}

	// Runs on the submit worker thread. Files of 512 bytes or less are deleted and an error dialog
	// is posted to the UI thread. Larger files get a MediaStore row, are set as this activity's
	// result and add one to the success_count preference.
	public void afterSavingRingtIn(CharSequence title, String outPath,
			File outFile, int duration) {
		if (outFile.length() <= 512) {
			outFile.delete();
			// 在提交线程里调用，对话框要在UI线程创建
			runOnUiThread(new Runnable() {
				public void run() {
					new AlertDialog.Builder(WavLuYinActivity.this)
							.setTitle("错误")
							.setMessage("无法保存过小的文件，请尝试使其更长.")
							.setPositiveButton("不，谢谢.", null).setCancelable(false)
							.show();
				}
			});
		} else {
			long fileSize = outFile.length();
			String mimeType = "audio/x-wav";
			String artist = "" + getResources().getText(R.string.app_name);

			ContentValues values = new ContentValues();
			values.put(MediaStore.MediaColumns.DATA, outPath);
			values.put(MediaStore.MediaColumns.TITLE, title.toString());
			values.put(MediaStore.MediaColumns.SIZE, fileSize);
			values.put(MediaStore.MediaColumns.MIME_TYPE, mimeType);
			values.put(MediaStore.Audio.Media.ALBUM,
					getResources().getText(R.string.app_name) + "_录音");
			values.put(MediaStore.Audio.Media.ARTIST, artist);
			// The duration is stored in milliseconds from whole seconds; for example 42 gives
			// 42000.
			values.put(MediaStore.Audio.Media.DURATION, duration * 1000);
			values.put(MediaStore.Audio.Media.IS_RINGTONE, false);
			values.put(MediaStore.Audio.Media.IS_NOTIFICATION, false);
			values.put(MediaStore.Audio.Media.IS_ALARM, false);
			values.put(MediaStore.Audio.Media.IS_MUSIC, true);

			// Insert it into the database
			Uri uri = MediaStore.Audio.Media.getContentUriForPath(outPath);
			final Uri newUri = getContentResolver().insert(uri, values);

			setResult(RESULT_OK, new Intent().setData(newUri));

			SharedPreferences prefs = getPreferences(Context.MODE_PRIVATE);
			int successCount = prefs.getInt(PREF_SUCCESS_COUNT, 0);

			SharedPreferences.Editor prefsEditor = prefs.edit();
			prefsEditor.putInt(PREF_SUCCESS_COUNT, successCount + 1);
			prefsEditor.commit();
		}
	}

	// Preference key holding how many takes afterSavingRingtIn has registered.
	public static final String PREF_SUCCESS_COUNT = "success_count";

	// Filled on queryData's worker thread and shown in a dialog on the UI thread afterwards.
	private List<SdMusicEntity> dataList = new ArrayList<SdMusicEntity>();

	// Reuses the shared pd if one exists, so it may show a dialog created by pdShow or
	// setMusicRing with that caller's message.
	public void pdShow_Music() {
		if (pd == null) {
			pd = new ProgressDialog(WavLuYinActivity.this.context);
			pd.setMessage("音乐加载中...");
			pd.setCancelable(false);
		}
		pd.show();
	}

	public void pdClose_Music() {
		if (pd != null) {
			pd.cancel();
		}
	}

	// Lists local audio on a worker thread, filtering by the extensions CheapSoundFile supports,
	// then shows the result in SystemMusicDialog or a notice when nothing matched.
	public void queryData() {
		dataList.clear();

		pdShow_Music();
		new Thread(new Runnable() {
			@Override
			public void run() {

				// 按支持的扩展名筛选外部存储中的音频
				ArrayList<String> args = new ArrayList<String>();
				String selection = "(";
				for (String extension : CheapSoundFile.getSupportedExtensions()) {
					args.add("%." + extension);
					// A length above 1 means a clause already follows the opening "(", so " OR "
					// is added only between clauses. If the extensions were mp3 and wav, the
					// result would be "(((_DATA LIKE ?) OR (_DATA LIKE ?))) AND (_DATA NOT LIKE
					// ?)" with args "%.mp3", "%.wav", "%espeak-data/scratch%".
					if (selection.length() > 1) {
						selection += " OR ";
					}
					selection += "(_DATA LIKE ?)";
				}
				selection += ")";
				selection = "(" + selection + ") AND (_DATA NOT LIKE ?)";
				args.add("%espeak-data/scratch%");

				String[] argsArray = new String[args.size()];
				argsArray = args.toArray(argsArray);

				Cursor c = getExternalAudioCursor(selection, argsArray);
				SdMusicEntity ibean = null;
				while (c.moveToNext()) {
					ibean = new SdMusicEntity();

					ibean.setId(c.getString(c.getColumnIndex(MediaStore.Audio.Media._ID)));
					ibean.setAlbum(c.getString(c.getColumnIndex(MediaStore.Audio.Media.ALBUM)));
					ibean.setArtist(c.getString(c.getColumnIndex(MediaStore.Audio.Media.ARTIST)));
					ibean.setName(c.getString(c.getColumnIndex(MediaStore.Audio.Media.TITLE)));
					ibean.setTitle(c.getString(c.getColumnIndex(MediaStore.Audio.Media.TITLE)));
					ibean.setSdData(c.getString(c.getColumnIndex(MediaStore.Audio.Media.DATA)));
					ibean.setTimes(c.getString(c.getColumnIndex(MediaStore.Audio.Media.DURATION)));
					ibean.setBasetime(c.getString(c.getColumnIndex(MediaStore.Audio.Media.DURATION)));
					ibean.setSortKey(ChineseToPinYin.getPYString(ibean.getTitle()));
					// Skips rows whose file is gone, and rows for which ContentData.checkMusicTime
					// returns true for the duration.
					if (!(new File(ibean.getSdData()).exists()) || ContentData.checkMusicTime(ibean.getBasetime())) {
						continue;
					}
					dataList.add(ibean);
				}

				if (c != null) {
					c.close();
				}

				ComparatorMusic comparator = new ComparatorMusic();
				if (!StringUtils.isList(dataList)) {
					// Orders the list with ComparatorMusic; sortKey holds the pinyin of the title,
					// set above.
					Collections.sort(dataList, comparator);
				}

				// Dialogs and toasts must be created on the UI thread, so the result is posted
				// there.
				runOnUiThread(new Runnable() {
					@Override
					public void run() {

						pdClose_Music();
						if (dataList != null && dataList.size() > 0) {
							SystemMusicDialog mDialog = new SystemMusicDialog(
									WavLuYinActivity.this.context,
									R.style.dialog);
							mDialog.setMyTitile("自主伴奏");
							mDialog.setData(dataList);
							mDialog.setCancelable(false);
						} else {

							toastMy.toDialog("暂无本地音乐!");

						}
					}
				});

			}
		}).start();
	}

	// A null projection returns all columns, which the getColumnIndex calls in queryData rely on;
	// rows come sorted by TITLE_KEY.
	private Cursor getExternalAudioCursor(String selection, String[] selectionArgs) {

		ContentResolver cr = context.getContentResolver();
		return cr.query(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, null, selection, selectionArgs,
				MediaStore.Audio.Media.TITLE_KEY);

	}

	private Cursor getInternalAudioCursor(String selection, String[] selectionArgs) {

		ContentResolver cr = context.getContentResolver();
		return cr.query(MediaStore.Audio.Media.INTERNAL_CONTENT_URI, null, selection, selectionArgs,
				MediaStore.Audio.Media.TITLE_KEY);

	}

	/**
	 * 系统伴奏
	 */
	public void systemMusic() {

		// Pauses everything, then opens the system accompaniment list. Its pick comes back through
		// onActivityResult under request code 111.
		pausAll();
		Intent intent = new Intent(WavLuYinActivity.this.context,BanZouMusicActivity.class);
		intent.putExtra("type", "1");
		startActivityForResult(intent, 111);
	}

	/**
	 * 自己伴奏
	 */
	public void mineMusic() {

		// Same as systemMusic, but opens the user's own accompaniment list.
		pausAll();

		Intent intent = new Intent(WavLuYinActivity.this.context,MyBanZouActivity.class);
		intent.putExtra("type", "1");
		startActivityForResult(intent, 111);

	}

	// Describes the finished take, built at submit. Its basetime in ms sets the preview range and
	// the upload's time parameter.
	private SdMusicEntity selectBean = null;
	// The chosen accompaniment. It is null in mode 1 and after resetMusicLuYin.
	private SdMusicEntity systemBean = null;
	// An accompaniment waiting for the user to confirm the swap (code "111") before it replaces
	// systemBean.
	private SdMusicEntity tempSystemBean;

	@Override
	protected void onActivityResult(final int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		SdMusicEntity ibean = null;
		String url = "";
		try {
			switch (requestCode) {
			case 111:
				if (data != null) {
					ibean = (SdMusicEntity) data.getSerializableExtra("mybean");
					if (ibean != null) {
						if (fileAudio != null && fileAudio.exists()) {
							if (systemBean != null) {

								tempSystemBean = ibean;
								final MsgShowDialog msDialog = new MsgShowDialog(context, R.style.dialog);
								msDialog.setMyContent("切换伴奏会清除上一段录音记录，是否切换?");
								msDialog.setMsg("111");
								return;

							} else {
								systemBean = ibean;
								long seconds = Integer.parseInt(systemBean.getBasetime()) / 1000;
								// The cap only ever shrinks here; for example a 120 s track lowers
								// 300 to 120, while a 400 s track leaves it at 300.
								if (seconds < maxLY_Time) {
									maxLY_Time = (int) seconds;
								}

								switch (this.myType) {
								case 2:
									if (systemBean != null
											&& !StringUtils.isEmpty(systemBean.getName())) {
										player_type.setText("系统伴奏:"
												+ systemBean.getName());
									}
									break;
								case 3:
									if (systemBean != null
											&& !StringUtils.isEmpty(systemBean.getName())) {
										player_type.setText("自主伴奏:"
												+ systemBean.getName());
									}
									break;
								}

								maxTime.setText(ContentData
										.showTime(String.valueOf(maxLY_Time * 1000)));

								showMusicLyc();
								return;
							}
						} else {
							systemBean = ibean;
							long seconds = Integer.parseInt(systemBean
									.getBasetime()) / 1000;

							if (seconds < maxLY_Time) {
								maxLY_Time = (int) seconds;
							}

							switch (this.myType) {
							case 2:
								if (systemBean != null
										&& !StringUtils.isEmpty(systemBean
												.getName())) {
									player_type.setText("系统伴奏:"
											+ systemBean.getName());
								}
								break;
							case 3:
								if (systemBean != null
										&& !StringUtils.isEmpty(systemBean.getName())) {
									player_type.setText("自主伴奏:"
											+ systemBean.getName());
								}
								break;
							}

							maxTime.setText(ContentData.showTime(String.valueOf(maxLY_Time * 1000)));

							showMusicLyc();
							return;
						}
					} else {
						return;
					}
				}
				break;
			case FENXIANGNUM:// 分享
				try {
					// Continues only when WXEntryActivity's static chekcFalg is set once the share
					// screen returns.
					if (WXEntryActivity.chekcFalg) {
						IndexActivity.resumFlag_sd_wifi = 0;

						pdfileshow();

						if (systemBean == null || StringUtils.isEmpty(systemBean.getName())) {
							// With no named accompaniment the title ends in "_清唱"; for example at
							// 14:03:07 it becomes "DIY140307_清唱".
							myName = "DIY" + dataSimple.format(new Date())
									+ "_清唱";
						} else {
							myName = "DIY" + dataSimple.format(new Date()) + "_"
									+ systemBean.getName();
						}

						url = "";
						try {
							// Upload query: user id, encoded title, take length formatted from
							// selectBean's basetime, and isOpen=0. If building it throws, the
							// upload still starts with an empty URL.
							url = URLApiInfo.uploadFile + "?"
									+ "userId="
									+ shared.getString("shared_userId", "")
									+ "&name="
									+ StringUtils
											.zhuanMaString(myName)
									+ "&time="
									+ ContentData
											.getTimeFormatValue2(Long
													.parseLong(selectBean
															.getBasetime()))
									+ "&isOpen=0";
						} catch (Exception e) {
							e.printStackTrace();
						}
						new MyFileLoad(endAudioName, url, fenxiangPicHand)
								.execute();
					}

				} catch (Exception e) {
					e.printStackTrace();
				}

				break;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	// Looks for BASE_LYCY/<accompaniment name>.lrc. If it exists, the lyrics are shown in place of
	// the idle animation and the sync loop starts; otherwise the lyrics are hidden and the loop is
	// stopped.
	private void showMusicLyc() {
		if (systemBean != null) {
			String lrcmusicPath = ContentData.BASE_LYCY + "/"
					+ systemBean.getName() + ".lrc";
			File lrcFile = new File(lrcmusicPath);

			if (lrcFile.exists()) {
				mLrcView.setVisibility(View.VISIBLE);
				mLrcView.setLrcRows(getLrcRows(lrcmusicPath));
				stopMyAnim();
				handler.sendEmptyMessage(0);
			} else {
				mLrcView.setVisibility(View.GONE);
				startMyAnim();
				handler.removeMessages(0);
			}
		} else {
			mLrcView.setVisibility(View.GONE);
			startMyAnim();
			handler.removeMessages(0);
		}

	}

	// Cycles the record button through four wave frames every theadTime ms on a background thread
	// until animFlag is cleared, then restores the start icon. Frames are applied on the UI
	// thread.
	private void showWaveAnimation() {
		animNum = 0;
		animFlag = true;
		new Thread(new Runnable() {

			@Override
			public void run() {
				try {
					while (animFlag) {
						Thread.sleep(theadTime);
						runOnUiThread(new Runnable() {
							@Override
							public void run() {
								// Wraps the counter; after frame 3, animNum reaches 4 and is reset
								// to 0.
								if (animNum > 3) {
									animNum = 0;
								}
								switch (animNum) {
								case 0:
									luyin_btn
											.setBackgroundResource(R.drawable.wave);
									break;
								case 1:
									luyin_btn
											.setBackgroundResource(R.drawable.wave2);
									break;
								case 2:
									luyin_btn
											.setBackgroundResource(R.drawable.wave3);
									break;
								case 3:
									luyin_btn
											.setBackgroundResource(R.drawable.wave4);
									break;
								}
								animNum++;
							}
						});

					}
					runOnUiThread(new Runnable() {
						@Override
						public void run() {
							luyin_btn
									.setBackgroundResource(R.drawable.start_recording_icon);
						}
					});
				} catch (Exception e) {
					e.printStackTrace();
				}

			}
		}).start();

	}

	private void cancalWaveAnimation() {
		// Only clears the flag; the thread notices after its current sleep, so the last frame can
		// linger for up to theadTime ms.
		animFlag = false;
	}

	// Creates a new dialog for each upload; MyFileLoad progress messages update it.
	public void pdfileshow() {
		pdFile = new ProgressDialog(context);

		pdFile.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
		pdFile.setMessage("作品上传中...");
		pdFile.setCancelable(false);
		pdFile.show();
	}

	public void pdfileclose() {
		if (pdFile != null) {
			pdFile.cancel();
		}
	}

	// Opens the share screen with title, link and image as extras, posted to the UI thread so it
	// can be called from any thread.
	public void fenxiang_Back(final String title, final String weburl,
			final String imgPath) {

		runOnUiThread(new Runnable() {
			@Override
			public void run() {
				Intent intent = new Intent(context, WXEntryActivity.class);
				intent.putExtra("title", title);
				intent.putExtra("weburl", weburl);
				intent.putExtra("imgPath", imgPath);
				startActivity(intent);
			}
		});
	}

	// Uploads endAudioName as public (isOpen=1) and sets IndexActivity.resumFlag_sd_wifi to 1.
	// myLoadPicHand handles the outcome.
	public void saveYes(String name) {
		IndexActivity.resumFlag_sd_wifi = 1;

		pdfileshow();

		String url = "";
		try {
			url = URLApiInfo.uploadFile + "?" + "userId="
					+ shared.getString("shared_userId", "") + "&name="
					+ StringUtils.zhuanMaString(name) + "&time="
					+ ContentData.getTimeFormatValue2(Long.parseLong(selectBean.getBasetime()))
					+ "&isOpen=1";
		} catch (Exception e) {
			e.printStackTrace();
		}
		new MyFileLoad(endAudioName, url, myLoadPicHand).execute();

	}

	// Same upload as saveYes, but private (isOpen=0), with the flag set to 0.
	public void saveNo(String name) {
		IndexActivity.resumFlag_sd_wifi = 0;

		pdfileshow();
		String url = "";
		try {
			url = URLApiInfo.uploadFile + "?" + "userId="
					+ shared.getString("shared_userId", "") + "&name="
					+ StringUtils.zhuanMaString(name) + "&time="
					+ ContentData.getTimeFormatValue2(Long.parseLong(selectBean.getBasetime()))
					+ "&isOpen=0";

			// Here the upload starts only when the URL was built without an exception, unlike
			// saveYes.
			new MyFileLoad(endAudioName, url, myLoadPicHand).execute();
		} catch (Exception e) {
			e.printStackTrace();
		}

	}
	
	private void initChangView(){
		// These views only exist in the preview layout made visible after submit; the activity
		// handles their clicks.
		change_layout = (LinearLayout) findViewById(R.id.change_layout);
		yuanchang_btn = (LinearLayout) findViewById(R.id.yuanchang_btn);
		luoli_btn = (LinearLayout) findViewById(R.id.luoli_btn);
		jixie_btn = (LinearLayout) findViewById(R.id.jixie_btn);
		hema_btn = (LinearLayout) findViewById(R.id.hema_btn);
		
		yuanchang_fram = (TextView) findViewById(R.id.yuanchang_fram);
		luoli_fram = (TextView) findViewById(R.id.luoli_fram);
		jixie_fram = (TextView) findViewById(R.id.jixie_fram);
		hema_fram = (TextView) findViewById(R.id.hema_fram);
		
		yuanchang_btn.setOnClickListener(this);
		luoli_btn.setOnClickListener(this);
		jixie_btn.setOnClickListener(this);
		hema_btn.setOnClickListener(this);
	}
	
	// Stops and rewinds the preview, deletes the previous effect file and then renders the chosen
	// effect. The raw take is kept because deletion is skipped when endAudioName equals
	// fileAudioName.
	private void setChang_type(int changType){
		this.changType = changType;
		
		if (myVideoView_zhizuo != null) {
			if (myVideoView_zhizuo.isPlaying()) {
				pauseVideo_Zhi();
			}
		}
		isPause = false;
		seekBar.setProgress(0);
		mPositionWhenPaused_Zhi = 0;
		myVideoView_zhizuo.seekTo(mPositionWhenPaused_Zhi);
		
		
		
		
		if(!endAudioName.equals(fileAudioName)){
			if(!StringUtils.isEmpty(endAudioName) && new File(endAudioName).exists()){
				new File(endAudioName).delete();
			}
		}
		
		switch (changType) {
		case 1:
			// Choice 1 points preview and upload back at the raw take without rendering anything.
			endAudioName = fileAudioName;
			yuanchang_fram.setVisibility(View.VISIBLE);
			luoli_fram.setVisibility(View.GONE);
			jixie_fram.setVisibility(View.GONE);
			hema_fram.setVisibility(View.GONE);
			break;
		case 2://萝莉
			yuanchang_fram.setVisibility(View.GONE);
			luoli_fram.setVisibility(View.VISIBLE);
			jixie_fram.setVisibility(View.GONE);
			hema_fram.setVisibility(View.GONE);
			
			
			// The three values are passed in order to AndroidJNI.soundStretch.process; this effect
			// passes (0, 0, 26).
			setMusicRing(0.0f, 0.0f, 26.0f);
			break;
		case 3://机械
			yuanchang_fram.setVisibility(View.GONE);
			luoli_fram.setVisibility(View.GONE);
			jixie_fram.setVisibility(View.VISIBLE);
			hema_fram.setVisibility(View.GONE);
			
			setMusicRing(0.0f, 0.0f, 50.0f);
			
			break;
		case 4://河马
			yuanchang_fram.setVisibility(View.GONE);
			luoli_fram.setVisibility(View.GONE);
			jixie_fram.setVisibility(View.GONE);
			hema_fram.setVisibility(View.VISIBLE);
			
			setMusicRing(0.0f, -10.0f, 0.0f);
			break;
		default:
			break;
		}
	}
	
	
	// Renders fileAudioName into BASE_LUYINCASE/bianying_<timestamp>.wav on a worker thread and
	// shows the shared pd until process returns. endAudioName switches to the new path as soon as
	// the thread starts.
	public void setMusicRing(final float jiepai_bar_progress,final float pinlv_bar_progress,final float yusu_bar_progress) {
		pd = new ProgressDialog(WavLuYinActivity.this.context);
		pd.setMessage("铃音制作中,请稍后... ...");
		pd.setCancelable(false);
		pd.show();

		new Thread(new Runnable() {
			@Override
			public void run() {
				endAudioName = ContentData.BASE_LUYINCASE + "/" + "bianying_"+ fileSimple.format(new Date()) + ".wav";

				Log.e("xmf", "jiepai_bar_progress:"+jiepai_bar_progress+";pinlv_bar_progress:"+pinlv_bar_progress+";yusu_bar_progress:"+yusu_bar_progress);
				AndroidJNI.soundStretch.process(fileAudioName, endAudioName, jiepai_bar_progress, pinlv_bar_progress, yusu_bar_progress);
				runOnUiThread(new Runnable() {
					public void run() {
						if (pd != null) {
							pd.cancel();
						}
					}
				});
			}
		}).start();

	}
	
	public void initVice() {
		//做初始化处理
		music_Voice.setVisibility(View.VISIBLE);
		// Starts at a third of the maximum, using integer division; for example a maximum of 15
		// gives 5 and a maximum of 7 gives 2.
		mAudioManager.setStreamVolume(AudioManager.STREAM_MUSIC, this.maxMusicNum/3, 0);
		verticalSeekBar.setMax(maxMusicNum);
		verticalSeekBar.setProgress(this.maxMusicNum/3);
	}
	
	// Moves the volume one step, clamped to 0..maxMusicNum, and keeps the slider in step. For
	// example, at 15 of 15, pressing up stays at 15.
	private void changeVoice(boolean flags){
		int volume = 0;
		if(flags){
			volume = verticalSeekBar.getProgress() + 1;
			if (volume > maxMusicNum) {
				volume = maxMusicNum;
			}
		}else{
			volume = verticalSeekBar.getProgress() - 1;
			if (volume <= 0) {
				volume = 0;
			}
		}
		mAudioManager.setStreamVolume(AudioManager.STREAM_MUSIC, volume, 0);
		verticalSeekBar.setProgress(volume);
		return;
	}
	
	
	public void startMyAnim() {
		// Shows the idle image animation, which stands in for lyrics when none are loaded.
		imagdonhua.setVisibility(View.VISIBLE);
		ad.start();
	}

	// Null checks let this run from onDestroy even if the views were never bound.
	public void stopMyAnim() {
		if (ad != null) {
			ad.stop();
		}
		if (imagdonhua != null) {
			imagdonhua.setVisibility(View.GONE);
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.top_back:
			bakcClose();
			break;
		case R.id.btn_submit:
			if (fileAudio != null && fileAudio.exists()) {
				// Takes shorter than RingdroidEditActivity.minMusicTimeSS seconds cannot be
				// submitted.
				if (nowTime < RingdroidEditActivity.minMusicTimeSS) {
					toastMy.toshow("录音时间不能低于" + RingdroidEditActivity.minMusicTimeSS + "S");
					return;
				}
				pdShow();
				timer.cancel();
				isLuYin = false;
				stopAudion();

				// Builds selectBean and registers the file off the UI thread; the preview layout
				// is applied on the UI thread afterwards. For example a 42 s take gets times "42"
				// and basetime "42000".
				new Thread(new Runnable() {
					@Override
					public void run() {

						selectBean = new SdMusicEntity();
						selectBean.setSdData(fileAudioName);
						selectBean.setTitle(title);
						selectBean.setTimes(nowTime + "");
						selectBean.setBasetime(nowTime * 1000 + "");

						fileAudio = new File(fileAudioName);

						afterSavingRingtIn(title, fileAudioName, fileAudio,
								nowTime);
						runOnUiThread(new Runnable() {
							@Override
							public void run() {
								pdClose();
								try {
									if (myVideoView != null && myVideoView.isPlaying()) {
										pauseVideo();
									}
									cancalWaveAnimation();
								} catch (Exception ex) {
									 ex.printStackTrace();
								}

								startMyAnim();
								if (mLrcView != null) {
									mLrcView.setVisibility(View.GONE);
								}

								luyin_btn.setVisibility(View.GONE);
								music_Voice.setVisibility(View.GONE);
								btn_restmusic.setVisibility(View.GONE);
								fengxiang.setVisibility(View.VISIBLE);

								player_show_time.setText("00:00");
								player_all_time.setText(ContentData.getTimeFormatValue2(Long.parseLong(selectBean
										.getBasetime())));

								nowtimeshow.setVisibility(View.GONE);
								change_layout.setVisibility(View.VISIBLE);
								
								maxTime.setVisibility(View.GONE);
								player_all_time.setVisibility(View.VISIBLE);
								player_show_time.setVisibility(View.VISIBLE);
								more_layout.setVisibility(View.GONE);
								btn_submit.setVisibility(View.GONE);
								myLine.setVisibility(View.GONE);
								play_start.setVisibility(View.VISIBLE);
								shangchuan_fabu_btn.setVisibility(View.VISIBLE);
								seekBar.setVisibility(View.VISIBLE);
								seekBar.setProgress(0);
								// Clearing the paused state makes the first play_start load
								// endAudioName fresh instead of resuming.
								mPositionWhenPaused_Zhi = -1;
								isPause = false;
								backFlag = false;
								
								// Preview starts on the raw take until an effect is chosen.
								endAudioName = fileAudioName;
								
							}
						});

					}
				}).start();

			} else {
				toastMy.toDialog("亲!您还没有录音哦!");
			}
			break;
		case R.id.play_start:
			if (myVideoView_zhizuo != null) {
				if (myVideoView_zhizuo.isPlaying()) {
					pauseVideo_Zhi();
				} else {
					// Plays only an existing endAudioName. It resumes when paused, otherwise it
					// loads the file from the start.
					if (!StringUtils.isEmpty(endAudioName) && new File(endAudioName).exists()) {
						
						if (isPause) {
							resumePlay_Zhi();
						} else {
							playVideo_Zhi(endAudioName);
						}
						
						
					} else {
						toastMy.toDialog("亲！您还没有录音哦!");
						return;
					}
				}
			}
			break;
		case R.id.play_qingchang:
			// Switching mode with a take on disk asks first, passing the target mode number as the
			// dialog code for dialog_Yes.
			if (fileAudio != null && fileAudio.exists()) {
				final MsgShowDialog msDialog = new MsgShowDialog(context,
						R.style.dialog);
				msDialog.setMyContent("切换录音模式会清除上一段录音记录，是否切换?");
				msDialog.setMsg("1");
			} else {
				setPlayer_type(1);
			}
			break;
		case R.id.play_sysbz:
			if (fileAudio != null && fileAudio.exists()) {
				final MsgShowDialog msDialog = new MsgShowDialog(context,
						R.style.dialog);
				msDialog.setMyContent("切换录音模式会清除上一段录音记录，是否切换?");
				msDialog.setMsg("2");
			} else {
				setPlayer_type(2);
			}
			break;
		case R.id.play_zjbz:
			if (fileAudio != null && fileAudio.exists()) {
				final MsgShowDialog msDialog = new MsgShowDialog(context,
						R.style.dialog);
				msDialog.setMyContent("切换录音模式会清除上一段录音记录，是否切换?");
				msDialog.setMsg("3");
			} else {
				setPlayer_type(3);
			}
			break;
		case R.id.play_wzzyy:
			toastMy.toDialog("功能尚在开发中，敬请期待!");
			break;
		case R.id.luyin_btn:
			// Stopping enforces the same minimum length as submit. In modes 2 and 3, playMuscic
			// then acts as a toggle and pauses the still-playing accompaniment.
			if (isLuYin) {// 正在录音
				if (nowTime < RingdroidEditActivity.minMusicTimeSS) {
					toastMy.toshow("录音时间不能低于" + RingdroidEditActivity.minMusicTimeSS + "S");
					return;
				}
				
				stopAudion();

				switch (this.myType) {
				case 1:

					break;
				case 2:
				case 3:
					if (this.systemBean != null) {
						playMuscic();
					} else {
						toastMy.toDialog("必须选择一个伴奏!");
						return;
					}
					break;
				case 4:

					break;
				}

			} else {
				// With an existing take it asks first (code "222"); on confirmation dialog_Yes
				// discards the take and starts again.
				if (fileAudio != null && fileAudio.exists()) {
					final MsgShowDialog msDialog = new MsgShowDialog(context,
							R.style.dialog);
					msDialog.setMyContent("重新开始录音会清空上一段录音记录，是否重录?");
					msDialog.setMsg("222");
					return;
				} else {

					switch (this.myType) {
					case 1:
						break;
					case 2:
					case 3:
						// The accompaniment starts before recording so both begin together; with
						// none chosen, nothing is recorded.
						if (this.systemBean != null) {
							playMuscic();
						} else {
							toastMy.toDialog("必须选择一个伴奏!");
							return;
						}
						break;
					case 4:
						break;
					}

					// Pulses the button from 80% to 110% around a point at 50% width and 45%
					// height over 800 ms, without keeping the final scale.
					ScaleAnimation animationScale = new ScaleAnimation(0.8f,
							1.1f, 0.8f, 1.1f, ScaleAnimation.RELATIVE_TO_SELF,
							0.5f, ScaleAnimation.RELATIVE_TO_SELF, 0.45f);
					animationScale.setInterpolator(context,
							android.R.anim.accelerate_decelerate_interpolator);
					animationScale.setDuration(800);// 设置动画持续时间
					animationScale.setFillAfter(false);
					luyin_btn.setAnimation(animationScale);
					btn_show.setText("录音中");
					startAudio();
				}
			}
			break;
		case R.id.play_sysbz_select:
			if (fileAudio != null && fileAudio.exists()) {
				final MsgShowDialog msDialog = new MsgShowDialog(context,
						R.style.dialog);
				msDialog.setMyContent("切换录音模式会清除上一段录音记录，是否切换?");
				msDialog.setMsg("2");
			} else {
				setPlayer_type(2);
			}
			break;
		case R.id.play_zjbz_select:
			if (fileAudio != null && fileAudio.exists()) {
				final MsgShowDialog msDialog = new MsgShowDialog(context,
						R.style.dialog);
				msDialog.setMyContent("切换录音模式会清除上一段录音记录，是否切换?");
				msDialog.setMsg("3");
			} else {
				setPlayer_type(3);
			}
			break;
		case R.id.yuanchang_btn:
			// Effects need an existing endAudioName; both empty and deleted files are rejected
			// with the same message.
			if(StringUtils.isEmpty(endAudioName)){
				toastMy.toDialog("亲！您还没有录音哦!");
				return;
			}
			if(!new File(endAudioName).exists()){
				toastMy.toDialog("亲！您还没有录音哦!");
				return;
			}
			setChang_type(1);
			break;
		case R.id.luoli_btn:
			if(StringUtils.isEmpty(endAudioName)){
				toastMy.toDialog("亲！您还没有录音哦!");
				return;
			}
			if(!new File(endAudioName).exists()){
				toastMy.toDialog("亲！您还没有录音哦!");
				return;
			}
			setChang_type(2);
			break;
		case R.id.jixie_btn:
			if(StringUtils.isEmpty(endAudioName)){
				toastMy.toDialog("亲！您还没有录音哦!");
				return;
			}
			if(!new File(endAudioName).exists()){
				toastMy.toDialog("亲！您还没有录音哦!");
				return;
			}
			setChang_type(3);
			break;
		case R.id.hema_btn:
			if(StringUtils.isEmpty(endAudioName)){
				toastMy.toDialog("亲！您还没有录音哦!");
				return;
			}
			if(!new File(endAudioName).exists()){
				toastMy.toDialog("亲！您还没有录音哦!");
				return;
			}
			setChang_type(4);
			break;
		case R.id.btn_restmusic:
			// Clears the pulse animation before chonglu discards the take.
			luyin_btn.clearAnimation();
			chonglu();
			break;
		case R.id.fengxiang:
			if (fileAudio != null && fileAudio.exists()) {
				if (myVideoView.isPlaying()) {
					pauseVideo();
				}

				// The share screen's result returns under FENXIANGNUM, where the upload and share
				// continue.
				Intent intent = new Intent(context, WXEntryActivity.class);
				intent.putExtra("isType", 1);
				startActivityForResult(intent, FENXIANGNUM);
			} else {
				toastMy.toDialog("亲！您还没有录音哦!");
				return;
			}
			break;
		case R.id.shangchuan_fabu_btn:
			if (fileAudio != null && fileAudio.exists()) {
				if (myVideoView.isPlaying()) {
					pauseVideo();
				}

				// The save dialog is created once and reused on later presses.
				if (saveDialog == null) {
					saveDialog = new SaveMusicDialog(WavLuYinActivity.this.context, R.style.dialog);
				}
				saveDialog.setCancelable(false);
				saveDialog.show();
			} else {
				toastMy.toDialog("亲！您还没有录音哦!");
				return;
			}
			break;
		}
	}
	
	// Shares a web link: it sets up the API, builds a page message with a 150x150 thumbnail and
	// sends it. The thumbnail comes from imgPath if that file exists, otherwise from the launcher
	// icon. The target scene follows WXEntryActivity.isFirend.
	public void sendWeb(String title,String weburl,String imgPath) {
       
        api = WXAPIFactory.createWXAPI(this, apiID, false);
        api.registerApp(apiID);
        // Passes this activity's intent and itself as handler, so any SDK callback in that intent
        // reaches onReq or onResp.
        api.handleIntent(getIntent(), this);
        
        WXWebpageObject webpage = new WXWebpageObject();
        webpage.webpageUrl = weburl;
        WXMediaMessage msg = new WXMediaMessage(webpage);
        msg.title = title;
        msg.description = "来自铃音秀";
        Bitmap bmp = null;
        if(StringUtils.isEmpty(imgPath)){
        	bmp = BitmapFactory.decodeResource(getResources(), R.drawable.ic_launcher);
        }else{
        	if(new File(imgPath).exists()){
        		bmp = BitmapFactory.decodeFile(imgPath);
        	}else{
        		bmp = BitmapFactory.decodeResource(getResources(), R.drawable.ic_launcher);
        	}
        }
        

        Bitmap thumbBmp = Bitmap.createScaledBitmap(bmp, 150, 150, true);
        // The full-size bitmap is recycled once the scaled copy exists; only thumbBmp is used from
        // here on.
        bmp.recycle();
        msg.thumbData = Util.bmpToByteArray(thumbBmp, true);

        SendMessageToWX.Req req = new SendMessageToWX.Req();
        req.transaction = buildTransaction("webpage");
        req.message = msg;
        // When WXEntryActivity.isFirend is true the link goes to the timeline scene; otherwise it
        // goes to a chat session.
        req.scene =  WXEntryActivity.isFirend ? SendMessageToWX.Req.WXSceneTimeline : SendMessageToWX.Req.WXSceneSession;
        api.sendReq(req);

	}
	@Override
	public void onReq(BaseReq req) {
		switch (req.getType()) {
		default:
			break;
		}
	}

	@Override
	public void onResp(BaseResp resp) {
		int result = 0;
		switch (resp.errCode) {
		case BaseResp.ErrCode.ERR_OK:
			result = R.string.errcode_success;
			break;
		case BaseResp.ErrCode.ERR_USER_CANCEL:
			result = R.string.errcode_cancel;
			break;
		case BaseResp.ErrCode.ERR_AUTH_DENIED:
			result = R.string.errcode_deny;
			break;
		default:
			result = R.string.errcode_unknown;
			break;
		}
		Toast.makeText(this, result, Toast.LENGTH_LONG).show();
	}
	// Tags a request with a unique id, made from the type plus the current milliseconds; a null
	// type gives the milliseconds alone.
	private String buildTransaction(final String type) {
		return (type == null) ? String.valueOf(System.currentTimeMillis()) : type + System.currentTimeMillis();
	}
}
