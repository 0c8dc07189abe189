/*
 * Shows a paged, pull-to-refresh list of team fishing outings for one fishing place, chosen by the
 * chang_id argument. On start it replays a cached server reply through the same Handler that
 * receives live replies, then requests page 1. Pulling down reloads page 1 and pulling up asks for
 * the next page. The handler parses each reply and, according to the current aciton value,
 * rebuilds, replaces or appends to the adapter's list, toggles the empty layout, and rolls back
 * pageIndex when a pull-up fails. Tapping a row opens the detail activity for that team's tid.
 */
package com.callenia.fragment.fishplace;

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

import com.callenia.adapter.main.TeamGoFishAdapter;
import com.callenia.domain.all.TopPre;
import com.callenia.domain.fishplace.FishPlaceDetialTeamList;
import com.callenia.domain.main.TeamGoFishListResult;
import com.callenia.fragment.base.BaseFragment;
import com.callenia.fragment.base.TopFragment;
import com.callenia.global.ServerConfig;
import com.callenia.util.AppUtils;
import com.callenia.util.FragmentSwitcher;
import com.callenia.util.HttpRequester;
import com.callenia.util.JsonParser;
import com.callenia.util.PrefsCache;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.jalmetia.fish.activity.FishZDCDActivity;
import com.jalmetia.fish.lovefish.R;

import java.util.ArrayList;
import java.util.List;
import java.util.TreeMap;

/**
 * 钓场组队出钓页面
 */
