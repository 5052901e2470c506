/*
 * Follows the same session-cookie GET pattern against the GPS servlet, but logs in with type 2 and
 * parses the car list and latest GPS responses into DOM Documents. login stores the cookie in
 * sessionId, and later calls send it back. getAllCars and getCarInfo replace it when a new
 * Set-Cookie arrives, while getNewGPS only logs whether one arrived. Failures are printed and give
 * "" from string methods and null from Document methods.
 */
package com.valrerex.jm.baidu.gpsmonitor.services;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.io.UnsupportedEncodingException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.Date;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;

import org.w3c.dom.Document;

public class TeamService {

	private String url ="http://tracking.example:8080/webgps/GisServlet?";
	private String sessionId;
	/**
	 * Created eagerly; getInstance always returns this object, so callers share its sessionId.
	 */
	private static TeamService teamService = new TeamService();
	public static TeamService getInstance() {
		return teamService;
	}
	
	public  String login(String user,String pwd){
        String Server_url = "";
		try {
			// If GB2312 encoding throws, Server_url stays "". new URL("") then throws inside the
			// next try, and login returns "".
			Server_url = url+"act=1&version=2&mapID=0&type=2&name="
					+ URLEncoder.encode(user, "GB2312") + "&pw=" + URLEncoder.encode(pwd, "GB2312")
					+ "&forexp=0";
		} catch (UnsupportedEncodingException e1) {
			e1.printStackTrace();
		}
		String result = "";
		try {
			URL url = new URL(Server_url);
			HttpURLConnection urlConn = (HttpURLConnection) url
					.openConnection();
			// No Cookie is sent on login. This call sends the request and reads the headers.
			String cookieValue = urlConn.getHeaderField("Set-Cookie");
			System.out.println("cookie received:" + (cookieValue != null));
			if (cookieValue != null) {
				// For example, "ID=abc; Path=/" is stored as "ID=abc". A header without ';'
				// throws, and the method returns "".
				sessionId = cookieValue.substring(0, cookieValue.indexOf(";"));
			}
			InputStreamReader in = new InputStreamReader(urlConn
					.getInputStream());
			BufferedReader bufferedReader = new BufferedReader(in);
			String inputLine = null;
			while (((inputLine = bufferedReader.readLine()) != null)) {
				// Response lines are concatenated with no line breaks.
				result += inputLine;
			}
			in.close();
			urlConn.disconnect();
		} catch (Exception e) {
			e.printStackTrace();
		}
		return result;
	}
	
	public  Document getAllCars(){
		// There is no time parameter here, so every call requests the identical URL.
		String Server_url = url+"act=4";
		Document doc = null;
	    try{  
	    	 URL url = new URL(Server_url);
	    	 HttpURLConnection urlConn=(HttpURLConnection)url.openConnection();
	    	 urlConn.setRequestProperty("Cookie", sessionId); 
	    	 String cookieValue = urlConn.getHeaderField("Set-Cookie");
	    	 System.out.println("cookie received:"+(cookieValue!=null));
	    	 if(cookieValue!=null){
	    		 sessionId = cookieValue.substring(0,cookieValue.indexOf(";"));
	    	 }
	    	 // A new factory is made on each call, and its features are set before
	    	 // newDocumentBuilder, so the builder is created with them.
	    	 DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
	    	 // keep the parser from loading external entities
	    	 try{
	    		 factory.setFeature("http://xml.org/sax/features/external-general-entities", false);
	    		 factory.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
	    	 }catch(ParserConfigurationException e){
	    		 // feature not supported by this parser
	    	 }
	    	 DocumentBuilder builder = factory.newDocumentBuilder();
	    	 // Parses the whole body. Any network or XML error leaves doc null, which is what the
	    	 // caller receives.
	    	 doc = builder.parse(urlConn.getInputStream());
	    	
	    	 urlConn.disconnect();
	    }catch(Exception e){
	     e.printStackTrace();
	    }
	    return doc;
	}
	
	public  Document getNewGPS(){
		String Server_url = url+"act=50&ram="+new Date().getTime();
		Document doc = null;
	    try{  
	    	 URL url = new URL(Server_url);
	    	 HttpURLConnection urlConn=(HttpURLConnection)url.openConnection();
	    	 
	    	 urlConn.setRequestProperty("Cookie", sessionId); 
	    	 // Here the header is only logged, and sessionId keeps the value that was sent.
	    	 String cookieValue = urlConn.getHeaderField("Set-Cookie");
	    	 System.out.println("cookie received:"+(cookieValue!=null));
	    	 
	    	 DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
	    	 // keep the parser from loading external entities
	    	 try{
	    		 factory.setFeature("http://xml.org/sax/features/external-general-entities", false);
	    		 factory.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
	    	 }catch(ParserConfigurationException e){
	    		 // feature not supported by this parser
	    	 }
	    	 
	    	 DocumentBuilder builder = factory.newDocumentBuilder();

	    	 // Parse errors or an unreachable server leave doc null.
	    	 doc = builder.parse(urlConn.getInputStream());
	    	
	    	 urlConn.disconnect();
	    }catch(Exception e){
	     e.printStackTrace();
	    }
	    return doc;
	}
	
	public  String getCarInfo(String cid){
	     // Unlike getAllCars, this returns the raw response text rather than a parsed Document.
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
    		// Returns null if the charset is unsupported.
    		result = URLEncoder.encode(utf8_value, "GB2312");
    	}catch(UnsupportedEncodingException e){
    		e.printStackTrace();
    	}
		return result;
	}
	
}
