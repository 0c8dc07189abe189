/*
 * Hosts one editor for a user setting, picked by the integer argument "unbelievable": 0 nickname,
 * 1 sex, 2 signature, 3 email, 4 password. onActivityCreated reads that type, binds the views,
 * then shows only the matching input and wires the confirm and back buttons. Confirming puts the
 * chosen text into value and hands it to finishWithResult, which broadcasts it inside the app's
 * own package and closes the activity. The broadcast carries only the value, not the type, so the
 * receiver must already know which setting was opened.
 */
package com.callenia.fragment.my;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.callenia.fragment.base.BaseFragment;
import com.callenia.global.AppConstants;
import com.callenia.util.AppUtils;
import com.callenia.util.UserPrefs;
import com.jalmetia.fish.lovefish.R;

/**
 * 用户设置中的编辑页面，用来输入修改内容
 */
public class UnbelievableFragment extends BaseFragment {
	/** 确定按钮 */
	private TextView sureView;
	/** 返回按钮 **/
	private Button backButton;
	/** 用户输入用户昵称 */
	private EditText nickEdit;
	/** 选择用户性别 */
	private RadioGroup sexGroup;
	/** 用户输入用户签名 */
	private EditText noteEdit;
	/** 用户输入用户邮箱 */
	private EditText emailEdit;
	/** 用户输入用户密码 */
	private EditText oldPasswordEdit, newPasswordEdit, sureNewPasswordEdit;
	/** 展现密码的布局 **/
	private LinearLayout passwordLayout;
	/** 点击的是修改什么，给弹出窗口定性 **/
	private int type;
	/**
	 * Defaults to "1", so confirming the sex editor without touching the radio group still sends
	 * "1", the same value the man button sets.
	 */
	private String value = "1";

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// The type must be known before setupInputs picks an input. With no arguments, or no such
		// key, type stays 0 and the nickname editor opens.
		readArguments();
		initViews();
		setupInputs();
	}

	private void setupInputs() {
		// A type outside 0 to 4 makes no input visible here and gives the confirm button no
		// action.
		switch (type) {
		case 0:
			nickEdit.setVisibility(View.VISIBLE);
			break;
		case 1:
			sexGroup.setVisibility(View.VISIBLE);
			break;
		case 2:
			noteEdit.setVisibility(View.VISIBLE);
			break;
		case 3:
			emailEdit.setVisibility(View.VISIBLE);
			break;
		case 4:
			passwordLayout.setVisibility(View.VISIBLE);
			break;
		}
		sureView.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				switch (type) {
				case 0:
					value = nickEdit.getText().toString().trim();
					// A nickname that is blank after trimming closes the page without sending any
					// broadcast.
					if (value.equals("")) {
						if (getActivity() != null) {
							getActivity().finish();
						}
					} else {
						finishWithResult(value);
					}
					break;
				case 1:
					// 性别通过单选框来设定
					finishWithResult(value);
					break;
				case 2:
					value = noteEdit.getText().toString().trim();
					if (value.equals("")) {
						if (getActivity() != null) {
							getActivity().finish();
						}
					} else {
						finishWithResult(value);
					}
					break;
				case 3:
					// Unlike nickname and signature, the email is sent even when blank, so an
					// empty string can reach the receiver.
					value = emailEdit.getText().toString().trim();
					finishWithResult(value);
					break;
				case 4:
					// 对旧密码进行判定
					submitPassword();
					break;
				}
			}
		});

		backButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (getActivity() != null) {
					getActivity().finish();
				}
			}
		});

	}

	/**
	 * 用户点击确定按钮时动作
	 */
	protected void submitPassword() {
		if (getActivity() == null) {
			return;
		}
		// All three fields are trimmed first, so leading or trailing spaces never count as part of
		// a password.
		String old = oldPasswordEdit.getText().toString().trim();
		String new_pw = newPasswordEdit.getText().toString().trim();
		String sure_new_pw = sureNewPasswordEdit.getText().toString().trim();
		if (old.equals("")) {
			AppUtils.getInstance().show(getActivity(), "旧密码不能为空");
		} else {
			// 将保存的密码与输入的旧密码进行对比
			String savedOld = UserPrefs.getInstance()
					.getPassword(getActivity());
			// When no password is stored, any non-empty old password is accepted. Otherwise its
			// digest must equal the stored one, after trimming.
			if (!savedOld.equals("") && !savedOld.equals(UserPrefs.getInstance().hashPassword(old))) {
				AppUtils.getInstance().show(getActivity(), "旧密码不正确");
			} else if (!new_pw.equals("") && !sure_new_pw.equals("")) {
				// Both new fields must be non-empty and equal. For example, "abc1" and "abc2" keep
				// the page open with a mismatch message, while "abc1" twice sends "abc1" and
				// closes it.
				if (new_pw.equals(sure_new_pw)) {
					value = new_pw;
					finishWithResult(value);
				} else {
					AppUtils.getInstance().show(getActivity(), "两次密码输入不一致");
				}
				AppConstants.cityDetail = old;
			} else {
				AppUtils.getInstance().show(getActivity(), "密码不能为空");
			}

		}

	}

	private void initViews() {
		emailEdit = (EditText) getView().findViewById(R.id.email);
		oldPasswordEdit = (EditText) getView().findViewById(
				R.id.input_old_password);
		newPasswordEdit = (EditText) getView().findViewById(
				R.id.input_new_password);
		sureNewPasswordEdit = (EditText) getView().findViewById(
				R.id.sure_new_password);
		passwordLayout = (LinearLayout) getView().findViewById(
				R.id.password);
		nickEdit = (EditText) getView().findViewById(R.id.nick);
		sexGroup = (RadioGroup) getView().findViewById(R.id.sex);
		noteEdit = (EditText) getView().findViewById(R.id.note);
		sureView = (TextView) getView().findViewById(R.id.sure);
		backButton = (Button) getView().findViewById(R.id.all_title_back);
		// Each radio change overwrites value at once. Ids other than man and women leave it as it
		// was.
		sexGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {

			@Override
			public void onCheckedChanged(RadioGroup group, int checkedId) {
				if (checkedId == R.id.man) {
					value = "1";
				} else if (checkedId == R.id.women) {
					value = "2";
				}

			}
		});
	}

	private void readArguments() {
		if (getArguments() != null) {
			type = getArguments().getInt("unbelievable");
		}
	}

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {

		return inflater
				.inflate(R.layout.unbelievable_fragment, container, false);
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

	/** 通过广播传递修改后的值并关闭页面 */
	private void finishWithResult(String res) {
		if (getActivity() == null) {
			return;
		}
		AppUtils.getInstance().logInfo("send res type=" + type);
		// The "SETTING_BACK" action, with the package set, limits delivery to receivers inside
		// this app. The new value travels under the extra "res".
		Intent intent = new Intent("SETTING_BACK");
		intent.setPackage(getActivity().getPackageName());
		intent.putExtra("res", res);
		getActivity().sendBroadcast(intent);
		// Finishing right after sending means the receiver, not this page, must apply the change.
		getActivity().finish();
	}

}
