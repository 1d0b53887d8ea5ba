/*
 * Robolectric tests that open the app's screens with AppTestBase helpers, act on their views, and
 * check what the screens show, what they store and which activity they start next. Started
 * activities are read from a queue kept by the application's shadow, so each next(), tap() or
 * getNextStartedActivity() call consumes one launch, and later checks see only what came after it.
 * Login state lives in LoginActivity statics and SharedPreferences, and the order screens read the
 * static PersonCenterOrderActivity.sChooseOrderInfo. Share codes, share counts and city lists come
 * from BackendServer, which is why several checks sit behind waitFor. Alerts and toasts are read
 * from Robolectric's shadows, so ShadowAlertDialog.reset() separates steps whose dialogs must be
 * told apart.
 */
package com.nortalin.baozipinche;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Looper;
import android.os.SystemClock;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageSwitcher;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RadioButton;
import android.widget.TextView;

import backend.BackendServer;

import citylist.CityList;

import com.nortalin.baozipinche.wxapi.WXEntryActivity;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.List;

import org.junit.Test;
import org.robolectric.fakes.RoboMenu;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import utils.LoginHelper;
import utils.SyncServerHelper;

/** Main screen banner, person-centre popup and back, profile, settings, recommend, and the screens nothing opens. */
public class PersonCenterTest extends AppTestBase {

	/**
	 * Phone that the logged-in tests sign in with; BackendServer.shares is read under the same
	 * number, because the server keys its users by phone.
	 */
	private static final String PHONE = "13800000007";

	/**
	 * Pops the oldest launch recorded by the application's shadow and resolves its target class,
	 * or gives null when no launch is left; two calls in a row therefore see two different
	 * launches.
	 */
	private Class<?> next() {
		Intent i = shadowOf(app).getNextStartedActivity();
		return i == null ? null : classOf(i);
	}

	/**
	 * Turns an explicit intent's component name into a Class, so results compare directly with
	 * class literals in assertEquals; a class that cannot be loaded fails the test through the
	 * wrapped exception.
	 */
	private static Class<?> classOf(Intent i) {
		try {
			return Class.forName(i.getComponent().getClassName());
		} catch (ClassNotFoundException e) {
			throw new RuntimeException(e);
		}
	}

	/**
	 * The most recently shown popup; reopening builds a new PopupWindow (see the toggle test), so
	 * callers ask again after each open instead of keeping an old one.
	 */
	private PopupWindow popup() {
		return shadowOf(app).getLatestPopupWindow();
	}

