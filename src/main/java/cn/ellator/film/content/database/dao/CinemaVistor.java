/*
 * Reads and writes cinema rows in a local SQLite cache, held in the tables TB_Cinemas,
 * TB_FilmCinemas (cinema-to-film links) and TB_Areas (city-to-province links). A static
 * initializer builds every SQL string and reusable where-clause once, and the static query and
 * save methods share them. Queries run a raw SQL string, then turn each cursor row into a Cinema
 * through one column-name mapper. Save methods run in a transaction: they first mark the old rows
 * for a province as no longer on sale, or unlink them from the film, then insert or update each
 * received cinema, depending on whether its cinemaNo is already stored.
 */
package cn.ellator.film.content.database.dao;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import cn.ellator.film.content.VisitHelper;
import cn.ellator.film.content.database.dto.Cinema;
import cn.ellator.film.content.message.cached.CinemaInfoMsg;
import cn.ellator.film.util.LogUtil;

import java.util.ArrayList;

import junit.framework.Assert;

/**
 * All members are static and the class keeps no per-call state, so its methods can be called
 * without an instance.
 */
public class CinemaVistor {
	private static final String TAG = CinemaVistor.class.getName();
	
	/**
	 * Column list shared by the three built SELECTs that name columns, and read back by name in
	 * cursorToCinema, so a column added here also needs a constructor argument there.
	 */
	public final static String[] CINEMA_PROJECTION = new String[]{"cinemaNo", 
																  "cinemaName", 
																  "sellFlag", 
																  "lowestPrice", 
																  "remainCount", 
																  "screenDate", 
																  "areaNo", 
																  "areaName", 
																  "address", 
																  "score",
																  "latlng",
																  "isImportExHall",
																  "specialService",
																  "hallCount",
																  "description",
																  "route",
																  "linkMethod",
																  "terminalImage",
																  "terminalDesc"
			  													};
	
	//查询指定市的影院列表
	public static String SELECT_CINEMAS_BY_AREANO_SQL  = null;
	
	//查询指定市上映指定影片的影院列表
	public static String SELECT_CINEMAS_BY_AREANO_AND_FILMNO_SQL = null;
	
		//查询指定省的影院列表
		public static String SELECT_CINEMAS_BY_PAREANO_SQL = null;
		
		//查询指定省上映指定影片的影院列表
		public static String SELECT_CINEMAS_BY_PAREANO_AND_FILMNO_SQL = null;
	
	//查询某影院是否存在
	public static String CINEMA_IS_EXISTS = null;
	
	//查询指定市的CinemaNo
	public static String SELECT_CINEMANOS_BY_AREANO_SQL = null;
	
	//查询指定影院的信息
	public static String SELECT_CINEMA_BY_CINEMANO_SQL = null;
	
