package com.yl.lyxhl.downutil.loadlistfile;

import com.yl.lyxhl.downutil.MyThread;

/**
 * 上传任务，名称(文件路径)用来判断任务是否已登记
 */
public abstract class LoadMyThread extends MyThread {
}
