/*
 * Binds user posts whose body is a list of parts. A part of type "1" becomes a TextView, and type
 * "2" becomes an ImageView sized to a full-width aspect ratio. Each row shows avatar, user name,
 * time and comment count, and wires four actions. Share sends the first image and its URL, store
 * and praise go through LoginGate, and comment opens FishCommentActivity. The fields cont, url and
 * imageCache are shared by every row and are overwritten by whichever share click ran last. type
 * is the same category for every row and is passed to every action.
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

import com.callenia.domain.joke.FishFunnyContent;
import com.callenia.domain.joke.FishFunnyList;
import com.callenia.util.AppUtils;
import com.callenia.util.ImageHelper;
import com.callenia.util.LoginGate;
import com.callenia.util.Navigator;
import com.callenia.util.ShareHelper;
import com.jalmetia.fish.activity.FishCommentActivity;
import com.jalmetia.fish.lovefish.R;
import com.umeng.socialize.controller.UMSocialService;

import java.util.List;

public class FishFunnyAdapter extends BaseAdapter {
	UMSocialService service;
	/**
	 * Shared across rows; set only by the text branch below and then checked for null on share.
	 */
	String cont = "";
	String url = "";
	private Activity context;
	List<FishFunnyList> list;
	private String type;//系统分类
	/**
	 * The image last handed to sharing; overwritten on each share click, whichever row it came
	 * from.
	 */
	private ImageView imageCache;
	public FishFunnyAdapter(Activity context,List<FishFunnyList> list,String type){
		this.context = context;
		this.list = list;
		this.type = type;
	}
	/**
	 * Swaps the list without notifying observers; a null list makes getCount throw.
	 */
	public void setList(List<FishFunnyList> list){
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
		if(view== null){
			holder = new Holder();
			view = LayoutInflater.from(context).inflate(R.layout.fish_funny_adapter,null);
			holder.icon = (ImageView) view.findViewById(R.id.icon);
			holder.name = (TextView) view.findViewById(R.id.name);
			holder.time = (TextView) view.findViewById(R.id.time);
			holder.view = (TextView) view.findViewById(R.id.view);
			holder.content = (LinearLayout) view.findViewById(R.id.fish_funny_content);
			holder.fish_report_great_detail_share = (LinearLayout) view.findViewById(R.id.fish_report_great_detail_share);
			holder.fish_report_great_detail_store = (LinearLayout) view.findViewById(R.id.fish_report_great_detail_store);
			holder.fish_report_great_detail_good = (LinearLayout) view.findViewById(R.id.fish_report_great_detail_good);
			holder.fish_report_great_detail_comment = (LinearLayout) view.findViewById(R.id.fish_report_great_detail_comment);
			view.setTag(holder);
		}else {
			holder = (Holder) view.getTag();
		}
		final FishFunnyList fishFunny = list.get(position);
		ImageHelper.getInstance().displayAvatar(fishFunny.getAvatar(), holder.icon);
		holder.name.setText(fishFunny.getUsername());
		holder.time.setText(fishFunny.getDateline());
		holder.view.setText(fishFunny.getComment());
		List<FishFunnyContent> fishFunnyContent = fishFunny.getContent();
		int size = fishFunnyContent.size();
		// Recycled rows still hold the previous post's parts, so they are cleared before the new
		// ones are added.
		holder.content.removeAllViews();
		String rowUrl = "";
		ImageView rowImage = null;
		for(int i = 0;i < size;i++){
			FishFunnyContent content = fishFunnyContent.get(i);
			// A part whose type is neither "1" nor "2" adds nothing; a null type throws
			// NullPointerException.
			if(content.getType().equals("1")){
				TextView text = new TextView(context);
				text.setText(content.getContents());
				if(content.equals("")){
					cont = content.getContents();
				}
				holder.content.addView(text);
			}else if(content.getType().equals("2")){
				ImageView image = new ImageView(context);
				// Added before reading its layout params, because an ImageView gets its
				// LinearLayout.LayoutParams only once added to a LinearLayout.
				holder.content.addView(image);
				//宽高比
				float w = Integer.valueOf(content.getWidth());
				// Integer.valueOf throws NumberFormatException for a non-numeric width or height
				// string.
				float h = Integer.valueOf(content.getHeight());
				float maxWidth = AppUtils.getInstance().getScreenSize(context, 1);
				// Keeps the part's ratio at the target width: a 600x400 part with a target width
				// of 1080 gets a height of 1080 / 600 * 400 = 720.
				float maxHeight = maxWidth / w * h;
				LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) image.getLayoutParams();
				params.width = (int)maxWidth;
				params.height = (int)maxHeight;
				image.setLayoutParams(params);
				// Placeholder shown until ImageHelper finishes loading the large picture.
				image.setImageResource(com.baidu.navisdk.R.drawable.nsdk_drawable_rg_hud_turn_right);
				// Only the first image part of a post is kept, as the share image and its maxpic
				// URL.
				if(rowImage == null){
					rowUrl = content.getMaxpic();
					rowImage = image;
				}
				ImageHelper.getInstance().displayGreenEllipseImage(content.getMaxpic(), image);
			}
		}
		
		// Final copies let the listeners capture this row's values; with no image part they stay
		// "" and null.
		final String shareUrl = rowUrl;
		final ImageView shareImage = rowImage;
		//头像
		holder.icon.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Navigator.getInstance().openUserInformation(context, fishFunny.getUid());
				
			}
		});
		//分享
		holder.fish_report_great_detail_share.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v){
				// Copies this row's share values into the shared fields at click time, so the last
				// click decides what they hold.
				url = shareUrl;
				imageCache = shareImage;
				if(cont == null) {
					cont="";
				}
				if(url == null) {
					url="";
				}
				// Title and content are fixed text; only the image, URL, type and catid vary per
				// post.
				String title = "超好笑的钓鱼搞笑图";
				String content = "我今天看了笑了半天，现在拿出来分享";
				ShareHelper.getInstance().shareWithImage(imageCache,context,title,content,url,type,fishFunny.getCatid());
			}
		});
		//收藏
		holder.fish_report_great_detail_store.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Store goes through LoginGate with the category, post aid and author uid.
				LoginGate.getInstance().performIfLoggedIn(context,type, fishFunny.getAid(),fishFunny.getUid());
			}
		});
		//点赞
		holder.fish_report_great_detail_good.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Praise passes an empty string as the last argument, where store passes the
				// author uid.
				LoginGate.getInstance().praiseIfLoggedIn(context,type, fishFunny.getAid(),"");
			}
		});
		//评论
		holder.fish_report_great_detail_comment.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				//评论列表
				Intent comment = new Intent(context,FishCommentActivity.class);
				// FishCommentActivity gets the category as "type" and the post aid as "anotherid".
				comment.putExtra("type", type);
				comment.putExtra("anotherid", fishFunny.getAid());
				context.startActivity(comment);
			}
		});
		return view;
	}
	/**
	 * Caches the row's views; content is the container rebuilt on each bind.
	 */
	private class Holder{
		private ImageView icon;
		private TextView name,time,view;
		private LinearLayout content,fish_report_great_detail_share,fish_report_great_detail_store,fish_report_great_detail_good,fish_report_great_detail_comment;
	}
}
