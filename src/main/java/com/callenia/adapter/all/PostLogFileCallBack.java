/*
 * Callback interface with a single no-argument back method returning nothing.
 */
package com.callenia.adapter.all;

public interface PostLogFileCallBack {
	public void back();
}
