/*
 * Tracks whether the app is in the foreground by counting activities started minus activities
 * stopped, through lifecycle callbacks registered on the Application. The first activity start
 * reports foreground. When the count falls to zero it reports background, and the next start after
 * that reports foreground again. One listener at a time receives these reports, and everything
 * goes through the single shared instance.
 */
package com.talriro.video.scc.tool;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;

import com.talriro.video.base.tool.VideoLog;

public class WYSccBackgroundUtils {

	private static final String TAG =  WYSccBackgroundUtils.class.getSimpleName();
	/**
	 * volatile so the double-checked creation in getInstance never hands out a half-built object.
	 */
	private static volatile WYSccBackgroundUtils mBackgroundUtils;
	/**
	 * True until the first activity start, so the very first start reports foreground even though
	 * no background came before it.
	 */
	private boolean mbisAppStart=true;
	private boolean mbisBackground = false;
	private AppStateChangeListener mAppStateChangeListener = null;
	private MyActivityLifecycleCallbacks mMyActivityLifecycleCallbacks = null;

	private WYSccBackgroundUtils(){

	}

	public static WYSccBackgroundUtils getInstance() {

		if (mBackgroundUtils == null) {
			synchronized (WYSccBackgroundUtils.class) {
				if (mBackgroundUtils == null)
					mBackgroundUtils = new WYSccBackgroundUtils();
			}
		}
		return mBackgroundUtils;
	}

	/**
	 * Activities started minus activities stopped; above zero means at least one is visible.
	 */
	private int appCount = 0;
	public boolean getApplicationValue() {
		return (appCount > 0);
	}

	public void setAppStateChangeListener(AppStateChangeListener listener)
	{
		mAppStateChangeListener = listener;
	}

	public void removeAppStateChangeListener(){
		mAppStateChangeListener = null;
	}

	public interface AppStateChangeListener {
		void AppStateChangeListener_OnForeground();
		void AppStateChangeListener_OnBackground();
	}

	/**
	 * Call this once per Application; the same callback object is reused, and a second call would
	 * register it again.
	 */
	public void registerBackgroundUtils(Application application) {
		if (application == null)
			return;

		if (mMyActivityLifecycleCallbacks == null) {
			mMyActivityLifecycleCallbacks = new MyActivityLifecycleCallbacks();
		}
		application.registerActivityLifecycleCallbacks(mMyActivityLifecycleCallbacks);
	}

	public class MyActivityLifecycleCallbacks implements Application.ActivityLifecycleCallbacks {

		@Override public void onActivityCreated(Activity activity, Bundle bundle) {
		}
		@Override public void onActivityStarted(Activity activity) {
			VideoLog.d(TAG, "onActivityStarted, activity: " + activity + String.valueOf(activity.getClass()));
			VideoLog.d(TAG, "onActivityStarted, ViewRootImpl " + android.os.Process.myPid() + " Thread: " +
					android.os.Process.myTid() + " name " + Thread.currentThread().getName());

			// When A opens B, B starts before A stops. The count goes 1 → 2 → 1 and never reaches
			// zero, so no background is reported between them.
			appCount++;
			VideoLog.d(TAG, "onActivityStarted, activity count: " + appCount);

			if (getApplicationValue() && mbisAppStart==true) {
				mbisAppStart = false;
				VideoLog.d(TAG, "onActivityStarted, AppStateChangeListener_OnForeground, mbisAppStart");
				if (mAppStateChangeListener != null)
					mAppStateChangeListener.AppStateChangeListener_OnForeground();
			}

			// The two checks never both fire on one call. The first-start flag is cleared on the
			// first start, before any background state can be set.
			if (getApplicationValue() && mbisBackground == true) {
				mbisBackground = false;
				VideoLog.d(TAG, "onActivityStarted, AppStateChangeListener_OnForeground");
				if (mAppStateChangeListener != null)
					mAppStateChangeListener.AppStateChangeListener_OnForeground();
			}
		}
		@Override public void onActivityResumed(Activity activity){

		}
		@Override public void onActivityPaused(Activity activity) {
		}
		@Override public void onActivityStopped(Activity activity) {
			VideoLog.d(TAG, "onActivityStopped, activity: " + activity + String.valueOf(activity.getClass()));
			VideoLog.d(TAG, "onActivityStopped, ViewRootImpl " + android.os.Process.myPid() + " Thread: " +
					android.os.Process.myTid() + " name " + Thread.currentThread().getName());

			appCount--;
			VideoLog.d(TAG, "onActivityStopped, activity count: " + appCount);

			// The flag stops a repeated background report while the count stays at zero. For
			// example, the last visible activity stops, the count goes 1 → 0, and background is
			// reported once.
			if (!getApplicationValue() && mbisBackground != true) {
				mbisBackground = true;
				VideoLog.d(TAG, "onActivityStopped, AppStateChangeListener_OnBackground");
				if (mAppStateChangeListener != null)
					mAppStateChangeListener.AppStateChangeListener_OnBackground();
			}
		}
		@Override public void onActivitySaveInstanceState(Activity activity, Bundle bundle) {}
		@Override public void onActivityDestroyed(Activity activity) {
		}
	}
}
