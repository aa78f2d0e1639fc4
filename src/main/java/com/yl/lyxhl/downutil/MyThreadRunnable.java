/*
 * Dispatcher loop that moves queued download threads from the manager onto a fixed pool of ten
 * threads. It polls once a second while the queue is empty and shuts the pool down after
 * setPoolLoadState(true) ends the loop.
 */
package com.yl.lyxhl.downutil;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * 线程池处理类
 */
public class MyThreadRunnable implements Runnable {
    // 同时进行的下载数
    private final int POOL_SIZE = 10;
    // sleep时间
    private final int SLEEP_TIME = 1000;
    // 控制是否停止
    private boolean isStop = false;
    // 线程池对象
    private ExecutorService pool;

    public MyThreadRunnable() {
        pool = Executors.newFixedThreadPool(POOL_SIZE);
    }

    @Override
    public void run() {
        try {
            while (!isStop) {
                MyThread downListener = MyThreadUtil.myThreadPoolManager
                        .getTask();
                if (downListener != null) {
                    // A fixed pool holds work beyond its ten running tasks in its own queue, so
                    // the manager queue empties at once and extra downloads wait here.
                    pool.execute(downListener);
                } else {
                    try {
                        Thread.sleep(SLEEP_TIME);
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                }
            }
            if (isStop) {
                pool.shutdown();
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    public void setPoolLoadState(boolean is) {
        isStop = is;
    }
}
