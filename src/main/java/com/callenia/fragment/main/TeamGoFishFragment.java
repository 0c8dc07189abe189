/*
 * Shows a paged list of team fishing entries, filtered by four header pickers: area (a nearby
 * radius or a district), type, cost and sort. At startup, cached district and list JSON from
 * PrefsCache is posted into the two handlers, then loadDistricts fetches the filter options. A
 * successful district answer sets the filter defaults and requests page 1 of the list. A picker
 * choice is broadcast as FISH_PLACE_PRE, received by this fragment's own receiver and applied
 * through applyFilter. The shared field aciton tells the list handler how to treat each answer: -1
 * cached or startup data, 0 filter change, 1 pull-down refresh, 2 pull-up next page.
 */
package com.callenia.fragment.main;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.callenia.adapter.main.DistrictAdapter;
import com.callenia.adapter.main.TeamGoFishAdapter;
import com.callenia.domain.main.District;
import com.callenia.domain.main.DistrictCommon;
import com.callenia.domain.main.DistrictData;
import com.callenia.domain.main.TeamGoFishList;
import com.callenia.domain.main.TeamGoFishListResult;
import com.callenia.fragment.base.BaseFragment;
import com.callenia.global.AppConstants;
import com.callenia.global.ServerConfig;
import com.callenia.util.HttpRequester;
import com.callenia.util.AppUtils;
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
 * 结伴钓鱼主页面
 */
public class TeamGoFishFragment extends BaseFragment {
	/**
	 * refreshLayout is the tap-to-retry panel that shows either noNetView or noDataView;
	 * loadLayout holds the list; numLayout is shown when a filter or refresh returns an empty
	 * result.
	 */
	private RelativeLayout refreshLayout;
	private RelativeLayout loadLayout;
	private LinearLayout numLayout;

	private TextView noNetView;
	private TextView noDataView;
	private TextView typeOneView;
	private TextView typeTwoView;
	private TextView typeThreeView;
	private TextView typeFourView;

	private PullToRefreshListView pullRefreshList;
	/**
	 * Rows currently bound to teamAdapter. They are replaced for aciton -1, 0 and 1, appended to
	 * for aciton 2, and read by the item click handler.
	 */
	private List<TeamGoFishListResult> list;

	private RelativeLayout progressLayout;
	private ListView listView;
	private AnimationDrawable loadingAnimation;
	private ImageView image;
	private TeamGoFishAdapter teamAdapter;
	/**
	 * Footer inflated once and added to listView when no more pages remain; flag records whether
	 * it is attached.
	 */
	private View view;
	private TextView loadFinishView;

	/**
	 * Filter options from the last successful district answer; taps on the filter headers do
	 * nothing while it is null.
	 */
	private DistrictData data;
	private BroadcastReceiver receiver;

	private FilterClickListener filterClickListener;

	private View popupView;

	private ListView popupListView;

	private DistrictAdapter.DistrictAdapterCallBack callBack;
	private PopupWindow window;
	private DistrictCommon selectedDistrict;
	private DistrictCommon selectedType;
	private DistrictCommon selectedCost;
	private DistrictCommon selectedSort;
	private TreeMap<String, String> requestMap;

	/**
	 * Cache key for the district JSON; both keys are set in onActivityCreated before any cache
	 * read.
	 */
	String key = "";
	String listCacheKey = "";
	
	/**
	 * True while the end-of-data footer is attached, so it is added at most once and a pull-down
	 * refresh can remove it.
	 */
	private boolean flag=false;

	/**
	 * Radius sent with the list request; setData replaces it with the id of the last about entry,
	 * or "50000" when there are none.
	 */
	private String radius = "50000";
	private String region = "";
	private String type_name = "";
	private String cost_mode = "";
	/**
	 * Flips between 1 and -1 each time the same sort entry is picked twice in a row.
	 */
	private int sortDirection = 1;


	private String sortMode = "";
	/**
	 * Name of the previous sort choice; it starts empty, so the first sort pick never flips
	 * sortDirection.
	 */
	private String lastSortName = "";
	private String lng;
	private String lat;
	private String searchKeyword = "";
	/**
	 * One-based page number. It is reset to 1 by pull-down, filter change, city change and
	 * district load, and raised by pull-up.
	 */
	private int page = 1;

