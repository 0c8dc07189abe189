/*
 * Shows one album of images in a swipeable pager, with a caption, a page counter and buttons to
 * download, share, store, praise and comment. The album id and name come from the fragment
 * arguments. A cached JSON reply for that album is replayed first, then a fresh request is sent,
 * and both replies go through the same handler. The handler parses the reply, builds the pager
 * adapter, fills the bottom bar, wires the buttons and caches the reply. Page changes keep
 * currentItem and anotherid pointing at the image on screen, and the buttons read those two
 * fields.
 */
package com.callenia.fragment.fishreport;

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
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.callenia.adapter.all.ImageBack;
import com.callenia.adapter.all.ViewCallBack;
import com.callenia.adapter.fishreport.FishReportDetailBaseViewPagerApapter;
import com.callenia.domain.fishreport.FishReportGreatDetail;
import com.callenia.domain.fishreport.FishReportGreatDetailList;
import com.callenia.fragment.base.BaseFragment;
import com.callenia.global.AppConstants;
import com.callenia.global.ServerConfig;
import com.callenia.util.AppUtils;
import com.callenia.util.HttpRequester;
import com.callenia.util.ImageHelper;
import com.callenia.util.ImageSaver;
import com.callenia.util.JsonParser;
import com.callenia.util.LoginGate;
import com.callenia.util.PrefsCache;
import com.callenia.util.ShareHelper;
import com.callenia.util.SlideAnimator;
import com.jalmetia.fish.activity.FishCommentActivity;
import com.jalmetia.fish.lovefish.R;

import java.util.ArrayList;
import java.util.List;
import java.util.TreeMap;

/**
 * 精品图集详情界面
 */
public class FishReportGreatDetailFragment extends BaseFragment {
	private ViewPager viewPager;
	private TextView bottomTitle, bottomNum, bottomDesc;
	private List<FishReportGreatDetailList> list;
	private FishReportDetailBaseViewPagerApapter pagerAdapter;
	private LinearLayout downloadLayout, fish_report_great_detail_share,
			fish_report_great_detail_store, fish_report_great_detail_good,
			fish_report_great_detail_comment, bottomLayout;
	/**
	 * albumid and albumname stay empty strings when the fragment has no arguments; anotherid stays
	 * unset until a reply with at least one item has been shown.
	 */
	private String albumid = "", anotherid, albumname = "";
	private Button backButton;
	private ButtonClickListener clickListener;
	private ImageBack imageBack;
	/**
	 * Filled through the imageBack callback with whatever ImageView the adapter hands back.
	 */
	private ImageView imageCache;
	/**
	 * The item on screen: set to the first item when a reply is shown and updated on every page
	 * change; the action buttons read it.
	 */
	FishReportGreatDetailList currentItem;
	private ViewCallBack back;
	private RelativeLayout titleLayout;
	/**
	 * A what of 1 carries a JSON reply string. It arrives both from loadCachedDetail and, because
	 * this handler is passed to HttpRequester, from the network request, so a cached album can be
	 * drawn and then redrawn when the fresh reply lands.
	 */
	Handler handler = new Handler() {

		public void handleMessage(android.os.Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {

			case 1:
				String res = (String) msg.obj;
				FishReportGreatDetail detail = JsonParser.getInstance()
						.fromJson(res, FishReportGreatDetail.class);
				if (detail != null) {
					// Status "1" shows the result and status "0" shows the server's error text;
					// any other status is ignored. A null or empty result list leaves the current
					// list and pager as they were.
					if (detail.getStatus().equals("1")) {
						List<FishReportGreatDetailList> tmp = detail.getData()
								.getResult();
						if (tmp != null) {
							if (tmp.size() != 0) {
								list = tmp;
								// The reply can arrive after the fragment has left its activity,
								// and the adapter, the toast and the cache all need one.
								if (getActivity() != null) {

									// SlideAnimator is a shared singleton; it is reset here before
									// a new adapter is installed and again in onDestroy.
									SlideAnimator.getInstance().reset();

									// Handed to the adapter, which decides when to call it; each
									// call slides the title bar up and the bottom bar down.
									back = new ViewCallBack() {

										@Override
										public void back() {
											SlideAnimator.getInstance()
													.slideUp(titleLayout);
											SlideAnimator.getInstance()
													.slideDown(bottomLayout);

										}
									};
									imageBack = new ImageBack() {

										@Override
										public void back(ImageView image) {
											imageCache = image;

										}
									};
									// Every reply installs a new adapter rather than updating the
									// old one, so a fresh reply after a cached one starts the
									// pager again at the first image.
									pagerAdapter = new FishReportDetailBaseViewPagerApapter(
											getActivity(), list, back,
											imageBack);
									viewPager.setAdapter(pagerAdapter);
									FishReportGreatDetailList reportGreatDetail = list
											.get(0);
									currentItem = list.get(0);
									anotherid = reportGreatDetail.getAnotherid();
									bottomTitle.setText(albumname);
									bottomDesc.setText(reportGreatDetail
											.getTitle());
									// The counter is 1-based: an album of 12 images starts at
									// "1/12".
									bottomNum.setText("1/" + list.size());

									// The buttons get their listener only here, after a non-empty
									// list has set currentItem and anotherid, so no button can act
									// before an item exists.
									downloadLayout.setOnClickListener(clickListener);
									fish_report_great_detail_share
											.setOnClickListener(clickListener);
									fish_report_great_detail_store
											.setOnClickListener(clickListener);
									fish_report_great_detail_good
											.setOnClickListener(clickListener);
									fish_report_great_detail_comment
											.setOnClickListener(clickListener);

									// 缓存结果
									PrefsCache.getInstance().putTimedData(
											getActivity(),
											FishReportGreatDetailFragment.this.getClass().getName().toString()
													+ albumid, res);
								}

							}

						}
					} else if (detail.getStatus().equals("0")) {
						if (getActivity() != null) {
							AppUtils.getInstance().show(getActivity(),
									detail.getError());
						}
					}

				}

				break;

			}
		};
	};

