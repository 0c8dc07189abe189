/*
 * Collects Android helpers shared through one lazily created instance: toasts, resource lookup,
 * null-only logging, package version lookup, screen metrics, dotted version comparison, appending
 * and reading text files, date-string arithmetic, a GPS-request broadcast and external storage
 * path discovery. The methods keep no state of their own. Several of them report through logInfo
 * or logError, which write only when given null. The date helpers use two patterns: minute
 * precision for daysBetween and compareTime, second precision for parseTime and formatTime.
 * Strings from one pair do not parse with the other.
 */
package com.callenia.util;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Environment;
import android.util.DisplayMetrics;
import android.util.Log;
import android.widget.Toast;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileOutputStream;
import java.io.FileReader;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

public class AppUtils {

	private static AppUtils instance;

	/**
	 * Creates the shared instance on the first call and returns that same object on every later
	 * call.
	 */
	public static AppUtils getInstance() {
		if (instance == null) {
			instance = new AppUtils();
		}
		return instance;
	}

	public void show(Activity context, String message) {
		Toast.makeText(context, message, Toast.LENGTH_LONG).show();
	}

	public String getStringRes(Activity context, int id) {
		return context.getResources().getString(id);
	}

	/**
	 * Writes the fixed text under TAG only when message is null, so a non-null message is never
	 * logged; logInfo and logError below apply the same null-only check with a fixed tag at info
	 * and error level.
	 */
	public void logIfNull(String TAG, String message) {
		if (message == null) {
			Log.i(TAG, "is null");
		}
	}

	public void logInfo(String message) {
		if (message == null) {
			Log.i("LoveFish", "is null");
		}
	}

	public void logError(String message) {
		if (message == null) {
			Log.e("LoveFish", "is null");
		}
	}

	public void noop(int message) {

	}

