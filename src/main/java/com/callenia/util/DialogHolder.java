/*
 * Holds the Activity passed to its constructor, along with slots for a dialog, its root layout,
 * title and message text, and two buttons.
 */
package com.callenia.util;

import android.app.Activity;
import android.app.Dialog;
import android.view.View;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

public class DialogHolder {

	private Activity context;
	private Dialog dialog;
	private RelativeLayout rootLayout;
	private View view;
	private TextView title, message;
	private Button sureButton, cancelButton;

	public DialogHolder(Activity context) {
		this.context = context;
	}

}
