/*
 * Runs a three-step mobile sign-up inside a ViewPager. The user enters a mobile number and
 * requests an SMS code, then enters and checks the code, then picks a username and password and
 * registers. Each step sends a TreeMap of parameters through HttpRequester and reacts in its own
 * Handler: getCodeHandler moves to the code page, checkCodeHandler moves to the user page, and
 * registerHandler saves the result, broadcasts "LOGINED" and finishes the activity. Page changes
 * also re-validate the previous step in onPageSelected. A Timer posts one message per second to
 * handler to drive a resend countdown, which is cancelled when it runs out or in onDestroy.
 */
package com.callenia.fragment.login;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.callenia.adapter.register.ViewPageAdpater;
import com.callenia.domain.all.TopPre;
import com.callenia.domain.login.Code;
import com.callenia.domain.login.RegisterWithMobile;
import com.callenia.fragment.base.BaseFragment;
import com.callenia.fragment.base.TopFragment;
import com.callenia.global.AppConstants;
import com.callenia.global.ServerConfig;
import com.callenia.util.HttpRequester;
import com.callenia.util.DeviceInfoHelper;
import com.callenia.util.AppUtils;
import com.callenia.util.UserPrefs;
import com.callenia.util.JsonParser;
import com.callenia.util.InputValidator;
import com.callenia.util.FragmentSwitcher;
import com.jalmetia.fish.lovefish.R;

import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;
import java.util.TreeMap;

import org.json.JSONException;
import org.json.JSONObject;

