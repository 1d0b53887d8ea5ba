/*
 * Drives the carpool and charter booking screens against the backend set up by AppTestBase. A test
 * fills the cities through the city popup or OrderInfoCache, and fills the places through the
 * place screen or a hand-made place result. It then waits for the server price and presses next
 * step. Afterwards it checks alerts, started screens, the static sSubmitOrderInfo and the place
 * database. The helpers read POOL and CHARTER by the same index order, so one set of steps serves
 * both screens. started() consumes the newest started intent while last() only peeks, so tests
 * call started() once per screen they expect.
 */
package com.nortalin.baozipinche;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import backend.BackendServer;

import db.PlaceDao;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.List;
import java.util.Map;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

import utils.SyncServerHelper;

/** The carpool and charter booking screens, the place screen and the note screen. */
public class BookingTest extends AppTestBase {

	/** The views of a booking screen: city chooser, from place, to place, price, next step. */
	private static final int[] POOL = {R.id.activity_bookcar_choose_fromcity_tv, R.id.activity_bookcar_from_place_tv,
			R.id.activity_bookcar_to_place_tv, R.id.activity_bookcar_our_price_tv, R.id.activity_bookcar_nextstep_btn};
	/**
	 * Same index order as POOL: ids[0] city chooser, ids[1] and ids[2] places, ids[3] price,
	 * ids[4] next step.
	 */
	private static final int[] CHARTER = {R.id.activity_single_bookcar_choose_fromcity_tv,
			R.id.activity_single_book_car_from_place_tv, R.id.activity_single_book_car_to_place_tv,
			R.id.activity_single_book_car_our_price_tv, R.id.activity_single_bookcar_nextstep_btn};
	/**
	 * Extra under which the place screen returns its chosen name; answerPlace builds its reply
	 * with the same key.
	 */
	private static final String PLACE_KEY = "IntentKeyAndValue_PlaceName_MESSAGE";
	/**
	 * Key of the place name in each history row's map, read by historyRows.
	 */
	private static final String ROW_PLACE = "activity_book_car_input_place_list_item_tv2";

	/**
	 * Booking state lives in statics, preferences and a database, all of which outlive an
	 * activity, so each test starts from empty ones.
	 */
	@Before
	public void resetBooking() {
		// Without a fresh object, an order_id left by an earlier test would satisfy the
		// waitFor(order_id != 0) checks at once.
		BookCarActivity.sSubmitOrderInfo = new SubmitOrderInfo();
		SingleBookCarActivity.sSubmitOrderInfo = new SubmitOrderInfo();
		// commit writes synchronously, so the next screen opened sees none of an earlier test's
		// cached order choices.
		app.getSharedPreferences("SharedPreferencesKey_book_car_order_info", 0).edit().clear().commit();
		// Place history counts such as "exactly one 北京 row" hold only if rows of earlier tests are
		// gone.
		app.deleteDatabase("place.db");
	}

	// ---- the jobs ----

