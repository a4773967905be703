package cn.ellator.film.content.database.dao;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

/**
 * 爱影院表DAO
 * 
 * 
 */
public class UserCinemasVistor {
	private static final String whereClause = "cinemaNo = ? AND userId = ?";

	/**
	 * 添加一个爱影院
	 * 
	 * @param db
	 * @param userId
	 * @param cinemaNo
	 * @return <p>
	 *         0 代表已存在，插入失败 <br/>
	 * 
	 */
	public static long insertOneLoveCinema(SQLiteDatabase db, String userId,
			String cinemaNo) {
		// Returns 0 when the pair is already stored or when isLoveCinema gets a null argument;
		// otherwise it returns the new row id from insert, or -1 if the insert fails.
		long ret = 0;
		if (!isLoveCinema(db, userId, cinemaNo)) {
			ContentValues cv = new ContentValues(2);
			cv.put("cinemaNo", cinemaNo);
			cv.put("userId", userId);

			ret = db.insert("TB_UserCinemas", null, cv);
		}

		return ret;
	}

	/**
	 * 删除一个爱影院
	 * 
	 * @param db
	 * @param userId
	 * @param cinemaNo
	 * @return <p>
	 *         0 代表不存在，删除失败 <br/>
	 * 
	 */
	public static long deleteOneLoverCinema(SQLiteDatabase db, String userId,
			String cinemaNo) {
		long ret = 0;
		if (isLoveCinema(db, userId, cinemaNo)) {
			// Arguments bind in whereClause order, cinemaNo first and then userId. The result is
			// the number of rows removed.
			ret = db.delete("TB_UserCinemas", whereClause, new String[] {
					cinemaNo, userId });
		}

		return ret;
	}

	/**
	 * 判断影院是否为爱影院
	 * 
	 * @param db
	 * @param cinemaNo
	 * @param userId
	 * @return
	 * 
	 */
	public static boolean isLoveCinema(SQLiteDatabase db, String userId,
			String cinemaNo) {
		boolean ret = false;
		// Any null argument gives false without querying.
		if (db != null && cinemaNo != null && userId != null) {
			Cursor cursor = db.rawQuery(IS_LOVE_CINEMA, new String[] {
					cinemaNo, userId });
			if (cursor.getCount() < 1) {
				ret = false;
			} else {
				ret = true;
			}
			cursor.close();
		}
		return ret;
	}

	/**
	 * 返回是否存在爱影院 <p>
	 * true 存在<br/>
	 * false 不存在 <br/>
	 * 
	 * @param db
	 * @return
	 * 
	 */
	public static boolean isExitLoveCinema(SQLiteDatabase db) {
		boolean ret = false;
		if (db != null) {
			// Counts rows for every user, not just one.
			Cursor cursor = db.rawQuery(GET_ALL_LOVE_CINEM, null);
			if (cursor.getCount() < 1) {
				ret = false;
			} else {
				ret = true;
			}
			cursor.close();
		}
		return ret;
	}

	public static final String GET_ALL_LOVE_CINEM = "SELECT * FROM TB_UserCinemas";
	public static final String IS_LOVE_CINEMA = "SELECT FCID FROM TB_UserCinemas WHERE cinemaNo = ? AND userId = ?";
}
