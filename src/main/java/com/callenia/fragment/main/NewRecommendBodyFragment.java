/*
 * Shows the home recommendation body (three picture tiles, a feed list, a menu list and a skill
 * line), all filled from one JSON reply. On creation it registers a receiver, looks up its views,
 * posts any cached reply to its handler and then asks the server for fresh data. The handler
 * parses the reply, stores it as the new cache, binds it through setData and broadcasts a 0 or 1
 * flag to the parent fragment. The receiver reruns the request on the first "GPS" broadcast and on
 * every "RECOMMENDACTION" broadcast, which the parent sends on pull-to-refresh. The field data
 * holds the last bound reply for the click handlers.
 */
package com.callenia.fragment.main;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.callenia.adapter.main.RecommendMenuAdapter;
import com.callenia.adapter.notice.UserNoticeAdapter;
import com.callenia.domain.main.NewRecommend;
import com.callenia.domain.main.NewRecommendData;
import com.callenia.domain.main.NewRecommendMenu;
import com.callenia.domain.notice.UserNoticeBody;
import com.callenia.fragment.base.BaseFragment;
import com.callenia.global.AppConstants;
import com.callenia.global.ServerConfig;
import com.callenia.util.ActivityJumper;
import com.callenia.util.HttpRequester;
import com.callenia.util.AppUtils;
import com.callenia.util.NoticeRouter;
import com.callenia.util.JsonParser;
import com.callenia.util.ImageHelper;
import com.callenia.util.PrefsCache;
import com.callenia.util.DataCache;
import com.callenia.util.FragmentSwitcher;
import com.callenia.view.TouchFeedbackHelper;
import com.jalmetia.fish.activity.FishJokeActivity;
import com.jalmetia.fish.activity.FishNewsActivity;
import com.jalmetia.fish.activity.FishSkillActivity;
import com.jalmetia.fish.activity.ForRecommendFishReportAutoDyneDetailActivity;
import com.jalmetia.fish.lovefish.R;

import java.util.TreeMap;

/**
 * 推荐界面
 *
 * @ClassName: NewRecommendBodyFragment
 */
public class NewRecommendBodyFragment extends BaseFragment {
    private RecommendMenuAdapter menuAdapter;
    private UserNoticeAdapter feedAdapter;
    private ListView menuListView;
    private ListView feedListView;
    private ImageView firstSelfImage;
    private ImageView secondSelfImage;
    private ImageView thirdSelfImage;
    private RecommendTeamFragment teamFragment;
    /**
     * The one receiver registered by registerReceivers; unregisterReceiver2 can only remove the
     * instance this field currently points to.
     */
    private BroadcastReceiver receiver;
    private TextView skillText;

    /**
     * Last parsed reply, set just before setData runs; openFeedItem and the menu click handler
     * read it, and both check it for null.
     */
    private NewRecommendData data;

    /**
     * 设置默认图片大小
     *
     * @param image
     */
    private void setDefaultImageSize(ImageView image) {
        // Makes the view a square whose side is a third of the value AppUtils returns for argument
        // 1, so 1080 gives 360 by 360; nothing happens while detached.
        if (getActivity() != null) {
            int width = AppUtils.getInstance().getScreenSize(getActivity(), 1) / 3;
            ViewGroup.LayoutParams params = image.getLayoutParams();
            params.width = width;
            params.height = width;
            image.setLayoutParams(params);
        }
    }

    /**
     * One-shot guard for the GPS reload in registerReceivers.
     */
    private boolean flag = false;
    final private float scale = 1;
    /**
     * Passed as scale to scaleImage, so each tile gets a third of the screen value as width and
     * two thirds of that as height.
     */
    final private float thumbDivisor = 3;// 保持3:2

    /**
     * 设置图片大小
     *
     * @param image
     */
    private void scaleImage(ImageView image, String width, String height,
                            float scale) {
        // The picture's width and height strings go through Integer.valueOf, so they must be
        // numeric, but the final size depends only on the screen value and scale.
        if (getActivity() != null) {
            // 不需要缩放
            float item_width = Integer.valueOf(width);
            float item_height = Integer.valueOf(height);
            item_width /= scale;
            item_height /= scale;
            float total_width = AppUtils.getInstance().getScreenSize(getActivity(),
                    1) / scale;
            // With a screen value of 1080 and scale 3: width 1080 / 3 = 360 and height 2 * 360 / 3
            // = 240, a 3:2 box that CENTER_CROP fills by trimming the overflow.
            float total_height = 2 * total_width / 3;
            ViewGroup.LayoutParams params = image.getLayoutParams();
            params.width = (int) total_width;
            params.height = (int) total_height;
            image.setLayoutParams(params);
            image.setScaleType(ImageView.ScaleType.CENTER_CROP);
        }
    }

