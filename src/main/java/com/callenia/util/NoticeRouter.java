/*
 * Maps a notice's call type to a screen and starts that screen, passing the call id and related
 * fields as String extras. Three entry points store the calling activity in the shared context
 * field and switch on the first letter of the call type, with one route method per letter. Each
 * route method's handler then matches the full type and either fills the map field for launch or
 * builds an Intent itself. An empty type, an unknown first letter, or a full type no handler
 * matches opens nothing. Because context and map live on the single shared router, each launch
 * uses the activity from the most recent entry call.
 */
package com.callenia.util;

import android.app.Activity;
import android.content.Intent;

import com.callenia.domain.fishplace.FishPlaceDetailHistoryFishGetResult;
import com.callenia.domain.homepage.AD;
import com.callenia.domain.notice.UserNoticeBody;
import com.callenia.global.AppConstants;
import com.jalmetia.fish.activity.BesideFriendActivity;
import com.jalmetia.fish.activity.CommentedActivity;
import com.jalmetia.fish.activity.FishFunnyDetailActivity;
import com.jalmetia.fish.activity.FishJokeDetailActivity;
import com.jalmetia.fish.activity.FishNewsDetailActivity;
import com.jalmetia.fish.activity.FishPlaceDeatilActivity;
import com.jalmetia.fish.activity.FishReportDiaryDetailActivity;
import com.jalmetia.fish.activity.FishReportGreatDetailActivity;
import com.jalmetia.fish.activity.FishSkillDetailActivity;
import com.jalmetia.fish.activity.FishWebActivity;
import com.jalmetia.fish.activity.FishZDCDActivity;
import com.jalmetia.fish.activity.ForFishPlaceAutoDyneDetailActivity;
import com.jalmetia.fish.activity.FriendActivity;
import com.jalmetia.fish.activity.PraisedActivity;
import com.jalmetia.fish.activity.SettingsActivity;
import com.jalmetia.fish.activity.StateActivity;
import com.jalmetia.fish.activity.TalkActivity;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

public class NoticeRouter {

	private static NoticeRouter instance;
	private Activity context;
	private boolean flag = false;
	
	/**
	 * Created on the first call and shared afterwards, so context and flag carry over from one
	 * routing call to the next.
	 */
	public static NoticeRouter getInstance() {
		if (instance == null) {
			instance = new NoticeRouter();
		}
		return instance;
	}

	/**
	 * Each array lists the call types that begin with one letter, matching a case in the entry
	 * switches. Adding a type here alone does not route it, because every handler except
	 * handleWaters compares the type against its own string literals.
	 */
	private final String[] blogTypes = new String[] { "blog" };
	private final String[] commentTypes = new String[] { "comment", "chat" };
	private final String[] dynamicTypes = new String[] { "dynamic", "diaochang" };
	private final String[] fishTypes = new String[] { "fine", "fish",
			"fishing", "funny", "feauty" , "friend", "friend_notice" };
	private final String[] happyTypes = new String[] { "happy" };
	private final String[] jokeTypes = new String[] { "joke" };
	private final String[] messageTypes = new String[] { "message" };
	private final String[] noticeTypes = new String[] { "notice", "news", "near" };
	private final String[] praiseTypes = new String[] { "praise" };
	private final String[] selfTypes = new String[] {"self", "skill" };
	private final String emptyType = "";
	private final String[] teamTypes = new String[] { "team", "team_notice" };
	private final String[] urlTypes = new String[] { "url", "user_set" };
	private final String[] watersTypes = new String[] { "waters" };

