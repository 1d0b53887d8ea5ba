/*
 * Geocodes a place within a city through a one-shot GeoCoder and passes the coordinates to the
 * callback given at construction, or 0,0 when nothing is found.
 */
package baidumap;

import com.baidu.mapapi.search.geocode.GeoCodeOption;
import com.baidu.mapapi.search.geocode.GeoCodeResult;
import com.baidu.mapapi.search.geocode.GeoCoder;
import com.baidu.mapapi.search.geocode.OnGetGeoCoderResultListener;

/**
 * Turns a place name in a city into coordinates with the Baidu map search.
 */
public class BaiduMapGeoHelper {
	
	private BaiduMapGeoCallbackInterface mCallBack;
	
	public BaiduMapGeoHelper(BaiduMapGeoCallbackInterface callBack) {
		mCallBack = callBack;
	}
	
	public void DoBaiduMapGeo(final boolean isFromPlace, String place, String city) {
		// Each call gets its own GeoCoder, destroyed inside its own listener, so overlapping calls
		// don't share a coder.
		final GeoCoder geoCoder = GeoCoder.newInstance();
		geoCoder.setOnGetGeoCodeResultListener(new OnGetGeoCoderResultListener() {
			@Override
			public void onGetGeoCodeResult(GeoCodeResult result) {
				double lat = 0;
				double lng = 0;
				// 没有找到该地点时返回 0,0
				if (result != null && result.getLocation() != null) {
					lat = result.getLocation().latitude;
					lng = result.getLocation().longitude;
				}
				geoCoder.destroy();
				// isFromPlace is passed through unchanged so the caller can match the answer to
				// its request.
				mCallBack.returnGeoResults(isFromPlace, lat, lng);
			}
		});
		geoCoder.geocode(new GeoCodeOption().city(city).address(place));
	}
}
