/*
 * Tests downloading a server tone through IndexActivity's page bridge and more menu. It also
 * covers setting that tone as ringtone, notification or alarm through RingtoneManager and
 * MediaStore, and the two tabs of DownCenterActivity. Every test downloads tone 1 of
 * TestHost.server from its server URL. The result is found through the DBService row for a
 * per-test id and through the local file that getThemeRingsFileName derives from the URL. Progress
 * is watched through that row's shownum, which is 100 once the download is complete. Tests that
 * need a download still running raise the server's throttle, and it is reset after each test.
 */
package com.yl.lyxhl;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.media.RingtoneManager;
import android.net.Uri;
import android.provider.MediaStore;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.yl.lyxhl.activity.IndexActivity;
import com.yl.lyxhl.activity.downcenter.DownBadActivity;
import com.yl.lyxhl.activity.downcenter.DownCenterActivity;
import com.yl.lyxhl.activity.downcenter.DownWellActivity;
import com.yl.lyxhl.activity.luyin.SdMusicEntity;
import com.yl.lyxhl.activity.ringutile.RingdroidEditActivity;
import com.yl.lyxhl.db.DBService;
import com.yl.lyxhl.entity.DownBean;
import com.yl.lyxhl.utils.ContentData;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;

import lyxserver.LyxServer;

/** Downloads from the page and the more menu, setting tones, and the download centre. */
@RunWith(RobolectricTestRunner.class)
public class DownloadsTest {
	private IndexActivity index;
	private LyxServer.Item tone;
	private String taid, url;

	@Before
	public void setUp() {
		TestHost.setUp();
		index = Robolectric.buildActivity(IndexActivity.class).setup().get();
		// All tests in this class use the tone at index 1.
		tone = TestHost.server.tones.get(1);
		// nanoTime gives each test its own id, so rows left by earlier tests never match.
		taid = "dl" + System.nanoTime();
		url = TestHost.server.fileUrl(tone.file);
	}

	@After
	public void tearDown() {
		// The server is shared through TestHost, so a throttle left set would slow every later
		// test.
		TestHost.server.throttle = 0;
	}

	private DownBean row() {
		// A new DBService reads the stored row on each call, so callers see the latest progress;
		// the result is null until the download has created the row.
		return new DBService(index).down_Query_Bean(taid);
	}

	private String local() {
		return ContentData.getThemeRingsFileName(url);
	}

	private void downloadFromThePage() {
		TestHost.page(() -> index.downmusic(taid, url, tone.name, tone.file.length() + ""));
	}

	/** the MediaStore row the default tone of this type points at */
	private static String defaultTone(Context c, int type) {
		// The default URI is queried for its MediaStore row, and the result is that row's DATA
		// path, or null when the cursor is empty.
		Uri uri = RingtoneManager.getActualDefaultRingtoneUri(c, type);
		try (Cursor cursor = c.getContentResolver().query(uri, null, null, null, null)) {
			return cursor.moveToFirst() ? cursor.getString(cursor.getColumnIndex(MediaStore.MediaColumns.DATA)) : null;
		}
	}

	private static int rows(Context c, String path) {
		try (Cursor cursor = c.getContentResolver().query(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, null, "_data=?",
				new String[] { path }, null)) {
			// Counts MediaStore audio rows for exactly this path, which exposes duplicate entries.
			return cursor.getCount();
		}
	}

	private static void click(Dialog dialog, int id) {
		dialog.findViewById(id).performClick();
		TestHost.waitFor(() -> true);
	}

