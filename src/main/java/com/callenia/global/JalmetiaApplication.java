/*
 * Application subclass that keeps a static handle to itself and a list of live activities.
 * Activities register in onCreate; checkAppInBackground drops finishing or destroyed ones and
 * reports whether none remain.
 */
package com.callenia.global;

import android.app.Activity;
import com.callenia.lovefish.LocationApplication;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * 应用入口（也带着共享的定位客户端）：记录打开的 Activity，判断应用是否已退到后台（没有存活的 Activity）
 */
public class JalmetiaApplication extends LocationApplication {

	private static JalmetiaApplication instance;
	private final List<Activity> activities = new ArrayList<Activity>();

	public static JalmetiaApplication getInstance() {
		// Null until onCreate has run.
		return instance;
	}

	@Override
	public void onCreate() {
		super.onCreate();
		instance = this;
	}

	/* 每个 Activity 在 onCreate 中登记 */
	public void addActivity(Activity activity) {
		// The contains check keeps an activity that registers again from being counted twice.
		if (!activities.contains(activity)) {
			activities.add(activity);
		}
	}

	/**
	 * 在 onDestroy 中调用：去掉已结束的 Activity，没有剩下的就说明应用在后台
	 */
	public boolean checkAppInBackground() {
		Iterator<Activity> it = activities.iterator();
		while (it.hasNext()) {
			Activity activity = it.next();
			if (activity.isFinishing() || activity.isDestroyed()) {
				it.remove();
			}
		}
		return activities.isEmpty();
	}
}
