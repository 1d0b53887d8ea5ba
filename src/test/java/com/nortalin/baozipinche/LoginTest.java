/*
 * Drives LoginActivity against the backend and checks what a login leaves behind: LoginActivity's
 * static login state, the token, phone, name and sex in preferences, and the screen that follows.
 * Auth codes are read back from the server with BackendServer.lastAuthCode. A login needs the push
 * client id first, which the main screen or PushManager provides. The get-code countdown uses a
 * static counter in LoginHelper, so tests shorten it or wait it out before ending.
 */
package com.nortalin.baozipinche;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.TextView;

import backend.BackendServer;

import com.igexin.sdk.PushManager;

import java.lang.reflect.Field;

import org.junit.Test;

import utils.LoginHelper;

/** Logging in through LoginActivity, and the rules it rests on. */
public class LoginTest extends AppTestBase {

	private static final String PHONE = "13800138000";

	/**
	 * Empty strings clear a field, so each call sets all three fields anew.
	 */
	private static void fill(Activity login, String phone, String code, String name) {
		((TextView) login.findViewById(R.id.activity_login_phone_num)).setText(phone);
		((TextView) login.findViewById(R.id.activity_login_auth_code)).setText(code);
		((TextView) login.findViewById(R.id.activity_login_customer_name_tv)).setText(name);
	}

	@Test
	public void userLogsInFromTheMainScreen() throws Exception {
		MainActivity main = open(MainActivity.class, null);
		// the push stand-in, started by the main screen, hands the client id to PushReceiver
		assertFalse(LoginActivity.GetGetuiClientID().isEmpty());
		// Logged out, the person-center button leads to the login screen.
		click(main, R.id.my_action_bar_main_to_person_center_layout);
		Intent toLogin = shadowOf(main).getNextStartedActivity();
		assertEquals(LoginActivity.class.getName(), toLogin.getComponent().getClassName());
		LoginActivity login = open(LoginActivity.class, toLogin);

		// Ten digits are refused before any request, both in an alert and in the hint line.
		fill(login, "1380013800", "", "");
		click(login, R.id.activity_login_getauthcode_tv);
		assertEquals("手机号码非法", lastAlert());
		assertEquals("手机号码非法", text(login, R.id.activity_login_hint_tv));

		fill(login, PHONE, "", "");
		click(login, R.id.activity_login_getauthcode_tv);
		waitFor(() -> BackendServer.lastAuthCode(PHONE) != null);
		TextView getCode = login.findViewById(R.id.activity_login_getauthcode_tv);
		// The countdown text shows once the code request has been accepted; the button stays
		// disabled while it runs.
		waitFor(() -> getCode.getText().toString().matches("\\d+秒后重新获取"));
		assertFalse(getCode.isEnabled());
		// the last second brought forward, so that no tick of this countdown reaches a later test
		Field counter = LoginHelper.class.getDeclaredField("mGetAuthcodeCounter");
		counter.setAccessible(true);
		counter.setInt(null, 1);
		// The button re-enables after the shortened countdown's final tick.
		waitFor(getCode::isEnabled);

		fill(login, PHONE, BackendServer.lastAuthCode(PHONE), "王");
		// Choosing the woman option is stored as 女士, checked below.
		click(login, R.id.activity_login_customer_sex_woman);
		click(login, R.id.activity_login_btn);
		waitFor(LoginActivity::getLoginStatus);
		String token = LoginHelper.getLoginTokenFromSharedPreferences(app);
		assertFalse(token.isEmpty());
		assertEquals(PHONE, LoginHelper.getLoginPhoneFromSharedPreferences(app));
		assertEquals("王", LoginHelper.getLoginNameFromSharedPreferences(app));
		assertEquals("女士", LoginHelper.getLoginSexFromSharedPreferences(app));
		// A login not opened for an order goes on to the main screen.
		assertEquals(MainActivity.class.getName(), shadowOf(login).getNextStartedActivity().getComponent().getClassName());

		// a later start of the app: the process state is gone, the preferences stay
		LoginActivity.clearLogin();
		open(MainActivity.class, null);
		assertTrue(LoginActivity.getLoginStatus());
		assertEquals(token, LoginActivity.getLoginToken());
		// The restored name is the name with the stored sex appended.
		assertEquals("王女士", LoginActivity.getLoginName());
	}

	@Test
	public void phoneAndCodeFormats() {
		// Accepted: eleven digits starting 13, 15, 17 or 18, and surrounding spaces are allowed.
		// Refused, in the next list: the prefixes 12, 14 and 19, wrong lengths, letters and a
		// country prefix.
		for (String phone : new String[] {"13800138000", "15012345678", "17012345678", "18912345678", " 13800138000 "}) {
			assertTrue(phone, LoginHelper.IsPhoneValid(phone));
		}
		for (String phone : new String[] {null, "", "12800138000", "14700138000", "19912345678", "1380013800",
				"138001380001", "1380013800a", "+8613800138000"}) {
			assertFalse(phone, LoginHelper.IsPhoneValid(phone));
		}
		// Codes are exactly four digits once trimmed; "12 34" fails because the space is inside.
		for (String code : new String[] {"0000", "1234", " 1234 "}) {
			assertTrue(code, LoginHelper.IsAuthCodeValid(code));
		}
		for (String code : new String[] {null, "", "123", "12345", "12a4", "12 34"}) {
			assertFalse(code, LoginHelper.IsAuthCodeValid(code));
		}
	}

