/*
 * Static entry point: the first addThread call fetches the manager singleton and starts the
 * dispatcher thread, and every call then queues the given download thread.
 */
package com.yl.lyxhl.downutil;

import android.content.Context;

public class MyThreadUtil {
    public static MyThreadPoolManager myThreadPoolManager;
    public static MyThreadRunnable myThreadRunnable;

    public static void addThread(MyThread thread, Context context) {
        if (myThreadPoolManager == null) {
            createCache(context);
        } else {
            if (!MyThreadPoolManager.getInstance().CheckTask()) {
                createCache(context);
            }
        }
        myThreadPoolManager.addDownLoadTask(thread);
    }

    public static void createCache(Context context) {
        myThreadPoolManager = MyThreadPoolManager.getInstance();
        myThreadRunnable = new MyThreadRunnable();
        // Each createCache call starts another dispatcher thread.
        new Thread(myThreadRunnable).start();
    }

}
