/*
 * Stores and reads film showing schedules in the SQLite table TB_FilmCinemaScheduling, using SQL
 * strings built once in the static block from the shared column projection. Reads return the
 * upcoming shows for a film and cinema, ordered by date and time, turned into FilmCinemaScheduling
 * objects by cursorToArray. saveSchedulings runs in one transaction: it first marks every stored
 * row unsellable, then updates or inserts each given show keyed by showNo, so rows missing from
 * the list stay but can no longer be sold. deleteSchedulings removes shows whose date and time are
 * already past by SQLite's local clock. The date and time filters compare against SQLite's date()
 * and time() text, so they only order correctly when stored values use the same YYYY-MM-DD and
 * HH:MM:SS form.
 */
package cn.ellator.film.content.database.dao;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import cn.ellator.film.content.database.dto.FilmCinemaScheduling;

import java.util.ArrayList;

import junit.framework.Assert;

public class FilmCinemaSchedulingVistor {
	public static final String TAG = FilmCinemaSchedulingVistor.class.getName();

	/**
	 * 查询，数据库字段
	 */
	public final static String[] SCHEDULING_PROJECTION = new String[] {
			"showNo",
			"filmNo",
			"cinemaNo",
			"hallNo",
			"price",
			"lang",
			"duration",
			"standard",
			"hallName",
			"time",
			"date",
			"showType",
			"accessProviderNo",
			"providerNo",
			"isCanSell",
			"isExtra",
			"webUrl"
	};

	/**
	 * 根据影片编号和影院编号查询
	 */
	public static String SELECT_SCHEDULING_BY_FILMNO_CINEMANO_SQL = null;

	/**
	 * 查询影片编号和影院编号，当前时间处于场次之前的，并且按照时间排序，可供出售的数据
	 */
	public final static String whereClauseAfterShowTimeAndShowDateCanSell = "isCanSell == 1 AND "
			+ "( "
			+ "date > date('now','localtime')" + " OR " + "(" + "date"
			+ " == date('now','localtime')" + " AND " + "time" + " > time('now','localtime')" + "))" + "  ORDER BY "
			+ "date" + "," + "time";

	/**
	 * 查询影片编号和影院编号，当前时间处于场次之前的，并且按照时间排序，可供查询的场次
	 */
	public final static String whereClauseAfterShowTimeAndShowDate = "( "
			+ "date > date('now','localtime')" + " OR " + "(" + "date"
			+ " == date('now','localtime')" + " AND " + "time" + " > time('now','localtime')" + "))" + "  ORDER BY "
			+ "date" + "," + "time";

	/**
	 * 查询影片编号和影院编号，当前时间处于场次之后的，用来删除的场次数据
	 */
	public final static String whereClauseBeforeShowTimeAndShowDate = "date < date('now','localtime')"
			+ " OR " + "(" + "date" + " == date('now','localtime')" + " AND "
			+ "time" + " < time('now','localtime')" + ") ";

	/**
	 * 根据场次号
	 */
	public final static String whereClauseForShowNo = "showNo = ? ";

	/**
	 * 当日的场次，根据影片编号和影院编号查询
	 */
	public static String SELECT_SCHEDULING_BY_DATE_SQL = null;

	/**
	 * 场次是否存在，根据showNo
	 */
	public static String SCHEDULING_IS_EXISTS = null;

