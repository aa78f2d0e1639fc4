package com.yl.lyxhl;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.yl.lyxhl.activity.luyin.SdMusicEntity;
import com.yl.lyxhl.app.URLApiInfo;
import com.yl.lyxhl.db.DBService;
import com.yl.lyxhl.downutil.FileDowmThread;
import com.yl.lyxhl.downutil.MyThreadUtil;
import com.yl.lyxhl.downutil.loadlistfile.LoadMyFile;
import com.yl.lyxhl.downutil.loadlistfile.LoadMyThreadUtil;
import com.yl.lyxhl.entity.DownBean;
import com.yl.lyxhl.utils.ContentData;
import com.yl.lyxhl.utils.HttpConnect;
import com.yl.lyxhl.utils.loadfile.MyFileLoad;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import lyxserver.LyxServer;

/** Downloads, uploads and form posts against the server stand-in. */
@RunWith(RobolectricTestRunner.class)
public class TransferTest {
	private Context context;
	private final List<Message> messages = new ArrayList<Message>();
	private Handler handler;

	@Before
	public void setUp() {
		TestHost.setUp();
		context = RuntimeEnvironment.getApplication();
		handler = new Handler(Looper.getMainLooper()) {
			@Override
			public void handleMessage(Message msg) {
				messages.add(Message.obtain(msg));
			}
		};
	}

	private Message last(int what) {
		for (int i = messages.size() - 1; i >= 0; i--) {
			if (messages.get(i).what == what) {
				return messages.get(i);
			}
		}
		return null;
	}

	@Test
	public void pausedDownloadResumesFromStoredSizeAndEndsWhole() throws Exception {
		LyxServer.Item tone = TestHost.server.tones.get(0);
		final DownBean bean = new DownBean();
		bean.setTaid("t" + System.nanoTime());
		bean.setDownname(tone.name);
		bean.setDownurl(TestHost.server.fileUrl(tone.file));
		bean.setSdname(ContentData.getThemeRingsFileName(bean.getDownurl()));
		final boolean[] stopped = { false };
		// the download centre's pause: the task leaves the pool, the thread stops at its next chunk
		MyThreadUtil.addThread(new FileDowmThread(context, bean) {
			@Override
			public void pronum(int nums) {
				if (nums >= 30) {
					MyThreadUtil.myThreadPoolManager.delTaskName(bean.getTaid());
				}
			}

			@Override
			public void iserror() {
				super.iserror();
				stopped[0] = true;
			}
		}, context);
		TestHost.waitFor(() -> stopped[0]);
		DBService db = new DBService(context);
		DownBean paused = db.down_Query_Bean(bean.getTaid());
		long stoppedAt = Long.parseLong(paused.getNowsieze());
		assertTrue(paused.getShownum() >= 30 && paused.getShownum() < 100);

		final boolean[] ended = { false };
		MyThreadUtil.addThread(new FileDowmThread(context, paused) {
			@Override
			public void isend(DownBean b) {
				super.isend(b);
				ended[0] = true;
			}
		}, context);
		TestHost.waitFor(() -> ended[0]);
		DownBean done = db.down_Query_Bean(bean.getTaid());
		assertEquals(100, done.getShownum());
		assertTrue(stoppedAt > 0);
		assertArrayEquals(Files.readAllBytes(tone.file.toPath()), Files.readAllBytes(new File(done.getSdname()).toPath()));
	}

	@Test
	public void fileUploadReportsTheServerMessageOrItsRefusal() throws Exception {
		File wav = TestHost.wav(new File(ContentData.BASE_CROPMUSIC, "up.wav"), 1, 440);
		new MyFileLoad(wav.getPath(), URLApiInfo.uploadFile + "?userId=u1&name=a&time=00:01&isOpen=1", handler).execute();
		TestHost.waitFor(() -> last(MyFileLoad.fileSuccess) != null);
		LyxServer.Item work = TestHost.server.works.get(TestHost.server.works.size() - 1);
		assertEquals(URLApiInfo.sharePage + work.id, last(MyFileLoad.fileSuccess).obj);
		assertEquals(wav.length(), work.file.length());
		assertTrue(last(MyFileLoad.fileProNum) != null);

		new MyFileLoad(wav.getPath(), URLApiInfo.ServerAddress + "/api/nothing.do", handler).execute();
		TestHost.waitFor(() -> last(MyFileLoad.fileErro) != null);
		assertEquals("no such page", last(MyFileLoad.fileErro).obj);
	}

	@Test
	public void queuedUploadReportsNameAndMessage() throws Exception {
		File wav = TestHost.wav(new File(ContentData.BASE_CROPMUSIC, "list.wav"), 1, 440);
		SdMusicEntity ok = new SdMusicEntity();
		ok.setName("批量");
		ok.setSdData(wav.getPath());
		ok.setLoadUrl(URLApiInfo.uploadFile + "?userId=u2&name=x&time=00:01&isOpen=1&type=7");
		LoadMyThreadUtil.addThread(new LoadMyFile(context, ok, handler), context);
		TestHost.waitFor(() -> last(LoadMyFile.fileSuccess) != null);
		assertEquals("批量", last(LoadMyFile.fileName).obj);
		assertTrue(((String) last(LoadMyFile.fileSuccess).obj).startsWith("批量--" + URLApiInfo.sharePage));

		SdMusicEntity refused = new SdMusicEntity();
		refused.setName("拒绝");
		refused.setSdData(wav.getPath() + ".missing");
		refused.setLoadUrl(URLApiInfo.uploadFile);
		LoadMyThreadUtil.addThread(new LoadMyFile(context, refused, handler), context);
		TestHost.waitFor(() -> last(LoadMyFile.fileErro) != null);
		assertEquals("拒绝--上传失败", last(LoadMyFile.fileErro).obj);
	}

	@Test
	public void versionCheckPostsTheAppVersion() throws Exception {
		File apk = new File(TestHost.serverDir, "new.apk");
		Files.write(apk.toPath(), new byte[2000]);
		TestHost.server.setApk(apk, "2.0", "新版本", 0);
		try {
			ContentData.myAppVerCode = "1.0";
			JSONObject update = new JSONObject(HttpConnect.myPost(URLApiInfo.getUpdates, new HashMap<String, String>()));
			assertEquals("1", update.getString("code"));
			assertEquals(TestHost.server.fileUrl(apk), update.getString("url"));
			ContentData.myAppVerCode = "2.0";
			assertEquals("0", new JSONObject(HttpConnect.myPost(URLApiInfo.getUpdates, new HashMap<String, String>())).getString("code"));
		} finally {
			TestHost.server.setApk(null, null, null, 0);
		}
	}
}
