/*
 * Persists the fields of a car-booking form (origin and destination city, place text, float
 * coordinates, start time and an extra message) in one private SharedPreferences file, so they
 * outlive the screen that set them. Each field has a static getter and setter pair that reopens
 * the same file by the BookCarOrderInfo name and uses its own SharedPreferencesKey constant as the
 * key. The pairs share no state but that file, and no call order is required: a getter called
 * before any setter returns its default.
 */
package com.nortalin.baozipinche;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;

public class OrderInfoCache {

	public static String getFromCity(Context pContext)
	{
		// Every method looks the file up by name in private mode; the platform caches the
		// SharedPreferences instance per name within a process, so repeated lookups do not reread
		// the disk each time.
		SharedPreferences mySharedPreferences = pContext.getSharedPreferences(SharedPreferencesKey.BookCarOrderInfo, Activity.MODE_PRIVATE); 
		// Returns "" when the city was never set, so a caller cannot tell an unset value from one
		// saved as "".
		return mySharedPreferences.getString(SharedPreferencesKey.BookCarFromCity, "");
	}
	
	public static void setFromCity(Context pContext, String value)
	{
		SharedPreferences mySharedPreferences = pContext.getSharedPreferences(SharedPreferencesKey.BookCarOrderInfo, Activity.MODE_PRIVATE); 
		SharedPreferences.Editor editor = mySharedPreferences.edit();
		// Passing null to putString removes the key, after which getFromCity returns "" again.
		editor.putString(SharedPreferencesKey.BookCarFromCity, value);
		// commit() writes to disk before returning, so a getter called right after sees the new
		// value; its boolean result is not used here.
		editor.commit();
	}
	
	public static String getFromPlace(Context pContext)
	{
		SharedPreferences mySharedPreferences = pContext.getSharedPreferences(SharedPreferencesKey.BookCarOrderInfo, Activity.MODE_PRIVATE); 
		return mySharedPreferences.getString(SharedPreferencesKey.BookCarFromPlace, "");
	}
	
	public static void setFromPlace(Context pContext, String value)
	{
		SharedPreferences mySharedPreferences = pContext.getSharedPreferences(SharedPreferencesKey.BookCarOrderInfo, Activity.MODE_PRIVATE); 
		SharedPreferences.Editor editor = mySharedPreferences.edit();
		editor.putString(SharedPreferencesKey.BookCarFromPlace, value);
		editor.commit();
	}
	
	public static float getFromPlaceLat(Context pContext)
	{
		SharedPreferences mySharedPreferences = pContext.getSharedPreferences(SharedPreferencesKey.BookCarOrderInfo, Activity.MODE_PRIVATE); 
		// The default of 0 means an unset latitude reads as 0.0, the same as a latitude that was
		// saved as zero.
		return mySharedPreferences.getFloat(SharedPreferencesKey.BookCarFromPlaceLat, 0);
	}
	
	public static void setFromPlaceLat(Context pContext, float value)
	{
		SharedPreferences mySharedPreferences = pContext.getSharedPreferences(SharedPreferencesKey.BookCarOrderInfo, Activity.MODE_PRIVATE); 
		SharedPreferences.Editor editor = mySharedPreferences.edit();
		// A float keeps about seven significant digits, so a latitude such as 31.2345678 is read
		// back as roughly 31.23457.
		editor.putFloat(SharedPreferencesKey.BookCarFromPlaceLat, value);
		editor.commit();
	}
	
	public static float getFromPlaceLng(Context pContext)
	{
		SharedPreferences mySharedPreferences = pContext.getSharedPreferences(SharedPreferencesKey.BookCarOrderInfo, Activity.MODE_PRIVATE); 
		// The longitude has its own key and its own commit, separate from the latitude, so each
		// coordinate is written and read on its own.
		return mySharedPreferences.getFloat(SharedPreferencesKey.BookCarFromPlaceLng, 0);
	}
	
	public static void setFromPlaceLng(Context pContext, float value)
	{
		SharedPreferences mySharedPreferences = pContext.getSharedPreferences(SharedPreferencesKey.BookCarOrderInfo, Activity.MODE_PRIVATE); 
		SharedPreferences.Editor editor = mySharedPreferences.edit();
		editor.putFloat(SharedPreferencesKey.BookCarFromPlaceLng, value);
		editor.commit();
	}
	
	
	public static String getToCity(Context pContext)
	{
		SharedPreferences mySharedPreferences = pContext.getSharedPreferences(SharedPreferencesKey.BookCarOrderInfo, Activity.MODE_PRIVATE); 
		// The destination fields mirror the origin fields, using their own keys in the same file.
		return mySharedPreferences.getString(SharedPreferencesKey.BookCarToCity, "");
	}
	
