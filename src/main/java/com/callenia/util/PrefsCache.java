/*
 * Stores small strings in three SharedPreferences files: search history joined into one value,
 * plain and timestamped data sharing the DATA file, and timestamped user data. A timestamped write
 * saves the value, its save time and a formatted label under key, key+TIME and key+DATE in one
 * commit. The matching read deletes all three and returns an empty string once the entry is old
 * enough in whole days. checkVersion empties the DATA file when the app's version name changes.
 */
package com.callenia.util;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.text.format.DateUtils;

import com.callenia.global.AppConstants;

public class PrefsCache {

	private static final String SEARCH = "SEARCH";
	private static final String DATA = "DATA";
	private static final String USER = "USER";
	private static final String TIME_KEY = "TIME";
	private static final String EMPTY = "";
	/**
	 * TIME_KEY and DATE are suffixes appended to a caller's key, so a caller key that already ends
	 * in them can collide with another entry's metadata.
	 */
	private static final String DATE = "DATE";

	/**
	 * Re-fetched on every call, so these fields hold no state between calls; dataPrefs and
	 * dataPrefsTimed both refer to the DATA file.
	 */
	private SharedPreferences searchPrefs;
	private SharedPreferences dataPrefs;
	private SharedPreferences dataPrefsTimed; // cache data with timestamp
	private SharedPreferences userPrefs;

	private static PrefsCache instance;

	public static PrefsCache getInstance() {
		if (instance == null) {
			instance = new PrefsCache();
		}
		return instance;
	}

	/**
	 * Appends with "-" as separator: saving "a" then "b" stores "a-b". Repeated queries are
	 * appended again, and trim() affects only the ends of the whole string.
	 */
	public void saveSearchQuery(Activity context, String query) {
		searchPrefs = context.getSharedPreferences(SEARCH, Context.MODE_PRIVATE);
		String tmp = searchPrefs.getString("q", "");
		AppUtils.getInstance().logInfo("获取历史tmp=" + tmp);
		if (tmp.equals("")) {
			SharedPreferences.Editor edit = searchPrefs.edit();
			edit.putString("q", query);
			edit.commit();
		} else {
			StringBuffer sb = new StringBuffer();
			sb.append(tmp);
			sb.append("-");
			sb.append(query);
			SharedPreferences.Editor edit = searchPrefs.edit();
			edit.putString("q", sb.toString().trim());
			edit.commit();
		}

	}

	/**
	 * Returns the raw joined string, or "" when nothing was saved.
	 */
	public String getSearchHistory(Activity context) {
		searchPrefs = context.getSharedPreferences(SEARCH, Context.MODE_PRIVATE);
		String res = searchPrefs.getString("q", "");
		AppUtils.getInstance().logInfo("获取历史=" + res);
		return res;
	}

	/**
	 * Get the data cached with key
	 */
	public String getData(Activity context, String key) {
		dataPrefs = context.getSharedPreferences(DATA, Context.MODE_PRIVATE);
		String value = dataPrefs.getString(key, EMPTY);
		return value;
	}

	/**
	 * Add data into SharedPreference with key
	 */
	public void putData(Activity context, String key, String res) {
		dataPrefs = context.getSharedPreferences(DATA, Context.MODE_PRIVATE);
		SharedPreferences.Editor edit = dataPrefs.edit();
		edit.putString(key, res);
		edit.commit();
	}

	/**
	 * Add user data into Sharedpreference together with the time it was saved
	 */
	public void putUserData(Activity context, String key, String res) {
		userPrefs = context.getSharedPreferences(USER, Context.MODE_PRIVATE);
		SharedPreferences.Editor edit = userPrefs.edit();
		edit.putString(key, res);
		long time = System.currentTimeMillis();
		edit.putLong(key + TIME_KEY, time);
		// The label is formatted once at save time with the device's locale and time zone, and is
		// not recomputed on read.
		String label = DateUtils.formatDateTime(context, time,
				DateUtils.FORMAT_ABBREV_ALL | DateUtils.FORMAT_SHOW_DATE
						| DateUtils.FORMAT_SHOW_TIME);
		edit.putString(key + DATE, label);
		edit.commit();
	}

	/**
	 * Get user data that was stored before, or an empty string once it has expired
	 */
	public String getUserData(Activity context, String key) {
		userPrefs = context.getSharedPreferences(USER, Context.MODE_PRIVATE);
		String value = userPrefs.getString(key, EMPTY);

		// An entry that was never saved reads as time 0, so its age in days since the epoch
		// exceeds any small threshold, and the read returns "" after deleting nothing.
		Long time = getUserTime(context, key);

		Long tsLong = System.currentTimeMillis();

		// remove the entry once it is too old
		int daysBetween = daysBetween(time, tsLong);
		// Age is in whole truncated days. For example, an entry saved 36 hours ago is 1 day old,
		// so it expires when the threshold is 1 and is kept when the threshold is 2.
		if (daysBetween >= AppConstants.DEFAULT_LIST_TYPE) {
			this.removeEntry(userPrefs, USER, context, key);
			return EMPTY;
		} else {
			

			return value;
		}
	}

