/*
 * Finishes a third-party login by asking the user for a username and registering it with the
 * server, together with the openid and source passed in the fragment arguments. Confirm checks
 * that the name is not empty and sends the request. The handler shows the server's error on status
 * "0". On status "1" it saves the returned info, broadcasts LOGINED and closes the activity. Back
 * closes the activity without registering.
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

import com.callenia.domain.login.LoginWithOauth;
import com.callenia.fragment.base.BaseFragment;
import com.callenia.global.ServerConfig;
import com.callenia.util.DeviceInfoHelper;
import com.callenia.util.HttpRequester;
import com.callenia.util.JsonParser;
import com.callenia.util.UserPrefs;
import com.jalmetia.fish.lovefish.R;

import java.util.TreeMap;

import org.json.JSONException;
import org.json.JSONObject;

public class AfterOauthFragment extends BaseFragment{
	private EditText nameInput;
	private Button sureButton;
	private TextView warnView;
	private SureClickListener clickListener;
	private String openId;
	private String name;
	private String source;
	private String username;
	private Button backButton;
	
	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// Arguments are read before any click can send them. Without arguments, openId and source
		// stay null.
		readArguments();
		initViews();
		setupClickListeners();
	}
	
	private void readArguments(){
		if (getArguments()!=null) {
			openId=getArguments().getString("openid");
			source=getArguments().getString("source");
		}
	}
	
	private Handler handler=new Handler() {
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch(msg.what){
			// A what-0 message only shows a fixed toast and leaves the screen open for another
			// try.
			case 0:
				if (getActivity()==null) {
					return;
				}
				Toast.makeText(getActivity(), "登录失败", 0).show();
				break;
			case 1:
				if (getActivity()==null) {
					return;
				}
				String res=(String) msg.obj;
				JSONObject object;
				// First pass with org.json: status "0" shows the server's error and stops before
				// the typed parse. A body that is not JSON, or lacks either key, throws; the
				// exception is logged and handling falls through to the typed parser.
				try {
					object=new JSONObject(res);
					String statusRes;
					String errorRes;
					statusRes=object.getString("status");
					errorRes=object.getString("error");
					if (statusRes.equals("0")) {
						Toast.makeText(getActivity(), errorRes, 0).show();
						return;
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
				LoginWithOauth loginWithOauth;
				loginWithOauth=JsonParser.getInstance().fromJson(res, LoginWithOauth.class);
				if (loginWithOauth!=null) {
					String status;
					status=loginWithOauth.getStatus();
					// This status "0" branch is reached only when the first pass threw. Status
					// values other than "0" and "1" do nothing.
					if (status.equals("0")) {
						Toast.makeText(getActivity(), loginWithOauth.getError(), 0).show();
					}else if (status.equals("1")) {
						UserPrefs.getInstance().saveOauthInfoWithQr(AfterOauthFragment.this.getActivity(), loginWithOauth.getInfo());
						// Any receiver registered for the LOGINED action is told of the login
						// after the info has been saved.
						Intent intent=new Intent("LOGINED");
						getActivity().sendBroadcast(intent);
						Toast.makeText(getActivity(), "登录成功", 0).show();
						getActivity().finish();
					}
				}
			}
		};
	};
	
	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		return inflater.inflate(R.layout.freedom_after_oauth_fragment, container, false);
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
	
	/**
	 * One listener serves both buttons and dispatches on the view id.
	 */
	private class SureClickListener implements View.OnClickListener{

		@Override
		public void onClick(View view) {
			switch(view.getId()){
			case R.id.no_register_sure:
				if (getActivity()==null) {
					return;
				}
				// Trimming makes a whitespace-only name count as empty, so it shows the hint
				// instead of registering.
				name=nameInput.getText().toString().trim();
				if (!name.equals("")) {
					register(name);
				}else {
					Toast.makeText(getActivity(), getResources().getString(R.string.no_register_input_hint), 0).show();
				}
				break;
			case R.id.all_title_back:
				if (getActivity()!=null) {
					getActivity().finish();
				}
				break;
			}
		}
	}
	private void setupClickListeners(){
		clickListener=new SureClickListener();
		sureButton.setOnClickListener(clickListener);
		backButton.setOnClickListener(clickListener);
	}
	
	public void initViews(){
		nameInput=(EditText) getView().findViewById(R.id.no_register_input_name);
		warnView=(TextView) getView().findViewById(R.id.no_register_warn);
		sureButton=(Button) getView().findViewById(R.id.no_register_sure);
		backButton=(Button) getView().findViewById(R.id.all_title_back);
	}
	
	/**
	 * Builds the register request from the name, the stored openId and source, and this device's
	 * id. The response goes to the handler.
	 */
	private void register(String name){
		if (getActivity()==null) {
			return;
		}
		TreeMap<String, String> map=new TreeMap<String, String>();
		map.put("method", "diaoyu.users.register");
		map.put("username", name);
		map.put("openid", openId);
		map.put("source",source);
		map.put("device", DeviceInfoHelper.getInstance().getActivityDeviceId(getActivity()));
		HttpRequester.getInstance().request(getActivity(), ServerConfig.API_BASE_URL, map, handler);
	}
}
