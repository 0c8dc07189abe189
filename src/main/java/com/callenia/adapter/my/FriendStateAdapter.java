/*
 * Backs a list of friend activity entries, each drawn as one of three sections ("self", "blog" or
 * "data") picked by the entry's datatype string. All three sections live in one inflated row, and
 * the two that don't match are hidden. getView binds a row through a Holder cached in the view
 * tag, builds nested adapters for pictures and comments, and tags the praise and comment buttons
 * with the entry's id so one shared click listener can read it back. Praise goes through
 * LoginGate, the comment button opens FishCommentActivity, and the edit text opens a popup whose
 * text is sent through LoginGate with the CommentCallBack given to the constructor.
 */
package com.callenia.adapter.my;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.callenia.adapter.all.CommentCallBack;
import com.callenia.domain.my.FriendState;
import com.callenia.domain.my.MyFishGetPic;
import com.callenia.domain.my.PraiseInfo;
import com.callenia.util.AppUtils;
import com.callenia.util.DataCache;
import com.callenia.util.ImageHelper;
import com.callenia.util.LoginGate;
import com.callenia.view.FishGridView;
import com.callenia.view.TouchFeedbackHelper;
import com.jalmetia.fish.activity.FishCommentActivity;
import com.jalmetia.fish.activity.ForUserFishReportAutoDyneDetailActivity;
import com.jalmetia.fish.lovefish.R;

import java.util.List;

/**
 * Rows follow the order of the list passed in, and the adapter keeps that same reference rather
 * than a copy.
 */
public class FriendStateAdapter extends BaseAdapter {
	/**
	 * getCount and getItem read this directly, so it must be non-null before the adapter is
	 * attached.
	 */
	List<FriendState> list;
	/**
	 * Typed as Activity rather than Context because showCommentDialog calls findViewById on it to
	 * find the popup's anchor view.
	 */
	private Activity context;
	/**
	 * Used only when a popup comment is submitted, passed through commentIfLoggedIn.
	 */
	private CommentCallBack back;

