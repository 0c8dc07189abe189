/*
 * Base for the app's activities: it adds no behaviour to FragmentActivity and only declares two
 * protected Bundle fields for subclasses.
 */
package com.jalmetia.fish.activity;

import android.os.Bundle;
import android.support.v4.app.FragmentActivity;

/**
 * 所有页面的基类：子类用 bundle / f 给它们的 Fragment 传参数
 */
public class BaseActivity extends FragmentActivity {

	protected Bundle bundle;
	protected Bundle f;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}
}
