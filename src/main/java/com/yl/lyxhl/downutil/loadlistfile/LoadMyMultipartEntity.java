/*
 * Adds nothing to MyMultipartEntity; the constructor only passes the progress listener on.
 */
package com.yl.lyxhl.downutil.loadlistfile;

import com.yl.lyxhl.utils.loadfile.MyMultipartEntity;

/**
 * 批量上传用的表单，同MyMultipartEntity
 */
public class LoadMyMultipartEntity extends MyMultipartEntity {

	public LoadMyMultipartEntity(ProgressListener listener) {
		super(listener);
	}
}
