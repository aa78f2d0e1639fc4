package com.yl.lyxhl;

import android.app.Activity;
import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.provider.MediaStore;

import com.yl.lyxhl.utils.ContentData;

import org.robolectric.Robolectric;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowAudioRecord;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.lang.reflect.Field;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.file.Files;
import java.time.Duration;
import java.util.concurrent.Callable;

import javax.sound.sampled.AudioFileFormat;
import javax.sound.sampled.AudioSystem;

import lyxserver.LyxServer;

/**
 * The host the app runs on in tests and in the start: SD card mounted, a media provider that keeps
 * the app's MediaStore rows, media info for MediaPlayer, a microphone that delivers a tone at real
 * time, and the server stand-in, started once per sandbox on a loopback port that lyx.server names.
 */
public class TestHost {
	public static final LyxServer server;
	public static final File serverDir;

	static {
		try {
			serverDir = Files.createTempDirectory("lyxserver").toFile();
			wav(new File(serverDir, "晴天伴奏.wav"), 15, 440);
			wav(new File(serverDir, "小星星.wav"), 12, 330);
			Files.write(new File(serverDir, "晴天伴奏.lrc").toPath(),
					"[ti:晴天]\n[00:01.00]第一句\n[00:05.50]第二句\n[00:10.00][00:12.00]副歌\n".getBytes("UTF-8"));
			server = new LyxServer(serverDir);
			System.setProperty("lyx.server", "127.0.0.1:" + server.start());
		} catch (IOException e) {
			throw new RuntimeException(e);
		}
	}

