/*
 * Lists a team's leader, members and applicants. Each row is shaped by whether the viewer is
 * logged in, whether the viewer owns the team (saved uid equals uid), and the row's own uid and
 * verified flag. An action button (kick, review or quit) records the row in teamFriendResult and a
 * code in aciton, then initSelect opens an AlertPopup. itemsOnClick maps the pressed popup button
 * plus aciton to agree or quit, which send a TreeMap of parameters through HttpRequester. handler
 * or quitHandler then parse a Code, show resText, call the TeamCallBack and broadcast
 * ADD_TEAM_REQUST or TEAM_QUIT.
 */
package com.callenia.adapter.zdcd;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Handler;
import android.os.Message;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.callenia.domain.login.Code;
import com.callenia.domain.team.TeamFriendResult;
import com.callenia.global.ServerConfig;
import com.callenia.util.AppUtils;
import com.callenia.util.HttpRequester;
import com.callenia.util.ImageHelper;
import com.callenia.util.JsonParser;
import com.callenia.util.Navigator;
import com.callenia.util.UserPrefs;
import com.callenia.view.AlertPopup;
import com.callenia.view.TouchFeedbackHelper;
import com.jalmetia.fish.activity.LoginActivity;
import com.jalmetia.fish.lovefish.R;

import java.util.List;
import java.util.TreeMap;

public class FishZDCDFriendAdapter extends BaseAdapter {

	private List<TeamFriendResult> list;
	private Activity context;
	/**
	 * Compared against two things: the saved login uid, to tell whether the viewer owns the team,
	 * and each row's uid, to find the leader row.
	 */
	private String uid; // 组队信息UID
	PopupWindow popupWindow;
	/**
	 * The row whose button was pressed last. itemsOnClick reads it later, when a popup button is
	 * chosen.
	 */
	private TeamFriendResult teamFriendResult;
	private AlertPopup menuWindow;
	/**
	 * Toast text shown on a successful response. itemsOnClick overwrites it before each request,
	 * so the message matches the action taken.
	 */
	private String resText = "成功";
	/**
	 * Invoked by both response handlers after a success, so the owner can reload.
	 */
	private TeamCallBack back;
	/**
	 * Pending action shared by all rows: 0 review, 2 kick, 3 quit. The last clicked row wins, as
	 * with teamFriendResult.
	 */
	private int aciton = 0;

	public interface TeamCallBack {
		void back();
	}

