/*
 * Shows a paged list of diary entries with pull-to-refresh. At start loadData posts the cached
 * first page to the handler as a local load, which displays it and then fetches page 1 from the
 * server; with no cache it fetches page 1 directly. Pulling down reloads page 1 and pulling up
 * requests the next page, and the aciton field records which kind of load is pending so the
 * handler knows whether to replace the rows, append to them or also update the cache. Only the
 * cache-refresh load, which always requests page 1, writes the cache.
 */
package com.callenia.fragment.fishreport;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.format.DateUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.LayoutAnimationController;
import android.view.animation.TranslateAnimation;
import android.widget.ListView;

import com.callenia.adapter.fishreport.FishReportDiaryListAdapter;
import com.callenia.domain.fishreport.FishReportDiary;
import com.callenia.domain.fishreport.FishReportDiaryList;
import com.callenia.fragment.base.BaseFragment;
import com.callenia.global.ServerConfig;
import com.callenia.util.AppUtils;
import com.callenia.util.HttpRequester;
import com.callenia.util.ImageHelper;
import com.callenia.util.JsonParser;
import com.callenia.util.PrefsCache;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.jalmetia.fish.lovefish.R;

import java.util.ArrayList;
import java.util.List;
import java.util.TreeMap;

public class FishReportDiaryListFragment extends BaseFragment{

