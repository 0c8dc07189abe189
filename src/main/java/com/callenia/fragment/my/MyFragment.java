/*
 * Shows the signed-in user's avatar, name, address and credits in a header whose background is
 * sized to the screen width. After the host activity is created, initViews looks up the views and
 * sizes the background. Then loadUserDetail sends a request with the saved uid, and the reply
 * comes back to handler as message 1, where it is parsed into UserDetail and written into those
 * views. The views must be looked up before the request goes out, because the handler writes into
 * them.
 */
package com.callenia.fragment.my;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.callenia.domain.my.UserDetail;
import com.callenia.fragment.base.BaseFragment;
import com.callenia.global.ServerConfig;
import com.callenia.util.AppUtils;
import com.callenia.util.HttpRequester;
import com.callenia.util.ImageHelper;
import com.callenia.util.JsonParser;
import com.callenia.util.UserPrefs;
import com.jalmetia.fish.lovefish.R;

import java.util.TreeMap;

public class MyFragment extends BaseFragment {

	private ImageView icon;
	private TextView name;
	private TextView address;
	private TextView scoreText;
	private RelativeLayout background;

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		initViews();
		loadUserDetail();
	}

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		return inflater.inflate(R.layout.my_fragment, container, false);
	}

	private void initViews() {
		icon = (ImageView) getView().findViewById(R.id.icon);
		name = (TextView) getView().findViewById(R.id.name);
		address = (TextView) getView().findViewById(R.id.address);
		scoreText = (TextView) getView().findViewById(R.id.score);
		background = (RelativeLayout) getView().findViewById(R.id.background);
		// The background keeps a 640:340 ratio at the width from getScreenSize. For a width of
		// 1080 the height is 1080 / 640 * 340 = 573.75, which the int cast cuts to 573.
		float w = 640;
		float h = 340;
		float maxWidth = AppUtils.getInstance().getScreenSize(getActivity(), 1);
		float maxHeight = maxWidth / w * h;
		ViewGroup.LayoutParams params = background.getLayoutParams();
		params.width = (int) maxWidth;
		params.height = (int) maxHeight;
		background.setLayoutParams(params);
	}

	/**
	 * Nothing is sent once the fragment is detached. The uid comes from saved preferences, and the
	 * server's reply is delivered to handler.
	 */
	private void loadUserDetail() {
		if (getActivity() != null) {
			TreeMap<String, String> map = new TreeMap<String, String>();
			map.put("method", "diaoyu.users.full.info");
			map.put("uid", UserPrefs.getInstance().getSavedUid(getActivity()));
			HttpRequester.getInstance().request(getActivity(), ServerConfig.API_BASE_URL, map,
					handler);
		}
	}

	private Handler handler = new Handler() {
		@Override
		public void handleMessage(android.os.Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			// user full info
			case 1:
				// msg.obj holds the reply text. If parsing gives null, the views keep whatever
				// they showed before.
				String detailRes = (String) msg.obj;
				UserDetail detail = JsonParser.getInstance().fromJson(detailRes,
						UserDetail.class);
				if (detail != null) {
					applyBackground(detail.getBackground());
					ImageHelper.getInstance().displayRouteImage(detail.getAvatar(), icon);
					name.setText(detail.getUsername());
					address.setText(detail.getAddress());
					scoreText.setText(detail.getCredits());
				}
				break;
			}
		}

		private void applyBackground(String back) {
		}
	};
}
