/*
 * Supplies a ViewPager with one ImageView per FishPlaceDetailHistoryFishGetResult and loads each
 * entry's getMaxpic URL. Each page is built in instantiateItem, sized from the entry's big-picture
 * dimensions when both are present, and given a click handler that calls the ViewCallBack. Every
 * new page is also passed to the ImageBack callback and stored in AppConstants.image.
 */
package com.callenia.adapter.fishreport;

import android.app.Activity;
import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.callenia.adapter.all.ImageBack;
import com.callenia.adapter.all.ViewCallBack;
import com.callenia.domain.fishplace.FishPlaceDetailHistoryFishGetResult;
import com.callenia.global.AppConstants;
import com.callenia.util.AppUtils;
import com.callenia.util.ImageHelper;

import java.util.List;

public class ForFishPlaceAutoDyneDetailBaseViewPagerApapter extends PagerAdapter {

	private Activity context = null;
	private List<FishPlaceDetailHistoryFishGetResult> list = null;
	private ViewCallBack back;
	private ImageBack imageBack;

	public ForFishPlaceAutoDyneDetailBaseViewPagerApapter(Activity context, List<FishPlaceDetailHistoryFishGetResult> result, ViewCallBack back, ImageBack imageBack) {
		this.context = context;
		this.list = result;
		this.back = back;
		this.imageBack = imageBack;
	}

	@Override
	public int getCount() {
		return list.size();
	}

	public void setList(List<FishPlaceDetailHistoryFishGetResult> result) {
		this.list = result;
	}

	@Override
	public boolean isViewFromObject(View arg0, Object arg1) {
		// instantiateItem returns the ImageView itself as the page key, so identity comparison is
		// enough.
		return arg0 == arg1;
	}

	@Override
	public void destroyItem(ViewGroup container, int position, Object object) {
		// The key is the page view, so it can be removed directly.
		container.removeView((View) object);
	}

	@Override
	public Object instantiateItem(ViewGroup container, int position) {
		FishPlaceDetailHistoryFishGetResult detail = list.get(position);
		String url = detail.getMaxpic();
		ImageView imageView = new ImageView(context);
		// Adding the view first gives it the container's default layout params; before that,
		// getLayoutParams returns null and the resize below would have nothing to change.
		container.addView(imageView);
		// When either dimension is null, the page keeps the container's default params and is not
		// scaled. Otherwise a 1000x750 picture at width 1080 gets a height of 810.
		if (detail.getBigpic_width() != null && detail.getBigpic_height() != null) {
			float w = Integer.valueOf(detail.getBigpic_width());
			float h = Integer.valueOf(detail.getBigpic_height());
			float maxWidth = AppUtils.getInstance().getScreenSize(context, 1);
			float maxHeight = (maxWidth / w) * h;
			ViewGroup.LayoutParams params = imageView.getLayoutParams();
			params.width = (int) maxWidth;
			params.height = (int) maxHeight;
			imageView.setLayoutParams(params);
		}
		imageView.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				back.back();
			}
		});
		ImageHelper.getInstance().displayGreenEllipseImage(url, imageView);
		// ViewPager also builds neighbouring pages ahead of time, so this field holds the last
		// page created, which need not be the one on screen.
		AppConstants.image = imageView;
		imageBack.back(imageView);
		return imageView;
	}
}
