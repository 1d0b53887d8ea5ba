/*
 * Stand-in for the WeChat app and its SDK (neither can be had here). sendReq answers the way
 * WeChat does, by opening the app's wxapi entry activity with the response: a share request that
 * carries a web page is answered as sent; a payment request is answered unpaid (ERR_COMM) unless a
 * test's own call of answerPaid(true) says otherwise. handleIntent hands that response to the
 * entry activity's handler.
 */
package com.tencent.mm.sdk.openapi;

import android.content.Context;
import android.content.Intent;

import com.tencent.mm.sdk.modelbase.BaseReq;
import com.tencent.mm.sdk.modelbase.BaseResp;
import com.tencent.mm.sdk.modelmsg.SendMessageToWX;
import com.tencent.mm.sdk.modelpay.PayReq;

public class WXAPIFactory {

	private static final String EXTRA_ERR_CODE = "wx_stand_in_err_code";
	private static final String EXTRA_TRANSACTION = "wx_stand_in_transaction";

	private static boolean answerPaid = false;

	/** For tests only: whether the stand-in answers the next payments as paid. */
	public static void answerPaid(boolean paid) {
		answerPaid = paid;
	}

	/**
	 * appId is ignored here, unlike the real SDK, which ties the API to that app id.
	 */
	public static IWXAPI createWXAPI(final Context context, String appId) {
		return new IWXAPI() {
			public boolean sendReq(BaseReq req) {
				String entryActivity;
				int errCode;
				if (req instanceof PayReq) {
					if (((PayReq) req).prepayId == null || ((PayReq) req).prepayId.isEmpty()) {
						return false;
					}
					entryActivity = ".wxapi.WXPayEntryActivity";
					errCode = answerPaid ? BaseResp.ErrCode.ERR_OK : BaseResp.ErrCode.ERR_COMM;
				} else if (req instanceof SendMessageToWX.Req) {
					SendMessageToWX.Req shareReq = (SendMessageToWX.Req) req;
					if (shareReq.message == null || shareReq.message.mediaObject == null
							|| shareReq.message.mediaObject.webpageUrl == null) {
						return false;
					}
					entryActivity = ".wxapi.WXEntryActivity";
					errCode = BaseResp.ErrCode.ERR_OK;
				} else {
					return false;
				}

				Intent intent = new Intent();
				intent.setClassName(context.getPackageName(), context.getPackageName() + entryActivity);
				intent.putExtra(EXTRA_ERR_CODE, errCode);
				intent.putExtra(EXTRA_TRANSACTION, req.transaction);
				intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				context.startActivity(intent);
				return true;
			}

			public boolean handleIntent(Intent intent, IWXAPIEventHandler handler) {
				if (intent == null || !intent.hasExtra(EXTRA_ERR_CODE)) {
					return false;
				}
				BaseResp resp = new BaseResp();
				resp.errCode = intent.getIntExtra(EXTRA_ERR_CODE, BaseResp.ErrCode.ERR_COMM);
				resp.transaction = intent.getStringExtra(EXTRA_TRANSACTION);
				handler.onResp(resp);
				return true;
			}
		};
	}
}
