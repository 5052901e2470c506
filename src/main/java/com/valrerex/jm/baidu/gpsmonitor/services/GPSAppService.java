/*
 * Builds request URLs for the GPS servlet, the address servlet and a public coordinate-conversion
 * service. Each URL goes to JQuery.execute together with the caller's listener, so results reach
 * the caller through the listener, not as return values. postBaiduRPoint instead posts form
 * parameters through the shared AsyncHttpClient. No session string is kept here. setBaseUrl
 * changes the servlet addresses used by every later call.
 */
package com.valrerex.jm.baidu.gpsmonitor.services;

import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.valrerex.jm.baidu.gpsmonitor.asynctask.JQuery;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.Date;

public class GPSAppService {

	private String url_popedom ="http://tracking.example:8080/popedom.xml";
	private String url ="http://tracking.example:8080/webgps/GisServlet?";
	private String url_address ="http://tracking.example:8080/GeoServer/WmsServlet?";
	
	private static AsyncHttpClient client = new AsyncHttpClient();
	private static GPSAppService service = new GPSAppService();
	public static GPSAppService getInstance() {
		// Runs on every call and sets a 20,000 ms timeout on the shared client, which only
		// postBaiduRPoint uses.
		client.setTimeout(20*1000);
		return service;
	}
	
	public void setBaseUrl(String ip,String port){
		// Only the servlet and address bases change; url_popedom always keeps its fixed address.
		url ="http://"+ip+":"+port+"/webgps/GisServlet?";
		url_address ="http://"+ip+":"+port+"/GeoServer/WmsServlet?";
	}
	
	public void getPopedom(JQuery.TaskListener listener) {
		try {
			JQuery.execute(url_popedom + "?ram="+new Date().getTime(), listener,
					"popedom");
		}catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	public  void login(String user,String pwd,String type,JQuery.TaskListener listener){
		try {
			// type appears both in the query and in the label "login-"+type passed to
			// JQuery.execute. If encoding fails, the error is printed and no request is made.
			String Server_url = url+"act=1&version=2&mapID=0&type="+type+"&name="+URLEncoder.encode(user, "GB2312")+"&pw="+URLEncoder.encode(pwd, "GB2312")+"&forexp=0" ;
			JQuery.execute(Server_url, listener, "login-"+type);
		}catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	public  void getAllCars(JQuery.TaskListener listener){
		try {
			JQuery.execute(url+"act=4", listener, "getAllCars");
		}catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	
	public  void getNewGPS(JQuery.TaskListener listener){
		try {
		     JQuery.execute(url+"act=50&ram="+new Date().getTime(),listener,"getNewGPS");
		}catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	public  void getHistoryPoints(String cid,String sTime,String eTime,JQuery.TaskListener listener){
		try {
			// The times use the one-argument URLEncoder.encode, which uses the platform default
			// charset rather than GB2312. cid is inserted as given.
			JQuery.execute(url+"act=58"+"&carID="+cid+"&sTime="+URLEncoder.encode(sTime)+"&eTime="+URLEncoder.encode(eTime)+"&ram="+new Date().getTime(),listener,
					"getHistoryPoints");
		}catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	public void getCarInfo(String cid,JQuery.TaskListener listener) {
		try {
			JQuery.execute(url+"act=75&subact=get&cid="+cid+"&ram="+new Date().getTime(), listener, "getCarInfo");
		}catch (Exception e) {
			e.printStackTrace();
		}
	}

	public  void smsSend(String cid,String cont,final JQuery.TaskListener listener){
		try {
			JQuery.execute(url+"act=85&carID="+cid+"&cont="+URLEncoder.encode(cont,"GB2312")+"&ram="+new Date().getTime(), listener, "smsSend");
		}catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	public  void getAddress(String rx,String ry,JQuery.TaskListener listener){
		try {
			// rx is sent as lng and ry as lat, both unencoded.
			JQuery.execute(url_address+"actAddress=1&lng="+rx+"&lat="+ry+"&ram="+new Date().getTime(), listener, "getAddress");
		}catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	public  void getBaiduRPoint(String rx,String ry,JQuery.TaskListener listener){
		try {
			JQuery.execute("http://api.map.baidu.com/ag/coord/convert?from=0&to=4&x="+rx+"&y="+ry, listener, "getBaiduRPoint");
		}catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	public  void postBaiduRPoint(String rxs,String rys,AsyncHttpResponseHandler listener){
		try {
			RequestParams rp = new RequestParams();
			rp.put("from", "0");
			rp.put("to", "4");
			rp.put("mode", "1");
			rp.put("x", rxs);
			rp.put("y", rys);
			// The response and any failure go to listener. The catch here only covers exceptions
			// thrown while the request is being built.
			client.post("http://api.map.baidu.com/ag/coord/convert", rp, listener);
		}catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	public static String urlencodeGB2312(String utf8_value){
		String result = null;
    	try{
    		result = URLEncoder.encode(utf8_value, "GB2312");
    	}catch(UnsupportedEncodingException e){
    		e.printStackTrace();
    	}
		return result;
	}
}
