/*
 * Stores and reads the TB_VoucherInfo table, mapping rows to and from Voucher objects. Static
 * blocks build SQL from VOUCHER_PROJECTION: all of a user's vouchers with newest createTime first,
 * those with status 1 oldest first, those with any other status newest first, and an existence
 * check by voucherNo. The Cursor-returning query methods leave closing to the caller.
 * queryAllVoucherListByUserId instead reads every row through cursorToVoucher and closes its own
 * cursor. saveVouchers upserts a whole list in one transaction, choosing update or insert per
 * voucher from a row count, with voucherToCV building the column values.
 */
package cn.ellator.film.content.database.dao;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import cn.ellator.film.content.database.dto.Voucher;

import java.util.ArrayList;

/**
 * 优惠券数据处理类
 * 
 * 
 * 
 */
public class VoucherVistor {
	/**
	 * Log tag for the table-anomaly message in saveVouchers.
	 */
	private static final String TAG = VoucherVistor.class.getName();

	/**
	 * Holds 21 columns (indexes 0 to 20) that form the SELECT list of every user query.
	 * cursorToVoucher reads them by name, not by position.
	 */
	public static final String[] VOUCHER_PROJECTION = {
		"voucherNo",//0
		"voucherName",//1
		"num",//2
		"leftNum",//3
		"voucherType",//4
		"status",//5
		"validDate",//6
		"barcodeUrl",//7
		"useRange",//8
		"hasPwd",//9
		"vender",//10
		"voucherContent",//11
		"smsContent",//12
		"filmName",//13
		"showType",//14
		"hallName",//15
		"seatNo",//16
		"showTime",//17
		"createTime",//18
		"userId",//19
		"cinemaName",//20
		};

	/**
	 * Set by the next static block to "SELECT voucherNo FROM TB_VoucherInfo WHERE voucherNo = ? ",
	 * which saveVouchers uses for its row count.
	 */
	public static String VOUCHER_IS_EXISTS = null;

	static {
		StringBuilder sb = new StringBuilder("SELECT ");
		sb.append("voucherNo").append(" FROM ")
				.append("TB_VoucherInfo").append(" WHERE ")
				.append("voucherNo").append(" = ? ");
		VOUCHER_IS_EXISTS = sb.toString();
	}

	/**
	 * 根据userId获取用户的所有券
	 * 
	 * @param db
	 * @param userId
	 * @return
	 * 
	 */
	public static Cursor queryAllVoucherByUserId(SQLiteDatabase db,String userId) {
		// Rows come back newest createTime first, and the caller must close the cursor.
		return db.rawQuery(SELECT_VOUCHER_BY_USERID_SQL, new String[] { userId });
	}
	
	/**
	 * 根据userId获取用户的所有券
	 * 
	 * @param db
	 * @param userId
	 * @return
	 * 
	 *         
	 */
	public static ArrayList<Voucher> queryAllVoucherListByUserId(SQLiteDatabase db,
			String userId) {
		// Stays null, not an empty list, when userId is null or no row matches, so callers must
		// check for null.
		ArrayList<Voucher> localList = null;
		if(userId!=null)
		{
		
		Cursor cursor = db.rawQuery(SELECT_VOUCHER_BY_USERID_SQL,
				new String[] { userId });
		if (cursor.getCount() >= 1) {
			Voucher voucher;
			// The list is sized to the row count up front, since every row becomes exactly one
			// entry.
			localList = new ArrayList<Voucher>(cursor
					.getCount());
			// Starting at the first row and stopping after the last visits each row exactly once.
			for (cursor.moveToFirst(); !cursor.isAfterLast(); cursor
					.moveToNext()) {
				voucher = cursorToVoucher(cursor);
				localList.add(voucher);
			}
		}
		// Closed inside the userId branch, the only branch where a cursor is opened.
		cursor.close();
		}
		return localList;
	}
	
	/**
	 * This "= null" initializer must stay above the static block that assigns the field. Static
	 * initializers run in textual order, so a later "= null" would reset the built SQL.
	 */
	public static String SELECT_VOUCHER_BY_USERID_SQL = null;

