/*
 * Process-wide static fields that screens read and write directly: location, city, share content,
 * the team being edited, cache expiry days, flags and Intent keys. Nothing here is synchronized or
 * saved, so values last only while the process lives and whoever writes last wins.
 */
package com.callenia.global;

import android.widget.ImageView;

import com.callenia.domain.team.TeamDetailData;

/**
 * 全局常量和运行时共享的状态（部分字段名与含义不一致，见注释）
 */
public class AppConstants {

	/* MQTT 服务器地址，ConfigStore 写入 */
	public static String MQTT_HOST = "mqtt.appvendor.example";

	/* 服务器上的应用版本号（ConfigStore 的 VERSION_CONFIG） */
	public static String cityCode = "";
	/* 更新提示文字（ConfigStore 的 NOTICE_CONFIG） */
	public static String cityId = "";
	/* 修改密码时的旧密码 */
	public static String cityDetail = "";

	/* 当前位置 */
	public static String currentLat = "";
	public static String currentLng = "";
	public static String address = "";
	public static String locatingText = "";

	/* 当前城市：省、市、区 */
	public static String cityNameOne = "";
	public static String cityNameTwo = "";
	public static String cityNameThree = "";
	public static String cityArea = "";

	/* 分享用的内容 */
	public static ImageView image;
	public static String content = "";
	/**
	 * Plain statics keep values from an earlier share, so set content, url and title together
	 * before sharing.
	 */
	public static String url = "";
	public static String title = "";

	/* 修改组队时传给编辑页的数据 */
	public static TeamDetailData teamDetail;

	/* 未读消息数 */
	public static int DEFAULT_STATE = 0;

	/* 缓存过期天数：用户数据、页面数据 */
	public static int DEFAULT_LIST_TYPE = 1;
	/**
	 * Both expiry values count days; the default 1 is one day.
	 */
	public static int DEFAULT_PAGE_TYPE = 1;

	/* 屏幕密度，头像大小用 */
	public static int imageSize = 240;

	public static boolean flagP = false;
	public static boolean flagV = false;
	public static boolean naviAuthorized = false;
	public static boolean selectCityForSetting = false;

	/* Intent/Bundle 的键 */
	public static final String username = "username";
	/**
	 * Each key's value equals its name; the code that writes an extra and the code that reads it
	 * should both use these constants.
	 */
	public static final String source = "source";

	/* 表情名，顺序对应 face/f000.png 起的表情图 */
	public static final String[] EMOJI_NAMES = {
			"[微笑]", "[撇嘴]", "[色]", "[发呆]", "[得意]", "[流泪]", "[害羞]", "[闭嘴]", "[睡]", "[大哭]",
			"[尴尬]", "[发怒]", "[调皮]", "[呲牙]", "[惊讶]", "[难过]", "[酷]", "[冷汗]", "[抓狂]", "[吐]",
			"[偷笑]", "[可爱]", "[白眼]", "[傲慢]", "[饥饿]", "[困]", "[惊恐]", "[流汗]", "[憨笑]", "[大兵]",
			"[奋斗]", "[咒骂]", "[疑问]", "[嘘]", "[晕]", "[折磨]", "[衰]", "[骷髅]", "[敲打]", "[再见]",
			"[擦汗]", "[抠鼻]", "[鼓掌]", "[糗大了]", "[坏笑]", "[左哼哼]", "[右哼哼]", "[哈欠]", "[鄙视]", "[委屈]",
			"[快哭了]", "[阴险]", "[亲亲]", "[吓]", "[可怜]", "[菜刀]", "[西瓜]", "[啤酒]", "[篮球]", "[乒乓]",
			"[咖啡]", "[饭]", "[猪头]", "[玫瑰]", "[凋谢]", "[示爱]", "[爱心]", "[心碎]", "[蛋糕]", "[闪电]",
			"[炸弹]", "[刀]", "[足球]", "[瓢虫]", "[便便]", "[月亮]", "[太阳]", "[礼物]", "[拥抱]", "[强]",
			"[弱]", "[握手]", "[胜利]", "[抱拳]", "[勾引]", "[拳头]", "[差劲]", "[爱你]", "[NO]", "[OK]",
			"[爱情]", "[飞吻]", "[跳跳]", "[发抖]", "[怄火]",
	};
}
