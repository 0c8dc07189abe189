/*
 * Binds FishReportGreatList entries to rows that show a scaled photo, the album name and a view
 * count. getView reuses rows through a holder in the view tag, sizes the photo from the entry's
 * logo width and height, loads getPhotologo through ImageHelper and installs a touch listener.
 * Pressing the photo lightens it through changeLight. Lifting the finger restores the photo and
 * opens FishReportGreatDetailActivity with the album id and name as extras.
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

import com.callenia.domain.fishreport.FishReportGreatList;
import com.callenia.util.AppUtils;
import com.callenia.util.ImageHelper;
import com.jalmetia.fish.activity.FishReportGreatDetailActivity;
import com.jalmetia.fish.lovefish.R;

import java.util.List;

public class FishReportGreatListAdapter extends BaseAdapter {

	private Activity context = null;
	private List<FishReportGreatList> list = null;

	public FishReportGreatListAdapter(Activity context, List<FishReportGreatList> list) {
		this.context = context;
		this.list = list;
	}

	/**
	 * Replaces the list reference without notifying observers; notifyDataSetChanged must follow
	 * before the rows reflect the new data.
	 */
	public void setData(List<FishReportGreatList> list) {
		this.list = list;
	}

	@Override
	public int getCount() {
		// Throws if setData was given null.
		return list.size();
	}

	@Override
	public Object getItem(int position) {
		return list.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The position serves as the id, so ids shift whenever entries are inserted or removed.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		FishReportGreatHolder holder;
		// On a fresh row the layout is inflated once and its views are stored in a holder tag; a
		// recycled row reads the holder back instead.
		if (convertView == null) {
			holder = new FishReportGreatHolder();
			convertView = LayoutInflater.from(context).inflate(R.layout.fish_report_great_list_adapter, null);
			holder.fish_report_item_up_image = (ImageView) convertView.findViewById(R.id.fish_report_item_up_image);
			holder.fish_report_great_list_item_title = (TextView) convertView.findViewById(R.id.fish_report_great_list_item_title);
			holder.fish_report_great_list_item_wathch_text = (TextView) convertView.findViewById(R.id.fish_report_great_list_item_wathch_text);
			convertView.setTag(holder);
		} else {
			holder = (FishReportGreatHolder) convertView.getTag();
		}
		final FishReportGreatList great = list.get(position);
		// The width comes from getScreenSize(context, 1), and the height keeps the photo's ratio.
		// For example, an 800x600 entry at width 720 gives 720 / 800 * 600 = 540. The int casts
		// drop any fractional pixel.
		float w = Integer.valueOf(great.getLogo_width());
		float h = Integer.valueOf(great.getLogo_height());
		float maxWidth = AppUtils.getInstance().getScreenSize(context, 1);
		float maxHeight = (maxWidth / w) * h;
		ViewGroup.LayoutParams params = holder.fish_report_item_up_image.getLayoutParams();
		params.width = (int) maxWidth;
		params.height = (int) maxHeight;
		holder.fish_report_item_up_image.setLayoutParams(params);
		ImageHelper.getInstance().displayGreenEllipseImage(great.getPhotologo(), holder.fish_report_item_up_image);
		// A final copy is needed because the anonymous listener below can capture only final
		// locals.
		final FishReportGreatHolder holder1 = holder;
		// The listener is set again on each bind so a reused row targets the current entry.
		// Returning true claims the gesture so that later events, including ACTION_UP, arrive
		// here.
		holder.fish_report_item_up_image.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				switch (event.getAction()) {
				case MotionEvent.ACTION_DOWN:
					changeLight(holder1.fish_report_item_up_image, 50);
					break;

				// The detail screen reads the album through the "albumid" and "albumname" extras.
				case MotionEvent.ACTION_UP:
					changeLight(holder1.fish_report_item_up_image, 0);
					Intent intent = new Intent(context, FishReportGreatDetailActivity.class);
					intent.putExtra("albumid", great.getAlbumid());
					intent.putExtra("albumname", great.getAlbumname());
					context.startActivity(intent);
					break;
				// A move, cancel, outside touch or any other action only resets the filter; none
				// of them stops a later ACTION_UP from launching the detail screen.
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
		holder.fish_report_great_list_item_title.setText(great.getAlbumname());
		holder.fish_report_great_list_item_wathch_text.setText(great.getViews());
		return convertView;
	}

	/**
	 * The matrix adds brightness to the red, green and blue offsets and keeps alpha as it is.
	 * Passing 50 lightens the image, and passing 0 gives the identity matrix and restores it.
	 */
	private void changeLight(ImageView imageview, int brightness) {
		ColorMatrix matrix = new ColorMatrix();
		matrix.set(new float[] { 1, 0, 0, 0, brightness, 0, 1, 0, 0, brightness, 0, 0, 1, 0, brightness, 0, 0, 0, 1, 0 });
		imageview.setColorFilter(new ColorMatrixColorFilter(matrix));
	}

	/**
	 * Caches the three views found in getView for reuse when the row is recycled.
	 */
	private static class FishReportGreatHolder {
		private ImageView fish_report_item_up_image;
		private TextView fish_report_great_list_item_title;
		private TextView fish_report_great_list_item_wathch_text;
	}
}
