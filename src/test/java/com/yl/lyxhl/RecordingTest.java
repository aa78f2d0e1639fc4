/*
 * Drives the recording screen end to end under Robolectric. Each test opens the recorder from the
 * home activity, records against the shadowed microphone and finishes a take. It then checks the
 * files, the media store rows, the screen labels and the works the fake server received. The
 * helpers share one pattern: click a view, let posted work run, then poll a label or visibility
 * until the expected state shows. Take length is read from file size: the bytes after the 44-byte
 * WAV header divided by 88200 bytes per second.
 */
package com.yl.lyxhl;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.database.Cursor;
import android.os.Looper;
import android.provider.MediaStore;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.SeekBar;
import android.widget.TextView;

import com.tencent.mm.sdk.openapi.SendMessageToWX;
import com.tencent.mm.sdk.openapi.WXAPIFactory;
import com.tencent.mm.sdk.openapi.WXWebpageObject;
import com.yl.lyxhl.activity.BanZouMusicActivity;
import com.yl.lyxhl.activity.HouQiActivity;
import com.yl.lyxhl.activity.IndexActivity;
import com.yl.lyxhl.activity.MyBanZouActivity;
import com.yl.lyxhl.activity.luyin.SdMusicEntity;
import com.yl.lyxhl.app.URLApiInfo;
import com.yl.lyxhl.myviews.VideoView;
import com.yl.lyxhl.utils.ContentData;
import com.yl.lyxhl.wxapi.WXEntryActivity;
import com.zallevia.audiorecorder.WavLuYinActivity;
import com.zallevia.audiorecorder.lyclutils.LrcView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowAudioRecord;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.lang.reflect.Field;
import java.time.Duration;

import lyxserver.LyxServer;

/** The recorder: modes, recording with the accompaniment and lyrics, effects, upload, share; the post-recording screen. */
@RunWith(RobolectricTestRunner.class)
public class RecordingTest {
	/**
	 * Kept as a controller, not just the activity, so a test can pause and resume the home screen
	 * and check what it loads afterwards.
	 */
	private ActivityController<IndexActivity> home;
	private IndexActivity index;

	@Before
	public void setUp() {
		TestHost.setUp();
		// Written with commit before the home activity is built. Later checks expect "u7" as the
		// uploader's id and inside the reloaded page URL.
		RuntimeEnvironment.getApplication().getSharedPreferences("ldxpbase", 0).edit().putString("shared_userId", "u7").commit();
		home = Robolectric.buildActivity(IndexActivity.class).setup();
		index = home.get();
	}

	private WavLuYinActivity recorder() {
		// Opens the recorder through the home activity's own entry method, then takes the activity
		// that call started, typed as the recorder.
		TestHost.page(() -> index.tozhizuo());
		return TestHost.next(index, WavLuYinActivity.class);
	}

