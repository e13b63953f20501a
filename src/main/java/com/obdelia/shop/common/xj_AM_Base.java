/*
 * Tracks open Activity instances on one static stack shared by every caller, reached through a
 * lazily created singleton. Screens push themselves with pushActivity, and the pop methods both
 * finish an Activity and drop it from the stack. Index size()-1 is the top, the most recently
 * pushed screen. Most methods create the stack on first use, but TopActivityIsMe,
 * popAllActivityExceptOne and haveActivity read it directly and need it to exist already.
 */
package com.obdelia.shop.common;

import android.app.Activity;
import android.util.Log;

import java.util.Stack;

/**
 *
 * 结束所有的activity
 *
 */
public class xj_AM_Base {
	/**
	 * Static, so the stack is the same for every caller and is independent of the singleton
	 * instance; it starts null and is built on first use.
	 */
	private static Stack<Activity> activityStack;
	private static xj_AM_Base instance;

	private xj_AM_Base() {
	}

	// 返回um处理的一个单例
	public static  xj_AM_Base getScreenManager() {

		if (instance == null) {
			instance = new  xj_AM_Base();
		}

		return instance;
	} // 返回acvitity容器

	public Stack<Activity> getActivitys() {

		// 若无对象，初始化
		if (activityStack == null) {
			activityStack = new Stack<Activity>();
		}
		return activityStack;

	}

	// 出栈

	public void popActivity(Activity activity) {
		// 若无对象，初始化
		if (activityStack == null) {
			activityStack = new Stack<Activity>();
		}

		if (activity != null) {

			// 在从自定义集合中取出当前Activity
			activity.finish();
			// remove drops only the first equal entry, and pushActivity keeps entries unique, so
			// that is the only one.
			activityStack.remove(activity);
		}

	}

	// 弹出栈中的某一个

	public void popActivity(Class cls) {

		// 若无对象，初始化
		if (activityStack == null) {
			activityStack = new Stack<Activity>();
		}
		int activitySize = activityStack.size();
		// Scans from the top down, so with two instances of cls only the most recently pushed one
		// is finished.
		for (int i = --activitySize; i >= 0; --i) {
			Activity activity = activityStack.get(i);
			if (activity.getClass().equals(cls)) {
				popActivity(activity);
				break;
			}
		}
	}

	// 获取当前Activity（堆栈中最后一个压入的）

	public Activity currentActivity() {

		// 若无对象，初始化
		if (activityStack == null) {
			activityStack = new Stack<Activity>();
		}

		Activity activity = null;

		if (activityStack.size() > 0) {

			// Top of the stack; null is returned when the stack is empty.
			activity = activityStack.get(activityStack.size() - 1);
		}

		return activity;

	}

	// 判断栈中最顶层页面是否是某个页面

	public Boolean TopActivityIsMe (Class cls) {
        Log.e("22222224",activityStack.size() +"");
		// Only the first iteration, at the top index, can return true, so this checks just the
		// top: for [A, B], B gives true and A gives false even though A is on the stack.
		for (int i=activityStack.size()-1;i>=0;i--) {

			if (i == activityStack.size()-1 && activityStack.get(i).getClass().equals(cls)) {
				return true;
			}
		}
		return false;

	}

	// 压入栈

	public void pushActivity(Activity activity) {

		// 若无对象，初始化
		if (activityStack == null) {
			activityStack = new Stack<Activity>();
		}

		// Duplicates are skipped, so pushing the same Activity twice leaves one entry.
		if (!activityStack.contains(activity)) {
			activityStack.add(activity);
		}

	}

	// 出栈所有Activity

	public void popAllActivity() {

		if (activityStack != null) {

			int activitySize = activityStack.size();

			// Walking from the top down keeps each lower index valid after popActivity removes the
			// entry at i.
			for (int i = --activitySize; i >= 0; --i) {
				Activity activity = activityStack.get(i);

				if (activity != null) {

					popActivity(activity);
				}
			}
		}

	}

	// 出栈所有Activity，除了某一个

	public void popAllActivityExceptOne(Class cls) {

		int activitySize = activityStack.size();

		for (int i = --activitySize; i >= 0; --i) {

			Activity activity = activityStack.get(i);

			// Every instance of cls stays; all others are finished and removed, newest first.
			if (!activity.getClass().equals(cls)) {
				popActivity(activity);
			}
		}
	}

	// 判断栈中是否存在某个Activity

	public Boolean haveActivity(Class cls) {

		for (int i=activityStack.size()-1;i>=0;--i) {
			Activity activity = activityStack.get(i);
			if (activity.getClass().equals(cls)) {
				return true;
			}
		}
		return false;
	}
}
