/*
 * Keeps a process-wide, in-memory cache of response objects for a fixed list of trade ids, each
 * stored under an MD5 of the trade id plus its request parameters, with the time it was saved.
 * getCache returns a stored value only while it is younger than that trade's lifetime; on a miss,
 * some trades are read from the local database instead, and that result is saved only when the
 * device is online. Each method touching the maps is synchronized on the class, so dataCache and
 * timeCache change together. Expired entries are not removed on read; they stay until save
 * overwrites them or clear drops them.
 */
package cn.ellator.film.cache;

import android.content.Context;
import android.util.Log;

import cn.ellator.film.R;
import cn.ellator.film.content.DatabaseHelper;
import cn.ellator.film.content.database.dao.AreaVistor;
import cn.ellator.film.content.database.dao.AutomaticTicketVisitor;
import cn.ellator.film.content.database.dao.CinemaVistor;
import cn.ellator.film.content.database.dao.FilmCinemaSchedulingVistor;
import cn.ellator.film.content.database.dao.FilmVistor;
import cn.ellator.film.content.database.dao.OrderVistor;
import cn.ellator.film.content.database.dao.UserVistor;
import cn.ellator.film.content.database.dao.VoucherVistor;
import cn.ellator.film.content.message.JMessageHelper;
import cn.ellator.film.util.LogUtil;
import cn.ellator.film.util.MobileUtil;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

/**
 * 
 * @description 利用HashMap保存业务数据
 */
public class MFDataCache {
	private static final String TAG = MFDataCache.class.getSimpleName();
	//存放业务处理返回数据
	private static HashMap<String, Object> dataCache = new HashMap<String, Object>();
	//存放业务数据的保存时间
	private static HashMap<String, Long> timeCache = new HashMap<String, Long>();
	/**
	 * 需要缓存数据的业务数组
	 */
	static int[] cacheTradeIds = { 
			R.string.getAreaList, R.string.getHotFilms, R.string.getComingFilms,
			R.string.getCinemas, R.string.getCinemaInfo, R.string.getShowTime,	
			R.string.getSeat, R.string.getCommTickets, R.string.qryOrders,
			R.string.qryOrderDetail, 
			R.string.getActivityList, R.string.getActivityDetail, R.string.getActivityCinema,
			R.string.getActivityFilm, R.string.syncVouchers,
			R.string.getFilmReviews, 
			R.string.getCinemaReviews,
			R.string.queryUserInfo, 
    };

	/**
	 * 根据当前业务是否属于需要保存业务数据的接口
	 * @param tradeId
	 * @return
	 */
	private static boolean isCache(int tradeId) {
		// Only getCache consults this list; save stores any trade id, but getCache never returns
		// entries for ids outside it.
		boolean isCache = false;
		for (int id : cacheTradeIds) {
			if (id == tradeId) {
				isCache = true;
				break;
			}
		}
		return isCache;
	}

	/**
	 * 获取业务处理过的数据
	 * @param context
	 * @param tradeId
	 * @param params
	 * @return
	 */
	public synchronized static Object getCache(Context context, int tradeId,
			HashMap<String, String> params) {
		// Stays null for trades outside cacheTradeIds.
		Object result = null;
		//根据当前业务是否属于需要保存业务数据的接口
		if (isCache(tradeId)) {
			//根据业务ID与请求参数优化生成唯一的请求码
			String paramStr = paramsToKey(tradeId, params);
			// Derived exactly as in save, so the same trade id and parameters find the stored
			// entry.
			String cacheKey = hashKeyForCache(paramStr);
			//根据请求码得到已处理过的业务数据
			result = dataCache.get(cacheKey);
			//存在请求码，则查找数据是否还在设定的时间范围内
			if (result == null) {
				if (JMessageHelper.isNeedDb(tradeId)) {
					// 如果遍历没有数据缓存,需要从数据库里取出
					result = useDataFromDB(context, tradeId, params);
					// Offline, the database result is returned but not saved, so each call reads
					// the database again until a call made online stores it.
					if (!MobileUtil.checkConnection(context)) {
						return result;
					}
					if (result != null) {
						// Saved with the current time, so database data counts as fresh for the
						// trade's full lifetime.
						save(tradeId, params, result);
					}
				}
			}else {
				// Every put into dataCache is paired with a put into timeCache, so a missing time
				// means the maps are out of step, and that is treated as an error.
				Long savedTime = timeCache.get(cacheKey);
				if (savedTime == null) {
					throw new IllegalStateException("data cache not match for tradeId " + tradeId);
				}
				//检查该数据缓存时间是否在允许缓存时间内
				boolean isAvaliable = isAvaliable(tradeId, savedTime);
				//过期则不返回该数据
				if (!isAvaliable) {
					// The expired object is hidden from the caller but left in both maps.
					result = null;
				}
			}
		}
		//如果该业务数据有缓存且没有过期，则直接返回该数据，否则直接返回null
		if (result != null) {
			Log.d(TAG, JMessageHelper.getTradeId(tradeId)+ ":message data hit cache!");
		}
		return result;
	}

