// Stand-in for the ViewPagerIndicator library (com.viewpagerindicator), which no registry serves.
// A small working replacement: a real view that follows a support-v4 ViewPager (page changes are passed
// on to the listener the app sets on the indicator). Called members only.
package com.viewpagerindicator;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.View;

/**
 * 当前页下方的一条横线, 随翻页滑动; setFades(true) 时停下后淡出.
 */
public class UnderlinePageIndicator extends View implements ViewPager.OnPageChangeListener {

    private static final int FADE_DELAY_MS = 300;

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private ViewPager viewPager;
    private ViewPager.OnPageChangeListener listener;
    private int currentPage;
    private float pageOffset;
    private boolean fades = true;

    /**
     * This hides the line in one step. The library's fade instead lowers the alpha bit by bit over
     * a fade length.
     */
    private final Runnable fadeOut = new Runnable() {
        @Override
        public void run() {
            if (fades) {
                paint.setAlpha(0);
                invalidate();
            }
        }
    };

    public UnderlinePageIndicator(Context context) {
        this(context, null);
    }

    public UnderlinePageIndicator(Context context, AttributeSet attrs) {
        super(context, attrs);
        paint.setColor(0xFF33B5E5);
    }

    /**
     * This does not check for an adapter; the library throws IllegalStateException for a pager
     * without one.
     */
    public void setViewPager(ViewPager pager) {
        if (viewPager == pager) {
            return;
        }
        if (viewPager != null) {
            viewPager.removeOnPageChangeListener(this);
        }
        viewPager = pager;
        viewPager.addOnPageChangeListener(this);
        currentPage = pager.getCurrentItem();
        invalidate();
        scheduleFade();
    }

    public void setFades(boolean fades) {
        this.fades = fades;
        removeCallbacks(fadeOut);
        paint.setAlpha(255);
        invalidate();
        scheduleFade();
    }

    /**
     * With no pager bound, this only moves the line; the library throws IllegalStateException
     * instead.
     */
    public void setCurrentItem(int item) {
        if (viewPager != null) {
            viewPager.setCurrentItem(item);
        }
        currentPage = item;
        pageOffset = 0;
        invalidate();
    }

    public void setOnPageChangeListener(ViewPager.OnPageChangeListener listener) {
        this.listener = listener;
    }

    private void scheduleFade() {
        if (fades) {
            postDelayed(fadeOut, FADE_DELAY_MS);
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        PagerAdapter adapter = viewPager == null ? null : viewPager.getAdapter();
        int count = adapter == null ? 0 : adapter.getCount();
        if (count == 0) {
            return;
        }
        float pageWidth = (getWidth() - getPaddingLeft() - getPaddingRight()) / (float) count;
        float left = getPaddingLeft() + pageWidth * (currentPage + pageOffset);
        canvas.drawRect(left, getPaddingTop(), left + pageWidth, getHeight() - getPaddingBottom(), paint);
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        currentPage = position;
        pageOffset = positionOffset;
        removeCallbacks(fadeOut);
        paint.setAlpha(255);
        invalidate();
        if (listener != null) {
            listener.onPageScrolled(position, positionOffset, positionOffsetPixels);
        }
    }

    @Override
    public void onPageSelected(int position) {
        currentPage = position;
        pageOffset = 0;
        invalidate();
        if (listener != null) {
            listener.onPageSelected(position);
        }
    }

    @Override
    public void onPageScrollStateChanged(int state) {
        if (state == ViewPager.SCROLL_STATE_IDLE) {
            scheduleFade();
        }
        if (listener != null) {
            listener.onPageScrollStateChanged(state);
        }
    }
}
