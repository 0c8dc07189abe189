/*
 * Loads view animations from resource ids through AnimationUtils for an Activity, using one lazily
 * created shared instance, and logs through AppUtils whenever the result is null.
 */
package com.callenia.util;

import android.app.Activity;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;

/**
 * 单例模式
 * 用于加载动画
 */
public class AnimationLoader {

    private static AnimationLoader instance;
    public static AnimationLoader getInstance(){
        if(instance==null)
            instance=new AnimationLoader();
        return instance;
    }


    public Animation loadInAnimation(Activity context,int id){
        Animation in= AnimationUtils.loadAnimation(context,
                id);
        if(in==null)
            AppUtils.getInstance().logInfo("in is null");
        return in;
    }
    /**
     * Works exactly like loadInAnimation; only the log text differs.
     */
    public Animation loadOutAnimation(Activity context,int id){
        Animation out=AnimationUtils.loadAnimation(context, id);
        if(out==null)
            AppUtils.getInstance().logInfo("out is null");
        return out;
    }
}
