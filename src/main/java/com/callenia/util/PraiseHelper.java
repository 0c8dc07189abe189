/*
 * Sends a praise request for an item and shows a toast with the outcome when the reply arrives on
 * the handler. pending counts requests still waiting for a reply. The stored activity is cleared
 * only when pending reaches zero, so overlapping requests use the latest caller's activity for
 * their toasts.
 */
package com.callenia.util;

import android.app.Activity;
import android.os.Handler;
import android.os.Message;
import android.widget.Toast;

import com.callenia.domain.detail.DetailGood;
import com.callenia.global.ServerConfig;
import com.jalmetia.fish.lovefish.R;

import java.util.TreeMap;

public class PraiseHelper {

	private static PraiseHelper instance;
	private Activity context;
	/**
	 * Raised for each request and lowered for each 0x01 or 0x00 reply; other message codes leave
	 * it unchanged.
	 */
	private int pending;

	public static PraiseHelper getInstance() {
		if (instance == null) {
			instance = new PraiseHelper();
		}
		return instance;
	}

	public void praise(Activity context, String type, String id, String name) {

		this.context = context;
		pending++;

		// Request fields are the method name, the item type and id, the saved user id and the item
		// name.
		TreeMap<String, String> map = new TreeMap<String, String>();
		map.put("method", "diaoyu.praise.add");
		map.put("type", type);
		map.put("id", id);
		map.put("uid", UserPrefs.getInstance().getSavedUid(context));
		map.put("name", name);

		HttpRequester.getInstance().request(context, ServerConfig.API_BASE_URL, map,
				handler);
	}

	/* handles the result of the praise request */
	private Handler handler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);

			switch (msg.what) {
			// 0x01 carries the response body as a String; an empty body is treated as a failure.
			case 0x01:
				String result = (String) msg.obj;
				if (result.equals("")) {
					AppUtils.getInstance().show(context, getRString(R.string.good_failed));
				} else {
					DetailGood detailGood =
							JsonParser.getInstance().fromJson(result,
									DetailGood.class);
					if (detailGood != null) {
						// Status "0" shows the server's error text, and any other status shows the
						// success string; a reply that parses to null shows nothing.
						if (detailGood.getStatus().equals("0")) {
							showToast(detailGood.getError());
						} else {
							showToast(getRString(R.string.good_success));
						}
					}
				}
				break;

			case 0x00:
				showToast(getRString(R.string.good_failed));
				break;

			default:
				break;
			}

			if (msg.what == 0x01 || msg.what == 0x00) {
				if (--pending == 0) {
					context = null;
				}
			}
		}

	};

	/**
	 * Needs context to be set, so it works only while a request is pending.
	 */
	private String getRString(int stringId) {
		return context.getResources().getString(stringId);
	}

	private void showToast(String show) {
		Toast.makeText(context, show, Toast.LENGTH_SHORT).show();
	}

}
