/*
 * Singleton holding a FIFO queue of pending transfer threads and a set of task names, which allows
 * one queued or running task per name. A name is added when its task is queued. The task removes
 * it when it ends, fails or is cancelled.
 */
package com.yl.lyxhl.downutil.loadlistfile;

import com.yl.lyxhl.utils.LogTools;

import java.util.HashSet;
import java.util.LinkedList;
import java.util.Set;

/**
 * 线程管理器
 *
 */
public class LoadMyThreadPoolManager {
	private static LoadMyThreadPoolManager myThreadPoolManager;
	public LinkedList<LoadMyThread> tasks = new LinkedList<LoadMyThread>();
	public Set<String> taskNames = new HashSet<String>();

	private LoadMyThreadPoolManager() {
	}

	public boolean CheckTask(){
		// Returns whether the list reference is non-null; the shown code never assigns null to it.
		return tasks!=null;
	}
	
	public int getTaskSize(){
		return tasks.size();
	}
	
	/**
	 * Returns true when the name is absent, meaning the task has been removed and should stop.
	 */
	public boolean chechTask(String name){
		boolean isok = false;
		synchronized (taskNames) {
			if (!taskNames.contains(name)) {
				isok = true;
			}
		}
		return isok;
	}
	
	public static synchronized LoadMyThreadPoolManager getInstance() {
		if (myThreadPoolManager == null) {
			myThreadPoolManager = new LoadMyThreadPoolManager();
		}
		return myThreadPoolManager;
	}

	public void addDownLoadTask(LoadMyThread task) {
		synchronized (tasks) {
			// isHave also records the name, so the check and the claim happen under one lock; a
			// task with a duplicate name is dropped without notice.
			if (!this.isHave(task.getMyname() + "")) {
				tasks.addLast(task);
			}
		}
	}

	public void delTaskName(String name) {
		synchronized (taskNames) {
			if (taskNames.contains(name)) {
				taskNames.remove(name);
			}
		}
	}

	public boolean isHave(String name) {
		boolean isok = false;
		synchronized (taskNames) {
			if (taskNames.contains(name)) {
				isok = true;
			} else {
				LogTools.printLog("新增一个下载任务!");
				taskNames.add(name);
			}
		}
		return isok;
	}

	public LoadMyThread getTask() {
		LoadMyThread mtad = null;
		synchronized (tasks) {
			if (tasks.size() > 0) {
				LogTools.printLog("取出一个下载任务放到下载器中去");
				// Tasks leave in the order they were added.
				mtad = tasks.removeFirst();
			}
		}
		return mtad;
	}
}
