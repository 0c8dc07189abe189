/*
 * Binds a list of MyFishGet entries to rows that show one of two panels, chosen by each entry's
 * datatype. "self" entries get a picture grid with praise and comment sections; "blog" entries get
 * a title, summary, logo image, praise and comments, and open the diary detail when tapped.
 * getView inflates a row once, caches its child views in a Holder through setTag, and refills that
 * holder from the entry at the position on every bind, so each text, visibility and listener is
 * reset each time. getDate turns the entry's dateline into month and day labels, and getPraise
 * joins the praising usernames. setList swaps the backing list, after which the caller must notify
 * the adapter for the list to redraw.
 */
package com.callenia.adapter.my;

import android.app.Activity;
import android.content.Intent;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.callenia.domain.my.MyFishGet;
import com.callenia.domain.my.MyFishGetPic;
import com.callenia.domain.my.PraiseInfo;
import com.callenia.util.DataCache;
import com.callenia.util.ImageHelper;
import com.callenia.view.FishGridView;
import com.jalmetia.fish.activity.FishReportDiaryDetailActivity;
import com.jalmetia.fish.activity.ForUserFishReportAutoDyneDetailActivity;
import com.jalmetia.fish.lovefish.R;

import java.util.List;

public class MyFishGetAdapter extends BaseAdapter {
    private Activity context;
    /**
     * Backing entries, read directly by getCount, getItem and getView, so it has to be non-null
     * before the list asks for rows.
     */
    private List<MyFishGet> list;

