/*
 * Shows a single diary entry: it reads blogid from the fragment arguments, posts any cached JSON
 * for that entry to its handler at once, then requests the same entry from the server through the
 * same handler. Both paths meet in case 1 of handleMessage, which parses the body, builds the row
 * list with a header first, installs a new adapter, attaches the shared click listener to the four
 * bottom-bar layouts and caches the raw body. The click listener then reads the stored detail to
 * share, store, praise or open comments.
 */
package com.callenia.fragment.fishreport;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.callenia.adapter.fishreport.FishReportDiaryDetailAdapter;
import com.callenia.domain.all.TopPre;
import com.callenia.domain.fishreport.FishReportDiaryDetail;
import com.callenia.domain.fishreport.FishReportDiaryDetailMessage;
import com.callenia.domain.fishreport.FishReportDiaryDetailMessageHead;
import com.callenia.fragment.base.BaseFragment;
import com.callenia.fragment.base.TopFragment;
import com.callenia.global.AppConstants;
import com.callenia.global.ServerConfig;
import com.callenia.util.FragmentSwitcher;
import com.callenia.util.HttpRequester;
import com.callenia.util.JsonParser;
import com.callenia.util.LoginGate;
import com.callenia.util.PrefsCache;
import com.callenia.util.ShareHelper;
import com.jalmetia.fish.activity.FishCommentActivity;
import com.jalmetia.fish.lovefish.R;

import java.util.ArrayList;
import java.util.List;
import java.util.TreeMap;

public class FishReportDiaryDetailFragment extends BaseFragment{

