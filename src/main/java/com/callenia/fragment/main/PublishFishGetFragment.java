/*
 * Collects pictures and a caption, then publishes a catch report to the server, optionally also
 * sharing it to Sina, QZone and WeChat circle. Every picture arrives the same way: a file path,
 * taken from the arguments or from a gallery pick, is broadcast with action "camera". The
 * fragment's own receiver decodes a thumbnail, appends it to picList, rebuilds the grid with the
 * "add" tile last, and records the file in fileMap. publish sends the caption, uid and current
 * coordinates together with every file in fileMap through HttpRequester, and handler turns the
 * reply into a toast. The receiver writes to gridView, picList and fileMap, so all three must be
 * set up before a broadcast is handled.
 */
package com.callenia.fragment.main;

import android.app.Activity;
import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.PopupWindow;
import android.widget.Toast;

import com.callenia.adapter.publish.PublishFishGetAdapter;
import com.callenia.domain.publish.PublishFishGetPic;
import com.callenia.domain.publish.PublishFishGetRes;
import com.callenia.fragment.base.BaseFragment;
import com.callenia.global.AppConstants;
import com.callenia.global.ServerConfig;
import com.callenia.util.AppUtils;
import com.callenia.util.HttpRequester;
import com.callenia.util.ImageHelper;
import com.callenia.util.JsonParser;
import com.callenia.util.UserPrefs;
import com.callenia.view.PhotoPickerPopup;
import com.jalmetia.fish.lovefish.R;
import com.umeng.socialize.bean.RequestType;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.bean.SocializeEntity;
import com.umeng.socialize.controller.UMServiceFactory;
import com.umeng.socialize.controller.UMSocialService;
import com.umeng.socialize.controller.listener.SocializeListeners;
import com.umeng.socialize.media.UMImage;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.TreeMap;

public class PublishFishGetFragment extends BaseFragment{
	
	private GridView gridView;
	private EditText contentEdit;
	private Button publishButton;
	
