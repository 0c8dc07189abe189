/*
 * Shows the notices of type "comment" for the saved user. onActivityCreated finds the views and
 * sends one "diaoyu.users.notice.get" request. The handler parses the JSON reply and either fills
 * the list with a new CommentedAdapter or shows the empty hint. The back button finishes the host
 * activity.
 */
package com.callenia.fragment.my;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.callenia.adapter.my.CommentedAdapter;
import com.callenia.domain.my.Commented;
import com.callenia.domain.my.NewCommented;
import com.callenia.fragment.base.BaseFragment;
import com.callenia.global.ServerConfig;
import com.callenia.util.HttpRequester;
import com.callenia.util.UserPrefs;
import com.callenia.util.JsonParser;
import com.jalmetia.fish.lovefish.R;

import java.util.ArrayList;
import java.util.List;
import java.util.TreeMap;

public class CommentedFragment extends BaseFragment {
	private Button backButton;
	private List<Commented> list;
	private ListView listView;
	/**
	 * Hint shown when the reply holds no comments.
	 */
	private LinearLayout numLayout;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		return inflater.inflate(R.layout.freedom_commented_fragment, container,
				false);
	}

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// Views are found first, since the handler writes to numLayout and listView.
		initViews();
		loadComments();
	}

	@Override
	public void onResume() {
		super.onResume();
	}

	@Override
	public void onPause() {
		super.onPause();
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
	}

	private void initViews() {
		numLayout = (LinearLayout) getView().findViewById(
				R.id.num_layout);
		listView = (ListView) getView().findViewById(R.id.commented_listview);
		listView.setFadingEdgeLength(0);
		listView.setSelector(com.baidu.navisdk.R.drawable.nsdk_drawable_rg_ic_get_return);
		listView.setCacheColorHint(0);
		backButton = (Button) getView().findViewById(R.id.all_title_back);
		backButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (getActivity() != null) {
					getActivity().finish();
				}
			}
		});
	}

	private void loadComments() {
		if (getActivity() != null) {
			TreeMap<String, String> map = new TreeMap<String, String>();
			map.put("method", "diaoyu.users.notice.get");
			// The uid comes from UserPrefs, so the list belongs to the saved account.
			map.put("uid", UserPrefs.getInstance().getSavedUid(getActivity()));
			map.put("type", "comment");
			HttpRequester.getInstance().request(getActivity(), ServerConfig.API_BASE_URL, map,
					handler);
		}
	}

	// 数据回调
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			// Every message is treated as a JSON string, whatever its what value.
			String result = (String) msg.obj;
			NewCommented newCommented = JsonParser.getInstance().fromJson(
					result, NewCommented.class);
			// A reply that does not parse, or one with a status other than "1", leaves the screen
			// unchanged.
			if (newCommented != null) {
				if (newCommented.getStatus().equals("1")) {
					list = new ArrayList<Commented>();
					// The parsed data replaces list and may be null, which the next check treats
					// like an empty list.
					list = newCommented.getData();
					if (list != null && list.size() != 0) {
						numLayout.setVisibility(View.GONE);
						// A new adapter is built for each successful reply.
						CommentedAdapter adapter = new CommentedAdapter(list,
								getActivity());
						listView.setAdapter(adapter);
					} else if (list == null || list.size() == 0) {
						numLayout.setVisibility(View.VISIBLE);
					}
				}
			}
		}
	};

}
