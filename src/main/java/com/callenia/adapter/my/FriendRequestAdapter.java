/*
 * Shows pending friend requests and lets the user accept, refuse or ignore each one through a
 * popup at the bottom of the screen. A tap on a row's button stores that request in a shared field
 * and opens the popup. The popup's listener reads the field and sends an agree or delete call to
 * the server, and a Handler parses the JSON reply. On success a toast is shown and the owner's
 * callback runs; acceptance also sends a FRIEND_ADD broadcast. Refuse and ignore share one delete
 * call and differ only in the toast text set just before it.
 */
package com.callenia.adapter.my;

import android.app.Activity;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.callenia.domain.my.FriendRequest;
import com.callenia.domain.my.FriendRequestRes;
import com.callenia.global.ServerConfig;
import com.callenia.util.HttpRequester;
import com.callenia.util.ImageHelper;
import com.callenia.util.JsonParser;
import com.callenia.util.UserPrefs;
import com.callenia.view.AlertPopup;
import com.jalmetia.fish.lovefish.R;

import java.util.List;
import java.util.TreeMap;

public class FriendRequestAdapter extends BaseAdapter {
	private Activity context;
	private List<FriendRequest> list;
	/**
	 * The request the open popup acts on. It is set on each button tap and read when a popup
	 * choice sends its call, so only the last tapped request is affected.
	 */
	private FriendRequest friendRequest;
	private FriendRequstCallBack back;
	private AlertPopup menuWindow;
	/**
	 * Toast text for a successful delete. It is replaced with the refuse or ignore string before
	 * each delete call, so the reply shows the text of the choice made.
	 */
	private String deleteText = "已拒绝该好友";

	public FriendRequestAdapter(Activity context, List<FriendRequest> list,
			FriendRequstCallBack back) {
		this.context = context;
		this.list = list;
		this.back = back;
	}

	@Override
	public int getCount() {
		return list.size();
	}

