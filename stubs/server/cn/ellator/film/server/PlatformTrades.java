// Stands in for the cinema platform that can't be had: its trades (films, cinemas, shows, seats, orders,
// payment orders, vouchers, reviews, promotions, exchange cards, cash coupons), one method per trade.
package cn.ellator.film.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

import cn.ellator.film.server.Store.CinemaData;
import cn.ellator.film.server.Store.Hall;
import cn.ellator.film.server.Store.Order;
import cn.ellator.film.server.Store.Show;

/**
 * The platform endpoint's trades. Each public method is named after its head.tradeId, makes the lists
 * its reply carries first (so a refusal still carries them), then does the work on the {@link Store}.
 */
public final class PlatformTrades {

	/** Errors the app tells apart: a cash coupon unknown / already used, an exchange card or password wrong. */
	public static final int ERR_COUPON_INVALID = -8400;
	public static final int ERR_COUPON_USED = -8401;
	public static final int ERR_CARD = -8603;
	public static final int ERR_SEAT_TAKEN = -8201;
	public static final int ERR_PRICE = -8202;
	public static final int ERR_SIGN = -8203;
	public static final int ERR_LOGIN = -8204;

	/** Salts the app's order signs end with (app/fragment/pay/*, pay/PayWrapper). */
	static final String SEAT_ORDER_SALT = "YOUR_SIGN_KEY";
	static final String COMM_ORDER_SALT = "YOUR_SIGN_SALT";
	static final String PAY_SALT = "SIGN_SALT_PLACEHOLDER";

	static final String IMG = "http://img.cinema.example" + Backend.IMAGE_PATH;

	private final Store store;

	PlatformTrades(Store store) {
		this.store = store;
	}

	// ---- areas and films ---------------------------------------------------------------------------

	public void getAreaList(Call c) {
		JsonArray areas = c.list("areas");
		for (Store.Area a : store.data.areas) {
			JsonObject o = Backend.GSON.toJsonTree(a).getAsJsonObject();
			areas.add(o);
		}
	}

	public void getHotFilms(Call c) {
		JsonArray films = c.list("films");
		String areaNo = c.str("areaNo");
		String cinemaNo = c.str("cinemaNo");
		int size = c.integer("imageSizeType", 1);
		if (!areaNo.isEmpty() && store.area(areaNo) == null) {
			throw c.fail(Call.ERR_NOT_FOUND, "没有这个地区: " + areaNo);
		}
		for (JsonObject f : store.data.films) {
			if (!"hot".equals(f.get("screening").getAsString())) {
				continue;
			}
			List<Show> shows = showsIn(areaNo, cinemaNo, f.get("filmNo").getAsString());
			if (!shows.isEmpty()) {
				films.add(film(f, size, shows));
			}
		}
	}

	public void getComingFilms(Call c) {
		JsonArray films = c.list("films");
		int size = c.integer("imageSizeType", 1);
		for (JsonObject f : store.data.films) {
			if ("coming".equals(f.get("screening").getAsString())) {
				films.add(film(f, size, new ArrayList<Show>()));
			}
		}
	}

	public void getFilmDetails(Call c) {
		JsonArray still = c.list("still");
		JsonArray video = c.list("video");
		String filmNo = c.need("filmNo");
		JsonObject f = store.film(filmNo);
		if (f == null) {
			throw c.fail(Call.ERR_NOT_FOUND, "没有这部影片");
		}
		c.body().addProperty("filmNo", filmNo);
		int i = 0;
		for (JsonElement e : f.getAsJsonArray("stills")) {
			JsonObject s = e.getAsJsonObject();
			JsonObject o = new JsonObject();
			o.addProperty("pictureID", ++i);
			o.addProperty("pictureTitle", Backend.str(s, "pictureTitle"));
			o.addProperty("pictureUrl", IMG + "still/" + filmNo + "_" + i + ".png");
			o.addProperty("pictureMemo", Backend.str(s, "pictureMemo"));
			still.add(o);
		}
		i = 0;
		for (JsonElement e : f.getAsJsonArray("videos")) {
			JsonObject s = e.getAsJsonObject();
			JsonObject o = new JsonObject();
			o.addProperty("videoID", ++i);
			o.addProperty("videoTitle", Backend.str(s, "videoTitle"));
			o.addProperty("videoUrl", "http://video.cinema.example/" + filmNo + "_" + i + ".mp4");
			o.addProperty("videoMemo", Backend.str(s, "videoMemo"));
			video.add(o);
		}
	}

	/** A film as the app's Film reads it; counts are over the given shows. */
	JsonObject film(JsonObject data, int imageSizeType, List<Show> shows) {
		JsonObject o = data.deepCopy();
		String filmNo = o.get("filmNo").getAsString();
		JsonArray stills = o.getAsJsonArray("stills");
		JsonArray videos = o.getAsJsonArray("videos");
		o.remove("screening");
		o.remove("stills");
		o.remove("videos");
		o.addProperty("firstDate", Store.relDate(o.get("firstDate").getAsString(), "yyyy-MM-dd"));
		o.addProperty("poster", IMG + "poster/" + filmNo + "_" + imageSizeType + ".png");
		o.addProperty("thumbnail", IMG + "thumb/" + filmNo + ".png");
		JsonArray still = new JsonArray();
		for (int i = 1; i <= stills.size(); i++) {
			still.add(IMG + "still/" + filmNo + "_" + i + ".png");
		}
		JsonArray video = new JsonArray();
		for (int i = 1; i <= videos.size(); i++) {
			video.add("http://video.cinema.example/" + filmNo + "_" + i + ".mp4");
		}
		o.add("still", still);
		o.add("video", video);
		Set<String> cinemas = new LinkedHashSet<String>();
		for (Show s : shows) {
			cinemas.add(s.cinemaNo);
		}
		o.addProperty("isAttention", 0);
		o.addProperty("numOfPerson", reviewsOf("1", filmNo).size());
		o.addProperty("numOfCinemas", cinemas.size());
		o.addProperty("numOfShows", shows.size());
		o.addProperty("clientUrl", "");
		return o;
	}

