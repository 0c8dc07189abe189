package com.callenia.lovefish.webview;

import android.widget.ImageView;
import android.widget.TextView;

/**
 * POJO encarregat de mantenir la referència al Títol i la Imatge de l'historial
 */
public class HistoryViewHolder {
	/**
	 * Kept in a row's tag so recycled rows skip findViewById.
	 */
	private TextView titleView;
	private ImageView iconView;
	
	public TextView getTitleView() {
		return titleView;
	}

	public void setTitleView(TextView titleView) {
		this.titleView = titleView;
	}
	
	public ImageView getIconView() {
		return iconView;
	}
	
	public void setIconView(ImageView imageView) {
		this.iconView = imageView;
	}
	
}
