package com.callenia.fragment.base;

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
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.callenia.domain.all.TopPre;
import com.callenia.global.AppConstants;
import com.callenia.lovefish.ListOverlayActivity;
import com.callenia.util.AppUtils;
import com.callenia.util.UserPrefs;
import com.jalmetia.fish.activity.CityActivity;
import com.jalmetia.fish.activity.IntegralExchangeRuleActivity;
import com.jalmetia.fish.activity.LoginActivity;
import com.jalmetia.fish.activity.NoticeActivity;
import com.jalmetia.fish.activity.SearchFishPlaceActivity;
import com.jalmetia.fish.lovefish.R;

/**
 * Shared title bar. The left, center and right slots are picked from the TopPre passed as the
 * "pre" argument. Only the picked slots are shown, and only their receivers are registered.
 */
public class TopFragment extends BaseFragment {
	private Button backButton;
	private Button whiteBackButton;
	private TextView locationText;
	private RelativeLayout locationLayout;
	private ImageView mapImage;
	private TextView title;	
	private TextView searchText;
	private ClickHandler clickHandler;
	private FrameLayout searchLayout;
	private TextView searchDelete;
	private String searchQuery = "";
	private LinearLayout noticeLayout;
	private TextView ruleLayout;
	private TextView total;
	private BroadcastReceiver cityReceiver;
	private BroadcastReceiver searchReceiver;
	private BroadcastReceiver receiver;
	
	
	
