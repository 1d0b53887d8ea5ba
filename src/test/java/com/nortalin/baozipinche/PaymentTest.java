/*
 * Robolectric tests for PayOrderActivity: its amounts, coupon choice, and the UnionPay, Alipay and
 * WeChat payment paths. Orders are submitted through BookCarActivity.sSubmitOrderInfo, which the
 * pay screen takes its order from. Each payment SDK class has an answerPaid switch that decides
 * whether it reports success. Results are handed back with receiveResult, or for WeChat by running
 * its entry activity while the pay screen is stopped. A successful payment starts the order list
 * with the order id extra. The switches and static pay state are reset before and after every
 * test.
 */
package com.nortalin.baozipinche;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import backend.BackendServer;

import com.alipay.sdk.app.PayTask;
import com.nortalin.baozipinche.wxapi.WXPayEntryActivity;
import com.tencent.mm.sdk.openapi.WXAPIFactory;
import com.unionpay.UPPayAssistEx;
import com.unionpay.uppay.PayActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;


/** The payment screen, its coupon and the UnionPay, Alipay and WeChat payments. */
public class PaymentTest extends AppTestBase {
	/**
	 * Every test logs in with this number, and issued coupons belong to it.
	 */
	static final String PHONE = "13900000005";

	/**
	 * Starts each test with every payment switch off and no order handed back from the pay screen.
	 */
	@Before
	public void clearPayState() {
		resetSwitches();
		PersonCenterOrderActivity.sOrderIDFromPayOrderActivity = -1;
	}

	/**
	 * Also runs after each test, so other test classes do not see a switch left on or a WeChat
	 * error code left by a test here.
	 */
	@After
	public void resetSwitches() {
		UPPayAssistEx.answerPaid(false);
		PayTask.answerPaid(false);
		WXAPIFactory.answerPaid(false);
		PayOrderActivity.wxpay_errorcode = -100;
	}

	/** Logs in and submits a pool order as the booking screen does; it becomes the order to pay. */
	SubmitOrderInfo order(int total) throws Exception {
		login(PHONE, "张三", "男");
		BookCarActivity.sSubmitOrderInfo = submitOrder(total);
		return BookCarActivity.sSubmitOrderInfo;
	}

	/** The payment screen as the booking screen opens it after /submit_order. */
	ActivityController<PayOrderActivity> payScreen() {
		// The order type extra is 0, which the coupon list later receives. A condition that always
		// holds makes waitFor serve only to let pending work run, so the screen's startup replies
		// arrive before amounts are read.
		ActivityController<PayOrderActivity> c = Robolectric.buildActivity(PayOrderActivity.class,
				new Intent(app, PayOrderActivity.class).putExtra("IntentKeyAndValue_OrderType_MESSAGE", 0)).setup();
		waitFor(() -> true);
		return c;
	}

	/**
	 * The payment mode must be selected before the pay button is pressed.
	 */
	static void pay(PayOrderActivity pay, int modeId) {
		click(pay, modeId);
		click(pay, R.id.activity_pay_order_pay_btn);
	}

	/** Waits until the newest activity the app started is of that class; returns it and forgets the others. */
	Intent started(Class<?> cls) {
		// Waits until the next queued started intent is of the class. It takes that intent and
		// then drains the queue, so a later call sees only starts made after this one.
		waitFor(() -> {
			Intent i = shadowOf(app).peekNextStartedActivity();
			return i != null && i.getComponent().getClassName().equals(cls.getName());
		});
		Intent found = shadowOf(app).getNextStartedActivity();
		while (shadowOf(app).getNextStartedActivity() != null);
		return found;
	}

	static IntentForResult startedForResult(Activity caller, Class<?> cls) {
		// Same as started, but for the caller's startActivityForResult queue.
		waitFor(() -> {
			IntentForResult i = shadowOf(caller).peekNextStartedActivityForResult();
			return i != null && i.intent.getComponent().getClassName().equals(cls.getName());
		});
		IntentForResult found = shadowOf(caller).getNextStartedActivityForResult();
		while (shadowOf(caller).getNextStartedActivityForResult() != null);
		return found;
	}

	/** Runs the activity the caller started for a result and hands its result back. */
	static void answer(Activity caller, IntentForResult request, Class<? extends Activity> cls) {
		// The callee is fully set up with the request intent and must set its result during setup;
		// that code and intent are then delivered to the caller.
		Activity callee = Robolectric.buildActivity(cls, request.intent).setup().get();
		shadowOf(caller).receiveResult(request.intent, shadowOf(callee).getResultCode(), shadowOf(callee).getResultIntent());
		waitFor(() -> true);
	}

