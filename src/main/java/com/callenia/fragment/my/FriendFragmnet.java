/*
 * Loads pending friend notices for the saved user and shows them either in a list or in an empty
 * placeholder. loadFriendRequests issues a request whose reply reaches the handler as message 1.
 * The handler parses it into MyFriendRequest and, on status "1" with rows, binds a new
 * FriendRequestAdapter. That adapter gets a callback that reruns loadFriendRequests, so an action
 * on a row reloads the whole list.
 */
package com.callenia.fragment.my;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.callenia.adapter.my.FriendRequestAdapter;
import com.callenia.domain.my.MyFriendRequest;
import com.callenia.fragment.base.BaseFragment;
import com.callenia.global.ServerConfig;
import com.callenia.util.AppUtils;
import com.callenia.util.HttpRequester;
import com.callenia.util.JsonParser;
import com.callenia.util.UserPrefs;
import com.jalmetia.fish.lovefish.R;

import java.util.TreeMap;

public class FriendFragmnet extends BaseFragment {
	private LinearLayout emptyLayout;
	private ListView requestList;
	private FriendRequestAdapter requestAdapter;
	private Button backButton;
	private FriendRequestAdapter.FriendRequstCallBack back;
	/**
	 * Only what == 1 is handled, with the response text in obj. Other codes leave the views as
	 * they are.
	 */
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case 1:
				if (getActivity() != null) {
					String res = (String) msg.obj;
					// The callback is rebuilt for each reply and only reissues the request. The
					// next reply then replaces the adapter.
					back = new FriendRequestAdapter.FriendRequstCallBack() {
						@Override
						public void back() {
							loadFriendRequests();
						}
					};
					MyFriendRequest request = JsonParser.getInstance()
							.fromJson(res, MyFriendRequest.class);
					if (request != null) {
						// Status "1" with no rows and status "0" both show the placeholder. Any
						// other status changes nothing.
						if (request.getStatus().equals("1")) {
							if (request.getData() == null
									|| request.getData().size() == 0) {
								emptyLayout.setVisibility(View.VISIBLE);
								requestList.setVisibility(View.GONE);
							} else {
								emptyLayout.setVisibility(View.GONE);
								requestAdapter = new FriendRequestAdapter(
										getActivity(), request.getData(), back);
								requestList.setAdapter(requestAdapter);
								requestList.setVisibility(View.VISIBLE);
							}
						} else if (request.getStatus().equals("0")) {
							emptyLayout.setVisibility(View.VISIBLE);
							requestList.setVisibility(View.GONE);
							AppUtils.getInstance().show(getActivity(),
									request.getError());
						}
					}
				}
				break;
			}
		}
	};

	/**
	 * Skipped while detached. The server method, the uid and the "friend" notice type go into a
	 * TreeMap, which keeps them sorted by key. The reply comes back to handler.
	 */
	private void loadFriendRequests() {
		if (getActivity() != null) {
			TreeMap<String, String> map = new TreeMap<String, String>();
			map.put("method", "diaoyu.users.notice.get");
			map.put("uid",
					UserPrefs.getInstance().getSavedUid(getActivity()));
			map.put("type", "friend");
			HttpRequester.getInstance().request(getActivity(),
					ServerConfig.API_BASE_URL, map, handler);
		}
	}

	/**
	 * initViews must run before loadFriendRequests because the handler writes to emptyLayout and
	 * requestList.
	 */
	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		initViews();
		loadFriendRequests();
	}

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		return inflater.inflate(R.layout.freedom_friend_fragment, container,
				false);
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
		requestList = (ListView) getView().findViewById(
				R.id.friend_request_listview);

		backButton = (Button) getView().findViewById(R.id.all_title_back);
		backButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (getActivity() != null) {
					getActivity().finish();
				}
			}
		});
	}
}
