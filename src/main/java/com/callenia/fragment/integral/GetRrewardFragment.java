/*
 * Shows a paged list of rewards from the server, with pull-down to reload and pull-up to load the
 * next page. Each path first sets aciton (0 first load, 1 refresh, 2 load more) and pageNumber,
 * then calls requestRewards, which turns those into the page parameter. The handler reads aciton
 * to decide between building a new adapter, replacing the list and appending to it. It raises
 * pageNumber only after a successful append. A ViewCallBack handed to the adapter lets the adapter
 * ask for a reload from page 1.
 */
package com.callenia.fragment.integral;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.format.DateUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.baidu.navisdk.R;
import com.callenia.adapter.all.ViewCallBack;
import com.callenia.adapter.reward.GetRrewardAdapter;
import com.callenia.domain.all.TopPre;
import com.callenia.domain.integral.GetReward;
import com.callenia.domain.integral.GetRewardResault;
import com.callenia.fragment.base.BaseFragment;
import com.callenia.fragment.base.TopFragment;
import com.callenia.global.ServerConfig;
import com.callenia.util.FragmentSwitcher;
import com.callenia.util.HttpRequester;
import com.callenia.util.JsonParser;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import java.util.ArrayList;
import java.util.List;
import java.util.TreeMap;

public class GetRrewardFragment extends BaseFragment {
	private ListView listView;
	private List<GetRewardResault> list;
	private GetRrewardAdapter adapter;
	/**
	 * Callback passed to every adapter built here; it starts a page-1 refresh.
	 */
	private ViewCallBack back;
	private PullToRefreshListView pullToRefreshList;
	/**
	 * Last page of the reward list loaded; a pull-up requests the page after it.
	 */
	private int pageNumber = 1;

