/*
 * A fragment that wraps a WebView with an address field, back/forward/stop buttons, a progress
 * bar, a favicon view and an in-memory history list. onActivityCreated calls readArguments and
 * then initViews, which binds the views, creates the history list, installs PageClient,
 * PageChromeClient and DownloadHandler, and loads the argument URL. PageClient moves each started
 * URL to the front of the history, and PageChromeClient later fills in that entry's title and
 * favicon. The history dialog shows the same list and reloads the chosen entry. The view fields
 * and history are set only in initViews, so every other method assumes it has run with an activity
 * attached.
 */
package com.callenia.lovefish.webview;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.webkit.DownloadListener;
import android.webkit.WebChromeClient;
import android.webkit.WebIconDatabase;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.callenia.fragment.base.BaseFragment;
import com.callenia.util.AppUtils;
import com.callenia.util.FileDownloader;
import com.callenia.util.FileOpener;
import com.jalmetia.fish.lovefish.R;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.LinkedList;
import java.util.List;
import java.util.ListIterator;
import java.util.Locale;
import java.util.regex.Pattern;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.entity.BufferedHttpEntity;
import org.apache.http.impl.client.DefaultHttpClient;

// 浏览器 WebView 类封装
public class WebViewFragment extends BaseFragment {
/** WEB地址*/ 
	private String url = "";

/** 历史记录标题列表*/
	private List<HistoryItem> history;
	/**
	 * These view fields stay null until initViews runs.
	 */
	private WebView webView;
	private ImageView faviconView;
	private EditText urlInput;
	private Button stopButton;
	private ProgressBar progressBar;
	private FrameLayout progressLayout;
	private static final Pattern urlPattern = Pattern.compile("^(https?|ftp|file)://(.*?)");
	
	/**
	 * Recreated on each onCreateDialog call and backed directly by the history list, so list
	 * changes appear after notifyDataSetChanged.
	 */
	private ArrayAdapter<HistoryItem> historyAdapter;
	
