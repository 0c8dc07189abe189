/*
 * Fetches the shop's exchange rules for the saved user and fills two titled text sections from the
 * reply. onActivityCreated finds the four text views first, then sends the request with the
 * handler. The handler writes list item 0 into the rule views and item 1 into the info views.
 */
package com.callenia.fragment.integral;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.callenia.domain.integral.MallExchangeRule;
import com.callenia.domain.integral.MallExchangeRuleData;
import com.callenia.fragment.base.BaseFragment;
import com.callenia.global.ServerConfig;
import com.callenia.util.HttpRequester;
import com.callenia.util.JsonParser;
import com.callenia.util.UserPrefs;
import com.jalmetia.fish.lovefish.R;

import java.util.List;
import java.util.TreeMap;

/**
 * Show integral exchange rule .
 */
public class IntegralExchangeRule extends BaseFragment {
	private TextView ruleTitle;
	private TextView ruleContent;
	private TextView infoTitle;
	private TextView infoContent;
	/**
	 * Reads no status field. It needs a data list with at least two entries; extra entries are
	 * ignored, and a shorter list leaves all four views unchanged.
	 */
	private Handler handler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case 1:
				String res = (String) msg.obj;
				MallExchangeRule mallExchangeRule = JsonParser.getInstance()
						.fromJson(res, MallExchangeRule.class);
				if (mallExchangeRule != null) {
					List<MallExchangeRuleData> list = mallExchangeRule
							.getData();
					if (list != null && list.size() > 1) {
						ruleTitle.setText(list.get(0).getTitle());
						ruleContent.setText(list.get(0).getContents());
						infoTitle.setText(list.get(1).getTitle());
						infoContent.setText(list.get(1).getContents());
					}
				}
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
		return inflater.inflate(R.layout.freedom_integral_exchange_rule,
				container, false);
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// Views are looked up before the request so the handler has targets to write into.
		initViews();
		requestExchangeRules();
	}

	/**
	 * Initialize all the views;
	 */
	private void initViews() {
		ruleTitle = (TextView) getView().findViewById(R.id.exchange_rule_title);
		ruleContent = (TextView) getView().findViewById(
				R.id.exchange_rule_content);
		infoTitle = (TextView) getView().findViewById(R.id.exchange_info_title);
		infoContent = (TextView) getView().findViewById(
				R.id.exchange_info_content);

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
	 * Request exchange rules to display .
	 */
	private void requestExchangeRules() {
		if (getActivity() != null) {
			TreeMap<String, String> map = new TreeMap<String, String>();
			// Sends the method name and the saved user id. The key for the user id comes from a
			// string resource.
			map.put("method", "diaoyu.mall.explain");
			map.put(getResString(com.baidu.navisdk.R.string.nsdk_string_rp_toast_fail_no_stop),
					UserPrefs.getInstance().getSavedUid(getActivity()));
			HttpRequester.getInstance().request(getActivity(),
					ServerConfig.API_BASE_URL, map, handler);
		}
	}

	/**
	 * Passes straight through to the base class lookup.
	 */
	@Override
	public String getResString(int id) {
		return super.getResString(id);
	}
}