	private Handler handler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			// Ends the pull spinner on every message before any parsing, so it stops even when the
			// reply is bad or empty.
			if (pullToRefreshList != null) {
				pullToRefreshList.onRefreshComplete();
			}
			switch (msg.what) {
			case 1:
				String res = (String) msg.obj;
				GetReward getReward = JsonParser.getInstance().fromJson(res,
						GetReward.class);
				if (getReward != null) {
					// Only status "1" changes the list; any other status leaves the screen as it
					// was.
					if (getReward.getStatus().equals("1")) {
						List<GetRewardResault> tmp = getReward.getData()
								.getResult();
						// An empty page returns with list and pageNumber unchanged, so the next
						// pull-up asks for the same page again.
						if (tmp != null && tmp.size() != 0) {
							// 0: initial load, 1: refresh, 2: load more
							switch (aciton) {
							// First load: the page becomes the whole list behind a new adapter.
							case 0:
								list = tmp;
								adapter = new GetRrewardAdapter(getActivity(),
										list, back);
								listView.setAdapter(adapter);
								break;
							// Refresh: page 1 replaces the list, reusing the adapter when one
							// exists.
							case 1:
								if (adapter == null) {
									list = tmp;
									adapter = new GetRrewardAdapter(
											getActivity(), list, back);
									listView.setAdapter(adapter);
								} else {
									list = tmp;
									adapter.setList(list);
									adapter.notifyDataSetChanged();
								}
								break;
							// Load more appends to the current list. For example, with pageNumber
							// 2 the request asked for page 3; items arriving here raise pageNumber
							// to 3.
							case 2:
								if (adapter == null) {
									list = tmp;
									adapter = new GetRrewardAdapter(
											getActivity(), list, back);
									listView.setAdapter(adapter);
								} else {
									// Appends in place, then hands the same list to the adapter
									// and redraws.
									list.addAll(tmp);
									adapter.setList(list);
									adapter.notifyDataSetChanged();
								}
								pageNumber++;
								break;
							default:
								break;
							}
						} else {
							return;
						}
					} else if (getReward.getStatus().equals("0")) {
					}
				}
				break;
			default:
				break;
			}
		}

	};

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		return inflater.inflate(
				com.jalmetia.fish.lovefish.R.layout.freedom_get_reward_fragment,
				container, false);
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		initTopFragment();
		initViews();
		initCallback();
		// Marks the first request as an initial load of page 1.
		aciton = 0;
		pageNumber = 1;
		requestRewards();
		// Runs after the request is sent and sets an empty list on the adapter.
		initAdapter();
	}

	private void initAdapter() {
		// Gives back the same page-1 refresh action as initCallback, so the adapter built here
		// gets a working callback.
		back = new ViewCallBack() {

			@Override
			public void back() {
				pageNumber = 1;
				aciton = 1;
				requestRewards();
			}
		};
		list = new ArrayList<GetRewardResault>();
		adapter = new GetRrewardAdapter(getActivity(), list, back);
		listView.setAdapter(adapter);
	}

	/**
	 * Resets to page 1 in refresh mode before requesting, so the reply replaces the list instead
	 * of appending.
	 */
	private void initCallback() {
		back = new ViewCallBack() {

			@Override
			public void back() {
				pageNumber = 1;
				aciton = 1;
				requestRewards();
			}
		};
	}

	/**
	 * Request reward list from server.
	 */
	private void requestRewards() {
		if (getActivity() != null) {
			TreeMap<String, String> map = new TreeMap<String, String>();
			// Both parameter keys are read from string resources. The first carries the method
			// name; the second carries the page.
			map.put(getResString(R.string.nsdk_string_rp_toast_fail_no_start),
					"diaoyu.award.list");
			map.put(getResString(R.string.nsdk_string_rp_toast_fail_calc_cancel),
					(aciton == 2 ? pageNumber + 1 : pageNumber) + "");
			HttpRequester.getInstance().request(getActivity(),
					ServerConfig.API_BASE_URL, map, handler);
		}
	}

	/**
	 * Initialize all the views;
	 */
	private void initViews() {
		pullToRefreshList = (PullToRefreshListView) getView().findViewById(
				com.jalmetia.fish.lovefish.R.id.pull_refresh_list);
		// The inner ListView is the one that receives the adapters.
		listView = pullToRefreshList.getRefreshableView();
		pullToRefreshList
				.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {

					@Override
					public void onPullDownToRefresh(
							PullToRefreshBase<ListView> refreshView) {
						String label = DateUtils.formatDateTime(getActivity(),
								System.currentTimeMillis(),
								DateUtils.FORMAT_SHOW_TIME
										| DateUtils.FORMAT_SHOW_DATE
										| DateUtils.FORMAT_ABBREV_ALL);

						// Update the LastUpdatedLabel
						refreshView.getLoadingLayoutProxy()
								.setLastUpdatedLabel(label);
						// Pull-down always restarts at page 1 in refresh mode.
						aciton = 1;
						pageNumber = 1;
						requestRewards();
					}

					@Override
					public void onPullUpToRefresh(
							PullToRefreshBase<ListView> refreshView) {
						String label = DateUtils.formatDateTime(getActivity(),
								System.currentTimeMillis(),
								DateUtils.FORMAT_SHOW_TIME
										| DateUtils.FORMAT_SHOW_DATE
										| DateUtils.FORMAT_ABBREV_ALL);
						// Set before the request because requestRewards reads aciton to pick the
						// page number.
						aciton = 2;
						// Update the LastUpdatedLabel
						refreshView.getLoadingLayoutProxy()
								.setLastUpdatedLabel(label);
						// pageNumber holds the last page loaded, so the request asks for the next
						// one, for example 2. It is raised only when that page comes back with items.
						requestRewards();
					}
				});
	}

	/**
	 * Initialize and display Top Fragment
	 */
	private void initTopFragment() {
		// Builds the title bar fragment with a TopPre argument. Both its label and the bundle key
		// come from string resources.
		topFragment = new TopFragment();
		Bundle bundle = new Bundle();
		topPre = new TopPre(0, 0,
				getResources().getString(R.string.nsdk_string_nav_node_my_position),
				-1);
		bundle.putSerializable(
				getResources().getString(R.string.nsdk_string_navi_time_const),
				topPre);
		topFragment.setArguments(bundle);
		// Places the title bar as a child fragment in the top container of this layout.
		FragmentSwitcher.getInstance().replaceChildFragment(this,
				com.jalmetia.fish.lovefish.R.id.get_reward_top_fragment,
				topFragment);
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
	public void onDestroy() {
		super.onDestroy();

	}
}