	@Test
	public void carpoolFromMainScreenToPayment() {
		// At hour 10 the start button leads straight to BookCarActivity; at hour 21 (see the
		// charter test) it offers a charter instead.
		Activity main = mainAt(10);
		click(main, R.id.main_start_bookcar_layout);
		// Building the screen from the consumed intent passes on whatever extras the main screen
		// put in it.
		BookCarActivity b = open(BookCarActivity.class, started(main, BookCarActivity.class));

		// After 北京 is chosen, the destination list is 天津 and 廊坊, without the chosen start city;
		// the returned list puts the start grid before "|".
		assertEquals(Arrays.asList("北京", "天津", "廊坊", "|", "天津", "廊坊"), chooseCities(b, POOL, "北京", "天津"));
		assertEquals("北京", text(b, R.id.activity_bookcar_from_city_tv));
		assertEquals("天津", text(b, R.id.activity_bookcar_to_city_tv));
		pickPlace(b, POOL[1], "天安门");
		pickPlace(b, POOL[2], "天津站");
		// This waits for the server's reply, which replaces the empty or "xxx" price text with 60
		// for this route.
		waitPrice(b, POOL, "60");
		String taxi = ((TextView) b.findViewById(R.id.activity_bookcar_taxi_price_tv)).getHint().toString();
		// The taxi estimate is checked only for its form and for not being the one excluded
		// figure.
		assertTrue(taxi, taxi.matches("打车约:\\d+元") && !taxi.equals("打车约:300元"));

		// On this route the shown total moves from 60 to 120 with three riders; perHeadTotal
		// traces 40, 60 and 80 for one, two and three riders on the 廊坊 route.
		click(b, R.id.activity_bookcar_person_num_3_rb);
		assertEquals("120", text(b, POOL[3]));

		// Logged out: the login screen comes first and its result submits the order.
		click(b, POOL[4]);
		// The same request intent is handed back in receiveResult below, so the screen sees the
		// request code it used.
		Intent loginRequest = shadowOf(b).getNextStartedActivityForResult().intent;
		assertEquals(LoginActivity.class.getName(), loginRequest.getComponent().getClassName());
		// Does on the server and in LoginActivity what the login screen would do before returning.
		login("13800000001", "张三", "先生");
		// 2006 is the code LoginActivity returns after a login opened for an order (LoginTest
		// checks it); receiving it makes the booking screen submit.
		shadowOf(b).receiveResult(loginRequest, 2006, new Intent());
		// Submission is asynchronous; the order id is set only when the server reply is handled.
		waitFor(() -> BookCarActivity.sSubmitOrderInfo.order_id != 0);
		assertEquals(-1, BackendServer.orderStatus(BookCarActivity.sSubmitOrderInfo.order_id));
		assertEquals(3, BookCarActivity.sSubmitOrderInfo.person_num);
		PayOrderActivity pay = open(PayOrderActivity.class, started(b, PayOrderActivity.class));
		// The payment screen's 120 shows that the three-rider total reached the submitted order.
		assertEquals("120元", text(pay, R.id.activity_pay_order_total_price_tv));
	}

	@Test
	public void charterOfferedAfterHoursWithNote() {
		// At hour 21, inside the after-hours window the dialog names, only charters are accepted.
		Activity main = mainAt(21);
		click(main, R.id.main_start_bookcar_layout);
		// The click started no screen; it showed the offer dialog read next.
		assertNull(last(main));
		Dialog offer = ShadowDialog.getLatestDialog();
		assertEquals("20点-凌晨5点只接受包车订单!", ((TextView) offer.findViewById(R.id.my_dialog_hint_tv_1)).getText().toString());
		// OK in the offer dialog is what starts the charter screen.
		offer.findViewById(R.id.my_dialog_ok_btn).performClick();
		SingleBookCarActivity s = open(SingleBookCarActivity.class, started(main, SingleBookCarActivity.class));

		chooseCities(s, CHARTER, "北京", "廊坊");
		pickPlace(s, CHARTER[1], "天安门");
		pickPlace(s, CHARTER[2], "廊坊站");
		// The charter price for 北京 -> 廊坊 is 180.
		waitPrice(s, CHARTER, "180");

		click(s, R.id.activity_single_book_car_extra_msg_tv);
		// Opened for result, so the note screen's reply must be handed back with this same intent.
		Intent noteRequest = shadowOf(s).getNextStartedActivityForResult().intent;
		SingleBookCarExtraMsgActivity note = open(SingleBookCarExtraMsgActivity.class, noteRequest);
		((EditText) note.findViewById(R.id.activity_single_book_car_extra_msg_input_tv)).setText("请准时。");
		// Each preset phrase tapped is appended after the typed text in tap order, giving msg
		// below.
		click(note, R.id.activity_single_book_car_extra_msg_1_tv);
		click(note, R.id.activity_single_book_car_extra_msg_3_tv);
		click(note, R.id.activity_single_book_car_extra_msg_submit_btn);
		assertTrue(note.isFinishing());
		// The result is passed to the charter screen using the note screen's own result code and
		// intent.
		shadowOf(s).receiveResult(noteRequest, shadowOf(note).getResultCode(), shadowOf(note).getResultIntent());
		String msg = "请准时。有大件行李。到了请打电话。";
		assertEquals(msg, text(s, R.id.activity_single_book_car_extra_msg_tv));

		// Logged in beforehand, so next step submits at once instead of opening the login screen.
		login("13800000002", "李四", "女士");
		click(s, CHARTER[4]);
		waitFor(() -> SingleBookCarActivity.sSubmitOrderInfo.order_id != 0);
		// 1 is the charter order type, the value CouponTest passes for a charter.
		assertEquals(1, SingleBookCarActivity.sSubmitOrderInfo.order_type);
		assertEquals(msg, SingleBookCarActivity.sSubmitOrderInfo.extra_msg);
		PayOrderActivity pay = open(PayOrderActivity.class, started(s, PayOrderActivity.class));
		assertEquals("180元", text(pay, R.id.activity_pay_order_total_price_tv));
	}

