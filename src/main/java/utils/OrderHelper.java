/*
 * Builds the form parameters for each order endpoint and posts them through a new
 * HttpRequestHelper, whose reply goes to the given callback. It also holds two local checks on a
 * SubmitOrderInfo. The price query and the submit share one parameter set from orderParams, and
 * the submit appends four more fields. The endpoint URLs are static finals, so HttpRootDomain is
 * read once, when this class is first loaded.
 */
package utils;

import com.nortalin.baozipinche.SubmitOrderInfo;

import java.util.ArrayList;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

/**
 * Order requests, each posted asynchronously to the callback, and the local order checks.
 */
public class OrderHelper {
	/**
	 * Each URL is the root domain plus a fixed path; a root R gives R + "/get_path_info".
	 */
	private static final String getPathInfoDomain = HttpDomainDefine.HttpRootDomain + "/get_path_info";
	private static final String queryPriceDomain = HttpDomainDefine.HttpRootDomain + "/query_price";
	private static final String submitOrderDomain = HttpDomainDefine.HttpRootDomain + "/submit_order";
	private static final String getOrderListDomain = HttpDomainDefine.HttpRootDomain + "/get_order_list";
	private static final String cancelOrderDomain = HttpDomainDefine.HttpRootDomain + "/cancel_order";
	private static final String getConfirmedDriverInfoDomain = HttpDomainDefine.HttpRootDomain + "/get_confirmed_driver_info";
	private static final String readConfirmedOrderDomain = HttpDomainDefine.HttpRootDomain + "/read_confirmed_order";
	
	/**
	 * An empty fromCity asks for the start cities; otherwise for that city's destinations.
	 */
	public static void getPathInfo(String fromCity, HttpRequestCallBack callBackInstance){
		ArrayList<NameValuePair> Params = new ArrayList<NameValuePair>();
		
		Params.add(new BasicNameValuePair("from_city",fromCity));
		
		new HttpRequestHelper().DoHttpPostRequest(getPathInfoDomain, Params, callBackInstance);
	}
	
	/**
	 * Gives the route parameters in a fixed order: token and device id, order type and person
	 * count, then the city, place and coordinates of each end. It returns a new mutable list on
	 * each call, so submitOder can append its own fields without affecting queryPrice.
	 */
	private static ArrayList<NameValuePair> orderParams(String token, String deviceID, SubmitOrderInfo orderInfo){
		ArrayList<NameValuePair> Params = new ArrayList<NameValuePair>();
		
		Params.add(new BasicNameValuePair("token",token));
		Params.add(new BasicNameValuePair("dev_id",deviceID));
		Params.add(new BasicNameValuePair("order_type",orderInfo.order_type + ""));
		Params.add(new BasicNameValuePair("person_num",orderInfo.person_num + ""));
		Params.add(new BasicNameValuePair("from_city",orderInfo.from_city));
		Params.add(new BasicNameValuePair("from_place",orderInfo.from_place));
		Params.add(new BasicNameValuePair("from_lat",orderInfo.from_place_lat + ""));
		Params.add(new BasicNameValuePair("from_lng",orderInfo.from_place_lng + ""));
		Params.add(new BasicNameValuePair("to_city",orderInfo.to_city));
		Params.add(new BasicNameValuePair("to_place",orderInfo.to_place));
		Params.add(new BasicNameValuePair("to_lat",orderInfo.to_place_lat + ""));
		Params.add(new BasicNameValuePair("to_lng",orderInfo.to_place_lng + ""));
		return Params;
	}
	
	/**
	 * Sends only the route parameters and checks none of them; orderInfoValidForQueryPrice is the
	 * separate check.
	 */
	public static void queryPrice(String token, String deviceID, SubmitOrderInfo orderInfo, HttpRequestCallBack callBackInstance){
		new HttpRequestHelper().DoHttpPostRequest(queryPriceDomain, orderParams(token, deviceID, orderInfo), callBackInstance);
	}
	