	@Test
	public void withoutPushClientIdLoginIsRefused() {
		// No push was started and the base class cleared the client id, so login is refused before
		// any request.
		LoginActivity login = open(LoginActivity.class, null);
		fill(login, PHONE, "1234", "王");
		click(login, R.id.activity_login_btn);
		assertEquals("推送ID获取失败，请稍候重试", lastAlert());
		assertEquals("推送ID获取失败，请稍候重试", text(login, R.id.activity_login_hint_tv));
		assertFalse(LoginActivity.getLoginStatus());
	}

	@Test
	public void wrongCodeShowsServerErrorAndRightCodeReturnsToTheOrder() {
		// Starting push provides the client id that login requires.
		PushManager.getInstance().initialize(app);
		LoginHelper.getAuthCode(PHONE);
		waitFor(() -> BackendServer.lastAuthCode(PHONE) != null && !LoginActivity.GetGetuiClientID().isEmpty());
		String code = BackendServer.lastAuthCode(PHONE);
		// opened by a booking screen for its order
		LoginActivity login = open(LoginActivity.class, new Intent(app, LoginActivity.class)
				.putExtra("IntentKeyAndValue_OrderType_MESSAGE", 0));

		// A code certain to differ from the one the server sent.
		fill(login, PHONE, code.equals("0000") ? "1111" : "0000", "王");
		click(login, R.id.activity_login_btn);
		waitFor(() -> !text(login, R.id.activity_login_hint_tv).isEmpty());
		// The server's refusal is shown in the hint and in an alert, and nothing is stored.
		assertEquals("验证码错误", text(login, R.id.activity_login_hint_tv));
		assertEquals("验证码错误", lastAlert());
		assertFalse(LoginActivity.getLoginStatus());
		assertEquals("", LoginHelper.getLoginTokenFromSharedPreferences(app));

		fill(login, PHONE, code, "王");
		click(login, R.id.activity_login_btn);
		waitFor(LoginActivity::getLoginStatus);
		// Opened with an order type, a successful login returns 2006 and finishes without starting
		// the main screen.
		assertEquals(2006, shadowOf(login).getResultCode());
		assertTrue(login.isFinishing());
		assertNull(shadowOf(login).getNextStartedActivity());
	}

	@Test
	public void aSecondCountdownEndsWithTheFirst() {
		// a code asked for on one login screen, then on a new one while the first still counts down
		TextView[] getCode = new TextView[2];
		for (int i = 0; i < 2; i++) {
			LoginActivity login = open(LoginActivity.class, null);
			fill(login, PHONE, "", "");
			click(login, R.id.activity_login_getauthcode_tv);
			getCode[i] = login.findViewById(R.id.activity_login_getauthcode_tv);
		}
		// The limit leaves room for both countdowns to run out.
		waitFor(() -> getCode[0].isEnabled() && getCode[1].isEnabled(), 45000);
		// The second screen's button text is restored to its starting text.
		assertEquals("获取验证码", getCode[1].getText().toString());
		// once both countdowns have had a last second, nothing sets the texts any more
		long settled = System.currentTimeMillis() + 1500;
		waitFor(() -> System.currentTimeMillis() > settled);
		getCode[0].setText("-");
		getCode[1].setText("-");
		long later = System.currentTimeMillis() + 2500;
		// If any timer still ran, it would replace "-" within these 2.5 seconds.
		waitFor(() -> System.currentTimeMillis() > later);
		assertEquals("-", getCode[0].getText().toString());
		assertEquals("-", getCode[1].getText().toString());
	}

	@Test
	public void laterStartAfterLogoutStaysLoggedOut() {
		// what a finished login keeps in the preferences
		LoginHelper.setLoginPhoneToSharedPreferences(app, PHONE);
		LoginHelper.setLoginTokenToSharedPreferences(app, login(PHONE, "王", "先生"));
		LoginActivity.setUserNameAndSex(app, "王", "先生");
		LoginActivity.clearLogin();
		open(MainActivity.class, null);
		// A later start restores the login from the preferences.
		assertTrue(LoginActivity.getLoginStatus());

		// Logging out must clear the preferences as well, or the next start would log back in.
		click(open(PersonCenterSettingActivity.class, null), R.id.activity_person_center_setting_logout_btn);
		open(MainActivity.class, null);
		assertFalse(LoginActivity.getLoginStatus());
	}
}
