/*
 * Orders entities by sort key with String.compareTo. A null key sorts after any non-null key, and
 * two nulls are equal. For example, keys "b", null, "a" sort as "a", "b", null.
 */
package com.yl.lyxhl.entity;

import com.yl.lyxhl.activity.luyin.SdMusicEntity;

import java.util.Comparator;

/**
 * 按拼音排序(sortKey)，没有sortKey的排在最后
 */
public class ComparatorMusic implements Comparator<SdMusicEntity> {

	@Override
	public int compare(SdMusicEntity one, SdMusicEntity two) {
		String k1 = one.getSortKey();
		String k2 = two.getSortKey();
		if (k1 == null || k2 == null) {
			return k1 == null ? (k2 == null ? 0 : 1) : -1;
		}
		return k1.compareTo(k2);
	}
}
