/*
 * Posts a coordinate pair to the conversion service and reads back a JSON object whose x and y are
 * Base64 strings of decimal numbers. The answer is taken apart by hand: the outer braces are
 * stripped, the rest is split on commas and colons, and the values are unquoted and decoded. It
 * returns null when the error field is not 0 or there are not three fields; I/O failures propagate
 * as IOException.
 */
package com.valrerex.jm.baidu.gpsmonitor.utils;

import com.baidu.platform.comapi.basestruct.GeoPoint;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * GPS 坐标转百度坐标（POST 到坐标转换服务）
 */
public class BaiduAPIConverter {

	private static final String URL_CONVERT = "http://api.map.baidu.com/ag/coord/convert";

	public static GeoPoint getPost(String rx, String ry) throws IOException {
		HttpURLConnection conn = (HttpURLConnection) new URL(URL_CONVERT).openConnection();
		conn.setDoOutput(true);
		conn.setRequestMethod("POST");
		OutputStream out = conn.getOutputStream();
		out.write(("from=0&to=4&x=" + rx + "&y=" + ry).getBytes("UTF-8"));
		out.close();
		BufferedReader reader = new BufferedReader(new InputStreamReader(conn.getInputStream(), "UTF-8"));
		String info = "";
		String line;
		while ((line = reader.readLine()) != null) {
			info += line;
		}
		reader.close();
		conn.disconnect();
		// {"error":0,"x":"<base64>","y":"<base64>"}
		String[] arr = info.substring(1, info.length() - 1).split("\\,");
		if (arr.length != 3 || !arr[0].split("\\:")[1].equals("0")) {
			return null;
		}
		String x = arr[1].split("\\:")[1];
		String y = arr[2].split("\\:")[1];
		double baidu_x = Double.parseDouble(new String(Base64.decode(x.substring(1, x.length() - 1))));
		double baidu_y = Double.parseDouble(new String(Base64.decode(y.substring(1, y.length() - 1))));
		// GeoPoint takes latitude first, so y goes first; both are scaled to micro-degrees and
		// truncated by the int cast.
		return new GeoPoint((int) (baidu_y * 1E6), (int) (baidu_x * 1E6));
	}
}
