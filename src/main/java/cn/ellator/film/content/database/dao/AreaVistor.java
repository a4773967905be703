/*
 * Reads and writes administrative areas in the SQLite table TB_Areas through static methods that
 * take an open SQLiteDatabase from the caller. When the class loads, the static block assembles
 * the SELECT statements from the projection arrays; the query methods run them and pass the cursor
 * to cursorToArray, which builds Area objects for the level it is given. Level 1 rows have pAreaNo
 * '0', and level 2 and 3 rows are looked up through their pAreaNo. Each list query returns null
 * rather than an empty list when nothing matches, and all write methods but updateAreaList assert
 * that the database is writable.
 */
package cn.ellator.film.content.database.dao;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import cn.ellator.film.content.database.dto.Area;

import java.util.ArrayList;

import junit.framework.Assert;

public class AreaVistor {

	/**
	 * The static block turns each projection into a SELECT list in array order; rows are read by
	 * column name, so reordering a projection changes no result.
	 */
	public static final String[] AREA_PROJECTION = new String[] { "areaNo",
			"areaName", "isSellTicket", "pAreaNo", "areaLevel", "pingYing" };

	public static final String[] PROVINCE_PROJECTION = new String[] { "areaNo",
			"areaName", "pingYing" };

	public static final String[] CITY_PROJECTION = new String[] { "areaNo",
			"areaName", "isSellTicket", "pAreaNo", "pingYing" };

	public static final String[] REGION_PROJECTION = new String[] { "areaNo",
			"areaName", "pingYing" };

	private static final String whereClauseForAreaNo = "areaNo" + " = ? ";

	/**
	 * These start as null and are filled by the static block below; field initializers and static
	 * blocks run top to bottom, so the block must stay after these declarations and after the
	 * projections and where clauses it reads.
	 */
	public static String SELECT_PROVINCE_SQL = null;
	public static String SELECT_CITY_BY_PROVINCE_SQL = null;
	public static String SELECT_CITY_SQL = null;
	public static String SELECT_SELL_CITY_SQL = null;
	public static String SELECT_REGIONNO_BY_CITYNO = null;

	private static final String whereClauseForProvince = "pAreaNo" + " = '0' AND "
			+ "areaLevel" + " = 1";

	public static final String wheraCaulseForRegionNo = "areaLevel" + " = 3 AND "
			+ "pAreaNo" + " = ? ";

	public static final String SELECT_CITYNO_BY_AREANAME = "SELECT " + "areaNo"
			+ " FROM " + "TB_Areas" + " WHERE " + "areaLevel" + " = 2 AND "
			+ "areaName" + " = ? ";

