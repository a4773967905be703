// Stands in for the cinema platform / member service that can't be had: the data and state behind the
// backend stand-in (read from backend-data.json beside this file; shows are made for today and the next days).
package cn.ellator.film.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.io.InputStream;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

/** The backend's data (from its data file) and everything it keeps: users, orders, seat state, vouchers... */
public final class Store {

	/** Unpaid orders hold their seats this long (the app's pay timer is 15 minutes too). */
	public static final long LOCK_MILLIS = 15 * 60 * 1000L;

	// ---- the data file ----
	static final class Data {
		int showDays = 3;
		List<Area> areas = new ArrayList<Area>();
		List<JsonObject> films = new ArrayList<JsonObject>();
		List<CinemaData> cinemas = new ArrayList<CinemaData>();
		List<Schedule> schedules = new ArrayList<Schedule>();
		List<Promotion> promotions = new ArrayList<Promotion>();
		List<ExcCard> exchangeCards = new ArrayList<ExcCard>();
		List<Coupon> cashCoupons = new ArrayList<Coupon>();
		List<Review> reviews = new ArrayList<Review>();
		List<User> users = new ArrayList<User>();
		JsonObject update;
		JsonObject h5;
	}

	public static final class Area {
		public String areaNo, areaName, pAreaNo, pingYing;
		public int areaLevel;
		public boolean isSellTicket;
	}

	public static final class CinemaData {
		public String cinemaNo, cinemaName, areaNo, address, latlng, linkMethod, route, description, terminalDesc;
		public String businessHours;
		public float score;
		public int isImportExHall;
		public JsonArray specialService;
		public List<Hall> halls = new ArrayList<Hall>();
		public List<JsonObject> commTickets = new ArrayList<JsonObject>();
	}

	public static final class Hall {
		public String hallNo, hallName;
		public List<String> plan = new ArrayList<String>();
	}

	public static final class Schedule {
		public String cinemaNo, hallNo, filmNo, showType, lang;
		public List<String> times = new ArrayList<String>();
		public float price, standard;
	}

	public static final class Promotion {
		public String actNo, title, description;
		public int goodsType, numOfPeople, endDays;
		public float price;
		/** goodsType 1 (exchange vouchers): the voucher product sold, a commTicket of one of its cinemas. */
		public String ticketNo;
		public List<String> cinemas = new ArrayList<String>(), films = new ArrayList<String>(), areaNos = new ArrayList<String>();
	}

	public static final class ExcCard {
		public String cardNo, password;
		public int allAmount, currentAmount, validDays;
		public List<String> films = new ArrayList<String>(), commTickets = new ArrayList<String>();
	}

	public static final class Coupon {
		public String couponNo, password;
		public float cash;
		/** The order it is paying, or null when free. */
		public String usedBy;
	}

	public static final class Review {
		public String reviewType, itemNo, username, title, content, datetime;
		public int imageNo, daysAgo;
		public float score;
	}

	public static final class User {
		public String userId, mobile, username, password, nickName, email, birthday, imageUrl;
		public int sex = 2, imageNo, loginCount, isMobileValid = 1, userLevel = 1;
		public String lastTime, usercTime, token;
		public boolean loggedIn;
	}

	/** A show made from a schedule for one date. */
	public static final class Show {
		public String showNo, cinemaNo, hallNo, hallName, filmNo, date, time, showType, lang;
		public float price, standard;
		public int duration;
		public Date start;
	}

	public static final class Order {
		public String orderNo, userId, mobile, cinemaNo, filmNo, showNo, hallNo, actNo, ticketNo, orderTime;
		public int orderType; // 1 normal, 2 activity
		public boolean seatOrder;
		public List<String> seats = new ArrayList<String>();
		public int count;
		public float unitPrice, orderPrice;
		public long created;
		public boolean paid;
		public boolean closed;
		public String couponNo;
		public float couponCash;
		public String cardNo;
		public List<String> payOrders = new ArrayList<String>();
		public String goodsName;
	}

