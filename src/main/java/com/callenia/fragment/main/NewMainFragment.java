/*
 * Hosts the app's main screen. A radio-group tab bar creates five child fragments on first use and
 * then shows the chosen one while hiding every other one already added. A publish button opens a
 * popup that either starts the camera on a timestamped file or opens an image picker. The result
 * is then passed as a file path to PublishFishGetActivity. At startup the fragment compares
 * versions for an update dialog and asks the server for ad tips. It also listens for broadcast
 * tips, and both kinds of tip are shown in the same dialog, whose share button routes a notice
 * built from the tip.
 */
package com.callenia.fragment.main;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.ColorDrawable;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.callenia.domain.notice.UserNoticeBody;
import com.callenia.domain.talk.GetTips;
import com.callenia.domain.talk.GetTipsData;
import com.callenia.fragment.base.BaseFragment;
import com.callenia.global.AppConstants;
import com.callenia.global.ServerConfig;
import com.callenia.util.HttpRequester;
import com.callenia.util.CrashLogUploader;
import com.callenia.util.AppUtils;
import com.callenia.util.UpdateDialogHelper;
import com.callenia.util.NoticeRouter;
import com.callenia.util.UserPrefs;
import com.callenia.util.JsonParser;
import com.callenia.util.FragmentSwitcher;
import com.callenia.util.ImagePathResolver;
import com.callenia.util.DialogHolder;
import com.callenia.view.PhotoPickerPopup;
import com.jalmetia.fish.activity.PublishFishGetActivity;
import com.jalmetia.fish.lovefish.R;

import java.io.File;
import java.io.FileNotFoundException;
import java.util.TreeMap;

public class NewMainFragment extends BaseFragment {

    private RelativeLayout mainLayout;
    private RadioGroup tabGroup;
    private RadioListener radioListener;

    private NewRecommendFragment recommendFragment;
    private FishGetFragment fishGetFragment;
    private NewFishPlaceFragment fishPlaceFragment;
    private PublishFishGetFragment publishFishGetFragment;
    private MyInformationFragment myInformationFragment;

    private Button publishCheckButton;
    private final String imageMimeType = "image/*";
    private final int captureRequestCode = 1;

    private static final int pickPhotoRequestCode = 5;
    private static final int folderRequestCode = 3;

    /**
     * Each flag turns true when its child fragment is created and added, and the tab listener only
     * shows or hides a fragment whose flag is set. This keeps null fragments from reaching
     * FragmentSwitcher. The recommend flag starts true because addRecommendFragment runs at
     * startup.
     */
    private boolean recommendLoaded = true;
    private boolean fishGetLoaded = false;
    private boolean publishLoaded = false;
    private boolean fishPlaceLoaded = false;
    private boolean myInfoLoaded = false;

    private final int cropRequestCode = 1;

    /**
     * Holds the file URI of the last planned photo, and path holds the matching filesystem path.
     * Both are reassigned before each camera or picker launch.
     */
    private Uri captureUri;
    private String path = "";

    /**
     * Default camera directory from the legacy external-storage root. initStoragePaths later
     * replaces it with the path from AppUtils.findSdcardPath.
     */
    private String cameraDir = Environment.getExternalStorageDirectory() + "/DCIM/camera/";
    private String cameraDirUri = "file://" + cameraDir;
    private DialogHolder cacheHelper;

