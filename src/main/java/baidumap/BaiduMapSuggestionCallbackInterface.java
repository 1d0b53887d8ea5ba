package baidumap;

import java.util.List;

/**
 * From BaiduMapSuggestionHelper, both lists are empty rather than null when nothing matched.
 */
public interface BaiduMapSuggestionCallbackInterface {
	/**
	 * Two lists of equal length: the place names and their districts, each district starting with
	 * its city name.
	 */
	public void returnSuggestionResults(List<String> mPoiStrList, List<String> mDistrictStrList);
}
