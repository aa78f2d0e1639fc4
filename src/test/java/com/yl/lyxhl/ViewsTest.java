package com.yl.lyxhl;

import static org.junit.Assert.assertEquals;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.view.View;

import com.yl.lyxhl.activity.cropingqq.ClipImageLayout;
import com.yl.lyxhl.activity.cropingqq.CropQQActivity;
import com.zallevia.audiorecorder.lyclutils.DefaultLrcParser;
import com.zallevia.audiorecorder.lyclutils.LrcRow;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import java.util.List;

/** The lyrics parser's rules and the avatar crop box. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ViewsTest {

	@Test
	public void lyricsRowsComeFromTimeTagsInTimeOrder() {
		List<LrcRow> rows = DefaultLrcParser.getIstance().getLrcRows(
				"[ti:歌名]\n[00:12.50]第二句\n[00:01.00][01:02.25]第一句\n没有时间\n[aa:bb]坏时间\n  [00:05]第三句\n");
		assertEquals(4, rows.size());
		assertEquals(1000, rows.get(0).time);
		assertEquals("第一句", rows.get(0).content);
		assertEquals(5000, rows.get(1).time);
		assertEquals("第三句", rows.get(1).content);
		assertEquals(12500, rows.get(2).time);
		assertEquals(62250, rows.get(3).time);
		assertEquals("第一句", rows.get(3).content);
	}

	@Test
	public void clipTakesTheCentredSquareUnderTheBorder() {
		Bitmap src = Bitmap.createBitmap(400, 400, Bitmap.Config.ARGB_8888);
		Canvas c = new Canvas(src);
		Paint p = new Paint();
		int[][] quarters = { { 0, 0, Color.RED }, { 200, 0, Color.GREEN }, { 0, 200, Color.BLUE }, { 200, 200, Color.YELLOW } };
		for (int[] q : quarters) {
			p.setColor(q[2]);
			c.drawRect(q[0], q[1], q[0] + 200, q[1] + 200, p);
		}
		CropQQActivity.baseWidth = 200;
		int screen = RuntimeEnvironment.getApplication().getResources().getDisplayMetrics().widthPixels;
		ClipImageLayout layout = new ClipImageLayout(RuntimeEnvironment.getApplication());
		layout.init(src);
		layout.measure(View.MeasureSpec.makeMeasureSpec(screen, View.MeasureSpec.EXACTLY),
				View.MeasureSpec.makeMeasureSpec(600, View.MeasureSpec.EXACTLY));
		layout.layout(0, 0, screen, 600);

		Bitmap clip = layout.clip();
		assertEquals(200, clip.getWidth());
		assertEquals(200, clip.getHeight());
		assertEquals(Color.RED, clip.getPixel(10, 10));
		assertEquals(Color.GREEN, clip.getPixel(190, 10));
		assertEquals(Color.BLUE, clip.getPixel(10, 190));
		assertEquals(Color.YELLOW, clip.getPixel(190, 190));
	}
}
