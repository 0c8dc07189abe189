/*
 * Shows a list of pictures as a swipeable pager, with an overlay giving the current picture's
 * author, date, position and caption, plus buttons to save, share, collect, praise and comment.
 * The pictures live in the shared DataCache singleton, and the pager adapter, the page-change
 * listener and the click listener all read from it. A response stored in PrefsCache and later
 * pull-to-refresh responses both arrive as messages on one Handler. That Handler parses the JSON
 * and either replaces the list or appends to it, depending on loadAction. onActivityCreated runs
 * its setup steps in a fixed order because each step uses the handler, arguments or views prepared
 * before it.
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
import com.callenia.adapter.fishreport.CopyOfFishReportAutoDyneDetailBaseViewPagerApapter;
import com.callenia.domain.fishreport.FishReportAutoDyne;
import com.callenia.domain.fishreport.FishReportAutoDyneList;
import com.callenia.domain.my.MyFishGetPic;
import com.callenia.fragment.base.BaseFragment;
import com.callenia.global.AppConstants;
import com.callenia.global.ServerConfig;
import com.callenia.util.DataCache;
import com.callenia.util.HttpRequester;
import com.callenia.util.ImageHelper;
import com.callenia.util.ImageSaver;
import com.callenia.util.JsonParser;
import com.callenia.util.LoginGate;
import com.callenia.util.Navigator;
import com.callenia.util.PrefsCache;
import com.callenia.util.ShareHelper;
import com.callenia.util.SlideAnimator;
import com.callenia.view.TouchFeedbackHelper;
import com.handmark.pulltorefresh.extras.viewpager.PullToRefreshViewPager;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.jalmetia.fish.activity.FishCommentActivity;
import com.jalmetia.fish.lovefish.R;

import java.util.List;
import java.util.TreeMap;

/**
 * 我的钓获详情页.
 */
public class ForUserFishGetAutoDyneFragment extends BaseFragment {