	/**
	 * 保存接口数据
	 * @param tradeId
	 * @param params
	 * @param object
	 */
	public synchronized static void save(int tradeId,
			HashMap<String, String> params, Object object) {//参包含，tradeId和所有parameter键值对
		// A null result is not stored, and any older entry under the same key is left in place.
		if (object == null) {
			LogUtil.d(TAG, "tradeId:" + JMessageHelper.getTradeId(tradeId) + " get nothing data from network");
			return;
		}else {
			String paramStr = paramsToKey(tradeId, params);
			String cacheKey = hashKeyForCache(paramStr);
			dataCache.put(cacheKey, object);
			// Lifetimes in isAvaliable are measured from this wall-clock time, so a change to the
			// device clock shifts expiry.
			timeCache.put(cacheKey,System.currentTimeMillis());
		}
	}
	
	/**
	 * 请空缓存数据与时间
	 */
	public synchronized static void clear() {
		dataCache.clear();
		timeCache.clear();
	}

	/**
	 * Removes one entry; params must match those used in save to derive the same key.
	 */
	public synchronized static void clear(int tradeId, HashMap<String, String> params) {
		String paramStr = paramsToKey(tradeId, params);
		String cacheKey = hashKeyForCache(paramStr);
		dataCache.remove(cacheKey);
		timeCache.remove(cacheKey);
	}
	
	/**
	 * Returns null for trades with no branch here, such as getSeat or the activity trades; params
	 * must be non-null for every branch that reads it, which excludes getComingFilms and
	 * getAreaList.
	 */
	private static Object useDataFromDB(Context context,int jmId,HashMap<String,String> params){
		Object object = null;
		if (jmId == R.string.getHotFilms) {
			object = FilmVistor.queryHotFilmList(DatabaseHelper.getInstance(context).getReadableDatabase(),params.get("areaNo"));
		} else if (jmId == R.string.getComingFilms) {
			object = FilmVistor.queryUpcomingFilmsList(DatabaseHelper.getInstance(context).getReadableDatabase());
		} else if (jmId == R.string.getCinemas) {
			object = CinemaVistor.queryCinemasByCityNoAndFilmNo(
					DatabaseHelper.getInstance(context).getReadableDatabase(), params.get("areaNo"), params.get("filmNo"));
		} else if (jmId == R.string.getCinemaInfo) {
			object = CinemaVistor.queryOneCinema(DatabaseHelper.getInstance(context).getReadableDatabase(), params.get("cinemaNo"));
		} else if (jmId == R.string.getCommTickets) {
			object = AutomaticTicketVisitor.queryAutoTicketList(DatabaseHelper.getInstance(context).getReadableDatabase(),
					params.get("cinemaNo"));
		} else if (jmId == R.string.getShowTime) {
			object = FilmCinemaSchedulingVistor.querySchedulingListByFilmNoAndCinemaNo(
					DatabaseHelper.getInstance(context).getReadableDatabase(), params.get("filmNo"),params.get("cinemaNo"));
		} else if (jmId == R.string.queryUserInfo) {
			object = UserVistor.queryUserById2(DatabaseHelper.getInstance(context).getReadableDatabase(), params.get("userId"));
		} else if (jmId == R.string.qryOrders) {
			object = OrderVistor.queryOrdersByUserId2(DatabaseHelper.getInstance(context).getReadableDatabase(),params.get("userId"));
		} else if (jmId == R.string.qryOrderDetail) {
			object = OrderVistor.queryOneOrder(DatabaseHelper.getInstance(context).getReadableDatabase(),params.get("orderNo"));
		} else if (jmId == R.string.getAreaList) {
			object = AreaVistor.queryAllSellAreaList(DatabaseHelper.getInstance(context).getReadableDatabase());
		} else if (jmId == R.string.syncVouchers) {
			object = VoucherVistor.queryAllVoucherListByUserId(DatabaseHelper.getInstance(context).getReadableDatabase(),
					params.get("userId"));
		}
		return object;
	}

