/*
 * Static entry point that lazily creates the shared manager and starts its dispatcher thread on
 * the first addThread call, then queues each task.
 */
package com.yl.lyxhl.downutil.loadlistfile;

import android.content.Context;

public class LoadMyThreadUtil {
	 public static LoadMyThreadPoolManager myThreadPoolManager;
	 public static LoadMyThreadRunnable myThreadRunnable;
	 public static void addThread(LoadMyThread t,Context context){
		 if(myThreadPoolManager == null){
			 createCache(context);
		 }else if(!LoadMyThreadPoolManager.getInstance().CheckTask()){
			 createCache(context);
		 }
		 myThreadPoolManager.addDownLoadTask(t);
	 }
	 public static void createCache(Context context){
		 	myThreadPoolManager = LoadMyThreadPoolManager.getInstance();
			myThreadRunnable = new LoadMyThreadRunnable();
			// The dispatcher runs on its own thread and keeps polling until setPoolLoadState(true)
			// is called.
			Thread downMusicThread = new Thread(myThreadRunnable);
			downMusicThread.start();
	 }
}
