/*
 * Robolectric tests that drive the accompaniment screens against the local LyxServer held by
 * TestHost. They cover the system list's paging toast and pull-to-refresh, and row actions:
 * expand, preview play and pause, collect, share and the more menu. Choosing a track for the
 * recorder is tested with a failed and a completed download, and the user's own list with renaming
 * and emptying. The last test scans local songs, picks two and uploads them one after another,
 * then checks the server's records. Each test starts from TestHost.setUp and waits for background
 * work with TestHost.waitFor.
 */
package com.yl.lyxhl;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.ContentValues;
import android.content.Intent;
import android.media.MediaPlayer;
import android.os.Looper;
import android.os.SystemClock;
import android.provider.MediaStore;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AbsListView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.yl.lyxhl.activity.AddSdMusicActivity;
import com.yl.lyxhl.activity.BanZouMusicActivity;
import com.yl.lyxhl.activity.IndexActivity;
import com.yl.lyxhl.activity.MyBanZouActivity;
import com.yl.lyxhl.activity.luyin.SdMusicEntity;
import com.yl.lyxhl.app.URLApiInfo;
import com.yl.lyxhl.dialog.LoadListFileDialog;
import com.yl.lyxhl.myviews.PullRefreshLayout;
import com.yl.lyxhl.utils.ContentData;
import com.yl.lyxhl.wxapi.WXEntryActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;

import java.io.File;
import java.nio.file.Files;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import lyxserver.LyxServer;

/** The system and own accompaniment lists, and adding local songs. */
@RunWith(RobolectricTestRunner.class)
public class AccompanimentTest {

	@Before
	public void setUp() {
		TestHost.setUp();
	}

	private static ListView list(Activity a) {
		return (ListView) a.findViewById(R.id.myListView);
	}

	/** the row view at position, laid out again after the list changed */
	private static View row(Activity a, int position) {
		ListView list = list(a);
		// populateItems makes the list build row views for the current adapter data. The child
		// index is then relative to the first visible position.
		shadowOf(list).populateItems();
		return list.getChildAt(position - list.getFirstVisiblePosition());
	}

	private static String name(Activity a, int position) {
		return ((TextView) row(a, position).findViewById(R.id.tp_name)).getText().toString();
	}

	/** runs the main looper's tasks one at a time until the player plays, as a row's spinning icon keeps it busy */
	private static void untilPlaying(MediaPlayer mp) {
		for (int i = 0; i < 10 && !mp.isPlaying(); i++) {
			shadowOf(Looper.getMainLooper()).runOneTask();
		}
	}

