/*
 * Shows the items of the shared DataCache list in a full-screen pull-to-refresh pager, opening at
 * the position passed in the arguments, with a bottom bar that shows the current item's avatar,
 * name, date, an "n/total" counter and title. Pulling down reloads from the first page and
 * replaces the shared list; pulling up asks for the next page and appends it. Both cached and
 * server replies go through the handler, which rebuilds or extends the adapter, updates the bottom
 * bar and broadcasts "AutoDyneDetail" so the list screen follows the pager. The bottom-bar buttons
 * act on whichever item is current.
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
import com.callenia.adapter.fishreport.FishReportAutoDyneDetailBaseViewPagerApapter;
import com.callenia.domain.fishreport.FishReportAutoDyne;
import com.callenia.domain.fishreport.FishReportAutoDyneList;
import com.callenia.fragment.base.BaseFragment;
import com.callenia.global.AppConstants;
import com.callenia.global.ServerConfig;
import com.callenia.util.HttpRequester;
import com.callenia.util.JsonParser;
import com.callenia.util.Navigator;
import com.callenia.util.LoginGate;
import com.callenia.util.ImageHelper;
import com.callenia.util.ImageSaver;
import com.callenia.util.PrefsCache;
import com.callenia.util.DataCache;
import com.callenia.util.ShareHelper;
import com.callenia.util.SlideAnimator;
import com.callenia.view.TouchFeedbackHelper;
import com.handmark.pulltorefresh.extras.viewpager.PullToRefreshViewPager;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.jalmetia.fish.lovefish.R;
import com.jalmetia.fish.activity.FishCommentActivity;

import java.util.List;
import java.util.TreeMap;

public class FishReportAutoDyneDetailFragment extends BaseFragment {
	
	private ViewPager viewPager;

	private RelativeLayout titleLayout;
	private RelativeLayout bottomLayout;
	private PullToRefreshViewPager pullRefreshPager;
	private FishReportAutoDyneDetailBaseViewPagerApapter pagerAdapter;
	private DetailClickListener clickListener;
	/**
	 * Item the bottom bar shows and the buttons act on; replaced on every page selection and on
	 * each non-empty reply.
	 */
	private FishReportAutoDyneList currentItem; 
	/**
	 * Set by the imageBack callbacks when the adapter hands back an ImageView.
	 */
	private ImageView imageCache;

	private LinearLayout downloadLayout;
	private LinearLayout shareLayout;
	private LinearLayout storeLayout;
	private ImageView icon;
	private TextView usernameText;
	private TextView dateText;
	private TextView numberText;
	private TextView descText;

	private LinearLayout goodLayout;
	private LinearLayout commentLayout;
	private String pid;
	private Button titleButton;
	/**
	 * Start page index from the arguments; stays 0 when there are no arguments.
	 */
	private int pos = 0;
	/**
	 * Passed to the adapter; when the adapter calls back(), the title bar slides up and the bottom
	 * bar slides down.
	 */
	private ViewCallBack back;
	public ImageBack imageBack;
	// 1 = pull-down refresh, 2 = pull-up load more
	private int loadMode = 1;

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// Order matters: readArguments sets pid and pos before loadCachedData builds its key and
		// bindCurrentItem opens page pos, and initViews finds the views before anything uses them.
		initCallback();
		readArguments();
		initViews();
		loadCachedData();
		bindClickListeners();
		bindCurrentItem();
	}

	private void initCallback() {
		SlideAnimator.getInstance().reset();
		back = new ViewCallBack() {
			@Override
			public void back() {
				SlideAnimator.getInstance().slideUp(titleLayout);
				SlideAnimator.getInstance().slideDown(bottomLayout);
			}
		};
	}
	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		return inflater.inflate(R.layout.fish_report_autoayne_detail_fragment,
				container, false);
	}

	/**
	 * Builds the adapter over the DataCache list, jumps to page pos and fills the bottom bar from
	 * that item; pos must be a valid index of the list, or get(pos) throws.
	 */
	private void bindCurrentItem() {
		if (getActivity() != null) {
			imageBack = new ImageBack() {
				@Override
				public void back(ImageView image) {
					imageCache = image;
				}
			};
			pagerAdapter = new FishReportAutoDyneDetailBaseViewPagerApapter(
					getActivity(), DataCache.getInstance().getList(), back,
					imageBack);
			viewPager.setAdapter(pagerAdapter);
			viewPager.setCurrentItem(pos);
			currentItem = DataCache.getInstance().getList().get(pos);
			ImageHelper.getInstance().displayAvatar(
					currentItem.getAvatar(), icon);
			icon.setOnClickListener(clickListener);
			usernameText.setText(currentItem.getUsername());
			dateText.setText(currentItem.getDatestr());
			// pos + 1 is added as numbers before the string join, so pos 2 in a list of 10 gives
			// "3/10", not "21/10".
			numberText.setText(pos + 1 + "/"
					+ DataCache.getInstance().getList().size());
			descText.setText(currentItem.getTitle());
			viewPager.setOffscreenPageLimit(0);
			pagerAdapter.notifyDataSetChanged();
		}
	}

	/**
	 * Looks up the timed cache under this class name plus pid; an empty string sends nothing,
	 * otherwise the JSON goes to the handler as what 1. sendMessage only queues it, so it is
	 * handled after onActivityCreated returns, once bindCurrentItem has bound the pager, and with
	 * loadMode still 1 it replaces the list.
	 */
	private void loadCachedData() {
		if (getActivity() != null) {
			String res = PrefsCache.getInstance().getTimedData(getActivity(),
					getClass().getName().toString() + pid);
			Message message = new Message();
			if (!res.equals("")) {
				message.what = 1;
				message.obj = res;
				handler.sendMessage(message);
			}
		}
	}

	private void bindClickListeners() {
		// One listener serves every button and tells them apart by view id.
		clickListener = new DetailClickListener();
		downloadLayout.setOnClickListener(clickListener);
		shareLayout.setOnClickListener(clickListener);
		storeLayout.setOnClickListener(clickListener);
		goodLayout.setOnClickListener(clickListener);
		commentLayout.setOnClickListener(clickListener);
		titleButton.setOnClickListener(clickListener);
	}

	private void readArguments() {
		if (getArguments() != null) {
			// getInt returns 0 when "pos" is absent, so a missing position opens the first page.
			pid = getArguments().getString("pid");
			pos = getArguments().getInt("pos");
		}
	}

	private void initViews() {
		titleLayout = (RelativeLayout) getView().findViewById(
				R.id.fish_report_title_layout);
		bottomLayout = (RelativeLayout) getView().findViewById(
				R.id.bottom);
		pullRefreshPager = (PullToRefreshViewPager) getView().findViewById(
				R.id.pull_refresh_list);
		// The ViewPager wrapped by the pull-to-refresh control; the adapter and page listener go
		// on it.
		viewPager = pullRefreshPager.getRefreshableView();
		icon = (ImageView) getView().findViewById(R.id.icon);
		usernameText = (TextView) getView().findViewById(
				R.id.fish_report_autodyne_detail_bottom_title);
		dateText = (TextView) getView().findViewById(
				R.id.fish_report_autodyne_detail_bottom_time);
		numberText = (TextView) getView().findViewById(
				R.id.fish_report_autodyne_detail_bottom_num);
		descText = (TextView) getView().findViewById(
				R.id.fish_report_autodyne_detail_bottom_desc);
		downloadLayout = (LinearLayout) getView().findViewById(
				R.id.fish_report_autodyne_detail_download);
		shareLayout = (LinearLayout) getView().findViewById(
				R.id.fish_report_autodyne_detail_share);
		storeLayout = (LinearLayout) getView().findViewById(
				R.id.fish_report_autodyne_detail_store);
		goodLayout = (LinearLayout) getView().findViewById(
				R.id.fish_report_autodyne_detail_good);
		commentLayout = (LinearLayout) getView().findViewById(
				R.id.fish_report_autodyne_detail_comment);
		titleButton = (Button) getView().findViewById(R.id.all_title_back);
		downloadLayout.setOnClickListener(clickListener);
		shareLayout.setOnClickListener(clickListener);
		storeLayout.setOnClickListener(clickListener);
		goodLayout.setOnClickListener(clickListener);
		commentLayout.setOnClickListener(clickListener);
		titleButton.setOnClickListener(clickListener);
		// Pull-down resets DataCache paging and sets mode 1 (replace); pull-up advances the page
		// and sets mode 2 (append). The handler reads loadMode to choose between the two, so it
		// must be set before the request goes out.
		pullRefreshPager
				.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ViewPager>() {

					@Override
					public void onPullDownToRefresh(
							PullToRefreshBase<ViewPager> refreshView) {
						loadMode = 1;
						DataCache.getInstance().refresh();
						loadPage(DataCache.getInstance().getPageIndex());
					}

					@Override
					public void onPullUpToRefresh(
							PullToRefreshBase<ViewPager> refreshView) {
						// The page is advanced before the request; the handler gives it back when
						// the pull-up fails or comes back empty.
						DataCache.getInstance().incrementPage();
						loadMode = 2;
						loadPage(DataCache.getInstance().getPageIndex());
					}

				});
		viewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {

			@Override
			public void onPageScrollStateChanged(int arg0) {
			}

			@Override
			public void onPageScrolled(int arg0, float arg1, int arg2) {
			}

			@Override
			public void onPageSelected(int position) {
				// Refreshes the bottom bar from the selected item, then broadcasts action 0 so the
				// list screen scrolls to the same position.
				currentItem = DataCache.getInstance().getList().get(position);
				ImageHelper.getInstance().displayAvatar(
						currentItem.getAvatar(), icon);
				usernameText.setText(currentItem.getUsername());
				dateText.setText(currentItem.getDatestr());
				numberText.setText(position + 1 + "/"
						+ DataCache.getInstance().getList().size());
				descText.setText(currentItem.getTitle());
				sendPageBroadcast(0, position);
				icon.setOnTouchListener(TouchFeedbackHelper.getInstance()
						.getTouchFeedbackListener());
				// Replaced on every selection; it reads currentItem when clicked, so it opens the
				// profile of the item shown at that moment.
				icon.setOnClickListener(new View.OnClickListener() {
					
					@Override
					public void onClick(View v) {
						if (getActivity() != null) {
							Navigator.getInstance().openUserInformation(getActivity(), currentItem.getUid());
						}
					}
				});
			}
		});
	}

	/**
	 * Handles what 1, with a JSON string taken either from the timed cache or from
	 * HttpRequester. Every reply ends the pull; a failed (what 0) or empty pull-up gives its page
	 * back.
	 */
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			// Runs for every message, so the pull indicator stops even when the reply fails or
			// cannot be parsed.
			pullRefreshPager.onRefreshComplete();
			if (msg.what == 0 && loadMode == 2) {
				DataCache.getInstance().decrementPage();
			}
			switch (msg.what) {
			case 1:
				String res = (String) msg.obj;
				FishReportAutoDyne f = JsonParser.getInstance().fromJson(res,
						FishReportAutoDyne.class);
				if (f != null) {
					// A reply whose result list is null changes nothing.
					List<FishReportAutoDyneList> tmp = f.getData().getResult();
					if (tmp != null) {
						switch (loadMode) {
						case 1:
							// Pull-down with items: replaces the shared list, builds a new
							// adapter, shows the first item with a "1/size" counter and broadcasts
							// action 1 at position 0 so the list screen rebinds to the new list.
							// An empty result leaves the pages as they were.
							if (tmp.size() != 0 && getActivity() != null) {
								DataCache.getInstance().setList(tmp);
								imageBack = new ImageBack() {

									@Override
									public void back(ImageView image) {
										imageCache = image;
									}
								};
								pagerAdapter = new FishReportAutoDyneDetailBaseViewPagerApapter(
										getActivity(),
										DataCache.getInstance().getList(), back,
										imageBack);
								viewPager.setAdapter(pagerAdapter);
								pagerAdapter.notifyDataSetChanged();
								currentItem = DataCache.getInstance().getList().get(0);
								ImageHelper.getInstance().displayAvatar(
										currentItem.getAvatar(), icon);
								usernameText.setText(currentItem.getUsername());
								dateText.setText(currentItem.getDatestr());
								numberText.setText(1 + "/"
										+ DataCache.getInstance().getList().size());
								descText.setText(currentItem.getTitle());
								pullRefreshPager.onRefreshComplete();
								sendPageBroadcast(1, 0);
							}
							break;
						case 2:
							if (tmp.size() != 0) {
								// The size before appending, which is the index of the first new
								// item: with 20 items and 10 more arriving, pos is 20, the pager
								// jumps to index 20 and the counter reads "21/30".
								int pos = DataCache.getInstance().getSize();
								DataCache.getInstance().appendList(tmp);
								pagerAdapter.setList(DataCache.getInstance()
										.getList());
								pagerAdapter.notifyDataSetChanged();
								pullRefreshPager.onRefreshComplete();
								viewPager.setCurrentItem(pos);
								FishReportAutoDyneList temp = DataCache.getInstance().getList().get(pos);
								ImageHelper.getInstance().displayRouteImage(
										temp.getAvatar(), icon);
								usernameText.setText(temp.getUsername());
								dateText.setText(temp.getDatestr());
								numberText.setText(new StringBuilder().append(pos + 1).append("/").append(DataCache.getInstance().getList().size()).toString());
								descText.setText(temp.getTitle());
								// Action 2 makes the list screen rebind to the longer list and
								// select the same position.
								sendPageBroadcast(2, pos);
							} else {
								DataCache.getInstance().decrementPage();
							}
							break;
						}
					}
				}
				break;
			}
		}
	};

	/**
	 * Sends the list method and page number as request parameters; HttpRequester delivers the
	 * reply to the handler, which reads loadMode to decide what to do with it.
	 */
	private void loadPage(int page) {
		if (getActivity() != null) {
			TreeMap<String, String> map = new TreeMap<String, String>();
			map.put("method", "diaoyu.gain.self.list");
			map.put("page", page + "");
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

	// Tells the list screen which page is shown so it can follow along
	private void sendPageBroadcast(int action, int position) {
		if (getActivity() != null) {
			// The list fragment's receiver listens for this action; action 0 marks a page
			// selection, 1 a replaced list, 2 an appended list.
			Intent intent = new Intent("AutoDyneDetail");
			intent.putExtra("action", action);
			intent.putExtra("position", position);
			getActivity().sendBroadcast(intent);
		}
	}

	/**
	 * Each case first checks that the fragment is still attached and then acts on currentItem.
	 */
	private class DetailClickListener implements View.OnClickListener {
		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.all_title_back:
				if (getActivity() != null) {
					getActivity().finish();
				}
				break;
			case R.id.icon:
				if (getActivity() != null) {
					Navigator.getInstance().openUserInformation(getActivity(),
							currentItem.getUid());
				}
				break;
			case R.id.fish_report_autodyne_detail_download:
				if (getActivity() != null) {
					// Saves the full-size picture by handing ImageSaver the file that the image
					// loader's disk cache holds for that URL, into ImageSaver's save directory.
					ImageSaver.getInstance().saveImage(getActivity(),
							com.nostra13.universalimageloader.utils.DiskCacheUtils.findInCache(currentItem.getMaxpic(),
									ImageHelper.getInstance().getImageLoader()
											.getDiskCache()),
							ImageSaver.getInstance().getSaveDirectory());
				}
				break;
			case R.id.fish_report_autodyne_detail_share:
				if (getActivity() != null) {
					String title = "钓鱼人的精彩";
					String content = currentItem.getTitle();
					// A null or empty title is replaced by fixed text, so the share always has
					// some content.
					if (content == null || content.equals("")) {
						content = "我觉的这张图片很不错，推荐给大家";
					}
					ShareHelper.getInstance().shareWithImage(AppConstants.image,
							getActivity(), title, content,
							currentItem.getMaxpic(), "self",
							currentItem.getPicid());
				}
				break;
			case R.id.fish_report_autodyne_detail_store:
				if (getActivity() != null) {
					// Storing goes through LoginGate with type "pic", the item's picid and uid.
					LoginGate.getInstance().performIfLoggedIn(
							getActivity(), "pic", currentItem.getPicid(),
							currentItem.getUid());
				}
				break;
			case R.id.fish_report_autodyne_detail_good:
				if (getActivity() != null) {
					LoginGate.getInstance().praiseIfLoggedIn(
							getActivity(), "self", currentItem.getPicid(), "");
				}
				break;
			case R.id.fish_report_autodyne_detail_comment:
				if (getActivity() != null) {
					Intent intent = new Intent(getActivity(),
							FishCommentActivity.class);
					// Opens the comment screen with type "fine" and the item's picid as
					// "anotherid".
					intent.putExtra("type", "fine");
					intent.putExtra("anotherid", currentItem.getPicid());
					getActivity().startActivity(intent);
				}
				break;
			}
		}
	}
}