	static {
		// Each column except the last is appended with a trailing comma and the last is appended
		// after the loop, giving "SELECT showNo,filmNo,...,webUrl" with no stray comma; i is
		// declared outside the loop so its final value, length minus one, indexes that last
		// column.
		StringBuilder sql1 = new StringBuilder();
		sql1.append("SELECT ");
		int i = 0;
		for (i = 0; i < SCHEDULING_PROJECTION.length - 1; i++) {
			sql1.append(SCHEDULING_PROJECTION[i]).append(",");
		}
		sql1.append(SCHEDULING_PROJECTION[i]);
		sql1.append(" FROM ");
		sql1.append("TB_FilmCinemaScheduling");
		sql1.append(" WHERE ");
		sql1.append("filmNo");
		sql1.append(" = ? ");
		sql1.append(" AND ");
		sql1.append("cinemaNo");
		sql1.append(" = ? ");
		sql1.append(" AND ");
		// The appended clause already ends with ORDER BY date,time, so nothing may be added after
		// it; it keeps shows on a later date, or today with a later time.
		sql1.append(whereClauseAfterShowTimeAndShowDate);
		SELECT_SCHEDULING_BY_FILMNO_CINEMANO_SQL = sql1.toString();

		sql1 = new StringBuilder();
		sql1.append("SELECT ");
		for (i = 0; i < SCHEDULING_PROJECTION.length - 1; i++) {
			sql1.append(SCHEDULING_PROJECTION[i]).append(",");
		}
		sql1.append(SCHEDULING_PROJECTION[i]);
		sql1.append(" FROM ");
		sql1.append("TB_FilmCinemaScheduling");
		sql1.append(" WHERE ");
		sql1.append("filmNo");
		sql1.append(" = ? ");
		sql1.append(" AND ");
		sql1.append("cinemaNo");
		sql1.append(" = ? ");
		sql1.append(" AND ");
		sql1.append("date");
		// This statement only covers today's remaining shows, ordered by time alone, and has no
		// isCanSell filter.
		sql1.append(" = date('now','localtime') ");
		sql1.append(" AND ");
		sql1.append("time");
		sql1.append(" > time('now', 'localtime') ");
		sql1.append(" ORDER BY ");
		sql1.append("time");
		SELECT_SCHEDULING_BY_DATE_SQL = sql1.toString();

		sql1 = new StringBuilder();
		sql1.append("SELECT ");
		sql1.append("showNo");
		sql1.append(" FROM ");
		sql1.append("TB_FilmCinemaScheduling");
		sql1.append(" WHERE ");
		sql1.append("showNo");
		sql1.append(" = ?");
		// The existence probe returns only showNo, and saveSchedulings just counts the rows it
		// returns.
		SCHEDULING_IS_EXISTS = sql1.toString();
	}

	// query start

	/**
	 * 根据影片编号和影院编号查询当前时间之后的场次，按照（日期，时间）排序
	 * 
	 * @param filmNo
	 *            影片编号
	 * @param cinemaNo
	 *            影院编号
	 * @param db
	 *            数据库
	 * @return 场次集
	 */
	public static ArrayList<FilmCinemaScheduling> querySchedulingListByFilmNoAndCinemaNo(SQLiteDatabase db, String filmNo, String cinemaNo) {
		// ret stays null when nothing matches, so callers get null rather than an empty list.
		ArrayList<FilmCinemaScheduling> ret = null;
		// A null id fails the assertion and throws before any query runs.
		Assert.assertNotNull(filmNo);
		Assert.assertNotNull(cinemaNo);
		// The two placeholders bind filmNo and then cinemaNo, matching their order in the WHERE
		// clause.
		Cursor cursor = db.rawQuery(SELECT_SCHEDULING_BY_FILMNO_CINEMANO_SQL, new String[] { filmNo, cinemaNo });
		if (cursor.getCount() > 0) {
			ret = new ArrayList<FilmCinemaScheduling>(cursor.getCount());
			// Columns are read by name, so reordering SCHEDULING_PROJECTION does not break the
			// mapping.
			cursorToArray(cursor, ret);
			cursor.close();
		} else {
			cursor.close();
		}
		return ret;
	}

	// query complete

	// save start

	/**
	 * 保存多条场次
	 * 
	 * @param db
	 *            数据库
	 * @param schedulings
	 *            场次集
	 */
	public static void saveSchedulings(SQLiteDatabase db, ArrayList<FilmCinemaScheduling> schedulings) {
		db.beginTransaction();
		// The opening UPDATE resets isCanSell to 0 on all rows; a show is sellable again only if
		// it is in this list with getIsCanSell true.
		try {
			// 把所有可售场次信息字段置为不可售
			db.execSQL("UPDATE "
			+ "TB_FilmCinemaScheduling"
			+ " SET " + "isCanSell"
			+ " = " + 0 + ";");
			// 判断是新增还是修改场次
			for (FilmCinemaScheduling scheduling : schedulings) {
				// The cursor is closed right after counting so that no cursor stays open during
				// the write that follows.
				Cursor cursor = db.rawQuery(SCHEDULING_IS_EXISTS, new String[] { scheduling.getShowNo() });
				int count = cursor.getCount();
				cursor.close();
				// Exactly one matching row means update; zero rows, or more than one, falls
				// through to an insert.
				if (count == 1) {
					updateOneScheduling(db, scheduling);
				} else {
					insertOneScheduling(db, scheduling);
				}
			}
			// This is reached only after every show is written; an exception skips it, so
			// endTransaction rolls back everything, including the isCanSell reset.
			db.setTransactionSuccessful();
		} finally {
			db.endTransaction();
		}
	}

	// save complete

	// delete start

	/**
	 * 删除当前时刻之前的场次数据
	 * 
	 * @param db
	 *            数据库
	 */
	public static void deleteSchedulings(SQLiteDatabase db) {
		// The clause has no placeholders, so the arguments are null. A show timed exactly at the
		// current second is neither deleted here nor returned by the strict greater-than queries.
		db.delete("TB_FilmCinemaScheduling", whereClauseBeforeShowTimeAndShowDate, null);
	}

