/*
 * Lists comment feed entries, each drawn in one of two sections of a shared row layout chosen by
 * the entry's datatype. "self" shows the post with a picture grid, and "blog" shows the post as a
 * title, summary and logo. For each section, the author, time, title, note and avatar are filled
 * in. The people who liked the post are summed up in one line built by getPraise, and the comment
 * list gets its own ShowCommentListAdapter. Rows are recycled through one holder that carries the
 * views of both sections, so each bind shows one section and hides the other.
 */
package com.callenia.adapter.my;

import android.app.Activity;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.callenia.domain.my.Commented;
import com.callenia.domain.my.CommentedInfo;
import com.callenia.domain.my.MyFishGetPic;
import com.callenia.domain.my.PraiseInfo;
import com.callenia.util.ImageHelper;
import com.jalmetia.fish.lovefish.R;

import java.util.List;

public class CommentedAdapter extends BaseAdapter{
	private List<Commented> list;
	private Activity context;

	public CommentedAdapter(List<Commented> list,Activity context) {
		this.list=list;
		this.context=context;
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
		if(view==null){
			holder=new Holder();
			view = LayoutInflater.from(context).inflate(
					R.layout.commented_adapter, null);
			holder.self_icon=(ImageView)view.findViewById(R.id.self_icon);
			holder.self_name=(TextView)view.findViewById(R.id.self_name);
			holder.self_time=(TextView)view.findViewById(R.id.self_time);
			holder.self_title=(TextView)view.findViewById(R.id.self_title);
			holder.self_who=(TextView)view.findViewById(R.id.self_who);
			holder.self_gridview=(GridView)view.findViewById(R.id.self_gridview);
			holder.self=(LinearLayout)view.findViewById(R.id.self);
			holder.slef_praised=(TextView)view.findViewById(R.id.slef_praised);
			holder.slef_comment_listview=(ListView)view.findViewById(R.id.slef_comment_listview);
	
			holder.blog_icon=(ImageView)view.findViewById(R.id.blog_icon);
			holder.blog_name=(TextView)view.findViewById(R.id.blog_name);
			holder.blog_time=(TextView)view.findViewById(R.id.blog_time);
			holder.blog_title=(TextView)view.findViewById(R.id.blog_title);
			holder.blog_who=(TextView)view.findViewById(R.id.blog_who);	
			holder.blog=(LinearLayout)view.findViewById(R.id.blog);
			holder.blog_layout=(LinearLayout)view.findViewById(R.id.blog_layout);
			holder.blog_praised=(TextView)view.findViewById(R.id.blog_praised);
			holder.blog_comment_listview=(ListView)view.findViewById(R.id.blog_comment_listview);
			view.setTag(holder);
		}else{
			holder=(Holder)view.getTag();
		}
		Commented commented=list.get(position);
		CommentedInfo info=commented.getInfo();
		final String type=info.getDatatype();
		Log.e("LoveFish", type);
		//自己
		if(type.equals("self")){
			holder.self.setVisibility(View.VISIBLE);
			holder.blog.setVisibility(View.GONE);
			//设置用户名
			holder.self_name.setText(commented.getAuthor());
			//设置时间
			holder.self_time.setText(commented.getDateline());
			//设置title
			holder.self_title.setText(commented.getInfo().getTitle());
			//设置评论的内容
			holder.self_who.setText(commented.getNote());
			//设置用户头像
			ImageHelper.getInstance().displayAvatar(commented.getAuthor_avatar(), holder.self_icon);	
			//设置图片
			List<MyFishGetPic> pic=info.getPic();
			// A fresh grid adapter is built on every bind, so the nested grid shows this entry's
			// pictures rather than those of the row it was recycled from.
			MyFishGetGridViewAdapter adapter;
			adapter	= new MyFishGetGridViewAdapter(pic,context);
			holder.self_gridview.setAdapter(adapter);
			//设置点赞的人
			List<PraiseInfo> praiseInfos=info.getPraise_info();
			// A non-empty list yields text such as "a,b等2人喜欢!", joining the names from getPraise
			// with the list size. An empty list hides the line.
			if(praiseInfos.size()!=0){
				holder.slef_praised.setVisibility(View.VISIBLE);
				holder.slef_praised.setText(getPraise(praiseInfos)+"等"+praiseInfos.size()+"人喜欢!");
			}else{
				holder.slef_praised.setVisibility(View.GONE);
			}
			//设置评论的人
			ShowCommentListAdapter showCommentListAdapter=new ShowCommentListAdapter(info.getComment_info(), context);
			holder.slef_comment_listview.setAdapter(showCommentListAdapter);
	
		} 
		//别人
		else if(type.equals("blog")){
			holder.self.setVisibility(View.GONE);
			holder.blog.setVisibility(View.VISIBLE);
			//设置用户名
			holder.blog_name.setText(commented.getAuthor());
			//设置时间
			holder.blog_time.setText(commented.getDateline());
			//设置title
			holder.blog_title.setText(commented.getInfo().getTitle());
			//设置评论的内容
			holder.blog_who.setText(commented.getNote());
			//设置用户头像
			ImageHelper.getInstance().displayAvatar(commented.getAuthor_avatar(), holder.blog_icon);
			//设置图文
			final TextView title=new TextView(context);	
			// The blog preview is built from new views on each bind: a title, a summary text and a
			// logo image loaded through ImageHelper.
			final ImageView image=new ImageView(context);
			title.setText(info.getTitle());
			ImageHelper.getInstance().displayRouteImage(info.getLogo(), image);
			final TextView content=new TextView(context);
			content.setText(info.getSummary());
			// Clearing first keeps a recycled row from piling up the preview views of earlier
			// entries. The add order puts the title first, then the summary, then the image.
			holder.blog_layout.removeAllViews();
			holder.blog_layout.addView(title);
			holder.blog_layout.addView(content);
			holder.blog_layout.addView(image);
			//设置点赞的人
			List<PraiseInfo> praiseInfos=info.getPraise_info();
			if(praiseInfos.size()!=0){
				holder.blog_praised.setVisibility(View.VISIBLE);
				holder.blog_praised.setText(getPraise(praiseInfos)+"等"+praiseInfos.size()+"人喜欢!");
			}else{
				holder.blog_praised.setVisibility(View.GONE);
			}
			//设置评论的人
			ShowCommentListAdapter showCommentListAdapter=new ShowCommentListAdapter(info.getComment_info(), context);
			holder.blog_comment_listview.setAdapter(showCommentListAdapter);
	
		}
		return view;
	}
	/**
	 * Holds the views of both sections. Fields spelled slef match the layout ids and are used as
	 * written.
	 */
	private static class Holder {
		//自己朋友圈
		private ImageView self_icon;
		private TextView self_name;
		private TextView self_time;
		private TextView self_title;
		private TextView self_who;
		private GridView self_gridview;
		private LinearLayout self;
		private TextView slef_praised;
		private ListView slef_comment_listview;
		//别人朋友圈
		private ImageView blog_icon;
		private TextView blog_name;
		private TextView blog_time;
		private TextView blog_title;
		private TextView blog_who;
		private LinearLayout blog;
		private LinearLayout blog_layout;
		private TextView blog_praised;
		private ListView blog_comment_listview;
		
	}
	/**
	 * Joins the likers' usernames with commas. Each name is appended followed by a comma, and then
	 * the last character is cut off, so ["a","b"] builds "a,b," and returns "a,b". Null or empty
	 * input returns an empty string, which also keeps substring from receiving -1.
	 */
	private String getPraise(List<PraiseInfo> list) {
		if(list==null||list.size()==0){
			return "";
		}
		StringBuffer strs = new StringBuffer();
		for(PraiseInfo info : list){
			strs.append(info.getUsername());
			strs.append(",");
		}
		String res = strs.toString();
		return res.substring(0, res.length()-1);
	}

}