    @SuppressWarnings("unused")
    private void noop() {
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        // Order matters: the receiver is in place before any request goes out, views are found
        // before the handler can bind them, and the cached reply is queued ahead of the network
        // request.
        super.onActivityCreated(savedInstanceState);
        registerReceivers();
        initViews();
        loadCachedData();
        requestHomeData();
        addTeamFragment();
    }

    /**
     * Message code for a JSON reply; it matches case 1 in handler.
     */
    private final static int TAG = 1;

    /**
     * 加载缓存数据
     */
    private void loadCachedData() {
        if (getActivity() != null) {
            // The handler stores each successful reply under this class's name, so this returns
            // the last good reply or an empty string when there is none.
            String res = PrefsCache.getInstance().getTimedData(getActivity(),
                    getClass().getName().toString());
            if (!res.equals("")) {
                // The message is only queued here, so requestHomeData sets aciton to 0 before it
                // is processed; both aciton branches in the handler do the same work, so the
                // outcome is the same.
                aciton = -1;// 本地加载
                Message message = new Message();
                message.what = TAG;
                message.obj = res;
                handler.sendMessage(message);
            }
        }
    }

    /**
     * 推荐团界面
     */
    private void addTeamFragment() {
        if (getActivity() != null) {
            teamFragment = new RecommendTeamFragment();
            FragmentSwitcher.getInstance().replaceParentChildFragment(this,
                    R.id.home_page_team_fragment, teamFragment);
        }
    }

