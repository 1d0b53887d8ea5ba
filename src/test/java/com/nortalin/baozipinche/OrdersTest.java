/*
 * Robolectric tests that drive the order list, the order detail, the push receiver and the cancel
 * screen against the in-process BackendServer. Each test logs in with its own phone number and
 * creates orders through order(). It then opens the list through openList, which waits for the
 * list's first reply with settle(), and reads rows through the adapter. The screens hand orders to
 * each other through static fields and private static queues of PersonCenterOrderActivity, so
 * resetOrderStatics puts all of them back before every test. Started activities and dialogs are
 * read from Robolectric's shadow queues, which the helpers consume in order.
 */
package com.nortalin.baozipinche;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import backend.BackendServer;

import com.igexin.sdk.PushManager;

import java.lang.reflect.Field;
import java.nio.charset.StandardCharsets;
import java.util.Collection;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

import ui.MyDialog;
import utils.OrderHelper;

/** The order list, the order detail, the driver push and the cancel screen. */
public class OrdersTest extends AppTestBase {

	/**
	 * The same phone goes into driverTakesOrder, the push payload and the expected "tel:" call, so
	 * the push matches the driver the server knows.
	 */
	private static final String DRIVER_PHONE = "13900001111";
	/**
	 * Row text expected once a pushed driver has been applied: the name, phone and plate given to
	 * driverTakesOrder.
	 */
	private static final String DRIVER_INFO = "王师傅 13900001111 车牌号:京A12345";
	private static final String FILTER_EXTRA = "IntentKeyAndValue_OrderListFilterStr_MESSAGE";
	/**
	 * Boolean extra the list sets on the intents it starts for the pay and detail screens.
	 */
	private static final String FROM_LIST_EXTRA = "IntentKeyAndValue_FromPersonCenterOrder_MESSAGE";
	/**
	 * View ids inside one list row, shared by the status, driver-info and button checks.
	 */
	private static final int STATUS = R.id.bookcar_order_list_item_order_status_tv;
	private static final int INFO = R.id.bookcar_order_list_item_driver_info_tv;
	private static final int PAY = R.id.bookcar_order_list_item_pay_order_btn;
	private static final int CANCEL = R.id.bookcar_order_list_item_cancel_order_btn;

	/**
	 * Statics outlive a test in the same JVM, so every screen hand-over is reset here. A value of
	 * -1 means no order came back from the pay screen. The started-activity queue is emptied so
	 * that started() sees only this test's intents.
	 */
	@Before
	public void resetOrderStatics() throws Exception {
		PersonCenterOrderActivity.sOrderIDFromPayOrderActivity = -1;
		PersonCenterOrderActivity.sChooseOrderInfo = new SubmitOrderInfo();
		BookCarOrderDetailCancelExplainActivity.sbFromPersonCenterOrderActivity = false;
		clearStatic("confirm_OrderIDList");
		clearStatic("confirm_DriverPhoneList");
		clearStatic("OrderIDToDriverInfoList");
		shadowOf(app).clearNextStartedActivities();
		resetAlerts();
	}

	/**
	 * Both dialog shadows are cleared, so lastAlert and getLatestDialog report only what is shown
	 * afterwards.
	 */
	private static void resetAlerts() {
		resetDialogs();
		ShadowAlertDialog.reset();
	}

	/** Empties one of the list screen's private static queues or maps. */
	private static void clearStatic(String name) throws Exception {
		// getDeclaredField throws if the field is renamed. Any value that is not a Map is cast to
		// Collection, so a field of another type fails with a ClassCastException, and a null field
		// fails on clear().
		Field f = PersonCenterOrderActivity.class.getDeclaredField(name);
		f.setAccessible(true);
		Object value = f.get(null);
		if (value instanceof Map)
			((Map<?, ?>) value).clear();
		else
			((Collection<?>) value).clear();
	}

	/** Requests run one after another, so once a new one answers every earlier reply has been handled. */
	private static void settle() throws JSONException {
		// The request itself is thrown away. Because call returns only when it is answered, every
		// reply the screens were waiting for has been delivered by then.
		call(c -> OrderHelper.getPathInfo("", c));
	}

