/*
 * Shows the details of one fishing place. It reads the place id and a distance from the fragment
 * arguments, shows any cached detail JSON first, and then requests fresh detail from the server.
 * Cached text and server replies both pass through the same handler. A successful reply fills the
 * header, tag grid, picture pager and comment list, caches the raw JSON under a per-place key, and
 * only then attaches the call, navigation, team and comment click listeners, so those actions
 * always find a loaded detail. Navigation first authorises the Baidu navigation engine once per
 * process. Joining a team first asks the server about the user's team status, and comments are
 * typed in a bottom popup whose submit callback fetches the detail again.
 */
package com.callenia.fragment.fishplace;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.baidu.lbsapi.auth.LBSAuthManagerListener;
import com.baidu.navisdk.BNaviEngineManager;
import com.baidu.navisdk.BaiduNaviManager;
import com.callenia.adapter.all.CommentCallBack;
import com.callenia.adapter.fishplace.FishPlaceDetailCommentAdapter;
import com.callenia.adapter.fishplace.FishPlaceDetailPicAdapter;
import com.callenia.adapter.fishplace.FishPlaceDetailTagAdapter;
import com.callenia.domain.all.FishPlaceComment;
import com.callenia.domain.all.TopPre;
import com.callenia.domain.fishplace.FishPlaceDeatil;
import com.callenia.domain.fishplace.FishPlaceDetailComment;
import com.callenia.domain.fishplace.FishPlaceDetailData;
import com.callenia.domain.fishplace.MakeCheck;
import com.callenia.fragment.base.BaseFragment;
import com.callenia.fragment.base.TopFragment;
import com.callenia.global.AppConstants;
import com.callenia.global.ServerConfig;
import com.callenia.lovefish.RoutePlanActivity;
import com.callenia.util.FragmentSwitcher;
import com.callenia.util.HttpRequester;
import com.callenia.util.JsonParser;
import com.callenia.util.LoginGate;
import com.callenia.util.PrefsCache;
import com.callenia.util.TextSizeHelper;
import com.callenia.util.AppUtils;
import com.callenia.util.UserPrefs;
import com.jalmetia.fish.activity.FishCommentActivity;
import com.jalmetia.fish.activity.LoginActivity;
import com.jalmetia.fish.activity.MakeTeamActivity;
import com.jalmetia.fish.lovefish.R;
import com.viewpagerindicator.CirclePageIndicator;

import java.text.DecimalFormat;
import java.util.Calendar;
import java.util.List;
import java.util.TreeMap;

/**
 * 钓点详情Fragment
 */
public class FishPlaceDeatilShowFragment extends BaseFragment {

	/**
	 * 历史记录Key
	 */
	private String key = "";
	private int page = 1;
	/**
	 * 详情实体类
	 */
	private FishPlaceDeatil detail;
	/**
	 * 钓点标识
	 */
	private String chang_id;
	/**
	 * 距离
	 */
	private String distanceArg;
	/**
	 * 点击监听
	 */
	private ClickListener clickListener;

	/**
	 * 评论弹窗
	 */
	private PopupWindow window;

	/**
	 * 评论回调
	 */
	private CommentCallBack commentCallBack;