	/**
	 * With no action, the ad becomes type url with its link as call id, so it opens in the web
	 * screen. Otherwise the action becomes the type and the ad id becomes the call id. Dispatch
	 * then proceeds as in routeNotice, with flag reset to false.
	 */
	public void routeAd(Activity context, AD ad) {
		UserNoticeBody body = new UserNoticeBody();
		// an ad without an action opens its link as a web page
		if (ad.getAct()==null) {
			body.setCalltype("url"); 
		    body.setCallid(ad.getLink());
		}else {
			body.setCalltype(ad.getAct()); 
		    body.setCallid(ad.getId());
			
		}
		if (body != null) {
			flag = false;
			this.context = context;
			String type = body.getCalltype();
			// The empty check keeps charAt(0) from throwing on an empty type.
			if (!type.equals(emptyType)) {
				char head = type.charAt(0);
				AppUtils.getInstance().logInfo(type + " " + head);
				// Only the first letter picks the route. For example, "chat" goes by 'c' to
				// routeComment, whose handler opens TalkActivity with touid and username.
				switch (head) {
				case 'b':
					routeBlog(body);
					break;
				case 'c':
					routeComment(body);
					break;
				case 'd':
					routeDynamic(body);
					break;
				case 'f':
					routeFish(body);
					break;
				case 'h':
					routeHappy(body);
					break;
				case 'j':
					routeJoke(body);
					break;
				case 'm':
					routeMessage(body);
					break;
				case 'n':
					routeNews(body);
					break;
				case 'p':
					routePraise(body);
					break;
				case 's':
					routeSelf(body);
					break;
				case 't':
					routeTeam(body);
					break;
				case 'u':
					routeUrl(body);
					break;
				case 'w':
					routeWaters(body);
					break;
					
				}
			}
		}
	}
	
	
	/**
	 * Same dispatch for a ready notice body; a null body is ignored, and flag is reset to false.
	 */
	public void routeNotice(Activity context, UserNoticeBody body) {
		if (body != null) {
			flag = false;
			this.context = context;
			String type = body.getCalltype();
			if (!type.equals(emptyType)) {
				char head = type.charAt(0);
				AppUtils.getInstance().logInfo(type + " " + head);
				switch (head) {
				case 'b':
					routeBlog(body);
					break;
				case 'c':
					routeComment(body);
					break;
				case 'd':
					routeDynamic(body);
					break;
				case 'f':
					routeFish(body);
					break;
				case 'h':
					routeHappy(body);
					break;
				case 'j':
					routeJoke(body);
					break;
				case 'm':
					routeMessage(body);
					break;
				case 'n':
					routeNews(body);
					break;
				case 'p':
					routePraise(body);
					break;
				case 's':
					routeSelf(body);
					break;
				case 't':
					routeTeam(body);
					break;
				case 'u':
					routeUrl(body);
					break;
				case 'w':
					routeWaters(body);
					break;
					
				}
			}
		}
	}
	
	/**
	 * Same dispatch, but stores the caller's flag in the field instead of resetting it to false.
	 */
	public void routeNoticeWithFlag(Activity context, UserNoticeBody body,boolean flag) {
		if (body != null) {
			this.flag = flag;
			this.context = context;
			String type = body.getCalltype();
			if (!type.equals(emptyType)) {
				char head = type.charAt(0);
				AppUtils.getInstance().logInfo(type + " " + head);
				switch (head) {
				case 'b':
					routeBlog(body);
					break;
				case 'c':
					routeComment(body);
					break;
				case 'd':
					routeDynamic(body);
					break;
				case 'f':
					routeFish(body);
					break;
				case 'h':
					routeHappy(body);
					break;
				case 'j':
					routeJoke(body);
					break;
				case 'm':
					routeMessage(body);
					break;
				case 'n':
					routeNews(body);
					break;
				case 'p':
					routePraise(body);
					break;
				case 's':
					routeSelf(body);
					break;
				case 't':
					routeTeam(body);
					break;
				case 'u':
					routeUrl(body);
					break;
				case 'w':
					routeWaters(body);
					break;
					
				}
			}
		}
	}
	
	
	/**
	 * Holds the extras for the latest launch; every handler that uses it assigns a fresh TreeMap
	 * before filling it, so no keys carry over.
	 */
	private Map<String, String> map;

	private void routeWaters(UserNoticeBody body) {
		handleWaters(body, watersTypes);
	}

	/**
	 * Each entry of colors is compared with the call type. Since watersTypes holds only "waters",
	 * only that type opens the skill detail, once.
	 */
	private void handleWaters(UserNoticeBody body, String[] colors) {
		for (String color : colors) {
			if (color.equals(body.getCalltype())) {
				map = new TreeMap<String, String>();
				map.put("aid", body.getCallid());
				launch(map, FishSkillDetailActivity.class);
			}
		}
	}

	private void routeUrl(UserNoticeBody body) {
		handleUrl(body, urlTypes);
	}

	/**
	 * Starts activities through context directly rather than through launch, so launch's
	 * null-context check does not apply here. url passes the call id as the url extra to the web
	 * screen; user_set opens settings with no extras.
	 */
	private void handleUrl(UserNoticeBody body, String[] colors) {
		String tmp = body.getCalltype();
		if (tmp.equals("url")) {
			Intent intent = new Intent(context, FishWebActivity.class);
			intent.putExtra("url", body.getCallid());
			context.startActivity(intent);
		}
		if (tmp.equals("user_set")) {
			Intent intent = new Intent(context, SettingsActivity.class);
			context.startActivity(intent);
		}
	}

