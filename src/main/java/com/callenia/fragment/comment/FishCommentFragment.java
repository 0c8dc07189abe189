/*
 * Shows the comment list for one item, picked by the "type" and "anotherid" arguments, and lets a
 * logged-in user post a new comment from a bottom popup. Setup in onActivityCreated must run in
 * order: the list is created, the arguments are read and the cache key built, the views are bound,
 * and then cached and fresh data are loaded. Server and cached JSON both reach the Handler as
 * what=1 messages, and aciton selects how the parsed page is applied to the adapter. After a
 * comment is posted through LoginGate, the back() callback closes the popup and reloads page 1.
 */
package com.callenia.fragment.comment;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnTouchListener;
import android.view.ViewGroup;
import android.view.ViewGroup.LayoutParams;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import com.callenia.adapter.all.CommentAdapter;
import com.callenia.adapter.all.CommentCallBack;
import com.callenia.domain.all.TopPre;
import com.callenia.domain.detail.NewComment;
import com.callenia.domain.detail.NewCommentResult;
import com.callenia.fragment.base.BaseFragment;
import com.callenia.fragment.base.TopFragment;
import com.callenia.global.ServerConfig;
import com.callenia.util.AppUtils;
import com.callenia.util.HttpRequester;
import com.callenia.util.JsonParser;
import com.callenia.util.LoginGate;
import com.callenia.util.PrefsCache;
import com.callenia.util.UserPrefs;
import com.callenia.view.TouchFeedbackHelper;
import com.jalmetia.fish.activity.FishCommentActivity;
import com.jalmetia.fish.activity.LoginActivity;
import com.jalmetia.fish.lovefish.R;

import java.util.ArrayList;
import java.util.List;
import java.util.TreeMap;

public class FishCommentFragment extends BaseFragment implements CommentCallBack
{
	private TopFragment topFragment;
	private BackClickListener backListener;
	private TopPre topPre;
	private String type;
	private String anotherid;
	private ListView listView;
	private CommentAdapter commentAdapter;
	/**
	 * Backing list for commentAdapter; it is replaced on a refresh and grown on an append.
	 */
	private List<NewCommentResult> list;
	/**
	 * Page number sent by requestComments; a what=0 message decrements it.
	 */
	private int pageIndex = 1;
	private LinearLayout numLayout;
	private TextView num;
	private TextView commentEdit;
	/**
	 * The popup from the most recent showCommentPopup call; back() dismisses it.
	 */
	private PopupWindow window;

	@Override
	public void onActivityCreated(Bundle savedInstanceState)
	{
		super.onActivityCreated(savedInstanceState);
		// The class name is the base of the cache key; initArguments appends the target to it.
		key = this.getClass().getName().toString();
		// init must run before the handler can append to list, and initArguments must run before
		// loadCachedComments, which needs key, type and anotherid.
		init();
		initArguments();
		initViews();
		initBackListener();
		loadCachedComments();
	}

	/**
	 * Fills the screen from cache, then always asks the server for page 1.
	 */
	private void loadCachedComments()
	{
		if (getActivity() != null) {
			String res = PrefsCache.getInstance().getTimedData(getActivity(), key);
			// A non-empty cached response is posted as a what=1 message, so it is parsed exactly
			// like a server reply.
			if (!res.equals("")) {
				Message message = new Message();
				message.what = 1;
				message.obj = res;
				aciton = -1;
				handler.sendMessage(message);
			}
			// pageIndex and aciton are reset whether or not the cache had data, so the network
			// reply is handled as a full refresh.
			pageIndex = 1;
			aciton = 0;
			requestComments(pageIndex);
		}
	}

