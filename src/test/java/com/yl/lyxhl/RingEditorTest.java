/*
 * Tests the ring editor in two layers. First the sound-file readers run directly on WAV and MP3
 * files the tests build, checking frame counts, per-frame gains and that a cut file reads back.
 * Then the editor activity is opened both ways the home page offers and driven by touch drags,
 * clicks and main-looper time. WAV frames are taken as 1024 samples of 44100 Hz 16-bit mono, and
 * MP3 frames as 1152 samples. A selection under the 10-second limit is refused, and saved cuts are
 * checked on disk, in the media store, in the local works table and on the fake server.
 */
package com.yl.lyxhl;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.database.Cursor;
import android.os.Looper;
import android.os.SystemClock;
import android.provider.MediaStore;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.Spinner;

import com.yl.lyxhl.activity.IndexActivity;
import com.yl.lyxhl.activity.ringutile.RingdroidEditActivity;
import com.yl.lyxhl.activity.ringutile.WaveformView;
import com.yl.lyxhl.activity.ringutile.soundfile.CheapSoundFile;
import com.yl.lyxhl.db.DBService;
import com.yl.lyxhl.entity.MyZuopBean;
import com.yl.lyxhl.utils.ContentData;

import de.sciss.jump3r.lowlevel.LameEncoder;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.RandomAccessFile;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.file.Files;
import java.time.Duration;
import java.util.List;

import lyxserver.LyxServer;

/** The sound files the ring editor reads and cuts, and the make-a-ring job through the editor. */
@RunWith(RobolectricTestRunner.class)
public class RingEditorTest {

	@Before
	public void setUp() {
		TestHost.setUp();
	}

	@Test
	public void wavFramesCarryTheirLoudnessAndACutKeepsTheFormat() throws Exception {
		// A two-second tone whose first second is then zeroed: 44100 samples of 2 bytes, starting
		// right after the header.
		File f = TestHost.wav(new File(ContentData.BASE_CROPMUSIC, "half.wav"), 2, 440);
		try (RandomAccessFile raf = new RandomAccessFile(f, "rw")) {
			raf.seek(44);
			raf.write(new byte[44100 * 2]); // the first second is silent
		}
		CheapSoundFile wav = CheapSoundFile.create(f.getPath());
		// The last partial frame counts, so 86.1 frames round up to 87.
		assertEquals(87, wav.getNumFrames()); // 88200 samples in frames of 1024
		// Frame 10 falls in the silent half. Frame 60 starts at sample 61440, inside the tone.
		assertEquals(0, wav.getFrameGains()[10]);
		assertTrue(wav.getFrameGains()[60] > 20);

		File cut = new File(ContentData.BASE_CROPMUSIC, "cut.wav");
		// Writes 20 frames from frame 50. That is 20 × 1024 × 2 = 40960 data bytes after a new
		// 44-byte header.
		wav.WriteFile(cut, 50, 20);
		assertEquals(44 + 20 * 1024 * 2, cut.length());
		ByteBuffer header = ByteBuffer.wrap(Files.readAllBytes(cut.toPath())).order(ByteOrder.LITTLE_ENDIAN);
		// Offset 40 holds the data chunk size and offset 24 the sample rate, both little-endian.
		assertEquals(20 * 1024 * 2, header.getInt(40));
		assertEquals(44100, header.getInt(24));
		assertEquals(20, CheapSoundFile.create(cut.getPath()).getNumFrames());
	}

