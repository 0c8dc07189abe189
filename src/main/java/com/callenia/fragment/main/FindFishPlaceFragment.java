/*
 * Shows a paged, filterable list of fishing places and opens a detail screen for a tapped row. On
 * creation, cached district and list responses are replayed through the two handlers, and then the
 * district request is sent. A district response fills the four filter labels and default
 * parameters, then asks for page 1 of the list. The list handler chooses how to apply each page
 * from loadMode, which refresh, load-more, filter and search set before their requests. A filter
 * choice in the popup goes out as a broadcast; the receiver then calls applyFilter, which reloads
 * page 1 with the new parameter.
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
import android.text.format.DateUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.callenia.adapter.fishplace.FishPlaceAdapter;
import com.callenia.adapter.main.DistrictAdapter;
import com.callenia.domain.fishplace.FishPlace;
import com.callenia.domain.fishplace.FishPlaceList;
import com.callenia.domain.main.District;
import com.callenia.domain.main.DistrictCommon;
import com.callenia.domain.main.DistrictData;
import com.callenia.fragment.base.BaseFragment;
import com.callenia.global.AppConstants;
import com.callenia.global.ServerConfig;
import com.callenia.util.FishPlaceCache;
import com.callenia.util.HttpRequester;
import com.callenia.util.AppUtils;
import com.callenia.util.JsonParser;
import com.callenia.util.PrefsCache;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.jalmetia.fish.activity.FishPlaceDeatilActivity;
import com.jalmetia.fish.lovefish.R;

import java.util.ArrayList;
import java.util.List;
import java.util.TreeMap;

public class FindFishPlaceFragment extends BaseFragment {
	/**
	 * Taken from the image background in showLoading; hideLoading stops it only once it has been
	 * set.
	 */
	private AnimationDrawable loadingAnimation;
	private PopupWindow window;
	/**
	 * view is the end-of-data footer inflated in initViews and added to the list at most once;
	 * popupView is the content of the latest filter popup.
	 */
	private View view, popupView;
	private FrameLayout loadLayout;
	private RelativeLayout refreshLayout;
	/**
	 * typeOneText shows the location choice, typeTwoText the type, typeThreeText the price and
	 * typeFourText the sort; each gets filterClickListener only when its list in the district data
	 * is non-empty.
	 */
	private TextView noDataView, dataLoadFinishView, typeOneText,
			typeTwoText, typeThreeText, typeFourText, noNetView;
	private LinearLayout numLayout;
	private RelativeLayout loadingLayout;
	private ListView listView, districtListView, spareListView;
	/**
	 * Backs the adapter: first loads and refreshes replace it, and load-more appends to it.
	 */
	private List<FishPlaceList> list;
	private FishPlaceAdapter fishPlaceAdapter;
	private PullToRefreshListView pullRefreshList;
	/**
	 * Set only when a cached district response exists; while true, an offline request leaves the
	 * current screen as it is instead of showing the no-network view.
	 */
	private boolean hasCache = false;
	/**
	 * True while the end-of-data footer is attached, so it is not added twice and a pull-down
	 * refresh knows to remove it.
	 */
	private boolean flag = false;
	/**
	 * Reset to 1 by district loads, refreshes, filters and searches; incremented by pull-up before
	 * its request.
	 */
	private int pageIndex = 1;
	// -1: cached data, 0: first load or filter, 1: pull down refresh, 2: load more
	private int loadMode = 0;

	/**
	 * Last chosen position in each popup, used to scroll the popup back to that row when it
	 * reopens.
	 */
	private int selectedCityIndex = 0, selectedTypeIndex = 0,
			selectedPriceIndex = 0, selectedSortIndex = 0;
	/**
	 * Request parameters shared by both parameter builders and updated by setData and applyFilter;
	 * radius keeps 50000 when the district data has no nearby entries.
	 */
	private String region = "", radius = "50000", type_name = "", cost_mode = "";
	private DistrictCommon selectedDistrict, selectedType, selectedPrice,
			selectedSort;
	/**
	 * Flips between 1 and -1 each time the same sort option is chosen twice in a row.
	 */
	private int sortDirection = 1;
	private String sortMode = "", lastSortName="";

	private FilterClickListener filterClickListener;
	private Handler districtHandler;
	// Set when a failed district request has been sent once more; a success clears it.
	private boolean districtRetried = false;
	private Handler handler;
	private DistrictAdapter.DistrictAdapterCallBack callBack;
	DistrictAdapter districtAdapter;

	private String searchKeyword = "";
	private DistrictData data;
	private BroadcastReceiver receiver;
	private ImageView image;
	private final int size = 6;

	/**
	 * Both handlers are created with the no-argument Handler constructor, so they use the looper
	 * of the thread that builds the fragment.
	 */
	public FindFishPlaceFragment() {

		super();
		// A message with what 0 resends the district request at most once, until a successful
		// response clears districtRetried; what 1 carries the response text in obj.
		districtHandler = new Handler() {
			@Override
			public void handleMessage(android.os.Message msg) {
				super.handleMessage(msg);
				switch (msg.what) {
				case 0:
					if (!districtRetried) {
						districtRetried = true;
						requestDistricts();
					}
					break;
				case 1:
					String res = (String) msg.obj;
					District district = JsonParser.getInstance().fromJson(res,
							District.class);
					// The check drops a response that arrives after the fragment has left its
					// activity, because the following steps need a context.
					if (getActivity() != null && district != null) {
						if (district.getStatus().equals("1")) {
							districtRetried = false;
							if (district.getData() != null) {
								data = district.getData();
								setData(data);
								// A new district set restarts paging, so the first list request is
								// page 1.
								pageIndex = 1;
								// Stored under the class name plus "DISTRICT", the key
								// loadCachedData reads back on the next start.
								PrefsCache.getInstance().putTimedData(
										getActivity(),
										FindFishPlaceFragment.this.getClass().getName().toString()
												+ "DISTRICT", res);
								// This first list request carries location, radius and page only;
								// type, price, sort and search are added by buildFishPlaceParams
								// on later requests.
								requestFishPlaces(buildDistrictParams(data,
										pageIndex));
							}

						} else if (district.getStatus().equals("0")) {
							// Status "0" shows the server error and sends the district request one
							// more time.
							if (getActivity() != null) {
								AppUtils.getInstance().show(getActivity(),
										district.getError());
								if (!districtRetried) {
									districtRetried = true;
									requestDistricts();
								}
							}
						}
					}
					break;

				default:
					break;
				}
			}

			// Each label shows the first entry of its list, and that entry's id becomes the
			// matching parameter, except for radius, which takes the last nearby entry's id. For
			// example, nearby entries with ids 1000 and 5000 show the first name but send radius
			// 5000. A fresh filterClickListener is built on every call.
			private void setData(DistrictData data) {
				AppUtils.getInstance().logIfNull(
						"Fragment",
						"about size=" + data.getAbout().size() + " "
								+ data.getDistrict().size());
				createFilterListener();
				if (data.getAbout().size() != 0) {
					typeOneText.setOnClickListener(filterClickListener);
					typeOneText.setText(data.getAbout().get(0).getName());
					radius = data.getAbout().get(data.getAbout().size() - 1)
							.getId();
				} else
					radius = "50000";
				// The location popup lists nearby entries before districts, so with 2 nearby
				// entries the first district sits at index 2; selectedCityIndex is set to that
				// index so the popup opens on the district the label now shows.
				if (data.getDistrict().size() != 0) {
					typeOneText.setText(data.getDistrict().get(0).getName());
					region = data.getDistrict().get(0).getName();
					if (data.getAbout().size() != 0)
						selectedCityIndex = data.getAbout().size();
					else
						selectedCityIndex = 0;
				} else {
					// Without districts, region falls back to the current city name with "市"
					// removed.
					region = AppConstants.cityNameOne;
					region = region.replace("市", "");
				}
				// An empty price, type or sort list blanks its label and attaches no listener, so
				// that filter cannot be opened.
				if (data.getPrice().size() != 0) {
					typeThreeText.setOnClickListener(filterClickListener);
					cost_mode = data.getPrice().get(0).getId();
					typeThreeText.setText(data.getPrice().get(0).getName());
				} else
					typeThreeText.setText("");
				if (data.getType().size() != 0) {
					typeTwoText.setOnClickListener(filterClickListener);
					type_name = data.getType().get(0).getId();
					typeTwoText.setText(data.getType().get(0).getName());
				}

				else
					typeTwoText.setText("");
				if (data.getSort().size() != 0) {
					typeFourText.setOnClickListener(filterClickListener);
					sortMode = data.getSort().get(0).getId();
					typeFourText.setText(data.getSort().get(0).getName());
				} else
					typeFourText.setText("");
			}
		};
		// A message with what 0 stops the spinner and the pull indicator; what 1 carries a list
		// response, which is applied according to loadMode.
		handler = new Handler() {
			@Override
			public void handleMessage(android.os.Message msg) {
				super.handleMessage(msg);
				switch (msg.what) {
				case 0:
					hideLoading();
					pullRefreshList.onRefreshComplete();
					break;

				case 1:
					if (getActivity() != null) {
						String res = (String) msg.obj;
						FishPlace fishPlace = JsonParser.getInstance()
								.fromJson(res, FishPlace.class);
						if (fishPlace != null) {
							if (fishPlace.getStatus().equals("1")) {
								List<FishPlaceList> tmp = fishPlace.getData()
										.getResult();
								// A null result, an empty page and a non-empty page are handled
								// separately below.
								if (tmp != null) {
									if (tmp.size() != 0) {
										// A non-empty page hides the empty and no-network layouts
										// and shows the list.
										numLayout.setVisibility(View.GONE);
										refreshLayout
												.setVisibility(View.GONE);
										loadLayout.setVisibility(View.VISIBLE);
										switch (loadMode) {
										// Mode -1 replays a cached response: a new adapter is
										// built and nothing is written back to the cache.
										case -1:
											list = tmp;
											AppUtils.getInstance().logInfo(
													"" + list.size());
											fishPlaceAdapter = new FishPlaceAdapter(
													getActivity(), list);
											listView.setAdapter(fishPlaceAdapter);
											pullRefreshList.setShowViewWhileRefreshing(true);
											pullRefreshList.setRefreshing(false);
											break;
										case 0:
											pullRefreshList.onRefreshComplete();
											list = tmp;
											AppUtils.getInstance().logInfo(
													"" + list.size());
											fishPlaceAdapter = new FishPlaceAdapter(
													getActivity(), list);
											listView.setAdapter(fishPlaceAdapter);
											dataLoadFinishView.setVisibility(View.GONE);
											
											// Only a mode 0 response is cached under the plain
											// class name, which is the key loadCachedData replays.
											PrefsCache
													.getInstance()
													.putTimedData(
															getActivity(),
															FindFishPlaceFragment.this.getClass()
																	.getName()
																	.toString(),
															res);
										// A pull-down refresh replaces the rows; when no adapter
										// exists yet it builds one and returns, so
										// updateFishPlaceList and hideLoading below are not run
										// for that response.
										case 1:
											pullRefreshList.onRefreshComplete();
											if (fishPlaceAdapter == null) {
												list = tmp;
												AppUtils.getInstance()
														.logInfo(
																""
																		+ list.size());
												fishPlaceAdapter = new FishPlaceAdapter(
														getActivity(), list);
												listView.setAdapter(fishPlaceAdapter);
												return;
											} else {
												list = tmp;
												AppUtils.getInstance()
														.logInfo(
																""
																		+ list.size());
												fishPlaceAdapter.setList(list);
												fishPlaceAdapter
														.notifyDataSetChanged();
												dataLoadFinishView.setVisibility(View.GONE);
												// The refreshed list starts at page 1 again, so the
												// end-of-data footer from earlier paging is removed.
												if (flag) {
													flag = false;
													listView.removeFooterView(view);
												}
											}
											break;
										case 2:
											pullRefreshList.onRefreshComplete();
											if (fishPlaceAdapter == null) {
												list = tmp;
												AppUtils.getInstance()
														.logInfo(
																""
																		+ list.size());
												fishPlaceAdapter = new FishPlaceAdapter(
														getActivity(), list);
												listView.setAdapter(fishPlaceAdapter);
												return;
											} else {
												// Selecting the last old row before appending keeps
												// the view in place; with 20 rows, row 19 is
												// selected and the list grows past it.
												listView.setSelection(list
														.size() - 1);
												list.addAll(tmp);
												AppUtils.getInstance()
														.logInfo(
																""
																		+ list.size());
												fishPlaceAdapter.setList(list);
												fishPlaceAdapter
														.notifyDataSetChanged();
											}
											break;
										default:
											break;
										}
										// Hands the current rows to FishPlaceCache after every
										// non-empty page that reaches this line.
										updateFishPlaceList(list);
									} else {
										// An empty page means different things by mode: no results
										// for a first load or filter, an emptied list for a
										// refresh, or the end of paging for load-more.
										switch (loadMode) {
										case 0:
											pullRefreshList.onRefreshComplete();
											list = tmp;
											AppUtils.getInstance().logInfo(
													"" + list.size());
											fishPlaceAdapter = new FishPlaceAdapter(
													getActivity(), list);
											listView.setAdapter(fishPlaceAdapter);
											numLayout.setVisibility(View.VISIBLE);
											break;
										case 1:
											pullRefreshList.onRefreshComplete();
											list = tmp;
											AppUtils.getInstance().logInfo(
													"" + list.size());
											fishPlaceAdapter = new FishPlaceAdapter(
													getActivity(), list);
											listView.setAdapter(fishPlaceAdapter);
											break;
										// An empty load-more page ends paging: when the row count
										// equals the server's recordNum, the footer is added once.
										// For example, recordNum "35" with 35 rows adds it; a
										// blank or missing recordNum adds nothing.
										case 2:
											pullRefreshList.onRefreshComplete();
											String recordNumStr = fishPlace
													.getData().getPage()
													.getRecordNum();
											if (recordNumStr != null
													&& !recordNumStr
															.equals("")) {
												int recordNum = Integer
														.valueOf(fishPlace
																.getData()
																.getPage()
																.getRecordNum());
												if (list.size() == recordNum && !flag) {
													flag = true;
													listView.addFooterView(view);
													dataLoadFinishView.setVisibility(View.GONE);

												}
											}
											break;
										default:
											break;
										}
										AppUtils.getInstance().logInfo(
												"size zero");
									}
								} else {
									// A null result shows the no-data view only for first loads,
									// filters and refreshes; modes -1 and 2 leave the screen
									// unchanged.
									switch (loadMode) {
									case 0:
									case 1:
										pullRefreshList.onRefreshComplete();
										AppUtils.getInstance().logInfo("null");
										refreshLayout.setVisibility(View.VISIBLE);
										loadLayout.setVisibility(View.GONE);
										noNetView.setVisibility(View.GONE);
										noDataView.setVisibility(View.VISIBLE);
										// Tapping retries from the district request in mode 0,
										// which then reloads page 1 of the list.
										refreshLayout
												.setOnClickListener(new View.OnClickListener() {
													@Override
													public void onClick(View v) {
														loadMode = 0;
														requestDistricts();
													}

												});

										break;
									}
								}
							} else if (fishPlace.getStatus().equals("0")) {
								pullRefreshList.onRefreshComplete();
								if (getActivity() != null)
									AppUtils.getInstance()
											.show(getActivity(),
													fishPlace.getError());
							}
						}
						// Reached for every what-1 message unless an earlier return left the
						// handler.
						hideLoading();
					}
					break;
				default:
					break;
				}
			}
		};

	}

	/**
	 * Order matters: list must exist before rows are tapped, views must be found before the
	 * handlers touch them, and the receiver is registered before any request is sent.
	 */
	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		init();
		initViews();
		registerFilterReceiver();
		loadCachedData();

	}

	/**
	 * Cached responses are fed through the same handlers as network replies, with loadMode -1 so
	 * they are not cached again. The district request is sent whether or not a cache exists.
	 */
	private void loadCachedData() {
		if (getActivity() != null) {
			String res = PrefsCache.getInstance().getTimedData(getActivity(),
					getClass().getName().toString() + "DISTRICT");
			// An empty string from PrefsCache is treated as no cached entry.
			if (!res.equals("")) {
				hasCache = true;
				loadMode = -1;
				Message message = new Message();
				message.what = 1;
				message.obj = res;
				// sendMessage only queues the message, so the district data and list are applied
				// after this method returns.
				districtHandler.sendMessage(message);

			}
		}
		if (getActivity() != null) {
			String res = PrefsCache.getInstance().getTimedData(getActivity(),
					getClass().getName().toString());
			if (!res.equals("")) {
				loadMode = -1;
				Message message = new Message();
				message.what = 1;
				message.obj = res;
				handler.sendMessage(message);
				String date = PrefsCache.getInstance().getTimedDataDate(
						getActivity(), getClass().getName().toString());
				AppUtils.getInstance().logInfo("fish date=" + date);
				// The pull header shows when the cached list was stored rather than the current
				// time.
				pullRefreshList.getLoadingLayoutProxy().setLastUpdatedLabel(date);

				pullRefreshList.setRefreshing(false);

			}
		}
		requestDistricts();

	}

	/**
	 * Shares the rows shown on screen through the FishPlaceCache singleton.
	 */
	protected void updateFishPlaceList(List<FishPlaceList> list) {
		FishPlaceCache.getInstance().setList(list);

	}

	private void createFilterListener() {
		filterClickListener = new FilterClickListener();
	}

	private void init() {
		list = new ArrayList<FishPlaceList>();
	}

	/**
	 * Builds the page request sent right after district data arrives. lng and lat are sent only
	 * when cityNameThree equals cityNameTwo; on a fresh map the remove calls change nothing.
	 * Radius is read again from the last nearby entry, so it matches setData.
	 */
	private TreeMap<String, String> buildDistrictParams(DistrictData data,
			int page) {
		if (getActivity() != null) {
		}
		TreeMap<String, String> map = new TreeMap<String, String>();
		map.put("method", "diaoyu.map.yuchang.get");
		if (AppConstants.cityNameThree.equals(AppConstants.cityNameTwo)) {
			map.put("lng", AppConstants.currentLng);
			map.put("lat", AppConstants.currentLat);

		} else {
			map.remove("lng");
			map.remove("lat");
		}
		if (data.getAbout().size() != 0)
			radius = data.getAbout().get(data.getAbout().size() - 1).getId();
		// The region is sent without the "市" suffix, as in the district request.
		region = region.replace("市", "");
		map.put("region", region);
		map.put("radius", radius);
		map.put("page", page + "");
		return map;
	}

	/**
	 * Builds the list request used by refreshes, load-more, searches and as the base for
	 * applyFilter. It carries the same location parameters as buildDistrictParams plus the current
	 * filters.
	 */
	private TreeMap<String, String> buildFishPlaceParams(int page) {
		TreeMap<String, String> map = new TreeMap<String, String>();
		map.put("method", "diaoyu.map.yuchang.get");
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
		// q is sent only for a non-empty keyword.
		if (searchKeyword.equals("")) {
			map.remove("q");
		} else
			map.put("q", searchKeyword);
		return map;
	}

	/**
	 * Must run after onCreateView, because every view is found through getView.
	 */
	private void initViews() {
		refreshLayout = (RelativeLayout) getView().findViewById(
				R.id.refresh_layout);
		loadLayout = (FrameLayout) getView().findViewById(R.id.load_layout);
		noDataView = (TextView) getView().findViewById(R.id.no_data);
		noNetView = (TextView) getView().findViewById(R.id.no_net);
		// The footer is inflated without a parent so it can be added to and removed from the list;
		// it is separate from dataLoadFinishView, which is found in the fragment layout.
		view = LayoutInflater.from(getActivity()).inflate(
				R.layout.data_load_finish, null);
		dataLoadFinishView = (TextView) getView().findViewById(
				R.id.data_load_finish);
		numLayout = (LinearLayout) getView().findViewById(R.id.num_layout);
		loadingLayout = (RelativeLayout) getView().findViewById(R.id.load);
		image = (ImageView) getView().findViewById(R.id.image);
		typeOneText = (TextView) getView().findViewById(R.id.typeOne);
		typeTwoText = (TextView) getView().findViewById(R.id.typeTwo);
		typeThreeText = (TextView) getView().findViewById(R.id.typeThree);
		typeFourText = (TextView) getView().findViewById(R.id.typeFour);
		pullRefreshList = (PullToRefreshListView) getView().findViewById(
				R.id.pull_refresh_list);
		listView = (ListView) pullRefreshList.getRefreshableView();
		listView.setCacheColorHint(0);
		listView.setSelector(com.baidu.navisdk.R.drawable.nsdk_drawable_rg_ic_get_return);
		listView.setFadingEdgeLength(0);
		// OnRefreshListener2 gives separate callbacks for pulling down from the top and pulling up
		// from the bottom.
		pullRefreshList.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
			@Override
			public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
				String label = DateUtils.formatDateTime(getActivity(),
						System.currentTimeMillis(),
						DateUtils.FORMAT_SHOW_TIME
								| DateUtils.FORMAT_SHOW_DATE
								| DateUtils.FORMAT_ABBREV_ALL);
				refreshView.getLoadingLayoutProxy().setLastUpdatedLabel(label);
				// Pull-down reloads page 1 with the current filters and replaces the rows.
				loadMode = 1;
				pageIndex = 1;
				requestFishPlaces(buildFishPlaceParams(pageIndex));
			}

			@Override
			public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
				String label = DateUtils.formatDateTime(getActivity(),
						System.currentTimeMillis(),
						DateUtils.FORMAT_SHOW_TIME
								| DateUtils.FORMAT_SHOW_DATE
								| DateUtils.FORMAT_ABBREV_ALL);
				loadMode = 2;
				refreshView.getLoadingLayoutProxy().setLastUpdatedLabel(label);
				// Pull-up asks for the next page; for example, after page 2 this requests page 3
				// and the rows are appended.
				pageIndex++;
				requestFishPlaces(buildFishPlaceParams(pageIndex));
			}
		});

		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View itemView, int position,
					long id) {
				// The end-of-data footer follows the last row and opens nothing.
				if (getActivity() != null && position <= list.size()) {
					AppUtils.getInstance().logInfo(
							position + " " + list.size() + "");
					Intent intent = new Intent(getActivity(),
							FishPlaceDeatilActivity.class);
					intent.putExtra("chang_id",
							list.get(position - 1).getChang_id());
					intent.putExtra("lng",
							list.get(position - 1).getLng());
					intent.putExtra("lat",
							list.get(position - 1).getLat());
					intent.putExtra("city", list.get(position - 1).getCity());
					intent.putExtra("distance",
							list.get(position - 1).getDistance());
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
		// attachToRoot is false because the fragment manager adds the returned view to the
		// container.
		return inflater.inflate(R.layout.fish_place_fragment, container, false);
	}

	/**
	 * With no network and no cache, shows the no-network view, and a tap resends this same
	 * parameter map. With no network but a cache, nothing is sent and the cached screen stays.
	 * Otherwise the reply goes to handler.
	 */
	private void requestFishPlaces(final TreeMap<String, String> map) {

		if (getActivity() != null) {
			if (!HttpRequester.getInstance().isNetworkAvailable(getActivity())) {
				if (!hasCache) {
					refreshLayout.setVisibility(View.VISIBLE);
					loadLayout.setVisibility(View.GONE);
					noNetView.setVisibility(View.VISIBLE);
					noDataView.setVisibility(View.GONE);
					refreshLayout.setOnClickListener(new View.OnClickListener() {

						@Override
						public void onClick(View v) {
							// Only first loads, filter loads and searches (mode 0) show the
							// full-screen spinner; refresh modes rely on the list's own indicator.
							if (loadMode == 0)
								showLoading();
							HttpRequester
									.getInstance()
									.request(getActivity(),
											ServerConfig.API_BASE_URL, map,
											handler);
						}

					});
				}

			} else {
				if (loadMode == 0)
					showLoading();
				HttpRequester.getInstance().request(getActivity(),
						ServerConfig.API_BASE_URL, map, handler);
			}
		}

	}

	/**
	 * Asks for the location, type, price and sort options for the current city, with "市" removed,
	 * and adds lat and lng when the two city names match. The reply goes to districtHandler; with
	 * no network and no cache, a tap on the no-network view retries.
	 */
	private void requestDistricts() {
		if (getActivity() != null) {
			if (!HttpRequester.getInstance().isNetworkAvailable(getActivity())) {
				if (!hasCache) {
					refreshLayout.setVisibility(View.VISIBLE);
					loadLayout.setVisibility(View.GONE);
					noNetView.setVisibility(View.VISIBLE);
					noDataView.setVisibility(View.GONE);
					refreshLayout.setOnClickListener(new View.OnClickListener() {

						@Override
						public void onClick(View v) {
							requestDistricts();
						}
					});
				}

			} else {
				TreeMap<String, String> map = new TreeMap<String, String>();
				map.put("method", "diaoyu.map.city.district");
				String city = AppConstants.cityNameOne;
				city = city.replace("市", "");
				map.put("region", city);
				if (AppConstants.cityNameThree.equals(AppConstants.cityNameTwo)) {
					map.put("lat", AppConstants.currentLat);
					map.put("lng", AppConstants.currentLng);
				}
				HttpRequester.getInstance().request(getActivity(),
						ServerConfig.API_BASE_URL, map, districtHandler);
			}
		}

	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// Removes the receiver added in onActivityCreated.
		unregisterFilterReceiver();
		AppUtils.getInstance().logInfo(getClass().getName() + "onDestroy");
	}

	@Override
	public void onResume() {
		super.onResume();
	}

	@Override
	public void onPause() {
		super.onPause();
	}

	/**
	 * Builds a new popup on each tap. The height starts at half of the screen size value returned
	 * for 2, then types 1 to 4 replace it with a height from the list length.
	 */
	private void showFilterPopup(View view, List<DistrictCommon> list,
			int type, String select) {
		if (getActivity() != null) {
			popupView = LayoutInflater.from(getActivity()).inflate(
					R.layout.district_popupwindow, null);
			window = new PopupWindow(getActivity());
			window.setContentView(popupView);
			window.setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
			int height = AppUtils.getInstance()
					.getScreenSize(getActivity(), 2);
			height = height / 2;
			window.setHeight(height);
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
			// Focusable plus outside-touchable lets a tap outside close the popup; the background
			// is black with alpha 0x7f.
			window.setFocusable(true);
			window.setOutsideTouchable(true);
			ColorDrawable dw = new ColorDrawable(0x7f000000);
			window.setBackgroundDrawable(dw);
			districtListView = (ListView) window.getContentView()
					.findViewById(R.id.listview);
			// A choice closes the popup, records the choice and its index, and broadcasts it; the
			// receiver then calls applyFilter.
			callBack = new DistrictAdapter.DistrictAdapterCallBack() {
				@Override
				public void back(DistrictCommon common, int type, int position) {
					window.dismiss();
					switch (type) {
					case 1:
						selectedDistrict = common;
						selectedCityIndex = position;
						broadcastFilter(1, common, selectedCityIndex);
						break;
					case 2:
						selectedType = common;
						selectedTypeIndex = position;
						broadcastFilter(2, common, selectedTypeIndex);
						break;
					case 3:
						selectedPrice = common;
						selectedPriceIndex = position;
						broadcastFilter(3, common, selectedPriceIndex);
						break;
					case 4:
						selectedSort = common;
						selectedSortIndex = position;
						broadcastFilter(4, common, selectedSortIndex);
						break;
					default:

						break;
					}
				}
			};
			AppUtils.getInstance().logInfo("=====================" + list.size());
			districtAdapter = new DistrictAdapter(getActivity(), list,
					callBack, type, select);
			districtListView.setAdapter(districtAdapter);
			// Scrolls the popup to the row chosen last time for this filter type.
			switch (type) {
			case 1:
				districtListView.setSelection(selectedCityIndex);
				break;
			case 2:
				districtListView.setSelection(selectedTypeIndex);
				break;
			case 3:
				districtListView.setSelection(selectedPriceIndex);
				break;
			case 4:
				districtListView.setSelection(selectedSortIndex);
				break;
			}
			// The popup opens just below the tapped filter label.
			window.showAsDropDown(view);
		}
	}

	/**
	 * Row height is ppi / 160 * 45, capped at size (6) rows. For example, ppi 480 gives 3 * 45 =
	 * 135 per row; 10 items give 135 * 6 = 810 and 4 items give 540. ppi 240 gives 67 per row.
	 */
	private int calcPopupHeight(int data_size) {
		// With no activity, the screen density cannot be read, so a fixed 100 is returned.
		if (getActivity() == null)
			return 100;
		int ppi = AppUtils.getInstance().getScreenSize(getActivity(), 3);
		// Division is done in float and the product truncated; for example, ppi 320 gives 90.
		int pre_height = (int) (ppi / 160f * 45);
		if (data_size >= size)
			return pre_height * size;
		return pre_height * data_size;
	}

	/**
	 * Does nothing until district data has arrived. The location popup merges nearby entries and
	 * then districts, so positions match selectedCityIndex from setData.
	 */
	private class FilterClickListener implements View.OnClickListener {

		@Override
		public void onClick(View v) {
			if (data != null) {
				switch (v.getId()) {
				case R.id.typeOne:
					AppUtils.getInstance().logInfo(
							"之前=" + data.getAbout().size() + " "
									+ data.getDistrict().size());
					List<DistrictCommon> tmp = new ArrayList<DistrictCommon>();
					tmp.addAll(data.getAbout());
					AppUtils.getInstance().logInfo(
							"之前1=" + data.getAbout().size() + " "
									+ data.getDistrict().size());

					tmp.addAll(data.getDistrict());
					AppUtils.getInstance().logInfo(
							"新的=" + tmp.size() + " " + data.getAbout().size()
									+ " " + data.getDistrict().size());
					showFilterPopup(v, tmp, 1, typeOneText.getText().toString()
							.trim());
					break;
				case R.id.typeTwo:
					showFilterPopup(v, data.getType(), 2, typeTwoText.getText()
							.toString().trim());
					break;
				case R.id.typeThree:
					showFilterPopup(v, data.getPrice(), 3, typeThreeText
							.getText().toString().trim());
					break;
				case R.id.typeFour:
					showFilterPopup(v, data.getSort(), 4, typeFourText
							.getText().toString().trim());
					break;
				default:
					break;
				}
			}
		}
	}

	/**
	 * Always requests page 1 in mode 0. The base map carries the filters already chosen; each call
	 * sets the parameter of the chosen filter type on it.
	 */
	protected void applyFilter(DistrictCommon common, int i) {
		// Starts from the current parameters at page 1, so the other filters already chosen stay
		// in force.
		TreeMap<String, String> map = buildFishPlaceParams(1);
		switch (i) {
		case 1:
			String name = common.getName();
			typeOneText.setText(common.getName());
			// A name containing "附近" means its id is a radius and region is cleared, so later
			// requests search the nearby places too. Any other name is a region and radius is
			// dropped.
			if (name.contains("附近")) {
				// For example, choosing a nearby entry with id 3000 sends radius 3000 and no
				// region.
				radius = common.getId();
				map.put("radius", radius);
				region = "";
				map.remove("region");
			} else {
				region = common.getName();
				map.put("region", region);
				map.remove("radius");
			}
			break;
		case 2:
			// The new type id also stays in type_name for later refreshes and pages.
			type_name = common.getId();
			typeTwoText.setText(common.getName());
			map.put("type_name", type_name);
			break;
		case 3:
			cost_mode = common.getId();
			typeThreeText.setText(common.getName());
			map.put("cost_mode", cost_mode);
			break;
		case 4:
			String tmp = common.getName();
			typeFourText.setText(tmp);
			// selecting the same sort option again flips the sort direction
			if (lastSortName.equals(tmp)) {
				if (sortDirection == 1) {
					sortDirection = -1;
					sortMode = common.getId();
					map.put("sortby", "-1");
					map.put("sort_mode", sortMode);
				} else if (sortDirection == -1) {
					sortDirection = 1;
					sortMode = common.getId();
					map.put("sortby", "1");
					map.put("sort_mode", sortMode);
				}
				
			}
			lastSortName =tmp;
			// sort_mode is always the chosen option's id, whether or not the direction flipped.
			map.put("sort_mode", common.getId());
			break;
		}
		// The filtered request drops the search term; searchKeyword is kept, so a later refresh or
		// page from buildFishPlaceParams sends q again.
		map.remove("q");
		loadMode = 0;
		pageIndex = 1;
		requestFishPlaces(map);
	}

	/**
	 * Handles three actions: a city change reloads districts, a search reloads page 1 with the
	 * keyword, and a popup choice goes to applyFilter. Any earlier receiver is removed first so
	 * only one stays registered.
	 */
	private void registerFilterReceiver() {
		if (receiver != null)
			unregisterFilterReceiver();
		receiver = new BroadcastReceiver() {
			@Override
			public void onReceive(Context context, Intent intent) {
				String action = intent.getAction();
				if (action.equals("CITYONE")) {
					pageIndex = 1;
					// After a city change, old filter data is cleared and the districts are
					// fetched again, which refills the labels and the list.
					typeOneText.setText(AppConstants.cityNameOne);
					if (data != null) {
						data.dataCelar();
					}
					requestDistricts();
				} else if (action.equals("SEARCH_FISH_PLACE")) {
					// The keyword stays in searchKeyword, so later refreshes and pages keep
					// searching for it.
					searchKeyword = intent.getExtras().getString("q");
					// A search starts over at page 1 and replaces the list, as a filter does.
					loadMode = 0;
					pageIndex = 1;
					requestFishPlaces(buildFishPlaceParams(1));
				} else if (action.equals("FISH_PLACE_PRE")) {
					int i = intent.getExtras().getInt("i");
					intent.getExtras().getInt("position");
					DistrictCommon common = (DistrictCommon) intent.getExtras()
							.getSerializable("pre");
					applyFilter(common, i);
				}
			}
		};
		IntentFilter filter = new IntentFilter();
		filter.addAction("CITYONE");
		filter.addAction("SEARCH_FISH_PLACE");
		filter.addAction("FISH_PLACE_PRE");
		if (getActivity() != null) {
			// From API 33 a runtime receiver must state whether it is exported;
			// RECEIVER_NOT_EXPORTED keeps broadcasts from other apps out.
			if (Build.VERSION.SDK_INT >= 33)
				getActivity().registerReceiver(receiver, filter,
						Context.RECEIVER_NOT_EXPORTED);
			else
				getActivity().registerReceiver(receiver, filter);
		}
	}

	/**
	 * Passes a popup choice to the receiver instead of applying it directly; setPackage limits
	 * delivery to receivers in this app.
	 */
	private void broadcastFilter(int i, DistrictCommon common, int position) {
		if (getActivity() != null) {
			Intent intent = new Intent("FISH_PLACE_PRE");
			intent.setPackage(getActivity().getPackageName());
			intent.putExtra("i", i);
			intent.putExtra("pre", common);
			intent.putExtra("position", position);
			getActivity().sendBroadcast(intent);
		}
	}

	private void unregisterFilterReceiver() {
		if (getActivity() != null)
			getActivity().unregisterReceiver(receiver);
	}

	private void showLoading() {
		loadingLayout.setVisibility(View.VISIBLE);
		// The image background must be an AnimationDrawable for this cast; the animation starts
		// only if it is not already running.
		loadingAnimation = (AnimationDrawable) image.getBackground();
		if (!loadingAnimation.isRunning())
			loadingAnimation.start();

	}

	private void hideLoading() {
		loadingLayout.setVisibility(View.GONE);
		// hideLoading can run before showLoading ever set the animation, so the null check is
		// needed.
		if (loadingAnimation != null) {
			if (loadingAnimation.isRunning())
				loadingAnimation.stop();
		}
	}
}
