/*
 * A VideoView subclass that adds only a constructor; the app uses it to play audio.
 */
package com.yl.lyxhl.myviews;

import android.content.Context;
import android.util.AttributeSet;

/**
 * 只用来播放音频的VideoView
 */
public class VideoView extends android.widget.VideoView {

	public VideoView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
}
