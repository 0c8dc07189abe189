/*
 * Edits one value, chosen by the integer "type" argument, and returns it by broadcast.
 * onActivityCreated reads "type" and the starting "content" from the arguments and binds the
 * views. It then shows one editor: a text field, a wheel time picker started from content, or a
 * list of fixed options. The confirm button reads the visible field or picker, and a list tap
 * sends the row position. Both go through sendResult, which broadcasts a "MAKE_TEAM" intent
 * carrying the type and value and then finishes the host activity.
 */
package com.callenia.fragment.my;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.callenia.fragment.base.BaseFragment;
import com.callenia.util.AppUtils;
import com.callenia.widget.time.DateFormatChecker;
import com.callenia.widget.time.ScreenInfo;
import com.callenia.widget.time.WheelTimePicker;
import com.jalmetia.fish.lovefish.R;

import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;

public class EditTeamFragment extends BaseFragment {
	private Button backButton;
	private EditText phoneInput;
	private EditText titleInput;
	private EditText costInput;
	private EditText messageInput;
	private ListView listView;
	private TeamOptionAdapter teamAdapter;
	/**
	 * 1:Phone;2:Title;3:order start time;4:order end time; 5:signup end
	 * time;6:Team size;7:Cost;8:Meals;9:type
	 */
	private int type = 1;
	/**
	 * Only showTimePicker creates this, so it exists just for types 3, 4, 5 and 11. The confirm
	 * handler reads it only in those same cases.
	 */
	private WheelTimePicker timePicker;
	private LinearLayout selectTimeLayout;
	private TextView timeText;
	private LinearLayout wheelLayout;
	private TextView confirmText;

	/**
	 * Starting value from the arguments. It is shown as the field's text or parsed as the picker's
	 * start time, and it stays null when the argument is absent.
	 */
	private String content;

	/**
	 * For list types the receiver gets the row index, not the label. The order of this array and
	 * of teamSizeNames and mealOptions therefore fixes what each sent value means.
	 */
	private String[] activityNames = { "周末解毒", "探索新点", "开塘试钓", "专攻大物", "专业比赛",
			"包塘请客" };
	private String[] teamSizeNames = { "2人基友队", "3人兄弟队", "5人攻坚队", "8人吉利队",
			"10人小团队", "20人中团队", "50人大团队", "80人爆护团队", "100人英雄连队" };
	private String[] teamSizeNumbers = { "2", "3", "5", "8", "10", "20", "50",
			"80", "100" };
	private String[] mealOptions = { "自备 无吃饭地方", "自费 有吃饭地方", "仅包中餐",
			"包中 晚餐", };
	/**
	 * Uses the same pattern that showTimePicker checks with DateFormatChecker before it calls
	 * parse.
	 */
	private DateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm");

