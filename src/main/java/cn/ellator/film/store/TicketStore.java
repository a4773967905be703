/*
 * Persists synced vouchers as one Gson JSON array in private SharedPreferences, keyed by voucher
 * number, along with the last sync time. Each read call loads and decodes the whole array.
 * saveTickets merges new vouchers over the stored ones by number and writes the result back. The
 * current and history lists split the same set with isCurrent against the present time.
 */
package cn.ellator.film.store;

import android.content.Context;
import android.content.SharedPreferences;

import cn.ellator.film.model.entity.VoucherDetail;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

/**
 * 本机保存的电子票(按票号), 和上次同步的时间. 同步到的票覆盖同号的旧票.
 * 未使用且未过期的是当前的票, 其余为历史票.
 */
public class TicketStore {
	private static final String PREFERENCE = "ellator_tickets";
	private final SharedPreferences prefs;
	private final Gson gson = new Gson();

	public TicketStore(Context context) {
		prefs = context.getSharedPreferences(PREFERENCE, Context.MODE_PRIVATE);
	}

	/** 上次同步的时间(yyyyMMddHHmmss), 从未同步为空串. */
	public String getSyncParam() {
		return prefs.getString("syncTime", "");
	}

	public void setSyncTime(String syncTime) {
		// commit writes synchronously before returning.
		prefs.edit().putString("syncTime", syncTime).commit();
	}

	private Map<String, VoucherDetail> load() {
		// A missing key decodes from an empty array, giving an empty map.
		List<VoucherDetail> list = gson.fromJson(prefs.getString("tickets", "[]"),
				new TypeToken<List<VoucherDetail>>() {
				}.getType());
		Map<String, VoucherDetail> map = new LinkedHashMap<String, VoucherDetail>();
		for (VoucherDetail v : list) {
			// A repeated number keeps the last entry but the position where it first appeared.
			map.put(v.voucherNo, v);
		}
		return map;
	}

	/** 保存同步到的票. */
	public void saveTickets(List tickets) {
		Map<String, VoucherDetail> map = load();
		for (Object o : tickets) {
			// Each element is cast; anything that is not a VoucherDetail throws
			// ClassCastException.
			VoucherDetail v = (VoucherDetail) o;
			map.put(v.voucherNo, v);
			// Each non-empty syncTime overwrites the stored one, so the last such voucher wins;
			// times A, empty, B leave B.
			if (v.syncTime != null && !"".equals(v.syncTime)) {
				setSyncTime(v.syncTime);
			}
		}
		// Existing numbers keep their place in the saved array and new ones go at the end.
		prefs.edit().putString("tickets", gson.toJson(new ArrayList<VoucherDetail>(map.values()))).commit();
	}

	public VoucherDetail findByVoucherNo(String voucherNo) {
		// Loads the whole store for one lookup; null when the number is absent.
		return load().get(voucherNo);
	}

	/** 未使用且未过期的票. */
	public List getCurrentTickets() {
		List result = new ArrayList();
		// Taken once so every voucher is judged against the same instant.
		Date now = new Date();
		for (VoucherDetail v : load().values()) {
			if (isCurrent(v, now)) {
				result.add(v);
			}
		}
		return result;
	}

	/** 已使用或已过期的票. */
	public List getHistoryTickets() {
		List result = new ArrayList();
		Date now = new Date();
		for (VoucherDetail v : load().values()) {
			if (!isCurrent(v, now)) {
				result.add(v);
			}
		}
		return result;
	}

	/** 未使用(status 1)且有效期(yyMMddHHmmss-yyMMddHHmmss)未过. */
	static boolean isCurrent(VoucherDetail v, Date now) {
		if (v.status != 1) {
			return false;
		}
		// No validDate, or one without '-', counts as still valid.
		if (v.validDate == null || v.validDate.indexOf('-') < 0) {
			return true;
		}
		// Takes the text after the first '-', which is the end of the start-end range.
		String end = v.validDate.substring(v.validDate.indexOf('-') + 1).trim();
		try {
			// A voucher ending exactly now is still current, since only an end before now fails.
			return !new SimpleDateFormat("yyMMddHHmmss", Locale.US).parse(end).before(now);
		} catch (ParseException e) {
			// An end that cannot be parsed is treated as current.
			return true;
		}
	}
}
