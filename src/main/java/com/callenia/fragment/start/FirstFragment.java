/*
 * Intro pager: builds the list of page layouts and gives it to FirstViewPageAdpater together with
 * an inner callback. That callback either forwards to a caller-supplied FragmentCallBack or opens
 * the main screen and closes the host.
 */
package com.callenia.fragment.start;

import android.app.Activity;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.callenia.adapter.all.FragmentCallBack;
import com.callenia.adapter.start.FirstViewPageAdpater;
import com.callenia.fragment.base.BaseFragment;
import com.callenia.util.Navigator;
import com.jalmetia.fish.lovefish.R;

import java.util.ArrayList;
import java.util.List;

/**
 * 第一次进入的引导页：三页左右滑动，点最后一页的图片后记下已看过（FIRST/ISFIRST）并回调
 */
public class FirstFragment extends BaseFragment {

	private ViewPager viewPager;
	private FragmentCallBack callBack;

	/**
	 * Called back after the last page marked the intro as seen. Without one (FirstActivity) the
	 * main screen opens and the hosting activity closes.
	 */
	public void setCallBack(FragmentCallBack callBack) {
		// The field is read when the callback fires, not when the pager is built, so it can be set
		// any time before the last page is tapped.
		this.callBack = callBack;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		initViews();
	}

	private void initViews() {
		if (getActivity() == null) {
			return;
		}
		// getView is non-null here because onCreateView has already returned the inflated layout.
		viewPager = (ViewPager) getView().findViewById(R.id.viewPager);
		// 引导页布局，顺序即页序；第3页（下标2）上的图片结束引导
		List<Integer> pages = new ArrayList<Integer>();
		pages.add(R.layout.first_page_one);
		pages.add(R.layout.first_page_two);
		pages.add(R.layout.first_page_three);
		// The adapter sees only this inner callback, so the choice between callBack and the main
		// screen is made at tap time.
		viewPager.setAdapter(new FirstViewPageAdpater(getActivity(), pages,
				new FragmentCallBack() {
					@Override
					public void back() {
						if (callBack != null) {
							callBack.back();
						} else {
							Navigator.getInstance().openMainAndFinish(getActivity());
						}
					}
				}));
	}

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		return inflater.inflate(R.layout.first_fragment, container, false);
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