	static {
		StringBuilder sb = new StringBuilder("SELECT ");
		int i = 0;
		// Joins the columns with commas. i runs from 0 to 19, then index 20 (cinemaName) is
		// appended without a trailing comma.
		for (; i < VOUCHER_PROJECTION.length - 1; ++i)
			sb.append(VOUCHER_PROJECTION[i]).append(',');
		sb.append(VOUCHER_PROJECTION[i]);
		sb.append(" FROM ").append("TB_VoucherInfo").append(" WHERE ")
				.append("userId").append(" = ? ").append(" ORDER BY ")
				.append("createTime").append(" DESC ");
		SELECT_VOUCHER_BY_USERID_SQL = sb.toString();
	}

	/**
	 * 根据userId获取用户的所有未使用券
	 * 
	 * @param db
	 * @param userId
	 * @return
	 * 
	 */
	public static Cursor queryUnusedVoucherByUserId(SQLiteDatabase db,
			String userId) {
		// Returns rows with status 1; the caller closes the cursor.
		return db.rawQuery(SELECT_UNUSED_VOUCHER_BY_USERID_SQL,
				new String[] { userId });
	}
	
	public static String SELECT_UNUSED_VOUCHER_BY_USERID_SQL = null;

	static {
		StringBuilder sb = new StringBuilder("SELECT ");
		int i = 0;
		for (; i < VOUCHER_PROJECTION.length - 1; ++i)
			sb.append(VOUCHER_PROJECTION[i]).append(',');
		sb.append(VOUCHER_PROJECTION[i]);
		// Unlike the other two user queries, this one sorts by createTime ascending, with no DESC,
		// so the oldest unused voucher comes first.
		sb.append(" FROM ").append("TB_VoucherInfo").append(" WHERE ")
				.append("userId").append(" = ? ").append(" AND ")
				.append("status").append(" = 1 ")
				.append(" ORDER BY ").append("createTime");
		SELECT_UNUSED_VOUCHER_BY_USERID_SQL = sb.toString();
	}

	/**
	 * 根据userId 获取用户的所有已使用券
	 * 
	 * @param db
	 * @param userId
	 * @return
	 * 
	 */
	public static Cursor queryUsedVoucherByUserId(SQLiteDatabase db,
			String userId) {
		// Returns rows whose status is not 1, newest first; the caller closes the cursor.
		return db.rawQuery(SELECT_USED_VOUCHER_BY_USERID_SQL,
				new String[] { userId });
	}
	
	public static String SELECT_USED_VOUCHER_BY_USERID_SQL = null;

	static {
		StringBuilder sb = new StringBuilder("SELECT ");
		int i = 0;
		for (; i < VOUCHER_PROJECTION.length - 1; ++i)
			sb.append(VOUCHER_PROJECTION[i]).append(',');
		sb.append(VOUCHER_PROJECTION[i]);
		sb.append(" FROM ").append("TB_VoucherInfo").append(" WHERE ")
				.append("userId").append(" = ? ").append(" AND ")
				.append("status").append(" != 1 ")
				.append(" ORDER BY ").append("createTime").append(" DESC ");
		SELECT_USED_VOUCHER_BY_USERID_SQL = sb.toString();
	}
	
	/**
	 * 将对象集合保存进数据库
	 * 
	 * @param db
	 * @param vouchers
	 * 
	 */
	public static void saveVouchers(SQLiteDatabase db, ArrayList<Voucher> vouchers) {
		// A null list does nothing. An empty list opens and commits an empty transaction.
		if (vouchers != null) {
			db.beginTransaction();
			try {
				for (Voucher voucher:vouchers) {
					//查询到数据库中是否有这条数据
					Cursor cursor = db.rawQuery(VOUCHER_IS_EXISTS,
							new String[] { voucher.getVoucherNo() });
					// The cursor is closed right after counting, so each loop pass leaves no open
					// cursor behind.
					int realCount = cursor.getCount();
					cursor.close();
					// A count of 1 means update and 0 means insert. Duplicates are only logged,
					// and the loop moves on to the next voucher.
					if (realCount==1) {
						// 更新表
						updateOneVoucher(db, voucher);
					} else if (realCount==0) {
						// 插入表
						insertOneVoucher(db, voucher);
					} else {
						Log.e(TAG, "TB_VoucherInfo 表数据异常!");
					}
				} 
				// Reached only if no voucher threw. Otherwise endTransaction rolls back the whole
				// batch, including vouchers already written.
				db.setTransactionSuccessful();
			} finally {
				db.endTransaction();
			}
		}
	}