	/**
	 * Sends only a key-up of back straight to MainActivity.onKeyUp, bypassing view dispatch, so an
	 * open popup never receives it and only the activity's own back handling is exercised.
	 */
	private static void back(MainActivity main) {
		main.onKeyUp(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
	}

	/**
	 * Whether one of the banner's image views holds the drawable made from res (Robolectric's
	 * ViewAnimator shadow keeps its own current child, so getCurrentView() is not the one shown).
	 */
	private static boolean banner(ImageSwitcher s, int res) {
		// Every child is checked, not just the current view, because the shadow's idea of the
		// current child can differ from the image actually set.
		for (int i = 0; i < s.getChildCount(); i++) {
			Drawable d = ((ImageView) s.getChildAt(i)).getDrawable();
			// A child whose image is not yet set has no drawable and is skipped; the others are
			// matched by the resource id the shadow recorded when the drawable was created.
			if (d != null && shadowOf(d).getCreatedFromResId() == res)
				return true;
		}
		return false;
	}

	@Test
	public void bannerTurnsEveryFiveSecondsAndATapOpensTheScreenOfTheBannerShown() {
		// The server clock is set to 12 o'clock today, and the wait below holds the test until the
		// app has taken that hour from its sync before the banner is examined.
		Calendar noon = Calendar.getInstance();
		noon.set(Calendar.HOUR_OF_DAY, 12);
		BackendServer.setServerTime(noon.getTimeInMillis());
		MainActivity main = open(MainActivity.class, null);
		waitFor(() -> SyncServerHelper.getServerTime() != null && SyncServerHelper.getServerTime().getHours() == 12);
		ImageSwitcher s = main.findViewById(R.id.imageSwitcher1);
		ShadowLooper looper = shadowOf(Looper.getMainLooper());
		assertTrue(banner(s, R.drawable.ad01));
		// While ad01 shows, a tap opens SingleBookCarActivity; the pairs checked here are ad01 to
		// SingleBookCar, ad02 to Recommen and ad03 to BookCar.
		tap(s, SingleBookCarActivity.class);
		// Main-looper tasks run one at a time, at most 20, stopping exactly when ad02 appears.
		// From that instant, 4999 ms must not reach ad03 and 1 more ms must, which pins the period
		// at 5000 ms; a further 5000 ms wraps back to ad01.
		for (int i = 0; i < 20 && !banner(s, R.drawable.ad02); i++)
			looper.runOneTask();	// up to the first turn, to the millisecond
		tap(s, PersonCenterRecommenActivity.class);
		looper.idleFor(Duration.ofMillis(4999));
		assertFalse(banner(s, R.drawable.ad03));
		looper.idleFor(Duration.ofMillis(1));
		assertTrue(banner(s, R.drawable.ad03));
		tap(s, BookCarActivity.class);
		looper.idleFor(Duration.ofMillis(5000));
		assertTrue(banner(s, R.drawable.ad01));
		tap(s, SingleBookCarActivity.class);
	}

	/**
	 * Clicks the view and asserts that the very next launch is opens; that launch is consumed, so
	 * it cannot leak into a later check.
	 */
	private void tap(View v, Class<?> opens) {
		v.performClick();
		assertEquals(opens, next());
	}

	@Test
	public void topLeftEntryOpensLoginWhenLoggedOutElseThePopupWhoseRowsOpenTheirScreens() {
		// Logged out, the entry starts LoginActivity and leaves no popup showing; the null check
		// covers the case where no popup was ever created.
		MainActivity main = open(MainActivity.class, null);
		click(main, R.id.my_action_bar_main_to_person_center_layout);
		assertEquals(LoginActivity.class, next());
		assertFalse(popup() != null && popup().isShowing());

		login(PHONE, "张", "先生");
		click(main, R.id.my_action_bar_main_to_person_center_layout);
		PopupWindow p = popup();
		assertTrue(p.isShowing());
		View v = p.getContentView();
		assertEquals("张先生", ((TextView) v.findViewById(R.id.activity_person_center_setting_username_tv)).getText().toString());
		// The name line and the profile row both lead to the profile screen, which is why
		// PersonCenterProfileActivity appears twice; rows and screens must stay the same length
		// and in the same order.
		int[] rows = { R.id.activity_person_center_setting_username_tv, R.id.peron_center_popup_window_toprofile_layout,
				R.id.peron_center_popup_window_toorder_layout, R.id.peron_center_popup_window_tocoupon_layout,
				R.id.peron_center_popup_window_tosetting_layout, R.id.person_center_popup_window_torecommen_layout };
		Class<?>[] screens = { PersonCenterProfileActivity.class, PersonCenterProfileActivity.class, PersonCenterOrderActivity.class,
				PersonCenterCouponActivity.class, PersonCenterSettingActivity.class, PersonCenterRecommenActivity.class };
		for (int i = 0; i < rows.length; i++) {
			// Each row is touched at half its width, through the popup window's root, so the tap
			// goes where a finger would land.
			touch(v.findViewById(rows[i]), 0.5f);
			assertEquals(screens[i], next());
		}
		// Calling customer service fires ACTION_CALL with a tel: URI, which is read as a raw
		// intent because it has no component for classOf.
		v.findViewById(R.id.peron_center_popup_window_dial_customer_service_layout).performClick();
		Intent dial = shadowOf(app).getNextStartedActivity();
		assertEquals(Intent.ACTION_CALL, dial.getAction());
		assertEquals("tel:4000000000", dial.getDataString());

		// a tap right of the popup closes it and puts the content back
		touch(v, 1.1f);
		assertFalse(p.isShowing());
		// A left margin of 0 shows the main content slid back when the popup closed.
		assertEquals(0, ((FrameLayout.LayoutParams) main.findViewById(R.id.activity_main_content).getLayoutParams()).leftMargin);
	}

	/** A finger's tap on a view of a popup, at that share of its width, through the popup's window. */
	private static void touch(View v, float across) {
		// x is the view's left edge in the window plus that share of its width, and y is its
		// vertical middle. For a row at x 0 that is 300 px wide, across 0.5 gives 150, and across
		// 1.1 gives 330, which is past the right edge.
		int[] at = new int[2];
		v.getLocationInWindow(at);
		float x = at[0] + v.getWidth() * across, y = at[1] + v.getHeight() / 2f;
		long t = SystemClock.uptimeMillis();
		// Both events go to the root view, so the popup window's own touch handling, including the
		// outside-tap case, sees them rather than only the target view.
		v.getRootView().dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
		// The up event is stamped 50 ms after the down, short enough to count as a tap rather than
		// a long press.
		v.getRootView().dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, x, y, 0));
		// The click that a view posts on touch-up, and any launch it causes, run only when the
		// main looper idles.
		shadowOf(Looper.getMainLooper()).idle();
	}

	@Test
	public void popupTogglesAndShowsTheNameOrPromptAndThePortraitOfTheSex() {
		// The name and sex are set, then the login is cleared and redone with a blank name and
		// sex. The popup then shows the prompt text and the w_portrait image, which fixes what a
		// blank login shows after that earlier setting.
		LoginActivity.setUserNameAndSex(app, "李", "女士");
		LoginActivity.clearLogin();
		login(PHONE, "", "");
		MainActivity main = open(MainActivity.class, null);
		View content = main.findViewById(R.id.activity_main_content);

		click(main, R.id.my_action_bar_main_to_person_center_layout);
		PopupWindow first = popup();
		assertTrue(first.isShowing());
		assertEquals("xx先生/女士(点击设置称呼)", popupName(first));
		assertTrue(portrait(first).contains("drawable/w_portrait"));
		// Opening slides the content right (left margin above 0) and dims the window to alpha 0.4;
		// closing below restores a margin of 0 and alpha 1.
		assertTrue(((FrameLayout.LayoutParams) content.getLayoutParams()).leftMargin > 0);
		assertEquals(0.4f, main.getWindow().getAttributes().alpha, 0.001f);

		click(main, R.id.my_action_bar_main_to_person_center_layout);
		assertFalse(first.isShowing());
		assertEquals(0, ((FrameLayout.LayoutParams) content.getLayoutParams()).leftMargin);
		assertEquals(1f, main.getWindow().getAttributes().alpha, 0.001f);

		// The name is changed while the popup is closed; the reopened popup is a new instance that
		// shows 张先生 and the m_portrait image, so the content is rebuilt on each open.
		LoginActivity.setUserNameAndSex(app, "张", "先生");
		click(main, R.id.my_action_bar_main_to_person_center_layout);
		PopupWindow second = popup();
		assertNotSame(first, second);
		assertTrue(second.isShowing());
		assertEquals("张先生", popupName(second));
		assertTrue(portrait(second).contains("drawable/m_portrait"));
	}

	private static String popupName(PopupWindow p) {
		return ((TextView) p.getContentView().findViewById(R.id.activity_person_center_setting_username_tv)).getText().toString();
	}

	/** What the round portrait was drawn from (Robolectric's legacy bitmaps keep no pixels of a drawn copy). */
	private static String portrait(PopupWindow p) {
		ImageView iv = p.getContentView().findViewById(R.id.activity_person_center_setting_usersex_iv);
		// The legacy bitmap shadow keeps a text description of its source, and that text contains
		// the drawable's resource name.
		return shadowOf(((BitmapDrawable) iv.getDrawable()).getBitmap()).getDescription();
	}

	@Test
	public void backClosesThePopupAndTwoBacksSendTheAppToTheBackground() {
		login(PHONE, "张", "先生");
		MainActivity main = open(MainActivity.class, null);
		click(main, R.id.my_action_bar_main_to_person_center_layout);
		View v = popup().getContentView();
		// Focus puts the popup's content first in line for the key-down, so the popup, not the
		// activity, handles this press and closes.
		v.requestFocus();
		v.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		assertFalse(popup().isShowing());
		back(main);	// the key-up of the press the popup took
		// No exit toast yet, because that back press went to the popup.
		assertNull(ShadowToast.getTextOfLatestToast());

		click(main, R.id.my_action_bar_main_to_person_center_layout);
		// With the popup open again, the first back only closes it, the second shows the exit
		// toast, and the third moves the task to the background without finishing the activity.
		back(main);
		assertFalse(popup().isShowing());
		assertNull(ShadowToast.getTextOfLatestToast());
		back(main);
		assertEquals("再按一次退出程序", ShadowToast.getTextOfLatestToast());
		assertFalse(shadowOf(main).isTaskMovedToBack());
		back(main);
		assertTrue(shadowOf(main).isTaskMovedToBack());
		assertFalse(main.isFinishing());
	}

	@Test
	public void profileShowsPhoneNameAndSexAndSavesTheNewOnes() {
		login(PHONE, "张", "先生");
		PersonCenterProfileActivity a = open(PersonCenterProfileActivity.class, null);
		assertEquals(PHONE, text(a, R.id.activity_person_center_profile_phone));
		assertEquals("张", text(a, R.id.activity_person_center_profile_user_firstname_et));
		assertTrue(((RadioButton) a.findViewById(R.id.activity_person_center_profile_user_sex_man)).isChecked());

		((EditText) a.findViewById(R.id.activity_person_center_profile_user_firstname_et)).setText("李");
		// The save stores the name and sex separately in SharedPreferences (李 and 女士) but as one
		// joined string in LoginActivity's name (李女士).
		click(a, R.id.activity_person_center_profile_user_sex_woman);
		click(a, R.id.activity_person_center_profile_save_btn);
		assertEquals("用户称呼:李女士设置成功", lastAlert());
		assertEquals("李女士", LoginActivity.getLoginName());
		assertEquals("女士", LoginActivity.getLoginSex());
		assertEquals("李", LoginHelper.getLoginNameFromSharedPreferences(app));
		assertEquals("女士", LoginHelper.getLoginSexFromSharedPreferences(app));
	}

	@Test
	public void profileRefusesABlankName() {
		login(PHONE, "张", "先生");
		PersonCenterProfileActivity a = open(PersonCenterProfileActivity.class, null);
		((EditText) a.findViewById(R.id.activity_person_center_profile_user_firstname_et)).setText("  ");
		click(a, R.id.activity_person_center_profile_save_btn);
		assertEquals("用户称呼输入有误", lastAlert());
		assertEquals("张先生", LoginActivity.getLoginName());
	}

	@Test
	public void settingsShowVersionAndOpenTheAgreement() throws Exception {
		PersonCenterSettingActivity a = open(PersonCenterSettingActivity.class, null);
		// The expected text is built from the installed package's versionName, so the check
		// follows whatever version the build declares.
		String version = app.getPackageManager().getPackageInfo(app.getPackageName(), 0).versionName;
		assertEquals("当前版本:" + version, text(a, R.id.activity_person_center_setting_local_app_version_tv));
		click(a, R.id.activity_person_center_setting_agreement_layout);
		// The launch that the agreement row queued is opened as the agreement screen, whose action
		// bar then reads 协议.
		Activity agreement = open(PersonCenterSettingAgreementActivity.class, shadowOf(app).getNextStartedActivity());
		assertEquals("协议", text(agreement, R.id.my_action_bar_left_return_status_tv));
	}

	@Test
	public void logoutClearsTheSavedLoginSoTheNextStartStaysLoggedOut() {
		String token = login(PHONE, "张", "先生");
		// Phone, token, name and sex are saved the way a kept login is, so the logout below has
		// SharedPreferences entries to empty.
		LoginHelper.setLoginPhoneToSharedPreferences(app, PHONE);
		LoginHelper.setLoginTokenToSharedPreferences(app, token);
		LoginActivity.setUserNameAndSex(app, "张", "先生");

		PersonCenterSettingActivity a = open(PersonCenterSettingActivity.class, null);
		click(a, R.id.activity_person_center_setting_logout_btn);
		assertEquals("退出登录成功", ShadowToast.getTextOfLatestToast());
		assertFalse(LoginActivity.getLoginStatus());
		assertEquals("", LoginHelper.getLoginPhoneFromSharedPreferences(app));
		assertEquals("", LoginHelper.getLoginTokenFromSharedPreferences(app));
		assertEquals("", LoginHelper.getLoginNameFromSharedPreferences(app));

		// The activity that logout starts is opened as MainActivity; it must not restore the
		// login, so the top-left entry goes to LoginActivity again.
		MainActivity main = open(MainActivity.class, shadowOf(app).getNextStartedActivity());
		assertFalse(LoginActivity.getLoginStatus());
		click(main, R.id.my_action_bar_main_to_person_center_layout);
		assertEquals(LoginActivity.class, next());
	}

	/** Presses a share button, answers it through the WeChat stand-in with errCode and returns the recommend screen it reopens. */
	private PersonCenterRecommenActivity share(Activity recommend, int button, Integer errCode) {
		click(recommend, button);
		Intent answer = shadowOf(app).getNextStartedActivity();
		assertEquals(WXEntryActivity.class, classOf(answer));
		// The WeChat answer must carry FLAG_ACTIVITY_NEW_TASK.
		assertTrue((answer.getFlags() & Intent.FLAG_ACTIVITY_NEW_TASK) != 0);
		// The name of the error-code extra is not fixed here, so every Integer extra is
		// overwritten with errCode. null leaves the answer as sent, which the tests treat as
		// success.
		if (errCode != null)
			for (String key : new ArrayList<>(answer.getExtras().keySet()))
				if (answer.getExtras().get(key) instanceof Integer)
					answer.putExtra(key, errCode.intValue());
		WXEntryActivity entry = open(WXEntryActivity.class, answer);
		// WXEntryActivity finishes as soon as it has handled the answer, and it starts the
		// recommend screen, whose launch is opened and returned.
		assertTrue(entry.isFinishing());
		return open(PersonCenterRecommenActivity.class, shadowOf(app).getNextStartedActivity());
	}

	@Test
	public void recommendShowsTheShareCodeAndSharesThroughWeChatShowingTheResultOnce() {
		login(PHONE, "张", "先生");
		PersonCenterRecommenActivity a = open(PersonCenterRecommenActivity.class, null);
		// The share code comes from the server after opening; it is 6 characters drawn from A-Z
		// and 0-9, matching the server's generator.
		waitFor(() -> !text(a, R.id.activity_person_center_recommen_wxsharecode_tv).isEmpty());
		assertTrue(text(a, R.id.activity_person_center_recommen_wxsharecode_tv).matches("[A-Z0-9]{6}"));

		share(a, R.id.activity_person_center_recommen_weixin_friend_iv, null);
		assertEquals("微信分享成功（召唤好友下单立得15元优惠券）", lastAlert());
		// Each success is reported once to /wxshare_app, so the counter reads 1 after the friend
		// share and 2 after the moments share.
		waitFor(() -> BackendServer.shares(PHONE) == 1);

		ShadowAlertDialog.reset();
		share(a, R.id.activity_person_center_recommen_weixin_pyq_iv, null);
		assertEquals("微信分享成功（召唤好友下单立得15元优惠券）", lastAlert());
		waitFor(() -> BackendServer.shares(PHONE) == 2);

		ShadowAlertDialog.reset();
		// After leaving and reopening, lastAlert is empty, so a share result is shown only once
		// and not again on a later open.
		a.onBackPressed();
		assertEquals(MainActivity.class, next());
		open(PersonCenterRecommenActivity.class, null);
		assertEquals("", lastAlert());
	}

	@Test
	public void shareButtonsRefuseWhileNoCodeCame() {
		// With no login, BackendServer answers /wxshare_code with 401, so no code arrives and both
		// buttons must refuse without starting WeChat.
		PersonCenterRecommenActivity a = open(PersonCenterRecommenActivity.class, null);
		for (int button : new int[] { R.id.activity_person_center_recommen_weixin_friend_iv, R.id.activity_person_center_recommen_weixin_pyq_iv }) {
			ShadowAlertDialog.reset();
			click(a, button);
			assertEquals("优惠码获取失败，请稍候重试", lastAlert());
			assertNull(next());
		}
	}

	@Test
	public void shareResultsOtherThanSuccessAreShownAndNotReported() {
		login(PHONE, "张", "先生");
		PersonCenterRecommenActivity a = open(PersonCenterRecommenActivity.class, null);
		waitFor(() -> !a.wxshare_code.isEmpty());
		// -2 gives the cancelled message and -1 the unknown-error message, and neither is
		// reported. The 0 that follows is reported once, and the idle plus the second read show no
		// extra report arrives late.
		share(a, R.id.activity_person_center_recommen_weixin_friend_iv, -2);
		assertEquals("微信分享被取消", lastAlert());
		ShadowAlertDialog.reset();
		share(a, R.id.activity_person_center_recommen_weixin_friend_iv, -1);
		assertEquals("微信分享发生未知错误，请重试", lastAlert());
		// The last error code is kept in a static field, so it outlives the screen instance that
		// received it.
		assertEquals(-1, PersonCenterRecommenActivity.wxshare_errorcode);
		share(a, R.id.activity_person_center_recommen_weixin_friend_iv, 0);
		waitFor(() -> BackendServer.shares(PHONE) == 1);
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(1, BackendServer.shares(PHONE));
	}

	@Test
	public void bankListCouponChoiceFeedbackGuideAndCancelPageWork() {
		ListBankActivity bank = open(ListBankActivity.class, null);
		ListView list = bank.findViewById(R.id.list_bank_activity_ListView);
		// The bank list has 30 rows; position 29 is the last (招商银行30), and clicking it sets the
		// title to 选择第30银行.
		assertEquals(30, list.getAdapter().getCount());
		View row = list.getAdapter().getView(29, null, list);
		assertEquals("招商银行30", ((TextView) row.findViewById(R.id.list_bank_item_bank_name)).getText().toString());
		list.performItemClick(row, 29, 29);
		assertEquals("选择第30银行", bank.getTitle().toString());

		PayOrderUseCouponActivity coupon = open(PayOrderUseCouponActivity.class, null);
		int[] radios = { R.id.activity_pay_order_use_coupon_radio_btn_1, R.id.activity_pay_order_use_coupon_radio_btn_2,
				R.id.activity_pay_order_use_coupon_radio_btn_3 };
		// Radios are chosen in the order 3, 1, 2 so that each click must uncheck a radio both
		// before and after it, and after every click only the chosen one may be checked.
		for (int chosen : new int[] { 2, 0, 1 }) {
			click(coupon, radios[chosen]);
			for (int i = 0; i < 3; i++)
				assertEquals(i == chosen, ((RadioButton) coupon.findViewById(radios[i])).isChecked());
		}

		Activity feedback = open(PersonCenterFeedbackActivity.class, null);
		assertEquals("意见反馈", text(feedback, R.id.my_action_bar_left_return_status_tv));
		Activity guide = open(PersonCenterSettingGuideActivity.class, null);
		assertEquals("攻略", text(guide, R.id.my_action_bar_left_return_status_tv));
		click(guide, R.id.my_action_bar_left_return_layout);
		assertTrue(guide.isFinishing());

		Activity cancel = open(BookCarOrderDetailCancelActivity.class, null);
		RoboMenu menu = new RoboMenu(cancel);
		// onCreateOptionsMenu must return true and inflate an action_settings item titled 设置.
		assertTrue(cancel.onCreateOptionsMenu(menu));
		assertEquals("设置", menu.findItem(R.id.action_settings).getTitle().toString());
	}

	@Test
	public void charterDetailAndToEvaluateAreFilledFromTheChosenOrderOnlyWithTheirFlag() {
		SubmitOrderInfo order = new SubmitOrderInfo();
		order.from_city = "北京";
		order.from_place = "国贸";
		order.to_city = "天津";
		order.to_place = "天津站";
		order.start_time = "2025-05-01 08:00";
		// The detail screen shows the coupon price with a leading minus (-15) and the fact price
		// as given (285, which is 300 minus 15).
		order.total_price = 300;
		order.coupon_price = 15;
		order.fact_price = 285;
		PersonCenterOrderActivity.sChooseOrderInfo = order;
		// Both screens fill their fields from sChooseOrderInfo only when this extra is true; with
		// a plain Intent every checked field stays empty.
		Intent flagged = new Intent().putExtra(IntentKeyAndValue.IntentKeyAndValue_FromPersonCenterOrder_MESSAGE, true);

		Activity detail = open(SingleBookCarDetailActivity.class, flagged);
		assertEquals("等待司机接单", text(detail, R.id.activity_single_book_car_order_detail_order_status_tv));
		assertEquals(Arrays.asList("北京", "国贸", "天津", "天津站", "2025-05-01 08:00", "300", "-15", "285"), texts(detail,
				R.id.activity_single_book_car_order_detail_from_city_tv, R.id.activity_single_book_car_order_detail_from_place_tv,
				R.id.activity_single_book_car_order_detail_to_city_tv, R.id.activity_single_book_car_order_detail_to_place_tv,
				R.id.activity_single_book_car_order_detail_start_time_tv, R.id.activity_single_book_car_order_detail_total_price_tv,
				R.id.activity_single_book_car_order_detail_coupon_price_tv, R.id.activity_single_book_car_order_detail_fact_price_tv));
		int[] evaluate = { R.id.activity_book_car_order_to_evaluate_from_city_tv, R.id.activity_book_car_order_to_evaluate_from_place_tv,
				R.id.activity_book_car_order_to_evaluate_to_city_tv, R.id.activity_book_car_order_to_evaluate_to_place_tv,
				R.id.activity_book_car_order_to_evaluate_start_time_tv };
		assertEquals(Arrays.asList("北京", "国贸", "天津", "天津站", "2025-05-01 08:00"), texts(open(ToEvaluateOrderActivity.class, flagged), evaluate));

		assertEquals("", text(open(SingleBookCarDetailActivity.class, new Intent()), R.id.activity_single_book_car_order_detail_from_city_tv));
		assertEquals(Arrays.asList("", "", "", "", ""), texts(open(ToEvaluateOrderActivity.class, new Intent()), evaluate));
	}

	/**
	 * Texts of the given views, in the order of ids, so they can be compared with a list of
	 * expected strings.
	 */
	private static List<String> texts(Activity a, int... ids) {
		List<String> out = new ArrayList<>();
		for (int id : ids)
			out.add(text(a, id));
		return out;
	}

	@Test
	public void cityListShowsStartCitiesOrDestinationsAndReturnsTheTappedCity() {
		CityList from = open(CityList.class, new Intent());
		// Start cities come in the server's route order: 北京 and 天津 from the first route, then 廊坊
		// from the second.
		assertEquals(Arrays.asList("北京", "天津", "廊坊"), cities(from));
		assertEquals("选择出发城市", from.getTitle().toString());

		CityList to = open(CityList.class, new Intent()
				.putExtra(IntentKeyAndValue.IntentKeyAndValue_CityType_MESSAGE, IntentKeyAndValue.IntentKeyAndValue_CityType_ToCity)
				.putExtra(IntentKeyAndValue.IntentKeyAndValue_CityName_MESSAGE, "廊坊"));
		assertEquals(Arrays.asList("北京", "天津"), cities(to));
		assertEquals("选择目的城市", to.getTitle().toString());
		ListView list = (ListView) shadowOf(to).getContentView();
		// Tapping position 1 picks 天津; the screen finishes and returns it with
		// resultCode_OrderCity.
		list.performItemClick(list.getAdapter().getView(1, null, list), 1, 1);
		assertTrue(to.isFinishing());
		assertEquals(UniformEnum.resultCode_OrderCity, shadowOf(to).getResultCode());
		assertEquals("天津", shadowOf(to).getResultIntent().getStringExtra(IntentKeyAndValue.IntentKeyAndValue_CityName_MESSAGE));
	}

	private static List<String> cities(CityList a) {
		ListView list = (ListView) shadowOf(a).getContentView();
		// The city list is filled after the server answers, so the adapter is read only once it
		// has rows.
		waitFor(() -> list.getAdapter().getCount() > 0);
		List<String> out = new ArrayList<>();
		for (int i = 0; i < list.getAdapter().getCount(); i++)
			out.add((String) list.getAdapter().getItem(i));
		return out;
	}
}