	private static String text(Activity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	private static void click(Activity a, int id) {
		a.findViewById(id).performClick();
		// The condition is already true, so this only hands one pass to TestHost.waitFor before
		// the caller reads the screen.
		TestHost.waitFor(() -> true);
	}

	/** records for the given seconds and stops */
	private static void record(WavLuYinActivity rec, int seconds) {
		// Returns while still recording; callers stop the take by clicking the record button again
		// or by finishing it.
		click(rec, R.id.luyin_btn);
		assertEquals("录音中", text(rec, R.id.btn_show));
		// Minutes are fixed at 00, so only 0 to 59 seconds can ever match. For example, 11 gives
		// "00:11" and the poll ends when the timer shows it.
		String until = String.format("00:%02d", seconds);
		TestHost.waitFor(() -> until.equals(text(rec, R.id.nowtimeshow)));
	}

	/** the latest of the recorder's files, named by their time */
	private static File newest(String dir, String prefix) {
		File newest = null;
		// listFiles gives null for a missing directory, and the loop would then throw.
		for (File f : new File(dir).listFiles()) {
			// Picks the greatest name in lexical order among files with the prefix. Null is
			// returned when none match.
			if (f.getName().startsWith(prefix) && (newest == null || f.getName().compareTo(newest.getName()) > 0)) {
				newest = f;
			}
		}
		return newest;
	}

	/** finishes the take and waits for the listening state */
	private static File finish(WavLuYinActivity rec) {
		click(rec, R.id.btn_submit);
		// The play button becoming visible marks the listening state. Only then is the new take on
		// disk to be picked.
		TestHost.waitFor(() -> rec.findViewById(R.id.play_start).getVisibility() == View.VISIBLE);
		return newest(ContentData.BASE_CROPMUSIC, "luyin");
	}

	private static LyxServer.Item lastWork() {
		// Throws if the server has received no works yet.
		return TestHost.server.works.get(TestHost.server.works.size() - 1);
	}

	@Test
	public void aCappellaTakeIsListenedToChangedAndPublished() {
		WavLuYinActivity rec = recorder();
		assertEquals("清唱", text(rec, R.id.player_type));
		record(rec, 11);
		// The second tap on the same button stops the take and restores the start label.
		click(rec, R.id.luyin_btn);
		assertEquals("开始录音", text(rec, R.id.btn_show));
		File take = finish(rec);
		// About 11 seconds of audio, give or take one: 44 + 11 × 88200 = 970244 bytes.
		assertEquals(11.0, (take.length() - 44) / 88200.0, 1.0);
		// The finished take is registered in the media store exactly once under its own path.
		try (Cursor c = rec.getContentResolver().query(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, null, "_data=?",
				new String[] { take.getPath() }, null)) {
			assertEquals(1, c.getCount());
		}
		assertEquals("00:11", text(rec, R.id.player_all_time));

		VideoView player = (VideoView) rec.findViewById(R.id.myVideoView_zhizuo);
		click(rec, R.id.play_start);
		assertTrue(player.isPlaying());
		assertEquals(take.getPath(), shadowOf(player).getVideoURIString());
		click(rec, R.id.play_start);
		assertFalse(player.isPlaying());

		// the presets: rate +26 %, rate +50 %, pitch -10 semitones
		int[][] effects = { { R.id.jixie_btn, 150 }, { R.id.hema_btn, 100 }, { R.id.luoli_btn, 126 } };
		// Each effect writes a new file whose data length is expected to be the take's data × 100
		// / value. A value of 150 gives two thirds, 100 keeps the length and 126 gives about 79 %.
		// The tolerance is one percent of the take's size.
		for (int[] effect : effects) {
			click(rec, effect[0]);
			// The effect runs behind the progress dialog, so its file is only read once the dialog
			// has closed.
			TestHost.waitFor(() -> !rec.pd.isShowing());
			File changed = newest(ContentData.BASE_LUYINCASE, "bianying_");
			assertEquals((take.length() - 44) * 100.0 / effect[1], changed.length() - 44, take.length() / 100.0);
		}
		// The last effect in the array leaves the newest file, and playback then uses it rather
		// than the raw take.
		File luoli = newest(ContentData.BASE_LUYINCASE, "bianying_");
		click(rec, R.id.play_start);
		assertEquals(luoli.getPath(), shadowOf(player).getVideoURIString());

		click(rec, R.id.shangchuan_fabu_btn);
		Dialog save = ShadowDialog.getLatestDialog();
		save.findViewById(R.id.sumbit_btn).performClick();
		// An empty name is refused with a toast, and the dialog stays for a second try.
		assertEquals("作品名称不能为空!", ShadowToast.getTextOfLatestToast());
		((EditText) save.findViewById(R.id.myName)).setText("我的清唱");
		save.findViewById(R.id.sumbit_btn).performClick();
		// A successful save ends by finishing the recorder, which is why the toast and server are
		// checked after this.
		TestHost.waitFor(() -> rec.isFinishing());
		assertEquals("保存成功", ShadowToast.getTextOfLatestToast());
		LyxServer.Item work = lastWork();
		assertEquals("我的清唱", work.name);
		// The default save is public ("1"), unlike the share path, which uploads with "0".
		assertEquals("1", work.isOpen);
		assertEquals("u7", work.userId);
		assertEquals("00:11", work.time);
		// The uploaded file is the last effect's output, not the raw take.
		assertEquals(luoli.length(), work.file.length());

		// Resuming home makes it load the works page with the user id from setUp.
		home.pause().resume();
		assertEquals(URLApiInfo.myZuoPin + "?searchId=3&userId=u7",
				shadowOf((android.webkit.WebView) index.findViewById(R.id.websh_webView1)).getLastLoadedUrl());
	}

	@Test
	public void aTakeTooSmallToKeepIsRefused() {
		// a microphone that delivers nothing leaves only the file's header
		ShadowAudioRecord.setSourceProvider(record -> new ShadowAudioRecord.AudioRecordSource() {
			@Override
			public int readInByteArray(byte[] data, int offset, int size, boolean blocking) {
				try {
					Thread.sleep(10);
				} catch (InterruptedException e) {
					// Restores the interrupt flag so the recorder's thread can still see a stop
					// request.
					Thread.currentThread().interrupt();
				}
				return 0;
			}
		});
		WavLuYinActivity rec = recorder();
		record(rec, 10);
		// Stop, then submit; the size check only happens on submit.
		click(rec, R.id.luyin_btn);
		click(rec, R.id.btn_submit);
		// the refusal is shown once the file is found too small
		TestHost.waitFor(() -> "无法保存过小的文件，请尝试使其更长.".equals(
				String.valueOf(shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage())));
	}

	@Test
	public void systemAccompanimentPlaysWithItsLyricsAndEndsTheTake() throws Exception {
		WavLuYinActivity rec = recorder();
		click(rec, R.id.play_sysbz);
		// Choosing the system accompaniment starts a list screen for a result, with type "1".
		Intent request = shadowOf(rec).getNextStartedActivityForResult().intent;
		assertEquals("1", request.getStringExtra("type"));
		// The list is built from that same intent and shows two rows from the fake server.
		BanZouMusicActivity list = Robolectric.buildActivity(BanZouMusicActivity.class, request).setup().get();
		ListView rows = (ListView) list.findViewById(R.id.myListView);
		TestHost.waitFor(() -> rows.getCount() == 2);
		// populateItems lays out the rows, so getChildAt can reach the second one.
		shadowOf(rows).populateItems();
		rows.getChildAt(1).findViewById(R.id.set_btn).performClick();
		TestHost.waitFor(() -> list.isFinishing());
		// Robolectric does not return results between activities by itself, so the list's code and
		// intent are handed back by hand.
		shadowOf(rec).receiveResult(request, shadowOf(list).getResultCode(), shadowOf(list).getResultIntent());
		assertEquals("系统伴奏:晴天伴奏", text(rec, R.id.player_type));
		// The maximum time is taken from the chosen accompaniment, 15 seconds here.
		assertEquals("00:15", text(rec, R.id.maxTime));
		assertEquals(View.VISIBLE, rec.findViewById(R.id.mLrcView).getVisibility());
		// the user waits a moment before recording while the lyrics poll runs
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));