public class FishPlaceDeatilTeamFragment extends BaseFragment {
	/**
	 * Bound to the looper of the thread that constructs the fragment, so list, adapter and views
	 * are changed only there. A what 1 message carries a raw JSON string, either from the server
	 * request or replayed by loadCache.
	 */
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			// what 0 stops the pull-to-refresh indicator and undoes a pull-up's page advance.
			case 0:
				if (aciton == BACKWARD) {
					pageIndex--;
				}
				refreshListView.onRefreshComplete();
				break;
			case 1:
				String res = (String) msg.obj;
				// A reply can arrive after the fragment has lost its activity; in that case the
				// JSON is ignored and the views are left alone.
				if (getActivity() != null) {
					FishPlaceDetialTeamList fishPlaceDetialTeamList = JsonParser
							.getInstance().fromJson(res,
									FishPlaceDetialTeamList.class);
					if (fishPlaceDetialTeamList != null) {
						// Status "1" means success and "0" means an error reply whose message is
						// shown to the user; any other status leaves the views unchanged.
						if (fishPlaceDetialTeamList.getStatus().equals("1")) {
							if (fishPlaceDetialTeamList != null) {
								List<TeamGoFishListResult> tmp = fishPlaceDetialTeamList
										.getData().getResult();
								// An empty page hides the list behind the empty layout only for
								// pull-down and FORWARD loads. For NORMAL and BACKWARD the current
								// rows stay and only the indicator stops.
								if (tmp == null || tmp.size() == 0) {
									switch (aciton) {
									case RESFRESH:
									case FORWARD:
										emptyLayout.setVisibility(View.VISIBLE);
										refreshListView.setVisibility(View.GONE);
										break;
									}
									refreshListView.onRefreshComplete();
									break;
								}
								emptyLayout.setVisibility(View.GONE);
								switch (aciton) {
								// NORMAL rebuilds the adapter from a copy of the page and, unlike
								// the pull cases, does not call onRefreshComplete.
								case NORMAL:
									list = new ArrayList<TeamGoFishListResult>();
									list.addAll(tmp);
									adapter = new TeamGoFishAdapter(
											getActivity(), list);
									listView.setAdapter(adapter);
									break;
								case RESFRESH:
									refreshListView.onRefreshComplete();
									list = new ArrayList<TeamGoFishListResult>();
									list.addAll(tmp);
									adapter = new TeamGoFishAdapter(
											getActivity(), list);
									listView.setAdapter(adapter);
									// Only a successful pull-down stores the raw JSON, keyed by
									// the full class name followed by chang_id, so loadCache
									// replays the latest first page for this place. For example,
									// chang_id 12 gives a key of the class name with 12 appended.
									PrefsCache
											.getInstance()
											.putTimedData(
													getActivity(),
													FishPlaceDeatilTeamFragment.this.getClass().getName()
															.toString()
															+ chang_id, res);
									break;
								case FORWARD:
									refreshListView.onRefreshComplete();
									// With no adapter yet, the page is copied into a new adapter.
									// Otherwise the page replaces list outright and the adapter is
									// pointed at that returned list.
									if (adapter == null) {
										list = new ArrayList<TeamGoFishListResult>();
										list.addAll(tmp);
										adapter = new TeamGoFishAdapter(
												getActivity(), list);
										listView.setAdapter(adapter);
									} else {
										list = tmp;
										adapter.setList(list);
										adapter.notifyDataSetChanged();
									}
									break;
								case BACKWARD:
									refreshListView.onRefreshComplete();
									if (adapter == null) {
										list = new ArrayList<TeamGoFishListResult>();
										list.addAll(tmp);
										adapter = new TeamGoFishAdapter(
												getActivity(), list);
										listView.setAdapter(adapter);
									} else {
										// A pull-up appends the new page to the rows already
										// shown, so page 3 follows pages 1 and 2.
										list.addAll(tmp);
										adapter.setList(list);
										adapter.notifyDataSetChanged();
									}
									break;
								}
							}
						} else if (fishPlaceDetialTeamList.getStatus().equals(
								"0")) {
							// A failed pull-up undoes its pageIndex++ so that the next pull-up
							// asks for the same page again; for example, 3 goes back to 2.
							if (aciton == BACKWARD) {
								pageIndex--;
							}
							if (getActivity() != null) {
								refreshListView.onRefreshComplete();
								AppUtils.getInstance().show(getActivity(),
										fishPlaceDetialTeamList.getError());
							}
						}
					}
				}
				break;
			}
		}
	};
	private PullToRefreshListView refreshListView;
	private ListView listView;
	private LinearLayout emptyLayout;
	private TeamGoFishAdapter adapter;
	private List<TeamGoFishListResult> list;
	/**
	 * Page number sent to the server. It starts at 1, is reset to 1 by pull-down, is advanced by
	 * pull-up, and is decremented again when that pull-up fails.
	 */
	private int pageIndex = 1;
	/**
	 * Values for aciton that tell the handler how to merge a reply: RESFRESH is pull-down,
	 * BACKWARD is pull-up, NORMAL rebuilds without touching the indicator.
	 */
	private static final int NORMAL = -1;
	private static final int RESFRESH = 0;
	private static final int FORWARD = 1;
	private static final int BACKWARD = 2;
	/**
	 * Equals the handler's what 1 case, so cached JSON takes the same parse path as a network
	 * reply.
	 */
	private static final int REQUEST = 1;
	private String lng;
	private String lat;
	private String chang_id;

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// Arguments must be read before loadCache, whose cache key and request both use chang_id.
		// initViews must run before any message reaches the handler's view calls.
		readArguments();
		initViews();
		initTopBar();
		loadCache();

	}

	/**
	 * When the cache returns text, posts it at once as a what 1 message and puts the list into its
	 * refreshing state. It then always requests pageIndex from the server. A missing activity
	 * skips both steps.
	 */
	private void loadCache() {
		if (getActivity() != null) {
			String res = PrefsCache.getInstance().getTimedData(getActivity(),
					getClass().getName().toString() + chang_id);
			if (!res.equals("")) {
				Message message = new Message();
				message.what = REQUEST;
				message.obj = res;
				handler.sendMessage(message);
				refreshListView.setRefreshing(false);
			}
			requestTeamList(pageIndex, lng, lat);
		}
	}

	private void initTopBar() {
		if (getActivity() != null) {
			topFragment = new TopFragment();
			Bundle bundle = new Bundle();
			topPre = new TopPre(0, 0, "组队出钓", 0);
			bundle.putSerializable("pre", topPre);
			topFragment.setArguments(bundle);
			FragmentSwitcher.getInstance().replaceParentChildFragment(this,
					R.id.fish_place_team_fragment, topFragment);
		}
	}

	private void readArguments() {
		if (getArguments() != null) {
			lng = getArguments().getString("lng");
			lat = getArguments().getString("lat");
			chang_id = getArguments().getString("chang_id");
		}
	}

	/**
	 * Builds a sorted parameter map holding the API method name, the page and chang_id, and passes
	 * it with the handler to HttpRequester, which is given the handler for the reply.
	 */
	private void requestTeamList(int pageIndex, String lng, String lat) {
		TreeMap<String, String> map = new TreeMap<String, String>();
		map.put("method", "diaoyu.yuchang.team.list");
		map.put("page", pageIndex + "");
		map.put("chang_id", chang_id);
		if (getActivity() != null) {
			HttpRequester.getInstance().request(getActivity(),
					ServerConfig.API_BASE_URL, map, handler);
		}
	}

	private void initViews() {
		emptyLayout = (LinearLayout) getView().findViewById(R.id.num_layout);
		refreshListView = (PullToRefreshListView) getView().findViewById(
				R.id.pull_refresh_list);
		listView = refreshListView.getRefreshableView();
		// OnRefreshListener2 separates pull-down from pull-up. Each one sets aciton before
		// requesting, so the handler knows whether to replace the rows or append to them.
		refreshListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
			@Override
			public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
				aciton = RESFRESH;
				pageIndex = 1;
				requestTeamList(pageIndex, lng, lat);
			}

			@Override
			public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
				aciton = BACKWARD;
				pageIndex++;
				requestTeamList(pageIndex, lng, lat);
			}
		});
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				if (getActivity() != null) {
					Intent intent = new Intent(getActivity(),FishZDCDActivity.class);
					// Subtracts one from the clicked position, so position 1 reads list element 0.
					intent.putExtra("tid", list.get(position-1).getTid());
					getActivity().startActivity(intent);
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
		return inflater.inflate(R.layout.fish_place_detail_zdcd_fragment,
				container, false);

	}

	@Override
	public void onDestroy() {
		super.onDestroy();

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
