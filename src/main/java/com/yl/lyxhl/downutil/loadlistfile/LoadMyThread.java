package com.yl.lyxhl.downutil.loadlistfile;

/**
 * 上传任务，名称(文件路径)用来判断任务是否已登记
 */
public abstract class LoadMyThread implements Runnable {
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
