/*
 * Installs a process-wide uncaught-exception handler that writes the thread name and stack trace
 * to the main log. It then passes the exception on to the handler that was in place before.
 */
package com.yl.lyxhl.myerror;

import android.content.Context;
import android.util.Log;

import com.yl.lyxhl.utils.LogTools;

/**
 * 捕获未处理的异常，写入日志文件后交给原来的处理器
 */
public class MyErroUtil {
	private static boolean isSet = false;

	public static synchronized void setMyError(Context context) {
		// A second call would wrap this handler around itself and log each crash twice, so only
		// the first call installs it.
		if (isSet) {
			return;
		}
		isSet = true;
		final Thread.UncaughtExceptionHandler old = Thread.getDefaultUncaughtExceptionHandler();
		Thread.setDefaultUncaughtExceptionHandler(new Thread.UncaughtExceptionHandler() {
			@Override
			public void uncaughtException(Thread thread, Throwable ex) {
				LogTools.writeMainLog(thread.getName() + ":" + Log.getStackTraceString(ex));
				if (old != null) {
					old.uncaughtException(thread, ex);
				}
			}
		});
	}
}
