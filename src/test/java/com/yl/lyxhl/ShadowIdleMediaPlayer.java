package com.yl.lyxhl;

import android.media.MediaPlayer;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowMediaPlayer;

/**
 * Host shim: a device's player that was never given a source ignores seekTo; Robolectric's
 * player goes on to report the seek and fails without media info.
 */
@Implements(MediaPlayer.class)
public class ShadowIdleMediaPlayer extends ShadowMediaPlayer {

	@Implementation
	@Override
	protected void seekTo(long msec, int mode) {
		if (getState() != State.IDLE) {
			super.seekTo(msec, mode);
		}
	}
}
