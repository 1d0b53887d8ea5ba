/*
 * Makes a WeChat payment in two steps. DoPay posts the order, with the login token and device id,
 * to the prepay endpoint. The reply arrives in CallBackGettedContent, which turns it into a PayReq
 * sent to the WeChat app. DoPay stores the activity that the reply step uses, so one instance
 * serves one payment at a time.
 */
package weixinpay;

import android.util.Log;

import com.nortalin.baozipinche.LoginActivity;
import com.nortalin.baozipinche.PayOrderActivity;
import com.nortalin.baozipinche.UniformEnum;
import com.tencent.mm.sdk.modelpay.PayReq;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

import java.util.ArrayList;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONException;
import org.json.JSONObject;

import utils.HttpDomainDefine;
import utils.HttpRequestCallBack;
import utils.HttpRequestHelper;

/**
 * Asks the server for a WeChat prepay id for the order, then sends the pay request to WeChat,
 * which answers through wxapi.WXPayEntryActivity.
 */
public class WeixinPayHelper implements HttpRequestCallBack {
	
	public static final String WX_APP_ID = "YOUR_WX_APP_ID";
	
	private static final String prepayDomain = HttpDomainDefine.HttpRootDomain + "/wxpay_prepay";
	
	/**
	 * Set by DoPay; the reply callback uses it to close the progress dialog and as the context for
	 * the WeChat API, so DoPay must run before any reply arrives.
	 */
	private PayOrderActivity mActivity = null;
	
	/*
	 * http回调：取到 prepay_id 之后启动微信支付
	 */
	public void CallBackGettedContent(String jsonStr) {
		Log.d("dev_testing", "WeixinPayHelper http return:" + jsonStr);
		
		try {
			JSONObject jObj = new JSONObject(jsonStr);
			// Both a normal status_code and a prepay_id are needed; a normal reply without
			// prepay_id is treated as an error.
			if (jObj.getInt("status_code") == UniformEnum.status_code_normal && jObj.has("prepay_id")) {
				// The progress dialog is closed before WeChat opens.
				mActivity.closeWXPayProgressDialog("");
				
				PayReq req = new PayReq();
				req.appId = WX_APP_ID;
				req.prepayId = jObj.getString("prepay_id");
				// nonce_str and timestamp are required too; a missing one throws JSONException,
				// which is handled below as an unknown error.
				req.nonceStr = jObj.getString("nonce_str");
				req.timeStamp = jObj.getString("timestamp");
				req.packageValue = "Sign=WXPay";
				
				IWXAPI api = WXAPIFactory.createWXAPI(mActivity, WX_APP_ID);
				api.sendReq(req);
			} else {
				mActivity.closeWXPayProgressDialog("未知错误");
			}
		} catch (JSONException e) {
			Log.e("JSON Parser", "Error parsing data " + e.toString());
			mActivity.closeWXPayProgressDialog("未知错误");
		}
	}
	
	/*
	 * 1. 与服务器交互 获得 prepay_id
	 * 2. 根据 prepay_id 启动微信客户端进行支付
	 */
	public void DoPay(PayOrderActivity activityContext, String orderID, String subject, String detail, double price) {
		mActivity = activityContext;
		
		ArrayList<NameValuePair> Params = new ArrayList<NameValuePair>();
		Params.add(new BasicNameValuePair("token", LoginActivity.getLoginToken()));
		Params.add(new BasicNameValuePair("dev_id", LoginActivity.getDevID()));
		Params.add(new BasicNameValuePair("order_id", orderID));
		// 金额单位：元转换为分
		Params.add(new BasicNameValuePair("total_fee", Math.round(100 * price) + ""));
		Params.add(new BasicNameValuePair("body", subject));
		
		new HttpRequestHelper().DoHttpPostRequest(prepayDomain, Params, this);
	}
}
