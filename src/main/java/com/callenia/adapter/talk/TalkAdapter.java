/*
 * Renders a chat history where each Talk row is shown on the right when its uid equals the current
 * user's uid and on the left otherwise. One inflated layout holds both sides; getView hides the
 * unused side and, within the used side, shows one of four content blocks chosen by message type.
 * Type "1" is text, or a face image when the text is a key of map. Type "2" is a picture that
 * opens full-screen on tap, "3" is an address stored as "name;detail" that opens a map screen, and
 * "4" is a voice clip played on tap. Data comes from the constructor, and setList can replace the
 * list.
 */
package com.callenia.adapter.talk;

import android.app.Activity;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.callenia.domain.talk.Talk;
import com.callenia.lovefish.OverlayActivity;
import com.callenia.util.AppUtils;
import com.callenia.util.ImageHelper;
import com.callenia.util.ImageSizer;
import com.callenia.util.Navigator;
import com.callenia.util.PathUtil;
import com.callenia.util.VoiceManager;
import com.callenia.view.AlphaMerger;
import com.callenia.view.TouchFeedbackHelper;
import com.jalmetia.fish.activity.FishTalkImageShowActivity;
import com.jalmetia.fish.lovefish.R;

import java.util.List;
import java.util.Map;

public class TalkAdapter extends BaseAdapter {

	/**
	 * Messages in display order; getCount and getView read it directly.
	 */
	private List<Talk> talk;
	private Activity context;
	/**
	 * Current user's id; rows whose sender id equals it go to the right side.
	 */
	private String uid;
	private String touid;
	AlphaMerger alphaFilter;
	/**
	 * Face table: message text to face file name, shown as face/<name>.png instead of the text.
	 */
	private Map<String, String> map;

	public TalkAdapter(Activity context, List<Talk> talk, String uid,
			String touid, Map<String, String> map) {
		this.context = context;
		this.talk = talk;
		this.uid = uid;
		this.touid = touid;
		this.map = map;
	}

	@Override
	public int getCount() {
		return talk.size();
	}

