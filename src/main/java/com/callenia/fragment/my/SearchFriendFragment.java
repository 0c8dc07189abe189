/*
 * Lets the user search for friends by keyword, open the nearby-friends and QR-scan screens, invite
 * by SMS, or share an invitation to Sina Weibo, Tencent Weibo, Weixin and QQ. onActivityCreated
 * first looks up the views and then routes all their clicks through one ClickDispatcher, which
 * picks the action by view id. A search sends its parameters through HttpRequester with handler as
 * the callback, and a reply with what 1 is handed unparsed to SearchFriendResaultActivity under
 * "res". loadShareImage downloads and shrinks an image into the bitmap field on a worker thread,
 * then signals refreshHandler, which runs the Weixin share.
 */
package com.callenia.fragment.my;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.callenia.fragment.base.BaseFragment;
import com.callenia.global.ServerConfig;
import com.callenia.util.BitmapHelper;
import com.callenia.util.HttpRequester;
import com.callenia.util.ShareHelper;
import com.callenia.util.UserPrefs;
import com.jalmetia.fish.activity.BesideFriendActivity;
import com.jalmetia.fish.activity.CaptureActivity;
import com.jalmetia.fish.activity.SearchFriendResaultActivity;
import com.jalmetia.fish.lovefish.R;
import com.umeng.socialize.bean.RequestType;
import com.umeng.socialize.controller.UMServiceFactory;
import com.umeng.socialize.controller.UMSocialService;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.text.DecimalFormat;
import java.util.TreeMap;

public class SearchFriendFragment extends BaseFragment {

	// content view variables
	private RelativeLayout besideFriendLayout,sinaWeiboLayout,tencentWeiboLayout,weixinFriendLayout,qqFriendLayout,contactLayout,qrCheckLayout;
	private Button backButton;
	private EditText searchEdit;
	private TextView action;
	
	// logic variables
	private ClickDispatcher clickDispatcher;
	/**
	 * Reset to 1 on every search action and passed as the "page" parameter; no other shown code
	 * changes it.
	 */
	private int page = 1;
	/**
	 * Replaced with a new service from UMServiceFactory each time the QQ or Sina share runs.
	 */
	UMSocialService mController;
	/**
	 * Written by the worker thread in loadShareImage, once after decoding and again after
	 * compressBitmap.
	 */
	private Bitmap bitmap;
	