	public FriendStateAdapter(List<FriendState> list, Activity context, CommentCallBack back) {
		super();
		this.list = list;
		this.context = context;
		this.back = back;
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
		// The id is just the position; entity ids travel in the button tags set in getView
		// instead.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		Holder holder;
		// A Holder is made once per inflated row and then reused from the tag. A recycled row may
		// have shown another type before, so each branch below resets the visibility of all three
		// sections.
		if (convertView == null) {
			holder = new Holder();
			convertView = LayoutInflater.from(context).inflate(R.layout.friend_state_adapter, null);
			holder.self_icon = (ImageView) convertView.findViewById(R.id.self_icon);
			holder.self_name = (TextView) convertView.findViewById(R.id.self_name);
			holder.self_time = (TextView) convertView.findViewById(R.id.self_time);
			holder.self_who = (TextView) convertView.findViewById(R.id.self_who);
			holder.self_gridview = (FishGridView) convertView.findViewById(R.id.self_gridview);
			holder.self = (LinearLayout) convertView.findViewById(R.id.self);
			holder.slef_praised = (TextView) convertView.findViewById(R.id.slef_praised);
			holder.slef_comment_listview = (ListView) convertView.findViewById(R.id.slef_comment_listview);
			holder.self_left = (RelativeLayout) convertView.findViewById(R.id.left);
			holder.self_right = (RelativeLayout) convertView.findViewById(R.id.self_right_comment);
			holder.self_edit = (TextView) convertView.findViewById(R.id.self_edit);
			holder.self_praise_button = (Button) convertView.findViewById(R.id.self_praise_button);
			holder.self_comment_button = (Button) convertView.findViewById(R.id.self_comment_button);
			holder.blog_icon = (ImageView) convertView.findViewById(R.id.blog_icon);
			holder.blog_name = (TextView) convertView.findViewById(R.id.blog_name);
			holder.blog_time = (TextView) convertView.findViewById(R.id.blog_time);
			holder.blog_who = (TextView) convertView.findViewById(R.id.blog_who);
			holder.blog = (LinearLayout) convertView.findViewById(R.id.blog);
			holder.blog_layout = (LinearLayout) convertView.findViewById(R.id.blog_layout);
			holder.blog_praised = (TextView) convertView.findViewById(R.id.blog_praised);
			holder.blog_comment_listview = (ListView) convertView.findViewById(R.id.blog_comment_listview);
			holder.blog_left = (RelativeLayout) convertView.findViewById(R.id.blog_left);
			holder.blog_right = (RelativeLayout) convertView.findViewById(R.id.right_comment);
			holder.blog_edit = (TextView) convertView.findViewById(R.id.blog_edit);
			holder.blog_praise_button = (Button) convertView.findViewById(R.id.blog_praise_button);
			holder.blog_comment_button = (Button) convertView.findViewById(R.id.blog_comment_button);
			holder.blog_icon = (ImageView) convertView.findViewById(R.id.blog_icon);
			holder.blog_name = (TextView) convertView.findViewById(R.id.blog_name);
			holder.blog_time = (TextView) convertView.findViewById(R.id.blog_time);
			holder.blog_who = (TextView) convertView.findViewById(R.id.blog_who);
			holder.blog = (LinearLayout) convertView.findViewById(R.id.blog);
			holder.blog_layout = (LinearLayout) convertView.findViewById(R.id.blog_layout);
			holder.blog_praised = (TextView) convertView.findViewById(R.id.blog_praised);
			holder.blog_comment_listview = (ListView) convertView.findViewById(R.id.blog_comment_listview);
			holder.data_icon = (ImageView) convertView.findViewById(R.id.data_icon);
			holder.data_name = (TextView) convertView.findViewById(R.id.data_name);
			holder.data_time = (TextView) convertView.findViewById(R.id.data_time);
			holder.data_who = (TextView) convertView.findViewById(R.id.data_who);
			holder.data = (LinearLayout) convertView.findViewById(R.id.data);
			holder.data_layout = (TextView) convertView.findViewById(R.id.data_layout);
			holder.data_praised = (TextView) convertView.findViewById(R.id.data_praised);
			holder.data_comment_listview = (ListView) convertView.findViewById(R.id.data_comment_listview);
			holder.data_left = (RelativeLayout) convertView.findViewById(R.id.data_left);
			holder.data_right = (RelativeLayout) convertView.findViewById(R.id.data_right);
			holder.data_edit = (TextView) convertView.findViewById(R.id.data_edit);
			holder.data_praise_button = (Button) convertView.findViewById(R.id.data_praise_button);
			holder.data_comment_button = (Button) convertView.findViewById(R.id.data_comment_button);
			convertView.setTag(holder);

		} else {
			holder = (Holder) convertView.getTag();
		}
		// type must be non-null because equals is called on it. A type matching none of the three
		// strings leaves the row as the recycled view or the fresh layout had it.
		final FriendState friendState = list.get(position);
		String type = friendState.getDatatype();
		Log.e("LoveFish", type);
		if (type.equals("self")) {
			holder.self.setVisibility(View.VISIBLE);
			holder.blog.setVisibility(View.GONE);
			holder.data.setVisibility(View.GONE);
			holder.self_name.setText(friendState.getUsername());
			holder.self_time.setText(friendState.getDateline());
			ImageHelper.getInstance().displayAvatar(friendState.getAvatar(), holder.self_icon);
			// Final so the item click listener captures this row's own picture list. On a tap the
			// whole list goes into DataCache, and the intent carries the tapped picture's id and
			// its index.
			final List<MyFishGetPic> pic = friendState.getPic();
			MyFishGetGridViewAdapter adapter = new MyFishGetGridViewAdapter(pic, context);
			holder.self_gridview.setAdapter(adapter);
			holder.self_gridview.setSelector(com.baidu.navisdk.R.drawable.nsdk_drawable_rg_ic_get_return);
			holder.self_gridview.setCacheColorHint(0);
			holder.self_gridview.setOnItemClickListener(new AdapterView.OnItemClickListener() {

				@Override
				public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
					DataCache.getInstance().setPic(pic);
					Intent intent = new Intent(context, ForUserFishReportAutoDyneDetailActivity.class);
					intent.putExtra("pid", pic.get(position).getPicid());
					intent.putExtra("pos", position);
					context.startActivity(intent);
				}
			});
			List<PraiseInfo> praiseInfos = friendState.getPraise_info();
			// getPraise leaves a trailing comma, so names "a" and "b" give "a,b,等2人喜欢!". An empty
			// list hides the text view instead.
			if (praiseInfos.size() != 0) {
				holder.slef_praised.setVisibility(View.VISIBLE);
				holder.slef_praised.setText(getPraise(praiseInfos) + "等" + praiseInfos.size() + "人喜欢!");
			} else {
				holder.slef_praised.setVisibility(View.GONE);
			}
			// A new comment adapter is built on every bind, so a recycled row never shows the
			// previous entry's comments.
			ShowCommentListAdapter showCommentListAdapter = new ShowCommentListAdapter(
					friendState.getComment_info(), context);
			holder.slef_comment_listview.setAdapter(showCommentListAdapter);
			// The field is overwritten by every bind of any row, so the edit listener captures the
			// final local copy instead of reading the field when clicked.
			id = friendState.getPicid();
			// each row's buttons carry their own item id
			final String picId = id;
			holder.self_comment_button.setTag(picId);
			holder.self_praise_button.setTag(picId);
			holder.self_comment_button.setOnClickListener(onClickListener);
			holder.self_praise_button.setOnClickListener(onClickListener);
			holder.self_edit.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					AppUtils.getInstance().logInfo("comment");
					// The popup posts under type "pic", the same type the praise button uses,
					// while the comment button opens FishCommentActivity with "self".
					showCommentDialog("pic", picId);
				}
			});
		} else if (type.equals("blog")) {
			holder.self.setVisibility(View.GONE);
			holder.blog.setVisibility(View.VISIBLE);
			holder.data.setVisibility(View.GONE);
			holder.blog_name.setText(friendState.getUsername());
			holder.blog_time.setText(friendState.getDateline());
			ImageHelper.getInstance().displayAvatar(friendState.getAvatar(), holder.blog_icon);
			// These child views are created fresh on each bind.
			TextView title = new TextView(context);
			ImageView image = new ImageView(context);
			title.setText(friendState.getTitle());
			ImageHelper.getInstance().displayRouteImage(friendState.getLogo(), image);
			TextView content = new TextView(context);
			content.setText(friendState.getSummary());
			// Clearing first keeps a recycled row from piling up children from earlier binds.
			// Children are then added as title, summary, logo image.
			holder.blog_layout.removeAllViews();
			holder.blog_layout.addView(title);
			holder.blog_layout.addView(content);
			holder.blog_layout.addView(image);
			List<PraiseInfo> praiseInfos = friendState.getPraise_info();
			if (praiseInfos.size() != 0) {
				holder.blog_praised.setVisibility(View.VISIBLE);
				holder.blog_praised.setText(getPraise(praiseInfos) + "等" + praiseInfos.size() + "人喜欢!");
			} else {
				holder.blog_praised.setVisibility(View.GONE);
			}
			ShowCommentListAdapter showCommentListAdapter = new ShowCommentListAdapter(
					friendState.getComment_info(), context);
			holder.blog_comment_listview.setAdapter(showCommentListAdapter);
			id = friendState.getBlogid();
			final String blogId = id;
			holder.blog_praise_button.setTag(blogId);
			holder.blog_comment_button.setTag(blogId);
			holder.blog_praise_button.setOnClickListener(onClickListener);
			holder.blog_comment_button.setOnClickListener(onClickListener);
			holder.blog_edit.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					showCommentDialog("blog", blogId);
				}
			});
		} else if (type.equals("data")) {
			holder.self.setVisibility(View.GONE);
			holder.blog.setVisibility(View.GONE);
			holder.data.setVisibility(View.VISIBLE);
			holder.data_name.setText(friendState.getUsername());
			holder.data_time.setText(friendState.getDateline());
			ImageHelper.getInstance().displayAvatar(friendState.getAvatar(), holder.data_icon);
			// Data entries show only their summary text, with no picture grid or image.
			holder.data_layout.setText(friendState.getSummary());
			List<PraiseInfo> praiseInfos = friendState.getPraise_info();
			if (praiseInfos.size() != 0) {
				holder.data_praised.setVisibility(View.VISIBLE);
				holder.data_praised.setText(getPraise(praiseInfos) + "等" + praiseInfos.size() + "人喜欢!");
			} else {
				holder.data_praised.setVisibility(View.GONE);
			}
			ShowCommentListAdapter showCommentListAdapter = new ShowCommentListAdapter(
					friendState.getComment_info(), context);
			holder.data_comment_listview.setAdapter(showCommentListAdapter);
			// Data entries take their id from getAnotherid, while self uses getPicid and blog uses
			// getBlogid.
			id = friendState.getAnotherid();
			final String dataId = id;
			holder.data_praise_button.setTag(dataId);
			holder.data_comment_button.setTag(dataId);
			holder.data_praise_button.setOnClickListener(onClickListener);
			holder.data_comment_button.setOnClickListener(onClickListener);
			holder.data_edit.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					showCommentDialog("data", dataId);
				}
			});
		}
		return convertView;
	}

	/**
	 * One listener is shared by all rows and tells actions apart by the clicked view's id. The
	 * item id comes from the tag set in getView, so every button routed here needs a String tag.
	 */
	private View.OnClickListener onClickListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			// For example, a blog praise tap with tag "42" calls praiseIfLoggedIn(context, "blog",
			// "42", "").
			String itemId = (String) v.getTag();
			switch (v.getId()) {
			case R.id.self_praise_button:
				// Praise types are "pic", "blog" and "data", while the comment cases below pass
				// "self", "blog" and "data" to toIntent.
				LoginGate.getInstance().praiseIfLoggedIn(context, "pic", itemId, "");
				break;
			case R.id.self_comment_button:
				toIntent("self", itemId);
				break;
			case R.id.blog_praise_button:
				LoginGate.getInstance().praiseIfLoggedIn(context, "blog", itemId, "");
				break;
			case R.id.blog_comment_button:
				toIntent("blog", itemId);
				break;

			case R.id.data_praise_button:
				LoginGate.getInstance().praiseIfLoggedIn(context, "data", itemId, "");

				break;
			case R.id.data_comment_button:
				toIntent("data", itemId);
				break;
			default:
				break;
			}

		}
	};

	/**
	 * Appends every username followed by a comma, so the result always ends in a comma. An empty
	 * list gives "".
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
	 * FishCommentActivity receives the section type as "type" and the entity id as "anotherid".
	 */
	private void toIntent(String type, String anotherid) {
		Intent intent = new Intent(context, FishCommentActivity.class);
		intent.putExtra("type", type);
		intent.putExtra("anotherid", anotherid);
		context.startActivity(intent);
	}
	/**
	 * Only the most recently created popup is held. The popup's listeners read this field when
	 * clicked, so they act on whichever popup is current.
	 */
	private PopupWindow window;
	/**
	 * Scratch value written in getView before being copied to a final local for each row's
	 * listeners.
	 */
	private String id;

	/**
	 * Builds a new popup on every call. Focusable so the EditText can receive the keyboard, and
	 * outside-touchable so a tap beyond the popup closes it.
	 */
	private void showCommentDialog(final String type, final String anotherid) {
		final View view = LayoutInflater.from(context).inflate(R.layout.comment_edit, null);
		window = new PopupWindow(context);
		window.setContentView(view);
		window.setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
		window.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
		window.setFocusable(true);
		// ARGB black at roughly half opacity behind the input area.
		ColorDrawable dw = new ColorDrawable(0x7f000000);
		window.setBackgroundDrawable(dw);
		window.setOutsideTouchable(true);
		window.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
		ImageView delete = (ImageView) view.findViewById(R.id.delete);
		ImageView sure = (ImageView) view.findViewById(R.id.sure);
		final EditText comment = (EditText) view.findViewById(R.id.comment);
		// Asks for the keyboard on the EditText here, before the popup is on screen.
		InputMethodManager inputManager = (InputMethodManager) comment.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);   
		inputManager.showSoftInput(comment, 0); 
		delete.setOnTouchListener(TouchFeedbackHelper.getInstance().getTouchFeedbackListener());
		delete.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				window.dismiss();
			}
		});
		sure.setOnTouchListener(TouchFeedbackHelper.getInstance().getTouchFeedbackListener());
		sure.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				// A trimmed empty message shows a toast and keeps the popup open. Otherwise the
				// field is cleared, the comment is sent, and the popup closes.
				String message = comment.getText().toString().trim();
				if (message.equals("")) {
					Toast.makeText(context, context.getResources().getString(R.string.comment_word_few),
							Toast.LENGTH_SHORT).show();
				} else {
					Log.i("LoveFish", message);
					comment.setText("");
					// The name argument is always empty from this path.
					commentCommit(type, anotherid, "", message);
					window.dismiss();
				}

			}
		});
		// On ACTION_UP, a touch above the top of input_layout closes the popup. With
		// input_layout's top at 300, y=120 closes it and y=350 does not. Returning true consumes
		// every touch that reaches this root view.
		view.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				int height = view.findViewById(R.id.input_layout).getTop();
				int y = (int) event.getY();
				if (event.getAction() == MotionEvent.ACTION_UP) {
					if (y < height) {
						window.dismiss();
					}
				}
				return true;
			}
		});
		// 设置popedialog在整个界面的位置
		window.showAtLocation((View) context.findViewById(R.id.main), Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
		// This runs after showAtLocation, which anchors on the activity's R.id.main view, so the
		// hosting layout must contain that id. The keyboard toggle is then requested at the
		// activity level.
		InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
		imm.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);
	}

	/**
	 * Hands the text and the adapter's CommentCallBack to LoginGate, which decides based on login
	 * state.
	 */
	private void commentCommit(String type, String id, String name, String message) {
		LoginGate.getInstance().commentIfLoggedIn(context, type, id, name, message, back);
	}

	/**
	 * Static, so it holds no reference to the adapter. Holds one group of views per datatype
	 * section, all found once when a row is inflated.
	 */
	private static class Holder {
		private ImageView self_icon;
		private TextView self_name;
		private TextView self_time;
		private TextView self_who;
		private LinearLayout self;
		private RelativeLayout self_left;
		private FishGridView self_gridview;
		private TextView slef_praised;
		private ListView slef_comment_listview;
		private RelativeLayout self_right;
		private TextView self_edit;
		private Button self_praise_button;
		private Button self_comment_button;

		private ImageView blog_icon;
		private TextView blog_name;
		private TextView blog_time;
		private TextView blog_who;
		private LinearLayout blog;
		private RelativeLayout blog_left;
		private LinearLayout blog_layout;
		private TextView blog_praised;
		private ListView blog_comment_listview;
		private RelativeLayout blog_right;
		private TextView blog_edit;
		private Button blog_praise_button;
		private Button blog_comment_button;

		private ImageView data_icon;
		private TextView data_name;
		private TextView data_time;
		private TextView data_who;
		private LinearLayout data;
		private RelativeLayout data_left;
		private TextView data_layout;
		private TextView data_praised;
		private ListView data_comment_listview;
		private RelativeLayout data_right;
		private TextView data_edit;
		private Button data_praise_button;
		private Button data_comment_button;

	}

}