    /**
     * captureUri is parsed here from the field-initializer directory, before initStoragePaths
     * rewrites cameraDirUri, so it points at the default directory until a photo action reassigns
     * it. initViews needs getView(), which exists by now. setupTabListener must follow initViews
     * because it uses tabGroup.
     */
    @Override public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        AppUtils.getInstance().logIfNull("Fragment", cameraDirUri);
        captureUri = Uri.parse(cameraDirUri);
        initStoragePaths();
        initViews();
        addRecommendFragment();
        setupTabListener();
        checkVersion();
        requestTips();
        registerTipsReceiver();
    }

    // 推送的提示 (UserService 广播 TIPS_MESSAGE) 以对话框展示
    private BroadcastReceiver tipsReceiver;

    /**
     * The receiver is kept in a field so onDestroy can unregister it from the same activity. Each
     * TIPS_MESSAGE intent must carry a GetTipsData under the "message" extra, and that tip is
     * shown through the same dialog as server tips.
     */
    private void registerTipsReceiver() {
        tipsReceiver = new BroadcastReceiver() {
            @Override public void onReceive(Context context, Intent intent) {
                showTips((GetTipsData) intent.getSerializableExtra("message"));
            }
        };
        getActivity().registerReceiver(tipsReceiver, new IntentFilter("TIPS_MESSAGE"));
    }

    private void requestTips() {
        requestAdTips();
    }

    /**
     * Adds the recommend tab's content at startup. Replacing is skipped when the fragment already
     * exists, so repeated calls add nothing twice.
     */
    private void addRecommendFragment() {
        if (getActivity() == null)
            return;

        if (recommendFragment == null) {
            recommendFragment = new NewRecommendFragment();
            recommendLoaded = true;
            FragmentSwitcher.getInstance().replaceChildFragment(this,
                    R.id.main_fragment_recommend_change, recommendFragment);
        }
    }

    /**
     * The path may be a single image file or, for the folder request, the camera directory itself.
     * The publishing activity receives it as the "path" extra.
     */
    private void openPublishActivity(String path) {
        if (getActivity() == null)
            return;
        Intent intent = new Intent(getActivity(), PublishFishGetActivity.class);
        intent.putExtra("path", path);
        getActivity().startActivity(intent);
    }

    private void initViews() {
        mainLayout = (RelativeLayout) getView().findViewById(R.id.new_main_fragment);
        tabGroup = (RadioGroup) getView().findViewById(R.id.main_fragment_radio_group);
        publishCheckButton = (Button) getView().findViewById(R.id.publish_checkbox);

        publishCheckButton.setOnClickListener(new View.OnClickListener() {
            @Override public void onClick(View v) {
                CrashLogUploader.getInstance().reset();
                showPublishPopup();
            }
        });
    }

    private void setupTabListener() {
        radioListener = new RadioListener();
        tabGroup.setOnCheckedChangeListener(radioListener);
    }

    @Override public void onAttach(Activity activity) {
        super.onAttach(activity);

    }

    @Override public View onCreateView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {
        return inflater.inflate(R.layout.new_main_fragment, container, false);
    }

    /**
     * The receiver is unregistered only while the activity is still reachable. The child fragment
     * references are dropped, but the loaded flags keep their values.
     */
    @Override public void onDestroy() {
        super.onDestroy();
        if (getActivity() != null && tipsReceiver != null) {
            getActivity().unregisterReceiver(tipsReceiver);
        }
        recommendFragment = null;
        fishGetFragment = null;
        publishFishGetFragment = null;
        fishPlaceFragment = null;
        myInformationFragment = null;
    }

    @Override public void onResume() {
        super.onResume();
    }

    @Override public void onPause() {
        super.onPause();
    }

    /**
     * Any result other than RESULT_OK is logged with both codes and ignored. The capture case
     * relies on path having been set when the camera was launched: the new file is scanned into
     * the media store and then published. The folder case publishes the camera directory path. The
     * pick case resolves a filesystem path from the returned intent through ImagePathResolver.
     */
    @Override public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode != Activity.RESULT_OK) {
            Log.e("LoveFish", "requestCode = " + requestCode);
            Log.e("LoveFish", "resultCode = " + resultCode);
            return;
        }
        switch (requestCode) {
            case captureRequestCode: {
                if (captureUri != null && getActivity() != null) {

                    scanMedia(getActivity(), path);

                    openPublishActivity(path);
                    return;
                }
                break;
            }

            case folderRequestCode: {
                if (captureUri != null) {
                    openPublishActivity(cameraDir);
                    return;
                }
                break;
            }
            case pickPhotoRequestCode: {
                if (data != null && getActivity() != null) {
                    final String path = ImagePathResolver.getInstance().getImagePath(getActivity(), data);
                    openPublishActivity(path);
                    break;
                }

            }
        }
    }

    /**
     * Decodes the full image behind a content or file URI. The result is null when the fragment is
     * detached or the stream cannot be opened, and a decode failure also yields null.
     */
    private Bitmap loadBitmap(Uri uri) {
        if (getActivity() == null)
            return null;

        Bitmap bitmap = null;
        try {
            bitmap = BitmapFactory.decodeStream(getActivity()
                    .getContentResolver()
                    .openInputStream(uri));
        } catch (FileNotFoundException e) {
            e.printStackTrace();
            return null;
        }

        return bitmap;
    }

    /**
     * Asks a crop activity for a square 1:1 crop scaled to w by h and written back over the input
     * URI as JPEG. return-data false means the result arrives as the file, not as a bitmap extra.
     * The result returns to onActivityResult under requestCode.
     */
    private void startCrop(Uri inputUri, int w, int h, int requestCode) {
        Intent intent = new Intent("com.android.camera.action.CROP");
        intent.setDataAndType(inputUri, imageMimeType);
        intent.putExtra("crop", "true");
        intent.putExtra("aspectX", 1);
        intent.putExtra("aspectY", 1);
        intent.putExtra("outputX", w);
        intent.putExtra("outputY", h);
        intent.putExtra("scale", true);
        intent.putExtra(MediaStore.EXTRA_OUTPUT, inputUri);
        intent.putExtra("return-data", false);
        intent.putExtra("outputFormat", Bitmap.CompressFormat.JPEG.toString());
        intent.putExtra("noFaceDetection", true); // no face detection
        startActivityForResult(intent, requestCode);
    }

    /**
     * Every tab case follows the same steps: create its fragment on first selection, mark it
     * loaded and replace it into its own container, then show it and hide each other loaded
     * fragment. For example, the first tap on the fish-get tab creates FishGetFragment and hides
     * the recommend fragment. It skips the publish, place and info fragments because their flags
     * are still false.
     */
    private class RadioListener implements android.widget.RadioGroup.OnCheckedChangeListener {

        @Override public void onCheckedChanged(RadioGroup group, int checkedId) {
            switch (checkedId) {
                case R.id.recommend_fragment_radio_button: {
                    if (getActivity() == null)
                        return;
                    if (recommendFragment == null) {
                        recommendFragment = new NewRecommendFragment();
                        recommendLoaded = true;
                        FragmentSwitcher.getInstance().replaceChildFragment(NewMainFragment.this,
                                R.id.main_fragment_recommend_change, recommendFragment);
                    }
                    if (recommendLoaded) {
                        FragmentSwitcher.getInstance().showChildFragment(NewMainFragment.this,
                                recommendFragment);
                    }
                    if (fishGetLoaded) {
                        FragmentSwitcher.getInstance().hideChildFragment(NewMainFragment.this,
                                fishGetFragment);
                    }
                    if (publishLoaded) {
                        FragmentSwitcher.getInstance().hideChildFragment(NewMainFragment.this,
                                publishFishGetFragment);
                    }
                    if (fishPlaceLoaded) {
                        FragmentSwitcher.getInstance().hideChildFragment(NewMainFragment.this,
                                fishPlaceFragment);
                    }
                    if (myInfoLoaded) {
                        FragmentSwitcher.getInstance().hideChildFragment(NewMainFragment.this,
                                myInformationFragment);
                    }
                    return;
                }
                case R.id.fish_get_fragment_radio_button: {
                    if (getActivity() == null)
                        return;
                    if (fishGetFragment == null) {
                        fishGetFragment = new FishGetFragment();
                        fishGetLoaded = true;
                        FragmentSwitcher.getInstance().replaceChildFragment(NewMainFragment.this,
                                R.id.main_fragment_fishget_change,
                                fishGetFragment);
                        AppUtils.getInstance().logInfo("fishGetFragment");
                    }

                    if (recommendLoaded) {
                        FragmentSwitcher.getInstance().hideChildFragment(NewMainFragment.this,
                                recommendFragment);
                    }
                    if (fishGetLoaded) {
                        FragmentSwitcher.getInstance().showChildFragment(NewMainFragment.this,
                                fishGetFragment);
                    }
                    if (publishLoaded) {
                        FragmentSwitcher.getInstance().hideChildFragment(NewMainFragment.this,
                                publishFishGetFragment);
                    }
                    if (fishPlaceLoaded) {
                        FragmentSwitcher.getInstance().hideChildFragment(NewMainFragment.this,
                                fishPlaceFragment);
                    }
                    if (myInfoLoaded) {
                        FragmentSwitcher.getInstance().hideChildFragment(NewMainFragment.this,
                                myInformationFragment);
                    }
                    return;
                }
                case R.id.publish_fishget_fragment_radio_button: {
                    if (getActivity() == null)
                        return;
                    if (publishFishGetFragment == null) {
                        publishFishGetFragment = new PublishFishGetFragment();
                        publishLoaded = true;
                        FragmentSwitcher.getInstance().replaceChildFragment(NewMainFragment.this,
                                R.id.main_fragment_publish_change,
                                publishFishGetFragment);
                        AppUtils.getInstance().logInfo("fishGetFragment");
                    }
                    if (recommendLoaded) {
                        FragmentSwitcher.getInstance().hideChildFragment(NewMainFragment.this,
                                recommendFragment);
                    }
                    if (fishGetLoaded) {
                        FragmentSwitcher.getInstance().hideChildFragment(NewMainFragment.this,
                                fishGetFragment);
                    }
                    if (publishLoaded) {
                        FragmentSwitcher.getInstance().showChildFragment(NewMainFragment.this,
                                publishFishGetFragment);
                    }
                    if (fishPlaceLoaded) {
                        FragmentSwitcher.getInstance().hideChildFragment(NewMainFragment.this,
                                fishPlaceFragment);
                    }
                    if (myInfoLoaded) {
                        FragmentSwitcher.getInstance().hideChildFragment(NewMainFragment.this,
                                myInformationFragment);
                    }
                    return;
                }
                case R.id.fish_friend_fragment_radio_button: {
                    if (getActivity() == null)
                        return;
                    if (fishPlaceFragment == null) {
                        fishPlaceFragment = new NewFishPlaceFragment();
                        fishPlaceLoaded = true;
                        FragmentSwitcher.getInstance().replaceChildFragment(NewMainFragment.this,
                                R.id.main_fragment_fishplace_change,
                                fishPlaceFragment);
                    }
                    if (recommendLoaded) {
                        FragmentSwitcher.getInstance().hideChildFragment(NewMainFragment.this,
                                recommendFragment);
                    }
                    if (fishGetLoaded) {
                        FragmentSwitcher.getInstance().hideChildFragment(NewMainFragment.this,
                                fishGetFragment);
                    }
                    if (publishLoaded) {
                        FragmentSwitcher.getInstance().hideChildFragment(NewMainFragment.this,
                                publishFishGetFragment);
                    }
                    if (fishPlaceLoaded) {
                        FragmentSwitcher.getInstance().showChildFragment(NewMainFragment.this,
                                fishPlaceFragment);
                    }
                    if (myInfoLoaded) {
                        FragmentSwitcher.getInstance().hideChildFragment(NewMainFragment.this,
                                myInformationFragment);
                    }
                    return;
                }
                case R.id.my_information_fragment_radio_button: {
                    if (getActivity() == null)
                        return;
                    if (myInformationFragment == null) {
                        myInformationFragment = new MyInformationFragment();
                        myInfoLoaded = true;
                        FragmentSwitcher.getInstance().replaceChildFragment(NewMainFragment.this,
                                R.id.main_fragment_my_change,
                                myInformationFragment);
                    }
                    if (recommendLoaded) {
                        FragmentSwitcher.getInstance().hideChildFragment(NewMainFragment.this,
                                recommendFragment);
                    }
                    if (fishGetLoaded) {
                        FragmentSwitcher.getInstance().hideChildFragment(NewMainFragment.this,
                                fishGetFragment);
                    }
                    if (publishLoaded) {
                        FragmentSwitcher.getInstance().hideChildFragment(NewMainFragment.this,
                                publishFishGetFragment);
                    }
                    if (fishPlaceLoaded) {
                        FragmentSwitcher.getInstance().hideChildFragment(NewMainFragment.this,
                                fishPlaceFragment);
                    }
                    if (myInfoLoaded) {
                        FragmentSwitcher.getInstance().showChildFragment(NewMainFragment.this,
                                myInformationFragment);
                    }
                    return;
                }
                default:
                    return;
            }

        }
    }

    private PhotoPickerPopup actionPopup;

    /**
     * The popup is anchored at the bottom centre of the activity's main_fragment view. It is
     * stored in actionPopup so the item click listener can dismiss it.
     */
    private void showPublishPopup() {
        if (getActivity() != null) {
            actionPopup = new PhotoPickerPopup(getActivity(), itemsOnClick);
            actionPopup.showAtLocation((View) getActivity().findViewById(R.id.main_fragment),
                    Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
        }
    }

    private View.OnClickListener itemsOnClick = new View.OnClickListener() {
        @Override public void onClick(View v) {
            actionPopup.dismiss();
            int vid = v.getId();
            switch (vid) {

                case R.id.btn_take_photo:
                    File dir = new File(cameraDir);
                    if (!dir.exists())
                        dir.mkdirs();
                    String temp = System.currentTimeMillis() + ".jpg";
                    path = cameraDir + temp;

                    captureUri = Uri.parse(cameraDirUri + temp);
                    Intent intent = new Intent("android.media.action.IMAGE_CAPTURE");
                    intent.putExtra(MediaStore.EXTRA_OUTPUT, captureUri);
                    startActivityForResult(intent, captureRequestCode);
                    return;
                case R.id.btn_pick_photo:
                    pickPhoto();
                    return;
                default:
                    return;
            }
        }

    };

    @SuppressLint("InlinedApi") protected void pickPhoto() {
        String temp = System.currentTimeMillis() + ".jpg";
        path = cameraDir + temp;
        captureUri = Uri.parse(cameraDirUri + temp);

        Intent intent = new Intent();
        intent.setType(imageMimeType);
        if (android.os.Build.VERSION.SDK_INT < android.os.Build.VERSION_CODES.KITKAT) {
            intent.setAction(Intent.ACTION_GET_CONTENT);
        } else {
            intent.setAction(Intent.ACTION_OPEN_DOCUMENT);
        }

        startActivityForResult(intent, pickPhotoRequestCode);
    }

    /**
     * The target version string is read from AppConstants.cityCode, and an empty value skips the
     * check. AppUtils.compareVersion compares the installed version name with that value. Only a
     * negative result opens the update dialog; zero or positive returns silently.
     */
    private void checkVersion() {
        String version = AppConstants.cityCode;
        if (version.equals("")) {
            return;
        }
        Log.i("LoveFish", version);
        if (version.equals("")) {
            return;
        }
        int code = AppUtils.getInstance()
                .compareVersion(AppUtils.getInstance().getVersionName(getActivity()), version);
        if (code >= 0)
            return;
        showDialog();
    }

    private void showDialog() {
        if (getActivity() == null)
            return;
        UpdateDialogHelper update = new UpdateDialogHelper(getActivity(), "");
        update.showDialog();
    }

    /**
     * Scans both the new file and its parent directory so that the photo and its folder show up in
     * the media store. The parent exists because capture paths are always cameraDir plus a file
     * name.
     */
    private void scanMedia(Activity context, String fpath) {
        File file = new File(fpath);
        String parent = file.getParentFile().getAbsolutePath();
        AppUtils.getInstance().logInfo("parent=" + parent);
        MediaScannerConnection.scanFile(context, new String[] { fpath }, null, null);

        MediaScannerConnection.scanFile(context, new String[] { parent }, null, null);
    }

    // 创建全局变量
    private Dialog tipsDialog;
    private Button giveUpButton;
    private Button shareButton;

    private TextView title;
    private TextView noticeText;

    private View view;

    /**
     * Builds a new dialog on every call from the show_tips layout with the dialog style. The
     * shared view and button fields are reassigned to the newest dialog. The share button's label
     * comes from the tip name and the title from the tip title. Give-up only dismisses, while
     * share first routes the notice and then dismisses.
     */
    protected void showTips(final GetTipsData getTipsData) {
        if (getActivity() == null)
            return;
        view = LayoutInflater.from(getActivity()).inflate(R.layout.show_tips, null);
        // 创建自定义的对象Dialog
        tipsDialog = new Dialog(getActivity(), R.style.dialog);

        tipsDialog.setContentView(view);

        ColorDrawable dw = new ColorDrawable(0x7f000000);

        giveUpButton = (Button) view.findViewById(R.id.giveup);
        shareButton = (Button) view.findViewById(R.id.share);

        title = (TextView) view.findViewById(R.id.title);
        noticeText = (TextView) view.findViewById(R.id.notice);

        shareButton.setText(getTipsData.getTipsname());

        // 为dialog的布局设置监听触发事件

        giveUpButton.setOnClickListener(new View.OnClickListener() {
            @Override public void onClick(View v) {
                tipsDialog.dismiss();
            }
        });

        shareButton.setOnClickListener(new View.OnClickListener() {
            @Override public void onClick(View v) {
                submitNotice(getTipsData);

                tipsDialog.dismiss();
            }
        });

        title.setText(getTipsData.getTitle());

        tipsDialog.show();
    }

    /**
     * Copies the call id, call type and call type id from the tip into a notice body, leaving
     * count and dateline empty. NoticeRouter then decides where to go.
     */
    protected void submitNotice(GetTipsData getTipsData) {
        UserNoticeBody userNotice = new UserNoticeBody();
        userNotice.setCallid(getTipsData.getCallid());
        userNotice.setCalltype(getTipsData.getCalltype());
        userNotice.setCalltypeid(getTipsData.getCalltypeid());
        userNotice.setCount("");
        userNotice.setDateline("");

        NoticeRouter.getInstance().routeNotice(getActivity(), userNotice);
    }

    // 解析默认提示
    private Handler handler = new Handler() {
        // Message 1 carries the raw JSON response of the tips request. A parse failure that yields
        // null is ignored. Status "1" shows the tip data in the dialog, and any other status shows
        // nothing.
        @Override public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {

                case 1:

                    String getTips = (String) msg.obj;
                    GetTips getTipsJson =
                            JsonParser.getInstance().fromJson(getTips, GetTips.class);
                    if (getTipsJson != null) {
                        if (getTipsJson.getStatus().equals("1")) {
                            showTips(getTipsJson.getData());
                        } else if (getTipsJson.getStatus().equals("0")) {

                        }
                    }
                    break;
            }
        }
    };

    /**
     * A saved uid of "0" means no user, so no request is sent. The TreeMap keeps the parameter
     * keys sorted as method then uid. The response is delivered to handler, which expects message
     * 1 with the response text.
     */
    public void requestAdTips() {
        if (getActivity() == null)
            return;
        // 判断用户是否已经登录
        String uid = UserPrefs.getInstance().getSavedUid(getActivity());
        if (!uid.equals("0")) {
            TreeMap<String, String> params = new TreeMap<String, String>();
            params.put("method", "diaoyu.ad.tips");
            params.put("uid", UserPrefs.getInstance().getSavedUid(getActivity()));
            HttpRequester.getInstance().request(getActivity(), ServerConfig.API_BASE_URL, params,
                    handler);
        }

    }

    /**
     * Rebuilds the camera and temp directories from the AppUtils storage root and refreshes
     * cameraDirUri. captureUri is not touched here, so it keeps any value parsed earlier until the
     * next photo action.
     */
    public void initStoragePaths() {
        cameraDir = AppUtils.getInstance().findSdcardPath();
        tempDir = AppUtils.getInstance().findSdcardPath();
        cameraDir += "/DCIM/camera/";
        tempDir += "/DCIM/temp/";
        cameraDirUri = "file://" + cameraDir;
    }
}
