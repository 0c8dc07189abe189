/*
 * Fetches one joke by its "aid" argument and shows it as a single text block. onActivityCreated
 * reads the argument, binds the views, then sends a "diaoyu.data.info.get" request with type
 * "joke". handler parses the reply: on status "1" it calls showDetail, and on status "0" it shows
 * the server's error text. showDetail fills the author row and the joke text and wires the avatar,
 * share, collect, praise and comment buttons. The listeners close over the loaded data, so each
 * button acts on the item from the latest reply.
 */
package com.callenia.fragment.joke;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.callenia.domain.joke.FishJokeDetail;
import com.callenia.domain.joke.FishJokeDetailData;
import com.callenia.fragment.base.BaseFragment;
import com.callenia.global.ServerConfig;
import com.callenia.util.AppUtils;
import com.callenia.util.HttpRequester;
import com.callenia.util.ImageHelper;
import com.callenia.util.JsonParser;
import com.callenia.util.Navigator;
import com.callenia.util.LoginGate;
import com.callenia.util.ShareHelper;
import com.callenia.util.TextSizeHelper;
import com.jalmetia.fish.activity.FishCommentActivity;
import com.jalmetia.fish.lovefish.R;

import java.util.TreeMap;

public class FishJokeDetailFragment extends BaseFragment {

	private ImageView icon;
	private TextView name;
	private TextView time;
	private TextView view;

	private TextView content;

	/**
	 * Item id from the arguments, sent with the request; the buttons take their id from the reply
	 * instead.
	 */
	private String aid = "";
	/**
	 * Content type passed to share, collect, praise and the comment screen; the request itself
	 * uses the literal "joke".
	 */
	private String type = "joke";

	private LinearLayout fish_report_great_detail_comment;
	private LinearLayout fish_report_great_detail_good;
	private LinearLayout fish_report_great_detail_share;
	private LinearLayout fish_report_great_detail_store;

	/**
	 * Arguments must be read before loadDetail so aid is set, and the views must be bound before
	 * any reply reaches showDetail.
	 */
	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		loadArguments();
		initViews();
		loadDetail();
	}

	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case 1:

				String res = (String) msg.obj;
				// A reply arriving after the fragment has left its activity is dropped, because
				// views and toasts need the activity.
				if (getActivity() == null) {
					return;
				}

				FishJokeDetail detail = JsonParser.getInstance().fromJson(res,
						FishJokeDetail.class);

				// Replies that fail to parse or lack a status are ignored without feedback; a
				// status other than "1" or "0" does nothing.
				if (detail == null || detail.getStatus() == null) {
					break;
				}

				if (detail.getStatus().equals("1")) {// success
					showDetail(detail.getData());
				} else if (detail.getStatus().equals("0")) { // error
					AppUtils.getInstance().show(getActivity(),
							detail.getError());
				}

				break;

			default:
				break;
			}
		}
	};

	/**
	 * The request parameters go into a TreeMap, so they are kept in key order; nothing is sent
	 * once the fragment is detached.
	 */
	private void loadDetail() {
		if (getActivity() == null) {
			return;
		}

		TreeMap<String, String> map = new TreeMap<String, String>();
		map.put("method", "diaoyu.data.info.get");
		map.put("aid", aid);
		map.put("type", "joke");

		HttpRequester.getInstance().request(getActivity(),
				ServerConfig.API_BASE_URL, map, handler);
	}

	/**
	 * Without arguments aid stays empty; a bundle missing "aid" yields null.
	 */
	private void loadArguments() {
		if (getArguments() != null) {
			aid = getArguments().getString("aid");
		}
	}

	/**
	 * Only the first content block is shown, and an empty content list throws
	 * IndexOutOfBoundsException at get(0). A later call resets the texts and replaces every
	 * listener.
	 */
	private void showDetail(final FishJokeDetailData data) {
		if (getActivity() == null || data == null) {
			return;
		}

		ImageHelper.getInstance().displayAvatar(data.getAvatar(), icon);
		name.setText(data.getUsername());
		time.setText(data.getDateline());
		view.setText(data.getComment());
		content.setText(data.getContent().get(0).getContents());

		TextSizeHelper.getInstance().adjustTextSize(getActivity(), content);

		icon.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (getActivity() == null) {
					return;
				}

				Navigator.getInstance().openUserInformation(getActivity(),
						data.getUid());
			}
		});

		fish_report_great_detail_share
				.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						if (getActivity() == null) {
							return;
						}

						String title = "超好笑的钓鱼段子";
						// Passes no image view and an empty link; the shared body text is the
						// server's summary.
						ShareHelper.getInstance().shareWithImage(null,
								getActivity(), title, data.getSummary(), "",
								type, data.getCatid());
					}
				});

		fish_report_great_detail_store
				.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						if (getActivity() == null) {
							return;
						}

						LoginGate.getInstance().performIfLoggedIn(
								getActivity(), type, data.getAid(),
								data.getUid());
					}
				});

		fish_report_great_detail_good
				.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						if (getActivity() == null) {
							return;
						}

						// Praise passes an empty string as the last argument, where collect passes
						// the author uid.
						LoginGate.getInstance().praiseIfLoggedIn(getActivity(),
								type, data.getAid(), "");
					}
				});

		fish_report_great_detail_comment
				.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						if (getActivity() == null) {
							return;
						}

						// The comment screen receives the content type and the item id under the
						// extra key "anotherid".
						Intent intent = new Intent(getActivity(),
								FishCommentActivity.class);
						intent.putExtra("type", type);
						intent.putExtra("anotherid", data.getAid());
						getActivity().startActivity(intent);
					}
				});
	}

	/**
	 * This has no activity check; it relies on getView() being non-null, which holds when called
	 * from onActivityCreated.
	 */
	private void initViews() {
		icon = (ImageView) getView().findViewById(R.id.icon);
		name = (TextView) getView().findViewById(R.id.name);
		time = (TextView) getView().findViewById(R.id.time);
		view = (TextView) getView().findViewById(R.id.view);
		content = (TextView) getView().findViewById(R.id.fish_joke_content);

		fish_report_great_detail_share = (LinearLayout) getView()
				.findViewById(R.id.fish_report_great_detail_share);
		fish_report_great_detail_store = (LinearLayout) getView()
				.findViewById(R.id.fish_report_great_detail_store);
		fish_report_great_detail_good = (LinearLayout) getView().findViewById(
				R.id.fish_report_great_detail_good);
		fish_report_great_detail_comment = (LinearLayout) getView()
				.findViewById(R.id.fish_report_great_detail_comment);
	}

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		return inflater.inflate(R.layout.freedom_fish_joke_detail_fragment,
				container, false);

	}

	@Override
	public void onDestroy() {
		super.onDestroy();
	}

	@Override
	public void onPause() {
		super.onPause();
	}

	@Override
	public void onResume() {
		super.onResume();
	}

}
