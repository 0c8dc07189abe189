/*
 * Shows the signed-in user's notices in a pull-to-refresh list. loadNotices posts a request keyed
 * by the saved uid and hands the fragment's handler to HttpRequester. The handler parses the JSON
 * reply into a UserNotice, then either shows the bodies or the empty layout, and on most paths it
 * ends the refresh indicator. A pull in either direction, a tap on a row and a NOTICE_REFRESH
 * broadcast all run loadNotices again. onActivityCreated registers the broadcast receiver after
 * the views are bound, and onDestroy unregisters it.
 */
package com.callenia.fragment.main;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.format.DateUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.callenia.adapter.notice.UserNoticeAdapter;
import com.callenia.domain.notice.UserNotice;
import com.callenia.domain.notice.UserNoticeBody;
import com.callenia.fragment.base.BaseFragment;
import com.callenia.global.ServerConfig;
import com.callenia.util.AppUtils;
import com.callenia.util.HttpRequester;
import com.callenia.util.JsonParser;
import com.callenia.util.NoticeRouter;
import com.callenia.util.UserPrefs;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.jalmetia.fish.lovefish.R;

import java.util.ArrayList;
import java.util.List;
import java.util.TreeMap;

public class NoticeFragment extends BaseFragment {

	
	private Button backButton;
	/**
	 * Action string used by both the intent filter and the receiver's check. A sender must
	 * broadcast exactly this action to make the list reload.
	 */
	private final static String NOTICE_REFRESH = "NOTICE_REFRESH";
	
	private LinearLayout emptyLayout;
	private PullToRefreshListView refreshList;
	private ListView listView;
	private UserNoticeAdapter noticeAdapter;
	/**
	 * Each successful load replaces this list as a whole. onNoticeClick indexes into it, so it has
	 * to match the rows the adapter shows.
	 */
	private List<UserNoticeBody> list;

	
	private BroadcastReceiver receiver;
	private int pageIndex = 0;
	private int pageSize = 1;
	
	/**
	 * Created without a Looper argument, so it binds to the looper of the thread that builds the
	 * fragment. The replies passed to it therefore run on that thread and can touch the views.
	 */
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			
			case 0:
				refreshList.onRefreshComplete();
				
				break;
			case 1:
				String res = (String) msg.obj;
				
