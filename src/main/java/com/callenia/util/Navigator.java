/*
 * Starts activities used across the app: a user profile screen keyed by uid, and a return to
 * MainActivity that also closes the caller.
 */
package com.callenia.util;

import android.app.Activity;
import android.content.Intent;

import com.jalmetia.fish.activity.MainActivity;
import com.jalmetia.fish.activity.UserInformationActivity;

public class Navigator {

	private static Navigator instance;

	public static Navigator getInstance() {
		if (instance == null) {
			instance = new Navigator();
		}
		return instance;
	}

	public void openUserInformation(Activity context, String uid) {
		AppUtils.getInstance().logIfNull("================", uid);
		Intent intent = new Intent(context, UserInformationActivity.class);
		// The id travels in the "uid" extra, so the receiving screen must read that key.
		intent.putExtra("uid", uid);
		context.startActivity(intent);
	}

	/**
	 * A null activity is ignored; FragmentSwitcher relies on this when a fragment has no activity.
	 */
	public void openMainAndFinish(Activity context) {
		if (context != null) {
			Intent intent = new Intent(context, MainActivity.class);
			context.startActivity(intent);
			context.finish();
		}
	}

}