	/** Shows in cinemas within an area ("" = anywhere), of a cinema ("" = any) and film ("" = any). */
	List<Show> showsIn(String areaNo, String cinemaNo, String filmNo) {
		List<Show> list = new ArrayList<Show>();
		for (Show s : store.shows(cinemaNo, filmNo)) {
			if (areaNo.isEmpty() || store.within(store.cinema(s.cinemaNo).areaNo, areaNo)) {
				list.add(s);
			}
		}
		return list;
	}

	// ---- cinemas -----------------------------------------------------------------------------------

	public void getCinemas(Call c) {
		JsonArray cinemas = c.list("cinemas");
		String areaNo = c.str("areaNo");
		String filmNo = c.str("filmNo");
		for (CinemaData cd : store.data.cinemas) {
			if (!areaNo.isEmpty() && !store.within(cd.areaNo, areaNo)) {
				continue;
			}
			List<Show> shows = store.shows(cd.cinemaNo, filmNo);
			if (!filmNo.isEmpty() && shows.isEmpty()) {
				continue;
			}
			cinemas.add(cinema(cd, shows));
		}
	}

	JsonObject cinema(CinemaData cd, List<Show> shows) {
		JsonObject o = new JsonObject();
		o.addProperty("cinemaNo", cd.cinemaNo);
		o.addProperty("cinemaName", cd.cinemaName);
		o.addProperty("sellFlag", (shows.isEmpty() ? 0 : 1) + (cd.commTickets.isEmpty() ? 0 : 2)); // 1 seats, 2 vouchers, 3 both
		float lowest = 0;
		int remain = 0;
		String screenDate = "";
		for (Show s : shows) {
			lowest = lowest == 0 || s.price < lowest ? s.price : lowest;
			remain += freeSeats(s);
			screenDate = screenDate.isEmpty() || s.date.compareTo(screenDate) < 0 ? s.date : screenDate;
		}
		o.addProperty("lowestPrice", lowest);
		o.addProperty("remainCount", remain);
		o.addProperty("screenDate", screenDate);
		o.addProperty("areaNo", cd.areaNo);
		Store.Area area = store.area(cd.areaNo);
		o.addProperty("areaName", area == null ? "" : area.areaName);
		o.addProperty("address", cd.address);
		o.addProperty("score", cd.score);
		o.addProperty("latlng", cd.latlng);
		o.addProperty("isImportExHall", cd.isImportExHall);
		o.add("specialService", cd.specialService == null ? new JsonArray() : cd.specialService.deepCopy());
		o.addProperty("hallCount", cd.halls.size());
		o.addProperty("description", cd.description);
		o.addProperty("route", cd.route);
		o.addProperty("linkMethod", cd.linkMethod);
		o.addProperty("terminalImage", IMG + "terminal/" + cd.cinemaNo + ".png");
		o.addProperty("terminalDesc", cd.terminalDesc);
		return o;
	}

	public void getCinemaInfo(Call c) {
		JsonArray images = c.list("images");
		c.list("specialService");
		CinemaData cd = store.cinema(c.need("cinemaNo"));
		if (cd == null) {
			throw c.fail(Call.ERR_NOT_FOUND, "没有这家影院");
		}
		JsonObject o = cinema(cd, store.shows(cd.cinemaNo, ""));
		for (String k : new String[] { "cinemaName", "hallCount", "description", "address", "route", "latlng",
				"linkMethod", "score", "terminalImage", "terminalDesc", "specialService" }) {
			c.body().add(k, o.get(k));
		}
		for (int i = 1; i <= cd.halls.size(); i++) {
			images.add(IMG + "cinema/" + cd.cinemaNo + "_" + i + ".png");
		}
		c.body().addProperty("cinemaLogo", IMG + "logo/" + cd.cinemaNo + ".png");
		String[] ll = cd.latlng == null ? new String[0] : cd.latlng.split(",");
		c.body().addProperty("longitude", ll.length == 2 ? ll[1] : "");
		c.body().addProperty("latitude", ll.length == 2 ? ll[0] : "");
		c.body().addProperty("businessHours", cd.businessHours == null ? "" : cd.businessHours);
	}

	// ---- shows and seats ---------------------------------------------------------------------------

	public void getShowTime(Call c) {
		JsonArray shows = c.list("shows");
		String filmNo = c.str("filmNo");
		String cinemaNo = c.str("cinemaNo");
		if (filmNo.isEmpty() && cinemaNo.isEmpty()) {
			throw c.fail(Call.ERR_PARAM, "缺少参数filmNo/cinemaNo");
		}
		for (Show s : store.shows(cinemaNo, filmNo)) {
			shows.add(show(s, s.price));
		}
	}

