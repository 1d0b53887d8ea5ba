/*
 * Stand-in for the Baidu map SDK's geocoder: finds the place of that name in that city in the
 * stand-in's place table and answers on the main looper, as the SDK answers on the UI thread.
 */
package com.baidu.mapapi.search.geocode;

import android.os.Handler;
import android.os.Looper;

import com.baidu.mapapi.PlaceTable;
import com.baidu.mapapi.SDKInitializer;
import com.baidu.mapapi.model.LatLng;

public class GeoCoder {

	private OnGetGeoCoderResultListener listener;

	public static GeoCoder newInstance() {
		return new GeoCoder();
	}

	public void setOnGetGeoCodeResultListener(OnGetGeoCoderResultListener listener) {
		this.listener = listener;
	}

	public boolean geocode(GeoCodeOption option) {
		LatLng location = null;
		if (SDKInitializer.isInitialized()) {
			for (String[] place : PlaceTable.PLACES) {
				if (place[0].equals(option.address) && place[1].equals(option.city)) {
					location = new LatLng(Double.parseDouble(place[3]), Double.parseDouble(place[4]));
					break;
				}
			}
		}
		final GeoCodeResult result = new GeoCodeResult(location);
		final OnGetGeoCoderResultListener target = listener;
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			public void run() {
				if (target != null) {
					target.onGetGeoCodeResult(result);
				}
			}
		});
		return true;
	}

	public void destroy() {
		listener = null;
	}
}
