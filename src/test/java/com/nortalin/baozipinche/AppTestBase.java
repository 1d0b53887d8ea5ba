package com.nortalin.baozipinche;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import backend.BackendServer;

import com.baidu.mapapi.SDKInitializer;

import java.util.function.BooleanSupplier;
import java.util.function.Consumer;

import org.json.JSONException;
import org.json.JSONObject;

import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

import utils.HttpDomainDefine;
import utils.HttpRequestCallBack;
import utils.LoginHelper;
import utils.OrderHelper;

/**
 * Points the app at the one backend replacement of this JVM before any helper reads the address,
 * and starts each test from a reset backend and a logged-out app.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestBase {

	/**
	 * Set anew before each test from the Robolectric application of that test.
	 */
	protected Application app;

	@Before
	public void startBackend() {
		// Assigned before any helper runs in this test, so every request of the test goes to the
		// address start returns.
		HttpDomainDefine.HttpRootDomain = BackendServer.start();
		// Orders, codes, coupons and clock of an earlier test would otherwise show up in this one.
		BackendServer.reset();
		app = RuntimeEnvironment.getApplication();
		SDKInitializer.initialize(app);
		// Login state is static, so it outlives a test; the push client id is emptied too, and
		// tests that need one must get it themselves.
		LoginActivity.clearLogin();
		LoginActivity.SetGetuiClientID("");
		LoginHelper.cleanLoginInfoFromSharedPreferences(app);
	}

	/** Runs the main looper until the condition holds, letting background requests finish. */
	protected static void waitFor(BooleanSupplier condition) {
		waitFor(condition, 10000);
	}

	/** The same with a time limit in milliseconds. */
	protected static void waitFor(BooleanSupplier condition, long limit) {
		long end = System.currentTimeMillis() + limit;
		// The condition is checked before anything else, so one that already holds returns at
		// once, even with a limit of 0.
		while (!condition.getAsBoolean()) {
			// The limit is wall-clock time, spent in the sleeps below.
			assertTrue("timed out waiting", System.currentTimeMillis() < end);
			shadowOf(Looper.getMainLooper()).idle();
			try {
				// Gives background request threads real time to post their replies.
				Thread.sleep(10);
			} catch (InterruptedException e) {
				throw new RuntimeException(e);
			}
		}
		// Runs whatever the last reply posted, so callers see its effects after returning.
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** Sends one request with a callback, as a screen does, and returns the parsed reply. */
	protected static JSONObject call(Consumer<HttpRequestCallBack> request) {
		// A one-element array, since the lambda cannot assign a local; null means no reply yet, so
		// a callback that never fires ends in the time-out.
		String[] reply = new String[1];
		request.accept(content -> reply[0] = content);
		waitFor(() -> reply[0] != null);
		try {
			return new JSONObject(reply[0]);
		} catch (JSONException e) {
			throw new RuntimeException(e);
		}
	}

	/** Logs in through the server as the login screen does, and returns the token. */
	protected String login(String phone, String name, String sex) {
		LoginHelper.getAuthCode(phone);
		waitFor(() -> BackendServer.lastAuthCode(phone) != null);
		// optString yields "" when the reply holds no token.
		String token = call(c -> LoginHelper.doLogin(phone, BackendServer.lastAuthCode(phone), name, sex, "", "cid", c))
				.optString("token");
		LoginActivity.setLogin(phone, token, name, sex);
		return token;
	}

	/** Submits a 北京 天安门 -> 天津 天津站 pool order of the logged-in user as the booking screen does. */
	protected static SubmitOrderInfo submitOrder(int totalPrice) {
		SubmitOrderInfo info = new SubmitOrderInfo();
		info.from_city = "北京";
		info.from_place = "天安门";
		info.from_place_lat = 39.9087;
		info.from_place_lng = 116.3975;
		info.to_city = "天津";
		info.to_place = "天津站";
		info.to_place_lat = 39.1364;
		info.to_place_lng = 117.2109;
		// One chained assignment: all three prices equal totalPrice.
		info.total_price = info.fact_price = info.total_price_person = totalPrice;
		// optLong leaves order_id at 0 when the reply has none.
		info.order_id = call(c -> OrderHelper.submitOder(LoginActivity.getLoginToken(), LoginActivity.getDevID(),
				LoginActivity.getLoginName(), info, c)).optLong("order_id");
		return info;
	}

	protected static <T extends Activity> T open(Class<T> cls, Intent intent) {
		return openController(cls, intent).get();
	}

	/** Opens the screen as open does and keeps its controller, to send the screen away and back. */
	protected static <T extends Activity> ActivityController<T> openController(Class<T> cls, Intent intent) {
		// setup runs the screen up to resumed; the idle runs what its start posted.
		ActivityController<T> controller = Robolectric.buildActivity(cls, intent).setup();
		shadowOf(Looper.getMainLooper()).idle();
		return controller;
	}

	/** The user leaves the app and comes back to the screen: onStop, then onRestart, onStart, onResume. */
	protected static void leaveAndReturn(ActivityController<?> controller) {
		controller.pause().stop().restart().resume();
		shadowOf(Looper.getMainLooper()).idle();
	}

	protected static void click(Activity activity, int id) {
		View v = activity.findViewById(id);
		assertTrue("no view " + id, v != null);
		v.performClick();
		shadowOf(Looper.getMainLooper()).idle();
	}

	protected static String text(Activity activity, int id) {
		return ((TextView) activity.findViewById(id)).getText().toString();
	}

	/** The message of the newest AlertDialog, or "" when none was shown. */
	protected static String lastAlert() {
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		// String.valueOf turns a dialog without a message into "null", not "".
		return dialog == null ? "" : String.valueOf(shadowOf(dialog).getMessage());
	}

	protected static void resetDialogs() {
		// Both lists are cleared, since an AlertDialog is recorded as a Dialog too.
		ShadowDialog.reset();
		ShadowAlertDialog.reset();
	}
}
