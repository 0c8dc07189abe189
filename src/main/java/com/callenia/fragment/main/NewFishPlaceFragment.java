/*
 * Hosts a three-page tab screen: a ViewPager shows the pages, and a RadioGroup is kept in step
 * with it, under a top fragment and a search title. Setup runs in onActivityCreated in a fixed
 * order. Views are looked up first, then the top fragment and the pages are attached, and last a
 * receiver for the "SEARCH_FISH_PLACE" broadcast is registered on the host activity. The receiver
 * copies the broadcast's "q" extra into the title and the clear button. Clicking clear sends the
 * same broadcast with a blank query. The receiver is unregistered in onDestroy.
 */
package com.callenia.fragment.main;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.callenia.adapter.main.FishGetPageAdapter;
import com.callenia.domain.all.TopPre;
import com.callenia.fragment.base.BaseFragment;
import com.callenia.fragment.base.TopFragment;
import com.callenia.lovefish.ListOverlayActivity;
import com.callenia.util.FragmentSwitcher;
import com.callenia.view.TouchFeedbackHelper;
import com.jalmetia.fish.activity.SearchFishPlaceActivity;
import com.jalmetia.fish.lovefish.R;
import com.viewpagerindicator.UnderlinePageIndicator;

import java.util.ArrayList;
import java.util.List;

public class NewFishPlaceFragment extends BaseFragment {
    /**
     * Page 0 of the pager; all three page fragments are created together in initPages.
     */
    private FindFishPlaceFragment findFishPlaceFragment;
    // 团队约钓Fragment
    private TeamGoFishFragment teamGoFishFragment;
    // 我的团队Fragment
    private MyTeamFragment myTeamFragment;
    // 页面集合
    private List<Fragment> list;
    private UnderlinePageIndicator pageIndicator;
    private FishGetPageAdapter pageAdapter;
    private ViewPager viewPager;
    private RadioGroup radioGroup;
    private RadioButton findFishPlaceRadio;
    private RadioButton teamGoFishRadio;
    private RadioButton myTeamRadio;
    private ImageView mapImage;

