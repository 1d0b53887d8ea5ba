package com.nortalin.baozipinche;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;

public class OrderInfoCache {

	public static String getFromCity(Context pContext)
	{
		SharedPreferences mySharedPreferences = pContext.getSharedPreferences("SharedPreferencesKey_book_car_order_info", Activity.MODE_PRIVATE); 
		String value = mySharedPreferences.getString("SharedPreferencesKey_book_car_from_city", "");
		return value;
	}
	
	public static void setFromCity(Context pContext, String value)
	{
		SharedPreferences mySharedPreferences = pContext.getSharedPreferences("SharedPreferencesKey_book_car_order_info", Activity.MODE_PRIVATE); 
		SharedPreferences.Editor editor = mySharedPreferences.edit();
		editor.putString("SharedPreferencesKey_book_car_from_city", value);
		editor.commit();
	}
	
	public static String getFromPlace(Context pContext)
	{
		SharedPreferences mySharedPreferences = pContext.getSharedPreferences("SharedPreferencesKey_book_car_order_info", Activity.MODE_PRIVATE); 
		String value = mySharedPreferences.getString("SharedPreferencesKey_book_car_from_place", "");
		return value;
	}
	
	public static void setFromPlace(Context pContext, String value)
	{
		SharedPreferences mySharedPreferences = pContext.getSharedPreferences("SharedPreferencesKey_book_car_order_info", Activity.MODE_PRIVATE); 
		SharedPreferences.Editor editor = mySharedPreferences.edit();
		editor.putString("SharedPreferencesKey_book_car_from_place", value);
		editor.commit();
	}
	
	public static float getFromPlaceLat(Context pContext)
	{
		SharedPreferences mySharedPreferences = pContext.getSharedPreferences("SharedPreferencesKey_book_car_order_info", Activity.MODE_PRIVATE); 
		float value = mySharedPreferences.getFloat("SharedPreferencesKey_book_car_from_place_lat", 0);
		return value;
	}
	
	public static void setFromPlaceLat(Context pContext, float value)
	{
		SharedPreferences mySharedPreferences = pContext.getSharedPreferences("SharedPreferencesKey_book_car_order_info", Activity.MODE_PRIVATE); 
		SharedPreferences.Editor editor = mySharedPreferences.edit();
		editor.putFloat("SharedPreferencesKey_book_car_from_place_lat", value);
		editor.commit();
	}
	
	public static float getFromPlaceLng(Context pContext)
	{
		SharedPreferences mySharedPreferences = pContext.getSharedPreferences("SharedPreferencesKey_book_car_order_info", Activity.MODE_PRIVATE); 
		float value = mySharedPreferences.getFloat("SharedPreferencesKey_book_car_from_place_lng", 0);
		return value;
	}
	
	public static void setFromPlaceLng(Context pContext, float value)
	{
		SharedPreferences mySharedPreferences = pContext.getSharedPreferences("SharedPreferencesKey_book_car_order_info", Activity.MODE_PRIVATE); 
		SharedPreferences.Editor editor = mySharedPreferences.edit();
		editor.putFloat("SharedPreferencesKey_book_car_from_place_lng", value);
		editor.commit();
	}
	
	
	public static String getToCity(Context pContext)
	{
		SharedPreferences mySharedPreferences = pContext.getSharedPreferences("SharedPreferencesKey_book_car_order_info", Activity.MODE_PRIVATE); 
		String value = mySharedPreferences.getString("SharedPreferencesKey_book_car_to_city", "");
		return value;
	}
	
	public static void setToCity(Context pContext, String value)
	{
		SharedPreferences mySharedPreferences = pContext.getSharedPreferences("SharedPreferencesKey_book_car_order_info", Activity.MODE_PRIVATE); 
		SharedPreferences.Editor editor = mySharedPreferences.edit();
		editor.putString("SharedPreferencesKey_book_car_to_city", value);
		editor.commit();
	}
	
	public static String getToPlace(Context pContext)
	{
		SharedPreferences mySharedPreferences = pContext.getSharedPreferences("SharedPreferencesKey_book_car_order_info", Activity.MODE_PRIVATE); 
		String value = mySharedPreferences.getString("SharedPreferencesKey_book_car_to_place", "");
		return value;
	}
	
	public static void setToPlace(Context pContext, String value)
	{
		SharedPreferences mySharedPreferences = pContext.getSharedPreferences("SharedPreferencesKey_book_car_order_info", Activity.MODE_PRIVATE); 
		SharedPreferences.Editor editor = mySharedPreferences.edit();
		editor.putString("SharedPreferencesKey_book_car_to_place", value);
		editor.commit();
	}
	
	public static float getToPlaceLat(Context pContext)
	{
		SharedPreferences mySharedPreferences = pContext.getSharedPreferences("SharedPreferencesKey_book_car_order_info", Activity.MODE_PRIVATE); 
		float value = mySharedPreferences.getFloat("SharedPreferencesKey_book_car_to_place_lat", 0);
		return value;
	}
	
	public static void setToPlaceLat(Context pContext, float value)
	{
		SharedPreferences mySharedPreferences = pContext.getSharedPreferences("SharedPreferencesKey_book_car_order_info", Activity.MODE_PRIVATE); 
		SharedPreferences.Editor editor = mySharedPreferences.edit();
		editor.putFloat("SharedPreferencesKey_book_car_to_place_lat", value);
		editor.commit();
	}
	
	public static float getToPlaceLng(Context pContext)
	{
		SharedPreferences mySharedPreferences = pContext.getSharedPreferences("SharedPreferencesKey_book_car_order_info", Activity.MODE_PRIVATE); 
		float value = mySharedPreferences.getFloat("SharedPreferencesKey_book_car_to_place_lng", 0);
		return value;
	}
	
	public static void setToPlaceLng(Context pContext, float value)
	{
		SharedPreferences mySharedPreferences = pContext.getSharedPreferences("SharedPreferencesKey_book_car_order_info", Activity.MODE_PRIVATE); 
		SharedPreferences.Editor editor = mySharedPreferences.edit();
		editor.putFloat("SharedPreferencesKey_book_car_to_place_lng", value);
		editor.commit();
	}
	
	
	public static String getStartTime(Context pContext)
	{
		SharedPreferences mySharedPreferences = pContext.getSharedPreferences("SharedPreferencesKey_book_car_order_info", Activity.MODE_PRIVATE); 
		String value = mySharedPreferences.getString("SharedPreferencesKey_book_car_start_time", "");
		return value;
	}
	
	public static void setStartTime(Context pContext, String value)
	{
		SharedPreferences mySharedPreferences = pContext.getSharedPreferences("SharedPreferencesKey_book_car_order_info", Activity.MODE_PRIVATE); 
		SharedPreferences.Editor editor = mySharedPreferences.edit();
		editor.putString("SharedPreferencesKey_book_car_start_time", value);
		editor.commit();
	}
	
	
	public static String getExtraMsg(Context pContext)
	{
		SharedPreferences mySharedPreferences = pContext.getSharedPreferences("SharedPreferencesKey_book_car_order_info", Activity.MODE_PRIVATE); 
		String value = mySharedPreferences.getString("SharedPreferencesKey_book_car_extra_msg", "");
		return value;
	}
	
	public static void setExtraMsg(Context pContext, String value)
	{
		SharedPreferences mySharedPreferences = pContext.getSharedPreferences("SharedPreferencesKey_book_car_order_info", Activity.MODE_PRIVATE); 
		SharedPreferences.Editor editor = mySharedPreferences.edit();
		editor.putString("SharedPreferencesKey_book_car_extra_msg", value);
		editor.commit();
	}
}
