/*
 * Shared constants for passing data between screens, named as Intent extras. Each string ending in
 * _MESSAGE is a key whose value equals its own name. The int constants are the values written
 * under some of those keys: city and place types, order type, order list filter and share result.
 * Each key string must stay distinct from the others, or two extras would overwrite each other.
 */
package com.nortalin.baozipinche;

public class IntentKeyAndValue {
	public static final String IntentKeyAndValue_CityName_MESSAGE = "IntentKeyAndValue_CityName_MESSAGE";
	public static final String IntentKeyAndValue_CityType_MESSAGE = "IntentKeyAndValue_CityType_MESSAGE";
	/**
	 * Values for the CityType key. From is 1 and to is 2, so 0 matches neither.
	 */
	public static final int IntentKeyAndValue_CityType_FromCity = 1;
	public static final int IntentKeyAndValue_CityType_ToCity = 2;
	
	public static final String IntentKeyAndValue_PlaceLat_MESSAGE = "IntentKeyAndValue_PlaceLat_MESSAGE";
	public static final String IntentKeyAndValue_PlaceLng_MESSAGE = "IntentKeyAndValue_PlaceLng_MESSAGE";
	public static final String IntentKeyAndValue_PlaceName_MESSAGE = "IntentKeyAndValue_PlaceName_MESSAGE";
	public static final String IntentKeyAndValue_PlaceType_MESSAGE = "IntentKeyAndValue_PlaceType_MESSAGE";
	/**
	 * Same 1 and 2 scheme as the city types, but for the PlaceType key. The Lat, Lng and Name keys
	 * carry the chosen place.
	 */
	public static final int IntentKeyAndValue_PlaceType_FromPlace = 1;
	public static final int IntentKeyAndValue_PlaceType_ToPlace = 2;
	
	public static final String IntentKeyAndValue_OrderType_MESSAGE = "IntentKeyAndValue_OrderType_MESSAGE";
	/**
	 * Pool car is 0 and special car is 1 under the OrderType key.
	 */
	public static final int IntentKeyAndValue_OrderType_PoolCar = 0;
	public static final int IntentKeyAndValue_OrderType_SpecialCar = 1;
	
	public static final String IntentKeyAndValue_CouponID_MESSAGE = "IntentKeyAndValue_CouponID_MESSAGE";
	public static final String IntentKeyAndValue_CouponType_MESSAGE = "IntentKeyAndValue_CouponType_MESSAGE";
	public static final String IntentKeyAndValue_CouponPrice_MESSAGE = "IntentKeyAndValue_CouponPrice_MESSAGE";
	
	public static final String IntentKeyAndValue_SelectCoupon_MESSAGE = "IntentKeyAndValue_SelectCoupon_MESSAGE";
	
	public static final String IntentKeyAndValue_OrderPrice_MESSAGE = "IntentKeyAndValue_OrderPrice_MESSAGE";
	
	
	public static final String IntentKeyAndValue_FromPayOrder_OrderID_MESSAGE = "IntentKeyAndValue_FromPayOrder_OrderID_MESSAGE";
	public static final String IntentKeyAndValue_FromPersonCenterOrder_MESSAGE = "IntentKeyAndValue_FromPersonCenterOrder_MESSAGE";
	
	
	/**
	 * Filter values run without gaps from 0 for All to 4 for Cancel; a new filter would take 5 to
	 * keep every code distinct.
	 */
	public static final int IntentKeyAndValue_OrderListFilter_All = 0;
	public static final int IntentKeyAndValue_OrderListFilter_Booked = 1;
	public static final int IntentKeyAndValue_OrderListFilter_ToEvaluate = 2;
	public static final int IntentKeyAndValue_OrderListFilter_Finish = 3;
	public static final int IntentKeyAndValue_OrderListFilter_Cancel = 4;
	public static final String IntentKeyAndValue_OrderListFilterStr_MESSAGE = "IntentKeyAndValue_OrderListFilterStr_MESSAGE";
	
	public static final String IntentKeyAndValue_ExtraMsg_MESSAGE = "IntentKeyAndValue_ExtraMsg_MESSAGE";
	
	public static final String IntentKeyAndValue_WXPay_ErrorCode_MESSAGE = "IntentKeyAndValue_WXPay_ErrorCode_MESSAGE";
	public static final String IntentKeyAndValue_WXShare_ErrorCode_MESSAGE = "IntentKeyAndValue_WXShare_ErrorCode_MESSAGE";
	/**
	 * Share results are 0 for success, 1 for cancel and 2 for unknown.
	 */
	public static final int IntentKeyAndValue_WXShare_ErrorCode_Success = 0;
	public static final int IntentKeyAndValue_WXShare_ErrorCode_Cancel = 1;
	public static final int IntentKeyAndValue_WXShare_ErrorCode_Unknown = 2;
}
