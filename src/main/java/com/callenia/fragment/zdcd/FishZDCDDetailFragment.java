/*
 * Loads one team's details from the server by tid and fills a scrolling detail screen, with
 * actions to join or edit the team, share it, or open the team place or meeting point in
 * OverlayActivity. onActivityCreated reads tid, binds the views, sends the request and registers a
 * receiver. The reply comes back to the handler, which parses the JSON, fills the views, writes a
 * few AppConstants values and broadcasts the join status and venue id. The join button's listener
 * is attached only after a successful load, and its action depends on joinStatus from that reply.
 * Login, logout, quit and join-request broadcasts each trigger a fresh request.
 */
package com.callenia.fragment.zdcd;

import android.app.Activity;
import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ScrollView;
import android.widget.TextView;

import com.callenia.adapter.zdcd.TeamDetailPicListAdapter;
import com.callenia.domain.team.TeamDetail;
import com.callenia.domain.team.TeamDetailData;
import com.callenia.fragment.base.BaseFragment;
import com.callenia.global.AppConstants;
import com.callenia.global.ServerConfig;
import com.callenia.lovefish.OverlayActivity;
import com.callenia.util.AppUtils;
import com.callenia.util.HttpRequester;
import com.callenia.util.ImageHelper;
import com.callenia.util.JsonParser;
import com.callenia.util.ShareHelper;
import com.callenia.util.UserPrefs;
import com.jalmetia.fish.activity.AddInActivity;
import com.jalmetia.fish.activity.LoginActivity;
import com.jalmetia.fish.activity.MakeTeamActivity;
import com.jalmetia.fish.lovefish.R;

import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.TreeMap;

