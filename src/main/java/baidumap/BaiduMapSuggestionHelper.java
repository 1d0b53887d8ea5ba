/*
 * Runs a one-shot Baidu suggestion search for a keyword and turns the matches into two parallel
 * lists, place names and city-plus-district labels, which go to the callback given at
 * construction.
 */
package baidumap;

import com.baidu.mapapi.search.sug.OnGetSuggestionResultListener;
import com.baidu.mapapi.search.sug.SuggestionResult;
import com.baidu.mapapi.search.sug.SuggestionSearch;
import com.baidu.mapapi.search.sug.SuggestionSearchOption;

import java.util.ArrayList;
import java.util.List;

/**
 * Asks the Baidu map search for places matching a keyword, preferring the given city.
 */
public class BaiduMapSuggestionHelper {
	
	private BaiduMapSuggestionCallbackInterface mCallBack;
	
	public BaiduMapSuggestionHelper(BaiduMapSuggestionCallbackInterface callBack) {
		mCallBack = callBack;
	}
	
	public void DoBaiduMapSuggestion(String keyword, String city) {
		final SuggestionSearch suggestionSearch = SuggestionSearch.newInstance();
		suggestionSearch.setOnGetSuggestionResultListener(new OnGetSuggestionResultListener() {
			@Override
			public void onGetSuggestionResult(SuggestionResult result) {
				// The lists stay empty, not null, when the search finds nothing, and both grow in
				// the same loop, so the callback always gets two lists of equal length.
				List<String> names = new ArrayList<String>();
				List<String> districts = new ArrayList<String>();
				if (result != null && result.getAllSuggestions() != null) {
					for (SuggestionResult.SuggestionInfo info : result.getAllSuggestions()) {
						names.add(info.key);
						// City and district are joined with no separator, so city "A" with
						// district "B" gives "AB".
						districts.add(info.city + info.district);
					}
				}
				suggestionSearch.destroy();
				mCallBack.returnSuggestionResults(names, districts);
			}
		});
		suggestionSearch.requestSuggestion(new SuggestionSearchOption().keyword(keyword).city(city));
	}
}
