/*
 * Shows a swipeable pager of pictures taken from DataCache's self list of NewRecommendSelf items,
 * opening at the index given in the arguments. A bottom bar shows the avatar, name, date and
 * caption of the selected item, with a counter such as "3/10". onActivityCreated runs the setup in
 * a fixed order: slide callback, arguments, view lookup, click handler, then adapter and first
 * bind. Each page selection rebinds the bottom bar from the same list and broadcasts the index.
 * One click handler always uses the current item to save, share, collect, praise or comment on it,
 * open its author or close the activity.
 */
package com.callenia.fragment.fishreport;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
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
import com.callenia.adapter.fishreport.ForFishReportAutoDyneDetailBaseViewPagerApapter;
import com.callenia.domain.main.NewRecommendSelf;
import com.callenia.fragment.base.BaseFragment;
import com.callenia.global.AppConstants;
import com.callenia.util.DataCache;
import com.callenia.util.ImageHelper;
import com.callenia.util.ImageSaver;
import com.callenia.util.LoginGate;
import com.callenia.util.Navigator;
import com.callenia.util.ShareHelper;
import com.callenia.util.SlideAnimator;
import com.handmark.pulltorefresh.extras.viewpager.PullToRefreshViewPager;
import com.jalmetia.fish.activity.FishCommentActivity;
import com.jalmetia.fish.lovefish.R;

public class ForFishReportAutoDyneDetailFragment extends BaseFragment {
  private String pid;
  private PullToRefreshViewPager pullRefreshViewPager;
  private ViewPager viewPager;

  private ImageBack imageBack;
  private ImageView imageCache;
  private ViewCallBack viewCallBack;
  private ClickHandler clickHandler;
  private ForFishReportAutoDyneDetailBaseViewPagerApapter pagerAdapter;
  /**
   * Starting page index, set from the "pos" argument; stays 0 when the fragment has no arguments.
   */
  private int pos = 0;



  private ImageView icon;
  private TextView titleText;
  private TextView timeText;
  private TextView numText;
  private TextView descText;

  private LinearLayout shareLayout;
  private LinearLayout commentLayout;
  private LinearLayout goodLayout;
  private LinearLayout downloadLayout;
  private LinearLayout storeLayout;


  private RelativeLayout bottomLayout;
  private RelativeLayout titleLayout;

  private Button backButton;

  /**
   * Item currently described by the bottom bar; every click action reads it, and onPageSelected
   * replaces it.
   */
  private NewRecommendSelf currentResult;
  private int initialCount = 1;

  @Override
  public void onAttach(Activity activity) {
    super.onAttach(activity);
  }

  @Override
  public View onCreateView(LayoutInflater inflater, ViewGroup container,
      Bundle savedInstanceState) {
    return inflater.inflate(R.layout.fish_report_autoayne_detail_fragment, container, false);
  }

  @Override
  public void onActivityCreated(Bundle savedInstanceState) {
    super.onActivityCreated(savedInstanceState);
    // Steps depend on each other: viewCallBack must exist before the adapter is built, and pos
    // before the first bind. Views must be looked up before listeners attach. clickHandler must be
    // created before bindCurrentItem gives it to the avatar.
    initCallBacks();
    readArguments();
    initViews();
    initExtras();
    setClickListeners();
    bindCurrentItem();
  }

  private void initCallBacks() {
    // Clears the shared SlideAnimator state; the callback below is handed to the adapter, and each
    // back() call slides the title bar up and the bottom bar down.
    SlideAnimator.getInstance().reset();
    viewCallBack = new ViewCallBack() {

      @Override
      public void back() {
        SlideAnimator.getInstance().slideUp(titleLayout);
        SlideAnimator.getInstance().slideDown(bottomLayout);

      }
    };
  }

