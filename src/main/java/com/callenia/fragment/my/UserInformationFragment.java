/*
 * Shows another user's profile, named by the "uid" argument, and lets the signed-in viewer send
 * that user a friend request. onActivityCreated reads the argument, binds the views and posts a
 * profile request. The JSON reply reaches handler, which fills the text and avatar views, or
 * finishes the host activity when the status is not "1". The add button opens a popup with a
 * message field, or starts LoginActivity when no one is signed in. The popup's send button posts
 * the friend request, whose reply goes to addFriendHandler; that handler and onDestroy both
 * dismiss the popup through the shared window field.
 */
package com.callenia.fragment.my;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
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
import com.jalmetia.fish.activity.LoginActivity;
import com.jalmetia.fish.lovefish.R;

import java.util.TreeMap;

/**
 * 个人资料： 登录后
 * 
 *
 */

public class UserInformationFragment extends BaseFragment{

	/**
	 * Holds the latest friend-request popup so addFriendHandler and onDestroy can dismiss it; null
	 * until the add button first opens one.
	 */
	private PopupWindow window;
	/**
	 * Id of the profile owner, read from the arguments; sent as uid when loading the profile and
	 * as touid in a friend request. Stays null when no arguments were given.
	 */
	private String uid;
	private TextView score;

	private TextView fishSize;

	private TextView diarySize;

	private TextView teamSize;

	private TextView friendSize;

	private RelativeLayout background;

	private Button add;

	private ImageView icon;

	private TextView name;

