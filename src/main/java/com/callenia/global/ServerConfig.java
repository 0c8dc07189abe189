package com.callenia.global;

/**
 * 服务器地址配置，默认值和保存的值由 ConfigStore 写入
 */
public class ServerConfig {

	/* 接口地址，所有请求都发往这里，由参数 method 区分调用 */
	public static String API_BASE_URL = "https://api.appvendor.example";

	/* 分享/邀请页地址 */
	public static String MOBILE_URL = "https://home.appvendor.example/mobile.php";

	/* 应用图标地址 */
	public static String APP_ICON_URL = "https://oss.appvendor.example/yyb.png";

	/* 新版本安装包地址 */
	public static String APK_DOWNLOAD_URL = "";

	/* 日志上报地址 */
	public static String APP_LOG_URL = "https://www.appvendor.example/applogs.php";
}
