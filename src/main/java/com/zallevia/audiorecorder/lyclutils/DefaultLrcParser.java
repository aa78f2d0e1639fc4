/*
 * Turns the text of an LRC file into time-stamped rows sorted by start time. Each line is trimmed,
 * the run of [mm:ss] or [mm:ss.xx] tags at its start gives one row per tag, and the text after the
 * run is shared by those rows. Lines without a leading time tag, such as metadata tags with
 * letters, add nothing.
 */
package com.zallevia.audiorecorder.lyclutils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * 解析lrc歌词：行首的[mm:ss.xx]标签给出时间，一行有几个标签就得到几行，按时间排序；没有时间标签的行跳过
 */
public class DefaultLrcParser {
	/**
	 * Group 1 is whole minutes; group 2 is seconds with an optional decimal fraction.
	 */
	private static final Pattern TAG = Pattern.compile("\\[(\\d+):(\\d+(?:\\.\\d+)?)\\]");
	private static DefaultLrcParser instance;

	public static synchronized DefaultLrcParser getIstance() {
		if (instance == null) {
			instance = new DefaultLrcParser();
		}
		return instance;
	}

	public List<LrcRow> getLrcRows(String wholeLrcText) {
		List<LrcRow> rows = new ArrayList<LrcRow>();
		for (String raw : wholeLrcText.split("\n")) {
			String line = raw.trim();
			Matcher m = TAG.matcher(line);
			List<Long> times = new ArrayList<Long>();
			int end = 0;
			// Only tags that follow one another from the start of the line count; a tag later in
			// the text stops the run.
			while (m.find() && m.start() == end) {
				// "[00:12.5]" gives 12500 ms and "[01:02]" gives 62000; fractions are rounded to
				// the nearest millisecond.
				times.add(Long.parseLong(m.group(1)) * 60000 + Math.round(Double.parseDouble(m.group(2)) * 1000));
				end = m.end();
			}
			for (Long time : times) {
				// "[00:12.50][01:02]Hi" adds two rows, at 12500 and 62000, both with "Hi".
				rows.add(new LrcRow(time, line.substring(end).trim()));
			}
		}
		// Collections.sort is stable, so rows with equal times keep their order in the file.
		Collections.sort(rows);
		return rows;
	}
}
