/*
 * Callback that receives a bitmap together with the image view it belongs to.
 */
package com.jalmetia.fish.lovefish.photo;

import android.graphics.Bitmap;
import android.widget.ImageView;

public interface ImgCallBack {
	
	public void resultImgCall(ImageView imageView, Bitmap bitmap);

}
