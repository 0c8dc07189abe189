/*
 * Pager adapter that turns each FishReportAutoDyneList item into a single ImageView loaded from
 * its maxpic URL, as wide as getScreenSize(context, 1) and as tall as the big picture's ratio
 * requires. instantiateItem returns the view itself as the page key, which isViewFromObject
 * matches by identity and destroyItem removes. Each new page gets a click listener calling
 * ViewCallBack, is then passed to ImageBack, and is stored in AppConstants.image.
 */
package com.callenia.adapter.fishreport;

import android.app.Activity;
import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.callenia.adapter.all.ImageBack;
import com.callenia.adapter.all.ViewCallBack;
import com.callenia.domain.fishreport.FishReportAutoDyneList;
import com.callenia.global.AppConstants;
import com.callenia.util.AppUtils;
import com.callenia.util.ImageHelper;

import java.util.List;

public class FishReportAutoDyneDetailBaseViewPagerApapter extends PagerAdapter{
	private Activity context;
	private List<FishReportAutoDyneList> list;
	private ViewCallBack back;
	private ImageBack imageBack;
	public FishReportAutoDyneDetailBaseViewPagerApapter(Activity context,
			List<FishReportAutoDyneList> list,ViewCallBack back,ImageBack imageBack) {
		this.context=context;
		this.list=list;
		this.back=back;
		this.imageBack=imageBack;
	}
	@Override
	public int getCount() {
		return list.size();
	}
	public void setList(List<FishReportAutoDyneList> list){
		this.list=list;
	}
	@Override
	public boolean isViewFromObject(View view, Object object) {
		return  view == object;
	}
	@Override
	public void destroyItem(ViewGroup container, int position, Object object) {
		container.removeView((View) object);
	}
	@Override
    public Object instantiateItem(ViewGroup container, int position) {
		FishReportAutoDyneList detail=list.get(position);
	String url=detail.getMaxpic();
        ImageView imageView = new ImageView(context);
       // Adding first gives the view default layout params from the container; before that
       // getLayoutParams returns null.
       container.addView(imageView);
       float w=Integer.valueOf(detail.getBigpic_width());
       float h=Integer.valueOf(detail.getBigpic_height());
       float x=AppUtils.getInstance().getScreenSize(context, 1);
       // The height scales by the big picture's ratio: a width of 1080 with a 640 by 960 picture
       // yields 1620. A big width of 0 makes y infinite, and the cast then gives
       // Integer.MAX_VALUE.
       float y=x/w*h;
       ViewGroup.LayoutParams params=imageView.getLayoutParams();
       params.width=(int)x;
       params.height=(int)y;
       imageView.setLayoutParams(params);
       ImageHelper.getInstance().displayGreenEllipseImage(url, imageView);
       imageView.setOnClickListener(new View.OnClickListener() {
		
		@Override
		public void onClick(View v) {
			back.back();
		}
	});
       imageBack.back(imageView);
       AppConstants.image=imageView;
        return imageView;
    }
}