	/**
	 * Receivers post here instead of touching views directly. Only what == 0 refreshes the badge;
	 * any other value, such as the 1 sent for system_press, falls through and does nothing.
	 */
	private Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case 0:
				refreshUnreadBadge();
				break;
			}
		};
	};
	
	/**
	 * Order matters: topPre must be loaded and the views found before listeners are bound and
	 * updateTopBar reads them. getView() is non-null here because onCreateView has already run.
	 */
	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		loadArguments();
		initViews();
		bindClickListeners();
		updateTopBar();
	}

	/**
	 * All these views share one ClickHandler. title has no case there, so clicking it does
	 * nothing. When the center slot is the search box, bindSearchClicks later replaces the
	 * listener on searchText.
	 */
	private void bindClickListeners() {
		clickHandler = new ClickHandler();
		backButton.setOnClickListener(clickHandler);
		whiteBackButton.setOnClickListener(clickHandler);
		locationText.setOnClickListener(clickHandler);
		locationLayout.setOnClickListener(clickHandler);
		mapImage.setOnClickListener(clickHandler);
		title.setOnClickListener(clickHandler);
		searchText.setOnClickListener(clickHandler);
		noticeLayout.setOnClickListener(clickHandler);
		total.setOnClickListener(clickHandler);

	}

	/**
	 * DEFAULT_STATE is an app-wide unread count, kept at 99 or below. Zero hides
	 * the badge. A nonzero count shows it and also shows noticeLayout.
	 */
	protected void refreshUnreadBadge() {
		if(AppConstants.DEFAULT_STATE != 0) {
      	  total.setText(""+AppConstants.DEFAULT_STATE);
      	  total.setVisibility(View.VISIBLE);
      	  noticeLayout.setVisibility(View.VISIBLE);
        }else {
      	  total.setVisibility(View.GONE);
      	  total.setText("0");
        }
	}

	private void afterNavigation() {
	}

	/**
	 * Logged-in users go to notices and others go to login. Either way, system_press is broadcast
	 * afterwards.
	 */
	public void openNotice() {
		if (this.getActivity() != null) {
			if(UserPrefs.getInstance().isLogined(getActivity())) {
				Intent intent = new Intent(getActivity(),NoticeActivity.class);
				this.startActivity(intent);
				this.afterNavigation();
			}else {
				Intent intent = new Intent(getActivity(),LoginActivity.class);
				this.startActivity(intent);
				this.afterNavigation();
			}
			this.sendSystemPress();
		}
	}
	
	/**
	 * When the right slot is 0, this fragment's own receiver gets this broadcast as well.
	 */
	private void sendSystemPress() {
		if (this.getActivity() != null) {
			Intent intent = new Intent("system_press");
			this.getActivity().sendBroadcast(intent);
		}		
	}

	public void openSearch() {
		if (this.getActivity() != null) {
			Intent intent = new Intent(getActivity(),
					SearchFishPlaceActivity.class);
			this.getActivity().startActivity(intent);
			this.afterNavigation();
		}
	}

	/**
	 * Both back buttons, both location views and both notice views map to shared actions. Unknown
	 * ids are ignored.
	 */
	private class ClickHandler implements View.OnClickListener {
		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.all_title_back:
				finishWithRefresh();
				break;
			case R.id.all_title_back_white:
				finishWithRefresh();
				break;
			case R.id.home_page_top_location_layout:
			case R.id.home_page_top_location:
				openCityPicker();
				break;
			case R.id.fish_place_top_search:
				openSearch();
				break;
			case R.id.map_image:
				openListOverlay();
				break;
			case R.id.total:
			case R.id.notice_layout:
				openNotice();
				break;
			default:
				break;
			}
		}

	}

	public void openCityPicker() {
		if (this.getActivity() != null) {
			Intent locationIntent = new Intent(getActivity(),
					CityActivity.class);
			this.getActivity().startActivity(locationIntent);
			this.afterNavigation();
		}
	}

	/**
	 * A null topPre leaves every slot as the layout defines it. Each receiver is registered at
	 * most once, here, so onDestroy can unregister with a null check alone.
	 */
	private void updateTopBar() {
		if (topPre != null) {
			// left: -1 white back, 0 back, 1 city switch, 2 map icon
			switch (topPre.getLeft()) {
			case -1:
				whiteBackButton.setVisibility(View.VISIBLE);
				break;
			case 0:
				backButton.setVisibility(View.VISIBLE);
				break;
			case 1:
				// The city stays blank until a CITY broadcast supplies a name.
				locationText.setText("");
				locationText.setVisibility(View.VISIBLE);
				locationLayout.setVisibility(View.VISIBLE);
				registerCityReceiver();
				break;
			case 2:
				mapImage.setVisibility(View.VISIBLE);
				break;
			default:
				break;
			}
			// center: 0 title, 1 search box
			switch (topPre.getCenter()) {
			case 0:
				title.setVisibility(View.VISIBLE);
				title.setText(topPre.getTitle());
				break;
			case 1:
				searchLayout.setVisibility(View.VISIBLE);
				AppUtils.getInstance().logInfo("fish_place_top_search show");
				registerSearchReceiver();
				bindSearchClicks();
				break;
			default:
				break;
			}
			// right: -1 nothing, 0 notices, 1 exchange rules
			switch (topPre.getRight()) {
			case -1:
				noticeLayout.setVisibility(View.GONE);
				ruleLayout.setVisibility(View.GONE);
				total.setVisibility(View.GONE);
				break;
			case 0:
				noticeLayout.setVisibility(View.VISIBLE);
				ruleLayout.setVisibility(View.GONE);
				refreshNoticeCount();
				registerSystemReceiver();
				break;
			case 1:
				noticeLayout.setVisibility(View.GONE);
				ruleLayout.setVisibility(View.VISIBLE);
				bindRuleClick();
				break;
			default:
				break;
			}
		}
	}

	private void bindRuleClick() {
		ruleLayout.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				if(getActivity() != null) {
					Intent intent = new Intent(getActivity(),IntegralExchangeRuleActivity.class);
					getActivity().startActivity(intent);
				}
			}
		});
		
	}

	/**
	 * This replaces the ClickHandler on searchText. Clearing resets the placeholder text and
	 * broadcasts an empty query; this fragment's own search receiver also gets it and applies the
	 * same empty state.
	 */
	private void bindSearchClicks() {
		searchText.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = new Intent(getActivity(),
						SearchFishPlaceActivity.class);
				getActivity().startActivity(intent);
				afterNavigation();
			}
		});
		searchDelete.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				searchText.setText("搜索钓点");
				sendSearchBroadcast("");
				searchDelete.setVisibility(View.GONE);
			}
		});
	}

	/**
	 * Receivers read the query from the extra "q". An empty string makes the search receiver
	 * restore the placeholder.
	 */
	private void sendSearchBroadcast(String query) {
		Intent intent = new Intent("SEARCH_FISH_PLACE");
		intent.putExtra("q", query);
		getActivity().sendBroadcast(intent);
	}

	/**
	 * Same as refreshUnreadBadge, but it leaves noticeLayout alone, since updateTopBar has just
	 * made it visible.
	 */
	private void refreshNoticeCount() {
		if(AppConstants.DEFAULT_STATE != 0) {
      	  total.setVisibility(View.VISIBLE);
      	  total.setText(""+AppConstants.DEFAULT_STATE);
        }else {
      	  total.setVisibility(View.GONE);
      	  total.setText("0");
        }
	}

	private void registerCityReceiver() {
		// A CITY broadcast must carry extras with "cityname". Without extras, getExtras() returns
		// null and the lookup throws.
		cityReceiver = new BroadcastReceiver() {
			
			@Override
			public void onReceive(Context context, Intent intent) {
				if(intent.getAction().equals("CITY")) {
					String cityname = intent.getExtras().getString("cityname");
					locationText.setText(cityname);
					locationText.setVisibility(View.VISIBLE);
					locationLayout.setVisibility(View.VISIBLE);
				}
			}
		};
		IntentFilter filter = new IntentFilter();
		filter.addAction("CITY");
		getActivity().registerReceiver(cityReceiver, filter);
		
		
	}
	
	private void unregisterCityReceiver() {
		if(cityReceiver != null && getActivity() != null) {
			getActivity().unregisterReceiver(cityReceiver);
		}
	}
	
	private void registerSystemReceiver() {
		// SYSTEM_STATUS sets the count outright, capped at 99 ("150" gives 99). system_chat_talk
		// only shows the count, which UserService has already raised by one for the chat.
		// system_team_talk is received but changes nothing.
		receiver = new BroadcastReceiver() {
			@Override
    		 public void onReceive(Context context, Intent intent) {
    			  String action = intent.getAction();
    			  String system_total = null;
    			   if(action.equals("SYSTEM_STATUS")) {
    				// system_total must be a decimal integer string; a missing value or any
    				// other text is ignored.
    				Bundle extras = intent.getExtras();
    				system_total = extras != null ? extras.getString("system_total") : null;
    				int count;
    				try {
    					count = getInt(system_total);
    				} catch (NumberFormatException e) {
    					return;
    				}
					AppConstants.DEFAULT_STATE = count;
					if(AppConstants.DEFAULT_STATE >= 99) {
						AppConstants.DEFAULT_STATE = 99;
					}
					handler.sendEmptyMessage(0);
					AppUtils.getInstance().logIfNull("TALK", "rec=sys");
				} else if (action.equals("system_chat_talk")) {
							AppUtils.getInstance().logIfNull("TALK", "rec=sys");
							handler.sendEmptyMessage(0);
				} else if(action.equals("system_team_talk")) {

    			} else if(action.equals("system_press")) {
    				AppUtils.getInstance().logIfNull("TALK", "rec=press");
    		         handler.sendEmptyMessage(1);
    			}
    		 }
		};
	     IntentFilter filter = new IntentFilter();
	     filter.addAction("SYSTEM_STATUS");
	     filter.addAction("system_chat_talk");
	     filter.addAction("system_team_talk");
		filter.addAction("system_press");
	     // RECEIVER_NOT_EXPORTED (API 33+) keeps other apps from setting the unread count.
	     if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU)
			getActivity().registerReceiver(receiver, filter, Context.RECEIVER_NOT_EXPORTED);
	     else
			getActivity().registerReceiver(receiver, filter);
	}
	
	private void unregisterSystemReceiver() {
		if(receiver != null && getActivity() != null) {
			getActivity().unregisterReceiver(receiver);
		}
	}

	/**
	 * Integer.valueOf throws NumberFormatException for null or non-numeric input. "12" returns 12,
	 * which is unboxed to int.
	 */
	private int getInt(String size) {
		Integer s = Integer.valueOf(size);
		return s;
	}
	

	/**
	 * Must run after onCreateView, since it reads getView(). Every id has to exist in
	 * top_fragment; a missing one leaves its field null, and later use throws.
	 */
	private void initViews() {
		backButton = (Button) getView().findViewById(R.id.all_title_back);
		whiteBackButton = (Button) getView().findViewById(
				R.id.all_title_back_white);
		locationText = (TextView) getView().findViewById(
				R.id.home_page_top_location);
		locationLayout = (RelativeLayout) getView().findViewById(
				R.id.home_page_top_location_layout);
		mapImage = (ImageView) getView().findViewById(R.id.map_image);
		title = (TextView) getView().findViewById(R.id.fish_report_title);
		searchText = (TextView) getView().findViewById(
				R.id.fish_place_top_search);
		searchLayout = (FrameLayout) getView().findViewById(R.id.search_layout);
		searchDelete = (TextView) getView().findViewById(R.id.search_delete);
		noticeLayout = (LinearLayout) getView().findViewById(R.id.notice_layout);
		total = (TextView) getView().findViewById(R.id.total);
		ruleLayout = (TextView) getView().findViewById(R.id.rule_layout);
	}

	private void loadArguments() {
		if (getArguments() != null) {
			// Without arguments, topPre is left as it was. If it stays null, updateTopBar shows
			// nothing extra.
			topPre = (TopPre) getArguments().getSerializable("pre");
		}
	}

	private void finishWithRefresh() {
		if(this.getActivity()!=null){
			// The refresh broadcast goes out before finish(), from an activity that is still
			// attached.
			Intent intent = new Intent("NOTICE_REFRESH");
			getActivity().sendBroadcast(intent);
			this.getActivity().finish();
		}
	}
	
	private void openListOverlay() {
		if(this.getActivity()!=null){
			Intent intent = new Intent(getActivity(), ListOverlayActivity.class);
			this.getActivity().startActivity(intent);
			afterNavigation();
		}
	}


	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// attachToRoot is false because the fragment manager adds the returned view to the
		// container itself.
		return inflater.inflate(R.layout.top_fragment, container, false);
	}

	/**
	 * Receivers are released here rather than in onPause, so the bar keeps updating while its
	 * activity is in the background.
	 */
	@Override
	public void onDestroy() {
		super.onDestroy();
		unregisterSystemReceiver();
		unregisterCityReceiver();
		unregisterSearchReceiver();
	}

	@Override
	public void onPause() {
		super.onPause();
	}

	@Override
	public void onResume() {
		super.onResume();
	}

	private void registerSearchReceiver() {
		searchReceiver = new BroadcastReceiver() {
			
			@Override
			public void onReceive(Context context, Intent intent) {
				if (intent.getAction().equals("SEARCH_FISH_PLACE")) {
					// A SEARCH_FISH_PLACE broadcast must carry the extra "q"; a missing value is
					// null, and equals() then throws. An empty query restores the placeholder and
					// hides the delete button.
					searchQuery = intent.getExtras().getString("q");
					AppUtils.getInstance().logInfo("收到q+++++++++++++"+searchQuery);
					if(searchQuery.equals("")) {
						searchText.setText("搜索钓点");
						searchDelete.setVisibility(View.GONE);
					}else {
						searchText.setText(searchQuery);
						searchDelete.setVisibility(View.VISIBLE);
					}
				}
			}
		};
		IntentFilter filter = new IntentFilter();
		filter.addAction("SEARCH_FISH_PLACE");
		this.getActivity().registerReceiver(searchReceiver, filter);
	}
	
	private void unregisterSearchReceiver() {
		if (searchReceiver != null) {
			getActivity().unregisterReceiver(searchReceiver);
		}
	}

}
