/*
 * Shows a paged list of past catches for one place, whose id comes from the "chang_id" argument.
 * onActivityCreated reads that id, finds the views, hooks pull-to-refresh and load-more, installs
 * a titled TopFragment, and requests page 1. Each request passes the handler to HttpRequester, and
 * the handler parses the JSON reply. The fields page, loadMode, list and historyAdapter are shared
 * between the listeners and the handler. They decide whether a reply builds the adapter, replaces
 * its data or appends to it.
 */
package com.callenia.fragment.fishplace;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.callenia.adapter.fishplace.FishPlaceDetailHistoryFishGetAdpater;
import com.callenia.domain.all.TopPre;
import com.callenia.domain.fishplace.FishPlaceDetailHistoryFishGet;
import com.callenia.domain.fishplace.FishPlaceDetailHistoryFishGetResult;
import com.callenia.fragment.base.BaseFragment;
import com.callenia.fragment.base.TopFragment;
import com.callenia.global.ServerConfig;
import com.callenia.util.AppUtils;
import com.callenia.util.DataCache;
import com.callenia.util.FragmentSwitcher;
import com.callenia.util.HttpRequester;
import com.callenia.util.JsonParser;
import com.huewu.pla.lib.MultiColumnListView;
import com.huewu.pla.lib.MultiColumnPullToRefreshListView;
import com.jalmetia.fish.lovefish.R;

import java.util.ArrayList;
import java.util.List;
import java.util.TreeMap;

public class FishPlaceDetailHistoryFragment extends BaseFragment
{

	private MultiColumnPullToRefreshListView listView;
	private FishPlaceDetailHistoryFishGetAdpater historyAdapter;
	private LinearLayout numLayout;

	private List<FishPlaceDetailHistoryFishGetResult> list;
	/**
	 * Read from the arguments and sent with every request; it stays null when the fragment has no
	 * arguments.
	 */
	private String chang_id;

	/**
	 * Holds the page the latest request asked for, because each listener sets it before calling
	 * loadPage.
	 */
	private int page = 1;
	// 0: first load, 1: refresh, 2: load more
	private int loadMode = 0;

	@Override
	public void onAttach(Activity activity)
	{
		super.onAttach(activity);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState)
	{
		return inflater.inflate(R.layout.fish_place_history_fragment,
				container, false);
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState)
	{

		// readArguments must run before loadPage so chang_id is set, and initViews must run before
		// any reply arrives, since the handler uses listView and numLayout.
		super.onActivityCreated(savedInstanceState);
		readArguments();
		initViews();
		initTopFragment();
		loadPage(page);

	}

	private void initTopFragment()
	{
		// Skips the top bar when the fragment is no longer attached to an activity.
		if (getActivity() != null)
		{
			topFragment = new TopFragment();

			Bundle bundle = new Bundle();
			topPre = new TopPre(0, 0, "历史渔获", 0);
			bundle.putSerializable("pre", topPre);
			topFragment.setArguments(bundle);

			// Places the TopFragment into the fish_place_resault_top_fragment container of this
			// layout.
			FragmentSwitcher.getInstance().replaceParentChildFragment(this,
					R.id.fish_place_resault_top_fragment, topFragment);

		}
	}

	@Override
	public void onDestroy()
	{

		super.onDestroy();
	}

	@Override
	public void onResume()
	{
		super.onResume();
	}

	@Override
	public void onPause()
	{
		super.onPause();
	}

	private void readArguments()
	{
		if (getArguments() != null)
		{
			chang_id = getArguments().getString("chang_id");

		}
	}

	private void initViews()
	{
		numLayout = (LinearLayout) getView().findViewById(R.id.num_layout);
		listView = (MultiColumnPullToRefreshListView) getView().findViewById(
				R.id.list);

		// A refresh goes back to page 1 in mode 1, so the reply replaces the whole list.
		listView.setOnRefreshListener(new MultiColumnPullToRefreshListView.OnRefreshListener()
		{

			@Override
			public void onRefresh()
			{
				loadMode = 1;
				page = 1;
				loadPage(page);
			}
		});

		// Load-more raises the page before the request, so a reply in mode 2 is appended, e.g.
		// page 2 follows page 1.
		listView.setOnLoadMoreListener(new MultiColumnListView.OnLoadMoreListener()
		{

			@Override
			public void onLoadMore()
			{
				loadMode = 2;
				page++;
				loadPage(page);
			}
		});

	}

	private void loadPage(int page)
	{
		// The request parameters are chang_id, the method name, and the page as a decimal string,
		// e.g. 3 becomes "3".
		TreeMap<String, String> map = new TreeMap<String, String>();
		map.put("chang_id", chang_id);
		map.put("method", "diaoyu.yuchang.pic.list");
		map.put("page", page + "");
		// Requests are sent only while attached, because HttpRequester is given the activity.
		if (getActivity() != null)
		{
			HttpRequester.getInstance().request(getActivity(),
					ServerConfig.API_BASE_URL, map, handler);

		}

	}

	/**
	 * A message with what 1 carries the reply body as a String in obj. Any other value goes to
	 * default and is ignored.
	 */
	private Handler handler = new Handler()
	{
		public void handleMessage(Message msg)
		{
			super.handleMessage(msg);
			switch (msg.what)
			{
				case 1 :
					String res = (String) msg.obj;
					// A reply that arrives after the fragment has detached is dropped.
					if (getActivity() != null)
					{
						FishPlaceDetailHistoryFishGet fishGet = JsonParser
								.getInstance().fromJson(res,
										FishPlaceDetailHistoryFishGet.class);
						if (fishGet != null)
						{
							// Status "1" is success, and status "0" shows the server's error text.
							// Any other status does nothing.
							if (fishGet.getStatus().equals("1"))
							{
								List<FishPlaceDetailHistoryFishGetResult> tmp = fishGet
										.getData().getResult();
								// An empty or null result only shows numLayout and leaves the list
								// and adapter as they were, so loading past the last page keeps
								// the rows already shown.
								if (tmp != null && tmp.size() != 0)
								{
									numLayout.setVisibility(View.GONE);
									// Modes 1 and 2 reuse the adapter created in mode 0. Until an
									// adapter exists, every mode is handled as mode 0.
									switch (historyAdapter == null ? 0 : loadMode)
									{
										case 0 :
											// 新加的
											list = new ArrayList<FishPlaceDetailHistoryFishGetResult>();
											// The list from the parsed reply becomes both the
											// field and the adapter's data.
											list = tmp;
											historyAdapter = new FishPlaceDetailHistoryFishGetAdpater(
													getActivity(), list);
											listView.setAdapter(historyAdapter);
											break;
										case 1 :
											// 刷新
											list = tmp;
											historyAdapter.setList(list);
											historyAdapter.notifyDataSetChanged();
											break;

										case 2 :
											// Appends to the same list object the adapter holds,
											// e.g. two pages of 10 rows leave 20 rows.
											list.addAll(tmp);
											historyAdapter.setList(list);
											historyAdapter.notifyDataSetChanged();
											// 加载
											break;
									}

									// The cache receives the current list after every non-empty
									// successful reply.
									DataCache.getInstance().setPlaceHistory(list);

								}
								else
								{
									if (tmp == null || tmp.size() == 0)
									{
										numLayout.setVisibility(View.VISIBLE);
									}
								}

							}
							else if (fishGet.getStatus().equals("0"))
							{
								AppUtils.getInstance().show(getActivity(),
										fishGet.getError());
							}
						}
					}
					break;

				default :
					break;
			}
		}
	};
}