	private static BanZouMusicActivity systemList(String type) {
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), BanZouMusicActivity.class).putExtra("type", type);
		BanZouMusicActivity a = Robolectric.buildActivity(BanZouMusicActivity.class, intent).setup().get();
		// The screen is ready once both server tones are listed.
		TestHost.waitFor(() -> list(a).getCount() == 2);
		return a;
	}

	@Test
	public void systemListPagesAndRefreshesByPullingDown() {
		// Type "0" is the plain list; its rows hide the choose button, as asserted below.
		BanZouMusicActivity a = systemList("0");
		assertEquals("小星星", name(a, 0));
		assertEquals("00:12", ((TextView) row(a, 0).findViewById(R.id.time_txt)).getText().toString());
		assertEquals(View.GONE, row(a, 0).findViewById(R.id.set_btn).getVisibility());

		// the list comes to rest at its end: there is no second page
		a.onScroll(list(a), 0, 2, 2);
		a.onScrollStateChanged(list(a), AbsListView.OnScrollListener.SCROLL_STATE_IDLE);
		assertEquals("已经最后一页", ShadowToast.getTextOfLatestToast());
		assertEquals(2, list(a).getCount());

		PullRefreshLayout pull = (PullRefreshLayout) a.findViewById(R.id.pull_container);
		TextView note = (TextView) a.findViewById(R.id.pull_note);
		// Down at y=20, a move to 40 passes the touch slop so the layout takes the gesture. The
		// move to 300 pulls (300-20)/2 = 140 px, past the header.
		long t = SystemClock.uptimeMillis();
		pull.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 50, 20, 0));
		pull.dispatchTouchEvent(MotionEvent.obtain(t, t + 10, MotionEvent.ACTION_MOVE, 50, 40, 0));
		pull.dispatchTouchEvent(MotionEvent.obtain(t, t + 20, MotionEvent.ACTION_MOVE, 50, 300, 0));
		assertTrue(pull.isPullOut());
		assertEquals(a.getString(R.string.note_pull_refresh), note.getText().toString());
		// After release the note shows loading until the refresh ends. It then returns to the
		// pull-down text with a refresh time, and the header is scrolled away again (scrollY 0).
		pull.dispatchTouchEvent(MotionEvent.obtain(t, t + 30, MotionEvent.ACTION_UP, 50, 300, 0));
		assertEquals(a.getString(R.string.note_pull_loading), note.getText().toString());
		TestHost.waitFor(() -> note.getText().toString().equals(a.getString(R.string.note_pull_down)));
		assertTrue(((TextView) a.findViewById(R.id.refresh_time)).getText().toString().startsWith("更新于"));
		assertEquals(2, list(a).getCount());
		assertEquals(0, pull.getScrollY());
	}

	@Test
	public void systemRowPreviewsCollectsSharesAndOpensTheMoreMenu() {
		BanZouMusicActivity a = systemList("0");
		LyxServer.Item tone = TestHost.server.tones.get(0);
		// Expanding row 0 leaves row 1 collapsed: only the tapped row opens.
		row(a, 0).findViewById(R.id.downme).performClick();
		assertEquals(View.VISIBLE, row(a, 0).findViewById(R.id.showthis).getVisibility());
		assertEquals(View.GONE, row(a, 1).findViewById(R.id.showthis).getVisibility());

		View playing = row(a, 0);
		playing.findViewById(R.id.index_play_btn).performClick();
		untilPlaying(a.mp);
		assertTrue(a.mp.isPlaying());
		// The player streams the tone's URL from the server.
		assertEquals(DataSource.toDataSource(TestHost.server.fileUrl(tone.file)), shadowOf(a.mp).getDataSource());
		playing.findViewById(R.id.index_play_btn).performClick();
		assertFalse(a.mp.isPlaying());
		// resumed and played to its end, the track plays again
		playing.findViewById(R.id.index_play_btn).performClick();
		// Advancing the clock 20 s lets the resumed track reach its end before the next click.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(20));
		assertFalse(a.mp.isPlaying());
		playing.findViewById(R.id.index_play_btn).performClick();
		untilPlaying(a.mp);
		assertTrue(a.mp.isPlaying());
		assertEquals(View.VISIBLE, playing.findViewById(R.id.icon_pause).getVisibility());

		// The server's collected flag flips and the toast text depends on its earlier state. The
		// second click flips it back.
		boolean before = tone.collected;
		row(a, 0).findViewById(R.id.shoucang_btn).performClick();
		TestHost.waitFor(() -> tone.collected != before && ShadowToast.getTextOfLatestToast() != null);
		assertEquals(before ? "取消收藏成功" : "收藏成功", ShadowToast.getTextOfLatestToast());
		row(a, 0).findViewById(R.id.shoucang_btn).performClick();
		TestHost.waitFor(() -> tone.collected == before);

		// Sharing opens WXEntryActivity with the share page URL for this tone's id and a title
		// containing its name.
		row(a, 0).findViewById(R.id.fenxiang_btn).performClick();
		Intent share = shadowOf(a).getNextStartedActivity();
		assertEquals(WXEntryActivity.class.getName(), share.getComponent().getClassName());
		assertEquals(URLApiInfo.sharePage + tone.id, share.getStringExtra("weburl"));
		assertTrue(share.getStringExtra("title").contains(tone.name));

		row(a, 0).findViewById(R.id.more_btn).performClick();
		assertNotNull(ShadowDialog.getLatestDialog().findViewById(R.id.downls_btn));
	}

	@Test
	public void choosingForTheRecorderDownloadsTrackAndLyrics() throws Exception {
		// Type "1" is the recorder's picker. Loading the list has already written tone 1's lyrics
		// to the lyrics folder, as checked below.
		BanZouMusicActivity a = systemList("1");
		LyxServer.Item tone = TestHost.server.tones.get(1);
		assertEquals(tone.name, name(a, 1));
		assertEquals(tone.lyrics, new String(Files.readAllBytes(new File(ContentData.BASE_LYCY, tone.name + ".lrc").toPath()), "UTF-8"));
		// Removing the cached download forces the next choose click to fetch the file again.
		new File(ContentData.getThemeRingsFileName(TestHost.server.fileUrl(tone.file))).delete();
		// With dropAfter 8192 the download fails: the toast names the tone and the screen stays
		// open. Setting it back to 0 lets the retry finish.
		TestHost.server.dropAfter = 8192;
		row(a, 1).findViewById(R.id.set_btn).performClick();
		TestHost.waitFor(() -> ShadowToast.getTextOfLatestToast() != null);
		assertEquals(tone.name + "下载失败", ShadowToast.getTextOfLatestToast());
		assertFalse(a.isFinishing());
		TestHost.server.dropAfter = 0;
		row(a, 1).findViewById(R.id.set_btn).performClick();
		TestHost.waitFor(() -> a.isFinishing());
		// Result code 1 with the chosen entry; its file length equals the source file, so the
		// whole track was saved.
		assertEquals(1, shadowOf(a).getResultCode());
		SdMusicEntity chosen = (SdMusicEntity) shadowOf(a).getResultIntent().getSerializableExtra("mybean");
		assertEquals("15000", chosen.getBasetime());
		assertEquals(tone.file.length(), new File(chosen.getSdData()).length());
	}

	/**
	 * Adds a server tone of type "7" owned by userId, reusing tone 1's audio file. nanoTime keeps
	 * each id distinct.
	 */
	private static LyxServer.Item ownTone(String userId, String name) {
		LyxServer.Item t = new LyxServer.Item();
		t.id = "own" + System.nanoTime();
		t.type = "7";
		t.userId = userId;
		t.name = name;
		t.time = "00:15";
		t.file = TestHost.server.tones.get(1).file;
		TestHost.server.tones.add(t);
		return t;
	}

	@Test
	public void ownListRenamesAfterTheServerAgrees() {
		// The stored user id decides whose tones the own list shows, so only "旧名字" appears, not
		// the other user's tone.
		RuntimeEnvironment.getApplication().getSharedPreferences("ldxpbase", 0).edit().putString("shared_userId", "u3").commit();
		LyxServer.Item mine = ownTone("u3", "旧名字");
		ownTone("someone-else", "别人的");
		ActivityController<MyBanZouActivity> screen = Robolectric.buildActivity(MyBanZouActivity.class).setup();
		MyBanZouActivity a = screen.get();
		TestHost.waitFor(() -> list(a).getCount() == 1);
		assertEquals("旧名字", name(a, 0));

		row(a, 0).findViewById(R.id.downme).performClick();
		row(a, 0).findViewById(R.id.updateName).performClick();
		Dialog rename = ShadowDialog.getLatestDialog();
		assertEquals("旧名字", ((EditText) rename.findViewById(R.id.musicName)).getText().toString());
		((EditText) rename.findViewById(R.id.musicName)).setText("   ");
		rename.findViewById(R.id.ye_btn).performClick();
		assertEquals("曲名不能为空!", ShadowToast.getTextOfLatestToast());
		assertTrue(rename.isShowing());
		((EditText) rename.findViewById(R.id.musicName)).setText(" 新名字 ");
		rename.findViewById(R.id.ye_btn).performClick();
		TestHost.waitFor(() -> "新名字".equals(name(a, 0)));
		assertEquals("新名字", mine.name);

		// coming back after the song was removed elsewhere empties the list
		TestHost.server.tones.remove(mine);
		// Pause and resume reload the list. With the tone gone from the server, the error view
		// shows and the list is empty.
		screen.pause().resume();
		TestHost.waitFor(() -> a.findViewById(R.id.erro_show).getVisibility() == View.VISIBLE);
		assertEquals(0, list(a).getCount());
	}

	@Test
	public void ownRowPreviewsSharesAndIsChosenForTheRecorder() {
		RuntimeEnvironment.getApplication().getSharedPreferences("ldxpbase", 0).edit().putString("shared_userId", "u6").commit();
		LyxServer.Item mine = ownTone("u6", "自己的伴奏");
		// Type "1" opens the own list as a picker; choosing returns the tone's name and a full
		// copy of its file.
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), MyBanZouActivity.class).putExtra("type", "1");
		MyBanZouActivity a = Robolectric.buildActivity(MyBanZouActivity.class, intent).setup().get();
		TestHost.waitFor(() -> list(a).getCount() == 1);
		row(a, 0).findViewById(R.id.downme).performClick();
		row(a, 0).findViewById(R.id.index_play_btn).performClick();
		untilPlaying(a.mp);
		assertTrue(a.mp.isPlaying());
		row(a, 0).findViewById(R.id.fenxiang_btn).performClick();
		assertEquals(URLApiInfo.sharePage + mine.id, shadowOf(a).getNextStartedActivity().getStringExtra("weburl"));

		row(a, 0).findViewById(R.id.set_btn).performClick();
		TestHost.waitFor(() -> a.isFinishing());
		SdMusicEntity chosen = (SdMusicEntity) shadowOf(a).getResultIntent().getSerializableExtra("mybean");
		assertEquals("自己的伴奏", chosen.getName());
		assertEquals(mine.file.length(), new File(chosen.getSdData()).length());
	}

	private static void song(String title, long durationMs, double seconds) throws Exception {
		// Writes a WAV file (or a file keeping the .ogg name) under the SD music folder and
		// registers it in MediaStore. The duration stored there is given separately and need not
		// match the file's real length.
		File dir = new File(ContentData.BASE_SD, "music");
		dir.mkdirs();
		File f = TestHost.wav(new File(dir, title + (title.endsWith(".ogg") ? "" : ".wav")), seconds, 300);
		ContentValues v = new ContentValues();
		v.put(MediaStore.Audio.Media.DATA, f.getPath());
		v.put(MediaStore.Audio.Media.TITLE, title);
		v.put(MediaStore.Audio.Media.DURATION, durationMs);
		RuntimeEnvironment.getApplication().getContentResolver().insert(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, v);
	}

	private static List<String> names(Activity a) {
		List<String> names = new ArrayList<String>();
		for (int i = 0; i < list(a).getCount(); i++) {
			names.add(((TextView) row(a, i).findViewById(R.id.myName)).getText().toString());
		}
		return names;
	}

	private static AddSdMusicActivity openAdd(IndexActivity index) {
		TestHost.page(() -> index.tomybanzou());
		MyBanZouActivity mine = TestHost.next(index, MyBanZouActivity.class);
		mine.findViewById(R.id.btn_submit).performClick();
		AddSdMusicActivity add = TestHost.next(mine, AddSdMusicActivity.class);
		TestHost.waitFor(() -> list(add).getCount() > 0);
		return add;
	}

	@Test
	public void localSongsAreScannedPickedAndUploadedOneAfterAnother() throws Exception {
		RuntimeEnvironment.getApplication().getSharedPreferences("ldxpbase", 0).edit().putString("shared_userId", "u4").commit();
		song("song b", 20000, 2);
		song("阿歌", 15000, 2);
		song("long", 6 * 60 * 1000, 1);
		song("short", 5000, 1);
		song("noise.ogg", 20000, 1);
		IndexActivity index = Robolectric.buildActivity(IndexActivity.class).setup().get();
		AddSdMusicActivity add = openAdd(index);
		// Of five registered songs the scan lists three in this order; "short" (5000 ms) and
		// "noise.ogg" are absent.
		assertEquals(List.of("阿歌", "long", "song b"), names(add));

		// Picking "long" (6 minutes) shows the over-5-minute message instead of selecting it.
		shadowOf(list(add)).performItemClick(1);
		assertEquals("亲!伴奏时长不能超过5分钟!",
				((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.msg_content)).getText().toString());
		shadowOf(list(add)).performItemClick(0);
		shadowOf(list(add)).performItemClick(2);
		add.findViewById(R.id.btn_submit).performClick();
		assertTrue(AddSdMusicActivity.myLoadDialog.isShowing());
		// The server then holds both picked songs for u4, in list order, with mm:ss times from
		// their stored durations: 15000 gives 00:15 and 20000 gives 00:20.
		TestHost.waitFor(() -> add.isFinishing());
		List<String> uploaded = new ArrayList<String>();
		for (LyxServer.Item t : TestHost.server.tones) {
			if ("u4".equals(t.userId)) {
				uploaded.add(t.name + " " + t.time);
			}
		}
		assertEquals(List.of("阿歌 00:15", "song b 00:20"), uploaded);

		// a second batch shows its progress again
		AddSdMusicActivity again = openAdd(index);
		shadowOf(list(again)).performItemClick(0);
		again.findViewById(R.id.btn_submit).performClick();
		// The static dialog is read once the second upload starts. The test checks that this same
		// dialog shows and is closed when the screen finishes.
		LoadListFileDialog progress = AddSdMusicActivity.myLoadDialog;
		assertTrue(progress.isShowing());
		TestHost.waitFor(() -> again.isFinishing());
		assertFalse(progress.isShowing());
	}
}
