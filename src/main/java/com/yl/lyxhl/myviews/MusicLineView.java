/*
 * A recording progress bar with all its drawing taken from LevelView.
 */
package com.yl.lyxhl.myviews;

import android.content.Context;
import android.util.AttributeSet;

/**
 * 录音进度线(已录秒数/最长秒数)
 */
public class MusicLineView extends LevelView {

	public MusicLineView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
}
