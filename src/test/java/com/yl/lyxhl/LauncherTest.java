/*
 * Covers the app's start and its web bridge: LoadActivity's hand-over, IndexActivity's bottom bar
 * and the bridge methods the page calls. It also covers URL routing in three WebView screens,
 * sign-in and sign-out, the version check, sharing through WXEntryActivity, and the Back key. The
 * signed-in state is the shared_userId value in the "ldxpbase" preferences. Many checks read
 * IndexActivity's state through the last URL its WebView loaded. Bridge calls go through
 * TestHost.page, and new screens are taken from the started-activity queue with TestHost.next. The
 * update offer lives in the shared TestHost.server and is cleared after each test.
 */
package com.yl.lyxhl;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.WebView;
import android.widget.TextView;

import com.tencent.mm.sdk.openapi.SendMessageToWX;
import com.tencent.mm.sdk.openapi.WXAPIFactory;
import com.tencent.mm.sdk.openapi.WXWebpageObject;
import com.yl.lyxhl.activity.BanZouMusicActivity;
import com.yl.lyxhl.activity.IndexActivity;
import com.yl.lyxhl.activity.LoadActivity;
import com.yl.lyxhl.activity.LoginActivity;
import com.yl.lyxhl.activity.MyBanZouActivity;
import com.yl.lyxhl.activity.SheZhiActivity;
import com.yl.lyxhl.activity.WebActivity;
import com.yl.lyxhl.activity.downcenter.DownCenterActivity;
import com.yl.lyxhl.app.URLApiInfo;
import com.yl.lyxhl.db.DBService;
import com.yl.lyxhl.entity.DownBean;
import com.yl.lyxhl.wxapi.WXEntryActivity;
import com.zallevia.audiorecorder.WavLuYinActivity;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;

/** The start, the main screen and its web bridge, sign-in, settings, version check and share. */
@RunWith(RobolectricTestRunner.class)
public class LauncherTest {

	@Before
	public void setUp() {
		TestHost.setUp();
	}

	@After
	public void tearDown() {
		// Clearing the APK keeps an update offer set by a version test from showing on later
		// tests' home screens.
		TestHost.server.setApk(null, null, null, 0);
	}

	private static void signIn(String userId) {
		// commit writes the value before the next screen reads it.
		RuntimeEnvironment.getApplication().getSharedPreferences("ldxpbase", 0).edit()
				.putString("shared_userId", userId).commit();
	}

	private static String page(IndexActivity index) {
		return shadowOf((WebView) index.findViewById(R.id.websh_webView1)).getLastLoadedUrl();
	}

	private static IndexActivity home() {
		// A fresh IndexActivity per call; its start-up alone shows an update dialog when the
		// server offers an APK.
		return Robolectric.buildActivity(IndexActivity.class).setup().get();
	}

	private static void click(Dialog dialog, int id) {
		dialog.findViewById(id).performClick();
		TestHost.waitFor(() -> true);
	}

	@Test
	public void splashHandsOverToTheHomePage() {
		LoadActivity splash = Robolectric.buildActivity(LoadActivity.class).setup().get();
		// The splash starts IndexActivity by itself, so the test waits for that intent before
		// taking it.
		TestHost.waitFor(() -> shadowOf(splash).peekNextStartedActivity() != null);
		IndexActivity index = TestHost.next(splash, IndexActivity.class);
		// The splash finishes itself after the hand-over.
		assertTrue(splash.isFinishing());
		assertEquals(URLApiInfo.shouYeUrl, page(index));
	}

	@Test
	public void storedUserIsSignedInAutomatically() {
		signIn("u9");
		LoadActivity splash = Robolectric.buildActivity(LoadActivity.class).setup().get();
		TestHost.waitFor(() -> shadowOf(splash).peekNextStartedActivity() != null);
		// With a stored user the home page is chekcUrl, with the id added as the userId query
		// parameter.
		assertEquals(URLApiInfo.chekcUrl + "?userId=u9", page(TestHost.next(splash, IndexActivity.class)));
	}

