/*
 * Renders team chat messages as bubbles: a message whose sender uid equals the constructor's uid
 * goes in the right-hand layout, and any other goes on the left with a tappable avatar. getView
 * reuses rows through a Holder tag and sets the visibility of both sides on every bind, so a
 * recycled row never shows both. setList swaps the data without notifying the list.
 */
package com.callenia.adapter.zdcd;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.callenia.domain.team.TeamTalkResult;
import com.callenia.util.ImageHelper;
import com.callenia.util.Navigator;
import com.callenia.view.TouchFeedbackHelper;
import com.jalmetia.fish.lovefish.R;

import java.util.List;

public class FishZDCDTalkAdapter extends BaseAdapter {

	private List<TeamTalkResult> list;
	/**
	 * Compared with each message's sender uid to decide which side the bubble goes on.
	 */
	private String uid;
	private Activity context;

	public FishZDCDTalkAdapter(String uid, List<TeamTalkResult> list,
			Activity context) {
		super();
		this.list = list;
		this.uid = uid;
		this.context = context;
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
		Holder holder = null;
		if (convertView == null) {
			holder = new Holder();
			convertView = LayoutInflater.from(context).inflate(
					R.layout.fish_zdcd_talk_adapter, null);
			holder.left = (RelativeLayout) convertView.findViewById(R.id.left);
			holder.right = (RelativeLayout) convertView
					.findViewById(R.id.right);
			holder.left_image = (ImageView) convertView
					.findViewById(R.id.left_image);
			holder.left_message = (TextView) convertView
					.findViewById(R.id.left_message);
			holder.right_image = (ImageView) convertView
					.findViewById(R.id.right_image);
			holder.right_message = (TextView) convertView
					.findViewById(R.id.right_message);
			convertView.setTag(holder);
		} else {
			holder = (Holder) convertView.getTag();
		}
		TeamTalkResult result = list.get(position);
		// Final so the avatar listener opens the profile of this message's sender.
		final String id = result.getUid();
		// 当uid等于我的uid的时候
		if (uid.equals(id)) {
			holder.right.setVisibility(View.VISIBLE);
			holder.left.setVisibility(View.GONE);
			ImageHelper.getInstance().displayAvatar(result.getAvatar(),
					holder.right_image);
			holder.right_message.setText(result.getMessage());
		} else {
			holder.left.setVisibility(View.VISIBLE);
			holder.right.setVisibility(View.GONE);
			ImageHelper.getInstance().displayAvatar(result.getAvatar(),
					holder.left_image);
			// Only the left-side avatar gets touch feedback and a profile link. The right-side
			// avatar has no listener.
			holder.left_image.setOnTouchListener(TouchFeedbackHelper.getInstance()
							.getTouchFeedbackListener());
			holder.left_image.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					// 头像跳转
					Navigator.getInstance().openUserInformation(context, id);
				}
			});
			holder.left_message.setText(result.getMessage());
		}
		return convertView;
	}

	private class Holder {
		private RelativeLayout right;
		private ImageView right_image;
		private RelativeLayout left;
		private ImageView left_image;
		private TextView left_message;
		private TextView right_message;
	}

	/**
	 * Does not call notifyDataSetChanged; the caller has to trigger the refresh.
	 */
	public void setList(List<TeamTalkResult> list) {
		this.list=list;
	}

}