	/**
	 * Builds a fresh history dialog on each call and ignores id; returns null with no attached
	 * activity. Clear empties the shared history list itself, so the entries are gone everywhere,
	 * not only in this dialog.
	 */
	@SuppressLint({"SetJavaScriptEnabled", "NewApi"})
	protected Dialog onCreateDialog(int id) {
		AlertDialog dialog = null;
		if(getActivity() != null) {
			AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
			builder.setTitle(getString(R.string.history));
			builder.setPositiveButton(getString(R.string.clear), new DialogInterface.OnClickListener(){
				public void onClick(DialogInterface dialog, int which) {
					history.clear();
				}
			});
			builder.setNegativeButton(R.string.close, null);
			
			// Rows reuse convertView with a HistoryViewHolder kept in its tag, so findViewById
			// runs only when a row is first inflated.
			historyAdapter = new ArrayAdapter<HistoryItem>(getActivity(), R.layout.web_history, history) {
				@Override
				public View getView(int position, View convertView, ViewGroup parent) {
				HistoryViewHolder viewHolder = null;
				View row = convertView;
					if(row == null) {
						LayoutInflater inflater = (LayoutInflater) getActivity().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
						row = inflater.inflate(R.layout.web_history, null);
						viewHolder = new HistoryViewHolder();
						viewHolder.setTitleView((TextView) row.findViewById(R.id.textView1));
						viewHolder.setIconView((ImageView) row.findViewById(R.id.favicon));
						row.setTag(viewHolder);
					} else {
						viewHolder = (HistoryViewHolder) row.getTag();
					}
					
					HistoryItem stritem = history.get(position);
					// A title exists only after onReceivedTitle has matched this entry; until then
					// the row shows the URL.
					if (stritem.getTitle() != null) {
						viewHolder.getTitleView().setText(stritem.getTitle());
					} else {
						viewHolder.getTitleView().setText(stritem.getUrl());
					}
					
					Bitmap fav = stritem.getFavicon();
					// Entries without a favicon show a fixed drawable, the same one onPageStarted
					// puts in the address bar.
					if(fav == null) {
						viewHolder.getIconView().setImageDrawable(super.getContext().getResources().getDrawable(com.baidu.navisdk.R.drawable.nsdk_drawable_common_ic_map_its_off_night));
					} else {
						viewHolder.getIconView().setImageBitmap(fav);
					}
					
					return row;
				}
			};
			
			builder.setAdapter(historyAdapter, new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int item) {
					// item is the row position, which equals the history index because the adapter
					// reads the same list.
					webView.loadUrl(history.get(item).getUrl());
					stopButton.setEnabled(true);
				}
			});
			
			
			dialog = builder.create();
		}
		return dialog;
	}
	
	/**
	 * historyAdapter is assigned only in onCreateDialog, so this needs that method to have run
	 * first.
	 */
	protected void onPrepareDialog(int id, Dialog dialog) {
		historyAdapter.notifyDataSetChanged();
	}
	
	/**
	 * Steps back only inside the WebView; with no back history nothing happens.
	 */
	public void onBackPressed(){
		if(webView.canGoBack()) {
			webView.goBack();
		}
	}
	
	public void go(View view){
	if (getActivity() != null){
		InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(Activity.INPUT_METHOD_SERVICE);
		imm.hideSoftInputFromWindow(urlInput.getWindowToken(), 0);
			if(isNetworkAvailable()) {
				stopButton.setEnabled(true);
				
				if(!urlPattern.matcher(urlInput.getText().toString()).matches()) {
					urlInput.setText("http://" + urlInput.getText().toString());
				}
				webView.loadUrl(urlInput.getText().toString());
			}
		}
	}
	
	/**
	 * back and forward are gated on isNetworkAvailable, which shows an alert instead when offline.
	 */
	public void back(View view) {
		if(isNetworkAvailable()) {
			webView.goBack();
		}
	}
	
	public void forward(View view) {
		if(isNetworkAvailable()) {
			webView.goForward();
		}
	}
	
	/**
	 * Stops regardless of connectivity; onPageFinished disables the Stop button again.
	 */
	public void stop(View view) {
		webView.stopLoading();
		if(getActivity() != null) {
			Toast.makeText(getActivity(), getString(R.string.stopping), Toast.LENGTH_LONG).show();
		}
	}
	
	/**
	 * Builds a new dialog directly through onCreateDialog on each tap, so onPrepareDialog is not
	 * part of this path.
	 */
	public void history(View view) {
		Dialog dialog = onCreateDialog(0);
		if(dialog != null) {
			dialog.show();
		}
	}
	
	/**
	 * Enables each arrow only when the WebView has history in that direction. The back button is
	 * looked up in the activity's view tree, the forward button in the fragment's view.
	 */
	private void updateNavButtons() {
		if(getActivity() != null) {
				Button backButton = (Button) getActivity().findViewById(R.id.backButton);
				if(webView.canGoBack()) {
					backButton.setEnabled(true);
				} else {
					backButton.setEnabled(false);		
				}
				
				Button forwardButton = (Button) getView().findViewById(R.id.forwardButton);
				if(webView.canGoForward()) {
					forwardButton.setEnabled(true);
				} else {
					forwardButton.setEnabled(false);
				}
		}
	}
	
	/**
	 * Returns false with no activity attached. When the active network is missing, disconnected or
	 * unavailable it also shows a modal error alert, so every caller that checks connectivity
	 * shows that alert as a side effect.
	 */
	private boolean isNetworkAvailable() {
		boolean available = false;
		if(getActivity() != null ) {
			available = true;
			ConnectivityManager connec =  (ConnectivityManager) getActivity().getSystemService(Context.CONNECTIVITY_SERVICE);
			NetworkInfo networkInfo = connec.getActiveNetworkInfo();
			if(networkInfo == null || !networkInfo.isConnected() || !networkInfo.isAvailable()) {
				available = false;
				AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
				builder.setIcon(android.R.drawable.ic_dialog_alert);
				builder.setMessage(getString(R.string.noconnection));
				builder.setCancelable(false);
				builder.setNeutralButton(R.string.ok, null);
				builder.setTitle(getString(R.string.error));
				AlertDialog alert = builder.create();
				alert.show();
			} 
		}
		return available;
	}
	
	/**
	 * Reacts to WebView navigation: sends audio links to another app, records history, and toggles
	 * Stop and the arrows.
	 */
	class PageClient extends WebViewClient {
		public boolean shouldOverrideUrlLoading(WebView view, String url){
			boolean override = false;
			// Only URLs ending in .mp3 or .aac are intercepted, and returning true keeps the
			// WebView from loading them; both are sent as audio/mpeg. A query after the extension,
			// as in song.mp3?x=1, does not match.
			if(url.endsWith(".mp3") || url.endsWith(".aac")) {
				override = true;			
				if(getActivity() != null) {
					Intent intent = new Intent(Intent.ACTION_VIEW);
					intent.setDataAndType(Uri.parse(url), "audio/mpeg");
					getActivity().startActivity(intent);
				}
			}
			return override;
		}
		
		/**
		 * Runs only when online. The entry with the same URL is removed first, so for history A, B
		 * a new start of B leaves B, A; since entries are added only here, each URL appears at
		 * most once, newest first.
		 */
		public void onPageStarted (WebView view, String url, Bitmap favicon) {
			if(isNetworkAvailable()) {
				faviconView.setImageDrawable(getResources().getDrawable(com.baidu.navisdk.R.drawable.nsdk_drawable_common_ic_map_its_off_night));
				urlInput.setText(url);

				boolean exists = false;
				ListIterator<HistoryItem> listIterator = history.listIterator();
				while(listIterator.hasNext() && !exists) {
					HistoryItem link = listIterator.next();
					if(link.getUrl().equals(url)) {
						exists = true;
						listIterator.remove();
					}
				}
				// The favicon passed at page start may be null; onReceivedIcon can replace it
				// later.
				HistoryItem link = new HistoryItem(url, favicon);
				history.add(0, link);
				stopButton.setEnabled(true);
				updateNavButtons();
			}
		}
		
		public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
		}
		
		/**
		 * Stop is disabled at the end of each load, and the arrows are refreshed because the
		 * WebView's history may have grown.
		 */
		public void onPageFinished(WebView view, String url) {
			stopButton.setEnabled(false);
			updateNavButtons();
		}
		
	}
	
	class PageChromeClient extends WebChromeClient {
		/**
		 * progress runs from 0 to 100. The bar is reset to 0 and then incremented by progress, so
		 * it shows exactly that value (40 shows 40). The activity's title-bar progress uses 0 to
		 * 10000, hence progress * 100. At 100 the progress layout is hidden.
		 */
		public void onProgressChanged(WebView view, int progress){
			if(getActivity() != null) {
				progressBar.setProgress(0);
				progressLayout.setVisibility(View.VISIBLE);
				getActivity().setProgress(progress * 100); //Per a barra al titol
				progressBar.incrementProgressBy(progress);
				if(progress == 100) {
					progressLayout.setVisibility(View.GONE);
				}
			}
		}
		
		/**
		 * The title bar shows a fixed string resource, a dash and the WebView's current title. The
		 * received title is stored on every history entry whose URL equals the WebView's current
		 * URL.
		 */
		public void onReceivedTitle(WebView view, String title){
			if(getActivity() != null) {
				getActivity().setTitle(getString(com.baidu.navisdk.R.string.nsdk_string_navi_route_node_bubble_format) + " - " + webView.getTitle());
				
				//rexistra el titol
				for(HistoryItem link : history) {
					if(link.getUrl().equals(webView.getUrl())) {
						link.setTitle(title);						
					}
				}
			}
		}
		
		/**
		 * Shows the icon and stores it on the first history entry whose URL matches the current
		 * one, stopping after that match. If no entry matches, for example because the page start
		 * was skipped while offline, only the view is updated.
		 */
		public void onReceivedIcon(WebView view, Bitmap icon) {
			faviconView.setImageBitmap(icon);
			
			String url = view.getUrl();
			boolean exists = false;
					ListIterator<HistoryItem> listIterator = history.listIterator();
					while(listIterator.hasNext() && !exists) {
						HistoryItem link = listIterator.next();
						if(link.getUrl().equals(view.getUrl())) {
							link.setFavicon(icon);
							exists = true;
						}
					}
		}
	}
	
	/**
	 * Asks for confirmation before each download the WebView offers; OK hands the URL and current
	 * activity to FileDownloader, and the negative button just cancels the dialog.
	 */
	class DownloadHandler implements DownloadListener {
		
		public void onDownloadStart(final String url, String userAgent, String contentDisposition, String mimetype, long contentLength){
			
			AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
			builder.setTitle(getString(R.string.download));
			builder.setMessage(getString(R.string.question));
			builder.setCancelable(false)
			       .setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {
			           public void onClick(DialogInterface dialog, int id) {
			        	   
			        	   FileDownloader.getInstance().downloadFile(getActivity(), url);
			           }
			       })
			       .setNegativeButton(com.baidu.navisdk.R.string.nsdk_string_od_offline_data_downloaded_list, new DialogInterface.OnClickListener() {
			           public void onClick(DialogInterface dialog, int id) {
			                dialog.cancel();
			           }
			       });
			AlertDialog alertDialog = builder.create();
			alertDialog.show();
		}
	}

	/**
	 * Downloads params[0] into a download folder on external storage. It returns a message string:
	 * the result prefix plus the absolute path on success, otherwise the no-SD text or the error's
	 * class name and message.
	 */
	private class DownloadTask extends AsyncTask<String, Object, String> {
		@Override
		protected String doInBackground(String... params) {
			String fileToread=params[0];
			String ret = null;
			// Without mounted external storage nothing is fetched and the no-SD message is
			// returned.
			if (Environment.getExternalStorageState().equals(
					Environment.MEDIA_MOUNTED)) {
					HttpClient client = new DefaultHttpClient();
					HttpGet get = new HttpGet(fileToread);
					InputStream in = null;
					FileOutputStream fos = null;

					try {
						HttpResponse response;
						response = client.execute(get);
						HttpEntity entity = response.getEntity();
						BufferedHttpEntity bufHttpEntity = new BufferedHttpEntity(
								entity);
						in = bufHttpEntity.getContent();
						
						String folder = Environment.getExternalStorageDirectory() + "/download/";
						File folderObj = new File(folder);
						if(!folderObj.exists()) {
							folderObj.mkdirs();
						}
						
						String filename = fileToread.substring(fileToread.lastIndexOf("/"));
						filename = filename.replace("?", "");
						String file = folder + filename;
						File fileObj = new File(file);
						// A file with the same name is deleted first, so repeating a download
						// replaces it.
						if(fileObj.exists()) {
							fileObj.delete();
						}
						try {
							boolean createNewFile = fileObj.createNewFile();
							AppUtils.getInstance().logInfo("creat file " + createNewFile + " " + fileObj.getAbsolutePath());
						} catch (Exception e) {
							// a failed creation is ignored; the stream below creates the file
						}
						// append is false, so the file is truncated even if the delete above
						// failed.
						fos = new FileOutputStream(fileObj, false);
							ByteArrayOutputStream content = new ByteArrayOutputStream();
							byte[] b = new byte[1024];
							int bytesLeidos = -1;
							// Bytes are collected in memory and written in one call; reading stops
							// when available() reports 0 or read returns -1.
							while (in.available() > 0) {
								bytesLeidos = in.read(b);
								if (bytesLeidos == -1) {
									break;
								}
								content.write(b, 0, bytesLeidos);
							}
							fos.write(content.toByteArray());
							fos.flush();
							ret = getString(R.string.result) + fileObj.getAbsolutePath();
					} catch (OutOfMemoryError e) {
						Log.e(WebViewFragment.class.toString(), e.getMessage(), e);
						ret = e.getClass().getSimpleName() + " " + e.getMessage();
					} catch (Exception e1) {
						Log.e(WebViewFragment.class.toString(), e1.getMessage(), e1);
						ret = e1.getClass().getSimpleName() + " " + e1.getMessage();
					} finally {
						// A failed close overwrites ret, so a download that was written can still
						// report an IOException message.
						if (in != null)
							try {
								in.close();
							} catch (IOException e) {
								Log.e(WebViewFragment.class.toString(), e.getMessage(), e);
								ret = e.getClass().getSimpleName() + " " + e.getMessage();
							}
						if (fos != null)
							try {
								fos.close();
							} catch (IOException e) {
								Log.e(WebViewFragment.class.toString(), e.getMessage(), e);
								ret = e.getClass().getSimpleName() + " " + e.getMessage();
							}
					}
			} else {
				ret = getString(R.string.nosd);
			}
			return ret;
		}

		@Override
		protected void onPostExecute(String result) {
			AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
			builder
					.setMessage(result).setPositiveButton(R.string.ok, null)
					.setTitle(getString(R.string.download));
			builder.show();
			if (result.contains(getString(R.string.result))) {
				String path = result.replace(getString(R.string.result),"");
				openFile(path);
			}
		}
	}
	
	/**
	 * Does nothing without an attached activity; otherwise hands the path to FileOpener.
	 */
	public void openFile(String path) {
		if(getActivity() != null) {
			FileOpener.getInstance().openFile(getActivity(), path);
		}
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		// readArguments must run before initViews, because initViews loads the url it sets.
		super.onActivityCreated(savedInstanceState);
		readArguments();
		initViews();
	}
	
	private void readArguments() {
		// With no arguments url stays empty; a bundle without "url" sets it to null.
		if(getArguments() != null) {
			url = getArguments().getString("url");
		}
	}

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		return inflater.inflate(R.layout.web_main, container, false);
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
	}

	@Override
	public void onPause() {
		super.onPause();
	}

	@Override
	public void onResume() {
		super.onResume();
	}

	private void initViews() {
		if(getActivity() != null) {
			// Everything is skipped with no attached activity, which leaves history, webView and
			// the view fields null for the methods that use them.
			progressLayout = (FrameLayout) getView().findViewById(R.id.progressBarLayout);

			// The history list is recreated here, so each run of initViews starts with an empty
			// history.
			history = new LinkedList<HistoryItem>();
			
			webView = (WebView) getView().findViewById(R.id.webkit);
			faviconView = (ImageView) getView().findViewById(R.id.favicon);
			urlInput = (EditText) getView().findViewById(R.id.url);
			progressBar = (ProgressBar) getView().findViewById(R.id.progressbar);
			stopButton = (Button) getView().findViewById(R.id.stopButton);
			// The layout's buttons are bound here: android:onClick would call the activity.
			View.OnClickListener navListener = new View.OnClickListener() {
				// Only Stop, Back and Forward get this listener, so any id other than back or
				// forward is the Stop button.
				public void onClick(View v) {
					if(v.getId() == R.id.backButton) {
						back(v);
					} else if(v.getId() == R.id.forwardButton) {
						forward(v);
					} else {
						stop(v);
					}
				}
			};
			stopButton.setOnClickListener(navListener);
			getView().findViewById(R.id.backButton).setOnClickListener(navListener);
			getView().findViewById(R.id.forwardButton).setOnClickListener(navListener);
			
			// Opens the favicon store in the app's private "icons" directory so the WebView can
			// report favicons through onReceivedIcon.
			WebIconDatabase.getInstance().open(getActivity().getDir("icons", 0).getPath());
			webView.getSettings().setJavaScriptEnabled(true);
			webView.getSettings().setBuiltInZoomControls(false);
			webView.getSettings().setSupportZoom(false);
			// Plugin state exists only from API 8 (Froyo), hence the version check.
			if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.FROYO) {
				webView.getSettings().setPluginState(WebSettings.PluginState.ON);
			}
			
			webView.setDownloadListener(new DownloadHandler());
			webView.setWebViewClient(new PageClient());
			webView.setWebChromeClient(new PageChromeClient());
			// A touch down or up gives the WebView focus so fields in the page can take keyboard
			// input; returning false leaves the event for the WebView to handle.
			webView.setOnTouchListener(new View.OnTouchListener() {
				public boolean onTouch(View v, MotionEvent event) {
					switch(event.getAction()) {
					case MotionEvent.ACTION_DOWN:
					case MotionEvent.ACTION_UP:
						if(!v.hasFocus()) {
							v.requestFocus();
						} 
						break;
					}
					return false;
				}});
			
			// Both branches load the url read from the arguments, whatever the default language
			// is.
			if(Locale.getDefault().getLanguage().equals("es")) {
				webView.loadUrl(url);
			} else {
				webView.loadUrl(url);
			}
			webView.requestFocus();
			
		}
	}
}
