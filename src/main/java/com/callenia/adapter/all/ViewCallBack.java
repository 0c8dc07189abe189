/*
 * No-argument callback; the pager adapters invoke it when a page image is tapped.
 */
package com.callenia.adapter.all;

public interface ViewCallBack {
	void back();
}
