/*
 * Screen for setting up and starting the location client shared through LocationApplication. It
 * hands its result text view to the application object and takes it back on destroy only if that
 * view is still the one registered. Radio groups choose the location mode and coordinate type, and
 * those choices are kept in fields. The button builds and applies a LocationClientOption from the
 * current fields and inputs, then starts or stops the client. The button's own label holds whether
 * the client is running.
 */
package com.callenia.lovefish;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.jalmetia.fish.lovefish.R;

public class LocationActivity extends Activity {

	/**
	 * Taken from the application object, not created here; stopping it affects every user of that
	 * client.
	 */
	private LocationClient locationClient = null;
	private TextView locationText;
	private TextView modeInfoText;
	private EditText frequencyInput;
	private CheckBox geoCheckBox;
	private Button fenceButton;
	private RadioGroup modeGroup;
	private RadioGroup coordGroup;
	/**
	 * The mode and coordinate type stay at these defaults until a radio selection changes them.
	 */
	private LocationClientOption.LocationMode locationMode = LocationClientOption.LocationMode.Hight_Accuracy;
	private String coordType = "gcj02";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.location);
		locationClient = ((LocationApplication) getApplication()).locationClient;
		locationText = (TextView) findViewById(R.id.textView1);
		modeInfoText = (TextView) findViewById(R.id.modeinfor);
		modeInfoText.setText(getString(com.baidu.navisdk.R.string.nsdk_string_od_downloading_alert));
		((LocationApplication) getApplication()).locationResultText = locationText;
		frequencyInput = (EditText) findViewById(R.id.frequence);
		geoCheckBox = (CheckBox) findViewById(R.id.geolocation);
		fenceButton = (Button) findViewById(R.id.addfence);
		fenceButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				// Options are applied on every press, before starting or stopping, so changes only
				// take effect at the next start.
				applyLocationOption();
				// Running state is read from the label: if it shows the first string, the client
				// starts and the label switches to the second string; any other label stops the
				// client.
				if (fenceButton
						.getText()
						.equals(getString(com.baidu.navisdk.R.string.nsdk_string_od_sdcard_storage_deficiency))) {
					locationClient.start();
					fenceButton
							.setText(getString(com.baidu.navisdk.R.string.nsdk_string_od_del_navi_data_notification));
				} else {
					locationClient.stop();
					fenceButton
							.setText(getString(com.baidu.navisdk.R.string.nsdk_string_od_sdcard_storage_deficiency));
				}
			}
		});
		modeGroup = (RadioGroup) findViewById(R.id.selectMode);
		coordGroup = (RadioGroup) findViewById(R.id.selectCoordinates);
		modeGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {

			@Override
			public void onCheckedChanged(RadioGroup group, int checkedId) {
				// An unmatched id leaves this null, so the info text is set to null.
				String ModeInformation = null;
				switch (checkedId) {
				case R.id.radio_hight:
					locationMode = LocationClientOption.LocationMode.Hight_Accuracy;
					ModeInformation = getString(com.baidu.navisdk.R.string.nsdk_string_od_downloading_alert);
					break;
				case R.id.radio_low:
					locationMode = LocationClientOption.LocationMode.Battery_Saving;
					ModeInformation = getString(com.baidu.navisdk.R.string.nsdk_string_od_suspending_alert);
					break;
				case R.id.radio_device:
					locationMode = LocationClientOption.LocationMode.Device_Sensors;
					ModeInformation = getString(com.baidu.navisdk.R.string.nsdk_string_od_suspending_all_alert);
					break;
				default:
					break;
				}
				modeInfoText.setText(ModeInformation);
			}
		});
		coordGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {

			@Override
			public void onCheckedChanged(RadioGroup group, int checkedId) {
				// No default case: an unmatched id keeps the previous coordinate type.
				switch (checkedId) {
				case R.id.radio_gcj02:
					coordType = "gcj02";
					break;
				case R.id.radio_bd09ll:
					coordType = "bd09ll";
					break;
				case R.id.radio_bd09:
					coordType = "bd09";
					break;
				}
			}
		});
	}
	
	@Override
	protected void onStop() {
		// Locating stops whenever the screen stops, and the button label is reset to match.
		locationClient.stop();
		// Resets the label to its stopped text so the next press starts the client again.
		fenceButton.setText(getString(com.baidu.navisdk.R.string.nsdk_string_od_sdcard_storage_deficiency));
		super.onStop();
	}

	@Override
	protected void onDestroy() {
		LocationApplication app = (LocationApplication) getApplication();
		// Clears the reference only if it is still this screen's view, so a view registered by a
		// newer screen is kept.
		if (app.locationResultText == locationText) {
			app.locationResultText = null;
		}
		super.onDestroy();
	}

	private void applyLocationOption() {
		LocationClientOption option = new LocationClientOption();
		option.setLocationMode(locationMode);
		option.setCoorType(coordType);
		// The scan span defaults to 1000; empty or non-numeric input is caught and the default
		// kept, so "" gives 1000 and "5000" gives 5000.
		int span = 1000;
		try {
			span = Integer.valueOf(frequencyInput.getText().toString());
		} catch (Exception e) {
		}
		option.setScanSpan(span);
		// The checkbox decides whether address details are requested with each result.
		option.setIsNeedAddress(geoCheckBox.isChecked());
		locationClient.setLocOption(option);
	}

}
