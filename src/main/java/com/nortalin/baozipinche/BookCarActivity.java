/*
 * Runs the carpool booking screen: the user picks start and destination cities and places, the
 * places are geocoded, a price is queried from the server, and the order is submitted. All order
 * data collects in the public static sSubmitOrderInfo. A chosen place clears that side's
 * coordinates and every price field, and then starts geocoding. returnGeoResults stores the
 * coordinates and calls doQueryOrderPrice. Every server reply arrives in CallBackGettedContent,
 * which tells price, city-list and order replies apart by the keys they contain. The next-step
 * button submits only after coordinates, carpool area and a positive price are in place; without a
 * login it goes through the login screen first, and onActivityResult submits afterwards.
 */
package com.nortalin.baozipinche;

import android.app.ActionBar;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.Menu;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ImageButton;
import android.widget.PopupWindow;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import baidumap.BaiduMapGeoCallbackInterface;
import baidumap.BaiduMapGeoHelper;
import baidumap.BaiduMapLocationCallbackInterface;

import citylist.CityList;

import db.PlaceDBOpenHelper;
import db.PlaceDao;
import db.PlaceService;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import update.MyApplication;

import utils.HttpRequestCallBack;
import utils.HttpRequestHintHelper;
import utils.NetWorkHelper;
import utils.OrderHelper;

/**
 * Receives the location, geocoding and HTTP callbacks, so every request started here reports back
 * into this same instance.
 */
public class BookCarActivity extends Activity implements BaiduMapLocationCallbackInterface, HttpRequestCallBack, BaiduMapGeoCallbackInterface {

	/**
	 * Holds the draft order that the geocode callback, price reply, radio group and next-step
	 * button write into. Being static, its values stay set across instances of this screen until
	 * overwritten.
	 */
	public static SubmitOrderInfo sSubmitOrderInfo = new SubmitOrderInfo();
	private ActionBar mActionBar;
	private ImageButton mActionItemBackIBtn;
	private TextView mActionItemStatusTv;
	
	private boolean mbIsInit = false;
	
	private View mChangeCityLayout;
	private TextView mFromCityTv;
	private TextView mToCityTv;
	
	private TextView mFromPlaceTv;
	private TextView mToPlaceTv;
	
	private RadioGroup personNumRadioGroup;
	private TextView mHintTv;
	private View mPriceLayout;
	private TextView mOurPriceTv;
	private TextView mTaxiPriceTv;
	
	private Button nextStepBtn;
	
	/**
	 * Kept at 1, 2 or 3 by the radio group listener and used as the multiplier in the price
	 * formula.
	 */
	private int personNum = 1;
	
	private TextView mChooseFromCityTv;
	private TextView mChooseToCityTv;
	
	/**
	 * Created in onCreate and shown before each request. CallBackGettedContent closes it as its
	 * first step.
	 */
	ProgressDialog progressDialog=null;
	
	/**
	 * Replaced by a new PopupWindow on every doChooseCityWithinPopWindow call, while the inflated
	 * content view is shared by all of them.
	 */
	private PopupWindow mChooseCityPopupWindow = null;
	private View mChooseCityPopWindowView;
	private GridView mChooseFromCityGridView;
	private ArrayAdapter<String> mChooseFromCityAdapter;
	/**
	 * Index of the highlighted start-city cell, or -1 for none. It is joined into the tag
	 * "FromCityItem"+position to find that cell again, and "FromCityItem-1" matches no view, so
	 * the first pick un-highlights nothing.
	 */
	private int mChooseFromCityNowPosition = -1;
	/**
	 * Backing list of mChooseFromCityAdapter. Replies clear and refill this same list object, so
	 * the adapter shows the new cities after notifyDataSetChanged.
	 */
	private List<String> mFromCityListStrArray = new ArrayList<String>();
	private GridView mChooseToCityGridView;
	private ArrayAdapter<String> mChooseToCityAdapter;
	/**
	 * Same role as mChooseFromCityNowPosition, for the destination grid and the "ToCityItem" tags.
	 */
	private int mChooseToCityNowPosition = -1;
	private List<String> mToCityListStrArray = new ArrayList<String>();
	