	public static final class Voucher {
		public String voucherNo, voucherName, userId, validDate, range, filmName, showType, hallName, seatNo, showTime,
				createTime, cinemaName, voucherContent, smsContent, orderNo;
		public int num, leftNum, voucherType, status = 1;
		public long created;
	}

	final Data data;
	final Map<String, Show> shows = new LinkedHashMap<String, Show>();
	/** showNo -> seat key ("sectionNo|rowNo|colNo") -> the order holding it. */
	final Map<String, Map<String, Order>> seatHolders = new LinkedHashMap<String, Map<String, Order>>();
	final Map<String, User> users = new LinkedHashMap<String, User>();
	final Map<String, Order> orders = new LinkedHashMap<String, Order>();
	final List<Voucher> vouchers = new ArrayList<Voucher>();
	final List<JsonObject> feedback = new ArrayList<JsonObject>();
	final Map<String, String> verifyCodes = new LinkedHashMap<String, String>();
	final Map<String, String> sentCodes = new LinkedHashMap<String, String>();
	final Map<String, Long> codeTimes = new LinkedHashMap<String, Long>();
	final Map<String, Long> checked = new LinkedHashMap<String, Long>();
	final Map<String, String> smsSent = new LinkedHashMap<String, String>();
	private int serial = 1000;

	private Store(Data data) {
		this.data = data;
		for (User u : data.users) {
			u.userId = nextId("U");
			u.usercTime = now("yyyy-MM-dd HH:mm:ss");
			users.put(u.userId, u);
		}
		for (Review r : data.reviews) {
			r.datetime = format(addDays(new Date(), -r.daysAgo), "yyyy-MM-dd HH:mm:ss");
		}
		makeShows();
	}

	static Store load() {
		InputStream in = Store.class.getResourceAsStream("backend-data.json");
		if (in == null) {
			throw new IllegalStateException("backend-data.json is not on the class path");
		}
		return new Store(Backend.GSON.fromJson(new InputStreamReader(in, StandardCharsets.UTF_8), Data.class));
	}

	// ---- shows --------------------------------------------------------------------------------------

	/**
	 * Shows for today and the next showDays-1 days, from the schedules; ones already started are left
	 * out. Run again on every call, so a long run keeps its days current.
	 */
	void makeShows() {
		Date now = new Date();
		for (int d = 0; d < data.showDays; d++) {
			Date day = addDays(now, d);
			String date = format(day, "yyyy-MM-dd");
			for (Schedule s : data.schedules) {
				for (String time : s.times) {
					String showNo = s.cinemaNo + s.hallNo + date.replace("-", "") + time.replace(":", "");
					Date start = parse(date + " " + time, "yyyy-MM-dd HH:mm");
					if (shows.containsKey(showNo) || !start.after(now)) {
						continue;
					}
					Show show = new Show();
					show.cinemaNo = s.cinemaNo;
					show.hallNo = s.hallNo;
					show.hallName = hall(s.cinemaNo, s.hallNo).hallName;
					show.filmNo = s.filmNo;
					show.date = date;
					show.time = time;
					show.showType = s.showType;
					show.lang = s.lang;
					show.price = s.price;
					show.standard = s.standard;
					show.duration = (int) film(s.filmNo).get("duration").getAsFloat();
					show.showNo = showNo;
					show.start = start;
					shows.put(show.showNo, show);
				}
			}
		}
	}

	/** The H5 app server's data (launchScreens, version) as H5Pages answers it; tests may change it. */
	public JsonObject h5() {
		return data.h5;
	}

	/** A show not yet started, or null. */
	public Show show(String showNo) {
		Show s = shows.get(showNo);
		return s != null && s.start.after(new Date()) ? s : null;
	}

