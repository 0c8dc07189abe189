/*
 * Builds the "我的" (my account) screen: a menu of rows that open feature screens, a child area that
 * shows either a logged-in or a logged-out panel, a cache-clearing row and a logout button. Login
 * state comes from a saved uid, where "0" means no user, and from "LOGINED"/"LOGINOUT" broadcasts
 * that swap the child panel and show or hide the logout button. Menu clicks go through one shared
 * listener that checks the uid before opening a screen. The fishing-point row sends an HTTP
 * request, and its reply reaches pointsHandler, which opens the map screen or shows the server
 * error.
 */
package com.callenia.fragment.main;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.callenia.domain.all.TopPre;
import com.callenia.domain.user.UserFoot;
import com.callenia.fragment.base.BaseFragment;
import com.callenia.fragment.base.TopFragment;
import com.callenia.fragment.my.MyInformationLoginedFragment;
import com.callenia.fragment.my.MyInformationNoLoginFragment;
import com.callenia.global.ServerConfig;
import com.callenia.lovefish.GeometryActivity;
import com.callenia.util.ActivityJumper;
import com.callenia.util.AppUtils;
import com.callenia.util.FragmentSwitcher;
import com.callenia.util.HttpRequester;
import com.callenia.util.ImageHelper;
import com.callenia.util.JsonParser;
import com.callenia.util.UserPrefs;
import com.jalmetia.fish.activity.FishGetActivity;
import com.jalmetia.fish.activity.LoginActivity;
import com.jalmetia.fish.activity.MessageActivity;
import com.jalmetia.fish.activity.MyFriendActivity;
import com.jalmetia.fish.activity.NoticeActivity;
import com.jalmetia.fish.activity.QRShowActivity;
import com.jalmetia.fish.activity.SearchFriendActivity;
import com.jalmetia.fish.activity.SettingsActivity;
import com.jalmetia.fish.activity.StoreActivity;
import com.jalmetia.fish.lovefish.R;

import java.io.File;
import java.util.TreeMap;

/**
 * 我的
 *
 */
public class MyInformationFragment extends BaseFragment {
	/** 注销按钮*/
	private Button loginOutButton;
	
	private RelativeLayout noticeLayout;//消息提醒
	private RelativeLayout fishGetLayout;//咬钩记录
	private RelativeLayout storeLayout;//装备库
	private RelativeLayout friendLayout;//我的钓友
	private RelativeLayout messageLayout;//站内信
	private RelativeLayout besideFriendLayout;//周边钓友
	private RelativeLayout qrcodeLayout;//我的二维码
	private RelativeLayout settingsLayout;//设置
	private RelativeLayout footLayout;//我的钓鱼点
	private RelativeLayout cacheLayout;//清除缓存
	
	private TextView headerText;
	
	private MyInformationLoginedFragment loginedFragment;//已登录用户
	private MyInformationNoLoginFragment noLoginFragment;//未登录用户
	
	private MenuClickListener clickListener;
	
	private BroadcastReceiver receiver;
	
	private String uid;
	
	/**
	 * Views are looked up here because getView() only returns the layout after onCreateView.
	 * initLoginState and bindClickListeners both use loginOutButton, so initViews has to run
	 * before them.
	 */
	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		
		registerLoginReceiver();
		
		initViews();
		
		initTopFragment();
		
		initLoginState();
		
