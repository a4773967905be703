/*
 * Keeps login, city and run state in one private SharedPreferences file and cache files under
 * ellatorFilm on external storage. Every preference access goes through prefs(), which also
 * records the application context so the context-free calls isLogin, getUserName and the user id
 * mapping can reach the same file afterwards. User ids are stored as decimal strings;
 * toLocalUserId and toServerUserId translate between the server's ids and the int ids pages use,
 * backed by a memory map and by preference keys. Every preference write uses commit(), so it
 * finishes before the call returns.
 */
package cn.ellator.film.util;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Environment;
import android.widget.Toast;

import cn.ellator.film.Constants;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * 会话与本地数据(经典版): 登录用户、当前城市、运行状态保存在 SharedPreferences "ellator_preference",
 * 缓存文件和图片保存在存储卡的 ellatorFilm 目录下.
 */
public class AppSession {
	public static final String PREFERENCE = "ellator_preference";
	private static final String KEY_USER_ID = "ellator_userId";
	private static final String KEY_PHONE = "phoneNumber";
	private static final String KEY_AREA_NAME = "areaName";
	private static final String KEY_CITY_NAME = "cityName";
	private static final String KEY_LAST_AREA_NAME = "lastAreaName";
	private static final String KEY_RUNNING = "running";
	private static final String KEY_LOADED = "loaded";
	/** 默认城市 */
	public static final String DEFAULT_AREA_NAME = "深圳市";

	/** 最近一次用到的上下文(取应用上下文), 供不带上下文的方法读取登录状态 */
	private static Context appContext;

	/**
	 * Side effect: each call replaces appContext, so some context-taking method must run once
	 * before isLogin or getUserName report anything but logged out or an empty name.
	 */
	private static SharedPreferences prefs(Context context) {
		appContext = context.getApplicationContext();
		return appContext.getSharedPreferences(PREFERENCE, Context.MODE_PRIVATE);
	}

	// ---------------- 用户 ----------------

	/** 登录用户编号, 未登录为 -1. */
	public static int getUserId(Context context) {
		// A missing, empty or non-numeric stored value all count as logged out, -1.
		String userId = prefs(context).getString(KEY_USER_ID, null);
		if (userId == null || "".equals(userId)) {
			return -1;
		}
		try {
			return Integer.parseInt(userId);
		} catch (NumberFormatException e) {
			return -1;
		}
	}

	public static int getMemberId(Context context) {
		return getUserId(context);
	}

	public static int getLoginState(Context context) {
		return getUserId(context);
	}

	/** 登录用户的服务器编号, 未登录为空串. */
	public static String getSessionToken(Context context) {
		int userId = getUserId(context);
		// Example: logged in as 7 with no mapping recorded gives "7"; logged out gives "".
		return userId == -1 ? "" : toServerUserId(userId);
	}

	public static boolean isLogin() {
		return appContext != null && getUserId(appContext) != -1;
	}

	public static String getUserName() {
		return appContext == null ? "" : prefs(appContext).getString(KEY_PHONE, "");
	}

	public static String getPhoneNumber(Context context) {
		return prefs(context).getString(KEY_PHONE, "");
	}

	public static String getPhone(Context context) {
		return getPhoneNumber(context);
	}

	/** 下单时带的用户手机号. */
	public static String getSessionKey(Context context) {
		return getPhoneNumber(context);
	}

	public static String getAccount(Context context) {
		return getPhoneNumber(context);
	}

	/** 保存登录用户编号. */
	public static void save(Context context, int userId) {
		saveUserId(context, String.valueOf(userId));
	}

	/** 保存登录手机号. */
	public static void save(Context context, String phoneNumber) {
		savePhoneNumber(context, phoneNumber);
	}

	public static void saveUserId(Context context, String userId) {
		prefs(context).edit().putString(KEY_USER_ID, userId).commit();
	}

	public static void saveUserId(Context context, int userId) {
		saveUserId(context, String.valueOf(userId));
	}

	public static void savePhoneNumber(Context context, String phoneNumber) {
		prefs(context).edit().putString(KEY_PHONE, phoneNumber).commit();
	}

