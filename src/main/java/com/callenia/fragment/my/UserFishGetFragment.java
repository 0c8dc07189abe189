/*
 * Pages through another user's uploaded catches, chosen by the "uid" argument, in a
 * pull-to-refresh list. The first load, a pull-down and a pull-up each set refreshMode and call
 * loadPage with the shared page counter. The handler later reads that mode to decide whether the
 * reply replaces the list, appends to it or shows the empty layout. page and refreshMode are the
 * state both sides share: pull-up bumps page before the request, and the handler undoes that bump
 * when the reply is empty or the request fails.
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
import android.widget.TextView;

import com.callenia.adapter.my.MyFishGetAdapter;
import com.callenia.domain.my.MyFishGet;
import com.callenia.domain.my.NewMyFishGet;
import com.callenia.fragment.base.BaseFragment;
import com.callenia.global.ServerConfig;
import com.callenia.util.AppUtils;
import com.callenia.util.HttpRequester;
import com.callenia.util.JsonParser;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.jalmetia.fish.lovefish.R;

import java.util.ArrayList;
import java.util.List;
import java.util.TreeMap;

public class UserFishGetFragment extends BaseFragment {
	private PullToRefreshListView pullRefreshList;
	private ListView listView;
	private TextView noDataDesc;
	private MyFishGetAdapter adapter;
	private LinearLayout emptyLayout;
	private String uid;
	private BackCallback callback;
	private List<MyFishGet> list;
	/** 0 首次加载，1 下拉刷新，2 上拉加载更多 */
	private int refreshMode = 0;
	private int page = 1;

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// init must run before anything touches list, and readArguments before loadPage so that
		// uid is in the first request.
		init();
		readArguments();
		initViews();
		loadPage(page);
	}

	private void init() {
		list = new ArrayList<>();
	}

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
	}

	private void readArguments() {
		if (getArguments() != null) {
			uid = getArguments().getString("uid");
		}
	}

	private void initViews() {
		noDataDesc = (TextView) getView().findViewById(R.id.no_data_desc);
		noDataDesc.setText("他还没有上传过任何渔获，你可以加他好友试试");
		emptyLayout = (LinearLayout) getView().findViewById(R.id.num_layout);
		pullRefreshList = (PullToRefreshListView) getView().findViewById(
				R.id.pull_refresh_list);

		listView = (ListView) pullRefreshList.getRefreshableView();
		// A cache colour hint of 0 makes the list's scrolling cache transparent, and a fading-edge
		// length of 0 turns off the faded top and bottom edges.
		listView.setCacheColorHint(0);
		listView.setSelector(com.baidu.navisdk.R.drawable.nsdk_drawable_rg_ic_get_return);
		listView.setFadingEdgeLength(0);
		pullRefreshList.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {

			@Override
			public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
				// Pull-down starts over from page 1, so its reply replaces the whole list.
				refreshMode = 1;
				page = 1;
				loadPage(page);
			}

			@Override
			public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
				refreshMode = 2;
				// page advances before the request, and the handler steps it back when that
				// page fails or comes back empty, so the next pull-up asks for it again.
				page++;
				loadPage(page);
			}

		});
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {

		return inflater.inflate(R.layout.my_fish_get_fragment, container, false);
	}

	/**
	 * The parameter shadows the page field, and callers pass the field's current value.
	 */
	private void loadPage(int page) {
		if (getActivity() == null) {
			return;
		}
		TreeMap<String, String> map = new TreeMap<>();
		map.put("method", "diaoyu.users.dynamic.get");
		map.put("uid", uid);
		map.put("page", page + "");
		HttpRequester.getInstance().request(getActivity(),
				ServerConfig.API_BASE_URL, map, handler);
	}

	private Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case 1:
				String res = (String) msg.obj;
				if (getActivity() == null) {
					AppUtils.getInstance().logInfo("getActivity null");
					break;
				}

				// The pull indicator is released before parsing, so it stops even when the reply
				// is empty or has a non-success status.
				pullRefreshList.onRefreshComplete();
				NewMyFishGet get = JsonParser.getInstance().fromJson(res,
						NewMyFishGet.class);
				if (get != null) {
					if (get.getStatus().equals("1")) {
						List<MyFishGet> tmp = get.getData().getResult();
						if (tmp == null || tmp.size() == 0) {
							if (tmp == null || tmp.size() == 0) {
								// An empty page shows the empty layout on first load and on
								// pull-down. On pull-up the current list stays as it is and
								// page steps back.
								switch (refreshMode) {
								case 0:
									emptyLayout.setVisibility(View.VISIBLE);
									break;
								case 1:
									emptyLayout.setVisibility(View.VISIBLE);
									break;
								case 2:
									page--;
									break;
								}
							}
							break;
						}
						emptyLayout.setVisibility(View.GONE);
						switch (refreshMode) {
						case 0:
							// The first load keeps the reply's own list as the backing list, so
							// later pull-ups append into that same object.
							list = tmp;
							adapter = new MyFishGetAdapter(getActivity(), list);
							listView.setAdapter(adapter);
							break;
						case 1:
							if (adapter == null) {
								list = tmp;
								adapter = new MyFishGetAdapter(getActivity(),
										list);
								listView.setAdapter(adapter);
							} else {
								// Pull-down replaces the backing list with page 1's rows, dropping
								// any pages appended earlier.
								list = tmp;
								adapter.setList(list);
								adapter.notifyDataSetChanged();
								pullRefreshList.onRefreshComplete();
							}
							break;
						case 2:
							if (adapter == null) {
								list = tmp;
								adapter = new MyFishGetAdapter(getActivity(),
										list);
								listView.setAdapter(adapter);
							} else {
								// Appending keeps earlier pages: for example, 10 rows on screen
								// plus 10 from page 2 gives 20, and the adapter is then told to
								// redraw.
								list.addAll(tmp);
								adapter.setList(list);
								adapter.notifyDataSetChanged();
								pullRefreshList.onRefreshComplete();
							}
							break;
						}
						break;
					} else if (get.getStatus().equals("0")) {
						AppUtils.getInstance().show(getActivity(),
								get.getError());
					}
				} else {
					AppUtils.getInstance().logInfo("NewMyFishGet null");
				}
				break;
			// Any message other than 1 is treated as a failed request. The indicator is released
			// and a pull-up's page bump is undone, so page 4 goes back to 3.
			default:
				if (pullRefreshList != null) {
					pullRefreshList.onRefreshComplete();
				}
				if (refreshMode == 2) {
					page--;
				}
				break;
			}
		}
	};

	@Override
	public void onResume() {
		super.onResume();
	}

	@Override
	public void onPause() {

		super.onPause();
	}

	public interface BackCallback {
		public void back(int number);
	}

}