	// delete complete

	private static void insertOneScheduling(SQLiteDatabase db, FilmCinemaScheduling scheduling) {
		// The insert values include showNo, which is the key that later saves look up.
		db.insert("TB_FilmCinemaScheduling", null, schedulingToCV(scheduling, false));
	}

	private static void updateOneScheduling(SQLiteDatabase db, FilmCinemaScheduling scheduling) {
		// The update values leave out showNo, and the row is matched by it through the bound
		// argument.
		db.update("TB_FilmCinemaScheduling", schedulingToCV(scheduling, true), whereClauseForShowNo, new String[] { scheduling.getShowNo() });
	}

	/**
	 * 影院的一个场次信息转换为ContentValues格式数据
	 * 
	 * @param scheduling
	 *            场次
	 * @return 返回ContentValues
	 */
	private static ContentValues schedulingToCV(FilmCinemaScheduling scheduling, boolean update) {
		// The capacity counts the fields put below: 16 for an update, plus showNo for an insert
		// makes 17.
		ContentValues cv = new ContentValues(update ? 16 : 17);
		// update is true only when called from updateOneScheduling, so showNo is added only for
		// inserts.
		if (!update) {
			cv.put("showNo", scheduling.getShowNo());// 场次号
		}
		cv.put("filmNo", scheduling.getFilmNo());// 影片编号
		cv.put("cinemaNo", scheduling.getCinemaNo());// 影院编号
		cv.put("hallNo", scheduling.getHallNo());// 影厅编号
		cv.put("price", scheduling.getPrice());// 挂牌价
		// Null lang, hallName, accessProviderNo and webUrl are stored as empty strings; the other
		// string fields are put as given.
		cv.put("lang", scheduling.getLang() == null ? "" : scheduling.getLang());// 语言
		cv.put("duration", scheduling.getDuration());// 片长
		cv.put("standard", scheduling.getStandard());// 标准影厅费
		cv.put("hallName", scheduling.getHallName() == null ? "" : scheduling.getHallName());// 影厅名
		cv.put("time", scheduling.getTime());// 时间
		cv.put("date", scheduling.getDate());// 日期
		cv.put("showType", scheduling.getShowType());// 放映类型
		cv.put("accessProviderNo", scheduling.getAccessProviderNo() == null ? "" : scheduling.getAccessProviderNo());// 对接商系统的提供商编号
		cv.put("providerNo", scheduling.getProviderNo());// 提供商编号
		// Booleans are stored as 1 or 0, which cursorToArray turns back into true or false by
		// comparing with 1.
		cv.put("isCanSell", scheduling.getIsCanSell()?1:0);// 是否可售
		cv.put("isExtra", scheduling.getIsExtra()?1:0);// 是否加映 
		cv.put("webUrl", scheduling.getWebUrl()== null ? "" :scheduling.getWebUrl());// 网页地址
		return cv;
	}

	/**
	 * 游标转数组
	 * 
	 * @param cur
	 *            游标
	 * @param table
	 *            数组
	 */
	private static void cursorToArray(Cursor cur, ArrayList<FilmCinemaScheduling> table) {
		FilmCinemaScheduling data = null;
		// The loop visits every row from first to last; the caller only calls it when the count is
		// above zero.
		for (cur.moveToFirst(); !cur.isAfterLast(); cur.moveToNext()) {
			// Arguments follow the constructor's parameter order, and any isCanSell or isExtra
			// value other than 1 reads as false.
			data = new FilmCinemaScheduling(cur.getString(cur.getColumnIndex("showNo")),
					cur.getString(cur.getColumnIndex("filmNo")),
					cur.getString(cur.getColumnIndex("cinemaNo")),
					cur.getString(cur.getColumnIndex("hallNo")),
					cur.getFloat(cur.getColumnIndex("price")),
					cur.getString(cur.getColumnIndex("lang")),
					cur.getInt(cur.getColumnIndex("duration")),
					cur.getFloat(cur.getColumnIndex("standard")),
					cur.getString(cur.getColumnIndex("hallName")),
					cur.getString(cur.getColumnIndex("time")),
					cur.getString(cur.getColumnIndex("date")),
					cur.getString(cur.getColumnIndex("showType")),
					cur.getString(cur.getColumnIndex("accessProviderNo")),
					cur.getString(cur.getColumnIndex("providerNo")),
					cur.getInt(cur.getColumnIndex("isCanSell"))==1,
					cur.getInt(cur.getColumnIndex("isExtra"))==1,
					cur.getString(cur.getColumnIndex("webUrl")));
			table.add(data);
			data = null;
		}
	}
}
