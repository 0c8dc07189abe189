/*
 * Login screen: on creation it shows NoRegisterFragment as a child, binds the views and click
 * listeners, then asks the server whether this device is registered. If deviceHandler gets a
 * usable user back, it makes that user current and swaps in RegisteredFragment. A social icon tap
 * records a source tag and runs the social SDK's OAuth, then a profile fetch. The profile's uid,
 * screen name and avatar go into a register request, and loginHandler handles the reply. Mobile
 * login hands off to LoginWithThreeeActivity. Server replies pass through emptyArraysToObjects
 * before JSON parsing.
 */
package com.callenia.fragment.login;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.callenia.domain.login.LoginWithOauth;
import com.callenia.domain.user.UserInfo;
import com.callenia.fragment.base.BaseFragment;
import com.callenia.global.AppConstants;
import com.callenia.global.ServerConfig;
import com.callenia.util.AppUtils;
import com.callenia.util.DeviceInfoHelper;
import com.callenia.util.FragmentSwitcher;
import com.callenia.util.HttpRequester;
import com.callenia.util.JsonParser;
import com.callenia.util.UserPrefs;
import com.callenia.view.TouchFeedbackHelper;
import com.jalmetia.fish.activity.AfterOauthActivity;
import com.jalmetia.fish.activity.LoginWithThreeeActivity;
import com.jalmetia.fish.lovefish.R;
import com.umeng.socialize.bean.RequestType;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.controller.UMServiceFactory;
import com.umeng.socialize.controller.UMSocialService;
import com.umeng.socialize.controller.listener.SocializeListeners;
import com.umeng.socialize.exception.SocializeException;
import com.umeng.socialize.sso.QZoneSsoHandler;
import com.umeng.socialize.sso.SinaSsoHandler;
import com.umeng.socialize.sso.TencentWBSsoHandler;
import com.umeng.socialize.sso.UMSsoHandler;

import java.util.Map;
import java.util.Set;
import java.util.TreeMap;

public class LoginFragment extends BaseFragment {