	/**
	 * Submits a 北京 天安门 -> 天津 天津站 pool order of the logged-in user as BookCarActivity does and
	 * moves it to the given status (-1, 0, 1, 4 or 5) through the server.
	 */
	private long order(int status) throws JSONException {
		// Every order totals 60. For example, status -1 only submits; 0 pays; 1 pays and has a
		// driver take it; 4 pays and then cancels; 5 cancels without paying. The server then
		// reports 4 or 5 for the two cancelled cases, as cancelRulesFollowTheOrderStatus checks.
		long id = submitOrder(60).order_id;
		if (status == 0 || status == 1 || status == 4)
			BackendServer.confirmPayment(id);
		if (status == 1)
			BackendServer.driverTakesOrder(id, "王师傅", DRIVER_PHONE, "京A12345");
		// The cancel goes through OrderHelper as the app's own request, so the server decides
		// between the paid and unpaid cancelled states.
		if (status >= 4)
			call(c -> OrderHelper.cancelOrder(LoginActivity.getLoginToken(), LoginActivity.getDevID(), id, c));
		return id;
	}

	/**
	 * Settling here means the list's first reply is already in the adapter when the caller reads
	 * rows.
	 */
	private PersonCenterOrderActivity openList(Intent intent) throws JSONException {
		PersonCenterOrderActivity list = open(PersonCenterOrderActivity.class, intent);
		settle();
		return list;
	}

	private PersonCenterOrderActivity openList() throws JSONException {
		return openList(new Intent(app, PersonCenterOrderActivity.class));
	}

	private static ListView listView(Activity list) {
		return list.findViewById(R.id.person_center_order_activity_ListView);
	}

	private static int rows(Activity list) {
		return listView(list).getAdapter().getCount();
	}

	/**
	 * A fresh view is built from the adapter with no view to reuse, so it reflects the adapter's
	 * data at the moment of the call, whether or not the ListView has been laid out.
	 */
	private static View row(Activity list, int position) {
		ListView lv = listView(list);
		return lv.getAdapter().getView(position, null, lv);
	}

	private static String rowText(View row, int id) {
		return ((TextView) row.findViewById(id)).getText().toString();
	}

	private static boolean shown(View row, int id) {
		return row.findViewById(id).getVisibility() == View.VISIBLE;
	}

	/**
	 * Idling the main looper runs the click's posted work, including startActivity, before the
	 * caller asserts.
	 */
	private static void clickRow(Activity list, int position) {
		ListView lv = listView(list);
		lv.performItemClick(row(list, position), position, lv.getAdapter().getItemId(position));
		shadowOf(Looper.getMainLooper()).idle();
	}