	private PublishFishGetAdapter gridAdapter;
	/**
	 * The grid's data: picList followed by addPic. The last position is always the "add" tile, and
	 * both the grid click handler and the publish check rely on that.
	 */
	private List<PublishFishGetPic> list;
	/**
	 * Holds only the pictures the user has chosen. It grows by one for each "camera" broadcast and
	 * is never shrunk here.
	 */
	private List<PublishFishGetPic> picList;
	/**
	 * Placeholder tile named "add" that has no file. It is built only when an activity is present.
	 */
	private PublishFishGetPic addPic;
	private final int requestCode = 1;
	private final String mimeType = "image/*";
	private CheckBox sinaCheck;
	private CheckBox qqCheck;
	private CheckBox weixinCheck;
	private CheckBox locationCheck;
	/**
	 * The most recently received file. publish attaches only this file as the shared image, even
	 * when several pictures were chosen.
	 */
	private File photoFile;
	/**
	 * Handles each "camera" broadcast by decoding a 60x60-bounded thumbnail. If decoding returns
	 * null, the broadcast is ignored and no lists change. After two picks, list is [p1, p2, add].
	 */
	private BroadcastReceiver receiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			if(intent.getAction().equals("camera") && getActivity() != null) {
				String path = intent.getExtras().getString("path");
				Log.e("LoveFish", "get=" + path);
				PublishFishGetPic pic = new PublishFishGetPic();
				Bitmap bitmap = decodeScaledBitmap(path, 60, 60);
				if(bitmap == null) return;
				pic.setBitmap(bitmap);
				File file = new File(path);
				photoFile = file;
				pic.setFile(file);
				pic.setName(file.getName());
				picList.add(pic);
				// the "add" tile always stays last
				list = new ArrayList<PublishFishGetPic>();
				list.addAll(picList);
				list.add(addPic);
				gridAdapter = new PublishFishGetAdapter(getActivity(), list);
				gridView.setAdapter(gridAdapter);
				// Keyed by file name, so a second file with the same name replaces the first one
				// in the upload map, although both tiles still appear in the grid.
				fileMap.put(file.getName(), file);
			}
		}
	};
	private Button backButton;
	private ActionClickListener actionListener;
	private HashMap<String, File> fileMap;
	private Dialog pickerDialog;
	private PickFromImageListener pickListener;
	
	/**
	 * Message 0 shows the generic failure toast. Message 1 carries the reply string and is parsed
	 * into a PublishFishGetRes.
	 */
	private Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case 0:
				if(getActivity() == null) return;
				Toast.makeText(getActivity(), getResources().getString(
						R.string.publish_fish_get_error), Toast.LENGTH_SHORT).show();
				break; 
			case 1:
				if(getActivity() == null) return;
				String res = (String) msg.obj;
				PublishFishGetRes getRes = JsonParser.getInstance().fromJson(
						res, PublishFishGetRes.class);
				// An unparsable reply shows nothing.
				if(getRes == null) return;
				// Status "0" shows the server's error. Any other status is treated as success.
				if(getRes.getStatus().equals("0")) {
					Toast.makeText(getActivity(), getRes.getError(), Toast.LENGTH_SHORT).show();
					break;
				}
				Toast.makeText(getActivity(), getResources().getString(
						R.string.publish_fish_get_success), Toast.LENGTH_SHORT).show();
				break;
			default:
				break;
			}
		}  
	};


	UMSocialService mController;
	PopupWindow popupWindow;
	
	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);

		if(getActivity() != null) {
			AppUtils.getInstance().requestGps(getActivity());
		}

		initFromArguments();
		registerCameraReceiver();
		
		
		
		initViews();
		bindClickListeners();

		
		
		initAddPic();

		initPicLists();

		initFileMap();

		initAdapter();
		
		initFromArguments();
		
		
		

		
	}


	/**
	 * Turns a "path" argument into a "camera" broadcast, so a preselected picture goes through the
	 * same receiver as gallery picks.
	 */
	private void initFromArguments() {
		if(getArguments() == null) return;
		String path = getArguments().getString("path");
		sendCameraBroadcast(null, path);
		
	}


	
	
	private void registerCameraReceiver() {
		if(getActivity() == null) return;
		IntentFilter filter = new IntentFilter(
				"camera");
		// The three-argument form exists from API 33. RECEIVER_NOT_EXPORTED means the receiver
		// gets only broadcasts from this app, which is where sendCameraBroadcast sends from.
		if (Build.VERSION.SDK_INT >= 33)
			getActivity().registerReceiver(receiver, filter, Context.RECEIVER_NOT_EXPORTED);
		else
			getActivity().registerReceiver(receiver, filter);
	}


	@Override
	public void onDestroy() {
		super.onDestroy();
		if(getActivity() == null) return;
		if(receiver != null) {
			getActivity().unregisterReceiver(receiver);
		}
		
		// Drops the thumbnails that decodeScaledBitmap cached by file path.
		ImageHelper.getInstance().clearCache();
		
		
	}


	/**
	 * Runs after initPicLists, so at this point the grid shows only the "add" tile.
	 */
	private void initAdapter() {
		if(getActivity() == null) return;
		gridAdapter = new PublishFishGetAdapter(getActivity(), list);
		gridView.setAdapter(gridAdapter);
		gridView.setCacheColorHint(0);
		gridView.setSelector(com.baidu.navisdk.R.drawable.nsdk_drawable_rg_ic_get_return);
		gridView.setFadingEdgeLength(0);
	}


	private void initFileMap() {
		fileMap = new HashMap<String, File>();
	}

	/**
	 * The grid starts with the add tile alone, so list.size() is 1 until a picture arrives.
	 */
	private void initPicLists() {
		picList = new ArrayList<PublishFishGetPic>();
		list = new ArrayList<PublishFishGetPic>();
		
		list.add(addPic);
	}

	private void initAddPic() {
		if(getActivity() != null) {
			addPic = new PublishFishGetPic();
			Bitmap bitmap =BitmapFactory.decodeResource(getActivity().getResources(),
					com.baidu.navisdk.R.drawable.nsdk_drawable_rg_ic_speeding_horizontal_night);
			addPic.setBitmap(bitmap);
			addPic.setName("add");
		}
		
	}

	private void bindClickListeners() {
		actionListener = new ActionClickListener();
		backButton.setOnClickListener(actionListener);
		publishButton.setOnClickListener(actionListener);
	}

	private void initViews() {
		backButton = (Button)getView().findViewById(R.id.all_title_back);
		publishButton = (Button) getView().findViewById(R.id.publish_fish_get);
		locationCheck = (CheckBox) getView().findViewById(R.id.publish_location);
		gridView = (GridView) getView().findViewById(R.id.publish_fish_get_gridview);
		contentEdit = (EditText) getView().findViewById(R.id.publish_fish_get_edit);
		sinaCheck = (CheckBox) getView().findViewById(R.id.publish_fish_get_sina);
		qqCheck = (CheckBox) getView().findViewById(R.id.publish_fish_get_qq);
		weixinCheck = (CheckBox) getView().findViewById(R.id.publish_fish_get_weixin);
		gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,
					long id) {
				// Only the last cell, the add tile, opens the picker. Tapping a picture tile does
				// nothing.
				if(position == list.size() - 1) {
					hideKeyboard();
					showPickDialog();
				}
			}
		});
	}


	private PhotoPickerPopup sharePopup;


	/**
	 * Every popup button first dismisses the popup. The pick-photo button asks for any image with
	 * ACTION_GET_CONTENT under request code 1, which onActivityResult handles.
	 */
	private View.OnClickListener itemsOnClick = new View.OnClickListener() {

		public void onClick(View v) {
			sharePopup.dismiss();
			switch (v.getId()) {

				case R.id.btn_pick_photo:
					Intent i = new Intent();
					i.setType("image/*");
					i.setAction(Intent.ACTION_GET_CONTENT);
					startActivityForResult(i, 1);
					break;
	
			default:
				break;
			}

		}

	};

	
	/**
	 * Anchors the picker popup at the bottom centre of the view with id main.
	 */
	private void showPickDialog() {
		if(getActivity() == null) return;
		sharePopup = new PhotoPickerPopup(getActivity(),
				itemsOnClick);
		sharePopup.showAtLocation(
				(View) getView().findViewById(R.id.main),
				Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
		
	}
	
	private class PickFromImageListener implements View.OnClickListener {

		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.from_image:
				Intent from_image = new Intent();
				from_image.setType("image/*");
				from_image.setAction(Intent.ACTION_GET_CONTENT);
				startActivityForResult(from_image, 1);
				pickerDialog.dismiss();
				break;

			default:
				break;
			}
		}
		
	}
	
	/**
	 * Handles clicks for both the back button and the publish button through a single switch on
	 * the view id.
	 */
	private class ActionClickListener implements View.OnClickListener {

		@Override
		public void onClick(View v) {
			 
			switch (v.getId()) {
			
			case R.id.all_title_back:
				
				if(getActivity() == null) return;
				getActivity().finish();
				
				break;
			case R.id.publish_fish_get:
				// the "add" tile alone means no picture was chosen
				if (list.size() > 1) {
					publish();
				}
				break;
			default:
				break;
			}
		}
	}

	
	/**
	 * Validates the caption first: an empty or whitespace-only caption shows a toast and stops. A
	 * user who is not logged in gets nothing sent. Sharing starts right after the request is
	 * handed off, without waiting for the server's reply in handler.
	 */
	private void publish() {
		if(getActivity() == null) return;

		
		String content = contentEdit.getText().toString().trim();
		if(content.equals("")) {
			if(getActivity() != null) {
				AppUtils.getInstance().show(getActivity(), 
					AppUtils.getInstance().getStringRes(getActivity(), R.string.publish_fish_get_input_error));
			}
			return;
		}
		
		
		boolean flag = UserPrefs.getInstance().isLogined(getActivity());
		if(flag) {
			// The parameters are ordered by key in the TreeMap, and fileMap goes with them as the
			// uploaded files.
			TreeMap<String, String> map = new TreeMap<String, String>();
			map.put("method", "diaoyu.gain.self.add");
			map.put("uid", UserPrefs.getInstance().getSavedUid(getActivity()));
			map.put("img_title", "" + content);
			map.put("lng", AppConstants.currentLng);
			map.put("lat", AppConstants.currentLat);
			HttpRequester.getInstance().request(getActivity(), ServerConfig.API_BASE_URL, map, fileMap, handler);
			
			// Every checked platform below shares the same caption and the photoFile image through
			// this one controller.
			mController = UMServiceFactory
					.getUMSocialService("com.umeng.share", RequestType.SOCIAL);
	
			mController.setShareContent(content);
			mController.setShareMedia(new UMImage(getActivity(),
					photoFile));
			
			// Each checked box starts its own direct share. A result code of 200 shows the success
			// toast, and any other code shows the failure toast.
			if(sinaCheck.isChecked()) {
				mController.directShare(getActivity(), SHARE_MEDIA.SINA,
						new SocializeListeners.SnsPostListener() {
							
							@Override
							public void onStart() {
								
							}
							
							@Override
							public void onComplete(SHARE_MEDIA platform, int eCode,
									SocializeEntity entity) {
								if (eCode == 200) {
									Toast.makeText(getActivity(), "分享成功",
											Toast.LENGTH_SHORT).show();
								} else {
									Toast.makeText(getActivity(), "分享失败",
											Toast.LENGTH_SHORT).show();
								}
								
							}
						});
			}
			
			if(qqCheck.isChecked()) {
				mController.getConfig().supportAppPlatform(
						getActivity(),SHARE_MEDIA.QZONE,  "YOUR_QQ_APP_ID", true);
			mController.directShare(getActivity(), SHARE_MEDIA.QZONE,
					new SocializeListeners.SnsPostListener() {
						
						@Override
						public void onStart() {
							
						}
						
						@Override
						public void onComplete(SHARE_MEDIA platform, int eCode,
								SocializeEntity entity) {
							if (eCode == 200) {
								Toast.makeText(getActivity(), "分享成功",
										Toast.LENGTH_SHORT).show();
							} else {
								Toast.makeText(getActivity(), "分享失败",
										Toast.LENGTH_SHORT).show();
							}
							
						}
					});
			}
			
			if(weixinCheck.isChecked()) {
				mController.getConfig().supportAppPlatform(
						getActivity(),SHARE_MEDIA.WEIXIN_CIRCLE,  "YOUR_WEIXIN_APP_ID", true);
				mController.directShare(getActivity(), SHARE_MEDIA.WEIXIN_CIRCLE,
							new SocializeListeners.SnsPostListener() {

						@Override
						public void onStart() {
							
						}

						@Override
						public void onComplete(SHARE_MEDIA platform, int eCode,
								SocializeEntity entity) {
							if (eCode == 200) {
								Toast.makeText(getActivity(), "分享成功",
										Toast.LENGTH_SHORT).show();
							} else {
								Toast.makeText(getActivity(), "分享失败",
										Toast.LENGTH_SHORT).show();
							}
						}
							});
			}

			
			
		}
		
	}
	
	/**
	 * Decodes in two passes. The first pass reads only the dimensions. The second decodes with a
	 * sample size taken from the longer side divided by its limit, using integer division. For
	 * example, 1200x900 within 60x60 gives ratio 20, a target of 60x45 and inSampleSize 20. Any
	 * exception yields null.
	 */
	public static Bitmap decodeScaledBitmap(final String filename, final int maxWidth, 
            final int maxHeight) {
		Bitmap bitmap = null;
		try {
	         final BitmapFactory.Options opts = new BitmapFactory.Options();
	           opts.inJustDecodeBounds = true;
	           BitmapFactory.decodeFile(filename, opts);

	     final int srcWidth = opts.outWidth;
	    final int srcHeight = opts.outHeight;

	        int desWidth = 0;
	        int desHeight = 0;

	          //缩放比例
	         double ratio = 0.0;
		     if (srcWidth > srcHeight) {
		          ratio = srcWidth / maxWidth;
		          desWidth = maxWidth;
		          desHeight = (int) (srcHeight / ratio);
		      } else {
		          ratio = srcHeight / maxHeight;
		          desHeight = maxHeight;
		          desWidth = (int) (srcWidth / ratio);
		      }

		      //设置输出宽度、高度
		      final BitmapFactory.Options newOpts = new BitmapFactory.Options();
		           // ratio is already a whole number, so adding 0.9 leaves it unchanged: 20.0
		           // gives 20. A source smaller than the limit gives 0, and the decoder treats any
		           // value of 1 or less as no subsampling.
		           newOpts.inSampleSize = (int) (ratio + 0.9);
		
		  newOpts.inJustDecodeBounds = false;
		       newOpts.outWidth = desWidth;
		      newOpts.outHeight = desHeight;

		     //获取相应的位图
		     FileInputStream fis = new FileInputStream(filename);
		     try {
		      bitmap = BitmapFactory.decodeStream(new BufferedInputStream(fis), null,
		             newOpts);
		     } finally {
		      // The stream is closed even when decoding throws. The exception is then caught
		      // below, and bitmap stays null.
		      fis.close();
		     }
			} catch (Exception e) {
				e.printStackTrace();
			}

		if (bitmap != null) {
			// Only successful decodes are cached, keyed by the file path. onDestroy clears this
			// cache.
			ImageHelper.getInstance().cacheBitmap(filename, bitmap);
		}
		
		return bitmap;
    }

	
	
	
	/**
	 * Handles only RESULT_OK with request code 1. It resolves the returned content URI to a file
	 * path through the MediaStore DATA column, then broadcasts that path so the receiver adds the
	 * picture.
	 */
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		
		super.onActivityResult(requestCode, resultCode, data);
		if(getActivity() == null) return;
		Bitmap bitmap = null;
		switch (resultCode) {
		case Activity.RESULT_OK:
			switch (requestCode) {
			case 1:
				Uri selectedImage = data.getData();
				String[] filePathColumn = { MediaStore.Images.Media.DATA };

				Cursor cursor = getActivity().managedQuery(
						selectedImage, filePathColumn, null, null, null);
				cursor.moveToFirst();

				int columnIndex = cursor.getColumnIndexOrThrow(filePathColumn[0]);
				String picturePath = cursor.getString(columnIndex);
				Log.e("LoveFish", picturePath);
				sendCameraBroadcast(bitmap, picturePath);
				break;

			}
			break;
		default:
			Log.e("LoveFish", "get image error");
			break;
		}
	}
	
	
	/**
	 * The bitmap argument is not read; only the path travels in the "path" extra to the receiver.
	 */
	private void sendCameraBroadcast(Bitmap camera, String path) {
		if(getActivity() == null) return;
		Intent intent = new Intent("camera");
		intent.putExtra("path", path);
		getActivity().sendBroadcast(intent);
		Log.e("LoveFish", "send" + path);
	}
	
	/**
	 * Called before showing the picker, so the soft keyboard opened by the caption field does not
	 * cover the popup.
	 */
	private void hideKeyboard() {
		if(getActivity() == null) return;
		InputMethodManager imm = (InputMethodManager) getActivity()
				.getSystemService(Context.INPUT_METHOD_SERVICE);
		if (imm.isActive()) {
			imm.hideSoftInputFromWindow(contentEdit.getWindowToken(), 0);
		}
	}
	
	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
	}
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.publish_fish_get_activity, container, false);
		return view;
	}
	
	
	@Override
	public void onResume() {
		super.onResume();
	}
	
	@Override
	public void onPause() {
		super.onPause();
	}
	


	
}