	@Test
	public void placeScreenListsHistoryAndSuggestionsOfItsCity() {
		// History in two cities; only the 北京 rows may show on a 北京 place screen.
		history("北京", "天安门", "国贸");
		history("天津", "天津站");
		ActivityController<BookCarInputPlaceActivity> screen = openController(BookCarInputPlaceActivity.class,
				new Intent().putExtra("IntentKeyAndValue_CityName_MESSAGE", "北京").putExtra("IntentKeyAndValue_PlaceType_MESSAGE", 2));
		BookCarInputPlaceActivity p = screen.get();
		assertEquals("输入下车地点", ((EditText) p.findViewById(R.id.et_search)).getHint().toString());
		// Newest first: 国贸, added after 天安门, leads.
		assertEquals(Arrays.asList("国贸", "天安门"), historyRows(p));
		// Coming back through onRestart, onStart and onResume must neither duplicate nor drop
		// history rows.
		leaveAndReturn(screen);
		assertEquals(Arrays.asList("国贸", "天安门"), historyRows(p));

		type(p, "站");
		ListView sug = p.findViewById(R.id.activity_book_car_input_place_suggestion_listView);
		List<String> names = new ArrayList<>();
		// Each suggestion row is a map with the name under "baidu_suggestion_key".
		for (int i = 0; i < sug.getAdapter().getCount(); i++)
			names.add((String) ((Map<?, ?>) sug.getAdapter().getItem(i)).get("baidu_suggestion_key"));
		// Only the first four suggestions are fixed; the fourth is from another city and is used
		// below.
		assertEquals(Arrays.asList("北京站", "北京西站", "北京南站", "天津站"), names.subList(0, 4));

		// A place of another city is refused and the screen stays.
		tap(sug, 3);
		assertEquals("请选择北京市的地点", lastAlert());
		assertFalse(p.isFinishing());

		// Row 1, 北京西站, is in the city, so the screen finishes with result code 2002 and the name
		// under PLACE_KEY.
		tap(sug, 1);
		assertTrue(p.isFinishing());
		assertEquals(2002, shadowOf(p).getResultCode());
		assertEquals("北京西站", shadowOf(p).getResultIntent().getStringExtra(PLACE_KEY));
	}

	// ---- the rules ----

