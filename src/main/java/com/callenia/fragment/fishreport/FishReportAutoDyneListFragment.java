/*
 * Shows the shared DataCache items in a multi-column pull-to-refresh grid; the detail screen pages
 * through the same list. On start it shows the timed-cache copy if there is one and then still
 * asks the server for the first page; otherwise it asks the server straight away. Replies go
 * through the handler, which uses aciton to choose between replacing and appending, and saves
 * first-page and refresh replies to the cache. A receiver for "AutoDyneDetail" broadcasts keeps
 * the grid in step with the detail pager until onDestroy unregisters it and resets DataCache.
 */
package com.callenia.fragment.fishreport;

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
import android.widget.Toast;

import com.callenia.adapter.fishreport.FishReportAutoDyneListAdapter;
import com.callenia.domain.fishreport.FishReportAutoDyne;
import com.callenia.domain.fishreport.FishReportAutoDyneList;
import com.callenia.fragment.base.BaseFragment;
import com.callenia.global.ServerConfig;
import com.callenia.util.AppUtils;
import com.callenia.util.DataCache;
import com.callenia.util.HttpRequester;
import com.callenia.util.JsonParser;
import com.callenia.util.PrefsCache;
import com.huewu.pla.lib.MultiColumnListView;
import com.huewu.pla.lib.MultiColumnPullToRefreshListView;
import com.jalmetia.fish.lovefish.R;

import java.util.List;
import java.util.TreeMap;

public class FishReportAutoDyneListFragment extends BaseFragment {
	private MultiColumnPullToRefreshListView listView;
	private FishReportAutoDyneListAdapter listAdapter;

	// -1 = cached data shown, 0 = first load, 1 = refresh, 2 = load more
	private static int aciton = 0;
	/**
	 * Set in onActivityCreated to this class name; the timed cache is read and written under it.
	 */
	private String key = "";