	/**
	 * Built once and reused by every saveCinemas call; its single value sets sellFlag to -1, which
	 * the city queries filter out.
	 */
	private static  ContentValues setSellFlag = null;
	private static String whereCauseForareaNo = null;
	private static String whereCauseForCinemaNo = null;
	private static String whereCauseForCinemaNoAndFilmNo = null;
	
	
	
	
	static {
		// Declared outside the loops so that, after each loop stops at length - 1, it still points
		// at the last column, which is appended without a trailing comma.
		int i = 0;
		
		StringBuilder builder = new StringBuilder("SELECT ");
		
		//SELECT_CINEMAS_BY_AREANO_SQL
		for( i = 0; i < CINEMA_PROJECTION.length - 1; i++) {
			builder.append(CINEMA_PROJECTION[i]).append(",");		
		}
		
		// With 19 columns the loop writes indexes 0 to 17 each followed by a comma, and index 18
		// ends the list, giving "cinemaNo,...,terminalDesc".
		builder.append(CINEMA_PROJECTION[i]);
		
		builder.append(" FROM ").append("TB_Cinemas");
		builder.append(" WHERE ");
		// Rows marked -1 by saveCinemas are hidden here, so a city list shows only cinemas that
		// were in the latest save.
		builder.append("sellFlag").append(" != -1 ");
		builder.append(" AND ");
		builder.append("areaNo").append(" = ?");
		
		SELECT_CINEMAS_BY_AREANO_SQL = builder.toString();
		
		//SELECT_CINEMAS_BY_AREANO_AND_FILMNO_SQL
		builder = new StringBuilder("SELECT ");
		
		// Columns are prefixed with the table name because cinemaNo exists in both joined tables,
		// and an unprefixed name would be ambiguous.
		for(i = 0; i < CINEMA_PROJECTION.length - 1; i++) {
			builder.append("TB_Cinemas").append(".").append(CINEMA_PROJECTION[i]).append(",");		
		}
		
		builder.append("TB_Cinemas").append(".").append(CINEMA_PROJECTION[i]);
		
		builder.append(" FROM ").append("TB_FilmCinemas");
		builder.append(" INNER JOIN ");
		
		builder.append("TB_Cinemas");
		
		builder.append(" ON ").append("TB_Cinemas").append(".").append("cinemaNo");
		builder.append(" = ").append("TB_FilmCinemas").append(".").append("cinemaNo");
		
		builder.append(" WHERE ");
		builder.append("sellFlag").append(" != -1 ");
		builder.append(" AND ");
		// Bind order is areaNo first, then filmNo, which is the order of selectionArgs in
		// queryCinemaListByAreaNoAndFilmNo.
		builder.append("areaNo").append(" = ?");
		builder.append(" AND ");
		builder.append("filmNo").append(" = ?");
		
		SELECT_CINEMAS_BY_AREANO_AND_FILMNO_SQL = builder.toString();
		
		
		//省级的影院查询 begin
		//SELECT_CINEMAS_BY_PAREANO_SQL
		StringBuilder build = new StringBuilder("SELECT ");		
		build.append("*");		
		build.append(" FROM ");		
		// The subquery picks every city whose parent is the given province, so the join returns
		// the cinemas of all those cities; unlike the city query, it has no sellFlag filter.
		build.append(" (SELECT ").append("areaNo").append(" FROM ").append("TB_Areas");
		// SELECT * over this join yields areaNo twice, once from citys and once from TB_Cinemas;
		// the join makes both equal, so reading either by name in cursorToCinema gives the same
		// value.
		build.append(" WHERE ").append("pAreaNo").append(" = ? ").append(") AS citys ").append("INNER JOIN ");
		
		build.append("TB_Cinemas");
		build.append(" ON ").append("TB_Cinemas").append(".").append("areaNo");
		build.append(" = ").append("citys.").append("areaNo");
		
		SELECT_CINEMAS_BY_PAREANO_SQL = build.toString();
		
		//SELECT_CINEMAS_BY_PAREANO_AND_FILMNO_SQL
		
		SELECT_CINEMAS_BY_PAREANO_AND_FILMNO_SQL = "SELECT * ";
		SELECT_CINEMAS_BY_PAREANO_AND_FILMNO_SQL += "FROM " + "TB_FilmCinemas";
		SELECT_CINEMAS_BY_PAREANO_AND_FILMNO_SQL += " INNER JOIN ";
		// Nests the whole province query as a subquery, so its ? (the province code) is bound
		// first and the filmNo ? below second, matching {cityNo, filmNo}.
		SELECT_CINEMAS_BY_PAREANO_AND_FILMNO_SQL += "(" + SELECT_CINEMAS_BY_PAREANO_SQL + ") AS cinemas ";
		SELECT_CINEMAS_BY_PAREANO_AND_FILMNO_SQL += "ON cinemas." + "cinemaNo" + " = ";
		// The result also has cinemaNo twice and the link table's filmNo column; the ON clause
		// keeps the two cinemaNo values equal.
		SELECT_CINEMAS_BY_PAREANO_AND_FILMNO_SQL += "TB_FilmCinemas" + "." + "cinemaNo" + " WHERE filmNo = ?";
		
		//省级的影院查询 end
		
		//查询某家影院是否存在
		builder = new StringBuilder("SELECT ");
		
		// Only the row count of this query is used, as an existence test before choosing insert or
		// update.
		builder.append("cinemaNo").append(" FROM ").append("TB_Cinemas").append(" WHERE ");
		
		builder.append("cinemaNo").append(" = ?");
		
		CINEMA_IS_EXISTS = builder.toString();
		
		//查询某市的影院Id 
		builder = new StringBuilder("SELECT ");
		
		builder.append("cinemaNo");
		
		builder.append(" FROM ").append("TB_Cinemas").append(" WHERE ");
		
		builder.append("areaNo").append(" = ?");
		
		SELECT_CINEMANOS_BY_AREANO_SQL = builder.toString();
		
		//查询某个影院信息
		
		builder = new StringBuilder("SELECT ");
		
		//SELECT_CINEMA_BY_CINEMANO_SQL
		for( i = 0; i < CINEMA_PROJECTION.length - 1; i++) {
			builder.append(CINEMA_PROJECTION[i]).append(",");		
		}
		
		builder.append(CINEMA_PROJECTION[i]);
		
		builder.append(" FROM ").append("TB_Cinemas");
		builder.append(" WHERE ");
		// Used by queryOneCinema, which accepts the result only when exactly one row comes back.
		builder.append("cinemaNo").append(" = ? ");
		
		SELECT_CINEMA_BY_CINEMANO_SQL = builder.toString();
		
		setSellFlag = new ContentValues(1);
		setSellFlag.put("sellFlag", -1);
		
		whereCauseForareaNo = "areaNo" + " = ?";
		
		whereCauseForCinemaNo = "cinemaNo" + " = ?";
		
		// Used by deleteOneFilmCinema so that only the link between one cinema and one film is
		// removed.
		whereCauseForCinemaNoAndFilmNo =  "cinemaNo = ? AND filmNo = ?";
	}