	/**
	 * readArguments must run first so that type and content are set before showEditorForType picks
	 * the editor. initViews needs getView, which exists only after onCreateView.
	 */
	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		readArguments();
		initViews();
		showEditorForType();
	}

	/**
	 * Makes only the editor for the current type visible. Types 3, 4, 5 and 11 share the time
	 * picker and differ only in the prompt, while 6, 8 and 9 show option lists. Any other value,
	 * including 0 from a missing argument, shows nothing.
	 */
	private void showEditorForType() {
		switch (type) {
		case 1:
			phoneInput.setVisibility(View.VISIBLE);
			phoneInput.setText(content);
			break;
		case 2:
			titleInput.setText(content);
			titleInput.setVisibility(View.VISIBLE);
			break;
		case 3:
			wheelLayout.setVisibility(View.VISIBLE);
			showTimePicker(content);
			timeText.setText("请修改新的活动出发时间");
			break;
		case 4:
			wheelLayout.setVisibility(View.VISIBLE);
			showTimePicker(content);
			timeText.setText("请修改新的活动结束时间");
			break;
		case 5:
			wheelLayout.setVisibility(View.VISIBLE);
			showTimePicker(content);
			timeText.setText("请修改新的报名结束时间");
			break;
		case 6:
			showOptionList(teamSizeNames);
			break;
		case 7:
			costInput.setVisibility(View.VISIBLE);
			costInput.setText(content);
			break;
		case 8:
			showOptionList(mealOptions);
			break;
		case 9:
			showOptionList(activityNames);
			break;
		case 11:
			wheelLayout.setVisibility(View.VISIBLE);
			showTimePicker(content);
			timeText.setText("请修改新的集合时间");
			break;
		case 13:
			messageInput.setVisibility(View.VISIBLE);
			messageInput.setText(content);
			break;
		default:
			break;
		}
	}

	/**
	 * Does nothing while detached. The adapter receives type so that its own row click listener
	 * can send the same result.
	 */
	private void showOptionList(String[] array) {
		if (getActivity() != null) {
			listView.setVisibility(View.VISIBLE);
			teamAdapter = new TeamOptionAdapter(getActivity(), array, type);
			listView.setAdapter(teamAdapter);
			listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
				@Override
				public void onItemClick(AdapterView<?> parent, View view,
						int position, long id) {
					// The value sent is the zero-based row index as text. For example, tapping the
					// third meal option sends "2".
					sendResult(type, position + "");
					if (getActivity() != null) {
						getActivity().finish();
					}
				}
			});
		}
	}

	/**
	 * Without arguments, type stays 1 and content stays null, so the phone field is shown empty.
	 * Bundle.getInt gives 0 when "type" is missing, and 0 matches no editor.
	 */
	private void readArguments() {
		if (getArguments() != null) {
			type = getArguments().getInt("type");
			content = getArguments().getString("content");
			AppUtils.getInstance().logIfNull("Fragment", type + " " + content);
		}
	}

	private void initViews() {
		backButton = (Button) getView().findViewById(R.id.all_title_back);
		phoneInput = (EditText) getView().findViewById(R.id.phone);
		titleInput = (EditText) getView().findViewById(R.id.title);
		costInput = (EditText) getView().findViewById(R.id.cost);
		messageInput = (EditText) getView().findViewById(R.id.message);
		listView = (ListView) getView().findViewById(R.id.listView);
		confirmText = (TextView) getView().findViewById(R.id.sure);

		selectTimeLayout = (LinearLayout) getView().findViewById(
				R.id.select_time_layout);
		wheelLayout = (LinearLayout) getView().findViewById(R.id.wheel_layout);
		timeText = (TextView) getView().findViewById(R.id.time_text);

		backButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (getActivity() != null) {
					getActivity().finish();
				}
			}
		});

		confirmText.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// List types 6, 8 and 9 have no case here, so confirm does nothing for them. Their
				// value is sent by a row tap instead.
				switch (type) {
				case 1:
					sendResult(type, phoneInput.getText().toString().trim());
					break;
				case 2:
					sendResult(type, titleInput.getText().toString().trim());
					break;
				case 3:
					// For the picker types the value comes from the WheelTimePicker built in
					// showTimePicker. For every other type that field is never assigned.
					sendResult(type, timePicker.getTime());
					break;
				case 4:
					sendResult(type, timePicker.getTime());
					break;
				case 5:
					sendResult(type, timePicker.getTime());
					break;
				case 7:
					sendResult(type, costInput.getText().toString().trim());
					break;
				case 11:
					sendResult(type, timePicker.getTime());
					break;
				case 13:
					sendResult(type, messageInput.getText().toString().trim());
					break;
				default:
					break;
				}
			}
		});
	}

	private void finishActivity() {
		if (getActivity() != null) {
			getActivity().finish();
		}
	}

	/**
	 * Builds a new picker inside wheelLayout on each call. It starts the picker at content when
	 * content matches "yyyy-MM-dd HH:mm"; otherwise, or if parse throws, the calendar keeps the
	 * current time.
	 */
	private void showTimePicker(String content) {
		selectTimeLayout.setVisibility(LinearLayout.VISIBLE);
		ScreenInfo screenInfo = new ScreenInfo(getActivity());
		timePicker = new WheelTimePicker(wheelLayout, true);
		timePicker.baseTextSize = screenInfo.getHeight();
		Calendar calendar = Calendar.getInstance();
		if (DateFormatChecker.matchesFormat(content, "yyyy-MM-dd HH:mm")) {
			try {
				calendar.setTime(dateFormat.parse(content));
			} catch (ParseException e) {
				e.printStackTrace();
			}
		}
		int year = calendar.get(Calendar.YEAR);
		// Calendar.MONTH is zero-based, so a June time passes 5 to setupWheels.
		int month = calendar.get(Calendar.MONTH);
		int day = calendar.get(Calendar.DAY_OF_MONTH);
		int hour = calendar.get(Calendar.HOUR_OF_DAY);
		int min = calendar.get(Calendar.MINUTE);
		timePicker.setupWheels(year, month, day, hour, min);
	}

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		return inflater.inflate(R.layout.edit_team_fragment, container, false);
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
	}

	@Override
	public void onPause() {
		super.onPause();
	}

	@Override
	public void onResume() {
		super.onResume();
	}

	/**
	 * Broadcasts the action "MAKE_TEAM" with the extras "type" and "content", then closes the host
	 * activity. Nothing is sent while the fragment is detached.
	 */
	private void sendResult(int type, String content) {
		if (getActivity() != null) {
			Intent intent = new Intent("MAKE_TEAM");
			intent.putExtra("type", type);
			intent.putExtra("content", content);
			getActivity().sendBroadcast(intent);
			AppUtils.getInstance().logIfNull("Fragment send", type + " "
					+ content);
			finishActivity();
		}
	}

	/**
	 * Declared as an inner class, not a static one, so that row clicks can call the fragment's
	 * sendResult.
	 */
	public class TeamOptionAdapter extends BaseAdapter {
		private String[] array;
		private Activity context;
		private int type;

		public TeamOptionAdapter(Activity context, String[] array, int type) {
			super();
			this.array = array;
			this.context = context;
			this.type = type;
		}

		@Override
		public int getCount() {
			return array.length;
		}

		@Override
		public Object getItem(int position) {
			return array[position];
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		/**
		 * Reuses the row's ViewHolder when a recycled view arrives. The click listener is replaced
		 * on every bind, so a recycled row sends its current position rather than the one it was
		 * first built for.
		 */
		@Override
		public View getView(final int position, View convertView,
				ViewGroup parent) {
			ViewHolder viewHolder = null;
			if (convertView == null) {
				convertView = LayoutInflater.from(context).inflate(
						R.layout.district_item, null);
				viewHolder = new ViewHolder();
				viewHolder.item = (TextView) convertView.findViewById(R.id.item);
				convertView.setTag(viewHolder);
			} else {
				viewHolder = (ViewHolder) convertView.getTag();
			}
			viewHolder.item.setText(array[position]);
			viewHolder.item.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					sendResult(type, position + "");
				}
			});
			return convertView;
		}

		private class ViewHolder {
			private TextView item;
		}
	}
}