	/**
	 * Order matters: loadArguments must set albumid before the cache lookup and the request use
	 * it, and initViews must find the views before the handler writes into them. The cached
	 * message is only posted, so it is handled after this method returns.
	 */
	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		init();
		loadArguments();
		initViews();

		// 试着读缓存
		loadCachedDetail();

		// 发送请求
		requestDetail(albumid);
	}

	private void init() {
		list = new ArrayList<FishReportGreatDetailList>();
	}

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View root = inflater.inflate(R.layout.fish_report_great_detail_fragment,
				container, false);
		return root;
	}

	/**
	 * An empty string means nothing is cached; otherwise the text is posted as what 1 so it is
	 * parsed exactly like a network reply.
	 */
	private void loadCachedDetail() {
		if (getActivity() != null) {
			String res = PrefsCache.getInstance().getTimedData(getActivity(),
					getClass().getName().toString() + albumid);
			Message message = new Message();
			if (!res.equals("")) {
				message.what = 1;
				message.obj = res;
				handler.sendMessage(message);
			}
		}
	}

	private void loadArguments() {
		if (getArguments() != null) {
			albumid = getArguments().getString("albumid");
			albumname = getArguments().getString("albumname");
		}
	}

	/**
	 * Needs the view inflated in onCreateView, so it can only run from onActivityCreated or later.
	 */
	private void initViews() {
		titleLayout = (RelativeLayout) getView().findViewById(
				R.id.fish_report_title_layout);
		bottomLayout = (LinearLayout) getView().findViewById(R.id.bottom);
		viewPager = (ViewPager) getView().findViewById(
				R.id.fish_report_great_detail_viewpager);
		bottomTitle = (TextView) getView().findViewById(
				R.id.fish_report_great_detail_bottom_title);
		bottomNum = (TextView) getView().findViewById(
				R.id.fish_report_great_detail_bottom_num);
		bottomDesc = (TextView) getView().findViewById(
				R.id.fish_report_great_detail_bottom_desc);
		downloadLayout = (LinearLayout) getView().findViewById(
				R.id.fish_report_great_detail_download);
		fish_report_great_detail_share = (LinearLayout) getView().findViewById(
				R.id.fish_report_great_detail_share);
		fish_report_great_detail_store = (LinearLayout) getView().findViewById(
				R.id.fish_report_great_detail_store);
		fish_report_great_detail_good = (LinearLayout) getView().findViewById(
				R.id.fish_report_great_detail_good);
		fish_report_great_detail_comment = (LinearLayout) getView()
				.findViewById(R.id.fish_report_great_detail_comment);
		backButton = (Button) getView().findViewById(R.id.all_title_back);

		clickListener = new ButtonClickListener();
		backButton.setOnClickListener(clickListener);
		// arg0 is the zero-based page index: selecting index 3 of 12 shows "4/12" and makes item 3
		// the target of every button.
		viewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
			@Override
			public void onPageSelected(int arg0) {
				FishReportGreatDetailList tmp = list.get(arg0);
				currentItem = list.get(arg0);
				anotherid = tmp.getAnotherid();
				bottomDesc.setText(tmp.getTitle());
				bottomNum.setText((arg0 + 1) + "/" + list.size());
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
	 * The request sends the method name and album id as parameters, and its reply comes back
	 * through handler.
	 */
	private void requestDetail(String albumid) {
		if (getActivity() != null) {
			TreeMap<String, String> map = new TreeMap<String, String>();
			map.put("method", "diaoyu.gain.fine.get");
			map.put("albumid", albumid);
			HttpRequester.getInstance().request(getActivity(), ServerConfig.API_BASE_URL,
					map, handler);
		}
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		SlideAnimator.getInstance().reset();
	}

	/**
	 * One instance serves the back button and all five action layouts, dispatching on the clicked
	 * view's id.
	 */
	private class ButtonClickListener implements View.OnClickListener {

		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.all_title_back:
				if (getActivity() != null) {
					getActivity().finish();
				}
				break;
			// DiskCacheUtils.findInCache looks up the file Universal Image Loader cached for the
			// current item's filepath; ImageSaver then saves that file into its save directory.
			case R.id.fish_report_great_detail_download:
				if (getActivity() != null) {
					ImageSaver
							.getInstance()
							.saveImage(getActivity(),
									com.nostra13.universalimageloader.utils.DiskCacheUtils.findInCache(currentItem
											.getFilepath(),
											ImageHelper.getInstance().getImageLoader()
											.getDiskCache()),
									ImageSaver.getInstance().getSaveDirectory());
				}
				break;
			// Shares the album name and the shown item's title and large picture, tagged "fine"
			// and with the shown item's anotherid.
			case R.id.fish_report_great_detail_share:
				if (getActivity() != null) {
					ShareHelper.getInstance().shareWithImage(AppConstants.image, getActivity(),
							albumname, currentItem.getTitle(),
							currentItem.getBigpic(), "fine", anotherid);
				}

				break;
			// Store and praise both act on the album id, and each goes through LoginGate only when
			// a user is logged in; store also passes the shown item's uid.
			case R.id.fish_report_great_detail_store:
				if (getActivity() != null) {
					LoginGate
							.getInstance()
							.performIfLoggedIn(getActivity(), "fine", albumid,
									currentItem.getUid());
				}

				break;
			case R.id.fish_report_great_detail_good:
				if (getActivity() != null) {
					LoginGate.getInstance().praiseIfLoggedIn(getActivity(),
							"fine", albumid, "精品");
				}

				break;
			// Opens the comment screen for the image on screen, identified by anotherid and the
			// type "fine".
			case R.id.fish_report_great_detail_comment:
				if (getActivity() != null) {
					Intent intent = new Intent(getActivity(),
							FishCommentActivity.class);
					intent.putExtra("type", "fine");
					intent.putExtra("anotherid", anotherid);
					intent.putExtra("name", "精品");
					getActivity().startActivity(intent);
				}

				break;
			}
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