	// handler
	private Handler handler = new Handler(){

		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case 1:
				if(getActivity()!=null){
					String res = (String)msg.obj;
					Intent intent = new Intent(getActivity(), SearchFriendResaultActivity.class);
					intent.putExtra("res", res);
					getActivity().startActivity(intent);
				}
				break;
			default:
				break;
			}
		}
	};
	
	// handler
	private Handler refreshHandler = new Handler(){

		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			shareToWeixin();
		}
	};
	
	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		initViews();
		bindClickListeners();
	}
	
	private void bindClickListeners(){
		clickDispatcher =  new ClickDispatcher();
		besideFriendLayout.setOnClickListener(clickDispatcher);
		action.setOnClickListener(clickDispatcher);
		backButton.setOnClickListener(clickDispatcher);
		sinaWeiboLayout.setOnClickListener(clickDispatcher);
		tencentWeiboLayout.setOnClickListener(clickDispatcher);
		weixinFriendLayout.setOnClickListener(clickDispatcher);
		qqFriendLayout.setOnClickListener(clickDispatcher);
		contactLayout.setOnClickListener(clickDispatcher);
		qrCheckLayout.setOnClickListener(clickDispatcher);
	}
	
	private void initViews(){
		qrCheckLayout = (RelativeLayout)getView().findViewById(R.id.qr_check);
		besideFriendLayout = (RelativeLayout)getView().findViewById(R.id.beside_friend);
		backButton = (Button)getView().findViewById(R.id.all_title_back);
		searchEdit = (EditText)getView().findViewById(R.id.search_edit);
		action = (TextView)getView().findViewById(R.id.action);
		sinaWeiboLayout =  (RelativeLayout)getView().findViewById(R.id.sina_weibo);
		tencentWeiboLayout = (RelativeLayout)getView().findViewById(R.id.tencent_weibo);
		weixinFriendLayout = (RelativeLayout)getView().findViewById(R.id.weixin_friend);
		qqFriendLayout = (RelativeLayout)getView().findViewById(R.id.qq_friend);
		contactLayout = (RelativeLayout)getView().findViewById(R.id.contact);
	}
	
	/**
	 * One listener is shared by every clickable view, and the case is picked by the id of the view
	 * that was clicked.
	 */
	private class ClickDispatcher implements View.OnClickListener{

		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.all_title_back:
				if(getActivity()!=null){
					getActivity().finish();
				}
				break;
			case R.id.action:
				// The text is trimmed, so a query of only spaces becomes "" and sends no request.
				String q = searchEdit.getText().toString().trim();
				page = 1;
				if(!q.equals("")){
					searchFriends(q,page);
				}
				break;
			case R.id.beside_friend:
				if(getActivity()!=null){
					Intent intent = new Intent(getActivity(), BesideFriendActivity.class);
					// Nearby friends are opened with an empty "tid" extra.
					intent.putExtra("tid", "");
					getActivity().startActivity(intent);
				}
				break;
			case R.id.sina_weibo:
				shareToSinaWeibo();
				break;
			case R.id.tencent_weibo:
				shareToTencentWeibo();
				break;
			case R.id.weixin_friend:
				shareToWeixin();
				break;
			case R.id.qq_friend:
				shareToQq();
				break;
			case R.id.contact:
				// The invite text includes the current username read from UserPrefs.
				String smsBody = "我在一款叫“铁鱼”的APP里安家了，里面全是钓鱼的钓友，我的名字叫" + UserPrefs.getInstance().getUsername2(getActivity()) + "，喜欢钓鱼的朋友赶快来吧，记的加我哦 ，点击下载铁鱼 或扫一扫安装APP。\nhttp://www.anglerapp.example/downapp.php";
				sendSmsInvite(smsBody);
				break;
			case R.id.qr_check:
				if(getActivity()!=null){
					Intent captureIntent = new Intent(getActivity(), CaptureActivity.class);
					getActivity().startActivity(captureIntent);
				}
				break;
			default:
				break;
			}
		}
	}
	
	public SearchFriendFragment() {
	}

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,Bundle savedInstanceState) {
		return inflater.inflate(R.layout.search_friend_fragment, container, false);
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
	 * The parameters go into a TreeMap, so they are ordered by key ("method", "page", "q"), and
	 * the reply reaches handler.
	 */
	private void searchFriends(String q,int page){
		if(getActivity()!=null){
			TreeMap<String, String> map = new TreeMap<String, String>();
			map.put("method", "diaoyu.users.search");
			map.put("q", q);
			map.put("page", page+"");
			HttpRequester.getInstance().request(getActivity(), ServerConfig.API_BASE_URL, map, handler);
		}
	}
	public void shareToQq(){
		if(getActivity()!=null){
			// A new Umeng social service is obtained for this share and passed to ShareHelper
			// along with the title, text, logo image and download address.
			mController = UMServiceFactory.getUMSocialService("com.umeng.share", RequestType.SOCIAL);
			String title = "我在“铁鱼”中叫" + UserPrefs.getInstance().getUsername2(getActivity());;
			String content = "我在一款叫“铁鱼”的APP里安家了，里面全是钓鱼的钓友，我的名字叫"+ UserPrefs.getInstance().getUsername2(getActivity()) + "，喜欢钓鱼的朋友赶快来吧，记的加我哦 ，点击下载铁鱼 或扫一扫安装APP。\nhttp://www.anglerapp.example/downapp.php";
			ShareHelper.getInstance().shareToQQ(getActivity(), title, content, "http://www.anglerapp.example/images/logo.png","", "", "http://www.anglerapp.example/downapp.php", mController);
		}
	}
	
	/**
	 * The smsto: URI has no number, so the messaging app opens with only the body filled in and
	 * the user picks who receives it.
	 */
	private void sendSmsInvite(String smsBody){
		if(getActivity()!=null){
			Uri smsToUri = Uri.parse("smsto:");
			Intent intent = new Intent(android.content.Intent.ACTION_SENDTO, smsToUri);
			intent.putExtra("sms_body", smsBody);
			getActivity().startActivity(intent);
		}
	}
	
	public void shareToWeixin(){
		if(getActivity()!=null){
			String title = "我在“铁鱼”中叫" + UserPrefs.getInstance().getUsername2(getActivity());;
			String content = "我在一款叫“铁鱼”的APP里安家了，里面全是钓鱼的钓友，我的名字叫"+ UserPrefs.getInstance().getUsername2(getActivity()) + "，喜欢钓鱼的朋友赶快来吧，记的加我哦 ，点击下载铁鱼 或扫一扫安装APP。\nhttp://www.anglerapp.example/downapp.php";
			ShareHelper.getInstance().shareToWeixin(getActivity(), title, content, "http://www.anglerapp.example/images/logo.png","", "", "http://www.anglerapp.example/downapp.php");
		}
	}
	
	public void shareToTencentWeibo(){
		if(getActivity()!=null){
			String content = "我在一款叫“铁鱼”的APP里安家了，里面全是钓鱼的钓友，我的名字叫"+ UserPrefs.getInstance().getUsername2(getActivity()) + "，喜欢钓鱼的朋友赶快来吧，记的加我哦 ，点击下载铁鱼 或扫一扫安装APP。\nhttp://www.anglerapp.example/downapp.php";
			ShareHelper.getInstance().shareToTencentWeibo(getActivity(), "", content, "http://www.anglerapp.example/images/logo.png", "", "", "http://www.anglerapp.example/downapp.php");
		}
	}
	
	public void shareToSinaWeibo(){
		if(getActivity()!=null){
			mController = UMServiceFactory.getUMSocialService("com.umeng.share", RequestType.SOCIAL);
			String s = "我在“铁鱼”中叫" + UserPrefs.getInstance().getUsername2(getActivity());
			String content = "我在一款叫“铁鱼”的APP里安家了，里面全是钓鱼的钓友，我的名字叫"+ UserPrefs.getInstance().getUsername2(getActivity()) + "，喜欢钓鱼的朋友赶快来吧，记的加我哦 ，点击下载铁鱼 或扫一扫安装APP。\nhttp://www.anglerapp.example/downapp.php";
			ShareHelper.getInstance().shareToSinaWithController(getActivity(), "", content, "http://www.anglerapp.example/images/logo.png", "", "", "http://www.anglerapp.example/downapp.php", mController);
		}
	}
	
	/**
	 * Reads the response in 1024-byte chunks into memory, decodes and shrinks it into bitmap, then
	 * signals refreshHandler. Any exception, including a null bitmap from bytes that do not
	 * decode, lands in the catch, so no message is sent and no share happens.
	 */
	private void loadShareImage(final String path){
		Thread t = new Thread(new Runnable() {
			
			@Override
			public void run() {
				try{
					URL url = new URL(path);
					HttpURLConnection conn = (HttpURLConnection)url.openConnection();
					conn.setRequestMethod("GET");
					// 50000 ms is a 50-second connect timeout.
					conn.setConnectTimeout(50000);
					conn.connect();
					InputStream in = conn.getInputStream();
					ByteArrayOutputStream bos = new ByteArrayOutputStream();
					byte[] buffer = new byte[1024];
					int len = 0;
					while((len = in.read(buffer))!=-1){
						bos.write(buffer, 0, len);
					}
					byte[] dataImage = bos.toByteArray();
					bos.close();
					in.close();
					bitmap = BitmapFactory.decodeByteArray(dataImage, 0, dataImage.length);
					bitmap = compressBitmap(bitmap);
					refreshHandler.sendEmptyMessage(0);
				}catch(Exception e){
					e.printStackTrace();
				}
			}
		});
		t.start();
	}
	
	@SuppressLint("NewApi")
	public static Bitmap compressBitmap(Bitmap bitmap){
		DecimalFormat df = new DecimalFormat("#.00");

		int sizeInByte = 0;
		if (Build.VERSION.SDK_INT >= 12){
			sizeInByte = bitmap.getByteCount(); // API 12
		} else{
			sizeInByte = bitmap.getRowBytes() * bitmap.getHeight();
		}
		if(sizeInByte > 1048576 && sizeInByte / 1024 > 31){
			BitmapFactory.Options options = new BitmapFactory.Options();
			// Set to false so that the decode yields pixels and not just the bounds.
			options.inJustDecodeBounds = false;
			options.inSampleSize = 2;
			byte[] encoded = BitmapHelper.getInstance().toByteArray(bitmap);
			bitmap = BitmapFactory.decodeByteArray(encoded, 0, encoded.length, options);
		}
		return bitmap;
	}
	
}
