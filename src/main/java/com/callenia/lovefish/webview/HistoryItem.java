/*
 * Holds one browsing-history entry: the visited URL, the favicon received for it, and a title that
 * stays null until set, so readers must fall back to the URL.
 */
package com.callenia.lovefish.webview;

import android.graphics.Bitmap;

/**
 * POJO per al flux d'historial
 */
public class HistoryItem {
	private String title;
	private String url;
	private Bitmap favicon;
	
	public HistoryItem() {
	}
	
	public HistoryItem(String url, Bitmap favicon) {
		this.url = url;
		this.favicon = favicon;
		
	}
	
	public String getUrl() {
		return url;
	}
	
	public void setUrl(String url) {
		this.url = url;
	}
	
	public Bitmap getFavicon() {
		return favicon;
	}
	
	public void setFavicon(Bitmap favicon) {
		this.favicon = favicon;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}
}