	/**
	 * Entry id from the arguments; it is sent with the request and also ends the cache key, so a
	 * missing argument gives a key ending in "null".
	 */
	private String blogid;
	private ListView listView;
	private FishReportDiaryDetailAdapter adapter;
	private LinearLayout shareLayout;
	private LinearLayout storeLayout;
	private LinearLayout goodLayout;
	private LinearLayout commentLayout;
	private ClickListener clickListener;
	/**
	 * Last parsed response that carried at least one message; it is set before any layout receives
	 * the click listener, so every click sees a non-null value.
	 */
	private FishReportDiaryDetail detail;
	
	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
	}
	
	/**
	 * Created with the fragment on the main thread, so the message sent by loadCachedDetail is
	 * queued and runs after onActivityCreated returns, by which time initClickListener has set
	 * clickListener.
	 */
	private Handler handler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			// Case 1 carries a raw JSON string, from either the cache or the HTTP request.
			case 1:
				String res = (String) msg.obj;
				FishReportDiaryDetail parsed = JsonParser.getInstance().fromJson(res, FishReportDiaryDetail.class);
				if(parsed !=null && getActivity()!=null){
					List<FishReportDiaryDetailMessage> tmp = parsed.getData().getMessage();
					
					// A response with no messages changes nothing, so rows already on screen from
					// the cache stay.
					if(tmp !=null && tmp.size()!=0){
						detail = parsed;
						// The header row is shown above the diary messages
						FishReportDiaryDetailMessageHead head = new FishReportDiaryDetailMessageHead();
						head.setTitle(detail.getData().getSubject());
						head.setDesc(detail.getData().getUsername()+" "+detail.getData().getDatestr());
						head.setIcon(detail.getData().getAvatar());
						head.setUid(detail.getData().getUid());
						head.setType("0");
						List<FishReportDiaryDetailMessage> list = new ArrayList<FishReportDiaryDetailMessage>();
						// The header is an ordinary message object at index 0, so N messages give
						// N + 1 rows, e.g. 5 messages become 6 adapter rows.
						list.add(head);
						list.addAll(tmp);
						adapter = new FishReportDiaryDetailAdapter(getActivity(), list);
						listView.setAdapter(adapter);
						// Listeners are attached only here, after detail is set, so the bottom bar
						// does nothing until a usable response has arrived.
						shareLayout.setOnClickListener(clickListener);
						storeLayout.setOnClickListener(clickListener);
						goodLayout.setOnClickListener(clickListener);
						commentLayout.setOnClickListener(clickListener);
						// The key is the class name plus blogid, so each entry has its own cache
						// slot; the cached copy posted by loadCachedDetail also passes through
						// here and is written back.
						PrefsCache.getInstance().putTimedData(getActivity(), FishReportDiaryDetailFragment.this.getClass().getName().toString()+blogid, res);
					}
				}                                       
				break;

			default:
				break;
			}
		}

	};
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		return inflater.inflate(R.layout.fish_report_diary_detail_fragment, container, false);
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		// Order matters: blogid must be read before the cache lookup and the request, views must
		// exist before the handler touches them, and the listener is created before any queued
		// message is handled.
		super.onActivityCreated(savedInstanceState);
		readArguments();
		initViews();
		initTopFragment();
		loadCachedDetail();
		initClickListener();
		requestDetail(blogid);
	}
	
	/**
	 * Adds the title bar as a child fragment in this fragment's top container, assigning the
	 * inherited topFragment and topPre fields.
	 */
	private void initTopFragment(){
		if(getActivity()!=null){
			topFragment = new TopFragment();
			Bundle bundle = new Bundle();
			topPre = new TopPre(0,0,"日记详情",0);
			bundle.putSerializable("pre", topPre);
			topFragment.setArguments(bundle);
			FragmentSwitcher.getInstance().replaceChildFragment(this, R.id.fish_report_diary_detail_top_fragment, topFragment);
		}
		
	}
	

	@Override
	public void onResume() {
		super.onResume();
	}
	
	@Override
	public void onDestroy() {
		super.onDestroy();
	}

	/**
	 * Shows the cached copy of this entry before the network reply arrives; an empty string from
	 * the cache posts nothing, and then only the request made in onActivityCreated fills the
	 * screen.
	 */
	private void loadCachedDetail(){
		if(getActivity()!=null){
			String res = PrefsCache.getInstance().getTimedData(getActivity(), getClass().getName().toString()+blogid);
			Message message = new Message();                 
			if(!res.equals("")){
				message.what = 1;
				message.obj = res;
				handler.sendMessage(message);
			}
		}
		
	}
	
	@Override
	public void onPause() {
		super.onPause();
	}
	
	private void initClickListener(){
		clickListener = new ClickListener();
	}
	
	private void readArguments(){
		if(getArguments()!=null){
			blogid = getArguments().getString("blogid");
		}
	}
	
	/**
	 * Uses getView() directly, so it needs the layout returned by onCreateView.
	 */
	private void initViews(){
		shareLayout = (LinearLayout) getView().findViewById(R.id.fish_report_diary_detail_share);
		storeLayout = (LinearLayout) getView().findViewById(R.id.fish_report_diary_detail_store);
		goodLayout = (LinearLayout) getView().findViewById(R.id.fish_report_diary_detail_good);
		commentLayout = (LinearLayout) getView().findViewById(R.id.fish_report_diary_detail_comment);
		listView = (ListView) getView().findViewById(R.id.listview);
		listView.setCacheColorHint(0);
		listView.setSelector(com.baidu.navisdk.R.drawable.nsdk_drawable_rg_ic_get_return);
		listView.setFadingEdgeLength(0);
	}
	
	/**
	 * Sends a sorted parameter map with the method name and the blogid field; the reply comes back
	 * through handler, where only case 1 is processed.
	 */
	private void requestDetail(String albumid){
		if(getActivity()!=null){
			 TreeMap<String, String> map = new TreeMap<String, String>();  
		        map.put("method", "diaoyu.gain.blog.get");
		        map.put("blogid", blogid);
		        HttpRequester.getInstance().request(getActivity(), ServerConfig.API_BASE_URL, map, handler); 
		}
       
	}
	
	
	/**
	 * Shared by all four bottom-bar layouts; each action reads detail, which is set before any
	 * layout receives this listener.
	 */
	private class ClickListener implements View.OnClickListener{

		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.all_title_back:
				if(getActivity()!=null){
					getActivity().finish();
				}
				break;
			case R.id.fish_report_diary_detail_share:
				if(getActivity()!=null){
					// Shares the entry's subject, summary and logo under type "blog", keyed by
					// anotherid rather than blogid.
					ShareHelper.getInstance().shareWithImage(AppConstants.image, getActivity(),detail.getData().getSubject(), detail.getData().getSummary(), 
							detail.getData().getLogo(), "blog", detail.getData().getAnotherid());
				}
				
				break;
			case R.id.fish_report_diary_detail_store:
				if(getActivity()!=null){
					// LoginGate runs the store action for this blogid and author uid only when a
					// user is logged in.
					LoginGate.getInstance().performIfLoggedIn(getActivity(), "blog", detail.getData().getBlogid(), detail.getData().getUid());
				}
				break;
			case R.id.fish_report_diary_detail_good:
				if(getActivity()!=null){
					// Praise goes through the same login check, with an empty fourth argument
					// where the store action passes the uid.
					LoginGate.getInstance().praiseIfLoggedIn(getActivity(), "blog", detail.getData().getBlogid(), "");
				}
				break;
			case R.id.fish_report_diary_detail_comment:
				if(getActivity()!=null){
					// The comment screen is identified by type "blog" and anotherid, the same id
					// used for sharing.
					Intent intent = new Intent(getActivity(),FishCommentActivity.class);
					intent.putExtra("type", "blog");
					intent.putExtra("anotherid", detail.getData().getAnotherid());
					startActivity(intent);
				}
				
				break;

			default:
				break;
			}
		}
		
	}
}
