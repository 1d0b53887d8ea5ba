/*
 * Handles two push broadcasts. A client-id broadcast stores the id through LoginActivity. A
 * message broadcast carries a UTF-8 JSON payload naming an order and a driver phone, which goes to
 * PersonCenterOrderActivity.addConfirmInfo.
 */
package com.nortalin.baozipinche;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

import com.igexin.sdk.PushManager;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Receives the push service's broadcasts: the client id used at login, and messages telling that a
 * driver took an order.
 */
public class PushReceiver extends BroadcastReceiver {
	
	@Override
	public void onReceive(Context context, Intent intent) {
		// Any other action is ignored.
		if (PushManager.ACTION_CLIENT_ID.equals(intent.getAction())) {
			LoginActivity.SetGetuiClientID(intent.getStringExtra(PushManager.EXTRA_CLIENT_ID));
		}
		else if (PushManager.ACTION_MESSAGE.equals(intent.getAction())) {
			byte[] payload = intent.getByteArrayExtra(PushManager.EXTRA_PAYLOAD);
			// A message broadcast without a payload is ignored.
			if (payload == null) {
				return;
			}
			try {
				// 司机接单推送: {"order_id":..., "driver_phone":...}
				JSONObject jObj = new JSONObject(new String(payload, "UTF-8"));
				// Both keys are required; a missing one throws JSONException, which is logged and
				// drops the message.
				PersonCenterOrderActivity.addConfirmInfo(jObj.getString("order_id"), jObj.getString("driver_phone"));
			} catch (JSONException e) {
				Log.e("JSON Parser", "Error parsing push payload " + e.toString());
			} catch (java.io.UnsupportedEncodingException e) {
				Log.e("PushReceiver", e.toString());
			}
		}
	}
}
