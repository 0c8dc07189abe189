/*
 * Full-screen pager over the images of a diary entry that starts at a given page and lets the user
 * save the page being viewed. The intent supplies a serializable FishReportDiaryDetailImage and a
 * start index. initView takes the URL list from it, builds the pager adapter with a tap callback
 * that slides the title and bottom bars, and tracks the current page's URL in url. The download
 * button looks that URL up in the image loader's disk cache and hands the cached file to
 * ImageSaver.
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
import com.callenia.domain.fishreport.FishReportDiaryDetail;
import com.callenia.domain.fishreport.FishReportDiaryDetailImage;
import com.callenia.global.JalmetiaApplication;
import com.callenia.util.ImageHelper;
import com.callenia.util.ImageSaver;
import com.callenia.util.SlideAnimator;
import com.nostra13.universalimageloader.utils.DiskCacheUtils;
import com.jalmetia.fish.lovefish.R;

import java.util.ArrayList;
import java.util.List;

public class FishReportDiaryDetailImageShowActivity extends Activity {

	private ViewPager imagePager;
	private Button downloadButton;
	private Button backButton;
	
	/**
	 * Holds the image set deserialized from the intent; its URL list supplies the pager's pages.
	 */
	private FishReportDiaryDetailImage diaryImage;
	
	/**
	 * The start page; it also selects the first value of url, so it must be a valid position in
	 * the URL list or list.get(index) throws.
	 */
	private int index;
	private RelativeLayout titleLayout;
	private RelativeLayout bottomLayout;
	private FishReportDiaryDetailBaseViewPagerApapter pagerAdapter;
	private ViewCallBack back;
	private List<String> list;
	private ImageView[] images;
	/**
	 * URL of the page on screen. It is set from index at start, replaced by onPageSelected and
	 * read by the download button; for example, opening at index 2 and moving to the next page
	 * makes it list.get(3).
	 */
	private String url = "";
	private FishReportDiaryDetail diaryDetail;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		JalmetiaApplication.getInstance().addActivity(this);
		setContentView(R.layout.fish_report_diary_image_show_activity);
		readIntentExtras();
		initView();
	}

	/**
	 * Resets the shared SlideAnimator and then builds the callback that the adapter invokes;
	 * back() slides titleLayout up and bottomLayout down.
	 */
	private void setupCallback() {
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
		list = diaryImage.getUrl();
		url = list.get(index);
		// Creates one ImageView slot per URL; the array goes to the adapter together with the
		// list.
		images = new ImageView[list.size()];
		// Must run before the adapter is constructed, because the adapter receives back at
		// construction time and would otherwise get null.
		setupCallback();
		pagerAdapter = new FishReportDiaryDetailBaseViewPagerApapter(this, images, list, back);
		imagePager.setAdapter(pagerAdapter);
		// Called after setAdapter so the pager has pages to move to; url already points at the
		// same page.
		imagePager.setCurrentItem(index);
		imagePager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
			
			@Override
			public void onPageSelected(int arg0) {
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
				// DiskCacheUtils.findInCache returns the cached file for url, or null if the image
				// is not yet in the disk cache; that result and ImageSaver's save directory are
				// passed to saveImage.
				ImageSaver.getInstance().saveImage(FishReportDiaryDetailImageShowActivity.this, DiskCacheUtils.findInCache(url, ImageHelper.getInstance().getImageLoader().getDiskCache()), ImageSaver.getInstance().getSaveDirectory());
				
			}
		});
	}

	private void readIntentExtras() {
		// Both extras are read without null checks. The intent must carry
		// "FishReportDiaryDetailImage", and a missing "index" reads as 0, the first page.
		diaryImage = (FishReportDiaryDetailImage) getIntent().getExtras().getSerializable("FishReportDiaryDetailImage");
		index = getIntent().getExtras().getInt("index");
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
