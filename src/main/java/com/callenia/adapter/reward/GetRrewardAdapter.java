/*
 * Shows a list of reward entries, each row with an image, title, description, points text and an
 * action button, and lets the user claim an entry. Pressing the button calls awardReceive, which
 * posts a request through HttpRequester and hands the shared handler the reply. The handler parses
 * the reply as AwardReceive, shows a toast and, on status "1", calls back.back() so the owner can
 * reload. The adapter reads list, context and back from its constructor, and setList can swap the
 * list later.
 */
package com.callenia.adapter.reward;

import android.app.Activity;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.baidu.navisdk.R;
import com.callenia.adapter.all.ViewCallBack;
import com.callenia.domain.integral.AwardReceive;
import com.callenia.domain.integral.GetRewardResault;
import com.callenia.global.ServerConfig;
import com.callenia.util.AppUtils;
import com.callenia.util.HttpRequester;
import com.callenia.util.ImageHelper;
import com.callenia.util.JsonParser;
import com.callenia.util.UserPrefs;

import java.util.List;
import java.util.TreeMap;

/**
 * 获取奖品的Adapter类
 * 
 * @ClassName: GetRrewardAdapter
 */
public class GetRrewardAdapter extends BaseAdapter {

	private List<GetRewardResault> list;
	private Activity context;
	private ViewCallBack back;

	/**
	 * Runs on the thread that created the adapter and takes replies posted by HttpRequester for
	 * awardReceive. Only what == 1 is handled, with obj taken to be the response text. Status "1"
	 * shows a resource string and calls back.back(); "0" shows the server's error text. A null
	 * parse result or any other status leaves the screen unchanged.
	 */
	private Handler handler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);

			switch (msg.what) {
			case 1:
				String res = (String) msg.obj;
				AwardReceive awardReceive = JsonParser
						.getInstance().fromJson(res, AwardReceive.class);
				if (awardReceive != null) {
					if (awardReceive.getStatus().equals("1")) {
						AppUtils.getInstance().show(
								context,
								context.getResources().getString(
										R.string.nsdk_string_rp_toast_calc_route_failed));
						back.back();
					} else if (awardReceive.getStatus().equals("0")) {
						AppUtils.getInstance().show(context,
								awardReceive.getError());
					}
				}

				break;

			}

		}

	};

	/**
	 * Only swaps the reference; the caller must still call notifyDataSetChanged for the ListView
	 * to redraw.
	 */
	public void setList(List<GetRewardResault> list) {
		this.list = list;
	}

	public GetRrewardAdapter(Activity context, List<GetRewardResault> list,
			ViewCallBack back) {
		this.context = context;
		this.list = list;
		this.back = back;
	}

	@Override
	public int getCount() {
		// list must be non-null here; an empty list shows no rows.
		return list.size();
	}

	@Override
	public Object getItem(int position) {
		return list.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	/**
	 * Uses the holder pattern: views are looked up once per inflated row and cached in the tag, so
	 * recycled rows skip findViewById.
	 */
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		Holder holder = null;
		if (convertView == null) {

			holder = new Holder();
			convertView = LayoutInflater.from(context).inflate(
					com.jalmetia.fish.lovefish.R.layout.get_reward_adapter, null);
			holder.image = (ImageView) convertView.findViewById(com.jalmetia.fish.lovefish.R.id.image);
			holder.title = (TextView) convertView.findViewById(com.jalmetia.fish.lovefish.R.id.title);
			holder.desc = (TextView) convertView.findViewById(com.jalmetia.fish.lovefish.R.id.desc);
			holder.integral = (TextView) convertView
					.findViewById(com.jalmetia.fish.lovefish.R.id.integral);
			holder.action = (Button) convertView.findViewById(com.jalmetia.fish.lovefish.R.id.action);
			holder.right_layout = (RelativeLayout) convertView
					.findViewById(com.jalmetia.fish.lovefish.R.id.right_layout);
			convertView.setTag(holder);
		} else {
			holder = (Holder) convertView.getTag();
		}
		final GetRewardResault getRewardResault = list.get(position);
		// The image is square with a side of 100/640 of the value from getScreenSize(context, 1);
		// for 720 that gives 112.5, cast to 112 px below.
		float maxWidth = AppUtils.getInstance().getScreenSize(context, 1) * 100 / 640;
		float maxHeight = maxWidth;
		AppUtils.getInstance().logInfo(maxWidth + " " + maxHeight + "");
		ViewGroup.LayoutParams layoutParams = holder.image.getLayoutParams();
		layoutParams.width = (int) maxWidth;
		layoutParams.height = (int) maxHeight;
		holder.image.setLayoutParams(layoutParams);

		ViewGroup.LayoutParams layoutParams2 = holder.right_layout
				.getLayoutParams();
		// The right-hand block is made 5 px taller than the image so the row holds both.
		layoutParams2.height = (int) maxHeight + 5;
		holder.right_layout.setLayoutParams(layoutParams2);

		// Default click handler; the receive check below may replace it or clear it.
		holder.action.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				awardReceive(getRewardResault.getAwardid());
			}
		});

		ImageHelper.getInstance().displayPlainImage(context,
				getRewardResault.getPic_url(), holder.image);
		holder.title.setText(getRewardResault.getTitle());
		holder.desc.setText(getRewardResault.getContent());
		holder.integral.setText(getRewardResault.getAward_alt());
		// Receive "1" shows the button with a second background and no click handler; "0" sets
		// another text and background and re-attaches the claim handler. For any other value the
		// row keeps the handler from above and whatever text and background the recycled view last
		// had.
		if (getRewardResault.getReceive().equals("1")) {
			holder.action.setText(context.getResources().getString(
					R.string.nsdk_string_rp_toast_set_start_failed));
			holder.action
					.setBackgroundResource(R.drawable.nsdk_drawable_rg_bg_zoomout_prj_center_normal);
			holder.action.setOnClickListener(null);
		} else if (getRewardResault.getReceive().equals("0")) {
			holder.action.setText(context.getResources()
					.getString(R.string.nsdk_string_rp_toast_route_node_not_complete));
			holder.action
					.setBackgroundResource(R.drawable.nsdk_drawable_rg_bg_zoomout_prj_center_normal_night);
			holder.action.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					awardReceive(getRewardResault.getAwardid());
				}
			});
		}
		return convertView;
	}

	/**
	 * 领取奖品
	 * 
	 * @Title: awardReceive
	 */
	private void awardReceive(String award_id) {
		// A TreeMap keeps the parameters sorted by key. Its three keys come from string resources
		// and map to the method name "diaoyu.award.receive", the saved user id and the award id.
		// The reply reaches the handler above.
		TreeMap<String, String> map = new TreeMap<String, String>();
		map.put(context.getResources().getString(
				R.string.nsdk_string_rp_toast_fail_no_start),
				"diaoyu.award.receive");
		map.put(context.getResources().getString(
				R.string.nsdk_string_rp_toast_fail_no_stop), UserPrefs
				.getInstance().getSavedUid(context));
		map.put(context.getResources().getString(
				R.string.nsdk_string_rp_toast_fail_calc_fail), award_id);
		HttpRequester.getInstance().post(context, ServerConfig.API_BASE_URL,
				map, handler);
	}

	/**
	 * Caches one row's child views in the row's tag.
	 */
	private class Holder {
		private ImageView image;
		private TextView title;
		private TextView desc;
		private TextView integral;
		private Button action;
		private RelativeLayout right_layout;
	}

}
