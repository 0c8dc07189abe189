/*
 * Walks the user through binding a mobile number on a two-page pager: the first page takes a
 * number and asks the server to text a code, the second takes that code and asks the server to
 * check it, and a passed check submits the number as the user's mobile. Each request's reply comes
 * back to its own Handler on the main thread, where what 0 means the request failed and what 1
 * carries the response string. That string is parsed into Code, whose status "1" means success.
 * The shared fields mobile and code carry input between steps. A Timer posts message 60 to
 * sendCodeHandler each second to drive the retry button's countdown.
 */
package com.callenia.fragment.login;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.view.ViewPager;
import android.support.v4.view.ViewPager.OnPageChangeListener;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.callenia.adapter.register.ViewPageAdpater;
import com.callenia.domain.login.Code;
import com.callenia.fragment.base.BaseFragment;
import com.callenia.global.ServerConfig;
import com.callenia.util.AppUtils;
import com.callenia.util.HttpRequester;
import com.callenia.util.InputValidator;
import com.callenia.util.JsonParser;
import com.callenia.util.UserPrefs;
import com.jalmetia.fish.lovefish.R;

import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;
import java.util.TreeMap;

public class BindMobileFragment extends BaseFragment {
	private ViewPager viewPager;
	private EditText mobileEdit, codeEdit,nameEdit,secondaryEdit,tertiaryEdit;
	private Button mobileNextButton, codeNextButton, retryButton,cancelButton;
	private ViewPageAdpater pagerAdapter;

	private List<View> list;
	private View mobilePage, codePage,thirdPage;
	private String username,source;
	private String mobile, code;
	private final int mobileLength = 11;
	private final int codeLength = 10;
	private Timer countdownTimer; // 验证码倒计时的计时器。
	private String savedMobile, savedCode, lastSentMobile;
	/**
	 * Seconds left on the retry button. Each message 60 lowers it by one, and it goes back to
	 * countdownTotal when it reaches 0, in startCountdown and in onDestroy.
	 */
	private int countdownSeconds = 60;
	private final int countdownTotal = 60;