	/**
	 * 根据市编号查询该市的影院列表, 或根据影片编号查询该影片的影院列表
	 */
	public static ArrayList<Cinema> queryCinemaListByAreaNoAndFilmNo(SQLiteDatabase db, 
																	 String areaNo,
																	 String filmNo) {
		// A junit Assert, so a null areaNo throws AssertionFailedError at once instead of reaching
		// the query.
		Assert.assertNotNull(areaNo);
		
		String[] selectionArgs = null;
		ArrayList<Cinema> cinemaList = null;
		
		// A null or empty filmNo falls back to the plain city list, so callers can pass an
		// unfiltered film through this one entry point.
		if(filmNo != null && !filmNo.equals("")) {
			selectionArgs = new String[]{areaNo, filmNo};
			Cursor cursor = db.rawQuery(SELECT_CINEMAS_BY_AREANO_AND_FILMNO_SQL, selectionArgs);
			
			// No matching rows leaves cinemaList null rather than empty, so callers must check for
			// null.
			if(cursor.getCount() > 0) {
				cinemaList = new ArrayList<Cinema>(cursor.getCount());
				cursorToArray(cursor, cinemaList);
			}
			
			cursor.close();
			
		} else {
			cinemaList = queryCinemaListByAreaNo(db, areaNo);
		}
		
		return cinemaList;
	}
	
	/**
	 * 根据市编号查询该市的影院列表
	 */
	public static ArrayList<Cinema> queryCinemaListByAreaNo(SQLiteDatabase db, String areaNo) {
		Assert.assertNotNull(areaNo);
		ArrayList<Cinema> cinemaList = null;
		
		// Rows with sellFlag -1 are excluded by the SQL itself.
		Cursor cursor = db.rawQuery(SELECT_CINEMAS_BY_AREANO_SQL, new String[]{areaNo});
		
		if(cursor.getCount() > 0) {
			cinemaList = new ArrayList<Cinema>(cursor.getCount());
			
			cursorToArray(cursor, cinemaList);
		}
		
		cursor.close();
		
		return cinemaList;
	}
	
