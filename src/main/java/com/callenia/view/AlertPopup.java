/*
 * Builds a full-width, content-height popup from the team_alert_dialog layout whose option buttons
 * all report to one caller-supplied click listener, while the cancel button and a release above
 * the pop_layout panel dismiss it. The three constructors repeat the same setup. The first keeps
 * the layout's own button text and uses the AnimBottom window animation. The second and third take
 * labels, hide any button whose label is empty, and slide the content in with playEnterAnimation
 * instead.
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
import android.view.animation.TranslateAnimation;
import android.widget.Button;
import android.widget.PopupWindow;

import com.jalmetia.fish.lovefish.R;

public class AlertPopup extends PopupWindow {

    /**
     * Inflated content; also the view whose touch listener decides when a tap counts as outside
     * the panel.
     */
    private View rootView;
    private Button firstButton;
    private Button secondButton;
    /**
     * Only the five-argument constructor assigns this; after the other two constructors it stays
     * null.
     */
    private Button thirdButton;
    private Button cancelButton;

    public AlertPopup(Activity context, final View.OnClickListener itemsOnClick) {
        super(context);
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // With a null parent the layout root's own layout params are not applied, so setWidth and
        // setHeight below decide the popup size.
        rootView = inflater.inflate(R.layout.team_alert_dialog, null);
        firstButton = (Button) rootView.findViewById(R.id.btn_take_photo);
        secondButton = (Button) rootView.findViewById(R.id.btn_pick_photo);

        cancelButton = (Button) rootView.findViewById(R.id.btn_cancel);

        // Cancel only dismisses; itemsOnClick is not told about it.
        cancelButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                dismiss();
            }
        });

        // Both option buttons share one listener, so the caller tells them apart by the clicked
        // view, for example by comparing its id with R.id.btn_take_photo.
        firstButton.setOnClickListener(itemsOnClick);
        secondButton.setOnClickListener(itemsOnClick);
        this.setContentView(rootView);
        this.setWidth(LayoutParams.MATCH_PARENT);
        this.setHeight(LayoutParams.WRAP_CONTENT);
        // Being focusable, together with the non-null background set below, lets the back key
        // dismiss the popup.
        this.setFocusable(true);
        this.setAnimationStyle(R.style.AnimBottom);
        // ARGB black with alpha 0x7F (127 of 255), a roughly half-transparent dim behind the
        // content.
        ColorDrawable dw = new ColorDrawable(0x7F000000);
        this.setBackgroundDrawable(dw);
        // Dismisses on a finger release above the panel: with pop_layout's top at 120 and a
        // release at y 40, 40 < 120 so the popup closes, while a release at y 300 leaves it open.
        rootView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                int bottom = rootView.findViewById(R.id.pop_layout).getTop();
                int y = (int) event.getY();
                if (event.getAction() == MotionEvent.ACTION_UP) {
                    if (y < bottom) {
                        dismiss();
                    }
                }
                // Returning true claims the gesture from ACTION_DOWN on, which is needed for the
                // later ACTION_UP to reach this listener; touches that a child button handles
                // never get here.
                return true;
            }
        });
    }

    public AlertPopup(Activity context, final View.OnClickListener itemsOnClick,
                      String f, String s) {
        super(context);
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        rootView = inflater.inflate(R.layout.team_alert_dialog, null);
        firstButton = (Button) rootView.findViewById(R.id.btn_take_photo);
        secondButton = (Button) rootView.findViewById(R.id.btn_pick_photo);

        // An empty label sets GONE so the button takes no space; a null label throws
        // NullPointerException at equals.
        if (f.equals("")) {
            firstButton.setVisibility(View.GONE);
        } else {
            // VISIBLE is set explicitly so a shown button does not depend on the layout's default
            // visibility.
            firstButton.setVisibility(View.VISIBLE);
            firstButton.setText(f);
        }

        if (s.equals("")) {
            secondButton.setVisibility(View.GONE);
        } else {
            secondButton.setVisibility(View.VISIBLE);
            secondButton.setText(s);
        }

        cancelButton = (Button) rootView.findViewById(R.id.btn_cancel);

        cancelButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                dismiss();
            }
        });

        firstButton.setOnClickListener(itemsOnClick);
        secondButton.setOnClickListener(itemsOnClick);
        this.setContentView(rootView);
        this.setWidth(LayoutParams.MATCH_PARENT);
        this.setHeight(LayoutParams.WRAP_CONTENT);
        this.setFocusable(true);
        ColorDrawable dw = new ColorDrawable(0x7F000000);
        this.setBackgroundDrawable(dw);
        rootView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                int bottom = rootView.findViewById(R.id.pop_layout).getTop();
                int y = (int) event.getY();
                if (event.getAction() == MotionEvent.ACTION_UP) {
                    if (y < bottom) {
                        dismiss();
                    }
                }
                return true;
            }
        });
        // No window animation style is set in this constructor; the content view slides in
        // instead.
        playEnterAnimation(rootView);
    }

    public AlertPopup(Activity context, final View.OnClickListener itemsOnClick,
                      String f, String s, String t) {
        super(context);
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        rootView = inflater.inflate(R.layout.team_alert_dialog, null);
        firstButton = (Button) rootView.findViewById(R.id.btn_take_photo);
        secondButton = (Button) rootView.findViewById(R.id.btn_pick_photo);
        // The third option, looked up by the ignore id, gets the same listener as the other two.
        thirdButton = (Button) rootView.findViewById(R.id.ignore);

        if (f.equals("")) {
            firstButton.setVisibility(View.GONE);
        } else {
            firstButton.setVisibility(View.VISIBLE);
            firstButton.setText(f);
        }

        if (s.equals("")) {
            secondButton.setVisibility(View.GONE);
        } else {
            secondButton.setVisibility(View.VISIBLE);
            secondButton.setText(s);
        }

        // Same rule as the first two labels: an empty string hides the button, otherwise its text
        // is set.
        if (t.equals("")) {
            thirdButton.setVisibility(View.GONE);
        } else {
            thirdButton.setVisibility(View.VISIBLE);
            thirdButton.setText(t);
        }

        cancelButton = (Button) rootView.findViewById(R.id.btn_cancel);

        cancelButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                dismiss();
            }
        });

        firstButton.setOnClickListener(itemsOnClick);
        secondButton.setOnClickListener(itemsOnClick);
        thirdButton.setOnClickListener(itemsOnClick);
        this.setContentView(rootView);
        this.setWidth(LayoutParams.MATCH_PARENT);
        this.setHeight(LayoutParams.WRAP_CONTENT);
        this.setFocusable(true);
        ColorDrawable dw = new ColorDrawable(0x7F000000);
        this.setBackgroundDrawable(dw);
        rootView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                int bottom = rootView.findViewById(R.id.pop_layout).getTop();
                int y = (int) event.getY();
                if (event.getAction() == MotionEvent.ACTION_UP) {
                    if (y < bottom) {
                        dismiss();
                    }
                }
                return true;
            }
        });
        playEnterAnimation(rootView);
    }

    /**
     * Moves the view from 500 pixels below its place up to it over 500 ms, and fill-after keeps
     * the end position. The animation is scheduled for the view's first drawn frame, so it plays
     * once the popup is shown.
     */
    private void playEnterAnimation(View view) {
        TranslateAnimation animation = new TranslateAnimation(0, 0, 500, 0);
        animation.setDuration(500);
        animation.setFillAfter(true);
        view.startAnimation(animation);
    }
}