	/**
	 * Sends the 12 route parameters followed by the four submit-only ones, 16 in all.
	 */
	public static void submitOder(String token, String deviceID, String name, SubmitOrderInfo orderInfo, HttpRequestCallBack callBackInstance){
		ArrayList<NameValuePair> Params = orderParams(token, deviceID, orderInfo);
		
		// name is the only submit field not taken from orderInfo.
		Params.add(new BasicNameValuePair("name",name));
		Params.add(new BasicNameValuePair("start_time",orderInfo.start_time));
		Params.add(new BasicNameValuePair("extra_msg",orderInfo.extra_msg));
		Params.add(new BasicNameValuePair("total_price",orderInfo.total_price + ""));
		
		new HttpRequestHelper().DoHttpPostRequest(submitOrderDomain, Params, callBackInstance);
	}
	
	/**
	 * type is UniformEnum's order_list_type_*: 3 for all orders, else only that status.
	 */
	public static void getOrderList(String token, String deviceID, int type, String date, HttpRequestCallBack callBackInstance){
		ArrayList<NameValuePair> Params = new ArrayList<NameValuePair>();
		
		Params.add(new BasicNameValuePair("token",token));
		Params.add(new BasicNameValuePair("dev_id",deviceID));
		Params.add(new BasicNameValuePair("type",type + ""));
		Params.add(new BasicNameValuePair("date",date));
		
		new HttpRequestHelper().DoHttpPostRequest(getOrderListDomain, Params, callBackInstance);
	}
	
	/**
	 * orderID is a long here but a String in the two driver-info calls; either way it is sent as
	 * decimal text.
	 */
	public static void cancelOrder(String token, String deviceID, long orderID, HttpRequestCallBack callBackInstance){
		ArrayList<NameValuePair> Params = new ArrayList<NameValuePair>();
		
		Params.add(new BasicNameValuePair("token",token));
		Params.add(new BasicNameValuePair("dev_id",deviceID));
		Params.add(new BasicNameValuePair("order_id",orderID + ""));
		
		new HttpRequestHelper().DoHttpPostRequest(cancelOrderDomain, Params, callBackInstance);
	}
	
	public static void getConfirmedDriverInfo(String token, String deviceID, String orderID, HttpRequestCallBack callBackInstance){
		ArrayList<NameValuePair> Params = new ArrayList<NameValuePair>();
		
		Params.add(new BasicNameValuePair("token",token));
		Params.add(new BasicNameValuePair("dev_id",deviceID));
		Params.add(new BasicNameValuePair("order_id",orderID));
		
		new HttpRequestHelper().DoHttpPostRequest(getConfirmedDriverInfoDomain, Params, callBackInstance);
	}
	
	public static void readConfirmedOrderInfo(String token, String deviceID, String orderID, String driverPhone, int type, HttpRequestCallBack callBackInstance){
		ArrayList<NameValuePair> Params = new ArrayList<NameValuePair>();
		
		Params.add(new BasicNameValuePair("token",token));
		Params.add(new BasicNameValuePair("dev_id",deviceID));
		Params.add(new BasicNameValuePair("order_id",orderID));
		Params.add(new BasicNameValuePair("driver_phone",driverPhone));
		Params.add(new BasicNameValuePair("type",type + ""));
		
		new HttpRequestHelper().DoHttpPostRequest(readConfirmedOrderDomain, Params, callBackInstance);
	}
	
	/**
	 * Both cities and places must be filled and all four coordinates known (non-zero).
	 */
	public static boolean orderInfoValidForQueryPrice(SubmitOrderInfo orderInfo){
		// Zero counts as an unknown coordinate because BaiduMapGeoHelper reports 0,0 for a place
		// it can't find. The check stops at the first empty or zero field.
		return !orderInfo.from_city.isEmpty() && !orderInfo.from_place.isEmpty()
				&& !orderInfo.to_city.isEmpty() && !orderInfo.to_place.isEmpty()
				&& orderInfo.from_place_lat != 0 && orderInfo.from_place_lng != 0
				&& orderInfo.to_place_lat != 0 && orderInfo.to_place_lng != 0;
	}
	
	/**
	 * True when the route's mileage from the last price reply is past the route's range.
	 */
	public static boolean orderPirceTooHigh(SubmitOrderInfo orderInfo, boolean isSpecialCar, int personNum, int totalPrice){
		// A maxmiles of 0 or less gives false whatever the mileage. With maxmiles 300, miles 320
		// gives true and miles 300 gives false.
		return orderInfo.maxmiles > 0 && orderInfo.miles > orderInfo.maxmiles;
	}
}