	@Test
	public void mp3FramesAreFoundAndACutKeepsWholeFrames() throws Exception {
		// Encodes 16-bit signed little-endian mono at 44100 Hz and 128 kbit/s.
		LameEncoder encoder = new LameEncoder(new javax.sound.sampled.AudioFormat(44100, 16, 1, true, false), 128,
				LameEncoder.CHANNEL_MODE_MONO, LameEncoder.QUALITY_MIDDLE, false);
		// Two seconds of a 440 Hz sine at amplitude 8000, two bytes per sample.
		byte[] pcm = new byte[44100 * 2 * 2];
		ByteBuffer b = ByteBuffer.wrap(pcm).order(ByteOrder.LITTLE_ENDIAN);
		for (int i = 0; i < pcm.length / 2; i++) {
			b.putShort((short) (8000 * Math.sin(i * 2 * Math.PI * 440 / 44100)));
		}
		ByteArrayOutputStream mp3 = new ByteArrayOutputStream();
		byte[] buf = new byte[encoder.getMP3BufferSize()];
		// Feeds the PCM in pieces no larger than the encoder accepts. Each call writes whatever
		// MP3 bytes it produced.
		for (int off = 0; off < pcm.length; off += encoder.getPCMBufferSize()) {
			mp3.write(buf, 0, encoder.encodeBuffer(pcm, off, Math.min(encoder.getPCMBufferSize(), pcm.length - off), buf));
		}
		// Flushes the frames still held by the encoder.
		mp3.write(buf, 0, encoder.encodeFinish(buf));
		File f = new File(ContentData.BASE_CROPMUSIC, "tone.mp3");
		Files.write(f.toPath(), mp3.toByteArray());

		CheapSoundFile sound = CheapSoundFile.create(f.getPath());
		// Two seconds is about 76.6 frames of 1152 samples. The 0.1 s tolerance allows roughly
		// four frames of encoder padding.
		double seconds = sound.getNumFrames() * sound.getSamplesPerFrame() / (double) sound.getSampleRate();
		assertEquals(1152, sound.getSamplesPerFrame());
		assertEquals(2.0, seconds, 0.1);
		assertTrue(sound.getFrameGains()[30] > 0);

		File cut = new File(ContentData.BASE_CROPMUSIC, "cut.mp3");
		sound.WriteFile(cut, 10, 20);
		assertEquals(20, CheapSoundFile.create(cut.getPath()).getNumFrames());
		// 128000 / 8 × 1152 / 44100 ≈ 417.96 bytes per frame, so 20 frames come to about 8360
		// bytes.
		assertEquals(20 * 417, cut.length(), 20); // 128 kbit/s frames of 417 or 418 bytes
	}