	private void routeTeam(UserNoticeBody body) {
		AppUtils.getInstance().logInfo("processT");
		handleTeam(body, teamTypes);
	}

	/**
	 * Both team types pass the call id as tid, an empty chang_id and the notice uid; team_notice
	 * also adds to with the value 3.
	 */
	private void handleTeam(UserNoticeBody body, String[] colors) {
		String tmp = body.getCalltype();
		if (tmp.equals("team")) {
			map = new TreeMap<String, String>();
			map.put("tid", body.getCallid());
			map.put("chang_id", "");
			map.put("uid", body.getUid());
			launch(map, FishZDCDActivity.class);
		} else if (tmp.equals("team_notice")) {
			map = new TreeMap<String, String>();
			map.put("tid", body.getCallid());
			map.put("chang_id", "");
			map.put("uid", body.getUid());
			map.put("to", "3");
			launch(map, FishZDCDActivity.class);
		}
	}

	private void routeSelf(UserNoticeBody body) {
		handleSelf(body, selfTypes);
	}

	/**
	 * For self, a one-entry list built from the notice's picture, uid and call id is placed in
	 * DataCache before the detail screen starts. The screen gets pos 0, the index of that single
	 * entry, and the picture as pid. For skill, the skill detail opens with the call id as aid.
	 */
	private void handleSelf(UserNoticeBody body, String[] colors) {
		String tmp = body.getCalltype();
		if (tmp.equals("self")) {
			List<FishPlaceDetailHistoryFishGetResult> list = new ArrayList<FishPlaceDetailHistoryFishGetResult>();
			FishPlaceDetailHistoryFishGetResult result = new FishPlaceDetailHistoryFishGetResult();
			result.setMaxpic(body.getPic());
			result.setUid(body.getUid());
			result.setPicid(body.getCallid());
			list.add(result);
			DataCache.getInstance().setPlaceHistory(list);
			Intent intent = new Intent(context, ForFishPlaceAutoDyneDetailActivity.class);
			intent.putExtra("pid", body.getPic());
			intent.putExtra("pos", 0);
			context.startActivity(intent);
		} else if (tmp.equals("skill")) {
			map = new TreeMap<String, String>();
			map.put("aid", body.getCallid());
			launch(map, FishSkillDetailActivity.class);
		}
	}

	private void routePraise(UserNoticeBody body) {
		handlePraise(body, praiseTypes);
	}

	/**
	 * Opens PraisedActivity with no extras.
	 */
	private void handlePraise(UserNoticeBody body, String[] colors) {
		String type = body.getCalltype();
		if (type.equals("praise")) {
			launch(null, PraisedActivity.class);
		}
	}

	private void routeNews(UserNoticeBody body) {
		handleNews(body, noticeTypes);
	}

	/**
	 * notice opens nothing; news passes the call id as aid; near passes an empty tid to
	 * BesideFriendActivity.
	 */
	private void handleNews(UserNoticeBody body, String[] colors) {
		String tmp = body.getCalltype();
		if (tmp.equals("notice")) {
			// nothing is opened for a plain notice
		} else if (tmp.equals("news")) {
			map = new TreeMap<String, String>();
			map.put("aid", body.getCallid());
			launch(map, FishNewsDetailActivity.class);
		} else if (tmp.equals("near")) {
			map=new TreeMap<String, String>(); 
			map.put("tid", "");
			launch(map,BesideFriendActivity.class);
		}
	}

	private void routeMessage(UserNoticeBody body) {
		handleMessage(body, messageTypes);
	}

	private void handleMessage(UserNoticeBody body, String[] colors) {
		String type = body.getCalltype();
		if (type.equals("message")) {
			// nothing is opened for a message
		}
	}

	private void routeJoke(UserNoticeBody body) {
		handleJoke(body, jokeTypes);
	}

	private void handleJoke(UserNoticeBody body, String[] colors) {
		String type = body.getCalltype();
		if (type.equals("joke")) {
			map = new TreeMap<String, String>();
			map.put("aid", body.getCallid());
			launch(map, FishJokeDetailActivity.class);
		}
	}

	private void routeHappy(UserNoticeBody body) {
		handleHappy(body, happyTypes);
	}

