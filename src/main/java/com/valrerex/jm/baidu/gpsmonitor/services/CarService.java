/*
 * Sends GET requests to a fixed GPS servlet and returns each response body as one string. login
 * stores the session cookie from the Set-Cookie header in sessionId. The other calls send it back
 * and replace it whenever the server sets a new one, so login must run first on the same instance.
 * The instance from getInstance is the one that carries the session across callers. Any failure is
 * printed, and the method returns the text read so far, usually the empty string.
 */
package com.valrerex.jm.baidu.gpsmonitor.services;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.io.UnsupportedEncodingException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.Date;

public class CarService {

	private String url ="http://tracking.example:8080/webgps/GisServlet?";
	private String sessionId;
	/**
	 * Created eagerly when the class loads; getInstance always returns this one object and its
	 * sessionId.
	 */
	private static CarService carService = new CarService();
	public static CarService getInstance() {
		return carService;
	}
	/**
	 * 登陆
	 */
	public  String login(String user,String pwd){
        // User and password are percent-encoded as GB2312 bytes; for example, "a b" becomes "a+b".
        // The type is fixed at 3, and no Cookie is sent on this request.
        String Server_url = url+"act=1&version=2&mapID=0&type=3&name="+urlencodeGB2312(user)+"&pw="+urlencodeGB2312(pwd)+"&forexp=0" ;
		
		String result = "";
	    try{  
	    	 URL url = new URL(Server_url);
	    	 HttpURLConnection urlConn=(HttpURLConnection)url.openConnection();
	    	 // getHeaderField sends the request and reads the response headers, so any request
	    	 // property has to be set before this call.
	    	 String cookieValue = urlConn.getHeaderField("Set-Cookie");
	    	 System.out.println("cookie received:"+(cookieValue!=null));
	    	 if(cookieValue!=null){
	    		 // Keeps only the name=value pair before the first ';'; for example, "ID=abc;
	    		 // Path=/" becomes "ID=abc". A header with no ';' makes substring throw, and the
	    		 // catch then returns an empty result.
	    		 sessionId = cookieValue.substring(0,cookieValue.indexOf(";"));
	    	 }
	    	 // The body is decoded with the platform's default charset.
	    	 InputStreamReader in = new InputStreamReader(urlConn.getInputStream());
	    	
	    	 BufferedReader bufferedReader = new BufferedReader(in);
	    	 String inputLine=null;
	    	// readLine drops line breaks, so a body of "a" and "b" on two lines is returned as
	    	// "ab".
	    	while (((inputLine = bufferedReader.readLine()) != null)){
	    	result += inputLine; 
	    	}
	    	in.close();
	    	urlConn.disconnect();
	    }catch(Exception e){
	     e.printStackTrace();
	    }
	    return result;
	}
	
	/**
	 * 获取指定车辆最新的一次GPS数据
	 * 请在登陆完成后执行
	 */
	public String getLastGPS(String carid){
		// carid goes into the query unencoded. The current time in milliseconds makes every
		// request URL distinct.
		String Server_url = url+"act=50&carID="+carid+"&ram="+new Date().getTime();
		
		String result = "";
	    try{  
	    	 URL url = new URL(Server_url);
	    	 HttpURLConnection urlConn=(HttpURLConnection)url.openConnection();
	    	 // This has to come before getHeaderField, which opens the connection. sessionId stays
	    	 // null until login has stored a cookie.
	    	 urlConn.setRequestProperty("Cookie", sessionId); 
	    	 String cookieValue = urlConn.getHeaderField("Set-Cookie");
	    	 System.out.println("cookie received:"+(cookieValue!=null));
	    	 if(cookieValue!=null){
	    		 sessionId = cookieValue.substring(0,cookieValue.indexOf(";"));
	    	 }
	    	 InputStreamReader in = new InputStreamReader(urlConn.getInputStream());
	    	 BufferedReader bufferedReader = new BufferedReader(in);
	    	 String inputLine=null;
	    	while (((inputLine = bufferedReader.readLine()) != null)){
	    	result += inputLine; 
	    	}
	    	in.close();
	    	urlConn.disconnect();
	    }catch(Exception e){
	     e.printStackTrace();
	    }
	    return result;
	}
	
	
	public  String getNewGPS(){
	     String Server_url = url+"act=50&ram="+new Date().getTime();
		
		String result = "";
	    try{  
	    	 URL url = new URL(Server_url);
	    	 HttpURLConnection urlConn=(HttpURLConnection)url.openConnection();
	    	 
	    	 urlConn.setRequestProperty("Cookie", sessionId); 
	    	 String cookieValue = urlConn.getHeaderField("Set-Cookie");
	    	 System.out.println("cookie received:"+(cookieValue!=null));
	    	 if(cookieValue!=null){
	    		 sessionId = cookieValue.substring(0,cookieValue.indexOf(";"));
	    	 }
	    	 InputStreamReader in = new InputStreamReader(urlConn.getInputStream());
	    	
	    	 BufferedReader bufferedReader = new BufferedReader(in);
	    	 String inputLine=null;
	    	while (((inputLine = bufferedReader.readLine()) != null))
	    	{
	    	result += inputLine; 
	    	}
	    	in.close();
	    	urlConn.disconnect();
	    }catch(Exception e){
	     e.printStackTrace();
	    }
		return result;
	}
	
	public  String getCarInfo(String cid){
	     // Same cookie flow as getLastGPS, with act=75 and subact=get for the given cid.
	     String Server_url = url+"act=75&subact=get&cid="+cid+"&ram="+new Date().getTime();
		
		String result = "";
	    try{  
	    	 URL url = new URL(Server_url);
	    	 HttpURLConnection urlConn=(HttpURLConnection)url.openConnection();
	    	 
	    	 urlConn.setRequestProperty("Cookie", sessionId); 
	    	 String cookieValue = urlConn.getHeaderField("Set-Cookie");
	    	 System.out.println("cookie received:"+(cookieValue!=null));
	    	 if(cookieValue!=null){
	    		 sessionId = cookieValue.substring(0,cookieValue.indexOf(";"));
	    	 }
	    	 InputStreamReader in = new InputStreamReader(urlConn.getInputStream());
	    	
	    	 BufferedReader bufferedReader = new BufferedReader(in);
	    	 String inputLine=null;
	    	while (((inputLine = bufferedReader.readLine()) != null))
	    	{
	    	result += inputLine; 
	    	}
	    	in.close();
	    	urlConn.disconnect();
	    }catch(Exception e){
	     e.printStackTrace();
	    }
		return result;
	}
	
	public static String urlencodeGB2312(String utf8_value){
		String result = null;
    	try{
    		// If the charset is unsupported, this returns null, and login would then put the text
    		// "null" into its query.
    		result = URLEncoder.encode(utf8_value, "GB2312");
    	}catch(UnsupportedEncodingException e){
    		e.printStackTrace();
    	}
		return result;
	}
}
