/*
 * Runs an action for a logged-in user or sends the user to LoginActivity instead. Each public
 * method reads the saved uid from UserPrefs; the value "0" means not logged in. Any other value
 * runs the matching helper: favoriting a space, praising, or posting a comment with a callback.
 * The activity is held in a field only while a call runs.
 */
package com.callenia.util;

import android.app.Activity;
import android.content.Intent;

import com.callenia.adapter.all.CommentCallBack;
import com.jalmetia.fish.activity.LoginActivity;

public class LoginGate {

	/**
	 * Set at the start of each public method and cleared before it returns, so no activity is kept
	 * after the call.
	 */
	private Activity context;

	private static LoginGate instance;

	public static LoginGate getInstance() {
		if (instance == null) {
			instance = new LoginGate();
		}
		return instance;
	}

	/*
	 * If user is logged in, do doAction() method or send the user to login
	 * page;
	 */
	public void performIfLoggedIn(Activity context, String uid, String name,
			String page) {
		this.context = context;
		String userid = UserPrefs.getInstance().getSavedUid(context);
		// Only the exact string "0" counts as logged out, and the requested action is not run
		// after the user logs in.
		if (userid.equals("0")) {
			Intent i = new Intent(this.context, LoginActivity.class);
			this.context.startActivity(i);
		} else {
			doAction(this.context, uid, name, page);
		}
		this.context = null;
	}

	public void praiseIfLoggedIn(Activity context, String type, String id,
			String name) {
		this.context = context;
		String userid = UserPrefs.getInstance().getSavedUid(context);
		if (userid.equals("0")) {
			Intent i = new Intent(this.context, LoginActivity.class);
			this.context.startActivity(i);
		} else {
			doPraise(this.context, type, id, name);
		}
		this.context = null;
	}

	/**
	 * The callback reaches CommentSubmitter only on the logged-in path; when a login is needed it
	 * is never invoked.
	 */
	public void commentIfLoggedIn(Activity context, String uid, String name,
			String page, String message, CommentCallBack back) {
		this.context = context;
		String userid = UserPrefs.getInstance().getSavedUid(context);
		if (userid.equals("0")) {
			Intent i = new Intent(this.context, LoginActivity.class);
			this.context.startActivity(i);
		} else {
			sendCommentWithCallback(this.context, uid, name, page, message,
					back);
		}
		this.context = null;
	}

	private void sendComment(Activity context, String uid, String name,
			String page, String message) {
		CommentSubmitter.getInstance().submitComment(context, uid, name, page,
				message);
	}

	private void sendCommentWithCallback(Activity context, String uid,
			String name, String page, String message, CommentCallBack back) {
		CommentSubmitter.getInstance().submitCommentWithCallback(context, uid,
				name, page, message, back);
	}

	/**
	 * Favoriting goes through FavoriteHelper; praise goes through PraiseHelper, whose reply
	 * arrives later on its own handler.
	 */
	private void doAction(Activity context, String uid, String name, String page) {
		FavoriteHelper.getInstance().addSpaceFavorite(context, uid, name, page);
	}

	private void doPraise(Activity context, String type, String id, String name) {
		PraiseHelper.getInstance().praise(context, type, id, name);
	}

}
