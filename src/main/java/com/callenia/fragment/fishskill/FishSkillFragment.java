/*
 * Hosts a tabbed pager with one page per fishing-skill category. onAttach builds seven title/catid
 * pairs from string resources. onActivityCreated then creates one FishSkillListFragment per pair
 * and passes the pair in that fragment's arguments. It hands the titles and the fragments to a
 * page adapter on the child fragment manager and binds the tab indicator to the pager. Each page
 * loads its own data. The Handler here only logs non-empty text from message 1.
 */
package com.callenia.fragment.fishskill;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.callenia.adapter.fishskill.FishSkillPageAdapter;
import com.callenia.domain.fishskill.InitFishSkill;
import com.callenia.global.ServerConfig;
import com.callenia.util.HttpRequester;
import com.jalmetia.fish.lovefish.R;
import com.viewpagerindicator.TabPageIndicator;

import java.util.ArrayList;
import java.util.List;
import java.util.TreeMap;

public class FishSkillFragment extends Fragment {

    private ViewPager viewPager;
    private List<InitFishSkill> titles;

    private TabPageIndicator indicator;
    private FishSkillPageAdapter pageAdapter;
    private List<FishSkillListFragment> list;
    private int page = 0;
    private ListView listView;

    private View view;
    
    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // Runs in onAttach because getRString needs getActivity(). titles must be filled before
        // initViews reads titles.get(i).
        loadTitles();
    }
    
    private void loadTitles() {
        titles = new ArrayList<InitFishSkill>();
        // Each entry pairs a display title with a category id, both taken from resources. The list
        // order is the tab order.
        titles.add(new InitFishSkill(getRString(R.string.newer),getRString(R.string.newer_catid)));
        titles.add(new InitFishSkill(getRString(R.string.equip),getRString(R.string.equip_catid)));
        titles.add(new InitFishSkill(getRString(R.string.bait),getRString(R.string.bait_catid)));
        titles.add(new InitFishSkill(getRString(R.string.nest),getRString(R.string.nest_catid)));
        titles.add(new InitFishSkill(getRString(R.string.set_buoy),getRString(R.string.set_buoy_catid)));
        titles.add(new InitFishSkill(getRString(R.string.watch_buoy),getRString(R.string.watch_buoy_catid)));
        titles.add(new InitFishSkill(getRString(R.string.get_fisn),getRString(R.string.get_fisn_catid)));
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        initViews();
    }

    private void initViews() {
        indicator = (TabPageIndicator) getView().findViewById(R.id.indicator);
        viewPager = (ViewPager) getView().findViewById(R.id.pager);
        
        list = new ArrayList<FishSkillListFragment>();
        
        // The bound 7 matches the seven titles added in loadTitles. If that list were shorter,
        // titles.get(i) would throw; if it were longer, the extra titles would get no page.
        for(int i = 0; i < 7; i++) {
            FishSkillListFragment listf = new FishSkillListFragment();
            Bundle bundle = new Bundle();
            // The key "InitFishSkill" is the one FishSkillListFragment.readArguments reads back.
            // putSerializable requires InitFishSkill to be Serializable.
            bundle.putSerializable("InitFishSkill", titles.get(i));
            listf.setArguments(bundle);
            list.add(listf);
        }
        

        // The child fragment manager is used because the pages are nested inside this fragment,
        // not added to the activity directly.
        pageAdapter = new FishSkillPageAdapter(getChildFragmentManager(), titles, list);
        viewPager.setAdapter(pageAdapter);
        indicator.setViewPager(viewPager);
        
        // Keeps one page on each side of the current one alive. Neighbours stay created, while
        // pages further away may be torn down.
        viewPager.setOffscreenPageLimit(1);
        
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fish_skill_fragment, container, false);
    }
    
    private String getRString(int id) {
        // Needs an attached activity. It is called from onAttach after super.onAttach, when
        // getActivity() is already set.
        String string = getActivity().getResources().getString(id);
        return  string;
    }
    

    private Handler handler = new Handler() {

        public void handleMessage(android.os.Message msg) {
            super.handleMessage(msg);
            // Message 1 carries the response text in obj. An empty string is skipped, and anything
            // else is logged at error level.
            switch (msg.what) {
                case 1:
                    String str = (String) msg.obj;
                    if(!str.equals("")) {
                        Log.e("LoveFish", str);
                    }
                    break;
            }
        };
    };
    


    @Override
    public void onDestroy() {
        super.onDestroy();
    }
    
    /**
     * Builds the list-query parameters for one category. TreeMap keeps the keys sorted by name,
     * and page comes from the field, which starts at 0. The result is delivered to handler.
     */
    private void requestSkills(InitFishSkill inittitle) {
        TreeMap<String, String> treeMap = new TreeMap<String, String>();
        treeMap.put("method", "diaoyu.data.list.get");
        treeMap.put("catid", inittitle.getCatid());
        treeMap.put("search", "");
        treeMap.put("type", "skill");
        treeMap.put("page", "" + page);
        HttpRequester.getInstance().request(getActivity(), ServerConfig.API_BASE_URL, treeMap, handler);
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