	/** drags the marker by dx pixels */
	private static void drag(View marker, int dx) {
		long t = SystemClock.uptimeMillis();
		// All three events share one down time, so the view treats them as a single gesture ending
		// dx pixels right of where it began.
		marker.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 100, 10, 0));
		marker.dispatchTouchEvent(MotionEvent.obtain(t, t + 10, MotionEvent.ACTION_MOVE, 100 + dx / 2, 10, 0));
		marker.dispatchTouchEvent(MotionEvent.obtain(t, t + 20, MotionEvent.ACTION_UP, 100 + dx, 10, 0));
	}

	/** cutring from the page: download, then the editor opens on the file with the ring's limits */
	private RingdroidEditActivity openMakeRing(String musicid) {
		IndexActivity index = Robolectric.buildActivity(IndexActivity.class).setup().get();
		LyxServer.Item tone = TestHost.server.tones.get(1);
		// Uses the server's second tone. The download must finish before the editor is started,
		// hence the wait for a started activity.
		index.cutring(musicid, tone.name, TestHost.server.fileUrl(tone.file));
		TestHost.waitFor(() -> shadowOf(index).peekNextStartedActivity() != null);
		RingdroidEditActivity editor = TestHost.next(index, RingdroidEditActivity.class);
		// The end label is only filled once the file has been loaded.
		TestHost.waitFor(() -> editor.findViewById(com.yl.lyxhl.R.id.starttext) != null
				&& ((android.widget.TextView) editor.findViewById(com.yl.lyxhl.R.id.endtext)).length() > 0);
		return editor;
	}

	/** moves the end marker to the given second */
	private static void endAt(RingdroidEditActivity editor, double seconds) {
		WaveformView waveform = (WaveformView) editor.findViewById(com.yl.lyxhl.R.id.waveform);
		// The 15-second tone has ceil(661500 / 1024) = 646 frames, and the end marker is taken to
		// start there. For 12 s the target is 529200 / 1024 → frame 516. The drag covers the pixel
		// gap between the two frames plus one.
		int frames = (int) Math.ceil(15 * 44100 / 1024.0);
		int target = (int) (seconds * 44100 / 1024);
		drag(editor.findViewById(com.yl.lyxhl.R.id.endmarker), waveform.frameToPixel(target) - waveform.frameToPixel(frames) + 1);
	}

	@Test
	public void makeRingCutsSavesRecordsAndUploadsTheSelection() throws Exception {
		RingdroidEditActivity editor = openMakeRing("m42");
		assertEquals("制作彩铃", ((android.widget.TextView) editor.findViewById(com.yl.lyxhl.R.id.top_title)).getText().toString());
		endAt(editor, 12);
		// Frame 516 is 516 × 1024 / 44100 ≈ 11.98 s, so only the first five characters are
		// compared.
		assertEquals("11.98", ((android.widget.TextView) editor.findViewById(com.yl.lyxhl.R.id.endtext)).getText().toString().substring(0, 5));

		editor.findViewById(com.yl.lyxhl.R.id.save).performClick();
		Dialog save = ShadowDialog.getLatestDialog();
		((EditText) save.findViewById(com.yl.lyxhl.R.id.filename)).setText("我的彩铃");
		((Spinner) save.findViewById(com.yl.lyxhl.R.id.ringtone_type)).setSelection(3);
		save.findViewById(com.yl.lyxhl.R.id.save).performClick();
		TestHost.waitFor(() -> editor.isFinishing());

		File cut = new File(ContentData.BASE_CROPMUSIC, "我的彩铃.wav");
		// Integer division: about 11.98 s of data divides to 11.
		assertEquals(11, (cut.length() - 44) / 88200);
		LyxServer.Item ring = TestHost.server.rings.get(TestHost.server.rings.size() - 1);
		assertEquals("m42", ring.musicid);
		assertEquals("00:11", ring.time);
		assertEquals(cut.length(), ring.file.length());
		// The make-ring path leaves the home flag at 2 and records the upload under the given
		// music id.
		assertEquals(2, IndexActivity.resumFlag);
		List<MyZuopBean> works = new DBService(editor).query_MyZP();
		// The cut is also added as the newest row of the local works table.
		assertEquals(cut.getPath(), works.get(works.size() - 1).getSdPath());
		try (Cursor c = editor.getContentResolver().query(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, null,
				"_data=?", new String[] { cut.getPath() }, null)) {
			assertTrue(c.moveToFirst());
			assertEquals(1, c.getInt(c.getColumnIndex(MediaStore.Audio.Media.IS_RINGTONE)));
		}
	}

	@Test
	public void tooShortSelectionIsRefusedWithNothingWritten() {
		RingdroidEditActivity editor = openMakeRing("m7");
		// The directory listing is taken before the drag so the check can show that no file was
		// written.
		String[] before = new File(ContentData.BASE_CROPMUSIC).list();
		endAt(editor, 5);
		editor.findViewById(com.yl.lyxhl.R.id.save).performClick();
		AlertDialog alert = ShadowAlertDialog.getLatestAlertDialog();
		// The alert text comes from the same string resource filled with 10, the minimum number of
		// seconds.
		assertEquals(editor.getString(com.yl.lyxhl.R.string.too_small_error, 10), shadowOf(alert).getMessage().toString());
		assertFalse(editor.isFinishing());
		assertEquals(before.length, new File(ContentData.BASE_CROPMUSIC).list().length);
	}

	@Test
	public void editorFromTheMoreMenuPlaysZoomsAndSavesACut() throws Exception {
		IndexActivity index = Robolectric.buildActivity(IndexActivity.class).setup().get();
		LyxServer.Item tone = TestHost.server.tones.get(1);
		String url = TestHost.server.fileUrl(tone.file);
		TestHost.page(() -> index.downmusic("e1", url, tone.name, tone.file.length() + ""));
		// Waits until the download record exists and reaches 100 before the menu can offer
		// editing.
		TestHost.waitFor(() -> new DBService(index).down_Query_Bean("e1") != null
				&& new DBService(index).down_Query_Bean("e1").getShownum() == 100);
		TestHost.page(() -> index.moremenu("e1", url, tone.name, tone.file.length(), true));
		Dialog menu = ShadowDialog.getLatestDialog();
		// Picks the edit option, then confirms; the confirmation starts the editor.
		menu.findViewById(com.yl.lyxhl.R.id.editls_btn).performClick();
		menu.findViewById(com.yl.lyxhl.R.id.sumbit_btn).performClick();
		RingdroidEditActivity editor = TestHost.next(index, RingdroidEditActivity.class);
		TestHost.waitFor(() -> text(editor, com.yl.lyxhl.R.id.endtext).length() > 0);
		assertEquals(tone.name, text(editor, com.yl.lyxhl.R.id.music_Name));
		// The editor opens with the whole 15-second file selected.
		assertEquals("15.00", text(editor, com.yl.lyxhl.R.id.endtext));

		android.widget.ImageButton play = (android.widget.ImageButton) editor.findViewById(com.yl.lyxhl.R.id.play);
		play.performClick();
		idle(2);
		play.performClick();
		// Each mark button takes the current play position. Here the start is marked at 2 s and,
		// after 11 more seconds, the end at 13 s.
		editor.findViewById(com.yl.lyxhl.R.id.mark_start).performClick();
		play.performClick();
		idle(11);
		play.performClick();
		editor.findViewById(com.yl.lyxhl.R.id.mark_end).performClick();
		assertEquals(2.0, Double.parseDouble(text(editor, com.yl.lyxhl.R.id.starttext)), 0.05);
		assertEquals(13.0, Double.parseDouble(text(editor, com.yl.lyxhl.R.id.endtext)), 0.05);
		// playing the selection stops at the end marker
		play.performClick();
		// The icon's resource id shows the state: pause while playing, play again once playback
		// stops at the end marker.
		assertEquals(com.yl.lyxhl.R.drawable.edit_pause_icon, shadowOf(play.getDrawable()).getCreatedFromResId());
		idle(15);
		assertEquals(com.yl.lyxhl.R.drawable.editplay_icon, shadowOf(play.getDrawable()).getCreatedFromResId());
		// The selection reads as 10 or 11 seconds with two decimals, allowing for frame rounding.
		assertTrue(text(editor, com.yl.lyxhl.R.id.info).matches("已选 1[01]\\.\\d\\d 秒"));

		WaveformView waveform = (WaveformView) editor.findViewById(com.yl.lyxhl.R.id.waveform);
		int before = waveform.frameToPixel(100);
		editor.findViewById(com.yl.lyxhl.R.id.zoom_in).performClick();
		// Zooming in doubles a frame's pixel position, within one pixel of rounding. Zooming out
		// restores it exactly.
		assertEquals(2 * before, waveform.frameToPixel(100), 1);
		editor.findViewById(com.yl.lyxhl.R.id.zoom_out).performClick();
		assertEquals(before, waveform.frameToPixel(100));

		int rings = TestHost.server.rings.size();
		editor.findViewById(com.yl.lyxhl.R.id.save).performClick();
		Dialog save = ShadowDialog.getLatestDialog();
		((Spinner) save.findViewById(com.yl.lyxhl.R.id.ringtone_type)).setSelection(0);
		// Type 0 saves a plain music file. The ring count on the server stays the same, so nothing
		// is uploaded.
		save.findViewById(com.yl.lyxhl.R.id.save).performClick();
		TestHost.waitFor(() -> editor.isFinishing());
		assertEquals(editor.getString(com.yl.lyxhl.R.string.save_success_message), ShadowToast.getTextOfLatestToast());
		File cut = new File(ContentData.BASE_CROPMUSIC, tone.name + ".wav");
		// The saved cut holds the 2 to 13 s selection, about 11 seconds of data.
		assertEquals(11.0, (cut.length() - 44) / 88200.0, 0.05);
		assertEquals(rings, TestHost.server.rings.size());
		try (Cursor c = editor.getContentResolver().query(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, null,
				"_data=?", new String[] { cut.getPath() }, null)) {
			assertTrue(c.moveToFirst());
			assertEquals(1, c.getInt(c.getColumnIndex(MediaStore.Audio.Media.IS_MUSIC)));
		}
	}

	private static String text(Activity a, int id) {
		return ((android.widget.TextView) a.findViewById(id)).getText().toString();
	}

	/** lets the given seconds of playback pass */
	private static void idle(int seconds) {
		// Advances the main looper's clock, so playback timers and position updates run as if the
		// seconds had passed.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(seconds));
	}
}
