/*
 * Stand-in for the Baidu map SDK's suggestion search: places of the stand-in's table whose name
 * holds the keyword, those of the given city first, answered on the main looper.
 */
package com.baidu.mapapi.search.sug;

import android.os.Handler;
import android.os.Looper;

import com.baidu.mapapi.PlaceTable;
import com.baidu.mapapi.SDKInitializer;

import java.util.ArrayList;
import java.util.List;

public class SuggestionSearch {

	private OnGetSuggestionResultListener listener;

	public static SuggestionSearch newInstance() {
		return new SuggestionSearch();
	}

	public void setOnGetSuggestionResultListener(OnGetSuggestionResultListener listener) {
		this.listener = listener;
	}

	public boolean requestSuggestion(SuggestionSearchOption option) {
		List<SuggestionResult.SuggestionInfo> inCity = new ArrayList<SuggestionResult.SuggestionInfo>();
		List<SuggestionResult.SuggestionInfo> elsewhere = new ArrayList<SuggestionResult.SuggestionInfo>();
		if (SDKInitializer.isInitialized() && !option.keyword.isEmpty()) {
			for (String[] place : PlaceTable.PLACES) {
				if (place[0].contains(option.keyword)) {
					SuggestionResult.SuggestionInfo info = new SuggestionResult.SuggestionInfo();
					info.key = place[0];
					info.city = place[1] + "市";
					info.district = place[2];
					(place[1].equals(option.city) ? inCity : elsewhere).add(info);
				}
			}
		}
		inCity.addAll(elsewhere);
		final SuggestionResult result = new SuggestionResult(inCity);
		final OnGetSuggestionResultListener target = listener;
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			public void run() {
				if (target != null) {
					target.onGetSuggestionResult(result);
				}
			}
		});
		return true;
	}

	public void destroy() {
		listener = null;
	}
}
