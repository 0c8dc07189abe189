/*
 * A lazily created singleton that starts an activity with a plain explicit intent.
 */
package com.callenia.util;

import android.app.Activity;
import android.content.Intent;

/**
 * 界面跳转：打开指定的Activity，不带参数
 */
public class ActivityJumper {

	private static ActivityJumper instance;

	public static ActivityJumper getInstance() {
		if (instance == null) {
			instance = new ActivityJumper();
		}
		return instance;
	}

	/**
	 * A null context (a fragment already detached) opens nothing.
	 */
	public void startActivity(Activity context, Class<?> target) {
		// A null target also opens nothing. No flags are added, so the new screen joins the
		// caller's task.
		if (context != null && target != null) {
			Intent intent = new Intent(context, target);
			context.startActivity(intent);
		}
	}

}