	private void handleHappy(UserNoticeBody body, String[] colors) {
		String type = body.getCalltype();
		if (type.equals("happy")) {
			// nothing is opened for this type
		}
	}

	private void routeFish(UserNoticeBody body) {
		AppUtils.getInstance().logInfo("processF");
		handleFish(body, fishTypes);
	}

	/**
	 * fine passes the call id as albumid with an empty albumname. fish and fishing both open the
	 * skill detail, and feauty opens the joke detail, each with the call id as aid. friend and
	 * friend_notice open FriendActivity with no extras.
	 */
	private void handleFish(UserNoticeBody body, String[] colors) {
		String tmp = body.getCalltype();
		AppUtils.getInstance().logInfo("processFArray");
		if (tmp.equals("fine")) {
			map=new TreeMap<String, String>();
			map.put("albumid", body.getCallid());
			map.put("albumname", "");
			launch(map,FishReportGreatDetailActivity.class);
		} else if (tmp.equals("fish")) {
			map=new TreeMap<String, String>();
			map.put("aid", body.getCallid());
			launch(map,FishSkillDetailActivity.class);
		} else if (tmp.equals("fishing")) {
			map=new TreeMap<String, String>();
			map.put("aid", body.getCallid());
			launch(map,FishSkillDetailActivity.class);
		} else if (tmp.equals("funny")) {
			map=new TreeMap<String, String>();
			map.put("aid", body.getCallid());
			launch(map,FishFunnyDetailActivity.class);
		} else if (tmp.equals("feauty")) {
			map=new TreeMap<String, String>();
			map.put("aid", body.getCallid());
			launch(map,FishJokeDetailActivity.class);
		} else if (tmp.equals("friend")) {
			launch(null,FriendActivity.class);
		} else if (tmp.equals("friend_notice")) {
			launch(null,FriendActivity.class);
		}
	}

	private void routeDynamic(UserNoticeBody body) {
		handleDynamic(body, dynamicTypes);
	}

	/**
	 * diaochang passes the call id as chang_id, the current longitude, latitude and city from
	 * AppConstants, and a fixed distance of 1000, all as strings. dynamic opens StateActivity with
	 * no extras.
	 */
	private void handleDynamic(UserNoticeBody body, String[] colors) {
		String tmp = body.getCalltype();
		if (tmp.equals("diaochang")) {
			map = new TreeMap<String, String>();
			map.put("chang_id", body.getCallid());
			map.put("lng", AppConstants.currentLng);
			map.put("lat", AppConstants.currentLat);
			map.put("city", AppConstants.cityNameOne);
			map.put("distance", "1000");
			launch(map, FishPlaceDeatilActivity.class);
		} else if (tmp.equals("dynamic")) {
			launch(null, StateActivity.class);
		}
	}

	private void routeComment(UserNoticeBody body) {
		handleComment(body, commentTypes);
	}

	/**
	 * comment opens CommentedActivity with no extras; chat passes the call id as touid and the
	 * notice title as username.
	 */
	private void handleComment(UserNoticeBody body, String[] colors) {
		String tmp = body.getCalltype();
		if (tmp.equals("comment")) {
			launch(null, CommentedActivity.class);
		} else if (tmp.equals("chat")) {
			map = new TreeMap<String, String>();
			map.put("touid", body.getCallid());
			map.put("username", body.getTitle());
			launch(map, TalkActivity.class);
		}
	}

	private void routeBlog(UserNoticeBody body) {
		handleBlog(body, blogTypes);
	}

	/**
	 * Passes the call id as blogid.
	 */
	private void handleBlog(UserNoticeBody body, String[] colors) {
		String type = body.getCalltype();
		if (type.equals("blog")) {
			map = new TreeMap<String, String>();
			map.put("blogid", body.getCallid());
			launch(map, FishReportDiaryDetailActivity.class);
		}
	}

	/**
	 * Uses the context stored by the last entry call, and starts nothing if none is stored. Each
	 * map entry becomes a String extra under its key; a null map means no extras.
	 */
	private void launch(Map<String, String> map, Class<?> clas) {
		if (context != null) {
			Intent intent = new Intent(context, clas);
			if (map != null) {
				for (java.util.Map.Entry<String, String> entry : map.entrySet()) {
					String key = entry.getKey();
					String value = entry.getValue();
					intent.putExtra(key, value);
				}
			}
			context.startActivity(intent);
		}
	}

}