	@Test
	public void nextStepRefusals() {
		// 北京 -> 北京 is no route: the server's refusal is shown and nothing is priced.
		cities("北京", "北京");
		// A null intent works because the screen takes its cities from OrderInfoCache, set by
		// cities().
		BookCarActivity b = open(BookCarActivity.class, null);
		click(b, POOL[4]);
		// With no places chosen, next step refuses before any price is asked for.
		assertEquals("信息不完整，无法提交订单", lastAlert());
		answerPlace(b, POOL[1], "天安门");
		answerPlace(b, POOL[2], "北京站");
		// The route is checked once both places are set; the server refuses 北京 -> 北京, and this
		// alert arrives asynchronously.
		waitFor(() -> lastAlert().equals("暂不支持该线路"));
		pressOk();
		// The refusal started neither login nor payment; the newest started screen is still the
		// place screen of answerPlace.
		assertEquals(BookCarInputPlaceActivity.class.getName(), last(b));
		click(b, POOL[4]);
		// No price was set for the refused route, so next step reports the price failure.
		assertEquals("订单价格获取失败，请确认您输入的上下车地点", lastAlert());

		cities("北京", "天津");
		b = open(BookCarActivity.class, null);
		// Each place name from here on leads to its own refusal, which shows only when next step
		// is pressed.
		answerPlace(b, POOL[1], "火星基地");
		answerPlace(b, POOL[2], "天津站");
		click(b, POOL[4]);
		assertEquals("亲，您输入的地点距离太远啦~", lastAlert());

		answerPlace(b, POOL[1], "八达岭长城");
		// A price appears for this pair, yet pooling is still refused at next step.
		waitPrice(b, POOL, null);
		click(b, POOL[4]);
		assertEquals("当前上下车地点不允许拼车，请修改您的上下车地点或者您可以选择包车", lastAlert());

		answerPlace(b, POOL[1], "昌平");
		waitPrice(b, POOL, null);
		click(b, POOL[4]);
		assertEquals("订单价格过高，请确认您输入的上下车地点", lastAlert());

		// No refusal stored places or went on to login or payment.
		assertEquals(BookCarInputPlaceActivity.class.getName(), last(b));
		// Refused orders write no place history; compare placeHistoryWrittenOncePerCityAndPlace,
		// where next step does.
		assertEquals(0, new PlaceDao(app).listPlaceMaps(new String[] {"北京"}).size());
	}

	@Test
	public void perHeadTotal() {
		cities("北京", "廊坊");
		BookCarActivity b = open(BookCarActivity.class, null);
		// Chosen before the price: the reply counts the riders already chosen.
		click(b, R.id.activity_bookcar_person_num_2_rb);
		answerPlace(b, POOL[1], "天安门");
		answerPlace(b, POOL[2], "廊坊站");
		waitPrice(b, POOL, "60");
		click(b, R.id.activity_bookcar_person_num_3_rb);
		// Worked totals for this route: 60 for two riders, 80 for three, 40 for one.
		assertEquals("80", text(b, POOL[3]));
		click(b, R.id.activity_bookcar_person_num_1_rb);
		assertEquals("40", text(b, POOL[3]));
		// The order's fact_price follows the shown total, not the first reply.
		assertEquals(40, BookCarActivity.sSubmitOrderInfo.fact_price);

		// A new place whose price query fails (offline): a head count builds no total from the old route.
		ConnectivityManager cm = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo online = cm.getActiveNetworkInfo();
		// With no active network the app refuses the request at once with the no-connection alert.
		shadowOf(cm).setActiveNetworkInfo(null);
		// The new place's failed price must clear the old route's price; otherwise the rider click
		// below would rebuild a total from it.
		answerPlace(b, POOL[2], "廊坊站");
		assertEquals("无法连接到服务器，请检查您的网络", lastAlert());
		click(b, R.id.activity_bookcar_person_num_2_rb);
		// The network is back before next step, so the refusal comes from the missing price, not
		// from connectivity.
		shadowOf(cm).setActiveNetworkInfo(online);
		click(b, POOL[4]);
		assertEquals("订单价格获取失败，请确认您输入的上下车地点", lastAlert());
	}

