/*
 * Shows one fish-skill article picked by the "aid" argument and handles its share, favourite, like
 * and comment actions. onActivityCreated reads the arguments, finds the views and posts any cached
 * JSON copy to the handler as message 1. It then sets the back listener and sends the server
 * request, passing the same handler. The handler parses the JSON and fills title, author line,
 * icon and body. It stores the JSON back into PrefsCache and only then attaches the four action
 * listeners. So the click handlers, which read detail without a null check, can run only after a
 * successful parse.
 */
package com.callenia.fragment.fishskill;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.callenia.domain.fishskill.FishSkillDetailContent;
import com.callenia.domain.fishskill.NewFishSkillDetail;
import com.callenia.fragment.base.BaseFragment;
import com.callenia.util.AppUtils;
import com.callenia.util.HttpRequester;
import com.callenia.util.ImageHelper;
import com.callenia.util.JsonParser;
import com.callenia.util.LoginGate;
import com.callenia.util.PrefsCache;
import com.callenia.util.ShareHelper;
import com.callenia.util.TextSizeHelper;
import com.callenia.global.ServerConfig;
import com.jalmetia.fish.activity.FishCommentActivity;
import com.jalmetia.fish.lovefish.R;
import com.umeng.socialize.controller.UMSocialService;

import java.util.List;
import java.util.TreeMap;

/**
 * 钓鱼技巧详情Item  详情界面
 */
public class FishSkillDetailFragment extends BaseFragment {
	
	private ImageView icon;//鱼种图片
	private TextView title;//帖子标题
	private TextView titleDesc;//描述
	
	private ImageView imageCache;
	/**
	 * url holds the large-picture address of the first image in the body, and imageCache holds its
	 * ImageView. Both are used as the share image.
	 */
	private String url = "";
	
	private LinearLayout shareLayout;//分享
	private LinearLayout storeLayout;//收藏
	private LinearLayout goodLayout;//点赞
	private LinearLayout commentLayout;//评论
	
	private LinearLayout contentLayout;//正文容器
	private Button backButton;//返回按钮
	
	private NewFishSkillDetail detail;//详情数据
	
