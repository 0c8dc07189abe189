/*
 * Splash screen that leaves for the main screen on a tap or after SHOW_TIME, whichever comes
 * first. A delayed Runnable and the opened flag share this work: openMain makes the move once and
 * cancels the pending timer, and onDestroy also cancels it so it does not fire after the fragment
 * is gone.
 */
package com.callenia.fragment.start;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.callenia.fragment.base.BaseFragment;
import com.callenia.util.ConfigStore;
import com.callenia.util.ImageHelper;
import com.callenia.util.Navigator;
import com.jalmetia.fish.lovefish.R;

/**
 * 启动页：显示配置里的启动图（ADVPIC_CONFIG），停留片刻后进入主界面；点图片可立即进入
 */
public class StartFragment extends BaseFragment {

	/* 启动页停留时间（毫秒） */
	private static final long SHOW_TIME = 2000;

	private ImageView startImage;
	private final Handler handler = new Handler();
	/**
	 * Set on the first successful move, so a tap and the timer landing together open the main
	 * screen once.
	 */
	private boolean opened = false;

	/**
	 * Kept in a field so removeCallbacks cancels the very instance that postDelayed queued.
	 */
	private final Runnable openMain = new Runnable() {
		@Override
		public void run() {
			openMain();
		}
	};

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		initViews();
		handler.postDelayed(openMain, SHOW_TIME);
	}

	private void initViews() {
		if (getActivity() == null) {
			return;
		}
		startImage = (ImageView) getView().findViewById(R.id.start_image);
		ImageHelper.getInstance().displayGreenEllipseImage(
				ConfigStore.getInstance().getAdvpic(getActivity()), startImage);
		startImage.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				openMain();
			}
		});
	}

	/**
	 * Opens the main screen once and closes the start activity.
	 */
	private void openMain() {
		// With no host, opened stays false and a later tap can still try.
		if (opened || getActivity() == null) {
			return;
		}
		opened = true;
		handler.removeCallbacks(openMain);
		Navigator.getInstance().openMainAndFinish(getActivity());
	}

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		return inflater.inflate(R.layout.start_fragment, container, false);
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		handler.removeCallbacks(openMain);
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