	/**
	 * 根据省市编码查询影院列表
	 */
	public static ArrayList<Cinema> queryCinemasByCityNo(SQLiteDatabase db, String cityNo) {
		Assert.assertNotNull(cityNo);		
		
		ArrayList<Cinema> cinemaList = null;
		
		// The parameter is a province code: it is bound to pAreaNo in TB_Areas, not to areaNo.
		Cursor cursor = db.rawQuery(SELECT_CINEMAS_BY_PAREANO_SQL, new String[]{cityNo});
		
		if(cursor.getCount() > 0) {
			cinemaList = new ArrayList<Cinema>(cursor.getCount());
			
			cursorToArray(cursor, cinemaList);
		}
		
		cursor.close();
		
		return cinemaList;
	}
	
	/**
	 * 根据省市编码、影片编码查询影院列表
	 */
	public static ArrayList<Cinema> queryCinemasByCityNoAndFilmNo(SQLiteDatabase db, String cityNo, String filmNo) {
		Assert.assertNotNull(cityNo);
		
		String[] selectionArgs = null;
		ArrayList<Cinema> cinemaList = null;
		Cursor cursor = null;
		
		if(filmNo != null && !filmNo.equals("")) {
			selectionArgs = new String[]{cityNo, filmNo};
			// Logs the SQL and both bind values at error level on every call with a film filter.
			LogUtil.e(TAG, SELECT_CINEMAS_BY_PAREANO_AND_FILMNO_SQL + " " + cityNo + ", " + filmNo);
			cursor = db.rawQuery(SELECT_CINEMAS_BY_PAREANO_AND_FILMNO_SQL, selectionArgs);
			
			if(cursor.getCount() > 0) {
				cinemaList = new ArrayList<Cinema>(cursor.getCount());
				cursorToArray(cursor, cinemaList);
			}
			
			cursor.close();
			
		} else {
			// Same fallback as the city variant: without a film it returns all cinemas of the
			// province, or null if there are none.
			cinemaList = queryCinemasByCityNo(db, cityNo);
		}
		
		return cinemaList;
	}
	
	/**
	 * 查询指定影院的信息
	 */
	public static Cinema queryOneCinema(SQLiteDatabase db, String cinemaNo) {
		Assert.assertNotNull(cinemaNo);
		Cursor cursor = null;
		Cinema cinema = null;		
		
		cursor = db.rawQuery(SELECT_CINEMA_BY_CINEMANO_SQL, new String[]{cinemaNo});
		
		// Zero rows, or more than one row with the same cinemaNo, both leave the result null.
		if(cursor.getCount() == 1) {
			cursor.moveToFirst();
			cinema = cursorToCinema(cursor);
		}
		
		cursor.close();
		
		return cinema;
	}
	
	/**
	 * 将结果集转换成ArrayList<Cinema>
	 */
	private static void cursorToArray(Cursor cursor, ArrayList<Cinema> cinemaList) {
		
		// The caller must pass a list that is already allocated and a cursor that is still open;
		// the caller also closes the cursor afterwards.
		Assert.assertNotNull(cinemaList);
		Assert.assertEquals(cursor.isClosed(), false);
		
		// Moves back to the first row before reading, so the list holds every row whatever the
		// cursor's position was; on an empty cursor isAfterLast is already true and nothing is
		// added.
		cursor.moveToFirst();
		
		while(!cursor.isAfterLast()) {
			Cinema cinema = cursorToCinema(cursor);
		
			cinemaList.add(cinema);
			
			cursor.moveToNext();
		}
		
	}
	
