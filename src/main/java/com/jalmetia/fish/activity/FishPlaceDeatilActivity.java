/*
 * Shows a fishing place's details. It copies five string extras from the launching intent
 * (chang_id, lng, lat, city, distance) into the arguments of a FishPlaceDetailFragment placed in
 * the fish_place_detail_fragment container. onCreate sets the layout, reads the extras and then
 * adds the fragment, so the fragment always gets the values that were just read.
 */
package com.jalmetia.fish.activity;

import android.os.Bundle;

import com.callenia.fragment.fishplace.FishPlaceDetailFragment;
import com.callenia.global.JalmetiaApplication;
import com.callenia.util.FragmentSwitcher;
import com.jalmetia.fish.lovefish.R;

/**
 * 钓场的详细展示
 */
public class FishPlaceDeatilActivity extends BaseActivity{
	
	
	private FishPlaceDetailFragment detailFragment;
	
	/**
	 * These are kept as strings exactly as they were passed; a key missing from the extras leaves
	 * its field null, and the fragment then receives null under that key.
	 */
	private String chang_id;
	private String lng;
	private String lat;
	private String city;
	private String distance;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		JalmetiaApplication.getInstance().addActivity(this);
		
		setContentView(R.layout.fish_place_detail_activity);
		readIntentExtras();
		addDetailFragment();
	}
	
	private void readIntentExtras() {
		// If getIntent() returns null, all five fields stay null and the fragment is still added
		// with null arguments.
		if (getIntent()!=null) {
			chang_id=getIntent().getExtras().getString("chang_id");
			lng=getIntent().getExtras().getString("lng");
			lat=getIntent().getExtras().getString("lat");
			city=getIntent().getExtras().getString("city");
			distance=getIntent().getExtras().getString("distance");
		}
	}

	private void addDetailFragment() {
		detailFragment=new FishPlaceDetailFragment();
		// bundle is not declared in this class, so it is a field inherited from BaseActivity; each
		// call replaces it with a fresh Bundle.
		bundle=new Bundle();
		bundle.putString("chang_id", chang_id);
		bundle.putString("lng", lng);
		bundle.putString("lat", lat);
		bundle.putString("city", city);
		bundle.putString("distance", distance);
		detailFragment.setArguments(bundle);
		FragmentSwitcher.getInstance().replaceFragment(this, R.id.fish_place_detail_fragment, detailFragment);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Drops the fragment reference once the activity is destroyed.
		detailFragment=null;
		JalmetiaApplication.getInstance().checkAppInBackground();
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