	@Override
	public Object getItem(int position) {
		return talk.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	/**
	 * Every type branch sets all four content blocks' visibility, so a recycled row never shows a
	 * stale block. A type outside "1" to "4" leaves the recycled row's blocks as they were.
	 */
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		Holder holder = null;
		if (convertView == null) {
			holder = new Holder();
			convertView = LayoutInflater.from(context).inflate(
					R.layout.message_adapter, null);
			holder.left_icon = (ImageView) convertView
					.findViewById(R.id.left_icon);
			holder.left_time = (TextView) convertView
					.findViewById(R.id.left_time);
			holder.left_message = (TextView) convertView
					.findViewById(R.id.left_message);
			holder.right_icon = (ImageView) convertView
					.findViewById(R.id.right_icon);
			holder.right_time = (TextView) convertView
					.findViewById(R.id.right_time);
			holder.right_message = (TextView) convertView
					.findViewById(R.id.right_message);
			holder.left = (RelativeLayout) convertView.findViewById(R.id.left);
			holder.right = (RelativeLayout) convertView
					.findViewById(R.id.right);
			holder.talk_friend_text_layout = (RelativeLayout) convertView
					.findViewById(R.id.talk_friend_text_layout);
			holder.talk_user_text_layout = (RelativeLayout) convertView
					.findViewById(R.id.talk_user_text_layout);
			holder.talk_friend_picture_layout = (RelativeLayout) convertView
					.findViewById(R.id.talk_friend_picture_layout);
			holder.talk_user_picture_layout = (RelativeLayout) convertView
					.findViewById(R.id.talk_user_picture_layout);
			holder.talk_friend_address_layout = (LinearLayout) convertView
					.findViewById(R.id.talk_friend_address_layout);
			holder.talk_user_address_layout = (LinearLayout) convertView
					.findViewById(R.id.talk_user_address_layout);
			holder.talk_friend_audio_layout = (RelativeLayout) convertView
					.findViewById(R.id.talk_friend_audio_layout);
			holder.talk_user_audio_layout = (RelativeLayout) convertView
					.findViewById(R.id.talk_user_audio_layout);
			holder.left_picture = (ImageView) convertView
					.findViewById(R.id.left_picture);
			// The user-side picture view with id right_picture is kept in the filter field, which
			// the type "2" branch loads and makes clickable.
			holder.filter = (ImageView) convertView
					.findViewById(R.id.right_picture);
			holder.user_address_name = (TextView) convertView
					.findViewById(R.id.user_address_name);
			holder.user_address_detail = (TextView) convertView
					.findViewById(R.id.user_address_detail);
			holder.friend_address_name = (TextView) convertView
					.findViewById(R.id.friend_address_name);
			holder.friend_address_detail = (TextView) convertView
					.findViewById(R.id.friend_address_detail);
			holder.user_look = (ImageView) convertView
					.findViewById(R.id.user_look);
			holder.friend_look = (ImageView) convertView
					.findViewById(R.id.friend_look);
			holder.right_second = (TextView) convertView
					.findViewById(R.id.right_second);
			holder.left_second = (TextView) convertView
					.findViewById(R.id.left_second);
			convertView.setTag(holder);
		} else {
			holder = (Holder) convertView.getTag();
		}

		// Final so the click listeners below can capture the message and sender id.
		final Talk message = talk.get(position);
		final String id = message.getUid();
		AppUtils.getInstance().logInfo(
				"type=" + message.getType() + " " + message.getMessage());
		// The sender id must be non-null; a message from the current user hides the left side and
		// fills the right.
		if (id.equals(uid)) {
			// 当前用户聊天信息
			holder.left.setVisibility(View.GONE);
			holder.right.setVisibility(View.VISIBLE);
			holder.right_time.setText(message.getUsername() + " "
					+ message.getDatestr());
			ImageHelper.getInstance().displayAvatar(message.getAvatar(),
					holder.right_icon);

			// 判断聊天类型
			if (message.getType().equals("1")) {
				// 是文字聊天
				String msg = message.getMessage();
				// An exact match on the whole text turns the message into a face image, for
				// example a text that is a map key whose value is "3" loads face/3.png and hides
				// the text view.
				if (map.containsKey(msg)) {
					ImageHelper.getInstance().displayGreenEllipseImage(
							PathUtil.getInstance().buildPath("face/",
									map.get(msg) + ".png"), holder.user_look);
					holder.right_message.setVisibility(View.GONE);
					holder.user_look.setVisibility(View.VISIBLE);
				} else {
					holder.user_look.setVisibility(View.GONE);
					holder.right_message.setVisibility(View.VISIBLE);
					holder.right_message.setText(message.getMessage());
				}
				holder.talk_user_text_layout.setVisibility(View.VISIBLE);
				holder.talk_user_picture_layout.setVisibility(View.GONE);
				holder.talk_user_address_layout.setVisibility(View.GONE);
				holder.talk_user_audio_layout.setVisibility(View.GONE);
			} else if (message.getType().equals("2")) {
				// 是图片
				holder.talk_user_text_layout.setVisibility(View.GONE);
				holder.talk_user_picture_layout.setVisibility(View.VISIBLE);
				holder.talk_user_address_layout.setVisibility(View.GONE);
				holder.talk_user_audio_layout.setVisibility(View.GONE);
				// 缩放图片
				ImageSizer imageSizer = ImageSizer.getInstance();
				// Sizes the image view from the message's width and height before loading the
				// picture into it.
				imageSizer.scaleImage(context, holder.filter,
						message.getWidth(), message.getHeight());
				ImageHelper.getInstance().displayImageWithContext(context,
						message.getPic_url(), holder.filter);
				holder.filter.setOnTouchListener(TouchFeedbackHelper
						.getInstance().getTouchFeedbackListener());
				// Tapping the picture opens FishTalkImageShowActivity with the picture URL as the
				// "url" extra.
				holder.filter.setOnClickListener(new OnClickListener() {

					@Override
					public void onClick(View v) {
						// 查看大图
						Intent intent = new Intent(context,
								FishTalkImageShowActivity.class);
						intent.putExtra("url", message.getPic_url());
						context.startActivity(intent);
					}
				});
			} else if (message.getType().equals("3")) {
				// 是地址
				holder.talk_user_text_layout.setVisibility(View.GONE);
				holder.talk_user_picture_layout.setVisibility(View.GONE);
				holder.talk_user_address_layout.setVisibility(View.VISIBLE);
				holder.talk_user_audio_layout.setVisibility(View.GONE);
				// "Pond;North shore" gives name "Pond" and detail "North shore"; text without ";"
				// gives the whole text as name and an empty detail.
				final String[] temp = message.getMessage().split(";");
				final String place = temp.length > 1 ? temp[1] : "";
				holder.user_address_name.setText(temp[0]);
				holder.user_address_detail.setText(place);
				holder.talk_user_address_layout
						.setOnClickListener(new OnClickListener() {

							@Override
							public void onClick(View v) {
								// Passes the message's coordinates and the detail text to
								// OverlayActivity, with an empty icon.
								Intent intent = new Intent(context,
										OverlayActivity.class);
								intent.putExtra("lng", message.getLng());
								intent.putExtra("lat", message.getLat());
								intent.putExtra("place", place);
								intent.putExtra("icon", "");
								context.startActivity(intent);
							}
						});
			} else if (message.getType().equals("4")) {
				// 是语音
				holder.talk_user_text_layout.setVisibility(View.GONE);
				holder.talk_user_picture_layout.setVisibility(View.GONE);
				holder.talk_user_address_layout.setVisibility(View.GONE);
				holder.talk_user_audio_layout.setVisibility(View.VISIBLE);
				// Shows the clip length followed by two apostrophes, for example 5 becomes "5''".
				holder.right_second.setText(message.getSecond() + "''");
				holder.right_second.setOnClickListener(new OnClickListener() {

					@Override
					public void onClick(View v) {
						// The voice clip URL is kept in the picture URL field of the message.
						VoiceManager.getInstance().downloadAndPlay(
								message.getPic_url());
					}
				});
			}
		} else {
			// 好友聊天信息
			holder.left.setVisibility(View.VISIBLE);
			holder.right.setVisibility(View.GONE);
			holder.left_time.setText(message.getUsername() + " "
					+ message.getDatestr());
			ImageHelper.getInstance().displayAvatar(message.getAvatar(),
					holder.left_icon);
			// Only rows from other users get this handler; tapping the avatar opens that sender's
			// profile.
			holder.left_icon.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					Navigator.getInstance().openUserInformation(context, id);
				}
			});
			// The same four message types as the right side, shown with the left-side views.
			if (message.getType().equals("1")) {
				// 是文字
				String msg1 = message.getMessage();
				if (map.containsKey(msg1)) {
					ImageHelper.getInstance().displayGreenEllipseImage(
							PathUtil.getInstance().buildPath("face/",
									map.get(msg1) + ".png"), holder.friend_look);
					holder.left_message.setVisibility(View.GONE);
					holder.friend_look.setVisibility(View.VISIBLE);
				} else {
					holder.friend_look.setVisibility(View.GONE);
					holder.left_message.setVisibility(View.VISIBLE);
					holder.left_message.setText(message.getMessage());
				}
				// Sets the raw text even when the face branch above hid left_message, so the
				// hidden view still holds it.
				holder.left_message.setText(message.getMessage());
				holder.talk_friend_text_layout.setVisibility(View.VISIBLE);
				holder.talk_friend_picture_layout.setVisibility(View.GONE);
				holder.talk_friend_address_layout.setVisibility(View.GONE);
				holder.talk_friend_audio_layout.setVisibility(View.GONE);
			} else if (message.getType().equals("2")) {
				holder.talk_friend_text_layout.setVisibility(View.GONE);
				holder.talk_friend_picture_layout.setVisibility(View.VISIBLE);
				holder.talk_friend_address_layout.setVisibility(View.GONE);
				holder.talk_friend_audio_layout.setVisibility(View.GONE);
				// 缩放图片
				ImageSizer imageSizer = ImageSizer.getInstance();
				imageSizer.scaleImage(context, holder.left_picture,
						message.getWidth(), message.getHeight());
				ImageHelper.getInstance().displayPlainImage(context,
						message.getPic_url(), holder.left_picture);
				holder.left_picture.setOnTouchListener(TouchFeedbackHelper
						.getInstance().getTouchFeedbackListener());
				holder.left_picture.setOnClickListener(new OnClickListener() {

					@Override
					public void onClick(View v) {
						Intent intent = new Intent(context,
								FishTalkImageShowActivity.class);
						intent.putExtra("url", message.getPic_url());
						context.startActivity(intent);
					}
				});
			} else if (message.getType().equals("3")) {
				// 是地址
				holder.talk_friend_text_layout.setVisibility(View.GONE);
				holder.talk_friend_picture_layout.setVisibility(View.GONE);
				holder.talk_friend_address_layout.setVisibility(View.VISIBLE);
				holder.talk_friend_audio_layout.setVisibility(View.GONE);
				final String[] temp = message.getMessage().split(";");
				final String place = temp.length > 1 ? temp[1] : "";
				holder.friend_address_name.setText(temp[0]);
				holder.friend_address_detail.setText(place);
				holder.talk_friend_address_layout
						.setOnClickListener(new OnClickListener() {

							@Override
							public void onClick(View v) {
								Intent intent = new Intent(context,
										OverlayActivity.class);
								intent.putExtra("lng", message.getLng());
								intent.putExtra("lat", message.getLat());
								intent.putExtra("place", place);
								intent.putExtra("icon", "");
								context.startActivity(intent);
							}
						});
			} else if (message.getType().equals("4")) {
				holder.talk_friend_text_layout.setVisibility(View.GONE);
				holder.talk_friend_picture_layout.setVisibility(View.GONE);
				holder.talk_friend_address_layout.setVisibility(View.GONE);
				holder.talk_friend_audio_layout.setVisibility(View.VISIBLE);
				holder.left_second.setText(message.getSecond() + "''");
				holder.left_second.setOnClickListener(new OnClickListener() {

					@Override
					public void onClick(View v) {
						VoiceManager.getInstance().downloadAndPlay(
								message.getPic_url());
					}
				});
			}
		}
		return convertView;
	}

	/** Adapter数据发生改变 **/
	public void setList(List<Talk> list) {
		this.talk = list;
	}

	/**
	 * Cached child views of one row, covering both sides and all four content blocks.
	 */
	private static class Holder {

		private ImageView left_icon;
		private TextView left_time;
		private TextView left_message;
		private ImageView right_icon;
		private TextView right_time;
		private TextView right_message;
		private RelativeLayout left;
		private RelativeLayout right;
		private RelativeLayout talk_friend_text_layout;
		private RelativeLayout talk_user_text_layout;
		private RelativeLayout talk_friend_picture_layout;
		private RelativeLayout talk_user_picture_layout;
		private LinearLayout talk_friend_address_layout;
		private LinearLayout talk_user_address_layout;
		private RelativeLayout talk_friend_audio_layout;
		private RelativeLayout talk_user_audio_layout;
		private ImageView filter;
		private ImageView left_picture;
		private ImageView right_picture;
		private TextView user_address_name;
		private TextView user_address_detail;
		private TextView friend_address_name;
		private TextView friend_address_detail;
		private ImageView user_look;
		private ImageView friend_look;
		private TextView right_second;
		private TextView left_second;
	}
}
