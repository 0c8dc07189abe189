/*
 * Binds notice entries to list rows that show a square image, a title and a message, plus one of
 * two right-hand layouts. The flag set at construction chooses between a count badge with a
 * timestamp and a number field. setList swaps the data without notifying observers, so callers
 * refresh the list themselves.
 */
package com.callenia.adapter.notice;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.callenia.domain.notice.UserNoticeBody;
import com.callenia.util.AppUtils;
import com.callenia.util.ImageHelper;
import com.jalmetia.fish.lovefish.R;

import java.util.List;

public class UserNoticeAdapter extends BaseAdapter {

	private Activity context;
	private List<UserNoticeBody> list;
	/**
	 * When false (the default), rows show the count badge and the dateline; when true, they hide
	 * the badge and show getNumber in num instead of the time.
	 */
	private boolean flag = false;
	
	public UserNoticeAdapter(Activity context, List<UserNoticeBody> list) {
		this.context = context;
		this.list = list;
	}
	
	
	public UserNoticeAdapter(Activity context, List<UserNoticeBody> list, boolean flag) {
		this.context = context;
		this.list = list;
		this.flag = flag;
	}
	
	public void setList(List<UserNoticeBody> list) {
		this.list = list;
	}
	
	@Override
	public int getCount() {
		return list.size();
	}

	@Override
	public Object getItem(int position) {
		return list.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		Holder holder;
		// Rows are inflated only when no recycled view is offered; the Holder stored in the tag
		// saves the child lookups on reuse.
		if(convertView == null) {
			holder = new Holder();
			convertView = LayoutInflater.from(context).inflate(R.layout.user_notice_adapter, null);
			holder.image = (ImageView)convertView.findViewById(R.id.image);
			holder.title = (TextView)convertView.findViewById(R.id.title);
			holder.total = (TextView)convertView.findViewById(R.id.total);
			holder.message = (TextView)convertView.findViewById(R.id.message);
			holder.time = (TextView)convertView.findViewById(R.id.time);
			holder.num = (TextView)convertView.findViewById(R.id.num);
			holder.right_layout = (RelativeLayout)convertView.findViewById(R.id.right_layout);
			convertView.setTag(holder);
		}else {
			holder = (Holder) convertView.getTag();
		}
		UserNoticeBody body = list.get(position);
		// The image side is getScreenSize's value for selector 1 scaled by 100/640 and used for
		// both width and height, so 1080 gives 168 after the int cast.
		float maxWidth = (AppUtils.getInstance().getScreenSize(context, 1) * 100) / 640;
		float maxHeight = maxWidth;
		AppUtils.getInstance().logInfo(new StringBuilder(String.valueOf(maxWidth)).append(" ").append(maxHeight).toString());
		ViewGroup.LayoutParams params = holder.image.getLayoutParams();
		params.width = (int)maxWidth;
		params.height = (int)maxHeight;
		holder.image.setLayoutParams(params);
		ImageHelper.getInstance().displayRouteImage(body.getPic(), holder.image);
		String total = body.getCount();
		// The badge shows only in default mode and only for a non-null count other than "0"; every
		// other path sets it to GONE, which also resets a recycled row.
		if (!flag) {
			if (total != null) {
				if (!total.equals("0")) {
					holder.total.setText(body.getCount());
					holder.total.setVisibility(View.VISIBLE);
				}else {
					holder.total.setVisibility(View.GONE);
				}
			}else {
				holder.total.setVisibility(View.GONE);
			}
		}else {
			holder.total.setVisibility(View.GONE);
		}
		holder.title.setText(body.getTitle());
		holder.message.setText(body.getMessage());
		// In number mode the time text is cleared, and an empty number hides num. In default mode
		// num's text is emptied and the dateline fills time.
		if (flag) {
			if (!body.getNumber().equals("")) {
				holder.num.setText(body.getNumber());
				holder.time.setText("");
				holder.num.setVisibility(View.VISIBLE);
			}else {
				holder.num.setVisibility(View.GONE);
			}
		}else {
			holder.time.setText(body.getDateline());
			holder.num.setText("");
		}
		return convertView;
	}

	private class Holder {
		private ImageView image;
		private TextView title;
		private TextView total;
		private TextView message;
		private TextView time;
		private TextView num;
		private RelativeLayout right_layout;
	}
}