	/**
	 * Not guarded by a null check, so a null cinemas list throws inside the try, is logged, and
	 * rolls the transaction back.
	 */
	public static void saveCinemas(SQLiteDatabase db, String cityNo, ArrayList<Cinema> cinemas) {
		db.beginTransaction();
		
		try {
			// Finds every cinema in the province so that each of its cities can be marked as not
			// selling before the new list is written.
			Cursor cursor  = db.rawQuery(SELECT_CINEMAS_BY_PAREANO_SQL, new String[]{cityNo});
			
			if(cursor.getCount() > 0) {
				cursor.moveToFirst();
				while(!cursor.isAfterLast()) {
					// Marks every cinema in that row's city with sellFlag -1, one update for each
					// cinema row found; cinemas in the new list are set back by the insert or
					// update below, so any cinema missing from the list stays hidden from the city
					// queries.
					db.update("TB_Cinemas", setSellFlag, whereCauseForareaNo, new String[]{cursor.getString(cursor.getColumnIndex("areaNo"))});
					cursor.moveToNext();
				}
				
			}
			
			cursor.close();
			
			for(Cinema cinema : cinemas) {
				cursor = db.rawQuery(CINEMA_IS_EXISTS, new String[]{cinema.getCinemaNo()});
				
				int count = cursor.getCount();
				
				cursor.close();
				
				// No stored row means a full insert; otherwise an update that keeps the stored
				// cinemaNo, areaNo and areaName.
				if(count < 1) {
					insertOneCinema(db, cinema);
				} else {
					updateOneCinema(db, cinema);
				} 
			}
			
			// Reached only if every step succeeded; otherwise endTransaction rolls back both the
			// sellFlag marking and any partial inserts.
			db.setTransactionSuccessful();
		} catch(Exception ex) {
			// Errors are logged and swallowed, so callers get no sign that the save failed and the
			// rollback left the old data in place.
			Log.e(TAG, "saveCinemas failed", ex);
		} finally {
			db.endTransaction();
		}
	}

	/**
	 * 保存影片的影院列表
	 */
	public static void saveCinemasByFilmNo(SQLiteDatabase db, ArrayList<Cinema> cinemas, String cityNo, String filmNo){
		
		// Nothing is written for a null or empty list or a null filmNo, so a failed fetch never
		// deletes existing links.
		if(cinemas == null || cinemas.size() <= 0 || filmNo == null) {
			//没有可保存的数据
		} else {
		
			db.beginTransaction();
			
			try {
				// Unlike saveCinemas, this has no catch: an exception still rolls back in finally
				// and then reaches the caller.
				Cursor cursor = db.rawQuery(SELECT_CINEMAS_BY_PAREANO_SQL, new String[]{cityNo});
				
				cursor.moveToFirst();
				
				// On an empty result the cursor is already after the last row, so no links are
				// deleted.
				while(!cursor.isAfterLast()) {
					String cinemaNo = cursor.getString(cursor.getColumnIndex("cinemaNo"));
					
					// Removes this film's link for every cinema in the province, so cinemas
					// dropped from the new list are no longer shown for the film.
					deleteOneFilmCinema(db, cinemaNo, filmNo);
					
					cursor.moveToNext();
				}
				
				cursor.close();	
				
				for (Cinema cinema : cinemas) {
					//检查影院是否存在
					cursor = db.rawQuery(CINEMA_IS_EXISTS, new String[]{cinema.getCinemaNo()});
					
					int count = cursor.getCount();
					
					cursor.close();
					
					// A new cinema gets both its row and its link; a known cinema is refreshed,
					// then relinked, because its link was just deleted above.
					if(count < 1) {
						insertIntoCinemasAndFilmCinemas(db, cinema, filmNo);
					} else {
						// Update mode writes description, route, linkMethod, terminalImage and
						// terminalDesc, so null values in the list entries overwrite stored
						// details with "".
						updateOneCinema(db, cinema);
						
						insertOneFilmCinema(db, cinema.getCinemaNo(), filmNo);
					}			
				}
				
				db.setTransactionSuccessful();
				
			} finally {
				db.endTransaction();
			}
		}
	}

	/**
	 * 保存影院的影片列表 (FilmCinemas)
	 */
	public static void saveFilmCinemaByCinemaNoAndFilmNo(SQLiteDatabase db,
													  ArrayList<String> filmNos,
													  String cinemaNo) {
		// No links are deleted first, so a film already linked to this cinema is inserted again,
		// and the outcome depends on the table's constraints.
		Assert.assertNotNull(cinemaNo);
		Assert.assertNotNull(filmNos);
		
		db.beginTransaction();
		
		try {
			//保存
			for(String filmNo : filmNos) {
				// SQLiteDatabase.insert reports a failed row by returning -1 rather than throwing,
				// so the loop continues and the transaction still commits.
				insertOneFilmCinema(db, cinemaNo, filmNo);
			}
			
			db.setTransactionSuccessful();
		} finally {
			db.endTransaction();
		}
	}
	
