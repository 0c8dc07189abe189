/*
 * Shows the user's QR image, loaded from the address in UserPrefs, in a square sized from the
 * screen, under a top-bar child fragment. Views are set up before the top fragment is added, and
 * both steps run only while attached to an Activity.
 */
package com.callenia.fragment.my;

import android.app.Activity;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.callenia.domain.all.TopPre;
import com.callenia.fragment.base.BaseFragment;
import com.callenia.fragment.base.TopFragment;
import com.callenia.util.AppUtils;
import com.callenia.util.FragmentSwitcher;
import com.callenia.util.ImageHelper;
import com.callenia.util.UserPrefs;
import com.jalmetia.fish.lovefish.R;

public class QRShowFragment extends BaseFragment {

	private Bitmap qrBitmap;
	private ImageView qrImageView;
	
	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		initViews();
		setupTopFragment();
	}
	/**
	 * Builds the inherited topFragment with the TopPre passed under "pre" and swaps it into the
	 * top container as a child fragment.
	 */
	private void setupTopFragment() {
		if (getActivity() != null) {
			topFragment = new TopFragment();
			Bundle bundle = new Bundle();
			topPre = new TopPre(0, 0, "", 0);
			bundle.putSerializable("pre", topPre);
			topFragment.setArguments(bundle);
			FragmentSwitcher.getInstance().replaceChildFragment(this,
					R.id.qr_show_top_fragment, topFragment);
		}
	}

	private void initViews() {
		if(getActivity() != null){
			
			qrImageView = (ImageView) getView().findViewById(R.id.qr);
			ImageHelper.getInstance().displayGreenEllipseImage(
					UserPrefs.getInstance().getQr(getActivity()), qrImageView);	
			// Side is two thirds of the value getScreenSize returns for 1; e.g. 1080 gives 720,
			// and height copies width so the image is 720 by 720.
			float maxWidth = AppUtils.getInstance().getScreenSize(getActivity(), 1) * 2.0f /3 ;
			float maxHeight = maxWidth;
			ViewGroup.LayoutParams params = qrImageView.getLayoutParams();
			params.width = (int) maxWidth;
			params.height = (int) maxHeight;
			qrImageView.setLayoutParams(params);
			
		}
	}

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
	
		return inflater.inflate(R.layout.qr_show_fragment, container, false);
	}
	
	@Override
	public void onDestroy() {
		super.onDestroy();
		// Recycles the held bitmap, if any, and clears the field so it is not used afterwards.
		if(qrBitmap != null) {
			qrBitmap.recycle();
			qrBitmap = null;
		}
	}

	@Override
	public void onPause() {
		super.onPause();
	}

	@Override
	public void onResume() {
		super.onResume();
	}

}
