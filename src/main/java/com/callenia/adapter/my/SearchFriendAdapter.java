/*
 * Binds user search results to list rows and lets the current user act on each row, either by
 * inviting that user to a team or by sending a friend request with a note. The mode is fixed at
 * construction. The four-argument constructor's flag and tid select invitations, and otherwise
 * rows offer friend requests. Both actions send a TreeMap of parameters through HttpRequester, and
 * replies come back to one of two Handlers, which parse the JSON and show feedback. The
 * friend-request popup is kept in the window field so that the reply handler can close it.
 */
package com.callenia.adapter.my;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Handler;
import android.os.Message;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.baidu.navisdk.R;
import com.callenia.domain.my.FriendRequestRes;
import com.callenia.domain.my.Invite;
import com.callenia.domain.my.SearchFriendResResult;
import com.callenia.global.ServerConfig;
import com.callenia.util.AppUtils;
import com.callenia.util.HttpRequester;
import com.callenia.util.ImageHelper;
import com.callenia.util.JsonParser;
import com.callenia.util.UserPrefs;
import com.jalmetia.fish.activity.LoginActivity;
import com.jalmetia.fish.activity.UserInformationActivity;

import java.text.DecimalFormat;
import java.util.List;
import java.util.TreeMap;

public class SearchFriendAdapter extends BaseAdapter {

