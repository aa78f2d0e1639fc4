/*
 * Plain holder for one download task's fields. Sizes are kept as strings, so they must be parsed
 * before any arithmetic. A new bean starts with nowsieze "0", shownum 0 and both flags false.
 */
package com.yl.lyxhl.entity;

import android.widget.TextView;

import com.yl.lyxhl.myviews.LevelView;

/**
 * 下载任务，对应表down_tbl的一行；index_level和tp_size是列表行的控件，不存库
 */
public class DownBean {
	private String _id;
	private String taid;// 任务id(音乐id)
	private String downname;
	private String downurl;
	private String sdname;// 本地路径
	private String allsize;// 总大小(字节)
	private String nowsieze = "0";// 已下载大小(字节)，断点续传从这里开始
	private int shownum;// 百分比
	private boolean down;// 是否下载中
	private boolean show;// 是否展开
	/**
	 * These hold live views, so any update through them has to happen on the UI thread.
	 */
	private LevelView index_level;
	private TextView tp_size;

	public String get_id() {
		return _id;
	}

	public void set_id(String _id) {
		this._id = _id;
	}

	public String getTaid() {
		return taid;
	}

	public void setTaid(String taid) {
		this.taid = taid;
	}

	public String getDownname() {
		return downname;
	}

	public void setDownname(String downname) {
		this.downname = downname;
	}

	public String getDownurl() {
		return downurl;
	}

	public void setDownurl(String downurl) {
		this.downurl = downurl;
	}

	public String getSdname() {
		return sdname;
	}

	public void setSdname(String sdname) {
		this.sdname = sdname;
	}

	public String getAllsize() {
		return allsize;
	}

	public void setAllsize(String allsize) {
		this.allsize = allsize;
	}

	public String getNowsieze() {
		return nowsieze;
	}

	public void setNowsieze(String nowsieze) {
		this.nowsieze = nowsieze;
	}

	public int getShownum() {
		return shownum;
	}

	public void setShownum(int shownum) {
		this.shownum = shownum;
	}

	public boolean isDown() {
		return down;
	}

	public void setDown(boolean down) {
		this.down = down;
	}

	public boolean isShow() {
		return show;
	}

	public void setShow(boolean show) {
		this.show = show;
	}

	public LevelView getIndex_level() {
		return index_level;
	}

	public void setIndex_level(LevelView index_level) {
		this.index_level = index_level;
	}

	public TextView getTp_size() {
		return tp_size;
	}

	public void setTp_size(TextView tp_size) {
		this.tp_size = tp_size;
	}
}
