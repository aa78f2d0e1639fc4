/*
 * Builds a sort key from a string, one character at a time. A Chinese character is replaced by its
 * first toneless, lowercase pinyin reading from pinyin4j, and any other character is lowercased;
 * "Song" becomes "song".
 */
package com.yl.lyxhl.utils;

import net.sourceforge.pinyin4j.PinyinHelper;
import net.sourceforge.pinyin4j.format.HanyuPinyinCaseType;
import net.sourceforge.pinyin4j.format.HanyuPinyinOutputFormat;
import net.sourceforge.pinyin4j.format.HanyuPinyinToneType;

/**
 * 汉字转拼音(小写，无声调)，其他字符转小写，用作排序
 */
public class ChineseToPinYin {

	public static String getPYString(String str) {
		HanyuPinyinOutputFormat format = new HanyuPinyinOutputFormat();
		format.setCaseType(HanyuPinyinCaseType.LOWERCASE);
		format.setToneType(HanyuPinyinToneType.WITHOUT_TONE);
		StringBuilder sb = new StringBuilder();
		// A null str throws NullPointerException here.
		for (char c : str.toCharArray()) {
			String[] py = null;
			try {
				py = PinyinHelper.toHanyuPinyinStringArray(c, format);
			} catch (Exception e) {
				e.printStackTrace();
			}
			// pinyin4j returns null for non-Chinese characters. Such characters, or one whose
			// conversion threw, fall back to the lowercased character.
			if (py != null && py.length > 0) {
				// For a character with several readings, only the first one is used.
				sb.append(py[0]);
			} else {
				sb.append(Character.toLowerCase(c));
			}
		}
		return sb.toString();
	}
}
