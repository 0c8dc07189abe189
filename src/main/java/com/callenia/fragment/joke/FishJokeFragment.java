/*
 * Shows a paged list of jokes from the server in a pull-to-refresh list, showing a cached copy of
 * the first page before the network answers. On activity creation it builds an empty list and sets
 * up the views, then replays any cached response through the handler and requests page 1.
 * Pull-down resets to page 1 and pull-up moves to the next page. Every response reaches the
 * handler, which uses the shared loadMode and page fields to replace the list, append to it, or
 * step the page back. Tapping a row opens a detail screen for that row's aid.
 */
package com.callenia.fragment.joke;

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

import com.callenia.adapter.joke.FishJokeAdapter;
import com.callenia.domain.joke.FishJoke;
import com.callenia.domain.joke.FishJokeList;
import com.callenia.fragment.base.BaseFragment;
import com.callenia.global.ServerConfig;
import com.callenia.util.HttpRequester;
import com.callenia.util.JsonParser;
import com.callenia.util.PrefsCache;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.jalmetia.fish.activity.FishJokeDetailActivity;
import com.jalmetia.fish.lovefish.R;

import java.util.ArrayList;
import java.util.List;
import java.util.TreeMap;

public class FishJokeFragment extends BaseFragment{
	private PullToRefreshListView refreshListView;
	private ListView listView;
	private FishJokeAdapter adapter;
	/**
	 * The page last requested. It starts at 1, rises on pull-up, and the handler lowers it again
	 * when a pull-up fails or returns nothing, so the next pull-up asks for the same page.
	 */
	private int page=1;
	// 0: initial/cached load, 1: pull-down refresh, 2: pull-up load more
	private int loadMode;
	/**
	 * Backing list shared with the adapter. Modes 0 and 1 replace the reference with the server's
	 * list, while mode 2 appends to it in place.
	 */
	List<FishJokeList>list;
	/**
	 * Message what 0 ends the refresh spinner and, after a pull-up, steps page back. Message what 1
	 * carries the response body as a String. Only status "1" with a non-null result list changes
	 * the list.
	 */
	private Handler handler=new Handler(){
		public void handleMessage(Message msg){
			super.handleMessage(msg);
			switch(msg.what){
			case 0:
				refreshListView.onRefreshComplete();
				// Only a failed pull-up steps the page back; a failed first load or pull-down
				// leaves page at 1.
				if (loadMode==2) {
					page--;
				}
				break;
			case 1:
				// A response can arrive after the fragment has left its activity, and the code
				// below needs that activity.
				if (FishJokeFragment.this.getActivity()==null) {
					return;
				}
				String res=(String) msg.obj;
				refreshListView.onRefreshComplete();
				FishJoke fishJoke;
				fishJoke=JsonParser.getInstance().fromJson(res, FishJoke.class);
				// A null parse result, a status other than "1" or a null result list leaves the
				// shown list unchanged.
				if (fishJoke!=null) {
					if (fishJoke.getStatus().equals("1")) {
						List<FishJokeList> tmp;
						tmp=fishJoke.getData().getResult();
						if (tmp!=null) {
							switch(loadMode){
							// The cached replay and the first network response both land here, so
							// the fresh response overwrites the cached one. An empty result keeps
							// whatever was already shown.
							case 0:
								if (tmp.size()==0) {
									return;
								}
								if (FishJokeFragment.this.getActivity()==null) {
									return;
								}
								// Saved under the class name, the same key loadCachedData reads,
								// so the next launch can show this response first.
								PrefsCache.getInstance().putTimedData(getActivity(), FishJokeFragment.this.getClass().getName().toString(), res);
								list=tmp;
								adapter=new FishJokeAdapter(getActivity(), list,"joke");
								listView.setAdapter(adapter);
								break;
							case 1:
								// An empty pull-down result keeps the old rows rather than
								// clearing the list.
								if (tmp.size()==0) {
									return;
								}
								list=tmp;
								if (adapter==null) {
									adapter=new FishJokeAdapter(getActivity(), list,"joke");
									listView.setAdapter(adapter);
								}
								adapter.setList(list);
								adapter.notifyDataSetChanged();
								break;
							case 2:
								if (tmp.size()==0) {
									page--;
									return;
								}
								// The selection is set before appending so it points at the last
								// old row. For example, with 20 rows it selects index 19, and then
								// the new rows are added after it.
								listView.setSelection(list.size()-1);
								list.addAll(tmp);
								if (adapter==null) {
									adapter=new FishJokeAdapter(getActivity(), list,"joke");
									listView.setAdapter(adapter);
								}
								adapter.setList(list);
								adapter.notifyDataSetChanged();
								break;
							}
						}
					}
				}
			}
		}
	};

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
	}
	
	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		init();
		initViews();
		loadCachedData();
		// loadMode is still 0 here, so both the cached replay and this response take the
		// replace-and-cache path.
		loadPage(page);
	}
	
	private void loadCachedData(){
		if (this.getActivity()==null) {
			return;
		}
		String res;
		res=PrefsCache.getInstance().getTimedData(getActivity(), getClass().getName());
		Message message=new Message();
		// Only a non-empty cached string is replayed. It is sent as a what-1 message so it is
		// parsed exactly like a server response.
		if (!res.equals("")) {
			message.what=1;
			message.obj=res;
			handler.sendMessage(message);
		}
	}
	
	private  void init(){
		list=new ArrayList<FishJokeList>();
	}
	
	private void initViews(){
		refreshListView=(PullToRefreshListView) getView().findViewById(R.id.pull_refresh_list);
		listView=refreshListView.getRefreshableView();
		listView.setDivider(null);
		listView.setSelector(com.baidu.navisdk.R.drawable.nsdk_drawable_rg_ic_get_return);
		listView.setCacheColorHint(0);
		listView.setFadingEdgeLength(0);
		refreshListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
			@Override
			public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
				page=1;
				loadPage(page);
				// The handler runs messages on the main thread, which is only free once this
				// callback returns, so setting loadMode after loadPage still takes effect before
				// the response is handled.
				loadMode=1;
			}
			@Override
			public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
				page++;
				loadPage(page);
				loadMode=2;
			}
		});
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int arg2,
					long arg3) {
				if (FishJokeFragment.this.getActivity()==null) {
					return;
				}
				Intent intent=new Intent(FishJokeFragment.this.getActivity(),FishJokeDetailActivity.class);
				// The code treats list position 1 as the first joke, so the position is shifted
				// down by one to index the backing list.
				intent.putExtra("aid", list.get(arg2-1).getAid());
				getActivity().startActivity(intent);
			}
		});
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		return inflater.inflate(R.layout.fish_joke_fragment, container, false);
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
	 * Sends a list request for the given page with the parameters in a sorted map. The response
	 * goes to the handler, and nothing is sent if the fragment has no activity.
	 */
	private void loadPage(int page){
		if (this.getActivity()==null) {
			return;
		}
		TreeMap<String, String> map=new TreeMap<String, String>();
		map.put("method", "diaoyu.data.list.get");
		map.put("type", "joke");
		map.put("page", page+"");
		HttpRequester.getInstance().request(getActivity(), ServerConfig.API_BASE_URL, map, handler);
	}
}