	@Test
	public void bottomBarGatesThePersonalPageAndTheRecorder() {
		IndexActivity index = home();
		// With no stored user the personal button opens a sign-in gate instead of the page.
		index.findViewById(R.id.geren_btn).performClick();
		Dialog gate = ShadowDialog.getLatestDialog();
		assertEquals("您尚未登陆，请先登陆", ((TextView) gate.findViewById(R.id.msg_content)).getText().toString());
		click(gate, R.id.ye_btn);
		TestHost.next(index, LoginActivity.class);
		// Confirming the gate opens LoginActivity and leaves the home page loaded.
		assertEquals(URLApiInfo.shouYeUrl, page(index));

		signIn("u1");
		index.findViewById(R.id.geren_btn).performClick();
		// Once signed in, the same button loads userUrl and shows geren_btn_son_2.
		assertEquals(URLApiInfo.userUrl, page(index));
		assertEquals(View.VISIBLE, index.findViewById(R.id.geren_btn_son_2).getVisibility());
		index.findViewById(R.id.zhizuo_btn).performClick();
		assertEquals(WavLuYinActivity.class.getName(), shadowOf(index).getNextStartedActivity().getComponent().getClassName());
		index.findViewById(R.id.shouye_btn).performClick();
		assertEquals(URLApiInfo.shouYeUrl, page(index));
		index.findViewById(R.id.gengduo_btn).performClick();
		// The more button opens the tone menu dialog, recognised by its ldls_btn.
		assertNotNull(ShadowDialog.getLatestDialog().findViewById(R.id.ldls_btn));
	}

	@Test
	public void bridgeOpensEachScreen() {
		IndexActivity index = home();
		// Each row pairs a bridge method with the screen it should start.
		Object[][] calls = { { (Runnable) index::tologin, LoginActivity.class }, { (Runnable) index::toshezhi, SheZhiActivity.class },
				{ (Runnable) index::tobanzou, BanZouMusicActivity.class }, { (Runnable) index::tomybanzou, MyBanZouActivity.class },
				{ (Runnable) index::todowncenter, DownCenterActivity.class }, { (Runnable) index::tozhizuo, WavLuYinActivity.class } };
		for (Object[] call : calls) {
			TestHost.page((Runnable) call[0]);
			Intent started = shadowOf(index).getNextStartedActivity();
			assertEquals(((Class<?>) call[1]).getName(), started.getComponent().getClassName());
			if (call[1] == BanZouMusicActivity.class) {
				// tobanzou passes "0" as the type extra.
				assertEquals("0", started.getStringExtra("type"));
			}
		}
		// tonextpage loads the given URL in the same WebView.
		TestHost.page(() -> index.tonextpage(URLApiInfo.myRing));
		assertEquals(URLApiInfo.myRing, page(index));
	}