	/**
	 * Action 0 only moves the selection to the detail page's position. Actions 1 and 2 first
	 * rebind the adapter to DataCache.getList(), so the grid shows the items the detail screen
	 * replaced or appended before selecting the position.
	 */
	private BroadcastReceiver receiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			String action = intent.getAction();
			if (action.equals("AutoDyneDetail")) {
				int i = intent.getExtras().getInt("action");
				int position = intent.getExtras().getInt("position");
				switch (i) {
				case 0:
					AppUtils.getInstance().logInfo(position + "");
					listView.setSelection(position);
					listAdapter.notifyDataSetChanged();
					break;
				case 1:
					listAdapter.setList(DataCache.getInstance().getList());
					listAdapter.notifyDataSetChanged();
					listView.setSelection(position);
					break;
				case 2:
					listAdapter.setList(DataCache.getInstance().getList());
					listAdapter.notifyDataSetChanged();
					listView.setSelection(position);
					break;
				}
			}
		}
	};

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);

		// key must be set before loadInitialData reads the cache with it.
		key = getClass().getName().toString();
		init();
		// Registered before the first load so broadcasts from the detail screen are caught from
		// the start.
		registerReceiver2();
		loadInitialData();
	}

	/**
	 * aciton -1 makes the handler show the cached JSON and then request the first page; with no
	 * cache, aciton 0 resets paging and requests that page directly.
	 */
	private void loadInitialData() {
		String res = PrefsCache.getInstance().getTimedData(getActivity(), key);
		if (!res.equals("")) {
			aciton = -1;
			Message message = new Message();
			message.what = 1;
			message.obj = res;
			handler.sendMessage(message);
		} else {
			aciton = 0;
			DataCache.getInstance().refresh();
			loadPage(DataCache.getInstance().getPageIndex());
		}
	}

	private void registerReceiver2() {
		if (getActivity() != null) {
			IntentFilter filter = new IntentFilter();
			filter.addAction("AutoDyneDetail");
			getActivity().registerReceiver(receiver, filter);
		}
	}

	private void init() {
		listView = (MultiColumnPullToRefreshListView) getView().findViewById(
				com.jalmetia.fish.lovefish.R.id.list);
		listView.setSelector(com.baidu.navisdk.R.drawable.nsdk_drawable_rg_ic_get_return);
		listView.setCacheColorHint(0);
		listView.setFadingEdgeLength(0);
		listView.E(true);
		listView
				.setOnRefreshListener(new MultiColumnPullToRefreshListView.OnRefreshListener() {
					@Override
					public void onRefresh() {
						// A refresh resets DataCache paging and asks for the first page again; the
						// reply replaces the list.
						aciton = 1;
						DataCache.getInstance().refresh();
						loadPage(DataCache.getInstance().getPageIndex());
					}

				});
		listView.setOnLoadMoreListener(new MultiColumnListView.OnLoadMoreListener() {

			@Override
			public void onLoadMore() {
				if (getActivity() != null) {
					Toast.makeText(getActivity(), "正在加载",
							Toast.LENGTH_SHORT).show();
					// The page is advanced before the request; stopLoading gives it back if the
					// load-more fails.
					DataCache.getInstance().incrementPage();
					aciton = 2;
					loadPage(DataCache.getInstance().getPageIndex());
				}
			}
		});
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		return inflater.inflate(
				com.jalmetia.fish.lovefish.R.layout.fish_report_autodyne_fragment,
				container, false);
	}

	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case 1:
				String res = (String) msg.obj;
				FishReportAutoDyne f = JsonParser.getInstance().fromJson(res,
						FishReportAutoDyne.class);
				// Replies that arrive while the fragment is detached are ignored.
				if (getActivity() != null) {
					if (f != null) {
						List<FishReportAutoDyneList> tmp = f.getData()
								.getResult();
						if (tmp != null && tmp.size() != 0) {
							switch (aciton) {
							// Puts the cached items in DataCache and builds the adapter on them, then
							// switches to 0 and requests the first page; that reply is handled by case 0.
							case -1:
								DataCache.getInstance().setList(tmp);
								listAdapter = new FishReportAutoDyneListAdapter(
										getActivity(), DataCache.getInstance()
												.getList());
								listView.setAdapter(listAdapter);
								listView.onRefreshComplete();
								listView.gj();
								aciton = 0;
								DataCache.getInstance().refresh();
								loadPage(DataCache.getInstance().getPageIndex());
								listAdapter.notifyDataSetChanged();
								break;
						
							case 0:
							case 1:
								if(tmp.size() != 0 ){
									DataCache.getInstance().setList(tmp);
									listAdapter = new FishReportAutoDyneListAdapter(
											getActivity(), DataCache.getInstance()
													.getList());
									listView.setAdapter(listAdapter);
									listView.onRefreshComplete();
									listAdapter.notifyDataSetChanged();
									
								}
								// Saves the raw reply so the next start can show it at once; only
								// first-load and refresh replies are written, so the cache holds
								// the first page only.
								PrefsCache.getInstance().putTimedData(
										getActivity(), key, res);
								break;
							case 2:
								if(tmp.size() != 0 ){
									DataCache.getInstance().appendList(tmp);
									listAdapter.setList(DataCache.getInstance()
											.getList());
									listAdapter.notifyDataSetChanged();
									// Selects the last item after appending: with 20 items and 10
									// more, the size is 30 and index 29 is selected.
									listView.setSelection(DataCache.getInstance().getSize() - 1);
									listView.onLoadMoreComplete();
								}
								break;
							}
						} else {
							// An empty page is the end of the list, so load-more stays off.
							listView.onRefreshComplete();
						}
					} else {
						// An unparsable reply ends the refresh the same way a failed one does.
						stopLoading();
					}
					break;
				}
				break;
			// Any other message code stops the spinners and, for a load-more, gives the page back.
			default:
				if (getActivity() != null) {
					stopLoading();
				}
				break;
			}
		}
	};

	/**
	 * Always ends the pull-down refresh; load-more is ended only when it was the pending action.
	 */
	private void stopLoading() {
		listView.onRefreshComplete();
		if (aciton == 2) {
			// A failed load-more gives its page back, so the next one asks for it again.
			DataCache.getInstance().decrementPage();
			listView.onLoadMoreComplete();
		}
	}

	/**
	 * Sends the same method and page parameters as the detail screen; the reply goes to this
	 * fragment's handler.
	 */
	private void loadPage(int page) {
		if (getActivity() != null) {
			TreeMap<String, String> map = new TreeMap<String, String>();
			map.put("method", "diaoyu.gain.self.list");
			map.put("page", page + "");
			HttpRequester.getInstance().request(getActivity(),
					ServerConfig.API_BASE_URL, map, handler);
		}
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// Resets the shared DataCache that this grid and the detail pager both read.
		DataCache.getInstance().reset();
		if (getActivity() != null) {
			// Pairs with registerReceiver2 so the receiver does not outlive the fragment.
			getActivity().unregisterReceiver(receiver);
		}
	}

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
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
