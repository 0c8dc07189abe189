/*
 * A fragment that gathers a fishing-team form (title, start, finish, sign-up end and meeting
 * times, size, cost, meal option, type, meeting place, message, logo and extra pictures) and posts
 * it with its image files to add a new team or edit an existing one. Each field is edited in
 * EditTeamActivity, which answers with a "MAKE_TEAM" broadcast that applyField writes into both
 * the view and params. Photos arrive through onActivityResult or a "TAKE_IMAGE" broadcast, and map
 * points arrive through "SELECT_MAP_POINT". On submit, submitTeam rereads the views, isValidTeam
 * checks time order, and sendTeam adds identity, location and method before HttpRequester replies
 * to handler. onActivityCreated must find the views before filling and binding them, and must
 * build addPicture before the lists and adapter that use it.
 */
package com.callenia.fragment.fishplace;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.search.core.PoiInfo;
import com.baidu.mapapi.search.core.SearchResult;
import com.baidu.mapapi.search.geocode.GeoCodeResult;
import com.baidu.mapapi.search.geocode.GeoCoder;
import com.baidu.mapapi.search.geocode.OnGetGeoCoderResultListener;
import com.baidu.mapapi.search.geocode.ReverseGeoCodeOption;
import com.baidu.mapapi.search.geocode.ReverseGeoCodeResult;
import com.baidu.mapapi.search.poi.OnGetPoiSearchResultListener;
import com.baidu.mapapi.search.poi.PoiCitySearchOption;
import com.baidu.mapapi.search.poi.PoiDetailResult;
import com.baidu.mapapi.search.poi.PoiResult;
import com.baidu.mapapi.search.poi.PoiSearch;
import com.callenia.adapter.publish.PublishFishGetAdapter;
import com.callenia.domain.all.TopPre;
import com.callenia.domain.fishplace.MakeTeamPre;
import com.callenia.domain.publish.PublishFishGetPic;
import com.callenia.domain.team.MakeTeamResault;
import com.callenia.domain.team.TeamDetailData;
import com.callenia.fragment.base.BaseFragment;
import com.callenia.fragment.base.TopFragment;
import com.callenia.global.AppConstants;
import com.callenia.lovefish.ForOverlayActivity;
import com.callenia.util.AppUtils;
import com.callenia.util.FragmentSwitcher;
import com.callenia.util.HttpRequester;
import com.callenia.util.ImagePathResolver;
import com.callenia.util.ImageHelper;
import com.callenia.util.JsonParser;
import com.callenia.util.UserPrefs;
import com.callenia.view.PhotoPickerPopup;
import com.jalmetia.fish.activity.EditTeamActivity;
import com.jalmetia.fish.activity.FishZDCDActivity;
import com.jalmetia.fish.lovefish.R;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

/**
 * Implements both search listeners so that the PoiSearch and GeoCoder created in initSearch
 * deliver their results to this fragment.
 */
public class CopyOfMakeTeamFragment extends BaseFragment implements OnGetGeoCoderResultListener,OnGetPoiSearchResultListener {
	private TextView name;
	private TextView address;
	private ImageView icon;
	private TextView phoneText;
	private TextView teamTitleText;
	private RelativeLayout fishTimeLayout;
	private TextView startTimeText;
	private TextView finishTimeText;
	private LinearLayout endTimeLayout;
	private TextView endTimeText;
	private LinearLayout peopleLayout;
	private TextView peopleText;
	private LinearLayout coutLayout;
	private TextView coutText;
	private LinearLayout meatCoutLayout;
	private TextView meatCoutText;
	private LinearLayout teamTypeLayout;
	private TextView teamTypeText;
	private RelativeLayout gatherPlaceLayout;
	private TextView gatherPlaceText;
	private RelativeLayout gatherTimeLayout;
	private TextView gatherTimeText;
	private TextView mapPointText;
	private Button makeButton;
	private GridView photoGrid;
	private PublishFishGetAdapter adapter;
	/**
	 * A fresh instance is built on every submit from the current view texts, so nothing from an
	 * earlier attempt carries over.
	 */
	private MakeTeamPre teamPre;

	private File file;
	private Uri photoUri;
	private TeamDetailData data;
    
	private LinearLayout titleLayout;
	private TextView message;
	private ClickHandler clickHandler;
	private ImageView logoView;
	private PhotoPickerPopup photoMenu;
	private BroadcastReceiver receiver;
	
	private PoiSearch poiSearch = null;
	private GeoCoder geoCoder =null;
	private String extraText=null;
	/**
	 * city and keyword are the only inputs to sharePoi's city search, and both start empty.
	 */
	private String city="";
	private String keyword="";

	private String resText="发起组队成功";
	private String failText="发起组队失败";
    /**
     * Holds the numeric team size sent as "number", not the label shown in peopleText. It defaults
     * to "3" and is changed only by applyField type 6 and by selectPeopleOption.
     */
    private String number="3";
    /**
     * Selects the branch of handlePicResult: 0 means the photo becomes the team logo, and 1
     * (gridPicType) means it is added to the picture grid. It must be set before the photo menu
     * opens.
     */
    private int picSource=0;
    private String team_pic;
    /**
     * chang_id, tid and uid come from readArguments and are sent unchanged by sendTeam. tid is
     * only read in edit mode.
     */
    private String chang_id="";
    private boolean fromEdit=false;
    private String tid="";
    private String uid="";
    /**
     * Start at the current location. They are replaced by the first POI hit in onGetPoiResult or
     * by a SELECT_MAP_POINT broadcast, and are sent as meet_lat and meet_lng.
     */
    private String lat=AppConstants.currentLat;
    private String lng=AppConstants.currentLng;
    /**
     * Request fields keyed by server name; the TreeMap keeps them in key order. handler swaps in
     * an empty map after a failed request, and submitTeam refills every form key on the next
     * attempt.
     */
    private TreeMap<String, String> params = new TreeMap<String, String>();
    /**
     * Files to upload: "team_pic" holds the logo (replaced on each new logo) and "image1",
     * "image2", … hold the grid pictures. It is never cleared, so every file added so far goes
     * with each request.
     */
    private TreeMap<String, File> picFiles = new TreeMap<String, File>();
    
    public interface ContentCallback{
			public void back(int picType,String contents);
	}
    
    /**
     * One listener for every clickable form view, dispatching on view id. Editor type codes are 1
     * phone, 2 title, 3 start, 4 finish, 5 sign-up end, 6 people, 7 cost, 8 meals, 9 type, 11
     * gather time and 13 message. applyField must use the same codes when the answer comes back.
     */
    private class ClickHandler implements View.OnClickListener{

