/*
 * Runs the place search screen. A text watcher keeps keyword and hasKeyword in step with the edit
 * box, switches the action label and shows or hides the delete button. The action button sends a
 * "SEARCH_FISH_PLACE" broadcast with the keyword and closes the activity, and it saves the query
 * only when there is a keyword. Stored history is split on "-", has duplicates removed, and is
 * listed with a final clear-history row. Tapping a history row broadcasts it, and tapping the
 * clear row empties both the list and the stored history.
 */
package com.callenia.fragment.fishplace;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.callenia.adapter.common.CommonAdapter;
import com.callenia.fragment.base.BaseFragment;
import com.callenia.util.AppUtils;
import com.callenia.util.PrefsCache;
import com.jalmetia.fish.lovefish.R;

import java.util.ArrayList;
import java.util.List;

public class SearchFishPlaceFragment extends BaseFragment
{
	private final boolean enableHistory = false;
	private final boolean enableHot = true;

	private RadioGroup searchGroup;
	private RadioButton hotRadio;
	private RadioButton historyRadio;

	private ListView historyList;
	private ListView hotList;

	private EditText searchEdit;
	private TextView deleteButton;

	private CommonAdapter historyAdapter;
	private Button backButton;

	private List<String> historyItems;

	private TextView action;

	/**
	 * Both fields are set only by the text watcher. hasKeyword follows the raw text while keyword
	 * is trimmed, so input of only spaces gives hasKeyword true and an empty keyword.
	 */
	private boolean hasKeyword = false;
	private String keyword = "";

	@Override
	public void onAttach(Activity activity)
	{

		super.onAttach(activity);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState)
	{
		return inflater.inflate(R.layout.search_fish_place_window, container,
				false);
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState)
	{

		// initViews must come first, because bindListeners attaches to the views it finds and then
		// loads the history.
		super.onActivityCreated(savedInstanceState);
		initViews();
		bindListeners();
	}

	@Override
	public void onDestroy()
	{

		super.onDestroy();
	}

	private void initViews()
	{
		historyList = (ListView) getView().findViewById(R.id.history_listview);
		hotList = (ListView) getView().findViewById(R.id.hot_listview);
		searchEdit = (EditText) getView().findViewById(R.id.search_edit);

		action = (TextView) getView().findViewById(R.id.action);

		searchGroup = (RadioGroup) getView().findViewById(R.id.search_group);
		historyRadio = (RadioButton) getView().findViewById(R.id.history);
		hotRadio = (RadioButton) getView().findViewById(R.id.hot);

		deleteButton = (TextView) getView().findViewById(R.id.search_delete);
		backButton = (Button) getView().findViewById(R.id.all_title_back);
	}

	private void bindListeners()
	{

		searchEdit.addTextChangedListener(new TextWatcher()
		{

			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count)
			{
				AppUtils.getInstance().logInfo("onTextChanged=" + s);
				// Empty text switches the action to its cancel label and hides the delete button.
				if (s.toString().equals(""))
				{
					keyword = "";
					hasKeyword = false;
					action.setText("取消");
					deleteButton.setVisibility(View.GONE);

				}
				else
				{
					keyword = s.toString().trim();
					hasKeyword = true;
					action.setText("确定");
					deleteButton.setVisibility(View.VISIBLE);

				}

			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after)
			{
				AppUtils.getInstance().logInfo("beforeTextChanged=" + s);
			}

			@Override
			public void afterTextChanged(Editable s)
			{
				AppUtils.getInstance().logInfo("afterTextChanged=" + s);
			}
		});

		action.setOnClickListener(new View.OnClickListener()
		{

			@Override
			public void onClick(View v)
			{

				if (getActivity() != null)
				{
					// With a keyword the query is broadcast, saved to PrefsCache, and the activity
					// finishes. Without one an empty query is broadcast and nothing is saved.
					if (hasKeyword)
					{
						sendSearchBroadcast(keyword);
						PrefsCache.getInstance().saveSearchQuery(getActivity(),
								keyword);
						getActivity().finish();
					}
					else if (!hasKeyword)
					{
						sendSearchBroadcast(keyword);
						getActivity().finish();
					}
				}

			}
		});

		deleteButton.setOnClickListener(new View.OnClickListener()
		{

			@Override
			public void onClick(View v)
			{
				// Clearing the text fires the watcher, which resets keyword and hasKeyword and
				// hides this button.
				searchEdit.setText("");
			}
		});

		backButton.setOnClickListener(new View.OnClickListener()
		{

			@Override
			public void onClick(View v)
			{
				if (getActivity() != null)
				{
					getActivity().finish();
				}
			}
		});

		loadHistory();
	}

	private void loadHistory()
	{
		if (getActivity() != null)
		{
			String history = PrefsCache.getInstance().getSearchHistory(
					getActivity());
			historyItems = new ArrayList<String>();
			// An empty history string means no adapter or item listener is set, so the history
			// list stays blank.
			if (!history.equals(""))
			{
				if (history.contains("-"))
				{
					// Splitting and skipping repeats keeps each entry once, in first-seen order,
					// e.g. "a-b-a" gives [a, b].
					String[] array = history.split("-");
					AppUtils.getInstance().logInfo("有-" + array.length);
					for (int i = 0; i < array.length; i++)
					{
						if (!historyItems.contains(array[i]))
						{
							historyItems.add(array[i]);
							AppUtils.getInstance().logInfo(array[i]);
						}
					}
				}
				else
				{
					AppUtils.getInstance().logInfo("没有-");

					historyItems.add(history);
				}
				// The clear row is always added last, after the stored entries.
				historyItems.add("清除历史");
				historyAdapter = new CommonAdapter(getActivity(), historyItems);
				historyList.setAdapter(historyAdapter);

				AppUtils.getInstance().logInfo("历史是" + historyItems.size());

				historyList
						.setOnItemClickListener(new AdapterView.OnItemClickListener()
						{

							@Override
							public void onItemClick(AdapterView<?> parent,
									View view, int position, long id)
							{

								// position indexes historyItems, which is the list the adapter was
								// built with.
								String res = historyItems.get(position);
								AppUtils.getInstance().logInfo(res);
								if (!res.equals("清除历史"))
								{
									sendSearchBroadcast(res);
									getActivity().finish();
								}
								else
								{// 清除历史
									// The adapter gets a new empty list, and the stored history is
									// cleared through PrefsCache.
									List<String> list = new ArrayList<String>();
									historyAdapter.setList(list);
									historyAdapter.notifyDataSetChanged();
									PrefsCache.getInstance().clearSearchHistory(
											getActivity());
								}
							}
						});
			}
		}
	}

	@Override
	public void onPause()
	{
		super.onPause();
	}

	@Override
	public void onResume()
	{
		super.onResume();
	}

	private void sendSearchBroadcast(String keyword)
	{
		if (getActivity() != null)
		{
			// The keyword travels in the "q" extra, and the broadcast is sent only while the
			// fragment is attached.
			Intent intent = new Intent("SEARCH_FISH_PLACE");
			intent.putExtra("q", keyword);
			getActivity().sendBroadcast(intent);
		}
	}
}
