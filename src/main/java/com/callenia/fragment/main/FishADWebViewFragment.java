/*
 * Hosts a WebView that loads the URL passed in the fragment arguments under "url" and keeps link
 * navigation inside that view. Any download the page starts is treated as an APK download, which
 * is handed to the package installer when it finishes. The WebView is built in code, added to a
 * LinearLayout from the inflated layout, and destroyed in onDestroy. The title-bar back button
 * steps back through the WebView history and finishes the host activity when there is no history
 * left.
 */
package com.callenia.fragment.main;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.DownloadListener;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.LinearLayout;

import com.renrorel.DownloadHelper;
import com.renrorel.DownloadInfo;
import com.renrorel.DownloadTask;
import com.jalmetia.fish.lovefish.R;

import java.io.File;

public class FishADWebViewFragment extends Fragment {

	private WebView webView;
	private LinearLayout webviewLayout;
	private Button backButton;
	private String url;
	
	@Override
	public void onDestroy() {
		super.onDestroy();
		// This releases the WebView built in initViews: its child views are removed, then
		// destroy() frees its internal resources.
		webView.removeAllViews();
		webView.destroy();
		Log.e("LoveFish", "FishADWebViewFragment onDestroy");
	}

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// readArguments must run before initViews, because initViews loads the url field it sets.
		// The fragment needs arguments that hold a "url" string.
		readArguments();
		initViews();
	}

	private void readArguments() {
		url = getArguments().getString("url");
		Log.e("LoveFish", "url=" + url);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		return inflater.inflate(R.layout.fish_web_fragment, container, false);
	}

	private void initViews() {
		backButton = (Button) getView().findViewById(R.id.all_title_back);
		
			// The WebView is created with the activity as its context instead of being inflated,
			// so this fragment owns the instance and destroys it itself.
			webView = new WebView(getActivity());
			webviewLayout = (LinearLayout) getView().findViewById(
					R.id.webview_layout);
			webviewLayout.addView(webView);
		

		webView.loadUrl(url);
		webView.setBackgroundColor(0xFFFFFFFF);

		webView.getSettings().setAppCacheEnabled(false);
		webView.getSettings().setJavaScriptEnabled(true);

		webView.getSettings().setSupportZoom(true);
		webView.getSettings().setBuiltInZoomControls(true);

		// Overview mode together with a wide viewport lays a page out at its declared width and
		// then zooms it out to fit the screen.
		webView.getSettings().setLoadWithOverviewMode(true);
		webView.getSettings().setUseWideViewPort(true);

		webView.setDownloadListener(new ApkDownloadListener());

		webView.setWebViewClient(new WebViewClient() {
			// Loading the URL into the same view and returning true keeps every link inside this
			// WebView instead of passing it to another app.
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				view.loadUrl(url);
				return true;
			}

			@Override
			public void onPageStarted(WebView view, String url, Bitmap favicon) {
				super.onPageStarted(view, url, favicon);
				Log.e("LoveFish", "start url=" + url);
			}

			@Override
			public void onPageFinished(WebView view, String url) {
				super.onPageFinished(view, url);
				Log.e("LoveFish", "finish url=" + url);
			}

		});
		backButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// For example, if the start page A leads to B and then C, the first press goes
				// from C to B and the second from B to A. The third press finds no history and
				// closes the activity.
				if (webView.canGoBack()) {
					webView.goBack();
				} else {
					getActivity().finish();
				}
			}
		});
	}

	@Override
	public void onResume() {
		super.onResume();
	}

	@Override
	public void onPause() {
		super.onPause();
	}

	/**
	 * Every download the page starts goes through here, whatever its mimetype or length. Only the
	 * url argument is used.
	 */
	private class ApkDownloadListener implements DownloadListener {

		@Override
		public void onDownloadStart(String url, String userAgent,
				String contentDisposition, String mimetype, long contentLength) {

			String titleName;
			String fileName;

			// The download title is read from a string resource that is defined in a library's R
			// class.
			titleName = getActivity().getResources().getString(
					com.baidu.navisdk.R.string.nsdk_string_navi_route_node_bubble_format);
			// The app's own folder, which other apps cannot write to, so the file installed is
			// the one downloaded.
			fileName = getActivity().getExternalFilesDir(null) + "/"
					+ "lovefish.apk";

			// Every download targets the same fixed path, whatever its url.
			DownloadInfo params = new DownloadInfo(url, titleName, fileName,
					getActivity(), 0);
			DownloadHelper.downloadFile(getActivity(), params,
					new DownloadTask.DownloadCallback() {
						@Override
						public void onProgress(Context context, DownloadInfo params,
								int progress, long allSize, int kbPerSecond) {
						}

						@Override
						public void onFinish(Context context, DownloadInfo params) {
							// 下载完成后安装apk
							Intent intent = new Intent(Intent.ACTION_VIEW);
							// A file Uri with the APK MIME type opens the system package installer
							// on the downloaded file.
							intent.setDataAndType(
									Uri.fromFile(new File(params.getFileName())),
									"application/vnd.android.package-archive");
							// FLAG_ACTIVITY_NEW_TASK is needed because the callback's context need
							// not be an Activity, and starting an activity from a context that is
							// not an Activity requires a new task.
							intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
							context.startActivity(intent);
						}

						@Override
						public void onCancel(Context context, DownloadInfo params) {
						}

						@Override
						public boolean onStart(Context context, DownloadInfo params) {
							return false;
						}

						@Override
						public void onError(Context context, DownloadInfo params,
								int errorId) {// 下载失败
						}
					});
		}
	}


}