	static void clickRow(ListView list, int position) {
		// The row view is built fresh from the adapter, then clicked, with pending work run
		// afterwards.
		View row = list.getAdapter().getView(position, null, list);
		list.performItemClick(row, position, list.getAdapter().getItemId(position));
		waitFor(() -> true);
	}

	static String rowText(ListView list, int position, int id) {
		return ((TextView) list.getAdapter().getView(position, null, list).findViewById(id)).getText().toString();
	}

	static ListView waitForRows(Activity activity, int listId, int count) {
		ListView list = activity.findViewById(listId);
		// Waits for an exact row count, so a list that grows past count keeps the wait going.
		waitFor(() -> list.getAdapter().getCount() == count);
		return list;
	}

	/** The coupon line opens the coupon list in select mode, as the list hands a choice back. */
	static void chooseCoupon(PayOrderActivity pay, long id, int type, int price) {
		// The real coupon list is skipped. The request is taken from the queue, and the caller
		// gets result code 2004 with the coupon id, type and price extras the list hands back.
		click(pay, R.id.activity_pay_order_coupon_line_layout);
		IntentForResult request = startedForResult(pay, PersonCenterCouponActivity.class);
		shadowOf(pay).receiveResult(request.intent, 2004, new Intent().putExtra("IntentKeyAndValue_CouponID_MESSAGE", id)
				.putExtra("IntentKeyAndValue_CouponType_MESSAGE", type).putExtra("IntentKeyAndValue_CouponPrice_MESSAGE", price));
	}

	@Test
	public void payScreenShowsTheAmountsAndTakesTheCouponChosenInTheList() throws Exception {
		order(60);
		BackendServer.issueCoupon(PHONE, 20, -2, "2099-12-31", 0);
		PayOrderActivity pay = payScreen().get();
		assertEquals("60元", text(pay, R.id.activity_pay_order_total_price_tv));
		assertEquals("", text(pay, R.id.activity_pay_order_coupon_price_tv));
		assertEquals("60元", text(pay, R.id.activity_pay_order_fact_price_tv));

		click(pay, R.id.activity_pay_order_coupon_line_layout);
		IntentForResult request = startedForResult(pay, PersonCenterCouponActivity.class);
		assertTrue(request.intent.getBooleanExtra("IntentKeyAndValue_SelectCoupon_MESSAGE", false));
		assertEquals(0, request.intent.getIntExtra("IntentKeyAndValue_OrderType_MESSAGE", -1));
		PersonCenterCouponActivity coupons = Robolectric.buildActivity(PersonCenterCouponActivity.class, request.intent).setup().get();
		clickRow(waitForRows(coupons, R.id.person_center_coupon_activity_ListView, 1), 0);
		assertTrue(coupons.isFinishing());
		shadowOf(pay).receiveResult(request.intent, shadowOf(coupons).getResultCode(), shadowOf(coupons).getResultIntent());

		// a 通乘券 sets the price to pay
		assertEquals("20元", text(pay, R.id.activity_pay_order_coupon_price_tv));
		assertEquals("20元", text(pay, R.id.activity_pay_order_fact_price_tv));
		assertEquals("60元", text(pay, R.id.activity_pay_order_total_price_tv));
	}

	@Test
	public void couponAmountsTakeTheNormalCouponOffTheTotalAndNeverGoBelowZero() throws Exception {
		order(60);
		PayOrderActivity pay = payScreen().get();
		chooseCoupon(pay, 7, -1, 15);
		assertEquals("15元", text(pay, R.id.activity_pay_order_coupon_price_tv));
		assertEquals("45元", text(pay, R.id.activity_pay_order_fact_price_tv));
		chooseCoupon(pay, 8, -2, 20);
		assertEquals("20元", text(pay, R.id.activity_pay_order_fact_price_tv));
		chooseCoupon(pay, 9, -1, 80);
		assertEquals("0元", text(pay, R.id.activity_pay_order_fact_price_tv));
		assertEquals("60元", text(pay, R.id.activity_pay_order_total_price_tv));
	}

