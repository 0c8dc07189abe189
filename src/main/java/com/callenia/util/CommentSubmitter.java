/*
 * Sends a comment to the server and reports the outcome to the user. Each submit method stores the
 * Activity and callback in the singleton, increments a pending counter and passes the shared
 * handler to HttpRequester. The handler later receives the reply, shows a failure or success
 * message through AppUtils, and calls back() on success. Context and callback are single fields,
 * so a later submit replaces the ones that an earlier reply will use. The handler drops both once
 * pending returns to zero.
 */
package com.callenia.util;

import android.app.Activity;
import android.os.Handler;
import android.os.Message;

import com.callenia.adapter.all.CommentCallBack;
import com.callenia.domain.detail.DetailComment;
import com.callenia.global.ServerConfig;
import com.jalmetia.fish.lovefish.R;

import java.util.TreeMap;

public class CommentSubmitter {
	private static CommentSubmitter instance;
	private CommentCallBack callback;
	private Activity context;
	/**
	 * Counts requests that have been sent but not yet answered; context and callback are kept
	 * while it is above zero.
	 */
	private int pending;
	public static CommentSubmitter getInstance() {
		if (instance == null) {
			instance=new CommentSubmitter();
		}
		return instance;
	}
	
	/**
	 * Created without a Looper argument while the singleton is constructed, so replies are handled
	 * on the Looper of the thread that first calls getInstance().
	 */
	private Handler handler = new Handler() {

		@Override
		public void handleMessage(Message msg) {

			super.handleMessage(msg);
			DetailComment entity;
			String res;
			// Code 1 carries the response body as a String in msg.obj; any other code besides 0
			// skips both branches and only decrements pending.
			switch (msg.what) {
			case 0:
				// failure
				AppUtils.getInstance().show(context, getRString(R.string.comment_failed));
				break;
				case 1:
					res=(String)msg.obj;
					// An empty body is treated the same as a transport failure.
					if (res.equals("")) {
						AppUtils.getInstance().show(context, getRString(R.string.comment_failed));
					} else {
						
						entity=JsonParser.getInstance().fromJson(res, DetailComment.class);
						// When parsing yields null, no message is shown and the callback is not
						// invoked.
						if (entity!=null) {	
							// Status "0" means the server refused the comment: its error text is
							// shown as is and the callback is skipped.
							if(entity.getStatus().equals("0")){
								
								AppUtils.getInstance().show(context,entity.getError());
							}else{
								callback.back();
								AppUtils.getInstance().show(context, getRString(R.string.comment_success));
								
							}
						} 
					}
					
					
					
				break;

			}
			// Runs after every message. For example, two submits followed by two replies take
			// pending 2→1, keeping the references, then 1→0, clearing them; both replies use the
			// context from the later submit.
			if (--pending == 0) {
				context = null;
				callback = null;
			}

		}
	};
	
	/**
	 * The Activity itself must implement CommentCallBack, or the cast below throws
	 * ClassCastException.
	 */
	public void submitComment(Activity context, String type, String id, String name,
			String message) {

		this.context = context;
		this.callback = (CommentCallBack) context;
		pending++;

		// TreeMap keeps the request parameters ordered by key.
		TreeMap<String, String> params = new TreeMap<String, String>();

		params.put("method", "diaoyu.comment.add");
		params.put("type", type);
		params.put("id", id);
		params.put("uid",
				UserPrefs.getInstance().getSavedUid(context));

		params.put("message", message);
		HttpRequester.getInstance().request(context, ServerConfig.API_BASE_URL, params,
				handler);
	}

	/**
	 * Same request as submitComment, but the callback is passed separately, so the Activity need
	 * not implement CommentCallBack.
	 */
	public void submitCommentWithCallback(Activity context, String type, String id, String name,
			String message, CommentCallBack back) {
		this.context = context;
		this.callback = back;
		pending++;

		TreeMap<String, String> params = new TreeMap<String, String>();

		params.put("method", "diaoyu.comment.add");
		params.put("type", type);
		params.put("id", id);
		params.put("uid",
				UserPrefs.getInstance().getSavedUid(context));

		params.put("message", message);
		HttpRequester.getInstance().request(context, ServerConfig.API_BASE_URL, params,
				handler);
	}
	/**
	 * Reads the current context field, so it must be called before the handler clears it.
	 */
	private String getRString(int id) {
		return context.getResources().getString(id);
	}

}
