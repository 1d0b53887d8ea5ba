/*
 * Billing stand-in for the UnionPay payment plug-in (a payment service cannot be had here): it
 * opens the stand-in's PayActivity for the transaction number, which answers unpaid unless a
 * test's own call of answerPaid(true) says otherwise.
 */
package com.unionpay;

import android.app.Activity;
import android.content.Intent;

public class UPPayAssistEx {

	public static final int REQUEST_CODE = 10;

	static boolean answerPaid = false;

	/** For tests only: whether the stand-in answers the next payments as paid. */
	public static void answerPaid(boolean paid) {
		answerPaid = paid;
	}

	public static boolean isAnswerPaid() {
		return answerPaid;
	}

	public static int startPayByJAR(Activity activity, Class<?> payActivity, String spId, String sysProvider, String tn, String mode) {
		Intent intent = new Intent(activity, payActivity);
		intent.putExtra("tn", tn);
		intent.putExtra("mode", mode);
		activity.startActivityForResult(intent, REQUEST_CODE);
		return 0;
	}
}
