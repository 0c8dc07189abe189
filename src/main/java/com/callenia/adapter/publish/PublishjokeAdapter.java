/*
 * Shows a list of Publishjoke entries in a BaseAdapter, each row being either a text box (type 1)
 * or a picture (type 2). Long pressing the text makes it editable and shows the row's delete
 * button; Enter then hides the keyboard, saves the trimmed text into the entry, makes the box
 * read-only again and redraws. Long pressing a picture shows its delete button, and tapping the
 * picture hides it. Delete removes the entry at the bound position from the shared list and
 * redraws the list.
 */
package com.callenia.adapter.publish;

import android.app.Activity;
import android.content.Context;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnKeyListener;
import android.view.View.OnLongClickListener;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;

import com.callenia.domain.publish.Publishjoke;
import com.jalmetia.fish.lovefish.R;

import java.util.List;

public class PublishjokeAdapter extends BaseAdapter {
	private Activity context;
	private List<Publishjoke> list;
	private ListView listView;

	/**
	 * Keeps the caller's list itself, so edits and deletions from rows change that list.
	 */
	public PublishjokeAdapter(Activity context, List<Publishjoke> list) {
		this.context = context;
		this.list = list;
	}

	public void setListView(ListView listView) {
		this.listView = listView;
	}

	@Override
	public int getCount() {
		return list.size();
	}

	@Override
	public Object getItem(int position) {
		// Returns the raw entry; callers cast it to Publishjoke.
		return list.get(position);
	}

	@Override
	public long getItemId(int position) {
		// Position doubles as id, so ids shift after a deletion above.
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		Holder holder;
                // New rows inflate the layout and store their child views in a Holder tag;
                // recycled rows take the Holder back from the tag.
                if (convertView == null) {
                        holder = new Holder();
                        convertView = LayoutInflater.from(context).inflate(R.layout.publish_joke_adapter, null);
                        holder.edit = (EditText) convertView.findViewById(R.id.publish_joke_edit);
                        holder.image = (ImageView) convertView.findViewById(R.id.publish_joke_pic);
                        holder.delete = (Button) convertView
					.findViewById(R.id.publish_joke_delete);
			convertView.setTag(holder);
		} else {
			holder = (Holder) convertView.getTag();
		}
		final Publishjoke joke = list.get(position);
		// Type 1 shows the text box and type 2 the picture; any other value leaves the views as
		// they were.
		switch (joke.getType()) {
		case 1:
			holder.edit.setText(joke.getContent());
			holder.edit.setVisibility(View.VISIBLE);
			holder.image.setVisibility(View.GONE);
			// Delete is hidden in each known type case, so a recycled row starts without the
			// button from its earlier item.
			holder.delete.setVisibility(View.GONE);
			break;
		case 2:
			holder.image.setImageBitmap(joke.getBitmap());
			holder.edit.setVisibility(View.GONE);
			holder.image.setVisibility(View.VISIBLE);
			holder.delete.setVisibility(View.GONE);
			break;
		default:
			break;
		}
		// A final copy so the anonymous listeners below can reach this row's views.
		final Holder finalHolder = holder;
		//修改内容
		holder.edit.setOnKeyListener(new OnKeyListener() {
			@Override
			public boolean onKey(View v, int keyCode, KeyEvent event) {
				boolean returnValue = false;
				// Only Enter is handled; other keys return false and reach the EditText as usual.
				if (keyCode == KeyEvent.KEYCODE_ENTER) {
					InputMethodManager imm = (InputMethodManager) v.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);// 隐藏软键盘
					if (imm.isActive()) {
						imm.hideSoftInputFromWindow(v.getApplicationWindowToken(), 0);
						// Dropping focusability ends editing until another long press enables it.
						finalHolder.edit.setFocusable(false);
						finalHolder.edit.setFocusableInTouchMode(false);
						// Trimming saves "  joke " as "joke" in both the box and the entry.
						String content = finalHolder.edit.getText().toString().trim();
						finalHolder.edit.setText(content);
						joke.setContent(content);
						// joke is already the object at this position, so set keeps it in place
						// before the redraw.
						list.set(position, joke);
						notifyDataSetChanged();
					}
					// Returning true consumes Enter so no line break goes into the text.
					returnValue = true;
				}
				return returnValue;
			}
		});
		//长按修改文字
		holder.edit.setOnLongClickListener(new OnLongClickListener() {
			@Override
			public boolean onLongClick(View v) {
				// Enables typing in the box and shows this row's delete button.
				finalHolder.edit.setFocusable(true);
				finalHolder.edit.setFocusableInTouchMode(true);
				finalHolder.image.setVisibility(View.GONE);
				finalHolder.delete.setVisibility(View.VISIBLE);
				return true;
			}
		});
		//长按图片
		holder.image.setOnLongClickListener(new OnLongClickListener() {
			@Override
			public boolean onLongClick(View v) {
				// Shows delete but keeps the picture, so tapping it can hide the button again.
				finalHolder.delete.setVisibility(View.VISIBLE);
				return true;
			}
		});
		//取消显示删除键
		holder.image.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// A visibility of 0 is View.VISIBLE, so only a shown button is hidden.
				if (finalHolder.delete.getVisibility() == 0) {
					finalHolder.delete.setVisibility(View.GONE);
				}

			}
		});
		//删除该项
		holder.delete.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// Removes by the position captured at bind time; the redraw rebinds the remaining
				// rows.
				list.remove(position);
				notifyDataSetChanged();
			}
		});
		return convertView;
	}

	/**
	 * Holds the row's child views so getView avoids repeated findViewById calls.
	 */
	private class Holder {
		private EditText edit;
		private ImageView image;
		private Button delete;
	}
}
