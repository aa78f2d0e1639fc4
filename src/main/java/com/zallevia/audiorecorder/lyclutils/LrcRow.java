/*
 * Stores one lyric row and orders rows by start time alone, so two rows with the same time compare
 * as equal whatever their text.
 */
package com.zallevia.audiorecorder.lyclutils;

/**
 * 一行歌词：开始时间(毫秒)和内容
 */
public class LrcRow implements Comparable<LrcRow> {
	public final long time;
	public final String content;

	public LrcRow(long time, String content) {
		this.time = time;
		this.content = content;
	}

	@Override
	public int compareTo(LrcRow another) {
		return Long.compare(time, another.time);
	}
}
