/*
 * Stand-in replacement for the app's real backend (HttpDomainDefine.HttpRootDomain), which cannot be
 * had. Used by the start command and the tests: a small HTTP server on 127.0.0.1 that keeps users,
 * SMS codes, tokens, orders and coupons in memory and answers every path the app calls from that
 * state and the request. Its public static methods other than start() stand for the outside world
 * the app has no call for: reading the SMS it "sent", a driver taking an order, a payment being
 * confirmed, an operator's coupon, the newest app version, the server clock and a reset.
 */
package backend;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Locale;
import java.util.Map;
import java.util.Random;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class BackendServer {
	private static class User {
		String name = "", gender = "", pushId = "", shareCode;
		int shares;
	}

	private static class Order {
		long id;
		String phone, date, driverName, driverPhone, driverCarNo, prepayId, tn;
		int status = -1, couponPrice;
		Map<String, String> fields;	// the submit_order request as sent
	}

	private static class Coupon {
		long id, orderId;
		String phone, desc, deadline, key;
		int price, type, status;

		JSONObject json() throws JSONException {
			return new JSONObject().put("coupon_id", id).put("coupon_price", price).put("coupon_desc", desc)
					.put("coupon_limit", 0).put("coupon_deadline", deadline).put("coupon_type", type).put("coupon_status", status);
		}
	}

	// city -> {lat, lng, service radius km}; start city -> (destination -> {pool, charter, path, maxmile})
	private static final Map<String, double[]> CITIES = new HashMap<>();
	private static final Map<String, Map<String, int[]>> ROUTES = new LinkedHashMap<>();
	private static final Set<String> TOKEN_PATHS = Set.of("/submit_order", "/get_order_list", "/cancel_order",
			"/get_confirmed_driver_info", "/read_confirmed_order", "/wxpay_prepay", "/get_coupon_list",
			"/select_coupon", "/wxshare_code", "/wxshare_app");
	private static final String ALNUM = "ABCDEFGHIJKLMNOPQRSTUVWXYZ0123456789";

	private static final Map<String, User> users = new HashMap<>();
	private static final Map<String, String> codes = new HashMap<>();	// phone -> last SMS code
	private static final Map<String, String> tokens = new HashMap<>();	// token -> phone
	private static final Map<Long, Order> orders = new LinkedHashMap<>();
	private static final Map<Long, Coupon> coupons = new LinkedHashMap<>();
	private static final Map<String, Coupon> keys = new HashMap<>();	// exchange key -> coupon it gives
	private static final Random random = new Random();
	private static final ExecutorService pool = Executors.newCachedThreadPool(r -> {
		Thread t = new Thread(r, "backend");
		t.setDaemon(true);
		return t;
	});
	private static String root, newestVersion;
	private static long offset, nextOrder, nextCoupon, tnCount;

	static {
		CITIES.put("北京", new double[] {39.9042, 116.4074, 45});
		CITIES.put("天津", new double[] {39.0842, 117.2009, 40});
		CITIES.put("廊坊", new double[] {39.5380, 116.6838, 25});
		route("北京", "天津", 60, 260, 30, 140);
		route("北京", "廊坊", 40, 180, 20, 80);
		route("廊坊", "天津", 40, 180, 20, 90);
		reset();
	}

	private static void route(String a, String b, int... prices) {
		ROUTES.computeIfAbsent(a, k -> new LinkedHashMap<>()).put(b, prices);
		ROUTES.computeIfAbsent(b, k -> new LinkedHashMap<>()).put(a, prices);
	}

	/** Starts the server once and returns its root URL, e.g. http://127.0.0.1:PORT. */
	public static synchronized String start() {
		if (root != null)
			return root;
		try {
			// Without it each reply waits ~40 ms for a delayed ACK between its header and body.
			System.getProperties().putIfAbsent("sun.net.httpserver.nodelay", "true");
			HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
			server.createContext("/", BackendServer::exchange);
			server.setExecutor(pool);
			// Started from a pool thread so that its dispatcher thread is a daemon too.
			pool.submit(server::start).get();
			root = "http://127.0.0.1:" + server.getAddress().getPort();
		} catch (Exception e) {
			throw new IllegalStateException(e);
		}
		return root;
	}

	public static synchronized void reset() {
		users.clear();
		codes.clear();
		tokens.clear();
		orders.clear();
		coupons.clear();
		keys.clear();
		newestVersion = "1.0";
		offset = 0;
		nextOrder = 1001;
		nextCoupon = 1;
		tnCount = 0;
		keys.put("BAOZI15", coupon(null, 15, -1, "新用户专享", "2099-12-31", 0));
		keys.put("TONGCHENG20", coupon(null, 20, -2, "通乘券", "2099-12-31", 0));
	}

	public static synchronized String lastAuthCode(String phone) {
		return codes.get(phone);
	}

	public static synchronized void setNewestVersion(String v) {
		newestVersion = v;
	}

	public static synchronized void setServerTime(long ms) {
		offset = ms - System.currentTimeMillis();
	}

	public static synchronized void driverTakesOrder(long orderId, String driverName, String driverPhone, String carNo) {
		Order o = orders.get(orderId);
		if (o == null || o.status != 0)
			throw new IllegalStateException("order " + orderId + " is not waiting for a driver");
		o.status = 1;
		o.driverName = driverName;
		o.driverPhone = driverPhone;
		o.driverCarNo = carNo;
	}

	public static synchronized void confirmPayment(long orderId) {
		Order o = orders.get(orderId);
		if (o == null || o.status != -1)
			throw new IllegalStateException("order " + orderId + " is not unpaid");
		o.status = 0;
		for (Coupon c : coupons.values())
			if (c.status == 3 && c.orderId == orderId)
				c.status = 2;
	}

	public static synchronized long issueCoupon(String phone, int price, int type, String deadline, int status) {
		return coupon(phone, price, type, type == -2 ? "通乘券" : "平台赠送", deadline, status).id;
	}

	public static synchronized int orderStatus(long orderId) {
		Order o = orders.get(orderId);
		return o == null ? -100 : o.status;
	}

	/** How many shares the app reported for that phone through /wxshare_app. */
	public static synchronized int shares(String phone) {
		User u = users.get(phone);
		return u == null ? 0 : u.shares;
	}

	/** A coupon for phone (kept and given an id), or a key's template when phone is null. */
	private static Coupon coupon(String phone, int price, int type, String desc, String deadline, int status) {
		Coupon c = new Coupon();
		c.phone = phone;
		c.price = price;
		c.type = type;
		c.desc = desc;
		c.deadline = deadline;
		c.status = status;
		if (phone != null) {
			user(phone);
			c.id = nextCoupon++;
			coupons.put(c.id, c);
		}
		return c;
	}

	private static User user(String phone) {
		return users.computeIfAbsent(phone, k -> new User());
	}

	private static long now() {
		return System.currentTimeMillis() + offset;
	}

	private static String date(String pattern) {
		return new SimpleDateFormat(pattern, Locale.ROOT).format(new Date(now()));
	}

	private static String rand(String chars, int n) {
		StringBuilder b = new StringBuilder();
		while (b.length() < n)
			b.append(chars.charAt(random.nextInt(chars.length())));
		return b.toString();
	}

	private static String s(Map<String, String> p, String key) {
		return p.getOrDefault(key, "");
	}

	private static double num(Map<String, String> p, String key) {
		try {
			return Double.parseDouble(s(p, key).trim());
		} catch (NumberFormatException e) {
			return 0;
		}
	}

	private static JSONObject ok() throws JSONException {
		return new JSONObject().put("status_code", 200);
	}

	private static JSONObject err(int code, String msg) throws JSONException {
		return new JSONObject().put("status_code", code).put("error_msg", msg);
	}

	private static void exchange(HttpExchange ex) throws IOException {
		String type = "application/json; charset=utf-8";
		byte[] out;
		try {
			String path = ex.getRequestURI().getPath();
			if (path.equals("/download/app.apk")) {
				type = "application/vnd.android.package-archive";
				out = apk();
			} else {
				Map<String, String> p = new HashMap<>();
				form(ex.getRequestURI().getRawQuery(), p);
				form(new String(ex.getRequestBody().readAllBytes(), StandardCharsets.UTF_8), p);
				out = handle(path, p).toString().getBytes(StandardCharsets.UTF_8);
			}
		} catch (Exception e) {
			out = "{\"status_code\":500,\"error_msg\":\"服务器错误\"}".getBytes(StandardCharsets.UTF_8);
		}
		ex.getResponseHeaders().set("Content-Type", type);
		ex.sendResponseHeaders(200, out.length);
		try (OutputStream os = ex.getResponseBody()) {
			os.write(out);
		}
	}

	private static void form(String s, Map<String, String> p) {
		if (s == null || s.isEmpty())
			return;
		for (String pair : s.split("&")) {
			int i = pair.indexOf('=');
			p.put(decode(i < 0 ? pair : pair.substring(0, i)), i < 0 ? "" : decode(pair.substring(i + 1)));
		}
	}

	private static String decode(String s) {
		try {
			return URLDecoder.decode(s, StandardCharsets.UTF_8);
		} catch (IllegalArgumentException e) {
			return s;
		}
	}

	/** The newest apk: a zip holding the version. */
	private static byte[] apk() throws IOException {
		ByteArrayOutputStream b = new ByteArrayOutputStream();
		try (ZipOutputStream z = new ZipOutputStream(b)) {
			z.putNextEntry(new ZipEntry("version.txt"));
			synchronized (BackendServer.class) {
				z.write(newestVersion.getBytes(StandardCharsets.UTF_8));
			}
		}
		return b.toByteArray();
	}

	private static JSONObject handle(String path, Map<String, String> p) throws JSONException {
		synchronized (BackendServer.class) {
			String me = tokens.get(s(p, "token")), tel = s(p, "phone");
			if (TOKEN_PATHS.contains(path) && me == null)
				return err(401, "请先登录");
			Order order = orders.get((long) num(p, "order_id"));
			Order mine = order != null && order.phone.equals(me) ? order : null;
			switch (path) {
			case "/get_authcode": {
				String code = String.format("%04d", random.nextInt(10000));
				codes.put(tel, code);
				System.out.println("[backend] SMS code for " + tel + ": " + code);
				return ok();
			}
			case "/login_user": {
				if (!s(p, "authcode").equals(codes.get(tel)))
					return err(400, "验证码错误");
				User u = user(tel);
				u.name = s(p, "name");
				u.gender = s(p, "gender");
				u.pushId = s(p, "push_id");
				String token = UUID.randomUUID().toString().replace("-", "");
				tokens.put(token, tel);
				return ok().put("token", token);
			}
			case "/get_newest_version":
				return ok().put("version", newestVersion).put("url", root + "/download/app.apk");
			case "/get_server_time":
				return ok().put("server_time", now());
			case "/get_path_info": {
				String from = s(p, "from_city");
				if (from.isEmpty())
					return ok().put("from_city_list", new JSONArray(ROUTES.keySet()));
				return ok().put("to_city_list", new JSONArray(ROUTES.getOrDefault(from, Map.of()).keySet()));
			}
			case "/query_price":
				return price(p);
			case "/submit_order": {
				for (Order o : orders.values())
					if (o.phone.equals(me) && o.status >= -1 && o.status <= 1)
						return err(400, "您有未完成的订单");
				Order o = new Order();
				o.id = nextOrder++;
				o.phone = me;
				o.date = date("yyyy-MM-dd HH:mm");
				o.fields = p;
				orders.put(o.id, o);
				return ok().put("order_id", o.id);
			}
			case "/get_order_list": {
				int type = (int) num(p, "type");
				JSONArray list = new JSONArray();
				for (Order o : orders.values())
					if (o.phone.equals(me) && (type == 3 || o.status == type))
						list.put(info(o));
				return ok().put("order_count", list.length()).put("order_infos", list);
			}
			case "/cancel_order":
				if (mine == null)
					return err(404, "订单不存在");
				if (mine.status >= 1)
					return err(400, mine.status >= 4 ? "订单已取消" : "司机已接单，无法取消");
				mine.status = mine.status == -1 ? 5 : 4;
				for (Coupon c : coupons.values())
					if (c.status == 3 && c.orderId == mine.id)
						c.status = 0;
				return ok();
			case "/get_confirmed_driver_info":
				if (mine == null)
					return err(404, "订单不存在");
				if (mine.driverPhone == null)
					return ok();
				return ok().put("driver_phone", mine.driverPhone).put("driver_carno", mine.driverCarNo);
			case "/read_confirmed_order":
				if (mine == null || mine.driverPhone == null)
					return err(404, "该订单还没有司机接单");
				return ok().put("order_id", mine.id).put("driver_name", mine.driverName)
						.put("driver_phone", mine.driverPhone).put("driver_carno", mine.driverCarNo);
			case "/wxpay_prepay":
				if (mine == null)
					return err(404, "订单不存在");
				mine.prepayId = "wx" + UUID.randomUUID().toString().replace("-", "");
				return ok().put("prepay_id", mine.prepayId).put("nonce_str", rand(ALNUM, 16)).put("timestamp", now() / 1000);
			case "/get_coupon_list": {
				JSONArray list = new JSONArray();
				for (Coupon c : coupons.values())
					if (c.phone.equals(me))
						list.put(c.json());
				return ok().put("coupon_num", list.length()).put("coupon_infos", list);
			}
			case "/exchange_coupon": {
				String key = s(p, "key");
				Coupon k = keys.get(key);
				if (k == null)
					return ok();
				for (Coupon c : coupons.values())
					if (c.phone.equals(tel) && key.equals(c.key))
						return ok().put("coupon_info", c.json()).put("is_new", false);
				Coupon c = coupon(tel, k.price, k.type, k.desc, k.deadline, 0);
				c.key = key;
				return ok().put("coupon_info", c.json()).put("is_new", true);
			}
			case "/select_coupon": {
				Coupon c = coupons.get((long) num(p, "coupon_id"));
				if (mine == null)
					return err(404, "订单不存在");
				if (c == null || !c.phone.equals(me))
					return err(404, "优惠券不存在");
				if (c.status == 1 || c.status == 2 || date("yyyy-MM-dd").compareTo(c.deadline) > 0)
					return err(400, "优惠券已失效");
				for (Coupon x : coupons.values())
					if (x.status == 3 && x.orderId == mine.id)
						x.status = 0;
				c.status = 3;
				c.orderId = mine.id;
				mine.couponPrice = c.price;
				// A normal coupon covering the whole fare leaves nothing to pay: the order is paid.
				if (c.type == -1 && c.price >= num(mine.fields, "total_price"))
					confirmPayment(mine.id);
				return ok();
			}
			case "/wxshare_code": {
				User u = user(me);
				if (u.shareCode == null)
					u.shareCode = rand(ALNUM, 6);
				return ok().put("code", u.shareCode);
			}
			case "/wxshare_app":
				user(me).shares++;
				return ok();
			case "/p/s/AppConsume.php":
				if (order == null)
					return err(404, "订单不存在");
				order.tn = date("yyyyMMddHHmmss") + String.format("%06d", tnCount++ % 1000000);
				return ok().put("tn", order.tn);
			default:
				return err(404, "接口不存在");
			}
		}
	}

	private static JSONObject info(Order o) throws JSONException {
		JSONObject j = new JSONObject().put("order_id", o.id).put("order_type", (int) num(o.fields, "order_type"))
				.put("order_status", o.status).put("order_date", o.date).put("total_price", num(o.fields, "total_price"))
				.put("coupon_price", o.couponPrice).put("person_num", (int) num(o.fields, "person_num"));
		for (String key : new String[] {"from_city", "from_place", "to_city", "to_place", "start_time"})
			j.put(key, s(o.fields, key));
		return j;
	}

	/** The price query: route prices plus 2 yuan a whole km that a point lies past 10 km from its city's centre. */
	private static JSONObject price(Map<String, String> p) throws JSONException {
		String from = s(p, "from_city"), to = s(p, "to_city");
		int[] r = ROUTES.getOrDefault(from, Map.of()).get(to);
		if (r == null)
			return err(400, "暂不支持该线路");
		double fLat = num(p, "from_lat"), fLng = num(p, "from_lng"), tLat = num(p, "to_lat"), tLng = num(p, "to_lng");
		if (fLat == 0 || fLng == 0 || tLat == 0 || tLng == 0)
			return err(400, "地点坐标无效");
		double[] fc = CITIES.get(from), tc = CITIES.get(to);
		double fOut = km(fLat, fLng, fc[0], fc[1]), tOut = km(tLat, tLng, tc[0], tc[1]);
		int fromPrice = 2 * (int) Math.max(0, fOut - 10), toPrice = 2 * (int) Math.max(0, tOut - 10);
		double mileage = Math.round(km(fLat, fLng, tLat, tLng) * 10) / 10.0;
		return ok().put("price", (num(p, "order_type") == 1 ? r[1] : r[0]) + fromPrice + toPrice)
				.put("from_price", fromPrice).put("to_price", toPrice).put("path_price", r[2])
				.put("taxi_price", Math.round(13 + 2.3 * mileage)).put("mileage", mileage).put("maxmile", r[3])
				.put("inside_carpool_area", fOut <= fc[2] && tOut <= tc[2]);
	}

	/** Haversine distance in km. */
	private static double km(double lat1, double lng1, double lat2, double lng2) {
		double dLat = Math.toRadians(lat2 - lat1), dLng = Math.toRadians(lng2 - lng1);
		double a = Math.pow(Math.sin(dLat / 2), 2)
				+ Math.cos(Math.toRadians(lat1)) * Math.cos(Math.toRadians(lat2)) * Math.pow(Math.sin(dLng / 2), 2);
		return 12742 * Math.asin(Math.sqrt(a));
	}
}
