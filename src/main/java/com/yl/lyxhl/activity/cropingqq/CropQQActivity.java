/*
 * Loads an image by file name, shows it in a ClipImageLayout for manual cropping, and keeps the
 * current crop in cropBitmap with a preview in the first thumbnail. On open and on reset, autoClip
 * cuts a baseWidth × baseHight rectangle from the image centre, and the crop button replaces it
 * with the layout's clip. Submit writes cropBitmap to a timestamped JPEG on a worker thread. The
 * static cropBitmapFileSD keeps the saved path after finish(), or an empty string when nothing was
 * saved. getImageBorder must run before initAll because initView applies myLp and ClipImageLayout
 * reads baseWidth.
 */
package com.yl.lyxhl.activity.cropingqq;

import android.app.ProgressDialog;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.yl.lyxhl.R;
import com.yl.lyxhl.app.BaseActivity;
import com.yl.lyxhl.utils.ContentData;
import com.yl.lyxhl.utils.CropImageUtils;
import com.yl.lyxhl.utils.ImageUtils;
import com.yl.lyxhl.utils.LogTools;
import com.yl.lyxhl.utils.StringUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class CropQQActivity extends BaseActivity {

	private String fileName;
	private Bitmap baseBitmap;
	private ImageView one, two, three, four;
	private LinearLayout one_line, two_line, three_line, four_line,
			hd_common_back, chongzhi_line, caijian_line;
	private TextView one_xukuang, two_xukuang,
			three_xukuang, four_xukuang, select_submit;
	private static LinearLayout clipLayout;
	private ClipImageLayout mClipImageLayout;
	private FrameLayout.LayoutParams myLp;
	private int imgWidth, imgHeight;

	/**
	 * Static so the result outlives the activity; an empty string means no crop was saved.
	 */
	public static String cropBitmapFileSD;
	public static List<String> bmpListFileSD = new ArrayList<String>();
	private Bitmap cropBitmap;
	private int nums = 0;
	/**
	 * Read by the ClipImageLayout constructor and by autoClip; the intent may override the default
	 * of 540.
	 */
	public static int baseWidth = 0;
	public static int baseHight = 0;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.actiivty_crop_qq);

		fileName = getIntent().getStringExtra("fileName");

		// The static results persist from an earlier use of this screen, so they are cleared
		// before anything else runs.
		bmpListFileSD.clear();
		cropBitmap = null;
		cropBitmapFileSD = "";

		getImageBorder();

		initAll();
	}

	private void getImageBorder() {
		DisplayMetrics dm = getResources().getDisplayMetrics();

		// Each thumbnail is square, with side (screen width - 100dp) / 4; on a 1080 px screen
		// where 100dp is 300 px this gives 195 px.
		imgWidth = (dm.widthPixels - ContentData.dip2px(context, 100.0F)) / 4;
		imgHeight = imgWidth;

		baseWidth = getIntent().getIntExtra("baseWidth", 540);
		baseHight = getIntent().getIntExtra("baseHight", 540);
		
		LogTools.printLog("baseWidth is:" + baseWidth + ";baseHight is:"+ baseHight);

		myLp = new FrameLayout.LayoutParams(imgWidth, imgHeight);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Both bitmaps are recycled and the fields nulled so the pixel memory is released once the
		// screen is gone.
		if (null != baseBitmap) {
			baseBitmap.recycle();
			System.gc();
			baseBitmap = null;
		}

		if (null != cropBitmap) {
			cropBitmap.recycle();
			System.gc();
			cropBitmap = null;
		}
	}

	@Override
	public void initView() {
		one = (ImageView) findViewById(R.id.one);
		one.setLayoutParams(myLp);

		two = (ImageView) findViewById(R.id.two);
		two.setLayoutParams(myLp);

		three = (ImageView) findViewById(R.id.three);
		three.setLayoutParams(myLp);

		four = (ImageView) findViewById(R.id.four);
		four.setLayoutParams(myLp);

		one_line = (LinearLayout) findViewById(R.id.one_line);
		two_line = (LinearLayout) findViewById(R.id.two_line);
		three_line = (LinearLayout) findViewById(R.id.three_line);
		four_line = (LinearLayout) findViewById(R.id.four_line);

		one_xukuang = (TextView) findViewById(R.id.one_xukuang);
		two_xukuang = (TextView) findViewById(R.id.two_xukuang);

		three_xukuang = (TextView) findViewById(R.id.three_xukuang);
		four_xukuang = (TextView) findViewById(R.id.four_xukuang);
		select_submit = (TextView) findViewById(R.id.select_submit);

		hd_common_back = (LinearLayout) findViewById(R.id.hd_common_back);
		chongzhi_line = (LinearLayout) findViewById(R.id.chongzhi_line);
		caijian_line = (LinearLayout) findViewById(R.id.caijian_line);

		clipLayout = (LinearLayout) findViewById(R.id.clipLayout);
	}

	@Override
	public void initData() {
	}

	@Override
	public void initViewData() {
		// 获取原图片
		baseBitmap = CropImageUtils.getImgBitmap(fileName, windowWidth, windowHeight);
		// 设置图片
		setView();

		two_line.setVisibility(View.GONE);
		three_line.setVisibility(View.GONE);
		four_line.setVisibility(View.GONE);

		// 自动裁剪
		cropBitmap = autoClip(CropImageUtils.getImgBitmapCrop(fileName));

		one.setImageBitmap(cropBitmap);

		select_submit.setOnClickListener(this);
	}

	/**
	 * The message is set only when the dialog is first created, so later calls reuse the first
	 * text whatever msg they pass.
	 */
	public void pdShow(String msg) {
		if (null == pd) {
			pd = new ProgressDialog(context);
			pd.setMessage(StringUtils.isEmpty(msg) ? "数据加载中..." : msg);
			pd.setCancelable(false);
		}
		pd.show();
	}

	public void pdClose() {
		if (null != pd) {
			pd.cancel();
		}
	}

	/**
	 * Runs ImageUtils.minYaSuo on baseBitmap off the UI thread and keeps the dialog up until the
	 * result has replaced baseBitmap.
	 */
	public void yaSuoBitmap() {
		if (null != baseBitmap) {
			pdShow("图片处理中... ...");
			new Thread(new Runnable() {
				@Override
				public void run() {
					baseBitmap = ImageUtils.minYaSuo(baseBitmap, "001.jpg");
					runOnUiThread(new Runnable() {
						@Override
						public void run() {
							pdClose();
						}
					});
				}
			}).start();
		}
	}

	@Override
	public void initEvent() {
		hd_common_back.setOnClickListener(this);
		chongzhi_line.setOnClickListener(this);
		caijian_line.setOnClickListener(this);

		one.setOnClickListener(this);
		two.setOnClickListener(this);
		three.setOnClickListener(this);
		four.setOnClickListener(this);
	}

	/**
	 * Rebuilding the ClipImageLayout discards any zoom or pan the user applied.
	 */
	private void setView() {
		clipLayout.removeAllViews();
		mClipImageLayout = new ClipImageLayout(context);
		clipLayout.addView(mClipImageLayout);

		mClipImageLayout.init(baseBitmap);
	}

	public Bitmap autoClip(Bitmap bmp) {
		int w = bmp.getWidth();
		int h = bmp.getHeight();
		LogTools.printLog("autoClip w is:" + w + ";h is:" + h);
		int mHorizontalPadding = 0;
		int mVerticalPadding = 0;
		// 计算padding的px
		mHorizontalPadding = w/2-(int) TypedValue.applyDimension(
				TypedValue.COMPLEX_UNIT_PX,baseWidth/2, getResources()
				.getDisplayMetrics());

		mVerticalPadding = h/2-(int) TypedValue.applyDimension(
				TypedValue.COMPLEX_UNIT_PX, baseHight/2, getResources()
				.getDisplayMetrics());

		LogTools.printLog("mHorizontalPadding is:" + mHorizontalPadding
				+ ";mVerticalPadding is:" + mVerticalPadding);
		

		// 直接按基础高度来
		Bitmap cropBt = Bitmap.createBitmap(bmp, mHorizontalPadding,
				mVerticalPadding,(int) TypedValue.applyDimension(
						TypedValue.COMPLEX_UNIT_PX, baseWidth, getResources()
						.getDisplayMetrics()),(int) TypedValue.applyDimension(
								TypedValue.COMPLEX_UNIT_PX, baseHight, getResources()
								.getDisplayMetrics()));
		return cropBt;
	}

	@Override
	public void onClick(View arg0) {
		switch (arg0.getId()) {
		/* 返回 */
		case R.id.hd_common_back: {
			// Clearing both statics before finishing leaves the caller with no result.
			cropBitmapFileSD = "";
			bmpListFileSD.clear();
			finish();
		}
			break;
		/* 保存 */
		case R.id.select_submit: {
			pdShow("图片处理中,请稍后... ...");
			new Thread(new Runnable() {
				@Override
				public void run() {
					// 保存选择的裁剪图片SD位置
					cropBitmapFileSD = ContentData.BASE_CROPIMG + "/"
							+ fileSimple.format(new Date()) + ".jpg";
					CropImageUtils.saveBitmap(cropBitmap, cropBitmapFileSD);
					runOnUiThread(new Runnable() {
						@Override
						public void run() {
							pdClose();
							// If the write produced no file, the path is blanked so readers treat
							// it as no result.
							File sdFile = new File(cropBitmapFileSD);
							if (!sdFile.exists()) {
								cropBitmapFileSD = "";
							}

							finish();
						}
					});
				}
			}).start();
		}
			break;
		/* 裁剪 */
		case R.id.caijian_line: {
			// Replaces the auto crop with whatever the frame currently covers.
			cropBitmap = mClipImageLayout.clip();

			one.setImageBitmap(cropBitmap);
		}
			break;
		/* 重置 */
		case R.id.chongzhi_line: {
			setView();

			two_line.setVisibility(View.GONE);
			three_line.setVisibility(View.GONE);
			four_line.setVisibility(View.GONE);

			// 自动裁剪
			cropBitmap = autoClip(CropImageUtils.getImgBitmapCrop(fileName));

			one.setImageBitmap(cropBitmap);
		}
			break;
		default:
			break;
		}
	}
}
