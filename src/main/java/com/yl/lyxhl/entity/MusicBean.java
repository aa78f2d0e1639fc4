/*
 * Holds one accompaniment item as Gson reads it from the server list. The adapter toggles its
 * expand flag and updates its name and collect flag.
 */
package com.yl.lyxhl.entity;

/**
 * 伴奏，getTones.do返回的dataList中的一项(Gson按字段名解析)
 */
public class MusicBean {
	private String id;
	private String name;
	private String time;// mm:ss
	private String url;
	private String size;// 字节
	private String lyrics;// 歌词(lrc)
	private String str;// 收藏 "1"是 "0"否
	/**
	 * Gson skips transient fields, so this flag is never read from or written to JSON and starts
	 * false on every parsed item.
	 */
	private transient boolean show;// 是否展开

	public String getId() {
		return id;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getTime() {
		return time;
	}

	public String getUrl() {
		return url;
	}

	public String getSize() {
		return size;
	}

	public String getLyrics() {
		return lyrics;
	}

	public String getStr() {
		return str;
	}

	public void setStr(String str) {
		this.str = str;
	}

	public boolean isShow() {
		return show;
	}

	public void setShow(boolean show) {
		this.show = show;
	}
}
