/*
 * Callbacks a transfer task uses to report completion, progress and failure.
 */
package com.yl.lyxhl.downutil.loadlistfile;

import com.yl.lyxhl.entity.DownBean;

public interface LoadCallBackThread{
	public void isend(DownBean down);
	public void pronum(int num);
	public void iserror();
}
