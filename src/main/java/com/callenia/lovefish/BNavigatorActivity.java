/*
 * Shows the navigation SDK's map full screen, with a translucent banner along the top that holds
 * the start and end names from the intent extras, and centres the map on the start point when one
 * is given. The SDK's map controller is resumed and paused together with the activity, and the map
 * view is released in onDestroy through the same manager that created it.
 */
package com.callenia.lovefish;

import android.app.Activity;
import android.graphics.Color;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.baidu.navisdk.BaiduNaviManager;
import com.baidu.navisdk.comapi.mapcontrol.BNMapController;

/**
 * 导航界面：显示导航SDK的地图视图，并以起点为中心；顶部显示“起点 → 终点”。
 * 参数来自算路结果（start_x/start_y/end_x/end_y 为 1e-6 度，start_name/end_name）。
 */
public class BNavigatorActivity extends Activity {

	private View mapView;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The SDK creates the view, so it is released with destroyNMapView rather than by the
		// layout.
		mapView = BaiduNaviManager.getInstance().createNMapView(this);

		FrameLayout root = new FrameLayout(this);
		root.addView(mapView, new FrameLayout.LayoutParams(
				ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.MATCH_PARENT));
		TextView routeText = new TextView(this);
		// Alpha 0xAA (170 of 255) on black keeps the map visible behind the banner.
		routeText.setBackgroundColor(0xAA000000);
		routeText.setTextColor(Color.WHITE);
		routeText.setGravity(Gravity.CENTER);
		routeText.setPadding(16, 16, 16, 16);
		root.addView(routeText, new FrameLayout.LayoutParams(
				ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.TOP));
		setContentView(root);

		// Without extras there is nothing to name or centre on, so the banner is hidden and the
		// map keeps the SDK's default position.
		Bundle extras = getIntent() != null ? getIntent().getExtras() : null;
		if (extras != null) {
			String startName = extras.getString("start_name");
			String endName = extras.getString("end_name");
			// A missing name becomes "", so extras with only start_name "Lake" show "Lake → ".
			routeText.setText((startName == null ? "" : startName) + " → "
					+ (endName == null ? "" : endName));
			// Both keys are needed before moving the map. Integer division truncates toward zero,
			// so 39915123 becomes 3991512.
			if (extras.containsKey("start_x") && extras.containsKey("start_y")) {
				// E6 → E5
				BNMapController.getInstance().locateWithAnimation(
						extras.getInt("start_x") / 10, extras.getInt("start_y") / 10);
			}
		} else {
			routeText.setVisibility(View.GONE);
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		// The map controller is paused and resumed with the activity, so it only runs while the
		// map is on screen.
		BNMapController.getInstance().onResume();
	}

	@Override
	protected void onPause() {
		super.onPause();
		BNMapController.getInstance().onPause();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		BaiduNaviManager.getInstance().destroyNMapView();
	}

}
