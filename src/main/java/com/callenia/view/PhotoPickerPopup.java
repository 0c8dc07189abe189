/*
 * Builds a full-width, content-height popup with two option buttons that share one caller-supplied
 * click listener and a cancel button that dismisses it. The content slides up once shown, and the
 * soft keyboard is kept hidden while the popup has focus. A finger release above the pop_layout
 * panel also dismisses it.
 */
package com.callenia.view;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup.LayoutParams;
import android.view.WindowManager;
import android.view.animation.TranslateAnimation;
import android.widget.Button;
import android.widget.PopupWindow;

import com.jalmetia.fish.lovefish.R;

public class PhotoPickerPopup extends PopupWindow {

    private View rootView;
    private Button takePhotoButton;
    private Button pickPhotoButton;
    private Button cancelButton;

    public PhotoPickerPopup(Activity context, final View.OnClickListener itemsOnClick) {
        super(context);
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        rootView = inflater.inflate(com.baidu.navisdk.R.layout.nsdk_layout_rg_space_search, null);
        takePhotoButton = (Button) rootView.findViewById(R.id.btn_take_photo);
        pickPhotoButton = (Button) rootView.findViewById(R.id.btn_pick_photo);
        cancelButton = (Button) rootView.findViewById(R.id.btn_cancel);


        cancelButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                dismiss();
            }
        });

        // The shared listener tells the buttons apart by view id, R.id.btn_pick_photo or
        // R.id.btn_take_photo.
        pickPhotoButton.setOnClickListener(itemsOnClick);
        takePhotoButton.setOnClickListener(itemsOnClick);
        this.setContentView(rootView);
        this.setWidth(LayoutParams.MATCH_PARENT);
        this.setHeight(LayoutParams.WRAP_CONTENT);
        // Focusable with the dim background below lets the back key close the popup.
        this.setFocusable(true);
        ColorDrawable dw = new ColorDrawable(0x7F000000);
        this.setBackgroundDrawable(dw);
        // Keeps the soft keyboard hidden when the focusable popup window opens.
        this.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
        rootView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                int bottom = rootView.findViewById(R.id.pop_layout).getTop();
                int y = (int) event.getY();
                // Only the release point is checked, so a drag that starts inside the panel and
                // ends above it still dismisses.
                if (event.getAction() == MotionEvent.ACTION_UP) {
                    if (y < bottom) {
                        dismiss();
                    }
                }
                // Returning true keeps later events of the gesture, including ACTION_UP, coming to
                // this listener.
                return true;
            }
        });
        playEnterAnimation(rootView);
    }

    /**
     * Slides the view up from 500 pixels below over 500 ms and holds the end position after it
     * finishes.
     */
    private void playEnterAnimation(View view) {
        TranslateAnimation animation = new TranslateAnimation(0, 0, 500, 0);
        animation.setDuration(500);
        animation.setFillAfter(true);
        view.startAnimation(animation);
    }
}
