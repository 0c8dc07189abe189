/*
 * Shows one news article, named by the "aid" argument, as a vertical run of text and image views
 * built from the content list in the server reply. On creation it posts any cached reply for that
 * aid to handler at once, then requests a fresh copy. Each reply with status "1" rebuilds the
 * content and is written back to the cache. The same handler wires the share, store, praise and
 * comment rows, so those rows do nothing until a reply has been handled. The newsDetail, cont, url
 * and imageCache fields carry values from the last reply to those click listeners.
 */
package com.callenia.fragment.news;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.callenia.domain.news.FishNewsContent;
import com.callenia.domain.news.NewFishNewsDetail;
import com.callenia.fragment.base.BaseFragment;
import com.callenia.global.ServerConfig;
import com.callenia.util.AppUtils;
import com.callenia.util.HttpRequester;
import com.callenia.util.ImageHelper;
import com.callenia.util.JsonParser;
import com.callenia.util.LoginGate;
import com.callenia.util.PrefsCache;
import com.callenia.util.ShareHelper;
import com.callenia.util.TextSizeHelper;
import com.jalmetia.fish.activity.FishCommentActivity;
import com.jalmetia.fish.lovefish.R;
import com.umeng.socialize.controller.UMSocialService;

import java.util.List;
import java.util.TreeMap;

/**
 * 鱼情速报详情
 * 
 *
 */

public class FishNewsDetailFragment extends BaseFragment {
	
	private LinearLayout shareLayout;
	private LinearLayout storeLayout;
	private LinearLayout goodLayout;

	private LinearLayout commentLayout;

	private Button backButton;

	private LinearLayout contentLayout;

	/**
	 * cont keeps the text of the last text block, passed twice to the share helper.
	 */
	private String aid,cont;

    private String type = "news";

	/**
	 * Address of the first image in the article, shared along with imageCache; reset to empty
	 * before each rebuild.
	 */
	private String url = "";

	private ImageView imageCache;

	NewFishNewsDetail newsDetail;

	private UMSocialService service;


