/*
 * Shows a list of PublishDiary entries as rows of an ArrayAdapter, each row being either an
 * editable text box or a picture depending on the entry's type. The adapter holds the same list it
 * hands to the ArrayAdapter superclass, and getCount, getItem, remove and the row listeners all
 * read and change that field directly. Pressing Enter in a row's text box hides the soft keyboard,
 * writes the trimmed text back into the entry and redraws the list. A row's delete button removes
 * its entry by position and redraws.
 */
package com.callenia.adapter.publish;

import android.app.Activity;
import android.content.Context;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnKeyListener;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;

import com.callenia.domain.publish.PublishDiary;
import com.jalmetia.fish.lovefish.R;

import java.util.List;

public class CopyOfPublishDiaryAdapter extends ArrayAdapter<PublishDiary> {
	private Activity context;
	private List<PublishDiary> list;
	/**
	 * Row layout id passed to the superclass; getView inflates the same layout by its id directly.
	 */
	private static final int mResource = R.layout.copypublish_diary_adapter;
	private ListView listView;

	public List<PublishDiary> getList() {
		return list;
	}

	/**
	 * Replaces only this field, not the list the superclass got in the constructor, but every
	 * override here reads this field.
	 */
	public void setList(List<PublishDiary> list) {
		this.list = list;
	}

	/**
	 * The caller's list is stored, not copied, so edits and removals made by the rows show up in
	 * the caller's list too.
	 */
	public CopyOfPublishDiaryAdapter(Activity context,
			List<PublishDiary> list) {
		super(context, mResource, list);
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
	public PublishDiary getItem(int position) {
		return list.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The id is just the position, so ids of later rows shift down by one when an earlier
		// entry is removed.
		return position;
	}

	@Override
	public void remove(PublishDiary object) {
		// Removes from the field list, then notifies so the ListView asks for fresh rows.
		list.remove(object);
		notifyDataSetChanged();
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		Holder holder;
		// Inflates and looks up the child views once per new row, then keeps them in a Holder tag
		// so recycled rows skip the lookups.
		if (convertView == null) {
			holder = new Holder();
			convertView = LayoutInflater.from(context).inflate(R.layout.copypublish_diary_adapter, null);
			holder.edit = (EditText) convertView
					.findViewById(R.id.publish_diary_edit);
			holder.image = (ImageView) convertView
					.findViewById(R.id.publish_diary_pic);
			holder.delete = (Button) convertView
					.findViewById(R.id.publish_diary_delete);
			holder.pic = (ImageView) convertView.findViewById(R.id.image);
			convertView.setTag(holder);
		} else {
			holder = (Holder) convertView.getTag();
		}
		final PublishDiary diary = list.get(position);
		// Type 1 shows the text box and type 2 the picture; any other value changes no views.
		switch (diary.getType()) {
		case 1:
			holder.edit.setText(diary.getContent());
			holder.edit.setVisibility(View.VISIBLE);
			holder.pic.setVisibility(View.GONE);
			break;
		case 2:
			holder.pic.setImageBitmap(diary.getBitmap());
			holder.edit.setVisibility(View.GONE);
			holder.pic.setVisibility(View.VISIBLE);
			break;
		default:
			break;
		}
		// A final copy lets the anonymous listeners below reach this row's views.
		final Holder finalHolder = holder;
		
		//修改内容
		holder.edit.setOnKeyListener(new OnKeyListener() {
			@Override
			public boolean onKey(View v, int keyCode, KeyEvent event) {
				boolean returnValue = false;
				if (keyCode == KeyEvent.KEYCODE_ENTER) {
					Log.i("LoveFish", list.get(position).getContent());
					InputMethodManager imm = (InputMethodManager) v
							.getContext().getSystemService(
									Context.INPUT_METHOD_SERVICE);// 隐藏软键盘
					// The text is saved only when the input method is active; Enter is consumed
					// either way.
					if (imm.isActive()) {
						imm.hideSoftInputFromWindow(
								v.getApplicationWindowToken(), 0);
						// Trimming turns "  hi " into "hi" in both the box and the entry.
						String content = finalHolder.edit.getText().toString()
								.trim();
						finalHolder.edit.setText(content);
						diary.setContent(content);
						// diary is already the object at this position, so set keeps the same
						// entry in place.
						list.set(position, diary);
						Log.i("LoveFish", list.get(position).getContent());
						notifyDataSetChanged();
					}
					returnValue = true;
				}
				return returnValue;
			}
		});
		
		//删除该项
		holder.delete.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// Uses the position captured when this row was bound.
				list.remove(position);
				notifyDataSetChanged();
			}
		});
		return convertView;
	}

	private class Holder {
		private EditText edit;
		private ImageView image;
		private Button delete;
		private ImageView pic;
	}
}
