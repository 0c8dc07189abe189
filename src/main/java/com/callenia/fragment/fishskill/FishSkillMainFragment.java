/*
 * Main skill screen: a radio group switches among four child fragments, each placed in its own
 * container. The skill fragment is added when the screen is set up. The other three are created
 * the first time their button is checked. Four added flags record which children exist, so each
 * switch shows the chosen child and hides only the ones that exist. The back button finishes the
 * hosting activity.
 */
package com.callenia.fragment.fishskill;

import android.app.Activity;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.callenia.fragment.base.BaseFragment;
import com.callenia.util.FragmentSwitcher;
import com.jalmetia.fish.lovefish.R;

public class FishSkillMainFragment extends BaseFragment {

    private Button backButton;
    private TextView titleView;
    private RadioGroup radioGroup;
    private FishSkillFragment skillFragment;
    private FishSkillFishFragment fishFragment;
    private FishSkillFishGearFragment fishGearFragment;
    private FishSkillWatersFragment watersFragment;
    private BackClickListener clickListener;
    private CheckedChangeListener checkListener;

    /**
     * Each flag becomes true only together with the creation of its fragment. switchFragment shows
     * or hides a fragment only when its flag is set, so it never passes a fragment that was not
     * created.
     */
    private boolean skillAdded = false;
    private boolean fishGearAdded = false;
    private boolean fishAdded = false;
    private boolean watersAdded = false;

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Views are looked up first because both bind steps use them. The skill child is added
        // before the radio listener is bound, so the first tab has content before any switch can
        // happen.
        initViews();
        bindBackButton();
        addSkillFragment();
        bindRadioListener();
    }

    private void bindRadioListener() {
        checkListener = new CheckedChangeListener();
        radioGroup.setOnCheckedChangeListener(checkListener);
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fish_skill_fragment_main, container, false);
    }

    private void addSkillFragment() {
        if(getActivity() != null) {
            skillFragment = new FishSkillFragment();
            // Places the skill list into its own container. skillAdded is set only when an
            // activity is attached; otherwise the flag stays false and later switches skip this
            // fragment.
            FragmentSwitcher.getInstance().replaceChildFragment(this, R.id.fish_skill_fragment, skillFragment);
            skillAdded = true;
        }
    }

    private void bindBackButton() {
        clickListener = new BackClickListener();
        backButton.setOnClickListener(clickListener);
    }

    private void initViews() {
        radioGroup = (RadioGroup) getView().findViewById(R.id.fish_skill_radio_group);
        backButton = (Button) getView().findViewById(R.id.all_title_back);
        titleView = (TextView) getView().findViewById(R.id.fish_skill_title);

    }

    /**
     * All four cases follow one pattern: create the chosen child on first use, then show it and
     * hide every other child whose flag is set. For example, on the first check of the gear
     * button, the gear fragment is created and added, the skill fragment is hidden, the gear
     * fragment is shown, and the fish and waters fragments are skipped because their flags are
     * still false.
     */
    private void switchFragment(int checkId) {
        switch (checkId) {
        // 切换到钓鱼技巧页面
            case R.id.fish_skill_radio_button:
                // skillFragment is normally created in addSkillFragment. This branch matters only
                // if that step ran without an attached activity.
                if(skillFragment == null && getActivity() != null) {
                    skillFragment = new FishSkillFragment();
                    FragmentSwitcher.getInstance().replaceChildFragment(this, R.id.fish_skill_fragment, skillFragment);
                    skillAdded = true;
                }
                // Show and hide run only while attached; a detached fragment has no activity to
                // work with.
                if(getActivity() != null) {
                    if (skillAdded) {
                        FragmentSwitcher.getInstance().showChildFragment(this, skillFragment);
                    }
                    if (fishGearAdded) {
                        FragmentSwitcher.getInstance().hideChildFragment(this, fishGearFragment);
                    }
                    if (fishAdded) {
                        FragmentSwitcher.getInstance().hideChildFragment(this, fishFragment);
                    }
                    if (watersAdded) {
                        FragmentSwitcher.getInstance().hideChildFragment(this, watersFragment);
                    }
                }
                break;
            // 切换到钓具装备页面
            case R.id.fish_skill_fishgear_radio_button:
                // Each tab uses its own container id, and each child is created at most once,
                // because later switches find the field non-null.
                if (fishGearFragment == null && getActivity() != null) {
                    fishGearFragment = new FishSkillFishGearFragment();
                    FragmentSwitcher.getInstance().replaceChildFragment(this, R.id.fish_skill_fishgear_fragment, fishGearFragment);
                    fishGearAdded = true;
                }
                if(getActivity() != null) {
                    if (skillAdded) {
                        FragmentSwitcher.getInstance().hideChildFragment(this, skillFragment);
                    }
                    if (fishGearAdded) {
                        FragmentSwitcher.getInstance().showChildFragment(this, fishGearFragment);
                    }
                    if (fishAdded) {
                        FragmentSwitcher.getInstance().hideChildFragment(this, fishFragment);
                    }
                    if (watersAdded) {
                        FragmentSwitcher.getInstance().hideChildFragment(this, watersFragment);
                    }
                }
                break;
            // 切换到钓鱼页面
            case R.id.fish_skill_fish_radio_button:
                // Created on first selection only, like the gear tab above.
                if (fishFragment == null && getActivity() != null) {
                    fishFragment = new FishSkillFishFragment();
                    FragmentSwitcher.getInstance().replaceChildFragment(this, R.id.fish_skill_fish_fragment, fishFragment);
                    fishAdded = true;
                }
                if(getActivity() != null) {
                    if (skillAdded) {
                        FragmentSwitcher.getInstance().hideChildFragment(this, skillFragment);
                    }
                    if (fishGearAdded) {
                        FragmentSwitcher.getInstance().hideChildFragment(this, fishGearFragment);
                    }
                    if (fishAdded) {
                        FragmentSwitcher.getInstance().showChildFragment(this, fishFragment);
                    }
                    if (watersAdded) {
                        FragmentSwitcher.getInstance().hideChildFragment(this, watersFragment);
                    }
                }
                break;
            // 切换到水域页面
            case R.id.fish_skill_water_radio_button:
                // Created on first selection only; after that only the show and hide calls below
                // run.
                if (watersFragment == null && getActivity() != null) {
                    watersFragment = new FishSkillWatersFragment();
                    FragmentSwitcher.getInstance().replaceChildFragment(this, R.id.fish_skill_water_fragment, watersFragment);
                    watersAdded = true;
                }
                if(getActivity() != null) {
                    if (skillAdded) {
                        FragmentSwitcher.getInstance().hideChildFragment(this, skillFragment);
                    }
                    if (fishGearAdded) {
                        FragmentSwitcher.getInstance().hideChildFragment(this, fishGearFragment);
                    }
                    if (fishAdded) {
                        FragmentSwitcher.getInstance().hideChildFragment(this, fishFragment);
                    }
                    if (watersAdded) {
                        FragmentSwitcher.getInstance().showChildFragment(this, watersFragment);
                    }
                }
                break;
        }
    }

   private class CheckedChangeListener implements RadioGroup.OnCheckedChangeListener {

        @Override
        public void onCheckedChanged(RadioGroup group, int checkedId) {
            // Forwards the checked id unchanged; an id outside the four cases leaves the children
            // as they are.
            switchFragment(checkedId);
        }
    }
    
    // 监听返回按钮
    private class BackClickListener implements View.OnClickListener {
        @Override
        public void onClick(View v) {
            // The listener is bound only to backButton, so the id check matches the one view that
            // uses it.
            switch (v.getId()) {
                case R.id.all_title_back:
                    if(getActivity() != null) {
                        // Closes the whole hosting activity, not just this fragment.
                        getActivity().finish();  
                    }
                    break;
            }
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
