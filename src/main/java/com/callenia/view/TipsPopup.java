/*
 * Shows a popup titled from a GetTipsData with two buttons. Give-up only dismisses, while share
 * first hands the same data to onShare and then dismisses. A finger release above the pop_layout
 * panel also dismisses it; no enter animation is played.
 */
package com.callenia.view;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup.LayoutParams;
import android.widget.Button;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.callenia.domain.talk.GetTipsData;
import com.jalmetia.fish.lovefish.R;

public class TipsPopup extends PopupWindow {

    private View view;
    private Button giveUpButton;
    private Button shareButton;
    private TextView title;
    private TextView noticeText;

    /**
     * The share listener captures data, so onShare always receives the object passed here; a null
     * data throws at getTitle.
     */
    public TipsPopup(Context context, final GetTipsData data) {
        super(context);
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        view = inflater.inflate(R.layout.show_tips, null);
        this.setContentView(view);
        this.setWidth(LayoutParams.MATCH_PARENT);
        this.setHeight(LayoutParams.WRAP_CONTENT);
        // Being focusable, with the non-null background below, lets the back key dismiss the
        // popup.
        this.setFocusable(true);
        ColorDrawable dw = new ColorDrawable(0x7F000000);
        this.setBackgroundDrawable(dw);
        giveUpButton = (Button) view.findViewById(R.id.giveup);
        shareButton = (Button) view.findViewById(R.id.share);

        title = (TextView) view.findViewById(R.id.title);
        noticeText = (TextView) view.findViewById(R.id.notice);

        giveUpButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                    dismiss();
            }
        });

        shareButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // onShare runs before dismiss, so an override runs while the popup is still
                // showing.
                onShare(data);
                dismiss();
            }
        });

        // 显示标题
        title.setText(data.getTitle());

        // A release at a y smaller than pop_layout's top counts as outside the panel and
        // dismisses; returning true keeps the gesture coming here.
        view.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                int bottom = view.findViewById(R.id.pop_layout).getTop();
                int y = (int) event.getY();
                if (event.getAction() == MotionEvent.ACTION_UP) {
                    if (y < bottom) {
                        dismiss();
                    }
                }
                return true;
            }
        });
    }

    /**
     * Empty here; a subclass overrides it to act on share clicks.
     */
    protected void onShare(GetTipsData data) {
    }
}
