package com.yl.lyxhl;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.yl.lyxhl.activity.luyin.SdMusicEntity;
import com.yl.lyxhl.app.URLApiInfo;
import com.yl.lyxhl.downutil.loadlistfile.LoadMyFile;
import com.yl.lyxhl.downutil.loadlistfile.LoadMyThreadUtil;
import com.yl.lyxhl.utils.ContentData;
import com.yl.lyxhl.utils.loadfile.MyFileLoad;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import lyxserver.LyxServer;

/** Uploads against the server stand-in. */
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
}
