package com.yl.lyxhl;

import android.media.MediaPlayer;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowMediaPlayer;

/**
 * Host shim for seeking, as a device's player does it: a seek takes effect at once, so start()
 * right after seekTo() plays from the new position (Robolectric's player keeps the old one until
 * its looper runs), and a player that was never given a source ignores seekTo and answers 0 for
 * its duration and position (Robolectric's fails without media info).
 */
@Implements(MediaPlayer.class)
public class ShadowSeekingMediaPlayer extends ShadowMediaPlayer {

	@Implementation
	@Override
	protected void seekTo(long msec, int mode) {
		if (getState() != State.IDLE) {
			setSeekDelay(-1);
			super.seekTo(msec, mode);
			invokeSeekCompleteListener();
		}
	}

	@Implementation
	@Override
	protected int getDuration() {
		return getState() == State.IDLE ? 0 : super.getDuration();
	}

	@Implementation
	@Override
	protected int getCurrentPosition() {
		return getState() == State.IDLE ? 0 : super.getCurrentPosition();
	}
}