	public static void savePhone(Context context, String phoneNumber) {
		savePhoneNumber(context, phoneNumber);
	}

	/** 请求里带的用户参数. */
	public static String getUrlParams(Context context) {
		// Logged out with phone P gives "userId=&mobile=P"; the values are concatenated without
		// URL encoding.
		return "userId=" + getSessionToken(context) + "&mobile=" + getPhoneNumber(context);
	}

	/** 本机用户编号 -> 服务器用户编号 */
	private static final java.util.Map<Integer, String> serverUserIds = new java.util.HashMap<Integer, String>();

	/**
	 * 服务器的用户编号(如 U0001)对应的本机编号(页面用 int 编号, -1 为未登录): 取其中的数字,
	 * 并记下对应关系.
	 */
	public static int toLocalUserId(String serverUserId) {
		if (serverUserId == null || "".equals(serverUserId)) {
			return -1;
		}
		// Examples: "U0001" keeps "0001" and gives 1; "A1B2" gives 12; an id with no digits uses
		// its hashCode with the sign bit cleared.
		String digits = serverUserId.replaceAll("[^0-9]", "");
		int id;
		try {
			id = "".equals(digits) ? (serverUserId.hashCode() & 0x7fffffff) : Integer.parseInt(digits);
		} catch (NumberFormatException e) {
			// Too many digits for an int, such as twelve nines, also fall back to the hash.
			id = serverUserId.hashCode() & 0x7fffffff;
		}
		synchronized (serverUserIds) {
			// Two server ids reducing to the same number share one key, and the later call
			// replaces the earlier mapping.
			serverUserIds.put(id, serverUserId);
		}
		if (appContext != null) {
			// Persisted under "serverUserId:"+id so the reverse lookup survives a restart, but
			// only once appContext is set.
			prefs(appContext).edit().putString("serverUserId:" + id, serverUserId).commit();
		}
		return id;
	}

	/** 本机用户编号对应的服务器用户编号. */
	public static String toServerUserId(int userId) {
		synchronized (serverUserIds) {
			// Lookup order is memory, then preferences, then the number itself as text; a
			// preference hit is not copied back into memory.
			String id = serverUserIds.get(userId);
			if (id != null) {
				return id;
			}
		}
		if (appContext != null) {
			String id = prefs(appContext).getString("serverUserId:" + userId, null);
			if (id != null) {
				return id;
			}
		}
		return String.valueOf(userId);
	}

	/** 退出登录. */
	public static void logout(Context context) {
		// Only the user id is removed; phone, city and id mappings stay.
		prefs(context).edit().remove(KEY_USER_ID).commit();
	}

	// ---------------- 城市 ----------------

	/** 当前城市名. */
	public static String getCityName(Context context) {
		return prefs(context).getString(KEY_CITY_NAME, DEFAULT_AREA_NAME);
	}

	public static void saveCityName(Context context, String cityName) {
		prefs(context).edit().putString(KEY_CITY_NAME, cityName).commit();
	}

	/** 定位到的地区名(定位失败时为失败字样), 与当前城市分开保存. */
	public static String getAreaName(Context context) {
		return prefs(context).getString(KEY_AREA_NAME, DEFAULT_AREA_NAME);
	}

	/** 城市编号对应的城市名, 只认得当前城市. */
	public static String getAreaName(Context context, String areaNo) {
		// areaNo is ignored; the current city name is returned for any code.
		return getCityName(context);
	}

	public static String getLastAreaName(Context context) {
		return prefs(context).getString(KEY_LAST_AREA_NAME, "");
	}

	public static void saveAreaName(Context context, String areaName) {
		SharedPreferences p = prefs(context);
		// The old area moves to lastAreaName in the same commit: saving "A" then "B" leaves area
		// "B" and last "A"; the first save sets last to "".
		p.edit().putString(KEY_LAST_AREA_NAME, p.getString(KEY_AREA_NAME, ""))
				.putString(KEY_AREA_NAME, areaName).commit();
	}