	/**
	 * Handles every HTTP reply. With a normal status, it checks in order for the four price keys,
	 * then either city list, then order_id, and only the first match is acted on.
	 */
	@Override
	public void CallBackGettedContent(String jsonStr) {
		Log.d("app_testing", "BookCarActivity http return:" + jsonStr);
		
		// Closed before parsing, so the dialog goes away even when the JSON is malformed.
		HttpRequestHintHelper.doCloseProgressDialog(progressDialog);
		
		try {
			JSONObject jObj = new JSONObject(jsonStr);
			int status_code = jObj.getInt("status_code");
			// A reply without status_code throws JSONException and is only logged in the catch
			// below.
			if (status_code == UniformEnum.status_code_normal) {
				//对价格进行相关的操作
				if(jObj.has("price") && jObj.has("from_price") && jObj.has("to_price") && jObj.has("path_price")){
					double price = jObj.getDouble("price");
                    // The cast truncates, e.g. a price of 45.8 becomes 45.
                    sSubmitOrderInfo.total_price_person = (int)price;
                    sSubmitOrderInfo.path_price = jObj.getInt("path_price");
					// Worked example: total_price_person 45, path_price 20, personNum 3 gives 45 +
					// 2*20 = 85. fact_price is set to the same value.
					sSubmitOrderInfo.total_price = sSubmitOrderInfo.total_price_person + (personNum-1)*sSubmitOrderInfo.path_price;
                    sSubmitOrderInfo.fact_price = sSubmitOrderInfo.total_price;
					
					mPriceLayout.setVisibility(View.VISIBLE);
					mOurPriceTv.setText("" + sSubmitOrderInfo.total_price);
					
					//设置打车价格
					int taxi_price_val = 300;
					// Without taxi_price in the reply, the hint shows the preset value 300.
					if(jObj.has("taxi_price")){
						double taxi_price = jObj.getDouble("taxi_price");
						taxi_price_val = (int)taxi_price;
					}
					mTaxiPriceTv.setHint("打车约:" + taxi_price_val + "元");
					
					//重置订单里程和最大里程
					if(jObj.has("mileage") && jObj.has("maxmile")){
						// Updated only when both keys are present; otherwise the miles from an
						// earlier reply stay in the order.
						sSubmitOrderInfo.miles = (int)jObj.getDouble("mileage");
						sSubmitOrderInfo.maxmiles = (int)jObj.getDouble("maxmile");
					}
					
					//上下车点是否在拼车区域内
					if(jObj.has("inside_carpool_area")){
						// Left unchanged when the key is absent. The next-step button refuses to
						// submit while it is false.
						sSubmitOrderInfo.inside_carpool_area = jObj.getBoolean("inside_carpool_area");
					}
				}
				else if(jObj.has("from_city_list") || jObj.has("to_city_list")){
					//获取线路
					JSONArray city_list;
					// The start list takes precedence: when both lists arrive, only from_city_list
					// is read. An empty array leaves the previous list in place.
					if(jObj.has("from_city_list")){
						city_list = jObj.getJSONArray("from_city_list");
						if(city_list != null && city_list.length() > 0){
							mFromCityListStrArray.clear();
							for (int i = 0; i < city_list.length(); i++){
								String city = city_list.getString(i);
								mFromCityListStrArray.add(city);
							}
							
							//设置适配器
							if(mChooseFromCityAdapter!=null){
					            mChooseFromCityAdapter.notifyDataSetChanged(); // 更新
							}
						} 				
					}
					else if(jObj.has("to_city_list")){
						// Refills the destination grid's backing list in place, following the same
						// empty-array rule as the start list.
						city_list = jObj.getJSONArray("to_city_list");
						if(city_list != null && city_list.length() > 0){
							mToCityListStrArray.clear();
							for (int i = 0; i < city_list.length(); i++){
								String city = city_list.getString(i);
								mToCityListStrArray.add(city);
							}
							
							//设置适配器
							if(mChooseToCityAdapter!=null){
					            mChooseToCityAdapter.notifyDataSetChanged(); // 更新
							}
						} 				
					}
				}
				else if(jObj.has("order_id")){
					//设置订单ID
                    sSubmitOrderInfo.order_id = jObj.getLong("order_id");
					
					//提交订单成功，跳转到支付界面
					Intent intent = new Intent(this, PayOrderActivity.class);
					// An order_id reply means the submission succeeded. The id goes into
					// sSubmitOrderInfo and the payment screen is opened with the pool-car order
					// type.
					intent.putExtra(IntentKeyAndValue.IntentKeyAndValue_OrderType_MESSAGE, IntentKeyAndValue.IntentKeyAndValue_OrderType_PoolCar);
					startActivity(intent);					
				}
				
			} else {
				//对返回错误码进行友好提示
				String error_msg = jObj.getString("error_msg");
				
				// The server's error text is shown as is, unless it contains the unfinished-order
				// phrase; then a friendlier fixed message replaces it.
				String hintStr = error_msg;
				if(error_msg.contains("未完成的订单")){
					hintStr = "亲，您有未完成的订单哦，请完成后再预约新的订单吧~";
				}
				
				// The dialog cannot be cancelled, so only the button closes it.
				AlertDialog.Builder builder = new AlertDialog.Builder(this);
				builder.setIcon(R.drawable.ico_remind);
				builder.setTitle("提示");
				builder.setMessage(hintStr);
				builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int whichButton) {
						dialog.cancel();
						
						//判断是否是未完成订单错误，如果是，跳转到我的订单页面
						if(error_msg.contains("未完成的订单")){
							// For the unfinished-order error, pressing the button also opens the
							// order list filtered to booked orders.
							Intent intent = new Intent(BookCarActivity.this, PersonCenterOrderActivity.class);
							intent.putExtra(IntentKeyAndValue.IntentKeyAndValue_OrderListFilterStr_MESSAGE, IntentKeyAndValue.IntentKeyAndValue_OrderListFilter_Booked);
							startActivity(intent);
						}
					}
				});
				
