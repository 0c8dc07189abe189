/*
 * Fetches one funny item by its "aid" argument and renders it. onActivityCreated reads the
 * argument, binds the views, then sends a "diaoyu.data.info.get" request whose JSON reply comes
 * back through handler. On status "1", showDetail fills the author row and builds the body from
 * the content blocks as text views and screen-width images. It also wires the avatar, share,
 * collect, praise and comment buttons. The url and imageCache fields are filled while the body is
 * built and read later by the share button, so sharing depends on showDetail having run.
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

import com.callenia.domain.fishskill.FishSkillDetailContent;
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
import com.jalmetia.fish.activity.FishCommentActivity;
import com.jalmetia.fish.lovefish.R;

import java.util.List;
import java.util.TreeMap;

public class FishFunnyDetailFragment extends BaseFragment {

	private ImageView icon;
	private TextView name;
	private TextView time;
	private TextView view;

	private LinearLayout content;

	String cont = "";
	String aid = "";
	String type = "funny";
	/**
	 * First image link found in the body, used as the shared link; stays empty if the item has no
	 * image block.
	 */
	String url = "";
	/**
	 * Last image view built in showDetail, handed to the share call.
	 */
	ImageView imageCache;

	private LinearLayout fish_report_great_detail_comment;
	private LinearLayout fish_report_great_detail_good;
	private LinearLayout fish_report_great_detail_share;
	private LinearLayout fish_report_great_detail_store;

	/**
	 * The order matters: aid must be read before loadDetail puts it in the request, and the views
	 * must be bound before a reply can reach showDetail.
	 */
	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		loadArguments();
		initViews();
		loadDetail();
	}

	/**
	 * Handles replies posted by HttpRequester; only what == 1 is processed, as a JSON string, and
	 * any other code is ignored.
	 */
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case 1:
				String res = (String) msg.obj;

				// A reply can arrive after the fragment has left its activity; views and toasts
				// need a live activity, so it stops here.
				if (getActivity() == null) {
					return;
				}

				FishJokeDetail detail = JsonParser.getInstance().fromJson(res,
						FishJokeDetail.class);

				// A reply that fails to parse or has no status is dropped silently; a status other
				// than "1" or "0" is ignored as well.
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
	 * Rebuilds the body on each call, since removeAllViews clears earlier blocks. Block type "1"
	 * becomes a TextView and type "2" an ImageView sized to the screen width; other types add
	 * nothing.
	 */
	protected void showDetail(final FishJokeDetailData fishFunny) {
		if (getActivity() == null || fishFunny == null) {
			return;
		}

		ImageHelper.getInstance().displayAvatar(fishFunny.getAvatar(), icon);
		name.setText(fishFunny.getUsername());
		time.setText(fishFunny.getDateline());
		view.setText(fishFunny.getComment());

		List<FishSkillDetailContent> fishFunnyContent = fishFunny.getContent();

		int size = fishFunnyContent.size();

		content.removeAllViews();

		for (int i = 0; i < size; i++) {

			FishSkillDetailContent fishSkillDetailContent = fishFunnyContent
					.get(i);
			if (fishSkillDetailContent.getType().equals("1")) {
				TextView text = new TextView(getActivity());
				text.setText(fishSkillDetailContent.getContents());
				if (fishSkillDetailContent.getContents().equals("")) {
					cont = fishSkillDetailContent.getContents();
				}

				content.addView(text);

			} else if (fishSkillDetailContent.getType().equals("2")) {
				ImageView image = new ImageView(getActivity());
				// The image is added before its layout params are read: addView gives it
				// LinearLayout.LayoutParams, which makes the cast below valid and non-null.
				content.addView(image);

				// Width and height arrive as strings; a non-numeric value throws
				// NumberFormatException here.
				float w = Integer.valueOf(fishSkillDetailContent.getWidth())
						.intValue();
				float h = Integer.valueOf(fishSkillDetailContent.getHeight())
						.intValue();
				float maxWidth = AppUtils.getInstance().getScreenSize(
						getActivity(), 1);
				// Keeps the aspect ratio at full width. For example, a 400x300 picture with 1080
				// from getScreenSize gives 1080 / 400 * 300 = 810.
				float maxHeight = (maxWidth / w) * h;
				LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) image
						.getLayoutParams();
				params.width = (int) maxWidth;
				params.height = (int) maxHeight;
				image.setLayoutParams(params);
				image.setImageResource(com.baidu.navisdk.R.drawable.nsdk_drawable_rg_hud_turn_right);
				// url starts empty and is not replaced once set, so only the first image's maxpic
				// becomes the shared link.
				if (url.equals("")) {
					url = fishSkillDetailContent.getMaxpic();
				}

				ImageHelper.getInstance().displayGreenEllipseImage(
						fishSkillDetailContent.getMaxpic(), image);
				// Overwritten for every image, so the share button receives the last image view
				// built.
				imageCache =image;
			}

		}

		icon.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				if (getActivity() == null) {
					return;
				}

				Navigator.getInstance().openUserInformation(getActivity(),
						fishFunny.getUid());
			}
		});

		// Share reads url and imageCache as they stood when the body was built; a null url is
		// turned into an empty string before the call.
		fish_report_great_detail_share
				.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View arg0) {
						if (getActivity() == null) {
							return;
						}
						if (cont == null) {
							cont = "";
						}

						if (url == null) {
							url = "";
						}
						String title = "超好笑的钓鱼搞笑图";
						String content = "我今天看了笑了半天，现在拿出来分享";
						// url from the first url located

						ShareHelper.getInstance().shareWithImage(imageCache,getActivity(),
								title, content, url, type,
								fishFunny.getCatid());
					}
				});

		fish_report_great_detail_store
				.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View arg0) {
						if (getActivity() == null) {
							return;
						}

						// Hands the collect action to LoginGate with this item's type, aid and
						// author uid.
						LoginGate.getInstance().performIfLoggedIn(
								getActivity(), type, fishFunny.getAid(),
								fishFunny.getUid());
					}
				});

		fish_report_great_detail_good
				.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View arg0) {
						if (getActivity() == null) {
							return;
						}

						// Praise passes an empty string as the last argument, where collect passes
						// the author uid.
						LoginGate.getInstance().praiseIfLoggedIn(getActivity(),
								type, fishFunny.getAid(), "");
					}
				});

		fish_report_great_detail_comment
				.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View arg0) {
						if (getActivity() == null) {
							return;
						}

						// The comment screen receives the content type and the item id under the
						// extra key "anotherid".
						Intent intent = new Intent(getActivity(),
								FishCommentActivity.class);
						intent.putExtra("type", type);
						intent.putExtra("anotherid", fishFunny.getAid());
						getActivity().startActivity(intent);
					}
				});
	}

	/**
	 * aid stays empty when the fragment has no arguments; getString returns null if the bundle
	 * lacks "aid".
	 */
	private void loadArguments() {
		if (getArguments() != null) {
			aid = getArguments().getString("aid");
		}
	}

	/**
	 * getView() is non-null here because onActivityCreated runs after onCreateView has returned
	 * the inflated layout.
	 */
	private void initViews() {
		if (getActivity() == null) {
			return;
		}

		icon = (ImageView) getView().findViewById(R.id.icon);
		name = (TextView) getView().findViewById(R.id.name);
		time = (TextView) getView().findViewById(R.id.time);
		view = (TextView) getView().findViewById(R.id.view);
		content = (LinearLayout) getView().findViewById(
				R.id.fish_funny_content);

		fish_report_great_detail_share = (LinearLayout) getView()
				.findViewById(R.id.fish_report_great_detail_share);
		fish_report_great_detail_store = (LinearLayout) getView()
				.findViewById(R.id.fish_report_great_detail_store);
		fish_report_great_detail_good = (LinearLayout) getView().findViewById(
				R.id.fish_report_great_detail_good);
		fish_report_great_detail_comment = (LinearLayout) getView()
				.findViewById(R.id.fish_report_great_detail_comment);

	}

	/**
	 * The request parameters go into a TreeMap, so they are kept in key order. The type is fixed
	 * to "funny", matching the type field.
	 */
	private void loadDetail() {
		if (getActivity() == null) {
			return;
		}

		TreeMap<String, String> map = new TreeMap<String, String>();
		map.put("method", "diaoyu.data.info.get");
		map.put("aid", aid);
		map.put("type", "funny");

		HttpRequester.getInstance().request(getActivity(),
				ServerConfig.API_BASE_URL, map, handler);
	}

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		return inflater.inflate(R.layout.freedom_funny_detail_fragment,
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

	@Override
	public String getResString(int id) {
		return super.getResString(id);
	}

	@Override
	public String resolvePath(String path) {
		return super.resolvePath(path);
	}

}
