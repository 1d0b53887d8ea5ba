/*
 * Stand-in for the Getui push SDK's PushManager (a push service cannot be had here): it gives this
 * install a client id and hands it to the app's push receiver as a broadcast, as the push service
 * does once it has registered. Messages reach the same receiver as ACTION_MESSAGE broadcasts with
 * the message bytes under EXTRA_PAYLOAD.
 */
package com.igexin.sdk;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;

import java.util.UUID;

public class PushManager {

	public static final String ACTION_CLIENT_ID = "com.igexin.sdk.action.CLIENT_ID";
	public static final String ACTION_MESSAGE = "com.igexin.sdk.action.MESSAGE";
	public static final String EXTRA_CLIENT_ID = "clientid";
	public static final String EXTRA_PAYLOAD = "payload";

	private static final PushManager instance = new PushManager();

	public static PushManager getInstance() {
		return instance;
	}

	public void initialize(Context context) {
		SharedPreferences preferences = context.getSharedPreferences("push_stand_in", Context.MODE_PRIVATE);
		String clientId = preferences.getString("client_id", null);
		if (clientId == null) {
			clientId = UUID.randomUUID().toString().replace("-", "");
			preferences.edit().putString("client_id", clientId).commit();
		}

		Intent intent = new Intent(ACTION_CLIENT_ID);
		intent.setPackage(context.getPackageName());
		intent.putExtra(EXTRA_CLIENT_ID, clientId);
		context.sendBroadcast(intent);
	}
}
