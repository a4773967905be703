/*
 * Static helpers that shape server data for the cinema and show screens. Image URLs become cache
 * file names through the MD5 in Md5Util. Compact date strings become yyyy-MM-dd. Cinema lists
 * become either a two-group result or flat section lists, in which each String header is followed
 * by its Cinema items. Show lists become per-date maps or time-sorted copies. Every list method
 * casts its elements (Cinema or DateItem), so callers must pass lists of that type only.
 */
package cn.ellator.film.util;

import android.util.Base64;

import cn.ellator.film.model.CinemaGroupResult;
import cn.ellator.film.model.CinemaListResult;
import cn.ellator.film.model.entity.Cinema;
import cn.ellator.film.model.entity.CinemaGroup;
import cn.ellator.film.model.entity.DateItem;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * 经典版的通用规则: 图片缓存文件名、MD5 签名、日期格式.
 */
public class CinemaUtils {

	/** 图片地址对应的缓存文件名: 地址的 MD5. */
	public static String getFileName(String url) {
		// A null URL is hashed as the empty string, so every null URL maps to the same cache file
		// name.
		return md5(url == null ? "" : url);
	}

	public static String toFileName(String url) {
		return getFileName(url);
	}

	/** 小写十六进制 MD5. */
	public static String md5(String text) {
		return Md5Util.md5(text);
	}

	/** 服务器下发的 Base64 内容. */
	public static byte[] decodeBase64(String text) {
		// Null gives an empty array rather than null. Text that is not valid Base64 makes
		// Base64.decode throw IllegalArgumentException.
		if (text == null) {
			return new byte[0];
		}
		return Base64.decode(text, Base64.DEFAULT);
	}

	/** yyMMddHHmmss(或 yyyyMMdd...)形式的日期改为 yyyy-MM-dd. */
	public static String formatDate(String date) {
		if (date == null) {
			return "";
		}
		String d = date.trim();
		// Lengths 12 and 13 are read as yyMMdd plus time: characters 0-1 are the year with "20"
		// put in front, 2-3 the month and 4-5 the day. This test must come before the length >= 8
		// case, which would otherwise treat the first four characters as a full year.
		if (d.length() >= 12 && d.length() < 14) {
			return "20" + d.substring(0, 2) + "-" + d.substring(2, 4) + "-" + d.substring(4, 6);
		}
		// Length 8 to 11, or 14 and more (such as yyyyMMddHHmmss), takes the first eight
		// characters as yyyyMMdd.
		if (d.length() >= 8) {
			return d.substring(0, 4) + "-" + d.substring(4, 6) + "-" + d.substring(6, 8);
		}
		// A bare yyMMdd gets the "20" century prefix. Lengths 7 and below 6 fall through
		// unchanged.
		if (d.length() == 6) {
			return "20" + d.substring(0, 2) + "-" + d.substring(2, 4) + "-" + d.substring(4, 6);
		}
		return d;
	}

	// ---------------- 影院列表 ----------------

	/** 分组名: 可在线购票的影院 */
	public static final String GROUP_SELLING = "可在线购票";
	/** 分组名: 其他影院 */
	public static final String GROUP_OTHERS = "其他影院";

	/**
	 * 影院分两组: 可在线购票的(按最低票价从低到高)和其他影院(按名称); 空的组不列出.
	 */
	public static CinemaGroupResult groupCinemas(CinemaListResult listResult) {
		CinemaGroup selling = new CinemaGroup(GROUP_SELLING);
		CinemaGroup others = new CinemaGroup(GROUP_OTHERS);
		// Each element of listResult.cinemas must be a Cinema, and listResult must not be null. A
		// cinema with sellFlag 2 has bit 0 clear (2 & 1 = 0), so it lands in the others group.
		for (Object o : listResult.cinemas) {
			Cinema c = (Cinema) o;
			((c.sellFlag & 1) == 1 ? selling : others).cinemas.add(c); // 1 seats, 3 seats and vouchers
		}
		// Collections.sort is stable, so cinemas with equal lowestPrice keep the order the server
		// sent them in.
		Collections.sort(selling.cinemas, new Comparator<Object>() {
			public int compare(Object a, Object b) {
				return Float.compare(((Cinema) a).lowestPrice, ((Cinema) b).lowestPrice);
			}
		});
		Collections.sort(others.cinemas, BY_NAME);
		CinemaGroupResult result = new CinemaGroupResult();
		// Selling is added first, so when both groups are present it is always shown above the
		// others.
		if (!selling.cinemas.isEmpty()) {
			result.groups.add(selling);
		}
		if (!others.cinemas.isEmpty()) {
			result.groups.add(others);
		}
		return result;
	}

