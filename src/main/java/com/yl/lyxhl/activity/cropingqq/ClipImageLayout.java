/*
 * Stacks a zoomable image view under a crop-border overlay, both filling this layout, and gives
 * them the same horizontal padding so the frame width matches CropQQActivity.baseWidth. Cropping
 * is handed to the zoom view's clip(), and CropQQActivity.baseWidth must already be set when the
 * constructor runs.
 */
package com.yl.lyxhl.activity.cropingqq;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

public class ClipImageLayout extends RelativeLayout
{

	private ClipZoomImageView mZoomImageView;
	private ClipImageBorderView mClipImageView;

	/**
	 * 裁剪框与屏幕左右边缘之间的宽度
	 */
	private int mHorizontalPadding = 0;
	private DisplayMetrics dm;
	private  int screenWidth;

	public ClipImageLayout(Context context)
	{
		super(context);
		mZoomImageView = new ClipZoomImageView(context);
		mClipImageView = new ClipImageBorderView(context);

		android.view.ViewGroup.LayoutParams lp = new LayoutParams(
				LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
		this.addView(mZoomImageView, lp);
		this.addView(mClipImageView, lp);
		dm = context.getResources().getDisplayMetrics();
		screenWidth = dm.widthPixels;
		// COMPLEX_UNIT_PX returns the value unchanged, so padding is half the screen minus half
		// baseWidth: screen 1080 and baseWidth 540 give 540 - 270 = 270 px per side, leaving a 540
		// px frame; a screen no wider than baseWidth gets no padding.
		if(screenWidth>CropQQActivity.baseWidth){
			// 计算padding的px
			mHorizontalPadding = screenWidth/2-(int) TypedValue.applyDimension(
					TypedValue.COMPLEX_UNIT_PX,CropQQActivity.baseWidth/2, getResources()
					.getDisplayMetrics());
		}else{
			mHorizontalPadding = 0;
		}

		mZoomImageView.setHorizontalPadding(mHorizontalPadding);
		mClipImageView.setHorizontalPadding(mHorizontalPadding);
	}

	public void init(Bitmap bmp)
	{
		mZoomImageView.setImageBitmap(bmp);
	}

	public void setHorizontalPadding(int mHorizontalPadding)
	{
		this.mHorizontalPadding = mHorizontalPadding;
	}

	public Bitmap clip()
	{
		return mZoomImageView.clip();
	}

}