	@Override
	public void onAttach(Activity activity)
	{
		super.onAttach(activity);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
	{
		return inflater.inflate(R.layout.freedom_comment_fragment, container, false);
	}

	/**
	 * what=0 steps pageIndex back; what=1 parses a NewComment JSON string and applies it to the
	 * views.
	 */
	private Handler handler = new Handler() {

		@Override
		public void handleMessage(Message msg)
		{
			super.handleMessage(msg);
			switch (msg.what) {
				case 0:
					pageIndex--;
					break;
				case 1:
					if (getActivity() != null) {
						String res = (String) msg.obj;
						NewComment comment = JsonParser.getInstance().fromJson(res, NewComment.class);
						if (comment != null) {
							// Status "1" is success, "0" shows the server's error text, and any
							// other status is ignored.
							if (comment.getStatus().equals("1")) {
								List<NewCommentResult> tmp = comment.getData().getResult();
								// An empty page shows numLayout only when aciton is 0; the break
								// leaves the outer switch, so the list and count stay unchanged.
								if (tmp == null || tmp.size() == 0) {
									switch (aciton) {
										case 0:
											numLayout.setVisibility(View.VISIBLE);
											break;

										default:
											break;
									}
									break;
								}
								numLayout.setVisibility(View.GONE);
								listView.setVisibility(View.VISIBLE);
								switch (aciton) {
									case -1:
										// The header shows the server's total record count, e.g.
										// 12 gives "12人评论", not the size of this page.
										num.setText(comment.getData().getPage().getRecordNum() + "人评论");
										list = tmp;
										commentAdapter = new CommentAdapter(getActivity(), list);
										listView.setAdapter(commentAdapter);
										break;
									case 0:
										num.setText(comment.getData().getPage().getRecordNum() + "人评论");
										if (commentAdapter == null) {
											list = tmp;
											commentAdapter = new CommentAdapter(getActivity(), list);
											listView.setAdapter(commentAdapter);
										} else {
											list = tmp;
											commentAdapter.setList(list);
											commentAdapter.notifyDataSetChanged();
										}
										break;
									// Appends the new page to the existing list; if no adapter
									// exists yet, the page becomes the whole list.
									case 2:
										num.setText(comment.getData().getPage().getRecordNum() + "人评论");
										if (commentAdapter == null) {
											list = tmp;
											commentAdapter = new CommentAdapter(getActivity(), list);
											listView.setAdapter(commentAdapter);
										} else {
											list.addAll(tmp);
											commentAdapter.setList(list);
											commentAdapter.notifyDataSetChanged();
										}
										break;
									default:
										break;

								}
							} else
								if (comment.getStatus().equals("0")) {
									AppUtils.getInstance().show(getActivity(), comment.getError());
								}
						}
					}
					break;

				default:
					break;
			}
		}

	};

	private void init()
	{
		list = new ArrayList<NewCommentResult>();
	}

	private void initBackListener()
	{
		backListener = new BackClickListener();
	}

	private class BackClickListener implements OnClickListener
	{

		@Override
		public void onClick(View v)
		{
			switch (v.getId()) {
				case R.id.all_title_back:
					if (getActivity() != null) {
						getActivity().finish();
					}
					break;

				default:
					break;
			}
		}

	}

	/*
	 * 初始化参数
	 */
	private void initArguments()
	{
		if (getArguments() != null) {
			type = getArguments().getString("type");
			anotherid = getArguments().getString("anotherid");
			// Each type/anotherid pair gets its own cache entry. Without arguments the key stays
			// the class name and both request fields are null.
			key = key + type + anotherid;
		}

	}

	/*
	 * 请求评论
	 */
	private void requestComments(int page)
	{
		if (getActivity() != null) {
			// Request parameters; the handler passed to the request is the same one that parses
			// what=1 messages.
			TreeMap<String, String> map = new TreeMap<String, String>();
			map.put("method", "diaoyu.comment.list.get");
			map.put("type", type);
			map.put("id", anotherid);
			map.put("page", page + "");
			HttpRequester.getInstance().request(getActivity(), ServerConfig.API_BASE_URL, map, handler);
		}
	}

	/*
	 * 初始化控件
	 */
	private void initViews()
	{
		numLayout = (LinearLayout) getView().findViewById(R.id.num_layout);
		num = (TextView) getView().findViewById(R.id.num);
		listView = (ListView) getView().findViewById(R.id.pull_refresh_list);
		/*
		 * 增加Listview的feature
		 */
		listView.setCacheColorHint(0);
		// The selector drawable comes from the navigation SDK's resources, not from this app's R.
		listView.setSelector(com.baidu.navisdk.R.drawable.nsdk_drawable_rg_ic_get_return);
		listView.setFadingEdgeLength(0);
		/*
		 * 评论编辑框
		 */
		commentEdit = (TextView) getView().findViewById(R.id.fish_comment_edit);
		// Every row opens FishCommentActivity for the same target whatever row was tapped;
		// position and id are not used.
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener()
		{
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id)
			{
				if (getActivity() != null) {
					Intent intent = new Intent(getActivity(), FishCommentActivity.class);
					intent.putExtra("type", type);
					intent.putExtra("anotherid", anotherid);
					getActivity().startActivity(intent);
				}
			}
		});
		commentEdit.setOnClickListener(new OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				if (getActivity() != null) {
					// A saved uid of "0" means no user is logged in, so the login screen opens
					// instead of the popup.
					if (UserPrefs.getInstance().getSavedUid(getActivity()).equals("0")) {
						AppUtils.getInstance().show(getActivity(), "您还未登录");
						Intent intent = new Intent(getActivity(), LoginActivity.class);
						startActivity(intent);
					} else {
						showCommentPopup();
					}
				}
			}
		});
	}

	// 初始化评论框
	private void showCommentPopup()
	{
		if (getActivity() != null) {
			final View view = LayoutInflater.from(getActivity()).inflate(R.layout.comment_edit, null);
			// A new PopupWindow is built on every tap and replaces the one in the field.
			window = new PopupWindow(getActivity());
			window.setContentView(view);
			window.setWidth(LayoutParams.MATCH_PARENT);
			window.setHeight(LayoutParams.WRAP_CONTENT);
			// Focusable lets the EditText receive the keyboard, and ADJUST_RESIZE keeps the popup
			// above the keyboard.
			window.setFocusable(true);
			// Half-transparent black backdrop behind the input area.
			ColorDrawable dw = new ColorDrawable(0x7f000000);
			window.setBackgroundDrawable(dw);
			window.setOutsideTouchable(true);
			window.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
			ImageView delete = (ImageView) view.findViewById(R.id.delete);
			ImageView sure = (ImageView) view.findViewById(R.id.sure);
			final EditText comment = (EditText) view.findViewById(R.id.comment);
			InputMethodManager inputManager = (InputMethodManager) comment.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
			inputManager.showSoftInput(comment, 0);
			delete.setOnTouchListener(TouchFeedbackHelper.getInstance().getTouchFeedbackListener());
			delete.setOnClickListener(new OnClickListener()
			{
				@Override
				public void onClick(View v)
				{
					window.dismiss();
				}
			});
			sure.setOnTouchListener(TouchFeedbackHelper.getInstance().getTouchFeedbackListener());
			sure.setOnClickListener(new OnClickListener()
			{
				@Override
				public void onClick(View v)
				{
					String message = comment.getText().toString().trim();
					if (message.equals("")) {
						if (getActivity() != null) {
							// Input that is blank after trimming is rejected with a short toast
							// (duration 0); nothing is sent.
							Toast.makeText(getActivity(), getResources().getString(R.string.comment_word_few), 0).show();
						}
					} else {
						Log.i("LoveFish", message);
						// The field is cleared before the submit, and the user id is passed as an
						// empty string.
						comment.setText("");
						commentCommit(type, anotherid, "", message);
					}
				}
			});
			// Taps above the input area close the popup. If input_layout's top is at 400 and the
			// finger lifts at y=120, the popup is dismissed; at y=450 it stays. The listener
			// returns true for every event, so it consumes all touches on the root view.
			view.setOnTouchListener(new OnTouchListener()
			{
				@Override
				public boolean onTouch(View v, MotionEvent event)
				{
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
			// Anchored to the fragment's R.id.main view at the bottom, centred horizontally.
			window.showAtLocation((View) this.getView().findViewById(R.id.main), Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
			InputMethodManager m = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
			// Toggles the soft keyboard after the popup is shown, in addition to the showSoftInput
			// call made before the window was attached.
			m.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);
		}
	}

	/*
	 * 发表评论
	 */
	private void commentCommit(String type, String anotherid, String userid, String content)
	{
		if (getActivity() != null) {
			LoginGate.getInstance().commentIfLoggedIn(getActivity(), type, anotherid, userid, content, this);
		}
	}

	@Override
	public void back()
	{
		if (window.isShowing()) {
			window.dismiss();
		}
		aciton = 0;
		requestComments(1);
	}

	@Override
	public void onResume()
	{
		super.onResume();
	}

	@Override
	public void onPause()
	{
		super.onPause();
	}
}
