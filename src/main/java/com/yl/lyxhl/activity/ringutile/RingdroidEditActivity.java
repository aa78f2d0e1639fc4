/*
 * Cuts a clip out of a sound file. The file is parsed into a CheapSoundFile on a worker thread,
 * and a MediaPlayer for the same path is prepared on the UI thread. soundFile is set only when
 * both succeed, and the handlers check it before acting. Markers, the playback position and the
 * waveform are all kept in frames, and updateDisplay redraws them, converting with frameToMs and
 * msToFrame. Saving checks the selected length against minTime and maxTime, asks for a name and a
 * type, writes the frames on a worker thread, registers the file with MediaStore, records it
 * through db.insert_MyZP, and uploads it when doNum is 1.
 */
package com.yl.lyxhl.activity.ringutile;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.ContentValues;
import android.content.DialogInterface;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.Spinner;
import android.widget.TextView;

import com.yl.lyxhl.R;
import com.yl.lyxhl.activity.IndexActivity;
import com.yl.lyxhl.activity.luyin.SdMusicEntity;
import com.yl.lyxhl.activity.ringutile.soundfile.CheapSoundFile;
import com.yl.lyxhl.app.BaseActivity;
import com.yl.lyxhl.app.URLApiInfo;
import com.yl.lyxhl.entity.MyZuopBean;
import com.yl.lyxhl.utils.ContentData;
import com.yl.lyxhl.utils.LogTools;
import com.yl.lyxhl.utils.StringUtils;
import com.yl.lyxhl.utils.loadfile.MyFileLoad;

import java.io.File;

/**
 * 铃声编辑：在波形上拖动开始、结束标记选出一段，试听后保存成新文件，记入我的作品；
 * doNum为1(制作彩铃)时保存后上传
 */
@SuppressLint("HandlerLeak")
public class RingdroidEditActivity extends BaseActivity implements View.OnTouchListener {
	/** 最短录音和铃声时长(秒) */
	public static int minMusicTimeSS = 10;

	private WaveformView waveform;
	private ImageView startmarker, endmarker;
	private TextView info, starttext, endtext, top_title, music_Name;
	private ImageButton play;
	private String path;
	private CheapSoundFile soundFile;
	private MediaPlayer player;
	/**
	 * Selection in frames. The touch handler and the mark buttons keep startFrame no later than
	 * endFrame.
	 */
	private int startFrame, endFrame;
	/**
	 * Last known playback position in ms. It feeds the red indicator and the mark buttons even
	 * while paused.
	 */
	private int playMs = 0;
	/**
	 * Times are in seconds. A maxTime of 0 means there is no upper limit on the clip length.
	 */
	private int minTime, maxTime, doNum;
	private String musicid, titiles, songName;
	private float downX;
	/**
	 * Set at ACTION_DOWN. When the waveform is dragged it holds the waveform offset; when a marker
	 * is dragged it holds the marker's frame as a content pixel, before the offset is applied.
	 */
	private int downPx;
	private ProgressDialog pdFile;
	private Handler playHandler = new Handler();

	/**
	 * Polls every 50 ms while the player is playing. It pauses once the end of the selection is
	 * reached, and it stops rescheduling as soon as the player is no longer playing.
	 */
	private Runnable playWatch = new Runnable() {
		@Override
		public void run() {
			if (player != null && player.isPlaying()) {
				playMs = player.getCurrentPosition();
				if (playMs >= frameToMs(endFrame)) {
					pausePlay();
				} else {
					playHandler.postDelayed(this, 50);
				}
				updateDisplay();
			}
		}
	};