	JsonObject show(Show s, float price) {
		JsonObject o = new JsonObject();
		o.addProperty("showNo", s.showNo);
		o.addProperty("filmNo", s.filmNo);
		o.addProperty("cinemaNo", s.cinemaNo);
		o.addProperty("hallNo", s.hallNo);
		o.addProperty("price", price);
		o.addProperty("lang", s.lang);
		o.addProperty("duration", s.duration);
		o.addProperty("standard", s.standard);
		o.addProperty("hallName", s.hallName);
		o.addProperty("time", s.time);
		o.addProperty("date", s.date);
		o.addProperty("showType", s.showType);
		o.addProperty("accessProviderNo", "P01");
		o.addProperty("providerNo", "P01");
		o.addProperty("isCanSell", freeSeats(s) > 0);
		o.addProperty("isExtra", false);
		o.addProperty("webUrl", "");
		return o;
	}

	int freeSeats(Show s) {
		int n = 0;
		for (String k : Store.seatKeys(store.hall(s.cinemaNo, s.hallNo))) {
			if (store.holder(s.showNo, k) == null) {
				n++;
			}
		}
		return n;
	}

	/** The seat plan of a show: type 0 aisle, 1 seat, 2 couple seat; status 0 free, 1 sold, 2 locked. */
	public void getSeat(Call c) {
		JsonArray sections = c.list("sections");
		String showNo = c.need("showNo");
		Show s = store.show(showNo);
		if (s == null || !s.cinemaNo.equals(c.str("cinemaNo")) || !s.hallNo.equals(c.str("hallNo"))) {
			throw c.fail(Call.ERR_NOT_FOUND, "场次不存在或已停售");
		}
		Hall h = store.hall(s.cinemaNo, s.hallNo);
		JsonObject section = new JsonObject();
		section.addProperty("sectionNo", Store.SECTION);
		section.addProperty("sectionName", "普通区");
		JsonArray rows = new JsonArray();
		for (int r = 0; r < h.plan.size(); r++) {
			String plan = h.plan.get(r);
			JsonObject row = new JsonObject();
			row.addProperty("rowNo", String.valueOf(r + 1));
			row.addProperty("rowName", String.valueOf(r + 1));
			JsonArray cols = new JsonArray();
			int seatNo = 0;
			for (int k = 0; k < plan.length(); k++) {
				char ch = plan.charAt(k);
				JsonObject col = new JsonObject();
				col.addProperty("colNo", String.valueOf(k + 1));
				col.addProperty("colName", ch == '_' ? "" : String.valueOf(++seatNo));
				col.addProperty("type", ch == '_' ? 0 : ch == 'c' ? 2 : 1);
				int status = 0;
				if (ch != '_') {
					Order o = store.holder(showNo, Store.SECTION + "|" + (r + 1) + "|" + (k + 1));
					status = o == null ? 0 : o.paid ? 1 : 2;
				}
				col.addProperty("status", status);
				cols.add(col);
			}
			row.add("columns", cols);
			rows.add(row);
		}
		section.add("rows", rows);
		sections.add(section);
	}

	// ---- orders ------------------------------------------------------------------------------------

	/** Locks the seats of a show for a new unpaid order; a seat held by another live order is refused. */
	public void createSeatTicketOrder(Call c) {
		String userId = c.str("userId");
		Store.User user = store.user(userId);
		if (user == null) {
			throw c.fail(ERR_LOGIN, "请先登录");
		}
		checkSign(c, SEAT_ORDER_SALT, "userId", "mobile", "sendType", "orderType", "cinemaNo", "filmNo", "showNo",
				"hallNo", "price", "areaNo");
		Show s = store.show(c.need("showNo"));
		if (s == null || !s.cinemaNo.equals(c.str("cinemaNo")) || !s.hallNo.equals(c.str("hallNo"))
				|| !s.filmNo.equals(c.str("filmNo"))) {
			throw c.fail(Call.ERR_NOT_FOUND, "场次不存在或已停售");
		}
		String actNo = c.str("actNo");
		float unit = s.price;
		if (c.integer("orderType", 1) == 2) {
			Store.Promotion p = promotion(actNo);
			if (p == null || !p.cinemas.contains(s.cinemaNo) || !p.films.contains(s.filmNo)) {
				throw c.fail(Call.ERR_NOT_FOUND, "活动不存在或不适用于该场次");
			}
			unit = p.price;
		}
		checkPrice(c, unit);
		List<String> seats = new ArrayList<String>();
		JsonElement arr = c.json("seats");
		if (arr != null && arr.isJsonArray()) {
			for (JsonElement e : arr.getAsJsonArray()) {
				seats.add(e.getAsString());
			}
		}
		List<String> plan = Store.seatKeys(store.hall(s.cinemaNo, s.hallNo));
		if (seats.isEmpty() || new LinkedHashSet<String>(seats).size() != seats.size()) {
			throw c.fail(Call.ERR_PARAM, "请选择座位");
		}
		for (String k : seats) {
			if (!plan.contains(k)) {
				throw c.fail(Call.ERR_PARAM, "没有这个座位: " + k);
			}
			if (store.holder(s.showNo, k) != null) {
				throw c.fail(ERR_SEAT_TAKEN, "座位" + Store.seatNames(store.hall(s.cinemaNo, s.hallNo), Collections.singletonList(k)) + "已被占用，请重新选择");
			}
		}
		Order o = store.newOrder(userId);
		o.seatOrder = true;
		o.mobile = c.str("mobile");
		o.orderType = c.integer("orderType", 1);
		o.actNo = actNo;
		o.cinemaNo = s.cinemaNo;
		o.filmNo = s.filmNo;
		o.showNo = s.showNo;
		o.hallNo = s.hallNo;
		o.seats = seats;
		o.count = seats.size();
		o.unitPrice = unit;
		o.orderPrice = round(unit * seats.size());
		o.goodsName = store.film(s.filmNo).get("cName").getAsString();
		store.hold(o);
		c.body().addProperty("orderNo", o.orderNo);
		c.body().addProperty("orderPrice", o.orderPrice);
	}

