/*
 * Full-screen viewer for a single image whose URL comes from the "url" intent extra. It reuses the
 * diary image layout and FishReportDiaryDetailBaseViewPagerApapter with a one-item list, so the
 * pager has one page. A tap callback slides the title and bottom bars, and the download button
 * saves the disk-cached copy of the URL through ImageSaver. readIntentExtras runs before initView
 * because initView puts url into the list.
 */
package com.jalmetia.fish.activity;

import android.app.Activity;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.callenia.adapter.all.ViewCallBack;
import com.callenia.adapter.fishreport.FishReportDiaryDetailBaseViewPagerApapter;
import com.callenia.global.JalmetiaApplication;
import com.callenia.util.ImageHelper;
import com.callenia.util.ImageSaver;
import com.callenia.util.SlideAnimator;
import com.nostra13.universalimageloader.utils.DiskCacheUtils;
import com.jalmetia.fish.lovefish.R;

import java.util.ArrayList;
import java.util.List;

public class FishTalkImageShowActivity extends Activity{
	
	private ViewPager imagePager;
	private Button downloadButton;
	private Button backButton;
	
	private RelativeLayout titleLayout;
	private RelativeLayout bottomLayout;
	private FishReportDiaryDetailBaseViewPagerApapter pagerAdapter;
	private ViewCallBack back;
	private List<String> list;
	private ImageView[] images;
	/**
	 * Stays "" when getIntent() is null, and becomes null if the extras lack "url".
	 */
	private String url = "";
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		JalmetiaApplication.getInstance().addActivity(this);
		setContentView(R.layout.fish_report_diary_image_show_activity);
		readIntentExtras();
		initView();
	}

	private void setupCallback() {
		// SlideAnimator is reset first; then back() slides titleLayout up and bottomLayout down
		// whenever the adapter calls it.
		SlideAnimator.getInstance().reset();
		back = new ViewCallBack() {
			
			@Override
			public void back() {
				SlideAnimator.getInstance().slideUp(titleLayout);
				SlideAnimator.getInstance().slideDown(bottomLayout);
			}
		};
	}

	private void initView() {
		titleLayout = (RelativeLayout) findViewById(R.id.fish_report_title_layout);
		bottomLayout = (RelativeLayout) findViewById(R.id.bottom);
		imagePager = (ViewPager) findViewById(com.baidu.navisdk.R.color.nsdk_color_download_normal);
		backButton = (Button) findViewById(R.id.all_title_back);
		downloadButton = (Button) findViewById(R.id.download);
		list = new ArrayList<String>();
		images = new ImageView[0];
		// The list holds only the intent's URL, so the pager shows a single page at position 0.
		list.add(url);
		// Builds back before the adapter so the adapter is constructed with a non-null callback.
		setupCallback();
		pagerAdapter = new FishReportDiaryDetailBaseViewPagerApapter(this, images, list, back);
		imagePager.setAdapter(pagerAdapter);
		imagePager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
			
			@Override
			public void onPageSelected(int arg0) {
				// With a single page, arg0 can only be 0, so url keeps the intent's value.
				url = list.get(arg0);
			}
			
			@Override
			public void onPageScrolled(int arg0, float arg1, int arg2) {
				
			}
			
			@Override
			public void onPageScrollStateChanged(int arg0) {
				
			}
		});
		backButton.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		downloadButton.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Looks url up in the image loader's disk cache. findInCache returns null when the
				// image has not been cached, and whatever it returns is passed to saveImage
				// together with ImageSaver's directory.
				ImageSaver.getInstance().saveImage(FishTalkImageShowActivity.this, DiskCacheUtils.findInCache(url, ImageHelper.getInstance().getImageLoader().getDiskCache()), ImageSaver.getInstance().getSaveDirectory());
				
			}
		});
	}
	private void readIntentExtras() {
		if (getIntent()!=null) {
			url=getIntent().getExtras().getString("url");
		}
	}
	@Override
	public void onResume() {
		super.onResume();
	}
	
	@Override
	public void onPause() { 
		super.onPause();
	}
	@Override
	protected void onDestroy() {
		super.onDestroy();
		ImageHelper.getInstance().noop();
		JalmetiaApplication.getInstance().checkAppInBackground();
	}
}
