/*
 * Runs every network call as a Call on a shared pool of four threads. Signed and unsigned GETs and
 * signed POSTs hand the work to HttpHelper. Uploads build a signed multipart form here and post it
 * with HttpURLConnection. Log and statistics reports post a url-encoded form to the log address
 * and pass no handler. execute calls init itself, so callers never need to call it first.
 */
package com.callenia.util;

import android.app.Activity;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Handler;

import com.callenia.adapter.all.PostLogFileCallBack;
import com.callenia.global.ServerConfig;

import org.apache.http.entity.ContentType;
import org.apache.http.entity.mime.HttpMultipartMode;
import org.apache.http.entity.mime.MultipartEntityBuilder;
import org.apache.http.HttpEntity;

import java.io.BufferedReader;
import java.io.File;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.Charset;
import java.util.HashMap;
import java.util.Map;
import java.util.TreeMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * 网络请求：在后台线程里发请求，结果回到调用者的 Handler。
 * what=1 时 obj 是返回的 JSON 文本；what=0 表示失败（连不上或返回的不是 JSON）。
 * 签名的 GET/POST 交给 HttpHelper；带文件的请求用 multipart 上传，url 为空时发往 API 地址。
 */
public class HttpRequester {

	private static final String UTF8 = "UTF-8";
	private static HttpRequester instance;
	/**
	 * Created once by init and then reused by every request. It is not shut down here.
	 */
	private ExecutorService executor;

	private interface Call {
		String run() throws Exception;
	}

	public static HttpRequester getInstance() {
		if (instance == null)
			instance = new HttpRequester();
		return instance;
	}

	/**
	 * Synchronized so that two first requests arriving together cannot each create a pool.
	 */
	public synchronized void init() {
		if (executor == null)
			executor = Executors.newFixedThreadPool(4);
	}

	private void execute(final Handler handler, final Call call) {
		init();
		executor.execute(new Runnable() {
			@Override
			public void run() {
				// An exception is printed and leaves res null, so a failed call reaches the
				// handler as message 0, the same as an empty body.
				String res = null;
				try {
					res = call.run();
				} catch (Exception e) {
					e.printStackTrace();
				}
				// Log and statistics calls pass no handler, so their result is discarded here.
				if (handler == null)
					return;
				if (res == null || res.length() == 0) {
					handler.sendEmptyMessage(0);
				} else {
					// obtainMessage binds the message to this handler, so handleMessage runs on
					// that handler's looper thread and not on the pool thread.
					handler.obtainMessage(1, res).sendToTarget();
				}
			}
		});
	}

	/* 签名的 GET 请求 */
	public void request(final Context context, final String url,
			final TreeMap<String, String> map, Handler handler) {
		execute(handler, new Call() {
			public String run() {
				return HttpHelper.getInstance().getSigned(context, url, map);
			}
		});
	}

	/* 不签名的 GET 请求（远程配置） */
	public void request(Activity context, final String url,
			final HashMap<String, String> map, Handler handler) {
		execute(handler, new Call() {
			public String run() {
				return HttpHelper.getInstance().getWithMap(url, map);
			}
		});
	}

	/* 签名的 POST 请求：公共字段在地址上，参数在表单里 */
	public void post(final Activity context, final String url,
			final TreeMap<String, String> map, Handler handler) {
		execute(handler, new Call() {
			public String run() {
				return HttpHelper.getInstance().postSigned(context, url, map);
			}
		});
	}

	/* 上传一个数据流，表单字段名为 fileField */
	public void request(final Activity context, final String url,
			final TreeMap<String, String> map, final InputStream stream,
			final String fileField, Handler handler) {
		execute(handler, new Call() {
			public String run() throws Exception {
				MultipartEntityBuilder builder = signedForm(context, map);
				// The stream becomes the file part named fileField with file name fileField +
				// ".jpg", so "avatar" is sent as "avatar.jpg" with an octet-stream type.
				builder.addBinaryBody(fileField, stream,
						ContentType.APPLICATION_OCTET_STREAM, fileField + ".jpg");
				return upload(url, builder.build());
			}
		});
	}

	/* 上传文件，表单字段名为 Map 的键 */
	public void request(Activity context, String url,
			TreeMap<String, String> map, HashMap<String, File> files,
			String fileField, Handler handler) {
		// The cast picks the Map overload below, where each file is sent under its own map key.
		request(context, url, map, (Map<String, File>) files, handler);
	}

	public void request(final Activity context, final String url,
			final TreeMap<String, String> map, final Map<String, File> files,
			Handler handler) {
		execute(handler, new Call() {
			public String run() throws Exception {
				MultipartEntityBuilder builder = signedForm(context, map);
				for (Map.Entry<String, File> entry : files.entrySet()) {
					// This addBinaryBody form takes the part's file name from the File itself.
					builder.addBinaryBody(entry.getKey(), entry.getValue());
				}
				return upload(url, builder.build());
			}
		});
	}

