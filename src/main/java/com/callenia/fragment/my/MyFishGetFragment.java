/*
 * Shows the saved user's dynamic entries as a paged pull-to-refresh list. Any cached reply is
 * drawn first; then page 1 is requested, and its reply replaces the rows and is written to the
 * cache. Pull-down reloads page 1 and replaces the rows, while pull-up requests the next page and
 * appends it. The static aciton field tells the shared handler how to merge each reply.
 * currentPage is stepped back when a pull-up fails or returns nothing.
 */
package com.callenia.fragment.my;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.callenia.adapter.my.MyFishGetAdapter;
import com.callenia.domain.my.MyFishGet;
import com.callenia.domain.my.NewMyFishGet;
import com.callenia.fragment.base.BaseFragment;
import com.callenia.global.ServerConfig;
import com.callenia.util.AppUtils;
import com.callenia.util.HttpRequester;
import com.callenia.util.JsonParser;
import com.callenia.util.PrefsCache;
import com.callenia.util.UserPrefs;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.jalmetia.fish.lovefish.R;

import java.util.ArrayList;
import java.util.List;
import java.util.TreeMap;

public class MyFishGetFragment extends BaseFragment {
	public interface PageCallback {
		public void back(int action);
	};

	private PullToRefreshListView pullRefreshList;
	private ListView listView;
	private LinearLayout emptyLayout;
	/**
	 * Page last requested. It is set to 1 for the first load and for pull-down, raised before each
	 * pull-up request, and lowered again when that request fails or comes back empty. For example,
	 * a failed request for page 3 leaves it at 2.
	 */
	private int currentPage = 1;
	private static final int REFRESH = 1;
	private static final int UPDATE = 2;
	/**
	 * Static, so it is shared by every instance. The handler reads it to choose how a reply is
	 * merged: -1 for the cached render, 0 for the first network load, REFRESH to replace and
	 * UPDATE to append.
	 */
	private static int aciton = 0;

	private MyFishGetAdapter adapter;
	private List<MyFishGet> list;
	private PageCallback pageCallback;