	private ImageView mobileLoginView, sinaLoginView, qqLoginView;
	private LoginClickListener clickListener;
	private Button backButton;
	private RelativeLayout skipView;
	/**
	 * Platform tag ("sina", "qq", "qqzone", "qqweibo") set by the click listener just before an
	 * OAuth call. The asynchronous profile callback and loginHandler read it later, so it must be
	 * assigned before the OAuth starts.
	 */
	private String source;
	/**
	 * Created anew by each OAuth attempt; onActivityResult reads it to route SSO results, so it
	 * holds whatever service the latest attempt made.
	 */
	private UMSocialService socialService;
	/**
	 * Copied from the last platform profile by saveOauthInfoAndRegister, so loginHandler can pass
	 * openId and name to AfterOauthActivity when the registration is refused.
	 */
	private String openId, icon, name;
	/**
	 * Set by the SSO path's profile callback.
	 */
	private String screenName;

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// The unregistered child is shown first; deviceHandler may later replace it with
		// RegisteredFragment.
		showFragment(0);
		// initViews must run before setListeners, which uses the views it binds.
		initViews();
		setListeners();
		// Runs last; its reply arrives later on deviceHandler.
		checkDevice();
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// attachToRoot is false because the fragment machinery adds the returned view to container
		// itself.
		return inflater.inflate(R.layout.login_fragment, container, false);
	}

	/**
	 * 0 installs a new NoRegisterFragment and 1 a new RegisteredFragment in R.id.fragment, keeping
	 * the instance in its field; other values do nothing. The getActivity check skips the swap
	 * once the fragment is detached, for example when a late device reply arrives.
	 */
	private void showFragment(int fragment) {
		switch (fragment) {
		case 0:
			if (getActivity() != null) {
				noRegisterFragment = new NoRegisterFragment();
				FragmentSwitcher.getInstance().replaceChildFragment(this, R.id.fragment,
						noRegisterFragment);
			}
			break;
		case 1:
			if (getActivity() != null) {
				registeredFragment = new RegisteredFragment();
				FragmentSwitcher.getInstance().replaceChildFragment(this, R.id.fragment,
						registeredFragment);
			}
			break;

		default:
			break;
		}
	}

	NoRegisterFragment noRegisterFragment;
	RegisteredFragment registeredFragment;

	/**
	 * Uses getView(), so it needs the layout returned by onCreateView; called from
	 * onActivityCreated.
	 */
	public void initViews() {
		skipView = (RelativeLayout) getView().findViewById(R.id.skip);
		backButton = (Button) getView().findViewById(R.id.all_title_back);
		sinaLoginView = (ImageView) getView().findViewById(R.id.sina_login);
		qqLoginView = (ImageView) getView().findViewById(R.id.qq_login);
		mobileLoginView = (ImageView) getView().findViewById(R.id.mobile_login);
	}

	/**
	 * Dispatches on view id. Back and skip both just finish the host activity. The social cases
	 * set source before starting OAuth because the callbacks read it afterwards.
	 */
	private class LoginClickListener implements View.OnClickListener {

		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.all_title_back:
				if (getActivity() != null) {
					getActivity().finish();
				}
				break;
			case R.id.skip:
				if (getActivity() != null) {
					getActivity().finish();
				}
				break;
			case R.id.mobile_login:
				if (getActivity() != null) {
					Intent intent = new Intent(getActivity(), LoginWithThreeeActivity.class);
					// Mobile login passes an empty username and the "mobile" source, then finishes
					// this activity so it is not left behind the new one.
					intent.putExtra(AppConstants.username, "");
					intent.putExtra(AppConstants.source, "mobile");
					startActivity(intent);
					getActivity().finish();
				}
				break;
			case R.id.sina_login:
				// Sina and QQ Weibo use oauthWithSso, QQ uses oauthWithoutSso; both end in
				// saveOauthInfoAndRegister.
				source = "sina";
				oauthWithSso(SHARE_MEDIA.SINA, new SinaSsoHandler());
				break;
			case R.id.qq_login:
				source = "qq";
				oauthWithoutSso(SHARE_MEDIA.QQ);
				break;
			case R.id.login_qqzone_layout:
				if (getActivity() != null) {
					source = "qqzone";
					oauthWithSso(
							SHARE_MEDIA.QZONE,
							new QZoneSsoHandler(getActivity(), "YOUR_QQ_APP_ID",
									"YOUR_QQ_APP_KEY"));
				}

				break;
			case R.id.login_sina_layout:
				source = "sina";
				oauthWithSso(SHARE_MEDIA.SINA, new SinaSsoHandler());
				break;
			case R.id.login_qqweibo_layout:
				source = "qqweibo";
				oauthWithSso(SHARE_MEDIA.TENCENT, new TencentWBSsoHandler());
				break;
			case R.id.login_qq_layout:
				source = "qq";
				oauthWithoutSso(SHARE_MEDIA.QQ);
				break;

			default:
				break;
			}

		}
	}

	/**
	 * Two async steps: doOauthVerify, then getPlatformInfo for the same platform if the returned
	 * bundle has a non-empty uid. A status 200 profile feeds saveOauthInfoAndRegister and is
	 * logged key by key. onStart, onError and onCancel do nothing here, so an error or cancel
	 * leaves the screen unchanged.
	 */
	private void oauthWithoutSso(final SHARE_MEDIA type) {
		if (getActivity() != null) {
			// Stored in the field so onActivityResult can reach this service's SSO configuration.
			socialService = UMServiceFactory.getUMSocialService(DESCRIPTOR,
					RequestType.SOCIAL);
			// 授权
			socialService.doOauthVerify(getActivity(), type, new SocializeListeners.UMAuthListener() {
				@Override
				public void onStart(SHARE_MEDIA platform) {
				}

				@Override
				public void onError(SocializeException e, SHARE_MEDIA platform) {
				}

				@Override
				public void onComplete(Bundle value, SHARE_MEDIA platform) {
					if (value != null && !TextUtils.isEmpty(value.getString("uid"))) {
						// uid不为空，获取用户信息
						if (getActivity() != null) {
							value.getString("uid");
							// Duration 0 is Toast.LENGTH_SHORT.
							Toast.makeText(getActivity(), "授权成功.", 0).show();
							socialService.getPlatformInfo(getActivity(), type, new SocializeListeners.UMDataListener() {

								@Override
								public void onStart() {
								}

								@Override
								public void onComplete(int status, Map<String, Object> info) {
									// Success needs status 200 and a map. uid becomes openid,
									// screen_name the username, and profile_image_url the avatar,
									// with source taken from the field set at the tap.
									if (status == 200 && info != null) {
										saveOauthInfoAndRegister(
												info.get("uid").toString(),
												info.get("screen_name").toString(),
												source,
												info.get("profile_image_url").toString());
										// Each key=value pair is logged under the LoveFish tag,
										// screen_name again on its own, then the whole block at
										// once.
										StringBuilder sb = new StringBuilder();
										Set<String> keys = info.keySet();
										for (String key : keys) {
											sb.append(key + "=" + info.get(key).toString() + "\r\n");
											String stri = info.get(key).toString();
											Log.e("LoveFish", key + "=" + stri);
											if (key.equals("screen_name")) {
												String ss = info.get(key).toString();
												Log.e("LoveFish", ss);
											}
										}
										Log.e("LoveFish", sb.toString());
									} else {
										// Other statuses are logged under the TALK tag.
										AppUtils.getInstance().logIfNull("TALK", "" + status);
									}
								}

							});
						}
					} else {
						// 授权失败
						if (getActivity() != null) {
							Toast.makeText(getActivity(), "授权失败", 0).show();
						}
					}
				}

				@Override
				public void onCancel(SHARE_MEDIA platform) {
				}

			});
		}
	}

	/**
	 * Same two-step flow as oauthWithoutSso. Here onError logs the exception and the profile
	 * callback records screen_name in screenName. A non-200 status passes without any logging.
	 */
	private void oauthWithSso(final SHARE_MEDIA type, UMSsoHandler superHandler) {
		if (getActivity() != null) {
			socialService = UMServiceFactory.getUMSocialService(DESCRIPTOR,
					RequestType.SOCIAL);
			// 授权
			socialService.doOauthVerify(getActivity(), type, new SocializeListeners.UMAuthListener() {
				@Override
				public void onStart(SHARE_MEDIA platform) {
				}

				@Override
				public void onError(SocializeException e, SHARE_MEDIA platform) {
					AppUtils.getInstance().logInfo("授权失败" + e.toString());
				}

				@Override
				public void onComplete(Bundle value, SHARE_MEDIA platform) {
					if (value != null && !TextUtils.isEmpty(value.getString("uid"))) {
						// uid不为空，获取用户信息
						if (getActivity() != null) {
							Toast.makeText(getActivity(), "授权成功.", 0).show();
							socialService.getPlatformInfo(getActivity(), type, new SocializeListeners.UMDataListener() {

								@Override
								public void onStart() {
								}

								@Override
								public void onComplete(int status, Map<String, Object> info) {
									if (status == 200 && info != null) {
										saveOauthInfoAndRegister(
												info.get("uid").toString(),
												info.get("screen_name").toString(),
												source,
												info.get("profile_image_url").toString());
										StringBuilder sb = new StringBuilder();
										Set<String> keys = info.keySet();
										for (String key : keys) {
											sb.append(key + "=" + info.get(key).toString() + "\r\n");
											if (key.equals("screen_name")) {
												screenName = info.get(key).toString();
												Log.e("LoveFish", screenName);
											}
										}
									}
								}

							});
						}
					} else {
						// 授权失败
						if (getActivity() != null) {
							Toast.makeText(getActivity(), "授权失败", 0).show();
						}
					}
				}

				@Override
				public void onCancel(SHARE_MEDIA platform) {
				}

			});
		}
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// An SSO login returns through the host activity's result; the service config maps
		// requestCode to the handler that started it. A null lookup means the result is not an SSO
		// one, and it is ignored.
		UMSsoHandler ssoHandler = socialService.getConfig().getSsoHandler(requestCode);
		if (ssoHandler != null) {
			ssoHandler.authorizeCallBack(requestCode, resultCode, data);
		}
	}

	/**
	 * One shared listener serves all five views and dispatches on id; the three icons also get the
	 * shared touch-feedback listener.
	 */
	private void setListeners() {
		clickListener = new LoginClickListener();
		skipView.setOnClickListener(clickListener);
		mobileLoginView.setOnClickListener(clickListener);
		sinaLoginView.setOnClickListener(clickListener);
		qqLoginView.setOnClickListener(clickListener);
		backButton.setOnClickListener(clickListener);
		mobileLoginView.setOnTouchListener(TouchFeedbackHelper.getInstance().getTouchFeedbackListener());
		sinaLoginView.setOnTouchListener(TouchFeedbackHelper.getInstance().getTouchFeedbackListener());
		qqLoginView.setOnTouchListener(TouchFeedbackHelper.getInstance().getTouchFeedbackListener());
	}

	/**
	 * openid, name and icon are kept in fields before the request goes out, because loginHandler
	 * reads openId and name when it builds the AfterOauthActivity intent.
	 */
	public void saveOauthInfoAndRegister(String openid, String screen_name, String source, String icon) {
		name = screen_name;
		openId = openid;
		this.icon = icon;
		registerOauthUser(screen_name, openid, source, icon);
	}

	/**
	 * Replaces each empty JSON array outside string literals, including ones holding only
	 * whitespace, with an empty object, and copies the rest unchanged. For {"a":[ ],"b":"[]"}, the
	 * first [ is outside quotes: the scan skips the space to ], appends {} and resumes after it.
	 * The "[]" value is inside quotes and kept, giving {"a":{},"b":"[]"}. Non-empty arrays are
	 * untouched.
	 */
	static String emptyArraysToObjects(String json) {
		StringBuilder sb = new StringBuilder(json.length());
		boolean inString = false;
		for (int i = 0; i < json.length(); i++) {
			char c = json.charAt(i);
			if (inString) {
				if (c == '\\' && i + 1 < json.length()) {
					// ++i consumes the escaped character so an escaped quote cannot end the
					// string; the bound check leaves a trailing lone backslash to the normal
					// append.
					sb.append(c).append(json.charAt(++i));
					continue;
				}
				if (c == '"') {
					inString = false;
				}
			} else if (c == '"') {
				inString = true;
			} else if (c == '[') {
				int j = i + 1;
				while (j < json.length() && Character.isWhitespace(json.charAt(j))) {
					j++;
				}
				if (j < json.length() && json.charAt(j) == ']') {
					sb.append("{}");
					// Setting i to j lets the loop's i++ step past the closing bracket.
					i = j;
					continue;
				}
			}
			sb.append(c);
		}
		return sb.toString();
	}

	/**
	 * Handles the register reply; the no-argument Handler is bound to the thread that builds the
	 * fragment. Status "1" saves the returned info as login info, toasts success, broadcasts
	 * LOGINED and finishes. Status "0" with the taken-username error opens AfterOauthActivity with
	 * openId, name and source. Any status "0" error text is shown.
	 */
	private Handler loginHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case 1:
				if (getActivity() != null) {
					String jsonStrRaw = (String) msg.obj;

					String jsonStr = emptyArraysToObjects(jsonStrRaw);
					LoginWithOauth info = JsonParser.getInstance().fromJson(jsonStr, LoginWithOauth.class);
					if (info != null && getActivity() != null) {
						if (info.getStatus().equals("1")) {
							if (getActivity() != null) {
								UserPrefs.getInstance().saveLoginInfo(getActivity(), info.getInfo());
								AppUtils.getInstance().show(
										getActivity(),
										AppUtils.getInstance().getStringRes(getActivity(),
												R.string.login_success));
								sendLoggedInBroadcast();
								getActivity().finish();
							}
						} else if (info.getStatus().equals("0")) {
							if (info.getError().equals("该用户名已被注册")) {
								Intent intent = new Intent(getActivity(), AfterOauthActivity.class);
								intent.putExtra("openid", openId);
								intent.putExtra("username", name);
								intent.putExtra("source", source);
								getActivity().startActivity(intent);
								getActivity().finish();
							}
							AppUtils.getInstance().show(getActivity(), info.getError());

						}
					}
				}
			default:
				break;
			}
		}
	};
	/**
	 * Handles replies to registerOauthUserWithoutIcon. Like loginHandler, but it parses a UserInfo
	 * without normalising empty arrays and stores the data with saveUserData.
	 */
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case 1:
				String jsonStr = (String) msg.obj;

				UserInfo info = JsonParser.getInstance().fromJson(jsonStr, UserInfo.class);
				if (info != null && getActivity() != null) {
					if (info.getStatus().equals("1")) {
						if (getActivity() != null) {
							UserPrefs.getInstance().saveUserData(getActivity(), info.getData());
							AppUtils.getInstance().show(
									getActivity(),
									AppUtils.getInstance().getStringRes(getActivity(),
											R.string.login_success));
							sendLoggedInBroadcast();
							getActivity().finish();
						}
					} else if (info.getStatus().equals("0")) {
						AppUtils.getInstance().show(getActivity(), info.getError());
					}
				}
			default:
				break;
			}
		}
	};

	/**
	 * Builds diaoyu.users.register parameters: platform name as username, platform uid as openid,
	 * source tag, agreebbrule fixed to "1", avatar URL and this device's id. TreeMap keeps the
	 * keys sorted; the reply goes to loginHandler.
	 */
	private void registerOauthUser(String name, String openid, String source, String icon) {
		if (getActivity() != null) {
			TreeMap<String, String> map = new TreeMap<String, String>();
			map.put("method", "diaoyu.users.register");
			map.put("username", name);
			map.put("openid", openid);
			map.put("source", source);
			map.put("agreebbrule", "1");
			map.put("avatar", icon);
			map.put("device", DeviceInfoHelper.getInstance().getActivityDeviceId(getActivity()));

			HttpRequester.getInstance()
					.request(getActivity(), ServerConfig.API_BASE_URL, map, loginHandler);
		}
	}

	/**
	 * Same request without avatar or device, with its reply routed to handler.
	 */
	private void registerOauthUserWithoutIcon(String name, String openid, String source) {
		if (getActivity() != null) {
			TreeMap<String, String> map = new TreeMap<String, String>();
			map.put("method", "diaoyu.users.register");
			map.put("username", name);
			map.put("openid", openid);
			map.put("source", source);
			map.put("agreebbrule", "1");
			HttpRequester.getInstance().request(getActivity(), ServerConfig.API_BASE_URL, map, handler);
		}
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
	}

	/**
	 * LOGINED is the same action LoginWithThreeFagment sends after a password login.
	 */
	private void sendLoggedInBroadcast() {
		if (getActivity() != null) {
			Intent intent = new Intent("LOGINED");
			getActivity().sendBroadcast(intent);
		}
	}

	/**
	 * Handles the diaoyu.users.device.get reply. Status "1" counts as a known device only when
	 * data, username and uid are present and the error text is not the device-not-registered
	 * message. In that case the user becomes current and RegisteredFragment replaces the default
	 * child. Other statuses show the error; status "1" without a usable user keeps
	 * NoRegisterFragment.
	 */
	private Handler deviceHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case 1:
				if (getActivity() != null) {
					String jsonStrRaw = (String) msg.obj;
					String jsonStr = emptyArraysToObjects(jsonStrRaw);
					UserInfo info = JsonParser.getInstance().fromJson(jsonStr, UserInfo.class);
					if (info != null) {
						if (info.getStatus().equals("1")) {
							if (info.getData() != null && info.getData().getUsername() != null
									&& info.getData().getUid() != null
									&& !info.getError().equals("该设备还未注册")) {
								UserPrefs.getInstance().setCurrentUser(getActivity(), info.getData());
								showFragment(1);
							}
						} else {
							AppUtils.getInstance().show(getActivity(), info.getError());
						}
					}
				}
			default:
				break;
			}
		}
	};

	/**
	 * Sends this device's id to the server; the reply goes to deviceHandler.
	 */
	private void checkDevice() {
		if (getActivity() != null) {
			TreeMap<String, String> map = new TreeMap<String, String>();
			map.put("method", "diaoyu.users.device.get");
			map.put("device", DeviceInfoHelper.getInstance().getActivityDeviceId(getActivity()));
			HttpRequester.getInstance()
					.request(getActivity(), ServerConfig.API_BASE_URL, map, deviceHandler);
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

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
	}

	/**
	 * Descriptor both OAuth methods pass to UMServiceFactory.
	 */
	public static final String DESCRIPTOR = "com.umeng.login";
}
