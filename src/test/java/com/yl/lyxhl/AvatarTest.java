/*
 * Drives the avatar flow of IndexActivity from start to finish under Robolectric with native
 * graphics, so real PNG files can be written and measured. Each test takes the same steps in
 * order. It starts the flow through the page bridge and answers the source dialog. It then feeds a
 * picture back, opens CropQQActivity on the crop request and hands the crop result back to
 * IndexActivity. The upload is checked against the shared TestHost.server by reading the end of
 * its image list, and the page's reaction is checked through the WebView's last loaded URL.
 */
package com.yl.lyxhl;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.provider.MediaStore;
import android.webkit.WebView;
import android.widget.TextView;

import com.yl.lyxhl.activity.IndexActivity;
import com.yl.lyxhl.activity.cropingqq.CropQQActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;

import lyxserver.LyxServer;

/** Changing the avatar: camera or gallery, crop, upload, and the page told the new image. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AvatarTest {
	/**
	 * A fresh IndexActivity per test, built after TestHost.setUp so it runs against the prepared
	 * host.
	 */
	private IndexActivity index;

	@Before
	public void setUp() {
		TestHost.setUp();
		index = Robolectric.buildActivity(IndexActivity.class).setup().get();
	}

	private static void signIn(String userId) {
		// Stores the id under shared_userId in the "ldxpbase" preferences with commit, so the
		// value is written before the app code reads it.
		RuntimeEnvironment.getApplication().getSharedPreferences("ldxpbase", 0).edit().putString("shared_userId", userId).commit();
	}

	private static File picture(File f, int w, int h) throws Exception {
		// Writes a blank ARGB PNG of w by h pixels to f and returns f; only the picture's size
		// matters to the tests.
		try (OutputStream out = new FileOutputStream(f)) {
			Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		return f;
	}

	/** the page asks for a new avatar and the user picks camera (yes) or gallery (no) */
	private ShadowActivity.IntentForResult choose(int button) {
		// The call goes through TestHost.page, the way the page's script would make it.
		TestHost.page(() -> index.toupdateuser());
		Dialog how = ShadowDialog.getLatestDialog();
		// The title check makes sure the latest dialog is the source chooser and not some other
		// dialog.
		assertEquals("头像上传", ((TextView) how.findViewById(R.id.msg_title)).getText().toString());
		how.findViewById(button).performClick();
		// Taking the camera or gallery request off the queue here leaves the crop request as the
		// next one for crop().
		return shadowOf(index).getNextStartedActivityForResult();
	}

	/** the picture comes back and the crop screen opens on it */
	private CropQQActivity crop(ShadowActivity.IntentForResult request, Intent result) {
		// Delivers the picked picture; for the camera the result data is null because the photo is
		// already at EXTRA_OUTPUT.
		shadowOf(index).receiveResult(request.intent, Activity.RESULT_OK, result);
		TestHost.waitFor(() -> shadowOf(index).peekNextStartedActivityForResult() != null);
		ShadowActivity.IntentForResult cropRequest = shadowOf(index).getNextStartedActivityForResult();
		// The crop request is recognised by this request code.
		assertEquals(222, cropRequest.requestCode);
		return Robolectric.buildActivity(CropQQActivity.class, cropRequest.intent).setup().get();
	}

	private void backFromCrop(CropQQActivity crop) {
		// A result with no data is delivered for an intent naming only the crop screen, as
		// IndexActivity sees it when the crop screen finishes.
		Intent request = new Intent(index, CropQQActivity.class);
		shadowOf(index).receiveResult(request, Activity.RESULT_OK, null);
		TestHost.waitFor(() -> true);
	}

	private String page() {
		return shadowOf((WebView) index.findViewById(R.id.websh_webView1)).getLastLoadedUrl();
	}

	@Test
	public void cameraPictureIsCroppedUploadedAndHandedToThePage() throws Exception {
		signIn("u8");
		ShadowActivity.IntentForResult camera = choose(R.id.ye_btn);
		assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.intent.getAction());
		// the camera writes the photo where EXTRA_OUTPUT points
		Uri output = camera.intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
		// The output URI is a content URI, so its _data column gives the file path the camera
		// fills; the 480 by 360 picture written there is what the crop screen then opens.
		try (android.database.Cursor c = index.getContentResolver().query(output, null, null, null, null)) {
			c.moveToFirst();
			picture(new File(c.getString(c.getColumnIndex("_data"))), 480, 360);
		}

		CropQQActivity crop = crop(camera, null);
		// Crop and reset are pressed before submit, so submit must still work after a reset.
		crop.findViewById(R.id.caijian_line).performClick();
		crop.findViewById(R.id.chongzhi_line).performClick();
		crop.findViewById(R.id.select_submit).performClick();
		TestHost.waitFor(() -> crop.isFinishing());
		File cropped = new File(CropQQActivity.cropBitmapFileSD);
		BitmapFactory.Options size = new BitmapFactory.Options();
		size.inJustDecodeBounds = true;
		BitmapFactory.decodeFile(cropped.getPath(), size);
		// From a 480 by 360 source the saved crop is 200 by 200.
		assertEquals(200, size.outWidth);
		assertEquals(200, size.outHeight);

		// The upload starts only once the crop result reaches IndexActivity.
		backFromCrop(crop);
		TestHost.waitFor(() -> page().startsWith("javascript:updateImage"));
		// The test takes the last image in the server's list as the one just uploaded.
		LyxServer.Item avatar = TestHost.server.images.get(TestHost.server.images.size() - 1);
		assertEquals("u8", avatar.userId);
		assertEquals(cropped.length(), avatar.file.length());
		// The page is told the uploaded file's server URL through updateImage.
		assertEquals("javascript:updateImage('" + TestHost.server.fileUrl(avatar.file) + "')", page());

		// another change, left with Back: nothing is uploaded
		ShadowActivity.IntentForResult gallery = choose(R.id.no_btn);
		File pic = picture(new File(RuntimeEnvironment.getApplication().getCacheDir(), "other.png"), 300, 300);
		CropQQActivity again = crop(gallery, new Intent().setData(Uri.fromFile(pic)));
		// Counted once the crop screen is open, so any upload caused by leaving it would change
		// the count.
		int uploads = TestHost.server.images.size();
		again.onBackPressed();
		backFromCrop(again);
		assertEquals(uploads, TestHost.server.images.size());
	}

	@Test
	public void smallGalleryPictureSetsTheCropBox() throws Exception {
		signIn("u8");
		ShadowActivity.IntentForResult gallery = choose(R.id.no_btn);
		assertEquals(Intent.ACTION_PICK, gallery.intent.getAction());
		File pic = picture(new File(RuntimeEnvironment.getApplication().getCacheDir(), "narrow.png"), 150, 300);

		CropQQActivity crop = crop(gallery, new Intent().setData(Uri.fromFile(pic)));
		// A 150 by 300 picture leaves both static fields at 150, the length of the narrower side.
		assertEquals(150, CropQQActivity.baseWidth);
		assertEquals(150, CropQQActivity.baseHight);
	}

	@Test
	public void refusedUploadSaysSo() throws Exception {
		// This test stores no user id before submitting.
		ShadowActivity.IntentForResult gallery = choose(R.id.no_btn);
		File pic = picture(new File(RuntimeEnvironment.getApplication().getCacheDir(), "me.png"), 300, 300);
		CropQQActivity crop = crop(gallery, new Intent().setData(Uri.fromFile(pic)));
		crop.findViewById(R.id.select_submit).performClick();
		TestHost.waitFor(() -> crop.isFinishing());
		backFromCrop(crop);
		TestHost.waitFor(() -> "头像失败!".equals(ShadowToast.getTextOfLatestToast()));
		// The page gets no updateImage call.
		assertTrue(!page().startsWith("javascript:updateImage"));
	}

	@Test
	public void pageUploadsItsOwnPictureWithProgress() throws Exception {
		signIn("u9");
		TestHost.page(() -> index.uploadpic(""));
		// An empty path is answered with the message dialog and no upload.
		assertEquals("头像不能为空!", ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.msg_content)).getText().toString());

		File pic = picture(new File(RuntimeEnvironment.getApplication().getCacheDir(), "page.png"), 200, 200);
		TestHost.page(() -> index.uploadpic(pic.getPath()));
		// pdPic is shown while the upload runs, and the last assert checks it is hidden once the
		// page has been told.
		assertTrue(ShadowDialog.getShownDialogs().contains(index.pdPic));
		TestHost.waitFor(() -> page().startsWith("javascript:updateImage"));
		LyxServer.Item avatar = TestHost.server.images.get(TestHost.server.images.size() - 1);
		assertEquals("u9", avatar.userId);
		assertEquals(pic.length(), avatar.file.length());
		assertFalse(index.pdPic.isShowing());
	}
}
