/*
 * Holds one personal work as plain get/set properties: an id, a name, a time and the path of its
 * file on the SD card. Each setter only replaces its field.
 */
package com.yl.lyxhl.entity;

/**
 * 个人作品，对应表myzuoping_tbl的一行；getsdmyzp把它转成JSON给页面
 */
public class MyZuopBean {
	private String _id;
	private String name;
	private String time;
	private String sdPath;

	public String get_id() {
		return _id;
	}

	public void set_id(String _id) {
		this._id = _id;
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

	public void setTime(String time) {
		this.time = time;
	}

	public String getSdPath() {
		return sdPath;
	}

	public void setSdPath(String sdPath) {
		this.sdPath = sdPath;
	}
}