	private Activity context;
	private List<SearchFriendResResult> list;
	/**
	 * Holds the most recently opened friend-request popup. It stays null until showCommentDialog
	 * runs, which is why the reply handler checks for null before dismissing.
	 */
	private PopupWindow window;
	private String tid;
	/**
	 * When true, the row button sends team invitations for tid instead of friend requests; the
	 * two-argument constructor leaves it false and tid null.
	 */
	boolean flag;
	/**
	 * Handles the friend-request reply, with what 1 carrying the raw JSON string in obj. Status
	 * "1" closes the popup if it is still showing and then shows a string resource, while status
	 * "0" toasts the server's error text. A reply that fails to parse, or any other status, shows
	 * nothing.
	 */
	private Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case 1:
				String res = (String) msg.obj;
				FriendRequestRes friendRequestRes = JsonParser.getInstance().fromJson(res, FriendRequestRes.class);
				if (friendRequestRes != null) {
					if (friendRequestRes.getStatus().equals("1")) {
						if (window != null && window.isShowing()) {
							window.dismiss();
						}
						AppUtils.getInstance().show(context, context.getResources().getString(R.string.nsdk_string_od_network_unconnected));
					} else if (friendRequestRes.getStatus().equals("0")) {
						Toast.makeText(context, friendRequestRes.getError(), Toast.LENGTH_SHORT).show();
					}
				}
				break;
			default:
				break;
			}
		}
	};
	/**
	 * Handles the invitation reply: status "1" shows a fixed confirmation text and "0" the
	 * server's error, both through AppUtils rather than a Toast.
	 */
	private Handler inviteHandler = new Handler() {
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case 1:
				String res = (String)msg.obj;
				// Turn array brackets into object braces so the response parses as an Invite
				res = res.replace("[", "{").replace("]", "}");
				Invite invite = JsonParser.getInstance().fromJson(res, Invite.class);
				if (invite != null) {
					if (invite.getStatus().equals("1")) {
						AppUtils.getInstance().show(context, "邀请已发送");
					} else if (invite.getStatus().equals("0")) {
						AppUtils.getInstance().show(context, invite.getError());
					}
				}
				break;
			default:
				break;
			}
		}
	};

	public SearchFriendAdapter(Activity context, List<SearchFriendResResult> list) {
		this.context = context;
		this.list = list;
	}

	public SearchFriendAdapter(Activity context, List<SearchFriendResResult> list, boolean flag, String tid) {
		this.context = context;
		this.list = list;
		this.flag = flag;
		this.tid = tid;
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
		// Row ids are plain positions, so they do not stay with an item when the list changes.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		Holder holder;
		// A new row is inflated only when no recycled view is offered; recycled rows carry their
		// Holder in the tag, so the child lookups run once per row view.
		if(convertView == null) {
			holder = new Holder();
			convertView = LayoutInflater.from(context).inflate(com.jalmetia.fish.lovefish.R.layout.search_friend_adapter, null);
			holder.icon = (ImageView)convertView.findViewById(com.jalmetia.fish.lovefish.R.id.icon);
			holder.name = (TextView)convertView.findViewById(com.jalmetia.fish.lovefish.R.id.name);
			holder.distance = (TextView)convertView.findViewById(com.jalmetia.fish.lovefish.R.id.distance);
			holder.action = (TextView)convertView.findViewById(com.jalmetia.fish.lovefish.R.id.action);
			holder.add = (TextView)convertView.findViewById(com.jalmetia.fish.lovefish.R.id.add);
			holder.layout = (RelativeLayout)convertView.findViewById(com.jalmetia.fish.lovefish.R.id.layout);
			convertView.setTag(holder);
		}else {
			holder = (Holder) convertView.getTag();
		}
		final SearchFriendResResult result = list.get(position);
		// Listeners are set again on every bind, because a recycled row's old listener would still
		// hold another position's result.
		if (flag) {
			holder.add.setText("发送邀请");
			holder.add.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					inviteFriend(result.getUid());
				}
			});
		}else {
			holder.add.setText("加为好友");
			holder.add.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// A friend request needs the logged-in user's saved uid as sender; without a
					// login the tap opens LoginActivity instead.
					if(UserPrefs.getInstance().isLogined(context)) {
						showCommentDialog(UserPrefs.getInstance().getSavedUid(context), result.getUid());
					}else {
						Intent intent = new Intent(context, LoginActivity.class);
						context.startActivity(intent);
					}
				}
			});
		}
		holder.add.setVisibility(View.VISIBLE);
		holder.name.setText(result.getUsername());
		// A distance of "0" hides the line. Otherwise the string is parsed as an integer, divided
		// by 1000 and formatted with one decimal, so "2360" gives 2.36, shown as 2.4, after the
		// reside city and district.
		if(result.getDistance() != null) {
			if (result.getDistance().equals("0")) {
				holder.distance.setVisibility(View.GONE);
			}else {
				float tmp = Integer.valueOf(result.getDistance()) / 1000f;
				DecimalFormat  fnum  = new  DecimalFormat("##0.0");
				String dd=fnum.format(tmp);
				holder.distance.setText(new StringBuilder(String.valueOf(result.getResidecity())).append(" ").append(result.getResidedist()).append(" ") 
						.append("距离").append(dd).append("千米").toString());
				holder.distance.setVisibility(View.VISIBLE);
			}
		}
		
		// Tapping the row body opens the profile screen, passing this row's uid as the "uid"
		// extra.
		holder.layout.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(context, UserInformationActivity.class);
				intent.putExtra("uid", result.getUid());
				context.startActivity(intent);
			}
		});
		ImageHelper.getInstance().displayAvatar(result.getAvatar(), holder.icon);
		
		return convertView;
	}
	
	/**
	 * Builds a bottom-anchored popup with a text field for the request note. Add sends the trimmed
	 * text through addFriend and leaves the popup open for the reply handler to close, while
	 * Cancel closes it at once. Each call replaces window with a new popup.
	 */
	private void showCommentDialog(final String uid, final String touid) {
		final View view = LayoutInflater.from(context).inflate(R.layout.nsdk_layout_rg_hud_view, null);
		window = new PopupWindow(context);
		window.setContentView(view);
		window.setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
		window.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
		window.setFocusable(true);
		// Alpha 0x7f over black gives a roughly half-transparent dark backdrop behind the input
		// area.
		ColorDrawable dw = new ColorDrawable(0x7f000000);
		window.setBackgroundDrawable(dw);
		window.setOutsideTouchable(true);
		window.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
		Button add = (Button) view.findViewById(com.jalmetia.fish.lovefish.R.id.add);
		Button cancel = (Button) view.findViewById(com.jalmetia.fish.lovefish.R.id.cancel);
		final EditText edit = (EditText) view.findViewById(com.jalmetia.fish.lovefish.R.id.edit);
		InputMethodManager inputManager = (InputMethodManager) edit.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
		inputManager.showSoftInput(edit, 0);
		cancel.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				window.dismiss();
			}
		});
		add.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				String message = edit.getText().toString().trim();
				addFriend(uid, touid, message);
			}
		});

		// Dismiss when the user taps above the input area
		view.setOnTouchListener(new View.OnTouchListener() {
			// Compares the release point's y, in the content view's coordinates, with the top of
			// input_layout. Returning true consumes every touch that reaches the content view
			// itself.
			public boolean onTouch(View v, MotionEvent event) {
				int height = view.findViewById(com.jalmetia.fish.lovefish.R.id.input_layout).getTop();
				int y = (int) event.getY();
				if (event.getAction() == MotionEvent.ACTION_UP) {
					if (y < height) {
						window.dismiss();
					}
				}
				return true;
			}
		});
		// Anchors the popup to the activity's R.id.main view, so any hosting activity must have a
		// view with that id.
		window.showAtLocation((View) context.findViewById(com.jalmetia.fish.lovefish.R.id.main), Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
		InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
		imm.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);
	}
	/**
	 * Sends the friend request, and the reply is delivered to handler. An empty note is sent as an
	 * empty string.
	 */
	private void addFriend(String uid, String touid, String message) {
		TreeMap<String, String> map = new TreeMap<String, String>();
		map.put("method", "diaoyu.users.friends.add");
		map.put("uid", uid);
		map.put("touid", touid);
		map.put("note", message);
		HttpRequester.getInstance().request(context, ServerConfig.API_BASE_URL, map, handler);
	}

	/**
	 * Caches each row's child views so that rebinding a recycled row skips the lookups.
	 */
	private class Holder {
		private ImageView icon;
		private TextView name;
		private TextView distance;
		private TextView action;
		private TextView add;
		private RelativeLayout layout;
	}
	
	/**
	 * Replaces the backing list without notifying observers, so the caller must call
	 * notifyDataSetChanged for the rows to redraw.
	 */
	public void setList(List<SearchFriendResResult> list) {
		this.list = list;
	}

	/**
	 * Sends a team invitation from the saved uid to touid for the tid given at construction; the
	 * reply goes to inviteHandler.
	 */
	protected void inviteFriend(String touid) {
		TreeMap<String, String> map = new TreeMap<String, String>();
		map.put("method", "diaoyu.yuchang.team.invite");
		map.put("uid", UserPrefs.getInstance().getSavedUid(context));
		map.put("touid", touid);
		map.put("tid", tid);
		HttpRequester.getInstance().request(context, ServerConfig.API_BASE_URL, map, inviteHandler);
	}
	
}