	/**
	 * Page of the last request: a pull-up raises it before requesting and a failed next-page load
	 * lowers it again, e.g. on page 3 a pull-up asks for 4 and a status "0" reply puts it back to
	 * 3.
	 */
	private int currentPage = 1;
	private PullToRefreshListView pullToRefreshList;
	private ListView listView;
	private FishReportDiaryListAdapter adapter;
	/**
	 * Rows currently shown; starts empty so an append works even before the first page arrives.
	 */
	private List<FishReportDiaryList> list;
	private Handler handler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			// Case 0 is treated as a failed request: the indicator stops and a pending next-page
			// load gives back its page number.
			case 0:
				pullToRefreshList.onRefreshComplete();
				switch (aciton) {
				case NEXT_PAGE:
					currentPage--;
					break;

				default:
					break;
				}
				break;
			case 1:
				pullToRefreshList.onRefreshComplete();
				if(getActivity()!=null){
					String res = (String) msg.obj;
					FishReportDiary fishReportDiary = JsonParser.getInstance().fromJson(res, FishReportDiary.class);
					if(fishReportDiary!=null){
						// Status "1" with an empty or null result changes nothing, currentPage
						// included; status values other than "1" and "0" are ignored too.
						if (fishReportDiary.getStatus().equals("1")){
							List<FishReportDiaryList> tmp = fishReportDiary.getData().getResult();
							if(tmp !=null && tmp.size()!=0){
								switch (aciton) {
								case NEXT_PAGE:
									pullToRefreshList.onRefreshComplete();
				                	// Appends to the current rows; if no adapter exists yet, the
				                	// new page alone becomes the list.
				                	list.addAll(tmp);
				                	if(adapter!=null){
				                		adapter.setList(list);
										adapter.notifyDataSetChanged();
				                	}else{
				                		list = tmp;
										adapter = new FishReportDiaryListAdapter(getActivity(), list);
										listView.setAdapter(adapter);	                	
				                	}
									break;
								case TYPE_LOCAL:
									// The cached rows replace the list and the refresh indicator
									// is shown while the server reply is awaited.
									list = tmp;
									adapter = new FishReportDiaryListAdapter(getActivity(), list);
									listView.setAdapter(adapter);
									pullToRefreshList.setShowViewWhileRefreshing(true);
									pullToRefreshList.setRefreshing(false);
									// After showing the cached list, load the first page from the server
									currentPage = 1;
									aciton = TYPE_CHANGE_CACHE;
									requestPage(currentPage);
									break;
								case TYPE_HEADER:
									pullToRefreshList.onRefreshComplete();
				                	// Pull-down replaces all rows with page 1, so pages appended
				                	// earlier are dropped and paging restarts from currentPage 1.
				                	list = tmp;
				                	if(adapter!=null){
				                		adapter.setList(list);
										adapter.notifyDataSetChanged();
				                	}else{
				                		list = tmp;
										adapter = new FishReportDiaryListAdapter(getActivity(), list);
										listView.setAdapter(adapter);	                	
				                	}
									break;
									
								// Replaces the rows with the server's page 1 and stores the raw
								// body under the class name, the key loadData reads on the next
								// start.
								case TYPE_CHANGE_CACHE:
									pullToRefreshList.onRefreshComplete();
									list = tmp;
									adapter = new FishReportDiaryListAdapter(getActivity(), list);
									listView.setAdapter(adapter);	
									if(getActivity()!=null){
										PrefsCache.getInstance().putTimedData(getActivity(), FishReportDiaryListFragment.this.getClass().getName().toString(), res);
									}
									break;
	
								default:
									break;
								}
							}
						}else if(fishReportDiary.getStatus().equals("0")){
							switch (aciton) {
							case NEXT_PAGE:
								currentPage--;
								break;
							default : break;
							}
						}
						
					}else{
						switch (aciton) {
						case NEXT_PAGE:
							currentPage--;
							break;

						default:
							break;
						}
					}
					
				}				
				break;
			default:
				break;
			}
		}

	};
	// Values of aciton: which kind of list load is pending
	private static final int NEXT_PAGE = 2;
	private static final  int TYPE_HEADER = 1;
	/**
	 * TYPE_LOCAL marks the cached copy posted by loadData; its handling switches aciton to
	 * TYPE_CHANGE_CACHE before requesting, so the server reply is treated as a cache refresh.
	 */
	private static final  int TYPE_LOCAL = -1;
	private static final  int TYPE_CHANGE_CACHE = 0;
	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		return inflater.inflate(R.layout.fish_report_diary_list_fragment, container, false);
	}
	
	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		init();
		initViews();
		loadData();
	}
	/**
	 * Builds a row entry animation: each row fades in from fully transparent while sliding down
	 * from one row-height above over 300 ms, and rows start in list order 0.5 × 300 = 150 ms
	 * apart.
	 */
	protected LayoutAnimationController createListAnimation() {  
        int duration = 300;  
        AnimationSet set = new AnimationSet(true);  
  
        Animation animation = new AlphaAnimation(0.0f, 1.0f);  
        animation.setDuration(duration);  
        set.addAnimation(animation);  
  
        animation = new TranslateAnimation(  
            Animation.RELATIVE_TO_SELF, 0.0f, Animation.RELATIVE_TO_SELF,  
            0.0f, Animation.RELATIVE_TO_SELF, -1.0f,  
            Animation.RELATIVE_TO_SELF, 0.0f);  
        animation.setDuration(duration);  
        set.addAnimation(animation);  
  
        LayoutAnimationController controller = new LayoutAnimationController(set, 0.5f);  
        controller.setOrder(LayoutAnimationController.ORDER_NORMAL);  
  
        return controller;  
    }  
	
	private void init(){
		list = new ArrayList<FishReportDiaryList>();
	}
	
	/**
	 * aciton is set before posting because the handler reads it only when the queued message runs,
	 * after onActivityCreated returns; the last-updated label then shows the date stored with the
	 * cached page.
	 */
	private void loadData(){
		if(getActivity()!=null){
			String res = PrefsCache.getInstance().getTimedData(getActivity(), getClass().getName().toString());
			Message message = new Message();                
			if(!res.equals("")){
				aciton = TYPE_LOCAL;
				message.what = 1;
				message.obj = res;
				handler.sendMessage(message);
				String date = PrefsCache.getInstance().getTimedDataDate(getActivity(), getClass().getName().toString());
				AppUtils.getInstance().logInfo("fish date="+date);
				pullToRefreshList.getLoadingLayoutProxy().setLastUpdatedLabel(date);
			}else{
				// No cache: fetch page 1 at once as a cache-refresh load, so its reply fills both
				// the list and the cache.
				currentPage = 1;
				aciton = TYPE_CHANGE_CACHE;
				requestPage(currentPage);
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

	@Override
	public void onDestroy() {
		super.onDestroy();
		ImageHelper.getInstance().noop();
	}
	
	private void initViews(){
		pullToRefreshList = (PullToRefreshListView) getView().findViewById(R.id.pull_refresh_list);
		listView = pullToRefreshList.getRefreshableView();
		listView.setSelector(com.baidu.navisdk.R.drawable.nsdk_drawable_rg_ic_get_return);
		listView.setCacheColorHint(0);
		listView.setFadingEdgeLength(0);
		pullToRefreshList.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>()  {
              @Override
              public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
            	  if(getActivity()!=null){
            		 String label = DateUtils.formatDateTime(getActivity(),  
  				        System.currentTimeMillis(),  
  				        DateUtils.FORMAT_SHOW_TIME | DateUtils.FORMAT_SHOW_DATE  
  				                | DateUtils.FORMAT_ABBREV_ALL); 
  				     refreshView.getLoadingLayoutProxy().setLastUpdatedLabel(label);
  				     // Pull-down always restarts at page 1 and marks the reply as a header load,
  				     // which replaces the rows.
  				     currentPage = 1;
  				     aciton = TYPE_HEADER;
  				     requestPage(currentPage);
            	  }
                  
              }

              @Override
              public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
            	  if(getActivity()!=null){
            		 String label = DateUtils.formatDateTime(getActivity(),  
           				     System.currentTimeMillis(),  
           				     DateUtils.FORMAT_SHOW_TIME | DateUtils.FORMAT_SHOW_DATE  
           				                | DateUtils.FORMAT_ABBREV_ALL); 
           				   refreshView.getLoadingLayoutProxy().setLastUpdatedLabel(label);
           				   // The page is advanced before the request so requestPage asks for the
           				   // next page; the handler lowers it again if that load fails.
           				   currentPage ++;
            		       aciton = NEXT_PAGE;
            		       requestPage(currentPage);
            	  }
                 
                 
              }
		});
		
	}
	
	/**
	 * Sends the method name and the page as a decimal string, e.g. page 2 as "2"; the reply
	 * reaches handler, which treats case 1 as a body and case 0 as a failure.
	 */
	private void requestPage(int page){
		if(getActivity()!=null){
			TreeMap<String, String> map = new TreeMap<String, String>();  
	        map.put("method", "diaoyu.gain.blog.list");
	        map.put("page", ""+page);
	        HttpRequester.getInstance().request(getActivity(), ServerConfig.API_BASE_URL, map, handler); 
		}
		
}
}