	@Test
	public void pageDownloadArrivesWholeAndIsCounted() throws Exception {
		// The throttle keeps the first download running when the second request is made.
		TestHost.server.throttle = 400000;
		downloadFromThePage();
		TestHost.waitFor(() -> row() != null);
		downloadFromThePage();
		// A second request for the same id while the first is still running is answered with this
		// message instead of a new download.
		assertEquals("下载中!", ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.msg_content)).getText().toString());
		TestHost.waitFor(() -> row().getShownum() == 100);
		// The local file matches the server file byte for byte.
		assertArrayEquals(Files.readAllBytes(tone.file.toPath()), Files.readAllBytes(new File(local()).toPath()));
		// downnum counts the one row.
		assertEquals("1", TestHost.page(() -> index.downnum()));
	}

	@Test
	public void moreMenuDownloadsFirstThenSetsTheCallTone() {
		TestHost.page(() -> index.moremenu(taid, url, tone.name, tone.file.length()));
		Dialog menu = ShadowDialog.getLatestDialog();
		TextView submit = (TextView) menu.findViewById(R.id.sumbit_btn);
		submit.performClick();
		// The submit button is disabled while the download runs, so it can't be pressed twice.
		assertFalse(submit.isEnabled());
		TestHost.waitFor(() -> !menu.isShowing());
		assertEquals("下载进度:100%", submit.getText().toString());
		assertTrue(ShadowToast.showedToast("设置成功!"));
		// With no option chosen first, the menu's submit downloads the tone and then sets it as
		// the call ringtone.
		assertEquals(local(), defaultTone(index, RingtoneManager.TYPE_RINGTONE));
	}

	@Test
	public void menuChoicesMakeOneFileTheDefaultOfEachToneType() {
		downloadFromThePage();
		TestHost.waitFor(() -> row() != null && row().getShownum() == 100);
		ContentValues other = new ContentValues();
		other.put(MediaStore.MediaColumns.DATA, "/other/song.mp3");
		// A second audio row lets the test check that setting tones leaves other rows alone.
		index.getContentResolver().insert(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, other);

		// Each pair is a menu button and the ringtone type it should set.
		int[][] choices = { { R.id.ldls_btn, RingtoneManager.TYPE_RINGTONE }, { R.id.dxls_btn, RingtoneManager.TYPE_NOTIFICATION },
				{ R.id.nlls_btn, RingtoneManager.TYPE_ALARM } };
		for (int[] choice : choices) {
			TestHost.page(() -> index.moremenu(taid, url, tone.name, tone.file.length()));
			Dialog menu = ShadowDialog.getLatestDialog();
			menu.findViewById(choice[0]).performClick();
			click(menu, R.id.sumbit_btn);
			assertFalse(menu.isShowing());
			assertEquals(local(), defaultTone(index, choice[1]));
		}
		// each type set earlier still points at the file's one row
		for (int[] choice : choices) {
			assertEquals(local(), defaultTone(index, choice[1]));
		}
		// After three settings the file still has exactly one MediaStore row, and the other row is
		// still there.
		assertEquals(1, rows(index, local()));
		assertEquals(1, rows(index, "/other/song.mp3"));
	}

	@Test
	public void menuDownloadsOnlyThenOpensTheEditor() {
		TestHost.page(() -> index.moremenu(taid, url, tone.name, tone.file.length()));
		Dialog menu = ShadowDialog.getLatestDialog();
		// The four-argument moremenu keeps the edit option hidden.
		assertEquals(View.GONE, menu.findViewById(R.id.editls_btn).getVisibility());
		menu.findViewById(R.id.downls_btn).performClick();
		click(menu, R.id.sumbit_btn);
		TestHost.waitFor(() -> row() != null && row().getShownum() == 100);
		// Download-only leaves the default ringtone unset.
		assertEquals(null, RingtoneManager.getActualDefaultRingtoneUri(index, RingtoneManager.TYPE_RINGTONE));

		// Passing true as the fifth argument makes the edit option available.
		TestHost.page(() -> index.moremenu(taid, url, tone.name, tone.file.length(), true));
		Dialog edit = ShadowDialog.getLatestDialog();
		edit.findViewById(R.id.editls_btn).performClick();
		click(edit, R.id.sumbit_btn);
		RingdroidEditActivity editor = TestHost.next(index, RingdroidEditActivity.class);
		// The editor opens on the local file and gets a SdMusicEntity titled with the tone name.
		assertEquals(local(), editor.getIntent().getDataString());
		assertEquals(tone.name, ((SdMusicEntity) editor.getIntent().getSerializableExtra("bean")).getTitle());
	}

	private static View row(Activity a, int position) {
		// populateItems lays out the rows in Robolectric so getChildAt returns a view. The
		// position counts from the first visible row, which is enough for the single row the tests
		// use.
		ListView list = (ListView) a.findViewById(R.id.myListView);
		shadowOf(list).populateItems();
		return list.getChildAt(position);
	}

	private DownCenterActivity openCentre() {
		TestHost.page(() -> index.todowncenter());
		return TestHost.next(index, DownCenterActivity.class);
	}

	@Test
	public void downloadedTabPlaysSetsTonesAndDeletes() throws Exception {
		downloadFromThePage();
		TestHost.waitFor(() -> row() != null && row().getShownum() == 100);
		DownCenterActivity centre = openCentre();
		// The finished tab is a child activity, looked up by its tag in the local activity
		// manager.
		DownWellActivity well = (DownWellActivity) centre.getLocalActivityManager().getActivity("DownWellActivity");
		TestHost.waitFor(() -> ((ListView) well.findViewById(R.id.myListView)).getCount() == 1);
		assertEquals(tone.name, ((TextView) row(well, 0).findViewById(R.id.tp_name)).getText().toString());
		// The size shown is changeSize of the byte length followed by " M".
		assertEquals(ContentData.changeSize(tone.file.length() + "") + " M",
				((TextView) row(well, 0).findViewById(R.id.tp_size)).getText().toString());

		// downme is clicked before the play button.
		row(well, 0).findViewById(R.id.downme).performClick();
		row(well, 0).findViewById(R.id.index_play_btn).performClick();
		// The tab's mp field shows whether playback started.
		assertTrue(well.mp.isPlaying());
		int[][] tones = { { R.id.laidian_btn, RingtoneManager.TYPE_RINGTONE }, { R.id.tongzhi_btn, RingtoneManager.TYPE_NOTIFICATION },
				{ R.id.laoling_btn, RingtoneManager.TYPE_ALARM } };
		for (int[] t : tones) {
			row(well, 0).findViewById(t[0]).performClick();
			// Each tone button asks for confirmation, and yes sets that type.
			click(ShadowDialog.getLatestDialog(), R.id.ye_btn);
			assertEquals(local(), defaultTone(well, t[1]));
		}

		row(well, 0).findViewById(R.id.tp_del).performClick();
		// Confirming the delete removes the file and the row and leaves the empty view showing.
		click(ShadowDialog.getLatestDialog(), R.id.ye_btn);
		assertFalse(new File(local()).exists());
		assertEquals(null, row());
		assertEquals(View.VISIBLE, well.findViewById(R.id.erro_show).getVisibility());

		// a finished download whose file was removed elsewhere leaves the list when the tab shows again
		DownBean other = new DownBean();
		other.setTaid("other");
		other.setSdname(local() + ".other.wav");
		other.setAllsize("10");
		other.setNowsieze("10");
		other.setShownum(100);
		// The row is written straight into the table with shownum 100, so it counts as finished
		// without any download.
		new DBService(well).down_Insert(other);
		for (boolean present : new boolean[] { true, false }) {
			// The file is written on each pass and deleted on the second one. The first pass
			// therefore shows the row, and the second shows it gone.
			TestHost.wav(new File(other.getSdname()), 0.1, 300);
			if (!present) {
				new File(other.getSdname()).delete();
			}
			// Pausing and resuming the child activities plays the tab being shown again, which
			// reloads its list.
			centre.getLocalActivityManager().dispatchPause(false);
			centre.getLocalActivityManager().dispatchResume();
			TestHost.waitFor(() -> well.findViewById(R.id.erro_show).getVisibility() == (present ? View.GONE : View.VISIBLE));
			assertEquals(present ? 1 : 0, ((ListView) well.findViewById(R.id.myListView)).getCount());
		}
	}

	@Test
	public void downloadingTabShowsProgressPausesAndResumesToTheEnd() throws Exception {
		// The throttle keeps the download running while the downloading tab is watched.
		TestHost.server.throttle = 100000;
		downloadFromThePage();
		TestHost.waitFor(() -> row() != null);
		TestHost.page(() -> index.todowncenter());
		// The screen is built through a controller, not TestHost.next, so the test can pause and
		// resume it.
		ActivityController<DownCenterActivity> screen = Robolectric.buildActivity(DownCenterActivity.class,
				shadowOf(index).getNextStartedActivity()).setup();
		DownCenterActivity centre = screen.get();
		// The click on check_new_frame comes before the downloading tab is read.
		centre.findViewById(R.id.check_new_frame).performClick();
		// the user leaves the screen for a moment and comes back
		screen.pause();
		Thread.sleep(700);
		screen.resume();
		DownBadActivity bad = (DownBadActivity) centre.getLocalActivityManager().getActivity("DownBadActivity");
		TestHost.waitFor(() -> ((ListView) bad.findViewById(R.id.myListView)).getCount() == 1);
		TextView button = (TextView) row(bad, 0).findViewById(R.id.tp_del);
		TextView size = (TextView) row(bad, 0).findViewById(R.id.tp_size);
		assertEquals("暂停", button.getText().toString());
		String first = size.getText().toString();
		// A changing size text shows that progress reaches the list while the row is in view.
		TestHost.waitFor(() -> !size.getText().toString().equals(first));

		button.performClick();
		assertEquals("下载", ((TextView) row(bad, 0).findViewById(R.id.tp_del)).getText().toString());
		// The first 300 ms let the download react to the pause before pausedAt is read; the next
		// 500 ms must leave the value unchanged.
		Thread.sleep(300);
		String pausedAt = row().getNowsieze();
		Thread.sleep(500);
		assertEquals("a paused download stays where it stopped", pausedAt, row().getNowsieze());
		assertTrue(row().getShownum() < 100);

		// With the throttle off, the resumed download finishes and its row leaves the downloading
		// list.
		TestHost.server.throttle = 0;
		row(bad, 0).findViewById(R.id.tp_del).performClick();
		TestHost.waitFor(() -> ((ListView) bad.findViewById(R.id.myListView)).getCount() == 0);
		assertEquals(100, row().getShownum());
		assertArrayEquals(Files.readAllBytes(tone.file.toPath()), Files.readAllBytes(new File(local()).toPath()));
	}
}