	/** 城市名对应的城市编号: 已选城市的编号, 否则默认城市. */
	public static String getCityCode(Context context, String cityName) {
		// Codes are kept per city under "areaNo:"+name; a city never saved gets
		// Constants.defaultAreaNo.
		String code = prefs(context).getString("areaNo:" + cityName, null);
		return code != null ? code : Constants.defaultAreaNo;
	}

	/** 记下城市名对应的编号. */
	public static void saveCityCode(Context context, String cityName, String areaNo) {
		prefs(context).edit().putString("areaNo:" + cityName, areaNo).commit();
	}

	public static String getDefaultAreaNo(Context context) {
		// Resolves the current city name, which defaults to DEFAULT_AREA_NAME, to its saved code.
		return getCityCode(context, getCityName(context));
	}

	// ---------------- 运行状态 ----------------

	public static void setRunning(Context context, boolean running) {
		prefs(context).edit().putBoolean(KEY_RUNNING, running).commit();
	}

	/** 记下首页数据已加载过一次. */
	public static void markLoaded(Context context) {
		// Sets the flag to true only; nothing here resets it.
		prefs(context).edit().putBoolean(KEY_LOADED, true).commit();
	}

	public static void updateLoadState(Context context) {
		markLoaded(context);
	}

	public static boolean isNetworkAvailable(Context context) {
		return MobileUtil.checkConnection(context);
	}

	public static void showToast(Context context, String msg) {
		Toast.makeText(context, msg, Toast.LENGTH_SHORT).show();
	}

	public static void showTip(Context context, String msg) {
		showToast(context, msg);
	}

	// ---------------- 缓存文件 ----------------

	public static boolean isSdCardAvailable() {
		return Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState());
	}

	/** 数据缓存开关: 有存储卡时缓存. */
	public static boolean isCacheEnabled() {
		// The cache and image switches all follow whether external storage is mounted.
		return isSdCardAvailable();
	}

	public static boolean isImageCacheEnabled() {
		return isSdCardAvailable();
	}

	public static boolean canUseLocalImages() {
		return isSdCardAvailable();
	}

	/** 缓存文件 ellatorFilm/dir/file 的路径. */
	public static String getFilePath(String dir, String file) {
		// Creates the folder when missing, so even exists and readString may create directories.
		File folder = new File(new File(Environment.getExternalStorageDirectory(), "ellatorFilm"), dir);
		if (!folder.exists()) {
			folder.mkdirs();
		}
		return new File(folder, file).getAbsolutePath();
	}

	public static boolean exists(String dir, String file) {
		return new File(getFilePath(dir, file)).isFile();
	}

	/** 某类数据(如 HotFilms)在某城市下是否有缓存. */
	public static boolean hasCache(String kind, String areaNo) {
		// The city code is the file name; a null areaNo becomes the file name "null".
		return isCacheEnabled() && exists(kind, String.valueOf(areaNo));
	}

	public static String read(String dir, String file) {
		return readString(dir, file);
	}

	/** 读缓存文件的文本, 没有时为空串. */
	public static String readString(String dir, String file) {
		File f = new File(getFilePath(dir, file));
		if (!f.isFile()) {
			return "";
		}
		InputStream in = null;
		try {
			in = new FileInputStream(f);
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			byte[] buf = new byte[4096];
			int n;
			// Reads until read returns -1; with a non-empty buffer it never returns 0 mid-stream.
			while ((n = in.read(buf)) > 0) {
				out.write(buf, 0, n);
			}
			// Decoded as UTF-8, matching write(String).
			return out.toString("UTF-8");
		} catch (IOException e) {
			// A read error yields "", the same as a missing file, so callers cannot tell them
			// apart.
			return "";
		} finally {
			if (in != null) {
				try {
					in.close();
				} catch (IOException e) {
				}
			}
		}
	}

	/** 写缓存文件. */
	public static void write(String dir, String file, String text) throws IOException {
		write(dir, file, text.getBytes("UTF-8"));
	}

	public static void write(String dir, String file, byte[] data) throws IOException {
		// FileOutputStream truncates, so each write replaces the whole file.
		FileOutputStream out = new FileOutputStream(getFilePath(dir, file));
		try {
			out.write(data);
		} finally {
			// Closed even when the write throws; the write's exception still propagates.
			out.close();
		}
	}
}
