/*
 * Billing stand-in for the UnionPay payment screen: finishes at once with pay_result "fail"
 * (unpaid), or "success" when a test has called UPPayAssistEx.answerPaid(true) and a
 * transaction number came with the intent.
 */
package com.unionpay.uppay;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import com.unionpay.UPPayAssistEx;

public class PayActivity extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		boolean paid = UPPayAssistEx.isAnswerPaid() && !TextUtils.isEmpty(getIntent().getStringExtra("tn"));
		// Never answers "cancel", which the real plug-in can.
		setResult(RESULT_OK, new Intent().putExtra("pay_result", paid ? "success" : "fail"));
		finish();
	}
}
