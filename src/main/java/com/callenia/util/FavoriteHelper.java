package com.callenia.util;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.widget.Toast;

import com.callenia.domain.login.Code;
import com.callenia.global.ServerConfig;
import com.jalmetia.fish.lovefish.R;

import java.util.TreeMap;

/**
 * 收藏：把一条内容（type + id）加入当前用户的收藏，结果以Toast提示
 */
public class FavoriteHelper {

	private static FavoriteHelper instance;
	private Context appContext;

	public static FavoriteHelper getInstance() {
		if (instance == null) {
			instance = new FavoriteHelper();
		}
		return instance;
	}

	/**
	 * type is the kind of item ("pic", "blog", "fine", "skill", "joke", ...), id its id and
	 * authorUid the uid of the user who posted it. The saved uid is the one who stores it.
	 */
	public void addSpaceFavorite(Activity context, String type, String id,
			String authorUid) {
		this.appContext = context.getApplicationContext();

		TreeMap<String, String> map = new TreeMap<String, String>();
		map.put("method", "diaoyu.favorite.add");
		map.put("type", type);
		map.put("id", id);
		map.put("uid", UserPrefs.getInstance().getSavedUid(context));
		map.put("authorid", authorUid);

		HttpRequester.getInstance().request(context, ServerConfig.API_BASE_URL,
				map, handler);
	}

	/* handles the result of the favourite request */
	private Handler handler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			if (appContext == null) {
				return;
			}
			switch (msg.what) {
			case 0x01:
				String result = (String) msg.obj;
				if (result == null || result.equals("")) {
					showToast(getRString(R.string.store_failed));
				} else {
					Code code = JsonParser.getInstance().fromJson(result,
							Code.class);
					if (code != null) {
						if ("1".equals(code.getStatus())) {
							showToast(getRString(R.string.store_success));
						} else {
							showToast(code.getError());
						}
					}
				}
				break;

			case 0x00:
				showToast(getRString(R.string.store_failed));
				break;

			default:
				break;
			}
		}

	};

	private String getRString(int stringId) {
		return appContext.getResources().getString(stringId);
	}

	private void showToast(String show) {
		Toast.makeText(appContext, show, Toast.LENGTH_SHORT).show();
	}

}
