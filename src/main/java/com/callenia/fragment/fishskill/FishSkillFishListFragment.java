/*
 * The fish array arrives through the constructor and is kept for both the adapter and the click
 * handler. onCreateView inflates the layout, then onActivityCreated finds the grid before building
 * the adapter, because initAdapter uses the grid. A null array or a missing host activity leaves
 * the grid without an adapter.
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

import com.callenia.adapter.fishskill.FishSkillAllFishGridViewAdapter;
import com.callenia.domain.fishskill.Fish;
import com.jalmetia.fish.activity.FishSkillDetailActivity;
import com.jalmetia.fish.lovefish.R;

/**
 * Shows the fish passed to the constructor in a grid (one group of the species guide). Tapping
 * a fish opens its detail screen. Twin of FishSkillFishGearListFragment for fish.
 */
@SuppressLint("ValidFragment")
public class FishSkillFishListFragment extends Fragment {

    /**
     * The adapter and the click listener share this array, so a tapped position indexes the same
     * order that was shown.
     */
    private Fish[] array;
    private GridView gridView;
    private FishSkillAllFishGridViewAdapter adapter;

    @SuppressLint("ValidFragment")
    public FishSkillFishListFragment(Fish[] array) {
        super();
        this.array = array;
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        initViews();
        initAdapter();
    }

    private void initAdapter() {
        // With no host or no data, nothing is bound and taps do nothing.
        if (getActivity() == null || array == null) {
            return;
        }
        adapter = new FishSkillAllFishGridViewAdapter(getActivity(), array);
        gridView.setAdapter(adapter);
        // A zero cache colour hint and fading edge stop the grid from painting a solid colour or a
        // fade at its edges while it scrolls.
        gridView.setCacheColorHint(0);
        gridView.setFadingEdgeLength(0);
        gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position,
                    long id) {
                if (getActivity() == null) {
                    return;
                }
                // the same extras as the "all fish" page: aid as a string, type "fish"
                Intent intent = new Intent(getActivity(), FishSkillDetailActivity.class);
                // Appending "" stores the extra as a String, whatever type getAid returns.
                intent.putExtra("aid", array[position].getAid() + "");
                intent.putExtra("type", "fish");
                getActivity().startActivity(intent);
            }
        });
    }

    private void initViews() {
        gridView = (GridView) getView().findViewById(R.id.fish_skill_fish_list_gridview);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fish_skill_fish_list_fragment, container, false);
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
