/*
 * Sets an ImageView's layout width and height from the width value AppUtils.getScreenSize reports
 * for argument 1. Each method either keeps a source aspect ratio or uses fixed fractions, then
 * writes both sizes back through the view's LayoutParams.
 */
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


    /**
     * Width and height are source sizes as decimal strings; if either does not parse, the view is
     * left unchanged. The view takes the full width and a height scaled by the same factor, e.g.
     * 200x100 on a width of 720 gives 720x360.
     */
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

	public void scaleImage(Activity context, ImageView image, String w, String h) {
		int size = AppUtils.getInstance().getScreenSize(context, 1) / 4;
		// Any non-digit value, including an empty string, replaces both sizes with a quarter of
		// the width, giving a square.
		if (!w.matches("[0-9]+") || !h.matches("[0-9]+")) {
			w = size + "";
			h = size + "";
		}
		float width = Integer.valueOf(w);
		float height = Integer.valueOf(h);

		float w2 = AppUtils.getInstance().getScreenSize(context, 1);

		// Sources up to 125 wide become a quarter of the width and wider ones a third, keeping the
		// ratio, e.g. 100x50 on 720 gives 180x90.
		if (width <= 125) {
			w2 = AppUtils.getInstance().getScreenSize(context, 1) / 4;
			width = w2;
			height = height * (w2 / Float.valueOf(w));
			AppUtils.getInstance().logInfo(width + " " + height + " " + w);
		} else if (width > 125) {
			w2 = AppUtils.getInstance().getScreenSize(context, 1) / 3;
			width = w2;
			height = height * (w2 / Float.valueOf(w));
		}
		ViewGroup.LayoutParams params = image.getLayoutParams();
		params.width = (int) width;
		params.height = (int) height;
		image.setLayoutParams(params);
	}

	public void limitImageSize(Activity context, ImageView image, String w,
			String h) {

		// The w and h arguments are not read; integer division happens before the float
		// conversion, e.g. 720 and 1280 give 168x106.
		float width = AppUtils.getInstance().getScreenSize(context, 1)
				* (150 * 1) / 640;
		float height = AppUtils.getInstance().getScreenSize(context, 2)
				* (80 * 1) / 960;

		AppUtils.getInstance().logInfo(width + " " + height);

		ViewGroup.LayoutParams params = image.getLayoutParams();
		params.width = (int) width;
		params.height = (int) height;
		image.setLayoutParams(params);
	}
}
