/*
 * Lists nearby users for a friend search, paging through the "diaoyu.users.near.list" API by the
 * current coordinates. onActivityCreated reads the optional "tid" argument, wires the
 * pull-to-refresh list, adds a titled TopFragment and requests page 1. The shared field aciton
 * records whether a reply answers the first load (0), a pull-down (1) or a pull-up (2). The
 * handler uses aciton, together with pageIndex, flag and tid, to decide whether to replace the
 * rows or extend them. Tapping a row opens UserInformationActivity with that row's uid.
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
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.callenia.adapter.my.SearchFriendAdapter;
import com.callenia.domain.all.TopPre;
import com.callenia.domain.my.SearchFriendRes;
import com.callenia.domain.my.SearchFriendResResult;
import com.callenia.fragment.base.BaseFragment;
import com.callenia.fragment.base.TopFragment;
import com.callenia.global.AppConstants;
import com.callenia.global.ServerConfig;
import com.callenia.util.HttpRequester;
import com.callenia.util.AppUtils;
import com.callenia.util.JsonParser;
import com.callenia.util.FragmentSwitcher;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.jalmetia.fish.activity.UserInformationActivity;
import com.jalmetia.fish.lovefish.R;

import java.util.ArrayList;
import java.util.List;
import java.util.TreeMap;

public class BesideFragment extends BaseFragment {

	/**
	 * True while the "load finished" footer is attached. A pull-up that finds nothing more sets
	 * it, and the next pull-down that returns rows clears it, so the footer is added at most once.
	 */
	private boolean flag = false;// 是否添加
	/**
	 * One-based page number sent as "page". It is reset to 1 for the first load and for pull-down,
	 * and incremented for pull-up (stepped back when that page fails or comes back empty).
	 */
	private int pageIndex = 1;
	/**
	 * Rows behind the adapter and the item clicks; they are replaced on a first load or pull-down
	 * and appended to on a pull-up.
	 */
	private List<SearchFriendResResult> list = new ArrayList<SearchFriendResResult>();
	private SearchFriendAdapter adapter;
	private ListView listView;
	/**
	 * Footer inflated from data_load_finish in initViews and shown under the last row once every
	 * counted record is on screen.
	 */
	private View view;
	private PullToRefreshListView refreshList;
	private Button backButton;
	private String keyword;
	/**
	 * Stays empty unless the "tid" argument is set; a non-empty value makes every adapter built in
	 * the handler take true and this tid.
	 */
	private String tid = "";
	/**
	 * Empty-result hint, shown when the first load returns no rows and hidden whenever rows
	 * arrive.
	 */
	private LinearLayout numLayout;
	private TextView num;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// With a null root the inflated layout is not attached to container; initViews later finds
		// its views through getView().
		return inflater.inflate(com.baidu.navisdk.R.layout.nsdk_layout_tts_downloading_layout,
				null);
	}

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// The request built below reads AppConstants.currentLng and currentLat at the moment it is
		// built.
		if (getActivity() != null) {
			AppUtils.getInstance().requestGps(getActivity());
		}
		readArguments();
		initViews();
		initTopFragment();
		// Action 0 makes the handler build a fresh adapter from page 1.
		pageIndex = 1;
		aciton = 0;
		loadNearUsers(pageIndex);
	}

	@Override
	public void onResume() {
		super.onResume();
	}

	private void readArguments() {
		if (getArguments() != null) {
			tid = getArguments().getString("tid");
			AppUtils.getInstance().logInfo("tid=================" + tid);
		}
	}

	/**
	 * Places a TopFragment titled "查找好友" into beside_top_fragment as a child fragment, passing the
	 * TopPre under the "pre" key. Without an activity nothing is added.
	 */
	private void initTopFragment() {
		if (getActivity() != null) {
			topFragment = new TopFragment();
			Bundle bundle = new Bundle();
			topPre = new TopPre(0, 0, "查找好友", 0);
			bundle.putSerializable("pre", topPre);
			topFragment.setArguments(bundle);
			FragmentSwitcher.getInstance().replaceChildFragment(this,
					R.id.beside_top_fragment, topFragment);
		}
	}

	@Override
	public void onPause() {
		super.onPause();
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
	}

	/**
	 * Needs the view returned by onCreateView, which is why it runs from onActivityCreated.
	 */
	private void initViews() {

		view = LayoutInflater.from(getActivity()).inflate(
				R.layout.data_load_finish, null);

		backButton = (Button) getView().findViewById(R.id.all_title_back);

		numLayout = (LinearLayout) getView().findViewById(R.id.num_layout);

		num = (TextView) getView().findViewById(R.id.num);

		refreshList = (PullToRefreshListView) getView().findViewById(
				R.id.pull_refresh_list);
		listView = refreshList.getRefreshableView();
		refreshList
				.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {

					@Override
					public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
						// Action 1 tells the handler to replace the rows with page 1.
						aciton = 1;
						pageIndex = 1;
						loadNearUsers(pageIndex);
					}

					@Override
					public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
						// The page is advanced before the request. The handler steps it back if
						// the request fails or the page is empty, so a later pull-up asks for the
						// same page again.
						aciton = 2;
						pageIndex++;
						loadNearUsers(pageIndex);
					}
				});

		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> adapterView, View view,
					int position, long id) {
				if (getActivity() != null && position - 1 < list.size()) {
					AppUtils.getInstance().logInfo(position + "");
					Intent userIntent = new Intent(getActivity(),
							UserInformationActivity.class);
					// position counts the pull-to-refresh header row, so position - 1 indexes list.
					userIntent.putExtra("uid", list.get(position - 1).getUid());
					startActivity(userIntent);
				}
			}
		});
	}

	// 加载附近用户
	private void loadNearUsers(int p) {
		// Without an attached activity no request is sent and the handler never runs. The TreeMap
		// keeps the parameters sorted by key.
		if (getActivity() != null) {
			TreeMap<String, String> map = new TreeMap<String, String>();
			map.put("method", "diaoyu.users.near.list");
			map.put("lng", AppConstants.currentLng);
			map.put("lat", AppConstants.currentLat);
			map.put("page", p + "");
			HttpRequester.getInstance().request(getActivity(), ServerConfig.API_BASE_URL, map,
					handler);
		}
	}

	// 数据回调处理
	private Handler handler = new Handler() {
		// what 0 stops the refresh indicator (and steps a pull-up's page back). what 1 carries
		// the JSON reply in obj.
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case 0:
				// The indicator is stopped on failure too, so a failed pull does not leave it
				// spinning.
				refreshList.onRefreshComplete();
				if (aciton == 2) {
					pageIndex--;
				}
				break;
			case 1:
				String result = (String) msg.obj;
				refreshList.onRefreshComplete();
				if (getActivity() != null) {
					SearchFriendRes res = JsonParser.getInstance().fromJson(
							result, SearchFriendRes.class);
					if (res != null) {
						// Only status "1" updates the screen; "0" and any other status leave it as
						// it was.
						if (res.getStatus().equals("1")) {
							// The count comes from the reply's page data, so it is updated even
							// when this page has no rows.
							num.setText("共找到"
									+ res.getData().getPage().getRecordNum()
									+ "位钓友");
							List<SearchFriendResResult> l = res.getData()
									.getResult();
							if (l != null && l.size() != 0) {
								numLayout.setVisibility(View.GONE);
								// A pull-down that returns rows restores both pull directions,
								// undoing the PULL_FROM_START set when the end of the list was
								// reached.
								if (aciton == 1) {
									refreshList.setMode(PullToRefreshBase.Mode.BOTH);
								}
								if (tid.equals("")) {
									// Action 0 always builds a new adapter. Actions 1 and 2 reuse
									// the existing adapter, or build one if none exists, as when
									// the first load failed. Action 1 swaps in the new rows and
									// drops the end footer; action 2 appends them to the rows
									// already shown.
									switch (aciton) {
									case 0:
										list = l;
										adapter = new SearchFriendAdapter(
												getActivity(), list);
										listView.setAdapter(adapter);
										break;
									case 1:
										if (adapter == null) {
											list = l;
											adapter = new SearchFriendAdapter(
													getActivity(), list);
											listView.setAdapter(adapter);
										} else {
											list = l;
											adapter.setList(list);
											adapter.notifyDataSetChanged();
											refreshList.onRefreshComplete();
											if (flag) {
												flag = false;
												listView.removeFooterView(view);
											}
										}
										break;
									case 2:
										if (adapter == null) {
											list = l;
											adapter = new SearchFriendAdapter(
													getActivity(), list);
											listView.setAdapter(adapter);
										} else {
											// list keeps earlier pages, so after two pulls of 10
											// rows each it holds 20.
											list.addAll(l);
											adapter.setList(list);
											adapter.notifyDataSetChanged();
										}
										break;
									}
								} else {
									// The same three cases as above, except that the adapters are
									// built with true and tid.
									switch (aciton) {
									case 0:
										list = l;
										adapter = new SearchFriendAdapter(
												getActivity(), list, true, tid);
										listView.setAdapter(adapter);
										break;
									case 1:
										if (adapter == null) {
											list = l;
											adapter = new SearchFriendAdapter(
													getActivity(), list, true,
													tid);
											listView.setAdapter(adapter);
										} else {
											list = l;
											adapter.setList(list);
											adapter.notifyDataSetChanged();
											refreshList.onRefreshComplete();
											if (flag) {
												flag = false;
												listView.removeFooterView(view);
											}
										}
										break;
									case 2:
										if (adapter == null) {
											list = l;
											adapter = new SearchFriendAdapter(
													getActivity(), list, true,
													tid);
											listView.setAdapter(adapter);
										} else {
											list.addAll(l);
											adapter.setList(list);
											adapter.notifyDataSetChanged();
											refreshList.onRefreshComplete();
										}
										break;
									}

								}
							} else {
								refreshList.onRefreshComplete();
								// An empty pull-down changes nothing else, so the rows already
								// shown stay.
								switch (aciton) {
								case 0:
									numLayout.setVisibility(View.VISIBLE);
									break;
								case 2:
									// Example: list holds 25 rows and recordNum is "25". The
									// pull-up for page 3 comes back empty, so pageIndex returns to
									// 2. The footer is added once, and only pull-down remains
									// until a pull-down brings rows.
									pageIndex--;
									String record = res.getData().getPage()
											.getRecordNum();
									if (record != null && !record.equals("")) {
										int recordNum = Integer.valueOf(res
												.getData().getPage()
												.getRecordNum());
										// The footer is added only when every record counted by
										// the server is on screen and the footer is not already
										// there.
										if (list.size() == recordNum && !flag) {
											flag = true;
											listView.addFooterView(view);
										}
										refreshList
												.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
									}
									break;
								}

							}
						} else if (res.getStatus().equals("0")) {

						}
					}
				}
				break;
			}
		}
	};
}
