/*
 * Lets the user pick the current position or type an address, then broadcasts the chosen longitude
 * and latitude as strings and closes. The current position comes from AppConstants. A typed
 * address goes to a background thread that geocodes it and posts FOUND with the Address, or
 * NOT_FOUND, to the main-thread handler, which sends the result or shows a message. The searching
 * flag is set before the thread starts and cleared in the handler, so only one lookup runs at a
 * time.
 */
package com.jalmetia.fish.activity;

import android.content.Intent;
import android.location.Address;
import android.location.Geocoder;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.callenia.global.AppConstants;
import com.callenia.global.JalmetiaApplication;
import com.callenia.util.AppUtils;
import com.jalmetia.fish.lovefish.R;

import java.util.List;
import java.util.Locale;

/**
 * 聊天中发送位置：选“当前位置”，或输入地址查出坐标。
 * 结果以广播 TALK_SEND_ADDRESS 发给聊天页（字符串 TALK_SEND_ADDRESS_BODY_LNG / _LAT），随后关闭。
 */
public class TalkSelectAddressActivity extends BaseActivity {

	/**
	 * Message codes from the geocoding thread to the handler; FOUND carries the Address in obj.
	 */
	private static final int FOUND = 1;
	private static final int NOT_FOUND = 0;

	private Button backButton;
	private TextView currentText;
	private EditText addressInput;
	private TextView searchText;
	/**
	 * Read and written only on the main thread: set in searchAddress and cleared in the handler.
	 */
	private boolean searching = false;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		JalmetiaApplication.getInstance().addActivity(this);
		setContentView(R.layout.talk_select_address_activity);
		initViews();
	}

	private void initViews() {
		backButton = (Button) findViewById(R.id.all_title_back);
		currentText = (TextView) findViewById(R.id.current_address);
		addressInput = (EditText) findViewById(R.id.search_edit);
		searchText = (TextView) findViewById(R.id.action);

		// 当前位置：有地址显示地址，否则显示坐标
		if (hasCurrentLocation()) {
			// Without a usable fix, the view keeps its layout text; otherwise a non-empty address
			// is shown in place of "lng,lat".
			currentText.setText(AppConstants.address != null
					&& AppConstants.address.length() > 0 ? AppConstants.address
					: AppConstants.currentLng + "," + AppConstants.currentLat);
		}
		backButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		currentText.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				sendCurrentLocation();
			}
		});
		searchText.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				searchAddress(addressInput.getText().toString().trim());
			}
		});
	}

	/**
	 * Both values must be coordinates, so a real longitude with a zero latitude still counts as
	 * unknown.
	 */
	private boolean hasCurrentLocation() {
		return isCoordinate(AppConstants.currentLng)
				&& isCoordinate(AppConstants.currentLat);
	}

	/* "0"（定位关闭时的值）和空值都不算坐标 */
	private boolean isCoordinate(String value) {
		try {
			// Text that parses to zero, such as "0.0", or does not parse at all, such as "abc",
			// also counts as no coordinate.
			return value != null && Double.parseDouble(value) != 0;
		} catch (NumberFormatException e) {
			return false;
		}
	}

	/**
	 * Without a fix yet, asks the location services for one and says so.
	 */
	private void sendCurrentLocation() {
		if (hasCurrentLocation()) {
			// Sends the stored strings exactly as they are, without reformatting.
			sendAddress(AppConstants.currentLng, AppConstants.currentLat);
		} else {
			AppUtils.getInstance().requestGps(this);
			AppUtils.getInstance().show(this, getString(R.string.location_unknown));
		}
	}

	/**
	 * Looks the text up with the platform geocoder off the main thread; the first match is sent.
	 */
	private void searchAddress(final String text) {
		// Empty input, or a lookup already running, is ignored, so repeated taps start at most one
		// thread.
		if (text.length() == 0 || searching) {
			return;
		}
		searching = true;
		new Thread(new Runnable() {
			@Override
			public void run() {
				// NOT_FOUND is the default, so a missing geocoder, no match, a match without
				// coordinates or an exception all end here.
				Message msg = handler.obtainMessage(NOT_FOUND);
				try {
					if (Geocoder.isPresent()) {
						Geocoder geocoder = new Geocoder(TalkSelectAddressActivity.this,
								Locale.getDefault());
						// A blocking lookup, hence the worker thread; only the first match is
						// requested.
						List<Address> list = geocoder.getFromLocationName(text, 1);
						if (list != null && list.size() > 0
								&& list.get(0).hasLatitude()
								&& list.get(0).hasLongitude()) {
							msg = handler.obtainMessage(FOUND, list.get(0));
						}
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
				// The reply goes through the handler, so sendAddress, the message and finish run
				// on the main thread.
				handler.sendMessage(msg);
			}
		}).start();
	}

	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			// Cleared before the finishing check, so the flag does not stay set even when the
			// result is dropped.
			searching = false;
			// A result that arrives after the screen has started closing is dropped instead of
			// broadcast or shown.
			if (isFinishing()) {
				return;
			}
			if (msg.what == FOUND) {
				Address address = (Address) msg.obj;
				// String.valueOf turns the geocoder's doubles into text, so 116.4 becomes "116.4",
				// the same string form as the stored position.
				sendAddress(String.valueOf(address.getLongitude()),
						String.valueOf(address.getLatitude()));
			} else {
				AppUtils.getInstance().show(TalkSelectAddressActivity.this,
						getString(R.string.address_not_found));
			}
		}
	};

	private void sendAddress(String lng, String lat) {
		Intent intent = new Intent("TALK_SEND_ADDRESS");
		intent.putExtra("TALK_SEND_ADDRESS_BODY_LNG", lng);
		intent.putExtra("TALK_SEND_ADDRESS_BODY_LAT", lat);
		// The broadcast goes out before finish to any receiver registered for TALK_SEND_ADDRESS.
		sendBroadcast(intent);
		finish();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Drops a queued reply; a lookup still running can post later, and the isFinishing check
		// then discards it.
		handler.removeCallbacksAndMessages(null);
		JalmetiaApplication.getInstance().checkAppInBackground();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		return super.onKeyDown(keyCode, event);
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
