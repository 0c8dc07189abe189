/*
 * Binds Friend entries to rows showing avatar, username and residecity, and in invite mode (flag
 * true) adds an invite button to each row. A tap on that button records the friend's uid in
 * invitedUids, and only the first tap calls inviteFriend. inviteFriend sends the request through
 * HttpRequester with handler as the callback, and handler parses the reply and shows a toast. The
 * two-argument constructor leaves flag false, so its rows never show the button.
 */
package com.callenia.adapter.my;

import android.app.Activity;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.callenia.domain.my.Friend;
import com.callenia.domain.my.Invite;
import com.callenia.global.ServerConfig;
import com.callenia.util.AppUtils;
import com.callenia.util.HttpRequester;
import com.callenia.util.ImageHelper;
import com.callenia.util.JsonParser;
import com.callenia.util.UserPrefs;
import com.jalmetia.fish.lovefish.R;

import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.TreeMap;

public class MyFriendAdapter extends BaseAdapter {
	private List<Friend> list;
	private Activity context;
	/**
	 * When true, rows show the invite button; only the four-argument constructor sets it.
	 */
	private boolean flag = false;
	/**
	 * Sent as the tid parameter of every invite request.
	 */
	private String tid;
	/**
	 * Uids already tapped through this adapter; the set lives as long as the adapter, and setList
	 * does not clear it.
	 */
	private final Set<String> invitedUids = new HashSet<String>();
	public MyFriendAdapter(List<Friend> list, Activity context) {
		this.list = list;
		this.context = context;
	}
	public MyFriendAdapter(List<Friend> list, Activity context, boolean flag, String tid) {
		this.list = list;
		this.context = context;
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
		return position;
	}

	@Override
    public View getView(int position, View convertView, ViewGroup parent) {
        Holder holder = null;
        if (convertView == null) {
            holder = new Holder();
            convertView = LayoutInflater.from(context).inflate(R.layout.my_friend_adapter, null);
            
            holder.icon = (ImageView) convertView.findViewById(R.id.icon);
            holder.name = (TextView) convertView.findViewById(R.id.name);
            holder.address = (TextView) convertView.findViewById(R.id.address);
            holder.invite = (Button) convertView.findViewById(R.id.invite);
            
            convertView.setTag(holder);
        } else { 
            holder = (Holder) convertView.getTag();
        }

        final Friend friend = list.get(position);
        ImageHelper.getInstance().displayAvatar(friend.getAvatar(), holder.icon);
        holder.name.setText(friend.getUsername());
        holder.address.setText(friend.getResidecity());
        
        if (flag) {
        	holder.invite.setVisibility(View.VISIBLE);
        	// Re-enabled on every bind because a recycled row's button may have been disabled for
        	// another friend.
        	holder.invite.setEnabled(true);
        	final Holder inviteHolder = holder;
    		holder.invite.setOnClickListener(new View.OnClickListener() {
    			@Override
    			public void onClick(View v) {
   					// Only the first tap for a friend sends an invite. Later taps show the
   					// already-invited notice.
   					if(invitedUids.add(friend.getUid())) {
    					inviteFriend(friend.getUid());
   					}else{
   						AppUtils.getInstance().show(context, "您已发送邀请~");
   						inviteHolder.invite.setEnabled(false);
   					}
    			}
    		});
		} else {
			holder.invite.setVisibility(View.GONE);
		}
        return convertView;
    }

    /**
     * Puts the request parameters in a TreeMap, which orders them by key, and hands them to
     * HttpRequester together with handler, which receives the reply.
     */
    protected void inviteFriend(String touid) {
		TreeMap<String, String> params = new TreeMap<String, String>();
		params.put("method", "diaoyu.yuchang.team.invite");
		params.put("uid", UserPrefs.getInstance().getSavedUid(context));
		params.put("touid", touid);
		params.put("tid", tid);
		HttpRequester.getInstance().request(context, ServerConfig.API_BASE_URL, params, handler);
	}
    
    /**
     * Created without a Looper argument, so it is bound to the Looper of the thread that
     * constructs the adapter. Only what == 1 is handled, and msg.obj then holds the reply text.
     */
    private Handler handler = new Handler() {

		@Override
		public void handleMessage(android.os.Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case 1:
				String json = (String) msg.obj;
				// square brackets are turned into braces before parsing
				json = json.replace("[", "{");
				json = json.replace("]", "}");
				Invite invite = JsonParser.getInstance().fromJson(json, Invite.class);
				if(invite != null) {
					// Status "1" shows the sent toast and "0" shows the server's error text; any
					// other status, or a null Invite, shows nothing.
					if(invite.getStatus().equals("1")) {
						AppUtils.getInstance().show(context, "邀请已发送");
					}else if(invite.getStatus().equals("0")){
						AppUtils.getInstance().show(context, invite.getError());
					}
				}
				
				break;
			}
		};
	};

    private static class Holder {
		private ImageView icon;
		private TextView name;
		private TextView address;
		private Button invite;
	}

	/**
	 * Replaces the backing list without notifying, so the caller must call notifyDataSetChanged
	 * afterwards.
	 */
	public void setList(List<Friend> list) {
		this.list = list;
	}
	
	public void setDisable() {
		
	}
}
