/*
 * Hosts the home recommendation page: a pull-to-refresh scroll view holding top, body, ad and
 * weather child fragments. Pulling in either direction stamps the current date and time as the
 * last-updated label and broadcasts RecommendAction. A broadcast on JALMETIA_RECOMMEND_BODY_ACTION
 * carrying flag 0 or 1 then ends the refresh through this fragment's receiver. The receiver is
 * registered first in onActivityCreated and removed in onDestroy, and the action and extra names
 * are public constants shared with NewRecommendBodyFragment.
 */
package com.callenia.fragment.main;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.text.format.DateUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ScrollView;

import com.callenia.domain.all.TopPre;
import com.callenia.domain.main.RecommendBody;
import com.callenia.domain.main.RecommendBodyData;
import com.callenia.fragment.base.BaseFragment;
import com.callenia.fragment.base.TopFragment;
import com.callenia.fragment.homepage.HomePageAdFragment;
import com.callenia.util.AppUtils;
import com.callenia.util.JsonParser;
import com.callenia.util.FragmentSwitcher;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshScrollView;
import com.jalmetia.fish.lovefish.R;

/**
 * 首页推荐界面使用
 *
 * @ClassName: NewRecommendFragment
 */
public class NewRecommendFragment extends BaseFragment {
    private TopFragment topFragment;
    private HomePageAdFragment adFragment;
    private RecommendWeatherFragment weatherFragment;
    private NewRecommendBodyFragment bodyFragment;
    private PullToRefreshScrollView refreshScrollView;
    private BroadcastReceiver receiver;

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        // The receiver is registered before the child fragments are added, so it is already
        // listening when the body fragment reports its first load.
        super.onActivityCreated(savedInstanceState);
        registerRefreshReceiver();
        initViews();
        addTopFragment();
        addContentFragments();
    }

    /**
     * 添加top fragment
     */
    private void addTopFragment() {
        topFragment = new TopFragment();
        Bundle bundle = new Bundle();
        // TopPre is built from a string resource and three numbers and handed to TopFragment as
        // the serializable argument "pre".
        topPre = new TopPre(1, 0, getResources().getString(
                com.baidu.navisdk.R.string.nsdk_string_navi_route_node_bubble_format), 0);
        bundle.putSerializable("pre", topPre);
        topFragment.setArguments(bundle);
        FragmentSwitcher.getInstance().replaceChildFragment(this,
                R.id.home_page_top_fragment, topFragment);

    }

    /**
     * 注册广播
     */
    private void registerRefreshReceiver() {
        // Unregisters and clears any earlier receiver so repeated registration does not stack
        // receivers; nothing new is built while detached.
        unregisterReceiver3();
        receiver = null;
        if (getActivity() != null) {
            receiver = new BroadcastReceiver() {
                @Override
                public void onReceive(Context context, Intent intent) {
                    String action = intent.getAction();
                    if (action.equals(JALMETIA_RECOMMEND_BODY_ACTION)) {
                        Bundle extras = intent.getExtras();
                        // Bundle.getInt returns 0 when the extra is missing, so such a broadcast
                        // is handled like flag 0.
                        int flag = extras.getInt(JALMETIA_RECOMMEND_BODY_EXTRA);
                        // Flags 0 (error) and 1 (success) both end the refresh animation; any
                        // other value leaves it running.
                        switch (flag) {
                            case 0:
                                refreshScrollView.onRefreshComplete();
                                break;
                            case 1:
                                refreshScrollView.onRefreshComplete();
                                break;

                            default:
                                break;
                        }
                    }
                }
            };
            IntentFilter filter = new IntentFilter();
            filter.addAction(JALMETIA_RECOMMEND_BODY_ACTION);
            if (getActivity() != null) {
                getActivity().registerReceiver(receiver, filter);
            }
        }
    }

    private void unregisterReceiver3() {
        if (getActivity() != null && receiver != null) {
            getActivity().unregisterReceiver(receiver);
        }
    }

    /**
     * 初始化视图
     */
    private void initViews() {
        refreshScrollView = (PullToRefreshScrollView) getView().findViewById(
                R.id.pull_refresh_scrollview);
        // Lets the user keep scrolling while a reload is in progress.
        refreshScrollView.setScrollingWhileRefreshingEnabled(true);
        refreshScrollView.setRefreshing(false);
        // Pull-down and pull-up act the same: each reloads the page through the body fragment
        // rather than paging.
        refreshScrollView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ScrollView>() {

            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ScrollView> refreshView) {
                if (getActivity() != null) {
                    // The label shows the current date and time with abbreviated names, formatted
                    // for the activity's locale.
                    String label = DateUtils.formatDateTime(getActivity(),
                            System.currentTimeMillis(),
                            DateUtils.FORMAT_SHOW_TIME
                                    | DateUtils.FORMAT_SHOW_DATE
                                    | DateUtils.FORMAT_ABBREV_ALL);
                    refreshView.getLoadingLayoutProxy().setLastUpdatedLabel(label);
                    // 发送刷新广播
                    sendRecommendAction();
                }
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ScrollView> refreshView) {
                if (getActivity() != null) {
                    String label = DateUtils.formatDateTime(getActivity(),
                            System.currentTimeMillis(),
                            DateUtils.FORMAT_SHOW_TIME
                                    | DateUtils.FORMAT_SHOW_DATE
                                    | DateUtils.FORMAT_ABBREV_ALL);
                    refreshView.getLoadingLayoutProxy().setLastUpdatedLabel(label);
                    // 发送刷新广播
                    sendRecommendAction();
                }
            }
        });
    }

    /**
     * 添加body fragment和ad fragment
     */
    private void addContentFragments() {
        // onRefreshComplete is called only from this fragment's receiver, so a pull ends only once
        // the body fragment added here sends its reply broadcast.
        if (getActivity() != null) {
            bodyFragment = new NewRecommendBodyFragment();
            FragmentSwitcher.getInstance().replaceChildFragment(this,
                    R.id.home_page_recommend_fragment, bodyFragment);
            adFragment = new HomePageAdFragment();
            FragmentSwitcher.getInstance().replaceChildFragment(this,
                    R.id.home_page_ad_fragment, adFragment);
            weatherFragment = new RecommendWeatherFragment();
            FragmentSwitcher.getInstance().replaceChildFragment(this,
                    R.id.home_page_weather_fragment, weatherFragment);
        }
    }

    /**
     * Must equal the literal "RECOMMENDACTION" that NewRecommendBodyFragment's receiver filters
     * on.
     */
    public final static String RecommendAction = "RECOMMENDACTION";
    // 推荐界面顶部fragment广播
    public final static String JALMETIA_RECOMMEND_BODY_ACTION = "jalmetia_recommend_body_action";
    /**
     * Extra key for the int flag: 1 after a successful load, 0 after an error.
     */
    public final static String JALMETIA_RECOMMEND_BODY_EXTRA = "jalmetia_recommend_body_extra";

    private Handler handler = new Handler() {
        public void handleMessage(android.os.Message msg) {
            super.handleMessage(msg);
            // Parses a RecommendBody reply; status "1" passes its data to setData and status "0"
            // shows the server's error text.
            switch (msg.what) {
                case 1:
                    String res = (String) msg.obj;
                    if (getActivity() != null) {
                        RecommendBody body = JsonParser.getInstance().fromJson(
                                res, RecommendBody.class);
                        if (body != null) {
                            if (body.getStatus().equals("1")) {
                                RecommendBodyData data = body.getData();
                                setData(data);
                            } else if (body.getStatus().equals("0")) {
                                AppUtils.getInstance().show(getActivity(),
                                        body.getError());
                            }
                        }
                    }
                    break;
            }
        }

        private void setData(RecommendBodyData recommendBodyData) {
        }
    };

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.new_recommend_content_fragment,
                container, false);
        return view;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Child references are dropped and the receiver is unregistered so no later broadcast
        // reaches this destroyed fragment's scroll view.
        topFragment = null;
        adFragment = null;
        weatherFragment = null;
        bodyFragment = null;
        unregisterReceiver3();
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
     * 发送refresh广播
     */
    private void sendRecommendAction() {
        if (getActivity() != null) {
            // The body fragment's receiver answers this with a new home request, whose result
            // comes back as JALMETIA_RECOMMEND_BODY_ACTION.
            Intent intent = new Intent(RecommendAction);
            getActivity().sendBroadcast(intent);
        }

    }
}