public class FishZDCDDetailFragment extends BaseFragment{
	private TextView upMapText;
	private TextView downMapText;
	private TextView distance;
	private GridView picGrid;
	private String tid;
	private ImageView image;
	private TextView people;
	private TextView title;
	private TextView type;
	private TextView rightNameText;
	private ImageView star;
	private TextView beginTimeText;
	private TextView beginWeatherText;
	private ImageView icon;
	private TextView captainText;
	private TextView tel;
	private Button addInButton;
	private TextView fishPlaceText;
	private TextView downTypeText;
	private TextView costText;
	private TextView gatherTimeText;
	private TextView gatherPlaceText;
	private TextView fishCountTypeText;
    private TextView meatCostText;
    private TextView noticeText;
    private ScrollView scrollView;
    private AddInClickListener clickListener;
    /**
     * Latest team loaded. It stays null until the first successful reply and is read by the map,
     * share and join click handlers.
     */
    private TeamDetailData data;
    private ImageView shareButton;
    /**
     * Join state parsed from the last reply's joinnow. AddInClickListener branches on it and acts
     * only for 0 and 3.
     */
    private int joinStatus = 0;
	private BroadcastReceiver loginReceiver;
	private TeamDetailPicListAdapter picListAdapter;
	private Dialog dialog;
    /**
     * Created with the no-argument constructor, so it runs on the looper of the thread that builds
     * the fragment. A message with what 1 carries the raw JSON string in obj.
     */
    private Handler handler = new Handler(){
    	public void handleMessage(Message msg){
    		super.handleMessage(msg);
    		switch (msg.what) {
			case 1:
				String str = (String) msg.obj;
				// The reply can arrive after the fragment is detached, so no view or context is
				// touched without an activity.
				if(getActivity() != null){
					TeamDetail teamDetail = JsonParser.getInstance().fromJson(str, TeamDetail.class);
					if(teamDetail != null){
						// Status "1" fills the screen, status "0" shows the server's error text,
						// and any other status is ignored.
						if(teamDetail.getStatus().equals("1")){
							scrollView.smoothScrollTo(0, 0);
							data = teamDetail.getData();
							if(data != null){
								// These static fields are shared with other screens, so they
								// reflect the last team loaded.
								AppConstants.cityArea = data.getChang_id();
								AppConstants.title = data.getSubject();
								AppConstants.content = data.getMap().getName();
								AppConstants.url = data.getLogo();
								//1代表审核中，2代表已审核
								String joinnow = data.getJoinnow();
								// Integer.valueOf throws NumberFormatException if joinnow is null
								// or not numeric. The local value is copied to the field so the
								// click listener sees it.
								int joinStatus = Integer.valueOf(joinnow);
								FishZDCDDetailFragment.this.joinStatus = joinStatus;
								// Other screens receive the status as the "code" extra before the
								// button text is updated.
								sendTeamDetailBackBroadcast(FishZDCDDetailFragment.this.joinStatus);
								switch (joinStatus) {
								case 0:
									addInButton.setText("我要加入");
									break;
								case 1:
									addInButton.setText("等待审核");
									break;
								case 2:
									addInButton.setText("已加入");
									break;
								case 3:
									addInButton.setText("修改组队");
									// Only status 3 writes teamDetail, so for any other status it
									// keeps whatever was stored earlier.
									AppConstants.teamDetail = data;
									break;
								case 4:
									addInButton.setText("名额已满");
									break;
								case 5:
									addInButton.setText("报名截止");
									break;

								default:
									break;
								}
								ImageHelper.getInstance().displayRouteImage(data.getLogo(), image);
								people.setText(data.getApplynumber());
								title.setText(data.getSubject());
								rightNameText.setText(data.getMap().getName());
								type.setText(data.getMap().getType_name());
								beginTimeText.setText(formatDateline(data.getDateline()));
								beginWeatherText.setText(data.getWeather().getDergee()+" "+data.getWeather().getSky()+" ");
								ImageHelper.getInstance().displayAvatar(data.getAvatar(), icon);
								captainText.setText(data.getAuthor());
								tel.setText(data.getMobile());
								fishPlaceText.setText(data.getPlace());
								downTypeText.setText(data.getMap().getType_name());
								// A cost of "0" shows the free label. Any other value gets the
								// per-person suffix, so "50" shows as 50元/人.
								if(data.getCost().equals("0"))
									costText.setText("免费");
								else
									costText.setText(data.getCost()+"元/人");
								// This replaces the formatted dateline set above, so the
								// getStarttimefrom text is what stays on screen.
								beginTimeText.setText(data.getStarttimefrom());
								gatherTimeText.setText(data.getMeet_time());
								gatherPlaceText.setText(data.getMeet_address());
								fishCountTypeText.setText(data.getClassname());
								if(data.getMeals_money().equals(""))
									meatCostText.setText("免费");
								else
									meatCostText.setText(data.getMeals_money());
								noticeText.setText(data.getMessage());
								
								sendFishPlaceIdBroadcast(data.getChang_id());
								// The join button is wired only here, so it does nothing before
								// the first successful load. Each reload swaps in a new listener.
								initClickListener();
								String[] pic_List = data.getPiclist();
								// With no pictures the grid keeps any adapter set by an earlier
								// load.
								if(pic_List != null && pic_List.length != 0){
									picListAdapter = new TeamDetailPicListAdapter(getActivity(), pic_List);
									picGrid.setAdapter(picListAdapter);
								}
								String dist = data.getMap().getDistance();
								if(dist != null){
									// The distance string is divided by 1000 and shown in km. For
									// example, "12500" becomes 12.5f and "##0.0" formats it as
									// "12.5". "800" gives "0.8", since at least one integer digit
									// is kept. A non-numeric value throws NumberFormatException.
									float tmp= (float) Integer.valueOf(data.getMap().getDistance())/1000;
									DecimalFormat fnum  =new  DecimalFormat("##0.0");  
									String dd=fnum.format(tmp);  
									distance.setText(dd+"km");
								}
							}
							
						}else if(teamDetail.getStatus().equals("0")){
							AppUtils.getInstance().show(getActivity(), teamDetail.getError());
						}
					}
				}
				break;

			default:
				break;
			}
    	};
    };
    /**
     * cc_time is in seconds and is multiplied by 1000 because Date takes milliseconds. The result
     * is formatted in the device's default time zone. A null or non-numeric value throws
     * NumberFormatException.
     */
    public String formatDateline(String cc_time) {
		
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy年MM月dd日HH时mm分");
				
		long lcc_time = Long.valueOf(cc_time);
		
		return sdf.format(new Date(lcc_time * 1000L));
		
	}
	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// Order matters: tid must be read before the request, and the views must be bound before
		// the reply reaches the handler, which writes to them.
		readTidArgument();
		initViews();
		requestTeamDetail(tid);
		// Removing any earlier receiver first keeps a single registration if this runs again on
		// the same instance.
		unregisterLoginReceiver();
		registerLoginReceiver();
	}
	
	private void registerLoginReceiver(){
		if(getActivity() != null){
			loginReceiver = new BroadcastReceiver(){
				@Override
				public void onReceive(Context context, Intent intent) {
					// All four actions reload the same tid, so the button text and counts follow
					// the new login or membership state.
					String action = intent.getAction();
					if(action.equals("LOGINED")){
						requestTeamDetail(tid);
					}else if(action.equals("LOGINOUT")){
						requestTeamDetail(tid);
					}else if(action.equals("TEAM_QUIT")){
						requestTeamDetail(tid);
					}else if(action.equals("ADD_TEAM_REQUST")){
						requestTeamDetail(tid);
					}
				}
				
			};
			IntentFilter filter = new IntentFilter();
			filter.addAction("LOGINED");
			filter.addAction("LOGINOUT");
			filter.addAction("TEAM_QUIT");
			filter.addAction("ADD_TEAM_REQUST");
			getActivity().registerReceiver(loginReceiver, filter);
		}
	}
	private void unregisterLoginReceiver(){
		if(getActivity() != null && loginReceiver != null){
			getActivity().unregisterReceiver(loginReceiver);
		}
	}
	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		return inflater.inflate(R.layout.team_go_fish_detail_fragment, container, false);
	}
	
	@Override
	public void onDestroy() {
		super.onDestroy();
		// Pairs with the registration in onActivityCreated. The receiver is registered on the
		// activity, so without this it stays registered there after the fragment is destroyed.
		unregisterLoginReceiver();
	}
	
	@Override
	public void onResume() {
		super.onResume();
	}
	
	@Override
	public void onPause() {
		super.onPause();
	}
	
	private void sendFishPlaceIdBroadcast(String chang_id){
		if(getActivity() != null){
			Intent intent = new Intent("FishPlaceId");
			intent.putExtra("chang_id", chang_id);
			getActivity().sendBroadcast(intent);
		}
	}
	private void sendTeamDetailBackBroadcast(int code){
		if(getActivity() != null){
			Intent intent = new Intent("TEAM_DETAIL_BACK");
			intent.putExtra("code", code);
			getActivity().sendBroadcast(intent);
		}
	}
	private void sendChangIdBroadcast(String id){
		if(getActivity() != null){
			Intent intent = new Intent("chang_id");
			intent.putExtra("chang_id", id);
			getActivity().sendBroadcast(intent);
		}
	}
	private void initClickListener(){
		clickListener = new AddInClickListener();
		addInButton.setOnClickListener(clickListener);
	}
	
	private void readTidArgument(){
		// Without arguments tid stays null, and requestTeamDetail then puts null under "tid".
		if(getArguments() != null)
		tid = getArguments().getString("tid");
	}
	
	private void initViews(){
		scrollView = (ScrollView) getView().findViewById(R.id.scrollView);
		upMapText = (TextView) getView().findViewById(R.id.up_map);
		downMapText = (TextView) getView().findViewById(R.id.down_map);
	    distance = (TextView) getView().findViewById(R.id.distance);
	    picGrid = (GridView) getView().findViewById(R.id.piclist);
	    image = (ImageView) getView().findViewById(R.id.image);
	    people = (TextView) getView().findViewById(R.id.people);
	    title= (TextView) getView().findViewById(R.id.title);
	    rightNameText= (TextView) getView().findViewById(R.id.right_name);
	    type = (TextView) getView().findViewById(R.id.type);
	    star= (ImageView) getView().findViewById(R.id.star);
	    beginTimeText= (TextView) getView().findViewById(R.id.begin_time);
	    beginWeatherText= (TextView) getView().findViewById(R.id.begin_weather);
	    icon= (ImageView) getView().findViewById(R.id.icon);
	    captainText = (TextView) getView().findViewById(R.id.captain);
	    tel= (TextView) getView().findViewById(R.id.tel);
	    addInButton = (Button) getView().findViewById(R.id.addin);
	    fishPlaceText = (TextView) getView().findViewById(R.id.fish_place);
	    downTypeText= (TextView) getView().findViewById(R.id.down_type);
	    costText = (TextView) getView().findViewById(R.id.fishp_place_cout);
	    gatherTimeText = (TextView) getView().findViewById(R.id.fishp_place_gather_time);
	    gatherPlaceText= (TextView) getView().findViewById(R.id.fishp_place_gather_place);
	    fishCountTypeText= (TextView) getView().findViewById(R.id.fishp_place_cout_type);
	    meatCostText= (TextView) getView().findViewById(R.id.fishp_place_meat_cout);
	    noticeText = (TextView) getView().findViewById(R.id.notice);
	    shareButton = (ImageView) getView().findViewById(R.id.share);
	    
	    // Opens OverlayActivity at the team place's coordinates. The lower map text does the same
	    // for the meeting point.
	    upMapText.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				if(getActivity() != null && data != null){
					Intent intent = new Intent(getActivity(), OverlayActivity.class);
					intent.putExtra("place", data.getPlace());
					intent.putExtra("icon", data.getLogo());
					intent.putExtra("lng", data.getMap().getLng());
					intent.putExtra("lat", data.getMap().getLat());
					getActivity().startActivity(intent);
				}
			}
		});
	    downMapText.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				if(getActivity() != null && data != null){
					Intent intent = new Intent(getActivity(), OverlayActivity.class);
					intent.putExtra("place", data.getMeet_address());
					intent.putExtra("icon", data.getLogo());
					intent.putExtra("lng", data.getMeet_lng());
					intent.putExtra("lat", data.getMeet_lat());
					getActivity().startActivity(intent);
				}
			}
		});
	    // Does nothing until a team has loaded. The subject, logo and tid go to ShareHelper along
	    // with the composed text.
	    shareButton.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				if(data != null){
					// The place name comes from this screen's data.
					String content = "我准备去["+data.getMap().getName()+"]钓鱼，那里还不错，你想去的话可以一起，我在铁鱼中的名字叫“"+UserPrefs.getInstance().getUsername2(getActivity())+"”，记的加我好友，不见不散";
					ShareHelper.getInstance().shareWithImage(image, getActivity(), data.getSubject(), content, data.getLogo(), "team", tid);
				}
			}
		});
	   
	}
	private void requestTeamDetail(String tid){
		if(getActivity() != null){
			AppUtils.getInstance().logInfo(tid);
			// TreeMap keeps the parameters sorted by key. The handler is passed so the reply lands
			// in handleMessage above.
			TreeMap<String, String> map = new TreeMap<String, String>();
			map.put("tid", tid);
			map.put("uid", UserPrefs.getInstance().getSavedUid(getActivity()));
			map.put("method", "diaoyu.yuchang.team.info");
			HttpRequester.getInstance().request(getActivity(), ServerConfig.API_BASE_URL, map, handler);
		}
	}
	private class AddInClickListener implements View.OnClickListener{
		@Override
		public void onClick(View v) {
			if(getActivity() != null){
				AppUtils.getInstance().logInfo("addInActionValue============="+joinStatus);
				switch (v.getId()) {
				case R.id.addin:
					// A saved uid of "0" is treated as logged out, so the user is sent to
					// LoginActivity instead of acting on the team.
					if(UserPrefs.getInstance().getSavedUid(getActivity()).equals("0")){
						AppUtils.getInstance().show(getActivity(), "您还未登录");
						Intent intent = new Intent(getActivity(), LoginActivity.class);
						getActivity().startActivity(intent);
					}else{
						// Status 0 opens AddInActivity for this tid. Status 3 opens
						// MakeTeamActivity with "from" set to true plus the team, venue and user
						// ids. Every other status does nothing.
						switch (joinStatus) {
						case 0:
							Intent intent = new Intent(getActivity(), AddInActivity.class);
							intent.putExtra("tid", data.getTid());
							getActivity().startActivity(intent);
							break;
						case 3:
							Intent makeIntent = new Intent(getActivity(), MakeTeamActivity.class);
							makeIntent.putExtra("from", true);
							makeIntent.putExtra("tid", data.getTid());
							makeIntent.putExtra("chang_id", data.getChang_id());
							makeIntent.putExtra("uid", UserPrefs.getInstance().getSavedUid(getActivity()));
							getActivity().startActivity(makeIntent);
							break;
						default:
							break;
						}
					}	
					break;

				default:
					break;
				}
			}
		}
		
	}
}
