/*
 * Shows the team-up tab for one team id (tid): it tells the user to log in, offers joining, shows
 * a pending notice, or lists the team's members page by page. refreshJoinState sends a check-join
 * request, and its reply reaches teamCheckHandler. Codes 2 and 3 there set aciton to 0 and call
 * loadMembers, whose reply reaches handler. handler, the pull listeners and the adapter callback
 * share page, aciton, list and adapter. Each request sets aciton first, and a reply is applied
 * according to whatever aciton holds when it arrives. A broadcast receiver re-runs the check after
 * a login, a team quit or a join request.
 */
package com.callenia.fragment.zdcd;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.callenia.adapter.zdcd.FishZDCDFriendAdapter;
import com.callenia.domain.team.TeamCheck;
import com.callenia.domain.team.TeamFriend;
import com.callenia.domain.team.TeamFriendResult;
import com.callenia.fragment.base.BaseFragment;
import com.callenia.global.ServerConfig;
import com.callenia.util.AppUtils;
import com.callenia.util.HttpRequester;
import com.callenia.util.JsonParser;
import com.callenia.util.UserPrefs;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.jalmetia.fish.activity.AddInActivity;
import com.jalmetia.fish.activity.InviteFriendActivity;
import com.jalmetia.fish.activity.LoginActivity;
import com.jalmetia.fish.lovefish.R;

import java.util.ArrayList;
import java.util.List;
import java.util.TreeMap;

public class FishZDCDFriendFragment extends BaseFragment {
	//整个显示加入与未加入的界面
	private LinearLayout headLayout, friendLayout;
	private TextView desc,people;//人数
	private Button add;
	//登录
	private LinearLayout loginLayout;
	private TextView loginNow;
	//邀请好友
	private TextView invite;
	
	private PullToRefreshListView refreshListView;
	private ListView listView;
	//下拉刷新;
	private int page = 1;
	
	/**
	 * Last parsed check-join reply, replaced on every reply; it is null when the parser returned
	 * null.
	 */
	TeamCheck teamCheck;
	