    	private Map<String,File> pictureFiles;
		
		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case  R.id.all_title_back:
				if(getActivity()!=null)
				getActivity().finish();
				break;
			case R.id.phone:
				openEditor(1,phoneText.getText().toString());
				break;
			case R.id.message:
				openEditor(13,message.getText().toString());
				break;
			case R.id.title_layout:
				openEditor(2,teamTitleText.getText().toString());
				break;
			case R.id.start_time_text:
				openEditor(3,startTimeText.getText().toString());
				break;
			case R.id.finish_time_text:
				openEditor(4,finishTimeText.getText().toString());
				break;
			// Both the row layout and its inner text map to the same editor type, because
			// bindClicks may register either one.
			case R.id.end_time:
				openEditor(5,endTimeText.getText().toString());
				break;
			case R.id.end_time_text:
				openEditor(5,endTimeText.getText().toString());
				break;
			case R.id.people:
				openEditor(6,peopleText.getText().toString());
				break;
			case R.id.people_text:
				openEditor(6,peopleText.getText().toString());
				break;
			case R.id.cout:
				openEditor(7,coutText.getText().toString());
				break;
			case R.id.cout_text:
				openEditor(7,coutText.getText().toString());
				break;
			case R.id.meat_cout:
				openEditor(8,meatCoutText.getText().toString());
				break;
			case R.id.meat_cout_text:
				openEditor(8,meatCoutText.getText().toString());
				break;
			case R.id.team_type:
				openEditor(9,teamTypeText.getText().toString());
				break;
			case R.id.team_type_text:
				openEditor(9,teamTypeText.getText().toString());
				break;
			case R.id.select_logo:
			    // Reset to the logo branch before the menu opens, because the grid click sets
			    // picSource to 1.
			    picSource=0;
				showPhotoMenu();
				break;
			case R.id.map_point:
				
				if (getActivity() != null) {
					// Opens the map with the current location. The chosen point comes back as a
					// SELECT_MAP_POINT broadcast, not as an activity result.
					Intent origintent = new Intent(getActivity(),
							ForOverlayActivity.class);
					origintent.putExtra("place", "");
					origintent.putExtra("icon", "");
					origintent.putExtra("lng", AppConstants.currentLng);
					origintent.putExtra("lat", AppConstants.currentLat);
					getActivity().startActivity(origintent);
				}
				break;
				
