/*
 * Keeps server and app settings in a private SharedPreferences file and copies them into the
 * static fields of ServerConfig and AppConstants. saveConfig merges a fetched GetConfig into the
 * file, keeping earlier values for any field that comes back null or empty, then reloads the
 * settings into the globals. loadConfig does only the reload, from what is already stored. Each
 * read falls back to the matching constant below when its key is absent, so the globals are filled
 * even before any config has been saved. The getters read single entries straight from the file on
 * each call.
 */
package com.callenia.util;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;

import com.callenia.domain.start.GetConfig;
import com.callenia.global.AppConstants;
import com.callenia.global.ServerConfig;

public class ConfigStore {

	private static ConfigStore instance;
	/**
	 * Shared default for the settings with no built-in value, so their getters return an empty
	 * string until a value is saved.
	 */
	private static final String blank = "";
	/**
	 * Name of the preferences file; every method opens this same file, so a value saved by one
	 * method is visible to all the others.
	 */
	private static final String prefsName = "GET_CONFIG";

	/* default API domain URL */
	private static final String domain = "https://api.appvendor.example";

	private static final String version = blank;

	private static final String downurl = blank;

	private static final String notice = blank;

	private static final String share = "https://home.appvendor.example/mobile.php";

	/* mqtt host */
	private static final String mqtt = "mqtt.appvendor.example";

	private static final String logs = "https://www.appvendor.example/applogs.php";

	private static final String onepic = "https://oss.appvendor.example/yyb.png";

	private static final String advpic = "https://oss.appvendor.example/yyb.png";

	/**
	 * Reassigned by every method that opens the file before it is used, so it holds only the
	 * latest handle and no method depends on an earlier one.
	 */
	private SharedPreferences preferences;

	/**
	 * Keys under which each setting is stored; saveConfig and the readers must use the same key
	 * for a setting, or a saved value is never found.
	 */
	private String domainKey = "DOMAIN_CONFIG";
	private String versionKey = "VERSION_CONFIG";
	private String downurlKey = "DOWNURL_CONFIG";
	private String noticeKey = "NOTICE_CONFIG";
	private String shareKey = "SHARE_CONFIG";
	private String mqttKey = "MQTT_CONFIG";
	private String logsKey = "LOGS_CONFIG";
	private String onepicKey = "ONEPIC_CONFIG";
	private String advpicKey = "ADVPIC_CONFIG";

	/**
	 * Creates the shared instance on the first call and returns that same instance afterwards.
	 */
	public static ConfigStore getInstance() {
		if (instance == null) {
			instance = new ConfigStore();
		}
		return instance;
	}

	/**
	 * Does nothing when config is null. Any other field is written only when it is non-null and
	 * non-empty, so a reply with a blank domain leaves the previously saved domain, or the
	 * built-in default, in effect.
	 */
	public void saveConfig(Activity context, GetConfig config) {

		preferences = context.getSharedPreferences(prefsName,
				context.MODE_PRIVATE);

		SharedPreferences.Editor editor = preferences.edit();

		if (config != null) {

			if (config.getDomain() != null && !config.getDomain().equals("")) {
				editor.putString(domainKey, config.getDomain());
			}
			if (config.getVersion() != null && !config.getVersion().equals("")) {
				editor.putString(versionKey, config.getVersion());
			}
			if (config.getNotice() != null && !config.getNotice().equals("")) {
				editor.putString(noticeKey, config.getNotice());
			}
			if (config.getShare() != null && !config.getShare().equals("")) {
				editor.putString(shareKey, config.getShare());
			}
			if (config.getLogs() != null && !config.getLogs().equals("")) {
				editor.putString(logsKey, config.getLogs());
			}
			if (config.getOnepic() != null && !config.getOnepic().equals("")) {
				editor.putString(onepicKey, config.getOnepic());
			}
			if (config.getAdvpic() != null && !config.getAdvpic().equals("")) {
				editor.putString(advpicKey, config.getAdvpic());
			}
			if (config.getDownurl() != null && !config.getDownurl().equals("")) {
				editor.putString(downurlKey, config.getDownurl());
			}

			// commit writes synchronously, so the reads that follow see the values that were just
			// put.
			editor.commit();

			// Globals are read back from the file rather than taken from config, so each gets the
			// merged result: the new value, else an older saved value, else the default.
			ServerConfig.API_BASE_URL = preferences.getString(domainKey,
					domain);
			ServerConfig.MOBILE_URL = preferences.getString(shareKey, share);
			ServerConfig.APP_ICON_URL = preferences.getString(onepicKey, onepic);
			ServerConfig.APK_DOWNLOAD_URL = preferences.getString(downurlKey,
					downurl);
			ServerConfig.APP_LOG_URL = preferences.getString(logsKey, logs);

			// The version entry fills AppConstants.cityCode and the notice entry fills
			// AppConstants.cityId.
			AppConstants.cityCode = preferences.getString(versionKey,
					version);
			AppConstants.cityId = preferences.getString(noticeKey, notice);
			// saveConfig writes no value under mqttKey, so MQTT_HOST comes from an earlier stored
			// value if one exists, otherwise from the default host.
			AppConstants.MQTT_HOST = preferences.getString(mqttKey, mqtt);

			AppUtils.getInstance().logInfo(
					ServerConfig.API_BASE_URL + "\n" + ServerConfig.MOBILE_URL
							+ "\n" + ServerConfig.APP_ICON_URL + "\n"
							+ ServerConfig.APK_DOWNLOAD_URL + "\n"
							+ ServerConfig.APP_LOG_URL + "\n"
							+ AppConstants.cityCode + "\n"
							+ AppConstants.cityId + "\n"
							+ AppConstants.MQTT_HOST + "\n");
		}
	}

