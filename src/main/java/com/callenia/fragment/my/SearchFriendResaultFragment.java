/*
 * Shows the results of a friend search that arrive as a raw JSON string in the "res" argument.
 * onActivityCreated looks up the list and count views, installs a TopFragment as the child header,
 * and then posts the argument string to handler, which parses it and fills the screen. Tapping a
 * row opens UserInformationActivity with the uid of that row's result.
 */
package com.callenia.fragment.my;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.callenia.adapter.my.SearchFriendAdapter;
import com.callenia.domain.all.TopPre;
import com.callenia.domain.my.SearchFriendRes;
import com.callenia.domain.my.SearchFriendResResult;
import com.callenia.fragment.base.BaseFragment;
import com.callenia.fragment.base.TopFragment;
import com.callenia.util.AppUtils;
import com.callenia.util.FragmentSwitcher;
import com.callenia.util.JsonParser;
import com.jalmetia.fish.activity.UserInformationActivity;
import com.jalmetia.fish.lovefish.R;

import java.util.ArrayList;
import java.util.List;

public class SearchFriendResaultFragment extends BaseFragment {

	// top view variables
	private String resultJson;
	private TextView num;
	
	// content view variables
	private ListView listView;
	
	/**
	 * Shared by the handler, which fills it, and the item-click listener, which indexes it by
	 * position, so a row position must always match an entry here.
	 */
	private List<SearchFriendResResult> list = new ArrayList<SearchFriendResResult>();
	private SearchFriendAdapter adapter;
	
	// handler
	private Handler handler = new Handler(){
		
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case 1:
				String res = (String)msg.obj;
				if(getActivity()!=null){
					// Only status "1" fills the screen. Any other status, or a response that fails
					// to parse, leaves the count and the list empty. Each accepted response is
					// copied into list in place of what it held, and a new adapter is set over it.
					SearchFriendRes result = JsonParser.getInstance().fromJson(res, SearchFriendRes.class);
					if(result!=null){
						if(result.getStatus().equals("1")){
							num.setText("共找到" + result.getData().getPage().getRecordNum() + "位钓友");
							List<SearchFriendResResult> tmp = result.getData().getResult();
							list.clear();
							list.addAll(tmp);
							adapter = new SearchFriendAdapter(getActivity(), list);
							listView.setAdapter(adapter);
						}else if(result.getStatus().equals("0")){
						}
					}
				}
				break;
			default:
				break;
			}
		}
	};
	
	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		initViews();
		initTopFragment();
		loadResultFromArguments();
	}
	
	private void initTopFragment(){
		if(getActivity()!=null){
			topFragment = new TopFragment();
			Bundle bundle = new Bundle();
			// The header gets a TopPre built from zeros and an empty string, passed under the key
			// "pre".
			TopPre topPre = new TopPre(0, 0, "", 0);
			bundle.putSerializable("pre", topPre);
			topFragment.setArguments(bundle);
			FragmentSwitcher.getInstance().replaceChildFragment(this, R.id.search_friend_resault_top_fragment, topFragment);
		}
	}
	
	/**
	 * The string is posted to handler instead of being parsed here, so parsing runs on a later
	 * pass of the main loop after onActivityCreated returns. With no arguments nothing is posted
	 * and the list stays empty.
	 */
	private void loadResultFromArguments(){
		if(getArguments()!=null){
			resultJson = getArguments().getString("res");
			Message message = new Message();
			message.what = 1;
			message.obj = resultJson;
			handler.sendMessage(message);
		}
	}
	
	private void initViews(){
		num = (TextView)getView().findViewById(R.id.num);
		listView = (ListView)getView().findViewById(R.id.lisview);
		// A cache color hint of 0 and a fading edge length of 0 turn off the list's scroll cache
		// tint and edge fade.
		listView.setCacheColorHint(0);
		listView.setSelector(com.baidu.navisdk.R.drawable.nsdk_drawable_rg_ic_get_return);
		listView.setFadingEdgeLength(0);
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener(){

			@Override
			public void onItemClick(android.widget.AdapterView<?> parent, View view, int position, long id) {
				if(getActivity()!=null){
					AppUtils.getInstance().logInfo(position + "");
					Intent intent = new Intent(getActivity(), UserInformationActivity.class);
					// The position maps straight into list, because the adapter was built over
					// that same list.
					intent.putExtra("uid", list.get(position).getUid());
					startActivity(intent);
				}
			}
			
		});
		
	}
	
	
	public SearchFriendResaultFragment() {
		
	}

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,Bundle savedInstanceState) {
		return inflater.inflate(R.layout.search_friend_resault_fragment, container, false);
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
	
}
