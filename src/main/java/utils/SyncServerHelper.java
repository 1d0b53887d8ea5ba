package utils;

import java.sql.Timestamp;
import java.util.ArrayList;

import org.apache.http.NameValuePair;

/**
 * Keeps the server clock as an offset from the local clock.
 */
public class SyncServerHelper {
	/**
	 * This is fixed when the class loads, so HttpRootDomain must be set before the class is first
	 * used.
	 */
	private static final String getServerTimeDomain = HttpDomainDefine.HttpRootDomain + "/get_server_time";
	
	/**
	 * Server time minus local time, known once the first sync reply has arrived.
	 */
	private static Long sServerTimeOffset = null;
	
	/**
	 * The reply carries server_time; the callback hands it to setServerTime.
	 */
	public static void syncServerTime(HttpRequestCallBack callBackInstance) {
		ArrayList<NameValuePair> Params = new ArrayList<NameValuePair>();
		
		new HttpRequestHelper().DoHttpPostRequest(getServerTimeDomain, Params, callBackInstance);
	}
	
	public static void setServerTime(long serverTime) {
		// serverTime must be in epoch milliseconds, like currentTimeMillis. A server 1000 ms ahead
		// gives an offset of 1000, which keeps getServerTime moving with the local clock.
		sServerTimeOffset = serverTime - System.currentTimeMillis();
	}
	
	/**
	 * The server's clock now, or null before the first sync.
	 */
	public static Timestamp getServerTime() {
		if (sServerTimeOffset == null) {
			return null;
		}
		return new Timestamp(System.currentTimeMillis() + sServerTimeOffset);
	}
}