	static {
		{
			// Each block appends every projection column but the last with a trailing comma, then
			// the last one through the loop index left behind; for PROVINCE_PROJECTION this yields
			// SELECT areaNo,areaName,pingYing FROM TB_Areas WHERE pAreaNo = '0' AND areaLevel = 1.
			StringBuilder sb = new StringBuilder();
			sb.append("SELECT ");
			int i = 0;
			for (i = 0; i < PROVINCE_PROJECTION.length - 1; i++) {
				sb.append(PROVINCE_PROJECTION[i]).append(",");
			}
			sb.append(PROVINCE_PROJECTION[i]);
			sb.append(" FROM ");
			sb.append("TB_Areas");
			sb.append(" WHERE ");
			sb.append(whereClauseForProvince);
			SELECT_PROVINCE_SQL = sb.toString();
		}
		{
			// Level 2 rows of one parent, with the parent number bound to the single ?; there is
			// no ORDER BY, so rows come in whatever order SQLite returns.
			StringBuilder sb = new StringBuilder();
			sb.append("SELECT ");
			int i = 0;
			for (i = 0; i < CITY_PROJECTION.length - 1; i++) {
				sb.append(CITY_PROJECTION[i]).append(",");
			}
			sb.append(CITY_PROJECTION[i]);
			sb.append(" FROM ");
			sb.append("TB_Areas");
			sb.append(" WHERE ");
			sb.append("areaLevel").append(" = 2 ");
			sb.append(" AND ");
			sb.append("pAreaNo").append(" = ? ");
			SELECT_CITY_BY_PROVINCE_SQL = sb.toString();
		}
		{
			StringBuilder sb = new StringBuilder();
			sb.append("SELECT ");
			int i = 0;
			for (i = 0; i < CITY_PROJECTION.length - 1; i++) {
				sb.append(CITY_PROJECTION[i]).append(",");
			}
			sb.append(CITY_PROJECTION[i]);
			sb.append(" FROM ");
			sb.append("TB_Areas");
			sb.append(" WHERE ");
			sb.append("areaLevel").append(" = 2 ");
			sb.append("ORDER BY ");
			sb.append("pingYing");
			SELECT_CITY_SQL = sb.toString();
		}
		{
			// Same as SELECT_CITY_SQL but limited to rows with isSellTicket = 1, sorted by
			// pingYing.
			StringBuilder sb = new StringBuilder();
			sb.append("SELECT ");
			int i = 0;
			for (i = 0; i < CITY_PROJECTION.length - 1; i++) {
				sb.append(CITY_PROJECTION[i]).append(",");
			}
			sb.append(CITY_PROJECTION[i]);
			sb.append(" FROM ");
			sb.append("TB_Areas");
			sb.append(" WHERE ");
			sb.append("areaLevel").append(" = 2 ");
			sb.append(" AND ");
			sb.append("isSellTicket").append(" = 1 ");
			sb.append("ORDER BY ");
			sb.append("pingYing");
			SELECT_SELL_CITY_SQL = sb.toString();
		}
		{
			// Level 3 rows under the city bound to ?, sorted by pingYing; queryChildAreaNo runs
			// it.
			StringBuilder sb = new StringBuilder();
			sb.append("SELECT ");
			int i = 0;
			for (i = 0; i < REGION_PROJECTION.length - 1; i++) {
				sb.append(REGION_PROJECTION[i]).append(",");
			}
			sb.append(REGION_PROJECTION[i]);
			sb.append(" FROM ");
			sb.append("TB_Areas");
			sb.append(" WHERE ");
			sb.append("areaLevel").append(" = 3 AND ");
			sb.append("pAreaNo").append(" = ? ");
			sb.append("ORDER BY ");
			sb.append("pingYing");

			SELECT_REGIONNO_BY_CITYNO = sb.toString();
		}
	}

	/**
	 * 查询所有省级行政区划信息
	 * 
	 * @return 省级行政区划信息数组
	 */
	public static ArrayList<Area> queryProvinceAreaList(SQLiteDatabase db) {
		ArrayList<Area> list = null;
		// The province query selects neither isSellTicket nor pAreaNo, so every Area built here
		// has a false sell flag and a null parent; the finally block closes the cursor even if
		// conversion throws.
		Cursor cursor = db.rawQuery(SELECT_PROVINCE_SQL, null);
		try {
			if (cursor.getCount() > 0) {
				list = new ArrayList<Area>(cursor.getCount());
				cursorToArray(cursor, list, 1);
			}
		} finally {
			cursor.close();
		}
		return list;
	}

	/**
	 * 查询某个省份下的所有城市信息
	 * 
	 * @return 一个省份下所有的市级行政区划信息
	 */
	public static ArrayList<Area> queryCityAreaList(SQLiteDatabase db,
			String pAreaNo) {
		// A null parent number returns null without querying.
		if (pAreaNo == null) {
			return null;
		}
		ArrayList<Area> list = null;
		Cursor cursor = db.rawQuery(SELECT_CITY_BY_PROVINCE_SQL,
				new String[] { pAreaNo });
		if (cursor.getCount() > 0) {
			list = new ArrayList<Area>(cursor.getCount());
			cursorToArray(cursor, list, 2);
		}
		cursor.close();
		return list;
	}

	/**
	 * 查询所有行政地区信息
	 * 
	 * @return 所有的市级行政区划信息
	 */
	public static ArrayList<Area> queryAllAreaList(SQLiteDatabase db) {
		ArrayList<Area> list = null;
		// Runs the level 2 query, so this returns every city row sorted by pingYing and no
		// provinces or regions.
		Cursor cursor = db.rawQuery(SELECT_CITY_SQL, null);
		if (cursor.getCount() > 0) {
			list = new ArrayList<Area>(cursor.getCount());
			cursorToArray(cursor, list, 2);
		}
		cursor.close();
		return list;
	}

