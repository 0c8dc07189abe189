/*
 * Logged-out header of the My page, whose one action opens the login screen. onCreateView inflates
 * the layout and onActivityCreated wires the button afterwards, because getView returns the view
 * only once it exists.
 */
package com.callenia.fragment.my;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.callenia.fragment.base.BaseFragment;
import com.jalmetia.fish.activity.LoginActivity;
import com.jalmetia.fish.lovefish.R;

/**
 * “我的”页未登录时的头部：提示登录，点“立即登录”打开登录界面。
 * 登录成功后 MyInformationFragment 收到 LOGINED 广播换成已登录的头部。
 */
public class MyInformationNoLoginFragment extends BaseFragment {

	private TextView loginNow;

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		initViews();
	}

	private void initViews() {
		// Without a host activity, the button is left without a listener.
		if (getActivity() == null) {
			return;
		}
		loginNow = (TextView) getView().findViewById(R.id.login_now);
		loginNow.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Checked again at click time, because a tap can arrive after the fragment has
				// been detached.
				if (getActivity() != null) {
					Intent intent = new Intent(getActivity(), LoginActivity.class);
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
		return inflater.inflate(R.layout.my_information_no_login_fragment,
				container, false);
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