public class RegisterWithMobileFragment extends BaseFragment {
	private ViewPager viewPager;
	private ViewPageAdpater pageAdapter;
	private List<View> list;
	private View mobileView;
	private EditText mobileEdit;
	private Button mobileNextButton;
	private View codeView;
	private View userView;
	private EditText codeEdit;
	private EditText userEdit;
	private EditText passwordEdit;
	private Button codeNextButton;
	private EditText passwordAgainEdit;
	private Button finishButton;
	private Button retryButton;
	private String mobile;
	private String code;
	/**
	 * Prefilled into the user page's name field, and replaced from the arguments in readArguments.
	 */
	private String username = "";
	private String password;
	private String passwordAgain;
	private String registerUsername;
	/**
	 * Sent as the register request's source. This default is kept only when no arguments bundle is
	 * set.
	 */
	private String source = "mobile";
	/**
	 * Seconds left before resend. It starts at maxCountdown and drops by one per tick.
	 */
	private int countdown = 60;
	private Timer timer;
	private TextView mobileNotice;
	private TextView codeNotice;
	/**
	 * A final int with a constant initializer is a compile-time constant, so it can serve as a
	 * case label. It is also the message what code for countdown ticks (60).
	 */
	private final int maxCountdown = 60;

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// Arguments are read before initViews so that setupUserPage can put username into
		// userEdit.
		readArguments();
		initViews();
		setupTopFragment();
	}
	
	private void setupTopFragment() {
		if (getActivity() != null) {
			topFragment = new TopFragment();
			Bundle bundle = new Bundle();
			topPre = new TopPre(0, 0, -1);
			// The header fragment gets its TopPre under key "pre" and is placed in the child
			// container register_mobile_top_fragment.
			bundle.putSerializable("pre", topPre);
			topFragment.setArguments(bundle);

			FragmentSwitcher.getInstance().replaceChildFragment(this,
					R.id.register_mobile_top_fragment, topFragment);
		}
	}
	
	private void readArguments() {
		if(getArguments() != null){
			// Bundle.getString returns null for an absent key, so a bundle lacking either key sets
			// that field to null rather than keeping its default.
			username = getArguments().getString(AppConstants.username);
			source = getArguments().getString(AppConstants.source);
		}
	}

	private void initViews() {
		if(getActivity() != null){
			viewPager = (ViewPager) getView().findViewById(R.id.viewPager);
			// The three pages are inflated without a parent and handed to the adapter through
			// list. Their order fixes the page indexes used by setCurrentItem below: 0 is mobile,
			// 1 is code, 2 is user.
			mobileView = LayoutInflater.from(getActivity()).inflate(
					R.layout.login_mobile_input_mobile, null);
			codeView = LayoutInflater.from(getActivity()).inflate(
					R.layout.login_mobile_input_code, null);
			userView = LayoutInflater.from(getActivity()).inflate(
					R.layout.login_mobile_input_user, null);
	
			list = new ArrayList<View>();
			list.add(mobileView);
			list.add(codeView);
			list.add(userView);
			pageAdapter = new ViewPageAdpater(list);
			viewPager.setAdapter(pageAdapter);
	
			// Each page setup looks up views inside its page, so it must run after the inflation
			// above.
			setupMobilePage();
			setupCodePage();
			setupUserPage();
	
			viewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
	
				@Override
				public void onPageScrollStateChanged(int arg0) {
	
				}
	
				@Override
				public void onPageScrolled(int arg0, float arg1, int arg2) {
	
				}
	
				// Swiping forward validates the previous page's input and returns to it on failure
				@Override
				public void onPageSelected(int arg0) {
					// arg0 is the page just selected. Both swipes and setCurrentItem calls land
					// here, which is why getCodeHandler relies on case 1 to start the countdown.
					switch (arg0) {
					case 1:
						mobile = mobileEdit.getText().toString().trim();
						if (!InputValidator.getInstance().isMobileNumber(mobile)) {
							if(getActivity() != null){
								AppUtils.getInstance().show(getActivity(), AppUtils.getInstance().getStringRes(getActivity(), R.string.login_mobile_error));
								viewPager.setCurrentItem(0);
							}
						}else{
							// A valid number on reaching page 1 restarts the countdown, even when
							// the user arrives by swiping without a code having been requested.
							startCountdown();
						}
						break;
					case 2:
						code = codeEdit.getText().toString().trim();
						// Only emptiness is checked here, so a swipe to page 2 skips the server
						// check that codeNextButton triggers.
						if (code.equals("")) {
							if(getActivity() != null){
								AppUtils.getInstance().show(getActivity(),AppUtils.getInstance().getStringRes(getActivity(), R.string.login_code_error));
								viewPager.setCurrentItem(1);
							}
						}
						break;
					} 
				}
			});
		}
	}

	private void setupUserPage() {
		userEdit = (EditText) userView.findViewById(R.id.userEdit);
		userEdit.setText(username);
		passwordEdit = (EditText) userView.findViewById(R.id.passwordEdit);
		passwordAgainEdit = (EditText) userView.findViewById(R.id.passwordAgainEdit);
		finishButton = (Button) userView.findViewById(R.id.finishButton);
		// These first reads see the fields as they are at setup. The click handler reads them
		// again before use.
		password = passwordEdit.getText().toString().trim();
		passwordAgain = passwordAgainEdit.getText().toString().trim();
		finishButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				registerUsername = userEdit.getText().toString().trim();
				password = passwordEdit.getText().toString().trim();
				passwordAgain = passwordAgainEdit.getText().toString().trim();
				// Checks run in order and stop at the first failure. For example, name "bob",
				// password "abc" and repeat "abd" pass the first three checks and fail the match,
				// which shows the mismatch message.
				if (registerUsername.equals("")) {
					if(getActivity() != null){
						AppUtils.getInstance().show(getActivity(), AppUtils.getInstance().getStringRes(getActivity(), R.string.login_user_error));
					}
				} else if (password.equals("")) {
					if(getActivity() != null){
						AppUtils.getInstance().show(getActivity(), AppUtils.getInstance().getStringRes(getActivity(), R.string.login_password_error));
					}
				} else if (passwordAgain.equals("")) {
					if(getActivity() != null){
						AppUtils.getInstance().show(getActivity(), AppUtils.getInstance().getStringRes(getActivity(), R.string.login_password_error));
					}
				} else if (!password.equals(passwordAgain)) {
					if(getActivity() != null){
						AppUtils.getInstance().show(getActivity(), AppUtils.getInstance().getStringRes(getActivity(), R.string.login_password_again_error));
					}
				} else {

					// mobile and code are the values last stored in the fields by the earlier
					// pages.
					register(mobile,registerUsername,password,code);
				}
			}

		});
	}

	private void register(String mobile, String username, String password,
			String code) {
		if(getActivity() != null){
			// Uses the same method name as the name-only sign-up, adding mobile, smscode, password
			// and source.
			TreeMap<String, String> map = new TreeMap<String, String>();
			map.put("method", "diaoyu.users.register");
			map.put("mobile", mobile);
			map.put("smscode", code);
			map.put("username", username);
			map.put("device", DeviceInfoHelper.getInstance().getActivityDeviceId(getActivity()));
			map.put("password", password);
			map.put("source", source);
			HttpRequester.getInstance().request(getActivity(), ServerConfig.API_BASE_URL, map, registerHandler);
		}
	}
	
	private Handler registerHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			// what 1 carries the response text in obj. An empty body is reported as a register
			// failure.
			case 1:
				String res = (String) msg.obj;
				if(res.equals("")){
					if(getActivity() != null){
						AppUtils.getInstance().show(getActivity(), AppUtils.getInstance().getStringRes(getActivity(), R.string.login_register_error));
					}
				}else{
					try {
						JSONObject jsonObject = new JSONObject(res);
						String statusRes = jsonObject.getString("status");
						String errorRes = jsonObject.getString("error");
						// Status "0" in the raw JSON shows the server's error text and returns. A
						// JSONException, such as one from a missing error key, is printed, and the
						// typed parse below still runs.
						if(statusRes.equals("0")){
							if(getActivity() != null){
								Toast.makeText(getActivity(), errorRes, Toast.LENGTH_SHORT).show();
							}
							return;
						}
					} catch (JSONException e) {
					e.printStackTrace();
					}
					RegisterWithMobile register = JsonParser.getInstance().fromJson(res, RegisterWithMobile.class);
					if(register != null){
						if(register.getStatus().equals("0")){
							if(getActivity() != null){
								AppUtils.getInstance().show(getActivity(), register.getError());
							}
						}else if(register.getStatus().equals("1")){
							if(getActivity() != null){
								AppUtils.getInstance().show(getActivity(), AppUtils.getInstance().getStringRes(getActivity(), R.string.login_register_success));
								// Saving uses the activity as context, so it comes before
								// finish().
								UserPrefs.getInstance().saveRegisterInfo(getActivity(), register);
								UserPrefs.getInstance().markRegistered(getActivity());
								Intent intent = new Intent("LOGINED");
			               		getActivity().sendBroadcast(intent);
								getActivity().finish();
							}
						}
					}
				}
				break;
			// what 0 is treated as a failed request and shows the generic register error.
			case 0:
				if (getActivity() != null) {
					AppUtils.getInstance().show(
							getActivity(),
							AppUtils.getInstance().getStringRes(getActivity(),
									R.string.login_register_error));
				}
				break;
			// Counts down the same way as the tick case in handler. startCountdown posts its ticks
			// to handler, not here.
			case maxCountdown:
				countdown--;
				retryButton.setText(countdown + "秒后重新发送");
				if (countdown <= 0) {
					retryButton.setClickable(true);
					if (timer != null) {
						timer.cancel();
						timer = null;
						countdown = maxCountdown;
					}
				}
				break;
			}
		};
	};

	private void sendVerificationCode() {
		if(getActivity() != null){
			// Rereads the field, so a resend from retryButton uses the current text. No format
			// check is done on this path.
			mobile = mobileEdit.getText().toString().trim();
			TreeMap<String, String> map = new TreeMap<String, String>();
			map.put("method", "diaoyu.sms.verification.code");
			map.put("mobile", mobile);
			HttpRequester.getInstance().request(getActivity(), ServerConfig.API_BASE_URL, map, getCodeHandler);
		}
	}

	private void setupCodePage() {
		codeEdit = (EditText) codeView.findViewById(R.id.codeEdit);
		retryButton = (Button) codeView.findViewById(R.id.retry);
		codeNotice = (TextView) codeView.findViewById(R.id.code_notice);
		codeNextButton = (Button) codeView.findViewById(R.id.codeNextButton);
		// Tapping retry requests a new code. The countdown restarts only when that request
		// succeeds while page 1 is shown.
		retryButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				sendVerificationCode();
			}

		});

		codeNextButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				code = codeEdit.getText().toString().trim();
				if (code.equals("")) {
					if(getActivity() != null){
						codeNotice.setVisibility(View.VISIBLE);
						codeNotice.setText(AppUtils.getInstance().getStringRes(getActivity(), R.string.login_code_error));
						AppUtils.getInstance().show(getActivity(), AppUtils.getInstance().getStringRes(getActivity(), R.string.login_code_error));
					}
				} else {
					codeNotice.setVisibility(View.INVISIBLE);
					// Uses the mobile field as last stored by page 0, not a fresh read of
					// mobileEdit.
					checkCode(mobile,code);
				}
			}

		});
	}

	private void checkCode(String mobile,String code) {
			if(getActivity() != null){
			TreeMap<String, String> map = new TreeMap<String, String>();
			map.put("method", "diaoyu.sms.verification.check");
			map.put("smscode", code);
			map.put("mobile", mobile);
			map.put("agreebbrule", "1");
			HttpRequester.getInstance().request(getActivity(), ServerConfig.API_BASE_URL, map, checkCodeHandler);
		}
	}
	
	private Handler checkCodeHandler = new Handler(){
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			// what 1 holds the response. Status "1" advances to the user page, and any other
			// status shows the server's error.
			case 1:
				if(getActivity() != null){
					String res= (String) msg.obj;
					if(res.equals("")){
						if(getActivity() != null){
							AppUtils.getInstance().show(getActivity(), AppUtils.getInstance().getStringRes(getActivity(), R.string.login_code_check_error));
						}
					}else{
						Code code = JsonParser.getInstance().fromJson(res, Code.class);
						if(code != null){
							if(code.getStatus().equals("1")){
								if(getActivity() != null){
									AppUtils.getInstance().show(getActivity(), AppUtils.getInstance().getStringRes(getActivity(), R.string.login_code_check_success));
								}
								// Selecting page 2 also runs onPageSelected case 2, which passes
								// because code is non-empty here.
								viewPager.setCurrentItem(2);
							}else{
								if(getActivity() != null){
									AppUtils.getInstance().show(getActivity(), code.getError());
								}
							}
						}
					}
				}
				break;
			case 0:
				if(getActivity() != null){
					AppUtils.getInstance().show(getActivity(), AppUtils.getInstance().getStringRes(getActivity(), R.string.login_code_check_error));
				}
				break;

			default:
				break;
			}
		}
	};

	private void setupMobilePage() {
		mobileEdit = (EditText) mobileView.findViewById(R.id.mobileEdit);
		mobileNotice = (TextView) mobileView.findViewById(R.id.mobile_notice);
		mobileNextButton = (Button) mobileView.findViewById(R.id.mobileNextButton);
		mobileNextButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				mobile = mobileEdit.getText().toString().trim();
				if (!InputValidator.getInstance().isMobileNumber(mobile)) {
					if(getActivity() != null){
						mobileNotice.setVisibility(View.VISIBLE);
						mobileNotice.setText(AppUtils.getInstance().getStringRes(getActivity(), R.string.login_mobile_error));
						AppUtils.getInstance().show(getActivity(), AppUtils.getInstance().getStringRes(getActivity(), R.string.login_mobile_error));
					}
				} else {
					// The page does not change yet; getCodeHandler moves to page 1 only when the
					// code request reports status "1".
					mobileNotice.setVisibility(View.INVISIBLE);
					sendVerificationCode();
				}
			}

		});
	}
	
	private Handler getCodeHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case 1:
				String res = (String) msg.obj;
				if(res.equals("")){
					if(getActivity() != null){
						AppUtils.getInstance().show(getActivity(), AppUtils.getInstance().getStringRes(getActivity(), R.string.login_get_code_error));
					}
				}else{
					Code code = JsonParser.getInstance().fromJson(res, Code.class);
					if(code != null){
						if(code.getStatus().equals("1")){
							if(getActivity() != null){
								AppUtils.getInstance().show(getActivity(), AppUtils.getInstance().getStringRes(getActivity(), R.string.login_get_code_success));
							}
							// Selecting page 1 re-runs the mobile check in onPageSelected and
							// starts the countdown. If page 1 is already shown, it starts here.
							if (viewPager.getCurrentItem() == 1) {
								startCountdown();
							} else {
								viewPager.setCurrentItem(1);
							}
						}else{
							if(getActivity() != null){
								AppUtils.getInstance().show(getActivity(), code.getError());
							}
						}
					}
				}
				break;
			case 0:
				if(getActivity() != null){
					AppUtils.getInstance().show(getActivity(), AppUtils.getInstance().getStringRes(getActivity(), R.string.login_get_code_error));
				}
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
		return inflater.inflate(R.layout.login_mobile_fragment, container,
				false);
	}

	// Ticks once per second to drive the resend countdown
	private void startCountdown() {
		// Cancelling any earlier timer and dropping queued ticks keeps two timers from
		// decrementing the same counter.
		if (timer != null) {
			timer.cancel();
		}
		handler.removeMessages(maxCountdown);
		countdown = maxCountdown;
		retryButton.setClickable(false);
		timer = new Timer();
		// With delay 0 and period 1000 ms, the first tick fires at once. The button shows 59
		// immediately and reaches 0 after 59 more seconds.
		timer.scheduleAtFixedRate(new TimerTask() {
			@Override
			public void run() {
				// The TimerTask runs on the Timer's own thread. The tick is therefore posted to
				// handler, which updates retryButton on the thread the Handler was created on.
				handler.sendEmptyMessage(maxCountdown);
			}
		}, 0, 1000);
	}
	
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case maxCountdown:
				// Trace: the first tick takes 60 to 59. When it reaches 0, the button becomes
				// clickable again, the timer is cancelled and countdown is reset to 60 for the
				// next run.
				countdown--;
				retryButton.setText(countdown + "秒后重新发送");
				if (countdown <= 0) {
					retryButton.setClickable(true);
					if (timer != null) {
						timer.cancel();
						timer = null;
						countdown = maxCountdown;
					}
				}
				break;
			}
		};
	};

	@Override
	public void onDestroy() {
		super.onDestroy();
		// Stops the timer thread so that no new ticks are posted after the fragment is destroyed.
		if(timer!=null){
			timer.cancel();
			timer = null;
			countdown = maxCountdown;
		}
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