	/**
	 * initViews must come first because loadData uses pullRefreshList and may draw the cached rows
	 * at once.
	 */
	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		initViews();
		loadData();
	}

	/**
	 * A message with what 0 ends the spinner and, after a pull-up, undoes that pull-up's page
	 * increment. A message with what 1 carries the response text.
	 */
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case 0:
				pullRefreshList.onRefreshComplete();
				if (aciton == UPDATE) {
					currentPage--;
				}
				break;
			case 1:
				String res = (String) msg.obj;
				if (getActivity() != null) {
					NewMyFishGet newMyFishGet = JsonParser.getInstance()
							.fromJson(res, NewMyFishGet.class);
					if (newMyFishGet != null) {
						if (newMyFishGet.getStatus().equals("1")) {
							final List<MyFishGet> results = newMyFishGet
									.getData().getResult();
							if (results != null && results.size() != 0) {

								emptyLayout.setVisibility(View.GONE);

								switch (aciton) {
								// Cached render from loadData, so there is no spinner to stop and
								// nothing is written back to the cache.
								case -1:
									list = new ArrayList<MyFishGet>();
									list = results;
									adapter = new MyFishGetAdapter(
											getActivity(), list);
									listView.setAdapter(adapter);
									break;
								// 缓存数据
								case 0:
									// Only the first network load is stored, under this class's
									// name, so the cache holds a page-1 reply.
									PrefsCache
											.getInstance()
											.putTimedData(
													getActivity(),
													MyFishGetFragment.this.getClass().getName()
															.toString(), res);
									pullRefreshList.onRefreshComplete();
									list = new ArrayList<MyFishGet>();
									list = results;
									adapter = new MyFishGetAdapter(
											getActivity(), list);
									listView.setAdapter(adapter);

									break;
								// Pull-down replaces all rows with page 1.
								case REFRESH:
									pullRefreshList.onRefreshComplete();
									if (adapter == null) {
										list = results;
										adapter = new MyFishGetAdapter(
												getActivity(), list);
										listView.setAdapter(adapter);
									} else {
										list = results;
										adapter.setList(list);
										adapter.notifyDataSetChanged();
									}
									break;
								case UPDATE:
									pullRefreshList.onRefreshComplete();
									if (adapter == null) {
										list = results;
										adapter = new MyFishGetAdapter(
												getActivity(), list);
										listView.setAdapter(adapter);
									} else {
										// Pull-up appends to the rows already shown. For example,
										// 10 rows plus a page of 10 gives 20.
										list.addAll(results);
										adapter.setList(list);
										adapter.notifyDataSetChanged();
									}
									break;
								default:
									break;
								}
							}
							// 加载完了，或没有数据
							else if (results == null || results.size() == 0) {
								// The literals 1, 0 and 2 match REFRESH, the first load and
								// UPDATE. An empty page during pull-up stops the spinner, keeps
								// the existing rows and steps the page back.
								switch (aciton) {
								case 1:
								case 0:
									pullRefreshList.onRefreshComplete();
									emptyLayout.setVisibility(View.VISIBLE);
									break;
								case 2:
									pullRefreshList.onRefreshComplete();
									currentPage--;
									break;
								default:
									break;
								}
							}
						} else if (newMyFishGet.getStatus().equals("0")) {
							AppUtils.getInstance().show(getActivity(),
									newMyFishGet.getError());
							pullRefreshList.onRefreshComplete();
						}
					} else {
						AppUtils.getInstance().logInfo("NewMyFishGet null");
						pullRefreshList.onRefreshComplete();
					}
				} else {
					AppUtils.getInstance().logInfo("getActivity null");
					pullRefreshList.onRefreshComplete();
				}
				break;
			default:
				break;
			}
		}
	};

	/**
	 * 加载数据
	 */
	private void loadData() {
		if (getActivity() != null) {
			// 缓存数据
			String res = PrefsCache.getInstance().getTimedData(getActivity(),
					getClass().getName().toString());
			// An empty string from getTimedData means nothing is cached, and then only the network
			// request below runs.
			if (!res.equals("")) {
				aciton = -1;
				Message message = new Message();
				message.what = 1;
				message.obj = res;
				// handleMessage runs the cached response at once, while aciton is still -1, so it
				// takes the cached-render branch before loadData sets aciton to 0 below.
				handler.handleMessage(message);

				// 设置上次更新的时间
				String date = PrefsCache.getInstance().getTimedDataDate(
						getActivity(), getClass().getName().toString());
				AppUtils.getInstance().logInfo("fish date=" + date);
				// The label shows when the cached reply was saved, not when the new request was
				// made.
				pullRefreshList.getLoadingLayoutProxy().setLastUpdatedLabel(date);
				pullRefreshList.setRefreshing(false);
			}

			// 加载最新的数据
			currentPage = 1;
			// A fresh page 1 is requested even when cached rows were just shown. With aciton 0,
			// its reply replaces those rows and refreshes the cache.
			aciton = 0;
			requestPage(currentPage);
		}
	}

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
	}

	private void initViews() {
		emptyLayout = (LinearLayout) getView().findViewById(R.id.num_layout);
		pullRefreshList = (PullToRefreshListView) getView().findViewById(
				R.id.pull_refresh_list);
		listView = pullRefreshList.getRefreshableView();

		// 配置ListView属性
		listView.setCacheColorHint(0);// 消除拖动开始时ListView背景变成黑色的问题
		listView.setSelector(com.baidu.navisdk.R.drawable.nsdk_drawable_rg_ic_get_return);// 去除ListView选中时的背景色
		listView.setFadingEdgeLength(0);// 去除上下边缘的阴影条纹

		// Pull-down and pull-up each set aciton before requesting, so the reply is merged the
		// matching way.
		pullRefreshList.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
			// 下拉刷新
			@Override
			public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
				aciton = REFRESH;
				currentPage = 1;
				requestPage(currentPage);
			}

			// 上拉加载更多
			@Override
			public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
				aciton = UPDATE;
				currentPage++;
				requestPage(currentPage);
			}
		});

	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		return inflater.inflate(R.layout.my_fish_get_fragment, container, false);
	}

	/**
	 * 请求页面
	 * 
	 * @param page
	 */
	private void requestPage(int page) {
		// Skipped while detached. The page number is sent as text, and the reply arrives at
		// handler as message 1 or 0.
		if (getActivity() != null) {
			TreeMap<String, String> map = new TreeMap<String, String>();
			map.put("method", "diaoyu.users.dynamic.get");
			map.put("uid", UserPrefs.getInstance().getSavedUid(getActivity()));
			map.put("page", page + "");
			HttpRequester.getInstance().request(getActivity(),
					ServerConfig.API_BASE_URL, map, handler);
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
