/*
 * Lets the user pick a new avatar either from a fixed grid of drawables or from a photo. A grid
 * tap broadcasts "normal" with the drawable id and position. The camera label opens a
 * PhotoPickerPopup whose buttons start either a camera capture into cameraDir or a gallery pick.
 * onActivityResult turns a successful result into a file path, which sendImagePath broadcasts as
 * "TAKE_IMAGE" before finishing the host activity. initPaths runs first so that path and photoUri
 * point into the directory it computes.
 */
package com.callenia.fragment.my;

import android.app.Activity;
import android.content.Intent;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.GridView;
import android.widget.TextView;

import com.baidu.navisdk.R;
import com.callenia.adapter.my.ChangeIconAdapter;
import com.callenia.fragment.base.BaseFragment;
import com.callenia.util.AppUtils;
import com.callenia.util.ImagePathResolver;
import com.callenia.view.PhotoPickerPopup;

import java.io.File;

public class ChangeIconFragment extends BaseFragment {
	/**
	 * Camera capture uses the literal request code 1 and gallery picks use REQUEST_PICK_PHOTO;
	 * REQUEST_CROP_PHOTO is also handled in onActivityResult.
	 */
	private static final int REQUEST_CROP_PHOTO = 3;
	private static final int REQUEST_PICK_PHOTO = 5;
	private ChangeIconAdapter iconAdapter;
	private GridView gridView;
	private Button backButton;
	/**
	 * Absolute path of the photo being captured; it is set just before the camera starts and read
	 * when its result returns.
	 */
	private String path = "";
	private TextView cameraView;
	private PhotoPickerPopup photoPopup;
	/**
	 * Stays null until a capture starts; results for code 1 and REQUEST_CROP_PHOTO are ignored
	 * while it is null.
	 */
	private Uri photoUri;
	private final int defaultMode = 1;
	/**
	 * Default directory, replaced by initPaths with one under findSdcardPath.
	 */
	private String cameraDir = Environment.getExternalStorageDirectory()
			+ "/DCIM/camera/";
	private ActionClickListener clickListener;
	/**
	 * Prefix for photoUri; it has to be rebuilt whenever cameraDir changes, as initPaths does.
	 */
	private String cameraFileUri = "file://" + cameraDir;
	/**
	 * Drawables offered in the grid, in order; a tapped position indexes this array directly.
	 */
	private int[] image = { R.drawable.nsdk_drawable_rg_hud_turn_back,
			R.drawable.nsdk_drawable_rg_hud_turn_branch_left,
			R.drawable.nsdk_drawable_rg_hud_turn_branch_left_straight,
			R.drawable.nsdk_drawable_rg_hud_turn_branch_right,
			R.drawable.nsdk_drawable_rg_hud_turn_branch_right_straight,
			R.drawable.nsdk_drawable_rg_hud_turn_dest,
			R.drawable.nsdk_drawable_rg_hud_turn_front,
			R.drawable.nsdk_drawable_rg_hud_turn_left,
			R.drawable.nsdk_drawable_rg_hud_turn_left_back,
			R.drawable.nsdk_drawable_rg_hud_turn_branch_center };

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {

		// With attachToRoot false, the layout is returned for the fragment to attach itself.
		return inflater.inflate(com.jalmetia.fish.lovefish.R.layout.freedom_change_icon_fragment,
				container, false);

	}

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// Paths are set first, then views, because the adapter and listeners use the views found
		// in initViews.
		initPaths();
		initViews();
		initAdapter();
		initClickListeners();

	}

	@Override
	public void onResume() {
		super.onResume();
	}

	@Override
	public void onPause() {
		super.onPause();
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
	}

	private void initAdapter() {
		if (getActivity() != null) {
			iconAdapter = new ChangeIconAdapter(getActivity(), image);
			gridView.setAdapter(iconAdapter);
		}
	}

	private void initClickListeners() {
		clickListener = new ActionClickListener();
		backButton.setOnClickListener(clickListener);
		cameraView.setOnClickListener(clickListener);
		// Grid position maps straight to image[position]; for example, position 2 sends the third
		// drawable with pos 2.
		gridView.setOnItemClickListener((parent, view, position, id) -> sendIcon(image[position], position));
	}

	private void initViews() {
		backButton = (Button) getView().findViewById(com.jalmetia.fish.lovefish.R.id.all_title_back);
		cameraView = (TextView) getView().findViewById(com.jalmetia.fish.lovefish.R.id.camera);
		gridView = (GridView) getView().findViewById(com.jalmetia.fish.lovefish.R.id.icon_gridview);
		gridView.setCacheColorHint(0);
		gridView.setSelector(R.drawable.nsdk_drawable_rg_ic_get_return);
		gridView.setFadingEdgeLength(0);

	}

	private void sendIcon(int id, int pos) {
		if (getActivity() != null) {
			// Receivers get the drawable id under "image" and the grid position under "pos"; this
			// screen stays open.
			Intent intent = new Intent("normal");
			intent.putExtra("image", id);
			intent.putExtra("pos", pos);
			getActivity().sendBroadcast(intent);
		}

	}

	/**
	 * The back button finishes the host activity, and the camera label opens the photo popup.
	 */
	private class ActionClickListener implements View.OnClickListener {

		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case com.jalmetia.fish.lovefish.R.id.all_title_back:
				if (getActivity() != null) {
					getActivity().finish();
				}
				break;
			case com.jalmetia.fish.lovefish.R.id.camera:
				showPhotoPopup();
				break;
			}

		}
	}

	private View.OnClickListener itemsOnClick = new View.OnClickListener() {
		public void onClick(View v) {
			// The popup closes before either action, and also on any other click.
			photoPopup.dismiss();
			switch (v.getId()) {
			case com.jalmetia.fish.lovefish.R.id.btn_take_photo:
				// The directory is created so the camera app has a place to write the file.
				File dir = new File(cameraDir);
				if (!dir.exists()) {
					dir.mkdirs();
				}
				String name = System.currentTimeMillis() + ".jpg";
				path = cameraDir + name;
				photoUri = Uri.parse(cameraFileUri + name);
				Intent photoIntent = new Intent(
						MediaStore.ACTION_IMAGE_CAPTURE);
				photoIntent.putExtra(MediaStore.EXTRA_OUTPUT, photoUri);
				// Request code 1 matches case 1 in onActivityResult.
				startActivityForResult(photoIntent, 1);
				break;
			case com.jalmetia.fish.lovefish.R.id.btn_pick_photo:
				pickPhoto();
				break;
			default:
				break;
			}
		}
	};

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Cancelled or failed results only log both codes.
		if (resultCode == Activity.RESULT_OK) {
			switch (requestCode) {
			case 1:
				if (photoUri != null) {
					if (getActivity() != null) {
						sendImagePath(path);
						// The file is scanned so the new photo appears in the media store.
						scanMedia(getActivity(), path);
					}
				}
				break;
			case REQUEST_CROP_PHOTO:
				if (photoUri != null) {
					sendImagePath(path);
				}
				break;
			case REQUEST_PICK_PHOTO:
				if (data != null) {
					if (getActivity() != null) {
						// This local path shadows the field, so the field keeps any earlier
						// capture path.
						String path = ImagePathResolver.getInstance().getImagePath(getActivity(),
								data);
						sendImagePath(path);
					}
				}
				break;
			}
		} else {
			Log.e("LoveFish", "requestCode = " + requestCode);
			Log.e("LoveFish", "resultCode = " + resultCode);
		}
	}

	/**
	 * Scans the file and then its parent directory. Any exception, such as one from a path with no
	 * parent, is caught and dropped.
	 */
	private void scanMedia(Activity context, String file) {
		try {
			File fromFile = new File(file);
			String toDirectory = fromFile.getParentFile().getAbsolutePath();
			AppUtils.getInstance().logInfo("parent=" + toDirectory);
			String[] files1 = { file };
			String[] dire = { toDirectory };
			MediaScannerConnection.scanFile(context, files1, null, null);
			MediaScannerConnection.scanFile(context, dire, null, null);
		} catch (Exception e) {
			e.toString();
		}
	}

	/**
	 * Every successful result ends here, so the host activity closes right after the broadcast.
	 */
	private void sendImagePath(String path) {
		if (getActivity() != null) {
			Intent intent = new Intent("TAKE_IMAGE");
			intent.putExtra("path", path);
			getActivity().sendBroadcast(intent);
			Log.e("LoveFish", "send" + path);
			getActivity().finish();
		}
	}

	private void showPhotoPopup() {
		if (getActivity() != null) {
			photoPopup = new PhotoPickerPopup(getActivity(), itemsOnClick);
			// The popup is anchored at the bottom centre of the activity's main view.
			photoPopup.showAtLocation((View) getActivity().findViewById(com.jalmetia.fish.lovefish.R.id.main),
					Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
		}
	}

	protected void pickPhoto() {
		Intent intent = new Intent();
		intent.setType("image/*");
		// ACTION_OPEN_DOCUMENT exists from API 19; older versions use ACTION_GET_CONTENT.
		if (Build.VERSION.SDK_INT < 19) {
			intent.setAction(Intent.ACTION_GET_CONTENT);
		} else {
			intent.setAction(Intent.ACTION_OPEN_DOCUMENT);
		}
		startActivityForResult(intent, REQUEST_PICK_PHOTO);
	}

	/**
	 * 初始化拍照目录和临时目录
	 * 
	 */
	public void initPaths() {
		this.cameraDir = AppUtils.getInstance().findSdcardPath();
		this.tempDir = AppUtils.getInstance().findSdcardPath();
		this.cameraDir += "/DCIM/camera/";
		this.tempDir += "/DCIM/temp/";
		this.cameraFileUri = "file://" + this.cameraDir;
	}
}
