/*
 * Tracks live activities through lifecycle callbacks: created ones are appended, each resume moves
 * one to the end and destroy removes it, so getCurrentActivity scans backwards from the end.
 */
package com.quaratec.comm;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;

import java.util.ArrayList;
import java.util.List;

/**
 * 记录打开的 Activity。OpenDuoApplication 要调用
 * registerActivityLifecycleCallbacks(MyActivityManager.getInstance())。
 * 列表按最近一次 onResume 排序，最后一个即当前 Activity；可在任意线程调用。
 */
public class MyActivityManager implements Application.ActivityLifecycleCallbacks {

	private static final MyActivityManager instance = new MyActivityManager();
	/**
	 * Guarded by this object's lock: every method that touches it is synchronized.
	 */
	private final List<Activity> activities = new ArrayList<>();

	public static MyActivityManager getInstance() {
		return instance;
	}

	/**
	 * 最前面的、未在关闭中的 Activity
	 */
	public synchronized Activity getCurrentActivity() {
		// Returns null when the list is empty or every entry is finishing.
		for (int i = activities.size() - 1; i >= 0; i--) {
			if (!activities.get(i).isFinishing())
				return activities.get(i);
		}
		return null;
	}

	/**
	 * 关闭所有 Activity
	 */
	public synchronized void AppExit() {
		// Loops over a copy; finish only asks to close, and entries leave the list later in
		// onActivityDestroyed.
		for (Activity activity : new ArrayList<>(activities)) {
			activity.finish();
		}
	}

	@Override
	public synchronized void onActivityCreated(Activity activity, Bundle savedInstanceState) {
		activities.add(activity);
	}

	@Override
	public synchronized void onActivityResumed(Activity activity) {
		// Remove then add moves it to the end; an activity not yet in the list is just added.
		activities.remove(activity);
		activities.add(activity);
	}

	@Override
	public synchronized void onActivityDestroyed(Activity activity) {
		activities.remove(activity);
	}

	@Override
	public void onActivityStarted(Activity activity) {
	}

	@Override
	public void onActivityPaused(Activity activity) {
	}

	@Override
	public void onActivityStopped(Activity activity) {
	}

	@Override
	public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
	}
}
