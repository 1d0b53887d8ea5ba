package com.nortalin.baozipinche.wxapi;

import android.app.Activity;
import android.os.Bundle;

import com.nortalin.baozipinche.PayOrderActivity;
import com.tencent.mm.sdk.modelbase.BaseResp;
import com.tencent.mm.sdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

import weixinpay.WeixinPayHelper;

/**
 * Opened by WeChat with the result of a payment; the payment screen shows it in its onStart.
 */
public class WXPayEntryActivity extends Activity implements IWXAPIEventHandler {
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		WXAPIFactory.createWXAPI(this, WeixinPayHelper.WX_APP_ID).handleIntent(getIntent(), this);
	}
	
	@Override
	public void onResp(BaseResp resp) {
		// WeChat's errCode is stored as is, with 0 meaning success. PayOrderActivity reads it when
		// it comes back to the front.
		PayOrderActivity.wxpay_errorcode = resp.errCode;
		finish();
	}
}
