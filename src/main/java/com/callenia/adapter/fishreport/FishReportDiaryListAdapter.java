/*
 * Binds a list of FishReportDiaryList entries to rows through BaseAdapter, each row showing an
 * image, a view-count text and a title. getView reuses rows through a holder kept in the view tag.
 * It sizes the image from the entry's logo width and height and loads the logo through
 * ImageHelper. Touching the image lightens it through changeLight, and lifting the finger restores
 * it and opens FishReportDiaryDetailActivity with the entry's blog id.
 */
package com.callenia.adapter.fishreport;

import android.app.Activity;
import android.content.Intent;
import android.graphics.ColorMatrix;
import android.graphics.ColorMatrixColorFilter;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.callenia.domain.fishreport.FishReportDiaryList;
import com.callenia.util.AppUtils;
import com.callenia.util.ImageHelper;
import com.jalmetia.fish.activity.FishReportDiaryDetailActivity;
import com.jalmetia.fish.lovefish.R;

import java.util.List;

public class FishReportDiaryListAdapter extends BaseAdapter {

	private Activity context = null;
	private List<FishReportDiaryList> list = null;

	/**
	 * Swaps only the list reference; as with any BaseAdapter, the rows show the new entries only
	 * after notifyDataSetChanged is called.
	 */
	public void setList(List<FishReportDiaryList> list) {
		this.list = list;
	}

	public FishReportDiaryListAdapter(Activity context, List<FishReportDiaryList> list) {
		this.context = context;
		this.list = list;
	}

	@Override
	public int getCount() {
		// No null check is made, so a list set to null makes this throw.
		return list.size();
	}

	@Override
	public Object getItem(int position) {
		return list.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The position doubles as the id, so ids do not stay with an entry when the list changes.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

		FishReportdiaryHolder holder;
		// A null convertView means there is no recycled row, so one is inflated and its three
		// child views are cached in a holder stored as the tag; later binds of that row skip
		// findViewById.
		if (convertView == null) {
			holder = new FishReportdiaryHolder();
			convertView = LayoutInflater.from(context).inflate(R.layout.fish_report_diary_list_adapter, null);
			holder.fish_report_item_up_image = (ImageView) convertView.findViewById(R.id.fish_report_item_up_image);
			holder.fish_report_diary_list_item_wathch_text = (TextView) convertView.findViewById(R.id.fish_report_diary_list_item_wathch_text);
			holder.fish_report_diary_list_item_title = (TextView) convertView.findViewById(R.id.fish_report_diary_list_item_title);
			convertView.setTag(holder);
		} else {
			holder = (FishReportdiaryHolder) convertView.getTag();
		}

		final FishReportDiaryList diary = list.get(position);
		// The anonymous listener can only capture final locals, hence this final copy of the
		// holder.
		final FishReportdiaryHolder holder1 = holder;
		// The listener is reattached on every bind so a recycled row opens the entry now at this
		// position, not the one it first showed. Returning true consumes the whole gesture, which
		// is what lets ACTION_UP reach this listener after ACTION_DOWN.
		holder.fish_report_item_up_image.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				switch (event.getAction()) {
				case MotionEvent.ACTION_DOWN:
					changeLight(holder1.fish_report_item_up_image, 50);
					break;

				// Release clears the highlight and opens the detail screen even if the finger
				// moved during the press, because ACTION_MOVE only resets the filter.
				case MotionEvent.ACTION_UP:
					changeLight(holder1.fish_report_item_up_image, 0);
					Intent intent = new Intent(context, FishReportDiaryDetailActivity.class);
					intent.putExtra("blogid", diary.getBlogid());
					context.startActivity(intent);
					break;
				case MotionEvent.ACTION_MOVE:
					changeLight(holder1.fish_report_item_up_image, 0);
					break;
				case MotionEvent.ACTION_CANCEL:
					changeLight(holder1.fish_report_item_up_image, 0);
					break;
				case MotionEvent.ACTION_OUTSIDE:
					changeLight(holder1.fish_report_item_up_image, 0);
					break;
				default:
					changeLight(holder1.fish_report_item_up_image, 0);
				}
				return true;
			}
		});
		// The height is scaled to keep the logo's aspect ratio at the width returned by
		// getScreenSize(context, 1). For example, a 640x480 logo with a width of 1080 gives 1080 /
		// 640 * 480 = 810. A logo width of 0 divides by zero in float and gives Infinity rather
		// than an exception.
		float w = Integer.valueOf(diary.getLogo_width());
		float h = Integer.valueOf(diary.getLogo_height());
		float maxWidth = AppUtils.getInstance().getScreenSize(context, 1);
		float maxHeight = (maxWidth / w) * h;
		ViewGroup.LayoutParams params = holder.fish_report_item_up_image.getLayoutParams();
		params.width = (int) maxWidth;
		params.height = (int) maxHeight;
		holder.fish_report_item_up_image.setLayoutParams(params);
		ImageHelper.getInstance().displayGreenEllipseImage(diary.getLogo(), holder.fish_report_item_up_image);
		holder.fish_report_diary_list_item_wathch_text.setText(diary.getViewnum());
		holder.fish_report_diary_list_item_title.setText(diary.getSubject());
		return convertView;
	}

	/**
	 * Applies a colour matrix that adds brightness to the red, green and blue channels of every
	 * pixel and leaves alpha unchanged. A value of 50 lightens each channel by 50 out of 255, and
	 * 0 is the identity, which removes the effect.
	 */
	private void changeLight(ImageView imageview, int brightness) {
		ColorMatrix matrix = new ColorMatrix();
		matrix.set(new float[] { 1, 0, 0, 0, brightness, 0, 1, 0, 0, brightness, 0, 0, 1, 0, brightness, 0, 0, 0, 1, 0 });
		imageview.setColorFilter(new ColorMatrixColorFilter(matrix));
	}

	/**
	 * Keeps a row's child views so that a recycled row can be rebound without searching its
	 * hierarchy again.
	 */
	private static class FishReportdiaryHolder {

		private TextView fish_report_diary_list_item_wathch_text;
		private TextView fish_report_diary_list_item_title;
		private ImageView fish_report_item_up_image;
	}
}
