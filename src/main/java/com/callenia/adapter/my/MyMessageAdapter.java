/*
 * Binds a list of Messages to conversation rows with an avatar, a name, the message text and a
 * time. getView inflates a row once, keeps its four child views in a Holder tagged onto the row,
 * and rebinds every field from the entry at that position. getItem returns that entry for the
 * list's click listener. getCount, getItem and getView all read the list most recently stored, so
 * a replacement shows only after the list view is told of the change.
 */
package com.callenia.adapter.my;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.callenia.domain.my.Messages;
import com.callenia.util.ImageHelper;
import com.jalmetia.fish.lovefish.R;

import java.util.List;

/**
 * 私信列表: one row per conversation: the other user's avatar and name, the last message and
 * its time. The tap (open the chat) is handled by the list's own click listener.
 */
public class MyMessageAdapter extends BaseAdapter {

    private Activity context;
    private List<Messages> list;

    public MyMessageAdapter(Activity context, List<Messages> list) {
        this.context = context;
        this.list = list;
    }

    /**
     * Only swaps the reference; the caller calls notifyDataSetChanged.
     */
    public void setList(List<Messages> list) {
        this.list = list;
    }

    @Override
    public int getCount() {
        // A null list counts as zero rows, both at construction and after setList(null).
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
            convertView = LayoutInflater.from(context).inflate(R.layout.my_message_adapter, null);
            holder.icon = (ImageView) convertView.findViewById(R.id.my_message_icon);
            holder.name = (TextView) convertView.findViewById(R.id.my_message_name);
            holder.message = (TextView) convertView.findViewById(R.id.my_message_content);
            holder.time = (TextView) convertView.findViewById(R.id.my_message_time);
            convertView.setTag(holder);
        } else {
            holder = (Holder) convertView.getTag();
        }
        Messages messages = list.get(position);
        // All four views are rebound on every call, so a recycled row carries nothing over from
        // its previous conversation. The time is the dateline string as received, shown without
        // formatting.
        ImageHelper.getInstance().displayAvatar(messages.getAvatar(), holder.icon);
        holder.name.setText(messages.getTousername());
        holder.message.setText(messages.getMessage());
        holder.time.setText(messages.getDateline());
        return convertView;
    }

    private class Holder {
        private ImageView icon;
        private TextView name, message, time;
    }
}
