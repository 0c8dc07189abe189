/*
 * Shows a paged list of funny items with pull-to-refresh. On creation it first feeds any cached
 * reply through handler, then requests page 1. Pull-down reloads page 1 and pull-up requests the
 * next page. Every reply goes through the same handler, which uses refreshMode to choose between
 * three actions: replace the list and write the cache (initial load), replace the list (pull-down)
 * or append to it (pull-up). page is rolled back by one when handler gets what == 0 or a pull-up
 * page comes back empty, so the same page is requested again.
 */
package com.callenia.fragment.joke;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;

import com.callenia.adapter.joke.FishFunnyAdapter;
import com.callenia.domain.joke.FishFunny;
import com.callenia.domain.joke.FishFunnyList;
import com.callenia.fragment.base.BaseFragment;
import com.callenia.global.ServerConfig;
import com.callenia.util.HttpRequester;
import com.callenia.util.JsonParser;
import com.callenia.util.PrefsCache;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.jalmetia.fish.activity.FishFunnyDetailActivity;
import com.jalmetia.fish.lovefish.R;

import java.util.ArrayList;
import java.util.List;
import java.util.TreeMap;

public class FishFunnyFragment extends BaseFragment {

	private PullToRefreshListView pullRefreshList;
	private ListView listView;
	private List<FishFunnyList> list;
	private FishFunnyAdapter adapter;

	/**
	 * Last page requested; 0 until the first load raises it to 1.
	 */
	private int page = 0;

	private boolean flag = false;
	// 0: initial load, 1: pull-down refresh, 2: pull-up load more
	private int refreshMode;

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);

		init();
		initViews();
		loadCachedData();
		// page goes from 0 to 1, so the first request asks for page 1.
		page++;
		loadPage(page);

	}

	/**
	 * A cached reply is routed through handler as a what == 1 message while refreshMode is still
	 * 0, so it is shown like an initial load. Nothing is sent when the cache returns an empty
	 * string.
	 */
	private void loadCachedData() {
		if (getActivity() == null) {
			return;
		}

		String res = PrefsCache.getInstance().getTimedData(getActivity(),
				getClass().getName());
		Message message = new Message();
		if (!res.equals("")) {
			message.what = 1;
			message.obj = res;
			handler.sendMessage(message);
		}

	}

	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			// Rolls page back by one and ends the refresh animation, so a later pull-up asks for
			// the same page again. For example, a request for page 3 leaves page at 2.
			case 0:
				page -= 1;
				pullRefreshList.onRefreshComplete();
				break;
			case 1:
				if (getActivity() == null) {
					return;
				}

				String res = (String) msg.obj;
				// The refresh indicator is stopped before parsing, so it also ends when the reply
				// is rejected below.
				pullRefreshList.onRefreshComplete();

				FishFunny fishFunny = JsonParser.getInstance().fromJson(res,
						FishFunny.class);

				if (fishFunny == null || !fishFunny.getStatus().equals("1")) {
					break;
				}

				List<FishFunnyList> tmp = fishFunny.getData().getResult();

				// An empty result leaves the current list untouched and keeps the cache from being
				// overwritten. An empty pull-up page is asked for again next time.
				if (tmp == null || tmp.size() == 0) {
					if (refreshMode == 2) {
						page -= 1;
					}
					break;
				}
				switch (refreshMode) {
				// Only the initial load writes the raw reply to the cache under this class name.
				// It replaces the list and installs a fresh adapter.
				case 0:
					if (tmp.size() == 0 || getActivity() == null) {
						break;
					}
					PrefsCache.getInstance().putTimedData(getActivity(),
							getClass().getName(), res);
					list = tmp;
					adapter = new FishFunnyAdapter(getActivity(), list, "funny");
					listView.setAdapter(adapter);

					break;
				// Pull-up selects the old last row before appending, then refreshes the adapter. A
				// new adapter is created only if no earlier load set one up.
				case 2:
					if (tmp.size() != 0) {
						listView.setSelection(list.size() - 1);
						list.addAll(tmp);
						if (adapter == null) {
							adapter = new FishFunnyAdapter(getActivity(), list, "funny");
							listView.setAdapter(adapter);
						}
						adapter.setList(list);
						adapter.notifyDataSetChanged();
					}
					break;
				// Pull-down replaces the list with page 1 but does not write the cache.
				case 1:
					if (tmp.size() != 0) {
						list = tmp;
						if (adapter == null) {
							adapter = new FishFunnyAdapter(getActivity(), list, "funny");
							listView.setAdapter(adapter);
						}
						adapter.setList(list);
						adapter.notifyDataSetChanged();
					}
					break;
				default:
					break;
				}

				break;

			}
		}
	};

	private void init() {
		list = new ArrayList<FishFunnyList>();
	}

	private void initViews() {

		pullRefreshList = (PullToRefreshListView) getView().findViewById(
				R.id.pull_refresh_list);
		listView = (ListView) pullRefreshList.getRefreshableView();
		listView.setSelector(com.baidu.navisdk.R.drawable.nsdk_drawable_rg_ic_get_return);
		listView.setCacheColorHint(0);
		listView.setFadingEdgeLength(0);

		pullRefreshList
				.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {

					@Override
					public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
						// Pull-down always restarts at page 1, whatever page was reached before.
						page = 1;
						loadPage(page);
						refreshMode = 1;
					}

					@Override
					public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
						// Pull-up moves one page ahead; handler takes it back on what == 0 or an
						// empty result.
						page = page + 1;
						loadPage(page);
						refreshMode = 2;
					}
				});

		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int arg2,
					long arg3) {
				if (getActivity() == null) {
					return;
				}

				Intent intent = new Intent(getActivity(),
						FishFunnyDetailActivity.class);
				// Positions here are one ahead of list indexes: the code treats position 0 as no
				// entry, so position 1 opens list index 0.
				intent.putExtra("aid", list.get(arg2 - 1).getAid());
				getActivity().startActivity(intent);
			}
		});
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		return inflater.inflate(R.layout.fish_funny_fragment, container, false);
	}

	/**
	 * The parameter shadows the page field; the page number is sent as a string along with the
	 * fixed type "funny".
	 */
	private void loadPage(int page) {
		if (getActivity() == null) {
			return;
		}

		TreeMap<String, String> map = new TreeMap<String, String>();
		map.put("method", "diaoyu.data.list.get");
		map.put("type", "funny");
		map.put("page", page + "");
		HttpRequester.getInstance().request(getActivity(),
				ServerConfig.API_BASE_URL, map, handler);
	}

	@Override
	public void onResume() {
		super.onResume();

	}

	@Override
	public void onPause() {
		super.onPause();

	}

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
	}
}
