/*
 * Runs one HTTP GET per call on a new thread and posts the whole answer back to the main thread in
 * a Bundle. One static session cookie is shared by every request. The latest Set-Cookie seen is
 * stored and sent on later calls, so a login's cookie carries into the calls made after it.
 */
package com.valrerex.jm.baidu.gpsmonitor.asynctask;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * 后台线程请求一个地址，在主线程回调：key 为返回内容（失败为 "-1"），type 为请求类型
 */
public class JQuery {

	public interface TaskListener {
		void callBack(Object obj);
	}

	private static String sessionId;
	private static final Handler handler = new Handler(Looper.getMainLooper());

	public static void execute(final String url, final TaskListener listener, final String type) {
		new Thread() {
			@Override
			public void run() {
				final Bundle bundle = new Bundle();
				bundle.putString("key", get(url));
				bundle.putString("type", type);
				handler.post(new Runnable() {
					public void run() {
						listener.callBack(bundle);
					}
				});
			}
		}.start();
	}

	private static String get(String address) {
		String result = "";
		try {
			HttpURLConnection urlConn = (HttpURLConnection) new URL(address).openConnection();
			if (sessionId != null) {
				urlConn.setRequestProperty("Cookie", sessionId);
			}
			String cookieValue = urlConn.getHeaderField("Set-Cookie");
			if (cookieValue != null) {
				// Keeps only the part before the first ';', for example name=value without its
				// attributes. If there is no ';', substring throws, which lands in the catch and
				// yields "-1".
				sessionId = cookieValue.substring(0, cookieValue.indexOf(";"));
			}
			BufferedReader bufferedReader = new BufferedReader(new InputStreamReader(urlConn.getInputStream(), "UTF-8"));
			String inputLine;
			while ((inputLine = bufferedReader.readLine()) != null) {
				result += inputLine;
			}
			bufferedReader.close();
			urlConn.disconnect();
		} catch (Exception e) {
			e.printStackTrace();
			// Any exception, including the one getInputStream throws for an error status, gives
			// "-1", the value callers test for.
			result = "-1";
		}
		return result;
	}
}
