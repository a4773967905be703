/*
 * Loads and stores ticket records in TB_AutomaticTickets. Two static blocks build the SELECT for
 * one cinema's tickets and an existence check by ticketNo. saveAutomaticTickets uses that check to
 * choose, for each ticket, between insertOneTicket and updateOneAutoTicket inside one transaction,
 * and both write the values that autoTicketToCV builds.
 */
package cn.ellator.film.content.database.dao;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import cn.ellator.film.content.database.dto.AutomaticTicket;

import java.util.ArrayList;

import junit.framework.Assert;

public class AutomaticTicketVisitor {
	
	public static String SELECT_AUTOTICKETS_BY_CINEMANO_SQL = null;

	public static String[] ATUOMATICTICKET_PROJECTION = new String[]
	{"ticketNo", "ticketName", "ticketType", "price", "validType", "validDate", "range", "memo", "cinemaNo"};

	public static String whereClauseForTicketNo = "ticketNo" + " = ?";
	
	static {
		StringBuilder sb = new StringBuilder();
		sb.append("SELECT ");
		int i = 0;
		for (i = 0; i < ATUOMATICTICKET_PROJECTION.length - 1; i++) {
			sb.append(ATUOMATICTICKET_PROJECTION[i]).append(",");
		}
		sb.append(ATUOMATICTICKET_PROJECTION[i]);
		sb.append(" FROM ");
		sb.append("TB_AutomaticTickets");
		sb.append(" WHERE ");
		sb.append("cinemaNo").append(" = ?");
		SELECT_AUTOTICKETS_BY_CINEMANO_SQL = sb.toString();
	}
	
	/**
	 * Declared with = null before the static block that fills it; initializers run in textual
	 * order, so moving the block above this line would leave the field null.
	 */
	public static String TICKET_IS_EXISTS = null;
	
	static {
		StringBuilder sb = new StringBuilder();
		sb.append("SELECT ");
		sb.append("ticketNo");
		sb.append(" FROM ");
		sb.append("TB_AutomaticTickets");
		sb.append(" WHERE ");
		sb.append("ticketNo").append(" = ?");
		TICKET_IS_EXISTS = sb.toString();
	}
	
	/**
	 * 获取某影院的自动出票信息
	 * @param db 数据库
	 * @param cinemaNo 影院编号
	 * @return 返回某影院的自动出票信息，如果没有返回null
	 */
	public static ArrayList<AutomaticTicket> queryAutoTicketList(SQLiteDatabase db,
			String cinemaNo) {
		Assert.assertNotNull(cinemaNo);
		ArrayList<AutomaticTicket> ret;
		Cursor cursor = db.rawQuery(SELECT_AUTOTICKETS_BY_CINEMANO_SQL, new String[]{cinemaNo});
		if (cursor.getCount() < 1) {
			cursor.close();
			ret = null;
		} else {
			ret = new ArrayList<AutomaticTicket>(cursor.getCount());
			cursorToArray(cursor, ret);
			cursor.close();
		}
		return ret;
	}
	
	/**
	 * 把Cursor类型转化为ArrayList
	 */
	private static void cursorToArray(Cursor cursor, ArrayList<AutomaticTicket> list) {
		cursor.moveToFirst();
		AutomaticTicket item;
		while (!cursor.isAfterLast()) {
			// Columns are found by name, so projection order does not matter here; price is read
			// as a float and ticketType and validType as ints.
			item = new AutomaticTicket(
				cursor.getString(cursor.getColumnIndex("ticketNo")),
				cursor.getString(cursor.getColumnIndex("ticketName")),
				cursor.getInt(cursor.getColumnIndex("ticketType")),
				cursor.getFloat(cursor.getColumnIndex("price")),
				cursor.getInt(cursor.getColumnIndex("validType")),
				cursor.getString(cursor.getColumnIndex("validDate")),
				cursor.getString(cursor.getColumnIndex("range")),
				cursor.getString(cursor.getColumnIndex("memo")),
				cursor.getString(cursor.getColumnIndex("cinemaNo"))
			);
			list.add(item);
			cursor.moveToNext();
		}
	}
	
	/**
	 * 保存或者更新自动出票信息
	 */
	public static void saveAutomaticTickets(SQLiteDatabase db, ArrayList<AutomaticTicket> tickets){
		Assert.assertTrue(tickets != null);
		db.beginTransaction();
		try {
			Cursor cursor;
			for (AutomaticTicket ticket : tickets){
				 cursor = db.rawQuery(TICKET_IS_EXISTS, 
						 new String[]{ticket.getTicketNo()});
				 int count = cursor.getCount();
				 cursor.close();
				 // A count of exactly 1 means the ticket exists and is updated; zero, or more than
				 // one row with that number, leads to an insert.
				 if(count != 1){
					 insertOneTicket(db, ticket);
				 } else {
					 updateOneAutoTicket(db, ticket);
				 }
			}
			// Only reached when no query, insert or update call threw; otherwise endTransaction
			// rolls back every ticket in the batch.
			db.setTransactionSuccessful();
		} finally {
			db.endTransaction();
		}
	}
	
	/***
	 * 插入自动出票信息
	 * @param db 数据库
	 * @param item 自动出票信息
	 */
	private static long insertOneTicket(SQLiteDatabase db, AutomaticTicket item) {
		return db.insert("TB_AutomaticTickets", null, autoTicketToCV(item, false));
	}

	/**
	 * 更新一条自动出票信息
	 * @param db 数据库
	 * @param item 自动出票信息
	 * @return 更新的行数
	 */
	public static int updateOneAutoTicket(SQLiteDatabase db, AutomaticTicket item) {
		// Every column but ticketNo is overwritten, including cinemaNo, for the row whose ticketNo
		// matches; the return is the number of rows changed.
		int rowId = db.update("TB_AutomaticTickets", autoTicketToCV(item, true), 
				whereClauseForTicketNo, 
				new String[]{item.getTicketNo()});
		return rowId;
	}

	private static ContentValues autoTicketToCV(AutomaticTicket item,
			boolean update) {
		// The key ticketNo goes in only for an insert, since an update finds the row by it in the
		// where clause; the capacity 8 or 9 matches the column count and is only a hint.
		ContentValues cv = new ContentValues(update ? 8 : 9);
		if (!update) {
			cv.put("ticketNo", item.getTicketNo());
		}
		cv.put("ticketName", item.getTicketName());
		cv.put("ticketType", item.getTicketType());
		cv.put("range", item.getRange());
		cv.put("price", item.getPrice());
		cv.put("memo", item.getMemo());
		cv.put("cinemaNo", item.getCinemaNo());
		cv.put("validDate", item.getValidDate());
		cv.put("validType", item.getValidType());
		
		return cv;
	}
}
