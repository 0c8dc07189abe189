/*
 * Shows the user's friend list under two entry rows, one for friend notices and one for status
 * updates, each with a badge holding an unread count. On activity creation it looks up views,
 * replays any cached friend-list reply through handler and wires the entry clicks. It then
 * requests a fresh friend list and the notice counts, and registers a receiver that updates the
 * badges or reloads the list on broadcasts. Both network replies arrive as message 1 on their own
 * handler. The receiver is unregistered and the refresh timer cancelled in onDestroy.
 */
package com.callenia.fragment.my;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.callenia.adapter.my.MyFriendAdapter;
import com.callenia.domain.my.Friend;
import com.callenia.domain.my.MyFriend;
import com.callenia.domain.my.NS;
import com.callenia.fragment.base.BaseFragment;
import com.callenia.global.ServerConfig;
import com.callenia.util.ActivityJumper;
import com.callenia.util.AppUtils;
import com.callenia.util.HttpRequester;
import com.callenia.util.JsonParser;
import com.callenia.util.PrefsCache;
import com.callenia.util.UserPrefs;
import com.jalmetia.fish.activity.FriendActivity;
import com.jalmetia.fish.activity.StateActivity;
import com.jalmetia.fish.activity.TalkActivity;
import com.jalmetia.fish.lovefish.R;

import java.util.List;
import java.util.Timer;
import java.util.TreeMap;

public class MyFriendFragment extends BaseFragment {

	private TextView noticeSizeText;
	private TextView statusSizeText;
	private RelativeLayout noticeLayout;
	private RelativeLayout statusLayout;
	private RelativeLayout noticeSizeLayout;
	private RelativeLayout statusSizeLayout;
	private EntryClickListener clickListener;
	private ListView friendListView;
	/**
	 * Friends behind the current adapter. Item clicks index into this list, so it is replaced
	 * together with the adapter.
	 */
	private List<Friend> list;
	private BroadcastReceiver receiver;
	private Timer refreshTimer = null;