		bindClickListeners();
	}
	
	/**
	 * 初始化顶部导航栏
	 */
	private void initTopFragment(){
		if(getActivity() != null){
			topFragment = new TopFragment();
			Bundle bundle = new Bundle();
			// TopFragment gets its settings only through its arguments Bundle under the key "pre",
			// which is why TopPre is put in as a Serializable.
			topPre = new TopPre(-2, 0, "我的", 0);
			bundle.putSerializable("pre", topPre);
			topFragment.setArguments(bundle);
			
			FragmentSwitcher.getInstance().replaceChildFragment(MyInformationFragment.this, R.id.my_information_top_fragment, topFragment);
		}
	}
	
	/**
	 * The receiver rebuilds the child panel each time a login broadcast arrives, whether this
	 * fragment or another screen sent it. Each broadcast creates a new child fragment and replaces
	 * the container, so a repeated broadcast just replaces it again. It is registered on the host
	 * activity and unregistered in onDestroy; if no activity is attached, the receiver is created
	 * but never registered.
	 */
	private void registerLoginReceiver(){
		receiver = new BroadcastReceiver(){
			@Override
			public void onReceive(Context context, Intent intent) {
				// A broadcast that arrives after the fragment is detached would otherwise act on a
				// missing activity and its fragment manager.
				if(getActivity() != null){					
					String action = intent.getAction();
					// Only intents whose action matches the filter reach this receiver, so action
					// holds one of the two registered values.
					if(action.equals("LOGINED")){
						loginedFragment = new MyInformationLoginedFragment();
						
						FragmentSwitcher.getInstance().replaceChildFragment(MyInformationFragment.this, 
								R.id.my_information_fragment, loginedFragment);
						loginOutButton.setVisibility(View.VISIBLE);
					}else if(action.equals("LOGINOUT")){
						noLoginFragment = new MyInformationNoLoginFragment();
						FragmentSwitcher.getInstance().replaceChildFragment(MyInformationFragment.this, 
								R.id.my_information_fragment, noLoginFragment);
						loginOutButton.setVisibility(View.GONE);
					}
				}
			}
		};
		
		IntentFilter filter = new IntentFilter();
		filter.addAction("LOGINED");
		filter.addAction("LOGINOUT");
		
		if(getActivity() != null){
			getActivity().registerReceiver(receiver, filter);
		}
	}
	
	/**
	 * The initial panel is chosen the same way the receiver chooses it. For example, a saved uid
	 * of "0" shows the not-logged-in panel and hides the logout button, while any other uid, such
	 * as "42", shows the logged-in panel and makes the button visible.
	 */
	private void initLoginState(){
		if(getActivity() != null){
			String uid = UserPrefs.getInstance().getSavedUid(getActivity());
			if(!uid.equals("0")){
				loginedFragment = new MyInformationLoginedFragment();
				FragmentSwitcher.getInstance().replaceChildFragment(MyInformationFragment.this, 
						R.id.my_information_fragment, loginedFragment);
				
				loginOutButton.setVisibility(View.VISIBLE);
			}else{
				noLoginFragment = new MyInformationNoLoginFragment();
				FragmentSwitcher.getInstance().replaceChildFragment(MyInformationFragment.this, 
						R.id.my_information_fragment, noLoginFragment);
				loginOutButton.setVisibility(View.GONE);
			}
		}
	}
	
	/**
	 * One listener instance serves all eleven views and tells them apart by view id in onClick.
	 */
	private void bindClickListeners(){
		clickListener = new MenuClickListener();
		noticeLayout.setOnClickListener(clickListener);
		fishGetLayout.setOnClickListener(clickListener);
		storeLayout.setOnClickListener(clickListener);
		friendLayout.setOnClickListener(clickListener);
		messageLayout.setOnClickListener(clickListener);
		settingsLayout.setOnClickListener(clickListener);
		footLayout.setOnClickListener(clickListener);
		besideFriendLayout.setOnClickListener(clickListener);
		qrcodeLayout.setOnClickListener(clickListener);
		loginOutButton.setOnClickListener(clickListener);
		cacheLayout.setOnClickListener(clickListener);
	}
	
	private void initViews(){
		noticeLayout = (RelativeLayout) getView().findViewById(R.id.notice);
		fishGetLayout = (RelativeLayout) getView().findViewById(R.id.fishget);
		storeLayout = (RelativeLayout) getView().findViewById(R.id.store);
		friendLayout = (RelativeLayout) getView().findViewById(R.id.friend);
		messageLayout = (RelativeLayout) getView().findViewById(R.id.message);
		settingsLayout = (RelativeLayout) getView().findViewById(R.id.settings);
		footLayout = (RelativeLayout) getView().findViewById(R.id.foot);
		besideFriendLayout = (RelativeLayout) getView().findViewById(R.id.beside_friend);
		qrcodeLayout = (RelativeLayout) getView().findViewById(R.id.qrcode);
		cacheLayout = (RelativeLayout) getView().findViewById(R.id.cache);
		loginOutButton = (Button) getView().findViewById(R.id.login_out);
		
		onViewsInitialized();
	}
	
	private void onViewsInitialized(){
		
	}
	
	/**
	 * 点击事件监听
	 *
	 */
	private class MenuClickListener implements View.OnClickListener{

		/**
		 * Every menu row except cache and logout reads the saved uid again on each click and sends
		 * a user whose uid is "0" to LoginActivity instead. A logout made elsewhere therefore
		 * takes effect on the next click without rebuilding this screen. For example, tapping the
		 * store row with uid "0" opens LoginActivity; with any other uid it opens StoreActivity.
		 */
		@Override
		public void onClick(View v) {
			switch(v.getId()){
			case R.id.message:
				if(getActivity() != null){
					uid = UserPrefs.getInstance().getSavedUid(getActivity());
					if(uid.equals("0")){
						ActivityJumper.getInstance().startActivity(getActivity(), LoginActivity.class);
					}else{						
						ActivityJumper.getInstance().startActivity(getActivity(), MessageActivity.class);
					}
				}
				break;
			// This row opens no screen directly: requestPoints sends a request, and
			// GeometryActivity opens only when pointsHandler receives a reply with status "1".
			case R.id.foot:
				if(getActivity() != null){
					uid = UserPrefs.getInstance().getSavedUid(getActivity());
					if(uid.equals("0")){
						ActivityJumper.getInstance().startActivity(getActivity(), LoginActivity.class);
					}else{							
						requestPoints();
					}
				}
				break;
			case R.id.friend:
				if(getActivity() != null){
					uid = UserPrefs.getInstance().getSavedUid(getActivity());
					if(uid.equals("0")){
						ActivityJumper.getInstance().startActivity(getActivity(), LoginActivity.class);
					}else{						
						ActivityJumper.getInstance().startActivity(getActivity(), MyFriendActivity.class);
					}
				}
				break;
			case R.id.notice:
				if(getActivity() != null){
					uid = UserPrefs.getInstance().getSavedUid(getActivity());
					if(uid.equals("0")){
						ActivityJumper.getInstance().startActivity(getActivity(), LoginActivity.class);
					}else{						
						ActivityJumper.getInstance().startActivity(getActivity(), NoticeActivity.class);
					}
				}
				break;
			case R.id.fishget:
				if(getActivity() != null){
					uid = UserPrefs.getInstance().getSavedUid(getActivity());
					if(uid.equals("0")){
						ActivityJumper.getInstance().startActivity(getActivity(), LoginActivity.class);
					}else{						
						ActivityJumper.getInstance().startActivity(getActivity(), FishGetActivity.class);
					}
				}
				break;
			case R.id.store:
				if(getActivity() != null){
					uid = UserPrefs.getInstance().getSavedUid(getActivity());
					if(uid.equals("0")){
						ActivityJumper.getInstance().startActivity(getActivity(), LoginActivity.class);
					}else{						
						ActivityJumper.getInstance().startActivity(getActivity(), StoreActivity.class);
					}
				}
				break;
			case R.id.beside_friend:
				if(getActivity() != null){
					uid = UserPrefs.getInstance().getSavedUid(getActivity());
					if(uid.equals("0")){
						ActivityJumper.getInstance().startActivity(getActivity(), LoginActivity.class);
					}else{						
						openSearchFriend();
					}
				}
				break;
			case R.id.qrcode:
				if(getActivity() != null){
					uid = UserPrefs.getInstance().getSavedUid(getActivity());
					if(uid.equals("0")){
						ActivityJumper.getInstance().startActivity(getActivity(), LoginActivity.class);
					}else{						
						openQrCode();
					}
				}
				break;
			case R.id.settings:
				if(getActivity() != null){
					uid = UserPrefs.getInstance().getSavedUid(getActivity());
					if(uid.equals("0")){
						ActivityJumper.getInstance().startActivity(getActivity(), LoginActivity.class);
					}else{						
						ActivityJumper.getInstance().startActivity(getActivity(), SettingsActivity.class);
					}
				}
				break;
			// Clearing the cache and logging out are the only actions that work without a login
			// check.
			case R.id.cache:
				clearCache();
				break;
			case R.id.login_out:
				logout();
				break;
			}
		}
		
	}
	
	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
	}
	
	/**
	 * 清理缓存
	 */
	public void clearCache(){
		// The image loader's disk cache and the temp folder are cleared first, and then a toast is
		// built from a string resource.
		if(getActivity() != null){
			ImageHelper.getInstance().getImageLoader().clearDiskCache();
			clearCacheDir();
			AppUtils.getInstance().show(getActivity(), getResources().getString(com.baidu.navisdk.R.string.nsdk_string_route_plan_lack_data_1));
		}
	}
	
	private void clearCacheDir(){
		// The folder is the external storage root plus "/DCIM/temp/". If it does not exist, there
		// is nothing to delete.
		File dirFile = new File(Environment.getExternalStorageDirectory() + "/DCIM/temp/");
		if(dirFile.exists()){
			deleteRecursive(dirFile);
		}
	}
	
	/**
	 * Works depth first, but after recursing into a directory it returns without deleting the
	 * directory itself, so only files are removed. For example, with temp/a/b.jpg, b.jpg is
	 * deleted while temp and temp/a stay in place.
	 */
	private void deleteRecursive(File file){
		if(file.isDirectory()){
			File[] files = file.listFiles();
			// listFiles() returns null when the directory cannot be read
			if(files != null){
				for(File tmp : files){
					deleteRecursive(tmp);
				}
			}
			return;
		}
		if(file.isFile()){
			if(file.exists()){				
				file.delete();
			}
		}
	}
	
	/**
	 * 注销登录
	 */
	public void logout(){
		// The saved user is cleared before either broadcast is sent. The LOGINOUT broadcast also
		// reaches this fragment's own receiver, which swaps in the not-logged-in panel and hides
		// this button. The "system_press" broadcast follows.
		if(getActivity() != null){
			UserPrefs.getInstance().clearUser(getActivity());
			sendLogoutBroadcast();
			sendSystemPressBroadcast();
		}
	}
	
	private void sendLogoutBroadcast(){
		if(getActivity() != null){
			Intent intent = new Intent("LOGINOUT");
			getActivity().sendBroadcast(intent);
		}
	}
	
	/**
	 * The handler runs on the thread that built the fragment. msg.obj is cast to a String, which
	 * is the response body HttpRequester delivers for the points request.
	 */
	private Handler pointsHandler = new Handler(){
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			String res = (String)msg.obj;
			
			if(getActivity() != null){
				// When the parse gives null, or the status is neither "1" nor "0", the reply is
				// dropped silently.
				UserFoot foot = JsonParser.getInstance().fromJson(res, UserFoot.class);
				
				if(foot != null){
					if(foot.getStatus().equals("1")){
						Intent intent = new Intent(getActivity(), GeometryActivity.class);
						// The whole parsed UserFoot is passed as the "foot" extra, which works
						// only because putExtra accepts it as a Serializable or Parcelable.
						intent.putExtra("foot", foot);
						getActivity().startActivity(intent);
					}else if(foot.getStatus().equals("0")){
						AppUtils.getInstance().show(getActivity(), foot.getError());
					}
				}
			}
		}
	};
	
	private void requestPoints() {
		if(getActivity() != null){
			// TreeMap keeps the request parameters sorted by key, so "method" comes before "uid".
			TreeMap<String, String> params = new TreeMap<String, String>();
			params.put("method", "diaoyu.users.point.get");
			params.put("uid", UserPrefs.getInstance().getSavedUid(getActivity()));
			// The reply is delivered asynchronously to pointsHandler, not returned here.
			HttpRequester.getInstance().request(getActivity(), ServerConfig.API_BASE_URL, params, pointsHandler);
		}
	}
	
	public void openQrCode(){
		if(getActivity() != null){
			Intent intent = new Intent(getActivity(), QRShowActivity.class);
			getActivity().startActivity(intent);
		}
	}
	
	public void openSearchFriend(){
		Intent intent = new Intent(getActivity(), SearchFriendActivity.class);
		intent.putExtra("tid", "");
		getActivity().startActivity(intent);
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// attachToRoot is false because the fragment manager adds the returned view to the
		// container itself.
		return inflater.inflate(R.layout.my_information_fragment, container,
				false);
	}
	
	@Override
	public void onDestroy() {
		super.onDestroy();
		
		// The receiver is unregistered only while the activity is still attached. It was
		// registered on that activity in onActivityCreated.
		if(getActivity() != null){			
			if(receiver != null){				
				getActivity().unregisterReceiver(receiver);
			}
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
	
	private void sendSystemPressBroadcast(){
		if(getActivity() != null){
			// Like the LOGINOUT broadcast, this intent carries only an action string and no
			// extras.
			Intent intent = new Intent("system_press");
			getActivity().sendBroadcast(intent);
		}
	}
}
