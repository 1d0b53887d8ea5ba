package utils;

import android.util.Log;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URI;
import java.net.URL;
import java.net.URLEncoder;
import java.util.List;

import org.apache.http.NameValuePair;
import org.json.JSONObject;

/**
 * Makes one blocking HTTP request and parses the reply as a JSON object; call it off the UI
 * thread.
 */
public class JSONParser {
	
	/**
	 * GET sends the url as it is, non-ASCII characters percent-encoded in UTF-8 as Android's own
	 * HTTP stack sends them; POST sends params form-encoded in UTF-8. Returns null on any failure.
	 */
	public JSONObject makeHttpRequest(String url, String method, List<NameValuePair> params) {
		try {
			// toASCIIString percent-encodes non-ASCII as UTF-8, e.g. 北 becomes %E5%8C%97. A url
			// with a space or another illegal character throws here, and the method then returns
			// null.
			HttpURLConnection conn = (HttpURLConnection) new URL(new URI(url).toASCIIString()).openConnection();
			// The connect timeout is 10 s and the read timeout is 15 s.
			conn.setConnectTimeout(10 * 1000);
			conn.setReadTimeout(15 * 1000);
			
			// Any method other than "POST" is sent as a GET, and params are then not sent.
			if ("POST".equals(method)) {
				StringBuilder body = new StringBuilder();
				for (NameValuePair pair : params) {
					// "&" goes only between pairs, e.g. a=1&b=2.
					if (body.length() > 0) {
						body.append('&');
					}
					body.append(URLEncoder.encode(pair.getName(), "UTF-8"));
					body.append('=');
					// A null value is sent as an empty value, e.g. name=.
					body.append(URLEncoder.encode(pair.getValue() == null ? "" : pair.getValue(), "UTF-8"));
				}
				conn.setRequestMethod("POST");
				conn.setDoOutput(true);
				conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded; charset=UTF-8");
				OutputStream out = conn.getOutputStream();
				out.write(body.toString().getBytes("UTF-8"));
				out.close();
			}
			
			// For a 4xx or 5xx status, HttpURLConnection throws here, so the method returns null.
			InputStream in = conn.getInputStream();
			ByteArrayOutputStream reply = new ByteArrayOutputStream();
			byte[] buffer = new byte[4096];
			int len;
			while ((len = in.read(buffer)) != -1) {
				reply.write(buffer, 0, len);
			}
			in.close();
			conn.disconnect();
			
			// A reply that is not a JSON object also gives null.
			return new JSONObject(reply.toString("UTF-8"));
		} catch (Exception e) {
			Log.e("JSONParser", "request " + url + " failed: " + e.toString());
			return null;
		}
	}
}