	@Test
	public void historyFilter() {
		// Added in this order, so 中关村 is the newest of the three 北京 rows.
		history("北京", "北京西站", "天安门", "中关村");
		history("天津", "天津站");
		BookCarInputPlaceActivity p = placeScreen("北京", 1);
		ListView sug = p.findViewById(R.id.activity_book_car_input_place_suggestion_listView);
		// Each case is the typed text followed by the rows expected. "bj" and "北京" find 北京西站,
		// while "tam" and "t" find 天安门; "西站" finds nothing although 北京西站 contains it.
		String[][] cases = {{"bj", "北京西站"}, {"北京", "北京西站"}, {"tam", "天安门"}, {"t", "天安门"}, {"西站"}};
		for (String[] c : cases) {
			type(p, c[0]);
			// The typed text is the assertion message, so a failure names its case.
			assertEquals(c[0], Arrays.asList(c).subList(1, c.length), historyRows(p));
		}
		type(p, "北京");
		// Typed text also fills the suggestion list, which the empty text below must clear.
		assertTrue(sug.getAdapter().getCount() > 0);
		type(p, "");
		// Empty text shows every 北京 row again, newest first, and no suggestions.
		assertEquals(Arrays.asList("中关村", "天安门", "北京西站"), historyRows(p));
		assertEquals(0, sug.getAdapter().getCount());

		type(p, "zg");
		// A history row is chosen like a suggestion: result 2002 with the name, here 中关村 found by
		// "zg".
		tap(p.findViewById(R.id.activity_book_car_input_place_lv), 0);
		assertEquals(2002, shadowOf(p).getResultCode());
		assertEquals("中关村", shadowOf(p).getResultIntent().getStringExtra(PLACE_KEY));
	}

	@Test
	public void unfinishedOrderOpensTheOrderList() {
		// Logged in first, so next step submits directly and opens payment.
		login("13800000003", "王五", "先生");
		cities("北京", "天津");
		BookCarActivity b = open(BookCarActivity.class, null);
		book(b, POOL, "天安门", "天津站");
		waitFor(() -> BookCarActivity.sSubmitOrderInfo.order_id != 0);
		// Consumes the payment start so that last() later sees only what the second attempt
		// starts.
		started(b, PayOrderActivity.class);

		// A second order, on either screen, while the first is unpaid.
		SingleBookCarActivity s = open(SingleBookCarActivity.class, null);
		for (Activity a : new Activity[] {b, s}) {
			// A second route on the same screen while the first order is unpaid.
			book(a, a == b ? POOL : CHARTER, "北京站", "南开大学");
			// The unfinished-order refusal comes from the server, so the test waits for it.
			waitFor(() -> lastAlert().contains("未完成"));
			assertEquals("亲，您有未完成的订单哦，请完成后再预约新的订单吧~", lastAlert());
			// The refusal started nothing new; the newest start is the place screen from book().
			assertEquals(BookCarInputPlaceActivity.class.getName(), last(a));
			pressOk();
			Intent list = started(a, PersonCenterOrderActivity.class);
			// OK opens the order list with its filter extra set to 1.
			assertEquals(1, list.getIntExtra("IntentKeyAndValue_OrderListFilterStr_MESSAGE", -1));
			// Without this reset, the next pass would match the first pass's alert before its own
			// arrives.
			resetDialogs();
		}
	}