	private DetailActionClickListener clickListener;//监听器
	private String aid;
	private final String newline = "\r\n";
	/**
	 * cont holds the text of the last text block added, and a non-empty value is one condition for
	 * sharing.
	 */
	private String cont = "";
	private UMSocialService service;
	
	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		readArguments();
		initViews();
		loadCachedDetail();
		initListeners();
		requestDetail();
	}
	
	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
	}
	
	private void loadCachedDetail(){
		if(getActivity() == null)
			return;
		// key is built in readArguments, so readArguments must run first. An empty string from
		// getTimedData is treated as no cached copy.
		String detail = PrefsCache.getInstance().getTimedData(getActivity(), key);
		Message message = new Message();
		// The cached copy goes through the handler as message 1, so cached and fresh data share
		// one parsing path.
		if(!detail.equals("")){
			message.what = 1;
			message.obj = detail;
			handler.sendMessage(message);
		}
	}
	
	private void initListeners(){
		clickListener = new DetailActionClickListener();
		backButton.setOnClickListener(clickListener);
	}
	
	private void readArguments(){
		if(getArguments()!=null){
			// Without a Bundle or an "aid" entry, aid stays null and is sent as the request's
			// "aid" value.
			aid = getArguments().getString("aid");
			// Example: aid "12" gives
			// "com.callenia.fragment.fishskill.FishSkillDetailFragmentskill12". Without arguments, aid
			// and key stay null.
			key = getClass().getName().toString()+"skill"+aid;
		}
	}
	
	private void initViews(){
		icon = (ImageView) getView().findViewById(R.id.icon);
		shareLayout = (LinearLayout) getView().findViewById(R.id.fish_report_diary_detail_share);
		storeLayout = (LinearLayout) getView().findViewById(R.id.fish_report_diary_detail_store);
		goodLayout = (LinearLayout) getView().findViewById(R.id.fish_report_diary_detail_good);
		commentLayout = (LinearLayout) getView().findViewById(R.id.fish_report_diary_detail_comment);
		backButton = (Button) getView().findViewById(R.id.all_title_back);
		title = (TextView) getView().findViewById(R.id.fish_skill_detail_content_title);
		titleDesc = (TextView) getView().findViewById(R.id.fish_skill_detail_content_title_desc);
		contentLayout = (LinearLayout) getView().findViewById(R.id.fish_skill_detail_content);
	}
	
	/**
	 * 请求帖子详情
	 */
	private void requestDetail(){
		if(getActivity()==null)
			return;
		// A TreeMap keeps the parameters sorted by name, so they iterate as aid, method, type.
		TreeMap<String,String> params = new TreeMap<String, String>();
		params.put("method", "diaoyu.data.info.get");
		params.put("aid", aid);
		params.put("type", "skill");
		HttpRequester.getInstance().request(getActivity(), ServerConfig.API_BASE_URL, params, handler);
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		return inflater.inflate(R.layout.fish_skill_detail_fragment, container, false);
	}
	
	@Override
	public void onDestroy() {
		super.onDestroy();
	}
	
	@Override
	public void onResume() {
		super.onResume();
	}
	
	@Override
	public void onPause() {
		super.onPause();
	}
	
	private Handler handler = new Handler(){
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case 1://异步请求帖子的响应结果
				if(getActivity()==null)//这个界面已经退出了
					break;
				String detailTemp = (String) msg.obj;
				NewFishSkillDetail parsed = JsonParser.getInstance().fromJson(detailTemp, NewFishSkillDetail.class);
				// Only a parsed object whose status is "1" is shown and cached. A parse result of
				// null, or any other status, leaves the screen and detail unchanged.
				if(parsed!=null && parsed.getStatus().equals("1")){
					detail = parsed;
					// The JSON is stored under the class name plus aid, for example
					// "…FishSkillDetailFragment12" for aid "12". A few lines below it is also
					// stored under key, which adds "skill" before the aid.
					PrefsCache.getInstance().putTimedData(getActivity(), FishSkillDetailFragment.this.getClass().getName()+aid, detailTemp);
					ImageHelper.getInstance().displayGreenEllipseImage(detail.getData().getPic(), icon);
					title.setText(detail.getData().getTitle());
					titleDesc.setText(detail.getData().getUsername()+" "+detail.getData().getDateline());
					addContents(detail.getData().getContent());
					// Action listeners are set only here, after detail holds a parsed response.
					shareLayout.setOnClickListener(clickListener);
					storeLayout.setOnClickListener(clickListener);
					goodLayout.setOnClickListener(clickListener);
					commentLayout.setOnClickListener(clickListener);
					//请求完成后将相关数据保存至本地缓存，以便下次直接请求本地数据
					PrefsCache.getInstance().putTimedData(getActivity(), key, detailTemp);
				}
				break;
			default:
				break;
			}
		};
		/**
		 * 添加帖子的正文部分
		 */
		private void addContents(List<FishSkillDetailContent> data){
			if(getActivity()==null)
				return;
			// Views, url and imageCache are reset so that a second response, the cached one
			// followed by the fresh one, rebuilds the body.
			if(contentLayout!=null)
				contentLayout.removeAllViews();
			url = "";
			imageCache = null;
			for(FishSkillDetailContent content : data){
				//如果是文字
				if(content.getType().equals("1")){
					if(getActivity()==null)
						continue;
					TextView desc = new TextView(getActivity());
					desc.setText(newline+content.getContents()+newline);
					// cont is overwritten by each text block, so after the loop it holds the last
					// one.
					cont = content.getContents();
					TextSizeHelper.getInstance().adjustTextSize(getActivity(), desc);
					contentLayout.addView(desc);
					continue;
				}
				if(content.getType().equals("2")){//如果是图片
					if(getActivity()==null)
						continue;
					ImageView image = new ImageView(getActivity());
					contentLayout.addView(image);
					// Width and height arrive as strings and are parsed as integers. A non-numeric
					// value throws NumberFormatException.
					float width = Integer.valueOf(content.getWidth()).intValue();
					float height = Integer.valueOf(content.getHeight()).intValue();
					float parentWidth = AppUtils.getInstance().getScreenSize(getActivity(),1);
					//按照比例调整高度
					float parentHeight = (parentWidth / width) * height;
					// addView without parameters gives the ImageView default
					// LinearLayout.LayoutParams, which is why addView comes before this cast.
					LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) image.getLayoutParams();
					params.width = (int) parentWidth;
					params.height = (int) parentHeight;
					image.setLayoutParams(params);
					ImageHelper.getInstance().displayRouteImage(content.getMaxpic(), image);
					// Only the first picture sets url and imageCache, since later ones find url
					// non-empty.
					if(url.equals("")){
						url = content.getMaxpic();
						imageCache = image;
					}
				}
			}
		}
	};
	
	private class DetailActionClickListener implements View.OnClickListener{
		@Override
		public void onClick(View v) {
			switch (v.getId()) {
				case R.id.all_title_back://点击返回
					if(getActivity()!=null)
						getActivity().finish();
					break;
				case R.id.fish_report_diary_detail_share://点击分享
					// Sharing needs at least one text block and one picture in the body.
					if(getActivity()==null||cont.equals("")||url.equals(""))
						break;
					ShareHelper.getInstance().shareWithImage(imageCache, getActivity(), detail.getData().getTitle()
							, detail.getData().getSummary(), url
							, "skill", detail.getData().getAnotherid());
					break;
				case R.id.fish_report_diary_detail_store://点击收藏
					if(getActivity()==null)
						break;
					// The favourite and like actions pass the article's aid, and the favourite
					// action also passes the uid. LoginGate decides whether a login is needed.
					LoginGate.getInstance().performIfLoggedIn(getActivity(), "skill", detail.getData().getAid(), detail.getData().getUid());
					break;
				case R.id.fish_report_diary_detail_good://点赞按钮
					if(getActivity()==null)
						break;
					LoginGate.getInstance().praiseIfLoggedIn(getActivity(), "skill", detail.getData().getAid(), "");
					break;
					
				case R.id.fish_report_diary_detail_comment://点击评论按钮
					if(getActivity()==null)
						break;
					Intent intent = new Intent(getActivity(),FishCommentActivity.class);
					intent.putExtra("type", "skill");
					intent.putExtra("anotherid", detail.getData().getAnotherid());
					startActivity(intent);
					break;
				default:
					break;
			}
		}
	}
}
