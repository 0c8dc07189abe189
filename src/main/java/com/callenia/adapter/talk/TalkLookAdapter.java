/*
 * Fills one emoji grid page: each cell looks its name up in the name-to-image map, builds the face
 * path through PathUtil and loads it through ImageHelper, and a tap passes the name to the
 * BackCallback given at construction. The list order sets the cell order.
 */
package com.callenia.adapter.talk;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.callenia.inteface.BackCallback;
import com.callenia.util.ImageHelper;
import com.callenia.util.PathUtil;
import com.jalmetia.fish.lovefish.R;

import java.util.List;
import java.util.Map;

/**
 * 表情: one grid cell per emoji of a page. The map gives each emoji name its face image
 * (face/<value>.png, as the chat rows draw it); a tap hands the emoji name back to be sent.
 */
public class TalkLookAdapter extends BaseAdapter {

    private Activity context;
    private List<String> list;
    /**
     * Keyed by emoji name; a name missing from the map yields null, so the second path part
     * becomes the text "null.png".
     */
    private Map<String, String> map;
    /**
     * Invoked from the cell's click, so it runs on the UI thread once per tap.
     */
    private BackCallback callback;

    public TalkLookAdapter(Activity context, List<String> list, Map<String, String> map,
            BackCallback callback) {
        this.context = context;
        this.list = list;
        this.map = map;
        this.callback = callback;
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
        ImageView look;
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.talk_look_adapter, null);
            look = (ImageView) convertView.findViewById(R.id.talk_look_image);
            convertView.setTag(look);
        } else {
            look = (ImageView) convertView.getTag();
        }
        final String name = list.get(position);
        ImageHelper.getInstance().displayGreenEllipseImage(
                PathUtil.getInstance().buildPath("face/", map.get(name) + ".png"), look);
        // Replaced on every bind; name is captured as final, so a recycled cell reports the emoji
        // it currently shows.
        convertView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                callback.back(name);
            }
        });
        return convertView;
    }
}