	/**
	 * Receives MyFileLoad results on the UI thread. The progress message carries its number as a
	 * String.
	 */
	public Handler upLoadHand = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case MyFileLoad.fileErro:
				pdFile.cancel();
				toastMy.toshow("上传失败!");
				break;
			case MyFileLoad.fileSuccess:
				pdFile.cancel();
				LogTools.printLog("上传彩铃返回:" + msg.obj);
				toastMy.toshow("上传成功");
				IndexActivity.resumFlag = 2;
				finish();
				break;
			case MyFileLoad.fileProNum:
				pdFile.setProgress(Integer.parseInt((String) msg.obj));
				break;
			}
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.editor);
		initAll();
		loadFile();
	}

	@Override
	public void initView() {
		waveform = (WaveformView) findViewById(R.id.waveform);
		startmarker = (ImageView) findViewById(R.id.startmarker);
		endmarker = (ImageView) findViewById(R.id.endmarker);
		info = (TextView) findViewById(R.id.info);
		starttext = (TextView) findViewById(R.id.starttext);
		endtext = (TextView) findViewById(R.id.endtext);
		top_title = (TextView) findViewById(R.id.top_title);
		music_Name = (TextView) findViewById(R.id.music_Name);
		play = (ImageButton) findViewById(R.id.play);
	}

	@Override
	public void initData() {
		path = getIntent().getDataString().replaceFirst("^file://", "");
		minTime = getIntent().getIntExtra("minTime", minMusicTimeSS);
		maxTime = getIntent().getIntExtra("maxTime", 0);
		doNum = getIntent().getIntExtra("doNum", 0);
		musicid = getIntent().getStringExtra("musicid");
		titiles = getIntent().getStringExtra("titiles");
		SdMusicEntity bean = (SdMusicEntity) getIntent().getSerializableExtra("bean");
		// Used as the shown title and as the default save name: the passed entity's title if there
		// is one, otherwise the file name.
		songName = bean == null ? new File(path).getName() : bean.getTitle();
	}

	@Override
	public void initViewData() {
		top_title.setText(StringUtils.isEmpty(titiles) ? getString(R.string.edit_intent) : titiles);
		music_Name.setText(songName);
	}

	@Override
	public void initEvent() {
		int[] ids = { R.id.top_back, R.id.play, R.id.rew, R.id.ffwd, R.id.zoom_in, R.id.zoom_out,
				R.id.mark_start, R.id.mark_end, R.id.save };
		for (int id : ids) {
			findViewById(id).setOnClickListener(this);
		}
		startmarker.setOnTouchListener(this);
		endmarker.setOnTouchListener(this);
		waveform.setOnTouchListener(this);
		// Marker positions depend on the waveform's width and zoom, so they are recomputed after
		// every layout.
		waveform.addOnLayoutChangeListener(new View.OnLayoutChangeListener() {
			@Override
			public void onLayoutChange(View v, int l, int t, int r, int b, int ol, int ot, int or, int ob) {
				updateDisplay();
			}
		});
	}

	private void loadFile() {
		pd = new ProgressDialog(context);
		pd.setMessage(getString(R.string.progress_dialog_loading));
		pd.setCancelable(false);
		pd.show();
		// Parsing reads the whole file into memory, so it runs off the UI thread. An exception
		// leaves file null, and the failure is reported once the dialog closes.
		new Thread(new Runnable() {
			@Override
			public void run() {
				CheapSoundFile file = null;
				try {
					file = CheapSoundFile.create(path);
				} catch (Exception e) {
					e.printStackTrace();
				}
				final CheapSoundFile loaded = file;
				runOnUiThread(new Runnable() {
					@Override
					public void run() {
						pd.cancel();
						try {
							// A player that fails to prepare is treated the same as a parse
							// failure.
							player = new MediaPlayer();
							player.setDataSource(path);
							player.prepare();
						} catch (Exception e) {
							e.printStackTrace();
							player = null;
						}
						// Any failure shows an alert that closes the activity. soundFile stays
						// null, so every control except back stays inert.
						if (loaded == null || loaded.getNumFrames() == 0 || player == null) {
							showAlert(getString(R.string.read_error), true);
							return;
						}
						soundFile = loaded;
						waveform.setGains(soundFile.getFrameGains());
						startFrame = 0;
						endFrame = soundFile.getNumFrames();
						// Example: maxTime 30 on a 44100 Hz file with 1152 samples per frame caps
						// endFrame at 30000*44100/1000/1152 = 1148 frames.
						if (maxTime > 0) {
							endFrame = Math.min(endFrame, msToFrame(maxTime * 1000));
						}
						updateDisplay();
					}
				});
			}
		}).start();
	}

	private int frameToMs(int frame) {
		// The long cast keeps frame*samples*1000 from overflowing int. Example: frame 100 at 44100
		// Hz and 1152 samples per frame gives 115200000/44100 = 2612 ms.
		return (int) (frame * (long) soundFile.getSamplesPerFrame() * 1000 / soundFile.getSampleRate());
	}

	private int msToFrame(int ms) {
		// Each division truncates, so converting ms to a frame and back can come out slightly
		// short: 10000 ms gives frame 382, which maps back to 9978 ms.
		return (int) (ms * (long) soundFile.getSampleRate() / 1000 / soundFile.getSamplesPerFrame());
	}

	private String seconds(int frame) {
		// Seconds with two decimals; for example, 2612 ms shows as 2.61.
		return String.format("%.2f", frameToMs(frame) / 1000.0);
	}

	/** 标记、时间和波形跟着选区刷新 */
	private void updateDisplay() {
		if (soundFile == null) {
			return;
		}
		int offset = waveform.getOffset();
		// The marker's centre is placed at the frame's pixel minus the scroll offset, so a frame
		// scrolled out of view puts its marker outside the view.
		startmarker.setTranslationX(waveform.frameToPixel(startFrame) - offset - startmarker.getWidth() / 2f);
		endmarker.setTranslationX(waveform.frameToPixel(endFrame) - offset - endmarker.getWidth() / 2f);
		starttext.setText(seconds(startFrame));
		endtext.setText(seconds(endFrame));
		info.setText(getString(R.string.time_seconds, seconds(endFrame - startFrame)));
		// The playback position is converted to a frame for the red line.
		waveform.setParameters(startFrame, endFrame, msToFrame(playMs));
	}

	/** 拖动标记选区，拖动波形左右移动 */
	@Override
	public boolean onTouch(View v, MotionEvent event) {
		if (soundFile == null) {
			return false;
		}
		switch (event.getActionMasked()) {
		case MotionEvent.ACTION_DOWN:
			downX = event.getRawX();
			downPx = v == waveform ? waveform.getOffset()
					: waveform.frameToPixel(v == startmarker ? startFrame : endFrame);
			return true;
		case MotionEvent.ACTION_MOVE:
		case MotionEvent.ACTION_UP:
			// Content pixel under the finger now: the pixel at ACTION_DOWN plus the raw horizontal
			// drag. Raw coordinates are used because the marker views themselves move.
			int px = (int) (downPx + event.getRawX() - downX);
			if (v == waveform) {
				// The offset minus the drag distance, so dragging right brings earlier frames into
				// view; setOffset clamps the result.
				waveform.setOffset(downPx - (px - downPx));
			} else if (v == startmarker) {
				// Clamped to the range 0 to endFrame. The end marker is clamped to the range
				// startFrame to the frame count, so the two markers cannot cross.
				startFrame = Math.max(0, Math.min(endFrame, waveform.pixelToFrame(px)));
			} else {
				endFrame = Math.max(startFrame, Math.min(soundFile.getNumFrames(), waveform.pixelToFrame(px)));
			}
			updateDisplay();
			return true;
		}
		return false;
	}

	private void pausePlay() {
		// The callback is removed first, so the watcher stops even when the player has already
		// stopped by itself.
		playHandler.removeCallbacks(playWatch);
		if (player != null && player.isPlaying()) {
			player.pause();
			playMs = player.getCurrentPosition();
		}
		play.setImageResource(R.drawable.editplay_icon);
	}

	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.top_back) {
			finish();
			return;
		}
		if (soundFile == null) {
			return;
		}
		switch (v.getId()) {
		case R.id.play:
			// player is non-null here, because soundFile is set only after the player was
			// prepared.
			if (player.isPlaying()) {
				pausePlay();
			} else {
				// Playback always restarts from the start marker, and the watcher pauses it at the
				// end marker.
				playMs = frameToMs(startFrame);
				player.seekTo(playMs);
				player.start();
				play.setImageResource(R.drawable.edit_pause_icon);
				playHandler.postDelayed(playWatch, 50);
			}
			break;
		case R.id.rew:
		case R.id.ffwd:
			// Moves 5 s back or forward, kept between 0 and the file's duration. While paused only
			// playMs changes, and the next play still starts from the start marker.
			playMs = Math.max(0, Math.min(frameToMs(soundFile.getNumFrames()),
					playMs + (v.getId() == R.id.rew ? -5000 : 5000)));
			if (player.isPlaying()) {
				player.seekTo(playMs);
			}
			break;
		case R.id.zoom_in:
			waveform.zoomIn();
			break;
		case R.id.zoom_out:
			waveform.zoomOut();
			break;
		case R.id.mark_start:
			// Uses the last playback position; the clamp keeps the start no later than the end.
			startFrame = Math.min(msToFrame(playMs), endFrame);
			break;
		case R.id.mark_end:
			endFrame = Math.max(msToFrame(playMs), startFrame);
			break;
		case R.id.save:
			// Whole seconds, truncated. A 10.9 s selection counts as 10 and passes a minTime of
			// 10, while 9.98 s counts as 9 and fails.
			int length = frameToMs(endFrame - startFrame) / 1000;
			if (length < minTime) {
				showAlert(getString(R.string.too_small_error, minTime), false);
			} else if (maxTime > 0 && length > maxTime) {
				showAlert(getString(R.string.too_long_error, maxTime), false);
			} else {
				pausePlay();
				showSaveDialog();
			}
			break;
		}
		// Runs after every handled button, so markers, times and the waveform reflect the change.
		updateDisplay();
	}

	private void showAlert(String msg, final boolean close) {
		new AlertDialog.Builder(context).setTitle(R.string.alert_title_failure).setMessage(msg)
				.setPositiveButton(R.string.alert_ok_button, new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						// close is true only for load errors, where the screen has nothing to
						// edit.
						if (close) {
							finish();
						}
					}
				}).setCancelable(false).show();
	}

	private void showSaveDialog() {
		final Dialog dialog = new Dialog(context, R.style.dialog);
		dialog.setContentView(R.layout.file_save);
		final EditText filename = (EditText) dialog.findViewById(R.id.filename);
		final Spinner ringtone_type = (Spinner) dialog.findViewById(R.id.ringtone_type);
		// The item order matches the type codes saveRing expects, and position 3 is preselected.
		ringtone_type.setAdapter(new ArrayAdapter<String>(context, android.R.layout.simple_spinner_item,
				new String[] { getString(R.string.type_music), getString(R.string.type_alarm),
						getString(R.string.type_notification), getString(R.string.type_ringtone) }));
		ringtone_type.setSelection(3);
		filename.setText(songName);
		dialog.findViewById(R.id.save).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				String name = filename.getText().toString().trim();
				// On an empty name the dialog stays open.
				if (StringUtils.isEmpty(name)) {
					toastMy.toshow("名称不能为空!");
					return;
				}
				dialog.dismiss();
				saveRing(name, ringtone_type.getSelectedItemPosition());
			}
		});
		dialog.findViewById(R.id.cancel).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog.dismiss();
			}
		});
		dialog.show();
	}

	/** type: 0音乐 1闹钟 2通知 3来电 */
	private void saveRing(final String name, final int type) {
		File out = null;
		// Tries name, name_1, and so on up to name_99 in the crop folder, with the source's
		// extension, and keeps the first that does not exist. For example, if song.mp3 exists,
		// song_1.mp3 is tried next.
		for (int i = 0; i < 100 && (out == null || out.exists()); i++) {
			out = new File(ContentData.BASE_CROPMUSIC + "/" + name + (i == 0 ? "" : "_" + i)
					+ soundFile.getExtension());
		}
		// Reached only when all 100 candidate names already exist.
		if (out.exists()) {
			showAlert(getString(R.string.no_unique_filename), false);
			return;
		}
		final File outFile = out;
		pd = new ProgressDialog(context);
		pd.setMessage(getString(R.string.progress_dialog_saving));
		pd.setCancelable(false);
		pd.show();
		new Thread(new Runnable() {
			@Override
			public void run() {
				boolean ok = true;
				try {
					// Writes endFrame - startFrame frames, starting at startFrame, in the source
					// file's format.
					soundFile.WriteFile(outFile, startFrame, endFrame - startFrame);
				} catch (Exception e) {
					e.printStackTrace();
					ok = false;
				}
				final boolean written = ok;
				runOnUiThread(new Runnable() {
					@Override
					public void run() {
						pd.cancel();
						if (written) {
							afterSaving(name, outFile, type);
						} else {
							showAlert(getString(R.string.write_error), false);
						}
					}
				});
			}
		}).start();
	}

	private void afterSaving(String name, File outFile, int type) {
		// The duration is computed from the frame count and is used for MediaStore, the works
		// record and the upload.
		int ms = frameToMs(endFrame - startFrame);
		String outPath = outFile.getAbsolutePath();
		ContentValues values = new ContentValues();
		values.put(MediaStore.MediaColumns.DATA, outPath);
		values.put(MediaStore.MediaColumns.TITLE, name);
		values.put(MediaStore.MediaColumns.SIZE, outFile.length());
		values.put(MediaStore.MediaColumns.MIME_TYPE, ".mp3".equals(soundFile.getExtension()) ? "audio/mpeg" : "audio/x-wav");
		values.put(MediaStore.Audio.Media.ARTIST, getString(R.string.app_name));
		values.put(MediaStore.Audio.Media.DURATION, ms);
		// Exactly one of the four flags is true, chosen by the spinner position.
		values.put(MediaStore.Audio.Media.IS_MUSIC, type == 0);
		values.put(MediaStore.Audio.Media.IS_ALARM, type == 1);
		values.put(MediaStore.Audio.Media.IS_NOTIFICATION, type == 2);
		values.put(MediaStore.Audio.Media.IS_RINGTONE, type == 3);
		// Registers the new file with the media provider, under the content URI that matches its
		// path.
		getContentResolver().insert(MediaStore.Audio.Media.getContentUriForPath(outPath), values);

		MyZuopBean work = new MyZuopBean();
		work.setName(name);
		work.setTime(ContentData.getTimeFormatValue2(ms));
		work.setSdPath(outPath);
		// The clip is recorded locally whether or not it is uploaded afterwards.
		db.insert_MyZP(work);

		// In upload mode the activity stays open until upLoadHand reports a result. On failure it
		// only closes the progress dialog.
		if (doNum == 1) {
			pdFile = new ProgressDialog(context);
			pdFile.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
			pdFile.setMessage("彩铃上传中...");
			pdFile.setCancelable(false);
			pdFile.show();
			// Only the name goes through StringUtils.zhuanMaString; the other values are appended
			// to the query as they are.
			String url = URLApiInfo.upLoadRing + "?userId=" + shared.getString("shared_userId", "")
					+ "&musicid=" + musicid + "&name=" + StringUtils.zhuanMaString(name) + "&time="
					+ ContentData.getTimeFormatValue2(ms);
			new MyFileLoad(outPath, url, upLoadHand).execute();
		} else {
			toastMy.toshow(getString(R.string.save_success_message));
			finish();
		}
	}

	@Override
	protected void onPause() {
		// Leaving the screen pauses playback and stops the watcher; before the file has loaded
		// there is nothing to pause.
		super.onPause();
		if (soundFile != null) {
			pausePlay();
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Frees the player's native resources.
		if (player != null) {
			player.release();
			player = null;
		}
	}
}
