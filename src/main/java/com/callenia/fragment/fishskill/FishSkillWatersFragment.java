/*
 * Shows water types in a grid, built from a JSON file bundled as a raw resource. The parsed object
 * holds two arrays, and they are joined into one array that feeds the adapter. onActivityCreated
 * runs the steps in order: set up the grid, read and parse the JSON, join the two arrays, then
 * attach the adapter.
 */
package com.callenia.fragment.fishskill;

import android.app.Activity;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;

import com.baidu.navisdk.R;
import com.callenia.adapter.fishskill.FishSkillWatersAdapter;
import com.callenia.domain.fishskill.FishSkillWaters;
import com.callenia.domain.fishskill.Waters;
import com.callenia.fragment.base.BaseFragment;
import com.callenia.util.BitmapHelper;
import com.callenia.util.JsonParser;

import java.io.InputStream;
import java.lang.reflect.Array;

public class FishSkillWatersFragment extends BaseFragment {

    private FishSkillWaters watersData;
    private GridView gridView;
    private FishSkillWatersAdapter adapter;
    private Waters[] array;

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        initViews();
        // loadWatersArray reads watersData, so it must run after this step.
        loadWatersData();
        loadWatersArray();
        initAdapter();
    }

    private void loadWatersArray() {
        // Elements of getOne() come first, then those of getTwo().
        array = concat(watersData.getOne(),watersData.getTwo());
    }

    private void initViews() {
        gridView = (GridView) getView().findViewById(R.color.nsdk_color_download_list_def);
        gridView.setCacheColorHint(0);
        gridView.setSelector(R.drawable.nsdk_drawable_rg_ic_get_return);
        gridView.setFadingEdgeLength(0);
    }

    private void initAdapter() {
        if(getActivity() != null) {
            // The grid shows the array in its joined order.
            adapter = new FishSkillWatersAdapter(getActivity(), array);
            gridView.setAdapter(adapter); 
        }
    }

    private void loadWatersData() {
        if(getActivity() != null) {
            InputStream in = getActivity().getResources().openRawResource(com.jalmetia.fish.lovefish.R.raw.waters); 
            try {
                // The stream is decoded as UTF-8. Any exception while reading or parsing is
                // printed and leaves watersData unset.
                String str = BitmapHelper.getInstance().readStream(in, "UTF-8");
                watersData = JsonParser.getInstance().fromJson(str, FishSkillWaters.class);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(com.jalmetia.fish.lovefish.R.layout.fish_skill_waters_fragment, container, false);
    }
    
    /**
     * Joins two arrays. If either array is empty, the other one is returned as is, with no copy
     * made. Otherwise a new array is built: for example, lengths 3 and 2 give a length-5 result
     * holding first at indexes 0 to 2 and second at indexes 3 to 4.
     */
    private static <T> T[] concat(T[] first, T[] second) {
        int flen = first.length;
        int slen = second.length;
        if(flen == 0){
          return second;  
        }
        if(slen == 0) {
            return first;
        }
        // The result's element type comes from first's runtime component type, so the unchecked
        // cast matches what is created.
        T[] result = (T[]) Array.newInstance(first.getClass().getComponentType(), flen + slen);
        System.arraycopy(first, 0, result, 0, flen);
        System.arraycopy(second, 0, result, flen, slen);
        return result;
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