	public FishZDCDFriendAdapter(List<TeamFriendResult> list, Activity context,
			String uid, TeamCallBack back) {
		super();
		this.list = list;
		this.context = context;
		this.uid = uid;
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
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		Holder holder = null;
		if (convertView == null) {
			holder = new Holder();
			convertView = LayoutInflater.from(context).inflate(
					R.layout.copy_of_fish_zdcd_friend_adapter, null);
			holder.main = (RelativeLayout) convertView.findViewById(R.id.main);
			holder.image = (ImageView) convertView.findViewById(R.id.image);
			holder.name = (TextView) convertView.findViewById(R.id.name);
			holder.time = (TextView) convertView.findViewById(R.id.time);
			holder.note = (TextView) convertView.findViewById(R.id.note);
			holder.action = (Button) convertView.findViewById(R.id.action);
			holder.address = (TextView) convertView.findViewById(R.id.address);
			holder.tel_text = (TextView) convertView
					.findViewById(R.id.tel_text);
			holder.tel = (TextView) convertView.findViewById(R.id.tel);
			convertView.setTag(holder);
		} else {
			holder = (Holder) convertView.getTag();
		}
		// Final so that the click listeners created below capture this row's data.
		final TeamFriendResult result = list.get(position);
		// 设置头像
		ImageHelper.getInstance().displayAvatar(result.getAvatar(),
				holder.image);
		// When no user is logged in, LoginActivity is started. The row then gets only the avatar
		// and its click handler.
		if (UserPrefs.getInstance().isLogined(context)) {
			// 判断当前显示的队伍组队信息和现在显示的是否是当前用户的队伍
			if (uid.equals(UserPrefs.getInstance().getSavedUid(context))) {
				// 判断当前的数据是否是当前用户
				if (result.getUid().equals(uid)) {
					holder.action.setVisibility(View.GONE);
					AppUtils.getInstance().logInfo("---------------------我是队长");
					holder.name.setText(result.getUsername() + "("
							+ result.getRealname() + ")"); // 设置名字
					holder.note.setVisibility(View.GONE);
					holder.tel.setText(result.getMobile()); // 手机号
					holder.address.setText(result.getResidecity() + " "
							+ result.getResidedist());
					holder.time.setVisibility(View.GONE);
					holder.address.setVisibility(View.VISIBLE);
					holder.tel_text.setVisibility(View.VISIBLE);
					holder.tel.setVisibility(View.VISIBLE);
				}
				// 申请或审核
				else {
					holder.time.setText(result.getDatestr());
					holder.time.setVisibility(View.VISIBLE);
					// 判断是否验证
					if (result.getVerified().equals("1")) // 已验证
					{
						AppUtils.getInstance().logInfo("---------------------已验证");
						holder.name.setText(result.getUsername() + "("
								+ result.getRealname() + ")"); // 设置名字
						holder.note.setVisibility(View.GONE);
						holder.tel.setText(result.getMobile()); // 手机号
						holder.address.setText(result.getResidecity() + " "
								+ result.getResidedist());
						holder.address.setVisibility(View.VISIBLE);
						holder.tel_text.setVisibility(View.VISIBLE);
						holder.tel.setVisibility(View.VISIBLE);
						holder.tel.setOnClickListener(new OnClickListener() {

							@Override
							public void onClick(View v) {
								// 拨打电话
								Call(result.getMobile());
							}
						}); // 手机号
						holder.action.setText("踢出");
						holder.action.setVisibility(View.VISIBLE);
						// 踢人
						holder.action.setOnClickListener(new OnClickListener() {

							@Override
							public void onClick(View v) {
								// Kick uses code 2. The popup gets one label and an empty second
								// one.
								aciton = 2;
								teamFriendResult = result;
								initSelect("踢出", "");
							}
						});
					} else if (result.getVerified().equals("0")) { // 未验证
						AppUtils.getInstance().logInfo("---------------------未验证");
						holder.name.setText(result.getUsername() + "("
								+ result.getRealname() + ")"); // 设置名字
						holder.note.setText(result.getMessage());
						holder.note.setVisibility(View.VISIBLE);
						holder.tel.setText(result.getMobile()); // 手机号
						holder.address.setVisibility(View.GONE);
						holder.tel_text.setVisibility(View.VISIBLE);
						holder.tel.setVisibility(View.VISIBLE);
						holder.tel.setOnClickListener(new OnClickListener() {

							@Override
							public void onClick(View v) {
								// 拨打电话
								Call(result.getMobile());
							}
						}); // 手机号
						holder.action.setText("审核");
						holder.action.setVisibility(View.VISIBLE);
						// 审核
						holder.action.setOnClickListener(new OnClickListener() {

							@Override
							public void onClick(View v) {
								aciton = 0;
								teamFriendResult = result;
								// Review uses code 0, the only code for which both popup buttons
								// act: one accepts and the other refuses.
								initSelect("同意", "拒绝");
							}
						});
					} else if (result.getVerified().equals("2")) {// 踢出
						holder.name.setText(result.getUsername() + "("
								+ result.getRealname() + ")"); // 设置名字
						holder.note.setVisibility(View.GONE);
						holder.address.setVisibility(View.GONE);
						holder.tel_text.setVisibility(View.GONE);
						holder.tel.setVisibility(View.GONE);
						holder.action.setVisibility(View.GONE);
					}
				}
			} else { // 当前的队伍人员信息不是自己的
				// 是队长
				if (result.getUid().equals(uid)) {
					holder.action.setVisibility(View.GONE);
					AppUtils.getInstance().logInfo("---------------------当前显示是队长");
					holder.name.setText(result.getUsername() + "("
							+ result.getRealname() + ")"); // 设置名字
					holder.note.setVisibility(View.GONE);
					holder.tel.setText(result.getMobile()); // 手机号
					holder.address.setText(result.getResidecity() + " "
							+ result.getResidedist());
					holder.address.setVisibility(View.VISIBLE);
					holder.tel_text.setVisibility(View.VISIBLE);
					holder.tel.setVisibility(View.VISIBLE);
					holder.action.setVisibility(View.GONE);
				}
				// 不是队长
				else {
					holder.time.setText(result.getDatestr());
					AppUtils.getInstance().logInfo("！！！！！！！！！！！！！！我不是队长");
					// 设置为不可显示
					holder.action.setVisibility(View.GONE);
					// 判断这个人是不是自己
					if (result.getUid().equals(
							UserPrefs.getInstance().getSavedUid(context))) {
						holder.action.setVisibility(View.VISIBLE);
						holder.action.setText("退出");
						holder.action.setOnClickListener(new OnClickListener() {

							@Override
							public void onClick(View v) {
								teamFriendResult = result;
								aciton = 3;
								initSelect("退出", "");
							}
						});
					}
					holder.name.setText(result.getUsername() + "("
							+ result.getRealname() + ")"); // 设置名字
					holder.note.setVisibility(View.GONE);
					holder.tel.setText(result.getMobile()); // 手机号
					holder.address.setText(result.getResidecity() + " "
							+ result.getResidedist());
					holder.address.setVisibility(View.VISIBLE);
					// Phone details stay hidden when the viewer is not the team owner.
					holder.tel_text.setVisibility(View.GONE);
					holder.tel.setVisibility(View.GONE);

				}
			}
		} else {
			Intent intent = new Intent(context, LoginActivity.class);
			context.startActivity(intent);
		}
		// Set in every branch, so tapping the avatar always opens the row user's profile.
		holder.image.setOnTouchListener(TouchFeedbackHelper.getInstance()
						.getTouchFeedbackListener());
		holder.image.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// 跳转到个人信息界面
				Navigator.getInstance().openUserInformation(context,
						result.getUid());
			}
		});
		return convertView;
	}

	/**
	 * 退出请求
	 */
	private void quit(TeamFriendResult teamFriendResult) {
		//参数设置
		TreeMap<String, String> map = new TreeMap<String, String>();
		// Reached for aciton 2 (kick) and 3 (quit). The selected member's uid and tid are sent.
		map.put("method", "diaoyu.yuchang.team.quit");
		map.put("uid", teamFriendResult.getUid());
		map.put("tid", teamFriendResult.getTid());
		// Used for both kick (2) and quit (3); the response lands in quitHandler.
		HttpRequester.getInstance().request(context, ServerConfig.API_BASE_URL,
				map, quitHandler);
	}

	/**
	 * 退出界面的返回数据
	 */
	private Handler quitHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			// Only what == 1 is handled. Status "1" counts as success and "0" shows the server
			// error; any other status shows nothing.
			switch (msg.what) {
			case 1:
				if (context != null) {
					String res = (String) msg.obj;
					Code code = JsonParser.getInstance().fromJson(res,
							Code.class);
					if (code != null) {
						if (code.getStatus().equals("1")) // 成功
						{
							AppUtils.getInstance().show(context, resText);
							back.back();
							// Only a self-quit broadcasts TEAM_QUIT. A kick refreshes only through
							// back.
							if (aciton == 3) {
								// 发送刷新信息
								sendQuit();
							}
						} else if (code.getStatus().equals("0")) // 失败
						{
							AppUtils.getInstance().show(context,
									code.getError());
						}
					}
				}
				break;
			}
			super.handleMessage(msg);
		}

	};

	/**
	 * 同意或拒绝
	 */
	protected void agree(TeamFriendResult teamFriendResult, int agree) {
		//设置参数
		TreeMap<String, String> map = new TreeMap<String, String>();
		map.put("method", "diaoyu.yuchang.team.agree");
		// Sends the adapter's uid (the team owner's), not the applicant's. The applicant is
		// identified by applyid and tid, and agree is 1 to accept or 2 to refuse.
		map.put("uid", uid);
		map.put("message", teamFriendResult.getMessage());
		map.put("applyid", teamFriendResult.getApplyid());
		map.put("agree", ""+agree);
		map.put("tid", teamFriendResult.getTid());
		HttpRequester.getInstance().request(context, ServerConfig.API_BASE_URL,
				map, handler);
	}

	private void Call(String mobile) {
		// Uses the ACTION_CALL action string, which dials immediately and needs the CALL_PHONE
		// permission.
		Intent phoneIntent = new Intent("android.intent.action.CALL",
				Uri.parse("tel:" + mobile));
		context.startActivity(phoneIntent);
	}

	/**
	 * Does not notify, so the caller must call notifyDataSetChanged.
	 */
	public void setList(List<TeamFriendResult> list) {
		this.list = list;
	}
	
	/**
	 * 同意或者拒绝反馈结果
	 */
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 1:
				if (context != null) {
					String res = (String) msg.obj;
					Code code = JsonParser.getInstance().fromJson(res,
							Code.class);
					if (code != null) {
						if (code.getStatus().equals("1")) // 成功
						{
							AppUtils.getInstance().show(context, resText);
							//判断是否是退出
							if(aciton != 3)
							{
								back.back();
							}
							// 发送加入团队的刷新信息
							sendRequstAdd();
						} else if (code.getStatus().equals("0")) // 失败
						{
							AppUtils.getInstance().show(context,
									code.getError());
						}
					}
				}
				break;
			}
			super.handleMessage(msg);
		}

	};
	
	protected void sendRequstAdd() {
		// Lets listeners elsewhere in the app refresh after an accept or refusal.
		Intent intent = new Intent("ADD_TEAM_REQUST");
		context.sendBroadcast(intent);
	}
	
	/**
	 * 显示框
	 */
	private void initSelect(String one, String two)
	{
		// A new popup is created on each click and anchored to the bottom centre of the activity's
		// R.id.main view.
		menuWindow = new AlertPopup(context, itemsOnClick,one,two);
		menuWindow.showAtLocation((View) context.findViewById(R.id.main),
				Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
	}
	/**
	 * 显示框的处理选择
	 */
	private OnClickListener itemsOnClick = new OnClickListener() {

		public void onClick(View v) {
			switch (v.getId()) {
			// btn_take_photo runs actions 0, 2 and 3. btn_pick_photo acts only for 0, where it
			// refuses.
			case R.id.btn_take_photo:
				switch (aciton) {
				case 0:
					resText = "已同意组队";
					agree(teamFriendResult,1);
					break;
				case 2:
					resText = "已踢出组队";
					quit(teamFriendResult);
					break;
				case 3:
					resText = "已退出组队";
					quit(teamFriendResult);
					break;
				default:
					break;
				}
				break;
			case R.id.btn_pick_photo:
				switch (aciton) {
				case 0:
					resText = "已拒绝组队";
					agree(teamFriendResult,2);
					break;
				default:
					break;
				}
				break;
			default:
				break;
			}
			// Dismissed after any button press, including presses that start no request.
			menuWindow.dismiss();
		}

	};

	protected void sendQuit() {
		// Sent only after a successful self-quit.
		Intent intent = new Intent("TEAM_QUIT");
		context.sendBroadcast(intent);
	}
	private class Holder {
		private ImageView image;
		private TextView name;
		private TextView time;
		private TextView note;
		private Button action;
		private RelativeLayout main;
		private TextView address;
		private TextView tel_text;
		private TextView tel;
	}

}
