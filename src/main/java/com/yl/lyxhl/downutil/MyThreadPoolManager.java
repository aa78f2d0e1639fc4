/*
 * Singleton that queues download threads in FIFO order and keeps a set of task names to refuse
 * duplicates. A name is added when its thread is queued and removed only by delTaskName, which the
 * download thread calls when it ends or fails. A download can therefore be re-added only after
 * that. A running download also stops itself once its name is gone.
 */
package com.yl.lyxhl.downutil;

import com.yl.lyxhl.utils.LogTools;

import java.util.HashSet;
import java.util.LinkedList;
import java.util.Set;

/**
 * 线程池管理类
 *
 */
public class MyThreadPoolManager {
    private LinkedList<MyThread> tasks = new LinkedList<MyThread>();
    // 已登记的下载任务名
    private Set<String> taskNames = new HashSet<String>();

    public boolean CheckTask() {
        return tasks != null;
    }

    public int getTaskSize() {
        return tasks.size();
    }

    /**
     * Returns true when the name is absent, which FileDowmThread takes as its signal to stop.
     */
    public boolean chechTask(String name) {
        synchronized (taskNames) {
            if (taskNames.contains(name)) {
                return false;
            } else {
                return true;
            }
        }
    }

    private MyThreadPoolManager() {
    }

    private static MyThreadPoolManager myThreadPoolManager;

    public synchronized static MyThreadPoolManager getInstance() {
        if (myThreadPoolManager == null) {
            myThreadPoolManager = new MyThreadPoolManager();
        }
        return myThreadPoolManager;
    }

    public void addDownLoadTask(MyThread task) {
        synchronized (tasks) {
            // isHave registers the name as a side effect, so check and add happen in one step;
            // this nests the taskNames lock inside the tasks lock.
            if (!isHave(task.getMyname() + "")) {
                tasks.addLast(task);
            }
        }
    }


    public void delTaskName(String fileName) {
        synchronized (taskNames) {
            if (taskNames.contains(fileName)) {
                taskNames.remove(fileName);
            }
        }
    }

    public boolean isHave(String fileName) {
        synchronized (taskNames) {
            if (taskNames.contains(fileName)) {
                return true;
            } else {
                LogTools.printLog("新增一个下载任务!");
                taskNames.add(fileName);
                return false;
            }
        }
    }

    public MyThread getTask() {
        MyThread task = null;
        synchronized (tasks) {
            if (tasks.size() > 0) {
                LogTools.printLog("取出一个下载任务放到下载器中去");
                task = tasks.removeFirst();
            }
        }
        return task;
    }
}
