/*
 * Binds joke posts, showing avatar, user name, time, comment count and the text of the first
 * content part. The text size is then adjusted by TextSizeHelper. Rows are inflated once and
 * reused through a Holder tag, and every bind sets new listeners that capture that row's
 * FishJokeList. Share sends no image and no URL, only the summary. Store and praise go through
 * LoginGate, and comment opens FishCommentActivity with the category and post aid. type is one
 * category for all rows and is passed to every action.
 */
package com.callenia.adapter.joke;

import android.app.Activity;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.callenia.domain.joke.FishJokeList;
import com.callenia.domain.joke.Joke;
import com.callenia.util.ImageHelper;
import com.callenia.util.LoginGate;
import com.callenia.util.Navigator;
import com.callenia.util.ShareHelper;
import com.callenia.util.TextSizeHelper;
import com.jalmetia.fish.activity.FishCommentActivity;
import com.jalmetia.fish.lovefish.R;

import java.util.List;

public class FishJokeAdapter extends BaseAdapter {
	private ImageView image;
	private Activity context;
	private List<FishJokeList> list;
	private String type;
	public FishJokeAdapter(Activity context,List<FishJokeList> list,String type) {
		this.context = context;
		this.list = list;
		this.type = type;
	}
	/**
	 * Replaces the list without notifying observers; null makes getCount throw.
	 */
	public void setList(List<FishJokeList> list){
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
	public View getView(int position, View view, ViewGroup parent) {
		Holder holder;
		if (view == null) {
			holder = new Holder();
			// Null parent on inflate, so the root layout params are not resolved against the list.
			view = LayoutInflater.from(context).inflate(R.layout.fish_joke_adapter, null);
			holder.icon = (ImageView) view.findViewById(R.id.icon);
			holder.name = (TextView) view.findViewById(R.id.name);
			holder.time = (TextView) view.findViewById(R.id.time);
			holder.view = (TextView) view.findViewById(R.id.view);
			holder.content = (TextView) view.findViewById(R.id.fish_joke_content);
			holder.fish_report_great_detail_share = (LinearLayout) view.findViewById(R.id.fish_report_great_detail_share);
			holder.fish_report_great_detail_store = (LinearLayout) view.findViewById(R.id.fish_report_great_detail_store);
			holder.fish_report_great_detail_good = (LinearLayout) view.findViewById(R.id.fish_report_great_detail_good);
			holder.fish_report_great_detail_comment = (LinearLayout) view.findViewById(R.id.fish_report_great_detail_comment);
			view.setTag(holder);
		} else {
			holder = (Holder) view.getTag();
		}
		// Final so the click listeners below capture this row's post rather than whichever row
		// binds later.
		final FishJokeList fishJoke = list.get(position);
		ImageHelper.getInstance().displayAvatar(fishJoke.getAvatar(), holder.icon);
		holder.name.setText(fishJoke.getUsername());
		holder.time.setText(fishJoke.getDateline());
		holder.view.setText(fishJoke.getComment());
		// Only the first content part is shown; a post with an empty content list throws
		// IndexOutOfBoundsException here.
		holder.content.setText(fishJoke.getContent().get(0).getContents());
		// Runs after the text is set, on each bind, so reused rows pick up the current size
		// setting.
		TextSizeHelper.getInstance().adjustTextSize(context, holder.content);
		holder.icon.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Opens the author's profile by uid from the avatar.
				Navigator.getInstance().openUserInformation(context, fishJoke.getUid());
			}
		});
		//分享
		holder.fish_report_great_detail_share.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				String title = "超好笑的钓鱼段子";
				// Null image and empty URL, so the share carries the fixed title and the post
				// summary only.
				ShareHelper.getInstance().shareWithImage(null, context, title, fishJoke.getSummary(), "",type, fishJoke.getCatid());
			}
		});
		//收藏
		holder.fish_report_great_detail_store.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Store passes category, post aid and author uid to LoginGate, which gates the
				// action on login.
				LoginGate.getInstance().performIfLoggedIn(context,type, fishJoke.getAid(),fishJoke.getUid());
			}
			
		});
		//点赞
		holder.fish_report_great_detail_good.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Praise sends an empty string as the last argument instead of the uid.
				LoginGate.getInstance().praiseIfLoggedIn(context,type, fishJoke.getAid(),"");
			}
		});
		//评论
		holder.fish_report_great_detail_comment.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent comment = new Intent(context,FishCommentActivity.class);
				comment.putExtra("type", type);
				// The comment screen finds its thread by the category in "type" and the post aid
				// in "anotherid".
				comment.putExtra("anotherid", fishJoke.getAid());
				context.startActivity(comment);
			}
		});
		return view;
	}

	/**
	 * Views looked up once on inflate and reused for every later bind of this row.
	 */
	private class Holder {
		private ImageView icon;
		private TextView name;
		private TextView time;
		private TextView view;
		private TextView content;
		private LinearLayout fish_report_great_detail_share,fish_report_great_detail_store,fish_report_great_detail_good,fish_report_great_detail_comment;
	}
}