	/** Shows not yet started of a cinema ("" = any) and film ("" = any), by time. */
	public List<Show> shows(String cinemaNo, String filmNo) {
		List<Show> list = new ArrayList<Show>();
		Date now = new Date();
		for (Show s : shows.values()) {
			if (s.start.after(now) && (cinemaNo.isEmpty() || s.cinemaNo.equals(cinemaNo))
					&& (filmNo.isEmpty() || s.filmNo.equals(filmNo))) {
				list.add(s);
			}
		}
		java.util.Collections.sort(list, (a, b) -> a.start.compareTo(b.start));
		return list;
	}

	// ---- areas, films, cinemas ---------------------------------------------------------------------

	public Area area(String areaNo) {
		for (Area a : data.areas) {
			if (a.areaNo.equals(areaNo)) {
				return a;
			}
		}
		return null;
	}

	/** Is this area the given one or inside it (a district of a city, a city of a province)? */
	public boolean within(String areaNo, String outer) {
		for (Area a = area(areaNo); a != null; a = area(a.pAreaNo)) {
			if (a.areaNo.equals(outer)) {
				return true;
			}
		}
		return false;
	}

	public JsonObject film(String filmNo) {
		for (JsonObject f : data.films) {
			if (f.get("filmNo").getAsString().equals(filmNo)) {
				return f;
			}
		}
		return null;
	}

	public CinemaData cinema(String cinemaNo) {
		for (CinemaData c : data.cinemas) {
			if (c.cinemaNo.equals(cinemaNo)) {
				return c;
			}
		}
		return null;
	}

	public Hall hall(String cinemaNo, String hallNo) {
		CinemaData c = cinema(cinemaNo);
		if (c != null) {
			for (Hall h : c.halls) {
				if (h.hallNo.equals(hallNo)) {
					return h;
				}
			}
		}
		return null;
	}

	// ---- seats --------------------------------------------------------------------------------------

	public static final String SECTION = "01";

	/** The seat keys of a hall's plan: "sectionNo|rowNo|colNo" of every seat (aisles left out). */
	public static List<String> seatKeys(Hall h) {
		List<String> keys = new ArrayList<String>();
		for (int r = 0; r < h.plan.size(); r++) {
			String row = h.plan.get(r);
			for (int c = 0; c < row.length(); c++) {
				if (row.charAt(c) != '_') {
					keys.add(SECTION + "|" + (r + 1) + "|" + (c + 1));
				}
			}
		}
		return keys;
	}

	/** The order holding a seat of a show (sold, or locked by an unpaid order still in its pay time), or null. */
	public Order holder(String showNo, String seatKey) {
		Map<String, Order> held = seatHolders.get(showNo);
		Order o = held == null ? null : held.get(seatKey);
		if (o != null && !live(o)) {
			held.remove(seatKey);
			return null;
		}
		return o;
	}

	/** An order that still counts: paid, or unpaid within its pay time and not closed. */
	public boolean live(Order o) {
		if (o.paid) {
			return true;
		}
		if (!o.closed && System.currentTimeMillis() - o.created > LOCK_MILLIS) {
			o.closed = true;
		}
		return !o.closed;
	}

	void hold(Order o) {
		Map<String, Order> held = seatHolders.get(o.showNo);
		if (held == null) {
			held = new LinkedHashMap<String, Order>();
			seatHolders.put(o.showNo, held);
		}
		for (String s : o.seats) {
			held.put(s, o);
		}
	}

	void release(Order o) {
		Map<String, Order> held = seatHolders.get(o.showNo);
		if (held != null) {
			for (String s : o.seats) {
				if (held.get(s) == o) {
					held.remove(s);
				}
			}
		}
	}

	// ---- orders ------------------------------------------------------------------------------------

	Order newOrder(String userId) {
		Order o = new Order();
		o.orderNo = now("yyyyMMdd") + nextId("");
		o.userId = userId;
		o.created = System.currentTimeMillis();
		o.orderTime = now("yyyy-MM-dd HH:mm:ss");
		orders.put(o.orderNo, o);
		return o;
	}