	/**
	 * aid must be loaded before both the cache lookup and the request use it, and the views must
	 * be bound before handler touches them.
	 */
	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		loadArguments();		
		initViews();
		loadCachedDetail();
		requestDetail();
	}
	
	/**
	 * Handles both the cached reply and the network reply for this article; what 1 carries the
	 * JSON string in obj.
	 */
	private Handler handler = new Handler(){
		public void handleMessage(android.os.Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case 1:
				if(getActivity() != null){
					String res = (String) msg.obj;
					Log.e("LoveFish", res);
					newsDetail = JsonParser.getInstance().fromJson(res, NewFishNewsDetail.class);
					if(newsDetail != null && newsDetail.getStatus().equals("1")){
						// The cache key is the class name plus aid, matching loadCachedDetail;
						// only a status "1" reply is stored.
						PrefsCache.getInstance().putTimedData(getActivity(), FishNewsDetailFragment.this.getClass().getName().toString()+aid, res);
						List<FishNewsContent> list = newsDetail.getData().getContent();
						// Clears views from an earlier reply, since the cached copy and the
						// network copy are both rendered in turn.
						contentLayout.removeAllViews();
						url = "";
						imageCache = null;
						for(FishNewsContent content : list){
							// Type "1" is a text block and type "2" an image; other types are
							// skipped.
							if(content.getType().equals("1")){
								TextView text = new TextView(getActivity());
								TextSizeHelper.getInstance().adjustTextSize(getActivity(), text);
								text.setText(content.getContents());
								
								contentLayout.addView(text);

								cont = content.getContents();
							}
							else if(content.getType().equals("2")){
								ImageView image = new ImageView(getActivity());
								contentLayout.addView(image);
								// Scales the image to the screen width while keeping the server's
								// aspect: width 800 and height 600 on a 1080-pixel screen give
								// 1080 / 800 * 600 = 810. Width and height must be integer strings
								// for valueOf to parse.
								float w = Integer.valueOf(content.getWidth()).intValue();
								float h = Integer.valueOf(content.getHeight()).intValue();
								float maxWidth = AppUtils.getInstance().getScreenSize(getActivity(), 1);
								float maxHeight = (maxWidth / w) * h;
								// The layout params exist here because addView above has already
								// attached the image to the LinearLayout.
								LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) image.getLayoutParams();
								params.width = (int) maxWidth;
								params.height = (int) maxHeight;
								image.setLayoutParams(params);
						    	ImageHelper.getInstance().displayGreenEllipseImage(content.getMaxpic(), image);
								// Only the first image of the article becomes the share image and
								// url.
								if(url.equals("")){
									imageCache = image;
									url = content.getMaxpic();
								}
							}
						}
						// The listeners are set again on every successful reply, so they read the
						// newest newsDetail.
						shareLayout.setOnClickListener(new View.OnClickListener() {
							
							@Override
							public void onClick(View arg0) {
							    ShareHelper.getInstance().shareWithImage(imageCache, getActivity(), cont, cont, url, type, newsDetail.getData().getCatid());
							}
						});
						storeLayout.setOnClickListener(new View.OnClickListener() {
							
							@Override
							public void onClick(View arg0) {
								LoginGate.getInstance().performIfLoggedIn(getActivity(), type, newsDetail.getData().getAid(), newsDetail.getData().getUid());
							}
						});
						goodLayout.setOnClickListener(new View.OnClickListener() {
							
							@Override
							public void onClick(View arg0) {
								LoginGate.getInstance().praiseIfLoggedIn(getActivity(), type, newsDetail.getData().getAid(), "");
							}
						});
						commentLayout.setOnClickListener(new View.OnClickListener() {
							
							@Override
							public void onClick(View arg0) {
								Intent intent = new Intent(getActivity(), FishCommentActivity.class);
								intent.putExtra("type", type);
								intent.putExtra("anotherid", newsDetail.getData().getAnotherid());
								startActivity(intent);
							}
						});
					}
				}
				break;
				
			}
		};
	};
	
	/**
	 * Posts the stored reply through handler so the article shows before the network replies; an
	 * empty stored string posts nothing.
	 */
	private void loadCachedDetail() {
		if(getActivity() != null){
			String res = PrefsCache.getInstance().getTimedData(getActivity(),getClass().getName().toString()+aid);
			Message message = new Message(); 
			if(!res.equals("")){
				message.what = 1;
				message.obj = res;
				handler.sendMessage(message);
			}
		}
	}

	private void loadArguments() {
		if(getArguments() != null){
			aid = getArguments().getString("aid");
		}
	}

	private void initViews() {
		contentLayout = (LinearLayout) getView().findViewById(R.id.content);
		shareLayout = (LinearLayout) getView().findViewById(R.id.fish_report_diary_detail_share);
		storeLayout = (LinearLayout) getView().findViewById(R.id.fish_report_diary_detail_store);
		goodLayout = (LinearLayout) getView().findViewById(R.id.fish_report_diary_detail_good);
		commentLayout = (LinearLayout) getView().findViewById(R.id.fish_report_diary_detail_comment);
		backButton = (Button) getView().findViewById(R.id.all_title_back);
		backButton.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				if(getActivity() != null){
					getActivity().finish();
				}
			}
		});
	}

	/**
	 * Asks for this article with type "news"; the reply goes to handler.
	 */
	private void requestDetail() {
		if(getActivity() != null){
			TreeMap<String, String> map = new TreeMap<String, String>();
			map.put("method", "diaoyu.data.info.get");
			map.put("aid", aid);
			map.put("type", type);
			HttpRequester.getInstance().request(getActivity(), ServerConfig.API_BASE_URL, map, handler);
		}
	}
	
	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		return inflater.inflate(R.layout.freedom_fish_news_detail_fragment, container, false);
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
	
}