	/**
	 * Looks up the version name of a fixed package id, not of the caller's context package. If
	 * that package is not installed, it prints the stack trace and returns null.
	 */
	public String getVersionName(Context context) {
		String versionName = null;
		try {
			versionName = context.getPackageManager().getPackageInfo(
					"com.jalmetia.fish.lovefish", 0).versionName;
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
		return versionName;
	}

	/**
	 * flag picks the value: 1 gives width in pixels, 2 height in pixels, 3 density in dpi, and any
	 * other flag returns 0. The values come from the activity's default display at call time.
	 */
	public int getScreenSize(Activity activity, int flag) {
		DisplayMetrics dm = new DisplayMetrics();
		activity.getWindowManager().getDefaultDisplay().getMetrics(dm);
		int screenWidth = dm.widthPixels;
		int screenHeight = dm.heightPixels;
		int densityDpi = dm.densityDpi; // 屏幕密度DPI
		int RESULT = 0;
		switch (flag) {
		case 1:

			RESULT = screenWidth;
			break;
		case 2:
			RESULT = screenHeight;
			break;
		case 3:
			RESULT = densityDpi;
			break;
		}
		return RESULT;
	}

	/**
	 * Parts are compared as numbers, so "1.10" against "1.9" gives 1, and the method returns at
	 * the first part that differs. The loop runs over the longer of the two, a missing part
	 * counting as 0, so "1.2" against "1.2.1" gives -1 and "1.0" against "1" gives 0.
	 */
	public int compareVersion(String localVersion, String serviceVersion) {
		String[] local = localVersion.split("\\.");
		String[] service = serviceVersion.split("\\.");
		int RESAULT = 0;
		for (int i = 0; i < Math.max(local.length, service.length); i++) {
			int l = i < local.length ? parseVersionPart(local[i]) : 0;
			int s = i < service.length ? parseVersionPart(service[i]) : 0;
			Log.i("WWWW", l + " " + s);
			if (l == s) {
				RESAULT = 0;
			} else if (l < s) {
				return -1;
			} else if (l > s) {
				return 1;
			}
		}
		return RESAULT;
	}

	/**
	 * Integer.valueOf throws NumberFormatException for a part that is not a plain decimal, such as
	 * the empty part in "1..2" or "0-beta" in "1.0-beta". compareVersion lets that exception
	 * propagate.
	 */
	private int parseVersionPart(String tmp) {
		return Integer.valueOf(tmp);
	}
	/**
	 * Appends content as UTF-8 to file, first creating any missing parent directories and the file
	 * itself. Errors while creating them propagate to the caller. An error during the write is
	 * printed and yields false, so true means the bytes were written.
	 */
	public boolean writeFile( String content,File file) throws Exception {
		boolean flag = false;
		FileOutputStream o = null;
		if (!file.getParentFile().exists()) {
			file.getParentFile().mkdirs();
		}
		if (!file.exists()) {
			file.createNewFile();
		}
		RandomAccessFile mm = null;
		try {
			// appends the content to the end of the file
			o = new FileOutputStream(file, true);
			o.write((content).getBytes("UTf-8"));
			o.close();
			flag = true;
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (mm != null) {
				mm.close();
			}
			if (o != null) {
				o.close();
			}
		}
		return flag;
	}

	/**
	 * Parses both strings as yyyy-MM-dd HH:mm and returns whole days from todayStr to endStr.
	 * Seconds are divided by 86400 as integers before the double cast, so the fraction is dropped:
	 * 36 hours apart gives 129600 / 86400 = 1.0, and minus 36 hours gives -1.0. An unparsable
	 * string leaves its Date null, and getTime then throws NullPointerException.
	 */
	public double daysBetween(String todayStr, String endStr) {
		SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd HH:mm");
		Date begin = null;
		try {
			begin = df.parse(todayStr);
		} catch (ParseException e) {
			e.printStackTrace();
		}
		Date end = null;
		try {
			end = df.parse(endStr);
		} catch (ParseException e) {
			e.printStackTrace();
		}
		int diffTime = (int) ((end.getTime() - begin.getTime()) / (1000));
		double days=(double) (diffTime / (60 * 60 * 24));
		this.getInstance().logInfo("相隔了"+days+"天");
		return days;
	}

	/**
	 * Minutes from begin to end, both "yyyy-MM-dd HH:mm"; negative when end comes first. An
	 * unparsable time gives negative infinity, so it never passes as in order.
	 */
	public double compareTime(String begin, String end) {
		SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd HH:mm");
		try {
			long diff = df.parse(end).getTime() - df.parse(begin).getTime();
			return diff / (60 * 1000d);
		} catch (Exception e) {
			e.printStackTrace();
			return Double.NEGATIVE_INFINITY;
		}
	}
	
	/**
	 * Turns end minus today, in milliseconds, into a count with a unit suffix: below 60 seconds it
	 * stays in seconds, otherwise it becomes whole minutes. For example, 150000 ms gives 150 s,
	 * then 150 / 60 = 2 minutes. A negative difference is always below 60, so it stays in seconds.
	 */
	public String formatRemaining(long today, long end) {
		long between=0;
		String str = "";
		between = ((end - today) / 1000);
		if (between<60) { //相隔不到1分钟，转换成秒
			str = between +"秒前";
		}else {
			between = between / 60;
			str = between + "分钟前";
		}
		double days=(double) (between / (60 * 60 * 24));
		this.getInstance().logInfo("相隔了"+days+"天");
		return str;
	}

	/**
	 * 读文件
	 */
	public String readFile(File fileName) {
		// Each line is appended with \r\n, so the result uses CRLF endings and ends with one even
		// if the file did not. A missing or unreadable file is printed and yields whatever was
		// read so far, which is an empty string if nothing was read.
		StringBuffer result = new StringBuffer();
		FileReader fileReader = null;
		BufferedReader bufferedReader = null;
		try {
			fileReader = new FileReader(fileName);
			bufferedReader = new BufferedReader(fileReader);
			String read = null;
			while ((read = bufferedReader.readLine()) != null) {
				result.append(read).append("\r\n");
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (bufferedReader != null) {
				try {
					bufferedReader.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
			if (fileReader != null) {
				try {
					fileReader.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
		getInstance().logInfo("read out is=" + result.toString());
		return result.toString();
	}

	/**
	 * Parses yyyy-MM-dd HH:mm:ss in the device's default time zone to epoch milliseconds and
	 * throws ParseException on a mismatch. formatTime writes milliseconds back in the same pattern
	 * and zone.
	 */
	public long parseTime(String timeString) throws ParseException {
		SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		return formatter.parse(timeString).getTime();
	}

	public String formatTime(long time) {
		SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		Date curDate = new Date(time);
		String timeStr = formatter.format(curDate);
		return timeStr;
	}

	/**
	 * Sends an implicit broadcast with action GET_GPS and no extras; a null context sends nothing.
	 */
	public void requestGps(Context context) {
		if (context != null) {
			Intent intent = new Intent("GET_GPS");
			context.sendBroadcast(intent);
		}
	}

	/**
	 * Starts from the default external storage path, then lists that directory's parent. The first
	 * subdirectory whose name contains sdcard, in listFiles order, replaces the default. If the
	 * parent cannot be listed or has no such directory, the default is returned.
	 */
	public String findSdcardPath() {
		File sdDir = Environment.getExternalStorageDirectory();
		String path = Environment.getExternalStorageDirectory()
				.getAbsolutePath();
		File mnt = sdDir.getParentFile();
		if (mnt.exists() && mnt.isDirectory()) {
			File[] list = mnt.listFiles();
			for (int i = 0; list != null && i < list.length; ++i) {
				File tmp = list[i];
				if (tmp.isDirectory() && tmp.getName().contains("sdcard")) {
					path = tmp.getAbsolutePath();
					this.getInstance().logError("path=" + path);
					break;
				}
			}
		}
		return path;
	}

}
