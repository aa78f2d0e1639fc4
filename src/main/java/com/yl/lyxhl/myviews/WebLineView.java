/*
 * A LevelView used as a web-page loading progress line.
 */
package com.yl.lyxhl.myviews;

import android.content.Context;
import android.util.AttributeSet;

/**
 * 网页加载进度线
 */
public class WebLineView extends LevelView {

	public WebLineView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
}
