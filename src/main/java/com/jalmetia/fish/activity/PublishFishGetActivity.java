/*
 * Lets the user collect catch photos with one shared caption, post them, and then optionally share
 * the post. Every image path goes out as a local TAKE_IMAGE broadcast, whether it comes from the
 * launching intent, the camera or the gallery. The receiver registered in onCreate compresses each
 * image into a temp JPEG, adds a thumbnail tile ahead of the trailing add tile, and records the
 * file for upload. Publishing sends the caption, user id, optional coordinates and every recorded
 * file through HttpRequester. The Handler then reads the JSON reply and, on success, shares the
 * last saved image. The pics, list, imageFiles and lastFile fields are shared by these steps and
 * reset together by clear.
 */
package com.jalmetia.fish.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.AnimationDrawable;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.support.v4.content.LocalBroadcastManager;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.callenia.adapter.publish.PublishFishGetAdapter;
import com.callenia.domain.publish.PublishFishGetPic;
import com.callenia.domain.publish.PublishFishGetRes;
import com.callenia.global.AppConstants;
import com.callenia.global.JalmetiaApplication;
import com.callenia.util.ActivityJumper;
import com.callenia.util.AppUtils;
import com.callenia.util.HttpRequester;
import com.callenia.util.ImageHelper;
import com.callenia.util.ImagePathResolver;
import com.callenia.util.JsonParser;
import com.callenia.util.ShareHelper;
import com.callenia.util.UserPrefs;
import com.callenia.view.PhotoPickerPopup;
import com.jalmetia.fish.lovefish.R;
import com.umeng.socialize.bean.RequestType;
import com.umeng.socialize.controller.UMServiceFactory;
import com.umeng.socialize.controller.UMSocialService;
import com.umeng.socialize.media.UMImage;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

/**
 * 晒到的鱼
 */
public class PublishFishGetActivity extends Activity {

	/**
	 * Picture tiles the user has added, in order; list is always rebuilt from this plus addPic.
	 */
	private List<PublishFishGetPic> pics;
	private GridView gridView;
	private Button backButton;
	private Button publishButton;
	private ActionClickListener clickListener;
	private PublishFishGetAdapter adapter;
	/**
	 * Adapter data: every entry of pics followed by addPic as the last element. The grid click
	 * handler and the publish check both rely on addPic being last.
	 */
	private List<PublishFishGetPic> list;
	/**
	 * Placeholder tile named "add" that opens the photo picker; it is not uploaded, because only
	 * imageFiles is sent.
	 */
	private PublishFishGetPic addPic;
	private ImageView image;
	private EditText contentEdit;
	private CheckBox locationCheck;
	private CheckBox sinaCheck;
	private CheckBox qqCheck;
	private CheckBox weixinCheck;
	private RelativeLayout loadingLayout;
	private AnimationDrawable loadingAnimation;
	private final int initialMode = 1;
	private Dialog dialog;
	private PhotoPickerPopup photoPopup;
	/**
	 * File URI the camera is told to write to; onActivityResult checks it is non-null before
	 * reading path.
	 */
	private Uri captureUri;
	/**
	 * Filesystem path of the most recent camera target, read back when the capture result arrives.
	 */
	private String path = "";
	private static final int REQUEST_REPICK = 3;
	private static final int REQUEST_PICK = 5;
	/**
	 * Directory for the compressed copies that are uploaded; replaced by initStoragePaths before
	 * it is used.
	 */
	private String tempDir = Environment.getExternalStorageDirectory() + "/"
			+ "DCIM" + "/temp/";
	private String cameraDir = Environment.getExternalStorageDirectory()
			+ "/DCIM" + "/camera/";
	/**
	 * Prefix that turns a file name in cameraDir into the file URI passed as EXTRA_OUTPUT.
	 */
	private String cameraUriPrefix = "file://" + cameraDir;

	private String tempText;
	
