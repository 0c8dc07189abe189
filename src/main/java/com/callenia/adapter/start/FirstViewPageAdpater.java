/*
 * Pager adapter for the first-launch screens: each list entry is a layout resource inflated as one
 * page. The page at index 2 gets a clickable image that saves a "first launch handled" flag in
 * shared preferences and then calls callBack.back().
 */
package com.callenia.adapter.start;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;
import android.support.v4.view.PagerAdapter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.callenia.adapter.all.FragmentCallBack;
import com.callenia.view.TouchFeedbackHelper;
import com.jalmetia.fish.lovefish.R;

import java.util.List;

/**
 * 第一次进入的ViewPager适配器类
 * 
 * @ClassName: FirstViewPageAdpater
 */
public class FirstViewPageAdpater extends PagerAdapter {

	/**
	 * Layout resource ids, one per page, in display order.
	 */
	private List<Integer> list;
	private FragmentCallBack callBack;
	private Activity context;

	public FirstViewPageAdpater(Activity context,List<Integer> list, FragmentCallBack callBack) {
		this.list = list;
		this.callBack = callBack;
		this.context = context;
	}

	@Override
	public int getCount() {
		return list.size();
	}

	@Override
	public boolean isViewFromObject(View arg0, Object arg1) {
		// instantiateItem returns the page View itself, so the key object and the view are the
		// same.
		return arg0 == arg1;
	}

	@Override
	public void destroyItem(ViewGroup container, int position, Object object) {
		container.removeView((View) object);
	}

	@Override
	public Object instantiateItem(ViewGroup container, int position) {
		// Inflated without a parent and then added to the container by hand, which destroyItem
		// undoes.
		View view = LayoutInflater.from(context).inflate(list.get(position), null);
		container.addView(view);
		// Only the third page is wired; its layout must contain a view with id image.
		if (position == 2) {
			if(context != null){
				ImageView image = (ImageView) view.findViewById(R.id.image);
				image.setOnTouchListener(TouchFeedbackHelper.getInstance().getTouchFeedbackListener());
				image.setOnClickListener(new OnClickListener() {

					@Override
					public void onClick(View arg0) {
						// commit writes synchronously, so the ISFIRST flag is stored before
						// callBack.back() runs.
						SharedPreferences sharedPreferences = context.getSharedPreferences(
								"FIRST", Context.MODE_PRIVATE);
						Editor edit = sharedPreferences.edit();
						edit.putBoolean("ISFIRST", true);
						edit.commit();
						callBack.back();
					}
				});
			}
			
		}
		return view;
	}

}