	/** call first in every test */
	public static void setUp() {
		if (System.getProperty("lyx.sdcard") == null) {
			try {
				System.setProperty("lyx.sdcard", Files.createTempDirectory("sdcard").toString());
			} catch (IOException e) {
				throw new RuntimeException(e);
			}
		}
		ShadowEnvironment.setExternalStorageDirectory(new File(System.getProperty("lyx.sdcard")).toPath());
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(duration(source), 0));
		Robolectric.setupContentProvider(MediaProvider.class, "media");
		ShadowAudioRecord.setSourceProvider(record -> new ShadowAudioRecord.AudioRecordSource() {
			private long read;
			private final long begin = System.nanoTime();

			@Override
			public int readInByteArray(byte[] data, int offset, int size, boolean blocking) {
				for (int i = 0; i + 1 < size; i += 2, read++) {
					short v = (short) (8000 * Math.sin(read * 2 * Math.PI * 220 / 44100));
					data[offset + i] = (byte) v;
					data[offset + i + 1] = (byte) (v >> 8);
				}
				// a real microphone delivers 44100 samples a second
				long due = begin + read * 1000000000L / 44100;
				try {
					Thread.sleep(Math.max(0, (due - System.nanoTime()) / 1000000));
				} catch (InterruptedException e) {
					Thread.currentThread().interrupt();
				}
				return size;
			}
		});
		ContentData.createMKDir();
	}

	/** the length of a local or served WAV file, 30 s for anything else */
	private static int duration(DataSource source) {
		try {
			Field field = DataSource.class.getDeclaredField("dataSource");
			field.setAccessible(true);
			String s = (String) field.get(source);
			File f = s.startsWith("http") ? new File(serverDir, Uri.decode(s.substring(s.indexOf("/file/") + 6)))
					: new File(s.replaceFirst("^file://", ""));
			AudioFileFormat ff = AudioSystem.getAudioFileFormat(f);
			return (int) (ff.getFrameLength() * 1000 / ff.getFormat().getFrameRate());
		} catch (Exception e) {
			return 30000;
		}
	}

	/** a 16-bit mono 44.1 kHz sine wave */
	public static File wav(File f, double seconds, double freq) throws IOException {
		int n = (int) (seconds * 44100);
		ByteBuffer b = ByteBuffer.allocate(44 + n * 2).order(ByteOrder.LITTLE_ENDIAN);
		b.put("RIFF".getBytes()).putInt(36 + n * 2).put("WAVE".getBytes()).put("fmt ".getBytes()).putInt(16)
				.putShort((short) 1).putShort((short) 1).putInt(44100).putInt(88200).putShort((short) 2)
				.putShort((short) 16).put("data".getBytes()).putInt(n * 2);
		for (int i = 0; i < n; i++) {
			b.putShort((short) (10000 * Math.sin(i * 2 * Math.PI * freq / 44100)));
		}
		try (OutputStream out = new FileOutputStream(f)) {
			out.write(b.array());
		}
		return f;
	}

	/**
	 * runs the main looper until the condition holds; its clock follows the real time that passes,
	 * while background threads keep going
	 */
	public static void waitFor(Callable<Boolean> condition) {
		long end = System.currentTimeMillis() + 30000;
		try {
			while (!condition.call()) {
				if (System.currentTimeMillis() > end) {
					for (java.util.Map.Entry<Thread, StackTraceElement[]> t : Thread.getAllStackTraces().entrySet()) {
						System.err.println(t.getKey() + " " + java.util.Arrays.toString(t.getValue()).replace(",", "\n"));
					}
					throw new AssertionError("timed out waiting");
				}
				Shadows.shadowOf(Looper.getMainLooper()).idle();
				Thread.sleep(20);
				Shadows.shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
			}
		} catch (AssertionError e) {
			throw e;
		} catch (Exception e) {
			throw new RuntimeException(e);
		}
		Shadows.shadowOf(Looper.getMainLooper()).idle();
	}

	/** calls a bridge method the way the page does: on another thread (the WebView's JavaBridge) */
	public static <T> T page(Callable<T> call) {
		final Object[] result = new Object[2];
		Thread bridge = new Thread(() -> {
			try {
				result[0] = call.call();
			} catch (Throwable e) {
				result[1] = e;
			}
		}, "JavaBridge");
		bridge.start();
		try {
			bridge.join(30000);
		} catch (InterruptedException e) {
			throw new RuntimeException(e);
		}
		if (result[1] != null) {
			throw new AssertionError("bridge call failed", (Throwable) result[1]);
		}
		Shadows.shadowOf(Looper.getMainLooper()).idle();
		@SuppressWarnings("unchecked")
		T t = (T) result[0];
		return t;
	}

	public static void page(Runnable call) {
		page(() -> {
			call.run();
			return null;
		});
	}

	/** the activity the given one started last, created and resumed */
	@SuppressWarnings("unchecked")
	public static <T extends Activity> T next(Activity from, Class<T> type) {
		android.content.Intent intent = Shadows.shadowOf(from).getNextStartedActivity();
		if (intent == null || !type.getName().equals(intent.getComponent().getClassName())) {
			throw new AssertionError("expected " + type.getSimpleName() + " but got " + intent);
		}
		return Robolectric.buildActivity(type, intent).setup().get();
	}

	/** MediaStore stand-in for the host: one table of audio rows under the authority "media" */
	public static class MediaProvider extends ContentProvider {
		private SQLiteDatabase db;

		@Override
		public boolean onCreate() {
			db = SQLiteDatabase.create(null);
			db.execSQL("create table audio (_id integer primary key autoincrement, _data text, title text,"
					+ " title_key text, album text, artist text, duration integer, mime_type text, _size integer,"
					+ " is_ringtone integer, is_alarm integer, is_notification integer, is_music integer)");
			return true;
		}

		@Override
		public Cursor query(Uri uri, String[] projection, String selection, String[] args, String sort) {
			if (uri.getLastPathSegment().matches("\\d+")) {
				selection = "_id=?";
				args = new String[] { uri.getLastPathSegment() };
			}
			return db.query("audio", projection, selection, args, null, null, sort);
		}

		@Override
		public Uri insert(Uri uri, ContentValues values) {
			if (values.containsKey("title")) {
				values.put("title_key", values.getAsString("title"));
			}
			return ContentUris.withAppendedId(uri, db.insert("audio", null, values));
		}

		/** the scan a file: Uri handed to another app goes through */
		@Override
		public android.os.Bundle call(String method, String arg, android.os.Bundle extras) {
			ContentValues values = new ContentValues();
			values.put("_data", arg);
			android.os.Bundle out = new android.os.Bundle();
			out.putParcelable(android.content.Intent.EXTRA_STREAM, insert(MediaStore.Files.getContentUri("external"), values));
			return out;
		}

		@Override
		public int delete(Uri uri, String selection, String[] args) {
			return db.delete("audio", selection, args);
		}

		@Override
		public int update(Uri uri, ContentValues values, String selection, String[] args) {
			return db.update("audio", values, selection, args);
		}

		@Override
		public String getType(Uri uri) {
			return "audio/*";
		}
	}
}
