/*
 * Shows one recommended companion-trip card. onActivityCreated registers a receiver for the
 * "RECOMMENDACTION" broadcast, binds the card's views, then posts the shared coordinates from
 * AppConstants to the server. The reply comes back to handler as a what 1 message whose JSON fills
 * the card and makes a tap open FishZDCDActivity with the team's tid. Each later RECOMMENDACTION
 * broadcast repeats the request and refills the same views, and the receiver is unregistered in
 * onDestroy.
 */
package com.callenia.fragment.main;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.callenia.domain.main.RecommendTeam;
import com.callenia.fragment.base.BaseFragment;
import com.callenia.global.AppConstants;
import com.callenia.global.ServerConfig;
import com.callenia.util.AppUtils;
import com.callenia.util.HttpRequester;
import com.callenia.util.ImageHelper;
import com.callenia.util.JsonParser;
import com.jalmetia.fish.activity.FishZDCDActivity;
import com.jalmetia.fish.lovefish.R;

import java.util.TreeMap;

public class RecommendTeamFragment extends BaseFragment {

	private ImageView image;
	private TextView title;
	private TextView time;
	private TextView state;
	private TextView cout;
	private TextView people;
	private RelativeLayout teamLayout;
	/**
	 * Latest parsed reply; the click listener reads it at click time, so a later reply changes
	 * which tid is opened.
	 */
	private RecommendTeam recommendTeam;
	private RelativeLayout teamEntry;
	private String lat = "";
	private String lng = "";
	private BroadcastReceiver receiver;

	/*
	 * 网络请求 handler
	 */
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case 1:
				// 结伴信息
				String res = (String) msg.obj;
				// A reply that lands after the fragment has left its activity is dropped before
				// parsing.
				if (getActivity() == null) {
					return;
				}
				recommendTeam = JsonParser.getInstance().fromJson(res,
						RecommendTeam.class);
				if (recommendTeam != null && recommendTeam.getData() != null) {
					if (getActivity() == null) {
						return;
					}
					ImageHelper.getInstance().displayRouteImage(
							recommendTeam.getData().getAvatar(), image);
					title.setText(recommendTeam.getData().getSubject());
					time.setText(recommendTeam.getData().getStarttimefrom()
							+ "出发");
					// An apply value of "0" reads as not joined; any other value, such as "1",
					// reads as joined.
					if (recommendTeam.getData().getApply().equals("0")) {
						state.setText("未加入");
					} else {
						state.setText("已加入");
					}
					// A cost of "0" shows as free; a cost of "30" shows as "30元/人".
					if (recommendTeam.getData().getCost().equals("0")) {
						cout.setText("免费");
					} else {
						cout.setText(recommendTeam.getData().getCost() + "元/人");
					}

					// A number of 5 shows as "已报5人".
					people.setText("已报" + recommendTeam.getData().getNumber()
							+ "人");
					teamEntry.setOnClickListener(new View.OnClickListener() {

						@Override
						public void onClick(View v) {
							AppUtils.getInstance().logInfo("steam");
							Intent intent = new Intent(getActivity(),
									FishZDCDActivity.class);
							intent.putExtra("tid", recommendTeam.getData()
									.getTid());
							getActivity().startActivity(intent);
						}
					});
					// The card becomes visible only after a reply carries a team, so a failed,
					// refused or empty reply leaves it as the layout defines it.
					teamLayout.setVisibility(View.VISIBLE);
				}
				break;
			}

		}
	};

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// The receiver is registered first, but its broadcasts are delivered on the main thread,
		// so none can be handled before initViews finishes in this same callback.
		init();
		initViews();
		loadTeamSuggestion();
	}

	/**
	 * 获取推荐的结伴
	 */
	private void loadTeamSuggestion() {
		if (getActivity() == null) {
			return;
		}
		// Coordinates are read fresh on every call, so a refresh picks up values written
		// elsewhere, such as by the weather fragment's location reply handler.
		lat = AppConstants.currentLat;
		lng = AppConstants.currentLng;
		// TreeMap keeps the request parameters sorted by key.
		TreeMap<String, String> map = new TreeMap<String, String>();
		map.put("lat", lat);
		map.put("lng", lng);
		map.put("method", "diaoyu.yuchang.team.suggest");
		HttpRequester.getInstance().request(getActivity(), ServerConfig.API_BASE_URL, map,
				handler);
	}

	private void initViews() {
		// getView() holds the layout here because onActivityCreated runs after onCreateView has
		// returned it.
		image = (ImageView) getView().findViewById(R.id.image);
		title = (TextView) getView().findViewById(R.id.title);
		time = (TextView) getView().findViewById(R.id.time);
		state = (TextView) getView().findViewById(R.id.state);
		cout = (TextView) getView().findViewById(R.id.cout);
		people = (TextView) getView().findViewById(R.id.people);
		teamEntry = (RelativeLayout) getView().findViewById(R.id.team);
		teamLayout = (RelativeLayout) getView().findViewById(R.id.team_layout);

	}

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		return inflater.inflate(R.layout.recommend_team_fragment, container,
				false);
	}

	private void init() {
		receiver = new BroadcastReceiver() {

			@Override
			public void onReceive(Context context, Intent intent) {
				if (intent.getAction().equals("RECOMMENDACTION")) {
					loadTeamSuggestion();
				}
			}
		};
		IntentFilter filter = new IntentFilter("RECOMMENDACTION");
		if (getActivity() != null) {
			// From Android 13 on, the receiver is registered with RECEIVER_NOT_EXPORTED, so only
			// broadcasts from this app reach it.
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
				getActivity().registerReceiver(receiver, filter,
						Context.RECEIVER_NOT_EXPORTED);
			} else {
				getActivity().registerReceiver(receiver, filter);
			}
		}

	}

	/**
	 * Unregisters from the current activity, and only while the fragment still has one.
	 */
	private void unregisterReceiver4() {
		if (getActivity() == null) {
			return;
		}
		if (receiver != null) {
			getActivity().unregisterReceiver(receiver);
		}
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		unregisterReceiver4();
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