	@Test
	public void placeHistoryWrittenOncePerCityAndPlace() {
		// Logged out, so next step stores the places and then opens login.
		cities("北京", "天津");
		BookCarActivity b = open(BookCarActivity.class, null);
		book(b, POOL, "天安门", "天津站");
		started(b, LoginActivity.class);
		// Pressing next step again opens login again, but must not store the same city and place a
		// second time.
		click(b, POOL[4]);
		started(b, LoginActivity.class);

		cities("北京", "廊坊");
		SingleBookCarActivity s = open(SingleBookCarActivity.class, null);
		// The charter screen writes to the same table; its 天安门 is still only one 北京 row.
		book(s, CHARTER, "天安门", "廊坊站");
		started(s, LoginActivity.class);

		PlaceDao dao = new PlaceDao(app);
		List<Map<String, String>> beijing = dao.listPlaceMaps(new String[] {"北京"});
		assertEquals(1, beijing.size());
		assertEquals("天安门", beijing.get(0).get("address"));
		// The row carries coordinates although answerPlace passed only a name; they are within
		// 1e-3 of the base class's 天安门 values.
		assertEquals(39.9087, Double.parseDouble(beijing.get(0).get("lat")), 1e-3);
		assertEquals(116.3975, Double.parseDouble(beijing.get(0).get("lng")), 1e-3);
		assertEquals(1, dao.listPlaceMaps(new String[] {"天津"}).size());
		assertEquals("廊坊站", dao.listPlaceMaps(new String[] {"廊坊"}).get(0).get("address"));

		// The place screen of the booking screen shows what was written.
		click(s, CHARTER[1]);
		// The charter screen's place screen opens on its from city, 北京, so it lists that one
		// stored row.
		BookCarInputPlaceActivity p = open(BookCarInputPlaceActivity.class, shadowOf(s).getNextStartedActivityForResult().intent);
		assertEquals(Arrays.asList("天安门"), historyRows(p));
	}

	// ---- helpers ----

	/** Starts the main screen with the server clock at that local hour, synced. */
	private Activity mainAt(int hour) {
		// Today's date with the chosen hour and minute 0, in the JVM's local time zone.
		Calendar c = Calendar.getInstance();
		c.set(Calendar.HOUR_OF_DAY, hour);
		c.set(Calendar.MINUTE, 0);
		BackendServer.setServerTime(c.getTimeInMillis());
		Activity main = open(MainActivity.class, null);
		// Waits until the app's synced clock reports the hour, since the main screen's hour rule
		// reads that clock.
		waitFor(() -> SyncServerHelper.getServerTime() != null && SyncServerHelper.getServerTime().getHours() == hour);
		return main;
	}

	/** The screen started last. */
	private static String last(Activity a) {
		// Peeks without removing, so a later started() still finds the same intent.
		Intent i = shadowOf(a).peekNextStartedActivity();
		return i == null ? null : i.getComponent().getClassName();
	}

	/**
	 * Asserts the newest start, then removes it so that the following check sees the start after
	 * it.
	 */
	private static Intent started(Activity a, Class<?> cls) {
		assertEquals(cls.getName(), last(a));
		return shadowOf(a).getNextStartedActivity();
	}

	private static void pressOk() {
		// The idle lets the button's click handler and anything it posts run before the test goes
		// on.
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
	}

	/**
	 * Writes the cities that a booking screen opened with a null intent reads.
	 */
	private void cities(String from, String to) {
		OrderInfoCache.setFromCity(app, from);
		OrderInfoCache.setToCity(app, to);
	}

	/**
	 * Adds one row per place in the order given; the place screen lists the last one first.
	 */
	private void history(String city, String... places) {
		for (String place : places)
			new PlaceDao(app).addPlace(new Object[] {"", city, "", place, 0, 0, 0});
	}

	/** Picks both cities in the city popup; returns the start cities, "|", the destinations. */
	private List<String> chooseCities(Activity a, int[] ids, String from, String to) {
		// The popup comes from the screen's city chooser; the grids are its content, not views of
		// the activity.
		click(a, ids[0]);
		PopupWindow popup = shadowOf(app).getLatestPopupWindow();
		assertTrue(popup.isShowing());
		GridView fromGrid = popup.getContentView().findViewById(R.id.fromCityListGridView);
		GridView toGrid = popup.getContentView().findViewById(R.id.toCityListGridView);
		// The start cities come from the server, so the grid is filled asynchronously.
		waitFor(() -> fromGrid.getAdapter().getCount() > 0);
		// A fresh list, so appending "|" and the destinations does not touch the grid.
		List<String> seen = items(fromGrid);
		tap(fromGrid, seen.indexOf(from));
		// Choosing a start city keeps the popup open and loads the destinations for it.
		assertTrue(popup.isShowing());
		waitFor(() -> toGrid.getAdapter().getCount() > 0);
		seen.add("|");
		seen.addAll(items(toGrid));
		// The index is taken from the destination grid itself, since in seen the destinations come
		// after the start cities.
		tap(toGrid, items(toGrid).indexOf(to));
		// Choosing the destination closes the popup.
		assertFalse(popup.isShowing());
		return seen;
	}

