/*
 * Shows one category's skill articles as a list with pull-down refresh and pull-up paging. On
 * creation it reads its category, replays any cached JSON, and requests page 1. The cached JSON
 * and every network reply reach the same Handler, where message 0 means failure and message 1
 * carries JSON. The aciton field decides how a reply is merged: it stays -1 until the first pull,
 * 1 replaces the rows and 2 appends them. Results of pulls are cached under the class name plus
 * the category title, and that cache is replayed on the next creation.
 */
package com.callenia.fragment.fishskill;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;

import com.callenia.adapter.fishskill.FishSKillListAdapter;
import com.callenia.domain.fishskill.FishSkill;
import com.callenia.domain.fishskill.FishSkillList;
import com.callenia.domain.fishskill.InitFishSkill;
import com.callenia.fragment.base.BaseFragment;
import com.callenia.global.ServerConfig;
import com.callenia.util.HttpRequester;
import com.callenia.util.JsonParser;
import com.callenia.util.PrefsCache;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.jalmetia.fish.activity.FishSkillDetailActivity;
import com.jalmetia.fish.lovefish.R;

import java.util.ArrayList;
import java.util.List;
import java.util.TreeMap;

public class FishSkillListFragment extends BaseFragment {

    private InitFishSkill category;
    /**
     * Page numbers start at 1. Pull-down resets page to 1, and pull-up increments it before the
     * request. A failed or empty pull-up steps it back, so the same page is asked for again.
     */
    private int page = 1;
    private PullToRefreshListView pullRefreshList;
    private ListView listView;
    private List<FishSkillList> list;
    private FishSKillListAdapter adapter;
    // 当前触发动作 -1：从我，0：首次,1：下拉,2：上拉
    private int aciton = -1;

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // The order matters. category must be set before the cache key and the request use it,
        // list must exist before any reply arrives, and the views must exist before the handler
        // touches listView.
        readArguments();
        init();
        initViews();
        // The cached JSON is posted as a message and handled on a later loop pass, after the
        // network request below has already been sent.
        restoreCachedData();
        requestPage(page);
    }


    private Handler handler = new Handler() {
        public void handleMessage(android.os.Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 0:
                    // Message 0 is a failure. The spinner is stopped, and a failed pull-up undoes
                    // its increment. For example, if a request for page 3 fails, page drops back
                    // to 2, so the next pull-up asks for 3 again.
                    pullRefreshList.onRefreshComplete();
                    if (aciton == 2) {
                        page--;
                    }
                    break;
                case 1:
                    String json = (String) msg.obj;
                    pullRefreshList.onRefreshComplete();
                    // A null parse result skips the whole update. The refresh indicator has
                    // already been stopped just above.
                    FishSkill dataSet = JsonParser.getInstance().fromJson(json,FishSkill.class);
                    if(dataSet != null) {
                        List<FishSkillList> tmpList = dataSet.getData().getResult();
                        if(tmpList == null){
                            // Returning here leaves the current rows and page untouched.
                            return;
                        }
                        // A reply that arrives after the fragment has detached is ignored, because
                        // the adapter needs an activity.
                        if(getActivity() != null) {
                            switch (aciton) {
                                case -1:
                                    // Covers both the cached replay and the first network reply,
                                    // since aciton is still -1 for both. An empty result keeps
                                    // whatever is shown. This branch never writes the cache.
                                    if (tmpList.size() != 0) {
                                        list = tmpList;
                                        adapter = new FishSKillListAdapter(getActivity(), list);
                                        listView.setAdapter(adapter);
                                    }
                                    break;
                                case 0:
                                case 1:
                                    // For a refresh, if nothing has been shown yet, the reply is
                                    // shown even when it is empty. Otherwise only a non-empty
                                    // reply replaces the rows, so an empty refresh keeps the old
                                    // list. Each reply that is shown is also saved to the cache.
                                    if(adapter == null) {
                                        list = tmpList;
                                        adapter = new FishSKillListAdapter(getActivity(), list);
                                        listView.setAdapter(adapter);
                                        // The cache key is the fully qualified class name followed
                                        // by the category title, so each category page keeps its
                                        // own cached reply.
                                        PrefsCache.getInstance().putTimedData(getActivity(), FishSkillListFragment.this.getClass().getName().toString() + category.getTitle(), json);
                                    } else {
                                        if(tmpList.size() != 0) {
                                            list = tmpList;
                                            adapter.setList(list);
                                            adapter.notifyDataSetChanged();
                                            PrefsCache.getInstance().putTimedData(getActivity(), FishSkillListFragment.this.getClass().getName().toString() + category.getTitle(), json);
                                        }
                                    }
                                    break;
                                case 2:
                                    // A pull-up before any adapter exists is treated like a first
                                    // load: the page replaces the list and is cached.
                                    if(adapter == null) {
                                        list = tmpList;
                                        adapter = new FishSKillListAdapter(getActivity(), list);
                                        listView.setAdapter(adapter);
                                        PrefsCache.getInstance().putTimedData(getActivity(), FishSkillListFragment.this.getClass().getName().toString() + category.getTitle(), json);
                                    }else {
                                        // An empty page leaves the list unchanged. page is
                                        // stepped back, so the next pull-up asks for the same
                                        // page again.
                                        if(tmpList.size() != 0) {
                                            // The selection is set to the last old row before
                                            // appending, so the list stays at the point where the
                                            // new rows begin.
                                            listView.setSelection(list.size() - 1);
                                            // Appends in place to the list the adapter already
                                            // holds. Appended pages are not cached, so the cache
                                            // holds only the last first-page reply.
                                            list.addAll(tmpList);
                                            adapter.setList(list);
                                            adapter.notifyDataSetChanged();
                                        } else {
                                            page--;
                                        }
                                    }
                                    break;
                            }
                        }
                    }
                    break;
            }
        };
    };

    private void restoreCachedData() {
        if(getActivity() != null) {
            String result = PrefsCache.getInstance().getTimedData(getActivity(), getClass().getName().toString() + category.getTitle());
            // Only a non-empty cached string is replayed.
            if(!result.equals("")) {
                Message msg = new Message();
                // Using what 1 sends cached data through the same parse and merge path as a live
                // reply, handled under aciton -1.
                msg.what = 1;
                msg.obj = result;
                handler.sendMessage(msg);
            }  
        }
    }
    private void init() {
        list = new ArrayList<FishSkillList>();
    }

    private void readArguments() {
        // Reads the key that FishSkillFragment sets. Without arguments, getArguments() returns
        // null and this throws.
        category = (InitFishSkill) getArguments().get("InitFishSkill");
    }

    private void initViews() {
        pullRefreshList = (PullToRefreshListView) getView().findViewById(R.id.pull_refresh_list);
        // The pull-to-refresh wrapper holds the real ListView, and the listeners and adapter are
        // attached to that inner list.
        listView = (ListView) pullRefreshList.getRefreshableView();
        listView.setCacheColorHint(0);
        listView.setSelector(com.baidu.navisdk.R.drawable.nsdk_drawable_rg_ic_get_return);
        listView.setFadingEdgeLength(0);

        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> arg0, View arg1, int arg2, long arg3) {
                if(getActivity() != null) {
                    Intent intent = new Intent(getActivity(), FishSkillDetailActivity.class);
                    // The position is moved down by one before indexing list. This treats the
                    // first data row as sitting at position 1, behind the refreshable list's
                    // leading row.
                    intent.putExtra("aid", list.get(arg2 - 1).getAid());
                    getActivity().startActivity(intent);
                }
            }
        });

        pullRefreshList.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {

            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
                // Pull-down always fetches page 1 and sets aciton to 1, so the reply replaces the
                // rows.
                aciton = 1;
                page = 1;
                requestPage(page);
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
                // Incremented before the request. The handler undoes this if the reply fails or
                // comes back empty.
                aciton = 2;
                page++;
                requestPage(page);
            }
        });
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fish_skill_list_fragment, container, false);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
    }
    
    /**
     * Does nothing once the fragment is detached. The parameters go into a TreeMap, so they are
     * sorted by key, and the reply arrives on handler.
     */
    private void requestPage(int requestPage) {
        if(getActivity() != null) {
            TreeMap<String, String> treeMap = new TreeMap<String, String>();
            treeMap.put("method", "diaoyu.data.list.get");
            treeMap.put("catid", category.getCatid());
            treeMap.put("search", "");
            treeMap.put("type", "skill");
            treeMap.put("page", "" + requestPage);
            HttpRequester.getInstance().request(getActivity(), ServerConfig.API_BASE_URL, treeMap, handler);  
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
