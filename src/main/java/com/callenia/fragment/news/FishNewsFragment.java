/*
 * Shows a pull-to-refresh list of news items and opens the detail screen for a tapped item. On
 * creation it posts any cached first page to handler, then requests page 1. Pulling down reloads
 * page 1 and pulling up requests the next page. The shared loadMode field tells handler whether a
 * reply replaces the list (0 and 1) or is appended (2), and only mode 0 writes the reply to the
 * cache.
 */
package com.callenia.fragment.news;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;

import com.callenia.adapter.news.FishNewsAdapter;
import com.callenia.domain.news.FishNews;
import com.callenia.domain.news.FishNewsList;
import com.callenia.fragment.base.BaseFragment;
import com.callenia.global.ServerConfig;
import com.callenia.util.AppUtils;
import com.callenia.util.HttpRequester;
import com.callenia.util.JsonParser;
import com.callenia.util.PrefsCache;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.jalmetia.fish.activity.FishNewsDetailActivity;
import com.jalmetia.fish.lovefish.R;

import java.util.ArrayList;
import java.util.List;
import java.util.TreeMap;

/**
 * 鱼情速报
 * 
 *
 */

public class FishNewsFragment extends BaseFragment{
	

	private PullToRefreshListView pullRefreshList;
	private ListView listView;

	/**
	 * Last page requested; reset to 1 on pull-down and incremented on pull-up.
	 */
	private int page = 1;
	
	private boolean flag = false;

	/**
	 * loadMode is 0 for the initial and cached load, 1 for pull-down and 2 for pull-up; handler
	 * reads it.
	 */
	private int loadMode = 0,position = 0;

	private FishNewsAdapter adapter;
	
	private List<FishNewsList> list;

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		init();
		initViews();
		loadCachedNews();
		requestNews(page);
	}

	private Handler handler = new Handler(){
		public void handleMessage(android.os.Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case 1:
				if(getActivity() != null){
					String res = (String) msg.obj;
					// Stops the refresh spinner before parsing, so it also stops for an empty or
					// failed reply.
					pullRefreshList.onRefreshComplete();
					FishNews fishNews = JsonParser.getInstance().fromJson(res, FishNews.class);
					if(fishNews != null){
						if (fishNews.getStatus().equals("1")) {
							List<FishNewsList> tmp = fishNews.getData().getResult();
							
							// An empty or missing page leaves list and adapter unchanged.
							if (tmp != null && tmp.size() != 0){
								if(getActivity() != null){
									switch (loadMode) {
									// Mode 0 replaces the list and adapter and caches the reply;
									// the cached reply also arrives in mode 0, so it is written
									// back as well.
									case 0:
										list = tmp;
										adapter = new FishNewsAdapter(getActivity(), list);
										listView.setAdapter(adapter);
										PrefsCache.getInstance().putTimedData(getActivity(), FishNewsFragment.this.getClass().getName().toString(), res);
										break;
									case 1:
										list = tmp;
										if (adapter == null) {
											adapter = new FishNewsAdapter(getActivity(), list);
											listView.setAdapter(adapter);
										}
										adapter.setData(list);
										adapter.notifyDataSetChanged();
										pullRefreshList.onRefreshComplete();
										break;
									case 2:
										// Selects the last existing row before appending, so the
										// view sits where the new rows begin; for example 20 rows
										// plus a page of 20 selects row 19 and the list grows to
										// 40.
										listView.setSelection(list.size() - 1);
										list.addAll(tmp);
										adapter.setData(list);
										adapter.notifyDataSetChanged();
										pullRefreshList.onRefreshComplete();
										break;
									}
								}
							}
						}
					}
				}
				break;
			default:
				pullRefreshList.onRefreshComplete();
				break;
			}
		}
	};
	
	private void loadCachedNews() {
		if(getActivity() != null){
			// The key is the class name alone, so one cached page serves the whole feed.
			String res = PrefsCache.getInstance().getTimedData(getActivity(), getClass().getName().toString());
			Message message = new Message(); 
			if(!res.equals("")){
				message.what = 1;
				message.obj = res;
				handler.sendMessage(message);
			}
		}
		
	}

	private void init() {
		list = new ArrayList<FishNewsList>();
	}

	private void initViews() {
		pullRefreshList = (PullToRefreshListView) getView()
				.findViewById(R.id.pull_refresh_list);
		listView = pullRefreshList.getRefreshableView();
		pullRefreshList
				.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
					
					@Override
					public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
						// loadMode is assigned after the request is issued; handler reads it when
						// the reply message is handled.
						page = 1;
						requestNews(page);
						loadMode = 1;
					}
					
					@Override
					public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
						page += 1;
						requestNews(page);
						loadMode = 2;
					}
				});
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int arg2,
					long arg3) {
				AppUtils.getInstance().logInfo(arg2+" "+list.size());
				
				if(getActivity() != null){
					Intent intent = new Intent(getActivity(), FishNewsDetailActivity.class);
					// The tapped position is reduced by one before indexing list: a tap at
					// position 3 opens list.get(2).
					intent.putExtra("aid", list.get(arg2 - 1).getAid());
					getActivity().startActivity(intent);
				}
			}
		});

	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		return inflater.inflate(R.layout.fish_news_fragment, container,
				false);
	}

	private void requestNews(int page) {
		if(getActivity() != null){
			TreeMap<String, String> map = new TreeMap<String, String>();
			map.put("method", "diaoyu.data.list.get");
			map.put("type", "news");
			// The page number is sent as a decimal string.
			map.put("page", "" + page);
			HttpRequester.getInstance().request(getActivity(), ServerConfig.API_BASE_URL, map, handler);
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