	private static void updateOneVoucher(SQLiteDatabase db, Voucher voucher) {
		// Matches the row by voucherNo. The written values also include voucherNo, which rewrites
		// the key with the same value.
		db.update("TB_VoucherInfo", voucherToCV(voucher, true),
				whereClauseForVoucherNo, new String[] { voucher.getVoucherNo() });
	}

	private static void insertOneVoucher(SQLiteDatabase db, Voucher voucher) {
		db.insert("TB_VoucherInfo", null, voucherToCV(voucher, false));
	}
	
	public final static String whereClauseForVoucherNo = "voucherNo = ? ";

	/**
	 * Null strings become "", and hasPwd is stored as 1 or 0. userId, cinemaName, seatNo, num,
	 * leftNum, status, voucherType and showType are put exactly as the getters return them.
	 */
	private static ContentValues voucherToCV(Voucher voucher,
			boolean update) {
		ContentValues values = new ContentValues();
		values.put("voucherNo", voucher.getVoucherNo());
		values.put("voucherName", voucher.getVoucherName() == null ? ""
						: voucher.getVoucherName());
		values.put("num", voucher.getNum());
		values.put("voucherType", voucher.getVoucherType());
		values.put("validDate", voucher.getValidDate() == null ? "" : voucher.getValidDate());
		values.put("barcodeUrl", voucher.getBarcodeUrl() == null ? "" : voucher.getBarcodeUrl());
		values.put("useRange", voucher.getRange() == null ? ""	: voucher.getRange());
		values.put("hasPwd", voucher.getHasPwd() ? 1 : 0);
		values.put("vender", voucher.getVender() == null ? "" : voucher.getVender());
		values.put("voucherContent", voucher.getVoucherContent() == null ? "" : voucher.getVoucherContent());
		values.put("smsContent", voucher.getSmsContent() == null ? "" : voucher.getSmsContent());
		values.put("filmName", voucher.getFilmName() == null ? "": voucher.getFilmName());
		values.put("showType", voucher.getShowType());
		values.put("hallName", voucher.getHallName() == null ? ""	: voucher.getHallName());
		values.put("seatNo", voucher.getSeatNo());
		values.put("showTime", voucher.getShowTime() == null ? ""	: voucher.getShowTime());
		values.put("createTime", voucher.getCreateTime() == null ? ""	: voucher.getCreateTime());
		values.put("userId", voucher.getUserId());
		values.put("cinemaName", voucher.getCinemaName());
		values.put("leftNum", voucher.getLeftNum());
		values.put("status", voucher.getStatus());
		return values;
	}

	private static Voucher cursorToVoucher(Cursor cursor) {
		// Reads the cursor's current row by column name. A stored hasPwd of 1 becomes true and any
		// other value false. The argument order must match the Voucher constructor.
		Voucher voucher = new Voucher(cursor.getString(cursor.getColumnIndex("voucherNo")),
				cursor.getString(cursor.getColumnIndex("voucherName")),
				cursor.getInt(cursor.getColumnIndex("num")),
				cursor.getInt(cursor.getColumnIndex("leftNum")),
				cursor.getInt(cursor.getColumnIndex("voucherType")),
				cursor.getInt(cursor.getColumnIndex("status")),
				cursor.getString(cursor.getColumnIndex("validDate")),
				cursor.getString(cursor.getColumnIndex("barcodeUrl")),
				cursor.getString(cursor.getColumnIndex("useRange")),
				cursor.getInt(cursor.getColumnIndex("hasPwd")) == 1 ? true : false,
				cursor.getString(cursor.getColumnIndex("vender")),
				cursor.getString(cursor.getColumnIndex("voucherContent")),
				cursor.getString(cursor.getColumnIndex("smsContent")),
				cursor.getString(cursor.getColumnIndex("filmName")),
				cursor.getString(cursor.getColumnIndex("showType")),
				cursor.getString(cursor.getColumnIndex("hallName")),
				cursor.getString(cursor.getColumnIndex("seatNo")),
				cursor.getString(cursor.getColumnIndex("showTime")),
				cursor.getString(cursor.getColumnIndex("createTime")),
				cursor.getString(cursor.getColumnIndex("userId")),
				cursor.getString(cursor.getColumnIndex("cinemaName"))
				);
		return voucher;
	}
}