				// When the fragment is detached, the method returns before parsing and leaves the
				// refresh indicator as it is.
				if(getActivity() == null) return;
				UserNotice notice = JsonParser.getInstance().fromJson(res, UserNotice.class);
				// A reply that cannot be parsed keeps the rows already shown and only stops the
				// indicator.
				if(notice == null) {
					refreshList.onRefreshComplete();
					return;
				}
				
				
				
				
				// Status "1" is success. If the data field is null, the old rows stay, but the
				// refresh still ends.
				if(notice.getStatus().equals("1")) {
					if(notice.getData() != null) {
						
						showNotices(notice.getData());
						
					}
					refreshList.onRefreshComplete();
					
					break;
				}
				
				
				// Status "0" carries a server error message, which is shown as a toast.
				if(notice.getStatus().equals("0")) {
					AppUtils.getInstance().show(getActivity(), notice.getError());
					refreshList.onRefreshComplete();
					break;
				}
				
				
				
				
				
				
				// Any other status value only ends the refresh.
				refreshList.onRefreshComplete();
				break;
			default:
				break;
			}
		}
		
		private void showNotices(List<UserNoticeBody> data) {
			if(getActivity() == null) return;
			
			
			// The new ArrayList is replaced at once by data, so list ends up being the reply's own
			// list object.
			list = new ArrayList<UserNoticeBody>();
			list = data;
			if(list == null) return;
			// An empty reply hides the list and shows the empty layout in its place.
			if(list.size() == 0) {
				emptyLayout.setVisibility(View.VISIBLE);
				refreshList.setVisibility(View.GONE);
				return;
			}
			
			
			
			// Each load builds a new adapter over the reply's list instead of updating the old
			// adapter.
			noticeAdapter = new UserNoticeAdapter(getActivity(), list);
			listView.setAdapter(noticeAdapter);
			
			emptyLayout.setVisibility(View.GONE);
			refreshList.setVisibility(View.VISIBLE);
			
			
			
		}
	};
	
	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
	}
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.notice_fragment, container, false);
		return view;
	}
	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		

		initViews();
		init();
		registerRefreshReceiver();
		loadNotices();
		
		
	}
	
	/**
	 * Each NOTICE_REFRESH broadcast that reaches the activity reloads the whole list. Nothing is
	 * registered when the fragment has no activity.
	 */
	private void registerRefreshReceiver() {
		receiver = new BroadcastReceiver() {
			@Override
			public void onReceive(Context context, Intent intent) {
				if(intent.getAction().equals(NOTICE_REFRESH)) {
					loadNotices();
				}
			}
		};
		IntentFilter filter = new IntentFilter(NOTICE_REFRESH);
		if(getActivity() != null) {
			getActivity().registerReceiver(receiver, filter);
		}
	}
	
	private void unregisterRefreshReceiver() {
		if(receiver == null) return;
		if(receiver == null) return;
		// Undoes the registration made in registerRefreshReceiver on the same activity.
		getActivity().unregisterReceiver(receiver);
	}

	private void init() {
		list = new ArrayList<UserNoticeBody>();
	}
	
	
	/**
	 * The parameters go into a TreeMap, so they are ordered by key. The reply arrives as a message
	 * to handler.
	 */
	private void loadNotices() {
		if(getActivity() == null) return;
		
		TreeMap<String, String> map = new TreeMap<String, String>();
		map.put("method", "diaoyu.users.notice.list");
		map.put("uid", UserPrefs.getInstance().getSavedUid(getActivity()));
		HttpRequester.getInstance().request(getActivity(), ServerConfig.API_BASE_URL, map, handler);
		
		
	}


	private void initViews() {
		emptyLayout = (LinearLayout)getView().findViewById(R.id.num_layout);
		backButton = (Button)getView().findViewById(R.id.all_title_back);
		refreshList = (PullToRefreshListView)getView().findViewById(R.id.pull_refresh_list);
		// The pull-to-refresh view wraps this inner ListView. The adapter, selector and row-click
		// listener are all attached to the inner view.
		listView = (ListView) refreshList.getRefreshableView();
		// 设置下拉，上拉监听
		refreshList.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
		refreshList.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
			@Override
			public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {

				if(getActivity() == null) return;
				String label = DateUtils.formatDateTime(
						getActivity(),
						System.currentTimeMillis(),
						DateUtils.FORMAT_SHOW_TIME
								| DateUtils.FORMAT_SHOW_DATE
								| DateUtils.FORMAT_ABBREV_ALL);
				refreshView.getLoadingLayoutProxy().setLastUpdatedLabel(label);
				// Both pull directions set the same page fields and reload the full list, so a
				// pull-up does not append rows.
				pageIndex = 1;
				pageSize = 1;
				loadNotices();
				

			}

			@Override
			public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
				if(getActivity() == null) return;
				String label = DateUtils.formatDateTime(
						getActivity(),
						System.currentTimeMillis(),
						DateUtils.FORMAT_SHOW_TIME
								| DateUtils.FORMAT_SHOW_DATE
								| DateUtils.FORMAT_ABBREV_ALL);
				pageIndex = 1;
				refreshView.getLoadingLayoutProxy().setLastUpdatedLabel(label);
				pageIndex = 1;
				pageSize = 1;
				loadNotices();
			}
		});
		listView.setCacheColorHint(0);
		listView.setSelector(com.baidu.navisdk.R.drawable.nsdk_drawable_rg_ic_get_return);
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,
					long id) {
				// the first row is the pull-to-refresh header
				onNoticeClick(position-1);
				
			}
		});
		
		
		// The back button closes the whole hosting activity, not just this fragment.
		backButton.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				if(getActivity() == null) return;
				getActivity().finish();
			}
		});
	}

	/**
	 * Expects an index into list, which is the adapter position minus the header row; tapping the
	 * first notice gives position 1 and index 0. After routing the notice, it reloads the list.
	 */
	protected void onNoticeClick(int position) {
		UserNoticeBody body = list.get(position);
		if(getActivity() != null && body != null) {
			AppUtils.getInstance().logInfo(body.toString());
			NoticeRouter.getInstance().routeNotice(getActivity(), body);
		}
		
		loadNotices();
		
		
	}
	
	
	
	@Override
	public void onDestroy() {
		super.onDestroy();
		unregisterRefreshReceiver();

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
