package com.callenia.adapter.fishreport;

import android.app.Activity;
import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.callenia.adapter.all.ViewCallBack;
import com.callenia.global.AppConstants;
import com.callenia.util.ImageHelper;

import java.util.List;

/**
 * Full-screen pages over a list of image URLs (diary images, a chat picture). Each page is an
 * ImageView kept in the caller's images array at its index, when the array has room for it; a
 * tap on a page calls back, so the caller can slide its bars away.
 */
public class FishReportDiaryDetailBaseViewPagerApapter extends PagerAdapter {

    private Activity context;
    private ImageView[] images;
    private List<String> list;
    private ViewCallBack back;

    public FishReportDiaryDetailBaseViewPagerApapter(Activity context, ImageView[] images,
            List<String> list, ViewCallBack back) {
        this.context = context;
        this.images = images;
        this.list = list;
        this.back = back;
    }

    @Override
    public int getCount() {
        return list == null ? 0 : list.size();
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == object;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        ImageView imageView = new ImageView(context);
        imageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
        container.addView(imageView, new ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        ImageHelper.getInstance().displayGreenEllipseImage(list.get(position), imageView);
        imageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (back != null) {
                    back.back();
                }
            }
        });
        if (images != null && position < images.length) {
            images[position] = imageView;
        }
        // Like the other pager adapters: the last page built is the share image.
        AppConstants.image = imageView;
        return imageView;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View) object);
        if (images != null && position < images.length && images[position] == object) {
            images[position] = null;
        }
    }
}
