/*
 * Billing stand-in for the Alipay SDK's payment call (a payment service cannot be had here): it
 * answers with a failure status (unpaid) unless a test's own call of answerPaid(true) says
 * otherwise. Like the SDK's call it blocks and must not run on the UI thread.
 */
package com.alipay.sdk.app;

import android.os.Looper;

/**
 * The SDK's PayTask is built from an Activity; this stub takes none.
 */
public class PayTask {

	private static boolean answerPaid = false;

	/** For tests only: whether the stand-in answers the next payments as paid. */
	public static void answerPaid(boolean paid) {
		answerPaid = paid;
	}

	public String pay(String orderInfo) {
		if (Looper.myLooper() == Looper.getMainLooper()) {
			throw new IllegalStateException("pay must not run on the UI thread");
		}
		if (answerPaid && orderInfo.contains("out_trade_no=") && orderInfo.contains("total_fee=")) {
			return "resultStatus={9000};memo={};result={" + orderInfo + "&success=\"true\"}";
		}
		return "resultStatus={4000};memo={订单支付失败};result={}";
	}
}
