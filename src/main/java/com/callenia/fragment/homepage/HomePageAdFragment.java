/*
 * Shows server-supplied ads in a swiping banner that advances by itself, and keeps the last good
 * response in a local cache. On start it registers a receiver for "RECOMMENDACTION", finds the
 * views, replays the cached JSON through the handler as message 1, then asks the server, passing
 * the same handler. The handler's message 1 branch parses the JSON, installs a new pager adapter,
 * caches the text and starts a timer. The timer's ticks come back to the handler as refreshTicks
 * messages, which step the visible page in a loop. onDestroy unregisters the receiver and stops
 * the timer.
 */
package com.callenia.fragment.homepage;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.callenia.adpater.homepage.MainAdBaseViewPagerApapter;
import com.callenia.domain.homepage.ADList;
import com.callenia.fragment.base.BaseFragment;
import com.callenia.global.ServerConfig;
import com.callenia.util.AppUtils;
import com.callenia.util.HttpRequester;
import com.callenia.util.JsonParser;
import com.callenia.util.PrefsCache;
import com.callenia.util.UserPrefs;
import com.jalmetia.fish.lovefish.R;
import com.viewpagerindicator.CirclePageIndicator;

import java.util.Timer;
import java.util.TimerTask;
import java.util.TreeMap;

public class HomePageAdFragment extends BaseFragment {
	private MainAdBaseViewPagerApapter adapter;
	private ViewPager viewPager;
	/**
	 * Page the banner shows next; reset to 0 whenever a new ad list is installed.
	 */
	private int adIndex;
	private CirclePageIndicator indicator;
	private boolean flag = false;

	private BroadcastReceiver receiver;
	private Timer timer;
	private int currentPage = 0;
	private ADList adList;
	private int size;
	/**
	 * Message code for timer ticks, kept apart from code 1, which carries ad JSON. Being a final
	 * field with a constant value lets it serve as a switch case label.
	 */
	private final int refreshTicks = 0x0a;

	/**
	 * The Handler is built with no Looper, so it binds to the thread that creates the fragment. It
	 * runs the JSON parsing and the page stepping on that thread.
	 */
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case 0x01:
				String res = (String) msg.obj;
				adList = JsonParser.getInstance().fromJson(res, ADList.class);
				if (adList != null) {
					// Status "0" shows the server's error text and returns. The current pager, the
					// cache and the timer stay as they were.
					if (adList.getStatus().equals("0")) {
						if (getActivity() != null) {
							AppUtils.getInstance().show(getActivity(),
									adList.getError());
						}
						return;
					}
					if (adList.getData() != null) {
						size = adList.getData().size();
						if (size != 0 && getActivity() != null) {
							/**
							 * Reset current page .
							 */
							currentPage = 0;
							adapter = new MainAdBaseViewPagerApapter(
									getActivity(), adList.getData());
							viewPager.setAdapter(adapter);
							indicator.setViewPager(viewPager);
							// Caches the raw text under this class's name, the same key
							// loadCachedAds reads. The text is stored only when it held at least
							// one ad.
							PrefsCache.getInstance().putTimedData(
									getActivity(),
									getClass().getName().toString(), res);
						} else {
							// An empty ad list returns before startAutoScroll, so the earlier
							// adapter, if any, stays on screen.
							return;
						}
						startAutoScroll();
					}
				}
				break;
			case refreshTicks:
				// Wraps at the end of the list; with size 3 the ticks give 1, 2, 0, 1, and so on.
				currentPage++;
				if (currentPage == size) {
					currentPage = 0;
				}
				AppUtils.getInstance().logIfNull("WWW", "" + currentPage);
				// The indicator was tied to the pager in the load branch, so setting its item
				// moves the pager.
				indicator.setCurrentItem(currentPage);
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
		return inflater.inflate(R.layout.main_ad_fragment, container, false);
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		init();
		initViews();
		loadCachedAds();
		requestAds();
	}

	private void init() {
		// Any broadcast with this action reloads the ads from the server.
		receiver = new BroadcastReceiver() {

			@Override
			public void onReceive(Context context, Intent intent) {
				if (intent.getAction().equals("RECOMMENDACTION")) {
					requestAds();
				}
			}
		};
		IntentFilter filter = new IntentFilter("RECOMMENDACTION");
		if (getActivity() != null) {
			getActivity().registerReceiver(receiver, filter);
		}
	}

	/**
	 * unregister receiver
	 */
	private void unregisterAdReceiver() {
		// Runs only when the receiver exists and the fragment still has an activity to unregister
		// from.
		if (getActivity() != null && receiver != null) {
			getActivity().unregisterReceiver(receiver);
		}
	}

	private void startAutoScroll() {
		// The null check lets only one timer run. The cached replay and the fresh response can
		// both reach startAutoScroll, and only the first one starts scrolling.
		if (timer == null) {
			timer = new Timer();
			timer.scheduleAtFixedRate(new TimerTask() {

				@Override
				public void run() {
					// Timer tasks run on a background thread, so the tick is posted to the handler
					// instead of touching views here.
					handler.sendEmptyMessage(refreshTicks);
				}
			}, 5000, 5000);
		}
	}

	/**
	 * Read local ad data.
	 */
	private void loadCachedAds() {
		if (getActivity() != null) {
			String res = PrefsCache.getInstance().getTimedData(getActivity(),
					getClass().getName().toString());
			// An empty string means nothing is cached, and the fragment waits for the server
			// reply.
			if (!res.equals("")) {
				Message msg = new Message();
				// Code 1 sends the cached JSON through the same parse path as a server reply.
				msg.what = 1;
				msg.obj = res;
				handler.sendMessage(msg);
			}
		}
	}

	/**
	 * Initialize all the UI components
	 */
	private void initViews() {
		viewPager = (ViewPager) getView().findViewById(
				R.id.main_top_fragment_viewpager);
		indicator = (CirclePageIndicator) getView()
				.findViewById(R.id.indicator);
		// All three callbacks are empty; paging is driven only by the timer and by the user's
		// swipes.
		indicator.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
			@Override
			public void onPageSelected(int arg0) {

			}

			@Override
			public void onPageScrolled(int arg0, float arg1, int arg2) {

			}

			@Override
			public void onPageScrollStateChanged(int arg0) {

			}

		});
	}

	/**
	 * Request Server to get Ads .
	 */
	private void requestAds() {
		/**
		 * Request promotional advertising
		 */
		if (getActivity() != null) {
			// Parameters for the ad list call: method name, saved user id and platform.
			TreeMap<String, String> map = new TreeMap<String, String>();
			map.put("method", "diaoyu.ad.list.get");
			map.put("uid", UserPrefs.getInstance().getSavedUid(getActivity()));
			map.put("os", "android");
			HttpRequester.getInstance().request(getActivity(),
					ServerConfig.API_BASE_URL, map, handler);
		}
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		unregisterAdReceiver();
		// Cancelling and clearing the field lets a later startAutoScroll create a new timer.
		if (timer != null) {
			timer.cancel();
			timer = null;
		}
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
