/*
 * Keeps a static reference to the running Application and a list of registered activities, so
 * exit() can finish all of them.
 */
package com.yl.lyxhl.app;

import android.app.Activity;
import android.app.Application;

import java.util.ArrayList;
import java.util.List;

/**
 * 统一管理打开的Activity，退出程序时全部关闭
 */
public class MyApplication extends Application {
	private static MyApplication instance;
	private List<Activity> activityList = new ArrayList<Activity>();

	@Override
	public void onCreate() {
		super.onCreate();
		// getInstance() returns null until this has run.
		instance = this;
	}

	public static MyApplication getInstance() {
		return instance;
	}

	public void addActivity(Activity activity) {
		activityList.add(activity);
	}

	public void removeActivity(Activity activity) {
		activityList.remove(activity);
	}

	/** 退出程序 */
	public void exit() {
		// Iterating over a copy lets the list change while the activities finish.
		for (Activity activity : new ArrayList<Activity>(activityList)) {
			activity.finish();
		}
		activityList.clear();
	}
}
