/*
 * Runs a team chat screen. It first asks the server whether the saved user belongs to the team
 * named by the "tid" argument, and only for membership codes 2 or 3 shows the chat, loads history
 * and starts listening for live team messages. Text, expressions, locations, images and voice
 * clips all go to the same reply method with a type field, and sendHandler appends each confirmed
 * reply to the shared list. Images make a broadcast round trip: a camera or gallery result is
 * rebroadcast as TAKE_IMAGE, and this fragment's own receiver shrinks, saves and uploads it. The
 * message list, its adapter and the r and s timestamps are shared by the handlers, the receivers
 * and the send methods.
 */
package com.callenia.fragment.zdcd;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.support.v4.view.ViewPager;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.jalmetia.fish.lovefish.R;
import com.callenia.adapter.talk.TalkAdapter;
import com.callenia.adapter.talk.TalkLookAdapter;
import com.callenia.domain.talk.NewTeamTalk;
import com.callenia.domain.talk.SendRes;
import com.callenia.domain.talk.Talk;
import com.callenia.domain.talk.TalkMessage;
import com.callenia.domain.team.TeamCheck;
import com.callenia.fragment.base.BaseFragment;
import com.callenia.fragment.talk.TalkLookViewPagerAdapter;
import com.callenia.global.AppConstants;
import com.callenia.global.ServerConfig;
import com.callenia.util.HttpRequester;
import com.callenia.util.AppUtils;
import com.callenia.util.UserPrefs;
import com.callenia.util.VoiceManager;
import com.callenia.util.JsonParser;
import com.callenia.util.ImagePathResolver;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.jalmetia.fish.activity.AddInActivity;
import com.jalmetia.fish.activity.LoginActivity;
import com.jalmetia.fish.activity.TalkSelectAddressActivity;
import com.viewpagerindicator.CirclePageIndicator;

import java.io.File;
import java.io.FileOutputStream;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

public class FishZDCDTalkFragment extends BaseFragment {

	/**
	 * Team id read from the "tid" argument. It goes into every request and into the topic, and
	 * stays null when no arguments were set.
	 */
	private String tid;
	private BroadcastReceiver actionReceiver;
	private ActionClickListener clickListener;
	private ListView messageList;
	private EditText messageEdit;
	private Button sendButton;
	private Button cameraButton;
	private Button pictureButton;
	private Button placeButton;
	private Button addressButton;
	private Button recordButton;
	private Button startRecordButton;
	private BackCallback callback;

	private Button expressionButton;
	private Button addButton;
	private LinearLayout addLayout;
	private Button switchButton;
	private LinearLayout lookLayout;
	private GridView lookGrid1;
	private GridView lookGrid2;
	private GridView lookGrid3;
	private GridView lookGrid4;
	private GridView lookGrid5;
	private TalkLookAdapter lookAdapter1;
	private TalkLookAdapter lookAdapter2;
	private TalkLookAdapter lookAdapter3;
	private TalkLookAdapter lookAdapter4;
	private TalkLookAdapter lookAdapter5;
	private ViewPager lookPager;
	private CirclePageIndicator pageIndicator;
	/**
	 * Emoji names in AppConstants order. initLookGrids slices this list by index, so the order
	 * decides which page and cell each emoji lands on.
	 */
	private List<String> lookNames;
	private com.callenia.inteface.BackCallback lookCallback;

	/**
	 * True while the press-to-record button replaces the text field; only toggleVoiceMode flips
	 * it.
	 */
	private boolean voiceMode = false;
	/**
	 * Maps each emoji name to a code built from its index, and is handed to every TalkLookAdapter
	 * and TalkAdapter.
	 */
	private Map<String, String> lookMap = new HashMap<String, String>();

	public FishZDCDTalkFragment() {
		super();
	}

