/*
 * Lets a user sign up with only a name, with no password or mobile number. Views are looked up in
 * onActivityCreated, and then the confirm button's listener is attached. A tap reads the trimmed
 * name and, if it is non-empty, sends a register request whose reply comes back to the handler
 * field. The handler shows the server's error when status is "0". On status "1" it stores the
 * login, broadcasts the "LOGINED" action, shows a fixed success text and closes the host activity.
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

import com.callenia.domain.login.LoginWithName;
import com.callenia.fragment.base.BaseFragment;
import com.callenia.global.ServerConfig;
import com.callenia.util.HttpRequester;
import com.callenia.util.DeviceInfoHelper;
import com.callenia.util.AppUtils;
import com.callenia.util.UserPrefs;
import com.callenia.util.JsonParser;
import com.jalmetia.fish.lovefish.R;

import java.util.TreeMap;

import org.json.JSONException;
import org.json.JSONObject;

public class NoRegisterFragment extends BaseFragment {
	private Button sureButton;
	private EditText inputName;
	private TextView warnText;
	private String name;
	private SubmitClickListener clickListener;

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// Runs here rather than in onCreateView because getView() returns the inflated layout only
		// once onCreateView has returned. The listener setup after it needs sureButton to be
		// non-null.
		initViews();
		setupClickListener();
	}

	private void setupClickListener() {
		clickListener = new SubmitClickListener();
		sureButton.setOnClickListener(clickListener);
	}
	
	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		return inflater.inflate(R.layout.no_register_dialog, container, false);
	}
	
	public void initViews(){
		inputName = (EditText) getView().findViewById(R.id.no_register_input_name);
		warnText = (TextView) getView().findViewById(R.id.no_register_warn);
		sureButton = (Button) getView().findViewById(R.id.no_register_sure);
	}

	@Override
	public void onResume() {
		super.onResume();
	}

	@Override
	public void onPause() {
		super.onPause();
	}
	
	private class SubmitClickListener implements View.OnClickListener {

		@Override
		public void onClick(View v) {
			switch(v.getId()){
			case R.id.no_register_sure:
				// Trimming means a name of only spaces counts as empty, so it gets the hint toast
				// instead of a request.
				name = inputName.getText().toString().trim();
				if(name.equals("")){
					if(getActivity() != null){
						AppUtils.getInstance().show(getActivity(), AppUtils.getInstance().getStringRes(getActivity(), R.string.no_register_input_hint));
					}
				}else{
					requestRegister(name);
				}
				break;
			}
		}

		private void requestRegister(String name){
			if(getActivity()  != null){
				// TreeMap keeps the parameters sorted by key. agreebbrule is always sent as "1",
				// and the device value comes from DeviceInfoHelper for the current activity.
				TreeMap<String, String> map = new TreeMap<String, String>();
				map.put("method", "diaoyu.users.register");
				map.put("username", name);
				map.put("agreebbrule", "1");
				map.put("device", DeviceInfoHelper.getInstance().getActivityDeviceId(getActivity()));
				HttpRequester.getInstance().request(getActivity(), ServerConfig.API_BASE_URL, map, handler);
			}
		}
	}
	
	private Handler handler = new Handler(){
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			// Only what == 1 is handled, with the response body as a String in obj. Other codes
			// are ignored, and so is an empty body.
			case 1:
				String res = (String) msg.obj;
				if(res.equals("")){
				}else{
					// A first raw JSON pass catches status "0" early and returns. If either key is
					// missing, the JSONException is printed and parsing continues with the typed
					// LoginWithName.
					try {
						JSONObject jsonObject = new JSONObject(res);
						String statusRes = jsonObject.getString("status");
						String errorRes = jsonObject.getString("error");
						if(statusRes.equals("0")){
							if(getActivity() != null){
								AppUtils.getInstance().show(getActivity(), errorRes);
							}
							return;
						}
					} catch (JSONException e) {
					e.printStackTrace();
					}
					LoginWithName login = JsonParser.getInstance().fromJson(res, LoginWithName.class);
					if(login != null){
						String status = login.getStatus();
						if(status.equals("0")){
							if(getActivity() != null){
								AppUtils.getInstance().show(getActivity(), login.getError());
							}
						}else if(status.equals("1")){
							if(getActivity() != null){
								UserPrefs.getInstance().saveNameLogin(getActivity(), login);
								Intent intent = new Intent("LOGINED");
			               		getActivity().sendBroadcast(intent);
			               		AppUtils.getInstance().show(getActivity(), "登录成功");
							}
						}
						// Reached for any parsed response that was not turned away above, so the
						// activity closes after success and also for status values other than "1".
						if(getActivity() != null){
							getActivity().finish();
						}
					}
				}
				break;
			}
		};
	};
	
}
