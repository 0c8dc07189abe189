/*
 * Shows a pull-to-refresh list of comments for the target named by the "type" and "anotherid"
 * arguments. A cached reply stored under a key built from the class name, type and anotherid is
 * shown first, then page 1 is requested. Every reply goes through commentHandler, which reads the
 * shared fields aciton and page to decide whether to replace the list, append to it or step the
 * page back. Tapping the comment box opens a popup editor, or the login screen when no user is
 * saved. A submitted comment goes through LoginGate, and its callback back() closes the popup and
 * reloads page 1.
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
import android.view.ViewGroup;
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
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.jalmetia.fish.activity.FishCommentActivity;
import com.jalmetia.fish.activity.LoginActivity;
import com.jalmetia.fish.lovefish.R;

import java.util.ArrayList;
import java.util.List;
import java.util.TreeMap;

public class AllFishCommentFragment extends BaseFragment implements CommentCallBack{

	/**
	 * Replaced by the reply for page 1 and extended with the reply for later pages. It is the same
	 * list the adapter is given.
	 */
	private List<NewCommentResult> list;

	private ListView listView;

	private CommentAdapter commentAdapter;

	private TopFragment topFragment;

	private TopPre topPre;

	private CommentBackClickListener clickListener;

	private PullToRefreshListView refreshListView;

	/**
	 * Starts at 1. Pull-up advances it before requesting, and a failed request or an empty reply
	 * for a later page steps it back by one.
	 */
	private int page = 1;

	private LinearLayout emptyLayout;

	/**
	 * Read from the fragment arguments and sent as the "type" and "id" request parameters. They
	 * are also passed to the comment screen and to comment submission.
	 */
	private String type,anotherid;

	private TextView commentEditText;

	private PopupWindow window;

	private TextView num;
	
	private Handler commentHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			// what 0 undoes the page advance made by a pull-up, but never below 1, then stops the
			// refresh indicator.
			case 0:
				if (page > 1) {
					page--;
				}
				refreshListView.onRefreshComplete();
				break;
			case 1:
				refreshListView.onRefreshComplete();
				if (getActivity()!=null) {
					String res = (String) msg.obj;
					NewComment comment = JsonParser.getInstance().fromJson(res, NewComment.class);
					if(comment!=null){
						// Status "1" is success. Status "0" shows the server's error text, and
						// other statuses are ignored.
						if (comment.getStatus().equals("1")) {
							List<NewCommentResult> temp = comment.getData().getResult();
							// An empty result shows the empty layout only for actions 0 and 1, and
							// steps a pull-up's page back. The break leaves the outer switch, so the
							// count and list stay unchanged for every action.
							if(temp==null || temp.size()==0){
								//第一页没有留言内容
								switch (aciton) {
								case 1:
								case 0:
									refreshListView.setVisibility(View.GONE);
									emptyLayout.setVisibility(View.VISIBLE);
									break;
								case 2:
									page--;
									break;
								}
								break;
							}else{
								emptyLayout.setVisibility(View.GONE);
								refreshListView.setVisibility(View.VISIBLE);
							}
							// Mode -1 always builds a new adapter. Modes 0 and 1 replace the list,
							// reusing the adapter if one exists. Mode 2 appends: 10 rows shown
							// plus 10 on page 2 gives 20.
							switch (aciton) {
								// 缓存数据
								case -1:
									// The count shown is the server's total record number, not the
									// number of rows loaded.
									num.setText(comment.getData().getPage().getRecordNum()+"人评论");
									list = temp;
									commentAdapter = new CommentAdapter(getActivity(), list);
									listView.setAdapter(commentAdapter);
									break;
								// 默认加载、下拉刷新
								case 0:
								case 1:
									num.setText(comment.getData().getPage().getRecordNum()+"人评论");
									if (commentAdapter == null) {
										list = temp;
										commentAdapter = new CommentAdapter(getActivity(), list);
										listView.setAdapter(commentAdapter);
									}else {
										list = temp;
										commentAdapter.setList(list);
										commentAdapter.notifyDataSetChanged();
									}
									break;
								// 上拉加载更多
								case 2:
									num.setText(comment.getData().getPage().getRecordNum()+"人评论");
									if (commentAdapter == null) {
										list = temp;
										commentAdapter = new CommentAdapter(getActivity(), list);
										listView.setAdapter(commentAdapter);
									}else {
										list.addAll(temp);
										commentAdapter.setList(list);
										commentAdapter.notifyDataSetChanged();
									}
							}
						}else if (comment.getStatus().equals("0")) {
							AppUtils.getInstance().show(getActivity(), comment.getError());
						}
					}
				}
			}
		}
	};

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// key starts as the class name and readArguments appends type and anotherid. init must run
		// before any reply touches list, and initViews before loadInitialComments, because the
		// handler uses refreshListView.
		key = getClass().getName().toString();
		init();
		readArguments();
		initViews();
		setupClickListener();
		loadInitialComments();
	}

	private void loadInitialComments(){
		if (getActivity()!=null) {
			// A non-empty cached reply is fed to the handler as if it were a success message. The
			// live page 1 request is always made afterwards.
			String res = PrefsCache.getInstance().getData(getActivity(), key);
			if (!res.equals("")) {
				Message message = new Message();
				message.what = 1;
				message.obj = res;
				aciton = -1;
				commentHandler.sendMessage(message);
			}
			// 初始化默认界面的请求
			page = 1;
			aciton = 0;
			requestComments(page);
		}
	}

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		return inflater.inflate(R.layout.freedom_all_commented_fragment, container, false);
	}

	private void init() {
		list = new ArrayList<NewCommentResult>();
	}

	private void setupClickListener(){
		clickListener = new CommentBackClickListener();
	}

	/** 读取参数 */
	private void readArguments() {
		if (getArguments()!=null) {
			type = getArguments().getString("type");
			anotherid = getArguments().getString("anotherid");
			// For example, type "2" and anotherid "15" give the class name followed by "215". A
			// missing argument is appended as "null".
			key = key+type+anotherid;
		}
	}

	/** 获取评论列表 */
	private void requestComments(int page) {
		if (getActivity()!=null) {
			TreeMap<String, String> map = new TreeMap<String, String>();
			map.put("method", "diaoyu.comment.list.get");
			map.put("type", type);
			map.put("id", anotherid);
			map.put("page", page + "");
			HttpRequester.getInstance().request(getActivity(), ServerConfig.API_BASE_URL, map,commentHandler);
		}
	}

	private void initViews() {
		emptyLayout = (LinearLayout)getView().findViewById(R.id.num_layout);
		num = (TextView) getView().findViewById(R.id.num);
		refreshListView = (PullToRefreshListView)getView().findViewById(R.id.pull_refresh_list);
		// Settings are applied to the inner ListView. Tapping any row opens FishCommentActivity
		// for the same type and anotherid rather than the tapped comment.
		listView = refreshListView.getRefreshableView();
		listView.setCacheColorHint(0);
		listView.setSelector(com.baidu.navisdk.R.drawable.nsdk_drawable_rg_ic_get_return);
		listView.setFadingEdgeLength(0);
		commentEditText = (TextView) getView().findViewById(R.id.fish_comment_edit);
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,long id) {
				if (getActivity()!=null) {
					Intent intent = new Intent(getActivity(),FishCommentActivity.class);
					intent.putExtra("type", type);
					intent.putExtra("anotherid", anotherid);
					getActivity().startActivity(intent);
				}
			}
		});

		refreshListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
			@Override
			public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
				// Pull-down always restarts at page 1, and mode 1 replaces the list.
				aciton = 1;
				page = 1;
				requestComments(page);
			}

			@Override
			public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
				// Pull-up advances page before requesting, and mode 2 makes the reply append. The
				// handler steps page back on failure or an empty reply.
				page++;
				requestComments(page);
				aciton = 2;
			}
		});

		commentEditText.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (getActivity()!=null) {
					String uid = UserPrefs.getInstance().getSavedUid(getActivity());
					// A saved uid of "0" is treated as logged out.
					if (uid.equals("0")) {
						AppUtils.getInstance().show(getActivity(), "您还未登录");
						Intent intent = new Intent(getActivity(), LoginActivity.class);
						startActivity(intent);
					}else {
						//拉出评论菜单
						showCommentPopup();
					}
				}
			}
		});
	}

	private void showCommentPopup(){
		if (getActivity()!=null) {
			final View view = LayoutInflater.from(getActivity()).inflate(R.layout.comment_edit, null);
			window = new PopupWindow(getActivity());
			window.setContentView(view);
			window.setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
			window.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
			// Focusable lets the EditText receive the keyboard. The 0x7f000000 background is
			// semi-transparent black, and with outside-touchable set, taps outside dismiss the
			// popup.
			window.setFocusable(true);
			ColorDrawable dw = new ColorDrawable(0x7f000000);
			window.setBackgroundDrawable(dw);
			window.setOutsideTouchable(true);
			window.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
			//加载界面
			ImageView delete = (ImageView) view.findViewById(R.id.delete);
			ImageView sure = (ImageView) view.findViewById(R.id.sure);
			final EditText comment = (EditText) view.findViewById(R.id.comment);
			// "input_method" is the value of Context.INPUT_METHOD_SERVICE.
			InputMethodManager inputManager = (InputMethodManager) comment.getContext().getSystemService("input_method");
	        inputManager.showSoftInput(comment, 0);
	        delete.setOnTouchListener(TouchFeedbackHelper.getInstance().getTouchFeedbackListener());
			delete.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					window.dismiss();
				}
			});
			sure.setOnTouchListener(TouchFeedbackHelper.getInstance().getTouchFeedbackListener());
			sure.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// The text is trimmed, so input of only spaces counts as empty and shows the
					// too-short toast.
					String message = comment.getText().toString().trim();
					if (message.equals("")) {
						//评论过于简单,重写编辑评论
						if (getActivity()!=null) {
							Toast.makeText(getActivity(), getResources().getString(R.string.comment_word_few), Toast.LENGTH_SHORT).show();
						}
					}else {
						Log.i("LoveFish", message);
						// The field is cleared before submitting. The popup stays open until
						// back() closes it.
						comment.setText("");
						//评论提交
						commentCommit(type, anotherid, "", message);
					}
				}
			});
			//点击外部
			view.setOnTouchListener(new View.OnTouchListener() {
				@Override
				public boolean onTouch(View v, MotionEvent event) {
					// A touch lifted above the top of input_layout, in the dimmed area, dismisses
					// the popup. Returning true consumes every touch on the popup's root view.
					int height = view.findViewById(R.id.input_layout).getTop();
			        int y=(int) event.getY();
			        if(event.getAction()==MotionEvent.ACTION_UP){
			            if(y<height){
			            	window.dismiss();
			            }
			        }			
					return true;
				}
			});
			// Anchored to the bottom of the R.id.main view, centred horizontally, spanning the
			// full width.
			window.showAtLocation((View) getView().findViewById(R.id.main), Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
			InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);  
			imm.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);
		}
	}
	
	/** 提交评论 */
	private void commentCommit(String type,String id,String aitUid,String mes){
		if (getActivity()!=null) {
			// The empty aitUid means no user is mentioned. This fragment is passed as the
			// callback, so back() runs after submission.
			LoginGate.getInstance().commentIfLoggedIn(getActivity(), type, id, aitUid, mes, this);
		}
	}
	
	/** 评论提交回调 */
	@Override
	public void back() {
		//关闭评论窗口
		if (window.isShowing()) {
			window.dismiss();
		}
		// 重新获取一次评论列表
		aciton = 0;
		page = 1;
		requestComments(page);
	}

	/**
	 * Finishes the activity when the all_title_back view is clicked and ignores other views.
	 */
	private class CommentBackClickListener implements View.OnClickListener {
		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.all_title_back:
				if (getActivity()!=null) {
					getActivity().finish();
				}
			}
		}
	}

	@Override
	public void onResume() {
		super.onResume();
	}

	@Override
	public void onPause() {
		super.onPause();
	}
}
