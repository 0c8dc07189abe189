/*
 * Shows the signed-in user's conversation list plus praise and comment notice badges, and keeps
 * both current from server responses and broadcasts. On creation the fragment binds its views and
 * posts any cached list response to handler. It then requests the fresh list and notice status,
 * which handler and noticeHandler parse on the main thread. A receiver registered for two actions
 * appends live chat messages and updates the badge counts. A topic string built from the uid is
 * broadcast for subscription on creation and for removal on destroy. The list field is shared by
 * handler, the receiver and the item click listener.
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

import com.callenia.adapter.my.MyMessageAdapter;
import com.callenia.domain.my.AllMessage;
import com.callenia.domain.my.Messages;
import com.callenia.domain.my.NS;
import com.callenia.domain.talk.TalkMessage;
import com.callenia.fragment.base.BaseFragment;
import com.callenia.global.ServerConfig;
import com.callenia.util.ActivityJumper;
import com.callenia.util.AppUtils;
import com.callenia.util.HttpRequester;
import com.callenia.util.JsonParser;
import com.callenia.util.PrefsCache;
import com.callenia.util.UserPrefs;
import com.jalmetia.fish.activity.CommentedActivity;
import com.jalmetia.fish.activity.PraisedActivity;
import com.jalmetia.fish.activity.TalkActivity;
import com.jalmetia.fish.lovefish.R;

import java.util.ArrayList;
import java.util.List;
import java.util.TreeMap;

public class MyMessageFragment extends BaseFragment {

	private RelativeLayout praiseLayout;
	private RelativeLayout praisedLayout;
	private RelativeLayout commentedLayout;
	private MyMessageAdapter adapter;
	private NavigationClickListener clickListener;
	/**
	 * Subscription pattern built in registerChatTopic; kept so sendRemoveTopic in onDestroy
	 * broadcasts the same value that was added.
	 */
	private String topic ;

	private TextView praiseSize;
	private TextView commentSize;
	/**
	 * Backing rows for the adapter: replaced by each successful list response, grown by
	 * addTalkMessage, and indexed by position in the item click listener.
	 */
	private List<Messages> list;
	private RelativeLayout commentLayout;
	private BroadcastReceiver receiver;
	private ListView messageListView;
	/**
	 * Receives the message-list JSON under what 1, both from the cache replay and from
	 * HttpRequester; other codes are ignored.
	 */
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case 1:
				String res = (String) msg.obj;
				// Skips parsing once the fragment is detached, since the cache and adapter both
				// need an Activity context.
				if (getActivity() != null) {
					AllMessage allMessage = JsonParser.getInstance()
							.fromJson(res, AllMessage.class);
					if (allMessage != null) {
						// On success the raw response is cached under the class name so the next
						// creation can show it before the network replies; a new adapter replaces
						// any earlier one, including one built by addTalkMessage.
						if (allMessage.getStatus().equals("1")) {
							list = allMessage.getData();
							PrefsCache.getInstance()
									.putTimedData(getActivity(),
											MyMessageFragment.this.getClass().getName().toString(),
											res);
							adapter = new MyMessageAdapter(
									getActivity(), list);
							messageListView.setAdapter(adapter);
						}
						// Status "0" shows the server's error text; any other status leaves the
						// list as it was.
						if (allMessage.getStatus().equals("0")) {
							AppUtils.getInstance().show(getActivity(),
									allMessage.getError());
						}
					}
				}

				break;
			}
		}
	};
	
	/**
	 * Parses the notice-status response under what 1 and drives the praise and comment badges.
	 */
	private Handler noticeHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case 1:
				String res = (String) msg.obj;
				if (getActivity() != null) {
					NS ns = JsonParser.getInstance().fromJson(res, NS.class);
					if (ns != null) {
						if (ns.getStatus().equals("1")) {
							String praise_length = ns.getData().getPraise();
							String comment_length = ns.getData().getComment();
							// A count of "0" hides the badge layout; any other string is shown as
							// the count, e.g. praise "3" sets the text to 3 and makes the layout
							// visible.
							if (!praise_length.equals("0")) {
								praiseSize.setText(ns.getData().getPraise());
								praiseSize.setVisibility(View.VISIBLE);
								praisedLayout.setVisibility(View.VISIBLE);
							} else {
								praisedLayout.setVisibility(View.INVISIBLE);
							}
							if(!comment_length.equals("0")){
								commentSize.setText(ns.getData().getComment());
								commentSize.setVisibility(View.VISIBLE);
								commentedLayout.setVisibility(View.VISIBLE);
						
							}else{
								commentedLayout.setVisibility(View.INVISIBLE);
							}
							
						}

						if (ns.getStatus().equals("0")) {
								if(getActivity() != null) {
									AppUtils.getInstance().show(getActivity(), ns.getError());
								}	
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
		loadCachedMessages();
		bindClickListeners();
		requestMessageList();
		requestNoticeStatus();
		registerMessageReceiver();
		registerChatTopic();
	}


	/**
	 * Builds the topic from the saved uid, e.g. uid 42 gives "/chat/42/#", and broadcasts it for
	 * subscription.
	 */
	private void registerChatTopic() {
		topic = "/chat/"
				+ UserPrefs.getInstance().getSavedUid(getActivity()) + "/#";
		sendAddTopic(topic);
	}

	private void registerMessageReceiver() {
		// Handles the two actions added to the filter below on the main thread.
		receiver = new BroadcastReceiver() {

			@Override
			public void onReceive(Context context, Intent intent) {
				String action = intent.getAction();
				if (action.equals("USER_SERVICE_Message")) {
					TalkMessage message = (TalkMessage) intent.getExtras()
							.getSerializable("message");
					// The chat message carried in the "message" extra becomes a new row at the end
					// of the list.
					addTalkMessage(message);
				}
				
				else  if (action.equals("SYSTEM_STATUS")) {
							// Same zero-hides rule as noticeHandler, but fed by the counts in the
							// broadcast extras.
							String system_praise = intent.getExtras().getString("system_praise");
							String system_comment = intent.getExtras().getString("system_comment");
							if(!system_praise.equals("0")) {
							praiseSize.setText(system_praise);
							praiseSize.setVisibility(View.VISIBLE);
							praisedLayout.setVisibility(View.VISIBLE);
							}
							else {
								praisedLayout.setVisibility(View.INVISIBLE);
							}
							if(!system_comment.equals("0")) {
								commentSize.setText(system_comment);
								commentSize.setVisibility(View.VISIBLE);
								commentedLayout.setVisibility(View.VISIBLE);
							}
							else {
								commentedLayout.setVisibility(View.INVISIBLE);
							}
				}
				
				
			}
		};

		IntentFilter filter = new IntentFilter();
		filter.addAction("USER_SERVICE_Message");
		filter.addAction("SYSTEM_STATUS");
		if (getActivity() != null) {
			// From API 33 the receiver is registered as not exported, so broadcasts from other
			// apps do not reach it; older versions use the two-argument form.
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
				getActivity().registerReceiver(receiver, filter,
						Context.RECEIVER_NOT_EXPORTED);
			} else {
				getActivity().registerReceiver(receiver, filter);
			}
		}
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		sendRemoveTopic();
		unregisterMessageReceiver();
	}

	/**
	 * Reads the response cached by handler under the class name; when one exists it is posted to
	 * handler with what 1, exactly like a server reply.
	 */
	private void loadCachedMessages() {
		String res = PrefsCache.getInstance().getTimedData(getActivity(),
				getClass().getName().toString());
		if (!res.equals("")) {
			Message message = new Message();
			message.what = 1;
			message.obj = res;
			handler.sendMessage(message);
		}
	}

	/**
	 * Only the two navigation rows get this listener; its switch routes by view id.
	 */
	private void bindClickListeners() {
		clickListener = new NavigationClickListener();
		praiseLayout.setOnClickListener(clickListener);
		commentLayout.setOnClickListener(clickListener);
	}

	private void initViews() {
		praiseLayout = (RelativeLayout) getView()
				.findViewById(R.id.praise_layout);
		praisedLayout = (RelativeLayout) getView().findViewById(
				R.id.praised_layout);
		praiseSize = (TextView) getView().findViewById(R.id.praise_size);
		commentLayout = (RelativeLayout) getView().findViewById(
				R.id.comment_layout);
		commentedLayout = (RelativeLayout) getView().findViewById(
				R.id.commented_layout);
		commentSize = (TextView) getView().findViewById(R.id.comment_size);

		messageListView = (ListView) getView()
				.findViewById(R.id.message_listview);
		// A zero cache colour hint and zero fade length turn off the list's scroll background tint
		// and edge fading.
		messageListView.setCacheColorHint(0);
		messageListView
				.setSelector(com.baidu.navisdk.R.drawable.nsdk_drawable_rg_ic_get_return);
		messageListView.setFadingEdgeLength(0);
		messageListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// Opens the chat screen for the tapped row, passing the other party's uid and name
				// from list at the same position.
				if (getActivity() != null) {
					Intent intent = new Intent(getActivity(),
							TalkActivity.class);
					intent.putExtra("touid", list.get(position).getTouid());
					intent.putExtra("username", list.get(position).getTousername());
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

		return inflater.inflate(R.layout.my_message_fragment, container, false);
	}

	private void requestNoticeStatus() {
		if (getActivity() != null) {
			TreeMap<String, String> map = new TreeMap<String, String>();
			map.put("method", "diaoyu.users.notice.status");
			map.put("uid", UserPrefs.getInstance().getSavedUid(getActivity()));
			HttpRequester.getInstance().request(getActivity(),
					ServerConfig.API_BASE_URL, map,  noticeHandler);

		}
	}

	private void requestMessageList() {
		if (getActivity() != null) {
			TreeMap<String, String> map = new TreeMap<String, String>();
			map.put("method", "diaoyu.users.message.list");
			map.put("uid", UserPrefs.getInstance().getSavedUid(getActivity()));
			HttpRequester.getInstance().request(getActivity(),
					ServerConfig.API_BASE_URL, map,  handler);
		}
	}

	/**
	 * Wraps an incoming chat message in a Messages row, reusing the sender uid in several slots
	 * and building its avatar address, then appends it. With no adapter yet one is created and
	 * attached; otherwise the adapter is given the list again and notified so the row appears.
	 */
	private void addTalkMessage(TalkMessage message) {
		Messages messages = new Messages("", message.getUid(), "",
				"", message.getUid(), message.getUsername(),
				message.getMessage(), message.getUid(),
				message.getDateline(), buildAvatarUrl(message.getUid()));

		if (list == null) {
			list = new ArrayList<Messages>();
		}
		list.add(messages);
		if (adapter == null) {
			// Without an Activity the row stays in list but nothing is displayed until an adapter
			// is built later.
			if (getActivity() == null) {
				return;
			}
			adapter = new MyMessageAdapter(getActivity(), list);
			messageListView.setAdapter(adapter);
		} else {
			adapter.setList(list);
		}
		adapter.notifyDataSetChanged();
	}

	private String buildAvatarUrl(String uid) {
		return "http://img.fishapp.example/avatar.php?uid=" + uid + "&size=small";
	}

	/**
	 * The receiver != null check keeps a destroy that happens before registration from calling
	 * unregister.
	 */
	private void unregisterMessageReceiver() {
		if (receiver != null && getActivity() != null) {
			getActivity().unregisterReceiver( receiver);
		}
	}

	private void sendAddTopic(String topic) {
		if (getActivity() != null) {

			Intent intent = new Intent("USER_SERVICE_ADD_TOPIC");
			intent.putExtra("topic", topic);
			getActivity().sendBroadcast(intent);
		}
	}

	/**
	 * Broadcasts the topic field set in registerChatTopic so the same subscription is removed.
	 */
	private void sendRemoveTopic() {
		if (getActivity() != null) {

			Intent intent = new Intent("USER_SERVICE_REMOVE_TOPIC");
			intent.putExtra("topic", topic);
			getActivity().sendBroadcast(intent);
		}
	}


	/**
	 * Opening the praised or commented screen hides the matching badge layout; other views fall to
	 * the empty default.
	 */
	private class NavigationClickListener implements View.OnClickListener {

		@Override
		public void onClick(View v) {
			switch (v.getId()) {

			case R.id.praise_layout:
				if (getActivity() != null) {
					ActivityJumper.getInstance().startActivity(getActivity(),
							PraisedActivity.class);
					praisedLayout.setVisibility(View.INVISIBLE);
				}
				break;
			case R.id.comment_layout:
				if (getActivity() != null) {
					ActivityJumper.getInstance().startActivity(getActivity(),
							CommentedActivity.class);
					commentedLayout.setVisibility(View.INVISIBLE);
				}
				break;
			default:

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
