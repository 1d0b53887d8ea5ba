/*
 * Starts a UnionPay payment in two steps: DoPay stores the calling activity and sends an HTTP GET
 * to the server for a transaction number (tn), and the server's JSON reply arrives in
 * CallBackGettedContent. When the status is normal and a tn is present, the activity's progress
 * dialog is closed and the UnionPay plugin is launched with that tn. Any other reply, or a parse
 * error, closes the dialog with an error message instead. The stored activity links the request to
 * its callback; calling getTn alone leaves it null, so no dialog is closed.
 */
package unionpay;

import android.net.Uri;
import android.util.Log;

import com.nortalin.baozipinche.AppConfig;
import com.nortalin.baozipinche.PayOrderActivity;
import com.nortalin.baozipinche.UniformEnum;
import com.unionpay.UPPayAssistEx;
import com.unionpay.uppay.PayActivity;

import org.json.JSONException;
import org.json.JSONObject;

import utils.HttpDomainDefine;
import utils.HttpRequestCallBack;
import utils.HttpRequestHelper;

public class UnionPayHelper
 implements HttpRequestCallBack
{
	// 银联支付 tn 服务器地址
	private static final String getTnDomain  = HttpDomainDefine.HttpRootDomain + "/p/s/AppConsume.php";

     //////////////////////////////////////////////////
     /// 银联接口参数设置
     /////////////////////////////////////////////////
  
     private final String      mMode =  "00";                 //00发布
     
     private PayOrderActivity mActivity = null;
  		
	public UnionPayHelper()
	{
		mActivity = null;
	}

     /*
		 * http回调
		 */
	public void CallBackGettedContent(String jsonStr)
	{
		Log.d("dev_testing", "UnionPayHelper http return:" + jsonStr);

		try
		{
			JSONObject jObj = new JSONObject(jsonStr);
			
			// getInt throws JSONException when status_code is missing or not numeric, which falls
			// through to the catch below.
			int	status_code = jObj.getInt("status_code");
			
			if(status_code == UniformEnum.status_code_normal )
			{
				// 如果取到tn 号码 那么就启动客户端
				if(jObj.has("tn"))
				{
					 String tn = jObj.getString("tn");
					 if(mActivity != null)
					 {
						 mActivity.closeUnionPayProgressDialog("");
					 }
					 UPPayAssistEx.startPayByJAR(mActivity, PayActivity.class, null, null, tn, mMode);
				}else
				{
					 if(mActivity != null)
					 {
						 mActivity.closeUnionPayProgressDialog("未知错误");
					 }
				}
			}else
			{
				 if(mActivity != null)
				 {
					 mActivity.closeUnionPayProgressDialog("未知错误");
				 }
			}
		}
		catch (JSONException e)
		{
			Log.e("JSON Parser", "Error parsing data " + e.toString());
			
			if(mActivity != null)
			 {
				 mActivity.closeUnionPayProgressDialog("未知错误");
			 }
		}
	}
	
	
	 /*
		 * http请求
		 */
	public int getTn(
				String order_id, // 订单号
    			double order_price, //支付金额，单位：元转换为分
    			String order_desc, //支付说明
    			String phone //手机号码
			) {

    	// The price in yuan becomes fen, rounded to the nearest fen, for example 12.5 gives 1250
    	// and 19.99 gives 1999. The description is encoded as one query value.
    	String getTnURL = getTnDomain + "?order_price=" +  Math.round(100*order_price) +
    			"&order_id=" + order_id + 
    			"&order_phone="+ phone +
    			"&order_desc="+ Uri.encode(order_desc);
		if (AppConfig.Debug)
		{
			getTnURL += "&debug=1";
		}
    	
    	HttpRequestHelper hr = new HttpRequestHelper();
    	// The request goes to HttpRequestHelper with this object as its callback, so the result
    	// arrives later in CallBackGettedContent, and the returned 0 says nothing about success.
    	hr.DoHttpGetRequest(getTnURL, this);
    	
    	return 0;
    }
	/*
		 * 1. 与服务器交互 获得tn 号码
		 * 2. 根据tn号码启动银联客户端进行支付
		 */
	public void DoPay(
				PayOrderActivity activityContext,
				String orderID, // 订单号
    			double orderPrice, //支付金额，单位：元转换为分
    			String orderDesc, //支付说明
    			String phone //手机号码
			)
	{
		// The activity is stored before the request is sent so that the callback can close its
		// progress dialog.
		mActivity = activityContext;
		getTn(orderID,orderPrice, orderDesc, phone);
	}

}
