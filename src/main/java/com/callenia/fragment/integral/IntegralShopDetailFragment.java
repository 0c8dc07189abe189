/*
 * Shows one shop item: picture pager, title, credit cost, price, description list and the user's
 * own credits, loaded from the server by the item id in the fragment arguments. onActivityCreated
 * adds the title bar, reads the id, binds the views and sends the request. The handler fills the
 * views and swaps the exchange button's listener for one that carries the loaded item. Both
 * listeners open the exchange activity with an item under "message".
 */
package com.callenia.fragment.integral;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import com.callenia.adapter.reward.IntegralDetailAdapter;
import com.callenia.adapter.fishplace.FishPlaceDetailPicAdapter;
import com.callenia.domain.all.TopPre;
import com.callenia.domain.integral.MallItemInfo;
import com.callenia.domain.integral.MallItemInfoData;
import com.callenia.domain.integral.MallItemInfoDataContents;
import com.callenia.fragment.base.BaseFragment;
import com.callenia.fragment.base.TopFragment;
import com.callenia.global.ServerConfig;
import com.callenia.util.FragmentSwitcher;
import com.callenia.util.HttpRequester;
import com.callenia.util.JsonParser;
import com.callenia.util.UserPrefs;
import com.jalmetia.fish.activity.IntegralShopExchangeaActivity;
import com.jalmetia.fish.lovefish.R;
import com.viewpagerindicator.CirclePageIndicator;

import java.util.TreeMap;

public class IntegralShopDetailFragment extends BaseFragment {
	private ViewPager viewPager;
	private CirclePageIndicator pageIndicator;
	/**
	 * Product title.
	 */
	private TextView title;
	/**
	 * Share view.
	 */
	private TextView shareView;
	/**
	 * Product price .
	 */
	private TextView priceView;
	/**
	 * Product integral.
	 */