	/**
	 * Insert mode covers cinemaNo and the area columns but not the five detail columns, which keep
	 * their table defaults until updateCinemaInfo or a later update fills them.
	 */
	private static void insertOneCinema(SQLiteDatabase db, Cinema cinema) {
		db.insert("TB_Cinemas", null, cinemaToCv(cinema, false));
	}
	
	private static void insertOneFilmCinema(SQLiteDatabase db, String cinemaNo, String filmNo) {		
		ContentValues cv = new ContentValues(2);
		cv.put("cinemaNo", cinemaNo);
		cv.put("filmNo", filmNo);
		db.insert("TB_FilmCinemas", null, cv);
	}
	
	/**
	 * Callers must first have checked that the cinema does not exist, since this always inserts.
	 */
	private static void insertIntoCinemasAndFilmCinemas(SQLiteDatabase db, Cinema cinema, String filmNo) {
		insertOneCinema(db, cinema);
		insertOneFilmCinema(db, cinema.getCinemaNo(), filmNo);
	}
	
	/**
	 * Matches on cinemaNo alone, so cinemaNo, areaNo and areaName are never changed here.
	 */
	private static void updateOneCinema(SQLiteDatabase db, Cinema cinema) {
		db.update("TB_Cinemas", cinemaToCv(cinema, true), whereCauseForCinemaNo, new String[]{cinema.getCinemaNo()});
	}
	
	
	private static void replaceOneCinema(SQLiteDatabase db, Cinema cinema) {
		
	}
	
	private static void deleteOneCinema(SQLiteDatabase db, String cinemaNo) {
		db.delete("TB_Cinemas", whereCauseForCinemaNo, new String[]{cinemaNo});
	}
	
	private static void deleteOneFilmCinema(SQLiteDatabase db, String cinemaNo, String filmNo) {
		db.delete("TB_FilmCinemas", whereCauseForCinemaNoAndFilmNo, new String[]{cinemaNo, filmNo});
	}
	
	/**
	 * The update flag picks the column set: insert adds the key and area columns, update adds the
	 * detail columns, and both write the shared listing columns, with null strings stored as "".
	 */
	private static ContentValues cinemaToCv(Cinema cinema, boolean update) {
		ContentValues cv = null;
		if(update) {
			// These numbers are only the initial capacity of the map, not a limit on the number of
			// values.
			cv = new ContentValues(27);			
		} else {
			cv = new ContentValues(28);
			cv.put("cinemaNo", cinema.getCinemaNo());
		}
		
		cv.put("cinemaName", cinema.getCinemaName() == null ? "" : cinema.getCinemaName());
		cv.put("sellFlag", cinema.getSellFlag());
		cv.put("lowestPrice", cinema.getLowestPrice());
		cv.put("remainCount", cinema.getRemainCount());
		cv.put("screenDate", cinema.getScreenDate() == null ? "" : cinema.getScreenDate());
		
		if(!update) {
			cv.put("areaNo", cinema.getAreaNo());
			cv.put("areaName", cinema.getAreaName() == null ? "" : cinema.getAreaName());
		}
		
		cv.put("address", cinema.getAddress() == null ? "" : cinema.getAddress());
		cv.put("score", cinema.getScore());
		cv.put("latlng", cinema.getLatlng() == null ? "" : cinema.getLatlng());
		cv.put("isImportExHall", cinema.getIsImportExHall());
		// The service array is stored as a blob through VisitHelper, and cursorToCinema decodes it
		// with the matching Blob2ServiceArray.
		cv.put("specialService", VisitHelper.CinemaServiceArray2Blob(cinema.getSpecialService()));
		cv.put("hallCount", cinema.getHallCount());
		
		if(update) {
			cv.put("description", cinema.getDescription() == null ? "" : cinema.getDescription());
			cv.put("route", cinema.getRoute() == null ? "" : cinema.getRoute());
			cv.put("linkMethod", cinema.getLinkMethod() == null ? "" : cinema.getLinkMethod());
			cv.put("terminalImage", cinema.getTerminalImage() == null ? "" : cinema.getTerminalImage());
			cv.put("terminalDesc", cinema.getTerminalDesc() == null ? "" : cinema.getTerminalDesc());
		}
		
		return cv;
	}
	