	@Test
	public void aCouponCoveringTheWholeFarePaysTheOrderWithNothingMoreToPay() throws Exception {
		SubmitOrderInfo info = order(60);
		long coupon = BackendServer.issueCoupon(PHONE, 80, -1, "2099-12-31", 0);
		PayOrderActivity pay = payScreen().get();
		chooseCoupon(pay, coupon, -1, 80);
		// With nothing left to pay, a toast replaces any payment SDK, and the server moves the
		// order to status 0.
		click(pay, R.id.activity_pay_order_pay_btn);
		assertEquals("使用优惠券之后，本单无需额外支付", ShadowToast.getTextOfLatestToast());
		assertEquals("", lastAlert());
		waitFor(() -> BackendServer.orderStatus(info.order_id) == 0);
	}

	@Test
	public void payingWithACouponLocksItAndTheListedOrderRefusesAnother() throws Exception {
		SubmitOrderInfo info = order(60);
		long coupon = BackendServer.issueCoupon(PHONE, 15, -1, "2099-12-31", 0);
		PayOrderActivity pay = payScreen().get();
		chooseCoupon(pay, coupon, -1, 15);
		// UnionPay is left failing here, yet the coupon chosen before paying is recorded with the
		// order on the server.
		pay(pay, R.id.activity_pay_order_paymode_visa_rb);
		answer(pay, startedForResult(pay, PayActivity.class), PayActivity.class);

		PersonCenterOrderActivity orders = open(PersonCenterOrderActivity.class, new Intent(app, PersonCenterOrderActivity.class));
		clickRow(waitForRows(orders, R.id.person_center_order_activity_ListView, 1), 0);
		// Reopening the order from the list shows the coupon already applied. Clicking the coupon
		// line is refused with an alert and starts nothing.
		Intent again = started(PayOrderActivity.class);
		assertTrue(again.getBooleanExtra("IntentKeyAndValue_FromPersonCenterOrder_MESSAGE", false));
		PayOrderActivity listed = open(PayOrderActivity.class, again);
		assertEquals(info.order_id, PayOrderActivity.PayOrderInfo.order_id);
		assertEquals("60元", text(listed, R.id.activity_pay_order_total_price_tv));
		assertEquals("15元", text(listed, R.id.activity_pay_order_coupon_price_tv));
		assertEquals("45元", text(listed, R.id.activity_pay_order_fact_price_tv));

		click(listed, R.id.activity_pay_order_coupon_line_layout);
		assertEquals("亲，该订单您已经使用过优惠券啦~", lastAlert());
		assertNull(shadowOf(app).getNextStartedActivity());
	}

	@Test
	public void unionPayFailsUnpaidAndOnPaymentOpensTheOrderListShowingItPaid() throws Exception {
		SubmitOrderInfo info = order(60);
		PayOrderActivity pay = payScreen().get();
		pay(pay, R.id.activity_pay_order_paymode_visa_rb);
		IntentForResult request = startedForResult(pay, PayActivity.class);
		// The UnionPay request carries a non-empty tn from the server. With the switch off, the
		// answer is a failure alert.
		assertFalse(request.intent.getStringExtra("tn").isEmpty());
		answer(pay, request, PayActivity.class);
		assertEquals("银联支付失败，请重新支付", lastAlert());

		UPPayAssistEx.answerPaid(true);
		pay(pay, R.id.activity_pay_order_paymode_visa_rb);
		answer(pay, startedForResult(pay, PayActivity.class), PayActivity.class);
		// Success shows a toast and opens the order list with the order id, and the list shows
		// that order as 支付成功.
		assertEquals("银联支付成功", ShadowToast.getTextOfLatestToast());
		Intent listIntent = started(PersonCenterOrderActivity.class);
		assertEquals(info.order_id, listIntent.getLongExtra("IntentKeyAndValue_FromPayOrder_OrderID_MESSAGE", -1));
		PersonCenterOrderActivity orders = open(PersonCenterOrderActivity.class, listIntent);
		ListView list = waitForRows(orders, R.id.person_center_order_activity_ListView, 1);
		assertEquals("支付成功", rowText(list, 0, R.id.bookcar_order_list_item_order_status_tv));
	}

	@Test
	public void failedTnReplyClosesTheProgressAndAsksToRetry() throws Exception {
		SubmitOrderInfo unknown = new SubmitOrderInfo();
		// The pay button is clicked directly so the progress dialog can be seen open before the
		// failed reply closes it.
		unknown.order_id = 424242;	// an order the server does not know
		unknown.total_price = unknown.fact_price = 60;
		BookCarActivity.sSubmitOrderInfo = unknown;
		PayOrderActivity pay = payScreen().get();
		click(pay, R.id.activity_pay_order_paymode_visa_rb);
		pay.findViewById(R.id.activity_pay_order_pay_btn).performClick();
		assertTrue(pay.progressDialog.isShowing());
		waitFor(() -> lastAlert().equals("银联支付失败,请重试"));
		assertFalse(pay.progressDialog.isShowing());
		assertNull(shadowOf(app).getNextStartedActivity());
	}