		record(rec, 2);
		assertTrue(rec.myVideoView.isPlaying());
		// A stop before 10 seconds is refused with a toast, and recording goes on.
		click(rec, R.id.luyin_btn);
		assertEquals("录音时间不能低于10S", ShadowToast.getTextOfLatestToast());
		assertEquals("录音中", text(rec, R.id.btn_show));

		SeekBar accompaniment = (SeekBar) rec.findViewById(R.id.include_player_seekbar);
		// Progress is in milliseconds, so past 6000 means the accompaniment has passed six
		// seconds.
		TestHost.waitFor(() -> accompaniment.getProgress() > 6000);
		// The lyrics view keeps its line index in a private field, read by reflection. Index 1 is
		// the second line.
		Field current = LrcView.class.getDeclaredField("current");
		current.setAccessible(true);
		assertEquals("the lyrics are at 第二句", 1, current.getInt(rec.findViewById(R.id.mLrcView)));

		// When the 15-second accompaniment ends, the recorder stops by itself, disables the record
		// button and stops playback.
		TestHost.waitFor(() -> "录音结束".equals(text(rec, R.id.btn_show)));
		assertEquals("00:15", text(rec, R.id.nowtimeshow));
		assertFalse(rec.findViewById(R.id.luyin_btn).isEnabled());
		assertFalse(rec.myVideoView.isPlaying());
		assertEquals(15.0, (finish(rec).length() - 44) / 88200.0, 1.0);
	}

	@Test
	public void shareUploadsTheTakeAndSendsItsPage() {
		WavLuYinActivity rec = recorder();
		record(rec, 10);
		finish(rec);
		// Sharing opens a chooser activity for a result, and its button finishes it.
		click(rec, R.id.fengxiang);
		Intent request = shadowOf(rec).getNextStartedActivityForResult().intent;
		WXEntryActivity wx = Robolectric.buildActivity(WXEntryActivity.class, request).setup().get();
		wx.findViewById(R.id.weixin_btn2).performClick();
		assertTrue(wx.isFinishing());
		// The recorder gets a cancelled result yet still uploads and finishes, as the checks below
		// show.
		shadowOf(rec).receiveResult(request, Activity.RESULT_CANCELED, null);
		TestHost.waitFor(() -> rec.isFinishing());

		LyxServer.Item work = lastWork();
		// A shared take is uploaded private, under a generated name built around the a cappella
		// label.
		assertEquals("0", work.isOpen);
		assertTrue(work.name.startsWith("DIY") && work.name.endsWith("_清唱"));
		SendMessageToWX.Req req = (SendMessageToWX.Req) WXAPIFactory.lastReq;
		// The shared page address is the share page plus the new work's id, sent to the timeline
		// scene with the work's name as title.
		assertEquals(URLApiInfo.sharePage + work.id, ((WXWebpageObject) req.message.mediaObject).webpageUrl);
		assertEquals(SendMessageToWX.Req.WXSceneTimeline, req.scene);
		assertEquals(work.name, req.message.title);
		// Both flags on the home activity are left set for its next resume.
		assertEquals(1, IndexActivity.resumFlag);
		assertEquals(0, IndexActivity.resumFlag_sd_wifi);
	}

	@Test
	public void reRecordingAndSwitchingModeAskBeforeClearingTheTake() {
		WavLuYinActivity rec = recorder();
		record(rec, 10);
		// Stopping here leaves a finished take on disk, picked up before the next tap.
		click(rec, R.id.luyin_btn);
		File take = newest(ContentData.BASE_CROPMUSIC, "luyin");
		// A third tap on a stopped take asks first. Confirming deletes the take and restarts
		// recording with the timer at zero.
		click(rec, R.id.luyin_btn);
		Dialog ask = ShadowDialog.getLatestDialog();
		assertEquals("重新开始录音会清空上一段录音记录，是否重录?", ((TextView) ask.findViewById(R.id.msg_content)).getText().toString());
		ask.findViewById(R.id.sumbit_btn).performClick();
		assertFalse(take.exists());
		assertEquals("录音中", text(rec, R.id.btn_show));
		assertEquals("00:00", text(rec, R.id.nowtimeshow));

		click(rec, R.id.play_zjbz);
		ask = ShadowDialog.getLatestDialog();
		assertEquals("切换录音模式会清除上一段录音记录，是否切换?", ((TextView) ask.findViewById(R.id.msg_content)).getText().toString());
		// Cancelling the mode switch keeps both the mode and the recording made after the restart.
		ask.findViewById(R.id.close_btn).performClick();
		assertEquals("清唱", text(rec, R.id.player_type));
		File again = newest(ContentData.BASE_CROPMUSIC, "luyin");
		assertTrue(again.exists());
		click(rec, R.id.play_zjbz);
		// Confirming deletes that file, resets the button and switches mode. It then opens the
		// own-accompaniment list for a result with type "1".
		ShadowDialog.getLatestDialog().findViewById(R.id.sumbit_btn).performClick();
		assertFalse(again.exists());
		assertEquals("开始录音", text(rec, R.id.btn_show));
		assertEquals("自主伴奏", text(rec, R.id.player_type));
		Intent request = shadowOf(rec).getNextStartedActivityForResult().intent;
		assertEquals(MyBanZouActivity.class.getName(), request.getComponent().getClassName());
		assertEquals("1", request.getStringExtra("type"));
	}

	@Test
	public void postRecordingScreenPlaysSeeksAndSavesPrivately() throws Exception {
		// Builds a WAV take that the labels below treat as 12 seconds long, with a base time of
		// 12000 ms to match.
		File take = TestHost.wav(new File(ContentData.BASE_CROPMUSIC, "luyin_houqi.wav"), 12, 220);
		SdMusicEntity bean = new SdMusicEntity();
		bean.setSdData(take.getPath());
		bean.setTitle("后期");
		bean.setBasetime("12000");
		// With myType 2 the screen labels itself as the system accompaniment mode.
		Intent intent = new Intent(index, HouQiActivity.class).putExtra("myType", 2).putExtra("bean", bean);
		HouQiActivity post = Robolectric.buildActivity(HouQiActivity.class, intent).setup().get();
		assertEquals("系统伴奏", text(post, R.id.player_type));
		assertEquals("00:12", text(post, R.id.player_all_time));

		VideoView player = (VideoView) post.findViewById(R.id.myVideoView);
		click(post, R.id.play_start);
		assertTrue(player.isPlaying());
		assertEquals(take.getPath(), shadowOf(player).getVideoURIString());
		SeekBar bar = (SeekBar) post.findViewById(R.id.seekBar);
		// The bar's maximum is set to the take's length in ms, and the listener is called as a
		// user change. Progress 6000 then seeks the player to 6000 ms.
		bar.setMax(12000);
		shadowOf(bar).getOnSeekBarChangeListener().onProgressChanged(bar, 6000, true);
		assertEquals(6000, player.getCurrentPosition());

		click(post, R.id.play_save);
		Dialog save = ShadowDialog.getLatestDialog();
		((EditText) save.findViewById(R.id.myName)).setText("后期作品");
		// Choosing the "no" option saves the work as private ("0").
		save.findViewById(R.id.no_rb).performClick();
		save.findViewById(R.id.sumbit_btn).performClick();
		TestHost.waitFor(() -> post.isFinishing());
		LyxServer.Item work = lastWork();
		assertEquals("后期作品", work.name);
		assertEquals("0", work.isOpen);
		// The uploaded file is the take itself, unchanged.
		assertEquals(take.length(), work.file.length());
		assertEquals(1, IndexActivity.resumFlag);
		assertEquals(0, IndexActivity.resumFlag_sd_wifi);
	}
}