	private static boolean isAvaliable(int tradeId,long savedTime){
		boolean isAvaliable = false;
		//选座接口只缓存1分钟
		if (tradeId == R.string.getSeat) {
			// Lifetimes: getSeat 60 000 ms, getShowTime and getCommTickets 120 000 ms, others 300
			// 000 ms; an entry saved 90 s ago is expired for getSeat but fresh for getShowTime,
			// and the strict comparison makes exactly 60 000 ms expired.
			if ((System.currentTimeMillis() - savedTime) < 1000 * 60) {
				isAvaliable = true;
			}
		} else {
			if (tradeId == R.string.getShowTime || tradeId == R.string.getCommTickets) {
				if ((System.currentTimeMillis() - savedTime) < 1000 * 60 * 2) {
					isAvaliable = true;
				}
			} else {
				//其它情况，缓存5分钟
				if ((System.currentTimeMillis() - savedTime) < 1000 * 60 * 5) {
					isAvaliable = true;
				}
			}
		}
		return isAvaliable;
	}
	
	/**
	 * 对参数加密生产请求码
	 * @param originKey
	 * @return
	 */
	private static String hashKeyForCache(String originKey) {
		String cacheKey = null;
		try {
			// MD5 of the key's bytes in the platform default charset gives a 32-character hex key;
			// if MD5 is unavailable the decimal String.hashCode is used instead.
			final MessageDigest mDigest = MessageDigest.getInstance("MD5");
			mDigest.update(originKey.getBytes());
			cacheKey = bytesToHexString(mDigest.digest());
		} catch (NoSuchAlgorithmException e) {
			cacheKey = String.valueOf(originKey.hashCode());
		}
		return cacheKey;
	}

	private static String bytesToHexString(byte[] bytes) {
		StringBuilder sb = new StringBuilder();
		for (int i = 0; i < bytes.length; i++) {
			// Masking turns the signed byte into 0–255, e.g. -1 becomes 255, giving "ff"; a
			// one-digit result such as "a" gets a leading zero so every byte yields two
			// characters.
			String hex = Integer.toHexString(0xFF & bytes[i]);
			if (hex.length() == 1) {
				sb.append('0');
			}
			sb.append(hex);
		}
		return sb.toString();
	}
	
	/**
	 * 将待请求的接口交易号和参数拼接成一个字符串，用作存储的key。
	 * 
	 * @param params
	 * @return 拼装后的字符串。
	 */
	private static String paramsToKey(int jmId, HashMap<String, String> params) {
		// Appends each entry's key and value with no separator, skipping null values, e.g. trade
		// id 5 with {cinemaNo=7} gives "5cinemaNo7"; the order is the HashMap's iteration order,
		// and null params give just the trade id.
		StringBuilder paramsStr = new StringBuilder(jmId+"");
		if (params != null) {
			Iterator<Map.Entry<String, String>> iterator = params.entrySet().iterator();
			while (iterator.hasNext()) {
				Map.Entry<String, String> entry = iterator.next();
				String key = entry.getKey();
				String value = entry.getValue();
				if (value != null) {
					paramsStr.append(key).append(value);
				}
			}
			return paramsStr.toString();
		} else {
			return paramsStr.toString();
		}
	}
}
