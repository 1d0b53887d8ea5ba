/*
 * Wraps the coupon and share endpoints as fire-and-forget POSTs. Each one sends the caller's token
 * and device id (or key and phone) and hands the raw JSON text to the callback. isCouponExpire is
 * the only local computation: it compares a coupon's yyyy-MM-dd expiry date against the
 * server-synchronised clock instead of the device clock.
 */
package utils;

import com.nortalin.baozipinche.SubmitOrderInfo;

import java.sql.Timestamp;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

public class CouponHelper {
	private static final String getCouponListDomain = HttpDomainDefine.HttpRootDomain + "/get_coupon_list";

	private static final String selectCouponDomain = HttpDomainDefine.HttpRootDomain + "/select_coupon";
	
	private static final String exchangeCouponDomain = HttpDomainDefine.HttpRootDomain + "/exchange_coupon";
	
	private static final String wxShareGetCodeDomain = HttpDomainDefine.HttpRootDomain + "/wxshare_code";
	private static final String wxShareNotifyDomain = HttpDomainDefine.HttpRootDomain + "/wxshare_app";
	
	public static void getCodeForWXShare(String token, String deviceID, HttpRequestCallBack callBackInstance){
		ArrayList<NameValuePair> Params = new ArrayList<NameValuePair>();
		
		Params.add(new BasicNameValuePair("token",token));
		Params.add(new BasicNameValuePair("dev_id",deviceID));
		
		new HttpRequestHelper().DoHttpPostRequest(wxShareGetCodeDomain, Params, callBackInstance);
	}
	
	public static void WXShareSuccessNotify(String token, String deviceID, HttpRequestCallBack callBackInstance){
		ArrayList<NameValuePair> Params = new ArrayList<NameValuePair>();
		
		Params.add(new BasicNameValuePair("token",token));
		Params.add(new BasicNameValuePair("dev_id",deviceID));
		
		new HttpRequestHelper().DoHttpPostRequest(wxShareNotifyDomain, Params, callBackInstance);
	}
	
	
	public static void exchangeCoupon(String key, String phone, HttpRequestCallBack callBackInstance){
		ArrayList<NameValuePair> Params = new ArrayList<NameValuePair>();
		
		Params.add(new BasicNameValuePair("key",key));
		Params.add(new BasicNameValuePair("phone",phone));
		
		new HttpRequestHelper().DoHttpPostRequest(exchangeCouponDomain, Params, callBackInstance);
	}
	
	public static void getCouponList(String token, String deviceID, HttpRequestCallBack callBackInstance){
		ArrayList<NameValuePair> Params = new ArrayList<NameValuePair>();
		
		Params.add(new BasicNameValuePair("token",token));
		Params.add(new BasicNameValuePair("dev_id",deviceID));
		
		new HttpRequestHelper().DoHttpPostRequest(getCouponListDomain, Params, callBackInstance);
	}
	
	/**
	 * orderInfo must be non-null because its fields are read directly.
	 */
	public static void selectCoupon(String token, String deviceID, SubmitOrderInfo orderInfo, HttpRequestCallBack callBackInstance){
		ArrayList<NameValuePair> Params = new ArrayList<NameValuePair>();
		
		Params.add(new BasicNameValuePair("token",token));
		Params.add(new BasicNameValuePair("dev_id",deviceID));
		// Concatenating with "" turns each order field into its text form for the form body.
		Params.add(new BasicNameValuePair("order_id",orderInfo.order_id + ""));
		Params.add(new BasicNameValuePair("coupon_id",orderInfo.coupon_id + ""));
		Params.add(new BasicNameValuePair("coupon_price", orderInfo.coupon_price + ""));
		
		new HttpRequestHelper().DoHttpPostRequest(selectCouponDomain, Params, callBackInstance);
	}
	
	/**
	 * Returns false whenever it cannot decide: no server time yet, a null date, or an unparseable
	 * date. Callers therefore treat unknown cases as still valid.
	 */
	public static boolean isCouponExpire(String couponExpireDate) {
		boolean ret = false;
		Timestamp curDate = SyncServerHelper.getServerTime();
		
		if (curDate != null){
			if (couponExpireDate != null){
				// The date is parsed as midnight at the start of that day in the device's default
				// time zone.
				SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd");
				
				try{
					Date strtodate = formatter.parse(couponExpireDate);
					Timestamp expireDate = new Timestamp(strtodate.getTime());
					
					// A positive difference means the server clock is past that midnight.
					long diffValue = curDate.getTime() - expireDate.getTime();
					
					// There is one day of grace, so the whole expiry day still counts as valid.
					// For example, 86,400,000 ms past the parsed midnight is not expired, but
					// 86,400,001 ms is.
					if (diffValue > 24 * 60 * 60 * 1000) {
						ret = true;
					}
				}catch(Throwable  e){
					e.printStackTrace();
				}
			}
		}
		
		return ret;
	}
	
}