	public Order order(String orderNo) {
		return orders.get(orderNo);
	}

	/** Paid: the seats are sold and the user gets the voucher to fetch the tickets with. */
	void pay(Order o) {
		if (o.paid) {
			return;
		}
		o.paid = true;
		o.closed = false;
		if (o.seatOrder) {
			hold(o);
		}
		vouchers.add(voucherFor(o));
		Backend.log("order " + o.orderNo + " paid");
	}

	/** Test-only entry (Backend.markPaid): what a payment channel would report. */
	synchronized void markPaid(String orderNo) {
		Order o = orders.get(orderNo);
		if (o == null) {
			throw new IllegalArgumentException("no order " + orderNo);
		}
		pay(o);
	}

	void close(Order o) {
		o.closed = true;
		release(o);
		if (o.couponNo != null) {
			for (Coupon c : data.cashCoupons) {
				if (c.couponNo.equals(o.couponNo)) {
					c.usedBy = null;
				}
			}
			o.couponNo = null;
			o.couponCash = 0;
		}
	}

	private Voucher voucherFor(Order o) {
		Voucher v = new Voucher();
		v.voucherNo = "V" + o.orderNo;
		v.orderNo = o.orderNo;
		v.userId = o.userId;
		v.created = System.currentTimeMillis();
		v.createTime = now("yyyy-MM-dd HH:mm:ss");
		CinemaData c = cinema(o.cinemaNo);
		v.cinemaName = c == null ? "" : c.cinemaName;
		v.num = o.seatOrder ? o.seats.size() : o.count;
		v.leftNum = v.num;
		String code = String.valueOf(100000 + Math.abs(o.orderNo.hashCode()) % 900000);
		if (o.seatOrder) {
			Show s = shows.get(o.showNo);
			JsonObject f = film(o.filmNo);
			v.voucherType = 51; // the MF screens: 51 seat ticket, 52..55 exchange vouchers
			v.voucherName = f.get("cName").getAsString();
			v.filmName = v.voucherName;
			v.showType = s == null ? "" : s.showType;
			v.hallName = s == null ? "" : s.hallName;
			v.showTime = s == null ? "" : s.date + " " + s.time;
			v.seatNo = seatNames(hall(o.cinemaNo, o.hallNo), o.seats);
			v.validDate = format(new Date(o.created), "yyMMddHHmmss") + "-"
					+ (s == null ? format(addDays(new Date(o.created), 1), "yyMMddHHmmss") : format(s.start, "yyMMddHHmmss"));
			v.range = v.cinemaName;
			v.smsContent = "您已成功购买" + v.cinemaName + v.hallName + v.showTime + "《" + v.filmName + "》" + v.seatNo + "，取票码" + code;
		} else {
			v.voucherType = 52;
			v.voucherName = o.goodsName;
			v.showTime = ""; // an exchange voucher has no show
			v.validDate = format(new Date(o.created), "yyMMddHHmmss") + "-" + format(addDays(new Date(o.created), 90), "yyMMddHHmmss");
			v.range = v.cinemaName;
			v.smsContent = "您已成功购买" + v.cinemaName + o.goodsName + o.count + "张，兑换码" + code;
		}
		v.voucherContent = java.util.Base64.getEncoder().encodeToString(code.getBytes(StandardCharsets.UTF_8));
		return v;
	}

	/** "3排5座,3排6座" from seat keys, each seat by its colName in the hall's plan (aisles not counted). */
	static String seatNames(Hall h, List<String> seats) {
		StringBuilder sb = new StringBuilder();
		for (String k : seats) {
			String[] p = k.split("\\|");
			if (sb.length() > 0) {
				sb.append(',');
			}
			sb.append(p.length > 2 ? p[1] + "排" + (h == null ? p[2]
					: h.plan.get(Integer.parseInt(p[1]) - 1).substring(0, Integer.parseInt(p[2])).replace("_", "").length()) + "座" : k);
		}
		return sb.toString();
	}

