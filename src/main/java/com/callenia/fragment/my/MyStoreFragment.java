/*
 * Shows the user's saved favorites in a pull-to-refresh list with paging. On creation it posts any
 * cached response, keyed by class name plus uid, to handler and sets the pull header's
 * last-updated label. It then requests page 1 with aciton 0. Pulling down reloads page 1 with
 * aciton 1, and pulling up requests the next page with aciton 2. handler reads aciton and page,
 * whatever they were last set to, to decide whether to replace rows, append them or roll the page
 * back.
 */
package com.callenia.fragment.my;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.callenia.adapter.my.MyStoreAdapter;
import com.callenia.domain.my.NewMyStore;
import com.callenia.domain.my.Store;
import com.callenia.fragment.base.BaseFragment;
import com.callenia.global.ServerConfig;
import com.callenia.util.AppUtils;
import com.callenia.util.HttpRequester;
import com.callenia.util.JsonParser;
import com.callenia.util.PrefsCache;
import com.callenia.util.UserPrefs;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.jalmetia.fish.activity.FishSkillDetailActivity;
import com.jalmetia.fish.lovefish.R;

import java.util.List;
import java.util.TreeMap;

public class MyStoreFragment extends BaseFragment {



	private PullToRefreshListView pullRefreshList;
	/**
	 * Current page; raised before a pull-up request and lowered again if that request returns
	 * nothing or fails.
	 */
	private int page = 1;
	private MyStoreAdapter adapter;
	private List<Store> list;
	/**
	 * Empty-state view, shown when the first load returns no items and hidden whenever items
	 * arrive.
	 */
	private LinearLayout numLayout ;
	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		initViews();
		