	/**
	 * Rebuilt on each refresh and on bindCurrentPic; on load-more only its list is swapped.
	 */
	private CopyOfFishReportAutoDyneDetailBaseViewPagerApapter pagerAdapter;
	/**
	 * Passed to the adapter; when the adapter invokes it, the title bar slides up and the bottom
	 * bar slides down.
	 */
	private ViewCallBack back;
	/**
	 * Lets the adapter hand back an ImageView, which is kept in imageCache.
	 */
	private ImageBack imageBack;
	/**
	 * Created on the thread running onActivityCreated, so HttpRequester replies and cached replays
	 * are handled there, where views may be touched.
	 */
	private Handler handler;
	/**
	 * Picture the overlay describes; the click handlers read its ids, author uid and large image.
	 */
	private MyFishGetPic currentPic;
	private TextView title, time, num, desc;
	/**
	 * Comes from the "pid" argument and forms part of the PrefsCache key.
	 */
	private String pid;
	private RelativeLayout titleLayout, bottomLayout;
	private ImageView icon;
	private LinearLayout download, share, store, good, comment;
	private Button backButton;
	private PullToRefreshViewPager refreshPager;
	private ViewPager viewPager;
	private ImageView imageCache;
	/**
	 * Starting page index from the "pos" argument; 0 when there are no arguments.
	 */
	private int pos = 0;
	// 1 = refresh, 2 = load more
	private int loadAction = 1;
	private DetailClickListener clickListener;

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// Must come first, because loadCachedData posts to handler and the adapters need back.
		initCallbacks();
		// Must precede loadCachedData, whose cache key uses pid, and bindCurrentPic, which uses
		// pos.
		readArguments();
		initViews();
		// sendMessage only queues the message, so the cached list is applied after bindCurrentPic
		// has bound the existing DataCache contents.
		loadCachedData();
		bindClickListeners();
		// Assumes DataCache already holds a picture at index pos, since get(pos) is called
		// directly.
		bindCurrentPic();
	}

	private void initCallbacks() {
		SlideAnimator.getInstance().reset();
		back = new ViewCallBack() {

			@Override
			public void back() {
				SlideAnimator.getInstance().slideUp(titleLayout);
				SlideAnimator.getInstance().slideDown(bottomLayout);
			}
		};
		handler = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				super.handleMessage(msg);
				// Ends the pull indicator for every reply, whether or not it parses.
				refreshPager.onRefreshComplete();
				// On a load-more reply with what 0, the page increment made in onPullUpToRefresh
				// is undone, so the next pull asks for the same page again.
				if (msg.what == 0 && loadAction == 2) {
					DataCache.getInstance().decrementPage();
				}
				switch (msg.what) {
				case 1:
					String res = (String) msg.obj;
					FishReportAutoDyne fishReportAutoDyne = JsonParser
							.getInstance().fromJson(res,
									FishReportAutoDyne.class);
					// Replies that fail to parse, or that carry a null result list, leave the
					// pager as it is.
					if (fishReportAutoDyne != null) {
						List<FishReportAutoDyneList> tmp = fishReportAutoDyne
								.getData().getResult();
						if (tmp != null) {
							switch (loadAction) {
							case 1:
								if (tmp.size() != 0) {
									if (null != getActivity()) {
										imageBack = new ImageBack() {
											@Override
											public void back(ImageView image) {
												imageCache = image;
											}
										};
										// On refresh the new page replaces the cached list, and
										// the overlay is reset to item 0, so an empty result
										// changes nothing.
										DataCache.getInstance().setList(tmp);
										pagerAdapter = new CopyOfFishReportAutoDyneDetailBaseViewPagerApapter(
												getActivity(), DataCache
														.getInstance()
														.getPic(), back,
												imageBack);
										viewPager.setAdapter(pagerAdapter);
										refreshPager.onRefreshComplete();
										currentPic = DataCache.getInstance().getPic().get(0);
										ImageHelper.getInstance().displayAvatar(currentPic.getAvatar(), icon);
										title.setText(currentPic.getUsername());
										time.setText(currentPic.getDatestr());
										// Always shows "1/N" here, for example "1/12" for twelve
										// pictures.
										num.setText(1 + "/" + DataCache.getInstance().getPic().size());
										desc.setText(currentPic.getTitle());
										broadcastAction(1, 0);
									}
								}
								break;
							case 2:
								if (tmp.size() != 0) {
									// Old size taken before appending equals the index of the
									// first new item. For example, 10 existing pictures plus 5 new
									// ones opens item 10 and shows "11/15".
									int pos = DataCache.getInstance().getSize();
									// Here this pos is a local; the field pos is untouched.
									DataCache.getInstance().appendList(tmp);
									pagerAdapter.setList(DataCache
											.getInstance().getPic());
									pagerAdapter.notifyDataSetChanged();
									refreshPager.onRefreshComplete();

									viewPager.setCurrentItem(pos);
									FishReportAutoDyneList temp = DataCache
											.getInstance().getList().get(pos);
									ImageHelper
											.getInstance()
											.displayRouteImage(
													temp.getAvatar(), icon);
									title.setText(temp.getUsername());
									time.setText(temp.getDatestr());
									num.setText((pos + 1) + "/"
											+ DataCache.getInstance().getList()
													.size());
									desc.setText(temp.getTitle());
									// Action codes sent in the broadcast: 0 page swiped, 1 list
									// refreshed, 2 more pictures appended.
									broadcastAction(2, pos);
								}
								break;
							}
						}
					}
					break;

				}
			}
		};
	}

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
	}

	@Override
	public View onCreateView(LayoutInflater inflater,
			ViewGroup container, Bundle savedInstanceState) {
		return inflater.inflate(
				R.layout.fish_report_autoayne_detail_fragment, container,
				false);
	}

	/**
	 * Binds whatever DataCache already holds, so the pager opens at the picture chosen on the
	 * previous screen without waiting for the network.
	 */
	private void bindCurrentPic() {
		if (null != getActivity()) {
			imageBack = new ImageBack() {
				@Override
				public void back(ImageView image) {
					imageCache = image;
				}
			};
			pagerAdapter = new CopyOfFishReportAutoDyneDetailBaseViewPagerApapter(
					getActivity(), DataCache.getInstance().getPic(), back,
					imageBack);
			viewPager.setAdapter(pagerAdapter);
			viewPager.setCurrentItem(pos);
			currentPic = DataCache.getInstance().getPic().get(pos);
			ImageHelper.getInstance().displayAvatar(currentPic.getAvatar(),
					icon);
			// bindClickListeners has already run, so clickListener is set, and a tap on the avatar
			// opens the author's profile.
			icon.setOnClickListener(clickListener);
			title.setText(currentPic.getUsername());
			time.setText(currentPic.getDatestr());
			num.setText((pos + 1) + "/"
					+ DataCache.getInstance().getPic().size());
			desc.setText(currentPic.getTitle());
			viewPager.setOffscreenPageLimit(0);
		}
	}

	private void loadCachedData() {
		if (null != getActivity()) {
			// Key is the class name joined with pid, so each pid has its own stored reply.
			String res = PrefsCache.getInstance().getTimedData(getActivity(),
					getClass().getName().toString() + pid);
			Message message = new Message();
			// An empty string means nothing is stored; otherwise the stored text goes through the
			// same what 1 path as a network reply.
			if (!res.equals("")) {
				message.what = 1;
				message.obj = res;
				handler.sendMessage(message);
			}
		}
	}

	private void bindClickListeners() {
		// One listener instance serves every button and tells them apart by view id in onClick.
		clickListener = new DetailClickListener();
		download.setOnClickListener(clickListener);
		share.setOnClickListener(clickListener);
		store.setOnClickListener(clickListener);
		good.setOnClickListener(clickListener);
		comment.setOnClickListener(clickListener);
		backButton.setOnClickListener(clickListener);
	}

	private void readArguments() {
		if (getArguments() != null) {
			// Missing keys give null for pid and 0 for pos.
			pid = getArguments().getString("pid");
			pos = getArguments().getInt("pos");
		}
	}

	private void initViews() {
		titleLayout = (RelativeLayout) getView().findViewById(
				R.id.fish_report_title_layout);
		bottomLayout = (RelativeLayout)

		getView().findViewById(R.id.bottom);
		refreshPager = (PullToRefreshViewPager) getView().findViewById(
				R.id.pull_refresh_list);
		// The inner ViewPager holds the adapter and page listener; the wrapper only handles the
		// pull gestures.
		viewPager = refreshPager.getRefreshableView();
		icon = (ImageView) getView().findViewById(R.id.icon);

		title = (TextView) getView().findViewById(
				R.id.fish_report_autodyne_detail_bottom_title);
		time = (TextView) getView().findViewById(
				R.id.fish_report_autodyne_detail_bottom_time);
		num = (TextView) getView().findViewById(
				R.id.fish_report_autodyne_detail_bottom_num);
		desc = (TextView) getView().findViewById(
				R.id.fish_report_autodyne_detail_bottom_desc);
		download = (LinearLayout) getView().findViewById(
				R.id.fish_report_autodyne_detail_download);
		share = (LinearLayout) getView().findViewById(
				R.id.fish_report_autodyne_detail_share);
		store = (LinearLayout) getView().findViewById(
				R.id.fish_report_autodyne_detail_store);
		good = (LinearLayout) getView().findViewById(
				R.id.fish_report_autodyne_detail_good);
		comment = (LinearLayout) getView().findViewById(
				R.id.fish_report_autodyne_detail_comment);
		backButton = (Button) getView().findViewById(R.id.all_title_back);

		download.setOnClickListener(clickListener);
		share.setOnClickListener(clickListener);
		store.setOnClickListener(clickListener);
		good.setOnClickListener(clickListener);
		comment.setOnClickListener(clickListener);
		backButton.setOnClickListener(clickListener);

		refreshPager.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ViewPager>() {

			@Override
			public void onPullDownToRefresh(
					PullToRefreshBase<ViewPager> refreshView) {
				// loadAction is set before the request so that the reply handler knows to replace
				// the list.
				loadAction = 1;
				DataCache.getInstance().refresh();
				requestList(DataCache.getInstance().getPageIndex());
			}

			@Override
			public void onPullUpToRefresh(
					PullToRefreshBase<ViewPager> refreshView) {
				// The page is advanced before the request, and the handler rolls it back if
				// load-more fails with what 0.
				DataCache.getInstance().incrementPage();
				loadAction = 2;
				requestList(DataCache.getInstance().getPageIndex());
			}
		});

		viewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {

			@Override
			public void onPageSelected(int position) {
				// Position indexes the same DataCache list that the adapter was given, so the
				// overlay matches the visible page.
				currentPic = DataCache.getInstance().getPic().get(position);
				ImageHelper.getInstance().displayAvatar(
						currentPic.getAvatar(), icon);
				title.setText(currentPic.getUsername());
				time.setText(currentPic.getDatestr());
				num.setText((position + 1) + "/"
						+ DataCache.getInstance().getPic().size());
				desc.setText(currentPic.getTitle());
				// Tells any registered receiver which page is now showing.
				broadcastAction(0, position);
				icon.setOnTouchListener(TouchFeedbackHelper.getInstance()
						.getTouchFeedbackListener());
				// Replaces the avatar's listener with one that reads currentPic at tap time.
				icon.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						Navigator.getInstance().openUserInformation(
								getActivity(), currentPic.getUid());
					}
				});
			}

			@Override
			public void onPageScrolled(int arg0, float arg1, int arg2) {
			}

			@Override
			public void onPageScrollStateChanged(int arg0) {
			}
		});

	}

	private void requestList(int page) {
		if (null != getActivity()) {
			// All query parameters go in one map; the reply is delivered to handler.
			TreeMap<String, String> map = new TreeMap<String, String>();
			map.put("method", "diaoyu.gain.self.list");
			map.put("page", "" + page);
			HttpRequester.getInstance().request(getActivity(),
					ServerConfig.API_BASE_URL, map, handler);
		}
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// Clears the ImageHelper cache when the fragment is destroyed.
		ImageHelper.getInstance().clearCache();
	}

	@Override
	public void onResume() {
		super.onResume();
	}

	@Override
	public void onPause() {
		super.onPause();
	}

	/**
	 * Sends a broadcast with action string "AutoDyneDetail" and int extras "action" and
	 * "position"; nothing is sent once the fragment is detached.
	 */
	private void broadcastAction(int action, int position) {
		if (null != getActivity()) {
			Intent intent = new Intent("AutoDyneDetail");
			intent.putExtra("action", action);
			intent.putExtra("position", position);
			getActivity().sendBroadcast(intent);
		}
	}

	/**
	 * Every branch acts on currentPic, which is the page showing at tap time.
	 */
	private class DetailClickListener implements android.view.View.OnClickListener {

		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.all_title_back:
				if (null != getActivity()) {
					getActivity().finish();
				}
				break;
			case R.id.icon:
				if (null != getActivity()) {
					Navigator.getInstance().openUserInformation(getActivity(),
							currentPic.getUid());
				}
				break;
			case R.id.fish_report_autodyne_detail_download:

				if (null != getActivity()) {
					// Looks up the large image's file in the image loader's disk cache and hands
					// it to ImageSaver along with its save directory.
					ImageSaver.getInstance().saveImage(
							getActivity(),
							com.nostra13.universalimageloader.utils.DiskCacheUtils
									.findInCache(currentPic.getMaxpic(),
											ImageHelper.getInstance()
													.getImageLoader()
													.getDiskCache()),
							ImageSaver.getInstance().getSaveDirectory());
				}

				break;
			case R.id.fish_report_autodyne_detail_share:
				if (null != getActivity()) {
					String title = "钓鱼人的精彩";
					String content = currentPic.getTitle();
					// A null or empty caption is replaced by a fixed recommendation text, so the
					// share always has content.
					if (content == null || content.equals("")) {
						content = "我觉的这张图片很不错，推荐给大家";
					}
					ShareHelper.getInstance().shareWithImage(
							AppConstants.image,
							getActivity(),
							title,
							content,
							currentPic.getMaxpic(),
							"self",
							currentPic.getPicid());
				}
				break;
			case R.id.fish_report_autodyne_detail_store:
				if (null != getActivity()) {
					// LoginGate runs the collect action for this picture and author only when the
					// user is logged in.
					LoginGate.getInstance().performIfLoggedIn(getActivity(),
							"pic", currentPic.getPicid(), currentPic.getUid());
				}
				break;
			case R.id.fish_report_autodyne_detail_good:
				if (null != getActivity()) {
					LoginGate.getInstance().praiseIfLoggedIn(getActivity(),
							"self", currentPic.getPicid(), "");
				}
				break;
			case R.id.fish_report_autodyne_detail_comment:
				if (null != getActivity()) {
					// Opens the comment screen for this picture, passing type "self" and the
					// picture id as anotherid.
					Intent intent = new Intent(getActivity(), FishCommentActivity.class);
					intent.putExtra("type", "self");
					intent.putExtra("anotherid", currentPic.getPicid());
					getActivity().startActivity(intent);
				}
				break;
			default:
				break;
			}
		}

	}
}