	public void getCommTickets(Call c) {
		JsonArray tickets = c.list("tickets");
		CinemaData cd = store.cinema(c.need("cinemaNo"));
		if (cd == null) {
			throw c.fail(Call.ERR_NOT_FOUND, "没有这家影院");
		}
		for (JsonObject t : cd.commTickets) {
			tickets.add(ticket(cd, t));
		}
	}

	JsonObject ticket(CinemaData cd, JsonObject t) {
		JsonObject o = t.deepCopy();
		if (o.get("validType").getAsInt() != 1) {
			String[] range = o.get("validDate").getAsString().split("(?<=\\d)-");
			o.addProperty("validDate", Store.relDate(range[0], "yyyyMMdd") + "-" + Store.relDate(range[1], "yyyyMMdd"));
		}
		o.addProperty("cinemaNo", cd.cinemaNo);
		return o;
	}

	public void createCommTicketOrder(Call c) {
		String userId = c.str("userId");
		if (store.user(userId) == null) {
			throw c.fail(ERR_LOGIN, "请先登录");
		}
		checkSign(c, COMM_ORDER_SALT, "userId", "mobile", "sendType", "orderType", "cinemaNo", "ticketNo",
				"ticketType", "price", "count", "areaNo");
		String ticketNo = c.need("ticketNo");
		CinemaData at = null;
		JsonObject ticket = null;
		for (CinemaData cd : store.data.cinemas) {
			for (JsonObject t : cd.commTickets) {
				if (t.get("ticketNo").getAsString().equals(ticketNo)
						&& (c.str("cinemaNo").isEmpty() || cd.cinemaNo.equals(c.str("cinemaNo")))) {
					at = cd;
					ticket = t;
				}
			}
		}
		if (ticket == null) {
			throw c.fail(Call.ERR_NOT_FOUND, "没有这种票券");
		}
		int count = c.integer("count", 0);
		if (count < 1) {
			throw c.fail(Call.ERR_PARAM, "购买数量不正确");
		}
		float unit = ticket.get("price").getAsFloat();
		if (c.integer("orderType", 1) == 2) {
			Store.Promotion p = promotion(c.str("actNo"));
			if (p == null || !ticketNo.equals(p.ticketNo)) {
				throw c.fail(Call.ERR_NOT_FOUND, "活动不存在或不适用于该票券");
			}
			unit = p.price;
		}
		checkPrice(c, unit);
		Order o = store.newOrder(userId);
		o.mobile = c.str("mobile");
		o.orderType = c.integer("orderType", 1);
		o.actNo = c.str("actNo");
		o.cinemaNo = at.cinemaNo;
		o.ticketNo = ticketNo;
		o.count = count;
		o.unitPrice = unit;
		o.orderPrice = round(unit * count);
		o.goodsName = ticket.get("ticketName").getAsString();
		c.body().addProperty("orderNo", o.orderNo);
		c.body().addProperty("orderPrice", o.orderPrice);
	}

	/**
	 * A payment order for what is left to pay. It returns what the channel's app-side SDK needs; the
	 * order stays unpaid: the payment channels are not here, so nothing ever pays it (tests use
	 * Backend.markPaid).
	 */
	public void createPayOrder(Call c) {
		JsonArray bank = c.list("bank");
		Order o = ownOrder(c);
		checkSign(c, PAY_SALT, "userId", "channelType", "orderNo", "orderPrice", "payment");
		if (o.paid || !store.live(o)) {
			throw c.fail(Call.ERR_STATE, o.paid ? "订单已支付" : "订单已超时关闭");
		}
		float due = round(o.orderPrice - o.couponCash);
		if (Math.abs(c.decimal("payment", -1) - due) > 0.005f) {
			throw c.fail(ERR_PRICE, "支付金额不正确，应付" + String.format("%.2f", due) + "元");
		}
		String channelType = c.str("channelType");
		String bankNo = c.str("bankNo");
		String payOrderNo = "P" + o.orderNo + (o.payOrders.size() + 1);
		o.payOrders.add(payOrderNo);
		String amount = String.format("%.2f", due);
		JsonObject b = new JsonObject();
		String content = "partner=\"2088000000000000\"&seller=\"pay@cinema.example\"&out_trade_no=\"" + payOrderNo
				+ "\"&subject=\"" + o.goodsName + "\"&body=\"" + o.goodsName + "\"&total_fee=\"" + amount
				+ "\"&notify_url=\"http://api.cinema.example:7030/notify\"";
		b.addProperty("content", content);
		b.addProperty("responseStr", "http://pay.cinema.example/wap/pay?payOrderNo=" + payOrderNo + "&amount=" + amount);
		b.addProperty("merchantName", "影院票务");
		b.addProperty("merchantId", "898000000000001");
		b.addProperty("merchantOrderId", payOrderNo);
		b.addProperty("merchantOrderTime", Store.now("yyyyMMddHHmmss"));
		b.addProperty("appid", "wx0000000000000000");
		b.addProperty("prepayid", "wx" + payOrderNo);
		b.addProperty("noncestr", Backend.md5(payOrderNo).substring(0, 16));
		b.addProperty("timestamp", System.currentTimeMillis() / 1000);
		b.addProperty("package", "Sign=WXPay");
		b.addProperty("appkey", "");
		b.addProperty("partnerid", "1200000000");
		b.addProperty("sign", Backend.md5(content + payOrderNo));
		bank.add(b);
		c.body().addProperty("payOrderNo", payOrderNo);
		c.body().addProperty("payment", amount);
		c.body().addProperty("channelType", channelType);
		c.body().addProperty("bankNo", bankNo);
		c.body().addProperty("payDetailNo", payOrderNo + "01");
		c.body().addProperty("sign", Backend.md5(payOrderNo + amount + PAY_SALT));
		Backend.log("pay order " + payOrderNo + " for " + o.orderNo + " via " + channelType + ": unpaid");
	}

