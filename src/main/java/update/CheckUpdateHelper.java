/*
 * Asks the server for the newest app version by posting a fixed app id and platform code. The raw
 * response text goes to the caller's callback.
 */
package update;

import java.util.ArrayList;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

import utils.HttpDomainDefine;
import utils.HttpRequestCallBack;
import utils.HttpRequestHelper;

public class CheckUpdateHelper {
	private static final String baozipinche_appID = "0";
	private static final String baozipinche_driver_appID = "1";
	
	private static final String platform_android = "0";
	private static final String platform_iphone = "1";

	private static final String checkUpdateDomain = HttpDomainDefine.HttpRootDomain + "/get_newest_version";
	
	/**
	 * Returns at once. If the device is offline, DoHttpPostRequest shows a hint and the callback
	 * is never called.
	 */
	public static void checkUpdate(HttpRequestCallBack callBackInstance) {
		ArrayList<NameValuePair> Params = new ArrayList<NameValuePair>();
		
		Params.add(new BasicNameValuePair("app_id", baozipinche_appID));
		Params.add(new BasicNameValuePair("platform", platform_android));
		
		new HttpRequestHelper().DoHttpPostRequest(checkUpdateDomain, Params, callBackInstance);
	}
}
