/*
 * Runs the screen for booking a special-car trip: the user picks departure and destination cities
 * from a popup, picks a place in each city, sees a price, and submits the order. Chosen places go
 * through Baidu geocoding. Each geocoding result re-queries the price, and every server reply
 * comes back through CallBackGettedContent, which tells the replies apart by the keys they
 * contain. All steps share the static sSubmitOrderInfo, and city, place and coordinate choices are
 * also written to OrderInfoCache. The next-step button only submits once both places have non-zero
 * coordinates and a positive price. When the user is not logged in, the same submit happens from
 * onActivityResult after the login screen returns.
 */
package com.nortalin.baozipinche;

import android.app.ActionBar;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.View;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import baidumap.BaiduMapGeoCallbackInterface;
import baidumap.BaiduMapGeoHelper;
import baidumap.BaiduMapLocationCallbackInterface;

import citylist.CityList;

import com.amo.demo.wheelview.ArrayWheelAdapter;
import com.amo.demo.wheelview.OnWheelChangedListener;
import com.amo.demo.wheelview.WheelView;

import db.PlaceDBOpenHelper;
import db.PlaceDao;
import db.PlaceService;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import update.MyApplication;

import utils.CommonUtilHelper;
import utils.HttpRequestCallBack;
import utils.HttpRequestHintHelper;
import utils.NetWorkHelper;
import utils.OrderHelper;

/**
 * Implements the location, HTTP and geocoding callback interfaces, so this instance receives the
 * located city, every server reply and every geocoding result.
 */
public class SingleBookCarActivity extends Activity implements BaiduMapLocationCallbackInterface, HttpRequestCallBack, BaiduMapGeoCallbackInterface{
	
	//存储用户已经输入的订单信息
	public static SubmitOrderInfo sSubmitOrderInfo = new SubmitOrderInfo();
	
	/**
	 * Holds the time picker built in showDateTimePicker so that its confirm and cancel handlers
	 * can dismiss it.
	 */
	private Dialog dialog;
	
	// Action bar;
	private ActionBar mActionBar;
	// Action Item;
	private ImageButton mActionItemBackIBtn;
	private TextView mActionItemStatusTv;
	
	/**
	 * Shows the departure city; doQueryOrderPrice and the next-step handler read the city from
	 * this view's text, not from the cache.
	 */
	private TextView mFromCityTv;
	private View mChangeCityLayout;
	private TextView mChooseFromCityTv;
	private TextView mFromPlaceTv;
	
	private TextView mToCityTv;
	private TextView mChooseToCityTv;
    private TextView mToPlaceTv;
    
    private TextView mStartTimeTv;
    private Button nextStepBtn;
    private TextView extraMsgTv;
    /**
     * Hidden in onCreate and made visible only when a price reply arrives.
     */
    private View mPriceLayout;
    private TextView mOurPriceTv;
    private TextView mTaxiPriceTv;
  
    /**
     * One progress dialog shared by the price query and both submit paths; CallBackGettedContent
     * closes it whatever the reply was.
     */
    ProgressDialog progressDialog = null;
    
    /**
     * Replaced by a new instance on each call to doChooseCityWithinPopWindow;
     * ToCityItemClickListener dismisses the latest one.
     */
    private PopupWindow mChooseCityPopupWindow = null;
    
    //用于选择城市
    private View mChooseCityPopWindowView;
    private GridView mChooseFromCityGridView;
    private ArrayAdapter<String> mChooseFromCityAdapter;
	/**
	 * Grid position of the highlighted departure city; -1 means nothing is highlighted yet, so the
	 * first tap always counts as a change.
	 */
	private int mChooseFromCityNowPosition = -1;
	/**
	 * Backing list of mChooseFromCityAdapter; replies fill it in place, so it must stay the same
	 * list object the adapter was built with.
	 */
	private List<String> mFromCityListStrArray = new ArrayList<String>();
    
	private GridView mChooseToCityGridView;
	private ArrayAdapter<String> mChooseToCityAdapter;
	/**
	 * Grid position of the highlighted destination city, -1 when none; used to find and
	 * un-highlight the previous cell.
	 */
	private int mChooseToCityNowPosition = -1;
	/**
	 * Backing list of mChooseToCityAdapter, refilled in place by to_city_list replies.
	 */
	private List<String> mToCityListStrArray = new ArrayList<String>();
    