	/**
	 * 按行政区列出: 每个行政区名(String)后面跟着它的影院(Cinema, 按名称); 行政区按名称排序.
	 */
	public static List getRegions(List cinemas) {
		Map<String, List<Cinema>> regions = new LinkedHashMap<String, List<Cinema>>();
		for (Object o : cinemas) {
			Cinema c = (Cinema) o;
			// Cinemas with a null or empty areaName are filed under the GROUP_OTHERS name. That
			// name is sorted with the real region names by String order, so it is not necessarily
			// last.
			String region = c.areaName == null || "".equals(c.areaName) ? GROUP_OTHERS : c.areaName;
			if (!regions.containsKey(region)) {
				regions.put(region, new ArrayList<Cinema>());
			}
			regions.get(region).add(c);
		}
		List<String> names = new ArrayList<String>(regions.keySet());
		Collections.sort(names);
		return sections(names, regions);
	}

	/**
	 * 按特色服务筛选: 每项服务名(String)后面跟着支持它的影院(Cinema, 按名称); 服务按名称排序.
	 */
	public static List getFilters(List cinemas) {
		Map<String, List<Cinema>> filters = new LinkedHashMap<String, List<Cinema>>();
		for (Object o : cinemas) {
			Cinema c = (Cinema) o;
			// A cinema offering several services is listed under each one, and a cinema with no
			// services appears nowhere. c.services must not be null.
			for (String service : c.services) {
				if (!filters.containsKey(service)) {
					filters.put(service, new ArrayList<Cinema>());
				}
				filters.get(service).add(c);
			}
		}
		List<String> names = new ArrayList<String>(filters.keySet());
		Collections.sort(names);
		return sections(names, filters);
	}

	/**
	 * Builds a flat list in names order, each name followed by its cinemas sorted by name. It
	 * sorts the map's lists in place; these are the fresh lists built by getRegions and
	 * getFilters, so the caller's input list is not reordered.
	 */
	private static List sections(List<String> names, Map<String, List<Cinema>> map) {
		List result = new ArrayList();
		for (String name : names) {
			List<Cinema> list = map.get(name);
			Collections.sort(list, BY_NAME);
			result.add(name);
			result.addAll(list);
		}
		return result;
	}

	private static final Comparator<Object> BY_NAME = new Comparator<Object>() {
		public int compare(Object a, Object b) {
			// String.valueOf turns a null cinemaName into "null", so the comparison does not throw
			// and such cinemas sort as if named "null".
			return String.valueOf(((Cinema) a).cinemaName).compareTo(String.valueOf(((Cinema) b).cinemaName));
		}
	};

	// ---------------- 场次 ----------------

	/** 场次按放映日期分组, 日期从早到晚; 每组内保持原来的顺序. */
	public static Map groupByDate(List shows) {
		// The list is copied first so the caller's list keeps its order. Dates are compared as
		// strings, which matches date order only when every date uses the same zero-padded format.
		List sorted = new ArrayList(shows);
		Collections.sort(sorted, new Comparator<Object>() {
			public int compare(Object a, Object b) {
				return String.valueOf(((DateItem) a).date).compareTo(String.valueOf(((DateItem) b).date));
			}
		});
		// LinkedHashMap keeps insertion order, and entries are inserted while walking the sorted
		// copy, so the map's keys iterate from the earliest date to the latest.
		Map<String, List> map = new LinkedHashMap<String, List>();
		for (Object o : sorted) {
			String date = ((DateItem) o).date;
			if (!map.containsKey(date)) {
				map.put(date, new ArrayList());
			}
			map.get(date).add(o);
		}
		return map;
	}

	/** 场次按放映时间从早到晚排序(返回新列表). */
	public static List sortShows(List shows) {
		List sorted = new ArrayList(shows);
		Collections.sort(sorted, new Comparator<Object>() {
			public int compare(Object a, Object b) {
				// The comparison is by string, so the order is chronological only when every
				// showTime uses one zero-padded form such as HH:mm.
				return String.valueOf(((DateItem) a).showTime).compareTo(String.valueOf(((DateItem) b).showTime));
			}
		});
		return sorted;
	}

	public static List sortByTime(List shows) {
		return sortShows(shows);
	}

	/** 交通信息: 各条线路分行显示(服务器用分号或竖线分隔). */
	public static String formatTransport(String transport) {
		if (transport == null) {
			return "";
		}
		return transport.trim().replaceAll("\\s*[;；|]\\s*", "\n");
	}
}