	private TextView integral;
	private ListView descList;
	/**
	 * Owned of Integral.
	 */
	private TextView ownIntegralView;
	/**
	 * Integral exchange.
	 */
	private Button exchangeButton;
	/**
	 * On status "1" with data present it fills every view. Any other status, or null data, leaves
	 * the screen as first drawn.
	 */
	private Handler handler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case 1:
				String res = (String) msg.obj;
				final MallItemInfo mallItemInfo = JsonParser.getInstance()
						.fromJson(res, MallItemInfo.class);
				if (mallItemInfo != null) {
					if (mallItemInfo.getStatus().equals("1")) {
						MallItemInfoData data = mallItemInfo.getData();
						if (data != null) {
							// Builds a picture pager from the item's picture list and ties the dot
							// indicator to it.
							FishPlaceDetailPicAdapter adapter = new FishPlaceDetailPicAdapter(
									getActivity(), data.getPic_list());
							viewPager.setAdapter(adapter);
							pageIndicator.setViewPager(viewPager);
							title.setText(data.getTitle());
							// Credit cost goes into the integral view; price goes into priceView.
							integral.setText(data.getCredits());
							priceView.setText(data.getPrice());
							showContents(data.getContents());
							// The user's own credits come from local preferences, not from this
							// reply.
							ownIntegralView.setText(UserPrefs.getInstance()
									.getCredits2(getActivity()));
							// Replaces the listener set in initViews. After a successful load, the
							// exchange screen receives the full item data under "message" instead
							// of an item holding only the id.
							exchangeButton
									.setOnClickListener(new View.OnClickListener() {

										@Override
										public void onClick(View v) {
											Intent intent = new Intent(
													getActivity(),
													IntegralShopExchangeaActivity.class);
											intent.putExtra("message",
													mallItemInfo.getData());
											startActivity(intent);
										}
									});
						}
					} else if (mallItemInfo.getStatus().equals("0")) {
					}
				}
				break;
			default:
				break;
			}
		}

	};
	/**
	 * Item id from the fragment arguments; stays null when no arguments were given.
	 */
	private String itemid;
	/**
	 * Adapter for the description list; built only when the reply has contents.
	 */
	IntegralDetailAdapter detailAdapter;

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		return inflater.inflate(R.layout.freedom_integral_shop_detail_fragment,
				container, false);
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// The id must be read before requestItemDetail sends it, and the views must be bound
		// before the handler writes into them.
		initTopFragment();
		readItemIdArgument();
		initViews();
		requestItemDetail();
	}

	private void initViews() {
		viewPager = (ViewPager) getView().findViewById(R.id.detail_viewpager);
		pageIndicator = (CirclePageIndicator) getView().findViewById(
				R.id.indicator);
		title = (TextView) getView().findViewById(R.id.title);
		integral = (TextView) getView().findViewById(R.id.integral);
		shareView = (TextView) getView().findViewById(R.id.share);
		priceView = (TextView) getView().findViewById(R.id.price);
		integral = (TextView) getView().findViewById(R.id.integral);
		descList = (ListView) getView().findViewById(R.id.desc);
		ownIntegralView = (TextView) getView().findViewById(R.id.own_integral);
		exchangeButton = (Button) getView().findViewById(R.id.exchange);
		// Listener in effect until a successful load replaces it; it sends an item that holds only
		// the id.
		exchangeButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = new Intent(getActivity(),
						IntegralShopExchangeaActivity.class);
				// Reads the itemid field when the button is clicked, not when the listener is
				// created; the exchange screen reads the item under "message".
				MallItemInfoData item = new MallItemInfoData();
				item.setItemid(itemid);
				intent.putExtra("message", item);
				startActivity(intent);
			}
		});
	}

	/**
	 * Initialize and display Top Fragment
	 */
	private void initTopFragment() {
		topFragment = new TopFragment();
		Bundle bundle = new Bundle();
		// Title bar setup with zero values and an empty label, passed under the key "pre".
		topPre = new TopPre(0, 0, "", 0);
		bundle.putSerializable("pre", topPre);
		topFragment.setArguments(bundle);
		FragmentSwitcher.getInstance().replaceChildFragment(this,
				R.id.integral_shop_detail_top_fragment, topFragment);
	}

	/**
	 * The argument key is read from a string resource; requestItemDetail sends the id under that
	 * same key.
	 */
	private void readItemIdArgument() {
		if (getArguments() != null) {
			itemid = getArguments().getString(
					getResString(com.baidu.navisdk.R.string.nsdk_string_rp_toast_fail_wrong_coord));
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

	@Override
	public void onDestroy() {
		super.onDestroy();

	}

	/**
	 * Request item detail.
	 */
	private void requestItemDetail() {
		if (getActivity() != null) {
			TreeMap<String, String> map = new TreeMap<String, String>();
			map.put(getResString(com.baidu.navisdk.R.string.nsdk_string_rp_toast_fail_no_start),
					"diaoyu.mall.item.info");
			map.put(getResString(com.baidu.navisdk.R.string.nsdk_string_rp_toast_fail_no_stop),
					UserPrefs.getInstance().getSavedUid(getActivity()));
			// The item id is sent twice: under the resource-string key and under "pid".
			map.put(getResString(com.baidu.navisdk.R.string.nsdk_string_rp_toast_fail_wrong_coord),
					itemid);
			map.put("pid", itemid);
			HttpRequester.getInstance().request(getActivity(),
					ServerConfig.API_BASE_URL, map, handler);
		}
	}

	/**
	 * Show content description .
	 */
	protected void showContents(MallItemInfoDataContents[] contents) {
		// With no activity, or null or empty contents, it returns and leaves the description list
		// as it was.
		if (getActivity() == null || contents == null || contents.length == 0) {
			return;
		}
		// Makes a new adapter for each load, replacing any earlier one.
		detailAdapter = new IntegralDetailAdapter(getActivity(), contents);
		descList.setAdapter(detailAdapter);
	}
}
