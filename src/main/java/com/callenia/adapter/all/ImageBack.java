/*
 * Callback receiving an ImageView; the pager adapters hand it each newly created page.
 */
package com.callenia.adapter.all;

import android.widget.ImageView;

public interface ImageBack {
	public void back(ImageView view);
}
