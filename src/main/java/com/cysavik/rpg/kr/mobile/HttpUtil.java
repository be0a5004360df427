/*
 * Sends a JSON body by HTTP POST and returns the reply parsed as a JSONObject. It returns null
 * when the status is not 200, any I/O step fails, or the body is not a JSON object, so callers
 * cannot tell these cases apart. The call blocks for up to the connect and read timeouts, and
 * Android rejects network calls on the main thread.
 */
package com.cysavik.rpg.kr.mobile;

import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

import org.json.JSONException;
import org.json.JSONObject;

public class HttpUtil {
	public static JSONObject doPost(String url, String param){
        OutputStream out = null;
        BufferedReader in = null;
        InputStream stream = null;
        String result = null;
        HttpURLConnection connection = null;
        
        try {
            URL urlPost = new URL(url);
            connection = (HttpURLConnection)urlPost.openConnection();
            connection.setRequestMethod("POST");
            // Up to 30 s to connect and 60 s per read.
            connection.setConnectTimeout(30000);
            connection.setReadTimeout(60000);
            connection.setDoOutput(true);
            connection.setRequestProperty("accept", "*/*");
            connection.setRequestProperty("Content-Type", "application/json");
            out = connection.getOutputStream();
            // A null or empty param writes no body bytes.
            if (param != null && param.length() > 0)
                out.write(param.getBytes());

            // Only a 200 response is read; any other status leaves result null.
            if (connection.getResponseCode() == 200) {
                stream = connection.getInputStream();
                in = new BufferedReader(new InputStreamReader(stream, "UTF-8"));
                StringBuffer buffer = new StringBuffer();
                String line = null;
                while ((line = in.readLine()) != null){
                    buffer.append(line);
                    // Each line gets CRLF appended, which JSON parsing treats as whitespace.
                    buffer.append("\r\n");
                }
                result = buffer.toString();
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            // Streams are closed before disconnect, and a failure while closing is only printed.
            try {
                if (in != null){
                    in.close();
                }
                if (stream != null){
                	stream.close();
                }
                if (out != null){
                    out.close();
                }
            } catch (Exception e2) {
                e2.printStackTrace();
            }
            if (connection != null){
                connection.disconnect();
            }
            System.out.println("--------->>> POST request end <<<----------");
        }
       
        return result == null ? null : parseJson(result);
    }
    
    /**
     * Returns null instead of throwing when the text is malformed or is a JSON array rather than
     * an object.
     */
    public static JSONObject parseJson(String jsonStr) {
    	try {
    		return new JSONObject(jsonStr);
    	}catch (JSONException e) {
    		e.printStackTrace();
    	}
    	return null;
    }
}
