/*
 * A lazily created single instance that holds a stack of activities; addActivity pushes onto that
 * stack.
 */
package com.callerix.colorcloud.upgrade.tools;

import android.app.Activity;

import java.util.Stack;

public class AppManager {

	private static AppManager instance;
	/**
	 * The stack is final and only ever grows through addActivity; nothing here removes entries.
	 */
	private final Stack<Activity> activityStack = new Stack<Activity>();

	private AppManager() {
	}

	public static AppManager getAppManager() {
		// The check is not synchronized, so it keeps a single instance only while first calls come
		// from one thread.
		if (instance == null) {
			instance = new AppManager();
		}
		return instance;
	}

	public void addActivity(Activity activity) {
		activityStack.add(activity);
	}
}