	@Override
	public Object getItem(int position) {
		return list.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		Holder holder;
		if (convertView == null) {
			holder = new Holder();
			convertView = LayoutInflater.from(context).inflate(
					R.layout.friend_request_adapter, null);
			holder.action = (Button) convertView.findViewById(R.id.action);
			holder.add = (TextView) convertView.findViewById(R.id.add);
			holder.address = (TextView) convertView.findViewById(R.id.address);
			holder.image = (ImageView) convertView.findViewById(R.id.image);
			holder.name = (TextView) convertView.findViewById(R.id.name);
			holder.time = (TextView) convertView.findViewById(R.id.time);
			convertView.setTag(holder);
		} else {
			holder = (Holder) convertView.getTag();
		}
		final FriendRequest request = list.get(position);
		holder.name.setText(request.getAuthor());
		holder.time.setText(request.getDateline());
		// An empty city hides the address. Both branches set visibility, so a recycled row matches
		// its current request.
		if (request.getAuthor_residecity().equals("")) {
			holder.address.setVisibility(View.GONE);
		}else {
			holder.address.setVisibility(View.VISIBLE);
			holder.address.setText(request.getAuthor_residecity());
		}
		holder.add.setText(request.getNote());
		ImageHelper.getInstance().displayRouteImage(request.getAuthor_avatar(),
				holder.image);
		holder.action.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				friendRequest = request;
				initSelect("同意", "拒绝", "忽略");
			}
		});
		return convertView;
	}

	/**
	 * Sends the agree call with the saved uid, and with the requester's authorid as touid; the
	 * reply goes to handler. friendRequest must already have been set by a button tap.
	 */
	private void addFriend() {
		TreeMap<String, String> map = new TreeMap<String, String>();
		map.put("method", "diaoyu.users.friends.agree");
		map.put("uid", UserPrefs.getInstance().getSavedUid(context));
		map.put("touid", friendRequest.getAuthorid());
		HttpRequester.getInstance().request(context, ServerConfig.API_BASE_URL,
				map, handler);
	}
	
	/**
	 * Uses the same parameters as addFriend but with the delete method; the reply goes to
	 * deleteHandler.
	 */
	private void deleteFriend() {
		TreeMap<String, String> map = new TreeMap<String, String>();
		map.put("method", "diaoyu.users.friends.del");
		map.put("uid", UserPrefs.getInstance().getSavedUid(context));
		map.put("touid", friendRequest.getAuthorid());
		HttpRequester.getInstance().request(context, ServerConfig.API_BASE_URL,
				map, deleteHandler);
	}
	

	/**
	 * Built with the no-argument Handler constructor, so it runs on the Looper of the thread that
	 * constructs the adapter. A message with what 1 is read as a JSON reply string. Status "1"
	 * shows deleteText and runs the callback, and "0" shows the server's error. Any other status,
	 * or a null parse result, shows nothing.
	 */
	private Handler deleteHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case 1:
				String res = (String) msg.obj;
				FriendRequestRes friendRequestRes = JsonParser.getInstance().fromJson(res, FriendRequestRes.class);
				if (friendRequestRes != null) {
					if (friendRequestRes.getStatus().equals("1")) {
						Toast.makeText(context, deleteText, Toast.LENGTH_SHORT).show();
						back.back();
					}else if (friendRequestRes.getStatus().equals("0")) {
						Toast.makeText(context, friendRequestRes.getError(), Toast.LENGTH_SHORT).show();
					}
				}
				break;

			default:
				break;
			}
		};
	};
	
	/**
	 * Handles replies the same way as deleteHandler, but success shows the add-friend string and,
	 * after the callback, sends the FRIEND_ADD broadcast.
	 */
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case 1:
				String res = (String) msg.obj;
				FriendRequestRes friendRequestRes = JsonParser.getInstance().fromJson(res, FriendRequestRes.class);
				if (friendRequestRes != null) {
					if (friendRequestRes.getStatus().equals("1")) {
						Toast.makeText(context, context.getResources().getString(R.string.add_friend_success), Toast.LENGTH_SHORT).show();
						back.back();
						sendAdd();
					}else if (friendRequestRes.getStatus().equals("0")) {
						Toast.makeText(context, friendRequestRes.getError(), Toast.LENGTH_SHORT).show();
					}
				}
				break;

			default:
				break;
			}
		};
	};

	/**
	 * Builds a new popup for each tap and shows it at the bottom center of the activity's view
	 * with id main.
	 */
	private void initSelect(String one, String two, String three) {
		menuWindow = new AlertPopup(context, itemsOnClick, one, two, three);
		menuWindow.showAtLocation((View) context.findViewById(R.id.main),
				Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);

	}

	/**
	 * Each button id picks an action. dismiss runs after every click, including ids that match no
	 * case; menuWindow was set by initSelect before this popup could be shown.
	 */
	private View.OnClickListener itemsOnClick = new View.OnClickListener() {
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.btn_take_photo:
				addFriend();
				break;
			case R.id.btn_pick_photo:
				deleteText = context.getResources().getString(R.string.refuse_friend_success);
				deleteFriend();
				break;
			case R.id.ignore:
				deleteText = context.getResources().getString(R.string.ignore_friend_success);
				deleteFriend();
				break;
			default:
				break;
			}
			menuWindow.dismiss();
		}
	};

	private class Holder {
		private Button action;
		private TextView add;
		private TextView address;
		private ImageView image;
		private TextView name;
		private TextView time;
	}

	public interface FriendRequstCallBack {
		public void back();
	}
	/**
	 * Broadcasts the action FRIEND_ADD with no extras, so receivers registered for that action
	 * learn that a friend was added.
	 */
	protected void sendAdd() {
		Intent inten = new Intent("FRIEND_ADD");
		context.sendBroadcast(inten);
	}
}
