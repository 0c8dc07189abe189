/*
 * Shows a paged, pull-to-refresh list of team entries fetched by location and radius, and keeps
 * the latest first-page response per user as a cache. After the views are bound and page-1
 * parameters are built, showInitialState picks one of three paths: a no-network retry panel, a
 * login prompt, or loadFromCache, which either replays the cached JSON or sends a request. Every
 * reply, cached or live, goes through the handler. The handler parses it and uses refreshMode to
 * decide whether to replace or append the list and whether to write the cache. A login/logout
 * broadcast receiver rebuilds the cache key, clears the list and reloads. refreshMode, pageIndex,
 * list and flag must be set before a request is sent, because the handler reads them when the
 * reply arrives.
 */
package com.callenia.fragment.main;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.drawable.AnimationDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.callenia.adapter.main.TeamGoFishAdapter;
import com.callenia.domain.main.TeamGoFishList;
import com.callenia.domain.main.TeamGoFishListResult;
import com.callenia.fragment.base.BaseFragment;
import com.callenia.global.AppConstants;
import com.callenia.global.ServerConfig;
import com.callenia.util.AppUtils;
import com.callenia.util.HttpRequester;
import com.callenia.util.JsonParser;
import com.callenia.util.PrefsCache;
import com.callenia.util.UserPrefs;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.jalmetia.fish.activity.FishZDCDActivity;
import com.jalmetia.fish.activity.LoginActivity;
import com.jalmetia.fish.lovefish.R;

import java.util.ArrayList;
import java.util.List;
import java.util.TreeMap;