  private void bindCurrentItem() {
    // Does nothing when the fragment is detached, because the adapter is built with the Activity
    // as context.
    if (getActivity() != null) {
      // Keeps the most recent ImageView the adapter passes back through this callback.
      imageBack=new ImageBack() {

        @Override
        public void back(ImageView image) {
          imageCache=image;
        }
      };
      // The adapter pages over the same list that the bottom bar reads, so the pager position and
      // the list index always agree.
      pagerAdapter =
          new ForFishReportAutoDyneDetailBaseViewPagerApapter(getActivity(),
              DataCache.getInstance().getSelf(), viewCallBack,imageBack);
      viewPager.setAdapter(pagerAdapter);
      viewPager.setCurrentItem(pos);
      // Throws IndexOutOfBoundsException if the self list is empty or pos is beyond its last
      // index.
      currentResult=DataCache.getInstance().getSelf().get(pos);
      ImageHelper.getInstance().displayAvatar(currentResult.getAvatar(), icon);
      icon.setOnClickListener(clickHandler);
      titleText.setText(currentResult.getUsername());
      timeText.setText(currentResult.getDatestr());
      // The counter is 1-based: pos 2 in a list of 10 shows "3/10".
      numText.setText(new StringBuilder().append(pos + 1).append("/")
          .append(DataCache.getInstance().getSelf().size()).toString());
      descText.setText(currentResult.getTitle());
      viewPager.setOffscreenPageLimit(0);

    }
  }

  private void initExtras() {}

  private void setClickListeners() {

    // A single handler is shared by all action views; onClick separates them by id.
    clickHandler = new ClickHandler();
    downloadLayout.setOnClickListener(clickHandler);
    shareLayout.setOnClickListener(clickHandler);
    storeLayout.setOnClickListener(clickHandler);
    goodLayout.setOnClickListener(clickHandler);
    commentLayout.setOnClickListener(clickHandler);
    backButton.setOnClickListener(clickHandler);

  }

  private void readArguments() {
    // With no arguments, pid remains null and pos remains 0, so paging starts at the first item.
    if (getArguments() != null) {
      pid = getArguments().getString("pid");
      pos = getArguments().getInt("pos");
    }
  }

