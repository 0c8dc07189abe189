/*
 * Shows a paged, pull-to-refresh list fetched with the method diaoyu.gain.fine.list. The field
 * aciton records which load is pending: -1 replays the cache, 0 is the first load, 1 is a
 * pull-down refresh and 2 is a pull-up for the next page. The handler uses it to replace, append
 * or roll back. At start a cached reply is shown and page 1 is then requested; without a cache,
 * page 1 is requested directly. Only first-load replies are written back to the cache, keyed by
 * class name.
 */
package com.callenia.fragment.fishreport;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.format.DateUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.callenia.adapter.fishreport.FishReportGreatListAdapter;
import com.callenia.domain.fishreport.FishReportGreat;
import com.callenia.domain.fishreport.FishReportGreatList;
import com.callenia.fragment.base.BaseFragment;
import com.callenia.global.ServerConfig;
import com.callenia.util.AppUtils;
import com.callenia.util.HttpRequester;
import com.callenia.util.JsonParser;
import com.callenia.util.PrefsCache;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.jalmetia.fish.lovefish.R;

import java.util.ArrayList;
import java.util.List;
import java.util.TreeMap;

/**
 * 精品列表界面
 */
public class FishReportGreatListFragment extends BaseFragment {
	private List<FishReportGreatList> list;
	private ListView listView;
	private PullToRefreshListView refreshListView;
	private FishReportGreatListAdapter adapter;
	/**
	 * 1-based page number. Pull-up raises it before requesting, and failed pull-ups lower it
	 * again.
	 */
	private int currentPage = 1;