	/**
	 * 评论栏
	 */
	private RelativeLayout commentLayout;
	/**
	 * 积分
	 */
	private TextView creditView;
	/**
	 * 参与按钮
	 */
	private Button makeButton;
	/**
	 * 钓场名字
	 */
	private TextView name;
	/**
	 * 钓场类型
	 */
	private TextView styleView;
	/**
	 * 星
	 */
	private ImageView star;
	/**
	 * 距离
	 */
	private TextView distance;
	/**
	 * 电话
	 */
	private TextView tel;
	/**
	 * 拨打
	 */
	private TextView callView;
	/**
	 * 地址
	 */
	private TextView address;
	/**
	 * 导航
	 */
	private TextView naviView;
	/**
	 * 费用
	 */
	private TextView cout;
	/**
	 * 费用单位
	 */
	private TextView couttextView;
	/**
	 * 标签Grid
	 */
	private GridView tagGrid;
	/**
	 * 描述
	 */
	private TextView desc;
	/**
	 * 评论列表
	 */
	private ListView commentList;
	/**
	 * 图片滚动
	 */
	private ViewPager picturePager;
	/**
	 * 滚动条
	 */
	private CirclePageIndicator pageIndicator;
	/**
	 * 标签适配器
	 */
	private FishPlaceDetailTagAdapter tagAdapter;
	/**
	 * 评论适配器
	 */
	private FishPlaceDetailCommentAdapter commentAdapter;
	/**
	 * 图片适配器
	 */
	private FishPlaceDetailPicAdapter picAdapter;

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// The order matters. readArguments must run before loadCachedDetail because it sets
		// chang_id and the cache key. initViews must run before the handler binds anything,
		// because the cached copy is queued for the handler right away.
		initCommentCallBack();
		// 读取参数
		readArguments();
		// 初始化控件
		initViews();
		// 顶部Fragment
		initTopFragment();
		// 加载缓存数据
		loadCachedDetail();
	}

	/**
	 * 加载缓存数据
	 */
	private void loadCachedDetail() {
		// Cached text takes the same what-1 path as a server reply, so a stored copy fills the
		// screen first and the fresh reply redraws it. An empty result counts as no cache, and the
		// network request is sent in either case.
		String res = PrefsCache.getInstance().getTimedData(getActivity(), key);
		if (!res.equals("")) {
			Message message = new Message();
			message.what = 1;
			message.obj = res;
			handler.sendMessage(message);
		}
		requestDetail(chang_id);
	}

	/**
	 * 初始化顶部Fragment
	 */
	private void initTopFragment() {
		// The top bar is a child fragment placed in this layout's top container, and its TopPre
		// argument carries the title shown there.
		if (getActivity() != null) {
			topFragment = new TopFragment();
			Bundle bundle = new Bundle();
			topPre = new TopPre(0, 0, "钓点详情", 0);
			bundle.putSerializable("pre", topPre);
			topFragment.setArguments(bundle);
			FragmentSwitcher.getInstance().replaceParentChildFragment(this,
					R.id.fish_place_detail_show_top_fragment, topFragment);
		}
	}

	/**
	 * 获取手机存储路径
	 * 
	 * @return
	 */
	private String getStoragePath() {
		// Returns the external storage root only when the state is MEDIA_MOUNTED and null
		// otherwise; the result is handed to the navigation engine as its storage path.
		return Environment.getExternalStorageState().equalsIgnoreCase(
				Environment.MEDIA_MOUNTED) ? Environment
				.getExternalStorageDirectory().toString() : null;
	}

	/**
	 * 开始导航
	 */
	private void startNavi() {
		if (getActivity() != null) {
			// naviAuthorized is process-wide and becomes true only after authorisation succeeds (status 0).
			// Until then every tap starts engine initialisation again, and a failed authorisation
			// opens no route.
			if (!AppConstants.naviAuthorized) {// 没有初始化过
				// The storage path may be null here when no external storage is mounted. The auth
				// callback can arrive after the fragment has left its activity, and startRoutePlan
				// checks for that.
				BaiduNaviManager.getInstance().initEngine(
						getActivity(),
						getStoragePath(),
						naviInitListener,
						new LBSAuthManagerListener() {
							@Override
							public void onAuthResult(int status, String msg) {
								if (0 == status) {
									AppConstants.naviAuthorized = true;
									startRoutePlan();
								} else {
									String result = "key校验失败, " + msg;
								}
							}
						});
			} else {
				startRoutePlan();
			}
		}
	}

	/*
	 * 开始路径规划
	 */
	private void startRoutePlan() {
		if (getActivity() != null) {
			// detail is read without a null check. This is safe only because the method is reached
			// solely from the navi click, and that listener is attached after a successful load
			// has set detail. Longitude, latitude and address become the route's end point.
			Intent intent = new Intent(getActivity(), RoutePlanActivity.class);
			intent.putExtra("lng", detail.getData().getLng());
			intent.putExtra("lat", detail.getData().getLat());
			intent.putExtra("end", detail.getData().getAddress());
			getActivity().startActivity(intent);
		}
	}

	/**
	 * 初始化评论回调
	 */
	private void initCommentCallBack() {
		// This callback is handed to LoginGate in commentCommit. When back() runs, it requests the
		// detail again so a new comment can appear in the list, then closes the popup. window is
		// the popup built by showCommentPopup, the only place that submits a comment.
		commentCallBack = new CommentCallBack() {
			@Override
			public void back() {
				if (window.isShowing()) {
					requestDetail(chang_id);
					window.dismiss();
				}
			}
		};
	}

	/**
	 * 绑定点击事件
	 */
	private void bindClickListeners() {
		// Runs after every successful detail parse, so each reload replaces the listener. Until
		// the first success none of these four views reacts to taps, which keeps goMakeTeam and
		// startRoutePlan from reading a null detail.
		clickListener = new ClickListener();
		callView.setOnClickListener(clickListener);
		naviView.setOnClickListener(clickListener);
		makeButton.setOnClickListener(clickListener);
		commentLayout.setOnClickListener(clickListener);
	}

	/**
	 * 初始化控件
	 */
	private void initViews() {
		// Every lookup goes through getView(), so this must run after onCreateView has inflated
		// the layout, which onActivityCreated guarantees.
		commentLayout = (RelativeLayout) getView().findViewById(
				R.id.comment_layout);
		creditView = (TextView) getView().findViewById(R.id.credit);
		makeButton = (Button) getView().findViewById(R.id.make);
		name = (TextView) getView().findViewById(R.id.name);
		styleView = (TextView) getView().findViewById(R.id.style);
		star = (ImageView) getView().findViewById(R.id.star);
		distance = (TextView) getView().findViewById(R.id.distance);
		tel = (TextView) getView().findViewById(R.id.tel);
		callView = (TextView) getView().findViewById(R.id.call);
		address = (TextView) getView().findViewById(R.id.address);
		naviView = (TextView) getView().findViewById(R.id.navi);
		cout = (TextView) getView().findViewById(R.id.cout);
		couttextView = (TextView) getView().findViewById(R.id.couttext);
		tagGrid = (GridView) getView().findViewById(R.id.tag);
		picturePager = (ViewPager) getView().findViewById(R.id.pager);
		desc = (TextView) getView().findViewById(R.id.desc);
		commentList = (ListView) getView().findViewById(R.id.listview);
		pageIndicator = (CirclePageIndicator) getView().findViewById(
				R.id.indicator);
		// The selector drawable comes from the navigation SDK's resources. A cache colour hint of
		// 0 keeps scrolling transparent, and a zero fading edge removes the edge fade.
		tagGrid.setSelector(com.baidu.navisdk.R.drawable.nsdk_drawable_rg_ic_get_return);
		tagGrid.setCacheColorHint(0);
		tagGrid.setFadingEdgeLength(0);
		clickListener = new ClickListener();
	}

	/**
	 * 登录后提交评论
	 * 
	 * @param type
	 *            评论类型
	 * @param id
	 *            评论对象的id
	 * @param parentId
	 *            上级评论的id
	 * @param replay
	 *            要评论的内容
	 */
	private void commentCommit(final String type, final String id,
			final String parentId, String replay) {
		if (getActivity() != null) {
			// The popup submits with type diaochang, this place's id and an empty parent id.
			// commentCallBack goes along so that a finished comment can refresh the detail.
			LoginGate.getInstance().commentIfLoggedIn(getActivity(), type, id,
					parentId, replay, commentCallBack);
		}
	}

	/**
	 * 读取某条鱼场标识Id
	 */
	private void readArguments() {
		if (getArguments() != null) {
			// key is the class name followed by the place id, so an id of 42 gives a key ending in
			// FishPlaceDeatilShowFragment42 and each place has its own cache entry. Without
			// arguments, chang_id stays null and key keeps its initial value.
			chang_id = getArguments().getString("chang_id");
			distanceArg = getArguments().getString("distance");
			key = this.getClass().getName().toString() + chang_id;
		}
	}

	/**
	 * 参与组队
	 */
	private void goMakeTeam() {
		if (getActivity() != null) {
			// Throughout this class a saved uid of 0 means logged out, and such a user is sent to
			// the login screen instead of the team screen.
			if (UserPrefs.getInstance().getSavedUid(getActivity()).equals("0")) {
				AppUtils.getInstance().show(getActivity(), "请先登录");
				final Intent intent = new Intent(getActivity(),
						LoginActivity.class);
				getActivity().startActivity(intent);
			} else {
				final Intent intent = new Intent(getActivity(),
						MakeTeamActivity.class);
				// MakeTeamActivity receives from=false, the uid, and the place id taken from the
				// loaded detail rather than from the arguments.
				intent.putExtra("from", false);
				// 传递Uid，钓场ID
				intent.putExtra("uid", UserPrefs.getInstance()
						.getSavedUid(getActivity()));
				intent.putExtra("chang_id", detail.getData().getChang_id());
				getActivity().startActivity(intent);
			}
		}
	}

	/**
	 * 拨打电话
	 * 
	 * @param phone
	 */
	private void Call(String phone) {
		if (getActivity() != null) {
			// ACTION_CALL dials at once without opening the dialer, which Android permits only
			// with the CALL_PHONE permission. The number was already filtered by the click
			// handler.
			Intent phoneIntent = new Intent("android.intent.action.CALL",
					Uri.parse("tel:" + phone));
			getActivity().startActivity(phoneIntent);
		}
	}

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// attachToRoot is false because the fragment manager adds the returned view to the
		// container itself.
		return inflater.inflate(R.layout.fish_place_detail_show_fragment,
				container, false);
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
	}


	/**
	 * 请求详情
	 * 
	 * @param id
	 */
	private void requestDetail(String id) {
		if (getActivity() != null) {
			// TreeMap keeps the parameters sorted by key, and the id sent comes from the chang_id
			// field. The reply arrives on handler, the same handler that receives cached text.
			TreeMap<String, String> map = new TreeMap<String, String>();
			map.put("id", chang_id);
			map.put("method", "diaoyu.map.yuchang.info");
			HttpRequester.getInstance().request(getActivity(),
					ServerConfig.API_BASE_URL, map, handler);
		}
	}

	/**
	 * 验证是否为组队
	 */
	private void checkTeam() {
		if (getActivity() != null) {
			String uid = UserPrefs.getInstance().getSavedUid(getActivity());
			Calendar calendar = Calendar.getInstance();
			// Calendar.MONTH is zero-based, hence the +1. No field is zero-padded, so a month
			// index of 2 becomes the text 3.
			String toady = calendar.get(Calendar.YEAR) + "-"
					+ (calendar.get(Calendar.MONTH) + 1) + "-"
					+ calendar.get(Calendar.DAY_OF_MONTH);
			// Login is checked locally first. Only a logged-in user triggers the server check,
			// whose reply goes to teamCheckHandler and may then open the team screen.
			if (uid.equals("0")) {
				AppUtils.getInstance().show(getActivity(), "你还没有登录");
				Intent intent = new Intent(getActivity(), LoginActivity.class);
				getActivity().startActivity(intent);
			} else {
				TreeMap<String, String> map = new TreeMap<String, String>();
				map.put("uid", uid);
				map.put("start_time", toady);
				map.put("method", "diaoyu.yuchang.team.check");
				HttpRequester.getInstance().request(getActivity(),
						ServerConfig.API_BASE_URL, map, teamCheckHandler);
			}
		}
	}

	/**
	 * 绑定详情
	 * 
	 * @param deatil
	 */
	private void bindDetail(FishPlaceDeatil deatil) {
		if (getActivity() != null) {
			// Credits are shown only for a logged-in user; otherwise creditView keeps its layout
			// text.
			if (!UserPrefs.getInstance().getSavedUid(getActivity()).equals("0")) {
				creditView.setText("您的积分为"
						+ UserPrefs.getInstance().getCredits2(getActivity()));
			}
			final FishPlaceDetailData data = deatil.getData();
			// Coordinates and city are broadcast on every bind, including the cached bind and each
			// refresh.
			sendLocationBroadcast(data.getLng(), data.getLat(), data.getCity());
			name.setText(data.getName());
			styleView.setText(data.getType_name());
			if (distanceArg != null && !distanceArg.equals("")) {
				// distanceArg is divided by 1000 and shown with one decimal, so 2460 gives 2.46
				// and then 2.5km. A non-numeric value makes Float.valueOf throw
				// NumberFormatException, while a null or empty value leaves the distance view
				// untouched.
				float tmp = Float.valueOf(distanceArg) / 1000;
				DecimalFormat fnum = new DecimalFormat("##0.0");
				String distanceTmp = fnum.format(tmp);
				distance.setText(distanceTmp + "km");
			}
			tel.setText(data.getMobile());
			// The values 无, 空 and the empty string mark a missing number. The call label is greyed
			// here, and the click handler refuses to dial these values.
			if (data.getMobile() != null
					&& (data.getMobile().equals("无") || data.getMobile()
							.equals("") || data.getMobile().equals("空"))) {
				callView.setTextColor(getActivity().getResources().getColor(
						R.color.text_grey_color));
			}
			address.setText(data.getAddress());
			// A price of exactly 0 shows 免费 and hides the unit label. Any other text is shown as
			// it is, with the unit visible.
			if (data.getPrice().equals("0")) {
				cout.setText("免费");
				couttextView.setVisibility(View.GONE);
			} else {
				cout.setText(data.getPrice());
				couttextView.setVisibility(View.VISIBLE);
			}
			// Adds 4 pixels of extra line spacing and a 1.1 multiplier before TextSizeHelper
			// adjusts the text size.
			desc.setLineSpacing(4.0f, 1.1f);
			desc.setText(data.getContents());
			TextSizeHelper.getInstance().adjustTextSize(getActivity(), desc);
			if (getActivity() != null) {
				// The fish field is a comma-separated list and each piece becomes one tag cell, so
				// a,b,c yields three tags.
				String[] array = data.getFish().split(",");
				tagAdapter = new FishPlaceDetailTagAdapter(getActivity(), array);
				tagGrid.setAdapter(tagAdapter);
			}
			if (getActivity() != null) {
				// The indicator is attached only after the adapter is set, because setViewPager
				// needs a pager that already has an adapter.
				picAdapter = new FishPlaceDetailPicAdapter(getActivity(),
						deatil.getData().getPic());
				picturePager.setAdapter(picAdapter);
				pageIndicator.setViewPager(picturePager);
			}
			if (getActivity() != null) {
				List<FishPlaceDetailComment> list = deatil.getData()
						.getComment();
				commentAdapter = new FishPlaceDetailCommentAdapter(
						getActivity(), list);
				commentList.setAdapter(commentAdapter);
				// Every row opens the same comment screen for the whole place, and the clicked
				// position is not used.
				commentList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
					@Override
					public void onItemClick(AdapterView<?> parent, View view,
							int position, long id) {
						Intent intent = new Intent(getActivity(),
								FishCommentActivity.class);
						intent.putExtra("type", "diaochang");
						intent.putExtra("anotherid", data.getChang_id());
						startActivity(intent);
					}
				});
			}
		}

	}

	/**
	 * 发送地址广播
	 * 
	 * @param lng
	 * @param lat
	 */
	private void sendLocationBroadcast(String lng, String lat, String city) {
		if (getActivity() != null) {
			// Coordinates and city go out as two separate broadcasts, so a receiver that listens
			// for only one action gets only that part.
			Intent intent = new Intent("FishPlaceDetailAddress");
			intent.putExtra("lng", lng);
			intent.putExtra("lat", lat);
			getActivity().sendBroadcast(intent);
			Intent intent3 = new Intent("FishPlaceDetailCity");
			intent3.putExtra("city", city);
			getActivity().sendBroadcast(intent3);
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

	/**
	 * 点击监听
	 */
	private class ClickListener implements View.OnClickListener {
		@Override
		public void onClick(View v) {
			// The make button asks the server about team status instead of opening the team screen
			// directly.
			switch (v.getId()) {
			case R.id.all_title_back:
				if (getActivity() != null) {
					getActivity().finish();
				}
				break;
			case R.id.make:
				checkTeam();
				break;
			case R.id.call:
				// The number is read back from the tel view and trimmed, so the text set by
				// bindDetail is what gets checked and dialled.
				String phone = tel.getText().toString().trim();
				if (!phone.equals("空") && !phone.equals("")
						&& !phone.equals("无")) {
					Call(phone);
				}
				break;
			case R.id.navi:
				startNavi();
				break;
			case R.id.comment_layout:
				showCommentPopup();
				break;
			}
		}
	}

	/**
	 * 显示评论对话框
	 */
	private void showCommentPopup() {
		if (getActivity() != null) {
			final View view = LayoutInflater.from(getActivity()).inflate(
					R.layout.comment_edit, null);
			// A new popup is built on each tap and stored in window, the field that
			// commentCallBack checks and dismisses.
			window = new PopupWindow(getActivity());
			window.setContentView(view);
			window.setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
			window.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
			window.setFocusable(true);
			// 0x7f000000 is black at about half alpha and dims the content behind. A background
			// drawable is also needed for PopupWindow to act on outside touches.
			ColorDrawable dw = new ColorDrawable(0x7f000000);
			window.setBackgroundDrawable(dw);
			window.setOutsideTouchable(true);
			// ADJUST_RESIZE lets the keyboard push the input bar up instead of covering it.
			window.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);

			final ImageView delete = (ImageView) view.findViewById(R.id.delete);
			final ImageView sure = (ImageView) view.findViewById(R.id.sure);
			final EditText comment = (EditText) view.findViewById(R.id.comment);
			InputMethodManager inputManager = (InputMethodManager) comment
					.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
			inputManager.showSoftInput(comment, 0);

			delete.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					window.dismiss();
				}
			});

			sure.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					InputMethodManager imm = (InputMethodManager) v
							.getContext().getSystemService(
									Context.INPUT_METHOD_SERVICE);
					// Submission runs only while the input method is active. The text is trimmed,
					// blank text is ignored, and the field is cleared before sending, so a second
					// tap finds it empty and sends nothing.
					if (imm.isActive()) {
						imm.hideSoftInputFromWindow(v.getApplicationWindowToken(), 0);
						String content = comment.getText().toString().trim();
						if (!content.equals("")) {
							comment.setText("");
							commentCommit("diaochang", chang_id, "", content);
						}
					}
				}
			});

			view.setOnTouchListener(new View.OnTouchListener() {
				@Override
				public boolean onTouch(View v, MotionEvent event) {
					// Touches on the popup's content above the input bar's top act as outside
					// taps. On ACTION_UP with y below that top, for example y 120 with the top at
					// 300, the popup closes. Returning true consumes every touch that reaches the
					// content view.
					final int height = view.findViewById(R.id.input_layout)
							.getTop();
					final int y = (int) event.getY();
					if (event.getAction() == MotionEvent.ACTION_UP) {
						if (y < height) {
							window.dismiss();
						}
					}
					return true;
				}
			});

			// The popup hangs on the main view's window at the bottom, centred horizontally, with
			// no offset; the keyboard is toggled only after it is on screen.
			window.showAtLocation((View) getView().findViewById(R.id.main),
					Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);

			((InputMethodManager) getActivity().getSystemService(
					Context.INPUT_METHOD_SERVICE)).toggleSoftInput(0,
					InputMethodManager.HIDE_NOT_ALWAYS);

		}
	}

	private Handler commentHandler = new Handler() {
		public void handleMessage(android.os.Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case 1:
				String res = (String) msg.obj;
				FishPlaceComment comment = JsonParser.getInstance().fromJson(
						res, FishPlaceComment.class);
				if (getActivity() != null) {
					if (!comment.getStatus().equals("1")
							&& comment.getStatus().equals("0")) {
						AppUtils.getInstance().show(getActivity(),
								comment.getError());
					}
				}
				break;
			}
		}
	};
	
	private Handler secondCommentHandler = new Handler() {
		public void handleMessage(android.os.Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case 1:
				String res = (String) msg.obj;
				FishPlaceComment comment = JsonParser.getInstance().fromJson(
						res, FishPlaceComment.class);
				if (getActivity() != null) {
					if (!comment.getStatus().equals("1")
							&& comment.getStatus().equals("0")) {
						AppUtils.getInstance().show(getActivity(),
								comment.getError());
					}
				}
				break;
			}
		}
	};

	private BNaviEngineManager.NaviEngineInitListener naviInitListener = new BNaviEngineManager.NaviEngineInitListener() {

		@Override
		public void engineInitSuccess() {
			// This is recorded separately from naviAuthorized, which is the flag that controls whether
			// initialisation runs again.
			engineInitialized = true;
		}

		@Override
		public void engineInitStart() {
			Log.i("WWW", "engineInitStart");
		}

		@Override
		public void engineInitFail() {
			Log.i("WWW", "engineInitFail");
		}
	};

	private boolean engineInitialized = false;

	/**
	 * 详情
	 */
	private Handler handler = new Handler() {
		// Cached strings and server replies both arrive as what 1. Status 1 stores and binds the
		// detail, attaches the click listeners again and rewrites the cache with the raw text.
		// Status 0 shows the server's error. Any other status, or a null parse, is ignored and the
		// screen keeps what it had.
		public void handleMessage(android.os.Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case 1:
				if (getActivity() != null) {
					String res = (String) msg.obj;
					FishPlaceDeatil parsed = JsonParser.getInstance().fromJson(res,
							FishPlaceDeatil.class);
					if (parsed != null) {
						if (parsed.getStatus().equals("1")) {
							detail = parsed;
							bindDetail(detail);
							bindClickListeners();
							// 放入缓存
							PrefsCache.getInstance().putTimedData(
									getActivity(), key, res);
						} else if (parsed.getStatus().equals("0")) {
							if (getActivity() != null) {
								AppUtils.getInstance().show(getActivity(),
										parsed.getError());
							}
						}
					}
				}
				break;
			}
		}
	};

	/**
	 * 检查是否组队
	 */
	private Handler teamCheckHandler = new Handler() {
		public void handleMessage(android.os.Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case 1:
				if (getActivity() != null) {
					String res = (String) msg.obj;
					MakeCheck check = JsonParser.getInstance().fromJson(res,
							MakeCheck.class);
					if (check != null) {
						if (check.getStatus().equals("1")) {
							if (check.getData() != null) {
								// code arrives as text and is converted to an int, so a
								// non-numeric code throws NumberFormatException. 0 allows starting
								// a team, 1 to 4 each show a reason, and any other value does
								// nothing.
								int code = Integer.valueOf(check.getData()
										.getCode());
								switch (code) {
								case 0:
									goMakeTeam();
									break;
								case 1:
									AppUtils.getInstance().show(getActivity(),
											"你还没有绑定手机，先去用户中心绑定手机");
									break;
								case 2:
									AppUtils.getInstance().show(getActivity(),
											"你还没有登录");
									break;
								case 3:
									AppUtils.getInstance().show(getActivity(),
											"已经拥有队伍，出钓结束后可以发起");
									break;
								case 4:
									AppUtils.getInstance().show(getActivity(),
											"已经加入其他人队伍，出钓结束后可以发起");
									break;
								default:
									break;
								}
							}
						} else if (check.getStatus().equals("0")) {
							AppUtils.getInstance().show(getActivity(),
									check.getError());
						}
					}

				}
				break;
			}
		}
	};


}