public class MyTeamFragment extends BaseFragment {
	/** 是否从缓存中加载 */
	private boolean cacheLoaded = false;
	/** 是否已经到达底部 */
	private boolean flag = false;
	/** 搜索半径 */
	private String radius = "50000";
	/** 刷新方式 */
	private int refreshMode = 0;
	/** 页数 */
	private int pageIndex = 1;
	/** 需要刷新的布局 */
	private RelativeLayout refreshLayout, loadingLayout;
	/** 正在请求的布局 */
	private FrameLayout loadLayout;
	/** 暂无数据 */
	private TextView noDataText, noNetText, loadFinishText, loginNowText;
	/**
	 * Footer inflated from data_load_finish with no parent. It is added to the list only once the
	 * server's record count is reached.
	 */
	private View view;
	/** 获取列表信息 */
	private TreeMap<String, String> requestParams;
	/** loading */
	private ImageView image;
	/**
	 * Taken from the image background in showLoading, so hideLoading has nothing to stop until
	 * showLoading has run once.
	 */
	private AnimationDrawable loadingAnimation;
	private String lat, lng;
	/**
	 * Kept in a field so the same instance can be unregistered before re-registering and in
	 * onDestroy.
	 */
	private BroadcastReceiver loginReceiver;
	/** 登录布局 */
	private LinearLayout loginLayout;
	/** 如果没有数据则显示此布局 */
	private LinearLayout numLayout;
	// =========上面是控件引用=====
	// =========下面是数据===============
	private List<TeamGoFishListResult> list;
	/**
	 * Stays null until the first non-empty reply. Pull modes create it on demand and otherwise
	 * swap its list and notify.
	 */
	private TeamGoFishAdapter teamAdapter;
	/**
	 * Every message hides the loading spinner first. what 0 ends the pull-to-refresh state (and
	 * steps a pull-up's page back), and what 1 carries the response JSON string in obj.
	 */
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			hideLoading();
			switch (msg.what) {
			// A what-0 message ends the pull state. In pull-up mode it steps the page back, so a
			// failed page 3 leaves pageIndex at 2 and the next pull-up asks for page 3 again.
			case 0:
				refreshListView.onRefreshComplete();
				if (refreshMode == 2) {
					pageIndex--;
				}
				break;
			case 1:
				String res = (String) msg.obj;
				Activity activity = getActivity();
				// Replies that arrive while the fragment is detached are dropped, and a null parse
				// result is skipped.
				if (activity != null) {
					TeamGoFishList TeamGoFishList = JsonParser.getInstance()
							.fromJson(res, TeamGoFishList.class);
					if (TeamGoFishList != null) {
						// Status "1" is handled here and status "0" further down. Any other status
						// only hides the spinner.
						if (TeamGoFishList.getStatus().equals("1")) {
							List<TeamGoFishListResult> tmp = TeamGoFishList
									.getData().getResult();
							if (tmp != null) {
								if (tmp.size() != 0) {
									// A non-empty page hides the empty and retry panels and shows
									// the list area.
									numLayout.setVisibility(View.GONE);
									refreshLayout.setVisibility(View.GONE);
									loadLayout.setVisibility(View.VISIBLE);
									switch (refreshMode) {
									// Cache replay: the cached rows get a new adapter, then the
									// list is put into its refreshing state.
									case -1:
										list = new ArrayList<TeamGoFishListResult>();
										list = tmp;
										teamAdapter = new TeamGoFishAdapter(
												getActivity(), list);
										listView.setAdapter(teamAdapter);
										refreshListView.setShowViewWhileRefreshing(true);
										refreshListView.setRefreshing(false);
										
										break;
									// Initial load: the list and adapter are replaced, and the raw
									// JSON is saved under key so the next start can replay it.
									case 0:
										refreshListView.onRefreshComplete();
										list = new ArrayList<TeamGoFishListResult>();
										list = tmp;
										teamAdapter = new TeamGoFishAdapter(
												getActivity(), list);
										
										listView.setAdapter(teamAdapter);
										PrefsCache
												.getInstance()
												.putUserData(getActivity(), key,
														res);
										break;
									// Pull-down: the cache and the whole list are replaced. The
									// footer is removed if present, so paging can start again from
									// page 1.
									case 1:// 下拉刷新...
										refreshListView.onRefreshComplete();
										PrefsCache
												.getInstance()
												.putUserData(getActivity(), key,
														res);
										list = tmp;
										if (teamAdapter == null) {
											teamAdapter = new TeamGoFishAdapter(
													getActivity(), list);
											listView.setAdapter(teamAdapter);
										} else {
											teamAdapter.setList(list);
											teamAdapter.notifyDataSetChanged();
										}
										if (flag == true) {
											flag = false;
											listView.removeFooterView(view);
										}
										break;
									// Pull-up appends to the existing list, so earlier pages stay
									// in place.
									case 2:// 向上加载更多数据
										refreshListView.onRefreshComplete();
										list.addAll(tmp);
										if (teamAdapter == null) {
											teamAdapter = new TeamGoFishAdapter(
													getActivity(), list);
											listView.setAdapter(teamAdapter);
										} else {
											teamAdapter.setList(list);
											teamAdapter.notifyDataSetChanged();
										}
										break;
									default:
										break;
									}
								} else {
									refreshListView.onRefreshComplete();
									switch (refreshMode) {
									case 0:
									case 1:
										refreshListView.onRefreshComplete();
										numLayout.setVisibility(View.VISIBLE);
										break;
									case 2:// 向上加载更多数据
										refreshListView.onRefreshComplete();
										pageIndex--;
										String recordNumStr = TeamGoFishList
												.getData().getPage()
												.getRecordNum();
										if (recordNumStr != null
												&& !recordNumStr.equals("")) {
											int recordNum = Integer
													.valueOf(TeamGoFishList
															.getData()
															.getPage()
															.getRecordNum());
											// The footer is attached once only. For example, with
											// recordNum "45" and 45 rows held, the first empty
											// pull-up adds it and sets flag, and later empty
											// pull-ups skip it.
											if (list.size() == recordNum && !flag) {
												loadFinishText
														.setVisibility(View.GONE);
												flag = true;
												listView.addFooterView(view);
												loadFinishText
														.setVisibility(View.GONE);
											}
										}
										break;
									default:
										break;
									}
								}
							} else {
								// A null result list on a first or pull-down load shows the
								// no-data panel. Tapping it restarts from page 1 in mode 0.
								switch (refreshMode) {
								case 0:
								case 1:
									refreshListView.onRefreshComplete();
									AppUtils.getInstance().logInfo("null");
									refreshLayout.setVisibility(View.VISIBLE);
									loadLayout.setVisibility(View.GONE);
									noNetText.setVisibility(View.GONE);
									noDataText.setVisibility(View.VISIBLE);
									refreshLayout
											.setOnClickListener(new View.OnClickListener() {
												@Override
												public void onClick(
														View v) {
													refreshMode = 0;
													pageIndex = 1;
													initParams(pageIndex);
													requestTeamList(
															requestParams,
															pageIndex);
												}
											});
									break;
								default:
									break;
								}
							}
						}
						// Status "0" shows the server's error text and ends the pull state.
						if (TeamGoFishList.getStatus().equals("0")) {
							refreshListView.onRefreshComplete();
							AppUtils.getInstance().show(getActivity(),
									TeamGoFishList.getError());
						}
					}
				}
				break;
			}
		}
	};
	private View placeholderView;
	private ListView secondListView;
	private PullToRefreshListView refreshListView;
	private ListView listView;

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// The cache key joins the class name with the saved uid, so each user replays only their
		// own cached list.
		key = getClass().getName().trim() + UserPrefs.getInstance().getSavedUid(getActivity());
		initViews();
		initData();
		// Page-1 parameters must exist before showInitialState, because every request path there
		// sends requestParams.
		pageIndex = 1;
		initParams(pageIndex);
		showInitialState();
		registerLoginReceiver();
	}

	private void registerLoginReceiver() {
		// Drops any earlier receiver first, so a repeat call does not leave two registered.
		unregisterLoginReceiver();
		loginReceiver = new BroadcastReceiver() {
			@Override
			public void onReceive(Context context, Intent intent) {
				String action = intent.getAction();
				// After login, the key is rebuilt for the new uid and the list is cleared. Page 1
				// is then reloaded in mode 0, which also rewrites the cache.
				if (action.equals("LOGINED")) {
					key = MyTeamFragment.this.getClass().getName().trim()
							+ UserPrefs.getInstance().getSavedUid(getActivity());
					loginLayout.setVisibility(View.GONE);
					loadLayout.setVisibility(View.VISIBLE);
					refreshMode = 0;
					list = new ArrayList<TeamGoFishListResult>();
					pageIndex = 1;
					initParams(pageIndex);
					requestTeamList(requestParams, pageIndex);
				} else if (action.equals("LOGINOUT")) {
					loginLayout.setVisibility(View.VISIBLE);
					loadLayout.setVisibility(View.GONE);
					refreshMode = 0;
					list = new ArrayList<TeamGoFishListResult>();
					loginNowText.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							if (getActivity() != null) {
								Intent intent = new Intent(getActivity(),
										LoginActivity.class);
								getActivity().startActivity(intent);
							}
						}
					});
				}
			}
		};
		IntentFilter filter = new IntentFilter();
		filter.addAction("LOGINED");
		filter.addAction("LOGINOUT");
		Activity activity = getActivity();
		if (activity != null) {
			activity.registerReceiver(loginReceiver, filter);
		}
	}

	private void unregisterLoginReceiver() {
		// Unregistering needs the activity. If the fragment is already detached, the receiver is
		// left as it is.
		if (loginReceiver != null) {
			Activity activity = getActivity();
			if (activity != null) {
				activity.unregisterReceiver(loginReceiver);
			}
		}
	}

	/**
	 * 初始化状态
	 */
	private void showInitialState() {
		// The code treats a saved uid of "0" as not logged in. When offline with no rows, the
		// retry tap either shows the login prompt or re-sends the current params.
		Activity activity = getActivity();
		if (activity != null) {
			boolean net = HttpRequester.getInstance().isNetworkAvailable(activity);
			if (net == false) {
				// The offline panel appears only when there are no rows to show. Otherwise the
				// existing list stays visible.
				if (list == null || list.size() == 0) {
					refreshLayout.setVisibility(View.VISIBLE);
					loadLayout.setVisibility(View.GONE);
					noNetText.setVisibility(View.VISIBLE);
					noDataText.setVisibility(View.GONE);
					refreshLayout.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							Activity activity = getActivity();
							if (activity != null) {
								String uid = UserPrefs.getInstance()
										.getSavedUid(activity);
								if (uid.equals("0")) {
									loginLayout.setVisibility(View.VISIBLE);
									loadLayout.setVisibility(View.GONE);
									loginNowText
											.setOnClickListener(new View.OnClickListener() {
												@Override
												public void onClick(View v) {
													Activity activity = getActivity();
													if (activity != null) {
														Intent intent = new Intent(
																activity,
																LoginActivity.class);
														activity.startActivity(intent);
													}
												}
											});
								} else {
									loadLayout.setVisibility(View.VISIBLE);
									loginLayout.setVisibility(View.GONE);
									refreshMode = 0;
									requestTeamList(requestParams, pageIndex);
								}
							}
						}
					});
				}
			} else {
				activity = getActivity();
				if (activity != null) {
					String uid = UserPrefs.getInstance().getSavedUid(activity);
					if (uid.equals("0")) {
						loginLayout.setVisibility(View.VISIBLE);
						loadLayout.setVisibility(View.GONE);
						loginLayout.setOnClickListener(new View.OnClickListener() {
							@Override
							public void onClick(View v) {
								Activity activity = getActivity();
								if (activity != null) {
									Intent intent = new Intent(activity,
											LoginActivity.class);
									activity.startActivity(intent);
								}
							}
						});
					} else {
						loadFromCache();
					}

				}
			}
		}
	}

	/**
	 * 从缓存中获取数据
	 */
	public void loadFromCache() {
		if (getActivity() != null) {
			String res = PrefsCache.getInstance().getUserData(getActivity(),
					key);
			// A non-empty cached response is replayed as a what-1 message in mode -1, so it goes
			// through the same parsing path as a live reply.
			if (!res.equals("")) {
				cacheLoaded = true;
				refreshMode = -1;
				Message message = new Message();
				message.what = 1;
				message.obj = res;
				// sendMessage queues the message, so the label and refreshing state below are set
				// before the handler builds the list.
				handler.sendMessage(message);
				String date = PrefsCache.getInstance().getUserDate(
						getActivity(), key);
				AppUtils.getInstance().logInfo("fish date=" + date);
				refreshListView.getLoadingLayoutProxy().setLastUpdatedLabel(date);
				refreshListView.setRefreshing(false);
			} else {
				cacheLoaded = false;
				loadLayout.setVisibility(View.VISIBLE);
				loginLayout.setVisibility(View.GONE);
				requestTeamList(requestParams, pageIndex);
			}
		}
	}

	/**
	 * 设置请求参数
	 */
	private void initParams(int pageIndex) {
		// A new TreeMap is built on each call, so no stale page or uid survives, and its keys are
		// kept in sorted order. lat and lng are read from AppConstants at the moment of the call.
		requestParams = new TreeMap<String, String>();
		requestParams.put("method", "diaoyu.yuchang.team.list");
		requestParams.put("lat", AppConstants.currentLat);
		requestParams.put("lng", AppConstants.currentLng);
		requestParams.put("radius", radius);
		requestParams.put("page", pageIndex + "");
	}

	/**
	 * page and uid are written into the caller's map before sending. Replies come back to the
	 * handler.
	 */
	private void requestTeamList(final TreeMap<String, String> map,
			final int page) {
		Activity activity = getActivity();
		if (activity != null) {
			boolean net = HttpRequester.getInstance().isNetworkAvailable(activity);
			if (net == false) {
				// When offline, the retry panel appears only if no cached rows are shown. Its tap
				// sends the map and page captured here.
				if (cacheLoaded == false) {
					refreshLayout.setVisibility(View.VISIBLE);
					loadLayout.setVisibility(View.GONE);
					noNetText.setVisibility(View.VISIBLE);
					noDataText.setVisibility(View.GONE);
					refreshLayout.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							if (refreshMode == 0) {
								showLoading();
							}
							map.put("page", page + "");
							map.put("uid", UserPrefs.getInstance()
									.getSavedUid(getActivity()));
							HttpRequester.getInstance().request(getActivity(),
									ServerConfig.API_BASE_URL, map, handler);
						}
					});
				}
			} else {
				// Only mode 0 shows the full-screen spinner, because pull modes already show the
				// list's own refresh indicator.
				if (refreshMode == 0) {
					showLoading();
				}
				map.put("page", page + "");
				map.put("uid", UserPrefs.getInstance().getSavedUid(getActivity()));
				HttpRequester.getInstance().request(getActivity(),
						ServerConfig.API_BASE_URL, map, handler);
			}
		}
	}

	private void initViews() {
		numLayout = (LinearLayout) getView().findViewById(R.id.num_layout);
		refreshLayout = (RelativeLayout) getView().findViewById(
				R.id.refresh_layout);
		loadLayout = (FrameLayout) getView().findViewById(R.id.load_layout);
		noDataText = (TextView) getView().findViewById(R.id.no_data);
		noNetText = (TextView) getView().findViewById(R.id.no_net);
		// Inflated with a null parent so it can be attached later as a list footer.
		view = LayoutInflater.from(getActivity()).inflate(
				R.layout.data_load_finish, null);
		loadFinishText = (TextView) getView().findViewById(
				R.id.data_load_finish);
		loadLayout = (FrameLayout) getView().findViewById(R.id.load_layout);
		loadingLayout = (RelativeLayout) getView().findViewById(R.id.load);
		image = (ImageView) getView().findViewById(R.id.image);
		loginLayout = (LinearLayout) getView().findViewById(R.id.login);
		loginNowText = (TextView) getView().findViewById(R.id.login_now);
		refreshListView = (PullToRefreshListView) getView().findViewById(
				R.id.pull_refresh_list);
		// The inner ListView gets the adapter, footer and item clicks. The wrapper handles the
		// pull gestures.
		listView = refreshListView.getRefreshableView();
		listView.setFadingEdgeLength(0);
		listView.setSelector(com.baidu.navisdk.R.drawable.nsdk_drawable_rg_ic_get_return);
		listView.setCacheColorHint(0);
		refreshListView
				.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
					@Override
					public void onPullDownToRefresh(
							PullToRefreshBase<ListView> refreshView) {
						// A pull-down reloads from page 1 in mode 1. The list is replaced only
						// when the reply arrives.
						refreshMode = 1;
						pageIndex = 1;
						initParams(pageIndex);
						requestTeamList(requestParams, pageIndex);
					}

					@Override
					public void onPullUpToRefresh(
							PullToRefreshBase<ListView> refreshView) {
						// The page number advances before the request is sent, and steps
						// back when that page fails or comes back empty.
						refreshMode = 2;
						pageIndex++;
						initParams(pageIndex);
						requestTeamList(requestParams, pageIndex);
					}
				});

		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View itemView, int position,
					long id) {
				Activity activity = getActivity();
				if (activity != null) {
					// 列表项位置需减去下拉刷新头部，底部的加载完成视图不对应数据
					int index = position - 1;
					// The bounds check also drops taps on the footer, whose position lies past the
					// last row.
					if (index < 0 || index >= list.size()) {
						return;
					}
					Intent intent = new Intent(activity,	FishZDCDActivity.class);
					// The target activity receives the row's tid, uid and chang_id, plus "from"
					// set to true.
					intent.putExtra("tid", list.get(index).getTid());
					intent.putExtra("uid", list.get(index).getUid());
					intent.putExtra("chang_id", list.get(index).getChang_id());
					intent.putExtra("from", true);
					activity.startActivity(intent);
				}
			}
		});
	}

	private void initData() {
	}

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
							 Bundle savedInstanceState) {
		return inflater.inflate(R.layout.my_team_fragment, container, false);
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// Unregisters here so the receiver does not outlive the fragment. This only works while
		// getActivity still returns the activity.
		unregisterLoginReceiver();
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
	 * 开启loading动画
	 */
	private void showLoading() {
		// The cast needs the image background to be an AnimationDrawable. The animation is started
		// only if it is not already running.
		loadingLayout.setVisibility(View.VISIBLE);
		loadingAnimation = (AnimationDrawable) image.getBackground();
		if (loadingAnimation != null && !loadingAnimation.isRunning()) {
			loadingAnimation.start();
		}
	}

	/**
	 * 隐藏loading动画
	 */
	private void hideLoading() {
		// The layout is always hidden, even when no animation was ever started, because every
		// handler message calls this.
		loadingLayout.setVisibility(View.GONE);
		if (loadingAnimation != null && loadingAnimation.isRunning()) {
			loadingAnimation.stop();
		}
	}
}
