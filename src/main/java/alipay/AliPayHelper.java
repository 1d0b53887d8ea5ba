/*
 * Builds an Alipay order string, runs the blocking PayTask.pay call on a new thread and posts the
 * outcome to the callback through a main-looper Handler, so the callback runs on the UI thread.
 */
package alipay;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

import com.alipay.sdk.app.PayTask;

/**
 * Builds the order string and runs the Alipay payment off the UI thread.
 */
public class AliPayHelper {
	
	// 支付宝返回的支付成功状态码
	private static final String PAY_SUCCESS_STATUS = "9000";
	
	public static void DoPay(final Activity activity, String orderID, String subject, String body,
			double price, final AlipayCallBack callBack) {
		// Each value is wrapped in double quotes, and price gets two decimals, so 12.5 becomes
		// "12.50".
		final String orderInfo = "out_trade_no=\"" + orderID + "\""
				+ "&subject=\"" + subject + "\""
				+ "&body=\"" + body + "\""
				+ "&total_fee=\"" + String.format("%.2f", price) + "\"";
		final Handler handler = new Handler(Looper.getMainLooper());
		
		new Thread() {
			public void run() {
				final String result = new PayTask().pay(orderInfo);
				handler.post(new Runnable() {
					public void run() {
						// Success means the raw reply contains resultStatus={9000}; any other
						// status gives false, with the reply still passed on.
						callBack.alipayCallBack(result.contains("resultStatus={" + PAY_SUCCESS_STATUS + "}"), result);
					}
				});
			}
		}.start();
	}
}
