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

import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

import utils.HttpDomainDefine;
import utils.LoginHelper;

/**
 * Points the app at the one backend replacement of this JVM before any helper reads the address,
 * and starts each test from a reset backend and a logged-out app.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestBase {

	protected Application app;

	@Before
	public void startBackend() {
		HttpDomainDefine.HttpRootDomain = BackendServer.start();
		BackendServer.reset();
		app = RuntimeEnvironment.getApplication();
		SDKInitializer.initialize(app);
		LoginActivity.clearLogin();
		LoginActivity.SetGetuiClientID("");
		LoginHelper.cleanLoginInfoFromSharedPreferences(app);
	}

	/** Runs the main looper until the condition holds, letting background requests finish. */
	protected static void waitFor(BooleanSupplier condition) {
		long end = System.currentTimeMillis() + 10000;
		while (!condition.getAsBoolean()) {
			assertTrue("timed out waiting", System.currentTimeMillis() < end);
			shadowOf(Looper.getMainLooper()).idle();
			try {
				Thread.sleep(10);
			} catch (InterruptedException e) {
				throw new RuntimeException(e);
			}
		}
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** Logs in through the server as the login screen does, and returns the token. */
	protected String login(String phone, String name, String sex) {
		LoginHelper.getAuthCode(phone);
		waitFor(() -> BackendServer.lastAuthCode(phone) != null);
		String[] reply = new String[1];
		LoginHelper.doLogin(phone, BackendServer.lastAuthCode(phone), name, sex, "", "cid", content -> reply[0] = content);
		waitFor(() -> reply[0] != null);
		try {
			String token = new org.json.JSONObject(reply[0]).getString("token");
			LoginActivity.setLogin(phone, token, name, sex);
			return token;
		} catch (org.json.JSONException e) {
			throw new RuntimeException(e);
		}
	}

	protected static <T extends Activity> T open(Class<T> cls, Intent intent) {
		ActivityController<T> controller = Robolectric.buildActivity(cls, intent).setup();
		shadowOf(Looper.getMainLooper()).idle();
		return controller.get();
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
		return dialog == null ? "" : String.valueOf(shadowOf(dialog).getMessage());
	}

	protected static void resetDialogs() {
		ShadowDialog.reset();
		ShadowAlertDialog.reset();
	}
}
