/*
 * A Runnable that carries a settable name, which stays null until set; subclasses supply run().
 */
package com.yl.lyxhl.downutil;

/**
 * 下载任务，名称(taid)用来判断任务是否已登记
 */
public abstract class MyThread implements Runnable {
	private String myname;

	public String getMyname() {
		return myname;
	}

	public void setMyname(String myname) {
		this.myname = myname;
	}

	@Override
	public abstract void run();
}
