/*
 * Shows the signed-in user's friends' recent activity. Once the activity exists, it binds the
 * title bar and list, then posts one request whose answer comes back on the handler. A status of
 * "1" with a non-empty result fills the list through a new FriendStateAdapter; an empty result, a
 * failed request or an unparseable reply shows the empty layout, and any other status shows the
 * server's error text. The adapter gets this fragment as its CommentCallBack, so a back() call
 * from it reloads the whole list.
 */
package com.callenia.fragment.my;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.callenia.adapter.all.CommentCallBack;
import com.callenia.adapter.my.FriendStateAdapter;
import com.callenia.domain.my.FriendState;
import com.callenia.domain.my.NewFriendState;
import com.callenia.fragment.base.BaseFragment;
import com.callenia.global.ServerConfig;
import com.callenia.util.AppUtils;
import com.callenia.util.HttpRequester;
import com.callenia.util.JsonParser;
import com.callenia.util.UserPrefs;
import com.jalmetia.fish.lovefish.R;

import java.util.List;
import java.util.TreeMap;

/**
 * 好友最近动态
 */
public class StateFragment extends BaseFragment implements CommentCallBack {

	/** 返回按钮 **/
	private Button backButton;
	/** 数据为空布局 **/
	private LinearLayout emptyLayout;
	/** 中间listview用来显示好友动态 **/
	private ListView listView;
	/** 动态列表适配器 **/
	FriendStateAdapter adapter;

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);

		// Views must be bound before the request is sent, because the handler writes to
		// emptyLayout and listView when the reply arrives.
		initViews();
		loadFriendStates();

	}

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {

		return inflater
				.inflate(R.layout.freedom_state_fragment, container, false);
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

	private void initViews() {
		emptyLayout = (LinearLayout) getView().findViewById(R.id.num_layout);
		backButton = (Button) getView().findViewById(R.id.all_title_back);
		listView = (ListView) getView().findViewById(R.id.state_listview);

		backButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (getActivity() != null) {
					getActivity().finish();
				}
			}
		});
	}

	private void loadFriendStates() {
		// With no attached activity, no request is sent, since reading the saved uid and sending
		// the request both need it.
		if (getActivity() != null) {
			TreeMap<String, String> map = new TreeMap<>();
			map.put("method", "diaoyu.users.friends.dynamic");
			// The uid comes from saved preferences. The TreeMap keeps the request parameters
			// ordered by key.
			map.put("uid", UserPrefs.getInstance().getSavedUid(getActivity()));
			HttpRequester.getInstance().request(getActivity(),
					ServerConfig.API_BASE_URL, map, handler);
		}

	}

	/**
	 * Bound to the Looper of the thread that constructed the fragment. A what of 0 means the
	 * request failed, and a what of 1 carries the response body as a String in obj.
	 */
	private Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case 0:// 请求失败
				emptyLayout.setVisibility(View.VISIBLE);
				break;
			case 1:
				if (getActivity() == null) {
					break;
				}
				String res = (String) msg.obj;

				NewFriendState newFriendState = JsonParser.getInstance()
						.fromJson(res, NewFriendState.class);
				if (newFriendState != null) {
					if (newFriendState.getStatus().equals("1")) {
						List<FriendState> list = newFriendState.getData()
								.getResult();
						if (list == null || list.size() == 0) {
							if (list == null || list.size() == 0) {
								emptyLayout.setVisibility(View.VISIBLE);
							} else {
								emptyLayout.setVisibility(View.GONE);
							}
							break;
						}
						// Each successful load builds a fresh adapter and sets it on the list, so
						// the rows are replaced rather than appended.
						adapter = new FriendStateAdapter(list, getActivity(),
								StateFragment.this);
						listView.setAdapter(adapter);
					} else {
						AppUtils.getInstance().show(getActivity(),
								newFriendState.getError());
					}

				} else {
					emptyLayout.setVisibility(View.VISIBLE);
				}
				break;
			}
		}
	};

	@Override
	public void back() {
		loadFriendStates();
	}

}
