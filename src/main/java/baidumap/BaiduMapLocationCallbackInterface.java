/*
 * Callback that receives a single city name as a string.
 */
package baidumap;

public interface BaiduMapLocationCallbackInterface {
	public void returnLocationCity(String city);
}