	public void checkOrderStatus(Call c) {
		Order o = ownOrder(c);
		orderState(c.body(), o);
	}

	public void qryOrderDetail(Call c) {
		Order o = ownOrder(c);
		orderState(c.body(), o);
		c.body().addProperty("orderPrice", o.orderPrice);
		c.body().addProperty("orderTime", o.orderTime);
		c.body().add("detail", detail(o));
	}

	/** orderStatus: 0 waiting for payment, 1 paid, 3 closed; status: 1 unpaid, 2 partly paid, 3 paid. */
	void orderState(JsonObject body, Order o) {
		store.live(o);
		body.addProperty("orderNo", o.orderNo);
		body.addProperty("orderStatus", o.paid ? 1 : o.closed ? 3 : 0);
		int status = o.paid ? 3 : o.couponCash > 0 ? 2 : 1;
		body.addProperty("status", status);
		body.addProperty("paymentStatus", status);
	}

	JsonArray detail(Order o) {
		JsonArray detail = new JsonArray();
		JsonObject d = new JsonObject();
		d.addProperty("orderType", o.seatOrder ? 1 : 2);
		d.addProperty("goodsName", o.goodsName);
		d.addProperty("count", o.count);
		d.addProperty("price", o.unitPrice);
		if (o.seatOrder) {
			d.addProperty("seats", Store.seatNames(store.hall(o.cinemaNo, o.hallNo), o.seats));
		}
		detail.add(d);
		return detail;
	}

	public void qryOrders(Call c) {
		JsonArray orders = c.list("orders");
		String userId = c.need("userId");
		int per = Math.max(1, c.integer("numPerPage", 10));
		int page = Math.max(1, c.integer("pageIdx", 1));
		List<Order> mine = new ArrayList<Order>();
		for (Order o : store.orders.values()) {
			if (o.userId.equals(userId)) {
				mine.add(0, o);
			}
		}
		for (int i = (page - 1) * per; i < mine.size() && i < page * per; i++) {
			Order o = mine.get(i);
			JsonObject j = new JsonObject();
			orderState(j, o);
			j.addProperty("userId", o.userId);
			j.addProperty("orderPrice", o.orderPrice);
			j.addProperty("orderTime", o.orderTime);
			j.addProperty("orderType", o.orderType);
			j.add("detail", detail(o));
			orders.add(j);
		}
		c.body().addProperty("pageIdx", page);
		c.body().addProperty("pageCount", Math.max(1, (mine.size() + per - 1) / per));
	}

	public void cancelOfOrder(Call c) {
		Order o = ownOrder(c);
		if (o.paid) {
			throw c.fail(Call.ERR_STATE, "订单已支付，不能取消");
		}
		store.close(o);
	}

	// ---- cash coupons and exchange cards -----------------------------------------------------------

	public void payWithCashCoupon(Call c) {
		Order o = ownOrder(c);
		checkSign(c, PAY_SALT, "userId", "orderNo", "orderPrice", "couponNo");
		String couponNo = c.need("couponNo");
		Store.Coupon coupon = null;
		for (Store.Coupon k : store.data.cashCoupons) {
			if (k.couponNo.equals(couponNo)) {
				coupon = k;
			}
		}
		String password = c.str("password");
		if (coupon == null || (coupon.password != null && !coupon.password.isEmpty() && !coupon.password.equals(password))) {
			throw c.fail(ERR_COUPON_INVALID, "无效券号");
		}
		if (coupon.usedBy != null || o.paid || o.couponNo != null) {
			throw c.fail(ERR_COUPON_USED, "已被使用");
		}
		coupon.usedBy = o.orderNo;
		o.couponNo = couponNo;
		o.couponCash = Math.min(coupon.cash, o.orderPrice);
		float need = round(o.orderPrice - o.couponCash);
		if (need <= 0) {
			store.pay(o);
		}
		String cash = String.format("%.2f", o.couponCash);
		String needPay = String.format("%.2f", need);
		c.body().addProperty("orderNo", o.orderNo);
		c.body().addProperty("couponNo", couponNo);
		c.body().addProperty("cash", cash);
		c.body().addProperty("needPayAmount", needPay);
		c.body().addProperty("sign", Backend.md5(o.orderNo + couponNo + cash + needPay + PAY_SALT));
	}

	/** Gives a cash coupon back from an order not yet paid; result "1" when done. */
	public void cancelCashPay(Call c) {
		Order o = ownOrder(c);
		String couponNo = c.need("couponNo");
		if (o.paid || !couponNo.equals(o.couponNo)) {
			c.body().addProperty("result", "0");
			return;
		}
		for (Store.Coupon k : store.data.cashCoupons) {
			if (k.couponNo.equals(couponNo)) {
				k.usedBy = null;
			}
		}
		o.couponNo = null;
		o.couponCash = 0;
		c.body().addProperty("result", "1");
	}