	/**
	 * Counter for upload keys. It starts at -1 so the first saved file is keyed img0, and clear
	 * does not reset it, so keys keep rising across posts.
	 */
	private int imageCount = -1;
	// 直接拍摄图片网传本地
	private final int captureRequestCode = 1;
	private final String mimeType = "image/*";
	/**
	 * Upload parts sent with the request, mapping keys img0, img1, ... to the compressed JPEG
	 * files.
	 */
	private HashMap<String, File> imageFiles;
	private BroadcastReceiver receiver;
	PopupWindow popupWindow;
	/**
	 * Most recently saved compressed file, used as the share image after a successful post.
	 */
	private File lastFile;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		JalmetiaApplication.getInstance().addActivity(this);
		setContentView(R.layout.publish_fish_get_activity);
		initStoragePaths();
		// The receiver must be registered before readIntentPath broadcasts the first path.
		// LocalBroadcastManager.sendBroadcast delivers later on the main thread, so by the time
		// onReceive runs, the add tile, lists, image map and adapter set up below already exist.
		registerImageReceiver();
		initViews();
		readIntentPath();
		bindClickListeners();
		initAddPic();
		initPicList();
		initImageMap();
		initAdapter();
	}

	/**
	 * Feeds the path the activity was started with into the same broadcast pipeline as camera and
	 * gallery results; the launching intent must carry an extras bundle.
	 */
	private void readIntentPath() {
		String path = getIntent().getExtras().getString("path");
		AppUtils.getInstance().logInfo("get=" + path);
		sendTakeImageBroadcast(path);
	}

	/**
	 * Builds and registers the receiver that turns each broadcast path into an uploadable file and
	 * a grid tile; onDestroy unregisters it.
	 */
	private void registerImageReceiver() {
		receiver = new BroadcastReceiver() {

			@Override
			public void onReceive(Context context, android.content.Intent intent) {
				if (intent.getAction().equals("TAKE_IMAGE")) {
					String path = intent.getExtras().getString("path");
					// An empty path is ignored. Otherwise the image is downscaled to roughly 1000
					// px on its long side and saved at JPEG quality 40, named by the current
					// millisecond count.
					if (!path.equals("")) {
						File file = null;
						boolean saved = false;
						try {
							Bitmap bitmap = loadScaledBitmap(path, 1000, 1000);
							String temp = String.valueOf(System
									.currentTimeMillis())
									+ ".jpg";
							String tempPath = tempDir + temp;
							File tempFolder = new File(tempDir);

							if (!tempFolder.exists()) {
								tempFolder.mkdirs();
							}
							file = new File(tempPath);
							FileOutputStream out = new FileOutputStream(
									file);
							try {
								// saved becomes true only when decoding and compression both
								// succeed; the finally block closes the stream in every case.
								if (bitmap != null && bitmap
										.compress(Bitmap.CompressFormat.JPEG,
												40, out)) {
									out.flush();
									out.close();
									if (bitmap != null) {
										bitmap.recycle();
									}
									saved = true;
								}
							} finally {
								out.close();
							}
						} catch (OutOfMemoryError e) {
							e.toString();
						} catch (FileNotFoundException e) {
							e.printStackTrace();
						} catch (IOException e) {
							e.printStackTrace();
						}

						
						// If decoding ran out of memory or writing failed, nothing is added to the
						// grid or to the upload map.
						if (!saved) {
							return;
						}
						Log.e("LoveFish", "get="+path);
						PublishFishGetPic pic = new PublishFishGetPic();
						// The tile thumbnail is decoded again from the original path at 60x60, not
						// from the compressed copy.
						pic.setBitmap(loadThumbnail(path, 60, 60));
						lastFile=file;
						pic.setFile(file);
						pic.setName(file.getName());
						pics.add(pic);

						// The adapter is rebuilt with all pictures followed by addPic, so the add
						// tile stays last.
						list = new ArrayList<PublishFishGetPic>();
						list.addAll(pics);
						list.add(addPic);
						adapter = new PublishFishGetAdapter(
								PublishFishGetActivity.this, list);
						gridView.setAdapter(adapter);
					
						// Increment then put: the first image is stored as img0, the second as
						// img1.
						imageCount++;
						imageFiles.put("img" + imageCount, file);
					}

				}
			}

		};
		IntentFilter filter = new IntentFilter("TAKE_IMAGE");
		LocalBroadcastManager.getInstance(this).registerReceiver(receiver, filter);
	}
	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Pairs with registerImageReceiver; the ImageHelper cache, filled by both bitmap loaders,
		// is cleared as well.
		LocalBroadcastManager.getInstance(this).unregisterReceiver(receiver);
		ImageHelper.getInstance().clearCache();
		JalmetiaApplication.getInstance().checkAppInBackground();
	}

	private void initAdapter() {
		adapter = new PublishFishGetAdapter(PublishFishGetActivity.this, list);
		gridView.setAdapter(adapter);
		gridView.setCacheColorHint(0);
		gridView.setSelector(com.baidu.navisdk.R.drawable.nsdk_drawable_rg_ic_get_return);
		gridView.setFadingEdgeLength(0);
	}

	private void initImageMap() {
		imageFiles = new HashMap<String, File>();
	}

	private void initPicList() {
		pics = new ArrayList<PublishFishGetPic>();
		list = new ArrayList<PublishFishGetPic>();
		list.add(addPic);

	}

	/**
	 * Builds the add tile from a drawable resource; its name "add" tells it apart from real
	 * picture tiles.
	 */
	private void initAddPic() {
		addPic = new PublishFishGetPic();
		Bitmap bitmap = BitmapFactory.decodeResource(getResources(),
				com.baidu.navisdk.R.drawable.nsdk_drawable_rg_ic_speeding_horizontal_night);
		addPic.setBitmap(bitmap);
		addPic.setName("add");
	}

	private void bindClickListeners() {
		clickListener = new ActionClickListener();
		backButton.setOnClickListener(clickListener);
		publishButton.setOnClickListener(clickListener);
	}

	private void initViews() {
		loadingLayout = (RelativeLayout) findViewById(R.id.load);
		image = (ImageView) findViewById(R.id.image);
		backButton = (Button) findViewById(R.id.all_title_back);
		publishButton = (Button) findViewById(R.id.publish_fish_get);
		locationCheck = (CheckBox) findViewById(R.id.publish_location);
		gridView = (GridView) findViewById(R.id.publish_fish_get_gridview);
		contentEdit = (EditText) findViewById(R.id.publish_fish_get_edit);
		sinaCheck = (CheckBox) findViewById(R.id.publish_fish_get_sina);
		qqCheck = (CheckBox) findViewById(R.id.publish_fish_get_qq);
		weixinCheck = (CheckBox) findViewById(R.id.publish_fish_get_weixin);
		gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// Only the last cell, which is always addPic, opens the picker; taps on picture
				// tiles do nothing.
				if (position == list.size() - 1) {
					showPhotoPicker();
				}
			}
		});
	}

	/**
	 * Shows the camera/gallery chooser at the bottom centre of the root layout; its buttons are
	 * handled by itemsOnClick.
	 */
	private void showPhotoPicker() {
		photoPopup = new PhotoPickerPopup(PublishFishGetActivity.this, itemsOnClick);
		photoPopup.showAtLocation((View) findViewById(R.id.main),
				Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
	}

	private void submitPublish() {

		String content = contentEdit.getText().toString().trim();
		
			// A saved uid of "0" means no user is signed in, so the else branch opens
			// LoginActivity instead.
			if (!UserPrefs.getInstance().getSavedUid(PublishFishGetActivity.this).equals("0")) {
			// The result dialog appears as soon as the request is sent, before the server replies;
			// the Handler reports the outcome by toast.
			showPublishDialog();

			TreeMap<String, String> map = new TreeMap<String, String>();
			map.put("method", "diaoyu.gain.self.add");
			map.put("uid", UserPrefs.getInstance().getSavedUid(PublishFishGetActivity.this));
				Iterator<Map.Entry<String, File>> iterator=imageFiles.entrySet().iterator();
				Map.Entry<String, File> tmp = null;
				// Each image gets its own title field holding the same caption. For example, with
				// two images the map gains img0_title and img1_title.
				while(iterator.hasNext()){
					 tmp = iterator.next();
					 map.put(tmp.getKey()+"_title", content);
				}
				
			
			if (locationCheck.isChecked()) {
				map.put("lng", AppConstants.currentLng);
				map.put("lat", AppConstants.currentLat);
			}
			// The reply arrives through handler, with what 0 on failure and what 1 carrying the
			// response body.
			HttpRequester.getInstance().request(PublishFishGetActivity.this, "", map,imageFiles, handler);
		
			} else {
				ActivityJumper.getInstance().startActivity(PublishFishGetActivity.this, LoginActivity.class);
			}
		
		
	}

	UMSocialService mController;

	/**
	 * Shares the caption and lastFile to each platform whose checkbox is ticked; any combination,
	 * including none, is allowed.
	 */
	private void shareContent(String content) {
		String tilte = "钓鱼人的精彩";
		String contentUrl = "http://www.anglers.example/";
		mController = UMServiceFactory.getUMSocialService("com.umeng.share", RequestType.SOCIAL);
		mController.setShareContent(content);
		mController.setShareMedia(new UMImage(this,lastFile));
		if (sinaCheck.isChecked()) {
			ShareHelper.getInstance().shareToSina(PublishFishGetActivity.this,tilte,
					content, lastFile, "", "", contentUrl);
		}
		if (qqCheck.isChecked()) {
			ShareHelper.getInstance().shareToQZone(PublishFishGetActivity.this,
					tilte, contentUrl, lastFile, "", "", contentUrl);
		}
		if (weixinCheck.isChecked()) {
			ShareHelper.getInstance().shareToWeixinCircle(
					PublishFishGetActivity.this, "钓鱼人的精彩", content, lastFile,
					"", "", contentUrl);
		}
		

	}

	private class ActionClickListener implements android.view.View.OnClickListener {

		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.all_title_back:
				PublishFishGetActivity.this.finish();
				break;

			case R.id.publish_fish_get:
				// A size above 1 means at least one picture besides the add tile; with none, the
				// button does nothing.
				if (list.size() > 1) {

					submitPublish();
				}
				break;
			}
		}

	}

	/**
	 * Decodes a thumbnail by subsampling. The longer side is divided by its limit in int
	 * arithmetic, and that ratio sets the other dimension and the sample size. For example, a
	 * 4000x3000 image with limits 60x60 gives ratio 66, desHeight 3000/66 = 45 and inSampleSize
	 * (int)(66 + 0.9) = 66. A square image takes the height branch. The result, which is null if
	 * decoding fails, is cached under the file name either way.
	 */
	public static Bitmap loadThumbnail(String filename, int maxWidth,
			int maxHeight) {
		Bitmap bitmap = null;

		try {
			BitmapFactory.Options opts = new BitmapFactory.Options();
			// The first pass only reads the dimensions into opts, without allocating pixels.
			opts.inJustDecodeBounds = true;
			BitmapFactory.decodeFile(filename, opts);

			int srcWidth = opts.outWidth; 
			int srcHeight = opts.outHeight; 
			double ratio;
			int desWidth;
			int desHeight;
			if (srcWidth > srcHeight) {
				ratio = srcWidth / maxWidth;
				desWidth = maxWidth;
				desHeight = (int) (srcHeight / ratio);
			} else {
				ratio = srcHeight / maxHeight;
				desHeight = maxHeight;
				desWidth = (int) (srcWidth / ratio);
			}
			// 设置输出宽度、高度
			BitmapFactory.Options newOpts = new BitmapFactory.Options();
			newOpts.inSampleSize = (int) (ratio + 0.9);
			newOpts.inJustDecodeBounds = false;
			newOpts.outWidth = desWidth;
			newOpts.outHeight = desHeight;

			AppUtils.getInstance().logInfo(
					"foo=" + ratio + " " + newOpts.inSampleSize + " "
							+ newOpts.outWidth + " " + newOpts.outHeight);
			bitmap = BitmapFactory.decodeFile(filename, newOpts);
			
		} catch (OutOfMemoryError e) {
			e.printStackTrace();
			
		} catch (Exception e) {
			e.printStackTrace();
			 
		}
		ImageHelper.getInstance().cacheBitmap(filename, bitmap);
		return bitmap;
	}

	//取得一个压缩的照片
	public static Bitmap loadScaledBitmap(String filename,int maxWidth,int maxHeight) {
		// Builds the bitmap that becomes the uploaded copy. It uses the same sizing as
		// loadThumbnail, but the sample size is the bare int ratio. For example, a 4000x3000 photo
		// with limits 1000x1000 gives ratio 4, desHeight 750 and inSampleSize 4, while a 1500x1000
		// photo gives ratio 1 and decodes at full size.
		Bitmap bitmap = null;

		try {
			BitmapFactory.Options opts = new BitmapFactory.Options();
			opts.inJustDecodeBounds = true;
			BitmapFactory.decodeFile(filename, opts);

			int srcWidth = opts.outWidth; // 原始图片宽度
			int srcHeight = opts.outHeight; // 原始图片高度
			AppUtils.getInstance().logInfo(srcWidth+" "+srcHeight);
			double ratio;
			int desWidth;
			int desHeight;
			if (srcWidth > srcHeight) {
				ratio = srcWidth / maxWidth;
				desWidth = maxWidth;
				desHeight = (int) (srcHeight / ratio);
			} else {
				ratio = srcHeight / maxHeight;
				desHeight = maxHeight;
				desWidth = (int) (srcWidth / ratio);
			}
			// 设置输出宽度、高度
			BitmapFactory.Options newOpts = new BitmapFactory.Options();
			newOpts.inSampleSize = (int) ratio;
			newOpts.inJustDecodeBounds = false;
			newOpts.outWidth = desWidth;
			newOpts.outHeight = desHeight;

			AppUtils.getInstance().logInfo(
					"foo=" + ratio + " " + newOpts.inSampleSize + " "
							+ newOpts.outWidth + " " + newOpts.outHeight);
			// Pixels are read through a buffered stream, and the finally block closes it even if
			// decoding throws.
			FileInputStream fis = new FileInputStream(filename);
			try {
				bitmap = BitmapFactory
						.decodeStream(new BufferedInputStream(fis), null, newOpts);
			} finally {
				fis.close();
			}
		} catch (OutOfMemoryError e) {
			e.printStackTrace();
		} catch (Exception e) {
			e.printStackTrace();
		}
		
		ImageHelper.getInstance().cacheBitmap(filename, bitmap);
		return bitmap;
	}

	/**
	 * Offers two choices after the post is sent. Back closes the activity; again keeps it open
	 * with an emptied form for another post.
	 */
	protected void showPublishDialog() {
		Dialog dialog = new Dialog(this, R.style.dialog);
		dialog.setContentView(R.layout.publish_dialog);
		Button back = (Button) dialog.findViewById(R.id.back);
		Button again = (Button) dialog.findViewById(R.id.again);
		back.setOnClickListener(new android.view.View.OnClickListener() {
			@Override
			public void onClick(View v) {
				PublishFishGetActivity.this.finish();
				clear();
				dialog.dismiss();
			}
		});
		again.setOnClickListener(new android.view.View.OnClickListener() {
			@Override
			public void onClick(View v) {
				clear();
				dialog.dismiss();
			}
		});
		dialog.show();
	}

	/**
	 * Restores the pictures, grid, caption and upload map to the state onCreate builds; imageCount
	 * and lastFile keep their values.
	 */
	protected void clear() {
		pics = new ArrayList<PublishFishGetPic>();
		list = new ArrayList<PublishFishGetPic>();
		list.add(addPic);
		adapter = new PublishFishGetAdapter(PublishFishGetActivity.this, list);
		gridView.setAdapter(adapter);
		contentEdit.setText("");
		imageFiles = new HashMap<String, File>();
	}

	/**
	 * Created during activity construction, so it handles messages on the main thread. A message
	 * with what 0 means the request failed; what 1 carries the response text.
	 */
	private Handler handler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case 0:
				Toast.makeText(
						PublishFishGetActivity.this,
						PublishFishGetActivity.this.getResources().getString(
								R.string.publish_fish_get_error),
						Toast.LENGTH_SHORT).show();
				break;
			case 1:
				String res = (String) msg.obj;
				if (!res.equals("")) {
					PublishFishGetRes getRes = JsonParser.getInstance()
							.fromJson(res, PublishFishGetRes.class);
					if (getRes != null) {
						// Status "0" shows the server's error text. Status "1" confirms and then
						// shares the caption still in the edit box. Other statuses produce no
						// message.
						if (getRes.getStatus().equals("0")) {
							Toast.makeText(PublishFishGetActivity.this,
									getRes.getError(), Toast.LENGTH_SHORT)
									.show();
						} else if (getRes.getStatus().equals("1")) {
							Toast.makeText(
									PublishFishGetActivity.this,
									PublishFishGetActivity.this.getResources()
											.getString(
													R.string.publish_fish_get_success),
									Toast.LENGTH_SHORT).show();

							String content = contentEdit.getText().toString()
									.trim();
							shareContent(content);
						}

					}
				} else {
					Toast.makeText(
							PublishFishGetActivity.this,
							PublishFishGetActivity.this.getResources()
									.getString(R.string.publish_fish_get_error),
							Toast.LENGTH_SHORT).show();
				}

			}
		}
	};

	/**
	 * Both buttons first refresh the storage paths. The camera branch stores its target in path
	 * and captureUri so onActivityResult can find the photo.
	 */
	private View.OnClickListener itemsOnClick = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			photoPopup.dismiss();
			switch (v.getId()) {
			case R.id.btn_take_photo:
				initStoragePaths();
				File folder = new File(cameraDir);
				if (!folder.exists()) {
					folder.mkdirs();
				}
				String temp = String.valueOf(System.currentTimeMillis())
						+ ".jpg";
				path = cameraDir + temp;
				captureUri = Uri.parse(cameraUriPrefix + temp);
				Intent intent = new Intent(android.provider.MediaStore.ACTION_IMAGE_CAPTURE);
				// EXTRA_OUTPUT makes the camera write the full image to this file rather than
				// returning it in the result intent.
				intent.putExtra(MediaStore.EXTRA_OUTPUT, captureUri);
				startActivityForResult(intent, captureRequestCode);

				break;
			case R.id.btn_pick_photo:
				initStoragePaths();
				pickImageFromGallery();
				break;
			default:
				break;
			}
		}

	};

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Cancelled or failed results are only logged.
		if (resultCode == RESULT_OK) {

			switch (requestCode) {
			
			// 快速拍摄图片资源
			case captureRequestCode:
				// The camera result intent is not read; the photo is taken from path, and the
				// media scanner is then asked to index it so it appears in the gallery.
				if (captureUri != null) {
					sendTakeImageBroadcast(path);

					scanMedia(this, path);

				}

				break;
			case REQUEST_REPICK:
				if (captureUri != null) {
					sendTakeImageBroadcast(path);
					
				}
				
				break;
			case REQUEST_PICK:
				// 从本地选择照片
				if (data != null) {
					// A gallery result carries the chosen image in data, which ImagePathResolver
					// turns into a file path before broadcasting.
					String path = ImagePathResolver.getInstance().getImagePath(this, data);
					sendTakeImageBroadcast(path);
				}
				break;
			}
		} else {
			Log.e("LoveFish","requestCode = " + requestCode);
			Log.e("LoveFish","resultCode = " + resultCode);
		}
	}
	
	/**
	 * Every image source goes through here; the receiver does the decoding and saving.
	 */
	private void sendTakeImageBroadcast(String path){
		Intent broadcatIntent = new Intent("TAKE_IMAGE");
		broadcatIntent.putExtra("path", path);
		LocalBroadcastManager.getInstance(this).sendBroadcast(broadcatIntent);
		Log.e("LoveFish","send" + path);
	}

	private void hideKeyboard() {
		InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
		if (imm.isActive()) {
			imm.hideSoftInputFromWindow(contentEdit.getWindowToken(), 0);
		}
	}

	private void showLoading() {
		loadingLayout.setVisibility(View.VISIBLE);
		loadingAnimation = (AnimationDrawable) image.getBackground();
		if (!loadingAnimation.isRunning()) {
			loadingAnimation.start();

		}

	}

	private void hideLoading() {
		loadingLayout.setVisibility(View.GONE);
		if (loadingAnimation.isRunning()) {
			loadingAnimation.stop();
		}
	}


	/**
	 * Opens an image chooser, using ACTION_GET_CONTENT below API 19 and ACTION_OPEN_DOCUMENT from
	 * 19 on. The path and captureUri it sets are not read by the REQUEST_PICK branch, which takes
	 * its path from the returned intent.
	 */
	@SuppressLint("InlinedApi")
	protected void pickImageFromGallery() {
		String temp = String.valueOf(System.currentTimeMillis()) + ".jpg";
		path = cameraDir + temp;
		captureUri = Uri.parse(cameraUriPrefix + temp);
		Intent intent = new Intent();
		intent.setType(mimeType);
		if (Build.VERSION.SDK_INT < 19) {
			intent.setAction(Intent.ACTION_GET_CONTENT);
		} else {
			intent.setAction(Intent.ACTION_OPEN_DOCUMENT);
		}
		startActivityForResult(intent, REQUEST_PICK);
	}


	private Bitmap loadBitmapFromUri(Uri uri) {
		Bitmap bitmap = null;
		try {
			bitmap = BitmapFactory.decodeStream(getContentResolver()
					.openInputStream(uri));
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		}
		return bitmap;
	}

	@Override
	public void onResume() {
		super.onResume();

	}

	@Override
	public void onPause() {
		super.onPause();

	}

	// 库侦测
	private void scanMedia(Activity context, String fpath) {
		// Scans the new file and then its parent directory, so the media store picks up both.
		File file = new File(fpath);
		String parent = file.getParentFile().getAbsolutePath();
		AppUtils.getInstance().logInfo("parent=" + parent);
		MediaScannerConnection.scanFile(context, new String[] { fpath }, null,
				null);
		MediaScannerConnection.scanFile(context, new String[] { parent }, null,
						null);
	}

	/**
	 * Replaces the initial directories with ones under AppUtils.findSdcardPath(). It runs in
	 * onCreate and before each camera or gallery launch, so the field initializers are only
	 * defaults.
	 */
	public void initStoragePaths() {
		// 资源存储路径
		cameraDir = AppUtils.getInstance().findSdcardPath();
		tempDir = AppUtils.getInstance().findSdcardPath();
		cameraDir += "/DCIM" + "/camera/";
		tempDir += "/DCIM" + "/temp/";
		cameraUriPrefix = "file://" + cameraDir;
	}
}