	private TextView mobileNotice, codeNotice;

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		loadArguments();
		initViews();
	}

	private void loadArguments() {
		// getArguments() must be non-null here or this throws.
		username = this.getArguments().getString("username");
		source = this.getArguments().getString("source");
	}

	private void initViews() {
		if (getActivity() == null)
			return;
		viewPager = (ViewPager) getView().findViewById(
				com.baidu.navisdk.R.color.nsdk_color_download_normal);

		// Both pages must be inflated before initMobileViews and initCodeViews, which look up
		// their children inside these views.
		mobilePage = LayoutInflater.from(getActivity()).inflate(
				R.layout.login_mobile_input_mobile, null);
		codePage = LayoutInflater.from(getActivity()).inflate(
				R.layout.login_mobile_input_code, null);

		list = new ArrayList<View>();
		// List order sets the pager indexes: 0 is the number page and 1 is the code page, which
		// every setCurrentItem call relies on.
		list.add(mobilePage);
		list.add(codePage);
		pagerAdapter = new ViewPageAdpater(list);
		viewPager.setAdapter(pagerAdapter);
		initMobileViews();
		initCodeViews();

		// Swiping skips the Next buttons, so this listener re-checks input when a page is reached
		// that way.
		viewPager.setOnPageChangeListener(new OnPageChangeListener() {

			@Override
			public void onPageScrollStateChanged(int arg0) {
			}

			@Override
			public void onPageScrolled(int arg0, float arg1, int arg2) {
			}

			@Override
			public void onPageSelected(int arg0) {
				switch (arg0) {
				// Reaching the code page with an invalid number bounces back to page 0. A valid
				// number starts the countdown but does not itself send a code.
				case 1:
					mobile = mobileEdit.getText().toString().trim();
					if (!InputValidator.getInstance().isMobileNumber(mobile)) {
						if (getActivity() != null) {
							AppUtils.getInstance().show(getActivity(), AppUtils.getInstance().getStringRes(getActivity(), R.string.login_mobile_error));
						}
						viewPager.setCurrentItem(0);
					} else {
						startCountdown();
					}
					break;
				case 2:
					code = codeEdit.getText().toString().trim();
					if (code.equals("")) {
						if (getActivity() != null) {
							AppUtils.getInstance().show(getActivity(),
									AppUtils.getInstance().getStringRes(getActivity(),
											R.string.login_code_error));
						}
						viewPager.setCurrentItem(1);
					}
					break;
				}
			}
		});
	}

	/**
	 * Created on the main thread, so handleMessage runs on the UI thread even for the ticks that
	 * the timer thread posts.
	 */
	private Handler sendCodeHandler = new Handler() {


		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			// 表示请求失败。
			case 0:
				if (getActivity() != null) {
					AppUtils.getInstance().show(
							getActivity(),
									AppUtils.getInstance()
											.getStringRes(getActivity(),
													R.string.login_get_code_error));
				}
				break;
			// 表示获得结果。
			case 1:

				if (getActivity() != null) {
					// An empty response body is treated like a failed request.
					String getCodeRes = (String) msg.obj;
					if (getCodeRes.equals("")) {
						if (getActivity() != null) {
							AppUtils.getInstance().show(
									getActivity(),
											AppUtils.getInstance()
													.getStringRes(getActivity(),
															R.string.login_get_code_error));
						}
					} else {
						Code code = JsonParser.getInstance().fromJson(
								getCodeRes, Code.class);
						if (code != null) {
							// Only status "1" moves the pager to the code page; any other status
							// shows the server's error text, and a null parse result shows
							// nothing.
							if (code.getStatus().equals("1")) {
								AppUtils.getInstance().show(
										getActivity(),
												AppUtils.getInstance()
														.getStringRes(getActivity(),
																R.string.login_get_code_success));
								viewPager.setCurrentItem(1);
							} else {
								if (getActivity() != null) {
									AppUtils.getInstance().show(
											getActivity(), code.getError());
								}
							}
						}
					}
				}
				break;
			// Example: from 60, the first tick fires with no delay and shows 59; after 60 ticks
			// the count is 0, so the button is clickable again, the timer is cancelled and the
			// count is back at 60.
			case 60:
				// 修改按钮的文字提示。
				countdownSeconds--;
				retryButton.setText(countdownSeconds+"秒后重新发送");
				// 当到达倒计时结点，就是到了最后一秒，有两个变化：
				// 1。按钮恢复可点击，可以重新发送。
				// 2。停止计时器。
				if (countdownSeconds <= 0 && countdownTimer != null) {
					retryButton.setClickable(true);
					countdownTimer.cancel();
					countdownTimer = null;
					countdownSeconds = countdownTotal;
				}
				break;
			}
		}
	};

	// 向服务器发送获取验证码的请求。
	private void sendVerificationCode() {
		// Exits early when the fragment is no longer attached to an activity.
		if (getActivity() == null)
			return; // 防止activity已经销毁。
		// Reads the box again rather than trusting the mobile field, so a retry sends whatever
		// number is typed now.
		mobile = mobileEdit.getText().toString().trim();
		TreeMap<String, String> map = new TreeMap<String, String>();
		map.put("method", "diaoyu.sms.verification.code");
		map.put("mobile", mobile);
		// The request parameters go in a TreeMap, so they are ordered by key; the reply lands in
		// sendCodeHandler.
		HttpRequester.getInstance().request(getActivity(),
				ServerConfig.API_BASE_URL, map, sendCodeHandler);
	}

	private void initCodeViews() {
		codeEdit = (EditText) codePage.findViewById(R.id.codeEdit);
		retryButton = (Button) codePage.findViewById(R.id.retry);
		codeNotice = (TextView) codePage.findViewById(R.id.code_notice);
		codeNextButton = (Button) codePage.findViewById(R.id.codeNextButton);

		// 用户点击重发验证码。
		retryButton.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
					sendVerificationCode();
					startCountdown();
			}
		});
		// 用户点击“提交验证码”，进行提交。
		codeNextButton.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// An empty code is reported both inline in codeNotice and as a toast, and nothing
				// is sent.
				code = codeEdit.getText().toString().trim();
				if (code.equals("")) {
					if (getActivity() != null) {
						codeNotice.setVisibility(View.VISIBLE);
						codeNotice.setText(AppUtils
								.getInstance()
								.getStringRes(getActivity(),
										R.string.login_code_error));
					}
					if (getActivity() != null) {
						AppUtils
								.getInstance()
								.show(getActivity(),
										AppUtils.getInstance()
												.getStringRes(getActivity(),
														R.string.login_code_error));
					}
				} else {
					// 将验证码提交到服务器，向服务器验证。
					codeNotice.setVisibility(View.INVISIBLE);
					// Passes the mobile field, i.e. the number last read by the Next button, a
					// send or a page change.
					checkVerificationCode(mobile, code);
				}
			}
		});
	}

	// 向服务器验证验证码。
	private void checkVerificationCode(final String mobile, final String code) {
		if (getActivity() == null)
			return;
		TreeMap<String, String> map = new TreeMap<String, String>();
		map.put("method", "diaoyu.sms.verification.check");
		// The check also carries the uid stored in UserPrefs; the reply goes to checkCodeHandler.
		map.put("uid", UserPrefs.getInstance().getSavedUid(getActivity()));
		map.put("smscode", code);
		map.put("mobile", mobile);
		HttpRequester.getInstance().request(getActivity(),
				ServerConfig.API_BASE_URL, map, checkCodeHandler);
	}

	private Handler checkCodeHandler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			// 表示请求失败。
			case 0:
				if (getActivity() != null) {
					AppUtils
							.getInstance()
							.show(getActivity(),
									AppUtils.getInstance().getStringRes(
											getActivity(),
											R.string.login_code_check_error));
				}
				break;
			// 表示获得结果。
			case 1:
				String checkCodeRes = (String) msg.obj;

				if (checkCodeRes.equals("")) {
					if (getActivity() != null) {
						AppUtils
								.getInstance()
								.show(getActivity(),
										AppUtils.getInstance()
												.getStringRes(getActivity(),
														R.string.login_code_check_error));
					}
				} else {
					Code checkCode = JsonParser.getInstance().fromJson(
							checkCodeRes, Code.class);
					if (checkCode != null) {
						// A passed check starts the third request, and the success toast shows at
						// once, before the bind result arrives.
						if (checkCode.getStatus().equals("1")) {
							// 验证码通过，绑定手机号
							bindMobile();
								if (getActivity() != null) {
									AppUtils
											.getInstance()
											.show(getActivity(),
													AppUtils.getInstance()
															.getStringRes(
																	getActivity(),
																	R.string.login_code_check_success));
								}
						} else {
							if (getActivity() != null) {
								AppUtils.getInstance().show(getActivity(), checkCode.getError());
							}
						}
					}
				}
				break;
			}
		}
	};

	// 手机号页面的相关设定。
	private void initMobileViews() {
		// Looks the views up inside mobilePage rather than in the fragment's own view.
		mobileEdit = (EditText) mobilePage.findViewById(R.id.mobileEdit);
		mobileNotice = (TextView) mobilePage.findViewById(R.id.mobile_notice);
		mobileNextButton = (Button) mobilePage
				.findViewById(R.id.mobileNextButton);
		mobileNextButton.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				mobile = mobileEdit.getText().toString().trim();
				// A valid number hides the notice and sends a code. The pager only moves on once
				// sendCodeHandler gets status "1".
				if (!InputValidator.getInstance().isMobileNumber(mobile)) {
					if (getActivity() != null) {
						mobileNotice.setVisibility(View.VISIBLE);
						mobileNotice.setText(AppUtils.getInstance().getStringRes(getActivity(), R.string.login_mobile_error));
						AppUtils.getInstance().show(getActivity(),
								AppUtils.getInstance().getStringRes(getActivity(), R.string.login_mobile_error));
					}
				} else {
					mobileNotice.setVisibility(View.INVISIBLE);
					sendVerificationCode();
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
		// This layout holds the pager that initViews looks up.
		return inflater.inflate(R.layout.login_mobile_fragment, container,
				false);
	}

	// 将绑定的手机号提交给服务器。
	private void bindMobile() {
		if (getActivity() != null) {
			TreeMap<String, String> map = new TreeMap<String, String>();
			// Submits the number through the users.edit method for the stored uid, using the
			// mobile field as last read.
			map.put("method", "diaoyu.users.edit");
			map.put("uid",
					UserPrefs.getInstance().getSavedUid(
							getActivity()));
			map.put("mobile", mobile);
			HttpRequester.getInstance().request(
					getActivity(), ServerConfig.API_BASE_URL, map,
					bindHandler);
		}
	}

	private Handler bindHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case 0:
				if (getActivity() != null) {
					AppUtils.getInstance().show(
							getActivity(),
							AppUtils.getInstance().getStringRes(
									getActivity(),
									R.string.bind_mobile_errpr));
				}
				break;
			case 1:
				String res = (String) msg.obj;
				// The response string is parsed straight into Code; a null result shows nothing.
				Code changeMobile = JsonParser.getInstance().fromJson(res, Code.class);
				if (changeMobile != null) {
					if (changeMobile.getStatus().equals("1")) {
						if(getActivity() != null){
							AppUtils.getInstance().show(getActivity(),AppUtils.getInstance().getStringRes(getActivity(), R.string.bind_mobile_success));
							// On success the activity is finished and the number is then saved
							// locally with saveMobile.
							getActivity().finish();
							UserPrefs.getInstance().saveMobile(getActivity(), mobile);
						}
					} else {
						if(getActivity() != null){
							AppUtils.getInstance().show(getActivity(), changeMobile.getError());
						}
					}
				}
				break;
				case 60:
					// 修改按钮的文字提示。
					countdownSeconds--;
					retryButton.setText(countdownSeconds+"秒后重新发送");
					// 当到达倒计时结点，就是到了最后一秒，有两个变化：
					// 1。按钮恢复可点击，可以重新发送。
					// 2。停止计时器。
					if (countdownSeconds <= 0 && countdownTimer != null) {
						retryButton.setClickable(true);
						countdownTimer.cancel();
						countdownTimer = null;
						countdownSeconds = countdownTotal;
					}
					break;
			}
		}
	};

	// 倒计时的处理。
	private void startCountdown() {
		// Cancels any running timer and drops queued ticks, so a restart never leaves two timers
		// lowering the same count.
		if (countdownTimer != null) {
			countdownTimer.cancel();
		}
		sendCodeHandler.removeMessages(60);
		countdownSeconds = countdownTotal;
		// The button stays unclickable until a tick brings the count to 0.
		retryButton.setClickable(false);
		countdownTimer = new Timer();
		// Fixed rate, no initial delay, one tick every 1000 ms.
		countdownTimer.scheduleAtFixedRate(new TimerTask() {

			@Override
			public void run() {
				// The task runs on the Timer's own thread, so it only posts a message and the
				// handler changes the UI.
				sendCodeHandler.sendEmptyMessage(60);
			}
		}, 0, 1000);
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// Stops the timer so it no longer posts ticks once the fragment is destroyed.
		if (countdownTimer != null) {
			countdownTimer.cancel();
			countdownTimer = null;
			countdownSeconds = countdownTotal;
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