			case R.id.gather_time:
				openEditor(11,gatherTimeText.getText().toString());
				break;
			case R.id.gather_time_text:
				openEditor(11,gatherTimeText.getText().toString());
				break;
			case R.id.make:
				submitTeam();
				break;
			default:
				break;
			}

		}
		
		/**
		 * Stops with a toast and sends nothing when the trimmed title is empty. Otherwise it
		 * copies every view's text into teamPre and then into params, overwriting anything
		 * applyField put there, so the views are what gets submitted. It sends only if isValidTeam
		 * passes.
		 */
		private void submitTeam() {
			teamPre = new MakeTeamPre();
			 
			String mobile=phoneText.getText().toString().trim();
			
			teamPre.mobile = mobile;
			String team_title_str = teamTitleText.getText().toString().trim();
			if (team_title_str.equals("")) {
				if(getActivity()!=null)
					AppUtils.getInstance().show(getActivity(), "起个队名吧~");
			} else {
				teamPre.title = team_title_str;
				String start_time_str = startTimeText.getText().toString().trim();
				teamPre.start_time = start_time_str;
				String end_time_str = endTimeText.getText().toString().trim();
				teamPre.apply_end = end_time_str;
				String finish_time_str = finishTimeText.getText().toString().trim();
				teamPre.end_time = finish_time_str;
				// Uses the number field rather than peopleText, because the text view shows a
				// label such as the first entry of teamSizeLabels while the server needs its value
				// "2".
				teamPre.number = ""+number;
				
				String cost = coutText.getText().toString().trim();
				teamPre.cost = cost;
				String meat_cost = meatCoutText.getText().toString().trim();
				teamPre.meals_money = meat_cost;
				String team_type_str = teamTypeText.getText().toString().trim();
				teamPre.classname = team_type_str;
				String gather_place_str = gatherPlaceText.getText().toString().trim();
				teamPre.meet_address = gather_place_str;
				String gather_time_str = gatherTimeText.getText().toString().trim();
				teamPre.meet_time = gather_time_str;
				String message_str = message.getText().toString().trim();
				teamPre.message = message_str;
				
				params.put("meet_mobile", teamPre.mobile);
				params.put("title", teamPre.title);
				params.put("number", teamPre.number);
				params.put("classname", teamPre.classname);
				params.put("message", teamPre.message);
				params.put("apply_end", teamPre.apply_end);
				params.put("start_time", teamPre.start_time);
				params.put("end_time", teamPre.end_time);
				params.put("cost", teamPre.cost);
				params.put("meet_time", teamPre.meet_time);
				params.put("meet_address", teamPre.meet_address);
				params.put("meals_money", teamPre.meals_money);
				
      			// isValidTeam shows its own message on failure, so nothing else is shown here.
      			if (isValidTeam(teamPre)) {
					sendTeam(teamPre);
				}
			}
		}

		/**
		 * The pre argument is not read; everything is taken from params, which submitTeam has
		 * already filled. fromEdit chooses the add or edit method name, and only edit also sends
		 * tid. All of picFiles is attached, and the reply arrives at handler.
		 */
		private void sendTeam(MakeTeamPre pre) {
			if (getActivity()!=null) {
				
				params.put("uid", uid);
				params.put("chang_id", chang_id);
				params.put("meet_lng", lng);
				params.put("meet_lat", lat);
				if(!fromEdit){
				params.put("method", "diaoyu.yuchang.team.add");
				}else{
					params.put("tid",tid);
					params.put("method", "diaoyu.yuchang.team.edit");
				}


				HttpRequester.getInstance().request(getActivity(), "", params, picFiles,handler);
			}
		}
		
	}
    
	/**
	 * Receives HttpRequester's outcome: what 0 is a failed request, and what 1 carries the reply
	 * body as a String in obj. Both branches need an attached activity before touching UI.
	 */
	private Handler handler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case 0:
				// Drops the sent fields after a failure. The next submitTeam puts all form keys
				// back, and sendTeam re-adds uid, location and method.
				params = new TreeMap<String, String>();
			    if(getActivity()!=null)
			    	AppUtils.getInstance().show(getActivity(),failText);

				break;
			case 1:
				if (getActivity() != null) {
					String res = (String) msg.obj;
					// Turns every square bracket into a curly brace before parsing, so a reply
					// such as "data":[] reaches the parser as "data":{}.
					res = res.replace("[", "{");
					res = res.replace("]", "}");

					if (getActivity() != null) {
						MakeTeamResault t = JsonParser.getInstance().fromJson(
								res, MakeTeamResault.class);
						
						if (t != null) {
							// Status "1" with data shows success, opens the team detail page with
							// the new tid, the saved uid and chang_id, then finishes this
							// activity. Status "1" with null data does nothing. Status "0" resets
							// params and shows the server's error, and any other status is
							// ignored.
							if (t.getStatus().equals("1")) {
								//若返回数据不为空，提示成功并跳转
								if(t.getData()!=null){
								AppUtils.getInstance().show(getActivity(),
										resText);
								Intent intent = new Intent(getActivity(),
										FishZDCDActivity.class);
								intent.putExtra("tid", t.getData().getTid());
								intent.putExtra("uid", UserPrefs
										.getInstance().getSavedUid(getActivity()));
								intent.putExtra("chang_id", chang_id);
								getActivity().startActivity(intent);
								getActivity().finish();}
							} else if (t.getStatus().equals("0")) {
								
							    params=new TreeMap<String, String>();
								AppUtils.getInstance().show(getActivity(), t.getError());
							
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
	
	private final String IMAGE_TYPE = "image/*";
	/**
	 * Request codes for crop (3) and gallery pick (5); the camera capture uses the literal 1,
	 * matched by case 1 in onActivityResult.
	 */
	private static final int REQUEST_CROP = 3;
	private static final int REQUEST_PICK = 5;
	
	private final int gridPicType =1;
	/**
	 * Counter behind the "image" keys in picFiles. It is incremented before use, so the first grid
	 * picture is "image1".
	 */
	private int pos=0;
	private final int  maxPictures=1;
	/**
	 * list is what the grid shows: every entry of pictures followed by addPicture as the last
	 * tile. The grid click handler depends on that last position.
	 */
	private List<PublishFishGetPic> list;
    private List<PublishFishGetPic> pictures;
    private PublishFishGetPic addPicture;
	/**
	 * Destination of the current camera capture, set in itemsOnClick and read back in
	 * onActivityResult case 1.
	 */
	private String path="";
	/**
	 * Defaults only; initPaths replaces tempDir, cameraDir and cameraUriPrefix with paths under
	 * AppUtils' sdcard path.
	 */
	private String tempDir =Environment.getExternalStorageDirectory() + "/DCIM/temp/";
	private String cameraDir =Environment.getExternalStorageDirectory() + "/DCIM/camera/";
	private String cameraUriPrefix = "file://" + cameraDir;
	
    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        initPaths();
        if(getActivity()!=null)
      	AppUtils.getInstance().requestGps(getActivity());
        //读取参数
        readArguments();
        //注册广播接收器
        initReceiver();
        //初始化视图
        initViews();
        //初始化操作栏
        initTopBar();
        //填充表单
        fillForm();
        //绑定点击事件
        bindClicks();
    
   	    initAddPicture();
   		initLists();
   		initAdapter();
   		initSearch();
 

    }
    
    /**
     * Creates the searchers and registers this fragment for their callbacks; sharePoi and
     * shareAddr can only be used after this runs.
     */
    private void initSearch(){
		poiSearch = PoiSearch.newInstance();
		poiSearch.setOnGetPoiSearchResultListener(this);
		geoCoder = GeoCoder.newInstance();
		geoCoder.setOnGetGeoCodeResultListener(this);
    }
    /**
     * Asynchronous: the coordinates of the first hit arrive later in onGetPoiResult.
     */
    public void sharePoi(){
    	  poiSearch
		.searchInCity(new PoiCitySearchOption().city(city).keyword(keyword));
    }
    /**
     * Reverse-geocodes the current location field. The address is written to gatherPlaceText in
     * onGetReverseGeoCodeResult, and submitTeam sends that text as meet_address.
     */
    public void shareAddr(){
    	geoCoder
    	.reverseGeoCode(new ReverseGeoCodeOption().location((location)));
    }
    
    
    /**
     * A fixed default point, replaced when a SELECT_MAP_POINT broadcast arrives.
     */
    private LatLng location=new LatLng(40.056878, 116.308141);
    private BaiduMap baiduMap = null;
	/**
	 * 获取POI搜索结果
	 *
	 * @param result
	 *            搜索结果
	 */
	@Override
	public void onGetPoiResult(PoiResult result) {
		// A null or failed result leaves lat and lng as they were. On success, the first POI's
		// coordinates are stored as decimal strings, e.g. 40.05 becomes "40.05".
		if (result == null || result.error != SearchResult.ERRORNO.NO_ERROR) {
		
		} else if (result.error == SearchResult.ERRORNO.NO_ERROR) {
			PoiInfo info=result.getAllPoi().get(0);
			lat=info.location.latitude+"";
			lng=info.location.longitude+"";
			
	    }
	}
	
	@Override
	public void onGetPoiDetailResult(PoiDetailResult result) {
   
	}
	
	/**
	 * 获取地理编码结果
	 */
	@Override
	public void onGetGeoCodeResult(GeoCodeResult result) {
	
	}

	/**
	 * 获取反向地理编码结果
	 */
	@Override
	public void onGetReverseGeoCodeResult(ReverseGeoCodeResult result) {
	
		
		// Writes a not-found message into the gather place on failure, or the formatted address on
		// success. Either text is what submitTeam later sends as meet_address.
		if (result == null || result.error != SearchResult.ERRORNO.NO_ERROR) {
			gatherPlaceText.setText("未找到地址"); 
		} else if (result.error == SearchResult.ERRORNO.NO_ERROR) {
			 String address = result.getAddress();
	         result.getAddressDetail();
	         gatherPlaceText.setText(address);
	        
	    }
	
	}
    /**
     * Builds a TopFragment whose TopPre title depends on fromEdit and places it in the child
     * container; readArguments must already have set fromEdit.
     */
    private void initTopBar(){
    	if(getActivity()!=null){
    	topFragment=new TopFragment();
    	Bundle bundle=new Bundle();
    	TopPre pre;
    	if(fromEdit)
    	 pre=new TopPre(0, 0, "修改组队", 0);
    	else
   	     pre=new TopPre(0, 0, "创建组队", 0);
		bundle.putSerializable("pre", pre);
		topFragment.setArguments(bundle);
		FragmentSwitcher.getInstance().replaceChildFragment(this, R.id.make_team_top_fragment, topFragment);
		
    	}
    }

    /**
     * TAKE_IMAGE passes the "path" extra to handlePicResult for picSource 0 or 1, and ignores
     * other values. MAKE_TEAM passes the editor's type and content to applyField. SELECT_MAP_POINT
     * updates location, lat and lng, then reverse-geocodes the point. The receiver is registered
     * on the host activity and removed in onDestroy.
     */
    private void initReceiver(){
    	
    receiver=new BroadcastReceiver() {
			
			@Override
			public void onReceive(Context context, Intent intent) {
				String action = intent.getAction();
				
				if(action.equals("TAKE_IMAGE")){
					 String path=intent.getExtras().getString("path");
				
					switch (picSource) {
					case 0:
						handlePicResult(path,picSource);
						break;

					case 1:
						handlePicResult(path,picSource);
						break;
					default:
						break;
					}
					
				}else if(action.equals("MAKE_TEAM")){
					int type=intent.getExtras().getInt("type");
					String content=intent.getExtras().getString("content");
	               AppUtils.getInstance().logIfNull("Fragment receive", type+" "+content);
					applyField(type,content);
				}else if(action.equals("SELECT_MAP_POINT")){
					 Double lng=intent.getExtras().getDouble("lng");
					 Double lat=intent.getExtras().getDouble("lat");
					 location=new LatLng(lat, lng);
					 // The qualified this is needed because the local lat and lng shadow the
					 // fields; without it the fields would keep their old values.
					 CopyOfMakeTeamFragment.this.lat=lat+""; CopyOfMakeTeamFragment.this.lng=lng+"";
					 shareAddr();
				}
			}
		};
		IntentFilter filter=new IntentFilter();
		filter.addAction("MAKE_TEAM");
		filter.addAction("TAKE_IMAGE");
		filter.addAction("SELECT_MAP_POINT");
		if(getActivity()!=null)
		getActivity().registerReceiver(receiver, filter);
    }
    
    private void unregisterReceivers(){
    	if(getActivity()!=null)
    	getActivity().unregisterReceiver(receiver);
    }
    
    /**
     * Types 6, 8 and 9 receive an index into the option arrays rather than text; e.g. type 6 with
     * "2" shows the label at index 2 and sets number to "5". Non-numeric content for those types
     * throws NumberFormatException, and an out-of-range index throws as well. Type 10 only updates
     * params, and codes 12 or unknown are ignored.
     */
    protected void applyField(int type, String content) {
	
		
		switch (type) {
		case 1:
			phoneText.setText(content);
			params.put("meet_mobile",content);
			break;
		case 2:
			teamTitleText.setText(content);
			params.put("title",content);
			break;
		case 3:
			params.put("start_time",content);
			startTimeText.setText(content);
			// Runs after the start text is set, so the derived finish, sign-up end and gather
			// times overwrite whatever was in those views.
			applyStartTime(content);
			break;
		case 4:
		
			finishTimeText.setText(content);
			params.put("end_time",content);
			break;
		case 5:
			endTimeText.setText(content);
			params.put("apply_end",content);
			break;
		case 6:
			int sizeIndex=Integer.valueOf(content);
			peopleText.setText(teamSizeLabels[sizeIndex]);
			params.put("number",teamSizeValues[sizeIndex]);
			number=teamSizeValues[sizeIndex];
			break;
		case 7:
			params.put("cost",content);
			coutText.setText(content);
			break;
		case 8:
			int mealIndex=Integer.valueOf(content);
			params.put("meals_money",mealOptions[mealIndex]);
			meatCoutText.setText(mealOptions[mealIndex]);
			break;
		case 9:
			int typeIndex=Integer.valueOf(content);
			params.put("classname",teamClassNames[typeIndex]);
			teamTypeText.setText(teamClassNames[typeIndex]);
			break;
		case 10:
			params.put("meet_address",content);
			break;
		case 11:
			gatherTimeText.setText(content);
			params.put("meet_time",content);
			break;
		
		case 13:
			params.put("message",content);
			message.setText(content);
			break;
		default:
			break;
		}
	

	}

    
	/**
	 * Expects "yyyy-MM-dd HH:mm". If parsing fails, the calendar keeps the current time and the
	 * derived fields are computed from now. MONTH is zero-based here, and fillTimeFields adds 1.
	 */
	private void applyStartTime(String content) {
		SimpleDateFormat simpleDateFormat = new SimpleDateFormat(
				"yyyy-MM-dd HH:mm");
		Calendar c = Calendar.getInstance();
		try {
			c.setTime(simpleDateFormat.parse(content));
		} catch (ParseException e) {
			e.printStackTrace();
		}
		int y = c.get(Calendar.YEAR);
		int p = c.get(Calendar.MONTH);
		int r = c.get(Calendar.DAY_OF_MONTH);
		int hour = c.get(Calendar.HOUR_OF_DAY);
		int minute = c.get(Calendar.MINUTE);
        AppUtils.getInstance().logIfNull("Calendar", y+" "+p+" "+r+" "+hour+" "+minute);
		fillTimeFields(c, y, p, r, hour, minute);
	}

	/**
	 * 根据开始时间推算结束时间、报名截止时间和集合时间（会修改传入的Calendar）
	 */
	private void fillTimeFields(Calendar c, int y, int p, int r, int hour,
			int minute) {
		// Finish is the start day at 23:00 for afternoon starts (hour ≥ 12) and 18:00 otherwise,
		// e.g. 09:15 gives 18:00 and 14:00 gives 23:00. It uses the passed y, p and r, not the
		// calendar.
		String finish_date = null;
		if (hour >= 12) {
			finish_date = "" + y + "-" + (p + 1) + "-" + r + " " + "23:00";
		} else {
			finish_date = "" + y + "-" + (p + 1) + "-" + r + " " + "18:00";
		}
		int gatherMinuteTmp;
		int gahterHourTmp;
		// Gather time is 30 minutes before the start: 09:15 becomes hour 8, minute 45. At 00:10
		// the hour becomes -1, and the lenient Calendar rolls back to 23:40 on the previous day.
		if (minute >= 30) {
			gatherMinuteTmp = minute - 30;
			gahterHourTmp = hour;
		} else {
			gahterHourTmp = hour - 1;
			gatherMinuteTmp = minute + 60 - 30;
		}
		// cog and ce are the same object as c, so these sets change the caller's calendar. The
		// sign-up end below starts from the gather time already set.
		Calendar cog = c;
		cog.set(Calendar.HOUR_OF_DAY, gahterHourTmp);
		cog.set(Calendar.MINUTE, gatherMinuteTmp);
		int gatherYear = cog.get(Calendar.YEAR);
		int gatherMonth = (cog.get(Calendar.MONTH) + 1);
		int gatherDate = cog.get(Calendar.DAY_OF_MONTH);
		int gatherHour = cog.get(Calendar.HOUR_OF_DAY);
		int gatherMinute = cog.get(Calendar.MINUTE);
		// Fields are not zero-padded, e.g. month 3, day 5, 8:5 gives "-3-5 8:5".
		String gather_date = "" + gatherYear + "-" + gatherMonth + "-"
				+ gatherDate + " " + gatherHour + ":" + gatherMinute;
		Calendar ce = c;
		// One day before the gather date, at 23:00; day 0 is rolled back by Calendar into the
		// previous month's last day.
		ce.set(Calendar.DAY_OF_MONTH, ce.get(Calendar.DAY_OF_MONTH) - 1);
		int applyEndYear = ce.get(Calendar.YEAR);
		int applyEndMonth = (ce.get(Calendar.MONTH) + 1);
		int applyEndDate = ce.get(Calendar.DAY_OF_MONTH);
		String apply_end_date = "" + applyEndYear + "-" + applyEndMonth + "-"
				+ applyEndDate + " " + "23:00";
        AppUtils.getInstance().logIfNull("Calendar", "finish time"+finish_date+" end time"+apply_end_date+" gather time"+gather_date);
		finishTimeText.setText(finish_date);
		endTimeText.setText(apply_end_date);
		gatherTimeText.setText(gather_date);
	}

	/**
	 * Without arguments, the fragment stays in add mode with empty uid and chang_id. Both modes
	 * read uid and chang_id, and only edit reads tid; a missing key yields null.
	 */
	private void readArguments() {
		if (getArguments() != null) {
			fromEdit = getArguments().getBoolean("from");
			if(fromEdit){
				uid = getArguments().getString("uid");
				tid= getArguments().getString("tid");
				chang_id= getArguments().getString("chang_id");
			}else{
				uid = getArguments().getString("uid");
				chang_id= getArguments().getString("chang_id");
				
			}
		}

	}
	
	private void resetTimes(){
		
	}
	
	/**
	 * checkStart is the number of days until Saturday, with DAY_OF_WEEK running from 1 (Sunday) to
	 * 7 (Saturday), so Wednesday (4) gives +3 and Saturday gives 0, meaning today.
	 */
	private void setDefaultStartTime(){
		Calendar c = Calendar.getInstance();
		int dayOfWeek = c.get(Calendar.DAY_OF_WEEK);
		int checkStart=0;
		switch (dayOfWeek) {
		case 1:
			checkStart=6;
			break;
		case 2:
            checkStart=5;
			break;
		case 3:
			checkStart=4;
			break;
		case 4:
			checkStart=3;
			break;
		case 5:
			checkStart=2;
			break;
		case 6:
			checkStart=1;
			break;
		case 7:
			checkStart=0;
			break;
		default:
			break;
		}
		// 默认开始时间为最近的星期六 09:00
		int c_date=c.get(Calendar.DAY_OF_MONTH);
		// Days past the month end roll into the next month through the lenient Calendar.
		c.set(Calendar.DAY_OF_MONTH, c_date+checkStart);
		int y=c.get(Calendar.YEAR);
		int p=c.get(Calendar.MONTH);
		int r=c.get(Calendar.DAY_OF_MONTH);
		
		// Start 09:00 gives finish 18:00 the same day, gather 08:30 and sign-up end 23:00 the
		// previous day. The start text uses y, p and r read before fillTimeFields changed c.
		fillTimeFields(c, y, p, r, 9, 0);
		String initDate = "" + y + "-" + (p + 1) + "-" + r + " " + "09:00";
		AppUtils.getInstance().logIfNull("Calendar", "start time"+initDate);
		startTimeText.setText(initDate);
	}

	/**
	 * Takes a 1-based month, converts it to Calendar's 0-based MONTH, and returns that month's
	 * number of days, e.g. 30 for month 4.
	 */
	private static int maxDayOfMonth(int year, int month) {
		Calendar cal = Calendar.getInstance();
		cal.set(Calendar.YEAR, year);
		cal.set(Calendar.MONTH, month - 1);
		return cal.getActualMaximum(Calendar.DATE);
	}

	

	/**
	 * The gather place starts as AppConstants.address. In edit mode, every field is prefilled from
	 * AppConstants.teamDetail, and if that is null the views keep the user defaults from
	 * initViews. Add mode computes default times instead. The button and toast texts follow the
	 * mode.
	 */
	private void fillForm() {
		gatherPlaceText.setText(AppConstants.address);
		Calendar c = Calendar.getInstance();
		int y = c.get(Calendar.YEAR);
		int p = c.get(Calendar.MONTH);
		int r = c.get(Calendar.DAY_OF_MONTH);
		final String initDate = "" + y + "-" + (p + 1) + "-" + r;

	     if(fromEdit){
	     	makeButton.setText("修改组队");
			resText="修改组队成功";
			failText="修改组队失败";
			data=AppConstants.teamDetail;
	     	if(data!=null){
	     	name.setText(data.getUsername());
	     	address.setText(data.getPlace());
	     	ImageHelper.getInstance().displayAvatar(data.getAvatar(), icon);
	     	phoneText.setText(data.getMobile());
	     	teamTitleText.setText(data.getSubject());
	     	startTimeText.setText(data.getStarttimefrom());
	     	finishTimeText.setText(data.getStarttimeto());
	     	endTimeText.setText(data.getExpiration());
	     	// The stored team size is the numeric value, so it is mapped back to its label instead
	     	// of being shown directly.
	     	selectPeopleOption(data.getNumber());
	     	coutText.setText(data.getCost());
	     	meatCoutText.setText(data.getMeals_money());
	     	teamTypeText.setText(data.getClassname());
	     	gatherPlaceText.setText(data.getMeet_address());
	     	gatherTimeText.setText(data.getMeet_time());
	     	message.setText(data.getMessage());
	     	ImageHelper.getInstance().displayRouteImage(data.getLogo(), logoView);
	     		}
	     	}
	     else{
	     makeButton.setText("发起组队");
	    	resText = "发起组队成功";
	     	failText = "发起组队失败";
	     	setDefaultStartTime();
	     }
	}
	
	/**
	 * Sets number to num whatever its value, and sets the label only for values in teamSizeValues,
	 * e.g. "8" shows teamSizeLabels[3]. Other numbers leave the label unchanged, and non-numeric
	 * text throws NumberFormatException.
	 */
	private void selectPeopleOption(String num){
		int p=Integer.valueOf(num);
		number=num;
		switch (p) {
		case 2:
			peopleText.setText(teamSizeLabels[0]);
			break;
		case 3:
			peopleText.setText(teamSizeLabels[1]);
			break;
		case 5:
			peopleText.setText(teamSizeLabels[2]);
			break;
		case 8:
			peopleText.setText(teamSizeLabels[3]);
			break;
		case 10:
			peopleText.setText(teamSizeLabels[4]);
			break;
		case 20:
			peopleText.setText(teamSizeLabels[5]);
			break;
		case 50:
			peopleText.setText(teamSizeLabels[6]);
			break;
		case 80:
			peopleText.setText(teamSizeLabels[7]);
			break;
		case 100:
			peopleText.setText(teamSizeLabels[8]);
			break;

		default:
			break;
		}
	}
	
	/**
	 * Must run after initViews, since every registered view is dereferenced here.
	 */
	private void bindClicks() {
		clickHandler = new ClickHandler();
		
		startTimeText.setOnClickListener(clickHandler);
		finishTimeText.setOnClickListener(clickHandler);
		endTimeLayout.setOnClickListener(clickHandler);
		endTimeText.setOnClickListener(clickHandler);
		gatherTimeLayout.setOnClickListener(clickHandler);
		gatherTimeText.setOnClickListener(clickHandler);	
		makeButton.setOnClickListener(clickHandler);
		teamTypeLayout.setOnClickListener(clickHandler);
		meatCoutLayout.setOnClickListener(clickHandler);
		coutLayout.setOnClickListener(clickHandler);
		peopleLayout.setOnClickListener(clickHandler);
		titleLayout.setOnClickListener(clickHandler);
		selectLogoText.setOnClickListener(clickHandler);
		message.setOnClickListener(clickHandler);
		mapPointText.setOnClickListener(clickHandler);
		
	}

	/**
	 * Prefills the header and phone from saved user data; in edit mode fillForm overwrites these
	 * with the team's own values.
	 */
	private void fillUserInfo(){
		if(getActivity()!=null){
		name.setText(UserPrefs.getInstance().getUsername2(getActivity()));
		address.setText(UserPrefs.getInstance().getAddress2(getActivity()));
		ImageHelper.getInstance().displayAvatar(UserPrefs.getInstance().getAvatar2(getActivity()),icon);
	    phoneText.setText(UserPrefs.getInstance().getMobile2(getActivity()));
		}
	}

	/**
	 * Every later step reads these fields. fillUserInfo is called as soon as the four views it
	 * needs are found.
	 */
	private void initViews() {
		photoGrid =(GridView) getView().findViewById(com.baidu.navisdk.R.color.nsdk_color_download_list_def);
		logoView=(ImageView) getView().findViewById(R.id.logo);
		selectLogoText=(TextView) getView().findViewById(R.id.select_logo);
		titleLayout=(LinearLayout) getView().findViewById(R.id.title_layout);
		name = (TextView) getView().findViewById(R.id.name);
		address = (TextView) getView().findViewById(R.id.address);
		icon = (ImageView) getView().findViewById(R.id.icon);
		phoneText = (TextView) getView().findViewById(R.id.phone);
		fillUserInfo();
		teamTitleText = (TextView) getView().findViewById(R.id.team_title);
		fishTimeLayout = (RelativeLayout) getView().findViewById(R.id.fish_time);
		startTimeText = (TextView) getView().findViewById(R.id.start_time_text);
		finishTimeText = (TextView) getView().findViewById(R.id.finish_time_text);
		endTimeLayout = (LinearLayout) getView().findViewById(R.id.end_time);
		endTimeText = (TextView) getView().findViewById(R.id.end_time_text);
		peopleLayout = (LinearLayout) getView().findViewById(R.id.people);
		peopleText = (TextView) getView().findViewById(R.id.people_text);
		coutLayout = (LinearLayout) getView().findViewById(R.id.cout);
		coutText = (TextView) getView().findViewById(R.id.cout_text);
		meatCoutLayout = (LinearLayout) getView().findViewById(R.id.meat_cout);
		meatCoutText = (TextView) getView().findViewById(R.id.meat_cout_text);
		teamTypeLayout = (LinearLayout) getView().findViewById(R.id.team_type);
		teamTypeText = (TextView) getView().findViewById(R.id.team_type_text);
		gatherPlaceLayout = (RelativeLayout) getView().findViewById(R.id.gather_place);
		gatherPlaceText = (TextView) getView().findViewById(R.id.gather_place_text);
		gatherTimeLayout = (RelativeLayout) getView().findViewById(R.id.gather_time);
		gatherTimeText = (TextView) getView().findViewById(R.id.gather_time_text);
		mapPointText= (TextView) getView().findViewById(R.id.map_point);				
		message = (TextView) getView().findViewById(R.id.message);
	    makeButton = (Button) getView().findViewById(R.id.make);
	    photoGrid.setOnItemClickListener(new AdapterView.OnItemClickListener() {

	
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// 点击最后一项（添加图片）时弹出选图菜单
				if (position==list.size()-1) {
					// Switching to the grid branch makes the returned photo an extra picture
					// instead of the logo.
					picSource=gridPicType;
					showPhotoMenu();
				}
			}
		});

	}

	private void dismissPopup() {
		if (window != null && window.isShowing()) {
			window.dismiss();
		}
	}

	private PopupWindow window;
	/**
	 * Index positions in these arrays are what the editor sends for types 9, 6 and 8.
	 * teamSizeValues runs parallel to teamSizeLabels, so the same index gives a label and its
	 * value.
	 */
	private String[] teamClassNames = new String[]{"周末解毒","探索新点","开塘试钓","专攻大物","专业比赛","包塘请客"};
	private String[] teamSizeLabels = new String[]{"2人基友队","3人兄弟队","5人攻坚队","8人吉利队","10人小团队","20人中团队","50人大团队","80人爆护团队","100人英雄连队"};	
	private String[] teamSizeValues = new String[]{"2","3","5","8","10","20","50","80","100"};	
	private String[] mealOptions = new String[]{"自备 无吃饭地方","自费 有吃饭地方","仅包中餐","包中 晚餐"};
	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
	}

	

	/**
	 * Four checks run in order: now against start, start against finish, meeting time against
	 * start, and sign-up end against start. The first one whose compareTime result is negative
	 * shows its message and returns false. Only when all four pass does it return true, and with
	 * no activity it returns false.
	 */
	public boolean isValidTeam(MakeTeamPre pre) {
		if(getActivity()!=null){
			boolean b;
		String toady = new SimpleDateFormat("yyyy-MM-dd HH:mm").format(new Date());
		if (AppUtils.getInstance().compareTime(toady,pre.start_time) < 0.0) {
			AppUtils.getInstance().show(getActivity(), getString(com.baidu.navisdk.R.string.nsdk_string_route_plan_lack_data_2));
			
		}		
		else if(AppUtils.getInstance().compareTime(pre.start_time,pre.end_time)<0.0) {
			AppUtils.getInstance().show(getActivity(), getString(com.baidu.navisdk.R.string.nsdk_string_route_plan_lack_data_3));
		
		}
		else if(AppUtils.getInstance().compareTime(pre.meet_time, pre.start_time)<0.0){
			AppUtils.getInstance().show(getActivity(), getString(com.baidu.navisdk.R.string.nsdk_string_route_plan_lack_data_4));
		}
		else if(AppUtils.getInstance().compareTime(pre.apply_end, pre.start_time)<0.0){
			AppUtils.getInstance().show(getActivity(), getString(com.baidu.navisdk.R.string.nsdk_string_route_plan_lack_data_5));
		}
		else {  
			b= true;
			return b;
						}
		}
		return false;
	  
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// attachToRoot is false because the fragment manager adds the returned view to the
		// container itself.
		return inflater.inflate(R.layout.copy_make_team_fragment, container, false);
	}
	
	protected void resetState() {
		
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// Pairs with the registration in initReceiver so the activity does not keep delivering to
		// a destroyed fragment.
		unregisterReceivers();
	}
	
	@Override
	public void onPause(){
		super.onPause();

	}
	@Override
	public void onResume() {
		super.onResume();
	
	}
	
	/**
	 * The edited value does not come back through onActivityResult; it arrives as a MAKE_TEAM
	 * broadcast handled by applyField.
	 */
	private void openEditor(int type,String content){
		Intent intent=new Intent(getActivity(), EditTeamActivity.class);
		intent.putExtra("type", type);
		intent.putExtra("content", content);
		getActivity().startActivity(intent);
		AppUtils.getInstance().logIfNull("Fragment before=", type+" "+content);
	}
	
	
	
	
	
	

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		
		   super.onActivityResult(requestCode, resultCode, data); 
		   // Cancelled or failed results are only logged, so no picture state changes.
		   if (resultCode != Activity.RESULT_OK) { 
		       Log.e("LoveFish", "requestCode = " + requestCode); 
		       Log.e("LoveFish", "resultCode = " + resultCode); 
		       return; 
		   } 
		 
		   switch(requestCode){ 
		   case 1: 
		       // Camera capture (request 1) reads the path field chosen in itemsOnClick, then asks
		       // the media scanner to index the new file.
		       if (photoUri != null) { 
		    		handlePicResult(path,picSource);
		    		scanMedia(getActivity(),path);
			   }
		       break; 
		    
		   case REQUEST_CROP: 
		       if (photoUri != null) { 
		    	   handlePicResult(path,picSource);
		       } 
		       break; 
		    case 5:
		    	if(data!=null){
		    		// The local path shadows the field, so a gallery pick never changes the camera
		    		// capture path.
		    		String path=ImagePathResolver.getInstance().getImagePath(getActivity(), data);
		       handlePicResult(path,picSource);
		    	}
		       break;
 
		   } 
		}

	/**
	 * Scans both the file and its parent folder so that galleries pick up the new image.
	 */
	private void scanMedia(Activity context,String fpath) { 
		   File file = new File(fpath); 
		   String parent = file.getParentFile().getAbsolutePath(); 
		   AppUtils.getInstance().logInfo("parent="+parent);
		     
		   MediaScannerConnection.scanFile(context, new String[] { fpath }, null, null); 
		   MediaScannerConnection.scanFile(context, new String[] { parent }, null, null); 
	} 
	
	/**
	 * Requests a square crop of outputX by outputY written back to the same uri; the outcome
	 * arrives in onActivityResult under requestCode.
	 */
	private void cropImage(Uri uri, int outputX, int outputY, int requestCode){ 
	       Intent intent = new Intent("com.android.camera.action.CROP"); 
	       intent.setDataAndType(uri, "image/*"); 
	       intent.putExtra("crop", "true"); 
	       intent.putExtra("aspectX", 1); 
	       intent.putExtra("aspectY", 1); 
	       intent.putExtra("outputX", outputX); 
	       intent.putExtra("outputY", outputY); 
	       intent.putExtra("scale", true); 
	       intent.putExtra(MediaStore.EXTRA_OUTPUT, uri); 
	       intent.putExtra("return-data", false); 
	       intent.putExtra("outputFormat", Bitmap.CompressFormat.JPEG.toString());

	       intent.putExtra("noFaceDetection", true);
	       startActivityForResult(intent, requestCode); 
	    } 
	 
	private TextView selectLogoText;
	private void showPhotoMenu() {
		// A new popup is created on each call and anchored at the bottom of the activity's main
		// view; itemsOnClick handles the choice.
		photoMenu = new PhotoPickerPopup(getActivity(), itemsOnClick);
		photoMenu.showAtLocation((View) getActivity().findViewById(R.id.main), Gravity.BOTTOM|Gravity.CENTER_HORIZONTAL,0, 0);

	}
	

	
	private View.OnClickListener itemsOnClick = new View.OnClickListener() {

		public void onClick(View v) {
			// The popup is dismissed before acting so that the camera or picker opens over the
			// form rather than over the menu.
			photoMenu.dismiss();
			switch (v.getId()) {
			case R.id.btn_take_photo:

				File f = new File(cameraDir);
				if (!f.exists()) {
					f.mkdirs();
				}
				// The file name comes from the current millisecond time, so each capture gets a
				// new file. path and photoUri point to the same file for onActivityResult case 1.
				String temp = System.currentTimeMillis() + ".jpg";
	         	path = cameraDir + temp;

				photoUri = Uri.parse(cameraUriPrefix + temp);
				Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
				intent.putExtra(MediaStore.EXTRA_OUTPUT, photoUri);
				startActivityForResult(intent, 1);
				break;
			case R.id.btn_pick_photo:
				pickImage();
				break;
			default:
				break;
			}
		}

	};
	
	/**
	 * An empty path is ignored. Logo (0): scale near 100 px, save as JPEG quality 40 under
	 * tempDir, show a 60 px thumbnail, and store the file as "team_pic". Grid (1): scale near 1000
	 * px, save the same way, append it to pictures, rebuild list with the add tile last, and store
	 * it as "imageN". Any failure shows a toast.
	 */
	private void handlePicResult(String path,int picType) {
	    
		AppUtils.getInstance().logInfo("path==========" + path);
		if(!path.equals("")){
		Bitmap bmp=null;
		switch (picType) {
		case 0:
		
			
			try {
				
				bmp = loadScaledBitmap(path, 100, 100);
				if (bmp == null) {
					showPicError();
					// This break leaves the switch, so a null decode adds nothing to picFiles.
					break;
				}
				String temp = System.currentTimeMillis() + ".jpg";
				String tempPath=tempDir + temp;
				File tempFolder=new File(tempDir);
				if(!tempFolder.exists()){
					tempFolder.mkdirs();
				}
				File file=new File(tempPath);
				FileOutputStream out = new FileOutputStream(file);
				try {
				if (bmp.compress(Bitmap.CompressFormat.JPEG, 40, out)) {
				out.flush();
				if (bmp != null) {
					bmp.recycle();
				}
				}
				} finally {
					// Closing in finally releases the file even when compress throws.
					out.close();
				}
				// The thumbnail is decoded again from the saved JPEG because bmp has already been
				// recycled.
				Bitmap t=loadThumbnail(tempPath, 60, 60);

				logoView.setImageBitmap(t);
				picFiles.put("team_pic", file);
			} catch (OutOfMemoryError e) {
				e.toString();
				showPicError();
			} catch (FileNotFoundException e) {
				e.printStackTrace();
				showPicError();
			} catch (IOException e) {
				e.printStackTrace();
				showPicError();
			}
			
			
			break;
		case 1:
			
			try {
				
				bmp = loadScaledBitmap(path, 1000, 1000);
				if (bmp == null) {
					showPicError();
					break;
				}
				String temp = System.currentTimeMillis() + ".jpg";
				String tempPath=tempDir + temp;
				File tempFolder=new File(tempDir);
				if(!tempFolder.exists()){
					tempFolder.mkdirs();
				}
				File picfile=new File(tempPath);
				FileOutputStream out = new FileOutputStream(picfile);
				try {
				if (bmp.compress(Bitmap.CompressFormat.JPEG, 40, out)) {
				out.flush();
				out.close();
				if (bmp != null) {
					bmp.recycle();
				}
				PublishFishGetPic picture = new PublishFishGetPic();
				picture.setBitmap(loadThumbnail(tempPath, 60, 60));
				picture.setFile(picfile);
				picture.setName(picfile.getName());
				pictures.add(picture);
				// A new list and adapter are made on each addition so the grid shows every picture
				// plus the add tile at the end.
				list = new ArrayList<PublishFishGetPic>();
				list.addAll(pictures);
				list.add(addPicture);
				
				adapter=new PublishFishGetAdapter(getActivity(), list);
				photoGrid.setAdapter(adapter);
				pos++;
				String key="image"+pos;
				picFiles.put(key, picfile);
				}
				} finally {
					out.close();
				}
			} catch (OutOfMemoryError e) {
				e.toString();
				showPicError();
			} catch (FileNotFoundException e) {
				e.printStackTrace();
				showPicError();
			} catch (IOException e) {
				e.printStackTrace();
				showPicError();
			}
			break;
			

		default:
			break;
		}}
	}
	
	private void showPicError() {
		if (getActivity() != null)
			AppUtils.getInstance().show(getActivity(), "图片处理失败");
	}
	
	/**
	 * Decodes the bounds first, then decodes with a sample size. The ratio uses integer division,
	 * so 3000/1000 gives 3, inSampleSize becomes (int)(3.9) = 3, and the decoder rounds that down
	 * to a power of two, 2. Images smaller than the maximum give ratio 0 and sample size 0, which
	 * decodes at full size. Any exception yields null, and the result is cached under the filename
	 * either way.
	 */
	public static Bitmap loadScaledBitmap(String filename,int maxWidth,int maxHeight){
		Bitmap bitmap = null;
		try {
			BitmapFactory.Options opts = new BitmapFactory.Options();
			opts.inJustDecodeBounds = true;
			BitmapFactory.decodeFile(filename, opts);
			int srcWidth = opts.outWidth;
			int srcHeight = opts.outHeight;
			double ratio = 1.0;
			int desWidth;
			int desHeight;
			if(srcWidth>srcHeight){
				ratio = srcWidth/maxWidth;
				desWidth = maxWidth;
				desHeight = (int)(srcHeight/ratio);
			}else{
				ratio = srcHeight/maxHeight;
				desHeight = maxHeight;
				desWidth = (int)(srcWidth/ratio);
			}
			BitmapFactory.Options newOpts = new BitmapFactory.Options();
			newOpts.inSampleSize = (int)(ratio+0.9);
			newOpts.inJustDecodeBounds = false;
			// outWidth and outHeight are outputs of decoding; only inSampleSize affects the
			// decoded size.
			newOpts.outWidth = desWidth;
			newOpts.outHeight = desHeight;
			FileInputStream fis = new FileInputStream(filename);
			try {
				bitmap = BitmapFactory.decodeStream(new BufferedInputStream(fis),null,newOpts);
			} finally {
				fis.close();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		ImageHelper.getInstance().cacheBitmap(filename, bitmap);
		return bitmap;
	} 
	
	
    private void initAddPicture() {
		// The add tile has a bitmap and the name "add" but no file, so it is never uploaded.
		addPicture = new PublishFishGetPic();
		Bitmap bitmap = BitmapFactory.decodeResource(getResources(), com.baidu.navisdk.R.drawable.nsdk_drawable_rg_ic_speeding_horizontal_night);
		addPicture.setBitmap(bitmap);
		addPicture.setName("add");
	}

	private void initAdapter() {
		adapter = new PublishFishGetAdapter(getActivity(), list);
		photoGrid.setAdapter(adapter);
		// A cache color hint of 0 and a fading edge of 0 turn off the grid's scroll-cache tint and
		// edge fade.
		photoGrid.setCacheColorHint(0);
		photoGrid.setSelector(com.baidu.navisdk.R.drawable.nsdk_drawable_rg_ic_get_return);
		photoGrid.setFadingEdgeLength(0);
	}

	private void initLists() {
		// The grid starts with only the add tile, at position 0, which is also list.size()-1.
		pictures = new ArrayList<PublishFishGetPic>();
		list = new ArrayList<PublishFishGetPic>();
		list.add(addPicture);
	

	}
	
	@SuppressLint("InlinedApi")
	protected void pickImage() {
		Intent intent = new Intent();
		intent.setType("image/*");
		// Below API 19 it uses ACTION_GET_CONTENT, and from 19 on ACTION_OPEN_DOCUMENT. Either
		// result returns as REQUEST_PICK (5), and ImagePathResolver turns it into a file path.
		if (Build.VERSION.SDK_INT < 19) {
			intent.setAction(Intent.ACTION_GET_CONTENT);
		} else {
			intent.setAction(Intent.ACTION_OPEN_DOCUMENT);
		}
		startActivityForResult(intent, REQUEST_PICK);
	}
	
	public void initPaths() {
		this.cameraDir = AppUtils.getInstance().findSdcardPath();
	    tempDir = AppUtils.getInstance().findSdcardPath();
	    String cameraDirPath = this.cameraDir;
		 this.cameraDir = cameraDirPath  + "/DCIM/camera/";
		String tempPathBase = tempDir;
		tempDir = tempPathBase + "/DCIM/temp/";
		cameraUriPrefix = "file://" + cameraDir;
	}
	
	/**
	 * Works like loadScaledBitmap but decodes straight from the file and also catches
	 * OutOfMemoryError. A 100×100 file at a maximum of 60 gives 100/60 = 1, so inSampleSize is 1
	 * and the full image is decoded.
	 */
	public static Bitmap loadThumbnail(String filename, int maxWidth,
			int maxHeight) {
		Bitmap bitmap = null;
		try {
			BitmapFactory.Options opts = new BitmapFactory.Options();
			opts.inJustDecodeBounds = true;
			BitmapFactory.decodeFile(filename, opts);
			int srcWidth = opts.outWidth;
			int srcHeight = opts.outHeight;
			double ratio = 1.0;
			int desWidth;
			int desHeight;
			if (srcWidth > srcHeight) {
				ratio = srcWidth / maxWidth;
				desWidth = maxWidth;
				desHeight = (int) (srcHeight / ratio);
			} else {
				ratio = srcHeight / maxHeight;
				desHeight = maxHeight;
				desWidth = (int) (srcWidth / ratio);
			}
			BitmapFactory.Options newOpts = new BitmapFactory.Options();
			newOpts.inSampleSize = (int) (ratio + 0.9);
			newOpts.inJustDecodeBounds = false;
			newOpts.outWidth = desWidth;
			newOpts.outHeight = desHeight;
			AppUtils.getInstance().logInfo("foo="+ratio+" "+newOpts.inSampleSize+" "+newOpts.outWidth+" "+newOpts.outHeight);
			bitmap = BitmapFactory.decodeFile(filename, newOpts);
		} catch (OutOfMemoryError e) {
			e.printStackTrace();
		} catch (Exception e) {
			e.printStackTrace();
		}
		ImageHelper.getInstance().cacheBitmap(filename, bitmap);
		return bitmap;
	}
	
}