	private static List<String> items(AdapterView<?> v) {
		List<String> out = new ArrayList<>();
		for (int i = 0; i < v.getAdapter().getCount(); i++)
			out.add(String.valueOf(v.getAdapter().getItem(i)));
		return out;
	}

	private static void tap(AdapterView<?> v, int position) {
		// A name missing from a grid gives indexOf -1 and fails here instead of clicking nothing.
		assertTrue(position >= 0 && position < v.getAdapter().getCount());
		// Passes a new row view and uses the position as the row id, as a real tap would reach the
		// listener.
		v.performItemClick(v.getAdapter().getView(position, null, v), position, position);
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** Taps a place field and answers the place screen with that name, as its choice does. */
	private static void answerPlace(Activity a, int field, String place) {
		// Skips the place screen: the field's request is answered with code 2002 and the name, as
		// a real choice would be.
		click(a, field);
		Intent request = shadowOf(a).getNextStartedActivityForResult().intent;
		shadowOf(a).receiveResult(request, 2002, new Intent().putExtra(PLACE_KEY, place));
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** Taps a place field and picks the place among the place screen's map suggestions. */
	private static void pickPlace(Activity a, int field, String place) {
		// Uses the real place screen and takes its first suggestion for the typed name.
		click(a, field);
		Intent request = shadowOf(a).getNextStartedActivityForResult().intent;
		BookCarInputPlaceActivity p = open(BookCarInputPlaceActivity.class, request);
		type(p, place);
		ListView sug = p.findViewById(R.id.activity_book_car_input_place_suggestion_listView);
		tap(sug, 0);
		assertTrue(p.isFinishing());
		// The place screen's own result code and intent go back to the booking screen under its
		// request.
		shadowOf(a).receiveResult(request, shadowOf(p).getResultCode(), shadowOf(p).getResultIntent());
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** Waits until a price shows; with an expected value, checks it. */
	private static void waitPrice(Activity a, int[] ids, String expected) {
		// The price view counts as unpriced while it reads "xxx" or is empty.
		waitFor(() -> !text(a, ids[3]).equals("xxx") && !text(a, ids[3]).isEmpty());
		if (expected != null)
			assertEquals(expected, text(a, ids[3]));
	}

	/** Answers both places, waits for the price and presses 下一步. */
	private static void book(Activity a, int[] ids, String from, String to) {
		answerPlace(a, ids[1], from);
		answerPlace(a, ids[2], to);
		waitPrice(a, ids, null);
		click(a, ids[4]);
	}

	private static BookCarInputPlaceActivity placeScreen(String city, int type) {
		Intent i = new Intent().putExtra("IntentKeyAndValue_CityName_MESSAGE", city)
				.putExtra("IntentKeyAndValue_PlaceType_MESSAGE", type);
		return open(BookCarInputPlaceActivity.class, i);
	}

	/** Types into the search box and lets the map's suggestions arrive. */
	private static void type(Activity p, String s) {
		((EditText) p.findViewById(R.id.et_search)).setText(s);
		// The condition holds at once, so the loop is skipped and the main looper is idled once,
		// running what the text change posted.
		waitFor(() -> true);
	}

	private static List<String> historyRows(Activity p) {
		// History rows are maps; the place name is read under ROW_PLACE.
		ListView lv = p.findViewById(R.id.activity_book_car_input_place_lv);
		List<String> out = new ArrayList<>();
		for (int i = 0; i < lv.getAdapter().getCount(); i++)
			out.add((String) ((Map<?, ?>) lv.getAdapter().getItem(i)).get(ROW_PLACE));
		return out;
	}
}
