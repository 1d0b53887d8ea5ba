/*
 * Chooses the server root that every endpoint URL is built from: a local address while
 * AppConfig.Debug is true, otherwise the public host.
 */
package utils;

import com.nortalin.baozipinche.AppConfig;

public class HttpDomainDefine {
	public static String HttpRootDomain = "http://203.0.113.10:8080";
	
	static {
		if (!AppConfig.Debug) {
			HttpRootDomain = "https://api.carpool.example";
		}
	}
}
