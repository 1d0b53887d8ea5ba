/*
 * Shows city names fetched from the server and returns the tapped one. For a to-city request it
 * sends the given start city to OrderHelper.getPathInfo, and otherwise an empty city. The reply's
 * list replaces the contents of mCityList in place, so the adapter bound to that list shows the
 * new rows.
 */
package citylist;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.nortalin.baozipinche.IntentKeyAndValue;
import com.nortalin.baozipinche.UniformEnum;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import utils.HttpRequestCallBack;
import utils.OrderHelper;

/**
 * Lists the start cities (city type 1) or the destinations of the given city (type 2) and returns
 * the one tapped.
 */
public class CityList extends Activity implements HttpRequestCallBack {
	
	/**
	 * This is the adapter's backing list, so it is cleared and refilled but never reassigned; a
	 * new list would leave the adapter showing the old one.
	 */
	private List<String> mCityList = new ArrayList<String>();
	private ArrayAdapter<String> mCityAdapter;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		ListView cityListView = new ListView(this);
		mCityAdapter = new ArrayAdapter<String>(this, android.R.layout.simple_list_item_1, mCityList);
		cityListView.setAdapter(mCityAdapter);
		cityListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				Intent intent = new Intent();
				intent.putExtra(IntentKeyAndValue.IntentKeyAndValue_CityName_MESSAGE, mCityList.get(position));
				setResult(UniformEnum.resultCode_OrderCity, intent);
				finish();
			}
		});
		setContentView(cityListView);
		
		Intent intent = getIntent();
		String cityName = "";
		// A missing city type defaults to the from-city type, so only an explicit to-city request
		// reads the city name.
		if (intent.getIntExtra(IntentKeyAndValue.IntentKeyAndValue_CityType_MESSAGE, IntentKeyAndValue.IntentKeyAndValue_CityType_FromCity)
				== IntentKeyAndValue.IntentKeyAndValue_CityType_ToCity) {
			cityName = intent.getStringExtra(IntentKeyAndValue.IntentKeyAndValue_CityName_MESSAGE);
		}
		setTitle(cityName.isEmpty() ? "选择出发城市" : "选择目的城市");
		OrderHelper.getPathInfo(cityName, this);
	}
	
	@Override
	public void CallBackGettedContent(String jsonStr) {
		try {
			JSONObject jObj = new JSONObject(jsonStr);
			// A status_code other than normal leaves the current list untouched.
			if (jObj.getInt("status_code") == UniformEnum.status_code_normal) {
				// A reply without from_city_list is read as to_city_list. A reply with neither
				// throws JSONException, which is only logged and leaves the list as it was.
				JSONArray cities = jObj.has("from_city_list") ? jObj.getJSONArray("from_city_list") : jObj.getJSONArray("to_city_list");
				mCityList.clear();
				for (int i = 0; i < cities.length(); i++) {
					mCityList.add(cities.getString(i));
				}
				mCityAdapter.notifyDataSetChanged();
			}
		} catch (JSONException e) {
			Log.e("JSON Parser", "Error parsing data " + e.toString());
		}
	}
}