	public void getExcCard(Call c) {
		JsonArray commTicket = c.list("commTicket");
		JsonArray excCoupon = c.list("excCoupon");
		JsonArray films = c.list("films");
		Store.ExcCard card = card(c);
		JsonObject b = c.body();
		b.addProperty("cardNo", card.cardNo);
		b.addProperty("allAmount", card.allAmount);
		b.addProperty("currentAmount", card.currentAmount);
		b.addProperty("validTime", Store.relDate("+" + card.validDays, "yyyy-MM-dd"));
		b.addProperty("password", "");
		b.addProperty("qr_url", "http://card.cinema.example/qr?cardNo=" + card.cardNo);
		if (!"true".equals(c.str("displayDetail"))) {
			return;
		}
		for (String filmNo : card.films) {
			JsonObject f = store.film(filmNo);
			JsonObject o = new JsonObject();
			o.addProperty("filmNo", filmNo);
			o.addProperty("cName", f == null ? "" : f.get("cName").getAsString());
			o.addProperty("filmName", f == null ? "" : f.get("cName").getAsString());
			films.add(o);
		}
		for (CinemaData cd : store.data.cinemas) {
			boolean seat = false;
			for (Show s : store.shows(cd.cinemaNo, "")) {
				seat |= card.films.contains(s.filmNo);
			}
			if (seat) {
				excCoupon.add(cardCinema(cd, 1));
			}
			for (JsonObject t : cd.commTickets) {
				if (card.commTickets.contains(t.get("ticketNo").getAsString())) {
					JsonObject o = cardCinema(cd, t.get("ticketType").getAsInt());
					o.addProperty("ticketNo", t.get("ticketNo").getAsString());
					o.addProperty("ticketName", t.get("ticketName").getAsString());
					commTicket.add(o);
				}
			}
		}
	}

	JsonObject cardCinema(CinemaData cd, int productSize) {
		JsonObject o = new JsonObject();
		o.addProperty("cinemaNo", cd.cinemaNo);
		o.addProperty("cinemaName", cd.cinemaName);
		Store.Area district = store.area(cd.areaNo);
		Store.Area city = district == null ? null : store.area(district.pAreaNo);
		o.addProperty("areaName", district == null ? "" : district.areaName);
		o.addProperty("cityName", city == null ? "" : city.areaName);
		o.addProperty("productSize", productSize);
		o.addProperty("supportExc", false);
		o.addProperty("supportSeat", false);
		return o;
	}

	/** The card of cardNo (plain, with its password) or of a card QR URL (…cardNo=…, no password needed). */
	Store.ExcCard card(Call c) {
		String cardNo = c.need("cardNo");
		boolean qr = cardNo.contains("cardNo=");
		if (qr) {
			cardNo = cardNo.substring(cardNo.indexOf("cardNo=") + 7).split("&")[0];
		}
		for (Store.ExcCard k : store.data.exchangeCards) {
			if (k.cardNo.equals(cardNo) && (qr || k.password.equals(c.str("password")))) {
				return k;
			}
		}
		throw c.fail(ERR_CARD, "卡号或密码错误");
	}

	/** Pays an order with exchange-card tickets (one per seat or ticket); the order is then paid. */
	public void payTicketWithExcCard(Call c) {
		// FilmExcCardPayFragment sends its cards as "cardNo_password" (added by number) or the card's QR url
		// (scanned), comma separated.
		List<Store.ExcCard> cards = new ArrayList<Store.ExcCard>();
		for (String entry : c.need("cardNo").split(",")) {
			boolean qr = entry.contains("cardNo=");
			String cardNo = qr ? entry.substring(entry.indexOf("cardNo=") + 7).split("&")[0] : entry.split("_", 2)[0];
			String password = qr || !entry.contains("_") ? null : entry.split("_", 2)[1];
			Store.ExcCard card = null;
			for (Store.ExcCard k : store.data.exchangeCards) {
				if (k.cardNo.equals(cardNo) && (qr || k.password.equals(password))) {
					card = k;
				}
			}
			if (card == null) {
				throw c.fail(ERR_CARD, "卡号或密码错误");
			}
			cards.add(card);
		}
		Order o = store.order(c.need("orderNo"));
		if (o == null || !store.live(o) || o.paid) {
			throw c.fail(Call.ERR_STATE, "订单不存在、已关闭或已支付");
		}
		int left = 0;
		for (Store.ExcCard card : cards) {
			boolean fits = o.seatOrder ? card.films.contains(o.filmNo) : card.commTickets.contains(o.ticketNo);
			if (!fits) {
				throw c.fail(Call.ERR_STATE, "该卡不适用于此订单");
			}
			left += card.currentAmount;
		}
		if (left < o.count) {
			throw c.fail(Call.ERR_STATE, "卡内余次不足");
		}
		int due = o.count;
		for (Store.ExcCard card : cards) {
			int use = Math.min(due, card.currentAmount);
			card.currentAmount -= use;
			due -= use;
		}
		o.cardNo = cards.get(0).cardNo;
		store.pay(o);
		c.body().addProperty("orderNo", o.orderNo);
	}

	// ---- vouchers ----------------------------------------------------------------------------------

