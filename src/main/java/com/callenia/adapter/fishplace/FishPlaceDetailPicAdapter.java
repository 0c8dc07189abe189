/*
 * Feeds a ViewPager one full-size ImageView per URL in pics. instantiateItem creates the view,
 * adds it to the container, starts the image load and returns the view itself as the page key.
 * isViewFromObject matches on that key by identity, and destroyItem removes the same view, so no
 * page is kept between visits.
 */
package com.callenia.adapter.fishplace;

import android.app.Activity;
import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.callenia.util.ImageHelper;

/**
 * 图片滚动: one full-width picture per page, over a list of picture URLs (a fishing place's
 * pictures, a shop item's pictures); the caller ties a CirclePageIndicator to it.
 */
public class FishPlaceDetailPicAdapter extends PagerAdapter {

    private Activity context;
    private String[] pics;

    public FishPlaceDetailPicAdapter(Activity context, String[] pics) {
        this.context = context;
        this.pics = pics;
    }

    @Override
    public int getCount() {
        return pics == null ? 0 : pics.length;
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == object;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        ImageView imageView = new ImageView(context);
        // CENTER_CROP fills the whole page and trims the overflow, so pictures of any aspect ratio
        // cover the full width and height.
        imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
        container.addView(imageView, new ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        ImageHelper.getInstance().displayGreenEllipseImage(pics[position], imageView);
        return imageView;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View) object);
    }
}
