/*
 * Shows and edits the signed-in user's profile settings. On creation it loads the full user record
 * from the server and fills the rows; row clicks open an editor, a city picker, a mobile binding
 * screen, an icon picker or a QQ OAuth flow. Those screens report back through broadcasts caught
 * by one receiver, which turns each result into a parameter map and posts it with the
 * diaoyu.users.edit method, while avatar choices are uploaded with diaoyu.users.edit.avatar. The
 * editType field, set when a row is clicked, tells the receiver which field a returned value
 * belongs to, so the click must come before its result broadcast. Server replies arrive on Handler
 * instances, where what 1 carries the response text.
 */
package com.callenia.fragment.setting;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.callenia.domain.all.TopPre;
import com.callenia.domain.login.Code;
import com.callenia.domain.login.LoginWithOauth;
import com.callenia.domain.my.User;
import com.callenia.fragment.base.BaseFragment;
import com.callenia.fragment.base.TopFragment;
import com.callenia.global.AppConstants;
import com.callenia.global.ServerConfig;
import com.callenia.util.BitmapHelper;
import com.callenia.util.HttpRequester;
import com.callenia.util.ImageHelper;
import com.callenia.util.AppUtils;
import com.callenia.util.UserPrefs;
import com.callenia.util.JsonParser;
import com.callenia.util.FragmentSwitcher;
import com.jalmetia.fish.activity.BindMobileActivity;
import com.jalmetia.fish.activity.ChangeIconActivity;
import com.jalmetia.fish.activity.CityActivity;
import com.jalmetia.fish.activity.UnBelieveAbleActivity;
import com.jalmetia.fish.lovefish.R;
import com.umeng.socialize.bean.RequestType;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.controller.UMServiceFactory;
import com.umeng.socialize.controller.UMSocialService;
import com.umeng.socialize.controller.listener.SocializeListeners;
import com.umeng.socialize.exception.SocializeException;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.HashMap;
import java.util.Map;
import java.util.Set;
import java.util.TreeMap;

public class SettingFragment extends BaseFragment {

	private TextView emailView,passwordView,qqView;

	private SettingClickListener clickListener;

	private ImageView avatarView;

	private TextView nameView, accountView, addressView, noteView;

	private TextView mobileView, updateButton;

	private RelativeLayout locationLayout, changeIconLayout;

	private RelativeLayout  mobileLayout;

	private RelativeLayout nickLayout, sexLayout, noteLayout,qqLayout,emailLayout,passwordLayout;

	/**
	 * Key handed to UMServiceFactory to get the social service that the QQ OAuth flow runs on.
	 */
	public static final String DESCRIPTOR = "com.umeng.login";

	private UMSocialService socialService;
	private RadioButton maleButton, femaleButton;

	private TextView sexView;

	private RadioGroup genderGroup;
	private BroadcastReceiver receiver;

	private User user;

	private String path;

	/**
	 * Default path only; initTempDir replaces it before the receiver can write any file here.
	 */
	private String tempDir = Environment.getExternalStorageDirectory()+"/DCIM/temp/";

	private final int nickMaxLength = 11;

	private final int nickMinLength = 10;

	private final int genderMale = 1;

	private final int genderUnknown = 0;

	/**
	 * Parameters of the most recent edit. A new map is made for each edit, submitEdits then adds
	 * method and uid to it in place, and editHandler reads it when the reply comes back.
	 */
	private TreeMap<String, String> pendingParams = new TreeMap<String, String>();

	/**
	 * Small preview decoded from a taken picture, shown in avatarView and recycled in onDestroy.
	 */
	private Bitmap avatarBitmap;

	private final String keyProvince = "resideprovince";

	private final String keyCity = "residecity";

	private final String keyDistrict = "residedist";

	private final String keyAlipay = "alipay";

	private final String keyQq = "qq";

	private final String keyTelephone = "telephone";

	private final String keyRealname = "realname";

	private final String ADDRESS = "address";

	private final String keyGender = "gender";

	private final String keyMobile = "mobile";

	private final String keyDiaoYear = "diaoyear";

	private final String keyDiaoMode = "diaomode";

	private final String keySinaWeibo = "sinaweibo";

	private final String keyQqWeibo = "qqweibo";

	private final String keyWeixin = "weixin";

	private final String keySightml = "sightml";

	private final String keyCustomStatus = "customstatus";

	private final String keyAttentionGroup = "attentiongroup";

	private final String keyBackground = "background";

	private final String EMAIL = "email";
	
	private final String PASSWORD = "password";

	private final String keyOldPassword = "oldpassword";

	private int imageRes;