	public static void setToCity(Context pContext, String value)
	{
		SharedPreferences mySharedPreferences = pContext.getSharedPreferences(SharedPreferencesKey.BookCarOrderInfo, Activity.MODE_PRIVATE); 
		SharedPreferences.Editor editor = mySharedPreferences.edit();
		editor.putString(SharedPreferencesKey.BookCarToCity, value);
		editor.commit();
	}
	
	public static String getToPlace(Context pContext)
	{
		SharedPreferences mySharedPreferences = pContext.getSharedPreferences(SharedPreferencesKey.BookCarOrderInfo, Activity.MODE_PRIVATE); 
		return mySharedPreferences.getString(SharedPreferencesKey.BookCarToPlace, "");
	}
	
	public static void setToPlace(Context pContext, String value)
	{
		SharedPreferences mySharedPreferences = pContext.getSharedPreferences(SharedPreferencesKey.BookCarOrderInfo, Activity.MODE_PRIVATE); 
		SharedPreferences.Editor editor = mySharedPreferences.edit();
		editor.putString(SharedPreferencesKey.BookCarToPlace, value);
		editor.commit();
	}
	
	public static float getToPlaceLat(Context pContext)
	{
		SharedPreferences mySharedPreferences = pContext.getSharedPreferences(SharedPreferencesKey.BookCarOrderInfo, Activity.MODE_PRIVATE); 
		return mySharedPreferences.getFloat(SharedPreferencesKey.BookCarToPlaceLat, 0);
	}
	
	public static void setToPlaceLat(Context pContext, float value)
	{
		SharedPreferences mySharedPreferences = pContext.getSharedPreferences(SharedPreferencesKey.BookCarOrderInfo, Activity.MODE_PRIVATE); 
		SharedPreferences.Editor editor = mySharedPreferences.edit();
		// Same float storage and precision as the origin coordinates.
		editor.putFloat(SharedPreferencesKey.BookCarToPlaceLat, value);
		editor.commit();
	}
	
	public static float getToPlaceLng(Context pContext)
	{
		SharedPreferences mySharedPreferences = pContext.getSharedPreferences(SharedPreferencesKey.BookCarOrderInfo, Activity.MODE_PRIVATE); 
		return mySharedPreferences.getFloat(SharedPreferencesKey.BookCarToPlaceLng, 0);
	}
	
	public static void setToPlaceLng(Context pContext, float value)
	{
		SharedPreferences mySharedPreferences = pContext.getSharedPreferences(SharedPreferencesKey.BookCarOrderInfo, Activity.MODE_PRIVATE); 
		SharedPreferences.Editor editor = mySharedPreferences.edit();
		editor.putFloat(SharedPreferencesKey.BookCarToPlaceLng, value);
		editor.commit();
	}
	
	
	public static String getStartTime(Context pContext)
	{
		SharedPreferences mySharedPreferences = pContext.getSharedPreferences(SharedPreferencesKey.BookCarOrderInfo, Activity.MODE_PRIVATE); 
		// The start time is kept as a plain string; nothing here parses it or checks its format.
		return mySharedPreferences.getString(SharedPreferencesKey.BookCarStartTime, "");
	}
	
	public static void setStartTime(Context pContext, String value)
	{
		SharedPreferences mySharedPreferences = pContext.getSharedPreferences(SharedPreferencesKey.BookCarOrderInfo, Activity.MODE_PRIVATE); 
		SharedPreferences.Editor editor = mySharedPreferences.edit();
		editor.putString(SharedPreferencesKey.BookCarStartTime, value);
		editor.commit();
	}
	
	
	public static String getExtraMsg(Context pContext)
	{
		SharedPreferences mySharedPreferences = pContext.getSharedPreferences(SharedPreferencesKey.BookCarOrderInfo, Activity.MODE_PRIVATE); 
		// Like the other text fields, an unset message reads as "".
		return mySharedPreferences.getString(SharedPreferencesKey.BookCarExtraMsg, "");
	}
	
	public static void setExtraMsg(Context pContext, String value)
	{
		SharedPreferences mySharedPreferences = pContext.getSharedPreferences(SharedPreferencesKey.BookCarOrderInfo, Activity.MODE_PRIVATE); 
		SharedPreferences.Editor editor = mySharedPreferences.edit();
		editor.putString(SharedPreferencesKey.BookCarExtraMsg, value);
		// Each setter commits only its own key, so filling the whole form takes one disk write per
		// field.
		editor.commit();
	}
}