	/**
	 * 查询可售票的行政地区列表
	 * 
	 * @return 可售票的行政地区列表
	 */
	public static ArrayList<Area> queryAllSellAreaList(SQLiteDatabase db) {
		ArrayList<Area> list = null;
		Cursor cursor = db.rawQuery(SELECT_SELL_CITY_SQL, null);
		if (cursor.getCount() > 0) {
			list = new ArrayList<Area>(cursor.getCount());
			cursorToArray(cursor, list, 2);
		}
		cursor.close();
		return list;
	}

	/**
	 * 将Cursor型行政地区信息转换为ArrayList型行政地区信息
	 * 
	 * @param cursor
	 *            所有行政地区信息的Cursor数组
	 * @param list
	 *            提供的行政地区信息的ArrayList数组
	 * @param level
	 *            行政地区的等级
	 */
	private static void cursorToArray(Cursor cursor, ArrayList<Area> list,
			int level) {
		// The cursor must hold areaNo, areaName and pingYing; isSellTicket and pAreaNo are read
		// when present. The level comes from the argument, not from a column. An empty cursor adds
		// nothing.
		cursor.moveToFirst();
		Area area;
		int sellIndex = cursor.getColumnIndex("isSellTicket");
		int pAreaIndex = cursor.getColumnIndex("pAreaNo");
		while (!cursor.isAfterLast()) {
			area = new Area(cursor.getString(cursor.getColumnIndex("areaNo")),
					cursor.getString(cursor.getColumnIndex("areaName")), 
					sellIndex != -1 && cursor.getInt(sellIndex) == 1,
					pAreaIndex == -1 ? null : cursor.getString(pAreaIndex), level,
					cursor.getString(cursor.getColumnIndex("pingYing")));
			list.add(area);
			cursor.moveToNext();
		}
	}

	/**
	 * 插入行政地区信息
	 * 
	 * @return 行政地区id
	 */
	public static long insert(SQLiteDatabase db, Area area) {
		Assert.assertNotNull(area);
		Assert.assertTrue(!db.isReadOnly());
		// SQLiteDatabase.insert returns the new row id, or -1 when the insert fails.
		long rowId = db.insert("TB_Areas", null, areaToCV(area, false));
		return rowId;
	}

	/**
	 * 插入行政地区列表
	 * 
	 * @return 是否插入成功
	 */
	public static boolean insertList(SQLiteDatabase db, ArrayList<Area> list) {
		Assert.assertNotNull(list);
		Assert.assertTrue(!db.isReadOnly());
		db.beginTransaction();
		try {
			for (Area area : list) {
				db.insert("TB_Areas", null, areaToCV(area, false));
			}
			// Per-row insert results are not checked, so true means the transaction committed; a
			// thrown exception skips setTransactionSuccessful and endTransaction rolls the whole
			// batch back.
			db.setTransactionSuccessful();
			return true;
		} finally {
			db.endTransaction();
		}
	}

	/**
	 * 更新行政地区信息
	 * 
	 * @return 行政地区id
	 */
	public static long replace(SQLiteDatabase db, Area area) {
		Assert.assertNotNull(area);
		Assert.assertTrue(!db.isReadOnly());
		// replace issues INSERT OR REPLACE, so a row clashing on a uniqueness constraint is
		// deleted and inserted anew with these values; it returns the row id or -1.
		long rowId = db.replace("TB_Areas", null, areaToCV(area, false));
		return rowId;
	}

	/**
	 * 更新行政地区列表
	 * 
	 * @return 是否更新成功
	 */
	public static boolean replaceList(SQLiteDatabase db, ArrayList<Area> list) {
		Assert.assertNotNull(list);
		Assert.assertTrue(!db.isReadOnly());
		db.beginTransaction();
		try {
			for (Area area : list) {
				db.replace("TB_Areas", null, areaToCV(area, false));
			}
			db.setTransactionSuccessful();
			return true;
		} finally {
			db.endTransaction();
		}
	}

	/**
	 * 更新行政地区信息
	 * 
	 * @return 更新的行数
	 */
	public static int updateArea(SQLiteDatabase db, Area area) {
		Assert.assertNotNull(area);
		Assert.assertTrue(!db.isReadOnly());
		// With update set, areaToCV puts only isSellTicket, so this changes just the sell flag of
		// the row whose areaNo matches and returns the number of rows changed, 0 when none match.
		int rowId = db.update("TB_Areas", areaToCV(area, true),
				whereClauseForAreaNo, new String[] { area.getAreaNo() });
		return rowId;
	}