  private void initViews() {
    // getView() returns the layout inflated in onCreateView, which has already run when
    // onActivityCreated calls this.
    titleLayout=(RelativeLayout) (getView().findViewById(R.id.fish_report_title_layout));
    bottomLayout=(RelativeLayout) (getView().findViewById(R.id.bottom));
    pullRefreshViewPager =
        (PullToRefreshViewPager) (getView().findViewById(R.id.pull_refresh_list));
    // Adapter and page listener are attached to the pager inside the pull-to-refresh wrapper, not
    // to the wrapper itself.
    viewPager = pullRefreshViewPager.getRefreshableView();
    icon= (ImageView) (getView().findViewById(R.id.icon));
    titleText= (TextView) (getView().findViewById(R.id.fish_report_autodyne_detail_bottom_title));
    timeText= (TextView) (getView().findViewById(R.id.fish_report_autodyne_detail_bottom_time));
    numText= (TextView) (getView().findViewById(R.id.fish_report_autodyne_detail_bottom_num));
    descText= (TextView) (getView().findViewById(R.id.fish_report_autodyne_detail_bottom_desc));
    downloadLayout= (LinearLayout) (getView().findViewById(R.id.fish_report_autodyne_detail_download));
    shareLayout= (LinearLayout) (getView().findViewById(R.id.fish_report_autodyne_detail_share));
    storeLayout= (LinearLayout) (getView().findViewById(R.id.fish_report_autodyne_detail_store));
    goodLayout= (LinearLayout) (getView().findViewById(R.id.fish_report_autodyne_detail_good));
    commentLayout= (LinearLayout) (getView().findViewById(R.id.fish_report_autodyne_detail_comment));
    backButton= (Button) (getView().findViewById(R.id.all_title_back));

    downloadLayout.setOnClickListener(clickHandler);
    shareLayout.setOnClickListener(clickHandler);
    storeLayout.setOnClickListener(clickHandler);
    goodLayout.setOnClickListener(clickHandler);
    commentLayout.setOnClickListener(clickHandler);
    backButton.setOnClickListener(clickHandler);
    viewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {

      @Override
      public void onPageSelected(int arg0) {
        // Rebinds the bottom bar to the item at the selected index, mirroring the first bind in
        // bindCurrentItem.
        currentResult=DataCache.getInstance().getSelf().get(arg0);
        ImageHelper.getInstance().displayAvatar(currentResult.getAvatar(), icon);
        titleText.setText(currentResult.getUsername());
        timeText.setText(currentResult.getDatestr());
        numText.setText(new StringBuilder().append(arg0 + 1).append("/")
            .append(DataCache.getInstance().getSelf().size()).toString());
        descText.setText(currentResult.getTitle());
        broadcastPageChange(0, arg0);//broadcast

      }

      @Override
      public void onPageScrolled(int arg0, float arg1, int arg2) {}

      @Override
      public void onPageScrollStateChanged(int arg0) {}
    });
  }

  @Override
  public void onDestroy() {
    super.onDestroy();
    // Empties the cache of the shared ImageHelper singleton once this fragment is destroyed.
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
   * Chooses an action by the clicked view's id; every branch first checks that an Activity is
   * attached, and all use the current item.
   */
  private class ClickHandler implements View.OnClickListener {

    @Override
    public void onClick(View v) {
      switch (v.getId()) {
        case R.id.icon://头像
          if (getActivity()!=null) {
            Navigator.getInstance().openUserInformation(getActivity(), currentResult.getUid());            
          }
          break;
        case R.id.fish_report_autodyne_detail_download://下载
          if (getActivity()!=null) {
            // Takes the file the image loader has already cached on disk for the full-size picture
            // URL and hands it to ImageSaver with its save directory, so nothing is fetched again
            // here.
            ImageSaver.getInstance().saveImage(getActivity(),com.nostra13.universalimageloader.utils.DiskCacheUtils.findInCache(currentResult.getMaxpic(), ImageHelper.getInstance().getImageLoader().getDiskCache()),ImageSaver.getInstance().getSaveDirectory());            
          }
          break;
        case R.id.fish_report_autodyne_detail_share://分享
          if (getActivity()!=null) {
            // Fixed share title; the item's caption is the content unless null or empty, in which
            // case a fixed fallback text is used.
            String title = "\u9493\u9c7c\u4eba\u7684\u7cbe\u5f69";
            String content = currentResult.getTitle();
            if (content==null||content.equals("")) {
              content="\u6211\u89c9\u7684\u8fd9\u5f20\u56fe\u7247\u5f88\u4e0d\u9519\uff0c\u63a8\u8350\u7ed9\u5927\u5bb6";
            }
           // Shares to Tencent Weibo with the full-size picture URL, the type "fine" and the
           // picture id.
           ShareHelper.getInstance().shareToTencentWeibo(AppConstants.image, getActivity(),title
               ,content, currentResult.getMaxpic(), "fine", currentResult.getPicid())
;  
        }
          break;
        case R.id.fish_report_autodyne_detail_store://收藏

          if (getActivity()!=null) {
            // Collect is routed through LoginGate with the type "pic", the picture id and the
            // author's id.
            LoginGate.getInstance().performIfLoggedIn(getActivity(), "pic", currentResult.getPicid(),currentResult.getUid());
          }
          break;
        case R.id.fish_report_autodyne_detail_good://赞
          if (getActivity()!=null) {
            // Praise is routed through LoginGate with the type "self", the picture id and an empty
            // last argument.
            LoginGate.getInstance().praiseIfLoggedIn(getActivity(), "self", currentResult.getPicid(),"");          
          }
          break;
        case R.id.fish_report_autodyne_detail_comment://评论
          if (getActivity()!=null) {

            // Starts the comment screen with the type "fine" and the picture id as "anotherid".
            Intent intent=new Intent(getActivity(), FishCommentActivity.class);
            intent.putExtra("type", "fine");
            intent.putExtra("anotherid", currentResult.getPicid());
            getActivity().startActivity(intent);
          }
          break;
        case R.id.all_title_back:
          if (getActivity()!=null) {
            // Finishes the hosting activity, closing the whole screen rather than only the
            // fragment.
            getActivity().finish();
          }
          break;
        default:
          break;
      }

    }

  }
  /**
   * Broadcasts the "AutoDyneDetail" action with the action code and page index as extras; its only
   * caller here is onPageSelected, which passes 0.
   */
  private void broadcastPageChange(int action, int position) {
    if (getActivity() != null) {
      Intent intent = new Intent("AutoDyneDetail");
      intent.putExtra("action", action);
      intent.putExtra("position", position);
      getActivity().sendBroadcast(intent);
    }
  }
}
