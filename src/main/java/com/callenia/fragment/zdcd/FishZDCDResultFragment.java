/*
 * Shows a paged, multi-column list of catch pictures for one fishing place, chosen by chang_id
 * from the arguments or from a FishPlaceId broadcast. loadPictures sends the request, and handler
 * applies the reply according to loadMode. Mode 0 rebuilds the adapter, 1 replaces the rows after
 * a pull-down, and 2 appends the next page after a load-more. page counts the pages already shown
 * and moves forward only when a load-more reply has rows. Every non-empty reply also stores the
 * whole list in DataCache.
 */
package com.callenia.fragment.zdcd;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.callenia.adapter.fishplace.FishPlaceDetailHistoryFishGetAdpater;
import com.callenia.domain.fishplace.FishPlaceDetailHistoryFishGet;
import com.callenia.domain.fishplace.FishPlaceDetailHistoryFishGetResult;
import com.callenia.fragment.base.BaseFragment;
import com.callenia.global.AppConstants;
import com.callenia.global.ServerConfig;
import com.callenia.util.AppUtils;
import com.callenia.util.DataCache;
import com.callenia.util.HttpRequester;
import com.callenia.util.JsonParser;
import com.huewu.pla.lib.MultiColumnListView;
import com.huewu.pla.lib.MultiColumnPullToRefreshListView;
import com.jalmetia.fish.lovefish.R;

import java.util.ArrayList;
import java.util.List;
import java.util.TreeMap;

public class FishZDCDResultFragment extends BaseFragment {
	private MultiColumnPullToRefreshListView listView;
	private FishPlaceDetailHistoryFishGetAdpater adapter;
	private String chang_id;
	private List<FishPlaceDetailHistoryFishGetResult> list;

	/**
	 * Highest page shown so far; a load-more asks for page + 1.
	 */
	private int page = 1;
	private int loadMode = 0;// 0 刷新 1下拉 2加载
	private BroadcastReceiver receiver;
	
	private LinearLayout numLayout;
	
	
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case 1:
				String res = (String) msg.obj;
				if (getActivity() != null) {
					FishPlaceDetailHistoryFishGet FishGet = JsonParser
							.getInstance().fromJson(res,
									FishPlaceDetailHistoryFishGet.class);
					if (FishGet != null) {
						if (FishGet.getStatus().equals("1")) {
							List<FishPlaceDetailHistoryFishGetResult> tmp = FishGet.getData()
									.getResult();
							if (tmp != null && tmp.size() != 0) {
								// Any rows hide numLayout, which an earlier empty first load may
								// have shown.
								listView.setVisibility(View.VISIBLE);
								numLayout.setVisibility(View.GONE);
								switch (loadMode) {
								case 0:
									list = new ArrayList<FishPlaceDetailHistoryFishGetResult>();
									list = tmp;
									adapter = new FishPlaceDetailHistoryFishGetAdpater(getActivity(), list);
									listView.setAdapter(adapter);
									break;
								case 1:
									list = tmp;
									if (adapter == null) {
										adapter = new FishPlaceDetailHistoryFishGetAdpater(getActivity(), list);
										listView.setAdapter(adapter);
									} else {
										adapter.setList(list);
										adapter.notifyDataSetChanged();
									}
									break;
								case 2:
									// page moves forward only here, once the requested page has
									// rows. With page 2, a load-more asks for 3, and a non-empty
									// reply makes page 3. adapter must already exist, which a
									// first load with rows provides.
									page += 1;
									list.addAll(tmp);
									adapter.setList(list);
									adapter.notifyDataSetChanged();
									break;
								}
								// Saves the whole shown list, not just the new page, after every
								// non-empty reply.
								DataCache.getInstance().setPlaceHistory(list);
							} else {
								// An empty reply matters only on a first load, which hides the
								// list and shows numLayout instead. An empty pull-down or
								// load-more leaves the screen and page unchanged.
								if(tmp == null || tmp.size() == 0){
									switch(loadMode){
									case 0:
										listView.setVisibility(View.GONE);
										numLayout.setVisibility(View.VISIBLE);
										break;
									}
									
								}
							}
						} else if (FishGet.getStatus().equals("0")) {
							AppUtils.getInstance().show(getActivity(),
									FishGet.getError());
						}
					}
				}
				break;
			}
		}
	};

	/**
	 * readArguments must run first so that loadPictures has a chang_id. A receiver from an earlier
	 * call is removed before a new one is registered.
	 */
	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		readArguments();
		initViews();
		unregisterChangReceiver();
		registerChangReceiver();
		loadPictures(page);
	}
	private void registerChangReceiver(){
		if(getActivity() != null){
			receiver = new BroadcastReceiver() {
				
				
				@Override
				public void onReceive(Context context, Intent intent) {
					String action = intent.getAction();
					if(action.equals("FishPlaceId")){
						// A FishPlaceId broadcast must carry extras with chang_id, which switches
						// the list to that place.
						chang_id = intent.getExtras().getString("chang_id");
						// page and loadMode are reset here, so the reply is handled as a first load.
						loadMode = 0;
						page = 1;
						loadPictures(page);
					}
				}
			};
			
			IntentFilter filter = new IntentFilter("FishPlaceId");
			getActivity().registerReceiver(receiver, filter);
		}
	}
	private void unregisterChangReceiver(){
		if(getActivity() != null && receiver != null){
			getActivity().unregisterReceiver(receiver);
		}
	}

	private void readArguments() {
		Bundle bundle = getArguments();
		if (bundle != null) {
			chang_id = bundle.getString("chang_id");
		}
		
		
	}

	private void initViews() {
		numLayout = (LinearLayout)getView().findViewById(R.id.num_layout);
		listView = (MultiColumnPullToRefreshListView) getView().findViewById(
				R.id.list);
		listView.setOnRefreshListener(new MultiColumnPullToRefreshListView.OnRefreshListener() {
			
			@Override
			public void onRefresh() {
				loadMode = 1;
				page = 1;
				loadPictures(page);
			}
		});
		listView.setOnLoadMoreListener(new MultiColumnListView.OnLoadMoreListener() {
			
			@Override
			public void onLoadMore() {
				loadMode = 2;
				// page advances when the next page arrives, and a pull-down sets it back to 1.
				loadPictures(page + 1);
			}
		});
		
	}

	private void loadPictures(int page) {
		// chang_id must be non-null here. An empty id is replaced by AppConstants.cityArea, and
		// the replacement is kept for later requests.
		if(chang_id.equals("")){
			chang_id = AppConstants.cityArea;
		}
		if (getActivity() != null) {
			TreeMap<String, String> map = new TreeMap<String, String>();
			map.put("chang_id", chang_id);
			map.put("method", "diaoyu.yuchang.pic.list");
			map.put("page", "" + page);
			HttpRequester.getInstance().request(getActivity(),
					ServerConfig.API_BASE_URL, map, handler);
		}
	}

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		return inflater.inflate(R.layout.fish_place_history_fragment,
				container, false);
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// The receiver was registered on the activity, so it is removed when the fragment is
		// destroyed.
		unregisterChangReceiver();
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