	// ---- users -------------------------------------------------------------------------------------

	public User userByMobile(String mobile) {
		for (User u : users.values()) {
			if (mobile.equals(u.mobile)) {
				return u;
			}
		}
		return null;
	}

	public User userByName(String name) {
		for (User u : users.values()) {
			if (name.equals(u.username) || name.equals(u.mobile)) {
				return u;
			}
		}
		return null;
	}

	public User user(String userId) {
		return users.get(userId);
	}

	User addUser(String mobile) {
		User u = new User();
		u.userId = nextId("U");
		u.mobile = mobile;
		u.usercTime = now("yyyy-MM-dd HH:mm:ss");
		users.put(u.userId, u);
		return u;
	}

	/** Verify codes hold this long. */
	public static final long CODE_MILLIS = 10 * 60 * 1000L;

	/** Sends an SMS: the SMS gateway is a device, so the text goes to the log (and lastSms). */
	void sms(String mobile, String text) {
		smsSent.put(mobile, text);
		Backend.log("SMS to " + mobile + ": " + text);
	}

	synchronized String lastSms(String mobile) {
		return smsSent.get(mobile);
	}

	/** Sends a new verify code to a mobile by SMS. */
	String sendVerifyCode(String mobile) {
		String code = String.format("%06d", new java.util.Random().nextInt(1000000));
		verifyCodes.put(mobile, code);
		sentCodes.put(mobile, code);
		codeTimes.put(mobile, System.currentTimeMillis());
		sms(mobile, "您的验证码是" + code + "，10分钟内有效。");
		return code;
	}

	synchronized String lastVerifyCode(String mobile) {
		return sentCodes.get(mobile);
	}

	/** Is this the mobile's code, still in time? Marks the mobile checked (for binding). */
	boolean checkVerifyCode(String mobile, String code) {
		Long at = codeTimes.get(mobile);
		if (code == null || code.isEmpty() || !code.equals(verifyCodes.get(mobile)) || at == null
				|| System.currentTimeMillis() - at > CODE_MILLIS) {
			return false;
		}
		checked.put(mobile, System.currentTimeMillis());
		return true;
	}

	/** Checks and uses up a verify code. */
	boolean useVerifyCode(String mobile, String code) {
		if (!checkVerifyCode(mobile, code)) {
			return false;
		}
		verifyCodes.remove(mobile);
		checked.remove(mobile);
		return true;
	}

	/** Uses up a check of the mobile's code made in the last minutes. */
	boolean useChecked(String mobile) {
		Long at = checked.remove(mobile);
		if (at == null || System.currentTimeMillis() - at > CODE_MILLIS) {
			return false;
		}
		verifyCodes.remove(mobile);
		return true;
	}

	// ---- helpers -----------------------------------------------------------------------------------

	String nextId(String prefix) {
		return prefix + (++serial);
	}

	static String now(String pattern) {
		return format(new Date(), pattern);
	}

	static String format(Date d, String pattern) {
		return new SimpleDateFormat(pattern, Locale.CHINA).format(d);
	}

	static Date parse(String s, String pattern) {
		try {
			return new SimpleDateFormat(pattern, Locale.CHINA).parse(s);
		} catch (java.text.ParseException e) {
			throw new IllegalArgumentException(s, e);
		}
	}

	static Date addDays(Date d, int days) {
		Calendar c = Calendar.getInstance();
		c.setTime(d);
		c.add(Calendar.DAY_OF_MONTH, days);
		return c.getTime();
	}

	/** "+12" / "-20" days from today as yyyy-MM-dd (the data file's relative dates). */
	static String relDate(String rel, String pattern) {
		try {
			return format(addDays(new Date(), Integer.parseInt(rel.replace("+", ""))), pattern);
		} catch (NumberFormatException e) {
			return rel;
		}
	}
}