	private static void clickView(View v) {
		v.performClick();
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** Opens the action bar's filter popup and picks the named option. */
	private void filter(Activity list, String name) throws JSONException {
		// Exactly three options are expected. If no option matches the name, nothing is clicked
		// and the popup stays open, so the assertFalse below fails. The settle afterwards waits
		// for the list's new query before the header text is checked.
		clickView(list.getActionBar().getCustomView().findViewById(R.id.my_action_bar_order_list_filter_layout));
		PopupWindow popup = shadowOf(app).getLatestPopupWindow();
		assertTrue(popup.isShowing());
		ListView options = popup.getContentView().findViewById(R.id.filterOrderList_listView);
		assertEquals(3, options.getCount());
		for (int i = 0; i < options.getCount(); i++)
			if (name.equals(options.getItemAtPosition(i)))
				options.performItemClick(options.getAdapter().getView(i, null, options), i, i);
		shadowOf(Looper.getMainLooper()).idle();
		assertFalse(popup.isShowing());
		settle();
		assertEquals(name, text(list, R.id.my_action_bar_order_list_filter_str_tv));
	}

	/**
	 * getNextStartedActivity removes the intent from the queue, so successive calls check
	 * successive starts in order.
	 */
	private Intent started(Class<?> cls) {
		Intent intent = shadowOf(app).getNextStartedActivity();
		assertNotNull("nothing started", intent);
		assertEquals(cls.getName(), intent.getComponent().getClassName());
		return intent;
	}

	private void push(long orderId) throws JSONException {
		// The payload is JSON with order_id and driver_phone, encoded as UTF-8 bytes, as the push
		// receiver reads it from EXTRA_PAYLOAD.
		byte[] payload = new JSONObject().put("order_id", orderId).put("driver_phone", DRIVER_PHONE).toString()
				.getBytes(StandardCharsets.UTF_8);
		// setPackage limits the broadcast to this app's receivers. The looper idle lets the
		// receiver run before the method returns.
		app.sendBroadcast(new Intent(PushManager.ACTION_MESSAGE).setPackage(app.getPackageName())
				.putExtra(PushManager.EXTRA_PAYLOAD, payload));
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** The cancel screen for an order, handed over as the list's 取消订单 button does. */
	private static BookCarOrderDetailCancelExplainActivity cancelScreen(long id, int status) {
		// Sets the same statics the list's 取消订单 button sets, then clears dialogs so lastAlert
		// shows only what the cancel screen does.
		PersonCenterOrderActivity.sChooseOrderInfo.order_id = id;
		PersonCenterOrderActivity.sChooseOrderInfo.order_status = status;
		BookCarOrderDetailCancelExplainActivity.sbFromPersonCenterOrderActivity = true;
		resetAlerts();
		return open(BookCarOrderDetailCancelExplainActivity.class, new Intent());
	}

	private static void pressCancel(Activity screen) {
		click(screen, R.id.activity_book_car_order_detail_cancel_explain_cancel_btn);
	}

	/** Presses a button of the 再等等 / 不等了 dialog. */
	private static void confirmDialog(int button) {
		// The latest dialog must be the custom MyDialog; it must be dismissed once either of its
		// buttons is clicked.
		Dialog dialog = ShadowDialog.getLatestDialog();
		assertTrue(dialog instanceof MyDialog);
		clickView(dialog.findViewById(button));
		assertFalse(dialog.isShowing());
	}

	@Test
	public void myOrdersListsTheServersOrdersNewestFirstAndOpensTheirScreens() throws Exception {
		MainActivity main = open(MainActivity.class, new Intent());
		click(main, R.id.to_order_entrance);
		started(LoginActivity.class);

		login("13800000001", "李", "先生");
		long older = order(4);
		long newest = order(-1);
		click(main, R.id.to_order_entrance);
		PersonCenterOrderActivity list = openList(started(PersonCenterOrderActivity.class));
		assertEquals("已预约", text(list, R.id.my_action_bar_order_list_filter_str_tv));
		// With the opening filter, neither the unpaid order nor the cancelled one is listed.
		assertEquals(0, rows(list));

		filter(list, "全部订单");
		assertEquals(2, rows(list));
		View first = row(list, 0);
		assertEquals("订单号:" + newest, rowText(first, R.id.bookcar_order_list_item_order_id_str_tv));
		assertEquals("北京", rowText(first, R.id.bookcar_order_list_item_from_city_tv));
		assertEquals("天津站", rowText(first, R.id.bookcar_order_list_item_to_place_tv));
		assertEquals("未支付", rowText(first, STATUS));
		assertTrue(shown(first, PAY) && shown(first, CANCEL));
		assertEquals("订单号:" + older, rowText(row(list, 1), R.id.bookcar_order_list_item_order_id_str_tv));
		assertEquals("已取消", rowText(row(list, 1), STATUS));

		clickRow(list, 0);
		assertTrue(started(PayOrderActivity.class).getBooleanExtra(FROM_LIST_EXTRA, false));
		assertEquals(newest, PersonCenterOrderActivity.sChooseOrderInfo.order_id);

		// Payment is confirmed only on the server; the list changes only after its refresh button
		// is pressed and the reply has settled.
		BackendServer.confirmPayment(newest);
		click(list, R.id.person_center_order_activity_refresh_btn);
		settle();
		assertEquals("等待接单", rowText(row(list, 0), STATUS));
		clickRow(list, 0);
		assertTrue(started(BookCarOrderDetailActivity.class).getBooleanExtra(FROM_LIST_EXTRA, false));

		// The back key starts MainActivity but leaves the list running; the action bar's return
		// arrow starts it and finishes the list.
		list.onBackPressed();
		started(MainActivity.class);
		assertFalse(list.isFinishing());
		clickView(list.getActionBar().getCustomView().findViewById(R.id.my_action_bar_order_list_left_return_layout));
		started(MainActivity.class);
		assertTrue(list.isFinishing());
	}

	@Test
	public void orderDetailShowsTheRouteTheWaitAndThenTheDriverFromTheServer() throws Exception {
		login("13800000002", "李", "先生");
		long id = order(0);
		PersonCenterOrderActivity list = openList();
		clickRow(list, 0);
		BookCarOrderDetailActivity detail = open(BookCarOrderDetailActivity.class, started(BookCarOrderDetailActivity.class));
		assertEquals("北京", text(detail, R.id.activity_book_car_order_detail_from_city_tv));
		assertEquals("天安门", text(detail, R.id.activity_book_car_order_detail_from_place_tv));
		assertEquals("天津", text(detail, R.id.activity_book_car_order_detail_to_city_tv));
		assertEquals("天津站", text(detail, R.id.activity_book_car_order_detail_to_place_tv));
		// While nobody has taken the order, the status reports how many drivers it was pushed to,
		// and the driver row stays hidden.
		assertTrue(text(detail, R.id.activity_book_car_order_detail_order_status_tv).matches("已经推送给\\d+位司机，请耐心等待..."));
		assertEquals(View.GONE, detail.findViewById(R.id.activity_book_car_order_detail_driver_info_layout).getVisibility());

		BackendServer.driverTakesOrder(id, "王师傅", DRIVER_PHONE, "京A12345");
		click(list, R.id.person_center_order_activity_refresh_btn);
		settle();
		clickRow(list, 0);
		detail = open(BookCarOrderDetailActivity.class, started(BookCarOrderDetailActivity.class));
		assertEquals("已有司机接单", text(detail, R.id.activity_book_car_order_detail_order_status_tv));
		View driverRow = detail.findViewById(R.id.activity_book_car_order_detail_driver_info_layout);
		// The driver row appears only after a later reply, so the test waits for it instead of
		// asserting right away.
		waitFor(() -> driverRow.getVisibility() == View.VISIBLE);
		assertEquals("司机信息:手机" + DRIVER_PHONE + " 车牌号京A12345", text(detail, R.id.activity_book_car_order_detail_driver_info_tv));

		// Clicking the driver row dials the driver's phone with ACTION_CALL.
		clickView(driverRow);
		Intent call = shadowOf(app).getNextStartedActivity();
		assertEquals(Intent.ACTION_CALL, call.getAction());
		assertEquals("tel:" + DRIVER_PHONE, call.getDataString());

		// The action bar's right text opens the cancel screen for this order.
		click(detail, R.id.my_action_bar_left_return_right_tv);
		started(BookCarOrderDetailCancelExplainActivity.class);
	}

	@Test
	public void driverPushShowsTheDriverOnTheNextListRefresh() throws Exception {
		login("13800000003", "李", "先生");
		long id = order(1);
		// The push arrives before any list is open. The extra settle covers the request the list
		// sends after its first reply, and only then does the row show the driver from the push.
		push(id);
		PersonCenterOrderActivity list = openList();
		settle();
		View row = row(list, 0);
		assertEquals("已有司机接单", rowText(row, STATUS));
		assertEquals(DRIVER_INFO, rowText(row, INFO));
	}

	@Test
	public void cancellingAWaitingOrderAsksThenRefundsAndShowsItCancelled() throws Exception {
		login("13800000004", "李", "先生");
		long id = order(0);
		clickRow(openList(), 0);
		BookCarOrderDetailActivity detail = open(BookCarOrderDetailActivity.class, started(BookCarOrderDetailActivity.class));
		click(detail, R.id.my_action_bar_left_return_right_tv);
		Activity screen = open(BookCarOrderDetailCancelExplainActivity.class, started(BookCarOrderDetailCancelExplainActivity.class));
		pressCancel(screen);
		confirmDialog(R.id.my_dialog_cancel_btn);
		waitFor(() -> lastAlert().startsWith("取消订单成功"));
		assertEquals("取消订单成功,包子大叔将在三天内将预付款退回到您的支付账号", lastAlert());
		assertEquals(4, BackendServer.orderStatus(id));

		// Confirming the alert finishes the cancel screen and opens a list in which the order has
		// no pay or cancel button.
		AlertDialog ok = ShadowAlertDialog.getLatestAlertDialog();
		ok.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertTrue(screen.isFinishing());
		PersonCenterOrderActivity list = openList(started(PersonCenterOrderActivity.class));
		View row = row(list, 0);
		assertEquals("已取消", rowText(row, STATUS));
		assertEquals("预付款会在3天内退还", rowText(row, INFO));
		assertFalse(shown(row, PAY) || shown(row, CANCEL));
	}

	@Test
	public void filterKeepsTheChosenStatusAndNeverListsUnpaidCancelledOrders() throws Exception {
		login("13800000005", "李", "先生");
		order(5);
		long cancelled = order(4);
		long waiting = order(0);
		PersonCenterOrderActivity list = openList();
		assertEquals(2, rows(list));
		assertEquals("订单号:" + waiting, rowText(row(list, 0), R.id.bookcar_order_list_item_order_id_str_tv));
		assertEquals("订单号:" + cancelled, rowText(row(list, 1), R.id.bookcar_order_list_item_order_id_str_tv));

		filter(list, "已预约");
		assertEquals(1, rows(list));
		assertEquals("等待接单", rowText(row(list, 0), STATUS));
		// The chosen 已预约 filter survives a refresh, which still lists one row.
		click(list, R.id.person_center_order_activity_refresh_btn);
		settle();
		assertEquals(1, rows(list));

		filter(list, "已完成");
		assertEquals(0, rows(list));
		filter(list, "全部订单");
		assertEquals(2, rows(list));
	}

	@Test
	public void payAndCancelButtonsOnlyOnUnpaidOrdersNotYetPaidOnThePayScreen() throws Exception {
		login("13800000006", "李", "先生");
		order(4);
		long id = order(-1);
		PersonCenterOrderActivity list = openList();
		assertFalse(shown(row(list, 1), PAY) || shown(row(list, 1), CANCEL));
		assertTrue(shown(row(list, 1), R.id.bookcar_order_list_item_driver_info_remind_iv));
		View unpaid = row(list, 0);
		assertTrue(shown(unpaid, PAY) && shown(unpaid, CANCEL));
		assertFalse(shown(unpaid, R.id.bookcar_order_list_item_driver_info_remind_iv));
		clickView(unpaid.findViewById(PAY));
		assertTrue(started(PayOrderActivity.class).getBooleanExtra(FROM_LIST_EXTRA, false));
		assertEquals(id, PersonCenterOrderActivity.sChooseOrderInfo.order_id);
		assertEquals(60, PersonCenterOrderActivity.sChooseOrderInfo.fact_price);

		// back from the pay screen after paying: the server may still say unpaid
		list = openList(new Intent(app, PersonCenterOrderActivity.class)
				.putExtra("IntentKeyAndValue_FromPayOrder_OrderID_MESSAGE", id));
		View paid = row(list, 0);
		assertEquals("支付成功", rowText(paid, STATUS));
		assertFalse(shown(paid, PAY) || shown(paid, CANCEL));
		clickRow(list, 0);
		started(BookCarOrderDetailActivity.class);
		// Cleared by hand so that the refreshes below show the server's own statuses.
		PersonCenterOrderActivity.sOrderIDFromPayOrderActivity = -1;

		BackendServer.confirmPayment(id);
		click(list, R.id.person_center_order_activity_refresh_btn);
		settle();
		assertEquals("等待接单", rowText(row(list, 0), STATUS));
		assertFalse(shown(row(list, 0), PAY) || shown(row(list, 0), CANCEL));
		BackendServer.driverTakesOrder(id, "王师傅", DRIVER_PHONE, "京A12345");
		click(list, R.id.person_center_order_activity_refresh_btn);
		settle();
		// Without a push for this order, a taken order reads 司机已接单 instead of the 已有司机接单 that a
		// push produces.
		assertEquals("司机已接单", rowText(row(list, 0), STATUS));
		assertFalse(shown(row(list, 0), PAY) || shown(row(list, 0), CANCEL));
	}

	@Test
	public void cancelRulesFollowTheOrderStatus() throws Exception {
		login("13800000007", "李", "先生");
		// unpaid, from the list's own button, after the user left the app and came back, while the
		// detail screen last showed another order: that order is cancelled at once, without the refund text
		long shownInDetail = order(4);
		// The detail screen's static points at another order; the cancel must still act on the
		// order chosen in the list.
		BookCarOrderDetailActivity.sChooseOrderInfo = new SubmitOrderInfo();
		BookCarOrderDetailActivity.sChooseOrderInfo.order_id = shownInDetail;
		long unpaid = order(-1);
		clickView(row(openList(), 0).findViewById(CANCEL));
		resetAlerts();
		ActivityController<BookCarOrderDetailCancelExplainActivity> screen = openController(
				BookCarOrderDetailCancelExplainActivity.class, started(BookCarOrderDetailCancelExplainActivity.class));
		leaveAndReturn(screen);
		pressCancel(screen.get());
		// An unpaid order is cancelled without the confirmation dialog, and the server records 5.
		assertFalse(ShadowDialog.getLatestDialog() instanceof MyDialog);
		waitFor(() -> lastAlert().startsWith("取消订单"));
		assertEquals("取消订单成功", lastAlert());
		assertEquals(5, BackendServer.orderStatus(unpaid));

		// waiting: 再等等 keeps the order
		long waiting = order(0);
		pressCancel(cancelScreen(waiting, 0));
		// 再等等 is the dialog's ok button. After the settle, the order is unchanged and no alert was
		// shown.
		confirmDialog(R.id.my_dialog_ok_btn);
		settle();
		assertEquals(0, BackendServer.orderStatus(waiting));
		assertEquals("", lastAlert());
		call(c -> OrderHelper.cancelOrder(LoginActivity.getLoginToken(), LoginActivity.getDevID(), waiting, c));

		// taken: refused on the phone, without asking the server
		long taken = order(1);
		// A status of 1 is refused on the phone at once, with no dialog, and the server still
		// reports 1 after settling.
		pressCancel(cancelScreen(taken, 1));
		assertEquals("抱歉,已有司机接单，无法取消订单。如果您有特殊情况，请联系客服！", lastAlert());
		assertFalse(ShadowDialog.getLatestDialog() instanceof MyDialog);
		settle();
		assertEquals(1, BackendServer.orderStatus(taken));

		// taken meanwhile while the phone still shows it waiting: the server refuses
		pressCancel(cancelScreen(taken, 0));
		confirmDialog(R.id.my_dialog_cancel_btn);
		waitFor(() -> lastAlert().startsWith("取消订单"));
		assertEquals("取消订单失败，请联系客服", lastAlert());
		assertEquals(1, BackendServer.orderStatus(taken));
	}

	@Test
	public void aLoginTheServerNoLongerKnowsGetsItsErrorAndNoSpinner() throws Exception {
		login("13800000009", "李", "先生");
		// Resetting the server drops the login. The list must report the server's error and close
		// its progress dialog.
		BackendServer.reset();
		PersonCenterOrderActivity list = openList();
		assertEquals("请先登录", lastAlert());
		assertFalse(list.progressDialog.isShowing());
	}

	@Test
	public void aQueuedPushIsAppliedByTheNextListReplyToItsOrderOnly() throws Exception {
		login("13800000008", "李", "先生");
		order(4);
		long taken = order(1);
		PersonCenterOrderActivity list = openList();
		// A push that comes while the list is open is only queued; the row still reads 司机已接单 after
		// the settle.
		push(taken);
		settle();
		assertEquals("司机已接单", rowText(row(list, 0), INFO));

		// The next list reply applies the queued driver to that order only. The cancelled row
		// keeps its refund text.
		click(list, R.id.person_center_order_activity_refresh_btn);
		settle();
		settle();
		assertEquals(DRIVER_INFO, rowText(row(list, 0), INFO));
		assertEquals("已有司机接单", rowText(row(list, 0), STATUS));
		assertEquals("预付款会在3天内退还", rowText(row(list, 1), INFO));
		assertEquals("已取消", rowText(row(list, 1), STATUS));

		// the queue was emptied: with the kept driver info gone, a refresh no longer asks for it
		clearStatic("OrderIDToDriverInfoList");
		click(list, R.id.person_center_order_activity_refresh_btn);
		settle();
		settle();
		assertEquals("司机已接单", rowText(row(list, 0), INFO));
	}
}
