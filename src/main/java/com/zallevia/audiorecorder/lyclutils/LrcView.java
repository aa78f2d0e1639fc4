/*
 * Draws lyric rows centred vertically around the current row, which is highlighted. seekTo moves
 * the current row to follow playback time. Dragging shifts all rows by the finger offset, and on
 * release the nearest row becomes current and its start time in milliseconds goes to the seek
 * listener.
 */
package com.zallevia.audiorecorder.lyclutils;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

/**
 * 滚动歌词：当前行居中高亮；上下拖动歌词松手后把居中那行的时间交给OnSeekToListener
 */
public class LrcView extends View {

	public interface OnSeekToListener {
		void onSeekTo(int progress);
	}

	private List<LrcRow> rows = new ArrayList<LrcRow>();
	/**
	 * Index into rows of the highlighted line; it is 0 for an empty list.
	 */
	private int current = 0;
	private float dragOffset = 0;
	private float downY;
	private OnSeekToListener onSeekToListener;
	private Paint normal = new Paint(Paint.ANTI_ALIAS_FLAG);
	private Paint highlight = new Paint(Paint.ANTI_ALIAS_FLAG);
	private float rowHeight;

	public LrcView(Context context, AttributeSet attrs) {
		super(context, attrs);
		// 16 sp converted to pixels, so the text follows the user's font scale.
		float textSize = 16 * getResources().getDisplayMetrics().scaledDensity;
		normal.setTextSize(textSize);
		normal.setColor(0xff888888);
		normal.setTextAlign(Paint.Align.CENTER);
		highlight.set(normal);
		highlight.setColor(0xffe53935);
		rowHeight = textSize * 1.8f;
	}

	public void setOnSeekToListener(OnSeekToListener listener) {
		onSeekToListener = listener;
	}

	public void setLrcRows(List<LrcRow> lrcRows) {
		// The caller's list is kept as is, not copied, and seekTo expects it sorted by time, as
		// DefaultLrcParser returns it.
		rows = lrcRows == null ? new ArrayList<LrcRow>() : lrcRows;
		reset();
	}

	public void reset() {
		current = 0;
		dragOffset = 0;
		invalidate();
	}

	/** 播放到progress毫秒 */
	public void seekTo(int progress, boolean animate, boolean fromUser) {
		// Picks the last row whose time is at or before progress. Before the first row's time it
		// stays at row 0. The animate and fromUser flags do not affect the result.
		int index = 0;
		for (int i = 0; i < rows.size(); i++) {
			if (rows.get(i).time <= progress) {
				index = i;
			}
		}
		if (index != current) {
			current = index;
			invalidate();
		}
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		float centerY = getHeight() / 2f + dragOffset;
		for (int i = 0; i < rows.size(); i++) {
			// Row i is drawn (i - current) row heights from the centre, shifted by any drag in
			// progress.
			float y = centerY + (i - current) * rowHeight;
			// Only rows within one row height of the visible area are drawn.
			if (y > -rowHeight && y < getHeight() + rowHeight) {
				canvas.drawText(rows.get(i).content, getWidth() / 2f, y, i == current ? highlight : normal);
			}
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// With no rows the touch is not consumed, so rows.get cannot be reached on an empty list.
		if (rows.isEmpty()) {
			return super.onTouchEvent(event);
		}
		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
			downY = event.getY();
			// Consuming the down event is what makes the view receive the following moves.
			return true;
		case MotionEvent.ACTION_MOVE:
			dragOffset = event.getY() - downY;
			invalidate();
			return true;
		case MotionEvent.ACTION_UP:
			// Dragging down (positive offset) moves to earlier rows: with current 5 and a drag of
			// 2.4 row heights down, round(2.6) gives row 3.
			int index = Math.round(current - dragOffset / rowHeight);
			// Clamped to the list bounds, so a long drag past either end stops at the first or
			// last row.
			current = Math.max(0, Math.min(rows.size() - 1, index));
			dragOffset = 0;
			invalidate();
			if (onSeekToListener != null) {
				onSeekToListener.onSeekTo((int) rows.get(current).time);
			}
			return true;
		}
		return super.onTouchEvent(event);
	}
}