	public Long getUserTime(Activity context, String key) {
		userPrefs = context.getSharedPreferences(USER, Context.MODE_PRIVATE);

		Long value = userPrefs.getLong(key + TIME_KEY, 0);
		return value;
	}

	public String getUserDate(Activity context, String key) {
		userPrefs = context.getSharedPreferences(USER, Context.MODE_PRIVATE);
		String value = userPrefs.getString(key + DATE, EMPTY);
		return value;
	}

	/**
	 * Writes to the same DATA file as putData, so checkVersion and clearDataPrefs also remove
	 * these entries.
	 */
	public void putTimedData(Activity context, String key, String res) {
		dataPrefsTimed = context.getSharedPreferences(DATA, Context.MODE_PRIVATE);
		SharedPreferences.Editor edit = dataPrefsTimed.edit();
		edit.putString(key, res);
		long time = System.currentTimeMillis();
		edit.putLong(key + TIME_KEY, time);
		String label = DateUtils.formatDateTime(context, time,
				DateUtils.FORMAT_ABBREV_ALL | DateUtils.FORMAT_SHOW_DATE
						| DateUtils.FORMAT_SHOW_TIME);
		edit.putString(key + DATE, label);
		edit.commit();
	}

	/**
	 * Calling this on a key written by putData deletes it: that key has no TIME entry, so its age
	 * is computed from 0.
	 */
	public String getTimedData(Activity context, String key) {
		dataPrefsTimed = context.getSharedPreferences(DATA, Context.MODE_PRIVATE);
		String value = dataPrefsTimed.getString(key, EMPTY);

		Long time = getTimedDataTime(context, key);

		Long tsLong = System.currentTimeMillis();

		// remove the entry once it is too old
		int daysBetween = daysBetween(time, tsLong);
		if (daysBetween >= AppConstants.DEFAULT_PAGE_TYPE) {
			this.removeEntry(dataPrefsTimed, DATA, context, key);
			return EMPTY;
		} else {

			return value;
		}
	}

	public Long getTimedDataTime(Activity context, String key) {
		dataPrefsTimed = context.getSharedPreferences(DATA, Context.MODE_PRIVATE);

		Long value = dataPrefsTimed.getLong(key + TIME_KEY, 0);
		return value;
	}

	public String getTimedDataDate(Activity context, String key) {
		dataPrefsTimed = context.getSharedPreferences(DATA, Context.MODE_PRIVATE);
		String value = dataPrefsTimed.getString(key + DATE, EMPTY);
		return value;
	}

	public void removeEntry(SharedPreferences prefs, String prefsName,
			Activity context, String key) {
		// The prefs argument is overwritten, so prefsName alone decides which file is edited;
		// removing absent keys has no effect.
		prefs = context.getSharedPreferences(prefsName, Context.MODE_PRIVATE);
		SharedPreferences.Editor edit = prefs.edit();
		edit.remove(key);
		edit.remove(key + TIME_KEY);
		edit.remove(key + DATE);
		edit.commit();
	}

	public void clearPreferences(SharedPreferences prefs, String prefsName,
			Activity context) {
		prefs = context.getSharedPreferences(prefsName, Context.MODE_PRIVATE);
		SharedPreferences.Editor edit = prefs.edit();
		edit.clear();
		edit.commit();
	}

	/**
	 * Clears every DATA entry, plain and timed, including the stored "version" key.
	 */
	public void clearDataPrefs(Activity context) {
		dataPrefsTimed = context.getSharedPreferences(DATA, Context.MODE_PRIVATE);
		SharedPreferences.Editor edit = dataPrefsTimed.edit();
		edit.clear();
		edit.commit();
	}

	/**
	 * On first run the stored version is "", so the empty DATA file is cleared and the version is
	 * written. After an upgrade all DATA is wiped first and the new version name is written
	 * afterwards; reversing the two steps would erase the version key.
	 */
	public void checkVersion(Activity context) {
		String versionCode = getData(context, "version");
		String currentCode = AppUtils.getInstance().getVersionName(context);
		if (!currentCode.equals(versionCode)) {
			this.clearDataPrefs(context);
		}
		putData(context, "version", AppUtils.getInstance().getVersionName(context));
	}

	public void clearSearchHistory(Activity context) {
		searchPrefs = context.getSharedPreferences(SEARCH, Context.MODE_PRIVATE);
		SharedPreferences.Editor edit = searchPrefs.edit();
		edit.clear();
		edit.commit();
	}

	private int daysBetween(long past, long now) {
		// time diff in days
		int daysBetween = (int) ((now - past) / 1000 / (86400.00));
		return daysBetween;
	}

}
