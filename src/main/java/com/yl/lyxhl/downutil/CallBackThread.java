/*
 * Callbacks a download thread raises for progress, completion and failure.
 */
package com.yl.lyxhl.downutil;

import com.yl.lyxhl.entity.DownBean;

//线程回调
public interface CallBackThread
{
	public void pronum(int nums);

	public void isend(DownBean bean);

	public void iserror();
}