				builder.setCancelable(false);
				builder.show();				
			}
		} catch (JSONException e) {
			// Parse failures are only logged. The price view and the order keep their previous
			// state.
			Log.e("JSON Parser", "Error parsing data " + e.toString());
		}
	}

	//百度地图地理编码回调
	@Override
	public void returnGeoResults(boolean isFromPlace, double lat, double lng) {
		// Writes the coordinates for the side the geocode was asked for and caches them as floats,
		// which drops precision. It then always queries the price, and that query re-reads all
		// four text views.
		if(isFromPlace){
			sSubmitOrderInfo.from_place_lat = lat;
			sSubmitOrderInfo.from_place_lng = lng;
		
			OrderInfoCache.setFromPlaceLat(getApplicationContext(), (float)sSubmitOrderInfo.from_place_lat);
			OrderInfoCache.setFromPlaceLng(getApplicationContext(), (float)sSubmitOrderInfo.from_place_lng);
		}
		else{
			sSubmitOrderInfo.to_place_lat = lat;
			sSubmitOrderInfo.to_place_lng = lng;
		
			OrderInfoCache.setToPlaceLat(getApplicationContext(), (float)sSubmitOrderInfo.to_place_lat);
			OrderInfoCache.setToPlaceLng(getApplicationContext(), (float)sSubmitOrderInfo.to_place_lng);
		}

		//发起查询价格请求
		doQueryOrderPrice(false);
	}	

	//百度地图定位回调
	@Override
	public void returnLocationCity(String city) {
		// The located city becomes the start city.
		setStartCity(city);
	}
	
	private void setStartCity(String from_city) {
		// A null city is ignored. One trailing 市 is stripped, e.g. "廊坊市" becomes "廊坊", so the name
		// matches the plain city names used elsewhere.
		if (from_city != null) {
			//去除末尾的“市”字
			if (from_city.endsWith("市")) {
				from_city = from_city.substring(0, from_city.length() - 1);
			}
			if(mFromCityTv != null){
				mFromCityTv.setText(from_city);	
			}
			// The cache is written even when the view is not bound yet.
			OrderInfoCache.setFromCity(getApplicationContext(), from_city);
		}
	}
	
	/**
	 * Called last in onCreate, after mFromCityTv and mToCityTv are bound. Only the cities are
	 * restored here; places and coordinates are not read from the cache.
	 */
	private void loadOrderInfoFromCache(){
		String fromCity = OrderInfoCache.getFromCity(getApplicationContext());
		String toCity = OrderInfoCache.getToCity(getApplicationContext());
		
		sSubmitOrderInfo.from_city = fromCity;
		sSubmitOrderInfo.to_city = toCity;
		
		if(mFromCityTv != null && fromCity != ""){
			mFromCityTv.setText(fromCity);
		}
		if(mToCityTv != null && toCity != ""){
			mToCityTv.setText(toCity);
		}
	}
	
	/**
	 * Zeroing one side's coordinates makes the next-step check treat that place as unresolved
	 * until geocoding returns. Zeroing the prices makes the total_price <= 0 check block
	 * submission. The price layout stays visible with the "xxx" placeholder.
	 */
	private void cleanOrderPlaceAndPriceInfo(boolean isFromPlace){
		//清除地点信息
		if(isFromPlace){
			sSubmitOrderInfo.from_place_lat = 0;
			sSubmitOrderInfo.from_place_lng = 0;						
		}
		else{
			sSubmitOrderInfo.to_place_lat = 0;
			sSubmitOrderInfo.to_place_lng = 0;				
		}
		
		//清除价格信息
		sSubmitOrderInfo.total_price = 0;
        sSubmitOrderInfo.fact_price = 0;
		sSubmitOrderInfo.total_price_person = 0;
		sSubmitOrderInfo.path_price = 0;
		mOurPriceTv.setText("xxx");
	}
	
	//发起查询价格请求
	private void doQueryOrderPrice(boolean orderInfoFromCahce){
		// With false, the four text views overwrite the order's cities and places. With true,
		// whatever is already in sSubmitOrderInfo is used. The only call in this class passes
		// false.
		if(!orderInfoFromCahce){
			//获取订单信息
			sSubmitOrderInfo.from_city = mFromCityTv.getText().toString();
			sSubmitOrderInfo.to_city = mToCityTv.getText().toString();
			sSubmitOrderInfo.from_place = mFromPlaceTv.getText().toString();
			sSubmitOrderInfo.to_place = mToPlaceTv.getText().toString();
		}
		
		//若信息完整，则发请求;否则，提示用户。
		if(OrderHelper.orderInfoValidForQueryPrice(sSubmitOrderInfo)){
			//网络是否通畅
			if(NetWorkHelper.isNetConnected(MyApplication.getContextObject())==false){
				HttpRequestHintHelper.doShowHintDialog(this, "无法连接到服务器，请检查您的网络");
				return;
			}
			
			HttpRequestHintHelper.doShowProgressDialog(progressDialog, "正在查询拼车价格，请稍候");
			
			//开始查价格
			sSubmitOrderInfo.order_type = UniformEnum.order_type_pool;
			OrderHelper.queryPrice(LoginActivity.getLoginToken(), LoginActivity.getDevID(), sSubmitOrderInfo, this);	
		}
		else if(orderInfoFromCahce){
			//清除地点缓存
			mFromPlaceTv.setText("");
			mToPlaceTv.setText("");
		}
		return;
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// Wiring order matters: the popup is initialised and the cache loaded only after every
		// view is found, because both touch mFromCityTv, mToCityTv and the grids.
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_book_car);
		
		//自定义action bar
		mActionBar = getActionBar();
		// The back button and title are looked up after the custom action bar view is set, so
		// findViewById can reach them.
		mActionBar.setCustomView(R.layout.my_action_bar_boocar);
		mActionBar.setDisplayShowCustomEnabled(true);
		mActionBar.setDisplayShowHomeEnabled(false);
		mActionBar.setDisplayUseLogoEnabled(false);
		mActionBar.setDisplayShowTitleEnabled(false);
		mActionBar.show();
		
		//action bar 返回按钮
		mActionItemBackIBtn = (ImageButton)findViewById(R.id.my_action_bar_bookcar_image_btn);
		
		// Back starts MainActivity instead of finishing, so this screen stays on the back stack.
		mActionItemBackIBtn.setOnClickListener(new View.OnClickListener() {	
			@Override
			public void onClick(View v) {
				//返回首页
				Intent intent = new Intent(BookCarActivity.this, MainActivity.class);
				startActivity(intent);
			}
		});	
		
		//action bar 标题
		mActionItemStatusTv = (TextView)findViewById(R.id.my_action_bar_bookcar_status_tv);
		mActionItemStatusTv.setText("预约拼车");

		//出发城市
		mFromCityTv = (TextView)findViewById(R.id.activity_bookcar_from_city_tv);
		mChooseFromCityTv = (TextView)findViewById(R.id.activity_bookcar_choose_fromcity_tv);
		// Picking a city goes through the popup grid and not the CityList screen.
		mChooseFromCityTv.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				doChooseCityWithinPopWindow(true);
			}
		});
		
		//出发地点
		mFromPlaceTv = (TextView)findViewById(R.id.activity_bookcar_from_place_tv);
		// The place picker opens only once a start city is shown.
		mFromPlaceTv.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				//判断是否已选择出发城市,若未选择出发城市，给出提示并返回。
				if (TextUtils.isEmpty(mFromCityTv.getText())) {
					HttpRequestHintHelper.doShowHintDialog(BookCarActivity.this, "请先选择出发城市");
				}
				else{
					doChoosePlace(true);
				}		
			}
		});
		
		//目标城市
		mToCityTv = (TextView)findViewById(R.id.activity_bookcar_to_city_tv);
		mChooseToCityTv = (TextView)findViewById(R.id.activity_bookcar_choose_tocity_tv);
		mChooseToCityTv.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				doChooseCityWithinPopWindow(false);
			}
		});
		
		//目标地点
		mToPlaceTv = (TextView)findViewById(R.id.activity_bookcar_to_place_tv);
		// A destination place needs both the destination city and the start place, so places are
		// entered start first.
		mToPlaceTv.setOnClickListener(new View.OnClickListener() {	
			@Override
			public void onClick(View v) {
				//判断是否已选择目标城市,若未选择目标城市，给出提示并返回。
				if (TextUtils.isEmpty(mToCityTv.getText())) {
					HttpRequestHintHelper.doShowHintDialog(BookCarActivity.this, "请先选择目标城市");
				}
				else{
					//判断是否已选择出发地点,若未选择，给出提示并返回。
					if (TextUtils.isEmpty(mFromPlaceTv.getText())) {
						HttpRequestHintHelper.doShowHintDialog(BookCarActivity.this, "请先输入上车地点");
					}
					else{
						doChoosePlace(false);
					}
				}			
			}
		});
	
	
		
		personNumRadioGroup = (RadioGroup)findViewById(R.id.activity_bookcar_person_num_radioGroup);
        personNumRadioGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
              
              @Override
              public void onCheckedChanged(RadioGroup group, int checkedId) {
            	  // The count comes from the checked button's label: "2人" gives 2, "3人" gives 3,
            	  // and anything else gives 1. The price is recomputed from the last reply; before
            	  // any reply all parts are 0, so 0 is shown.
            	  int radioButtonId = group.getCheckedRadioButtonId();  
                  RadioButton rb = (RadioButton)BookCarActivity.this.findViewById(radioButtonId);  
                  String personNumStr = rb.getText() + "";
                  if(personNumStr.trim().equalsIgnoreCase("2人")){
                	  personNum = 2;
                  }
                  else if(personNumStr.trim().equalsIgnoreCase("3人")){
                	  personNum = 3;
                  }
                  else{
                	  personNum = 1;
                  }
                  sSubmitOrderInfo.total_price = sSubmitOrderInfo.total_price_person + (personNum-1)*sSubmitOrderInfo.path_price;
                  sSubmitOrderInfo.fact_price = sSubmitOrderInfo.total_price;
                  mOurPriceTv.setText("" + sSubmitOrderInfo.total_price);
              }
         });		
		

		
		mHintTv = (TextView)findViewById(R.id.activity_bookcar_hint_tv);

		mPriceLayout = findViewById(R.id.activity_bookcar_price_layout);
		// Hidden until the first price reply makes it visible.
		mPriceLayout.setVisibility(View.GONE);
		mOurPriceTv = (TextView)findViewById(R.id.activity_bookcar_our_price_tv);
		mTaxiPriceTv = (TextView)findViewById(R.id.activity_bookcar_taxi_price_tv);
		
		//进度对话框
		progressDialog = new ProgressDialog(this);
		
		//下一步，创建订单
		nextStepBtn = (Button)findViewById(R.id.activity_bookcar_nextstep_btn);
		// Checks run in order and the first failure shows a dialog and stops. Empty texts are
		// checked first, then a zero in any of the four coordinates, then the carpool area, then a
		// non-positive price, then a price judged too high by OrderHelper.
		nextStepBtn.setOnClickListener(new View.OnClickListener() {	
			@Override
			public void onClick(View v) {
				//订单类型：拼车订单
				int order_type = UniformEnum.order_type_pool;
				//出发地点
				String from_city;
				String from_place;
				
				//目标地点
				String to_city;
				String to_place;
				
				//乘车人数
				int person_num;
				
				//预约上车时间
				String start_time;
				
				//备注信息
				String extra_msg;
				
				
				from_city = mFromCityTv.getText().toString();
				from_place = mFromPlaceTv.getText().toString();
				to_city = mToCityTv.getText().toString();
				to_place = mToPlaceTv.getText().toString();
				person_num = personNum;
				// This screen always submits an empty start time and an empty note.
				start_time = "";
				extra_msg = "";
				
				//若信息完整，则进行下一步操作；否则，提示用户。
				if(from_city.isEmpty() || from_place.isEmpty() || to_city.isEmpty() || to_place.isEmpty()){
					HttpRequestHintHelper.doShowHintDialog(BookCarActivity.this, "信息不完整，无法提交订单");
				}
				else if(sSubmitOrderInfo.from_place_lat==0 || sSubmitOrderInfo.from_place_lng==0 || sSubmitOrderInfo.to_place_lat==0 || sSubmitOrderInfo.to_place_lng==0){
					//网络是否通畅
					if(NetWorkHelper.isNetConnected(MyApplication.getContextObject())==false){
						HttpRequestHintHelper.doShowHintDialog(BookCarActivity.this, "无法连接到服务器，请检查您的网络");
					}
					else{
						HttpRequestHintHelper.doShowHintDialog(BookCarActivity.this, "亲，您输入的地点距离太远啦~");
					}						
					return;
				}
				else if(sSubmitOrderInfo.inside_carpool_area == false){
					HttpRequestHintHelper.doShowHintDialog(BookCarActivity.this, "当前上下车地点不允许拼车，请修改您的上下车地点或者您可以选择包车");
					return;				
				}
				else if(sSubmitOrderInfo.total_price <= 0){
					//价格不合法，提示客户
					HttpRequestHintHelper.doShowHintDialog(BookCarActivity.this, "订单价格获取失败，请确认您输入的上下车地点");
					return;
				}
				else if( OrderHelper.orderPirceTooHigh(sSubmitOrderInfo, false, personNum, sSubmitOrderInfo.total_price) == true){
					//价格过高，提示客户
					HttpRequestHintHelper.doShowHintDialog(BookCarActivity.this, "订单价格过高，请确认您输入的上下车地点");
					return;
				}
				else {
					//缓存订单信息
					OrderInfoCache.setFromCity(getApplicationContext(), from_city);
					OrderInfoCache.setToCity(getApplicationContext(), to_city);
					
					//网络是否通畅
					if(NetWorkHelper.isNetConnected(MyApplication.getContextObject())==false){
						HttpRequestHintHelper.doShowHintDialog(BookCarActivity.this, "无法连接到服务器，请检查您的网络");
						return;
					}
					
					//生成订单
					sSubmitOrderInfo.order_type = order_type;
					sSubmitOrderInfo.from_city = from_city;
					sSubmitOrderInfo.from_place = from_place;
					sSubmitOrderInfo.to_city = to_city;
					sSubmitOrderInfo.to_place = to_place;
					sSubmitOrderInfo.person_num = person_num;
					sSubmitOrderInfo.start_time = start_time;
					sSubmitOrderInfo.extra_msg = extra_msg;
					
	                //记录自己输入的地点名到places里
	                PlaceDBOpenHelper helper = new PlaceDBOpenHelper(BookCarActivity.this);
	                helper.getWritableDatabase();
	                helper.close();
	                PlaceService service= new PlaceDao(BookCarActivity.this);
	                // Seven slots, of which this code fills index 1 (city), 3 (place), 4
	                // (latitude) and 5 (longitude); the rest keep "" or 0. The same array is
	                // reused for the destination, overwriting those four slots.
	                Object params[] = {"","","","",0,0,0};
	                String[] seleStrings = {from_city, from_place};

	                // A city and place pair is stored only if it is not already recorded, so
	                // repeated orders add no duplicates.
	                if( !service.IfExisitCityAndPlace(seleStrings))
	                {
	                    params[1] = from_city;
	                    params[3] = from_place;
	                    params[4] = sSubmitOrderInfo.from_place_lat;
	                    params[5] = sSubmitOrderInfo.from_place_lng;
	                    service.addPlace(params);
	                }
	                seleStrings[0] = to_city;
	                seleStrings[1] = to_place;
	                if( !service.IfExisitCityAndPlace(seleStrings))
	                {
	                    params[1] = to_city;
	                    params[3] = to_place;
	                    params[4] = sSubmitOrderInfo.to_place_lat;
	                    params[5] = sSubmitOrderInfo.to_place_lng;
	                    service.addPlace(params);
	                }
					//已登录则直接提交订单，否则先跳转到登录界面
					if(LoginActivity.getLoginStatus() == true){
						// When logged in, the order is submitted at once, and an order_id reply
						// opens the payment screen from CallBackGettedContent.
						HttpRequestHintHelper.doShowProgressDialog(progressDialog,"包子大叔正努力提交中...");
						
						//提交订单
						OrderHelper.submitOder(LoginActivity.getLoginToken(), LoginActivity.getDevID(), LoginActivity.getLoginName(), sSubmitOrderInfo, BookCarActivity.this);	
					}
					else{
						// Without a login, the login screen is opened with requestCode_Login;
						// onActivityResult submits the same sSubmitOrderInfo once login succeeds.
						Intent intent = new Intent(BookCarActivity.this, LoginActivity.class);
						intent.putExtra(IntentKeyAndValue.IntentKeyAndValue_OrderType_MESSAGE, order_type);
						startActivityForResult(intent, UniformEnum.requestCode_Login);
					}
				}
					
			}
		});
		
        // 选择城市popwindow
        initChooseCityPopWindow();
     
		//加载订单缓存
		loadOrderInfoFromCache();
	}
	
	//根据行程不同，给用户不同提示
	private void doHint(){
		// Only the exact pair 廊坊 to 北京 gets the subway hint; every other route gets the general
		// early-booking hint.
		String from_city = mFromCityTv.getText().toString();
		String to_city = mToCityTv.getText().toString();
		
		if(from_city.equalsIgnoreCase("廊坊") && to_city.equalsIgnoreCase("北京")){
			mHintTv.setHint("亲，到刘家窑、成寿寺、十里河乘坐地铁，会更快哦");
		}
		else{
			mHintTv.setHint("亲，城内交通拥堵，请您尽量提前下单哦");
		}
	}
	
	/**
	 * Inflated once and reused by every PopupWindow created later. Both grids are bound to the
	 * list fields that CallBackGettedContent refills.
	 */
	private void initChooseCityPopWindow() {

        mChooseCityPopWindowView = getLayoutInflater().inflate(
                R.layout.choose_city_dialog, null, false);

        mChooseFromCityGridView = (GridView) mChooseCityPopWindowView
                .findViewById(R.id.fromCityListGridView);

        // 设置适配器
        mChooseFromCityAdapter = new ArrayAdapter<String>(this, R.layout.choose_city_list_item, mFromCityListStrArray);                
        mChooseFromCityGridView.setAdapter(mChooseFromCityAdapter);
        
        // 设置监听器
        mChooseFromCityGridView.setOnItemClickListener(new FromCityItemClickListener());
        
        mChooseToCityGridView = (GridView) mChooseCityPopWindowView
                .findViewById(R.id.toCityListGridView);
        
        // 设置适配器
        mChooseToCityAdapter = new ArrayAdapter<String>(this, R.layout.choose_city_list_item, mToCityListStrArray);                
        mChooseToCityGridView.setAdapter(mChooseToCityAdapter);
        
        // 设置监听器
        mChooseToCityGridView.setOnItemClickListener(new ToCityItemClickListener());
        
    }
	
    /**
     * Highlights the tapped start city, then writes it to the view and the cache even when it is
     * the same cell. Only a different cell fetches route data for that city, moves the highlight,
     * and clears the destination and both places. The popup stays open so the destination can be
     * picked next.
     */
    class FromCityItemClickListener implements
            android.widget.AdapterView.OnItemClickListener {

        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position,
                long id) {
        	view.setBackgroundResource(R.drawable.bg_city_item_choosed);
        	((TextView)view).setTextColor(Color.parseColor("#FF7200"));
        	
            String from_city = ((TextView) view).getText()+"";
            mFromCityTv.setText(from_city);
            OrderInfoCache.setFromCity(getApplicationContext(), from_city);
            
            // 点击的同一个城市不更新数据
            if(position != mChooseFromCityNowPosition){
            	OrderHelper.getPathInfo(from_city, BookCarActivity.this);
            	
            	// The tag is what lets the next click find this cell with findViewWithTag to
            	// un-highlight it.
            	view.setTag("FromCityItem" + position);
                
            	String lastTag = "FromCityItem" + mChooseFromCityNowPosition;
                TextView lastTextView = (TextView)mChooseCityPopWindowView.findViewWithTag(lastTag);
                if(lastTextView != null){
                	lastTextView.setBackgroundResource(R.drawable.bg_city_item_unchoosed);
                	lastTextView.setTextColor(Color.parseColor("#333333"));
                }
                
                mChooseFromCityNowPosition = position;
            	
            	//重置toCity相关数据
            	mToCityTv.setText("");
            	// The previous destination cell loses its highlight, because the destination text
            	// was just cleared.
            	String lastToCityTag = "ToCityItem" + mChooseToCityNowPosition;
            	TextView lastToCityTextView = (TextView)mChooseCityPopWindowView.findViewWithTag(lastToCityTag);
                if(lastToCityTextView != null){
                	lastToCityTextView.setBackgroundResource(R.drawable.bg_city_item_unchoosed);
                	lastToCityTextView.setTextColor(Color.parseColor("#333333"));
                }
                
                //重置place
            	mFromPlaceTv.setText("");
            	mToPlaceTv.setText("");
            }
            
        }// ! onItemClick

    }// ! 出发city监听器
    
    /**
     * Works like the start-city listener for the highlight, but it sends no request and clears no
     * places. It always closes the popup and refreshes the route hint.
     */
    class ToCityItemClickListener implements
            android.widget.AdapterView.OnItemClickListener {

        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position,
                long id) {
        	view.setBackgroundResource(R.drawable.bg_city_item_choosed);
        	((TextView)view).setTextColor(Color.parseColor("#FF7200"));
        	
            String to_city = ((TextView) view).getText()+"";
            mToCityTv.setText(to_city);
            OrderInfoCache.setToCity(getApplicationContext(), to_city);
            
            // 点击的同一个城市不更新数据
            if(position != mChooseToCityNowPosition){

            	view.setTag("ToCityItem" + position);

                String lastTag = "ToCityItem" + mChooseToCityNowPosition;
                TextView lastTextView = (TextView)mChooseCityPopWindowView.findViewWithTag(lastTag);
                if(lastTextView != null){
                	lastTextView.setBackgroundResource(R.drawable.bg_city_item_unchoosed);
                	lastTextView.setTextColor(Color.parseColor("#333333"));
                }
                
                mChooseToCityNowPosition = position;
            }
            
            // Dismissing runs the listener set in doChooseCityWithinPopWindow, which restores the
            // window's full opacity.
            mChooseCityPopupWindow.dismiss();
            
            doHint();
        }// ! onItemClick

    }// ! 终点city监听器
    
    /**
     * When the start list is still empty, route data is requested with an empty city name before
     * showing the popup. The popup is 500 px wide, focusable, and anchored under the back button
     * at offset 50, 10.
     */
    private void doChooseCityWithinPopWindow(boolean isChooseFromCity){
    	
    	if(mFromCityListStrArray.size() == 0){
    		OrderHelper.getPathInfo("", this);
    	}
    	

        mChooseCityPopupWindow = new PopupWindow(mChooseCityPopWindowView, 500,
                ViewGroup.LayoutParams.WRAP_CONTENT, true);
        
        // 设置点击菜单区域以外则关闭菜单
        mChooseCityPopupWindow.setOutsideTouchable(true);

        // 空白区域点击无效，必须要设置
        mChooseCityPopupWindow.setBackgroundDrawable(new BitmapDrawable());

        // 显示弹出的窗口菜单
        mChooseCityPopupWindow.showAsDropDown(mActionItemBackIBtn, 50, 10);

        // popViewWindow弹出后背景变暗
        WindowManager.LayoutParams lp = this.getWindow().getAttributes();
        // Dims the whole activity window to 0.4 alpha while the popup is open. The dismiss
        // listener below sets it back to 1.
        lp.alpha = 0.4f;
        this.getWindow().setAttributes(lp);

        // popViewWindow关闭时恢复背景
        mChooseCityPopupWindow
                .setOnDismissListener(new PopupWindow.OnDismissListener() {

                    @Override
                    public void onDismiss() {
                        WindowManager.LayoutParams lp = BookCarActivity.this
                                .getWindow().getAttributes();
                        lp.alpha = 1f;
                        BookCarActivity.this.getWindow()
                                .setAttributes(lp);
                    }
                });
    }

	/**
	 * The city request codes pair with resultCode_OrderCity in onActivityResult. Changing the start
	 * city clears the destination and both places, and changing the destination clears only the
	 * destination place, both in the views and in the cache.
	 */
	private void doChooseCity(boolean isChooseFromCity){

		// For the start city an empty name is sent; for the destination, the current start city
		// text goes into the intent.
		String cityName = "";
		int cityType = IntentKeyAndValue.IntentKeyAndValue_CityType_FromCity;
		int requestCode = UniformEnum.requestCode_FromCity;
		
		if(isChooseFromCity == false){
			cityName = "" + mFromCityTv.getText();
			cityType = IntentKeyAndValue.IntentKeyAndValue_CityType_ToCity;
			requestCode = UniformEnum.requestCode_ToCity;
		}	
		
		//清除地点缓存
		if(isChooseFromCity){
			mToCityTv.setText("");
			
			mFromPlaceTv.setText("");
			mToPlaceTv.setText("");
			
			OrderInfoCache.setFromPlace(getApplicationContext(), "");
			OrderInfoCache.setToPlace(getApplicationContext(), "");
		}
		else{
			mToPlaceTv.setText("");
			
			OrderInfoCache.setToPlace(getApplicationContext(), "");
		}

		
		Intent intent = new Intent(this, CityList.class);
		intent.putExtra(IntentKeyAndValue.IntentKeyAndValue_CityName_MESSAGE, cityName);
		intent.putExtra(IntentKeyAndValue.IntentKeyAndValue_CityType_MESSAGE, cityType);
		intent.putExtra(IntentKeyAndValue.IntentKeyAndValue_OrderType_MESSAGE, IntentKeyAndValue.IntentKeyAndValue_OrderType_PoolCar);
		startActivityForResult(intent, requestCode);
	}
	
	/**
	 * The place request codes pair with resultCode_OrderPlace. Each uses the city of its own trip end.
	 */
	private void doChoosePlace(boolean isChooseFromPlace){
		
		// The picker gets the city name and place type. Its result arrives in onActivityResult
		// under requestCode_FromPlace or requestCode_ToPlace.
		String cityName = "" + mFromCityTv.getText();
		int placeType = IntentKeyAndValue.IntentKeyAndValue_PlaceType_FromPlace;
		int requestCode = UniformEnum.requestCode_FromPlace;
		
		if(isChooseFromPlace == false){
			cityName = "" + mToCityTv.getText();
			placeType = IntentKeyAndValue.IntentKeyAndValue_PlaceType_ToPlace;
			requestCode = UniformEnum.requestCode_ToPlace;
		}	
		
		Intent intent = new Intent(this, BookCarInputPlaceActivity.class);
		intent.putExtra(IntentKeyAndValue.IntentKeyAndValue_CityName_MESSAGE, cityName);
		intent.putExtra(IntentKeyAndValue.IntentKeyAndValue_PlaceType_MESSAGE, placeType);
		startActivityForResult(intent, requestCode);
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Each branch needs both the request code and the result code to match, so any other
		// combination, such as a cancelled picker, changes nothing.
		super.onActivityResult(requestCode, resultCode, data);
	
		if(requestCode == UniformEnum.requestCode_FromCity && resultCode == UniformEnum.resultCode_OrderCity){
			//出发城市返回
			String cityName = data.getStringExtra(IntentKeyAndValue.IntentKeyAndValue_CityName_MESSAGE);
			mFromCityTv.setText(cityName);
			OrderInfoCache.setFromCity(getApplicationContext(), cityName);
		}
		else if(requestCode == UniformEnum.requestCode_FromPlace && resultCode == UniformEnum.resultCode_OrderPlace){
			//出发地址返回
			String placeName = data.getStringExtra(IntentKeyAndValue.IntentKeyAndValue_PlaceName_MESSAGE);
			// The step order is: show and cache the name, clear the coordinates and prices, then
			// geocode. If geocoding never calls back, the zero coordinates keep the next-step
			// button from submitting.
			mFromPlaceTv.setText(placeName);
			OrderInfoCache.setFromPlace(getApplicationContext(), placeName);
			
			//进行地址->经纬度解析(百度)
			cleanOrderPlaceAndPriceInfo(true);
			String from_city = mFromCityTv.getText().toString();				
			BaiduMapGeoHelper mapGeoHelper = new BaiduMapGeoHelper(this);
			mapGeoHelper.DoBaiduMapGeo(true, placeName, from_city);
			
		}
		else if(requestCode == UniformEnum.requestCode_ToCity && resultCode == UniformEnum.resultCode_OrderCity){
			//目标城市返回
			String cityName = data.getStringExtra(IntentKeyAndValue.IntentKeyAndValue_CityName_MESSAGE);
			// The destination city is set and cached here without clearing the destination place.
			mToCityTv.setText(cityName);
			OrderInfoCache.setToCity(getApplicationContext(), cityName);
			
			
		}
		else if(requestCode == UniformEnum.requestCode_ToPlace && resultCode == UniformEnum.resultCode_OrderPlace){
			//目标地址返回
			String placeName = data.getStringExtra(IntentKeyAndValue.IntentKeyAndValue_PlaceName_MESSAGE);
			// Same sequence as the start place, with the destination's coordinates cleared and
			// geocoded in the destination city.
			mToPlaceTv.setText(placeName);
			OrderInfoCache.setToPlace(getApplicationContext(), placeName);
			
			//进行地址->经纬度解析(百度)
			cleanOrderPlaceAndPriceInfo(false);
			String to_city = mToCityTv.getText().toString();				
			BaiduMapGeoHelper mapGeoHelper = new BaiduMapGeoHelper(this);
			mapGeoHelper.DoBaiduMapGeo(false, placeName, to_city);				
		}
		else if(UniformEnum.requestCode_Login == requestCode && UniformEnum.resultCode_Login == resultCode && LoginActivity.getLoginStatus() == true){
			//登录完成，提交订单
			HttpRequestHintHelper.doShowProgressDialog(progressDialog,"正在提交订单，请稍候");
			// Submits the order that the next-step button filled before opening the login screen,
			// and only when the login status is actually true.
			OrderHelper.submitOder(LoginActivity.getLoginToken(), LoginActivity.getDevID(), LoginActivity.getLoginName(), sSubmitOrderInfo, BookCarActivity.this);	
		}
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// No menu is inflated, so the options menu stays empty.
		return true;
	}
}
