/*
 * Dims the whole view except a centred square and outlines that square in white. The square's side
 * is the view width minus twice the horizontal padding, and it is centred vertically.
 */
package com.yl.lyxhl.activity.cropingqq;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.view.View;

/**
 * 裁剪框：中间正方形以外变暗，正方形描白边
 */
public class ClipImageBorderView extends View {
	private int mHorizontalPadding = 0;
	private final Paint paint = new Paint();

	public ClipImageBorderView(Context context) {
		super(context);
	}

	public void setHorizontalPadding(int mHorizontalPadding) {
		this.mHorizontalPadding = mHorizontalPadding;
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		int w = getWidth();
		int h = getHeight();
		// Example: width 720, padding 60 and height 1280 give side 600 and top 340, so the square
		// spans y 340 to 940.
		int side = w - 2 * mHorizontalPadding;
		int top = (h - side) / 2;
		paint.setStyle(Paint.Style.FILL);
		paint.setColor(0xaa000000);
		// Four rectangles cover the areas above, below, left and right of the square, so the
		// inside of the square is never dimmed.
		canvas.drawRect(0, 0, w, top, paint);
		canvas.drawRect(0, top + side, w, h, paint);
		canvas.drawRect(0, top, mHorizontalPadding, top + side, paint);
		canvas.drawRect(w - mHorizontalPadding, top, w, top + side, paint);
		paint.setStyle(Paint.Style.STROKE);
		paint.setStrokeWidth(3);
		paint.setColor(0xffffffff);
		canvas.drawRect(mHorizontalPadding, top, w - mHorizontalPadding, top + side, paint);
	}
}
