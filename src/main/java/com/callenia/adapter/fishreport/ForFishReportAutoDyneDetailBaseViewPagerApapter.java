/*
 * Feeds a ViewPager one ImageView per NewRecommendSelf entry and loads each entry's getMaxpic URL
 * through ImageHelper. instantiateItem creates the view, adds it to the container, scales it from
 * the entry's big-picture size and makes a click call the ViewCallBack. The view is then passed to
 * ImageBack and stored in AppConstants.image.
 */
package com.callenia.adapter.fishreport;

import android.app.Activity;
import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.callenia.adapter.all.ImageBack;
import com.callenia.adapter.all.ViewCallBack;
import com.callenia.domain.main.NewRecommendSelf;
import com.callenia.global.AppConstants;
import com.callenia.util.AppUtils;
import com.callenia.util.ImageHelper;

import java.util.List;

public class ForFishReportAutoDyneDetailBaseViewPagerApapter extends PagerAdapter {

	private Activity context = null;
	private List<NewRecommendSelf> list = null;
	private ViewCallBack back;
	private ImageBack imageBack;

	public ForFishReportAutoDyneDetailBaseViewPagerApapter(Activity context, List<NewRecommendSelf> result, ViewCallBack back, ImageBack imageBack) {
		this.context = context;
		this.list = result;
		this.back = back;
		this.imageBack = imageBack;
	}

	@Override
	public int getCount() {
		return list.size();
	}

	/**
	 * Swaps only the list; the pager picks up the new count after notifyDataSetChanged.
	 */
	public void setList(List<NewRecommendSelf> result) {
		this.list = result;
	}

	@Override
	public boolean isViewFromObject(View arg0, Object arg1) {
		// Pages are keyed by their own view, so identity is the match.
		return arg0 == arg1;
	}

	@Override
	public void destroyItem(ViewGroup container, int position, Object object) {
		container.removeView((View) object);
	}

	@Override
	public Object instantiateItem(ViewGroup container, int position) {
		NewRecommendSelf detail = list.get(position);
		String url = detail.getMaxpic();
		ImageView imageView = new ImageView(context);
		// The view must be added before getLayoutParams is read, because it gets its default
		// params from the container.
		container.addView(imageView);
		// Both big-picture dimensions are required here, with no fallback to default params. For
		// example, 1200x900 at a width of 1080 gives 1080 / 1200 * 900 = 810.
		float w = Integer.valueOf(detail.getBigpic_width());
		float h = Integer.valueOf(detail.getBigpic_height());
		float maxWidth = AppUtils.getInstance().getScreenSize(context, 1);
		float maxHeight = (maxWidth / w) * h;
		ViewGroup.LayoutParams params = imageView.getLayoutParams();
		params.width = (int) maxWidth;
		params.height = (int) maxHeight;
		imageView.setLayoutParams(params);
		imageView.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				back.back();
			}
		});
		ImageHelper.getInstance().displayGreenEllipseImage(url, imageView);
		imageBack.back(imageView);
		// This holds whichever page was built last, and with the pager creating neighbours ahead,
		// that page may not be the visible one.
		AppConstants.image = imageView;
		return imageView;
	}
}
