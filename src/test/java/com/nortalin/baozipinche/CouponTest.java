/*
 * Tests the coupon screen and CouponHelper against the backend. Coupons are issued straight on the
 * server, and the screen is opened in list or select mode. Codes are typed into the screen's
 * redeem box, and rows and alerts are read through PaymentTest's helpers. Expiry reads
 * SyncServerHelper's static time offset, so unsyncServerTime clears it by reflection before and
 * after every test, and syncServerTime sets the server clock together with that offset.
 */
package com.nortalin.baozipinche;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.widget.ListView;
import android.widget.TextView;

import backend.BackendServer;

import java.text.SimpleDateFormat;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.util.ReflectionHelpers;

import utils.CouponHelper;
import utils.SyncServerHelper;

/** My coupons, redeeming codes, and the coupons the select mode refuses. */
public class CouponTest extends AppTestBase {
	static final String PHONE = "13900000006";
	static final int LIST = R.id.person_center_coupon_activity_ListView;

	/**
	 * The offset is static, so without clearing it one test's synced clock would carry into the
	 * next.
	 */
	@Before
	@After
	public void unsyncServerTime() {
		ReflectionHelpers.setStaticField(SyncServerHelper.class, "sServerTimeOffset", null);
	}

	/** Sets the server's clock and syncs the app to it as MainActivity does. */
	static void syncServerTime(String time) throws Exception {
		// The time is parsed in the JVM's default time zone.
		BackendServer.setServerTime(new SimpleDateFormat("yyyy-MM-dd HH:mm").parse(time).getTime());
		// The app's offset comes from the server's own reply, as it does when the main screen
		// syncs.
		SyncServerHelper.setServerTime(call(c -> SyncServerHelper.syncServerTime(c)).getLong("server_time"));
	}

	static void redeem(PersonCenterCouponActivity screen, String key) {
		// Clearing first lets lastAlert reflect only this redemption.
		ShadowAlertDialog.reset();
		((TextView) screen.findViewById(R.id.activity_person_center_coupon_exchange_coupon_key_tv)).setText(key);
		click(screen, R.id.activity_person_center_coupon_exchange_coupon_tv);
	}

	static String price(ListView list, int row) {
		return PaymentTest.rowText(list, row, R.id.coupon_list_item_common_price);
	}

	@Test
	public void myCouponsListsUsableAndLockedAndRedeemsCodes() throws Exception {
		login(PHONE, "李四", "女");
		// Four coupons that differ only in the last argument; the list shows two of them, priced
		// 10 and 13.
		BackendServer.issueCoupon(PHONE, 10, -1, "2099-12-31", 0);
		BackendServer.issueCoupon(PHONE, 11, -1, "2099-12-31", 1);
		BackendServer.issueCoupon(PHONE, 12, -1, "2099-12-31", 2);
		BackendServer.issueCoupon(PHONE, 13, -1, "2099-12-31", 3);
		ActivityController<PersonCenterCouponActivity> controller = openController(PersonCenterCouponActivity.class,
				new Intent(app, PersonCenterCouponActivity.class));
		PersonCenterCouponActivity screen = controller.get();
		ListView list = PaymentTest.waitForRows(screen, LIST, 2);
		assertEquals("10", price(list, 0));
		assertEquals("13", price(list, 1));

		// A redeemed code adds its coupon at the top: 15 becomes row 0 and the count goes to 3.
		redeem(screen, "BAOZI15");
		waitFor(() -> list.getAdapter().getCount() == 3);
		assertEquals("15", price(list, 0));

		redeem(screen, "BAOZI15");
		waitFor(() -> lastAlert().equals("该兑换码您已经兑换过了"));
		redeem(screen, "NOSUCHKEY");
		waitFor(() -> lastAlert().equals("兑换码非法，请检查您输入的兑换码"));
		// Neither refused code added a row.
		assertEquals(3, list.getAdapter().getCount());
		// clicks outside select mode choose nothing
		PaymentTest.clickRow(list, 0);
		assertFalse(screen.isFinishing());

		// another user, who has no coupons, logs in and comes back to the screen
		login("13900000016", "王五", "男");
		// Coming back must reload the list for the newly logged-in user, whose list is empty.
		leaveAndReturn(controller);
		waitFor(() -> list.getAdapter().getCount() == 0);
	}

	@Test
	public void selectModeRefusesLockedExpiredAndTongchengForACharter() throws Exception {
		login(PHONE, "李四", "女");
		// At this server time the coupon with the 2030-06-01 deadline has expired.
		syncServerTime("2030-06-15 12:00");
		BackendServer.issueCoupon(PHONE, 10, -1, "2099-12-31", 3);
		BackendServer.issueCoupon(PHONE, 10, -1, "2030-06-01", 0);
		// Select mode for a charter (order type 1) priced 260.
		PersonCenterCouponActivity screen = Robolectric.buildActivity(PersonCenterCouponActivity.class,
				new Intent(app, PersonCenterCouponActivity.class).putExtra("IntentKeyAndValue_SelectCoupon_MESSAGE", true)
						.putExtra("IntentKeyAndValue_OrderType_MESSAGE", 1).putExtra("IntentKeyAndValue_OrderPrice_MESSAGE", 260))
				.setup().get();
		ListView list = PaymentTest.waitForRows(screen, LIST, 2);
		redeem(screen, "TONGCHENG20");	// comes in on top, without a status
		waitFor(() -> list.getAdapter().getCount() == 3);

		String[] hints = {"抱歉，通乘券只能用于拼车", "亲，该优惠券已被用于其他订单的支付，请前往（个人中心->我的订单）查看或者继续支付",
				"抱歉，该优惠券已经过期"};
		// Rows top to bottom: the redeemed TONGCHENG20, the status-3 coupon, and the expired one;
		// each tap gives its own refusal.
		for (int row = 0; row < 3; row++) {
			PaymentTest.clickRow(list, row);
			assertEquals(hints[row], lastAlert());
		}
		// Refusals keep the select screen open, so no coupon goes back to the order.
		assertFalse(screen.isFinishing());
	}

	@Test
	public void couponExpiresByServerTimeAfterItsWholeDeadlineDay() throws Exception {
		assertFalse(CouponHelper.isCouponExpire("2000-01-01"));	// not synced yet
		syncServerTime("2030-06-15 12:00");
		// At 12:00 on the 15th a deadline of the 15th still holds, while one of the 14th has
		// passed.
		assertFalse(CouponHelper.isCouponExpire("2030-06-15"));
		assertTrue(CouponHelper.isCouponExpire("2030-06-14"));
		syncServerTime("2030-06-14 23:59");
		// The deadline day counts whole: at 23:59 on the 14th, a coupon due that day has not
		// expired.
		assertFalse(CouponHelper.isCouponExpire("2030-06-14"));
	}
}
