/*
 * Looks up an address for a longitude and latitude with a GET to the map servlet and returns the
 * body as one string, or "" on failure. Each instance keeps its own sessionId, which starts as
 * null. It is sent with every call and replaced when the response sets a new cookie.
 */
package com.valrerex.jm.baidu.gpsmonitor.services;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;

public class GeoServer {

private String url ="http://tracking.example:8080/GeoServer/WmsServlet?";
	
	private String sessionId;
	
	/**
	 * 根据经纬度查询地址
	 */
	public  String actAddress(String lng,String lat){
        String Server_url = url+"actAddress=1"+"&lng="+lng+"&lat="+lat ;
		String result = "";
	    try{  
	    	 URL url = new URL(Server_url);
	    	 HttpURLConnection urlConn=(HttpURLConnection)url.openConnection();
	    	 // This has to come before getHeaderField, which sends the request.
	    	 urlConn.setRequestProperty("Cookie", sessionId); 
	    	 String cookieValue = urlConn.getHeaderField("Set-Cookie");
	    	 System.out.println("cookie received:"+(cookieValue!=null));
	    	 if(cookieValue!=null){
	    		 // Keeps the part before the first ';'. Without a ';', substring throws and the
	    		 // method returns "".
	    		 sessionId = cookieValue.substring(0,cookieValue.indexOf(";"));
	    	 }
	    	 InputStreamReader in = new InputStreamReader(urlConn.getInputStream());
	    	 BufferedReader bufferedReader = new BufferedReader(in);
	    	 String inputLine=null;
	    	while (((inputLine = bufferedReader.readLine()) != null)){
	    	  // Lines are joined with no separator.
	    	  result += inputLine; 
	    	}
	    	in.close();
	    	urlConn.disconnect();
	    }catch(Exception e){
	     e.printStackTrace();
	    }
	    return result;
	}

}
