package com.nortalin.baozipinche;

import android.app.ActionBar;
import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.Menu;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.SearchView;
import android.widget.SimpleAdapter;
import android.widget.TextView;

import baidumap.BaiduMapSuggestionCallbackInterface;
import baidumap.BaiduMapSuggestionHelper;

import db.PlaceDao;
import db.PlaceService;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import net.sourceforge.pinyin4j.PinyinHelper;

import utils.HttpRequestHintHelper;

/**
 * Lets the user pick a place for an order from saved history or from Baidu map suggestions, and
 * returns it with resultCode_OrderPlace.
 */
public class BookCarInputPlaceActivity extends Activity implements SearchView.OnQueryTextListener, BaiduMapSuggestionCallbackInterface
{	
	private ActionBar mActionBar;
	private ImageButton mActionItemBackIBtn;
	private EditText mEtSearch = null;
	private List <String> mPlaceStringList = new ArrayList<String>();
	/**
	 * Fixed sample strings that nothing in this class reads.
	 */
	private final String[] mStrings = {"北京海淀", "北方", "北京海房"};
	private  SimpleAdapter listItemAdapter;
	private ListView lv;
	private int mPlaceType = IntentKeyAndValue.IntentKeyAndValue_PlaceType_FromPlace;	
	// get the order type from the pre activity
	private int mOrderType = 0;
	private String mCityName;
	private View topLayout;
	
	// the following parts are for the baidu map suggestion
	private PopupWindow mSuggestionResultPopupWindow = null;  
	/**
	 * Parallel lists: the entry at index i in each list comes from the same suggestion, so they
	 * must be cleared and filled together.
	 */
	private List <String> mSuggestionKeyResults = new ArrayList<String>();
	private List <String> mSuggestionDistrictResults = new ArrayList<String>();
	private ListView mSuggestionResultListView;
	private SimpleAdapter mSuggestionResultAdapter;
	// it's also for the "HashMap" to store the data
	private ArrayList<HashMap<String, Object>> baiduSuggestionListItem = new ArrayList<HashMap<String, Object>>(); 
	private View mSuggestionPopWindowView;
	/**
	 * Backing list of listItemAdapter, filtered on every text change.
	 */
	private ArrayList<HashMap<String, Object>> historyListItem = new ArrayList<HashMap<String, Object>>();
	/**
	 * Full history for the city, and the source the filter copies from, so history can be restored
	 * when the box is emptied.
	 */
	private ArrayList<HashMap<String, Object>> historyListItemBackup = new ArrayList<HashMap<String, Object>>();
	
	/**
	 * Replaces the suggestion lists wholesale and rebuilds the rows. This assumes mDistrictStrList
	 * is at least as long as mPoiStrList, or get(index) throws.
	 */
	@Override
	public void returnSuggestionResults(List<String> mPoiStrList, List<String> mDistrictStrList) 
	{
		// add the new notify
		for (int index=0; index<mPoiStrList.size(); index++)
		{
			Log.d("SuggestionResult:", mPoiStrList.get(index));
		}
		
		mSuggestionKeyResults.clear();
		mSuggestionKeyResults.addAll(mPoiStrList);
		mSuggestionDistrictResults.clear();
		mSuggestionDistrictResults.addAll(mDistrictStrList);
		
		baiduSuggestionListItem.clear();
		for(int index=0; index < mSuggestionKeyResults.size(); index++)
		{
			// each item in the list view to be displayed in the list
			HashMap<String, Object> map = new HashMap<String, Object>();	
			map.put("baidu_suggestion_key", mSuggestionKeyResults.get(index));    
			map.put("baidu_suggestion_district", mSuggestionDistrictResults.get(index));  			
			baiduSuggestionListItem.add(map);
		}
		mSuggestionResultAdapter.notifyDataSetChanged();	
	}
	
	// builds a string of the first pinyin letter of each Chinese character
	private static String getPinYinHeadChar(String chinese)
	{
		String pinyinStr = "";
		for(int ii=0; ii< chinese.length(); ii++)
		{
			char word = chinese.charAt(ii);
			String[] pinyinArray = PinyinHelper.toHanyuPinyinStringArray(word);
			if(pinyinArray != null)
			{
				// The first reading's initial letter stands for the character.
				pinyinStr += pinyinArray[0].charAt(0);
			}
			else
			{
				// this must be non-Chinese character
				pinyinStr += word;
			}
		}
		
		return pinyinStr;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_book_car_input_place);
		
		mActionBar = getActionBar();
		
		mActionBar.setCustomView(R.layout.my_action_bar_search);
		mActionBar.setDisplayShowCustomEnabled(true);
		mActionBar.setDisplayShowHomeEnabled(false);
		mActionBar.setDisplayUseLogoEnabled(false);
		mActionBar.setDisplayShowTitleEnabled(false);
		mActionBar.show();
		
