/*
 * Lists mall items in a two-column pull-to-refresh grid, one page per request. After setting up a
 * child header fragment and the grid, it loads the first page; pulling down reloads page one and
 * pulling up asks for the page after pageIndex. The shared field aciton records which of the three
 * cases started a request. The handler reads it when the reply arrives to decide whether to build
 * the adapter, replace its list or append to it. pageIndex is raised only after a non-empty next
 * page is added.
 */
package com.callenia.fragment.integral;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.format.DateUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;

import com.baidu.navisdk.R;
import com.callenia.adapter.reward.IntegralShopAdapter;
import com.callenia.domain.all.TopPre;
import com.callenia.domain.integral.MallItem;
import com.callenia.domain.integral.MallItemResult;
import com.callenia.fragment.base.BaseFragment;
import com.callenia.fragment.base.TopFragment;
import com.callenia.global.ServerConfig;
import com.callenia.util.FragmentSwitcher;
import com.callenia.util.HttpRequester;
import com.callenia.util.JsonParser;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshGridView;

import java.util.ArrayList;
import java.util.List;
import java.util.TreeMap;

/**
 * 积分商城
 */
public class IntegralShopFragment extends BaseFragment {

    /**
     * Pull-to-refresh wrapper; its inner GridView is kept in gridView and receives the adapter.
     */
    private PullToRefreshGridView listView;
    private IntegralShopAdapter adapter;
    private GridView gridView;
    /**
     * Items currently shown; after a first load it is the parsed result list itself, and later
     * pages are appended to it in place.
     */
    private List<MallItemResult> list;
    /**
     * Number of the last page added to the grid; starts at 1.
     */
    private int pageIndex = 1;

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // The header fragment is placed into its container before the grid is set up.
        initTopFragment();
        initViews();
        // Reset here so a re-created view starts again from page one as a first load (mode 0).
        pageIndex = 1;
        aciton = 0;
        loadItems();
    }

    private void initTopFragment() {
        topFragment = new TopFragment();
        Bundle bundle = new Bundle();
        // Header settings reach TopFragment as a Serializable under a key read from a string
        // resource.
        topPre = new TopPre(0, 0, getResources().getString(R.string.nsdk_string_nav_node_my_position), -1);
        bundle.putSerializable(getResources().getString(R.string.nsdk_string_navi_time_const), topPre);
        topFragment.setArguments(bundle);

        FragmentSwitcher.getInstance().replaceChildFragment(this, com.jalmetia.fish.lovefish.R.id.integral_shop_top_fragment, topFragment);
    }

    private void initViews() {
        listView = (PullToRefreshGridView) getView().findViewById(com.jalmetia.fish.lovefish.R.id.pull_refresh_list);
        gridView = listView.getRefreshableView();
        gridView.setHorizontalSpacing(5);
        gridView.setVerticalSpacing(5);
        // Two columns with 5-pixel gaps both across and down.
        gridView.setNumColumns(2);
        listView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<GridView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<GridView> refreshView) {
                // The last-updated label shows the current date and time in abbreviated form.
                String label = DateUtils.formatDateTime(getActivity(), System.currentTimeMillis(), DateUtils.FORMAT_SHOW_TIME | DateUtils.FORMAT_SHOW_DATE | DateUtils.FORMAT_ABBREV_ALL);
                refreshView.getLoadingLayoutProxy().setLastUpdatedLabel(label);
                aciton = 1;
                // Resetting to 1 makes the refresh ask for page 1, and later pull-ups start again
                // from page 2.
                pageIndex = 1;
                loadItems();
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<GridView> refreshView) {
                String label = DateUtils.formatDateTime(getActivity(), System.currentTimeMillis(), DateUtils.FORMAT_SHOW_TIME | DateUtils.FORMAT_SHOW_DATE | DateUtils.FORMAT_ABBREV_ALL);
                refreshView.getLoadingLayoutProxy().setLastUpdatedLabel(label);
                aciton = 2;
                // pageIndex holds the last page loaded, so after the first load the pull-up asks
                // for page 2. It is raised only when that page comes back with items.
                loadItems();
            }
        });
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(com.jalmetia.fish.lovefish.R.layout.integral_shop_fragment, container, false);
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

    /**
     * Requests one page of items. Nothing is sent while detached from an activity, so no reply
     * arrives and the refresh indicator is not completed.
     */
    private void loadItems() {
        if (getActivity() != null) {
            TreeMap<String, String> map = new TreeMap<String, String>();
            map.put(getResString(R.string.nsdk_string_rp_toast_fail_no_start), "diaoyu.mall.item.list");
            // Page parameter: in mode 2 it is pageIndex + 1, otherwise pageIndex. Example: after
            // the first load pageIndex is 1, so a pull-up sends 2. If page 2 has items, pageIndex
            // becomes 2 and the next pull-up sends 3. If page 2 comes back empty, pageIndex stays
            // 1 and page 2 is asked for again.
            map.put(getResString(R.string.nsdk_string_rp_toast_fail_calc_cancel), (aciton == 2 ? pageIndex + 1 : pageIndex) + "");
            HttpRequester.getInstance().request(getActivity(), ServerConfig.API_BASE_URL, map, handler);
        }
    }

    /**
     * Handles list replies. what 0 and 1 both end the refresh indicator first, so it stops whether
     * or not items arrive.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 0:
                    listView.onRefreshComplete();
                    break;
                case 1:
                    listView.onRefreshComplete();
                    // The body is parsed only for what 1, and only status "1" with a non-null data
                    // object goes further.
                    String res = (String) msg.obj;
                    MallItem item = JsonParser.getInstance().fromJson(res, MallItem.class);
                    if (item != null){
                        if (item.getStatus().equals("1")){
                            if (item.getData() != null){
                                List<MallItemResult> tmp = item.getData().getResult();
                                // An empty or missing page leaves the grid and pageIndex
                                // unchanged, so a pull-down that returns nothing keeps the old
                                // items on screen.
                                if (tmp == null || tmp.size() == 0){
                                    return;
                                }
                                // 0: first load, 1: pull-down refresh, 2: load next page
                                switch (aciton){
                                    case 0:
                                        // The new ArrayList is replaced at once by the parsed
                                        // list, so list and the adapter both hold the parsed list
                                        // itself.
                                        list = new ArrayList<>();
                                        list = tmp;
                                        adapter = new IntegralShopAdapter(getActivity(), list);
                                        gridView.setAdapter(adapter);
                                        break;
                                    case 1:
                                        // With no adapter yet (e.g. the first load returned
                                        // nothing), the refreshed page builds one; otherwise the
                                        // shown items are replaced by page one.
                                        if (adapter == null){
                                            list = new ArrayList<MallItemResult>();
                                            list = tmp;
                                            adapter = new IntegralShopAdapter(getActivity(), list);
                                            gridView.setAdapter(adapter);
                                        } else {
                                            list = tmp;
                                            adapter.setList(list);
                                            adapter.notifyDataSetChanged();
                                        }
                                        break;
                                    case 2:
                                        // The same fallback applies when no adapter exists;
                                        // otherwise the page is appended to list, which is the
                                        // list the adapter was given.
                                        if (adapter == null){
                                            list = new ArrayList<MallItemResult>();
                                            list = tmp;
                                            adapter = new IntegralShopAdapter(getActivity(), list);
                                            gridView.setAdapter(adapter);
                                        } else {
                                            list.addAll(tmp);
                                            adapter.setList(list);
                                            adapter.notifyDataSetChanged();
                                        }
                                        // Raised for every non-empty next page, whether or not an
                                        // adapter existed, so pageIndex tracks the last page
                                        // added.
                                        pageIndex++;
                                        break;
                                }

                            }
                        }else if (item.getStatus().equals("0")){

                        }
                    }
            }
        }
    };

}