	private TextView address;


	
	/**
	 * Receives the friend-request reply: what 0 shows a send-error toast, and what 1 carries the
	 * JSON body in obj.
	 */
	private Handler addFriendHandler = new Handler(){
		public void handleMessage(android.os.Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case 0:
				// The reply can arrive after the fragment has left its activity; getActivity() and
				// getResources() need it attached, so the message is dropped then.
				if(getActivity() != null){
					AppUtils.getInstance().show(getActivity(), getResources().getString(R.string.add_friend_send_error));
				}
				break;
			case 1:
				if(getActivity() != null){
					String res = (String) msg.obj;
					com.callenia.domain.login.Code  code = JsonParser.getInstance().fromJson(res, com.callenia.domain.login.Code.class);
					if(code != null){
						// Status "1" shows a resource string and closes the popup; status "0"
						// shows the server's error text and leaves the popup open so the message
						// can be sent again. Any other status, or a body that does not parse, does
						// nothing.
						if(code.getStatus().equals("1")){
							AppUtils.getInstance().show(getActivity(), getResources().getString(com.baidu.navisdk.R.string.nsdk_string_od_network_unconnected));
							if(window != null && window.isShowing()){
								window.dismiss();
							}
						}else if(code.getStatus().equals("0")){
							AppUtils.getInstance().show(getActivity(), code.getError());
						}
					}
				}
				break;
			}
		};
	};
	
	/**
	 * Receives the profile reply; only what 1 is handled, and other codes are ignored.
	 */
	private Handler handler = new Handler(){
		public void handleMessage(android.os.Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			
			case 1:
				if(getActivity() != null){
					String res = (String) msg.obj;
					User user = JsonParser.getInstance().fromJson(res, User.class);
					if(user != null){
						// Status "1" fills every view; any other status finishes the host
						// activity, so a failed lookup leaves the screen. getStatus() is called
						// without a null check, so the parsed object must carry a status.
						if (user.getStatus().equals("1")) {
							setBackground(user.getData().getBackground());
							ImageHelper.getInstance().displayAvatar(user.getData().getAvatar(), icon);
							name.setText(user.getData().getUsername());
							// City and district are joined with no separator between them.
							address.setText(user.getData().getResidecity()+user.getData().getResidedist());
							score.setText(user.getData().getCredits());
							fishSize.setText(user.getData().getPics());
							diarySize.setText(user.getData().getBlogs());
							teamSize.setText(user.getData().getActivitjoin());
							friendSize.setText(user.getData().getFriends());
						}else{
							getActivity().finish();
						}
					}
				}
				break;
			}
		};
	};
	
	
	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		loadArguments();
		initViews();
		loadUserInfo();
	}

	private void loadArguments() {
		if(getArguments() != null){
			uid = getArguments().getString("uid");
		}
	}

	private void setBackground(String back) {

	}

	/**
	 * Looks up every view through getView(), so it can only run after onCreateView has returned
	 * the inflated layout.
	 */
	private void initViews() {
		
		
		fishSize = (TextView) getView().findViewById(R.id.fishget_size);
		diarySize = (TextView) getView().findViewById(R.id.diary_size);
		teamSize = (TextView) getView().findViewById(R.id.team_size);
		friendSize = (TextView) getView().findViewById(R.id.friend_size);
		add = (Button) getView().findViewById(R.id.add);
		icon = (ImageView) getView().findViewById(R.id.icon);
		name = (TextView) getView().findViewById(R.id.name);
		address = (TextView) getView().findViewById(R.id.address);
		score = (TextView) getView().findViewById(R.id.score);
		background = (RelativeLayout) getView().findViewById(R.id.background);		

		// Sizes the header to the screen width at a 640:340 aspect; a 1080-pixel-wide screen gives
		// 1080 / 640 * 340 = 573.75, truncated to 573.
		float w = 640,h = 340,maxWidth = AppUtils.getInstance().getScreenSize(getActivity(),1),maxHeight = (maxWidth / w) * h;

		ViewGroup.LayoutParams params = background.getLayoutParams();
		params.width = (int) maxWidth;
		params.height = (int) maxHeight;
		background.setLayoutParams(params);

		
		add.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				if(getActivity() != null){
					// Signed in: the popup opens with the saved uid as sender and this profile's
					// uid as recipient. Not signed in: the login screen starts instead and no
					// popup is built.
					if (UserPrefs.getInstance().isLogined(getActivity())) {
						showCommentDialog(UserPrefs.getInstance().getSavedUid(getActivity()),
								uid);
					} else {
						Intent intent = new Intent(getActivity(), LoginActivity.class);
						startActivity(intent);
					}
				}
			}
		});
		
	}

	
	/**
	 * Posts a friend request from the saved uid to this profile's uid, with the trimmed message as
	 * the note; an empty message is sent as it is. The reply goes to addFriendHandler.
	 */
	private void sendFriendRequest(String message) {
		if(getActivity() != null){
			TreeMap<String, String> map = new TreeMap<String, String>();
			map.put("method", "diaoyu.users.friends.add");
			map.put("uid", UserPrefs.getInstance().getSavedUid(getActivity()));
			map.put("touid", uid);
			map.put("note", message);
			HttpRequester.getInstance().request(getActivity(), ServerConfig.API_BASE_URL, map, addFriendHandler);
		}
	}

	/**
	 * Requests the full profile for uid; the reply is delivered to handler.
	 */
	private void loadUserInfo() {
		if(getActivity() != null){
			TreeMap<String, String> map = new TreeMap<String, String>();
			map.put("method", "diaoyu.users.full.info");
			map.put("uid", uid);
			HttpRequester.getInstance().request(getActivity(), ServerConfig.API_BASE_URL, map, handler);
		}
	}
	
	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		return inflater.inflate(R.layout.user_information_logined_fragment, container, false);
	}
	
	@Override
	public void onDestroy() {
		// Dismisses an open popup before teardown so its window does not outlive the fragment.
		if(window != null && window.isShowing()){
			window.dismiss();
		}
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
	 * Builds a full-width popup anchored to the bottom of the screen, with a message field, a send
	 * button and a cancel button. Each call creates a new PopupWindow and replaces window.
	 */
	private void showCommentDialog(final String uid,final String touid) {
		if(getActivity() != null){
			final View view = LayoutInflater.from(getActivity()).inflate(com.baidu.navisdk.R.layout.nsdk_layout_rg_hud_view, null);
			window = new PopupWindow(getActivity());
			window.setContentView(view);
			window.setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
			window.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
			window.setFocusable(true);
			// ARGB colour: alpha 0x7f over black, a roughly half-transparent dim behind the popup
			// content.
			ColorDrawable dw = new ColorDrawable(0x7f000000);
			window.setBackgroundDrawable(dw);
			window.setOutsideTouchable(true);
			// Lets the popup resize when the keyboard appears so the message field stays visible.
			window.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
			final Button add = (Button) view.findViewById(R.id.add);
			final Button cancel = (Button) view.findViewById(R.id.cancel);
			final EditText edit = (EditText) view.findViewById(R.id.edit);
			InputMethodManager inputManager = (InputMethodManager) edit.getContext().getSystemService(
					Context.INPUT_METHOD_SERVICE);
			inputManager.showSoftInput(edit, 0);
			cancel.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					window.dismiss();
				}
			});
			// Sending does not dismiss the popup; it closes only when addFriendHandler sees status
			// "1".
			add.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					String message = edit.getText().toString().trim();
					sendFriendRequest(message);
				}
			});
			// A release above the top of input_layout closes the popup. For example, if
			// input_layout starts at y 400, a release at y 120 dismisses and one at y 450 does
			// not. Returning true consumes every touch on the content view.
			view.setOnTouchListener(new View.OnTouchListener() {
				@Override
				public boolean onTouch(View v, MotionEvent event) {
					int height = view.findViewById(R.id.input_layout).getTop();
					int y = (int) event.getY();
					if (event.getAction() == MotionEvent.ACTION_UP) {
						if (y < height) {
							window.dismiss();
						}
					}
					return true;
				}
			});
			// Anchors to the activity's R.id.main view, so the host layout must contain that id.
			window.showAtLocation((View) getActivity().findViewById(R.id.main), Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
			InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(
					Context.INPUT_METHOD_SERVICE);
			// Toggles the soft keyboard once the popup is on screen, because the showSoftInput
			// call above ran before the popup was shown.
			imm.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);
		}
	}
	
	
}
