/*
 * Receives WeChat's reply to a share and maps its error code to one of three share results. The
 * result is stored in PersonCenterRecommenActivity's static field, and then that screen is opened
 * and this one closes.
 */
package com.nortalin.baozipinche.wxapi;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.nortalin.baozipinche.IntentKeyAndValue;
import com.nortalin.baozipinche.PersonCenterRecommenActivity;
import com.tencent.mm.sdk.modelbase.BaseResp;
import com.tencent.mm.sdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

import weixinpay.WeixinPayHelper;

/**
 * Opened by WeChat with the result of a share; hands it to the recommend screen, which shows it
 * once.
 */
public class WXEntryActivity extends Activity implements IWXAPIEventHandler {
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// handleIntent dispatches WeChat's reply to onResp on this handler.
		WXAPIFactory.createWXAPI(this, WeixinPayHelper.WX_APP_ID).handleIntent(getIntent(), this);
	}
	
	@Override
	public void onResp(BaseResp resp) {
		// Only ERR_OK and ERR_USER_CANCEL get their own result; every other code becomes unknown.
		switch (resp.errCode) {
		case BaseResp.ErrCode.ERR_OK:
			PersonCenterRecommenActivity.wxshare_errorcode = IntentKeyAndValue.IntentKeyAndValue_WXShare_ErrorCode_Success;
			break;
		case BaseResp.ErrCode.ERR_USER_CANCEL:
			PersonCenterRecommenActivity.wxshare_errorcode = IntentKeyAndValue.IntentKeyAndValue_WXShare_ErrorCode_Cancel;
			break;
		default:
			PersonCenterRecommenActivity.wxshare_errorcode = IntentKeyAndValue.IntentKeyAndValue_WXShare_ErrorCode_Unknown;
			break;
		}
		
		// The field is set before the screen is started, so it is in place when that screen reads
		// it.
		startActivity(new Intent(this, PersonCenterRecommenActivity.class));
		finish();
	}
}
