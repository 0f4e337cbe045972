/*
 * Posts a query string to a fixed web-service URL and returns the response body, with two helpers
 * that send preset selectName values. Any failure is turned into a JSON error string rather than
 * thrown, so callers always receive text.
 */
package com.norlador.util;

import java.io.BufferedReader;
import java.net.URL;

public class WebserviceUtils {

	
	/**
	 * Milliseconds, used for both the connect and the read timeout.
	 */
	static int timeout=7000;
	public  static String json_Url = "http://www.service.example/WuHanBotanicalGardenProject/GetUpcomingEvents";
	
	public static String GetJson(String requestPara)
	{
		 String receiveString ="";
		 java.io.OutputStreamWriter  out = null;
		 java.io.BufferedReader in = null;
		 java.net.URLConnection conn = null;
		 try {
			 URL url = new URL(json_Url);

			 conn = url.openConnection();
			 // Enabling output makes the connection send the request body, which for an HTTP URL
			 // means a POST.
			 conn.setDoOutput(true);
			 // 设置读取超时（单位：毫秒）
			 conn.setReadTimeout(timeout);
			 // 设置连接主机超时（单位：毫秒）
			 conn.setConnectTimeout(timeout);

			 out = new java.io.OutputStreamWriter(conn.getOutputStream());
			
			 out.write(requestPara);
			
			 out.flush();
			 out.close();
			 out = null;
			
			 // 取得输入流，并使用Reader读取
			 in = new BufferedReader( new java.io.InputStreamReader(
			 conn.getInputStream(),"utf-8"));
			
			 String inLine;
			 // Lines are joined with no separator, so line breaks in the response are dropped.
			 while ((inLine = in.readLine()) != null) {
				 receiveString += inLine;
			 }
			 in.close();
			 in = null;

		 }
		 catch(Exception e)
		 {
			 // Error reply with retCode -2001 and the exception message; a timeout after 7000 ms,
			 // for example, ends here.
			 receiveString = "{\"retCode\":\"-2001\",\"retExplain\":\""+e.getMessage()+"\"}";
		 }
		 finally
		 {
			 try
			 {
				 if(out!=null) out.close();
				 if(in!=null) in.close();
			 }
			 catch(Exception ex)
			 {
			 }
		 }
		 
		 return receiveString;
	}
	
	public static String getRecommendVersion()
	{
		StringBuffer sb = new StringBuffer();
		 sb.append("selectName=");
		 sb.append("Recommended");

		 return GetJson(sb.toString());
	}
	
	public static String getActivityVersion()
	{
		StringBuffer sb = new StringBuffer();
		 sb.append("selectName=");
		 sb.append("ActivityForecast");

		 return GetJson(sb.toString());
	}
}