		mActionItemBackIBtn = (ImageButton)findViewById(R.id.my_action_bar_search_image_btn);
		mActionItemBackIBtn.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				finish();
			}			
		});
		
		// the following is for the EditText for search
		mEtSearch = (EditText) findViewById(R.id.et_search);
		// Every change filters history locally and, for non-empty text, starts a new map
		// suggestion request.
		mEtSearch.addTextChangedListener(new TextWatcher()
		{
			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count)
			{
				if(!TextUtils.isEmpty(s))
				{
					// have to search in the history list first
					// let's clear the listItem first
					historyListItem.clear();
					String queryText = s.toString();
					String tempPlace;
					String tempPlacePinyinHeader;
					for(int index=0; index < historyListItemBackup.size(); index++)
					{
						HashMap<String, Object> map = historyListItemBackup.get(index);
						tempPlace = (String)(map.get("activity_book_car_input_place_list_item_tv2"));
						tempPlacePinyinHeader = (String)(map.get("activity_book_car_input_place_list_item_tv1"));
						// A row matches when the query is a prefix of the place name or of its
						// pinyin initials, so typing "bj" can find "北京...".
						if(tempPlace.startsWith(queryText) || tempPlacePinyinHeader.startsWith(queryText))
						{
							historyListItem.add(map);
						}
					}
					listItemAdapter.notifyDataSetChanged();
				}
				else
				{
					// With empty text, the full history comes back and stale suggestions are
					// cleared, so nothing old stays on screen.
					historyListItem.clear();
					historyListItem.addAll(historyListItemBackup);
					listItemAdapter.notifyDataSetChanged();
					
					// then we also clear the baidu suggestion results
					mSuggestionKeyResults.clear();
					mSuggestionDistrictResults.clear();
					baiduSuggestionListItem.clear();
					mSuggestionResultAdapter.notifyDataSetChanged();
				}
				
				if(!TextUtils.isEmpty(s))
				{
					// here is the baidu map suggestion search function
					doBaiduMapSuggestion(s.toString());
				}				
				
			}
			
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after)
			{
			}
			
			@Override
			public void afterTextChanged(Editable s)
			{				
			}
		});
		
        lv = (ListView) findViewById(R.id.activity_book_car_input_place_lv);
        listItemAdapter = new SimpleAdapter(this, 
        		historyListItem,//数据源 
        		R.layout.activity_book_car_input_place_list_item,//ListItem的XML实现  
        		new String[] {"activity_book_car_input_place_list_item_tv1", "activity_book_car_input_place_list_item_tv2"}, 
        		new int[] {R.id.activity_book_car_input_place_list_item_tv1, R.id.activity_book_car_input_place_list_item_tv2}
        );
        //添加并且显示     
        lv.setAdapter(listItemAdapter);
		
        lv.setOnItemClickListener(new AdapterView.OnItemClickListener() 
        {
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) 
            {
            	TextView tv = (TextView) view.findViewById(R.id.activity_book_car_input_place_list_item_tv2);
            	String placeName = tv.getText().toString();
            	// Rows with an empty place name are ignored, so an empty result is never returned.
            	if((placeName != null) && (!placeName.equals("")))
            	{
            		backToBookCarActivity(placeName);
            	}
            }
       });    
        
        // the following parts are for the pop suggestion window
        topLayout = findViewById(R.id.activity_book_car_input_place_top_layout);  
        mSuggestionResultListView = (ListView)findViewById(R.id.activity_book_car_input_place_suggestion_listView);
        mSuggestionResultAdapter = new SimpleAdapter(this, baiduSuggestionListItem,//数据源 
        		R.layout.baidusuggestion_layout,//ListItem的XML实现 
                new String[] {"baidu_suggestion_key", "baidu_suggestion_district"}, 
                new int[] {R.id.baidusuggestion_layout_key_tv, R.id.baidusuggestion_layout_district_tv});
        mSuggestionResultListView.setAdapter(mSuggestionResultAdapter); 
        
        // the pop up window suggestion click function
        
		mSuggestionResultListView.setOnItemClickListener(new AdapterView.OnItemClickListener()
		{
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id)
			{
				String placeName = "";
				// A position past the current results leaves placeName empty. In that case only
				// the popup is closed and nothing is returned.
				if(position < mSuggestionKeyResults.size())
				{
					placeName = mSuggestionKeyResults.get(position);
					String districtName = mSuggestionDistrictResults.get(position);
					// A suggestion outside the order's city is rejected with a hint, and the
					// activity stays open. If mCityName is null, startsWith throws.
					if(!districtName.startsWith(mCityName))
					{
						HttpRequestHintHelper.doShowHintDialog(BookCarInputPlaceActivity.this, "请选择" + mCityName + "市的地点");
						return;
					}					
				}
				
				if((mSuggestionResultPopupWindow != null) && (mSuggestionResultPopupWindow.isShowing()))
				{
					mSuggestionResultPopupWindow.dismiss();
					topLayout.setVisibility(View.VISIBLE);
					// The popup reference is set to null after dismissal so later checks treat it
					// as closed.
					mSuggestionResultPopupWindow = null;
				}
				if(!"".equals(placeName))
				{
					backToBookCarActivity(placeName);
				}				
			}
		});
	}

	private void backToBookCarActivity(String placeName)
	{
		Intent intent = new Intent();
		intent.putExtra(IntentKeyAndValue.IntentKeyAndValue_PlaceName_MESSAGE, placeName);
		// resultCode_OrderPlace is the result code the caller is expected to check, with the place name under this
		// extra key.
		setResult(UniformEnum.resultCode_OrderPlace, intent);
		finish();
	}

	/**
	 * Runs on every start, so the history is re-read from the database each time the activity
	 * becomes visible.
	 */
	@Override
	protected void onStart()
	{
		super.onStart();
		
		Intent i = getIntent();
		// -1 means no type was passed, and the hint is left alone. The from-place type means
		// pick-up, and any other value means drop-off.
		mPlaceType = i.getIntExtra(IntentKeyAndValue.IntentKeyAndValue_PlaceType_MESSAGE, -1);
		if(mPlaceType != -1)
		{
			if(mPlaceType == IntentKeyAndValue.IntentKeyAndValue_PlaceType_FromPlace)	// set the hint of edit text according to the place type
			{
				mEtSearch.setHint("输入上车地点");
			}
			else
			{
				mEtSearch.setHint("输入下车地点");
			}
		}
		
		mOrderType = i.getIntExtra(IntentKeyAndValue.IntentKeyAndValue_OrderType_MESSAGE, 0);
		mCityName = i.getStringExtra(IntentKeyAndValue.IntentKeyAndValue_CityName_MESSAGE);
		
		// read place history from DB
		if(mCityName != null)
		{
			PlaceService placeService = new PlaceDao(this);
			
			String[] seleStrings = new String[1];
			seleStrings[0] = mCityName;
			List<Map<String, String>> placeList = placeService.listPlaceMaps(seleStrings);
			Map<String, String> lPlace;
			
			mPlaceStringList.clear();
			if (placeList != null)
			{
				for (int k = 0; k < placeList.size(); k++)
				{
					lPlace = placeList.get(k);
					
					if ((lPlace != null) && (lPlace.containsKey("address")))
					{
						mPlaceStringList.add(lPlace.get("address"));
						Log.i("Testing", "--->" + lPlace.get("address"));
					}
				}
			}
			
			historyListItem.clear();
			historyListItemBackup.clear();
			
			// add every place into the listItemAdapter
			for(int index = 0; index < mPlaceStringList.size(); index++)
			{
				// each item in the list view to be displayed in the list
				HashMap<String, Object> map = new HashMap<String, Object>();
				String tempPlace = mPlaceStringList.get(index);
				String tempPlacePinyinHeader = getPinYinHeadChar(tempPlace);
				Log.i("Testing", "--->" + tempPlacePinyinHeader);
				map.put("activity_book_car_input_place_list_item_tv1", tempPlacePinyinHeader);    
				map.put("activity_book_car_input_place_list_item_tv2", tempPlace);   
				historyListItem.add(map);
				// The same map object goes into both lists, so the filter shares entries instead
				// of copying them.
				historyListItemBackup.add(map);	// let's save the historyList jobs
			}		
		}		
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu)
	{
		return true;
	}

	@Override
	public boolean onQueryTextChange(String newText)
	{
		if(TextUtils.isEmpty(newText))
		{
			mSuggestionKeyResults.clear();
			mSuggestionDistrictResults.clear();
			baiduSuggestionListItem.clear();
			mSuggestionResultAdapter.notifyDataSetChanged();
		}
		if(!TextUtils.isEmpty(newText))
		{
			doBaiduMapSuggestion(newText);
		}
		return true;
	}

	@Override
	public boolean onQueryTextSubmit(String query)
	{
		return true;
	}
	
	// search the keyword in BaiduMap
	private void doBaiduMapSuggestion(String placeKeyWord)
	{
		// dismiss the suggestion pop window if it is showing
		if((mSuggestionResultPopupWindow != null) && (mSuggestionResultPopupWindow.isShowing()))
		{
			mSuggestionResultPopupWindow.dismiss();
			topLayout.setVisibility(View.VISIBLE);
			mSuggestionResultPopupWindow = null;
		}
		BaiduMapSuggestionHelper baiduMapSuggestionHelper = new BaiduMapSuggestionHelper(this);
		baiduMapSuggestionHelper.DoBaiduMapSuggestion(placeKeyWord, mCityName);
	}
}