	/**
	 * Selected row of each picker, used to scroll the popup to the current choice; set both by the
	 * popup callback and by the received broadcast.
	 */
	private int districtPosition = 0;
	private int typePosition = 0;
	private int costPosition = 0;
	private int sortPosition = 0;
	private ListView spareListView;

	/**
	 * Set when a cached copy was found at startup; offline, they keep the no-network panel hidden
	 * so the cached content stays visible.
	 */
	private boolean districtLoaded = false;
	private boolean listCached = false;

	/**
	 * Order matters: the cache keys must exist before restoreCachedData reads them, views must be
	 * found before listeners bind, and the receiver must be registered before any picker broadcast
	 * can arrive.
	 */
	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		key = getClass().getName().toString() + "DISTRICT";
		listCacheKey = getClass().getName().toString();
		initViews();
		bindFilterListeners();
		registerBroadcast();
		restoreCachedData();
	}

	/**
	 * Cached JSON is posted as a what=1 message with aciton -1, so the same handlers parse and
	 * show it as they would a network answer. sendMessage only queues the message, so it runs
	 * after this method returns, by which time loadDistricts has already started the fresh
	 * request.
	 */
	private void restoreCachedData() {
		if (getActivity() != null) {
			String res = PrefsCache.getInstance()
					.getTimedData(getActivity(), key);
			// An empty result means there is no cached copy, and nothing is posted.
			if (!res.equals("")) {
				districtLoaded = true;
				aciton = -1;
				Message message = new Message();
				message.what = 1;
				message.obj = res;
				districtHandler.sendMessage(message);
			}
		}
		if (getActivity() != null) {
			String res = PrefsCache.getInstance().getTimedData(getActivity(),
					listCacheKey);
			if (!res.equals("")) {
				listCached = true;
				aciton = -1;
				Message message = new Message();
				message.what = 1;
				message.obj = res;
				handler.sendMessage(message);

				// The date stored with the list cache (the class name is also listCacheKey)
				// becomes the pull-to-refresh last-updated label.
				String date = PrefsCache.getInstance().getTimedDataDate(
						getActivity(), getClass().getName().toString());
				AppUtils.getInstance().logInfo("fish date=" + date);
				pullRefreshList.getLoadingLayoutProxy().setLastUpdatedLabel(date);
				pullRefreshList.setRefreshing(false);
			}
		}
		loadDistricts();

	}

	/**
	 * Offline with no cached list, the no-network panel appears and a tap re-sends this same map;
	 * offline with a cached list, nothing happens and the cached rows stay. Online, the answer
	 * goes to handler. The loading overlay is shown only for aciton 0, since pull gestures show
	 * their own indicator.
	 */
	private void requestList(final TreeMap<String, String> map) {
		if (getActivity() != null) {

			if (!HttpRequester.getInstance().isNetworkAvailable(getActivity())) {
				if (!listCached) {
					refreshLayout.setVisibility(View.VISIBLE);
					loadLayout.setVisibility(View.GONE);
					noNetView.setVisibility(View.VISIBLE);
					noDataView.setVisibility(View.GONE);

					refreshLayout.setOnClickListener(new View.OnClickListener() {

						@Override
						public void onClick(View v) {
							
							if (aciton==0) {
								showLoading();
							}
							HttpRequester.getInstance().request(
									getActivity(), ServerConfig.API_BASE_URL,
									map, handler);

						}
					});
				}

			} else {
				if (aciton==0) {
					showLoading();
				}
				
				HttpRequester.getInstance().request(getActivity(),
						ServerConfig.API_BASE_URL, map, handler);
			}
		}

	}

	private void initViews() {
		numLayout = (LinearLayout) getView().findViewById(R.id.num_layout);
		refreshLayout = (RelativeLayout) getView().findViewById(
				R.id.refresh_layout);
		loadLayout = (RelativeLayout) getView().findViewById(R.id.load_layout);

		noDataView = (TextView) getView().findViewById(R.id.no_data);
		noNetView = (TextView) getView().findViewById(R.id.no_net);

		// Footer view for the end of data; it is not attached here, only by handler once all
		// records have arrived.
		view = LayoutInflater.from(getActivity()).inflate(
				R.layout.data_load_finish, null);
		loadFinishView=(TextView)getView().findViewById(R.id.data_load_finish);

		progressLayout = (RelativeLayout) getView().findViewById(R.id.load);
		image = (ImageView) getView().findViewById(R.id.image);

		typeOneView = (TextView) getView().findViewById(R.id.typeOne);
		typeTwoView = (TextView) getView().findViewById(R.id.typeTwo);
		typeThreeView = (TextView) getView().findViewById(R.id.typeThree);
		typeFourView = (TextView) getView().findViewById(R.id.typeFour);

		pullRefreshList = (PullToRefreshListView) getView().findViewById(
				R.id.pull_refresh_list);

		listView = pullRefreshList.getRefreshableView();
		listView.setFadingEdgeLength(0);
		listView.setSelector(com.baidu.navisdk.R.drawable.nsdk_drawable_rg_ic_get_return);
		listView.setCacheColorHint(0);

		// Both directions rebuild the params from the current filter fields through
		// buildListParams: pull-down restarts at page 1 with aciton 1, and pull-up asks for the
		// next page with aciton 2.
		pullRefreshList
				.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
					@Override
					public void onPullDownToRefresh(PullToRefreshBase<ListView>
							refreshView) {
						aciton = 1; // 下拉刷新
						page = 1;
						requestList(buildListParams(page));
					}

					@Override
					public void onPullUpToRefresh(
							PullToRefreshBase<ListView> refreshView) {
						aciton = 2; //上拉加载更多
						page += 1;
						requestList(buildListParams(page));
					}
				});

		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {

				// The list index is one less than position because the pull-to-refresh list counts
				// its own header row as position 0; the end-of-data footer follows the last row.
				if (position > list.size())
					return;
				// Opens the detail screen with the row's tid, uid and chang_id as extras.
				Intent intent = new Intent(getActivity(), FishZDCDActivity.class);
				intent.putExtra("tid", list.get(position-1).getTid());
				intent.putExtra("uid", list.get(position-1).getUid());
				intent.putExtra("chang_id",list.get(position-1).getChang_id());
				getActivity().startActivity(intent);
			}
		});

		
	}

	/**
	 * One shared listener serves all four headers and picks the popup by view id; setData calls
	 * this again after each district load.
	 */
	private void bindFilterListeners() {
		filterClickListener = new FilterClickListener();
		typeOneView.setOnClickListener(filterClickListener);
		typeTwoView.setOnClickListener(filterClickListener);
		typeThreeView.setOnClickListener(filterClickListener);
		typeFourView.setOnClickListener(filterClickListener);

	}

	/**
	 * Offline with no cached districts, the no-network panel appears and a tap calls this method
	 * again. Online, it asks for the district options of the current city and sends the answer to
	 * districtHandler.
	 */
	private void loadDistricts() {
		
		if(!HttpRequester.getInstance().isNetworkAvailable(getActivity())) {
			// 如果无网络，判断是否有缓存数据
			if (!districtLoaded) {
				refreshLayout.setVisibility(View.VISIBLE);
				loadLayout.setVisibility(View.GONE);
				noNetView.setVisibility(View.VISIBLE);
				noDataView.setVisibility(View.GONE);

				refreshLayout.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						// 只加载行政区域，没有调用showloading，所以不用hideloading
						loadDistricts();
					}
				});
			}

		} else {
			TreeMap<String, String> map = new TreeMap<String, String>();
			map.put("method", "diaoyu.map.city.district");
			// Every 市 character is removed from the city name before it is sent as region.
			String city = AppConstants.cityNameOne.replace("市", "");
			map.put("region", city);
			// Coordinates are sent only when cityNameThree equals cityNameTwo; buildListParams
			// uses the same test.
			if (AppConstants.cityNameThree.equals(AppConstants.cityNameTwo)) {
				map.put("lat", AppConstants.currentLat);
				map.put("lng", AppConstants.currentLng);
			}
			HttpRequester.getInstance().request(
					getActivity(), ServerConfig.API_BASE_URL, map, districtHandler);
		}

	}

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		return inflater.inflate(R.layout.team_go_fish_fragment, container,
				false);
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		unregisterBroadcast();
	}

	@Override
	public void onResume() {
		super.onResume();
	}

	@Override
	public void onPause() {
		super.onPause();
	}

	// 计算Popup的高度
	private int calcPopupHeight(int data_size) {
		int pre_height = 0;
		int ppi = AppUtils.getInstance().getScreenSize(getActivity(), 3);
		// Each row is value / 160 * 45 pixels. For example, 480 gives 3 * 45 = 135 per row, capped
		// at six rows = 810; 240 gives 67.
		pre_height = (int) (ppi / 160f * 45);
		// An empty list gives height 0, and more than six items scroll inside a window six rows
		// tall.
		if (data_size >= 6) {
			pre_height = pre_height * 6;
		} else {
			pre_height = pre_height * data_size;
		}
		return pre_height;
	}

	/**
	 * A new PopupWindow is built on each tap, and all four types size it the same way from the
	 * item count. select is the current header text, passed to the adapter. A picked row dismisses
	 * the window, stores the choice and its position, and broadcasts it rather than applying it
	 * here; the receiver then calls applyFilter.
	 */
	private void showPopup(View view, List<DistrictCommon> list, int type,
			String select) {
		popupView = LayoutInflater.from(getActivity()).inflate(
				R.layout.district_popupwindow, null);
		window = new PopupWindow(getActivity());
		window.setContentView(popupView);
		window.setWidth(ViewGroup.LayoutParams.MATCH_PARENT);

		List<DistrictCommon> districtCommon = new ArrayList<DistrictCommon>();

		switch (type) {

		case 1:
			
			window.setHeight(calcPopupHeight(list.size()));
			break;

		case 2:
			window.setHeight(calcPopupHeight(list.size()));
			break;

		case 3:
			window.setHeight(calcPopupHeight(list.size()));
			break;

		case 4:
			window.setHeight(calcPopupHeight(list.size()));
			break;
		}

		// Focusable plus outside-touchable lets a tap outside the window close it.
		window.setFocusable(true);
		window.setOutsideTouchable(true);
		ColorDrawable dw = new ColorDrawable(0x7f000000); // 半透明
		window.setBackgroundDrawable(dw);
		popupListView = (ListView) window.getContentView().findViewById(
				R.id.listview);

		callBack = new DistrictAdapter.DistrictAdapterCallBack() {

			@Override
			public void back(DistrictCommon common, int type, int positon) {

				window.dismiss();
				switch (type) {
				case 1:
					selectedDistrict = common;
					districtPosition = positon;
					sendFilterBroadcast(1, common, districtPosition);
					break;

				case 2:
					selectedType = common;
					typePosition = positon;
					sendFilterBroadcast(2, common, typePosition);
					break;

				case 3:
					selectedCost = common;
					costPosition = positon;
					sendFilterBroadcast(3, common, costPosition);
					break;

				case 4:
					selectedSort = common;
					sortPosition = positon;
					sendFilterBroadcast(4, common, sortPosition);
					break;
				}
			}
		};
		DistrictAdapter adapter = new DistrictAdapter(
				getActivity(), list, callBack, type, select);
		popupListView.setAdapter(adapter);
		// Scrolls the list so the remembered row for this picker is in view.
		switch (type) {
		case 1:
			popupListView.setSelection(districtPosition);
			break;

		case 2:
			popupListView.setSelection(typePosition);
			break;

		case 3:
			popupListView.setSelection(costPosition);
			break;

		case 4:
			popupListView.setSelection(sortPosition);
			break;
		}
		window.showAsDropDown(view);
	}

	/**
	 * Builds the full list request from the current filter fields, so every filter already chosen
	 * is kept. The remove calls act on a fresh map and change nothing. q is sent only when
	 * searchKeyword is non-empty.
	 */
	private TreeMap<String, String> buildListParams(int page) {
		TreeMap<String, String> map = new TreeMap<String, String>();
		map.put("method", "diaoyu.yuchang.team.list");
		if (AppConstants.cityNameThree.equals(AppConstants.cityNameTwo)) {
			map.put("lng", AppConstants.currentLng);
			map.put("lat", AppConstants.currentLat);
		} else {
			map.remove("lng");
			map.remove("lat");
		}
		map.put("radius", radius);
		region = region.replace("市", "");
		map.put("region", region);
		map.put("page", page + "");
		// The chosen type, price and sort go with every list request, so a refresh or the next
		// page keeps them.
		map.put("type_name", type_name);
		map.put("cost_mode", cost_mode);
		map.put("sort_mode", sortMode);

		if (searchKeyword.equals("")) {
			map.remove("q");
		} else {
			map.put("q", searchKeyword);
		}
		return map;
	}

	/**
	 * Used for the first list request after districts load; unlike buildListParams, it sends no
	 * type_name, cost_mode, sort_mode or q.
	 */
	private TreeMap<String, String> buildParamsFromData(DistrictData data,
			int page) {

		TreeMap<String, String> map = new TreeMap<String, String>();
		map.put("method", "diaoyu.yuchang.team.list");
		if (AppConstants.cityNameThree.equals(AppConstants.cityNameTwo)) {
			map.put("lng", AppConstants.currentLng);
			map.put("lat", AppConstants.currentLat);
		} else {
			map.remove("lng");
			map.remove("lat");
		}
		// With no about entries, radius keeps its current value, which setData has just set to
		// "50000".
		if (data.getAbout().size() != 0) {
			// The radius is the id of the last about entry.
			radius = data.getAbout().get(data.getAbout().size() - 1).getId();

		}
		region = region.replace("市", "");
		map.put("radius", radius);
		map.put("region", region);

		map.put("page", page + "");
		return map;
	}

	protected void applyFilter(DistrictCommon common, int type) {
		// Every filter change restarts at page 1 from the base params, which carry the filters
		// already chosen. The filter being changed is set on top of them.
		TreeMap<String, String> map = buildListParams(1);
		String tmp = "";

		// For the area picker, a name containing 附近 is a radius choice, so radius is sent and
		// region dropped. Any other name is a district, so region is sent and radius dropped.
		switch (type) {
		case 1:

			tmp = common.getName();
			typeOneView.setText(tmp);
			if (tmp.contains("附近")) {
				radius = common.getId();
				region = region.replace("市", "");
				map.put("radius", radius);
				map.remove("region");
			} else {
				region = common.getName();
				map.put("region", region);
				map.remove("radius");
			}

			break;

		case 2:
			type_name = common.getId();
			typeTwoView.setText(common.getName());
			map.put("type_name", type_name);
			break;

		case 3:
			cost_mode = common.getId();
			typeThreeView.setText(common.getName());
			map.put("cost_mode", cost_mode);
			break;

		case 4:
			tmp = common.getName();
			typeFourView.setText(common.getName());
			// Picking the same sort entry again flips sortDirection; for example, three picks of
			// one entry in a row go 1, -1, 1. Either way, sort_mode ends as the picked id below.
			if (lastSortName.equals(tmp)) {
				if (sortDirection == 1) {
					sortDirection = -1;
					sortMode = common.getId();
					map.put("sort_mode", sortMode);
				} else if (sortDirection == -1) {
					sortDirection = 1;
					sortMode = common.getId();
					map.put("sort_mode", sortMode);
				}
			}
			lastSortName = tmp;
			map.put("sort_mode", common.getId());
			break;

		}

		// The filtered request drops any search keyword. aciton 0 makes requestList show the
		// loading overlay and makes the handler replace the list and rewrite the list cache.
		map.remove("q");
		aciton = 0;
		page = 1;
		numLayout.setVisibility(View.GONE);
		requestList(map);
	}

	/**
	 * Any earlier receiver is unregistered first, so repeated calls do not stack receivers.
	 */
	private void registerBroadcast() {
		if (receiver != null)
			unregisterBroadcast();
		receiver = new BroadcastReceiver() {

			@Override
			public void onReceive(Context context, Intent intent) {

				String action = intent.getAction();
				// A city change resets paging, shows the new city in the area header, clears the
				// filter options and reloads districts, which in turn requests a fresh list.
				if (action.equals("CITYTWO")) {
					page = 1;
					typeOneView.setText(AppConstants.cityNameOne);
					if (data != null) {
						data.dataCelar();
					}
					loadDistricts();
				}

				else if (action.equals("FISH_PLACE_PRE")) {
					int position = 0;
					int type = intent.getExtras().getInt("i");
					position = intent.getExtras().getInt("position");
					DistrictCommon common = null;
					switch (type) {
					case 1:
						districtPosition = position;
						break;

					case 2:
						typePosition = position;
						break;

					case 3:
						costPosition = position;
						break;

					case 4:
						sortPosition = position;
						break;
					}
					common = (DistrictCommon) intent.getExtras()
							.getSerializable("pre");
					applyFilter(common, type);

				}

			}
		};
		IntentFilter filter = new IntentFilter();
		filter.addAction("CITYTWO");
		filter.addAction("FISH_PLACE_PRE");
		if (getActivity() != null) {
			// From API 33, the receiver is registered with RECEIVER_NOT_EXPORTED, so only
			// broadcasts from this app reach it.
			if (Build.VERSION.SDK_INT >= 33)
				getActivity().registerReceiver(receiver, filter, Context.RECEIVER_NOT_EXPORTED);
			else
				getActivity().registerReceiver(receiver, filter);
		}
	}

	/**
	 * The extra names i, pre and position must match what the receiver reads.
	 */
	private void sendFilterBroadcast(int type, DistrictCommon common,
			int positon) {
		if (getActivity() != null) {
			Intent intent = new Intent("FISH_PLACE_PRE");
			intent.putExtra("i", type);
			intent.putExtra("pre", common);
			intent.putExtra("position", positon);
			getActivity().sendBroadcast(intent);
		}
	}

	private void unregisterBroadcast() {
		if (getActivity() != null) {
			getActivity().unregisterReceiver(receiver);
		}
	}

	/**
	 * The image background must be an AnimationDrawable; it is started only if it is not already
	 * running.
	 */
	private void showLoading() {

		progressLayout.setVisibility(View.VISIBLE);

		loadingAnimation = (AnimationDrawable) image.getBackground();
		if (!loadingAnimation.isRunning()) {
			loadingAnimation.start();
		}
	}

	private void hideLoading() {
		progressLayout.setVisibility(View.GONE);
		// loadingAnimation is null until showLoading has run once.
		if (loadingAnimation != null && loadingAnimation.isRunning()) {
			loadingAnimation.stop();
		}
	}

	/**
	 * The area list puts the about entries first and the districts after them, which is why
	 * setData sets districtPosition to the about count to select the first district.
	 */
	private class FilterClickListener implements View.OnClickListener {

		@Override
		public void onClick(View v) {

			if (data != null) {
				switch (v.getId()) {
				case R.id.typeOne:
					List<DistrictCommon> list = new ArrayList<DistrictCommon>();
					list.addAll(data.getAbout()); // 附近
					list.addAll(data.getDistrict());
					showPopup(v, list, 1, typeOneView.getText().toString()
							.trim());
					break;

				case R.id.typeTwo:
					showPopup(v, data.getType(), 2, typeTwoView.getText()
							.toString().trim());
					break;

				case R.id.typeThree:
					showPopup(v, data.getPrice(), 3, typeThreeView.getText()
							.toString().trim());
					break;

				case R.id.typeFour:
					showPopup(v, data.getSort(), 4, typeFourView.getText()
							.toString().trim());
					break;
				}
			}

		}

	}

	// Set when a failed district request has been sent once more; a success clears it.
	private boolean districtRetried = false;
	/**
	 * what 0 sends the district request once more, then stops until a success clears
	 * districtRetried. what 1 carries the JSON, either from the network or from the cache.
	 */
	private Handler districtHandler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {

			case 0:
				if (!districtRetried) {
					districtRetried = true;
					loadDistricts();
				}
				break;

			case 1:
				String res = (String) msg.obj;
				District district = JsonParser.getInstance().fromJson(res,
						District.class);
				if (getActivity() != null) {
					if (district != null) {
						// On success, the options are applied, the raw JSON is cached under key,
						// and page 1 is requested. With both a cached copy and a network answer
						// this can run twice, sending two list requests.
						if (district.getStatus().equals("1")) {
							districtRetried = false;
							if (district.getData() != null) {
								data = district.getData();
								setData(data);
								page = 1;
								PrefsCache.getInstance().putTimedData(
										getActivity(), key, res);
								requestList(buildParamsFromData(data, page));
							}
						} else if (district.getStatus().equals("0")) {
							AppUtils.getInstance().show(getActivity(),
									district.getError());
							// A status of "0" shows the server message and requests the districts
							// once more straight away.
							if (!districtRetried) {
								districtRetried = true;
								loadDistricts();
							}
						}
					}
				}

				break;

			}
		}

		// Sets each header and its filter field from the first entry of its option list. The area
		// header first shows the first about name, then the first district name if there is one.
		// An empty type, price or sort list blanks its header but leaves type_name, cost_mode or
		// sortMode unchanged.
		private void setData(DistrictData data2) {
			bindFilterListeners();

			if (data2.getAbout().size() != 0) {
				typeOneView.setOnClickListener(filterClickListener);
				typeOneView.setText(data2.getAbout().get(0).getName());
				radius = data2.getAbout().get(data2.getAbout().size() - 1)
						.getId();
			} else {
				radius = "50000";
			}

			if (data2.getDistrict().size() != 0) {
				typeOneView.setText(data2.getDistrict().get(0).getName());
				region = data2.getDistrict().get(0).getName();
				region = region.replace("市", "");
				if (data2.getAbout().size() != 0) {
					districtPosition = data2.getAbout().size();
				} else {
					districtPosition = 0;
				}
			} else {
				// With no districts, region falls back to the current city name without 市.
				region = AppConstants.cityNameOne;
				region = region.replace("市", "");
			}

			if (data2.getPrice().size() != 0) {
				typeThreeView.setOnClickListener(filterClickListener);
				cost_mode = data2.getPrice().get(0).getId();
				typeThreeView.setText(data2.getPrice().get(0).getName());
			} else {
				typeThreeView.setText("");
			}

			if (data2.getType().size() != 0) {
				typeTwoView.setOnClickListener(filterClickListener);
				type_name = data2.getType().get(0).getId();
				typeTwoView.setText(data2.getType().get(0).getName());
			} else {
				typeTwoView.setText("");
			}

			if (data2.getSort().size() != 0) {
				typeFourView.setOnClickListener(filterClickListener);
				sortMode = data2.getSort().get(0).getId();
				typeFourView.setText(data2.getSort().get(0).getName());
			} else {
				typeFourView.setText("");
			}

		}

	};

	/**
	 * what 0 only stops the indicators. what 1 parses the list, and for a non-empty result aciton
	 * picks the path: -1 and 0 replace the adapter, 1 swaps the list into the existing adapter,
	 * and 2 appends. Only 0 and 1 write the list cache.
	 */
	private Handler handler=new Handler(){
		
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case 0:
				hideLoading();
				pullRefreshList.onRefreshComplete();
				break;

			case 1:
				String res = (String) msg.obj;
				if (getActivity() != null) {
					TeamGoFishList teamGoFishList = JsonParser.getInstance()
							.fromJson(res, TeamGoFishList.class);
					if (teamGoFishList != null) {
						if (teamGoFishList.getStatus().equals("1")) {
							List<TeamGoFishListResult> tmp = teamGoFishList
									.getData().getResult();
							if (tmp != null) {
								if (tmp.size() != 0) {
									numLayout.setVisibility(View.GONE);
									refreshLayout.setVisibility(View.GONE);
									loadLayout.setVisibility(View.VISIBLE);
									switch (aciton) {
									case -1:
										list = new ArrayList<TeamGoFishListResult>();
										list = tmp;
										teamAdapter = new TeamGoFishAdapter(
												getActivity(), list);
										listView.setAdapter(teamAdapter);
										loadFinishView.setVisibility(View.GONE);
										pullRefreshList.setShowViewWhileRefreshing(true);
										pullRefreshList.setRefreshing(false);
										break;

									case 0:
										// 重新请求数据并刷新listview
										pullRefreshList.onRefreshComplete();
										list = new ArrayList<TeamGoFishListResult>();
										list = tmp;
										teamAdapter = new TeamGoFishAdapter(
												getActivity(), list);
										listView.setAdapter(teamAdapter);
										loadFinishView.setVisibility(View.GONE);
										PrefsCache.getInstance().putTimedData(
												getActivity(), listCacheKey,
												res);
										break;

									case 1:
										pullRefreshList.onRefreshComplete();
										PrefsCache.getInstance().putTimedData(
												getActivity(), listCacheKey,
												res);
										// If there is no adapter yet, one is created from this
										// page and the method returns here.
										if (teamAdapter == null) {
											list = new ArrayList<TeamGoFishListResult>();
											list = tmp;
											teamAdapter = new TeamGoFishAdapter(
													getActivity(), list);
											listView.setAdapter(teamAdapter);
											return;
										}
										list = tmp;
										teamAdapter.setList(list);
										teamAdapter.notifyDataSetChanged();
										loadFinishView.setVisibility(View.GONE);
										// A refresh brings back page 1, so the end-of-data footer
										// is removed to allow loading more again.
										if (flag ==true) {
											flag=false;
											listView.removeFooterView(view);
										}
										break;

									case 2:
										pullRefreshList.onRefreshComplete();
										if (teamAdapter == null) {
											list = new ArrayList<TeamGoFishListResult>();
											list = tmp;
											teamAdapter = new TeamGoFishAdapter(
													getActivity(), list);
											listView.setAdapter(teamAdapter);
											return;
										}
										list.addAll(tmp);
										teamAdapter.setList(list);
										teamAdapter.notifyDataSetChanged();
										break;
									}

								} else {

									// An empty page on refresh or filter shows numLayout. On
									// pull-up, the footer is added only when the rows held equal
									// recordNum: for example, recordNum "20" with 20 rows held
									// adds it, but 15 rows held does not.
									switch (aciton) {
									case 0:
									case 1:
										pullRefreshList.onRefreshComplete();
										loadLayout.setVisibility(View.GONE);
										numLayout.setVisibility(View.VISIBLE);
										break;

									case 2:
										pullRefreshList.onRefreshComplete();
										String recordNumStr = teamGoFishList
												.getData().getPage()
												.getRecordNum();
										if (recordNumStr!=null && !recordNumStr.equals("")) {
											int recordNum=Integer.valueOf(teamGoFishList
													.getData().getPage()
													.getRecordNum());
											if (list!=null && list.size()!=0 && list.size()==recordNum && !flag) {
												flag=true;
												listView.addFooterView(view);
												loadFinishView.setVisibility(View.GONE);	
											}
										}
										break;
									}
								}
							} else {

								// A null result on refresh or filter still caches the answer and
								// shows the no-data panel. Its tap sets aciton 0 and reloads
								// districts, which then requests page 1 again.
								switch (aciton) {
								case 0:
								case 1:
									PrefsCache.getInstance().putTimedData(
											getActivity(),
											TeamGoFishFragment.this.getClass().getName().toString(),
											res);
									pullRefreshList.onRefreshComplete();
									AppUtils.getInstance().logInfo("null");
									refreshLayout
											.setVisibility(View.VISIBLE);
									loadLayout.setVisibility(View.GONE);
									noNetView.setVisibility(View.GONE);
									noDataView.setVisibility(View.VISIBLE);
									refreshLayout
											.setOnClickListener(new View.OnClickListener() {
												public void onClick(View v) {
													aciton = 0;
													loadDistricts();
												}
											});

									break;

								case 2:
									pullRefreshList.onRefreshComplete();
									String recordNumStr = teamGoFishList
											.getData().getPage()
											.getRecordNum();
									if (recordNumStr!=null && !recordNumStr.equals("") && !flag) {
										loadFinishView.setVisibility(View.GONE);
										flag=true;
										listView.addFooterView(view);
									}
									break;
								}

								AppUtils.getInstance().logInfo("size zero");
							}

						} else if (teamGoFishList.getStatus().equals("0")) {
							// Status "0" stops the pull indicator and shows the server error,
							// leaving the list unchanged.
							pullRefreshList.onRefreshComplete();
							AppUtils.getInstance().show(getActivity(),
									teamGoFishList.getError());
						}
					}
				}

				// Reached after every what=1 answer that does not return early, hiding the overlay
				// shown by showLoading.
				hideLoading();
				break;
			}
		}
	};

}