	@Test
	public void alipayFailsUnpaidAndOnPaymentOpensTheOrderList() throws Exception {
		SubmitOrderInfo info = order(60);
		PayOrderActivity pay = payScreen().get();
		pay(pay, R.id.activity_pay_order_paymode_zhifubao_rb);
		// Alipay needs no result callback: the failure alert comes on its own, and success starts
		// the list.
		waitFor(() -> lastAlert().equals("支付宝支付失败，请重新支付"));

		PayTask.answerPaid(true);
		click(pay, R.id.activity_pay_order_pay_btn);
		Intent listIntent = started(PersonCenterOrderActivity.class);
		assertEquals("支付宝支付成功", ShadowToast.getTextOfLatestToast());
		assertEquals(info.order_id, listIntent.getLongExtra("IntentKeyAndValue_FromPayOrder_OrderID_MESSAGE", -1));
	}

	/** WeChat answers through its entry activity; the payment screen shows the answer when it is back. */
	void weixinAnswersAndPayScreenComesBack(ActivityController<PayOrderActivity> payScreen) {
		Intent entry = started(WXPayEntryActivity.class);
		// Pausing and stopping the pay screen before the entry activity runs, and restarting it
		// afterwards, is when the screen shows WeChat's answer.
		payScreen.pause().stop();
		Robolectric.buildActivity(WXPayEntryActivity.class, entry).setup();
		payScreen.restart().resume();
		waitFor(() -> true);
	}

	@Test
	public void weixinPayNeedsWeixinThenPaysThroughItsEntryActivity() throws Exception {
		SubmitOrderInfo info = order(60);
		ActivityController<PayOrderActivity> payScreen = payScreen();
		PayOrderActivity pay = payScreen.get();
		pay(pay, R.id.activity_pay_order_paymode_weixin_rb);
		// Until a package named com.tencent.mm is installed in the shadow package manager, paying
		// with WeChat only shows this alert.
		assertEquals("微信应用未安装，请先安装微信", lastAlert());

		PackageInfo weixin = new PackageInfo();
		weixin.packageName = "com.tencent.mm";
		weixin.applicationInfo = new ApplicationInfo();
		weixin.applicationInfo.packageName = "com.tencent.mm";
		shadowOf(app.getPackageManager()).installPackage(weixin);
		click(pay, R.id.activity_pay_order_pay_btn);
		weixinAnswersAndPayScreenComesBack(payScreen);
		assertEquals("微信支付失败，请重新支付", lastAlert());

		WXAPIFactory.answerPaid(true);
		click(pay, R.id.activity_pay_order_pay_btn);
		weixinAnswersAndPayScreenComesBack(payScreen);
		assertEquals("微信支付成功", ShadowToast.getTextOfLatestToast());
		assertEquals(info.order_id, started(PersonCenterOrderActivity.class).getLongExtra("IntentKeyAndValue_FromPayOrder_OrderID_MESSAGE", -1));
	}

	@Test
	public void payResultsCancelledAndWeixinAnswerShownOnce() throws Exception {
		order(60);
		ActivityController<PayOrderActivity> payScreen = payScreen();
		PayOrderActivity pay = payScreen.get();
		// A pay_result of "cancel" under UnionPay's request code gives the cancelled alert.
		shadowOf(pay).callOnActivityResult(UPPayAssistEx.REQUEST_CODE, Activity.RESULT_OK, new Intent().putExtra("pay_result", "cancel"));
		assertEquals("银联支付被取消，请重新支付", lastAlert());

		ShadowAlertDialog.reset();
		// The error code is shown on the next resume only; a second resume shows no alert and no
		// toast.
		PayOrderActivity.wxpay_errorcode = -2;	// the user left WeChat's payment
		payScreen.pause().stop().restart().resume();
		assertEquals("微信支付失败，请重新支付", lastAlert());
		ShadowAlertDialog.reset();
		payScreen.pause().stop().restart().resume();
		assertEquals("", lastAlert());
		assertNull(ShadowToast.getTextOfLatestToast());
	}
}