    /************************* 搜索 ******************************/
    private TextView searchDelete;
    private TextView titleText;
    /**
     * Holds the last query received by broadcast; it starts blank and is overwritten on each
     * SEARCH_FISH_PLACE broadcast.
     */
    private String searchQuery = "";
    /**
     * Created in registerSearchReceiver and registered on the activity rather than the fragment,
     * so it has to be unregistered through the activity.
     */
    private BroadcastReceiver receiver;

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // initViews must run first, because initPages and the receiver use the views it looks up.
        // getView() already works here because onCreateView has returned the inflated layout.
        initViews();
        initTopFragment();
        initPages();
        registerSearchReceiver();
    }

    private void initTopFragment() {
        if (getActivity() != null) {
            // topFragment and topPre are not declared in this class, so they come from the
            // supertype; the TopPre reaches TopFragment as its serializable "pre" argument.
            topFragment = new TopFragment();
            Bundle bundle = new Bundle();
            topPre = new TopPre(2, 1, 0);
            bundle.putSerializable("pre", topPre);
            topFragment.setArguments(bundle);
            // Places the top fragment into the fish_place_top_fragment container as a child of
            // this fragment.
            FragmentSwitcher.getInstance().replaceParentChildFragment(this,
                    R.id.fish_place_top_fragment, topFragment);
        }
    }

    private void initPages() {
        if (getActivity() != null) {
            findFishPlaceFragment = new FindFishPlaceFragment();
            teamGoFishFragment = new TeamGoFishFragment();
            myTeamFragment = new MyTeamFragment();
            list = new ArrayList<Fragment>();
            // 添加页面
            list.add(findFishPlaceFragment);
            list.add(teamGoFishFragment);
            list.add(myTeamFragment);
            // 寻钓点的Adapter
            pageAdapter = new FishGetPageAdapter(getChildFragmentManager(), list);
            viewPager.setAdapter(pageAdapter);
            pageIndicator.setViewPager(viewPager);
            pageIndicator.setFades(false);
            pageIndicator.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
                @Override
                public void onPageSelected(int position) {
                    if (getActivity() != null) {
                        // Maps the selected page index to its radio button; an index outside 0 to
                        // 2 changes nothing.
                        switch (position) {
                            case 0:
                                findFishPlaceRadio.setChecked(true);
                                break;
                            case 1:
                                teamGoFishRadio.setChecked(true);
                                break;
                            case 2:
                                myTeamRadio.setChecked(true);
                                break;
                        }
                    }

                }

                @Override
                public void onPageScrolled(int arg0, float arg1, int arg2) {
                }

                @Override
                public void onPageScrollStateChanged(int arg0) {
                }
            });

            radioGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(RadioGroup arg0, int arg1) {
                    switch (arg1) {
                        case R.id.find_fishplace:
                            // Checking a radio from onPageSelected fires this listener too, and
                            // the current-item check keeps it from setting the page again.
                            // Example: swiping to page 1 checks teamGoFishRadio, and then this
                            // sees getCurrentItem() == 1 and does nothing.
                            if (viewPager.getCurrentItem() != 0)
                                pageIndicator.setCurrentItem(0);
                            break;
                        case R.id.team_gofish:
                            if (viewPager.getCurrentItem() != 1)
                                pageIndicator.setCurrentItem(1);
                            break;
                        case R.id.my_team:
                            if (viewPager.getCurrentItem() != 2)
                                pageIndicator.setCurrentItem(2);
                            break;
                    }
                }
            });
        }

    }

    private void registerSearchReceiver() {
        receiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context arg0, Intent arg1) {
                // Only the SEARCH_FISH_PLACE action is handled, matching the filter registered
                // below.
                if (arg1.getAction().equals("SEARCH_FISH_PLACE")) {
                    searchQuery = arg1.getExtras().getString("q");
                    // A blank query restores the default title and hides the clear button. Any
                    // other query is shown as the title, with the clear button visible.
                    if(searchQuery.equals("")) {
                        titleText.setText("搜索钓点");
                        searchDelete.setVisibility(View.GONE);
                    } else {
                        titleText.setText(searchQuery);
                        searchDelete.setVisibility(View.VISIBLE);
                    }
                }
            }
        };
        IntentFilter filter = new IntentFilter();
        filter.addAction("SEARCH_FISH_PLACE");
        if (getActivity() != null) {
            // From API 33 the receiver is registered as not exported, so broadcasts from other
            // apps are not delivered to it.
            if (Build.VERSION.SDK_INT >= 33)
                getActivity().registerReceiver(receiver, filter, Context.RECEIVER_NOT_EXPORTED);
            else
                getActivity().registerReceiver(receiver, filter);
        }
    }

    private void initViews() {
        mapImage = (ImageView) getView().findViewById(R.id.map_image);
        pageIndicator = (UnderlinePageIndicator) getView().findViewById(R.id.indicator);
        viewPager = (ViewPager) getView().findViewById(R.id.pager);
        radioGroup = (RadioGroup) getView().findViewById(R.id.group);
        titleText = (TextView) getView().findViewById(R.id.fish_report_title);
        searchDelete = (TextView) getView().findViewById(R.id.search_delete);
        findFishPlaceRadio = (RadioButton) getView().findViewById(R.id.find_fishplace);
        teamGoFishRadio = (RadioButton) getView().findViewById(R.id.team_gofish);
        myTeamRadio = (RadioButton) getView().findViewById(R.id.my_team);

        // The shared touch-feedback listener gives visual feedback on press, and the click
        // listener below opens the overlay list screen.
        mapImage.setOnTouchListener(TouchFeedbackHelper.getInstance().getTouchFeedbackListener());
        mapImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                if (getActivity() != null) {
                    Intent intent = new Intent(getActivity(),
                            ListOverlayActivity.class);
                    getActivity().startActivity(intent);
                }
            }
        });

        titleText.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {
                // Tapping the search title opens SearchFishPlaceActivity.
                Intent intent = new Intent(getActivity(), SearchFishPlaceActivity.class);
                getActivity().startActivity(intent);
            }
        });

        searchDelete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                titleText.setText("搜索钓点");
                // The blank broadcast also reaches this fragment's own receiver, which applies the
                // same reset to the title and button. Any other receiver of the action is told
                // that the query was cleared.
                sendSearchBroadcast("");
                searchDelete.setVisibility(View.GONE);
            }
        });
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The view is inflated without being attached, because the container adds it; initViews
        // later looks up its children through getView().
        View view = inflater.inflate(R.layout.new_fish_place_fragment, container, false);
        return view;
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Paired with the registration in onActivityCreated; since the receiver lives on the
        // activity, it is removed here.
        unregisterSearchReceiver();
    }

    private void unregisterSearchReceiver() {
        // Unregisters only when the activity is still reachable and a receiver was created.
        if (getActivity() != null && receiver != null) {
            getActivity().unregisterReceiver(receiver);
        }
    }

    private void sendSearchBroadcast(String q) {
        if(getActivity() != null) {
            // Builds an implicit broadcast with the action and the "q" extra that the receiver
            // above reads.
            Intent intent = new Intent("SEARCH_FISH_PLACE");
            intent.putExtra("q", q);
            getActivity().sendBroadcast(intent);
        }
    }
}
