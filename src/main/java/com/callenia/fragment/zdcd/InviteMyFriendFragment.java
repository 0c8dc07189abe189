/*
 * Loads the current user's friends from the server in pages of 100 and shows them in a
 * pull-to-refresh list, handing tid to each adapter it builds. loadFriends sends an HTTP request
 * whose reply comes back to the handler, and the inherited field aciton, set before each request,
 * tells the handler whether to build the list, replace it or append to it. currentPage is shared
 * between the refresh callbacks and the handler: a pull-up raises it before the request, and the
 * handler lowers it again on a what 0 message or an empty page. The title bar is placed as a child
 * fragment in the same way as on the invite screen.
 */
package com.callenia.fragment.zdcd;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.callenia.adapter.my.MyFriendAdapter;
import com.callenia.domain.all.TopPre;
import com.callenia.domain.my.Friend;
import com.callenia.domain.my.MyFriend;
import com.callenia.fragment.base.BaseFragment;
import com.callenia.fragment.base.TopFragment;
import com.callenia.global.ServerConfig;
import com.callenia.util.AppUtils;
import com.callenia.util.FragmentSwitcher;
import com.callenia.util.HttpRequester;
import com.callenia.util.JsonParser;
import com.callenia.util.UserPrefs;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.jalmetia.fish.lovefish.R;

import java.util.List;
import java.util.TreeMap;

public class InviteMyFriendFragment extends BaseFragment {
    private PullToRefreshListView refreshListView;
    private ListView listView;
    /**
     * Rows on screen; replaced on first load and pull-down, extended with addAll on pull-up.
     */
    private List<Friend> list;
    private MyFriendAdapter friendAdapter;
    private int currentPage = 0;
    /**
     * Read from the "tid" argument and passed to every MyFriendAdapter created here.
     */
    private String tid;
    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.invite_my_friend_fragment, container, false);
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
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // readArguments runs before the first load so tid is set when the adapter is built, and
        // initViews must precede loadFriends because the handler uses refreshListView and
        // listView.
        readArguments();
        initViews();
        initTopFragment();
        // aciton 0 selects the first-load branch, which creates the adapter.
        // The other branches create it if an earlier load left none. Paging starts at 1 here,
        // replacing the field's initial 0.
        aciton = 0;
        currentPage = 1;
        loadFriends(currentPage);
    }

    private void readArguments() {
        if (getArguments() != null) {
            tid = getArguments().getString("tid");
        }
    }

    private void initTopFragment() {
        // Unlike the invite screen this has no getActivity() check; it runs only from
        // onActivityCreated.
        topFragment = new TopFragment();
        Bundle bundle = new Bundle();
        topPre = new TopPre(0, 0, "邀请我的好友", 0);
        bundle.putSerializable("pre", topPre);
        topFragment.setArguments(bundle);
        FragmentSwitcher.getInstance().replaceChildFragment(this, R.id.invite_my_friend_top_fragment, topFragment);
    }

    private void initViews() {
        refreshListView = (PullToRefreshListView) getView().findViewById(R.id.pull_refresh_list);
        // The adapter goes on this inner ListView, while refresh completion is signalled on the
        // wrapper.
        listView = refreshListView.getRefreshableView();
        // OnRefreshListener2 gives separate callbacks for pulling down and pulling up.
        refreshListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
                // Pull-down goes back to page 1 and marks the reply to replace the whole list.
                aciton = 1;
                currentPage = 1;
                loadFriends(currentPage);
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
                aciton = 2;
                // The page number advances before the request is sent, and steps back when that
                // page fails or comes back empty. For example, after page 1 a pull-up asks for
                // page 2.
                currentPage++;
                loadFriends(currentPage);
            }
        });
    }

    private void loadFriends(int page) {
        if (getActivity() != null) {
            // TreeMap keeps the parameters sorted by key, here method, page, pagesize, uid.
            TreeMap<String, String> friendParams = new TreeMap<String, String>();
            friendParams.put("method", "diaoyu.users.friends.get");
            // The uid is the one saved in UserPrefs.
            friendParams.put("uid", UserPrefs.getInstance().getSavedUid(getActivity()));
            friendParams.put("page", page + "");
            friendParams.put("pagesize", "100");
            // The reply arrives later on handler, not as a return value; with no activity no
            // request is sent and the refresh indicator is not ended.
            HttpRequester.getInstance().request(getActivity(), ServerConfig.API_BASE_URL, friendParams, handler);
        }
    }

    /**
     * what 0 ends the refresh indicator (and steps a pull-up's page back). what 1 carries the
     * response JSON string in obj.
     */
    private Handler handler = new Handler() {
        // Built with the no-argument constructor, so messages are handled on the looper of the
        // thread that constructs the fragment, the thread that then touches the views.
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 0:
                    refreshListView.onRefreshComplete();
                    if (aciton == 2) {
                        currentPage--;
                    }
                    break;
                case 1:
                    String json = (String) msg.obj;
                    if (getActivity() != null) {
                        // obj is cast to String and parsed into MyFriend; a null parse result, or
                        // no activity, skips every branch and leaves the refresh indicator
                        // running.
                        MyFriend myFriend = JsonParser.getInstance().fromJson(json, MyFriend.class);
                        if (myFriend != null) {
                            List<Friend> tmp = myFriend.getData();
                            // Status "1" carries data and "0" carries an error message; any other
                            // status leaves the list and indicator as they are.
                            if (myFriend.getStatus().equals("1")) {
                                // With no data the handler returns before any branch runs, so the
                                // list and adapter are left unchanged; a pull-up's page steps back.
                                if (tmp == null || tmp.size() == 0) {
                                    refreshListView.onRefreshComplete();
                                    if (aciton == 2) {
                                        currentPage--;
                                    }
                                    return;
                                }
                                // aciton: 0 = first load, 1 = pull-down refresh, 2 = load more
                                switch (aciton) {
                                    // First load builds the adapter and sets it on the list; this
                                    // branch does not call onRefreshComplete.
                                    case 0:
                                        list = tmp;
                                        friendAdapter = new MyFriendAdapter(list, getActivity(), true, tid);
                                        listView.setAdapter(friendAdapter);
                                        break;
                                    case 1:
                                        // The list reference is replaced by the new page, so
                                        // earlier pages are dropped.
                                        list = tmp;
                                        if (friendAdapter == null) {
                                            friendAdapter = new MyFriendAdapter(list, getActivity(), true, tid);
                                            listView.setAdapter(friendAdapter);
                                        }
                                        friendAdapter.setList(list);
                                        friendAdapter.notifyDataSetChanged();
                                        refreshListView.onRefreshComplete();
                                        break;
                                    case 2:
                                        if (list == null) {
                                            list = tmp;
                                        } else {
                                            // For example, 100 rows shown and page 2 returning 37
                                            // rows gives 137 rows.
                                            list.addAll(tmp);
                                        }
                                        if (friendAdapter == null) {
                                            friendAdapter = new MyFriendAdapter(list, getActivity(), true, tid);
                                            listView.setAdapter(friendAdapter);
                                        }
                                        friendAdapter.setList(list);
                                        friendAdapter.notifyDataSetChanged();
                                        refreshListView.onRefreshComplete();
                                        break;
                                }
                            } else if (myFriend.getStatus().equals("0")) {
                                // Shows the server's error text and ends the refresh; the list and
                                // adapter stay as they were and currentPage is not changed.
                                AppUtils.getInstance().show(getActivity(), myFriend.getError());
                                refreshListView.onRefreshComplete();
                            }
                        }
                    }
                    break;
            }
        }
    };
}