	/**
	 * Order matters here. The uid and tid must be set before buildTopic uses tid, views must be
	 * found before listeners are bound to them, and checkTeamJoin comes last because it touches
	 * loginLayout. On the first pass actionReceiver is still null, so the unregister call does
	 * nothing.
	 */
	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		init();
		readArguments();
		buildTopic();
		initViews();
		bindClickListeners();
		unregisterActionReceiver();
		registerActionReceiver();
		checkTeamJoin();
	}

	// 添加广播
	private void registerActionReceiver() {

		// Every app broadcast this screen reacts to arrives through this one receiver. Login and
		// team changes rerun checkTeamJoin, TAKE_IMAGE carries a chosen picture, and
		// jalmetia_voice_finish ends a recording.
		if (getActivity() != null) {
			this.actionReceiver = new BroadcastReceiver() {

				@Override
				public void onReceive(Context context, Intent intent) {

					String action = intent.getAction();
					// action must be non-null; the branches below cover every action added to the
					// filter.
					if (action.equals("LOGINED")) {
						checkTeamJoin();
						loginLayout.setVisibility(View.GONE);

					} else if (action.equals("LOGINOUT")) {

						loginLayout.setVisibility(View.VISIBLE);
						loginNowText.setOnClickListener(new View.OnClickListener() {

							@Override
							public void onClick(View v) {
								if (getActivity() != null) {
									Intent intent = new Intent(getActivity(),
											LoginActivity.class);
									getActivity().startActivity(intent);
								}
							}
						});
					} else if (action.equals("TEAM_QUIT")) {
						checkTeamJoin();
					} else if (action.equals("ADD_TEAM_REQUST")) {
						checkTeamJoin();
					} else if (action.equals("TALK_SEND_ADDRESS")) {
						// intent.getExtras() must be non-null here, and also for TAKE_IMAGE and
						// USER_SERVICE_Message, since each branch reads from it directly.
						String lng = intent.getExtras().getString(
								"TALK_SEND_ADDRESS_BODY_LNG");
						String lat = intent.getExtras().getString(
								"TALK_SEND_ADDRESS_BODY_LAT");
						sendLocation(lng, lat);
					} else if (action.equals("TAKE_IMAGE")) {
						String string = intent.getExtras()
								.getString("path");
						
						try {
							// Decodes the picture bounded near 1000 by 1000 pixels, then rewrites
							// it as JPEG at quality 40 under a millisecond-timestamp name in
							// tempDir. The upload sends this shrunk copy rather than the source
							// file.
							Bitmap bitmap = FishZDCDTalkFragment.decodeSampledBitmap(string, 1000, 1000);
							String temp = System.currentTimeMillis()+".jpg";
							String tempPath = tempDir + temp;
							File tempFolder = new File(tempDir);
							if(!tempFolder.exists()){
								tempFolder.mkdirs();
							}
							FileOutputStream out = new FileOutputStream(new File(tempPath));
							try {
								// The upload starts only when compress reports success; a failed
								// compress leaves the picture unsent.
								if(bitmap.compress(Bitmap.CompressFormat.JPEG, 40, out)) {
									out.flush();
									out.close();
									uploadImage(tempPath);
								}
							} finally {
								out.close();
							}
							
						} catch (OutOfMemoryError e) {
							e.toString();
						}catch (Exception  e) {
							e.toString();
						}
					} else if (action.equals("USER_SERVICE_Message")) {
						AppUtils.getInstance().logIfNull("TALK",
								"收到USER_SERVICE_Message");
						TalkMessage message = (TalkMessage) intent.getExtras()
								.getSerializable("message");
						// Messages from the saved user are skipped because sendHandler already
						// appends the user's own reply once the server confirms it. Adding the
						// echo as well would show it twice.
						if (!message.getUid().equals(uid)) {
							appendMessage(message);
						}
					} else if (action.equals("jalmetia_voice_finish")) {
						// s marks the end of the recording and r was set on the press, so
						// uploadVoice derives the clip length from the two.
						s = System.currentTimeMillis();
						uploadVoice();
					}
				}

			};
			IntentFilter filter = new IntentFilter();
			filter.addAction("LOGINED");
			filter.addAction("LOGINOUT");
			filter.addAction("TAKE_IMAGE");
			filter.addAction("TEAM_QUIT");
			filter.addAction("ADD_TEAM_REQUST");
			filter.addAction("TALK_SEND_ADDRESS");
			filter.addAction("USER_SERVICE_Message");
			filter.addAction("jalmetia_voice_finish");
			// From Android 13 a runtime receiver must declare whether it is exported.
			// RECEIVER_NOT_EXPORTED limits it to broadcasts from this app.
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
				getActivity().registerReceiver(actionReceiver, filter,
						Context.RECEIVER_NOT_EXPORTED);
			} else {
				getActivity().registerReceiver(actionReceiver, filter);
			}
		}

	}

	/**
	 * Synchronized so two callers can't interleave the list add and the adapter setup. The first
	 * message builds the adapter and later ones update it in place.
	 */
	private synchronized void appendMessage(TalkMessage message) {
		if (getActivity() != null) {
			if (this.list == null) {
				list = new ArrayList<Talk>();
			}
			AppUtils.getInstance().logIfNull("TALK", "收到" + message.getMessage());
			String sendId = message.getUid();
			// Most Talk fields stay empty. The sender id, text, time strings, name, avatar
			// address, type, picture address, second count and coordinates come from the incoming
			// message.
			Talk talkBody = new Talk("", "", sendId, message.getMessage(), "",
					message.getDateline(), "", message.getDatestr(),
					message.getUsername(), avatarUrl(sendId),
					message.getDatestr(), sendId,message.getType(),message.getPic_url(),"",
					"",message.getSecond(),message.getLng(),message.getLat());
			
			list.add(talkBody);
			// The adapter is created lazily because a live message can arrive before any history
			// has loaded. A new adapter jumps straight to the last row, while an update scrolls
			// smoothly to the new end.
			if (this.talkAdapter == null) {
				String uuid = UserPrefs.getInstance().getSavedUid(getActivity());
				this.talkAdapter = new TalkAdapter(getActivity(), 
						list, uuid, "touid", lookMap);
				messageList.setAdapter(talkAdapter);
				messageList
						.setSelection(list.size() - 1);
				messageList
						.setSelector(com.baidu.navisdk.R.drawable.nsdk_drawable_rg_ic_get_return);
				messageList.setDivider(null);
				messageList.setCacheColorHint(0);
			} else {
				talkAdapter.setList(list);
				talkAdapter.notifyDataSetChanged();
				messageList.smoothScrollToPosition(list.size());
			}
		}
	}

	// 取消广播
	private void unregisterActionReceiver() {
		// Skips when no receiver was ever created, so the first call from onActivityCreated is
		// harmless.
		if (getActivity() != null && actionReceiver != null) {
			getActivity().unregisterReceiver(actionReceiver);
		}
	}

	// 检查是否加入了组队
	private void checkTeamJoin() {
		if (getActivity() != null) {

			// A saved uid of "0" stands for no logged-in user. That case shows the login prompt
			// instead of calling the server.
			String uid = UserPrefs.getInstance().getSavedUid(getActivity());
			if (uid.equals("0")) {
				loginLayout.setVisibility(View.VISIBLE);
				loginNowText.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						Intent intent = new Intent(getActivity(),
								LoginActivity.class);
						getActivity().startActivity(intent);
					}
				});
			} else {
				loginLayout.setVisibility(View.GONE);
				// The result lands in checkHandler, which chooses between the join prompt, the
				// pending notice and the chat itself.
				TreeMap<String, String> map = new TreeMap<String, String>();
				map.put("method", "diaoyu.yuchang.team.checkjoin");
				map.put("tid", tid);
				map.put("uid",
						UserPrefs.getInstance().getSavedUid(getActivity()));
				HttpRequester.getInstance().request(getActivity(),
						ServerConfig.API_BASE_URL, map, checkHandler);
			}
		}
	}

	/**
	 * Listens for live team messages and appends each one through appendMessage. It is registered
	 * only after checkHandler has confirmed membership.
	 */
	private void registerTeamReceiver() {

		// Drops any earlier receiver first. Membership is rechecked after login and team
		// broadcasts, and each confirmed check registers again.
		unregisterTeamReceiver();
		receiver = new BroadcastReceiver() {

			@Override
			public void onReceive(Context context, Intent intent) {
				if (intent.getAction().equals("USER_SERVICE_Team_Message")) {
					TalkMessage message = (TalkMessage) intent.getExtras()
							.getSerializable("message");
					appendMessage(message);
				}
			}

			private void appendTeamMessage(TalkMessage message) {

				Talk talkBody = new Talk("", "", uid,
						message.getMessage(), "", message.getDateline(), "",
						"", uid, avatarUrl(uid), "", uid,
						message.getType(), message.getPic_url(),"", 
						"",message.getSecond(),message.getLng(),message.getLat());
				list.add(talkBody);
				talkAdapter.setList(list);
				talkAdapter.notifyDataSetChanged();
				messageList.smoothScrollToPosition(list.size());
			}
		};
		IntentFilter filter = new IntentFilter("USER_SERVICE_Team_Message");
		if (getActivity() != null) {
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
				getActivity().registerReceiver(receiver, filter,
						Context.RECEIVER_NOT_EXPORTED);
			} else {
				getActivity().registerReceiver(receiver, filter);
			}
		}
	}

	private void unregisterTeamReceiver() {
		if (receiver != null && getActivity() != null) {
			getActivity().unregisterReceiver(receiver);
		}
	}

	/**
	 * Builds the subscription topic for this team; for example, tid "42" gives "/team/42/#". It
	 * must run after readArguments, or the topic holds "null".
	 */
	private void buildTopic() {
		this.topic = "/team/" + tid + "/#";
	}

	/**
	 * Caches the saved uid used by most send requests and starts with an empty message list.
	 */
	private void init() {
		if (getActivity() != null) {
			this.uid = UserPrefs.getInstance().getSavedUid(getActivity());
			list = new ArrayList<Talk>();
		}
	}

	/**
	 * Must run after initViews, because every button here is looked up there and would still be
	 * null before it.
	 */
	private void bindClickListeners() {
		clickListener = new ActionClickListener();
		sendButton.setOnClickListener(clickListener);
		expressionButton.setOnClickListener(clickListener);
		addButton.setOnClickListener(clickListener);
		addressButton.setOnClickListener(clickListener);
		cameraButton.setOnClickListener(clickListener);
		pictureButton.setOnClickListener(clickListener);
		placeButton.setOnClickListener(clickListener);
		switchButton.setOnClickListener(clickListener);
		recordButton.setOnClickListener(clickListener);
		startRecordButton.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				// ACTION_DOWN starts recording and stores the start time in r. ACTION_UP only
				// stops it; the upload waits for the jalmetia_voice_finish broadcast. Returning
				// false lets the button's own touch handling continue.
				if (event.getAction() == MotionEvent.ACTION_DOWN) {
					r = System.currentTimeMillis();
					VoiceManager.getInstance().startRecording();
				} else if (event.getAction() == MotionEvent.ACTION_UP) {
					VoiceManager.getInstance().stopRecording(getActivity());
				}
				return false;
			}
		});
	}

	private void readArguments() {
		if (getArguments() != null) {
			this.tid = getArguments().getString("tid");
		}
	}

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
	}

	/**
	 * Finds every view the fragment uses and wires the touch, text and pull-to-refresh handlers.
	 * It needs getView() to be non-null, so it only works after onCreateView has inflated the
	 * layout.
	 */
	private void initViews() {
		startRecordButton = (Button) getView().findViewById(
				R.id.start_record);
		recordButton = (Button) getView().findViewById(R.id.record);
		lookLayout = (LinearLayout) getView().findViewById(
				R.id.look_layout);
		lookPager = (ViewPager) getView().findViewById(R.id.look_viewpager);
		pageIndicator = (CirclePageIndicator) getView().findViewById(
				R.id.indicator);
		addLayout = (LinearLayout) getView().findViewById(R.id.add_layout);
		cameraButton = (Button) getView().findViewById(R.id.take_camera);
		pictureButton = (Button) getView().findViewById(R.id.take_picture);
		placeButton = (Button) getView().findViewById(R.id.take_place);
		addressButton = (Button) getView().findViewById(R.id.take_address);

		expressionButton = (Button) getView().findViewById(R.id.take_expression);
		addButton = (Button) getView().findViewById(R.id.take_add);
		sendButton = (Button) getView().findViewById(R.id.message_send);
		switchButton = (Button) getView().findViewById(R.id.take_switch);
		messageEdit = (EditText) getView().findViewById(
				R.id.message_edit);
		headLayout = (LinearLayout) getView().findViewById(
				R.id.head_layout);
		talkLayout = (RelativeLayout) getView().findViewById(
				R.id.talk_layout);
		desc = (TextView) getView().findViewById(R.id.desc);
		add = (Button) getView().findViewById(R.id.add);
		loginLayout = (LinearLayout) getView().findViewById(R.id.login);
		loginNowText = (TextView) getView()
				.findViewById(R.id.login_now);
		loginNowText.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (getActivity() != null) {
					Intent intent = new Intent(getActivity(), LoginActivity.class);
					getActivity().startActivity(intent);
				}
			}
		});
		messageEdit = (EditText) getView().findViewById(
				R.id.message_edit);
		sendButton = (Button) getView().findViewById(R.id.message_send);
		refreshListView = (PullToRefreshListView) getView().findViewById(
				R.id.pull_refresh_list);
		messageList = refreshListView.getRefreshableView();

		// Touching the message list closes both panels, restores the expression button and hides
		// the keyboard. Returning false keeps list scrolling working.
		messageList.setOnTouchListener(new View.OnTouchListener() {

			@Override
			public boolean onTouch(View view, MotionEvent event) {

				addLayout.setVisibility(View.GONE);
				sendButton.setVisibility(View.GONE);
				addButton.setVisibility(View.VISIBLE);
				lookLayout.setVisibility(View.GONE);
				expressionButton.setVisibility(View.VISIBLE);
				switchButton.setVisibility(View.GONE);
				hide();
				return false;
			}
		});

		messageEdit.setOnTouchListener(new View.OnTouchListener() {

			@Override
			public boolean onTouch(View view, MotionEvent event) {

				lookLayout.setVisibility(View.GONE);
				addLayout.setVisibility(View.GONE);
				switchButton.setVisibility(View.GONE);
				expressionButton.setVisibility(View.VISIBLE);
				return false;
			}
		});

		messageEdit.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {

				AppUtils.getInstance().logInfo("onTextChanged" + s.toString());
				// An empty field shows the add button. Any text swaps it for the send button and
				// closes the add panel.
				if (s.toString().equals("")) {
					sendButton.setVisibility(View.GONE);
					addButton.setVisibility(View.VISIBLE);
				} else {
					sendButton.setVisibility(View.VISIBLE);
					addButton.setVisibility(View.GONE);
					addLayout.setVisibility(View.GONE);
				}
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {

				AppUtils.getInstance().logInfo(
						"beforeTextChanged" + s.toString());
			}

			@Override
			public void afterTextChanged(Editable s) {

				AppUtils.getInstance().logInfo("afterTextChanged" + s.toString());
			}
		});
		// Pulling down from the top of the list loads older messages.
		refreshListView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
		refreshListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {

			@Override
			public void onRefresh(PullToRefreshBase<ListView> refreshView) {
				// With nothing loaded, the pull requests page 1 as a fresh load (aciton 0).
				// Otherwise it asks for messages before the oldest one shown, whose dateline is in
				// list.get(0), and refreshHandler prepends them (aciton 2).
				if (list == null || list.size() == 0) {
					aciton=0;
					pageIndex = initialFlag;
					requestChatHistory();
					return;
				}

				aciton = 2;
				requestChatHistoryBefore(list.get(0).getDateline(), "2");
			}
		});
		initLookMap();
		initLookGrids();
	}

	/**
	 * Gives each emoji name a code of "f0" plus its index padded to two digits, so index 5 becomes
	 * "f005" and index 12 becomes "f012".
	 */
	private void initLookMap() {

		String head = "f0";
		int size = AppConstants.EMOJI_NAMES.length;
		lookNames = Arrays.asList(AppConstants.EMOJI_NAMES);
		for (int i = 0; i < size; i++) {
			head = "f0";
			if (i < 10) {
				head += "0" + i;
			} else {
				head += i;
			}
			lookMap.put(AppConstants.EMOJI_NAMES[i], head);
		}
	}

	/**
	 * Splits the emoji names into five pages of a 7-column grid. Four pages hold 21 names each
	 * (three rows, indexes 0 to 83) and the last holds 11 (indexes 84 to 94). EMOJI_NAMES needs at
	 * least 95 entries or subList throws. Picking a cell passes that name through lookCallback to
	 * sendExpression.
	 */
	public void initLookGrids() {
		if (getActivity() != null) {
			List<String> look_one = lookNames.subList(0, 21);
			List<String> look_two = lookNames.subList(21, 42);
			List<String> look_three = lookNames.subList(42, 63);
			List<String> look_four = lookNames.subList(63, 84);
			List<String> look_five = lookNames.subList(84, 95);
			lookCallback = new com.callenia.inteface.BackCallback() {

				@Override
				public void back(String back) {
					sendExpression(back);
				}
			};
			lookAdapter1 = new TalkLookAdapter(getActivity(), look_one, lookMap,
					lookCallback);
			lookAdapter2 = new TalkLookAdapter(getActivity(), look_two, lookMap,
					lookCallback);
			lookAdapter3 = new TalkLookAdapter(getActivity(), look_three,
					lookMap, lookCallback);
			lookAdapter4 = new TalkLookAdapter(getActivity(), look_four,
					lookMap, lookCallback);
			lookAdapter5 = new TalkLookAdapter(getActivity(), look_five,
					lookMap, lookCallback);
			lookGrid1 = new GridView(getActivity());
			lookGrid1.setAdapter(lookAdapter1);
			lookGrid1.setNumColumns(7);
			lookGrid1.setSelector(getActivity().getResources().getDrawable(
					com.baidu.navisdk.R.drawable.nsdk_drawable_rg_ic_get_return));
			lookGrid2 = new GridView(getActivity());
			lookGrid2.setAdapter(lookAdapter2);
			lookGrid2.setNumColumns(7);
			lookGrid2.setSelector(getActivity().getResources().getDrawable(
					com.baidu.navisdk.R.drawable.nsdk_drawable_rg_ic_get_return));
			lookGrid3 = new GridView(getActivity());
			lookGrid3.setAdapter(lookAdapter3);
			lookGrid3.setNumColumns(7);
			lookGrid3.setSelector(getActivity().getResources().getDrawable(
					com.baidu.navisdk.R.drawable.nsdk_drawable_rg_ic_get_return));
			lookGrid4 = new GridView(getActivity());
			lookGrid4.setAdapter(lookAdapter4);
			lookGrid4.setNumColumns(7);
			lookGrid4.setSelector(getActivity().getResources().getDrawable(
					com.baidu.navisdk.R.drawable.nsdk_drawable_rg_ic_get_return));
			lookGrid5 = new GridView(getActivity());
			lookGrid5.setAdapter(lookAdapter5);
			lookGrid5.setNumColumns(7);
			lookGrid5.setSelector(getActivity().getResources().getDrawable(
					com.baidu.navisdk.R.drawable.nsdk_drawable_rg_ic_get_return));
			List<GridView> list = new ArrayList<GridView>();
			list.add(lookGrid1);
			list.add(lookGrid2);
			list.add(lookGrid3);
			list.add(lookGrid4);
			list.add(lookGrid5);
			TalkLookViewPagerAdapter lookViewPagerAdapter = new TalkLookViewPagerAdapter(
					getActivity(), list);
			lookPager.setAdapter(lookViewPagerAdapter);
			// The indicator follows the pager with one dot per emoji page.
			pageIndicator.setViewPager(lookPager);
		}
	}

	/**
	 * Sends the trimmed field text with no type field, using the uid read fresh from preferences.
	 * Blank text only shows a notice. The reply goes to sendHandler like the other sends.
	 */
	public void sendMessage() {
		String message = messageEdit.getText().toString().trim();
		if (message.equals("")) {
			AppUtils.getInstance().show(getActivity(), "内容不能为空");
		} else {
			// r marks when the send started. sendHandler sets s on success and passes both to
			// formatRemaining for the new row.
			r = System.currentTimeMillis();
			messageEdit.setText("");
			TreeMap<String, String> map = new TreeMap<String, String>();
			map.put("method", "diaoyu.yuchang.team.reply");
			map.put("uid", UserPrefs.getInstance().getSavedUid(getActivity()));
			map.put("message", message);
			map.put("tid", tid);
			HttpRequester.getInstance().request(getActivity(),
					ServerConfig.API_BASE_URL, map, this.sendHandler);
		}
	}

	/**
	 * Formats milliseconds since the epoch as year-month-day with a 24-hour time to the second, in
	 * the device's default time zone.
	 */
	public static String formatTime(long time) {
		SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		Date curDate = new Date(time);
		String timeStr = formatter.format(curDate);
		return timeStr;
	}

	/**
	 * Loads the page held in pageIndex. refreshHandler uses aciton to decide whether the result
	 * replaces or extends the list.
	 */
	private void requestChatHistory() {
		TreeMap<String, String> map = new TreeMap<String, String>();
		map.put("method", "diaoyu.yuchang.team.chat");
		map.put("page", pageIndex + "");
		map.put("tid", tid);
		if (getActivity() != null) {
			HttpRequester.getInstance().request(getActivity(),
					ServerConfig.API_BASE_URL, map, refreshHandler);
		}
	}

	/**
	 * Asks for messages relative to datetime, passing mode through as given; the refresh listener
	 * uses "2" to fetch older ones.
	 */
	private void requestChatHistoryBefore(String datetime, String mode) {
		TreeMap<String, String> map = new TreeMap<String, String>();
		map.put("method", "diaoyu.yuchang.team.chat");
		map.put("tid", tid);
		map.put("datetime", datetime);
		map.put("mode", mode);
		if (getActivity() != null) {
			HttpRequester.getInstance().request(getActivity(),
					ServerConfig.API_BASE_URL, map, refreshHandler);
		}
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		return inflater.inflate(R.layout.fish_zdcd_talk_fragment, container, false);
	}

	/**
	 * Leaves the team topic and drops both receivers so no broadcast reaches the fragment after it
	 * is gone.
	 */
	@Override
	public void onDestroy() {
		super.onDestroy();
		broadcastRemoveTopic();
		unregisterTeamReceiver();
		unregisterActionReceiver();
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
	 * Asks, by broadcast, for the team topic to be subscribed so live messages for this team start
	 * arriving. onDestroy sends the matching remove.
	 */
	private void broadcastAddTopic() {
		if (getActivity() != null) {
			Intent intent = new Intent("USER_SERVICE_ADD_TOPIC");
			intent.putExtra("topic", topic);
			AppUtils.getInstance().logIfNull("TALK", "topic================" + topic);
			getActivity().sendBroadcast(intent);
		}

	}

	private void broadcastRemoveTopic() {
		if (getActivity() != null) {
			Intent intent = new Intent("USER_SERVICE_REMOVE_TOPIC");
			intent.putExtra("topic", topic);
			getActivity().sendBroadcast(intent);
		}
	}

	/**
	 * Builds the small avatar address for a user id by appending the id, unencoded, as a query
	 * value.
	 */
	private String avatarUrl(String uid) {
		return "http://img.fishapp.example/avatar.php?uid=" + uid + "&size=small";
	}

	/**
	 * Sends a location as type 3 with "lng,lat" in messageappend, so lng "120.1" and lat "30.2"
	 * become "120.1,30.2".
	 */
	private void sendLocation(String lng, String lat) {
		r = System.currentTimeMillis();
		TreeMap<String, String> map = new TreeMap<String, String>();
		map.put("method", "diaoyu.yuchang.team.reply");
		map.put("uid", UserPrefs.getInstance().getSavedUid(getActivity()));
		map.put("tid", tid);
		map.put("messageappend", lng + "," + lat);
		map.put("type", "3");
		HttpRequester.getInstance().request(getActivity(),
				ServerConfig.API_BASE_URL, map, this.sendHandler);
	}

	/**
	 * Swaps between the text field and the press-to-record button; the other inputs are left as
	 * they are.
	 */
	public void toggleVoiceMode() {
		if (!voiceMode) {
			voiceMode = true;
			startRecordButton.setVisibility(View.VISIBLE);
			messageEdit.setVisibility(View.GONE);
		} else {
			voiceMode = false;
			startRecordButton.setVisibility(View.GONE);
			messageEdit.setVisibility(View.VISIBLE);
		}
	}

	/**
	 * Sends text as type 1 with the cached uid. sendExpression sends an emoji name with the same
	 * fields.
	 */
	private void sendTextMessage(String message) {
		r = System.currentTimeMillis();
		TreeMap<String, String> map = new TreeMap<String, String>();
		map.put("method", "diaoyu.yuchang.team.reply");
		map.put("uid", uid);
		map.put("tid", tid);
		map.put("message", message);
		map.put("type", "1");
		if (getActivity() != null) {
			HttpRequester.getInstance().request(getActivity(),
					ServerConfig.API_BASE_URL, map, this.sendHandler);
		}
	}

	/**
	 * Opens a picker with request code 5, using ACTION_GET_CONTENT before KitKat and
	 * ACTION_OPEN_DOCUMENT from KitKat on. It also sets path and photoUri to a new timestamp name,
	 * which onImageSelected falls back to when given an empty string.
	 */
	@SuppressLint("InlinedApi")
	protected void pickImageFromGallery() {
		String temp = System.currentTimeMillis() + ".jpg";
		path = cameraDir + temp;
		photoUri = Uri.parse(cameraUriPrefix + temp);
		Intent intent = new Intent();
		intent.setType("image/*");

		if (Build.VERSION.SDK_INT < Build.VERSION_CODES.KITKAT) {
			intent.setAction(Intent.ACTION_GET_CONTENT);
		} else {
			intent.setAction(Intent.ACTION_OPEN_DOCUMENT);
		}
		AppUtils.getInstance().logInfo("start pic");
		// The request goes through the parent fragment, so the result is delivered to that
		// fragment's onActivityResult.
		if (getActivity() != null)
			getParentFragment().startActivityForResult(intent, 5);
	}

	/**
	 * Asks the camera app, with request code 1, to write its photo as a file URI to a
	 * timestamp-named file in cameraDir, creating the folder first if needed.
	 */
	private void takePhoto() {
		File folder = new File(cameraDir);
		if (!folder.exists()) {
			folder.mkdirs();
		}
		String temp = System.currentTimeMillis() + ".jpg";
		path = cameraDir + temp;
		photoUri = Uri.parse(cameraUriPrefix + temp);
		Intent intent = new Intent("android.media.action.IMAGE_CAPTURE");
		intent.putExtra(MediaStore.EXTRA_OUTPUT, photoUri);
		if (getActivity() != null)
			getParentFragment().startActivityForResult(intent, 1);
	}

	/**
	 * Opens the address picker. The receiver above handles a TALK_SEND_ADDRESS broadcast by
	 * calling sendLocation with its two coordinate extras.
	 */
	private void selectAddress() {
		if (getActivity() != null) {
			Intent intent = new Intent(getActivity(), TalkSelectAddressActivity.class);
			getActivity().startActivity(intent);
		}
	}

	/**
	 * Called by lookCallback when an emoji cell is picked; the emoji name itself is sent as a type
	 * 1 message.
	 */
	protected void sendExpression(String back) {
		if (getActivity() != null) {
			r = System.currentTimeMillis();
			TreeMap<String, String> map = new TreeMap<String, String>();
			map.put("method", "diaoyu.yuchang.team.reply");
			map.put("uid", uid);
			map.put("tid", tid);
			map.put("message", back);
			map.put("type", "1");
			HttpRequester.getInstance().request(getActivity(),
					ServerConfig.API_BASE_URL, map, sendHandler);
		}
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Only RESULT_OK results are acted on; any other result is just logged with both codes.
		if (resultCode == Activity.RESULT_OK) {
			switch (requestCode) {
			case 1:
				if (photoUri != null)
					broadcastImagePath(cameraDir);
				break;
			case 5:
				// The gallery path is resolved from the returned intent and rebroadcast as
				// TAKE_IMAGE, so the receiver does the shrinking and the upload.
				if (data != null) {
					String path = ImagePathResolver.getInstance().getImagePath(
							getActivity(), data);
					broadcastImagePath(path);
				}
				break;
			default:
				break;
			}
		} else {
			Log.e("LoveFish", "requestCode = " + requestCode);
			Log.e("LoveFish", "resultCode = " + resultCode);
		}
	}

	/**
	 * Routes a picture path back to this fragment's own receiver under the TAKE_IMAGE action,
	 * which reads it from the "path" extra.
	 */
	private void broadcastImagePath(String path) {
		if (getActivity() != null) {
			Intent intent = new Intent("TAKE_IMAGE");
			intent.putExtra("path", path);
			getActivity().sendBroadcast(intent);

			Log.e("LoveFish", "send" + path);
		}
	}

	/**
	 * Posts the file under the "resource" key as a type 2 reply, with the result going to
	 * sendHandler.
	 */
	protected void uploadImage(String path) {

		if (getActivity() != null) {
			r = System.currentTimeMillis();
			Map<String, File> files = new HashMap<String, File>();
			files.put("resource", new File(path));
			TreeMap<String, String> map = new TreeMap<String, String>();
			map.put("method", "diaoyu.yuchang.team.reply");
			map.put("uid", uid);
			map.put("tid", tid);
			map.put("type", "2");
			HttpRequester.getInstance().request(getActivity(), "", map, files,
					sendHandler);
		}
	}

	/**
	 * Uploads the recording at encode.caf in external storage as a type 4 reply, with its length
	 * in whole seconds. For example, r = 10000 and s = 13700 give 3700 ms, which integer division
	 * turns into 3.
	 */
	private void uploadVoice() {
		if (getActivity() != null) {
			String voice_path = Environment.getExternalStorageDirectory()
					+ "/encode.caf";
			long second = (s - r) / 1000;
			Map<String, File> files = new HashMap<String, File>();
			files.put("resource", new File(voice_path));
			TreeMap<String, String> map = new TreeMap<String, String>();
			map.put("method", "diaoyu.yuchang.team.reply");
			map.put("uid", uid);
			map.put("tid", tid);
			map.put("second", second + "");
			map.put("type", "4");
			HttpRequester.getInstance().request(getActivity(), "", map, files,
					sendHandler);
		}
	}

	/**
	 * An empty string falls back to the path set by takePhoto or pickImageFromGallery; any other
	 * value is used as the picture path. data must not be null.
	 */
	public void onImageSelected(String data) {

		if (data.equals("")) {
			broadcastImagePath(path);
		} else {
			broadcastImagePath(data);
		}
	}

	public void setCallback(BackCallback back) {
		this.callback = back;
	}

	public interface BackCallback {
		public void back(String message);
	}

	// 键盘管理器
	public void hide() {
		if (getActivity() != null) {
			// peekDecorView returns null before the window's decor exists, and then there is no
			// keyboard to hide.
			View view = getActivity().getWindow().peekDecorView();
			if (view != null) {
				InputMethodManager inputmanger = (InputMethodManager) getActivity()
						.getSystemService(Context.INPUT_METHOD_SERVICE);
				inputmanger.hideSoftInputFromWindow(view.getWindowToken(), 0);
			}
		}
	}

	/**
	 * Dispatches every button registered in bindClickListeners by view id. Ids without a case fall
	 * to default and do nothing.
	 */
	private class ActionClickListener implements View.OnClickListener {

		@Override
		public void onClick(View v) {

			switch (v.getId()) {
			case R.id.all_title_back:
				if (getActivity() != null)
					getActivity().finish();
				break;
			case R.id.message_send:
				// Blank or whitespace-only input only shows a toast. Otherwise the field is
				// cleared before the request goes out, so a quick second tap finds it empty.
				String content = messageEdit.getText().toString().trim();
				if (content.equals("")) {
					Toast.makeText(getActivity(), "没有输入", Toast.LENGTH_SHORT)
							.show();
				} else {
					addLayout.setVisibility(View.GONE);
					messageEdit.setText("");
					sendTextMessage(content);
				}
				break;
			case R.id.take_camera:
				takePhoto();
				break;
			case R.id.take_picture:
				pickImageFromGallery();
				break;
			case R.id.take_address:
				selectAddress();
				break;
			case R.id.record:
				toggleVoiceMode();
				break;
			case R.id.take_expression:
				// Opens the emoji pager and swaps the expression button for the switch button,
				// which closes the pager again. The add panel and the keyboard are put away so
				// only one panel shows at a time.
				switchButton.setVisibility(View.VISIBLE);
				expressionButton.setVisibility(View.GONE);
				lookLayout.setVisibility(View.VISIBLE);
				addLayout.setVisibility(View.GONE);
				hide();
				break;
			case R.id.take_switch:
				switchButton.setVisibility(View.GONE);
				expressionButton.setVisibility(View.VISIBLE);
				lookLayout.setVisibility(View.GONE);
				break;
			case R.id.take_add:
				// Opens the attachment panel for camera, gallery and address, closing the emoji
				// pager and the keyboard.
				addLayout.setVisibility(View.VISIBLE);
				lookLayout.setVisibility(View.GONE);
				hide();
			default:
				break;
			}

		}

	}

	private TextView loginNowText;
	private LinearLayout loginLayout;
	private RelativeLayout talkLayout;
	private TextView desc;
	private Button add;
	/**
	 * Messages in display order, oldest first. appendMessage, sendHandler and refreshHandler all
	 * share it, and refreshHandler sometimes swaps in the server's list object.
	 */
	private List<Talk> list;
	private TalkAdapter talkAdapter;
	private LinearLayout headLayout;
	private PullToRefreshListView refreshListView;
	private BroadcastReceiver receiver;
	private String uid;
	/**
	 * History page requested by requestChatHistory; a fresh pull resets it to initialFlag.
	 */
	private int pageIndex = 1;
	private int stateFlag = 0;
	private String topic;
	/**
	 * Time in milliseconds when the latest send or recording began.
	 */
	private long r = 0;
	/**
	 * Time in milliseconds when the latest send succeeded or recording finished. It is paired with
	 * r for the voice length and for formatRemaining.
	 */
	private long s = 0;
	/**
	 * Folder for shrunk copies of chosen pictures, created on demand by the TAKE_IMAGE branch.
	 */
	private final String tempDir = Environment.getExternalStorageDirectory() + "/DCIM/temp/";
	private final int initialFlag = 1;
	/**
	 * Picture path prepared by the latest camera or picker request; onImageSelected falls back to
	 * it.
	 */
	private String path = "";
	private Uri photoUri;
	private final String cameraDir = Environment.getExternalStorageDirectory()
			+ "/DCIM/camera/";
	/**
	 * File URI prefix for cameraDir; takePhoto appends the file name to it to form the camera's
	 * output address.
	 */
	private String cameraUriPrefix = "file://" + cameraDir;

	// 发送消息成功
	private Handler sendHandler = new Handler() {

		// Handles the result of a reply request; only what 1 carries a JSON string. Status "1"
		// appends the user's own message, built from the echoed data and the local profile. Status
		// "0" shows the server's error, and a result that parses to null is ignored.
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case 1:
				String res = (String) msg.obj;
				if (getActivity() != null) {
					SendRes send = JsonParser.getInstance().fromJson(res,
							SendRes.class);
					if (send != null) {
						if (send.getStatus().equals("1")) {

							// s closes the timing that the send method began in r; both are passed
							// to formatRemaining below.
							s = System.currentTimeMillis();
							if (list == null) {
								list = new ArrayList<Talk>();
							}
							
							Talk talkBody = new Talk("", "", UserPrefs
									.getInstance().getSavedUid(getActivity()),
									send.getData().getMessage(), "",
									formatTime(System.currentTimeMillis()), "",
									"", UserPrefs.getInstance()
											.getUsername2(getActivity()),
									UserPrefs.getInstance()
											.getAvatar2(getActivity()),
									AppUtils.getInstance()
											.formatRemaining(r, s),
									UserPrefs.getInstance().getSavedUid(
											getActivity()),
											send.getData().getType(),send.getData().getPic_url(),
											send.getData().getWidth(),send.getData().getHeight(),
											send.getData().getSecond(),send.getData().getLng(),
											send.getData().getLat());
							
							list.add(talkBody);
							if (talkAdapter == null) {
								String uuid = UserPrefs.getInstance().getSavedUid(getActivity());
								talkAdapter = new TalkAdapter(getActivity(),
										list, uuid, "touid", lookMap);
								messageList.setAdapter(talkAdapter);
								messageList.setSelection(list.size() - 1);
								messageList
										.setSelector(com.baidu.navisdk.R.drawable.nsdk_drawable_rg_ic_get_return);
								messageList.setDivider(null);
								messageList.setCacheColorHint(0);
							} else {
								talkAdapter.setList(list);
								talkAdapter.notifyDataSetChanged();
								messageList.smoothScrollToPosition(list.size());
							}
						} else if (send.getStatus().equals("0")) {
							AppUtils.getInstance().show(getActivity(),
									send.getError());
						}
					}
				}
				break;
			default:
				break;
			}
		}
	};

	private Handler refreshHandler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			// Both the failure code 0 and the success code 1 end the pull-to-refresh spinner
			// first, so the early return on an empty result still leaves it closed.
			case 0:
				refreshListView.onRefreshComplete();
				break;
			case 1:
				refreshListView.onRefreshComplete();

				String res = (String) msg.obj;
				if (getActivity() != null) {
					NewTeamTalk talk = JsonParser.getInstance().fromJson(res,
							NewTeamTalk.class);
					if (talk != null) {
						if (talk.getStatus().equals("1")) {
							List<Talk> tmp = talk.getData().getResult();
							if (tmp == null || tmp.size() == 0) {
								return;
							}
							// aciton picks how the result is merged. Values -1 and 0 replace the
							// list and rebuild the adapter at the last row. Value 1 replaces the
							// content but keeps an existing adapter. Value 2 puts the older page
							// in front, so [c, d] with result [a, b] becomes [a, b, c, d].
							switch (aciton) {
							case -1:
								list = new ArrayList<Talk>();
								list = tmp;
								talkAdapter = new TalkAdapter(
										getActivity(), list, uid, "touid",
										lookMap);
								messageList.setAdapter(talkAdapter);
								messageList.setSelection(list.size() - 1);
								break;
							case 0:
								list = new ArrayList<Talk>();
								list = tmp;
								talkAdapter = new TalkAdapter(
										getActivity(), list, uid, "touid",
										lookMap);
								messageList.setAdapter(talkAdapter);
								messageList.setSelection(list.size() - 1);
								break;
							case 1:
								if (talkAdapter == null) {
									list = new ArrayList<Talk>();
									list = tmp;
									talkAdapter = new TalkAdapter(
											getActivity(), list, uid,
											"touid", lookMap);
									messageList.setAdapter(talkAdapter);
									messageList.setSelection(list.size() - 1);
								} else {
									list = tmp;
									talkAdapter.setList(list);
									talkAdapter.notifyDataSetChanged();
								}

								break;
							case 2:
								if (talkAdapter == null) {
									list = new ArrayList<Talk>();
									list = tmp;
									talkAdapter = new TalkAdapter(
											getActivity(), list, uid,
											"touid", lookMap);
									messageList.setAdapter(talkAdapter);

								} else {
									List<Talk> temp = new ArrayList<Talk>();
									temp.addAll(tmp);
									temp.addAll(list);
									list = temp;
									talkAdapter.setList(list);
									talkAdapter.notifyDataSetChanged();
								}
								break;
							default:
								break;
							}
						}
					}
				}
				break;
			default:
				break;
			}
		}
	};
	private Handler checkHandler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case 1:
				if (getActivity() != null) {
					// Every square bracket in the reply is turned into a curly brace before
					// parsing, so an empty array in the reply reads as an empty object.
					String res = ((String) msg.obj).replace("[", "{").replace(
							"]", "}");
					TeamCheck check = JsonParser.getInstance().fromJson(res,
							TeamCheck.class);
					if (check != null) {
						if (check.getStatus().equals("1")) {
							String code = check.getData().getCode();
							if (code != null) {
								// code must be numeric text, since Integer.valueOf throws on
								// anything else. Numbers without a case leave the views as they
								// are.
								int codeValue = Integer.valueOf(code);
								switch (codeValue) {
								case 0:
									// Code 0 hides the chat and shows the not-joined notice with
									// an add button that opens AddInActivity for this tid.
									headLayout.setVisibility(View.VISIBLE);
									talkLayout.setVisibility(View.GONE);
									desc.setVisibility(View.VISIBLE);
									desc.setText("您还未加入组队");
									add.setVisibility(View.VISIBLE);
									add.setOnClickListener(new View.OnClickListener() {

										@Override
										public void onClick(View v) {
											Intent intent = new Intent(
													getActivity(),
													AddInActivity.class);
											intent.putExtra("tid", tid);
											getActivity().startActivity(intent);
										}
									});

									break;
								case 1:
									// Code 1 shows the pending-approval notice and hides the add
									// button.
									headLayout.setVisibility(View.VISIBLE);
									talkLayout.setVisibility(View.GONE);
									desc.setVisibility(View.VISIBLE);
									desc.setText("正在申请中，等待审核");
									add.setVisibility(View.GONE);
									break;
								case 2:

									// Codes 2 and 3 are handled identically: the chat is shown,
									// history loads, the topic is subscribed and the team receiver
									// is registered, in that order.
									headLayout.setVisibility(View.GONE);
									talkLayout.setVisibility(View.VISIBLE);
									requestChatHistory();
									broadcastAddTopic();
									registerTeamReceiver();
									break;
								case 3:
									headLayout.setVisibility(View.GONE);
									talkLayout.setVisibility(View.VISIBLE);
									requestChatHistory();
									broadcastAddTopic();
									registerTeamReceiver();
									break;
								default:
									break;
								}
							}
						} else if (check.getStatus().equals("0")) {
							if (getActivity() != null) {
								AppUtils.getInstance().show(getActivity(),
										check.getError());
							}
						}
					}
				}
				break;

			default:
				break;
			}
		}
	};

}