	/**
	 * tid comes from the arguments and goes into every request and into the join and invite
	 * screens. uid is read from the arguments, but a first load replaces it with the first
	 * member's uid, and only the adapter uses it.
	 */
	private String tid, uid;
	private FishZDCDFriendAdapter adapter;
	private FishZDCDFriendAdapter.TeamCallBack back;
	/**
	 * Rows shown by the adapter. A pull-up appends into this list, so initList gives it a value
	 * before any reply arrives.
	 */
	private List<TeamFriendResult> list;
	
	
	/**
	 * Kept so the same receiver can be unregistered before re-registering and again in onDestroy.
	 */
	private BroadcastReceiver receiver;
	/**
	 * Receives the member-list replies from loadMembers; for what 1, msg.obj carries the reply
	 * text.
	 */
	@SuppressLint("HandlerLeak")
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			// what 0 carries no reply text. It only stops the pull indicator for a pull-down (1)
			// or a pull-up (2); a first load (aciton 0) is left as it is.
			case 0:
				switch(aciton){
				case 1:
					refreshListView.onRefreshComplete();
					break;
				case 2:
					refreshListView.onRefreshComplete();
					break;
				}
				break;
			case 1:
				String res = (String) msg.obj;
				if (getActivity() != null) {
					final TeamFriend friend = JsonParser
							.getInstance().fromJson(res, TeamFriend.class);
					if (friend != null) {
						// Only statuses 1 and 0 are handled. Any other status, or a null parse,
						// leaves the pull indicator running.
						if (friend.getStatus().equals("1")) {
							List<TeamFriendResult> tmp = friend.getData()
									.getResult();
							if (tmp != null && tmp.size() != 0) {
								// aciton picks how a non-empty reply is applied. 0 is the first
								// load and builds a new adapter, 1 is a pull-down and replaces the
								// rows, and 2 is a pull-up and appends them. A null or empty
								// result only stops the pull indicator.
								switch(aciton){
								case 0:
									friendLayout.setVisibility(View.VISIBLE);
									list = tmp;
									// This reloads page 1 as a pull-down, so the reply replaces
									// the rows.
									back = new FishZDCDFriendAdapter.TeamCallBack() {
										
										@Override
										public void back() {
											aciton = 1;
											page = 1;
											loadMembers(page);
										}
									};
									// The header count comes from the reply's record total, not
									// from tmp.size(), so it covers every page. A first load does
									// not call onRefreshComplete.
									uid = tmp.get(0).getUid();
									people.setText("参加活动"+friend.getData().getPage().getRecordNum()+"人");
									adapter = new FishZDCDFriendAdapter(
											list, getActivity(),uid,back);
									listView.setAdapter(adapter);
									break;
								case 1:
									list = tmp;
									if (adapter == null) {
										adapter = new FishZDCDFriendAdapter(
												list, getActivity(),uid,back);
										listView.setAdapter(adapter);
									} else {
										adapter.setList(list);
										adapter.notifyDataSetChanged();
									}
									refreshListView.onRefreshComplete();
									break;
								case 2:
									// After a first load, list is the parsed reply list itself, so
									// the new rows are added into that same object.
									list.addAll(tmp);
									if (adapter == null) {
										adapter = new FishZDCDFriendAdapter(
												list, getActivity(),uid,back);
										listView.setAdapter(adapter);
									} else {
										adapter.setList(list);
										adapter.notifyDataSetChanged();
									}
									refreshListView.onRefreshComplete();
									break;
								}
							} else {
								// An empty pull-up page undoes the advance made in
								// onPullUpToRefresh. After page 3 comes back empty, page returns
								// to 2 and the next pull-up asks for 3 again. page never goes
								// below 1 here.
								if (aciton == 2 && page > 1) {
									page -= 1;
								}
								refreshListView.onRefreshComplete();
							}
						} else if (friend.getStatus().equals("0")) {
							AppUtils.getInstance().show(
									getActivity(),
									friend.getError());
							refreshListView.onRefreshComplete();
						}
					}
				}
				break;
			}
		}
	};
	/**
	 * Receives the check-join reply from refreshJoinState and switches the tab between the join
	 * prompt, the pending notice and the member list.
	 */
	private Handler teamCheckHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case 1:
				if (getActivity() != null) {
					String res = (String) msg.obj;
					// Every [ and ] in the reply, including any inside string values, becomes {
					// and } before the text is parsed into TeamCheck.
					res = res.replace("[","{").replace("]", "}");
					teamCheck = JsonParser
							.getInstance().fromJson(res, TeamCheck.class);
					if (teamCheck != null) {
						if (teamCheck.getStatus().equals("1")) {
							String code = teamCheck.getData()
									.getCode();
							
							if(code != null){
								// Integer.valueOf throws NumberFormatException for a non-numeric
								// code. Codes other than 0 to 3 change nothing on screen.
								int codeValue = Integer.valueOf(code);
						
								switch (codeValue) {
								case 0:
									headLayout.setVisibility(View.VISIBLE);
									friendLayout.setVisibility(View.GONE);
									desc.setVisibility(View.VISIBLE);
									desc.setText("您还未加入组队");
									add.setVisibility(View.VISIBLE);
									// The listener is attached again on each code-0 reply and
									// opens the join screen with the current tid.
									add.setOnClickListener(new View.OnClickListener() {
										
										@Override
										public void onClick(View v) {
											Intent intent = new Intent(getActivity(),AddInActivity.class);
											intent.putExtra("tid", tid);
											getActivity().startActivity(intent);
										}
									});
									break;
								case 1:
									headLayout.setVisibility(View.VISIBLE);
									friendLayout.setVisibility(View.GONE);
									desc.setVisibility(View.VISIBLE);
									desc.setText("正在申请中，等待审核");
									add.setVisibility(View.GONE);
									break;
								case 2:
									headLayout.setVisibility(View.GONE);
									friendLayout.setVisibility(View.VISIBLE);
									// Codes 2 and 3 are handled alike. aciton 0 makes the reply
									// build a fresh adapter, and the request uses the current
									// page, which stays 1 unless earlier pull-ups moved it.
									aciton = 0;
									//显示组队成员
									loadMembers(page);
									break;
								case 3:
									headLayout.setVisibility(View.GONE);
									friendLayout.setVisibility(View.VISIBLE);
									aciton = 0;
									loadMembers(page);
									break;
								}
							}
						} else if (teamCheck.getStatus().equals("0")) {
							AppUtils.getInstance().show(
									getActivity(),
									teamCheck.getError());
						}

					}
				}
				break;
			}
		}
	};
	
	/**
	 * Runs after onCreateView, so getView() is ready for initViews. initList must come before any
	 * reply, since a pull-up appends into list. Unregistering before registering drops a receiver
	 * left from an earlier call. refreshJoinState goes last because it uses tid and the views.
	 */
	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		readArguments();
		initViews();
		initList();
		unregisterLoginReceiver();
		registerLoginReceiver();
		refreshJoinState();
	}
	private void readArguments() {
		Bundle bundle = getArguments();
		if (bundle != null) {
			tid = bundle.getString("tid");
			uid = bundle.getString("uid");
		}

	}
	private void initList() {
		list = new ArrayList<TeamFriendResult>();
	}
	
	/**
	 * Requests one page of team members for tid, verified or not. The user id comes from the saved
	 * preferences, not the uid field, and the page parameter hides the field of the same name.
	 * TreeMap keeps the parameters in key order. Nothing is sent once the fragment has no
	 * activity.
	 */
	private void loadMembers(int page) {
		if (getActivity() != null) {
			TreeMap<String, String> map = new TreeMap<String, String>();
			map.put("method", "diaoyu.yuchang.team.user");
			map.put("page", "" + page);
			map.put("tid", tid);
			map.put("verified", "all");
			map.put("uid", UserPrefs.getInstance().getSavedUid(getActivity()));
			HttpRequester.getInstance().request(getActivity(),
					ServerConfig.API_BASE_URL, map, handler);
		}
	}
	private void initViews() {
		if (getActivity() != null) {
			headLayout = (LinearLayout)getView().findViewById(R.id.head_layout);
			friendLayout = (LinearLayout)getView().findViewById(R.id.frined_layout);
			desc = (TextView) getView().findViewById(R.id.desc);
			add = (Button) getView().findViewById(R.id.add);
			
			loginLayout = (LinearLayout)getView().findViewById(R.id.login);
			loginNow = (TextView)getView().findViewById(R.id.login_now);
			loginNow.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					Intent intent = new Intent(getActivity(),LoginActivity.class);
					getActivity().startActivity(intent);
				}
			});
			people = (TextView) getView().findViewById(R.id.people);
			invite = (TextView) getView().findViewById(R.id.invite);
			invite.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					Intent intent = new Intent(getActivity(),InviteFriendActivity.class);
					intent.putExtra("tid", tid);
					AppUtils.getInstance().logInfo("source tid============="+tid);
					getActivity().startActivity(intent);
				}});
			refreshListView = (PullToRefreshListView) getView().findViewById(
					R.id.pull_refresh_list);
			listView = (ListView) refreshListView.getRefreshableView();
			listView.setCacheColorHint(0);
			listView.setSelector(com.baidu.navisdk.R.drawable.nsdk_drawable_rg_ic_get_return);
			listView.setFadingEdgeLength(0);
			// A pull-down sets page back to 1 so the reply replaces the rows. A pull-up advances
			// page before the request, and handler undoes the advance if that page comes back
			// empty.
			refreshListView
					.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {

						@Override
						public void onPullDownToRefresh(
								PullToRefreshBase<ListView> refreshView) {
							aciton = 1;
							page = 1;
							loadMembers(page);
						}

						@Override
						public void onPullUpToRefresh(
								PullToRefreshBase<ListView> refreshView) {
							aciton = 2;
							page += 1;
							loadMembers(page);
						}
					});
			
		}
	}
	
	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		return inflater.inflate(R.layout.fish_zdcd_friend_fragment, container,
				false);
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// The receiver is registered on the activity, so it must be removed here or it outlives
		// the fragment.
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

	/** 检查登录状态，已登录则查询组队加入状态 */
	private void refreshJoinState() {
		// A saved uid of 0 shows the login prompt and sends no request. Any other uid hides the
		// prompt and asks the server for this user's join state in team tid.
		if (getActivity() != null) {
			if (UserPrefs.getInstance().getSavedUid(getActivity())
					.equals("0")) {// 判断是否已经登录
				loginLayout.setVisibility(View.VISIBLE);
				loginNow.setOnClickListener(new View.OnClickListener() {
					
					@Override
					public void onClick(View v) {
						Intent intent = new Intent(getActivity(),LoginActivity.class);
						getActivity().startActivity(intent);
					}
				});
			}else{
				loginLayout.setVisibility(View.GONE);
				TreeMap<String, String> map = new TreeMap<String, String>();
				map.put("method", "diaoyu.yuchang.team.checkjoin");
				map.put("tid", tid);
				map.put("uid", UserPrefs.getInstance().getSavedUid(getActivity()));
				HttpRequester.getInstance().request(getActivity(),
						ServerConfig.API_BASE_URL, map, teamCheckHandler);
			}
			

		}
	}
	private void registerLoginReceiver() {
		if (getActivity() != null) {
			receiver = new BroadcastReceiver() {

				@Override
				public void onReceive(Context context, Intent intent) {
					// LOGINED re-runs the join check. LOGINOUT only shows the login prompt and
					// leaves the team views as they are. TEAM_QUIT and ADD_TEAM_REQUST re-run the
					// check, which also hides the prompt for a logged-in user.
					String action = intent.getAction();
					if (action.equals("LOGINED")) {
						refreshJoinState();
						loginLayout.setVisibility(View.GONE);
					} else if(action.equals("LOGINOUT")){
						loginLayout.setVisibility(View.VISIBLE);
						loginNow.setOnClickListener(new View.OnClickListener() {//登录
							
							@Override
							public void onClick(View v) {
								if (getActivity() != null) {
									Intent intent = new Intent(getActivity(),LoginActivity.class);
									getActivity().startActivity(intent);
								}
							}
						});
						
					}else if(action.equals("TEAM_QUIT")){
						refreshJoinState();
					}else if(action.equals("ADD_TEAM_REQUST")){
						refreshJoinState();
					}
				}
			};
			IntentFilter filter = new IntentFilter();
			filter.addAction("LOGINED");
			filter.addAction("LOGINOUT");
			filter.addAction("TEAM_QUIT");
			filter.addAction("ADD_TEAM_REQUST");
			getActivity().registerReceiver(receiver, filter);
		}
	}
	/**
	 * Does nothing when no receiver has been created yet or the fragment has no activity.
	 */
	private void unregisterLoginReceiver() {
		if (getActivity() != null) {
			if (receiver != null) {
				getActivity().unregisterReceiver(receiver);

			}
		}
	}
	
	

}
