/*
 * Records the microphone to an MP3 file, optionally over a backing track played in myVideoView,
 * then previews the result in myVideoView_zhizuo and uploads it. setPlayer_type picks one of four
 * modes, and modes 2 and 3 open a picker activity whose result (onActivityResult) sets systemBean
 * and can lower the recording cap maxLY_Time. Recording state lives in shared fields: startAudio
 * sets them and a one-second Timer advances nowTime, while stopAudion, resetMusicLuYin and
 * dialog_Yes clear them. Submitting registers the file with MediaStore, builds selectBean and
 * switches the layout to preview mode (backFlag false). saveYes and saveNo upload the file through
 * MyFileLoad, which reports back to myLoadPicHand.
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
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.view.KeyEvent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;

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

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

@SuppressLint({ "DefaultLocale", "HandlerLeak" })
public class Mp3LuYinActivity extends BaseActivity{
	// Replaced by a fresh instance when the user confirms a re-record in dialog_Yes.
	private Mp3Recorder mp3Recorder = new Mp3Recorder();
	private final String MType=".mp3";
	// Whether this file exists is the test used throughout for "a recording is present": it gates
	// mode switches, re-recording, submit, preview and save.
	private File fileAudio;
	private String fileAudioName;
	private String title;
	private TextView topview,wave_img;
	private LinearLayout top_back,more_layout;
	private LinearLayout play_qingchang,play_sysbz,play_zjbz,play_wzzyy;
	private TextView play_start,play_save;
	private TextView btn_submit;
	private LinearLayout luyin_btn;
	private TextView nowtimeshow,maxTime;
	private TextView btn_show;
	// Label restored on btn_show whenever recording stops or is reset.
	private String msgTishi="开始录音";
	// Elapsed recording seconds; written on the Timer thread and read on the UI thread.
	private int nowTime;
	private boolean isLuYin = false;
	private MusicLineView myLine;//波形图
	// Mode 1 needs no backing track, modes 2 and 3 need one in systemBean before recording, and
	// mode 4 has no recording setup here.
	private int myType;
	private TextView player_type,one_fram,two_fram,three_fram,four_fram;
	// Describes the finished recording; its basetime (milliseconds) sets the preview seek bar
	// maximum and the upload time.
	private SdMusicEntity selectBean=null;
	// Currently chosen backing track; tempSystemBean holds a replacement while the switch
	// confirmation is pending.
	private SdMusicEntity systemBean=null;
	public static final int SYSTEMNUM=111;
	// Recording cap in seconds: reset to 300 on every mode switch and lowered to the backing track
	// length when a track is chosen.
	private int maxLY_Time=0;//最大录音时长
	private boolean isOnline=false;
	// True in recording mode, where back finishes the activity; false in preview mode, where back
	// returns to recording mode.
	private boolean backFlag=true;
	// Millisecond position of the backing track saved by pauseVideo and used by resumePlay.
	private int mPositionWhenPaused = -1;
	private int mPositionWhenPaused_Zhi = -1;
	private SdMusicEntity tempSystemBean;
	public VideoView myVideoView;
	private Uri mUri,mUri_Zhi;
	private SeekBar seekBar;
	private TextView player_show_time,player_all_time;
	private List<SdMusicEntity> dataList=new ArrayList<SdMusicEntity>();
	// True while the backing track is paused and should resume from mPositionWhenPaused instead of
	// being reloaded.
	public boolean musicFlag=false;
	private SaveMusicDialog saveDialog;
	private VideoView myVideoView_zhizuo;
	Timer timer;
	// Preview-side counterpart of musicFlag: when set, play_start resumes from
	// mPositionWhenPaused_Zhi.
	private boolean isPause=false;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.luyin_beifen_activity);
		isLuYin = false;
		// Defaults to mode 1 when the launching intent carries no "myType" extra.
		myType = getIntent().getIntExtra("myType", 1);
		initAll();
		// In modes 2 and 3 this immediately opens the track picker activity.
		setPlayer_type(myType);
		bowen();
	}

	@Override
	public void initView() {
		player_type  = (TextView) findViewById(R.id.player_type);
		top_back  = (LinearLayout) findViewById(R.id.top_back);
		more_layout = (LinearLayout) findViewById(R.id.more_layout);
		btn_submit  = (TextView) findViewById(R.id.btn_submit);
		nowtimeshow  = (TextView) findViewById(R.id.nowtimeshow);
		play_start  = (TextView) findViewById(R.id.play_start);
		luyin_btn = (LinearLayout) findViewById(R.id.luyin_btn);
		maxTime  = (TextView) findViewById(R.id.maxTime);
		topview = (TextView) findViewById(R.id.topview);
		btn_show = (TextView) findViewById(R.id.btn_show);
		myLine = (MusicLineView) findViewById(R.id.myLine);
		play_qingchang = (LinearLayout) findViewById(R.id.play_qingchang);
		play_sysbz = (LinearLayout) findViewById(R.id.play_sysbz);
		play_zjbz = (LinearLayout) findViewById(R.id.play_zjbz);
		play_save = (TextView) findViewById(R.id.play_save);
		play_wzzyy = (LinearLayout) findViewById(R.id.play_wzzyy);
		one_fram = (TextView) findViewById(R.id.one_fram);
		two_fram = (TextView) findViewById(R.id.two_fram);
		three_fram = (TextView) findViewById(R.id.three_fram);
		four_fram = (TextView) findViewById(R.id.four_fram);
		seekBar = (SeekBar) findViewById(R.id.seekBar);
		myVideoView = (VideoView) findViewById(R.id.myVideoView);
		myVideoView_zhizuo = (VideoView) findViewById(R.id.myVideoView_zhizuo);
		player_show_time = (TextView) findViewById(R.id.player_show_time);
		player_all_time = (TextView) findViewById(R.id.player_all_time);
		// Stops playback on error; returning false leaves the error reported as unhandled.
		myVideoView.setOnErrorListener(new MediaPlayer.OnErrorListener() {
			
			@Override
			public boolean onError(MediaPlayer mp, int what, int extra) {
				myVideoView.stopPlayback();
				return false;
			}
		});
		myVideoView_zhizuo.setOnErrorListener(new MediaPlayer.OnErrorListener() {
			
			@Override
			public boolean onError(MediaPlayer mp, int what, int extra) {
				myVideoView_zhizuo.stopPlayback();
				return false;
			}
		});
		// initViedo registers stop-on-error listeners again, plus completion, prepared and seek
		// bar listeners.
		initViedo();
	}

	@Override
	public void initViewData() {
	}
	
	@Override
	public void initData() {
		nowtimeshow.setText("00:00");
		player_show_time.setText("00:00");
	}
	

	@Override
	public void initEvent() {
		top_back.setOnClickListener(this);
		btn_submit.setOnClickListener(this);
		luyin_btn.setOnClickListener(this);
		play_qingchang.setOnClickListener(this);
		play_sysbz.setOnClickListener(this);
		play_zjbz.setOnClickListener(this);
		play_wzzyy.setOnClickListener(this);
		play_start.setOnClickListener(this);
		play_save.setOnClickListener(this);
	}
	
	
	private void setPlayer_type(int types){
		myType = types;
		// The cap goes back to 300 s before anything else, so a shorter cap from an earlier
		// backing track does not carry over; showTime receives "300000".
		maxLY_Time=300;//默认最大录音时长300秒
		maxTime.setText(ContentData.showTime(maxLY_Time*1000+""));
		// Also clears systemBean and deletes any existing recording file.
		resetMusicLuYin();
		switch (types) {
		case 1:
			player_type.setText("清唱");
			one_fram.setVisibility(View.VISIBLE);
			two_fram.setVisibility(View.GONE);
			three_fram.setVisibility(View.GONE);
			four_fram.setVisibility(View.GONE);
			break;
		case 2:
			// Keeps a label that already carries the prefix, such as the "prefix:track name" form
			// set in onActivityResult.
			if(player_type.getText().toString().indexOf("系统伴奏")>-1){
				player_type.setText(player_type.getText().toString());
			}else{
				player_type.setText("系统伴奏");
			}
			one_fram.setVisibility(View.GONE);
			two_fram.setVisibility(View.VISIBLE);
			three_fram.setVisibility(View.GONE);
			four_fram.setVisibility(View.GONE);
			// The picked track comes back through onActivityResult under request code SYSTEMNUM.
			systemMusic();
			break;
		
		case 3:
			if(player_type.getText().toString().indexOf("自主伴奏")>-1){
				player_type.setText(player_type.getText().toString());
			}else{
				player_type.setText("自主伴奏");
			}
			one_fram.setVisibility(View.GONE);
			two_fram.setVisibility(View.GONE);
			three_fram.setVisibility(View.VISIBLE);
			four_fram.setVisibility(View.GONE);
			
			mineMusic();
			break;
		
		case 4:
			player_type.setText("文本转语音");
			one_fram.setVisibility(View.GONE);
			two_fram.setVisibility(View.GONE);
			three_fram.setVisibility(View.GONE);
			four_fram.setVisibility(View.VISIBLE);
			break;
		}
		
	}
	
	/**
	 * 
	 * 创建存储文件--存储文件--开始计时--结束
	 */
	private void startAudio(){
		// Starts the frame-cycling thread; stopAudion ends it through cancalWaveAnimation.
		showWaveAnimation();
		// The file name is "luyin" plus the current date formatted by fileSimple, under
		// ContentData.BASE_CROPMUSIC.
		title = "luyin"+fileSimple.format(new Date());
		fileAudioName = ContentData.BASE_CROPMUSIC+"/"+ title+MType;
		LogTools.printLog("录音地址文件:"+fileAudioName);
		String mFileName = fileAudioName;
		try{
			fileAudio = new File(mFileName);
			nowTime=0;
			nowtimeshow.setText(ContentData.showTime(nowTime*1000+""));
			mp3Recorder.startRecording(mFileName);
			isLuYin = true;
			// Runs on the Timer thread every second and posts all view changes to the UI thread.
			TimerTask timerTask = new TimerTask() {
				public void run() {
					nowTime = nowTime+1;
					// With a 300 s cap, ticks 1 to 299 only update the display, and the 300th tick
					// takes the else branch and ends recording.
					if(nowTime<maxLY_Time){
						runOnUiThread(new Runnable() {
							public void run() {
								// After ten seconds the submit button switches to its active
								// background.
								if(10==nowTime){
									btn_submit.setBackgroundResource(R.drawable.border_btn_2);
								}
								myLine.setLevels(nowTime,maxLY_Time);
								nowtimeshow.setText(ContentData.showTime(nowTime*1000+""));
							}
						});
					}else{
						// Reaching the cap pauses the backing track, stops the timer and recorder,
						// and disables the record button until a reset or re-record enables it
						// again.
						runOnUiThread(new Runnable() {
							public void run() {
								myLine.setLevels(nowTime,maxLY_Time);
								nowtimeshow.setText(ContentData.showTime(nowTime*1000+""));
								musicFlag=false;
								mPositionWhenPaused = 0;
								if(myVideoView!=null && myVideoView.isPlaying()){
									myVideoView.pause();
								}
								timer.cancel();
								btn_show.setText("录音结束");
								luyin_btn.setEnabled(false);
								if (isLuYin){
									if (mp3Recorder!=null){
										try {
											mp3Recorder.stopRecording();
										} catch (IOException e) {
											e.printStackTrace();
										}
									}
									if (timer!=null)
										timer.cancel();
									isLuYin =false;
								}
							}
						});
						
					}
				}
			};
			timer = new Timer();
			// The first tick fires one second after start, so nowTime counts whole elapsed
			// seconds.
			timer.schedule(timerTask, 1000,1000);
		}catch(Exception e){
			e.printStackTrace();
		}
	}
	
	//结束录音
	private void stopAudion(){
		// Captured before isLuYin is cleared below, because the save branch depends on the value
		// from before the stop.
		boolean recording = isLuYin;// 提交时由提交自己保存，这里只保存录音中到达最大时长的
		// Only clears the loop flag; the animation thread notices it after its current 500 ms
		// sleep.
		cancalWaveAnimation();
		if (mp3Recorder!=null){
			try {
				mp3Recorder.stopRecording();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
		if (timer!=null)
			timer.cancel();
		btn_show.setText(msgTishi);
		isLuYin=false;
		// btn_submit clears isLuYin before calling here, so this branch skips recordings that the
		// submit handler saves itself.
		if(recording && nowTime == maxLY_Time){
			pdShow();
			// The worker thread only posts back to the UI thread, so the save and its MediaStore
			// insert run on the UI thread after the progress dialog is shown.
			new Thread(new Runnable() {
				
				@Override
				public void run() {
					
					runOnUiThread(new Runnable() {
						
						@Override
						public void run() {
							pdClose();
							selectBean = new SdMusicEntity();
							selectBean.setSdData(fileAudioName);
							selectBean.setTitle(title);
							selectBean.setTimes(nowTime+"");
							selectBean.setBasetime(nowTime*1000+"");
							fileAudio = new File(fileAudioName);
							afterSavingRingtIn(title,fileAudioName,fileAudio,nowTime);
						}
					});
				}
			}).start();
		}
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Stops the preview progress loop, which otherwise reposts itself every 100 ms.
		mHandler.removeMessages(PROGRESS_CHANGED);
	}

	// Pauses both players and stops the animation when the activity leaves the foreground; a
	// recording in progress is ended through stopAudion.
	protected void onPause() {
		super.onPause();
		try {
			if(myVideoView!=null && myVideoView.isPlaying()){
				pauseVideo();
			}
			cancalWaveAnimation();
		} catch (Exception e) {
			e.printStackTrace();
		}
		try {
			if(myVideoView_zhizuo!=null && myVideoView_zhizuo.isPlaying()){
				pauseVideo_Zhi();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

		if(isLuYin){//如果正在录音
			stopAudion();//结束录音
		}
	}
	
	private void bakcClose() {
		// In recording mode, back stops the recorder and timer and finishes; in preview mode, it
		// restores the recording layout and keeps the recorded file.
		if (backFlag) {
			stopAll();
			finish();
		} else {
			isPause = true;
			if (myVideoView_zhizuo != null && myVideoView_zhizuo.isPlaying()) {
				myVideoView_zhizuo.pause();
			}
			luyin_btn.setVisibility(View.VISIBLE);
			nowtimeshow.setVisibility(View.VISIBLE);
			maxTime.setVisibility(View.VISIBLE);
			player_all_time.setVisibility(View.GONE);
			player_show_time.setVisibility(View.GONE);
			more_layout.setVisibility(View.VISIBLE);
			btn_submit.setVisibility(View.VISIBLE);
			myLine.setVisibility(View.VISIBLE);
			play_start.setVisibility(View.GONE);
			play_save.setVisibility(View.GONE);
			seekBar.setVisibility(View.GONE);
			// Resets the preview bar and icon so the next preview starts from a clean display.
			seekBar.setProgress(0);
			play_start.setBackgroundResource(R.drawable.pause_icon);
			backFlag=true;
		}
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean flag = false;
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			// Back is always consumed here, so the default finish never runs directly.
			bakcClose();
			flag = true;
		} else {
			flag = super.onKeyDown(keyCode, event);
		}
		return flag;
	}
	
	// Stops the recorder even when nothing is recording; any exception is printed and the timer is
	// still cancelled only if the stop succeeded.
	private void stopAll(){
		try{
			if (mp3Recorder!=null){
				mp3Recorder.stopRecording();
			}
			if (timer!=null)
				timer.cancel();
		}catch(Exception e){
			e.printStackTrace();
		}
	}
	
	
	public void pdShow(){
		// pd is created once and reused; pdShow_Music shares the same instance.
		if(pd==null){
			pd = new ProgressDialog(context);
			pd.setMessage("文件保存中,请稍后...");
			pd.setCancelable(false);
		}
		pd.show();
	}
	
	public void pdClose(){
		if(pd!=null){
			pd.cancel();
		}
	}
	
	// Works like the non-pending branch of onActivityResult: with a recording and a track already
	// chosen, the new track waits in tempSystemBean behind a confirmation tagged "111", which
	// dialog_Yes handles.
	public void mySubmit(SdMusicEntity systemBean){
		if(fileAudio!=null && fileAudio.exists() && this.systemBean!=null ){
			tempSystemBean = systemBean;
			MsgShowDialog msDialog = new MsgShowDialog(context, R.style.dialog);
			msDialog.setMyContent("切换伴奏会清除上一段录音记录，是否切换?");
			msDialog.setMsg("111");
		}else{
			musicFlag=false;
			this.systemBean = systemBean;
			
			// basetime is in milliseconds: "185000" gives 185 s, which under a 300 s cap lowers it
			// to 185. Non-numeric text throws NumberFormatException.
			long seconds = Integer.parseInt(systemBean.getBasetime())/1000;
			if(seconds<maxLY_Time){
				maxLY_Time = (int) seconds;
			}
			maxTime.setText(ContentData.showTime(maxLY_Time*1000+""));
		}
	}
	
	void playVideo(String path) {
		if(musicFlag){
			resumePlay();
		}
		AudioManager mAudioManager = (AudioManager) getSystemService(Context.AUDIO_SERVICE);
		int max = mAudioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
		int current = 0;
		current = mAudioManager.getStreamVolume(AudioManager.STREAM_MUSIC);
		LogTools.printLog("max : " + max + " current : " + current);
		// Sets the music stream to a third of its maximum before playing: a maximum of 15 gives 5
		// by integer division.
		mAudioManager.setStreamVolume(AudioManager.STREAM_MUSIC, max / 3, 0);
		current = mAudioManager.getStreamVolume(AudioManager.STREAM_MUSIC);
		LogTools.printLog("max : " + max + " current : " + current);
		
		mUri = Uri.parse(path);
		myVideoView.setVideoURI(mUri);
		myVideoView.start();
	}

	void resumePlay(){
		musicFlag=false;
		// Seeks to the position saved by pauseVideo, which is 0 after a reset or completion.
		myVideoView.seekTo(mPositionWhenPaused);
		myVideoView.start();
	}

	void pauseVideo() {
		// Marks the track paused so the next playMuscic resumes instead of reloading.
		musicFlag =true;
		mPositionWhenPaused = myVideoView.getCurrentPosition();
		myVideoView.pause();
	}

	void playVideo_Zhi(String path) {
		isPause = false;
		mUri_Zhi = Uri.parse(path);
		myVideoView_zhizuo.setVideoURI(mUri_Zhi);
		myVideoView_zhizuo.start();
		// start_icon is shown while the preview plays and pause_icon while it is paused.
		play_start.setBackgroundResource(R.drawable.start_icon);
	}

	void resumePlay_Zhi() {
		isPause = false;
		myVideoView_zhizuo.seekTo(mPositionWhenPaused_Zhi);
		myVideoView_zhizuo.start();
		play_start.setBackgroundResource(R.drawable.start_icon);
	}

	void pauseVideo_Zhi() {
		isPause=true;
		mPositionWhenPaused_Zhi = myVideoView_zhizuo.getCurrentPosition();
		myVideoView_zhizuo.pause();
		play_start.setBackgroundResource(R.drawable.pause_icon);
	}
	
	@SuppressLint("HandlerLeak")
	void initThreadAndHandler() {
		// Polls the preview player for the seek bar and time label; progress is in milliseconds,
		// matching the maximum set from selectBean's basetime.
		mHandler = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				switch (msg.what) {
				case PROGRESS_CHANGED:
					int i = myVideoView_zhizuo.getCurrentPosition();
					seekBar.setProgress(i);
					if (isOnline) {
						int j = myVideoView_zhizuo.getBufferPercentage();
						// Scales the buffer percentage onto the bar: a maximum of 60000 at 40%
						// gives 24000.
						seekBar.setSecondaryProgress(seekBar.getMax() * j / 100);
					} else {
						seekBar.setSecondaryProgress(0);
					}
					int curTime = myVideoView_zhizuo.getCurrentPosition();
					player_show_time.setText(ContentData.getTimeFormatValue2(curTime));
					// Reposts itself every 100 ms until onPrepared or onDestroy removes pending
					// messages.
					sendEmptyMessageDelayed(PROGRESS_CHANGED, 100);
					break;
				}
				super.handleMessage(msg);
			}
		};
	}

	private static final int PROGRESS_CHANGED = 0;
	private Handler mHandler;

	private void initViedo() {
		initThreadAndHandler();
		myVideoView.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
			@Override
			public void onCompletion(MediaPlayer mp) {
				// When the backing track ends, it rewinds to 0 and is marked paused, so the next
				// playMuscic resumes from the start.
				mPositionWhenPaused = 0;
				myVideoView.seekTo(mPositionWhenPaused);
				pauseVideo();
			}
		});
		myVideoView.setOnErrorListener(new MediaPlayer.OnErrorListener() {

			@Override
			public boolean onError(MediaPlayer mp, int what, int extra) {
				myVideoView.stopPlayback();
				return false;
			}
		});

		myVideoView_zhizuo
				.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {

					@Override
					public void onPrepared(MediaPlayer mp) {
						// The maximum is the recording length in milliseconds (nowTime*1000 set on
						// submit), such as 42000 for a 42 s take.
						seekBar.setMax(Integer.parseInt(selectBean
								.getBasetime()));
						myVideoView_zhizuo.start();
						// Clearing any pending tick first keeps a single polling loop running when
						// playback is prepared again.
						mHandler.removeMessages(PROGRESS_CHANGED);
						mHandler.sendEmptyMessage(PROGRESS_CHANGED);
						play_start.setBackgroundResource(R.drawable.start_icon);
					}
				});

		myVideoView_zhizuo
				.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {

					@Override
					public void onCompletion(MediaPlayer mp) {
						// When the preview ends, it rewinds and is marked paused so play_start
						// replays it from 0.
						mPositionWhenPaused_Zhi = 0;
						myVideoView_zhizuo.seekTo(mPositionWhenPaused_Zhi);
						pauseVideo_Zhi();
						play_start.setBackgroundResource(R.drawable.pause_icon);
					}
				});
		myVideoView_zhizuo
				.setOnErrorListener(new MediaPlayer.OnErrorListener() {

					@Override
					public boolean onError(MediaPlayer mp, int what, int extra) {
						myVideoView_zhizuo.stopPlayback();
						return false;
					}
				});

		seekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
			@Override
			public void onStopTrackingTouch(SeekBar seekBar) {
			}

			@Override
			public void onStartTrackingTouch(SeekBar seekBar) {
			}

			@Override
			public void onProgressChanged(SeekBar seekbar, int progress,
					boolean fromUser) {
				// Only drags by the user seek; the handler's own setProgress calls report fromUser
				// false, so they cause no feedback loop.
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
	
	
	

	/**
	 * 播放音乐
	 */
	public void playMuscic(){
		try{
			// Toggles the backing track: resume if paused, pause if playing, otherwise load
			// systemBean's path. Callers check systemBean first in modes 2 and 3; a null here
			// would throw and be caught below.
			if(musicFlag){
				resumePlay();
			}else{
				if(myVideoView!=null && myVideoView.isPlaying()){
					pauseVideo();
				}else{
					playVideo(systemBean.getSdData());
				}
			}
		}catch(Exception e){
			e.printStackTrace();
		}
	}
	
	@Override
	public void dialog_Yes(String msg) {
		// Any confirmation returns the submit button to its inactive background.
		btn_submit.setBackgroundResource(R.drawable.border_btn_huise);
		if("111".equals(msg)){
			// Switching tracks: the reset deletes the recording and clears systemBean, then the
			// pending track is installed. The cap becomes the full track length without the 300 s
			// limit, so "420000" gives 420.
			resetMusicLuYin();
			systemBean = tempSystemBean;
			maxLY_Time = Integer.parseInt(systemBean.getBasetime())/1000;
			maxTime.setText(ContentData.showTime(maxLY_Time*1000+""));
		}else if("222".equals(msg)){//开始录音
			if (fileAudio!=null && fileAudio.exists()){
				fileAudio.delete();
			}
			mp3Recorder = null;
			mp3Recorder = new Mp3Recorder();
			musicFlag=false;
			mPositionWhenPaused=0;
			myVideoView.stopPlayback();
			stopAll();
			nowTime=0;
			isLuYin=false;
			luyin_btn.setEnabled(true);
			btn_show.setText(msgTishi);
			switch (myType) {
			case 1:
				break;
			case 2:
			case 3:
				if(systemBean==null){
					toastMy.toDialog("必须选择一个伴奏!");
					// Without a backing track, recording does not start and the button label
					// already reads msgTishi.
					return;
				}else{
					playMuscic();
				}
				break;
			case 4:
				break;
			}
			nowTime=0;
			nowtimeshow.setText(ContentData.showTime(nowTime*1000+""));
			myLine.setLevels(nowTime,maxLY_Time);
			btn_show.setText("录音中");
			startAudio();
			
		}else{
			// Any other tag is a mode number, such as "1", "2" or "3" from the mode buttons;
			// non-numeric text throws NumberFormatException.
			setPlayer_type(Integer.parseInt(msg));
		}
	}
	
	/**
	 * 系统伴奏切换界面，清除录音界面数据 
	 */
	private void resetMusicLuYin(){
		if (mp3Recorder!=null){
			try {
				mp3Recorder.stopRecording();
			} catch (IOException e1) {
				e1.printStackTrace();
			}
		}
		if (timer!=null)
			timer.cancel();
		// Clearing the track means modes 2 and 3 demand a new choice before recording.
		systemBean=null;
		musicFlag=false;
		mPositionWhenPaused=0;
		stopAll();
		nowTime=0;
		isLuYin=false;
		luyin_btn.setEnabled(true);
		btn_show.setText(msgTishi);
		// If the track was playing, pauseVideo sets musicFlag back to true and stores the current
		// position over the 0 set above.
		if(myVideoView!=null && myVideoView.isPlaying()){
			pauseVideo();
		}
		nowTime=0;
		nowtimeshow.setText(ContentData.showTime(nowTime*1000+""));
		myLine.setLevels(nowTime,maxLY_Time);
		
		
		// Deleting the file makes every "recording exists" check report none.
		if (fileAudio!=null && fileAudio.exists()){
			fileAudio.delete();
		}
	}
	
	// Runs before opening a picker activity, so recording stops (and may save) and the track
	// pauses.
	private void pausAll(){
		if (isLuYin){//如果正在录音
			stopAudion();//结束录音
		}
		if(myVideoView!=null && myVideoView.isPlaying()){
			pauseVideo();
		}
	}
	
	public final static String PREF_SUCCESS_COUNT="success_count";
	public void afterSavingRingtIn(CharSequence title, String outPath, File outFile, int duration) {
        // Files of 512 bytes or less are deleted and reported in a dialog; nothing is registered
        // for them.
        if (outFile.length() <= 512) {
            outFile.delete();
            new AlertDialog.Builder(this)
            .setTitle("错误")
            .setMessage("无法保存过小的文件，请尝试使其更长.")
            .setPositiveButton("不，谢谢.", null)
            .setCancelable(false)
            .show();
        } else {
            long fileSize = outFile.length();
            String mimeType = "audio/mpeg";
            String artist = "" + getResources().getText(R.string.app_name);
            ContentValues values = new ContentValues();
            values.put(MediaStore.MediaColumns.DATA, outPath);
            values.put(MediaStore.MediaColumns.TITLE, title.toString());
            values.put(MediaStore.MediaColumns.SIZE, fileSize);
            values.put(MediaStore.MediaColumns.MIME_TYPE, mimeType);
            values.put(MediaStore.Audio.Media.ALBUM,
                                 getResources().getText(R.string.app_name)+"_录音");
            values.put(MediaStore.Audio.Media.ARTIST, artist);
            // MediaStore expects milliseconds: a 95 s recording is stored as 95000.
            values.put(MediaStore.Audio.Media.DURATION, duration*1000);
            values.put(MediaStore.Audio.Media.IS_RINGTONE, false);
            values.put(MediaStore.Audio.Media.IS_NOTIFICATION, false);
            values.put(MediaStore.Audio.Media.IS_ALARM, false);
            values.put(MediaStore.Audio.Media.IS_MUSIC, true);
            // Picks the internal or external audio table from the path before inserting the row.
            Uri uri = MediaStore.Audio.Media.getContentUriForPath(outPath);
            Uri newUri = getContentResolver().insert(uri, values);
            // The result intent carries the URI of the new MediaStore row.
            setResult(RESULT_OK, new Intent().setData(newUri));
            // Counts successful saves in this activity's private preferences; commit writes
            // synchronously.
            SharedPreferences prefs = getPreferences(Context.MODE_PRIVATE);
            int successCount = prefs.getInt(PREF_SUCCESS_COUNT, 0);
            SharedPreferences.Editor prefsEditor = prefs.edit();
            prefsEditor.putInt(PREF_SUCCESS_COUNT, successCount + 1);
            prefsEditor.commit();
        }
    }
	
	
	public void pdShow_Music(){
		if(pd==null){
			pd = new ProgressDialog(context);
			pd.setMessage("音乐加载中...");
			pd.setCancelable(false);
		}
		pd.show();
	}
	
	public void pdClose_Music(){
		if(pd!=null){
			pd.cancel();
		}
	}

	public void queryData(){
		// Cleared on the UI thread before the worker thread fills it again.
		dataList.clear();
		pdShow_Music();
		new Thread(new Runnable() {

			@Override
			public void run() {
				
				ArrayList<String> args = new ArrayList<String>();
				// For extensions mp3 and wav this yields "(((_DATA LIKE ?) OR (_DATA LIKE ?))) AND
				// (_DATA NOT LIKE ?)" with arguments "%.mp3", "%.wav" and the exclusion pattern;
				// the length test puts " OR " only between terms.
				String selection = "(";
				for (String extension : CheapSoundFile.getSupportedExtensions()){
					args.add("%." + extension);
					if (selection.length() > 1){
						selection += " OR ";
					}
					selection += "(_DATA LIKE ?)";
				}
				selection += ")";
				selection = "("+selection+") AND (_DATA NOT LIKE ?)"; // Exclude espeak scratch files.
				args.add("%espeak-data/scratch%");
				String[] argsArray = args.toArray(new String[args.size()]);
				// Rows come back ordered by the MediaStore title key.
				Cursor c = getExternalAudioCursor(selection, argsArray);
				while(c.moveToNext()){
					SdMusicEntity ibean = new SdMusicEntity();
					ibean.setId(c.getString(c.getColumnIndex(MediaStore.Audio.Media._ID)));
					ibean.setAlbum(c.getString(c.getColumnIndex(MediaStore.Audio.Media.ALBUM)));
					ibean.setArtist(c.getString(c.getColumnIndex(MediaStore.Audio.Media.ARTIST)));
					ibean.setName(c.getString(c.getColumnIndex(MediaStore.Audio.Media.TITLE)));
					ibean.setTitle(c.getString(c.getColumnIndex(MediaStore.Audio.Media.TITLE)));
					ibean.setSdData(c.getString(c.getColumnIndex(MediaStore.Audio.Media.DATA)));
					ibean.setTimes(c.getString(c.getColumnIndex(MediaStore.Audio.Media.DURATION)));
					ibean.setBasetime(c.getString(c.getColumnIndex(MediaStore.Audio.Media.DURATION)));
					ibean.setSortKey(ChineseToPinYin.getPYString(ibean.getTitle()));
					// Keeps only rows whose file still exists and for which
					// ContentData.checkMusicTime returns false.
					if(new File(ibean.getSdData()).exists()){
						if(!ContentData.checkMusicTime(ibean.getBasetime())){
							dataList.add(ibean);
						}
					}
					
				}
				if (c != null){
					c.close();
				}
				ComparatorMusic comparator = new ComparatorMusic();
				// Sorted with ComparatorMusic unless StringUtils.isList reports true for the list.
				if(!StringUtils.isList(dataList)){
					Collections.sort(dataList, comparator);
				}
				
				// Dialog and toast must run on the UI thread, so the result is posted back.
				runOnUiThread(new Runnable() {
					
					@Override
					public void run() {
						pdClose_Music();
						if(dataList!=null && dataList.size()>0){
							SystemMusicDialog mDialog = new SystemMusicDialog(context, R.style.dialog);
							mDialog.setMyTitile("自主伴奏");
							mDialog.setData(dataList);
							mDialog.setCancelable(false);
						}else{
							toastMy.toDialog("暂无本地音乐!");
						}
					}
				});
			}
		}).start();
	}
	private Cursor getExternalAudioCursor(String selection, String[] selectionArgs) {
		ContentResolver cr = context.getContentResolver();
		return cr.query(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, 
				null, selection, selectionArgs, MediaStore.Audio.Media.TITLE_KEY);
	}
	
	// Same query as getExternalAudioCursor, against the internal audio volume.
	private Cursor getInternalAudioCursor(String selection, String[] selectionArgs) {
		ContentResolver cr = context.getContentResolver();
		return cr.query(MediaStore.Audio.Media.INTERNAL_CONTENT_URI, 
				null, selection, selectionArgs, MediaStore.Audio.Media.TITLE_KEY);
	}
	
	public void systemMusic(){
		// Both pickers use SYSTEMNUM, so onActivityResult handles their results the same way.
		pausAll();
		Intent intent = new Intent(context,BanZouMusicActivity.class);
		intent.putExtra("type", "1");
		startActivityForResult(intent, SYSTEMNUM);
	}
	
	public void mineMusic(){
		pausAll();
		Intent intent = new Intent(context,MyBanZouActivity.class);
		intent.putExtra("type", "1");
		startActivityForResult(intent, SYSTEMNUM);
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		switch (requestCode) {
		case SYSTEMNUM:
			if(data!=null){
				try {
					// The picker returns its choice as a Serializable extra under "mybean".
					SdMusicEntity ibean  = (SdMusicEntity) data.getSerializableExtra("mybean");
					if(ibean!=null){
						
						// With a recording and a track already chosen, the switch waits for the
						// "111" confirmation so the recording is not lost silently.
						if(fileAudio!=null && fileAudio.exists() && this.systemBean!=null ){
							tempSystemBean = ibean;
							MsgShowDialog msDialog = new MsgShowDialog(context, R.style.dialog);
							msDialog.setMyContent("切换伴奏会清除上一段录音记录，是否切换?");
							msDialog.setMsg("111");
						}else{
							musicFlag=false;
							
							this.systemBean = ibean;
							// Lowers the cap only when the track is shorter: 240000 ms gives 240
							// s, below 300.
							long seconds = Integer.parseInt(systemBean.getBasetime())/1000;
							if(seconds<maxLY_Time){
								maxLY_Time = (int) seconds;
							}
							// In modes 2 and 3 the label gets the track name appended after a
							// colon.
							switch (myType) {
							case 1:
								break;
							case 2:
								if(systemBean!=null&&!StringUtils.isEmpty(systemBean.getName())){
									player_type.setText("系统伴奏:"+systemBean.getName());
								}
								break;
							case 3:
								if(systemBean!=null&&!StringUtils.isEmpty(systemBean.getName())){
									player_type.setText("自主伴奏:"+systemBean.getName());
								}
								break;
							case 4:
								break;
							}
							
							
							maxTime.setText(ContentData.showTime(maxLY_Time*1000+""));
						}
						
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
			break;

		default:
			break;
		}
	}
	
	// animFlag keeps the loop running, theadTime is the frame interval in milliseconds, and
	// animNum is the frame index.
	private boolean animFlag = true;
	private int theadTime = 500;
	private int animNum=0;
	private void bowen(){
		wave_img  = (TextView) findViewById(R.id.wave_img);
	}
	
	private void showWaveAnimation(){
		animNum = 0;
		animFlag= true;
		new Thread(new Runnable() {
			
			@Override
			public void run() {
				try{
					while(animFlag){
						Thread.sleep(theadTime);
						runOnUiThread(new Runnable() {
							
							@Override
							public void run() {
								// Wraps the index after the fourth frame, so frames cycle 0 to 3
								// every 500 ms.
								if(animNum>3){
									animNum = 0;
								}
								switch (animNum) {
								case 0:
									wave_img.setBackgroundResource(R.drawable.wave);
									break;

								case 1:
									wave_img.setBackgroundResource(R.drawable.wave2);
									break;
									
								case 2:
									wave_img.setBackgroundResource(R.drawable.wave3);
									break;
									
								case 3:
									wave_img.setBackgroundResource(R.drawable.wave4);
									break;
								}
								
								animNum++;
							}
						});
					}
					
					// Once the flag is cleared, the loop exits and restores the resting record
					// icon.
					runOnUiThread(new Runnable() {
						
						@Override
						public void run() {
							wave_img.setBackgroundResource(R.drawable.start_recording_icon);
						}
					});
					
				}catch(Exception e){
					e.printStackTrace();
				}
			}
		}).start();
	}
	
	private void cancalWaveAnimation(){
		animFlag =false;
	}
	

	public ProgressDialog pdFile;
	public void pdfileshow(){
		// A new horizontal dialog is built on each call; myLoadPicHand sets its progress.
		pdFile = new ProgressDialog(context);
		pdFile.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
		pdFile.setMessage("文件上传中...");
		pdFile.setCancelable(false);
		pdFile.show();
	}
	
	public void pdfileclose(){
		if(pdFile!=null){
			pdFile.cancel();
		}
	}
	
	public void saveYes(String name){
		// saveYes sends isOpen=1 and sets resumFlag_sd_wifi to 1; saveNo sends 0 for both.
		IndexActivity.resumFlag_sd_wifi =1;
		pdfileshow();
		String url = "";
		try {
			// The time parameter is formatted from selectBean's basetime in milliseconds, which
			// submit set to nowTime*1000.
			url = URLApiInfo.uploadFile + "?userId="+shared.getString("shared_userId", "")+"&name="+StringUtils.zhuanMaString(name)+"&time="+ContentData.getTimeFormatValue2(Long.parseLong(selectBean.getBasetime()))+"&isOpen=1";
		} catch (Exception e) {
			e.printStackTrace();
		}
		MyFileLoad file = new MyFileLoad(fileAudio.getAbsolutePath(), url, myLoadPicHand);
		file.execute();
	}
	
	public void saveNo(String name){
		IndexActivity.resumFlag_sd_wifi =0;
		pdfileshow();
		try {
			// Here URL building and the upload share one try, so any exception skips the upload.
			String url = URLApiInfo.uploadFile + "?userId="+shared.getString("shared_userId", "")+"&name="+StringUtils.zhuanMaString(name)+"&time="+ContentData.getTimeFormatValue2(Long.parseLong(selectBean.getBasetime()))+"&isOpen=0";
			MyFileLoad file = new MyFileLoad(fileAudio.getAbsolutePath(), url, myLoadPicHand);
			file.execute();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	public Handler myLoadPicHand = new Handler(){

		public void handleMessage(android.os.Message msg) {
			switch (msg.what) {
			case MyFileLoad.fileProNum://上传进度
				if(pdFile!=null){
					// Progress arrives as a String in msg.obj and is parsed to an int.
					pdFile.setProgress(Integer.parseInt((String) msg.obj));
				}
				break;
				
			case MyFileLoad.fileErro://上传失败
				pdfileclose();
				toastMy.toshow("保存失败!");
				break;
				
			case MyFileLoad.fileSuccess://上传成功
				try {
					pdfileclose();
					String result = (String) msg.obj;
					toastMy.toshow("保存成功");
					LogTools.printLog("上传文件返回:"+result);
					// On success the activity is closed and IndexActivity.resumFlag is set to 1.
					myCloseActivity();
					IndexActivity.resumFlag =1;
				} catch (Exception e) {
					e.printStackTrace();
				}
				break;
			}
		};
	};
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.play_start:
			// Toggles the preview: pause if playing, resume if paused, otherwise load the recorded
			// file from the start.
			if(myVideoView_zhizuo.isPlaying()){
				pauseVideo_Zhi();
			}else{
				if (fileAudio != null && fileAudio.exists()) {
					if (isPause) {
						resumePlay_Zhi();
					} else {
						// Points fileAudio at selectBean's path, which submit set to
						// fileAudioName.
						fileAudio = new File(selectBean.getSdData());
						playVideo_Zhi(fileAudio.getAbsolutePath());
					}
				} else {
					toastMy.toDialog("亲！您还没有录音哦!");
				}
			}
			break;
		case R.id.play_save:
			if (fileAudio != null && fileAudio.exists()) {
				// The backing track is paused before the save dialog opens; the dialog is created
				// once and reused.
				if(myVideoView.isPlaying()){//停止试听音乐
					pauseVideo();
				}
				
				if (saveDialog == null) {
					saveDialog = new SaveMusicDialog(context,R.style.dialog);
				}
				saveDialog.setCancelable(false);
				saveDialog.show();
			} else {
				toastMy.toDialog("亲！您还没有录音哦!");
			}
			break;
		case R.id.top_back:
			bakcClose();
			break;

		case R.id.btn_submit:
			if (fileAudio!=null && fileAudio.exists()){
				// Takes shorter than RingdroidEditActivity.minMusicTimeSS seconds are rejected:
				// with a minimum of 10, a 9 s take shows the toast.
				if(nowTime<RingdroidEditActivity.minMusicTimeSS){
					toastMy.toshow("录音时间不能低于"+RingdroidEditActivity.minMusicTimeSS+"S");
					return;
				}
				pdShow();
				timer.cancel();
				// Clearing isLuYin first makes stopAudion skip its own save, so the file is
				// registered once, below.
				isLuYin =false;
				stopAudion();
				new Thread(new Runnable() {
					
					@Override
					public void run() {
						
						runOnUiThread(new Runnable() {
							
							@Override
							public void run() {
								pdClose();
								// selectBean records the take; 42 s gives times "42" and basetime
								// "42000".
								selectBean = new SdMusicEntity();
								selectBean.setSdData(fileAudioName);
								selectBean.setTitle(title);
								selectBean.setTimes(nowTime+"");
								selectBean.setBasetime(nowTime*1000+"");
								fileAudio = new File(fileAudioName);
								afterSavingRingtIn(title,fileAudioName,fileAudio,nowTime);
								
								try {
									if(myVideoView!=null && myVideoView.isPlaying()){
										pauseVideo();
									}
									cancalWaveAnimation();
								} catch (Exception e) {
									e.printStackTrace();
								}

								//隐藏操作功能
								luyin_btn.setVisibility(View.GONE);
								player_show_time.setText("00:00");
								player_all_time.setText(ContentData.getTimeFormatValue2(Long.parseLong(selectBean.getBasetime())));
								nowtimeshow.setVisibility(View.GONE);
								maxTime.setVisibility(View.GONE);
								player_all_time.setVisibility(View.VISIBLE);
								player_show_time.setVisibility(View.VISIBLE);
								more_layout.setVisibility(View.GONE);
								btn_submit.setVisibility(View.GONE);
								myLine.setVisibility(View.GONE);
								play_start.setVisibility(View.VISIBLE);
								play_save.setVisibility(View.VISIBLE);
								seekBar.setVisibility(View.VISIBLE);
								seekBar.setProgress(0);
								// Resets the preview state; backFlag false makes back return to
								// the recording layout.
								mPositionWhenPaused_Zhi = -1;
								isPause=false;
								musicFlag=false;
								backFlag=false;
							}
						});
					}
				}).start();
			
			}else{
				toastMy.toDialog("亲!您还没有录音!");
			}
			break;
		
		case R.id.luyin_btn:
			// While recording, the button stops recording once the minimum length is reached, then
			// toggles the backing track in modes 2 and 3 (pausing it, since it was playing).
			if(isLuYin){
				if(nowTime<RingdroidEditActivity.minMusicTimeSS){
					toastMy.toshow("录音时间不能低于"+RingdroidEditActivity.minMusicTimeSS+"S");
					return;
				}
				stopAudion();
				switch (myType) {
				case 1:
					break;
				case 2:
				case 3:
					if(systemBean==null){
						toastMy.toDialog("必须选择一个伴奏!");
					}else{
						playMuscic();
					}
					break;
				case 4:
					break;
				}
			}else{
				// With an earlier recording present, re-recording waits for the "222"
				// confirmation, which dialog_Yes handles.
				if(fileAudio!=null && fileAudio.exists()){//重新开始录音
					MsgShowDialog msDialog = new MsgShowDialog(context, R.style.dialog);
					msDialog.setMyContent("重新开始录音会清空上一段录音记录，是否重录?");
					msDialog.setMsg("222");
					
					
				}else{
					switch (myType) {
					case 1:
						break;
					case 2:
					case 3:
						// Modes 2 and 3 refuse to start without a chosen track; otherwise the
						// track starts before recording.
						if(systemBean==null){
							toastMy.toDialog("必须选择一个伴奏!");
							return;
						}else{
							playMuscic();
						}
						break;
					case 4:
						break;
					}
					
					btn_show.setText("录音中");
					startAudio();
					
				}
				
			}
			break;
		case R.id.play_qingchang:
			// Mode buttons ask for confirmation, tagged with the mode number, when a recording
			// exists; otherwise they switch directly.
			if(fileAudio!=null && fileAudio.exists()){
				MsgShowDialog msDialog = new MsgShowDialog(context, R.style.dialog);
				msDialog.setMyContent("切换录音模式会清除上一段录音记录，是否切换?");
				msDialog.setMsg("1");
			}else{
				
				setPlayer_type(1);
			}
			break;
			
		case R.id.play_sysbz:
			if(fileAudio!=null && fileAudio.exists()){
				MsgShowDialog msDialog = new MsgShowDialog(context, R.style.dialog);
				msDialog.setMyContent("切换录音模式会清除上一段录音记录，是否切换?");
				msDialog.setMsg("2");
			}else{
				setPlayer_type(2);
			}
			break;
		
		case R.id.play_zjbz:
			if(fileAudio!=null && fileAudio.exists()){
				MsgShowDialog msDialog = new MsgShowDialog(context, R.style.dialog);
				msDialog.setMyContent("切换录音模式会清除上一段录音记录，是否切换?");
				msDialog.setMsg("3");
			}else{
				setPlayer_type(3);
			}
			break;
		case R.id.play_wzzyy:
			toastMy.toDialog("功能尚在开发中，敬请期待!");
			break;
		}
	}
}
