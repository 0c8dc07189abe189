/*
 * Shows the user named by the "uid" argument and lets the current user send that user a friend
 * request. onActivityCreated reads the argument before loadUserInfo, because the request sends the
 * uid field. The profile reply goes to handler, which fills in the avatar and name. The add
 * request's reply goes to actionHandler, which shows a message and closes the screen on status
 * "1", shows the server's error on "0", and shows a fixed failure text when what is 0.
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
import android.widget.ImageView;
import android.widget.TextView;

import com.callenia.domain.login.Code;
import com.callenia.domain.my.User;
import com.callenia.fragment.base.BaseFragment;
import com.callenia.global.ServerConfig;
import com.callenia.util.AppUtils;
import com.callenia.util.HttpRequester;
import com.callenia.util.ImageHelper;
import com.callenia.util.JsonParser;
import com.callenia.util.UserPrefs;
import com.jalmetia.fish.lovefish.R;

import java.util.TreeMap;
import java.util.regex.Pattern;

public class ShowQRFriendFragment extends BaseFragment {

	// top variables

	private Button backButton;
	// content variables

	private TextView name;
	private Button add;
	private ImageView icon;
	
	// logic 
	private String uid;
	
	// handler
	private Handler actionHandler = new Handler(){

		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case 1:
				if(getActivity()!=null){
					String res = (String)msg.obj;
					Code code = JsonParser.getInstance().fromJson(res, Code.class);
					if(code!=null){
						if(code.getStatus().equals("1")){
							AppUtils.getInstance().show(getActivity(), getResources().getString(R.string.add_friend_send_success));
							getActivity().finish();
						}else if(code.getStatus().equals("0")){
							AppUtils.getInstance().show(getActivity(), code.getError());
						}
					}
				}
				break;
			case 0:
				if(getActivity()!=null){
					AppUtils.getInstance().show(getActivity(), getResources().getString(R.string.add_friend_send_error));
				}
				break;
			default:
				break;
			}
		}
	};
	
	// handler
	private Handler handler = new Handler(){

		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			// load user info
			case 1:
				String res = (String)msg.obj;
				// A data field sent as an empty array [] is turned into an empty object, so it
				// parses into the object that User expects.
				res = res.replaceFirst("\"data\"\\s*:\\s*\\[\\s*\\]", "\"data\":{}");
				User user = JsonParser.getInstance().fromJson(res, User.class);
				if(user!=null){
					// The view is filled only on status "1" with non-null data; an empty data
					// object from the rewrite above still passes this check.
					if(user.getStatus().equals("1") && user.getData()!=null){
						ImageHelper.getInstance().displayAvatar(user.getData().getAvatar(), icon);
						name.setText(user.getData().getUsername());
					}else if(user.getStatus().equals("0")){
						
					}
				}
				break;
			default:
				break;
			}
		}
	};
	
	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		readArguments();
		initViews();
		// load user info
		loadUserInfo();
	}
	
	private void initViews(){
		name = (TextView)getView().findViewById(R.id.name);
		add = (Button)getView().findViewById(R.id.add);
		icon = (ImageView)getView().findViewById(R.id.icon);
		
		backButton = (Button)getView().findViewById(R.id.all_title_back);
		
		add.setOnClickListener(new View.OnClickListener(){

			@Override
			public void onClick(View v) {
				addFriend(uid);
			}
			
		});
		
		backButton.setOnClickListener(new View.OnClickListener(){

			@Override
			public void onClick(View v) {
				if(getActivity()!=null){
					getActivity().finish();
				}
			}
		});
	}
	
	public ShowQRFriendFragment() {
	}

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,Bundle savedInstanceState) {
		return inflater.inflate(R.layout.show_qr_friend_fragment, container, false);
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
	
	private void loadUserInfo(){
		if(getActivity()!=null){
			TreeMap<String, String> map = new TreeMap<String, String>();
			map.put("method", "diaoyu.users.full.info");
			map.put("uid", uid);
			HttpRequester.getInstance().request(getActivity(), ServerConfig.API_BASE_URL, map, handler);
		}
	}
	
	/**
	 * The request's uid is the logged-in user from UserPrefs, touid is the uid field read from the
	 * arguments, and the note is empty.
	 */
	private void addFriend(String touid){
		if(getActivity()!=null){
			TreeMap<String, String> map = new TreeMap<String, String>();
			map.put("method", "diaoyu.users.friends.add");
			map.put("uid", UserPrefs.getInstance().getUid(getActivity()));
			map.put("touid", uid);
			map.put("note", "");
			HttpRequester.getInstance().request(getActivity(), ServerConfig.API_BASE_URL, map, actionHandler);
		}
	}
	
	/**
	 * Adds the given uid and a small-size query to a fixed avatar address.
	 */
	private String buildAvatarUrl(String uid){
		return "http://img.anglerapp.example/avatar.php?uid=" + uid + "&size=small";
	}
	
	private void readArguments(){
		if(getArguments()!=null ){
			uid = getArguments().getString("uid");
			AppUtils.getInstance().logInfo("uid");
		}
	}
	
	/**
	 * matches() must cover the whole string, so "123" gives true and "12a" false; "" gives true
	 * because * allows zero digits. The pattern is compiled again on each call.
	 */
	public static boolean isNumeric(String str) {
		Pattern pattern = Pattern.compile("[0-9]*");
		return pattern.matcher(str).matches();
	}
	
}
