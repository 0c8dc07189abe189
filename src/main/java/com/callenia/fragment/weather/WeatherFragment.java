/*
 * Shows the cached week of weather as a list in which exactly one day's row is flagged, with a
 * title-bar child fragment above it. onActivityCreated reads the location argument, builds the
 * list from WeatherCache and then adds the top fragment. The list needs the view inflated by
 * onCreateView. Each row tap hands WeatherAdapter a fresh flag list.
 */
package com.callenia.fragment.weather;

import android.app.Activity;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;

import com.callenia.adapter.weather.WeatherAdapter;
import com.callenia.domain.all.TopPre;
import com.callenia.domain.weather.WeatherWeek;
import com.callenia.fragment.base.BaseFragment;
import com.callenia.fragment.base.TopFragment;
import com.callenia.util.FragmentSwitcher;
import com.callenia.util.WeatherCache;
import com.jalmetia.fish.lovefish.R;

import java.util.ArrayList;
import java.util.List;

public class WeatherFragment extends BaseFragment{
	private ListView listView;
	private WeatherAdapter adapter;
	private WeatherBackClickListener clickListener;
	private String location = "杭州";
	/**
	 * One flag per day, 1 for the selected row. initViews fills it and every tap replaces it.
	 */
	private List<Integer> show = new ArrayList<Integer>();
	private ArrayList<Integer> zeroFlags = new ArrayList<Integer>();
	private int size;
	
	@Override
	public void onActivityCreated(Bundle savedInstanceState){
		super.onActivityCreated(savedInstanceState);
		readLocationArgument();
		initViews();
		addTopFragment();
		initClickListener();
	}
	private void addTopFragment() {
		if (getActivity() != null) {
			// topFragment and topPre are inherited fields. The TopPre travels as a Serializable
			// under the key "pre" for the child fragment to read.
			topFragment = new TopFragment();
			Bundle bundle = new Bundle();
			topPre = new TopPre(0, 0, "天气", 0);
			bundle.putSerializable("pre", topPre);
			topFragment.setArguments(bundle);
			FragmentSwitcher.getInstance().replaceChildFragment(this, R.id.weather_top_fragment, topFragment);
		}
	}
	@Override
	public void onAttach(Activity activity){
		super.onAttach(activity);
	}
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState){
		
		return inflater.inflate(R.layout.weather_fragment, container, false);
	}
	@Override
	public void onDestroy(){
		super.onDestroy();
	}
	@Override
	public void onResume(){
		super.onResume();
	}
	@Override
	public void onPause(){
		super.onPause();
	}
	/**
	 * Overwrites the default location. getArguments() must be non-null here, or this throws a
	 * NullPointerException.
	 */
	private void readLocationArgument(){
		location = getArguments().getString("location");
	}
	private void initClickListener(){
		clickListener = new WeatherBackClickListener();
	}
	private void initViews(){
		listView = (ListView) getView().findViewById(R.id.weather_listview);
		ArrayList<WeatherWeek>  list = WeatherCache.getInstance().getWeather().getData().getWeek().getWeather();
		size = list.size();
		// With no days the adapter is never set, so the list stays empty and no tap handler is
		// attached.
		if(size == 0)
			return;
		for (int i = 0; i < size; i++) {
			show.add(0);
			zeroFlags.add(0);
		}
		// The first day starts selected, so a three-day week starts as [1, 0, 0].
		show.set(0, 1);
		final WeatherAdapter adapter = new WeatherAdapter(getActivity(), list,show);
		listView.setAdapter(adapter);
		adapter.setListView(listView);
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int arg2, long arg3) {
				Log.e("LoveFish", "pos>>>" + arg2);
				// Builds a new list instead of editing the old one. Tapping position 2 of three
				// days gives [0, 0, 1], so only the tapped row is flagged.
				show = new ArrayList<Integer>();
				for (int i = 0; i < size; i++) {
					if(arg2 == i){
						show.add(1);
					}else{
						show.add(0);
					}
				}
				adapter.updateView(show);
				adapter.setShow(show);
			}
			
		});
		
	}
	private class WeatherBackClickListener implements View.OnClickListener{

		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.all_title_back:
				if(getActivity() != null){
					getActivity().finish();
				}
				break;

			default:
				break;
			}
			
		}
		
	}
}