	@Test
	public void onlyTheOwnServersPagesOpenInsideTheApp() {
		for (Class<? extends Activity> c : java.util.List.of(IndexActivity.class, LoginActivity.class, WebActivity.class)) {
			Activity a = Robolectric.buildActivity(c).setup().get();
			WebView web = (WebView) a.findViewById(R.id.websh_webView1);
			// A URL of the app's own server loads in the WebView.
			shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, URLApiInfo.myRing);
			assertEquals(URLApiInfo.myRing, shadowOf(web).getLastLoadedUrl());
			shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, "http://example.com/page.html");
			// A foreign URL does not replace the page but goes out as an ACTION_VIEW intent.
			assertEquals(URLApiInfo.myRing, shadowOf(web).getLastLoadedUrl());
			Intent outside = shadowOf(a).getNextStartedActivity();
			assertEquals(Intent.ACTION_VIEW, outside.getAction());
			assertEquals("http://example.com/page.html", outside.getDataString());
			if (a instanceof IndexActivity) {
				// the error page's reload brings back the page that was shown
				TestHost.page(((IndexActivity) a)::webupdate);
				assertEquals(URLApiInfo.myRing, shadowOf(web).getLastLoadedUrl());
			}
		}
	}

	@Test
	public void bridgeDialogsAndProgressAnswerThePage() {
		IndexActivity index = home();
		TestHost.page(() -> index.mydialog("标题", "内容"));
		click(ShadowDialog.getLatestDialog(), R.id.sumbit_btn);
		// Each dialog button answers the page with a javascript: URL that names the choice.
		assertEquals("javascript:mydialog()", page(index));
		TestHost.page(() -> index.mydialog_two("标题", "<b>内容</b>", "1"));
		click(ShadowDialog.getLatestDialog(), R.id.no_btn);
		assertEquals("javascript:dialogno()", page(index));
		TestHost.page(() -> index.mydialog_three("标题", "内容", URLApiInfo.userUrl, URLApiInfo.myRing));
		click(ShadowDialog.getLatestDialog(), R.id.ye_btn);
		// The yes button of mydialog_three loads its first URL argument.
		assertEquals(URLApiInfo.userUrl, page(index));

		// With an empty first argument the toast still shows the text given second.
		TestHost.page(() -> index.mytoastshow("", "默认提示"));
		assertEquals("默认提示", ShadowToast.getTextOfLatestToast());
		TestHost.page(() -> index.pdshow());
		// pdshow and pdShow both show the same pd dialog, and pdclose closes it.
		assertTrue(index.pd.isShowing());
		TestHost.page(() -> index.pdclose());
		assertFalse(index.pd.isShowing());
		TestHost.page(() -> index.pdShow("处理中"));
		assertTrue(index.pd.isShowing());
	}

	@Test
	public void bridgeKeepsValuesAndCountsDownloadsAndWorks() throws Exception {
		IndexActivity index = home();
		// editshared and getshared store and read back an arbitrary key.
		TestHost.page(() -> index.editshared("city", "北京"));
		assertEquals("北京", TestHost.page(() -> index.getshared("city")));
		// getqudao returns "1001" in this setup.
		assertEquals("1001", TestHost.page(() -> index.getqudao()));

		DBService db = new DBService(index);
		for (int i = 0; i < 3; i++) {
			DownBean b = new DownBean();
			b.setTaid("n" + i);
			b.setSdname(File.createTempFile("down", ".wav").getPath());
			b.setAllsize("10");
			// The first row is unfinished at 50 and the other two are finished.
			b.setShownum(i == 0 ? 50 : 100);
			db.down_Insert(b);
		}
		// downnum counts all three rows, the unfinished one included, and all three files exist.
		assertEquals("3", TestHost.page(() -> index.downnum()));

		// With no works stored, getsdmyzp returns an empty string.
		assertEquals("", TestHost.page(() -> index.getsdmyzp()));
		com.yl.lyxhl.entity.MyZuopBean work = new com.yl.lyxhl.entity.MyZuopBean();
		work.setName("作品");
		work.setTime("00:15");
		work.setSdPath(File.createTempFile("work", ".wav").getPath());
		db.insert_MyZP(work);
		// Once a work exists, getsdmyzp returns a JSON array whose objects carry name and sdPath.
		JSONObject row = new JSONArray(TestHost.page(() -> index.getsdmyzp())).getJSONObject(0);
		assertEquals("作品", row.getString("name"));
		assertEquals(work.getSdPath(), row.getString("sdPath"));
	}

	@Test
	public void signInThroughTheLoginPageAndOutFromSettings() {
		LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
		assertEquals(URLApiInfo.indexUrl, shadowOf((WebView) login.findViewById(R.id.websh_webView1)).getLastLoadedUrl());
		// The login page stores the user id through the same bridge it uses for any value.
		TestHost.page(() -> login.editshared("shared_userId", "u5"));
		TestHost.page(() -> login.toindex());
		// toindex starts IndexActivity and finishes the login screen.
		IndexActivity index = TestHost.next(login, IndexActivity.class);
		assertTrue(login.isFinishing());
		index.findViewById(R.id.geren_btn).performClick();
		assertEquals(URLApiInfo.userUrl, page(index));

		SheZhiActivity settings = Robolectric.buildActivity(SheZhiActivity.class).setup().get();
		settings.findViewById(R.id.exit_btn).performClick();
		click(ShadowDialog.getLatestDialog(), R.id.ye_btn);
		// The default "x" tells a missing value from an emptied one: signing out stores "".
		assertEquals("", settings.getSharedPreferences("ldxpbase", 0).getString("shared_userId", "x"));
		TestHost.next(settings, LoginActivity.class);
		assertTrue(settings.isFinishing());
	}

	private File apk() throws Exception {
		// The install check later compares against this file's length of 5000 bytes.
		File apk = new File(TestHost.serverDir, "update.apk");
		java.nio.file.Files.write(apk.toPath(), new byte[5000]);
		return apk;
	}

	@Test
	public void versionCheckOffersTheUpdateDownloadsAndInstallsIt() throws Exception {
		// The final argument is 0 here, while forcedUpdateCannotBeDismissed passes 1.
		TestHost.server.setApk(apk(), "2.0", "修复问题", 0);
		IndexActivity index = home();
		// The offer comes from IndexActivity's own start-up check, so the test waits for it to
		// show.
		TestHost.waitFor(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());
		Dialog offer = ShadowDialog.getLatestDialog();
		assertTrue(((TextView) offer.findViewById(R.id.msg_content)).getText().toString().contains("最新版本:2.0"));
		assertEquals("取消", ((TextView) offer.findViewById(R.id.no_btn)).getText().toString());
		// Accepting downloads the APK and then starts the installer.
		click(offer, R.id.ye_btn);
		TestHost.waitFor(() -> shadowOf(index).peekNextStartedActivity() != null);
		Intent install = shadowOf(index).getNextStartedActivity();
		assertEquals("application/vnd.android.package-archive", install.getType());
		// The installer's file is 5000 bytes, the same as the served file, so the whole APK
		// arrived.
		assertEquals(5000, new File(install.getData().getPath()).length());
	}

	@Test
	public void forcedUpdateCannotBeDismissed() throws Exception {
		TestHost.server.setApk(apk(), "2.0", "必须更新", 1);
		home();
		TestHost.waitFor(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());
		Dialog forced = ShadowDialog.getLatestDialog();
		// A forced offer labels its button as an update, hides close_btn and can't be cancelled.
		assertEquals("更新", ((TextView) forced.findViewById(R.id.sumbit_btn)).getText().toString());
		assertEquals(View.GONE, forced.findViewById(R.id.close_btn).getVisibility());
		assertFalse(shadowOf(forced).isCancelable());
	}

	@Test
	public void settingsChecksForUpdatesAndOpensForgottenPassword() throws Exception {
		TestHost.server.setApk(apk(), "2.0", "新功能", 0);
		SheZhiActivity settings = Robolectric.buildActivity(SheZhiActivity.class).setup().get();
		settings.findViewById(R.id.sz_sysdown).performClick();
		// The check first shows a ProgressDialog, and its answer is the dialog that follows.
		TestHost.waitFor(() -> !(ShadowDialog.getLatestDialog() instanceof ProgressDialog));
		click(ShadowDialog.getLatestDialog(), R.id.ye_btn);
		TestHost.waitFor(() -> shadowOf(settings).peekNextStartedActivity() != null);
		assertEquals("application/vnd.android.package-archive", shadowOf(settings).getNextStartedActivity().getType());

		TestHost.server.setApk(apk(), "1.0", "当前版本", 0);
		settings.findViewById(R.id.sz_sysdown).performClick();
		TestHost.waitFor(() -> !(ShadowDialog.getLatestDialog() instanceof ProgressDialog));
		// With version 1.0 on the server, the check reports the app as up to date.
		assertEquals("当前已是最新版本!", ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.msg_content)).getText().toString());

		settings.findViewById(R.id.sz_password).performClick();
		WebActivity web = TestHost.next(settings, WebActivity.class);
		assertEquals(URLApiInfo.updatePassUrl, shadowOf((WebView) web.findViewById(R.id.websh_webView1)).getLastLoadedUrl());
		// getwh answers with a JSON object that has width and height.
		JSONObject wh = new JSONObject(TestHost.page(() -> web.getwh()));
		assertTrue(wh.has("width") && wh.has("height"));
		TestHost.page(() -> web.mytoastshow("网页提示"));
		assertEquals("网页提示", ShadowToast.getTextOfLatestToast());
	}

	@Test
	@GraphicsMode(GraphicsMode.Mode.NATIVE)
	public void shareSendsTheWebPageWithItsImage() throws Exception {
		File cover = new File(TestHost.serverDir, "cover.png");
		try (FileOutputStream out = new FileOutputStream(cover)) {
			// A 300 by 300 cover is placed on the server so the share has a real image to fetch.
			Bitmap.createBitmap(300, 300, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		IndexActivity index = home();
		TestHost.page(() -> index.fenxiang("我的作品", URLApiInfo.sharePage + "7", TestHost.server.fileUrl(cover)));
		TestHost.waitFor(() -> shadowOf(index).peekNextStartedActivity() != null);
		Intent share = shadowOf(index).peekNextStartedActivity();
		// The share screen gets a local copy of the cover as imgPath, the same length as the
		// served file.
		assertEquals(cover.length(), new File(share.getStringExtra("imgPath")).length());
		WXEntryActivity wx = TestHost.next(index, WXEntryActivity.class);
		// weixin_btn2 sends to the timeline scene.
		wx.findViewById(R.id.weixin_btn2).performClick();
		// The request that was sent is read back from WXAPIFactory.lastReq.
		SendMessageToWX.Req req = (SendMessageToWX.Req) WXAPIFactory.lastReq;
		assertEquals(SendMessageToWX.Req.WXSceneTimeline, req.scene);
		assertEquals(URLApiInfo.sharePage + "7", ((WXWebpageObject) req.message.mediaObject).webpageUrl);
		assertEquals("我的作品", req.message.title);
		assertTrue(req.message.thumbData.length > 0);
		// The share screen finishes after sending.
		assertTrue(wx.isFinishing());

		TestHost.page(() -> index.fenxiang("无图", URLApiInfo.sharePage + "8", ""));
		// With no image URL, imgPath is empty and no wait is needed before the screen is taken.
		assertEquals("", TestHost.next(index, WXEntryActivity.class).getIntent().getStringExtra("imgPath"));

		// a file that is no picture is sent with the app's icon
		File broken = new File(TestHost.serverDir, "broken.png");
		java.nio.file.Files.write(broken.toPath(), "no picture".getBytes());
		TestHost.page(() -> index.fenxiang("坏图", URLApiInfo.sharePage + "9", TestHost.server.fileUrl(broken)));
		TestHost.waitFor(() -> shadowOf(index).peekNextStartedActivity() != null);
		TestHost.next(index, WXEntryActivity.class).findViewById(R.id.weixin_btn2).performClick();
		assertTrue(((SendMessageToWX.Req) WXAPIFactory.lastReq).message.thumbData.length > 0);
	}

	@Test
	public void loadErrorShowsTheErrorPageAndBackCloses() {
		IndexActivity index = home();
		WebView web = (WebView) index.findViewById(R.id.websh_webView1);
		// The load error replaces the page with the bundled weberro.html asset.
		shadowOf(web).getWebViewClient().onReceivedError(web, -2, "offline", URLApiInfo.shouYeUrl);
		assertEquals("file:///android_asset/weberro.html", page(index));
		// On the error page, Back finishes the activity.
		index.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		assertTrue(index.isFinishing());
	}

	@Test
	public void backTwiceOnTheHomePageQuits() {
		IndexActivity index = home();
		// A second activity is kept open so the test can check that quitting finishes it too.
		SheZhiActivity settings = Robolectric.buildActivity(SheZhiActivity.class).setup().get();
		index.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		TestHost.waitFor(() -> true);
		// Back on the home page is handed to the page as diyBack instead of closing the app.
		assertEquals("javascript:diyBack()", page(index));
		// the page's diyBack answers with webgoback_index
		TestHost.page(() -> index.webgoback_index());
		// The first call only warns with a toast.
		assertEquals("再按一次退出程序", ShadowToast.getTextOfLatestToast());
		assertFalse(index.isFinishing());
		// The second call finishes both IndexActivity and the settings screen.
		TestHost.page(() -> index.webgoback_index());
		for (Activity a : new Activity[] { index, settings }) {
			assertTrue(a.isFinishing());
		}
	}
}