	/**
	 * 更新行政地区列表
	 * 
	 * @return 是否更新成功
	 */
	public static boolean updateAreaList(SQLiteDatabase db, ArrayList<Area> list) {
		if (list == null) {
			return false;
		}
		db.beginTransaction();
		try {
			// 先把表中的城市全部都置为不可售票
			String updateAllAreaCanNotSell = "UPDATE " + "TB_Areas" + " SET "
					+ "isSellTicket" + " = 0;";
			// Resetting first makes the list the complete set of sellable areas: with A, B and C
			// sellable and a list holding only B marked sellable, A and C end at 0 and B at 1.
			// Listed areas that have no row are not inserted, and the reset and the updates commit
			// or roll back together.
			db.execSQL(updateAllAreaCanNotSell);
			// 把列表中的城市售票状态更新至数据表中
			for (Area area : list) {
				db.update("TB_Areas", areaToCV(area, true), whereClauseForAreaNo,
						new String[] { area.getAreaNo() });
			}
			db.setTransactionSuccessful();
			return true;
		} finally {
			db.endTransaction();
		}
	}

	private static ContentValues areaToCV(Area area, boolean update) {
		// The size is only a capacity hint. An update sets only isSellTicket; an insert also puts
		// the number, name, parent (the column's default '0' when there is none), level and pinyin.
		ContentValues cv = new ContentValues(update ? 4 : 5);
		if (!update) {
			cv.put("areaNo", area.getAreaNo());
			cv.put("areaName", area.getAreaName());
			if (area.getpAreaNo() != null) {
				cv.put("pAreaNo", area.getpAreaNo());
			}
			cv.put("areaLevel", area.getAreaLevel());
			cv.put("pingYing", area.getPingYing());
		}
		cv.put("isSellTicket", area.getIsSellTicket() ? 1 : 0);
		return cv;
	}

	public static int deleteAllAreas(SQLiteDatabase db) {
		Assert.assertTrue(!db.isReadOnly());
		// The where clause 1 matches every row, and delete returns how many were removed.
		return db.delete("TB_Areas", "1", null);
	}

	/**
	 * 删除某个区域信息
	 * 
	 * @return 删除的行数
	 */
	public static int deleteArea(SQLiteDatabase db, Area area) {
		Assert.assertNotNull(area);
		Assert.assertTrue(!db.isReadOnly());
		return db.delete("TB_Areas", whereClauseForAreaNo,
				new String[] { area.getAreaNo() });
	}

	/**
	 * 根据城市名查询对应的城市号
	 * 
	 * @return 城市编号
	 */
	public static String queryAreaNo(SQLiteDatabase db, String defaultareaname) {
		Assert.assertNotNull(defaultareaname);
		Cursor cursor = db.rawQuery(SELECT_CITYNO_BY_AREANAME,
				new String[] { defaultareaname });
		String ret = null;
		// Only a single level 2 match gives a number; no match, or several cities with the same
		// name, gives null.
		if (cursor.getCount() == 1) {
			cursor.moveToFirst();
			ret = cursor.getString(cursor.getColumnIndex("areaNo"));
		}
		cursor.close();
		return ret;
	}

	/**
	 * 根据城市号查询行政区号
	 * 
	 * @return 行政区号信息
	 */
	public static ArrayList<Area> queryChildAreaNo(SQLiteDatabase db,
			String cityNo) {
		ArrayList<Area> ret;
		Cursor cursor = db.rawQuery(SELECT_REGIONNO_BY_CITYNO,
				new String[] { cityNo });
		if (cursor.getCount() >= 1) {
			ret = new ArrayList<Area>(cursor.getCount());
			cursor.moveToFirst();
			Area area;
			while (!cursor.isAfterLast()) {
				// Only the number, name and pinyin are set on each Area; the level, parent and
				// sell flag are left as the no-argument constructor makes them.
				area = new Area();
				area.setAreaNo(cursor.getString(cursor
						.getColumnIndex("areaNo")));
				area.setAreaName(cursor.getString(cursor
						.getColumnIndex("areaName")));
				area.setPingYing(cursor.getString(cursor
						.getColumnIndex("pingYing")));
				ret.add(area);
				cursor.moveToNext();
			}
			cursor.close();
		} else {
			cursor.close();
			ret = null;
		}
		return ret;
	}
}