		loadCachedStore();
	}
	
	private void loadCachedStore() {
		
			if (getActivity() != null) {
		// The cache key includes the uid, so each signed-in user reads only their own cached
		// favorites.
		String res = PrefsCache.getInstance().getTimedData(getActivity(),
				getClass().getName().toString()+UserPrefs.getInstance().getSavedUid(getActivity()));
		if (!res.equals("")) {
			aciton = -1;
			Message message = new Message();
			message.what = 1;
			message.obj = res;
			handler.sendMessage(message);
			String date = PrefsCache.getInstance().getTimedDataDate(getActivity(),
					getClass().getName().toString()+UserPrefs.getInstance().getSavedUid(getActivity()));
			AppUtils.getInstance().logInfo(
			"fish date="+	date);
			// Shows when the cached response was saved as the pull header's last-updated text.
			pullRefreshList.getLoadingLayoutProxy().setLastUpdatedLabel(date);
			pullRefreshList.setRefreshing(false);
		}
		aciton = 0;
				page = 1;
				requestFavorites(page);
			}
		}
	/**
	 * what 1 carries a response body and what 0 a failed request; the aciton value chooses how
	 * results reach the adapter.
	 */
	private Handler handler = new Handler(){
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch(msg.what) {
			
			case 1:
				String res = (String) msg.obj;
				if(getActivity() != null) {
					NewMyStore myStore = JsonParser.getInstance().fromJson(res, NewMyStore.class);
					if(myStore != null) {
						if(myStore.getStatus().equals("1")) {
						
							List<Store> tmp = myStore.getData().getResult();
							
							// Items arrived, so the empty-state view is hidden before aciton
							// decides between replacing and appending.
							if(tmp != null&&tmp.size()!=0) {
								numLayout.setVisibility(View.GONE);
								// -1: cached data, 0: first load, 1: pull down refresh, 2: load next page
								switch (aciton) {
								case -1:
									list = tmp;
									adapter = new MyStoreAdapter(list,getActivity());
									listView.setAdapter(adapter);
									break;
								case 0:
									pullRefreshList.onRefreshComplete();
									list = tmp;
									adapter = new MyStoreAdapter(list,getActivity());
									listView.setAdapter(adapter);
									break;
								case 1:
									pullRefreshList.onRefreshComplete();
									if(adapter == null) {
										list = tmp;
										adapter = new MyStoreAdapter(list,getActivity());
										listView.setAdapter(adapter);
									} else {
										list = tmp;
										adapter.setList(list);
										adapter.notifyDataSetChanged();
										pullRefreshList.onRefreshComplete();
									}
									
									break;
								case 2:
									pullRefreshList.onRefreshComplete();
									if(adapter == null) {
										list = tmp;
										adapter = new MyStoreAdapter(list,getActivity());
										listView.setAdapter(adapter);
									} else {
										// The next page is appended to the existing rows, e.g. 10
										// rows from page 1 plus 10 from page 2 gives 20.
										list.addAll(tmp);
										adapter.setList(list);
										adapter.notifyDataSetChanged();
										pullRefreshList.onRefreshComplete();
									}
									
								
									break;
								}
							}
							else if(tmp == null || tmp.size() == 0) {
								
								// An empty first load shows the empty-state view; an empty next
								// page undoes the page++, e.g. an empty page 3 sets page back to 2
								// so the next pull-up asks for 3 again.
								switch(aciton) {
								case 0:
									numLayout.setVisibility(View.VISIBLE);
									break;
								case 2:
									page--;
									break;
								}
								pullRefreshList.onRefreshComplete();
							}
						} else if(myStore.getStatus().equals("0")) {
							AppUtils.getInstance().show(getActivity(), myStore.getError());
							pullRefreshList.onRefreshComplete();
						} 
					} else {
						AppUtils.getInstance().logInfo("NewMyStore null");
						pullRefreshList.onRefreshComplete();
					}
					
				} else {
					AppUtils.getInstance().logInfo("MyStoreFragment null");
					pullRefreshList.onRefreshComplete();
				}
				break;
			// Request failure: ends the refresh and rolls back a next-page increment the same way
			// as an empty page.
			case 0:
				AppUtils.getInstance().logInfo("MyStoreFragment ERROR");
				pullRefreshList.onRefreshComplete();
				if (aciton == 2) {
					page--;
				}
				break;
			}
		}
	};
	private ListView listView;

	private void initViews() {
		numLayout = (LinearLayout) getView().findViewById(R.id.num_layout);
		pullRefreshList = (PullToRefreshListView) getView().findViewById(
				R.id.pull_refresh_list);
		// The inner ListView carries the adapter, styling and item clicks.
		listView = (ListView) pullRefreshList.getRefreshableView();
		listView.setFadingEdgeLength(0);
		listView.setCacheColorHint(0);
		listView.setSelector(com.baidu.navisdk.R.drawable.nsdk_drawable_rg_ic_get_return);
		pullRefreshList.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {

			@Override
			public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
				// Pull down resets to page 1 so the response replaces the list.
				aciton = 1;
				page = 1;
				requestFavorites(page);

			}

			@Override
			public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
				aciton = 2;
				page++;
				requestFavorites(page);
			}
		});
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// Click positions run one ahead of list, so the row is taken at position - 1.
				Store store = list.get(position - 1);
				// Only entries with datatype "data" open the detail screen, passing anotherid as
				// aid; other entries do nothing.
				if (store.getDatatype().equals("data")) {
					if(getActivity() != null) {
						String aid = store.getAnotherid();
						Intent intent = new Intent(getActivity(),FishSkillDetailActivity.class);
						intent.putExtra("aid", aid);
						getActivity().startActivity(intent);
					}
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
		return inflater.inflate(R.layout.my_store_fragment, container, false);
	}

	

	/**
	 * The page parameter shadows the field; callers pass the field after adjusting it.
	 */
	private void requestFavorites(int page) {
		if (getActivity() != null) {
			TreeMap<String, String> map = new TreeMap<String, String>();
			map.put("method", "diaoyu.favorite.get");
			map.put("uid", UserPrefs.getInstance().getSavedUid(getActivity()));
			map.put("page", page + "");
			HttpRequester.getInstance()
					.request(getActivity(),ServerConfig.API_BASE_URL, map, handler);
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
