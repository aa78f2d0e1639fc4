/*
 * Shows an image that can be dragged with any number of fingers and pinch-zoomed, all through one
 * Matrix that is applied as the image matrix. When the bitmap or the view size changes, the image
 * is rescaled so it just covers the centred square, and it is centred. clip() then renders the
 * view and cuts out that square, using the same side and position formula as ClipImageBorderView.
 */
package com.yl.lyxhl.activity.cropingqq;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.drawable.Drawable;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.widget.ImageView;

/**
 * 可双指缩放、拖动的图片；clip()取出中间正方形裁剪框下的部分
 */
public class ClipZoomImageView extends ImageView implements ScaleGestureDetector.OnScaleGestureListener {
	/**
	 * Give this the same value as the border view's padding, so the cut square matches the drawn
	 * frame.
	 */
	private int mHorizontalPadding = 0;
	private final Matrix matrix = new Matrix();
	private final ScaleGestureDetector scaleDetector;
	private float lastX, lastY;
	/**
	 * Pointer count of the previous event. A move pans only when the count is unchanged, so adding
	 * or lifting a finger does not make the average point jump.
	 */
	private int lastPointers;

	public ClipZoomImageView(Context context) {
		super(context);
		setScaleType(ScaleType.MATRIX);
		scaleDetector = new ScaleGestureDetector(context, this);
	}

	public void setHorizontalPadding(int mHorizontalPadding) {
		this.mHorizontalPadding = mHorizontalPadding;
	}

	/** 裁剪框边长 */
	private int side() {
		return getWidth() - 2 * mHorizontalPadding;
	}

	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		super.onSizeChanged(w, h, oldw, oldh);
		fitImage();
	}

	@Override
	public void setImageBitmap(Bitmap bm) {
		super.setImageBitmap(bm);
		fitImage();
	}

	/** 图片缩放到刚好盖住裁剪框，居中 */
	private void fitImage() {
		Drawable d = getDrawable();
		// Skipped until there is both a drawable and a laid-out width. It runs from both
		// setImageBitmap and onSizeChanged, so whichever of the two comes last does the fit.
		if (d == null || getWidth() == 0) {
			return;
		}
		int dw = d.getIntrinsicWidth();
		int dh = d.getIntrinsicHeight();
		// The larger of the two ratios makes both sides reach at least the square. Example: side
		// 600 and a 1200x800 image give max(0.5, 0.75) = 0.75, which shows the image at 900x600,
		// centred on the view.
		float scale = Math.max(side() / (float) dw, side() / (float) dh);
		matrix.setScale(scale, scale);
		matrix.postTranslate((getWidth() - dw * scale) / 2, (getHeight() - dh * scale) / 2);
		setImageMatrix(matrix);
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		scaleDetector.onTouchEvent(event);
		float x = 0, y = 0;
		int n = event.getPointerCount();
		// The pan follows the centroid of all pointers.
		for (int i = 0; i < n; i++) {
			x += event.getX(i) / n;
			y += event.getY(i) / n;
		}
		if (event.getActionMasked() == MotionEvent.ACTION_MOVE && n == lastPointers) {
			matrix.postTranslate(x - lastX, y - lastY);
			setImageMatrix(matrix);
		}
		lastX = x;
		lastY = y;
		// Reset to 0 on ACTION_UP, so the first move of the next gesture only records a position.
		lastPointers = event.getActionMasked() == MotionEvent.ACTION_UP ? 0 : n;
		return true;
	}

	@Override
	public boolean onScale(ScaleGestureDetector detector) {
		matrix.postScale(detector.getScaleFactor(), detector.getScaleFactor(), detector.getFocusX(),
				detector.getFocusY());
		setImageMatrix(matrix);
		return true;
	}

	@Override
	public boolean onScaleBegin(ScaleGestureDetector detector) {
		return true;
	}

	@Override
	public void onScaleEnd(ScaleGestureDetector detector) {
	}

	/**
	 * Draws the whole view, with its current matrix, into a view-sized bitmap and returns the
	 * square region. The result therefore has the view's resolution, not the image's.
	 */
	public Bitmap clip() {
		Bitmap bitmap = Bitmap.createBitmap(getWidth(), getHeight(), Bitmap.Config.ARGB_8888);
		draw(new Canvas(bitmap));
		return Bitmap.createBitmap(bitmap, mHorizontalPadding, (getHeight() - side()) / 2, side(), side());
	}
}
