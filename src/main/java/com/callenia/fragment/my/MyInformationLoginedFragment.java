/*
 * Shows the signed-in user's profile: avatar, name, city and district, credits, and counts of
 * pictures, blogs, joined activities and friends. On activity creation it builds a cache key from
 * the class name and saved uid, looks up views, replays any cached reply through handler, then
 * requests a fresh profile. Each good reply fills the views, saves the user data and refreshes the
 * cache. A reply that cannot be parsed, or has status "1" but no data, logs the user out.
 */
package com.callenia.fragment.my;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.callenia.domain.my.User;
import com.callenia.fragment.base.BaseFragment;
import com.callenia.global.ServerConfig;
import com.callenia.util.AppUtils;
import com.callenia.util.HttpRequester;
import com.callenia.util.ImageHelper;
import com.callenia.util.JsonParser;
import com.callenia.util.PrefsCache;
import com.callenia.util.UserPrefs;
import com.jalmetia.fish.lovefish.R;

import java.util.TreeMap;

public class MyInformationLoginedFragment extends BaseFragment {

	private ImageView icon;
	private ImageView iconLine;
	private TextView name;
	private TextView address;
	private TextView scoreText;
	private TextView fishgetSizeText;
	private TextView diarySizeText;
	private TextView teamSizeText;
	private TextView friendSizeText;
	private RelativeLayout background;

	/**
	 * Cache key made of the class name followed by the uid, so each account has its own cached
	 * profile. It is set in onActivityCreated before any cache read or write.
	 */
	String key = "";

	/**
	 * Clears the stored user, then sends the LOGINOUT and system_press broadcasts.
	 */
	public void logout() {
		UserPrefs.getInstance().clearUser(getActivity());
		sendLogoutBroadcast();
		sendSystemPressBroadcast();
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		key = getClass().getName().toString() + UserPrefs.getInstance().getSavedUid(getActivity());
		AppUtils.getInstance().logInfo("key=" + key);
		initViews();
		loadCachedInfo();
	}

	/**
	 * A cached reply, if any, is posted first so the views fill quickly. The network request is
	 * made either way, and its reply goes through the same handler.
	 */
	private void loadCachedInfo() {
		if (getActivity() != null) {
			String res = PrefsCache.getInstance().getUserData(getActivity(), key);
			if (!res.equals("")) {
				AppUtils.getInstance().logInfo("get my info cache");
				Message message = new Message();
				message.what = 1;
				message.obj = res;
				handler.sendMessage(message);
			} else {
				AppUtils.getInstance().logInfo("no my info cache");
			}
			requestUserInfo();
		}
	}

	private Handler handler = new Handler() {
		@Override
		public void handleMessage(android.os.Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case 1:
				if (getActivity() != null) {
					String res = (String) msg.obj;
					// An empty data array in the response becomes an empty object before
					// parsing: "data":[] becomes "data":{}. The rewritten text is
					// what gets cached, so replaying it gives the same result.
					res = res.replace("\"data\":[]", "\"data\":{}");
					User user = JsonParser.getInstance().fromJson(res, User.class);
					if (user != null) {
						// Only status "1" is acted on; other statuses leave the views and the
						// stored user as they are.
						if (user.getStatus().equals("1")) {
							if (user != null && user.getData() != null) {
								applyBackground(user.getData().getBackground());
								ImageHelper.getInstance().displayAvatar(user.getData().getAvatar(),
										icon);
								name.setText(user.getData().getUsername());
								address.setText(user.getData().getResidecity()
										+ user.getData().getResidedist());
								scoreText.setText(user.getData().getCredits());

								fishgetSizeText.setText(user.getData().getPics());
								diarySizeText.setText(user.getData().getBlogs());
								teamSizeText.setText(user.getData().getActivitjoin());
								friendSizeText.setText(user.getData().getFriends());
								// Both the parsed user and the rewritten reply text are saved, so
								// a later cached replay takes this same path.
								if (getActivity() != null) {
									UserPrefs.getInstance().saveUserData(getActivity(),
											user.getData());
									PrefsCache.getInstance().putUserData(getActivity(), key, res);
								} else {
									AppUtils.getInstance().logInfo(
											"activity is null---------------------------");
								}
							} else {
								// Status "1" with no data is treated as a lost session.
								AppUtils.getInstance().logInfo("activity out");
								logout();
							}
						}
					} else {
						// Text that does not parse also logs out, and this includes a cached entry
						// that does not parse.
						AppUtils.getInstance().logInfo("activity out");
						logout();
					}
				}
				break;
			}
		}
	};

	private void applyBackground(String back) {
	}

	private void initViews() {
		fishgetSizeText = (TextView) getView().findViewById(R.id.fishget_size);
		diarySizeText = (TextView) getView().findViewById(R.id.diary_size);
		teamSizeText = (TextView) getView().findViewById(R.id.team_size);
		friendSizeText = (TextView) getView().findViewById(R.id.friend_size);

		icon = (ImageView) getView().findViewById(R.id.icon);
		iconLine = (ImageView) getView().findViewById(R.id.icon_line);
		name = (TextView) getView().findViewById(R.id.name);
		address = (TextView) getView().findViewById(R.id.address);
		scoreText = (TextView) getView().findViewById(R.id.score);
		background = (RelativeLayout) getView().findViewById(R.id.background);
		// Same 640:340 header ratio as the width grows: a width of 720 gives 720 / 640 * 340 =
		// 382.5, which the cast cuts to 382.
		float w = 640;
		float h = 340;
		float maxWidth = AppUtils.getInstance().getScreenSize(getActivity(), 1);
		float maxHeight = maxWidth / w * h;
		ViewGroup.LayoutParams params = background.getLayoutParams();
		params.width = (int) maxWidth;
		params.height = (int) maxHeight;
		background.setLayoutParams(params);
	}

	private void requestUserInfo() {
		if (getActivity() != null) {
			TreeMap<String, String> map = new TreeMap<String, String>();
			map.put("method", "diaoyu.users.full.info");
			map.put("uid", UserPrefs.getInstance().getSavedUid(getActivity()));
			HttpRequester.getInstance().request(getActivity(), ServerConfig.API_BASE_URL, map,
					handler);
		}
	}

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		return inflater.inflate(R.layout.my_information_logined_fragment, container, false);
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
	}

	@Override
	public void onPause() {
		super.onPause();
	}

	@Override
	public void onResume() {
		super.onResume();
	}

	/**
	 * Sent by logout after the stored user is cleared.
	 */
	private void sendSystemPressBroadcast() {
		if (getActivity() != null) {
			Intent intent = new Intent("system_press");
			getActivity().sendBroadcast(intent);
		}
	}

	private void sendLogoutBroadcast() {
		if (getActivity() != null) {
			Intent intent = new Intent("LOGINOUT");
			getActivity().sendBroadcast(intent);
		}
	}
}