    //用于服务器返回提示
    @Override
	public void CallBackGettedContent(String jsonStr) {
		// 收到服务器返回消息之后，关闭之前弹出的progressdialog.
    	
    	Log.d("devuser_testing", "SingleBookCarActivity http return:" + jsonStr);
		// Closed before parsing, so the spinner goes away even when the reply is malformed and
		// only logged below.
		HttpRequestHintHelper.doCloseProgressDialog(progressDialog);
			
		try {
			JSONObject jObj = new JSONObject(jsonStr);
			// A missing status_code throws JSONException, which is only logged at the end, so the
			// user gets no message in that case.
			int status_code = jObj.getInt("status_code");
			if (status_code == UniformEnum.status_code_normal) {
				//提交订单价格查询之后，返回一个价格；获取路径信息之后，返回城市列表；提交订单之后，返回一个id.
				if(jObj.has("price")&&jObj.has("from_price")&&jObj.has("to_price")){
					//拼车价格查询结果
					sSubmitOrderInfo.total_price = (int)(jObj.getDouble("price"));
					// The price is truncated, e.g. 86.7 becomes 86. Total and fact price start out
					// equal.
					sSubmitOrderInfo.fact_price = (int)(jObj.getDouble("price"));
					mPriceLayout.setVisibility(View.VISIBLE);
					mOurPriceTv.setText(""+sSubmitOrderInfo.total_price);
					
					// Taxi estimate used when the reply has no taxi_price.
					int taxi_price = 300;
					if (jObj.has("taxi_price")) {
						taxi_price = (int) (jObj.getDouble("taxi_price"));
					}
					
					// Set as a hint, e.g. taxi_price 152.9 shows 打车约:152元.
					mTaxiPriceTv.setHint("打车约:" + taxi_price +"元");
					
					// Distances are updated only when both keys are present; otherwise the
					// previous values in sSubmitOrderInfo stay.
					if(jObj.has("mileage") && jObj.has("maxmile")){
						sSubmitOrderInfo.miles = (int)(jObj.getDouble("mileage"));
						sSubmitOrderInfo.maxmiles = (int)(jObj.getDouble("maxmile"));
					}
				}
				else if(jObj.has("from_city_list") || jObj.has("to_city_list")){
					//获取到了路径列表
					if(jObj.has("from_city_list")){
						// The list is replaced only by a non-empty array; an empty one leaves the
						// old cities in place.
						JSONArray city_list= jObj.getJSONArray("from_city_list");
						
						if(city_list!=null && city_list.length()>0){
							// Cleared before filling so that repeated replies don't pile up
							// duplicate cities.
							mFromCityListStrArray.clear();
							for(int i=0; i< city_list.length();i++){
								String city = city_list.getString(i);
								mFromCityListStrArray.add(city);
							}
							
							// The adapter is null until initChooseCityPopWindow has run in
							// onCreate.
							if (mChooseFromCityAdapter != null){
								mChooseFromCityAdapter.notifyDataSetChanged();
							}
						}
					}
					else if(jObj.has("to_city_list")){
						// Because this is an else-if, a reply carrying both lists updates only the
						// departure list.
						JSONArray city_list= jObj.getJSONArray("to_city_list");
						
						if(city_list!=null && city_list.length()>0){
							mToCityListStrArray.clear();
							for(int i=0; i< city_list.length();i++){
								String city = city_list.getString(i);
								mToCityListStrArray.add(city);
							}
							
							if (mChooseToCityAdapter != null){
								mChooseToCityAdapter.notifyDataSetChanged();
							}
						}
					}
				}
				else {
					//获取order_id.
					if (jObj.has("order_id")) {
						// Stored in the shared order info before the payment screen starts, so the
						// id is set when that screen opens. A normal reply with none of the keys
						// checked above does nothing.
						sSubmitOrderInfo.order_id = jObj.getLong("order_id");
						
						// 显示付款界面
						Intent intent = new Intent(SingleBookCarActivity.this, PayOrderActivity.class);
						// Marks the payment screen's order type as special car.
						intent.putExtra(IntentKeyAndValue.IntentKeyAndValue_OrderType_MESSAGE, IntentKeyAndValue.IntentKeyAndValue_OrderType_SpecialCar);
						startActivity(intent);
					}
				}
			}
			else {
				// getString throws if error_msg is absent, and that case only reaches the log in
				// the catch.
				String error_msg = jObj.getString("error_msg");
				final String hintStr;
				
				// A message about an unfinished order is replaced with a friendlier text, and OK
				// then opens the booked-order list; any other message is shown as sent.
				if(error_msg.contains("未完成的订单")){
					hintStr = "亲，您有未完成的订单哦，请完成后再预约新的订单吧~";
				}
				else {
					hintStr = error_msg;
				}
				
				AlertDialog.Builder builder = new AlertDialog.Builder(this);
				builder.setIcon(R.drawable.ico_remind);
				builder.setTitle("提示");
				//sets the dialog message.
				builder.setMessage(hintStr);
				builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {

					//the ok Button.
					@Override
					public void onClick(DialogInterface dialog, int whichButton) {
						dialog.cancel();
						
						// error_msg is read inside the listener, so it must stay effectively
						// final.
						if(error_msg.contains("未完成的订单")){
							Intent intent = new Intent(SingleBookCarActivity.this, PersonCenterOrderActivity.class);
							intent.putExtra(IntentKeyAndValue.IntentKeyAndValue_OrderListFilterStr_MESSAGE, IntentKeyAndValue.IntentKeyAndValue_OrderListFilter_Booked);
							SingleBookCarActivity.this.startActivity(intent);
						}
					}
				});
				// Not cancelable, so only OK closes the dialog and runs the redirect check.
				builder.setCancelable(false);
				builder.show();
			}
		} catch (JSONException e) {
			Log.e("JSON Parser", "Error parsing data " + e.toString());
		}
	}
    
    @Override
    public void returnLocationCity(String city) {
	    // The located city goes through setStartCity, which strips a trailing 市.
	    setStartCity(city);
    }
    
    @Override
    public void returnGeoResults(boolean isFromPlace, double geo_lat, double geo_lng) {
	    // The flag tells which endpoint the coordinates belong to. They are stored in
	    // sSubmitOrderInfo as doubles and in the cache as floats.
	    if (isFromPlace) {
	    	sSubmitOrderInfo.from_place_lat = geo_lat;
	    	sSubmitOrderInfo.from_place_lng = geo_lng;
	    	
	    	OrderInfoCache.setFromPlaceLat(getApplicationContext(), (float) geo_lat);
	    	OrderInfoCache.setFromPlaceLng(getApplicationContext(), (float) geo_lng);
	    }
	    else {
			sSubmitOrderInfo.to_place_lat = geo_lat;
			sSubmitOrderInfo.to_place_lng = geo_lng;
			
			OrderInfoCache.setToPlaceLat(getApplicationContext(), (float) geo_lat);
	    	OrderInfoCache.setToPlaceLng(getApplicationContext(), (float) geo_lng);
	    }
	    
		// false makes doQueryOrderPrice read cities and places from the views, so the price uses
		// what is on screen now.
		doQueryOrderPrice(false);
    }

	
    
    /**
     * Null is ignored. A name ending in 市 loses that single character, e.g. 北京市 becomes 北京, and
     * the result is written to the view, the cache and sSubmitOrderInfo.
     */
    private void setStartCity(String from_city) {
		if(from_city != null){
			if(from_city.endsWith("市") ){
				from_city = from_city.substring(0, from_city.length()-1);
			}
			
			// The null check lets this run before the view is bound; the cache and the order info
			// are still updated.
			if (mFromCityTv != null) {
				mFromCityTv.setText(from_city);
			}
			
			OrderInfoCache.setFromCity(getApplicationContext(), from_city);
			sSubmitOrderInfo.from_city = from_city;
		}
	}
    
    /**
     * Restores only the two city names from OrderInfoCache into sSubmitOrderInfo and the views;
     * places, coordinates and price are not restored.
     */
    private void loadOrderInfoFromCache() {
		String fromCity = OrderInfoCache.getFromCity(getApplicationContext());
		String toCity = OrderInfoCache.getToCity(getApplicationContext());
		
		sSubmitOrderInfo.from_city = fromCity;
		sSubmitOrderInfo.to_city = toCity;
		
		if (mFromCityTv != null && fromCity != "") {
			mFromCityTv.setText(fromCity);
		}
		
		if(mToCityTv != null && toCity != ""){
			mToCityTv.setText(toCity);
		}
    }
    
    
	/**
	 * Zeroes one endpoint's coordinates and the whole price. The next-step handler reads a zero
	 * coordinate as missing and a price of 0 or less as failed, so no stale price can be submitted
	 * after a place change.
	 */
	private void cleanOrderPlaceAndPriceInfo(boolean isFromPlace) {
		if(isFromPlace){
			sSubmitOrderInfo.from_place_lat = 0;
	    	sSubmitOrderInfo.from_place_lng = 0;
		}
		else {
			sSubmitOrderInfo.to_place_lat = 0;
	    	sSubmitOrderInfo.to_place_lng = 0;
		}
		
		sSubmitOrderInfo.total_price = 0;
		sSubmitOrderInfo.fact_price = 0;
		// Placeholder shown until the next price reply.
		mOurPriceTv.setText("xxx");
	}
    
    //根据当前输入的城市和地点查询订单价格.
   	private void doQueryOrderPrice(boolean orderInfoFromCahce){
   		// With false, the screen's texts overwrite the cities and places in sSubmitOrderInfo; with
   		// true, the values already there are used.
   		if(!orderInfoFromCahce){
   			sSubmitOrderInfo.from_city = mFromCityTv.getText().toString();
   	   		sSubmitOrderInfo.to_city = mToCityTv.getText().toString();
   	   			
   	   		sSubmitOrderInfo.from_place = mFromPlaceTv.getText().toString();
   	   		sSubmitOrderInfo.to_place = mToPlaceTv.getText().toString();	
   		}
   		
		//开始查询订单价格.
   		if(OrderHelper.orderInfoValidForQueryPrice(sSubmitOrderInfo)){
   			// The network is checked before the spinner is shown, so no spinner is left waiting
   			// for a request that was never sent.
   			if(!NetWorkHelper.isNetConnected(MyApplication.getContextObject())){
				HttpRequestHintHelper.doShowHintDialog(SingleBookCarActivity.this, "无法连接到服务器，请检查您的网络");
			}
			else{
				// The price reply arrives in CallBackGettedContent and is told apart by its price,
				// from_price and to_price keys.
				HttpRequestHintHelper.doShowProgressDialog(progressDialog, "正在查询拼车价格，请稍候");
				
				// 设置订单状态.
				// The special-car type is used both for the price query and for the submitted
				// order on this screen.
				sSubmitOrderInfo.order_type = UniformEnum.order_type_special;
				// 请求server端价格.
				OrderHelper.queryPrice(LoginActivity.getLoginToken(), LoginActivity.getDevID(), sSubmitOrderInfo, this);
			}
   		}
   		else{
   			// Only in cache mode does invalid info clear the place views; otherwise nothing is
   			// shown to the user.
   			if(orderInfoFromCahce){
   				//首地点、尾地点为空。这里要用幂等的操作设置一下。
   				mFromPlaceTv.setText("");
   				mToPlaceTv.setText("");
   			}
   		}
		
	}
    
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// Binds the views and wires each click to a chooser screen or the city popup, then builds
		// the popup and restores cached cities last, because loadOrderInfoFromCache writes to
		// views bound here.
		super.onCreate(savedInstanceState);
		
		setContentView(R.layout.activity_single_book_car);
		//show in ActionBar.
		mActionBar = getActionBar();
		
		// Replaces the standard action bar with a custom layout that holds the back button and a
		// status label.
		mActionBar.setCustomView(R.layout.my_action_bar_boocar);
		mActionBar.setDisplayShowCustomEnabled(true);
		mActionBar.setDisplayShowHomeEnabled(false);
		mActionBar.setDisplayUseLogoEnabled(false);
		mActionBar.setDisplayShowTitleEnabled(false);
		mActionBar.show();
		
		mActionItemBackIBtn = (ImageButton)findViewById(R.id.my_action_bar_bookcar_image_btn);
		mActionItemBackIBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The back button starts MainActivity instead of finishing this screen.
				Intent intent = new Intent(SingleBookCarActivity.this, MainActivity.class);
				SingleBookCarActivity.this.startActivity(intent);
			}
		});
		
		mActionItemStatusTv = (TextView)findViewById(R.id.my_action_bar_bookcar_status_tv);
		// Labels the screen as booking a chartered car (预约包车).
		mActionItemStatusTv.setText("预约包车");
		
		mFromCityTv = (TextView)findViewById(R.id.activity_single_bookcar_from_city_tv);
		
		mChooseFromCityTv = (TextView)findViewById(R.id.activity_single_bookcar_choose_fromcity_tv);
		mChooseFromCityTv.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Both labels open the same popup, which shows both city grids.
				doChooseCityWithinPopWindow(true);
			}
		});
		
		mFromPlaceTv = (TextView)findViewById(R.id.activity_single_book_car_from_place_tv);
		mFromPlaceTv.setOnClickListener(new View.OnClickListener() {
			@Override public void onClick(View v) {
				// The place screen is given the city name, so a departure city must be chosen
				// first.
				if(TextUtils.isEmpty(mFromCityTv.getText()))
				{
					HttpRequestHintHelper.doShowHintDialog(SingleBookCarActivity.this, "请先选择出发城市");
					return;
				}
				
				doChoosePlace(true);
			}
		});
		
		mToCityTv = (TextView)findViewById(R.id.activity_single_book_car_to_city_tv);
		
		mChooseToCityTv = (TextView)findViewById(R.id.activity_single_book_car_choose_tocity_tv);
		mChooseToCityTv.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				doChooseCityWithinPopWindow(false);
			}
		});
		
		mToPlaceTv = (TextView)findViewById(R.id.activity_single_book_car_to_place_tv);
		mToPlaceTv.setOnClickListener(new View.OnClickListener() {
			@Override public void onClick(View v) {
				
				// A destination place needs a destination city and also an existing departure
				// place, so the two places are chosen in order.
				if(TextUtils.isEmpty(mToCityTv.getText()))
				{
					HttpRequestHintHelper.doShowHintDialog(SingleBookCarActivity.this, "请先选择目标城市");
					return;
				}
				
				if(TextUtils.isEmpty(mFromPlaceTv.getText()))
				{
					HttpRequestHintHelper.doShowHintDialog(SingleBookCarActivity.this, "请先输入上车地点");
					return;
				}
				
				doChoosePlace(false);
			}
		});
		
		extraMsgTv = (TextView)findViewById(R.id.activity_single_book_car_extra_msg_tv);
		extraMsgTv.setOnClickListener(new View.OnClickListener() {
			@Override public void onClick(View v) {
				// The extra message comes back through onActivityResult with requestCode_ExtraMsg.
				doGetExtraMsg();
			}
		});

		mPriceLayout = findViewById(R.id.activity_single_bookcar_price_layout);
		// Hidden until CallBackGettedContent receives a price.
		mPriceLayout.setVisibility(View.GONE);
		mOurPriceTv = (TextView)findViewById(R.id.activity_single_book_car_our_price_tv);
		mTaxiPriceTv = (TextView)findViewById(R.id.activity_single_book_car_taxi_price_tv);
		
		// Created before any request can start, because every request path passes this dialog to
		// the hint helper.
		progressDialog = new ProgressDialog(this); 
        
		nextStepBtn = (Button)findViewById(R.id.activity_single_bookcar_nextstep_btn);
		nextStepBtn.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// 预约包车需要的参数：From_city, From_place, To_city, To_place, startTime, PersonCounts.

				//用全局变量sSubmitOrderInfo保存起点、终点、时间.
				String from_city = mFromCityTv.getText().toString(); 
				String from_place = mFromPlaceTv.getText().toString();
				String to_city = mToCityTv.getText().toString();
				String to_place = mToPlaceTv.getText().toString();
				// The start time is the current time from CommonUtilHelper, not a time the user
				// picked.
				String start_time = CommonUtilHelper.getCurrentTime();
				
				// All five fields must be non-empty; otherwise the final else shows an
				// incomplete-info hint.
				if (from_city.length() > 0 && from_place.length() > 0 && to_city.length() > 0 && to_place.length() > 0 && start_time.length() > 0) {
					// A zero in any coordinate means geocoding has not filled it yet or a place
					// change reset it. The message then depends only on the network state: offline
					// gives a network hint, online gives a distance-too-far hint.
					if(sSubmitOrderInfo.from_place_lat==0 || sSubmitOrderInfo.from_place_lng==0 ||
							sSubmitOrderInfo.to_place_lat==0 || sSubmitOrderInfo.to_place_lng==0){
						if(!NetWorkHelper.isNetConnected(MyApplication.getContextObject())){
							HttpRequestHintHelper.doShowHintDialog(SingleBookCarActivity.this, "无法连接到服务器，请检查您的网络");
						}
						else{
							HttpRequestHintHelper.doShowHintDialog(SingleBookCarActivity.this, "亲，您输入的地点距离太远啦~");
						}
						
						return;
					}
					
					// A price of 0 or less means no price reply has arrived since the last place
					// change.
					if(sSubmitOrderInfo.total_price <= 0){
						HttpRequestHintHelper.doShowHintDialog(SingleBookCarActivity.this, "订单价格获取失败，请确认您输入的上下车地点");
						return; 
					}
					
					// OrderHelper decides the upper limit, here for one person at the current
					// total price.
					if (OrderHelper.orderPirceTooHigh(sSubmitOrderInfo, true, 1, sSubmitOrderInfo.total_price)) {
						HttpRequestHintHelper.doShowHintDialog(SingleBookCarActivity.this, "订单价格过高，请确认您输入的上下车地点");
						return;
					}

					// This screen always books one person as a special-car order.
					int order_type = UniformEnum.order_type_special, person_num = 1;
					String extra_msg = extraMsgTv.getText().toString();

					// 保存订单信息.
					OrderInfoCache.setFromCity(getApplicationContext(), from_city);
					// Cities are cached before the network check, so they are kept even when the
					// submit fails for lack of network.
					OrderInfoCache.setToCity(getApplicationContext(), to_city);

					// 弹出相关提示
					if (!NetWorkHelper.isNetConnected(MyApplication.getContextObject())) {
						HttpRequestHintHelper.doShowHintDialog(SingleBookCarActivity.this, "无法连接到服务器，请检查您的网络");
					} else {
						// The shared order info is filled only when online, just before it is
						// saved and submitted.
						sSubmitOrderInfo.order_type = order_type;
						sSubmitOrderInfo.from_city = from_city;
						sSubmitOrderInfo.from_place = from_place;
						sSubmitOrderInfo.to_city = to_city;
						sSubmitOrderInfo.to_place = to_place;

						sSubmitOrderInfo.person_num = person_num;
						sSubmitOrderInfo.start_time = start_time;
						sSubmitOrderInfo.extra_msg = extra_msg;
						
						//将订单中的具体地点存入本地数据库
						PlaceDBOpenHelper databaseHelper = new PlaceDBOpenHelper(
								SingleBookCarActivity.this);
						databaseHelper.getWritableDatabase();
						databaseHelper.close();
						
						PlaceService placeService=new PlaceDao(SingleBookCarActivity.this);
						// The same array is used for both endpoints. Slots 1, 3, 4 and 5 take
						// city, place, latitude and longitude; the other slots keep their initial
						// empty or zero values.
						Object[] params={"","","","",0,0,0};
						String[] seleStrings={"",""};	
						
				
						 //起始点字段存入
						 seleStrings[0]=from_city;
						 seleStrings[1]=from_place;
			              // A city and place pair is stored only when the database does not
			              // already have it, so repeat orders don't add duplicate rows.
			              if (  !placeService.IfExisitCityAndPlace(seleStrings)){
							 params[1]=from_city;
							 params[3]=from_place;
							 params[4]=sSubmitOrderInfo.from_place_lat;
							 params[5]=sSubmitOrderInfo.from_place_lng;
							
							 placeService.addPlace(params);
					       }
				
		                 //结束点字段存入
			             seleStrings[0]=to_city;
			             seleStrings[1]=to_place;
			              // The destination pass overwrites the same slots as the departure pass,
			              // so each addPlace call sees its own endpoint.
			              if (  !placeService.IfExisitCityAndPlace(seleStrings)){
							 params[1]=to_city;
							 params[3]=to_place;
							 params[4]=sSubmitOrderInfo.to_place_lat;
							 params[5]=sSubmitOrderInfo.to_place_lng;
						
							 placeService.addPlace(params);
					     }
			              
			              // When not logged in, the login screen is opened with requestCode_Login,
			              // and onActivityResult submits the same order once login reports
			              // resultCode_Login.
			              if (LoginActivity.getLoginStatus()) {
								// Logged in: submit now. The reply with order_id returns through
								// CallBackGettedContent and opens the payment screen.
								HttpRequestHintHelper.doShowProgressDialog(progressDialog, "包子大叔正努力提交中...");
								
								// 到这里提交订单给服务器.
								OrderHelper.submitOder(LoginActivity.getLoginToken(), LoginActivity.getDevID(), LoginActivity.getLoginName(),
										sSubmitOrderInfo, SingleBookCarActivity.this);
							} else {
								// Not logged in: the filled sSubmitOrderInfo stays as it is for
								// the submit in onActivityResult once login succeeds.
								Intent intent = new Intent(SingleBookCarActivity.this, LoginActivity.class);
								intent.putExtra(IntentKeyAndValue.IntentKeyAndValue_OrderType_MESSAGE, order_type);
								SingleBookCarActivity.this.startActivityForResult(intent, UniformEnum.requestCode_Login);
							}
					}
				}
				else
				{
					// Reached when any of the five fields is empty.
					HttpRequestHintHelper.doShowHintDialog(SingleBookCarActivity.this, "信息不完整，无法提交订单");
				}
			}
		});
		
		// The popup and its adapters must exist before a city-list reply tries to refresh them.
		initChooseCityPopWindow();
		
		loadOrderInfoFromCache();
	}
	
	/**
	 * Inflates the popup view once and attaches both grids to the list fields, so later
	 * notifyDataSetChanged calls show the replies without rebuilding the view.
	 */
	private void initChooseCityPopWindow(){
		mChooseCityPopWindowView = getLayoutInflater().inflate(R.layout.choose_city_dialog, null, false);
		
		mChooseFromCityGridView = (GridView) mChooseCityPopWindowView.findViewById(R.id.fromCityListGridView);
		
		mChooseFromCityAdapter = new ArrayAdapter<String>(this, R.layout.choose_city_list_item, mFromCityListStrArray);
		mChooseFromCityGridView.setAdapter(mChooseFromCityAdapter);
		mChooseFromCityGridView.setOnItemClickListener(new FromCityItemClickListener());
		
		mChooseToCityGridView = (GridView) mChooseCityPopWindowView.findViewById(R.id.toCityListGridView);
		
		mChooseToCityAdapter = new ArrayAdapter<String>(this, R.layout.choose_city_list_item, mToCityListStrArray);
		mChooseToCityGridView.setAdapter(mChooseToCityAdapter);
		mChooseToCityGridView.setOnItemClickListener(new ToCityItemClickListener());
	}
	
	/**
	 * The flag isn't read here; both grids share one popup. An empty departure list triggers a
	 * path request with an empty city name, and its reply fills the grid while the popup is open.
	 */
	private void doChooseCityWithinPopWindow(boolean isChooseFromCity){
		if(mFromCityListStrArray.size() == 0){
			OrderHelper.getPathInfo("", this);
		}
		
		// 500 pixels wide and focusable, so it takes touches while shown.
		mChooseCityPopupWindow = new PopupWindow(mChooseCityPopWindowView, 500, LinearLayout.LayoutParams.WRAP_CONTENT, true);
		mChooseCityPopupWindow.setOutsideTouchable(true);
		// A background drawable is needed for outside touches to dismiss a PopupWindow on older
		// Android versions.
		mChooseCityPopupWindow.setBackgroundDrawable(new BitmapDrawable());
		// 显示窗口
		mChooseCityPopupWindow.showAsDropDown(mActionItemBackIBtn, 50, 10);
		// 配置背景色.
		WindowManager.LayoutParams lp = this.getWindow().getAttributes();
		// Dims this window to 0.4 while the popup is open; the dismiss listener restores full
		// opacity.
		lp.alpha = 0.4f;
		getWindow().setAttributes(lp);
		// 窗口退出监听函数.
		mChooseCityPopupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
			@Override
			public void onDismiss() {
				WindowManager.LayoutParams lp = getWindow().getAttributes();
				lp.alpha = 1f;
				getWindow().setAttributes(lp);
			}
		});
	}
	
	// 获取启程城市. 1
	private void doChooseCity(boolean isChooseFromCity) {
		// For the departure city an empty name is sent; for the destination, the current departure
		// city is sent. The request code chooses which onActivityResult branch takes the reply.
		String cityName = "";
		// The request codes each map to one branch in onActivityResult, together with a
		// result code from the started screen, so the two sides must stay in step.
		int cityType = IntentKeyAndValue.IntentKeyAndValue_CityType_FromCity, requestCode = UniformEnum.requestCode_FromCity;

		if (!isChooseFromCity) {
			cityName = "" + mFromCityTv.getText();
			cityType = IntentKeyAndValue.IntentKeyAndValue_CityType_ToCity;
			requestCode = UniformEnum.requestCode_ToCity;
		}

		Intent intent = new Intent(SingleBookCarActivity.this, CityList.class);
		intent.putExtra(IntentKeyAndValue.IntentKeyAndValue_CityName_MESSAGE, cityName);
		intent.putExtra(IntentKeyAndValue.IntentKeyAndValue_CityType_MESSAGE, cityType);
		intent.putExtra(IntentKeyAndValue.IntentKeyAndValue_OrderType_MESSAGE, IntentKeyAndValue.IntentKeyAndValue_OrderType_PoolCar);

		startActivityForResult(intent, requestCode);
	}

	// 选中具体地址. 2
	private void doChoosePlace(boolean isChooseFromPlace) {
		// The place screen gets the city the place must belong to. The request code chooses the
		// branch in onActivityResult that stores the place and geocodes it.
		String cityName = "" + mFromCityTv.getText();
		int placeType = IntentKeyAndValue.IntentKeyAndValue_PlaceType_FromPlace, requestCode = UniformEnum.requestCode_FromPlace;

		if (!isChooseFromPlace) {
			cityName = "" + mToCityTv.getText();
			placeType = IntentKeyAndValue.IntentKeyAndValue_PlaceType_ToPlace;
			requestCode = UniformEnum.requestCode_ToPlace;
		}

		Intent intent = new Intent(SingleBookCarActivity.this, BookCarInputPlaceActivity.class);
		intent.putExtra(IntentKeyAndValue.IntentKeyAndValue_CityName_MESSAGE, cityName);
		intent.putExtra(IntentKeyAndValue.IntentKeyAndValue_PlaceType_MESSAGE, placeType);

		startActivityForResult(intent, requestCode);
	}
	
	// 选中补充信息. 3
	private void doGetExtraMsg() {
		// The returned text goes into extraMsgTv, which the next-step handler reads into
		// extra_msg.
		Intent intent = new Intent(SingleBookCarActivity.this, SingleBookCarExtraMsgActivity.class);

		startActivityForResult(intent, UniformEnum.requestCode_ExtraMsg);
	}
	
	@Override protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Each branch needs both the expected request code and the expected result code; any other
		// pair, such as a screen closed without a choice, is ignored.
		super.onActivityResult(requestCode, resultCode, data);
		
		if (requestCode == UniformEnum.requestCode_FromCity && resultCode == UniformEnum.resultCode_OrderCity) {
			// 获取数据从城市选择界面.

			// 获取出发城市
			String cityName = data.getStringExtra(IntentKeyAndValue.IntentKeyAndValue_CityName_MESSAGE);
			// Changing the departure city here does not clear places or price.
			mFromCityTv.setText(cityName);

			// 保存满足条件的起始城市.
			OrderInfoCache.setFromCity(getApplicationContext(), cityName);
		} else if (requestCode == UniformEnum.requestCode_FromPlace && resultCode == UniformEnum.resultCode_OrderPlace) {
			// 获取数据从场地选择界面.

			// 获取出发地点，并且提交地理编码.
			String placeName = data.getStringExtra(IntentKeyAndValue.IntentKeyAndValue_PlaceName_MESSAGE);
			mFromPlaceTv.setText(placeName);

			// 保存满足条件的留给后面页面使用.
			OrderInfoCache.setFromPlace(getApplicationContext(), placeName);
			// Coordinates and price are reset before geocoding starts, so until returnGeoResults
			// arrives the next step refuses to submit.
			cleanOrderPlaceAndPriceInfo(true);
			
			String from_city = mFromCityTv.getText().toString();
			BaiduMapGeoHelper baiduMapGeoHelper = new BaiduMapGeoHelper(this);
			// The result comes back through returnGeoResults with the same true flag, which then
			// queries the price.
			baiduMapGeoHelper.DoBaiduMapGeo(true, placeName, from_city);
		} else if (requestCode == UniformEnum.requestCode_ToCity && resultCode == UniformEnum.resultCode_OrderCity) {
			// 获取数据到达城市选择.

			// 获取到达城市
			String cityName = data.getStringExtra(IntentKeyAndValue.IntentKeyAndValue_CityName_MESSAGE);
			// Changing the destination city here does not clear the destination place or the
			// price.
			mToCityTv.setText(cityName);

			// 保存到达城市.
			OrderInfoCache.setToCity(getApplicationContext(), cityName);
		} else if (requestCode == UniformEnum.requestCode_ToPlace && resultCode == UniformEnum.resultCode_OrderPlace) {
			// 获取到达地点，并且提交地理编码.
			String placeName = data.getStringExtra(IntentKeyAndValue.IntentKeyAndValue_PlaceName_MESSAGE);
			mToPlaceTv.setText(placeName);

			// 保存满足条件的留给后面页面使用.
			OrderInfoCache.setToPlace(getApplicationContext(), placeName);
			// Same reset as for the departure place, but for the destination coordinates.
			cleanOrderPlaceAndPriceInfo(false);
			
			String to_city = mToCityTv.getText().toString();
			BaiduMapGeoHelper baiduMapGeoHelper = new BaiduMapGeoHelper(this);
			baiduMapGeoHelper.DoBaiduMapGeo(false, placeName, to_city);
		} else if (requestCode == UniformEnum.requestCode_ExtraMsg && resultCode == UniformEnum.resultCode_OrderExtraMsg) {
			// 保存特殊信息界面返回来的信息.
			String extraMsg = data.getStringExtra(IntentKeyAndValue.IntentKeyAndValue_ExtraMsg_MESSAGE);
			// Shown in the view and cached; the next-step handler copies it into the order.
			extraMsgTv.setText(extraMsg);

			// 保存满足条件的留给后面页面使用.
			OrderInfoCache.setExtraMsg(getApplicationContext(), extraMsg);
		} else if(UniformEnum.requestCode_Login == requestCode && UniformEnum.resultCode_Login == resultCode){
			//进入登陆界面，获得登陆信息.
			if (LoginActivity.getLoginStatus()) {
				// After a successful login, the order info filled before leaving is submitted as
				// it is.
				HttpRequestHintHelper.doShowProgressDialog(progressDialog, "正在提交订单，请稍候");
				
				// 到这里提交订单给服务器.
				OrderHelper.submitOder(LoginActivity.getLoginToken(), LoginActivity.getDevID(), LoginActivity.getLoginName(),
						sSubmitOrderInfo, SingleBookCarActivity.this);
			}
		}
	}
	
	
	
	//获取日期 
    private void showDateTimePicker() { 
        // Builds a three-wheel picker for day (today, tomorrow, day after), hour and half hour,
        // and on confirm writes a yyyy-MM-dd HH:mm start time to mStartTimeTv and the cache.
        final Calendar c = Calendar.getInstance();
        int mYear = c.get(Calendar.YEAR); // 获取当前年份
        int mMonth = c.get(Calendar.MONTH);// 获取当前月份
        int mDay = c.get(Calendar.DAY_OF_MONTH);// 获取当前月份的天数
        int mHour = c.get(Calendar.HOUR_OF_DAY); //时
        int mMinute = c.get(Calendar.MINUTE);

        String[] week_day_array = {"周日", "周一", "周二", "周三", "周四", "周五", "周六"};
        // DAY_OF_WEEK runs from 1 for Sunday to 7, so subtracting 1 gives an index into
        // week_day_array, e.g. Monday (2) gives 1, 周一.
        int week_today = c.get(Calendar.DAY_OF_WEEK) - 1;
        if (week_today < 0) {
			week_today = 0;
		}

        // Modulo 7 wraps the week, e.g. Saturday (6) gives tomorrow 0 (周日) and the day after 1
        // (周一).
        int week_tomorrow = (week_today+1)%7;
        int week_day_after_tomorrow = (week_today+2)%7;
        
        String[] week_day_str = {"今天 "+week_day_array[week_today], 
        						 "明天 "+week_day_array[week_tomorrow], 
        						 "后天 "+week_day_array[week_day_after_tomorrow]};
        
        String[] hour_day_array = {"00", "01", "02", "03", "04", "05", "06", "07", "08", "09", "10", "11", "12", "13", "14", "15", "16", "17", "18", "19", "20", "21", "22", "23"};
        String[] min_day_array = {"00", "30"};
    	
    	dialog = new Dialog(this);
    	dialog.setTitle("请选择时间:");
    	
    	LayoutInflater inflater=(LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    	View view = inflater.inflate(R.layout.time_layout, null);
    	
    	final WheelView wv_day = (WheelView) view.findViewById(R.id.year);
    	wv_day.setAdapter(new ArrayWheelAdapter<String>(week_day_str, week_day_str.length));// 设置"天"的显示数据
    	wv_day.setCurrentItem(0);// 初始化时显示的数据
    	
    	final WheelView wv_hour = (WheelView) view.findViewById(R.id.month);
    	wv_hour.setAdapter(new ArrayWheelAdapter<String>(hour_day_array, hour_day_array.length));
    	wv_hour.setCyclic(true);
    	// Preselects the next full hour. At 23:xx, mHour+1 is 24, past the list, so it moves to
    	// tomorrow at 00.
    	if(mHour+1 < hour_day_array.length){
    		wv_hour.setCurrentItem(mHour+1);
    	}
    	else {
    		wv_day.setCurrentItem(1);
    		wv_hour.setCurrentItem(0);
    	}
    	
    	final WheelView wv_minute = (WheelView) view.findViewById(R.id.day);
    	wv_minute.setAdapter(new ArrayWheelAdapter<String>(min_day_array, min_day_array.length));
    	wv_minute.setCurrentItem(0);

        final TextView chooseTv = (TextView)view.findViewById(R.id.tv_final_time);
        
        // The preview label is built from the three wheel positions; every listener below rebuilds
        // it the same way.
        chooseTv.setText(""+ week_day_str[wv_day.getCurrentItem()] + " "+ hour_day_array[wv_hour.getCurrentItem()] + ":" + min_day_array[wv_minute.getCurrentItem()]);

        OnWheelChangedListener wheelListener_day = new OnWheelChangedListener(){ 
        	@Override
        	public void onChanged(WheelView wheel, int oldValue, int newValue) {
        		chooseTv.setText(""+ week_day_str[wv_day.getCurrentItem()] + " "+ hour_day_array[wv_hour.getCurrentItem()] + ":" + min_day_array[wv_minute.getCurrentItem()]);
        	}
        };
        
        OnWheelChangedListener wheelListener_hour = new OnWheelChangedListener(){ 
        	@Override
        	public void onChanged(WheelView wheel, int oldValue, int newValue) {
        		chooseTv.setText(""+ week_day_str[wv_day.getCurrentItem()] + " "+ hour_day_array[wv_hour.getCurrentItem()] + ":" + min_day_array[wv_minute.getCurrentItem()]);
        	}
        };
        
        OnWheelChangedListener wheelListener_minute = new OnWheelChangedListener(){ 
        	@Override
        	public void onChanged(WheelView wheel, int oldValue, int newValue) {
        		chooseTv.setText(""+ week_day_str[wv_day.getCurrentItem()] + " "+ hour_day_array[wv_hour.getCurrentItem()] + ":" + min_day_array[wv_minute.getCurrentItem()]);
        	}
        };
    	
        
        
        wv_day.addChangingListener(wheelListener_day);
    	wv_hour.addChangingListener(wheelListener_hour);
    	wv_minute.addChangingListener(wheelListener_minute);
    	
    	int textSize = 35;
    	// Applies one text size to all three wheels.
    	wv_minute.TEXT_SIZE = textSize;
    	wv_hour.TEXT_SIZE = textSize;
    	wv_day.TEXT_SIZE = textSize;

    	Button btn_sure = (Button) view.findViewById(R.id.btn_datetime_sure);
    	Button btn_cancel = (Button) view.findViewById(R.id.btn_datetime_cancel);
    	
        //确定控件
        btn_sure.setOnClickListener(new View.OnClickListener() { 
			@Override
			public void onClick(View arg0) {
                chooseTv.setText(""+ week_day_str[wv_day.getCurrentItem()] + " "+ hour_day_array[wv_hour.getCurrentItem()] + ":" + min_day_array[wv_minute.getCurrentItem()]);
                
                int min_day_index = wv_minute.getCurrentItem();

                Date date=new Date();
            	Calendar calendar  =  new  GregorianCalendar();
            	
            	calendar.setTime(date);
            	int day_index = wv_day.getCurrentItem();
            	
                // The day wheel index is the number of days added, e.g. 后天 (index 2) adds two days
                // to the current date.
                if (day_index > 0) {
                	calendar.add(calendar.DATE, day_index); //把日期往后增加 n 天
				}
                
            	date=calendar.getTime(); //日期往后推 n 天的结果 
            	
                SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd");
                String dateString = formatter.format(date);              
                // Minutes can only be 00 or 30, from min_day_array.
                String startTimeStr = dateString+" " + hour_day_array[wv_hour.getCurrentItem()] +":"+ min_day_array[min_day_index];
                
				mStartTimeTv.setText("出发时间: " + startTimeStr);
                // Only the cache is updated here; sSubmitOrderInfo.start_time is set by the
                // next-step handler from the current time.
                OrderInfoCache.setStartTime(getApplicationContext(), startTimeStr);
                
                dialog.dismiss();  
            }
        });
        
        btn_cancel.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				dialog.dismiss();
			}
		});
    	
    	dialog.setContentView(view);
    	dialog.show();
    }
	
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Returns true without inflating any items.
		return true;
	}

	/**
	 * Departure grid click: highlights and stores the tapped city. When it differs from the last
	 * pick, it requests destinations for that city and resets the destination and place views.
	 */
	class FromCityItemClickListener implements AdapterView.OnItemClickListener {
		@Override
		public void onItemClick(AdapterView<?> arg0, View arg1, int arg2, long arg3) {
            // Highlighted on every tap, even a repeat of the same city.
            arg1.setBackgroundResource(R.drawable.bg_city_item_choosed);
            ((TextView) arg1).setTextColor(Color.parseColor("#FF7200"));
            
            String from_city = ((TextView) arg1).getText().toString();
            mFromCityTv.setText(from_city);
            OrderInfoCache.setFromCity(getApplicationContext(), from_city);
            
            // Compared with the last position, -1 at first, so repeat taps skip the path request
            // and the resets.
            if(arg2 != mChooseFromCityNowPosition){  
                //更新路径信息
                OrderHelper.getPathInfo(from_city, SingleBookCarActivity.this);
                
                //设置背景颜色，当前的位置
                arg1.setTag("FromCityItem" + arg2);
                
                //设置背景颜色，上一次的位置
                String lastTag = "FromCityItem" + mChooseFromCityNowPosition;
                // Finds the previous cell by its tag; null when nothing was highlighted before,
                // since the tag then ends in -1.
                TextView lastTextView = (TextView) mChooseCityPopWindowView.findViewWithTag(lastTag);
                if(lastTextView != null){
                	lastTextView.setBackgroundResource(R.drawable.bg_city_item_unchoosed);
                	lastTextView.setTextColor(Color.parseColor("#333333"));

                }
              
            	//设置选中的起点城市
            	mChooseFromCityNowPosition = arg2;
            	
            	//清空终点
            	mToCityTv.setText("");
            	
                // Only the previous destination cell's look is reset; mChooseToCityNowPosition
                // keeps its value.
                String lastToCityTag = "ToCityItem" + mChooseToCityNowPosition;
                TextView lastToCityTextView = (TextView) mChooseCityPopWindowView.findViewWithTag(lastToCityTag);
                if(lastToCityTextView != null){
                	lastToCityTextView.setBackgroundResource(R.drawable.bg_city_item_unchoosed);
                	lastToCityTextView.setTextColor(Color.parseColor("#333333"));
                }
                
                // Only the text views are cleared here; coordinates and price in sSubmitOrderInfo
                // stay until a new place is chosen.
                mFromPlaceTv.setText("");
                mToPlaceTv.setText("");
            }
		}	
	}
	
	/**
	 * Destination grid click: highlights and stores the tapped city, moves the highlight from the
	 * previous cell, then closes the popup.
	 */
	class ToCityItemClickListener implements AdapterView.OnItemClickListener {
		@Override
		public void onItemClick(AdapterView<?> arg0, View arg1, int arg2, long arg3) {
            arg1.setBackgroundResource(R.drawable.bg_city_item_choosed);
            ((TextView) arg1).setTextColor(Color.parseColor("#FF7200"));
            
            String to_city = ((TextView) arg1).getText().toString();
            mToCityTv.setText(to_city);
            OrderInfoCache.setToCity(getApplicationContext(), to_city);
            
            // Tag and previous-highlight handling run only when the position changed.
            if(arg2 != mChooseToCityNowPosition){  
            	//设置背景颜色，当前的位置
                arg1.setTag("ToCityItem" + arg2);
                
                //设置背景颜色，上一次的位置
                String lastTag = "ToCityItem" + mChooseToCityNowPosition;
                TextView lastTextView = (TextView) mChooseCityPopWindowView.findViewWithTag(lastTag);
                if(lastTextView != null){
                	lastTextView.setBackgroundResource(R.drawable.bg_city_item_unchoosed);
                	lastTextView.setTextColor(Color.parseColor("#333333"));
                }
              
            	//设置选中的终点城市
            	mChooseToCityNowPosition = arg2;
            }
			
			// Closes the popup after any destination tap, including a repeat; departure taps leave
			// it open so a destination can follow.
			mChooseCityPopupWindow.dismiss();
		}
		
	}

}
