/*
 * Draws a filled bar from the left edge whose width is now divided by max. The bar is redrawn on
 * every setLevels call.
 */
package com.yl.lyxhl.myviews;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

/**
 * 进度条：按now/max画出已完成的部分，max不大于0时不画
 */
public class LevelView extends View {
	private Paint paint = new Paint();
	private int now = 0;
	private int max = 0;

	public LevelView(Context context, AttributeSet attrs) {
		super(context, attrs);
		paint.setColor(0xff2e7d32);
	}

	public void setLevels(int now, int max) {
		this.now = now;
		this.max = max;
		invalidate();
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		if (max > 0) {
			// The float cast avoids integer division, and the ratio is clamped: now=150, max=100
			// gives a full-width bar; a negative now draws nothing.
			float part = Math.min(1f, Math.max(0f, now / (float) max));
			canvas.drawRect(0, 0, getWidth() * part, getHeight(), paint);
		}
	}
}
