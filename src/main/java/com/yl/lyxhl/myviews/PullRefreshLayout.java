/*
 * Wraps a header child and a list child so dragging down while the list is at its top reveals the
 * header above it. The layout lays the header above its own top edge and scrolls the whole view by
 * negative Y to show it. Touches are intercepted only for a downward drag past the touch slop with
 * the list at top. From then on onTouchEvent moves the header, fires pull-out and pull-in changes,
 * and on release snaps or hides it.
 */
package com.yl.lyxhl.myviews;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;

/**
 * 下拉刷新：第一个子View是头部(action view)，第二个是列表。
 * 列表在顶部时向下拉出头部，拉过头部高度时onPullOut，退回时onPullIn，
 * 拉过后松手头部停在顶部并onSnapToTop；setEnableStopInActionView(true)时头部一直显示到hideActionView
 */
public class PullRefreshLayout extends ViewGroup {

	public interface OnPullStateListener {
		void onPullOut();

		void onPullIn();
	}

	public interface OnPullListener {
		void onSnapToTop();

		void onShow();

		void onHide();
	}

	/**
	 * Receives the release events: onShow then onSnapToTop when released past the header, and
	 * onHide whenever the header is scrolled back.
	 */
	private OnPullListener onPullListener;
	private OnPullStateListener onPullStateListener;
	private boolean enableStopInActionView = false;
	/**
	 * True only while the finger is past the header height; it is reset on release, so it is false
	 * again after ACTION_UP.
	 */
	private boolean pullOut = false;
	private boolean dragging = false;
	private float downY;
	/**
	 * The platform's minimum move, in pixels, before a gesture counts as a drag rather than a tap.
	 */
	private int touchSlop;

	public PullRefreshLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
		touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
	}

	public void setOnActionPullListener(OnPullListener listener) {
		onPullListener = listener;
	}

	public void setOnPullStateChangeListener(OnPullStateListener listener) {
		onPullStateListener = listener;
	}

	public void setEnableStopInActionView(boolean enable) {
		enableStopInActionView = enable;
	}

	public boolean isPullOut() {
		return pullOut;
	}

	/**
	 * Scrolls back to 0, which puts the header back above the visible area, and tells the
	 * listener.
	 */
	public void hideActionView() {
		scrollTo(0, 0);
		if (onPullListener != null) {
			onPullListener.onHide();
		}
	}

	private int headerHeight() {
		// Needs at least one child and a completed measure pass, or it returns a stale or zero
		// height.
		return getChildAt(0).getMeasuredHeight();
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		int width = MeasureSpec.getSize(widthMeasureSpec);
		int height = MeasureSpec.getSize(heightMeasureSpec);
		// The header gets the full width and an unspecified height, so it takes its natural
		// height. Every other child exactly fills the layout.
		getChildAt(0).measure(MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY),
				MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
		for (int i = 1; i < getChildCount(); i++) {
			getChildAt(i).measure(MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY),
					MeasureSpec.makeMeasureSpec(height, MeasureSpec.EXACTLY));
		}
		setMeasuredDimension(width, height);
	}

	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		View header = getChildAt(0);
		// The header sits from -height to 0, above the visible area, so only a negative scrollY
		// shows it.
		header.layout(0, -header.getMeasuredHeight(), r - l, 0);
		for (int i = 1; i < getChildCount(); i++) {
			getChildAt(i).layout(0, 0, r - l, b - t);
		}
	}

	/** 列表已到顶部 */
	private boolean contentAtTop() {
		// canScrollVertically(-1) false means the list cannot move up any further. With no list
		// child, the layout counts as at top.
		return getChildCount() < 2 || !getChildAt(1).canScrollVertically(-1);
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		switch (ev.getAction()) {
		case MotionEvent.ACTION_DOWN:
			downY = ev.getY();
			dragging = false;
			break;
		case MotionEvent.ACTION_MOVE:
			// Once dragging becomes true, returning it takes the gesture from the list, and the
			// remaining events go to onTouchEvent.
			if (!dragging && ev.getY() - downY > touchSlop && contentAtTop()) {
				dragging = true;
			}
			break;
		}
		return dragging;
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		switch (ev.getAction()) {
		case MotionEvent.ACTION_DOWN:
			downY = ev.getY();
			return true;
		case MotionEvent.ACTION_MOVE:
			// The pull is half the finger distance from the down point, floored at 0. Moving from
			// y=20 to y=300 gives (300-20)/2 = 140 px; with a 100 px header that fires onPullOut
			// once.
			int pull = (int) Math.max(0, (ev.getY() - downY) / 2);
			scrollTo(0, -pull);
			// The pullOut flag lets each threshold crossing fire only once per direction, not on
			// every move event.
			if (pull > headerHeight() && !pullOut) {
				pullOut = true;
				if (onPullStateListener != null) {
					onPullStateListener.onPullOut();
				}
			} else if (pull <= headerHeight() && pullOut) {
				pullOut = false;
				if (onPullStateListener != null) {
					onPullStateListener.onPullIn();
				}
			}
			return true;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			dragging = false;
			if (pullOut) {
				pullOut = false;
				// Released past the threshold: the header is held fully visible before the
				// listener starts its refresh.
				scrollTo(0, -headerHeight());
				if (onPullListener != null) {
					onPullListener.onShow();
					onPullListener.onSnapToTop();
				}
			}
			// Without the stop option the header is hidden again at once, even right after
			// onSnapToTop; with it, the caller must call hideActionView when done.
			if (!enableStopInActionView) {
				hideActionView();
			}
			return true;
		}
		return super.onTouchEvent(ev);
	}
}
