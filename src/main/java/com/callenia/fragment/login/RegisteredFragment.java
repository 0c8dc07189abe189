/*
 * Shows the current user's avatar and username, both read from UserPrefs, in the registered_dialog
 * layout. When the button for using that name is tapped, it saves the current user, sends a
 * "LOGINED" broadcast and finishes the host activity. The views are looked up in
 * onActivityCreated, after onCreateView has inflated the layout, and the click listener is
 * attached only after that lookup.
 */
package com.callenia.fragment.login;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.callenia.fragment.base.BaseFragment;
import com.callenia.util.ImageHelper;
import com.callenia.util.UserPrefs;
import com.jalmetia.fish.lovefish.R;

/**
 * 
 * @簡述 显示注册的对话框
 * 
 */
public class RegisteredFragment extends BaseFragment {

	private UseNameClickListener clickListener;
	private ImageView avatarView;
	private Button useNameButton;
	private TextView usernameView;



	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		initViews();
		// This must run after initViews, because it calls into useNameButton, which stays null
		// until initViews finds it.
		setupUseNameButton();
	}

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
	}



	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		return inflater.inflate(R.layout.registered_dialog, container, false);
	}

	public void initViews() {
		// getView() returns the layout inflated in onCreateView, so this lookup works only from
		// onActivityCreated onward.
		avatarView = (ImageView) getView().findViewById(R.id.registered_icon);
		useNameButton = (Button) getView().findViewById(
				R.id.registered_use_the_name);
		usernameView = (TextView) getView().findViewById(R.id.registered_name);
		// 显示用户昵称以及头像
		ImageHelper.getInstance().displayAvatar(
				UserPrefs.getInstance().getCurrentUser(getActivity())
						.getAvatar(), avatarView);
		usernameView.setText(UserPrefs.getInstance()
				.getCurrentUser(getActivity()).getUsername());
	}

	/** 为“采用该用户名”按钮添加监听 */
	private void setupUseNameButton() {
		clickListener = new UseNameClickListener();
		useNameButton.setOnClickListener(clickListener);
	}

	/**
	 * <p>
	 * 采用该昵称即登陆
	 */
	private class UseNameClickListener implements View.OnClickListener {

		@Override
		public void onClick(View view) {

			switch (view.getId()) {
			case R.id.registered_use_the_name:
				// getActivity() is null once the fragment is detached, and a click at that point
				// is ignored.
				if (getActivity() != null) {
					//保存用户信息至本地
					UserPrefs.getInstance().saveCurrentUser(
							getActivity());
					//发送广播，通知相关页面刷新
					Intent intent = new Intent("LOGINED");
					// The intent carries only the action string and no extras. It is sent before
					// finish() so that the activity is still running when it goes out.
					getActivity().sendBroadcast(intent);
					//finish the host activity
					getActivity().finish();
				}
				break;
			default:
				break;
			}
		}
	}
}