    public MyFishGetAdapter(Activity context, List<MyFishGet> list) {
        this.context = context;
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
        // Row ids are plain positions, so an id names a different entry once setList swaps in
        // another list.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Only a freshly inflated row looks its children up; a recycled row reuses the Holder kept
        // in its tag, which is why each branch below sets every field it shows.
        Holder holder = null;
        if (convertView == null) {
            holder = new Holder();
            convertView = LayoutInflater.from(context).inflate(R.layout.my_fish_get_adapter, null);

            holder.blog_time_day = (TextView) convertView.findViewById(R.id.blog_time_day);
            holder.blog_time_month = (TextView) convertView.findViewById(R.id.blog_time_month);
            holder.blog_title = (TextView) convertView.findViewById(R.id.blog_title);
            holder.blog_content = (TextView) convertView.findViewById(R.id.blog_content);
            holder.blog_image = (ImageView) convertView.findViewById(R.id.blog_image);

            holder.self_time_day = (TextView) convertView.findViewById(R.id.self_time_day);
            holder.self_time_month = (TextView) convertView.findViewById(R.id.self_time_month);
            holder.self_title = (TextView) convertView.findViewById(R.id.self_title);
            holder.blog_poople_num = (TextView) convertView.findViewById(R.id.blog_poople_num);
            holder.blog_datestr = (TextView) convertView.findViewById(R.id.blog_datestr);
            holder.blog_praise_layout = (LinearLayout) convertView.findViewById(R.id.blog_praise_layout);
            holder.self_poople_num = (TextView) convertView.findViewById(R.id.self_poople_num);
            holder.datestr = (TextView) convertView.findViewById(R.id.datestr);
            holder.praise_layout = (LinearLayout) convertView.findViewById(R.id.praise_layout);


            holder.self_gridview = (FishGridView) convertView.findViewById(R.id.self_gridview);
            holder.blog = (RelativeLayout) convertView.findViewById(R.id.blog);
            holder.self = (RelativeLayout) convertView.findViewById(R.id.self);
            holder.blog_praise = (TextView) convertView.findViewById(R.id.blog_praise);
            holder.blog_comment_listview = (ListView) convertView.findViewById(R.id.blog_comment_listview);
            holder.self_praise = (TextView) convertView.findViewById(R.id.self_praise);
            holder.self_comment_listview = (ListView) convertView.findViewById(R.id.self_comment_listview);
            convertView.setTag(holder);
        } else {
            holder = (Holder) convertView.getTag();
        }
        final MyFishGet get = list.get(position);
        String tmp = get.getDateline();
        // date is null when the dateline contains no '-', and both branches then show empty day
        // and month labels.
        String[] date = getDate(tmp);
        // datatype picks the panel, and each branch hides the other panel because a recycled row
        // may have shown it for a different entry.
        if (get.getDatatype().equals("self")) {
            holder.blog.setVisibility(View.GONE);
            holder.self.setVisibility(View.VISIBLE);

            final List<MyFishGetPic> pic = get.getPic();
            Log.e("LoveFish", "pic" + pic.size());
            // getDate puts the month at index 0 and the day at index 1, so the day label reads
            // date[1].
            holder.self_time_day.setText(date != null ? date[1] : "");
            holder.self_time_month.setText(date != null ? date[0] : "");
            holder.self_title.setText(get.getTitle());
            // A new grid adapter is built on every bind so a recycled grid cannot keep another
            // entry's pictures.
            MyFishGetGridViewAdapter adapter = new MyFishGetGridViewAdapter(pic, context);
            holder.self_gridview.setAdapter(adapter);
            holder.self_gridview.setCacheColorHint(0);
            holder.self_gridview.setSelector(com.baidu.navisdk.R.drawable.nsdk_drawable_rg_ic_get_return);

            // The listener is replaced on each bind and captures this entry's final pic list; its
            // position parameter is the index of the tapped picture within the grid, not the row
            // position.
            holder.self_gridview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    // The whole picture list goes into the DataCache singleton, and the intent
                    // carries the tapped picture's id as pid and its grid index as pos; for
                    // example, tapping the third picture sends pos 2.
                    DataCache.getInstance().setPic(pic);
                    Intent intent = new Intent(context, ForUserFishReportAutoDyneDetailActivity.class);
                    intent.putExtra("pid",pic.get(position).getPicid());
                    intent.putExtra("pos" , position);
                    context.startActivity(intent);

                }
            });

            holder.self_gridview.setFadingEdgeLength(0);
            // The praise block shows only when the entry has PraiseInfo items; with three items
            // named a, b and c the count shows 3 and the names show as "a,b,c,".
            if (get.getPraise_info().size() != 0) {
                holder.self_poople_num.setText(get.getPraise_info().size() + "");
                holder.datestr.setText(get.getDatestr());
                holder.self_praise.setText(getPraise(get.getPraise_info()));

                holder.praise_layout.setVisibility(View.VISIBLE);
            } else {
                holder.praise_layout.setVisibility(View.GONE);
            }

            // Comments are rebuilt from this entry's comment_info on every bind, as with the
            // picture grid.
            ShowCommentListAdapter showCommentListAdapter = new ShowCommentListAdapter(get.getComment_info(), context);
            holder.self_comment_listview.setAdapter(showCommentListAdapter);
            holder.self_comment_listview.setCacheColorHint(0);
            holder.self_comment_listview.setSelector(com.baidu.navisdk.R.drawable.nsdk_drawable_rg_ic_get_return);
            holder.self_comment_listview.setFadingEdgeLength(0);
        } else if (get.getDatatype().equals("blog")) {
            holder.blog.setVisibility(View.VISIBLE);
            holder.self.setVisibility(View.GONE);
            // The day label is set twice, and the dateline-derived value on the next line is the
            // one that remains.
            holder.blog_time_day.setText(get.getDatestr());
            holder.blog_time_day.setText(date != null ? date[1] : "");
            holder.blog_time_month.setText(date != null ? date[0] : "");
            holder.blog_title.setText(get.getTitle());
            holder.blog_content.setText(get.getSummary());
            ImageHelper.getInstance().displayRouteImage(get.getLogo(), holder.blog_image);
            // When praise_info is non-empty, the branch below replaces this text with the bare
            // joined names.
            holder.blog_praise.setText(getPraise(get.getPraise_info()) + "等" + get.getPraise_info().size() + "人喜欢!");

            if (get.getPraise_info().size() != 0) {
                holder.blog_poople_num.setText(get.getPraise_info().size() + "");
                holder.blog_datestr.setText(get.getDatestr());
                holder.blog_praise.setText(getPraise(get.getPraise_info()));

                holder.blog_praise_layout.setVisibility(View.VISIBLE);
            } else {
                holder.blog_praise_layout.setVisibility(View.GONE);
            }
            ShowCommentListAdapter showCommentListAdapter = new ShowCommentListAdapter(get.getComment_info(), context);
            holder.blog_comment_listview.setAdapter(showCommentListAdapter);
            holder.blog_comment_listview.setCacheColorHint(0);
            holder.blog_comment_listview.setSelector(com.baidu.navisdk.R.drawable.nsdk_drawable_rg_ic_get_return);
            holder.blog_comment_listview.setFadingEdgeLength(0);

            // Tapping anywhere on the blog panel opens the diary detail for this entry's blogid;
            // the listener is reattached on each bind so it follows the current entry.
            holder.blog.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(context, FishReportDiaryDetailActivity.class);
                    intent.putExtra("blogid", get.getBlogid());
                    context.startActivity(intent);
                }
            });
        }
        return convertView;
    }

    /**
     * Splits a dateline such as "03-07" on '-', drops one leading zero from each of the first two
     * parts and appends 月 and 日, giving ["3月", "7日"]; "12-15" gives ["12月", "15日"]. A dateline
     * with no '-' yields null, which callers turn into empty labels, and any parts after the
     * second are returned unchanged.
     */
    private String[] getDate(String date) {
        Log.e("LoveFishWW", date);
        String[] tmp = date.split("-");
        if (tmp.length == 1) {
            return null;
        } else {
            String month = tmp[0];
            // Only one leading zero is removed, so a part of "00" becomes "0".
            if (month.charAt(0) == '0') {
                month = month.substring(1);
            }
            tmp[0] = month + "月";
            String day = tmp[1];
            if (day.charAt(0) == '0') {
                day = day.substring(1);
            }
            tmp[1] = day + "日";
            Log.e("LoveFishWW", tmp[1] + " " + tmp[0]);
            return tmp;
        }
    }

    /**
     * Appends each username followed by a comma, so names a and b give "a,b," with a trailing
     * comma, and an empty list gives an empty string.
     */
    private String getPraise(List<PraiseInfo> list) {
        StringBuffer buffer = new StringBuffer();
        for (PraiseInfo info : list) {
            buffer.append(info.getUsername());
            buffer.append(",");
        }
        return buffer.toString();
    }

    /**
     * Replaces the backing list without notifying, so call notifyDataSetChanged afterwards to make
     * the ListView rebind.
     */
    public void setList(List<MyFishGet> list) {
        this.list = list;
    }

    /**
     * Holds the row's child views after the first findViewById pass: the blog_* fields belong to
     * the blog panel, and the self_* fields plus datestr and praise_layout belong to the self
     * panel.
     */
    private static class Holder {
        private TextView blog_time_day;
        private TextView blog_time_month;
        private TextView blog_title;
        private TextView blog_content;
        private ImageView blog_image;
        private RelativeLayout blog;
        private FishGridView self_gridview;
        private RelativeLayout self;
        private TextView blog_praise;
        private ListView blog_comment_listview;
        private ListView self_comment_listview;
        private TextView self_praise;
        private TextView self_time_day;
        private TextView self_time_month;
        private TextView self_title;
        private TextView blog_poople_num;
        private TextView blog_datestr;
        private LinearLayout blog_praise_layout;
        private TextView self_poople_num;
        private TextView datestr;
        private LinearLayout praise_layout;
    }
}
