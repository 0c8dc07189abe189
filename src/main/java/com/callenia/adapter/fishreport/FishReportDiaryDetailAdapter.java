/*
 * Renders a diary of typed messages in one list: type "0" is a header with a title, a description
 * and a tappable avatar, "1" is a text paragraph, and "2" is an inline picture. Every row uses one
 * layout and toggles the header block, image and text views by type. At construction the maxpic
 * URLs of all type-2 messages are gathered in list order into one FishReportDiaryDetailImage; each
 * picture tap sends it, together with that picture's zero-based index, to
 * FishReportDiaryDetailImageShowActivity.
 */
package com.callenia.adapter.fishreport;

import android.app.Activity;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.callenia.domain.fishreport.FishReportDiaryDetailImage;
import com.callenia.domain.fishreport.FishReportDiaryDetailMessage;
import com.callenia.domain.fishreport.FishReportDiaryDetailMessageHead;
import com.callenia.global.AppConstants;
import com.callenia.util.AppUtils;
import com.callenia.util.ImageHelper;
import com.callenia.util.Navigator;
import com.callenia.util.TextSizeHelper;
import com.callenia.view.TouchFeedbackHelper;
import com.jalmetia.fish.activity.FishReportDiaryDetailImageShowActivity;
import com.jalmetia.fish.lovefish.R;

import java.util.ArrayList;
import java.util.List;

public class FishReportDiaryDetailAdapter extends BaseAdapter {
private Activity context;
private List<FishReportDiaryDetailMessage>list;
private List<String>urls;
private int imageIndex=-1;
private FishReportDiaryDetailImage fishReportDiaryDetailImage;
public FishReportDiaryDetailAdapter(Activity context,List<FishReportDiaryDetailMessage>list){
	this.context=context;
	this.list=list;
	urls=new ArrayList<String>(); 
	imageIndex=-1;
	processUrls(list);
}
/**
 * Runs only from the constructor, so the image set reflects the list given then; the parameter
 * shadows the field but receives the same list.
 */
private void processUrls(List<FishReportDiaryDetailMessage> list){
	List<String>url=new ArrayList<String>();
	for(FishReportDiaryDetailMessage message:list){
		if(message.getType().equals("2")){
			url.add(message.getMaxpic());
		}
	}
	fishReportDiaryDetailImage=new FishReportDiaryDetailImage(url);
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
		if(convertView==null){
			holder=new Holder();
			convertView = LayoutInflater.from(context).inflate(R.layout.fish_report_diary_detail_adapter,  null);
			holder.linearlayout=(LinearLayout) convertView.findViewById(R.id.linearlayout);
			holder.title=(TextView) convertView.findViewById(R.id.title);
			holder.desc=(TextView) convertView.findViewById(R.id.desc);
			holder.icon=(ImageView) convertView.findViewById(R.id.icon);
			holder.image=(ImageView) convertView.findViewById(R.id.image);
			holder.content=(TextView) convertView.findViewById(R.id.content);
			convertView.setTag(holder);
		}else{
			holder=(Holder) convertView.getTag();
		}
		final FishReportDiaryDetailMessage message=list.get(position);
		// Type "0" items must be FishReportDiaryDetailMessageHead instances because the same item
		// is cast to that class; any other subclass throws ClassCastException.
		if(message.getType().equals("0")){
			holder.linearlayout.setVisibility(View.VISIBLE);
			holder.image.setVisibility(View.GONE);
			holder.content.setVisibility(View.GONE);
			final FishReportDiaryDetailMessageHead head=(FishReportDiaryDetailMessageHead) list.get(position);
			holder.title.setText(head.getTitle());
			holder.desc.setText(head.getDesc());
			ImageHelper.getInstance().displayAvatar(head.getIcon(), holder.icon);
			holder.icon.setOnTouchListener(TouchFeedbackHelper.getInstance().getTouchFeedbackListener());
			holder.icon.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					Navigator.getInstance().openUserInformation(context, head.getUid());
				}
			});
		}else if(message.getType().equals("1")){
			holder.linearlayout.setVisibility(View.GONE);
			holder.image.setVisibility(View.GONE);
			holder.content.setVisibility(View.VISIBLE);
			// Adds 4 extra pixels and a 1.1 multiplier to the line spacing before TextSizeHelper
			// adjusts the text size.
			holder.content.setLineSpacing(4.0f, 1.1f);
			TextSizeHelper.getInstance().adjustTextSize(context, holder.content);
			holder.content.setText(message.getContents());
		}else if(message.getType().equals("2")){
			holder.linearlayout.setVisibility(View.GONE);
			holder.image.setVisibility(View.VISIBLE);
			holder.content.setVisibility(View.GONE);
			String url=message.getMaxpic();
			urls.add(url);
			float w=Integer.valueOf(message.getWidth());
			float h=Integer.valueOf(message.getHeight());
			float x=AppUtils.getInstance().getScreenSize(context, 1);
			float y=x/w*h;
			// The cast requires the image's parent in the row layout to be a LinearLayout. The
			// width takes the value of getScreenSize(context, 1) and the height keeps the
			// message's ratio; for example, 1080 wide for a 600 by 400 picture gives 720.
			LinearLayout.LayoutParams params=(android.widget.LinearLayout.LayoutParams) holder.image.getLayoutParams();
			 params.width=(int)x;
			 params.height=(int)y;
			holder.image.setLayoutParams(params);
			// The message index is decremented and stored as the view tag, so an index of 3
			// becomes 2. The click handler reads the tag at tap time, so a reused row opens the
			// index of the message it currently shows.
			int index=Integer.valueOf(message.getIndex());
			index--;
			holder.image.setTag(index);
			AppUtils.getInstance().logInfo(""+index);
			holder.image.setOnTouchListener(TouchFeedbackHelper.getInstance().getTouchFeedbackListener());
			ImageHelper.getInstance().displayGreenEllipseImage(url, holder.image);
			final Holder holder1=holder;
			holder.image.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					Intent intent=new Intent(context, FishReportDiaryDetailImageShowActivity.class);
					intent.putExtra("FishReportDiaryDetailImage",fishReportDiaryDetailImage);
					intent.putExtra("index", (Integer)holder1.image.getTag());
					context.startActivity(intent);
				}
			});
			// The static field ends up holding the picture view bound most recently.
			AppConstants.image=holder.image;
		}
		return convertView;
	}
	private class Holder{
		private LinearLayout linearlayout;
		private TextView title,desc,content;
		private ImageView icon,image;
	}

}
