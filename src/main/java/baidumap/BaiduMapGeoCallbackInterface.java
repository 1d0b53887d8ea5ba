package baidumap;

/**
 * isFromPlace is passed back exactly as it was given to DoBaiduMapGeo.
 */
public interface BaiduMapGeoCallbackInterface {
	/**
	 * Called on the UI thread; lat and lng are both 0 when the place was not found.
	 */
	public void returnGeoResults(boolean isFromPlace, double lat, double lng);
}