	/**
	 * Receives both the live reply and the cached replay from loadCachedFriends, so the same text
	 * is parsed the same way either way.
	 */
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(android.os.Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case 1:
				// my friends
				String res = (String) msg.obj;
				if (getActivity() != null) {
					MyFriend myFriend = JsonParser.getInstance().fromJson(res, MyFriend.class);
					if (myFriend != null) {
						// Status "1" is success: the raw text is cached under this class's name so
						// a later start can show it before the request returns. Status "0" shows
						// the server's error, and any other status is ignored.
						if (myFriend.getStatus().equals("1")) {
							list = myFriend.getData();
							PrefsCache.getInstance().putTimedData(getActivity(),
									MyFriendFragment.this.getClass().getName().toString(), res);
							MyFriendAdapter adapter = new MyFriendAdapter(list, getActivity());
							friendListView.setAdapter(adapter);
						} else {
							if (myFriend.getStatus().equals("0")) {
								AppUtils.getInstance().show(getActivity(), myFriend.getError());
							}
						}
					}
				}
				break;
			}
		}
	};

	/**
	 * A status "1" reply carries two counts as strings: dynamic feeds the status badge and friend
	 * feeds the notice badge. "0" hides a badge, and any other text, e.g. "3", is shown as it is.
	 */
	private Handler noticeStatusHandler = new Handler() {
		@Override
		public void handleMessage(android.os.Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case 1:
				String res = (String) msg.obj;
				if (getActivity() != null) {
					NS ns = JsonParser.getInstance().fromJson(res, NS.class);
					if (ns != null) {
						if (ns.getStatus().equals("1")) {
							String status_length = ns.getData().getDynamic();
							String notice_length = ns.getData().getFriend();
							if (!notice_length.equals("0")) {
								noticeSizeText.setText(notice_length);
								noticeSizeText.setVisibility(View.VISIBLE);
								noticeSizeLayout.setVisibility(View.VISIBLE);
							} else {
								noticeSizeLayout.setVisibility(View.GONE);
							}

							if (!status_length.equals("0")) {
								statusSizeText.setText(status_length);
								statusSizeText.setVisibility(View.VISIBLE);
								statusSizeLayout.setVisibility(View.VISIBLE);
							} else {
								statusSizeLayout.setVisibility(View.GONE);
							}
						} else if (ns.getStatus().equals("0")) {
							AppUtils.getInstance().show(getActivity(), ns.getError());
						}
					}
				}
				break;
			}
		}
	};

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		initViews();
		loadCachedFriends();
		initClickListeners();
		requestFriendList();
		requestNoticeStatus();
		registerStatusReceiver();
	}

	// 取消定时器
	private void cancelRefreshTimer() {
		if (refreshTimer != null) {
			refreshTimer.cancel();
		}
	}

	/**
	 * Pairs with registerStatusReceiver: the receiver was registered on the activity, so it is
	 * removed from the activity.
	 */
	private void unregisterStatusReceiver() {
		if (getActivity() != null) {
			getActivity().unregisterReceiver(receiver);
		}
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		unregisterStatusReceiver();
		cancelRefreshTimer();
	}

	/**
	 * The early return keeps a second call from registering a second receiver.
	 */
	private void registerStatusReceiver() {
		if (receiver != null) {
			return;
		}
		receiver = new BroadcastReceiver() {
			@Override
			public void onReceive(Context context, Intent intent) {
				String action = intent.getAction();
				if (action == null) {
					return;
				}
				// SYSTEM_STATUS carries the same two counts under system_friend and system_dynamic
				// and applies the same badge rule. If either extra is missing, nothing changes.
				if (action.equals("SYSTEM_STATUS")) {
					String system_friend = intent.getStringExtra("system_friend");
					String system_dynamic = intent.getStringExtra("system_dynamic");
					if (system_friend == null || system_dynamic == null) {
						return;
					}
					if (!system_friend.equals("0")) {
						noticeSizeText.setText(system_friend);
						noticeSizeText.setVisibility(View.VISIBLE);
						noticeSizeLayout.setVisibility(View.VISIBLE);
					} else {
						noticeSizeLayout.setVisibility(View.GONE);
					}

					if (!system_dynamic.equals("0")) {
						statusSizeText.setText(system_dynamic);
						statusSizeText.setVisibility(View.VISIBLE);
						statusSizeLayout.setVisibility(View.VISIBLE);
					} else {
						statusSizeLayout.setVisibility(View.GONE);
					}

				} else if (action.endsWith("FRIEND_ADD")) {
					// A friend-added broadcast reloads the list from the server.
					requestFriendList();
				}
			}
		};

		// 同时监听多个Action值
		IntentFilter intentFilter = new IntentFilter("SYSTEM_STATUS");
		intentFilter.addAction("FRIEND_ADD");

		if (getActivity() != null) {
			// From Android 13 (TIRAMISU) a receiver for non-system broadcasts must say whether it
			// is exported. RECEIVER_NOT_EXPORTED limits it to broadcasts from this app.
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
				getActivity().registerReceiver(receiver, intentFilter,
						Context.RECEIVER_NOT_EXPORTED);
			} else {
				getActivity().registerReceiver(receiver, intentFilter);
			}
		}
	}

	/**
	 * An empty string means nothing is cached. Otherwise the text is posted as message 1, so it is
	 * handled after onActivityCreated returns, as if it had just arrived from the server.
	 */
	private void loadCachedFriends() {
		String res = PrefsCache.getInstance().getTimedData(getActivity(),
				getClass().getName().toString());
		if (!res.equals("")) {
			Message message = new Message();
			message.what = 1;
			message.obj = res;
			handler.sendMessage(message);
		}
	}

	private void initClickListeners() {
		clickListener = new EntryClickListener();
		noticeLayout.setOnClickListener(clickListener);
		statusLayout.setOnClickListener(clickListener);
	}

	private void initViews() {
		noticeSizeText = (TextView) getView().findViewById(R.id.notice_size);
		statusSizeText = (TextView) getView().findViewById(R.id.status_size);
		noticeLayout = (RelativeLayout) getView().findViewById(R.id.notice_layout);
		statusLayout = (RelativeLayout) getView().findViewById(R.id.status_layout);
		noticeSizeLayout = (RelativeLayout) getView().findViewById(R.id.notice_size_layout);
		statusSizeLayout = (RelativeLayout) getView().findViewById(R.id.status_size_layout);

		friendListView = (ListView) getView().findViewById(R.id.friend_listview);
		// position indexes list, the data behind the current adapter. The chosen friend's uid and
		// name go to TalkActivity as touid and username.
		friendListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				if (getActivity() != null) {
					Intent intent = new Intent(getActivity(), TalkActivity.class);
					intent.putExtra("touid", list.get(position).getUid());
					intent.putExtra("username", list.get(position).getUsername());
					getActivity().startActivity(intent);
				}
			}
		});
	}

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		return inflater.inflate(R.layout.my_friend_fragment, container, false);
	}

	/**
	 * Asks for the first page of up to 100 friends; the reply goes to handler.
	 */
	private void requestFriendList() {
		if (getActivity() != null) {
			TreeMap<String, String> map = new TreeMap<String, String>();
			map.put("method", "diaoyu.users.friends.get");
			map.put("uid", UserPrefs.getInstance().getSavedUid(getActivity()));
			map.put("page", "1");
			map.put("pagesize", "100");
			HttpRequester.getInstance().request(getActivity(), ServerConfig.API_BASE_URL, map,
					handler);
		}
	}

	/**
	 * The reply goes to noticeStatusHandler, which sets the two badges.
	 */
	private void requestNoticeStatus() {
		if (getActivity() != null) {
			TreeMap<String, String> map = new TreeMap<String, String>();
			map.put("method", "diaoyu.users.notice.status");
			map.put("uid", UserPrefs.getInstance().getSavedUid(getActivity()));
			HttpRequester.getInstance().request(getActivity(), ServerConfig.API_BASE_URL, map,
					noticeStatusHandler);
		}
	}

	/**
	 * Opening an entry hides its badge at once without telling the server, so the next count
	 * update can show it again.
	 */
	private class EntryClickListener implements View.OnClickListener {

		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.notice_layout:
				if (getActivity() != null) {
					ActivityJumper.getInstance().startActivity(getActivity(), FriendActivity.class);
					noticeSizeLayout.setVisibility(View.GONE);
				}
				break;
			case R.id.status_layout:
				if (getActivity() != null) {
					ActivityJumper.getInstance().startActivity(getActivity(), StateActivity.class);
					statusSizeLayout.setVisibility(View.GONE);
				}
				break;
			}
		}
	}

	@Override
	public void onResume() {
		super.onResume();
	}

	@Override
	public void onPause() {
		super.onPause();
	}
}