	/**
	 * Reads by column name, not position, so it works for the named projection and for the SELECT
	 * * joins, as long as the cursor is on a valid row.
	 */
	private static Cinema cursorToCinema(Cursor cursor) {
		Cinema cinema = new Cinema(cursor.getString(cursor.getColumnIndex("cinemaNo")), 
								   cursor.getString(cursor.getColumnIndex("cinemaName")),
							   	   cursor.getInt(cursor.getColumnIndex("sellFlag")),
							   	   cursor.getFloat(cursor.getColumnIndex("lowestPrice")),
							   	   cursor.getInt(cursor.getColumnIndex("remainCount")),
							   	   cursor.getString(cursor.getColumnIndex("screenDate")), 
							   	   cursor.getString(cursor.getColumnIndex("areaNo")), 
							   	   cursor.getString(cursor.getColumnIndex("areaName")), 
							   	   cursor.getString(cursor.getColumnIndex("address")), 
							   	   cursor.getFloat(cursor.getColumnIndex("score")),
							   	   cursor.getString(cursor.getColumnIndex("latlng")),
							   	   cursor.getInt(cursor.getColumnIndex("isImportExHall")),
							   	   VisitHelper.Blob2ServiceArray(cursor.getBlob(cursor.getColumnIndex("specialService"))),
							   	   cursor.getInt(cursor.getColumnIndex("hallCount")),
							   	   cursor.getString(cursor.getColumnIndex("description")),
							   	   cursor.getString(cursor.getColumnIndex("route")),
							   	   cursor.getString(cursor.getColumnIndex("linkMethod")),
							   	   cursor.getString(cursor.getColumnIndex("terminalImage")),
							   	   cursor.getString(cursor.getColumnIndex("terminalDesc")));
		
		return cinema;
	}
	
	/**更新影院资料表**/
	
	public static void updateCinemaInfo(SQLiteDatabase db, 
										String cinemaNo, 
										CinemaInfoMsg.CinemaInfoBody infoBody) {
		
		// Writes the detail fields from a cinema info message while leaving sellFlag, prices,
		// counts and area columns as stored.
		ContentValues cv = new ContentValues();
		cv.put("cinemaName", infoBody.getCinemaName() == null ? "" : infoBody.getCinemaName());
		cv.put("hallCount", infoBody.getHallCount());
		cv.put("description", 
				infoBody.getDescription() == null ? "" : infoBody.getDescription());
		cv.put("address", infoBody.getAddress() == null ? "" : infoBody.getAddress());
		cv.put("route", infoBody.getRoute() == null ? "" : infoBody.getRoute());
		cv.put("latlng", infoBody.getLatlng() == null ? "" : infoBody.getLatlng());
		cv.put("linkMethod", 
				infoBody.getLinkMethod() == null ? "" : infoBody.getLinkMethod());
		cv.put("score", infoBody.getScore());
		cv.put("terminalImage", 
				infoBody.getTerminalImage() == null ? "" : infoBody.getTerminalImage());
		cv.put("terminalDesc", 
				infoBody.getTerminalDesc() == null ? "" : infoBody.getTerminalDesc());
		cv.put("specialService", 
				VisitHelper.CinemaServiceArray2Blob(infoBody.getSpecialService()));
		
		// Runs outside any transaction, and an unknown cinemaNo matches no row, so nothing is
		// changed and no error is raised.
		db.update("TB_Cinemas", 
				cv, 
				whereCauseForCinemaNo, 
				new String[]{cinemaNo});
	}
	
}
