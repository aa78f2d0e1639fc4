/*
 * Draws per-frame gains as vertical bars, one for each screen column. Frames in the selected range
 * use one paint and all other frames another, and a line marks the playback frame. pixelsPerFrame
 * sets the horizontal scale and starts at the value that fits every frame into the width; offset
 * is the scroll position in content pixels. frameToPixel and pixelToFrame map between frames and
 * content pixels, so callers subtract getOffset() to get a screen x.
 */
package com.yl.lyxhl.activity.ringutile;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

/**
 * 铃声编辑的波形：每帧一条竖线，选中的部分高亮，红线是播放位置；
 * 可以放大缩小(每帧的像素数)和左右移动(offset像素)
 */
public class WaveformView extends View {
	private int[] gains;
	private double pixelsPerFrame = 1;
	private double minPixelsPerFrame = 1;
	private int offset = 0;
	private int start, end, playback = -1;
	private int maxGain = 1;
	private final Paint selected = new Paint();
	private final Paint unselected = new Paint();
	private final Paint indicator = new Paint();

	public WaveformView(Context context, AttributeSet attrs) {
		super(context, attrs);
		selected.setColor(0xff4caf50);
		unselected.setColor(0xff78909c);
		indicator.setColor(0xffe53935);
		indicator.setStrokeWidth(2);
	}

	/** 设置每帧的音量，整段先铺满宽度 */
	public void setGains(int[] gains) {
		this.gains = gains;
		// Starts at 1 so that a silent file never divides by zero when the bars are scaled.
		maxGain = 1;
		for (int g : gains) {
			maxGain = Math.max(maxGain, g);
		}
		// Example: 1000 frames in a 500 px view give 0.5 px per frame, so each column shows every
		// second frame. Before layout the width is 0, so the scale falls back to 1 and
		// onSizeChanged refits later.
		minPixelsPerFrame = getWidth() > 0 && gains.length > 0 ? getWidth() / (double) gains.length : 1;
		pixelsPerFrame = minPixelsPerFrame;
		offset = 0;
		invalidate();
	}

	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		super.onSizeChanged(w, h, oldw, oldh);
		// A resize refits the whole file, so zoom and scroll are reset.
		if (gains != null) {
			setGains(gains);
		}
	}

	public void zoomIn() {
		// Doubles until the scale reaches at least 8 px per frame. Doubling the offset keeps the
		// left edge on the same frame.
		if (pixelsPerFrame < 8) {
			pixelsPerFrame *= 2;
			setOffset(offset * 2);
		}
	}

	public void zoomOut() {
		if (pixelsPerFrame > minPixelsPerFrame) {
			pixelsPerFrame = Math.max(minPixelsPerFrame, pixelsPerFrame / 2);
			setOffset(offset / 2);
		}
	}

	public int frameToPixel(int frame) {
		return (int) (frame * pixelsPerFrame);
	}

	public int pixelToFrame(int pixel) {
		return (int) (pixel / pixelsPerFrame);
	}

	public int getOffset() {
		return offset;
	}

	public void setOffset(int offset) {
		int total = gains == null ? 0 : frameToPixel(gains.length);
		// Clamps to the range 0 to content width minus view width. Content narrower than the view
		// always gives 0.
		this.offset = Math.max(0, Math.min(offset, total - getWidth()));
		invalidate();
	}

	public void setParameters(int start, int end, int playback) {
		this.start = start;
		this.end = end;
		this.playback = playback;
		invalidate();
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		if (gains == null) {
			return;
		}
		int h = getHeight();
		int first = pixelToFrame(offset);
		for (int x = 0; x < getWidth(); x++) {
			int frame = pixelToFrame(offset + x);
			if (frame >= gains.length) {
				break;
			}
			// The bar's half-height scales the gain against the largest gain so that it fills half
			// the height minus 2 px, and it is never below 1 px.
			float half = Math.max(1, gains[frame] * (h / 2f - 2) / maxGain);
			canvas.drawLine(x, h / 2f - half, x, h / 2f + half, frame >= start && frame < end ? selected : unselected);
		}
		// Drawn only when the playback frame is not left of the first visible frame; it is -1
		// until a position is set.
		if (playback >= first) {
			float x = frameToPixel(playback) - offset;
			canvas.drawLine(x, 0, x, h, indicator);
		}
	}
}
