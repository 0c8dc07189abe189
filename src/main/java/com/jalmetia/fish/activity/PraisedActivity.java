/*
 * Lists the praise notices for the saved user. onCreate wires the views, then requestPraised posts
 * a request through HttpRequester with the handler field as its callback. handleMessage parses the
 * reply string into NewPraised, then either fills the ListView with a PraisedAdapter or shows the
 * empty layout. The back button just finishes the activity.
 */
package com.jalmetia.fish.activity;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.callenia.adapter.my.PraisedAdapter;
import com.callenia.domain.my.NewPraised;
import com.callenia.domain.my.Praised;
import com.callenia.global.ServerConfig;
import com.callenia.global.JalmetiaApplication;
import com.callenia.util.AppUtils;
import com.callenia.util.HttpRequester;
import com.callenia.util.JsonParser;
import com.callenia.util.UserPrefs;
import com.jalmetia.fish.lovefish.R;

import java.util.List;
import java.util.TreeMap;

/**
 * Extends plain Activity rather than BaseActivity, yet still registers with JalmetiaApplication and
 * calls checkAppInBackground on destroy.
 */
public class PraisedActivity extends Activity {
	private Button backButton;
	private ListView listView;
	private LinearLayout emptyLayout;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		JalmetiaApplication.getInstance().addActivity(this);
		setContentView(R.layout.praised_activity);
		initViews();
		requestPraised();
	}

	private void initViews() {
		// The views must be looked up before requestPraised, because the handler touches listView
		// and emptyLayout when the reply arrives.
		emptyLayout = (LinearLayout) findViewById(R.id.num_layout);
		listView = (ListView) findViewById(R.id.praised_listview);
		backButton = (Button) findViewById(R.id.all_title_back);
		backButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();

			}
		});

	}

	private void requestPraised() {
		// TreeMap keeps the parameters in key order: method, type, uid.
		TreeMap<String, String> map = new TreeMap<String, String>();
		map.put("method", "diaoyu.users.notice.get");
		map.put("uid",
				UserPrefs.getInstance().getSavedUid(PraisedActivity.this));
		map.put("type", "praise");
		HttpRequester.getInstance().request(
				(Context) PraisedActivity.this, ServerConfig.API_BASE_URL, map, handler);

	}

	/**
	 * The handler is created while the activity is constructed on the main thread, so the
	 * no-argument Handler binds to the main looper and handleMessage can update views directly.
	 */
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			String res = (String) msg.obj;
			NewPraised newPraised = JsonParser.getInstance().fromJson(res,
					NewPraised.class);
			if (newPraised != null) {
				// A status of "1" leads to the data list; any other status shows the response's
				// error text through AppUtils.show, and a null parse result does nothing.
				if (newPraised.getStatus().equals("1")) {
					List<Praised> list = newPraised.getData();
					if (list != null && list.size() != 0) {
						PraisedAdapter adapter = new PraisedAdapter(list,
								PraisedActivity.this);
						listView.setAdapter(adapter);
						emptyLayout.setVisibility(View.GONE);
					} else if (list == null || list.size() == 0) {
						emptyLayout.setVisibility(View.VISIBLE);
					}

				} else {
					AppUtils.getInstance().show(PraisedActivity.this,
							newPraised.getError());
				}
			}

		}

	};

	@Override
	public void onResume() {
		super.onResume();
	}

	@Override
	public void onPause() {
		super.onPause();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		JalmetiaApplication.getInstance().checkAppInBackground();
	}
}