    /**
     * 注册广播
     */
    @SuppressWarnings("unused")
    private void init() {
        receiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                @SuppressWarnings("unused")
                String action = intent.getAction();

            }
        };
        IntentFilter filter = new IntentFilter("RECOMMENDACTION");
        if (getActivity() != null) {
            getActivity().registerReceiver(receiver, filter);
        }
    }

    /**
     * 注销广播
     */
    private void unregisterReceiver2() {
        // Both checks are needed: the first registerReceivers call runs before any receiver
        // exists, and unregistering goes through the activity that registered it.
        if (getActivity() != null && receiver != null) {
            getActivity().unregisterReceiver(receiver);
        }
    }

    /**
     * 初始化视图
     */
    private void initViews() {
        // getView() is non-null here because onActivityCreated runs after onCreateView has
        // returned the inflated layout.
        menuListView = (ListView) getView().findViewById(R.id.menu_listview);
        feedListView = (ListView) getView().findViewById(R.id.feed_listview);
        firstSelfImage = (ImageView) getView().findViewById(
                R.id.first_self_image);
        secondSelfImage = (ImageView) getView().findViewById(
                R.id.second_self_image);
        thirdSelfImage = (ImageView) getView().findViewById(
                R.id.third_self_image);
        skillText = (TextView) getView().findViewById(R.id.home_page_skill_text);
    }

    /**
     * 请求首页数据
     */
    private void requestHomeData() {
        if (getActivity() != null) {
            // The coordinates sent below are whatever AppConstants holds now; the receiver's GPS
            // branch repeats this request once when a GPS broadcast arrives.
            AppUtils.getInstance().requestGps(getActivity());
        }
        // 添加参数
        if (getActivity() != null) {
            // Marks the next reply as a network load for the handler's switch on aciton.
            aciton = 0;
            // TreeMap orders the parameters by key: lat, lng, method.
            TreeMap<String, String> map = new TreeMap<String, String>();
            map.put("method", "diaoyu.ad.home.get");
            map.put("lng", AppConstants.currentLng);
            map.put("lat", AppConstants.currentLat);
            HttpRequester.getInstance().request(getActivity(),
                    ServerConfig.API_BASE_URL, map, handler);
        }
    }

    /**
     * 设置页面数据
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // what 0 only tells the parent to stop its refresh; what 1 carries a JSON string, as
            // posted by loadCachedData.
            switch (msg.what) {
                case 0:
                    sendRefreshBroadcast(0);
                    break;
                case 1:
                    String res = (String) msg.obj;
                    if (getActivity() != null) {
                        NewRecommend recommend = JsonParser.getInstance().fromJson(
                                res, NewRecommend.class);
                        // A null parse result, or a status other than "1" or "0", ends here with
                        // no broadcast, so the parent's refresh indicator is not stopped.
                        if (recommend != null) {
                            if (recommend.getStatus().equals("1")) {
                                // Both branches save the raw reply as the new cache, bind it and
                                // report success with flag 1; -1 marks a cached load and 0 a
                                // network load.
                                switch (aciton) {
                                    case -1:
                                        PrefsCache.getInstance().putTimedData(getActivity(),
                                                NewRecommendBodyFragment.this.getClass().getName().toString(), res);
                                        data = recommend.getData();
                                        setData(data);
                                        sendRefreshBroadcast(1);
                                        break;
                                    case 0:// 下拉
                                        // 保存数据
                                        PrefsCache.getInstance().putTimedData(getActivity(),
                                                NewRecommendBodyFragment.this.getClass().getName().toString(), res);
                                        data = recommend.getData();
                                        setData(data);
                                        sendRefreshBroadcast(1);
                                        break;
                                }
                            } else if (recommend.getStatus().equals("0")) {
                                // The server's error text is shown and the views keep their
                                // previous content; flag 0 still ends the parent's refresh.
                                AppUtils.getInstance().show(getActivity(),
                                        recommend.getError());
                                // 发送刷新广播
                                sendRefreshBroadcast(0);
                            }
                        }
                    }
                    break;
            }

        }

        /**
         * 打开feeditem
         *
         * @param position
         */
        protected void openFeedItem(int position) {
            // Reads the field data, so position refers to the feed list bound by the last setData
            // and must lie within it.
            if (data != null) {
                UserNoticeBody body = data.getFeed().get(
                        position);
                if (getActivity() != null && body != null) {
                    AppUtils.getInstance().logInfo(body.toString());
                    NoticeRouter.getInstance().routeNoticeWithFlag(
                            getActivity(), body, true);
                }
            }
        }

        /**
         * 设置数据
         *
         * @param data
         */
        private void setData(final NewRecommendData data) {
            // Expects at least three entries in data.getSelf(), one per tile, since get(1) and
            // get(2) throw on a shorter list. The parameter shadows the field, and the click
            // handlers below capture this parameter.
            if (getActivity() != null) {
                // 缓存鱼获
                DataCache.getInstance().setSelf(data.getSelf());
                // 设置图片大小
                scaleImage(firstSelfImage, data.getSelf().get(0)
                                .getBigpic_width(), data.getSelf().get(0)
                                .getBigpic_height(),
                        thumbDivisor);
                scaleImage(secondSelfImage, data.getSelf().get(1)
                                .getBigpic_width(), data.getSelf().get(1)
                                .getBigpic_height(),
                        thumbDivisor);
                scaleImage(thirdSelfImage, data.getSelf().get(2)
                                .getBigpic_width(), data.getSelf().get(2)
                                .getBigpic_height(),
                        thumbDivisor);
                // 加载图片
                ImageHelper.getInstance().displayRouteImage(
                        data.getSelf().get(1).getMaxpic(), secondSelfImage);
                ImageHelper.getInstance().displayRouteImage(
                        data.getSelf().get(0).getMaxpic(), firstSelfImage);
                ImageHelper.getInstance().displayRouteImage(
                        data.getSelf().get(2).getMaxpic(), thirdSelfImage);
                firstSelfImage.setOnTouchListener(TouchFeedbackHelper
                        .getInstance().getTouchFeedbackListener());
                firstSelfImage.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        // pid is the tile's picture id and pos its index 0, 1 or 2 in the self
                        // list, matching the tile order.
                        Intent intent = new Intent(getActivity(),
                                ForRecommendFishReportAutoDyneDetailActivity.class);
                        intent.putExtra("pid", data.getSelf().get(0)
                                .getPicid());
                        intent.putExtra("pos", 0);
                        getActivity().startActivity(intent);
                    }
                });
                secondSelfImage.setOnTouchListener(TouchFeedbackHelper
                        .getInstance().getTouchFeedbackListener());
                secondSelfImage.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        Intent intent = new Intent(getActivity(),
                                ForRecommendFishReportAutoDyneDetailActivity.class);
                        intent.putExtra("pid", data.getSelf().get(1)
                                .getPicid());
                        intent.putExtra("pos", 1);
                        getActivity().startActivity(intent);
                    }
                });
                thirdSelfImage.setOnTouchListener(TouchFeedbackHelper
                        .getInstance().getTouchFeedbackListener());
                thirdSelfImage.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        Intent intent = new Intent(getActivity(),
                                ForRecommendFishReportAutoDyneDetailActivity.class);
                        intent.putExtra("pid", data.getSelf().get(2)
                                .getPicid());
                        intent.putExtra("pos", 2);
                        getActivity().startActivity(intent);
                    }
                });
                // Adapters are rebuilt on every bind, so a refresh replaces the whole feed and
                // menu with the new reply's lists.
                feedAdapter = new UserNoticeAdapter(getActivity(),
                        data.getFeed(), true);
                feedListView.setAdapter(feedAdapter);
                feedListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

                    @Override
                    public void onItemClick(AdapterView<?> parent, View view,
                                            int position, long id) {
                        openFeedItem(position);
                    }
                });
                // 设置菜单
                menuAdapter = new RecommendMenuAdapter(getActivity(),
                        data.getMenu());
                menuListView.setAdapter(menuAdapter);
                menuListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

                    @Override
                    public void onItemClick(AdapterView<?> parent, View view,
                                            int position, long id) {
                        // The field data refers to the same reply whose menu list backs the
                        // adapter, so position indexes the menu just shown.
                        if (data != null) {
                            openMenuItem(data.getMenu().get(position));
                        }
                    }

                    private void openMenuItem(NewRecommendMenu newRecommendMenu) {
                        // Only the types "skills", "news" and "joke" open a screen; any other type
                        // does nothing.
                        String type = newRecommendMenu.getType();
                        if (type.equals("skills")) {
                            ActivityJumper.getInstance().startActivity(getActivity(),
                                    FishSkillActivity.class);
                        } else if (type.equals("news")) {
                            ActivityJumper.getInstance().startActivity(getActivity(),
                                    FishNewsActivity.class);
                        } else if (type.equals("joke")) {
                            ActivityJumper.getInstance().startActivity(getActivity(),
                                    FishJokeActivity.class);
                        }
                    }
                });
                String skill = data.getSkill();
                // Drops the first four characters when there are more than four, so "abcdefgh"
                // becomes "efgh"; a string of four or fewer characters, or null, goes to setText
                // unchanged.
                if (skill != null && skill.length() > 4) {
                    skill = skill.substring(4);
                }
                skillText.setText(skill);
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
        // Inflated without attaching to container; onActivityCreated later looks up the child
        // views in the returned view.
        View view = inflater.inflate(R.layout.new_recommend_body_fragment,
                container, false);
        return view;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Stops GPS and RECOMMENDACTION broadcasts from reaching this fragment after it is
        // destroyed.
        unregisterReceiver2();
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
     * 发送刷新topfragment广播
     */
    private void sendRefreshBroadcast(int flag) {
        // Flag 1 follows a successful bind and 0 an error or a what 0 message;
        // NewRecommendFragment's receiver ends its pull-to-refresh for either value.
        if (getActivity() != null) {
            Intent intent = new Intent(NewRecommendFragment.JALMETIA_RECOMMEND_BODY_ACTION);
            intent.putExtra(NewRecommendFragment.JALMETIA_RECOMMEND_BODY_EXTRA, flag);
            getActivity().sendBroadcast(intent);
        }
    }

    /**
     * 注册广播
     */
    private void registerReceivers() {
        // Removes any earlier receiver first so a repeated call does not leave two receivers both
        // starting requests.
        unregisterReceiver2();
        receiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                String action = intent.getAction();
                // The first "GPS" broadcast triggers one reload with the new coordinates and then
                // sets flag, so later GPS broadcasts are ignored; "RECOMMENDACTION" reloads every
                // time it arrives.
                if (action.equals("GPS")) {
                    // 重新加载
                    if (!flag) {
                        flag = true;
                        requestHomeData();
                    }
                } else if (action.equals("RECOMMENDACTION")) {
                    // 加载
                    requestHomeData();
                }
            }
        };
        IntentFilter filter = new IntentFilter();
        filter.addAction("GPS");
        filter.addAction("RECOMMENDACTION");
        // When detached, the receiver object is still built and stored in the field but is not
        // registered.
        if (getActivity() != null) {
            getActivity().registerReceiver(receiver, filter);
        }
    }
}
