/*
 * Account-and-password login screen. It reads a username and source from its arguments and
 * forwards them to RegisterWithMobileActivity when the register link is tapped. doLogin checks
 * that both fields are filled, then posts a diaoyu.users.login request. The handler parses the
 * reply: status "0" shows the server error, anything else saves the user with the typed password,
 * broadcasts LOGINED and finishes the activity.
 */
package com.callenia.fragment.login;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.callenia.domain.user.UserInfo;
import com.callenia.fragment.base.BaseFragment;
import com.callenia.global.AppConstants;
import com.callenia.global.ServerConfig;
import com.callenia.util.AppUtils;
import com.callenia.util.HttpRequester;
import com.callenia.util.JsonParser;
import com.callenia.util.UserPrefs;
import com.jalmetia.fish.activity.RegisterWithMobileActivity;
import com.jalmetia.fish.lovefish.R;

import java.util.TreeMap;

public class LoginWithThreeFagment extends BaseFragment {

	private Button backButton, loginButton;
	private TextView registerView;
	private ThreeLoginClickListener clickListener;
	/**
	 * Taken from the arguments and only forwarded to the register screen; both stay null when no
	 * arguments were given.
	 */
	private String username, source;
	private EditText accountEdit, passwordEdit;
	/**
	 * password is kept in a field because the reply handler stores it with the user data.
	 */
	private String act, password;

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// Arguments are read first; initViews must precede setListeners, which uses the bound
		// views.
		readArguments();
		initViews();
		setListeners();
	}

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		return inflater.inflate(R.layout.login_with_three_fragment, container, false);
	}

	private void setListeners() {
		clickListener = new ThreeLoginClickListener();
		backButton.setOnClickListener(clickListener);
		loginButton.setOnClickListener(clickListener);
		registerView.setOnClickListener(clickListener);

	}

	private class ThreeLoginClickListener implements View.OnClickListener {

		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.all_title_back:
				if (getActivity() != null) {
					getActivity().finish();
				}
				break;
			case R.id.login:
				doLogin();
				break;
			case R.id.register:
				if (getActivity() != null) {
					Intent intent = new Intent(getActivity(), RegisterWithMobileActivity.class);
					intent.putExtra(AppConstants.username, username);
					intent.putExtra(AppConstants.source, source);
					startActivity(intent);
				}
				break;
			default:
				break;
			}

		}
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

	private void readArguments() {
		if (getArguments() != null) {
			username = getArguments().getString(AppConstants.username);
			source = getArguments().getString(AppConstants.source);
		}
	}

	private void initViews() {
		backButton = (Button) getView().findViewById(R.id.all_title_back);
		registerView = (TextView) getView().findViewById(R.id.register);
		accountEdit = (EditText) getView().findViewById(R.id.account);
		passwordEdit = (EditText) getView().findViewById(R.id.password);
		loginButton = (Button) getView().findViewById(R.id.login);
	}

	/**
	 * Both inputs are trimmed, so whitespace-only text counts as empty. The account is checked
	 * before the password, and each tap shows at most one prompt.
	 */
	private void doLogin() {
		act = accountEdit.getText().toString().trim();
		password = passwordEdit.getText().toString().trim();
		if (act.equals("")) {
			if (getActivity() != null) {
				AppUtils.getInstance().show(getActivity(), "请输入手机号或者昵称");
			}
		} else if (password.equals("")) {
			if (getActivity() != null) {
				AppUtils.getInstance().show(getActivity(), "请输入密码");
			}
		} else {
			if (getActivity() != null) {
				TreeMap<String, String> map = new TreeMap<String, String>();
				map.put("method", "diaoyu.users.login");
				map.put("username", act);
				map.put("password", password);
				HttpRequester.getInstance().request(getActivity(), ServerConfig.API_BASE_URL, map, handler);
			}
		}
	}

	/**
	 * what 1 carries the response text, normalised by LoginFragment.emptyArraysToObjects before
	 * parsing. Status "0" toasts the server error, and any other status is treated as success.
	 * what 0 shows a generic failure toast.
	 */
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case 1:
				if (getActivity() != null) {
					String jsonStrRaw = (String) msg.obj;
					String jsonStr = LoginFragment.emptyArraysToObjects(jsonStrRaw);
					UserInfo info = JsonParser.getInstance().fromJson(jsonStr, UserInfo.class);
					if (info != null) {
						if (info.getStatus().equals("0")) {
							if (getActivity() != null) {
								Toast.makeText(getActivity(), info.getError(), 0).show();
							}
						} else {
							if (getActivity() != null) {
								UserPrefs.getInstance().saveUserDataWithPassword(getActivity(),
										info.getData(), password);
								Intent intent = new Intent("LOGINED");
								getActivity().sendBroadcast(intent);
								getActivity().finish();
								Toast.makeText(getActivity(), "登录成功", 0).show();
							}
						}
					}
				}
				break;
			case 0:
				if (getActivity() != null) {
					Toast.makeText(getActivity(), "登录失败", 0).show();
				}
				break;
			default:
				break;
			}
		}
	};
}