	/** The user's vouchers (one per paid order) made since syncTime (yyyyMMddHHmmss; empty = all). */
	public void syncVouchers(Call c) {
		JsonArray vouchers = c.list("vouchers");
		c.body().addProperty("syncTime", Store.now("yyyyMMddHHmmss"));
		String userId = c.need("userId");
		String since = c.str("syncTime");
		long from = 0;
		if (since.matches("\\d{14}")) {
			from = Store.parse(since, "yyyyMMddHHmmss").getTime();
		}
		for (Store.Voucher v : store.vouchers) {
			if (v.userId.equals(userId) && v.created >= from) {
				JsonObject o = Backend.GSON.toJsonTree(v).getAsJsonObject();
				o.remove("created");
				o.remove("orderNo");
				o.addProperty("useRange", v.range);
				o.addProperty("hasPwd", false);
				o.addProperty("vender", "影院票务");
				o.addProperty("barcodeUrl", IMG + "barcode/" + v.voucherNo + ".png");
				vouchers.add(o);
			}
		}
	}

	// ---- reviews and feedback ----------------------------------------------------------------------

	public void getFilmReviews(Call c) {
		reviews(c, "1", c.list("reviews"), c.need("filmNo"));
	}

	public void getCinemaReviews(Call c) {
		reviews(c, "2", c.list("reviews"), c.need("cinemaNo"));
	}

	private void reviews(Call c, String type, JsonArray out, String itemNo) {
		List<Store.Review> all = reviewsOf(type, itemNo);
		int per = Math.max(1, c.integer("numPerPage", 10));
		int page = Math.max(1, c.integer("pageIdx", 1));
		for (int i = (page - 1) * per; i < all.size() && i < page * per; i++) {
			Store.Review r = all.get(i);
			JsonObject o = new JsonObject();
			o.addProperty("username", r.username);
			o.addProperty("imageNo", r.imageNo);
			o.addProperty("score", r.score);
			o.addProperty("datetime", r.datetime);
			o.addProperty("title", r.title);
			o.addProperty("content", r.content);
			out.add(o);
		}
		c.body().addProperty("pageIdx", page);
		c.body().addProperty("pageCount", Math.max(1, (all.size() + per - 1) / per));
	}

	/** Reviews of a film (type 1) or cinema (type 2), newest first. */
	List<Store.Review> reviewsOf(String type, String itemNo) {
		List<Store.Review> list = new ArrayList<Store.Review>();
		for (Store.Review r : store.data.reviews) {
			if (r.reviewType.equals(type) && r.itemNo.equals(itemNo)) {
				list.add(r);
			}
		}
		Collections.sort(list, (a, b) -> b.datetime.compareTo(a.datetime));
		return list;
	}

	public void submitReview(Call c) {
		Store.User u = store.user(c.str("userId"));
		if (u == null) {
			throw c.fail(ERR_LOGIN, "请先登录");
		}
		String type = c.need("reviewType");
		String itemNo = c.need("itemNo");
		if ("1".equals(type) ? store.film(itemNo) == null : store.cinema(itemNo) == null) {
			throw c.fail(Call.ERR_NOT_FOUND, "评论的对象不存在");
		}
		String content = c.str("content").trim();
		if (content.isEmpty()) {
			throw c.fail(Call.ERR_PARAM, "请输入评论内容");
		}
		Store.Review r = new Store.Review();
		r.reviewType = type;
		r.itemNo = itemNo;
		r.username = u.nickName != null && !u.nickName.isEmpty() ? u.nickName
				: u.mobile.length() == 11 ? u.mobile.substring(0, 3) + "****" + u.mobile.substring(7) : u.mobile;
		r.imageNo = u.imageNo;
		r.score = c.decimal("score", 0);
		r.title = c.str("title");
		r.content = content;
		r.datetime = Store.now("yyyy-MM-dd HH:mm:ss");
		store.data.reviews.add(r);
		c.ok("评论成功");
	}

	public void submitFeedback(Call c) {
		String content = c.str("content").trim();
		if (content.isEmpty()) {
			throw c.fail(Call.ERR_PARAM, "请输入反馈内容");
		}
		JsonObject f = new JsonObject();
		f.addProperty("contact", c.str("contact"));
		f.addProperty("content", content);
		f.addProperty("time", Store.now("yyyy-MM-dd HH:mm:ss"));
		store.feedback.add(f);
		c.ok("感谢您的反馈");
	}

	// ---- accounts ---------------------------------------------------------------------------------

	/** The platform answers for the member accounts too (TPL's task.CinemaPlatRequest asks it). */
	public void queryUserInfo(Call c) {
		new MemberTrades(store).queryUserInfo(c);
	}

	// ---- promotions --------------------------------------------------------------------------------

	Store.Promotion promotion(String actNo) {
		for (Store.Promotion p : store.data.promotions) {
			if (p.actNo.equals(actNo)) {
				return p;
			}
		}
		return null;
	}

	public void getActivityList(Call c) {
		JsonArray acts = c.list("activitys");
		String areaNo = c.str("areaNo");
		int per = Math.max(1, c.integer("numPerPage", 10));
		int page = Math.max(1, c.integer("pageIdx", 1));
		List<Store.Promotion> all = new ArrayList<Store.Promotion>();
		for (Store.Promotion p : store.data.promotions) {
			if (areaNo.isEmpty() || p.areaNos.contains(areaNo) || inAreas(areaNo, p)) {
				all.add(p);
			}
		}
		for (int i = (page - 1) * per; i < all.size() && i < page * per; i++) {
			acts.add(activity(all.get(i)));
		}
		c.body().addProperty("pageIdx", page);
		c.body().addProperty("pageCount", Math.max(1, (all.size() + per - 1) / per));
	}

