package baidumap;

import android.content.Context;

import com.baidu.mapapi.SDKInitializer;

/**
 * Static holder for the one-time Baidu map SDK setup; no instance is needed.
 */
public class BaiduMapHelper {
	
	/**
	 * Must run before any geocoding or suggestion search; takes the application context.
	 */
	public static void initBaiduMap(Context context) {
		SDKInitializer.initialize(context);
	}
}