	/**
	 * 上报日志（崩溃记录、无法解析的返回），发送成功后回调（例如删除已上报的日志文件）
	 */
	public void report(Context context, String method, String params,
			String response, final PostLogFileCallBack callBack) {
		// A HashMap gives no fixed field order. That does not matter here, because this form is
		// not signed.
		Map<String, String> map = new HashMap<String, String>();
		map.put("method", method);
		map.put("param", params);
		map.put("response", response);
		map.put("os", "android");
		execute(null, new LogCall(map, callBack));
	}

	/* 统计数据上报 */
	public void send(Map<String, String> map) {
		execute(null, new LogCall(map, null));
	}

	/**
	 * Sends its map as a form POST to the log address. It always returns null, so there is never a
	 * message to deliver.
	 */
	private static class LogCall implements Call {
		private final Map<String, String> map;
		private final PostLogFileCallBack callBack;

		LogCall(Map<String, String> map, PostLogFileCallBack callBack) {
			this.map = map;
			this.callBack = callBack;
		}

		public String run() throws Exception {
			StringBuilder body = new StringBuilder();
			// Builds "key=value&key=value" with UTF-8 url-encoded values, while keys go in as they
			// are. A null value is sent as empty, so {method=a b} gives "method=a+b".
			for (Map.Entry<String, String> entry : map.entrySet()) {
				if (body.length() > 0)
					body.append('&');
				body.append(entry.getKey()).append('=').append(
						URLEncoder.encode(entry.getValue() == null ? "" : entry.getValue(), UTF8));
			}
			HttpURLConnection conn = (HttpURLConnection) new URL(ServerConfig.APP_LOG_URL).openConnection();
			conn.setDoOutput(true);
			conn.setRequestMethod("POST");
			conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
			int code;
			try {
				OutputStream out = conn.getOutputStream();
				try {
					out.write(body.toString().getBytes(UTF8));
				} finally {
					out.close();
				}
				// Reading the response code completes the request. Only a 200 answer runs the
				// callback, so a failed post leaves the log file in place for another try.
				code = conn.getResponseCode();
			} finally {
				conn.disconnect();
			}
			if (code == HttpURLConnection.HTTP_OK && callBack != null)
				callBack.back();
			return null;
		}
	}

	/* 参数加上公共字段和签名，做成 multipart 表单 */
	private MultipartEntityBuilder signedForm(Activity context, TreeMap<String, String> params) {
		// Working on a copy leaves the caller's map unchanged. The common fields overwrite any
		// caller field with the same name.
		TreeMap<String, String> map = new TreeMap<String, String>(params);
		map.put("userid", UserPrefs.getInstance().getSavedUid(context));
		map.put("v", "2");
		map.put("os", "android");
		// The time is in seconds, so 1500 ms reads as 1.
		map.put("timetemp", "" + System.currentTimeMillis() / 1000);
		map.put("appkey", "YOUR_APP_KEY");
		// sign is added last, so it is computed from a map that holds every other field but not
		// sign itself.
		map.put("sign", SignHelper.getInstance().sign(map));
		MultipartEntityBuilder builder = MultipartEntityBuilder.create()
				.setMode(HttpMultipartMode.BROWSER_COMPATIBLE)
				.setCharset(Charset.forName(UTF8));
		// Text parts are sent as UTF-8 text/plain so that non-ASCII values arrive intact.
		ContentType text = ContentType.create("text/plain", Charset.forName(UTF8));
		for (Map.Entry<String, String> entry : map.entrySet()) {
			builder.addTextBody(entry.getKey(), entry.getValue() == null ? "" : entry.getValue(), text);
		}
		return builder;
	}

	private String upload(String url, HttpEntity entity) throws Exception {
		// A null or empty url falls back to the API address.
		String target = (url == null || url.length() == 0) ? ServerConfig.API_BASE_URL : url;
		HttpURLConnection conn = (HttpURLConnection) new URL(target).openConnection();
		conn.setDoOutput(true);
		conn.setRequestMethod("POST");
		conn.setReadTimeout(30000);
		// The entity's content type carries the multipart boundary it generated, so the header has
		// to come from the entity.
		conn.setRequestProperty("Content-Type", entity.getContentType().getValue());
		StringBuilder res = new StringBuilder();
		try {
			OutputStream out = conn.getOutputStream();
			try {
				entity.writeTo(out);
			} finally {
				out.close();
			}
			BufferedReader reader = new BufferedReader(new InputStreamReader(conn.getInputStream(), UTF8));
			try {
				String line;
				// readLine drops line breaks, so a multi-line body comes back joined on one line.
				// That does no harm to JSON.
				while ((line = reader.readLine()) != null) {
					res.append(line);
				}
			} finally {
				reader.close();
			}
		} finally {
			conn.disconnect();
		}
		return res.toString();
	}

	/**
	 * Returns true only when an active network reports itself connected. A missing
	 * ConnectivityManager counts as offline.
	 */
	public boolean isNetworkAvailable(Context context) {
		ConnectivityManager manager = (ConnectivityManager) context
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		if (manager == null)
			return false;
		NetworkInfo info = manager.getActiveNetworkInfo();
		return info != null && info.isConnected();
	}
}
