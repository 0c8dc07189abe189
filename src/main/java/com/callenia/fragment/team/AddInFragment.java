/*
 * Team-join request screen. onActivityCreated reads tid, places a titled TopFragment in the header
 * and wires the send button. Sending posts method, uid, tid and the trimmed message, then sets
 * sending. The Handler clears it when a reply arrives and shows a failure, the server's error text
 * or success; on success it also broadcasts and closes the activity.
 */
package com.callenia.fragment.team;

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

import com.callenia.domain.all.TopPre;
import com.callenia.domain.login.Code;
import com.callenia.fragment.base.BaseFragment;
import com.callenia.fragment.base.TopFragment;
import com.callenia.global.ServerConfig;
import com.callenia.util.AppUtils;
import com.callenia.util.FragmentSwitcher;
import com.callenia.util.HttpRequester;
import com.callenia.util.JsonParser;
import com.callenia.util.UserPrefs;
import com.jalmetia.fish.activity.LoginActivity;
import com.jalmetia.fish.lovefish.R;

import java.util.TreeMap;

/**
 * 申请加入组队：填写给队长的附言后提交申请（参数 tid），
 * 成功后提示、广播 ADD_TEAM_REQUST 让组队页刷新，并关闭界面
 */
public class AddInFragment extends BaseFragment {

	/**
	 * Null when the fragment has no arguments; it is put into the request unchanged.
	 */
	private String tid;
	private EditText messageInput;
	private Button sendButton;
	/**
	 * Set before a request and cleared in the Handler, which turns a double tap into one request.
	 */
	private boolean sending = false;

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		readArguments();
		setupTopFragment();
		initViews();
	}

	private void readArguments() {
		if (getArguments() != null) {
			tid = getArguments().getString("tid");
		}
	}

	private void setupTopFragment() {
		if (getActivity() != null) {
			topFragment = new TopFragment();
			Bundle bundle = new Bundle();
			topPre = new TopPre(0, 0, "申请加入", -1);
			bundle.putSerializable("pre", topPre);
			topFragment.setArguments(bundle);
			FragmentSwitcher.getInstance().replaceChildFragment(this,
					R.id.add_in_top_fragment, topFragment);
		}
	}

	private void initViews() {
		messageInput = (EditText) getView().findViewById(R.id.message);
		sendButton = (Button) getView().findViewById(R.id.sure);
		sendButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				sendApply();
			}
		});
	}

	/**
	 * Logged-out users are sent to the login screen instead. A second tap while the request runs
	 * is ignored.
	 */
	private void sendApply() {
		if (getActivity() == null || sending) {
			return;
		}
		String uid = UserPrefs.getInstance().getSavedUid(getActivity());
		// "0" is the saved uid of a logged-out user; the login screen opens and no request is
		// sent.
		if (uid.equals("0")) {
			startActivity(new Intent(getActivity(), LoginActivity.class));
			return;
		}
		sending = true;
		TreeMap<String, String> map = new TreeMap<String, String>();
		map.put("method", "diaoyu.yuchang.team.join");
		map.put("uid", uid);
		map.put("tid", tid);
		map.put("message", messageInput.getText().toString().trim());
		HttpRequester.getInstance().request(getActivity(),
				ServerConfig.API_BASE_URL, map, handler);
	}

	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			// Cleared before the activity check, so a reply that lands after detach still unlocks
			// sending.
			sending = false;
			if (getActivity() == null) {
				return;
			}
			switch (msg.what) {
			// what 1 carries the reply body in msg.obj; what 0 means the request failed without a
			// body.
			case 1:
				String res = (String) msg.obj;
				// A null or empty body counts as a failure, as does a body the parser turns into
				// null.
				Code code = res == null || res.equals("") ? null
						: JsonParser.getInstance().fromJson(res, Code.class);
				if (code == null) {
					AppUtils.getInstance().show(getActivity(),
							getString(R.string.add_team_failed));
				} else if ("1".equals(code.getStatus())) {
					AppUtils.getInstance().show(getActivity(),
							getString(R.string.add_team_success));
					// The broadcast goes out before finish, so the team page can refresh while
					// this screen closes.
					getActivity().sendBroadcast(new Intent("ADD_TEAM_REQUST"));
					getActivity().finish();
				} else {
					AppUtils.getInstance().show(getActivity(), code.getError());
				}
				break;
			case 0:
				AppUtils.getInstance().show(getActivity(),
						getString(R.string.add_team_failed));
				break;
			default:
				break;
			}
		}
	};

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		return inflater.inflate(R.layout.add_in_fragment, container, false);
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
