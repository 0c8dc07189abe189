/*
 * Binds a list of CommentInfo to rows with two text views: the username followed by a colon, then
 * the message. getView inflates a row once, keeps both views in a Holder set as its tag, and
 * rebinds them on every call from the entry at that position. getItem returns that entry.
 */
package com.callenia.adapter.my;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.callenia.domain.my.CommentInfo;
import com.jalmetia.fish.lovefish.R;

import java.util.List;

/**
 * Comments under a post, one line each: "name: message". A null list (comment_info left out of
 * the reply) shows no rows.
 */
public class ShowCommentListAdapter extends BaseAdapter {

    private List<CommentInfo> list;
    private Activity context;

    public ShowCommentListAdapter(List<CommentInfo> list, Activity context) {
        this.list = list;
        this.context = context;
    }

    @Override
    public int getCount() {
        return list == null ? 0 : list.size();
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
        if (convertView == null) {
            holder = new Holder();
            convertView = LayoutInflater.from(context).inflate(R.layout.show_comment_list_adapter, null);
            holder.name = (TextView) convertView.findViewById(R.id.show_comment_name);
            holder.message = (TextView) convertView.findViewById(R.id.show_comment_message);
            convertView.setTag(holder);
        } else {
            holder = (Holder) convertView.getTag();
        }
        CommentInfo info = list.get(position);
        // The colon is appended here in code, so a null username shows as "null:".
        holder.name.setText(info.getUsername() + ":");
        holder.message.setText(info.getMessage());
        return convertView;
    }

    /**
     * Keeps the row's two views so that recycled rows skip findViewById.
     */
    private class Holder {
        private TextView name, message;
    }
}