	/**
	 * Stream made from a preset drawable; it is what uploadAvatar sends when flag is 1.
	 */
	private InputStream avatarStream;

	private final int requestEditCode = 111;

	private final int requestLoginCode = 110;

	/**
	 * Written together by setGenderChecked: code "1" goes with male and "2" goes with female.
	 */
	private String genderCode = "1", genderText = "男", genderLabel="男";
	/**
	 * Holds one entry under the key "avatar", the compressed JPEG that uploadAvatar sends when
	 * flag is 2.
	 */
	HashMap<String, File> avatarFiles = new HashMap<String, File>();
	/**
	 * Chooses the upload form in uploadAvatar: 1 for a preset picture sent as a stream, 2 for a
	 * taken picture sent as a file.
	 */
	private int flag = 0;
	/**
	 * pos indexes the image array. editType is 0 for name, 1 for gender, 2 for note, 3 for email
	 * and 4 for password, and applyResult switches on it.
	 */
	private int pos = 0, editType = 0;

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		initTempDir();
		registerBroadcastReceiver();
		initViews();
		setupTopFragment();
		bindClickListeners();
		loadUserInfo();
	}

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		return inflater.inflate(R.layout.freedom_setting_fragment, container,
				false);
	}

	/**
	 * Sent after an avatar upload succeeds; nothing is sent once the fragment is detached.
	 */
	protected void notifyLoggedIn() {
		if(getActivity()!=null){
			Intent intent = new Intent("LOGINED");
			getActivity().sendBroadcast(intent);
		}
		
	}

	/**
	 * Places a TopFragment titled "设置" into the setting_top_fragment container through
	 * FragmentSwitcher.
	 */
	private void setupTopFragment() {
		if(getActivity()!=null){
			TopFragment topFragment = new TopFragment();
			Bundle bundle = new Bundle();
			TopPre pre = new TopPre(0, 0, "设置", 0);
			bundle.putSerializable("pre", pre);
			topFragment.setArguments(bundle);
			FragmentSwitcher.getInstance().replaceChildFragment(SettingFragment.this,
					R.id.setting_top_fragment, topFragment);
		}
		
	}

	/**
	 * A single receiver serves every result screen. Each action carries its value in the intent
	 * extras, and most branches finish by sending a request to the server.
	 */
	private void registerBroadcastReceiver() {
		receiver = new BroadcastReceiver() {

			@Override
			public void onReceive(Context context, Intent intent) {
				String action = intent.getAction();
				// A preset picture was chosen. Its resource is shown at once, and the drawable at
				// image[pos] is turned into a stream for upload with flag 1.
				if (action.equals("normal")) {
					flag = 1;
					imageRes = intent.getExtras().getInt("image");
					avatarView.setImageResource(imageRes);
					pos = intent.getExtras().getInt("pos");
					avatarStream = BitmapHelper
							.getInstance()
							.drawableToStream(
									getResources().getDrawable(
											image[pos]));
					uploadAvatar(flag);
				} else if (action.equals("camera")) {

				} else if (action.equals("SETTING_SELECT_CITY")) {
					// A city choice replaces any pending edit and is sent on its own under the
					// address key.
					String cityname = intent.getExtras().getString("cityname");
					addressView.setText(cityname);
					pendingParams = new TreeMap<String, String>();
					pendingParams.put(ADDRESS, cityname);
					submitEdits(pendingParams);
				}else if (action.equals("SETTING_BACK")) {
					// The value is masked in the log when editType is 4, so a new password never
					// reaches the log.
					String res = intent.getExtras().getString("res");
					AppUtils.getInstance().logInfo("res="+(editType == 4 ? "******" : res));
					applyResult(res);
				}else if (action.equals("TAKE_IMAGE")) {
					// An empty path means no picture, and nothing happens.
					String path = intent.getExtras().getString("path");
					if(!path.equals("")){
						try {
							// The picture is decoded to roughly 1000 pixels on its longer side. A
							// null result means it could not be read, so the user sees a failure
							// toast and nothing is saved.
							Bitmap oriBitmap = decodeSampled(path,1000,1000);
							if (oriBitmap == null) {
								Toast.makeText(context, "头像修改失败", Toast.LENGTH_SHORT).show();
								return;
							}
							FileOutputStream outputStream = null;
							// A millisecond timestamp names the file, so repeated pictures do not
							// overwrite each other.
							String temp = System.currentTimeMillis()+".jpg";
							String json_path = tempDir + temp;
							File dirs = new File(tempDir);
							if(!dirs.exists()){
								dirs.mkdirs();
							}
							File file = new File(json_path);
							
							outputStream = new FileOutputStream(file);
							try {
								// JPEG quality 40 keeps the uploaded file small; the source bitmap
								// is recycled only when compress succeeds.
								if (oriBitmap.compress(Bitmap.CompressFormat.JPEG, 40, outputStream)) {
									outputStream.flush();
									outputStream.close();
									if (oriBitmap != null) {
										oriBitmap.recycle();
									}
								}
							} finally {
								outputStream.close();
							}
							// Set before uploadAvatar so the file map, not the preset stream, is
							// sent.
							flag = 2;
							Log.e("LoveFish", "get="+path);
							avatarFiles = new HashMap<String, File>();
							avatarFiles.put("avatar", file);
							// A 60 by 60 preview is decoded back from the saved JPEG for
							// avatarView. The larger source bitmap is not kept in memory.
							avatarBitmap = decodeSampledRounded(json_path,60,60);
							avatarView.setImageBitmap(avatarBitmap);
							uploadAvatar(flag);
						} catch (OutOfMemoryError e) {
							e.printStackTrace();
							Toast.makeText(context, "头像修改失败", Toast.LENGTH_SHORT).show();
						} catch (FileNotFoundException e) {
							e.printStackTrace();
							Toast.makeText(context, "头像修改失败", Toast.LENGTH_SHORT).show();
						} catch (IOException e) {
							e.printStackTrace();
							Toast.makeText(context, "头像修改失败", Toast.LENGTH_SHORT).show();
						}
					}
				}
			}

			// Maps the returned text to a request field chosen by editType, updates the matching
			// row and sends the edit. A fresh map is used so earlier fields are not sent again.
			private void applyResult(String res) {
				pendingParams = new TreeMap<String, String>();
				switch (editType) {
				case 0:
					pendingParams.put(keyRealname, res);
					nameView.setText(res);
					break;
				case 1:
					// Only "1" and "2" change the shown text, but any other value is still sent as
					// the gender.
					if(res.equals("1")){
						sexView.setText("男");
					}else if(res.equals("2")){
						sexView.setText("女");
					}
					pendingParams.put(keyGender, res);
					break;
				case 2:
					pendingParams.put(keySightml,res);
					noteView.setText(res);
					break;
				case 3:
					pendingParams.put(EMAIL,res);
					emailView.setText(res);
					break;
				case 4:
					// The old password sent is whatever AppConstants.cityDetail holds. The row
					// shows asterisks instead of the new password.
					pendingParams.put(keyOldPassword, AppConstants.cityDetail);
					pendingParams.put(PASSWORD, res);
					passwordView.setText("******");
					break;
				default:
					break;
				}
				submitEdits(pendingParams);
				
			}
		};

		IntentFilter filter = new IntentFilter();
		filter.addAction("camera");
		filter.addAction("normal");
		filter.addAction("SETTING_SELECT_CITY");
		filter.addAction("SETTING_BACK");
		filter.addAction("TAKE_IMAGE");
		// From API 33 a receiver can be registered as not exported, which limits it to broadcasts
		// from this app. Nothing is registered once the fragment is detached.
		if(getActivity()!=null){
			if (Build.VERSION.SDK_INT >= 33)
				getActivity().registerReceiver(receiver, filter, Context.RECEIVER_NOT_EXPORTED);
			else
				getActivity().registerReceiver(receiver, filter);
		}
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		if (avatarBitmap != null) {
			avatarBitmap.recycle();
		}
		AppConstants.flagV = false;
		if(getActivity()!=null){
			if(receiver != null){
				getActivity().unregisterReceiver(receiver);
			}
		}
	}
	
	/**
	 * Decodes a file scaled down by a whole-number factor taken from the longer side.
	 * OutOfMemoryError and any exception are caught, and in either case the method returns null.
	 */
	public static Bitmap decodeSampled(String filename, int maxWidth, int maxHeight){
		Bitmap bitmap = null;
		try {
			BitmapFactory.Options opts = new BitmapFactory.Options();
			opts.inJustDecodeBounds = true;
			BitmapFactory.decodeFile(filename, opts);
			
			int srcWidth = opts.outWidth;
			int srcHeight = opts.outHeight;
			AppUtils.getInstance().logInfo(srcWidth+" "+srcHeight);
			
			int desWidth = 0;
			int desHeight = 0;
			double ratio = 0.0;
			// Integer division truncates the factor. Example: 3000x2000 with limits 1000: ratio =
			// 3000/1000 = 3, desHeight = 2000/3 = 666. For 2500x1800 the ratio is 2, not 2.5.
			if (srcWidth > srcHeight) {
				ratio = srcWidth/maxWidth;
				desWidth = maxWidth;
				desHeight = (int) (srcHeight/ratio);
			} else {
				ratio = srcHeight/maxHeight;
				desHeight = maxHeight;
				desWidth = (int) (srcWidth/ratio);
			}
			
			opts = new BitmapFactory.Options();
			// The sample size is the truncated ratio, so 3 for the 3000x2000 case. BitmapFactory
			// may round it down to a power of two.
			opts.inSampleSize = (int)(ratio);
			opts.inJustDecodeBounds = false;
			opts.outWidth = desWidth;
			opts.outHeight = desHeight;
			AppUtils.getInstance().logInfo("foo="+ratio+" "+opts.inSampleSize+" "+opts.outWidth+" "+opts.outHeight);
			FileInputStream fis = new FileInputStream(filename);
			try {
				bitmap = BitmapFactory.decodeStream(new BufferedInputStream(fis),null, opts);
			} finally {
				fis.close();
			}
			
		} catch (OutOfMemoryError e) {
			e.printStackTrace();
		} catch (Exception e) {
			e.printStackTrace();
		}
		// The result is cached under the file name even when it is null.
		ImageHelper.getInstance().cacheBitmap(filename, bitmap);
		return bitmap;
	}

	/**
	 * Every clickable row shares one listener, which tells them apart by view id.
	 */
	private void bindClickListeners() {
		clickListener = new SettingClickListener();
		changeIconLayout.setOnClickListener(clickListener);
		mobileLayout.setOnClickListener(clickListener);
		locationLayout.setOnClickListener(clickListener);
		nickLayout.setOnClickListener(clickListener);
		sexLayout.setOnClickListener(clickListener);
		noteLayout.setOnClickListener(clickListener);
		qqLayout.setOnClickListener(clickListener);
		emailLayout.setOnClickListener(clickListener);
		passwordLayout.setOnClickListener(clickListener);
		updateButton.setOnClickListener(clickListener);
	}

	/**
	 * Editor rows set editType before launching UnBelieveAbleActivity and pass the same number as
	 * the "unbelievable" extra. The receiver later reads editType to place the returned value.
	 */
	private class SettingClickListener implements View.OnClickListener {

		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.all_title_back:
				if(getActivity()!=null){
					getActivity().finish();
				}
				break;
			case R.id.change_icon:
				if(getActivity()!=null){
					Intent intent = new Intent(getActivity(), ChangeIconActivity.class);
					startActivity(intent);
				}
				
				break;
			case R.id.nick_layout:
				if(getActivity()!=null){
					editType = 0;
					Intent unbelievableIntent = new Intent(getActivity(), UnBelieveAbleActivity.class);
					unbelievableIntent.putExtra("unbelievable", editType);
					startActivity(unbelievableIntent);
				}
				
				break;
			case R.id.sex_layout:
				if(getActivity()!=null){
					editType = 1;
					Intent unbelievable1Intent = new Intent(getActivity(), UnBelieveAbleActivity.class);
					unbelievable1Intent.putExtra("unbelievable", editType);
					startActivity(unbelievable1Intent);
				}
				
				break;
			case R.id.location_layout:
				AppConstants.selectCityForSetting = true;
				if(getActivity()!=null){
					Intent locationIntent = new Intent(getActivity(),
							CityActivity.class);
					startActivity(locationIntent);
				}
				
				break;
			case R.id.note_layout:
				if(getActivity()!=null){
					editType = 2;
					Intent unbelievable2Intent = new Intent(getActivity(), UnBelieveAbleActivity.class);
					unbelievable2Intent.putExtra("unbelievable", editType);
					startActivity(unbelievable2Intent);
				}
				
				break;
			case R.id.mobile_layout:
				if(getActivity()!=null){
					Intent bindIntent = new Intent(getActivity(), BindMobileActivity.class);
					startActivity(bindIntent);
				}
				
				break;
			case R.id.qq_layout:
				// The QQ row goes straight to OAuth instead of an editor screen.
				startQqOauth(SHARE_MEDIA.QQ);
				break;
			case R.id.email_layout:
				if(getActivity()!=null){
					editType = 3;
					Intent unbelievable3Intent = new Intent(getActivity(), UnBelieveAbleActivity.class);
					unbelievable3Intent.putExtra("unbelievable", editType);
					startActivity(unbelievable3Intent);
				}
				
				break;
			case R.id.password_layout:
				if(getActivity()!=null){
					editType = 4;
					Intent unbelievable4Intent = new Intent(getActivity(), UnBelieveAbleActivity.class);
					unbelievable4Intent.putExtra("unbelievable", editType);
					startActivity(unbelievable4Intent);
				}
				
				break;
			// Resends the current pendingParams map. After an earlier edit it still holds method
			// and uid, which put simply overwrites. Before any edit it is the initial empty map,
			// so only method and uid go out.
			case R.id.update_setting:
				submitEdits(pendingParams);
				break;
			default:
				break;
			}
		}
	}

	/**
	 * Needs getView() to be non-null, so it can run only after onCreateView has inflated the
	 * layout.
	 */
	private void initViews() {
		qqView = (TextView) getView().findViewById(R.id.setting_qq);
		qqLayout = (RelativeLayout) getView().findViewById(R.id.qq_layout);
		emailLayout = (RelativeLayout) getView().findViewById(R.id.email_layout);
		passwordLayout = (RelativeLayout) getView().findViewById(R.id.password_layout);
		locationLayout = (RelativeLayout) getView().findViewById(
				R.id.location_layout);
		
		mobileLayout = (RelativeLayout) getView().findViewById(
				R.id.mobile_layout);
		changeIconLayout = (RelativeLayout) getView().findViewById(
				R.id.change_icon);

		avatarView = (ImageView) getView().findViewById(R.id.setting_icon);
		nameView = (TextView) getView().findViewById(R.id.setting_name);
		accountView = (TextView) getView().findViewById(R.id.setting_account);
		addressView = (TextView) getView().findViewById(R.id.setting_address);
		noteView = (TextView) getView().findViewById(R.id.setting_note);
		mobileView = (TextView) getView().findViewById(R.id.setting_mobile);
		updateButton = (TextView) getView().findViewById(R.id.update_setting);
		sexView = (TextView) getView().findViewById(R.id.sex);
		emailView = (TextView)getView().findViewById(R.id.setting_email);
		passwordView = (TextView) getView().findViewById(R.id.setting_password);
		nickLayout = (RelativeLayout) getView()
				.findViewById(R.id.nick_layout);
		sexLayout = (RelativeLayout) getView().findViewById(
				R.id.sex_layout);
		
		noteLayout = (RelativeLayout) getView().findViewById(
				R.id.note_layout);
	}

	/**
	 * Requests the full info record for the saved uid. The reply is handled by userInfoHandler.
	 */
	private void loadUserInfo() {
		if(getActivity()!=null){
			TreeMap<String, String> map = new TreeMap<String, String>();
			map.put("method","diaoyu.users.full.info");
			map.put("uid", UserPrefs.getInstance()
					.getSavedUid(getActivity()));
			HttpRequester.getInstance().request(getActivity(), ServerConfig.API_BASE_URL, map,
					userInfoHandler);
		}
		
	}

	/**
	 * Fills every row from the parsed User. When parsing yields null, or the message is not what
	 * 1, the views keep their current text.
	 */
	private Handler userInfoHandler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case 1:
				if(getActivity()!=null){
					String detailRes = (String) msg.obj;
					user = JsonParser.getInstance().fromJson(detailRes,
							User.class);
					if (user != null) {
						ImageHelper.getInstance().displayRouteImage(
								user.getData().getAvatar(), avatarView);
						nameView.setText(user.getData().getRealname());
						accountView.setText(user.getData().getUsername());
						setGenderText(user.getData().getGender());
						addressView.setText(user.getData().getAddress());
						noteView.setText(user.getData().getSightml());
						// An empty QQ, mobile or email value shows the no_bind string instead of
						// the value itself.
						if(user.getData().getQq().equals("")){
							qqView.setText(getActivity().getResources().getString(R.string.no_bind));
						}else{
							qqView.setText("已绑定");
						}
						if (user.getData().getMobile().equals("")) {
							mobileView.setText(getResources().getString(
									R.string.no_bind));
						} else {
							mobileView.setText(user.getData().getMobile());
						}
						
						if (user.getData().getEmail().equals("")) {
							emailView.setText(getResources().getString(
									R.string.no_bind));
						} else {
							emailView.setText(user.getData().getEmail());
						}
						// A setpasswd value of "0" means no password is set, and any other value
						// shows as set.
						if(user.getData().getSetpasswd().equals("0")){
							passwordView.setText(getActivity().getResources().getString(R.string.no_set));
						}else{
							passwordView.setText(getActivity().getResources().getString(R.string.ye_set));
						}
					}
				}
				
				break;

			default:
				break;
			}
		}

		// The server's "-" is shown as male. Any value other than "-", "男" or "女" leaves the row
		// unchanged.
		private void setGenderText(String gender) {
			if (gender.equals("-")) {
				sexView.setText("男");
			} else if (gender.equals("男")) {
				sexView.setText("男");
			} else if (gender.equals("女")) {
				sexView.setText("女");
			}
		}
	};

	/**
	 * Writes method and uid into the map it is given rather than into a copy, so the caller's
	 * pendingParams ends up holding them too.
	 */
	private void submitEdits(TreeMap<String, String> tmp) {
		if(getActivity()!=null){
			TreeMap<String,String>preMap = tmp;
			preMap.put("method","diaoyu.users.edit");
			preMap.put("uid", UserPrefs.getInstance().getSavedUid(getActivity()));
			HttpRequester.getInstance().request(getActivity(), ServerConfig.API_BASE_URL, preMap, editHandler);
		}
		
	}

	/**
	 * what 0 is a transport failure. For what 1, a status of "0" shows the server's error text,
	 * and any other status counts as success.
	 */
	private Handler editHandler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case 0:
				if(getActivity()!=null){
					Toast.makeText(getActivity(), "参数修改失败", Toast.LENGTH_SHORT).show();
				}
				break;
			case 1:
				if(getActivity()!=null){
					String res = (String) msg.obj;
					Code code = JsonParser.getInstance().fromJson(res,Code.class);
					if(code != null){
						if(code.getStatus().equals("0")){
							Toast.makeText(getActivity(), code.getError(), Toast.LENGTH_SHORT).show();
						}else{
							Toast.makeText(getActivity(), "参数已修改", Toast.LENGTH_SHORT).show();
							// Checks whatever map pendingParams holds when the reply arrives. A
							// saved password is stored locally, and a qq key marks the QQ row as
							// bound.
							if(pendingParams.containsKey(PASSWORD)){
								UserPrefs.getInstance().savePassword(getActivity(), pendingParams.get(PASSWORD));
							}
							if(pendingParams.containsKey(keyQq)){
								qqView.setText("已绑定");
							}
						}
					}
				}
				
				break;
			default:
				break;
			}
		}
	};

	/**
	 * Sets the radio button and the three gender fields together. "-" is treated as male, and
	 * other values change nothing.
	 */
	private void setGenderChecked(String gender) {
		if (gender.equals("-")) {
			maleButton.setChecked(true);
			genderCode = "1";
			genderText = "男";
			genderLabel = "男";
		} else if (gender.equals("男")) {
			maleButton.setChecked(true);
			genderCode = "1";
			genderText = "男";
			genderLabel = "男";
		} else if (gender.equals("女")) {
			femaleButton.setChecked(true);
			genderCode = "2";
			genderText = "女";
			genderLabel = "女";
		}
	}

	/**
	 * Sends the same method and uid in both cases, differing only in the payload. Flags other than
	 * 1 and 2 send nothing.
	 */
	private void uploadAvatar(int flag) {
		if(getActivity()!=null){
			TreeMap<String,String> preMap = new TreeMap<String, String>();
			preMap.put("method", "diaoyu.users.edit.avatar");
			preMap.put("uid", UserPrefs.getInstance().getSavedUid(getActivity()));
			switch (flag) {
			case 1:
				HttpRequester.getInstance().request(getActivity(), "", preMap,avatarStream, "avatar", avatarHandler);
				break;
			case 2:
				HttpRequester.getInstance().request(getActivity(), "", preMap,avatarFiles, "avatar", avatarHandler);
				break;
			default:
				break;
			}
		}
		
		
	}

	/**
	 * On success, broadcasts LOGINED through notifyLoggedIn; a status of "0" shows the server's
	 * error instead.
	 */
	private Handler avatarHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case 0:
				if(getActivity()!=null){
					Toast.makeText(getActivity(), "头像修改失败", Toast.LENGTH_SHORT)
							.show();
				}
				break;
			case 1:
				if(getActivity()!=null){
					String iconRes = (String) msg.obj;
					Code iconCode = JsonParser.getInstance().fromJson(iconRes,Code.class);
					if(iconCode != null){
						if(iconCode.getStatus().equals("0")){
							Toast.makeText(getActivity(), iconCode.getError(), Toast.LENGTH_SHORT).show();
						}else{
							Toast.makeText(getActivity(), "头像修改成功", Toast.LENGTH_SHORT).show();
							notifyLoggedIn();
						}
					}
				}
				
				break;

			default:
				break;
			}
		}
	};

	/**
	 * Returns the field text with leading and trailing whitespace removed.
	 */
	private String textOf(EditText edit) {
		return edit.getText().toString().trim();
	}

	private String textOf(TextView edit) {
		return edit.getText().toString().trim();
	}
	
	/**
	 * Uses the same scaling as decodeSampled but catches only Exception. An OutOfMemoryError
	 * therefore propagates to the caller rather than producing null.
	 */
	public static Bitmap decodeSampledSafe(String filename, int maxWidth, int maxHeight){
		Bitmap bitmap = null;
		try {
			BitmapFactory.Options opts = new BitmapFactory.Options();
			opts.inJustDecodeBounds = true;
			BitmapFactory.decodeFile(filename, opts);
			
			int srcWidth = opts.outWidth;
			int srcHeight = opts.outHeight;
			AppUtils.getInstance().logInfo(srcWidth+" "+srcHeight);
			
			int desWidth = 0;
			int desHeight = 0;
			double ratio = 0.0;
			if (srcWidth > srcHeight) {
				ratio = srcWidth/maxWidth;
				desWidth = maxWidth;
				desHeight = (int) (srcHeight/ratio);
			} else {
				ratio = srcHeight/maxHeight;
				desHeight = maxHeight;
				desWidth = (int) (srcWidth/ratio);
			}
			
			opts = new BitmapFactory.Options();
			opts.inSampleSize = (int)(ratio);
			opts.inJustDecodeBounds = false;
			opts.outWidth = desWidth;
			opts.outHeight = desHeight;
			AppUtils.getInstance().logInfo("foo="+ratio+" "+opts.inSampleSize+" "+opts.outWidth+" "+opts.outHeight);
			FileInputStream fis = new FileInputStream(filename);
			try {
				bitmap = BitmapFactory.decodeStream(new BufferedInputStream(fis),null, opts);
			} finally {
				fis.close();
			}
			
		} catch (Exception e) {
			e.printStackTrace();
		}
		ImageHelper.getInstance().cacheBitmap(filename, bitmap);
		return bitmap;
	}
	
	@Override
	public void onResume() {
		super.onResume();
	}

	@Override
	public void onPause() {
		super.onPause();
	}

	/**
	 * Runs two steps. OAuth verification must return a non-empty uid, and only then is the
	 * platform profile fetched; a profile with status 200 leads to bindQqAccount.
	 */
	private void startQqOauth(final SHARE_MEDIA type) {
		if(getActivity()!=null){
			socialService = UMServiceFactory.getUMSocialService(DESCRIPTOR, RequestType.SOCIAL);
			socialService.getConfig().supportAppPlatform(getActivity(), SHARE_MEDIA.QQ,"YOUR_QQ_APP_ID",true);
			socialService.doOauthVerify(getActivity(), type, new SocializeListeners.UMAuthListener() {

				@Override
				public void onStart(SHARE_MEDIA platform) {
				}

				@Override
				public void onError(SocializeException e, SHARE_MEDIA platform) {
					AppUtils.getInstance().logInfo(e.toString());
				}

				@Override
				public void onComplete(Bundle value, SHARE_MEDIA platform) {
					// A missing bundle or an empty uid is treated as a failed authorisation.
					if (value != null && !TextUtils.isEmpty(value.getString("uid"))) {
						String uid = value.getString("uid");
						Toast.makeText(getActivity(), "授权成功.", Toast.LENGTH_SHORT).show();
						socialService.getPlatformInfo(getActivity(), type, new SocializeListeners.UMDataListener() {

							@Override
							public void onStart() {
							}
							
							@Override
							public void onComplete(int status, Map<String, Object> info) {
								// Only status 200 with a non-null info map binds the account.
								if(status == 200 && info != null){
									bindQqAccount(info.get("uid").toString(), info.get("screen_name").toString(), "qq");
									
									// Collects every profile entry as key=value lines and logs the
									// screen_name value.
									StringBuilder sb = new StringBuilder();
			                        Set<String> keys = info.keySet();
			                        for (String key : keys) {
			                        		sb.append(key+"="+info.get(key).toString()+"\r\n");
			                        		if(key.equals("screen_name")){
			                        			String screen_name = info.get(key).toString();
			                        			Log.e("LoveFish", screen_name);
			                        		}
			                        }
			                        
								}
							}
						});
						
					} else {
						Toast.makeText(getActivity(), "授权失败", Toast.LENGTH_SHORT).show();
					}
				}

				@Override
				public void onCancel(SHARE_MEDIA platform) {
				}
			});
		}
		
	}
		
	/**
	 * Builds a register request that also accepts the forum rules (agreebbrule 1). The reply is
	 * handled by loginHandler.
	 */
	private void registerOauthUser(String name,String openid,String source) {
		if(getActivity()!=null){
			TreeMap<String,String> map = new TreeMap<String, String>();
			map.put("method", "diaoyu.users.register");
			map.put("username", name);
			map.put("openid",openid);
			map.put("source", source);
			map.put("agreebbrule", "1");
			HttpRequester.getInstance().request(getActivity(), ServerConfig.API_BASE_URL, map,loginHandler);
		}
	}
	

	/**
	 * Status "1" saves the returned login info and shows the success text. Status "0" shows the
	 * server's error, and other statuses do nothing.
	 */
	private Handler loginHandler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case 1:
				if(getActivity()!=null){
					String res = (String) msg.obj;
					LoginWithOauth info = JsonParser.getInstance().fromJson(res,
							LoginWithOauth.class);
					if (info != null) {
						if (info.getStatus().equals("1")) {
							UserPrefs.getInstance().saveLoginInfo(getActivity(),info.getInfo());
							AppUtils.getInstance().show(getActivity(),AppUtils.getInstance().getStringRes(getActivity(),R.string.login_success));
						} else if (info.getStatus().equals("0")) {
							AppUtils.getInstance().show(getActivity(),info.getError());
						}

					}
				}
				
				break;

			default:
				break;
			}
		}
	};
	
	/**
	 * Only qq=1 is sent, and none of the three arguments enter the request. Replacing
	 * pendingParams here lets editHandler find keyQq and show QQ as bound on success.
	 */
	public void bindQqAccount(String openid,String username,String source){
		//绑定qq账号，实际上是对用户进行编辑而不是注册新用户
		pendingParams = new TreeMap<String, String>();
		pendingParams.put(keyQq, "1");
		submitEdits(pendingParams);
	}
	
	/**
	 * Preset pictures indexed by the pos extra of the "normal" broadcast, so pos must be between 0
	 * and 9.
	 */
	private int image[] = {
			com.baidu.navisdk.R.drawable.nsdk_drawable_rg_hud_turn_back,
			com.baidu.navisdk.R.drawable.nsdk_drawable_rg_hud_turn_branch_left,
			com.baidu.navisdk.R.drawable.nsdk_drawable_rg_hud_turn_branch_left_straight,
			com.baidu.navisdk.R.drawable.nsdk_drawable_rg_hud_turn_branch_right,
			com.baidu.navisdk.R.drawable.nsdk_drawable_rg_hud_turn_branch_right_straight,
			com.baidu.navisdk.R.drawable.nsdk_drawable_rg_hud_turn_dest,
			com.baidu.navisdk.R.drawable.nsdk_drawable_rg_hud_turn_front,
			com.baidu.navisdk.R.drawable.nsdk_drawable_rg_hud_turn_left,
			com.baidu.navisdk.R.drawable.nsdk_drawable_rg_hud_turn_left_back,
			com.baidu.navisdk.R.drawable.nsdk_drawable_rg_hud_turn_branch_center };
	
	/**
	 * Like decodeSampled, but it reads the file directly and sets the sample size to
	 * (int)(ratio+0.9). Example: 600x400 with limits 60: ratio = 600/60 = 10, and the sample size
	 * is (int)10.9 = 10, giving about 60x40.
	 */
	public static Bitmap decodeSampledRounded(String filename, int maxWidth, int maxHeight){
		Bitmap bitmap = null;
		try {
			BitmapFactory.Options opts = new BitmapFactory.Options();
			opts.inJustDecodeBounds = true;
			BitmapFactory.decodeFile(filename, opts);
			
			int srcWidth = opts.outWidth;
			int srcHeight = opts.outHeight;
			
			int desWidth = 0;
			int desHeight = 0;
			double ratio = 0.0;
			if (srcWidth > srcHeight) {
				ratio = srcWidth/maxWidth;
				desWidth = maxWidth;
				desHeight = (int) (srcHeight/ratio);
			} else {
				ratio = srcHeight/maxHeight;
				desHeight = maxHeight;
				desWidth = (int) (srcWidth/ratio);
			}
			opts = new BitmapFactory.Options();
			opts.inSampleSize = (int)(ratio+0.9);
			opts.inJustDecodeBounds = false;
			opts.outWidth = desWidth;
			opts.outHeight = desHeight;
			AppUtils.getInstance().logInfo("foo="+ratio+" "+opts.inSampleSize+" "+opts.outWidth+" "+opts.outHeight);
			bitmap = BitmapFactory.decodeFile(filename, opts);
		} catch (OutOfMemoryError e) {
			e.printStackTrace();
		} catch (Exception e) {
			e.printStackTrace();
		}
		ImageHelper.getInstance().cacheBitmap(filename, bitmap);
		return bitmap;
	}
	
	/**
	 * Builds the temp path under the directory returned by findSdcardPath, so saved pictures land
	 * in its DCIM/temp folder.
	 */
	public void initTempDir(){
		tempDir = AppUtils.getInstance().findSdcardPath();
		tempDir+="/DCIM/temp/";
	}
}
