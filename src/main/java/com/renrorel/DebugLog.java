/*
 * Static logging helper that sends messages to the Android log and, when file logging is on,
 * appends them to a private app file. Each level has a one-argument form that uses the fixed tag
 * and a two-argument form that filters by level and then writes. A shared timestamp lets
 * startTimer or resetTimer followed by logElapsed report intervals. All state is static, so
 * setContext must run before any file append.
 */
package com.renrorel;

import android.content.Context;
import android.util.Log;

import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;

public class DebugLog {
	private static final String LOG_TAG = "Carddaren";
	
	private static final int LEVEL_VERBOSE = 0;
	private static final int LEVEL_DEBUG = 1;
	private static final int LEVEL_INFO = 2;
	private static final int LEVEL_WARN = 3;
	private static final int LEVEL_ERROR = 4;
	
	/**
	 * A message prints only when its level constant is at least this value. At 0 every level from
	 * verbose to error reaches the console, while 4 would keep only errors.
	 */
	private static int logLevel = LEVEL_VERBOSE;
	
	private static final boolean logToConsole = false;
	private static final boolean logToFile = false;
	private static final String logFileName = LOG_TAG + ".log";
	
	private static long lastTime;
	
	private static Context mContext = null;
	
	public static void setContext(Context mContext) {
		DebugLog.mContext = mContext;
	}
	
	public static void startTimer(String comment) {
		lastTime = System.currentTimeMillis();
	}
	
	public static void resetTimer() {
		lastTime = System.currentTimeMillis();
	}
	
	/**
	 * Logs the milliseconds since the last timer call or the previous logElapsed at warn level,
	 * then moves the mark forward. Started at 1000 and called at 1250, it logs "load cost 250",
	 * and the next call measures from 1250.
	 */
	public static void logElapsed(String comment) {
		long nowTime = System.currentTimeMillis();
		long elapsed = nowTime - lastTime;
		warn(comment + " cost " + elapsed);
		lastTime = nowTime;
	}
	
	public static void verbose(String info) {
		verbose(LOG_TAG, info);
	}

	public static void verbose(String tag, String info) {
		if (LEVEL_VERBOSE >= logLevel) {
			Log.v(tag, info);
		}

		if (logToFile) {
			appendToLogFile("V/" + tag + ": " + info);
		}
	}

	public static void debug(String info) {
		debug(LOG_TAG, info);
	}
	
	public static void debug(String tag, String info) {
		if (LEVEL_DEBUG >= logLevel) {
			Log.d(tag, info);
		}
		if (logToFile) {
			appendToLogFile("D/" + tag + ": " + info);
		}
	}

	public static void info(String info) {
		info(LOG_TAG, info);
	}
	
	public static void info(String tag, String info) {
		if (LEVEL_INFO >= logLevel) {
			Log.i(tag, info);
		}
		if (logToFile) {
			appendToLogFile("I/" + tag + ": " + info);
		}
	}

	public static void warn(String info) {
		warn(LOG_TAG, info);
	}
	
	public static void warn(String tag, String info) {
		if (LEVEL_WARN >= logLevel) {
			Log.w(tag, info);
		}
		if (logToFile) {
			appendToLogFile("W/" + tag + ": " + info);
		}
	}

	public static void error(String info) {
		error(LOG_TAG, info);
	}
	
	public static void error(String tag, String info) {
		if (LEVEL_ERROR >= logLevel) {
			// A null message is replaced by a fixed text under the default tag instead of the
			// caller's tag.
			if (info != null) {
				Log.e(tag, info);
			} else {
				Log.e(LOG_TAG, "info null");
			}
		}
		if (logToFile) {
			appendToLogFile("E/" + tag + ": " + info);
		}
	}

	public static void logException(String comment, Exception e) {
		String info;
		if (e == null) {
			info = comment + ": " + "null";
		} else {
			info = comment + ": " + e.toString();
		}
		error(info);
	}

	/**
	 * Appends one newline-terminated line to the log file in app-private storage and returns false
	 * if opening or writing fails. A failure on close is only logged, and the method still returns
	 * true.
	 */
	public static boolean appendToLogFile(String info) {
		String data = info + "\n";
		FileOutputStream fOut;
		try {
			fOut = mContext.openFileOutput(logFileName, Context.MODE_APPEND);
			try {
				fOut.write(data.getBytes());
			} catch (IOException e) {
				error(LOG_TAG, e.toString());
				return false;	
			} finally {
				try {
					fOut.close();
				} catch (IOException e) {
					error(LOG_TAG, e.toString());
				}
			}
		} catch (FileNotFoundException e) {
			error(LOG_TAG, e.toString());
			return false;		
		}
		return true;
	}
}
