package com.callenia.util;

import android.app.Activity;
import android.view.ViewGroup;
import android.widget.ImageView;

/**
 * 图片的resive
 */
public class ImageSizer {
    private static ImageSizer instance;

    public static ImageSizer getInstance() {
        if (instance == null)
            instance = new ImageSizer();
        return instance;
    }


    public void resizeImage(Activity context, ImageView imageView, String width, String height) {
        float w;
        float h;
        try {
            w = Integer.valueOf(width);
            h = Integer.valueOf(height);
        } catch (NumberFormatException e) {
            return;
        }
        float maxWidth = AppUtils.getInstance().getScreenSize(context, 1);
        float maxHeight = (maxWidth / w) * h;
        ViewGroup.LayoutParams params = imageView.getLayoutParams();
        params.width = (int) maxWidth;
        params.height = (int) maxHeight;
        imageView.setLayoutParams(params);
    }
}
