/*
 * Shows a new-version dialog with update and cancel buttons. The update button opens the download
 * address from ServerConfig in the in-app web screen. showDialog must run before any click, since
 * the listener dismisses the dialog stored by that call.
 */
package com.callenia.util;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.callenia.global.AppConstants;
import com.callenia.global.ServerConfig;
import com.jalmetia.fish.activity.FishWebActivity;
import com.jalmetia.fish.lovefish.R;

public class UpdateDialogHelper {

	private Context context;
	private Dialog dialog;
	public interface BackCallback{
		public void back();
	}
	private BackCallback backCallback;
	private String updateUrl="";
	public UpdateDialogHelper(Context context,String url) {
		this.context = context;
		this.updateUrl=url;
		
	}
	
	public void showDialog(){
		dialog = new Dialog(context, R.style.dialog);
		dialog.setContentView(R.layout.new_version_dialog);
		TextView title = (TextView) dialog.findViewById(R.id.title);
		TextView notice = (TextView) dialog.findViewById(R.id.notice);
		// The title embeds AppConstants.cityCode, and the notice text shows AppConstants.cityId.
		title.setText("有新版本"+AppConstants.cityCode+"发布是否需要更新");
		notice.setText(AppConstants.cityId);
		Button updateButton = (Button) dialog.findViewById(R.id.new_version_update);
		Button cancelButton = (Button) dialog.findViewById(R.id.new_version_cancel);
		// One listener class serves both buttons and tells them apart by view id.
		updateButton.setOnClickListener(new UpdateClickListener());
		cancelButton.setOnClickListener(new UpdateClickListener());
		dialog.show();
		
	}
	
	private class UpdateClickListener implements android.view.View.OnClickListener {

		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.new_version_update:
				// The address is opened only when it is non-empty and starts with http; in every
				// case the dialog then closes.
				if(!ServerConfig.APK_DOWNLOAD_URL.equals("")&&ServerConfig.APK_DOWNLOAD_URL.startsWith("http")){
					openWebPage(ServerConfig.APK_DOWNLOAD_URL);
				}
				dialog.dismiss();
				break;
			case R.id.new_version_cancel:

				dialog.dismiss();
				break;
			}

		}
	}
	
	private void openWebPage(String url){
		Intent intent = new Intent(context, FishWebActivity.class);
		intent.putExtra("url", url);
		context.startActivity(intent);
	}
	
	
}