	/**
	 * Each getter opens the file again and returns the stored value or its default; none of them
	 * touch the globals.
	 */
	public String getDomain(Activity context) {
		preferences = context.getSharedPreferences(prefsName,
				context.MODE_PRIVATE);
		return preferences.getString(domainKey, domain);
	}

	public String getVersion(Activity context) {
		preferences = context.getSharedPreferences(prefsName,
				context.MODE_PRIVATE);
		return preferences.getString(versionKey, version);
	}

	public String getDownurl(Activity context) {
		preferences = context.getSharedPreferences(prefsName,
				context.MODE_PRIVATE);
		return preferences.getString(downurlKey, downurl);
	}

	public String getNotice(Activity context) {
		preferences = context.getSharedPreferences(prefsName,
				context.MODE_PRIVATE);
		return preferences.getString(noticeKey, notice);
	}

	public String getShare(Activity context) {
		preferences = context.getSharedPreferences(prefsName,
				context.MODE_PRIVATE);
		return preferences.getString(shareKey, share);
	}

	public String getMqtt(Activity context) {
		preferences = context.getSharedPreferences(prefsName,
				context.MODE_PRIVATE);
		return preferences.getString(mqttKey, mqtt);
	}

	/**
	 * Takes a plain Context rather than an Activity, so it can be called from code that has no
	 * activity.
	 */
	public String getLogs(Context context) {
		preferences = context.getSharedPreferences(prefsName,
				context.MODE_PRIVATE);
		return preferences.getString(logsKey, logs);
	}

	public String getOnepic(Activity context) {
		preferences = context.getSharedPreferences(prefsName,
				context.MODE_PRIVATE);
		return preferences.getString(onepicKey, onepic);
	}

	/**
	 * The advpic value can be read only through this getter; saveConfig and loadConfig do not copy
	 * it into any global.
	 */
	public String getAdvpic(Activity context) {
		preferences = context.getSharedPreferences(prefsName,
				context.MODE_PRIVATE);
		return preferences.getString(advpicKey, advpic);
	}

	/**
	 * Applies the stored settings to the globals without writing anything, following the same
	 * stored-else-default rule as saveConfig.
	 */
	public void loadConfig(Activity context) {

		preferences = context.getSharedPreferences(prefsName,
				context.MODE_PRIVATE);

		ServerConfig.API_BASE_URL = preferences.getString(domainKey,
				domain);
		ServerConfig.MOBILE_URL = preferences.getString(shareKey, share);
		ServerConfig.APP_ICON_URL = preferences.getString(onepicKey, onepic);
		ServerConfig.APK_DOWNLOAD_URL = preferences.getString(downurlKey,
				downurl);
		ServerConfig.APP_LOG_URL = preferences.getString(logsKey, logs);

		AppConstants.cityCode = preferences.getString(versionKey, version);
		AppConstants.cityId = preferences.getString(noticeKey, notice);
		AppConstants.MQTT_HOST = preferences.getString(mqttKey, mqtt);

		AppUtils.getInstance().logInfo(
				ServerConfig.API_BASE_URL + "\n" + ServerConfig.MOBILE_URL
						+ "\n" + ServerConfig.APP_ICON_URL + "\n"
						+ ServerConfig.APK_DOWNLOAD_URL + "\n"
						+ ServerConfig.APP_LOG_URL + "\n"
						+ AppConstants.cityCode + "\n"
						+ AppConstants.cityId + "\n" + AppConstants.MQTT_HOST
						+ "\n");

	}

}
