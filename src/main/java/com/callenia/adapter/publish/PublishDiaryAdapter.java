/*
 * Shows a list of PublishDiary entries in a BaseAdapter, each row being either a text box or a
 * picture chosen by the entry's type. The text box only becomes editable after a long press, which
 * also shows the delete button; pressing Enter then hides the keyboard, saves the trimmed text
 * into the entry, locks the box again and redraws. Long pressing a picture shows its delete button
 * and tapping the picture hides it. Delete removes the entry at the row's bound position from the
 * shared list and redraws.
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

import com.callenia.domain.publish.PublishDiary;
import com.jalmetia.fish.lovefish.R;

import java.util.List;

public class PublishDiaryAdapter extends BaseAdapter {
	private Activity context;
	private List<PublishDiary> list;
	private ListView listView;

	/**
	 * The caller's list is kept, not copied, so row edits and deletions change the caller's list.
	 */
	public PublishDiaryAdapter(Activity context, List<PublishDiary> list) {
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
		// Returns the raw entry; callers must cast it to PublishDiary.
		return list.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The id is the position, so it changes when earlier entries are deleted.
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		Holder holder;
		// New rows get their child views looked up once and stored in a Holder tag; recycled rows
		// reuse that Holder.
		if (convertView == null) {
			holder = new Holder();
			convertView = LayoutInflater.from(context).inflate(R.layout.publish_diary_adapter, null);
			holder.edit = (EditText) convertView.findViewById(R.id.publish_diary_edit);
			holder.image = (ImageView) convertView.findViewById(R.id.publish_diary_pic);
			holder.delete = (Button) convertView.findViewById(R.id.publish_diary_delete);
			convertView.setTag(holder);
		} else {
			holder = (Holder) convertView.getTag();
		}
		final PublishDiary diary = list.get(position);
		// Type 1 is text and type 2 is a picture. Delete starts hidden on every bind, so a reused
		// row does not keep the delete button state of its previous item.
		holder.delete.setVisibility(View.GONE);
		// Any type other than 1 or 2 leaves the text box and picture visibility untouched.
		switch (diary.getType()) {
		case 1:
			holder.edit.setText(diary.getContent());
			holder.edit.setVisibility(View.VISIBLE);
			holder.image.setVisibility(View.GONE);
			break;
		case 2:
			holder.image.setImageBitmap(diary.getBitmap());
			holder.edit.setVisibility(View.GONE);
			holder.image.setVisibility(View.VISIBLE);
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
				// Only Enter is handled; other keys return false so the EditText processes them
				// normally.
				if (keyCode == KeyEvent.KEYCODE_ENTER) {
					InputMethodManager imm = (InputMethodManager) v.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);// 隐藏软键盘
					if (imm.isActive()) {
						imm.hideSoftInputFromWindow(v.getApplicationWindowToken(), 0);
						// Turning focus off locks the box again until the next long press makes it
						// editable.
						finalHolder.edit.setFocusable(false);
						finalHolder.edit.setFocusableInTouchMode(false);
						// Surrounding spaces are dropped, so "  hi " is saved as "hi".
						String content = finalHolder.edit.getText().toString().trim();
						finalHolder.edit.setText(content);
						diary.setContent(content);
						list.set(position, diary);
						notifyDataSetChanged();
					}
					// Returning true consumes Enter, so the EditText never gets it and inserts no
					// line break.
					returnValue = true;
				}
				return returnValue;
			}
		});
		//长按修改文字
		holder.edit.setOnLongClickListener(new OnLongClickListener() {
			@Override
			public boolean onLongClick(View v) {
				// Makes the box accept focus and touch input so the user can type, and shows the
				// delete button for this row.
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
				// Only shows delete; the picture stays visible so a tap can hide the button again.
				finalHolder.delete.setVisibility(View.VISIBLE);
				return true;
			}
		});
		//取消显示删除键
		holder.image.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// A visibility of 0 is View.VISIBLE, so the button is hidden only when it is
				// showing.
				if (finalHolder.delete.getVisibility() == 0) {
					finalHolder.delete.setVisibility(View.GONE);
				}
			}
		});
		//删除该项
		holder.delete.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// Removes by the position captured at bind time, then redraws so positions are
				// rebound.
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