	/**
	 * A what of 0 ends the refresh and undoes the page step of a failed load; a what of 1 carries
	 * a JSON reply string from the cache or from loadPage.
	 */
	private Handler handler = new Handler() {
		public void handleMessage(android.os.Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case 0:
				refreshListView.onRefreshComplete();
				// A failed pull-up rolls the counter back: if page 3 fails, the counter returns to
				// 2 and the next pull-up asks for page 3 again.
				switch (aciton) {
				case 0:
					if (list.isEmpty()) {
						currentPage--;
					}
					refreshListView.onRefreshComplete();
					break;
				case 1:
					refreshListView.onRefreshComplete();
					break;
				case 2:
					currentPage--;
					refreshListView.onRefreshComplete();
					break;
				}

				break;

			case 1:
				refreshListView.onRefreshComplete();
				String res = (String) msg.obj;
				FishReportGreat fishReportGreat = JsonParser.getInstance()
						.fromJson(res, FishReportGreat.class);
				if (fishReportGreat != null) {
					if (getActivity() != null) {
						if (fishReportGreat.getStatus().equals("0")) {
							AppUtils.getInstance().show(getActivity(),
									fishReportGreat.getError());
							// An error reply on a pull-up gets the same rollback as a failed
							// request.
							if (aciton == 2) {
								currentPage--;
							}
							refreshListView.onRefreshComplete();
						} else if (fishReportGreat.getStatus().equals("1")) {
							List<FishReportGreatList> tmp = fishReportGreat
									.getData().getResult();
							if (tmp != null) {

								if (tmp.size() != 0) {
									switch (aciton) {
									// The cached list is shown at once. Then the spinner is
									// started, aciton switches to 0 and page 1 is requested, so
									// the fresh reply replaces the cached list and is stored.
									case -1:
										list = tmp;
										adapter = new FishReportGreatListAdapter(
												getActivity(), list);
										listView.setAdapter(adapter);
										refreshListView
												.setShowViewWhileRefreshing(true);
										refreshListView
												.setRefreshing(false);
										aciton = 0;
										currentPage = 1;
										// 加载首页
										loadPage(currentPage);
										
										break;
									// Only this path writes the cache, so only a page-1 first load
									// is ever replayed on the next start.
									case 0:
										list = tmp;
										adapter = new FishReportGreatListAdapter(
												getActivity(), list);
										listView.setAdapter(adapter);
										// 缓存结果
										PrefsCache
												.getInstance()
												.putTimedData(
														getActivity(),
														FishReportGreatListFragment.this.getClass()
																.getName()
																.toString(),
														res);
										refreshListView.onRefreshComplete();
										break;
									// A pull-down replaces the whole list with page 1 and scrolls
									// back to the top.
									case 1:
										list = tmp;
										if (adapter == null) {
											adapter = new FishReportGreatListAdapter(
													getActivity(), list);
											listView.setAdapter(adapter);
										} else {
											adapter.setData(list);
											adapter.notifyDataSetChanged();
										}
										listView.setSelection(0);
										refreshListView.onRefreshComplete();
										break;
									// Appends the new page: 20 shown items plus 20 fetched gives
									// 40, and the adapter is given the same list.
									case 2:
										listView.setSelection(list.size() - 1);
										list.addAll(tmp);
										if (adapter == null) {
											adapter = new FishReportGreatListAdapter(
													getActivity(), list);
											listView.setAdapter(adapter);
										} else {
											adapter.setData(list);
											adapter.notifyDataSetChanged();
										}
										refreshListView.onRefreshComplete();
										break;
									}
								} else {

									refreshListView.onRefreshComplete();
								}

							} else {
								refreshListView.onRefreshComplete();
							}
						} else {

							refreshListView.onRefreshComplete();
						}
					} else {

						refreshListView.onRefreshComplete();
					}
				}
				break;
			}
		}
	};

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
	}

	@Override
	public void onDestroy() {
		super.onDestroy();

	}

	/**
	 * The views must be found before loadInitialData, because it sets the refresh label and its
	 * replies fill listView.
	 */
	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		init();
		initViews();

		loadInitialData();
	}

	/**
	 * The cache's stored date becomes the "last updated" label while the cached list is shown.
	 */
	private void loadInitialData() {
		// 先读缓存
		if (getActivity() != null) {
			String res = PrefsCache.getInstance().getTimedData(getActivity(),
					getClass().getName().toString());
			if (!res.equals("")) {
				aciton = -1;
				Message message = new Message();
				message.what = 1;
				message.obj = res;
				handler.sendMessage(message);
				String date = PrefsCache.getInstance().getTimedDataDate(
						getActivity(), getClass().getName().toString());
				AppUtils.getInstance().logInfo("fish date=" + date);
				refreshListView.getLoadingLayoutProxy()
						.setLastUpdatedLabel(date);
			} else {
				aciton = 0;
				currentPage = 1;
				loadPage(currentPage);
			}
		}

	}

	private void init() {
		list = new ArrayList<FishReportGreatList>();
	}

	private void initViews() {
		refreshListView = (PullToRefreshListView) getView().findViewById(
				R.id.pull_refresh_list);
		listView = (ListView) refreshListView.getRefreshableView();
		listView.setSelector(com.baidu.navisdk.R.drawable.nsdk_drawable_rg_ic_get_return);
		listView.setCacheColorHint(0);
		listView.setFadingEdgeLength(0);
		refreshListView
				.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {

					// Stamps the current time as the label, then reloads from page 1.
					@Override
					public void onPullDownToRefresh(
							PullToRefreshBase<ListView> refreshView) {
						String label = DateUtils.formatDateTime(
								getActivity(), System.currentTimeMillis(),
								DateUtils.FORMAT_SHOW_TIME
										| DateUtils.FORMAT_SHOW_DATE
										| DateUtils.FORMAT_ABBREV_ALL);

						refreshView.getLoadingLayoutProxy()
								.setLastUpdatedLabel(label);

						// Do work to refresh the list here.
						aciton = 1;
						currentPage = 1;
						loadPage(currentPage);

					}

					// Asks for the page after the current one; the handler appends it.
					@Override
					public void onPullUpToRefresh(
							PullToRefreshBase<ListView> refreshView) {
						String label = DateUtils.formatDateTime(
								getActivity(), System.currentTimeMillis(),
								DateUtils.FORMAT_SHOW_TIME
										| DateUtils.FORMAT_SHOW_DATE
										| DateUtils.FORMAT_ABBREV_ALL);

						refreshView.getLoadingLayoutProxy()
								.setLastUpdatedLabel(label);
						aciton = 2;
						currentPage++;
						loadPage(currentPage);
					}
				});
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View root = inflater.inflate(R.layout.fish_report_great_list_fragment,
				container, false);
		return root;
	}

	/**
	 * The parameter shadows the field and is sent as a decimal string; the reply arrives on
	 * handler.
	 */
	private void loadPage(int currentPage) {
		if (getActivity() != null) {
			TreeMap<String, String> treeMap = new TreeMap<String, String>();
			treeMap.put("method", "diaoyu.gain.fine.list");
			treeMap.put("page", "" + currentPage);
			// 发送请求
			HttpRequester.getInstance().request(getActivity(),
					ServerConfig.API_BASE_URL, treeMap, handler);
		}
	}

}
