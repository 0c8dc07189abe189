/*
 * Shows a fixed array of fishing-gear items in a grid and opens the detail screen for whichever
 * cell is tapped. The array comes only through the constructor and is kept in a field. The adapter
 * and the click handler both read that same field, so grid positions index it directly. The view
 * is built in onCreateView, and onActivityCreated then finds the grid and attaches the adapter and
 * listener.
 */
package com.callenia.fragment.fishskill;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.GridView;

import com.baidu.navisdk.R;
import com.callenia.adapter.fishskill.FishSkillFishGearListAdapter;
import com.callenia.domain.fishskill.FishGear;
import com.jalmetia.fish.activity.FishSkillDetailActivity;

/**
 * Lets the class keep a constructor that takes data, which lint otherwise flags for fragments.
 */
@SuppressLint("ValidFragment")
public class FishSkillFishGearListFragment extends Fragment {

    private FishGear[] array;
    private GridView gridView;
    private FishSkillFishGearListAdapter adapter;

    @SuppressLint("ValidFragment")
    public FishSkillFishGearListFragment(FishGear[] array) {
        super();
        // Stored by reference. The adapter and onItemClick both read this same array, so a grid
        // position maps straight to an element.
        this.array = array;
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // The order matters: initViews needs the view that onCreateView returned, and initAdapter
        // needs gridView, which initViews sets.
        readArguments();
        initViews();
        initAdapter();
    }

    private void readArguments() {
        getArguments();
    }

    private void initAdapter() {
        adapter = new FishSkillFishGearListAdapter(getActivity(), array);
        gridView.setAdapter(adapter);
        // A cache colour hint of 0 is transparent, so scrolling draws no solid background behind
        // the cells.
        gridView.setCacheColorHint(0);
        gridView.setSelector(R.drawable.nsdk_drawable_rg_ic_get_return);
        gridView.setFadingEdgeLength(0);
        gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> arg0, View arg1, int arg2,
                    long arg3) {
                Intent intent = new Intent(getActivity(), FishSkillDetailActivity.class);
                // The grid has no header rows, so arg2 indexes the array directly. Concatenating
                // with "" turns the aid into a String extra.
                intent.putExtra("aid", array[arg2].getAid() + "");
                // This fixed "type" extra travels with the aid; the list screen's clicks send only
                // the aid.
                intent.putExtra("type", "fishing");
                getActivity().startActivity(intent);
            }
        });
    }

    private void initViews() {
        // getView() is non-null here only because onActivityCreated runs after onCreateView has
        // returned the inflated layout.
        gridView = (GridView) getView().findViewById(com.jalmetia.fish.lovefish.R.id.fish_skill_fish_gear_list_listview);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(com.jalmetia.fish.lovefish.R.layout.fish_skill_fish_gear_list_fragment, container, false);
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
