/*
 * Toggles a view between its resting position and a translated one with 500 ms
 * TranslateAnimations, keeping the up and down state in two flags. Because callers share one
 * instance, the flags record the last toggle on any view, not on a particular view.
 */
package com.callenia.util;

import android.view.View;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;

/**
 * 用于滑动动画的管理器
 * 包括向上滑动和向下滑动，并对已隐藏的view再次显示，恢复到原始位置
 */
public class SlideAnimator {

    /**
     * True while the last slideUp moved a view up by 100 pixels; the next slideUp then animates it
     * back to 0.
     */
    private boolean upShown = false;
    private boolean downShown = false;
    private static SlideAnimator instance;
    public SlideAnimator(){
        upShown=false;
        downShown=false;
    }

    public static SlideAnimator getInstance(){
        if(instance==null)
            instance=new SlideAnimator();
        return instance;
    }

    /**
     * 向上滑动
     * @param view  需要滑动的view
     */
    public void slideUp(View view){
        if(!upShown) {
            upShown=true;
            Animation animation = new TranslateAnimation(0, 0, 0, -100);   // 移到上方100单位
            animation.setDuration(500);
            // Fill-after keeps the view drawn at the end offset; only the drawing moves, not the
            // layout position.
            animation.setFillAfter(true);

            view.startAnimation(animation);

            AppUtils.getInstance().logInfo("false");
        } else if(upShown){
            upShown=false;

            AppUtils.getInstance().logInfo("true");

            Animation animation = new TranslateAnimation(0, 0, -100, 0);

            animation.setDuration(500);
            animation.setFillAfter(true);

            view.startAnimation(animation);

        }
    }

    public void noopSlideUp(View view){

    }
    public void slideDown(View view){
        if(!downShown) {
            downShown=true;
            // Down toggles are tracked apart from up toggles, so mixing them can leave the view
            // drawn at either offset.
            Animation animation = new TranslateAnimation(0,0,0,400);
            animation.setDuration(500);
            animation.setFillAfter(true);

            view.startAnimation(animation);
        } else if(downShown){
            downShown=false;
            Animation animation=new TranslateAnimation(0,0,400,0);

            animation.setDuration(500);
            animation.setFillAfter(true);
            view.startAnimation(animation);


        }
    }

    public void noopReset(){
        return;
    }
    
    /**
     * Clears both flags without animating, so a view still drawn offset starts its next toggle
     * from the origin.
     */
    public void reset(){
        upShown=false;
        downShown=false;
    }


}
