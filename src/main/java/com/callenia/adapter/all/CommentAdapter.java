/*
 * Binds a list of NewCommentResult items into reused list rows, each showing an avatar, a display
 * name, a time, a praise value and the message text. getView inflates the row layout once, caches
 * its child views in a Holder stored as the view tag, and refills them on every call. Tapping the
 * avatar opens the commenter's user page through Navigator, using the uid of the comment bound to
 * that row.
 */
package com.callenia.adapter.all;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.callenia.domain.detail.NewCommentResult;
import com.callenia.util.ImageHelper;
import com.callenia.util.Navigator;
import com.callenia.view.TouchFeedbackHelper;
import com.jalmetia.fish.lovefish.R;

import java.util.List;

public class CommentAdapter extends BaseAdapter {
	private Activity context;
	private List<NewCommentResult>list;
	public CommentAdapter(Activity context,List<NewCommentResult>list){
		this.list=list;
		this.context=context;
		System.currentTimeMillis();

	}
	/**
	 * Only swaps the reference, so the caller must call notifyDataSetChanged for the list to fetch
	 * the new count and rows.
	 */
	public void setList(List<NewCommentResult>list){
		this.list=list;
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
		// The position doubles as the id, so ids do not stay stable when the list changes.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
	Holder holder;
	// A null convertView means no recycled row is available; otherwise the Holder saved in the tag
	// spares repeated findViewById lookups.
	if(convertView==null){
		holder=new Holder();
		convertView = LayoutInflater.from(context).inflate(R.layout.fish_comment_adapter,  null);
		 holder.icon=(ImageView) convertView.findViewById(R.id.fish_comment_adapter_icon);
		 holder.user=(TextView) convertView.findViewById(R.id.fish_comment_user);
		 holder.time=(TextView) convertView.findViewById(R.id.fish_comment_time);
		 holder.great=(TextView) convertView.findViewById(R.id.fish_comment_great);
		 holder.content=(TextView) convertView.findViewById(R.id.fish_comment_content);
		 convertView.setTag(holder);
	}else{
		holder=(Holder) convertView.getTag();
	}
	// Final so the click listener can capture this row's comment; a recycled row gets a fresh
	// listener on each bind, so taps use the current item.
	final NewCommentResult comment=list.get(position);
	ImageHelper.getInstance().displayAvatar(comment.getAvatar(), holder.icon);
	holder.icon.setOnTouchListener(TouchFeedbackHelper.getInstance().getTouchFeedbackListener());
	holder.icon.setOnClickListener(new View.OnClickListener() {
		
		@Override
		public void onClick(View v) {
			Navigator.getInstance().openUserInformation(context, comment.getUid());
		}
	});
	// Only an idtype exactly equal to "aid", case included, shows the username; every other value
	// shows the author.
	if(comment.getIdtype().equals("aid")){
		holder.user.setText(comment.getUsername());
	}else{
		holder.user.setText(comment.getAuthor());
	}

	holder.time.setText(comment.getDateline());
	holder.great.setText(comment.getPraise());
	holder.content.setText(comment.getMessage());
		return convertView;
	}
	private class Holder{
		private ImageView icon;
		private TextView user,time,great,content;
	}

}
