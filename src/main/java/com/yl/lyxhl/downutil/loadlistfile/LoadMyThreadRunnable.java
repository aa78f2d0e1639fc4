/*
 * Dispatcher loop that moves queued tasks from the manager into a single-thread executor, so
 * transfers run one at a time in queue order. When the queue is empty, it sleeps one second before
 * polling again.
 */
package com.yl.lyxhl.downutil.loadlistfile;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class LoadMyThreadRunnable implements Runnable {
	private final int POOL_SIZE = 1;// 线程池大小
	private final int SLEEP_TIME = 1000;
	/**
	 * volatile so that a call to setPoolLoadState from another thread is seen by the loop and ends
	 * it.
	 */
	private volatile boolean isStop = false;
	private ExecutorService pool = null;

	public LoadMyThreadRunnable() {
		pool = Executors.newFixedThreadPool(POOL_SIZE);
	}

	@Override
	public void run() {
		try {
			while (!isStop) {
				LoadMyThread task = LoadMyThreadUtil.myThreadPoolManager.getTask();
				if (task != null) {
					pool.execute(task);
				} else {
					try {
						Thread.sleep(SLEEP_TIME);
					} catch (InterruptedException e) {
						e.printStackTrace();
					}
				}
			}
			if (isStop) {
				// shutdown lets already submitted tasks finish but accepts no new ones.
				pool.shutdown();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public void setPoolLoadState(boolean isStop) {
		this.isStop = isStop;
	}

}
