/*
 * Holds the SharedPreferences key strings for the logged-in user's details and the pending car
 * booking. Each key is its field name in snake case behind a shared SharedPreferencesKey_ prefix,
 * and all of them are distinct. The class only holds constants.
 */
package com.nortalin.baozipinche;

/**
 * 常量：用户信息保存在shareperferences的名字
 */
public final class SharedPreferencesKey {
	
	//用户信息
	public static final String UserLoginPhone = "SharedPreferencesKey_user_login_phone";
	
	/**
	 * Separate keys for phone, token, name and honorific let each login field be read or cleared
	 * on its own.
	 */
	public static final String UserLoginToken = "SharedPreferencesKey_user_login_token";
	
	public static final String UserLoginName = "SharedPreferencesKey_user_login_name";
	
	public static final String UserLoginSex = "SharedPreferencesKey_user_login_sex";
	
	/**
	 * These two keys are separate from the individual field keys, which hold the same kinds of
	 * data one value each.
	 */
	public static final String UserLoginInfo = "SharedPreferencesKey_user_login_info";//登录信息
	public static final String BookCarOrderInfo = "SharedPreferencesKey_book_car_order_info";//下单的信息
	
	public static final String BookCarOrderType = "SharedPreferencesKey_book_car_order_type";//专车课程用车
	
	public static final String BookCarFromPlace = "SharedPreferencesKey_book_car_from_place";//出发地
	public static final String BookCarToPlace = "SharedPreferencesKey_book_car_to_place";//目的地
	/**
	 * Latitude and longitude of each endpoint are kept under separate keys beside the place names.
	 */
	public static final String BookCarFromPlaceLat = "SharedPreferencesKey_book_car_from_place_lat";//出发地纬度
	public static final String BookCarFromPlaceLng = "SharedPreferencesKey_book_car_from_place_lng";//出发地经度
	public static final String BookCarToPlaceLat = "SharedPreferencesKey_book_car_to_place_lat";//目的地纬度
	public static final String BookCarToPlaceLng = "SharedPreferencesKey_book_car_to_place_lng";//目的地经度
	public static final String BookCarStartTime = "SharedPreferencesKey_book_car_start_time";//出发时间
	public static final String BookCarExtraMsg = "SharedPreferencesKey_book_car_extra_msg";//备注信息
	
	//专车课程全城出行，保存起点终点城市
	public static final String BookCarFromCity  = "SharedPreferencesKey_book_car_from_city";
	/**
	 * Paired with the from-city key above; both are used only for the city-wide course trips noted
	 * above.
	 */
	public static final String BookCarToCity    = "SharedPreferencesKey_book_car_to_city";
	
}
