/*
 * Callback interface that passes one string result back to a caller.
 */
package com.callenia.inteface;

public interface BackCallback {
	
	public void back(String str);

}