	/** Adverts (syncAds): one per promotion of the area, its picture served under the image path. */
	public void syncAds(Call c) {
		JsonArray ads = c.list("adverts");
		String areaNo = c.str("areaNo");
		for (Store.Promotion p : store.data.promotions) {
			if (areaNo.isEmpty() || p.areaNos.contains(areaNo) || inAreas(areaNo, p)) {
				JsonObject o = new JsonObject();
				o.addProperty("advertNo", p.actNo);
				o.addProperty("title", p.title);
				o.addProperty("imageUrl", IMG + "ad/" + p.actNo + ".png");
				o.addProperty("linkUrl", "");
				ads.add(o);
			}
		}
	}

	private boolean inAreas(String areaNo, Store.Promotion p) {
		for (String a : p.areaNos) {
			if (store.within(a, areaNo)) {
				return true;
			}
		}
		return false;
	}

	JsonObject activity(Store.Promotion p) {
		JsonObject o = new JsonObject();
		o.addProperty("actNo", p.actNo);
		o.addProperty("title", p.title);
		o.addProperty("imageUrl", IMG + "act/" + p.actNo + ".png");
		o.addProperty("goodsType", p.goodsType);
		o.addProperty("price", p.price);
		o.addProperty("numOfPeople", p.numOfPeople);
		long left = Math.max(0, Store.addDays(new Date(), p.endDays).getTime() - System.currentTimeMillis()) / 1000;
		// DDHHMMSS
		o.addProperty("leftTime", String.format("%02d%02d%02d%02d", left / 86400, left / 3600 % 24, left / 60 % 60, left % 60));
		o.addProperty("description", p.description);
		for (String cinemaNo : p.cinemas) {
			CinemaData cd = store.cinema(cinemaNo);
			for (JsonObject t : cd == null ? new ArrayList<JsonObject>() : cd.commTickets) {
				if (!o.has("ticket") && t.get("ticketNo").getAsString().equals(p.ticketNo)) {
					JsonObject ticket = ticket(cd, t);
					ticket.addProperty("price", p.price); // sold at the promotion's price
					o.add("ticket", ticket);
				}
			}
		}
		return o;
	}

	public void getActivityDetail(Call c) {
		Store.Promotion p = promotion(c.need("actNo"));
		if (p == null) {
			throw c.fail(Call.ERR_NOT_FOUND, "活动不存在或已结束");
		}
		JsonObject o = activity(p);
		for (String k : o.keySet()) {
			c.body().add(k, o.get(k));
		}
	}

	public void getActivityCinema(Call c) {
		JsonArray cinemas = c.list("cinemas");
		Store.Promotion p = promotion(c.need("actNo"));
		if (p == null) {
			throw c.fail(Call.ERR_NOT_FOUND, "活动不存在或已结束");
		}
		String areaNo = c.str("areaNo");
		for (String cinemaNo : p.cinemas) {
			CinemaData cd = store.cinema(cinemaNo);
			if (cd != null && (areaNo.isEmpty() || store.within(cd.areaNo, areaNo))) {
				cinemas.add(cinema(cd, showsOf(p, cinemaNo)));
			}
		}
	}

	List<Show> showsOf(Store.Promotion p, String cinemaNo) {
		List<Show> list = new ArrayList<Show>();
		for (Show s : store.shows(cinemaNo, "")) {
			if (p.films.contains(s.filmNo)) {
				list.add(s);
			}
		}
		return list;
	}

	public void getActivityFilm(Call c) {
		JsonArray films = c.list("films");
		Store.Promotion p = promotion(c.need("actNo"));
		if (p == null) {
			throw c.fail(Call.ERR_NOT_FOUND, "活动不存在或已结束");
		}
		String cinemaNo = c.need("cinemaNo");
		if (!p.cinemas.contains(cinemaNo)) {
			return;
		}
		for (String filmNo : p.films) {
			JsonObject f = store.film(filmNo);
			JsonArray shows = new JsonArray();
			for (Show s : store.shows(cinemaNo, filmNo)) {
				JsonObject sh = new JsonObject();
				sh.addProperty("date", s.date);
				sh.add("show", show(s, p.price));
				shows.add(sh);
			}
			if (f != null && shows.size() > 0) {
				JsonObject o = new JsonObject();
				o.addProperty("filmNo", filmNo);
				o.addProperty("cName", f.get("cName").getAsString());
				o.add("shows", shows);
				films.add(o);
			}
		}
	}

	// ---- helpers -----------------------------------------------------------------------------------

	/** The order of orderNo, which must belong to userId. */
	Order ownOrder(Call c) {
		String orderNo = c.need("orderNo");
		Order o = store.order(orderNo);
		if (o == null || !o.userId.equals(c.str("userId"))) {
			throw c.fail(Call.ERR_NOT_FOUND, "订单不存在");
		}
		return o;
	}

	/** The app's order price is the unit price it showed: it must still be the platform's. */
	void checkPrice(Call c, float unit) {
		if (Math.abs(c.decimal("price", -1) - unit) > 0.005f) {
			throw c.fail(ERR_PRICE, "价格已变动，请重新下单");
		}
	}

	/** body.sign = MD5(the keys' values in order + salt), any hex case; checked when sent. */
	static void checkSign(Call c, String salt, String... keys) {
		String sign = c.str("sign");
		if (sign.isEmpty()) {
			return;
		}
		StringBuilder sb = new StringBuilder();
		for (String k : keys) {
			sb.append(c.str(k));
		}
		if (!Backend.md5(sb.append(salt).toString()).equalsIgnoreCase(sign)) {
			throw c.fail(ERR_SIGN, "签名错误");
		}
	}

	static float round(float f) {
		return Math.round(f * 100) / 100f;
	}
}
