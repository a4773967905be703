/*
 * Reads and writes film rows in TB_Films and film-to-area links in TB_AreaFilms on an Android
 * SQLite database, using SQL strings built once in static blocks from FILM_PROJECTION. Query
 * methods either return a raw Cursor that the caller must close, or walk the cursor into Film
 * objects through cursorToArray. The list methods tag each Film with a screening type: 0 for hot
 * films, 1 for upcoming. The save methods open a transaction and check FILM_IS_EXISTS for each
 * film, then call private insert, update and delete helpers that assert they run inside that
 * transaction. filmToCV flattens each Film into column values.
 */
package cn.ellator.film.content.database.dao;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import cn.ellator.film.content.VisitHelper;
import cn.ellator.film.content.database.dto.Film;
import cn.ellator.film.content.message.cached.FilmDetailMsg;

import java.util.ArrayList;

import junit.framework.Assert;

public class FilmVistor {
	private static final String TAG = FilmVistor.class.getName();

	//有些字段加上表名,是因为在有JOIN的查询中,能避免有些歧义的问题
	public static final String[] FILM_PROJECTION = { "filmNo", "cName", "lang", "duration",
		"showType", "filmType", "byCompany", "director", "actors", "memo", "brightSpot", 
		"firstDate", "poster", "thumbnail", "still", "video", "score", "imdbScore",
		"isAttention", "numOfPerson", "numOfCinemas", "numOfShows" };
	
	public static final String[] AREAFILM_PROJECTION = { "areaNo", "filmNo" };
	
	/**
	 * Built by the static block below. The loop yields
	 * TB_Films.filmNo,TB_Films.cName,...,TB_Films.numOfShows, and the full statement joins
	 * TB_AreaFilms to TB_Films on filmNo and keeps the rows whose TB_AreaFilms.areaNo equals the
	 * single bound argument.
	 */
	public static String SELECT_HOTFILMS_SQL = null;
	static {
    	StringBuilder sb = new StringBuilder();
    	sb.append("SELECT ");
    	
    	int i;
    	// Every column except the last is appended with a trailing comma, and the last is appended
    	// after the loop so the list ends without one; this relies on FILM_PROJECTION having at
    	// least one entry.
    	for (i = 0; i < FILM_PROJECTION.length - 1; i++)
    	{
    		sb.append("TB_Films").append(".").append(FILM_PROJECTION[i]).append(",");
    	}
    	sb.append("TB_Films").append(".").append(FILM_PROJECTION[i]);
    	
    	sb.append(" FROM ");
    	sb.append("TB_AreaFilms").append(" INNER JOIN ").append("TB_Films");
    	sb.append(" ON ").append("TB_AreaFilms").append(".").append("filmNo");
    	sb.append(" = ").append("TB_Films").append(".").append("filmNo");
    	sb.append(" WHERE ").append("TB_AreaFilms").append(".").append("areaNo");
    	sb.append(" = ?");
    	
    	SELECT_HOTFILMS_SQL = sb.toString();
    }
	
	/**
	 * Uses the same column list as the hot query but unqualified, since only TB_Films is read. The
	 * filter is on screningType, a column written by filmToCV but not part of FILM_PROJECTION, so
	 * Film objects built from this query get their screening type from the caller.
	 */
	public static String SELECT_UPCOMING_SQL = null;
	static {
    	StringBuilder sb = new StringBuilder();
    	sb.append("SELECT ");
    	
    	int i;
    	for (i = 0; i < FILM_PROJECTION.length - 1; i++)
    	{
    		sb.append(FILM_PROJECTION[i]).append(",");
    	}
    	sb.append(FILM_PROJECTION[i]);

    	sb.append(" FROM ");
    	sb.append("TB_Films");
    	sb.append(" WHERE ").append("screningType");
    	sb.append(" = ?");
    	
    	SELECT_UPCOMING_SQL = sb.toString();
    }
	
	/**
	 * 从得到的结果上来看,好像是带上了 LEFT JOIN 选定的所有Film表 和  AreaFilm表中的 字段 
	 */
	public static String SELECT_FILM_LEFT_JOIN_AREAFILMS_SQL = null;
	static {
    	StringBuilder sb = new StringBuilder();
    	sb.append("SELECT ");
    	sb.append("*");
    	sb.append(" FROM ");
    	sb.append("TB_Films");
    	sb.append(" LEFT JOIN ").append("TB_AreaFilms");
    	sb.append(" ON ").append("TB_Films").append(".").append("filmNo");
    	sb.append(" = ").append("TB_AreaFilms").append(".").append("filmNo");
    	// Takes two arguments, areaNo then filmNo. Because areaNo is tested in WHERE, a film with
    	// no link row for that area returns no row even though the join is LEFT.
    	sb.append(" WHERE ").append("areaNo");
    	sb.append(" = ?");
    	sb.append(" AND ").append("TB_Films").append(".").append("filmNo");
    	sb.append(" = ?");
    	
    	SELECT_FILM_LEFT_JOIN_AREAFILMS_SQL = sb.toString();
    }
	
	/**
	 * Binds only filmNo. A film with no TB_AreaFilms rows still comes back once, with NULL area
	 * columns, and a film linked to several areas comes back once per area.
	 */
	public static String SELECT_FILM_LEFT_JOIN_AREAFILMS_SQL_2 = null;
	static {
    	StringBuilder sb = new StringBuilder();
    	sb.append("SELECT ");
    	sb.append("*");
    	sb.append(" FROM ");
    	sb.append("TB_Films");
    	sb.append(" LEFT JOIN ").append("TB_AreaFilms");
    	sb.append(" ON ").append("TB_Films").append(".").append("filmNo");
    	sb.append(" = ").append("TB_AreaFilms").append(".").append("filmNo");
    	sb.append(" WHERE ").append("TB_Films").append(".").append("filmNo");
    	sb.append(" = ?");
    	
    	SELECT_FILM_LEFT_JOIN_AREAFILMS_SQL_2 = sb.toString();
    }
	
	/**
	 * Used as an existence check: callers look only at the cursor's row count and act on 0 or 1.
	 */
	public static String FILM_IS_EXISTS = null;
	static{
		StringBuilder sb = new StringBuilder();
    	sb.append("SELECT ");
    	sb.append("filmNo");
    	sb.append(" FROM ");
    	sb.append("TB_Films");
    	sb.append(" WHERE ");
    	sb.append("filmNo");
    	sb.append(" = ?");

    	FILM_IS_EXISTS = sb.toString();
	}
	
	/**
	 * Selects the AFID of the link row for one film in one area, binding filmNo first and areaNo
	 * second.
	 */
	public static String AREA_FILM_IS_EXISTS = null;
	static {
		StringBuilder sb = new StringBuilder();
    	sb.append("SELECT ");
    	sb.append("AFID");
    	sb.append(" FROM ");
    	sb.append("TB_AreaFilms");
    	sb.append(" WHERE ");
    	sb.append("filmNo");
    	sb.append(" = ?");
    	sb.append(" AND ");
    	sb.append("areaNo");
    	sb.append(" = ?");

    	AREA_FILM_IS_EXISTS = sb.toString();
	}
	
	/**
	 * Returns the open cursor without reading it; the caller owns it and must close it.
	 */
	public static Cursor queryHotFilms( SQLiteDatabase db, String areaNo )
	{
		return db.rawQuery( SELECT_HOTFILMS_SQL, new String[]{ areaNo } );
	}
	
	/**
	 * Returns null, not an empty list, when the area has no films. Otherwise the list holds one
	 * Film per joined row, each tagged with screening type 0. The cursor is closed on both paths.
	 */
	public static ArrayList<Film> queryHotFilmList(SQLiteDatabase db, String areaNo) {
		Cursor cursor = db.rawQuery(SELECT_HOTFILMS_SQL, new String[] { areaNo });
		ArrayList<Film> list = null;
		if (cursor.getCount() > 0) {
			list = new ArrayList<Film>(cursor.getCount());
			cursorToArray(cursor, list, 0);
		}
		
		cursor.close();
		return list;
	}
	
	/**
	 * Binds "1" as the screningType value; the cursor is left open for the caller to close.
	 */
	public static Cursor queryUpcomingFilms( SQLiteDatabase db )
	{
		return db.rawQuery( SELECT_UPCOMING_SQL, new String[]{ "1" } ) ;
	}
	
	/**
	 * Mirrors queryHotFilmList but reads films whose screningType is 1 and tags each one with
	 * screening type 1; a null result means no rows.
	 */
	public static ArrayList<Film> queryUpcomingFilmsList(SQLiteDatabase db) {
		Cursor cursor = db.rawQuery(SELECT_UPCOMING_SQL, new String[] { "1" });
		ArrayList<Film> list = null;
		if (cursor.getCount() > 0) {
			list = new ArrayList<Film>(cursor.getCount());
			cursorToArray(cursor, list, 1);
		}

		cursor.close();
		return list;
	}
	
	/**
	 * Returns a Film only when exactly one row matches filmNo, otherwise null. The Film carries
	 * screening type 1 because screningType is not read from the row. SELECT_ONE_FILM is declared
	 * further down, but all static initialisers run when the class loads, so it is set before any
	 * call.
	 */
	public static Film queryFilm( SQLiteDatabase db, String filmNo )
	{
		// junit Assert throws AssertionFailedError on a null filmNo before any query runs.
		Assert.assertNotNull( filmNo ) ;
		
		Film flim = null;
		Cursor cursor = db.rawQuery( SELECT_ONE_FILM, new String[]{ filmNo } );
		if (cursor.getCount() == 1) {
			cursor.moveToFirst();
			flim = new Film(
					cursor.getString(cursor.getColumnIndex("filmNo")),
					cursor.getString(cursor.getColumnIndex("cName")),
					cursor.getString(cursor.getColumnIndex("lang")),
					cursor.getFloat(cursor.getColumnIndex("duration")),
					cursor.getInt(cursor.getColumnIndex("showType")),
					cursor.getString(cursor.getColumnIndex("filmType")),
					cursor.getString(cursor.getColumnIndex("byCompany")),
					cursor.getString(cursor.getColumnIndex("director")),
					cursor.getString(cursor.getColumnIndex("actors")),
					cursor.getString(cursor.getColumnIndex("memo")),
					cursor.getString(cursor.getColumnIndex("brightSpot")),
					cursor.getString(cursor.getColumnIndex("firstDate")),
					cursor.getString(cursor.getColumnIndex("poster")),
					cursor.getString(cursor.getColumnIndex("thumbnail")),
					VisitHelper.String2StringArray(cursor.getString(cursor.getColumnIndex("still"))),
					VisitHelper.String2StringArray(cursor.getString(cursor.getColumnIndex("video"))),
					cursor.getFloat(cursor.getColumnIndex("score")),
					cursor.getFloat(cursor.getColumnIndex("imdbScore")),
					cursor.getInt(cursor.getColumnIndex("isAttention")),
					cursor.getInt(cursor.getColumnIndex("numOfPerson")) ,
					cursor.getInt(cursor.getColumnIndex("numOfCinemas")) ,
					cursor.getInt(cursor.getColumnIndex("numOfShows")),
					1
					);
		}
		
		cursor.close() ;
		return flim ;
	}

	/**
	 * Same table-qualified column list as the hot query, but read from TB_Films alone and filtered
	 * by filmNo.
	 */
	public static String SELECT_ONE_FILM = null;
	static {
		StringBuilder sb = new StringBuilder();
    	sb.append("SELECT ");
    	
    	int i;
    	for (i = 0; i < FILM_PROJECTION.length - 1; i++)
    	{
    		sb.append("TB_Films").append(".").append(FILM_PROJECTION[i]).append(",");
    	}
    	sb.append("TB_Films").append(".").append(FILM_PROJECTION[i]);

    	sb.append(" FROM ");
    	sb.append("TB_Films");
    	sb.append(" WHERE ").append("filmNo");
    	sb.append(" = ?");
    	
    	SELECT_ONE_FILM = sb.toString();
	}
	
	/**
	 * Appends one Film per row, starting from the first. The caller must pass a non-null list and
	 * an open cursor, and remains responsible for closing it. Columns are looked up by name, so
	 * the cursor must expose every FILM_PROJECTION column. still and video are stored as single
	 * strings and split back into arrays by VisitHelper.
	 */
	private static void cursorToArray( Cursor cursor, ArrayList<Film> array, int screeningType)
	{
		Assert.assertNotNull( array ) ;
		Assert.assertEquals( cursor.isClosed(), false) ;
		
		cursor.moveToFirst();
		while (!cursor.isAfterLast()) {
			Film temp = new Film(
					cursor.getString(cursor.getColumnIndex("filmNo")),
					cursor.getString(cursor.getColumnIndex("cName")),
					cursor.getString(cursor.getColumnIndex("lang")),
					cursor.getFloat(cursor.getColumnIndex("duration")),
					cursor.getInt(cursor.getColumnIndex("showType")),
					cursor.getString(cursor.getColumnIndex("filmType")),
					cursor.getString(cursor.getColumnIndex("byCompany")),
					cursor.getString(cursor.getColumnIndex("director")),
					cursor.getString(cursor.getColumnIndex("actors")),
					cursor.getString(cursor.getColumnIndex("memo")),
					cursor.getString(cursor.getColumnIndex("brightSpot")),
					cursor.getString(cursor.getColumnIndex("firstDate")),
					cursor.getString(cursor.getColumnIndex("poster")),
					cursor.getString(cursor.getColumnIndex("thumbnail")),
					VisitHelper.String2StringArray(cursor.getString(cursor.getColumnIndex("still"))),
					VisitHelper.String2StringArray(cursor.getString(cursor.getColumnIndex("video"))),
					cursor.getFloat(cursor.getColumnIndex("score")),
					cursor.getFloat(cursor.getColumnIndex("imdbScore")),
					cursor.getInt(cursor.getColumnIndex("isAttention")),
					cursor.getInt(cursor.getColumnIndex("numOfPerson")),
					cursor.getInt(cursor.getColumnIndex("numOfCinemas")),
					cursor.getInt(cursor.getColumnIndex("numOfShows")),
					screeningType
					);
			
			array.add( temp ) ;
			cursor.moveToNext() ;
		}
	}
	
	/**
	 * Inserts the film row and then its link to areaNo. Like the other private writers it asserts
	 * an open transaction, so both rows commit or roll back with the caller's batch.
	 */
	private static void insertIntoFilmsAndAreaFilms( SQLiteDatabase db, Film one, String areaNo )
	{
		Assert.assertTrue( db.inTransaction()) ;
		
		db.insert("TB_Films", null, filmToCV(one, false));
		insertIntoAreaFilms( db, one.getFilmNo(), areaNo );
	}
	
	private static void insertIntoFilms( SQLiteDatabase db, Film one)
	{
		Assert.assertTrue( db.inTransaction()) ;
		
		db.insert("TB_Films", null, filmToCV(one, false));
	}
	
	/**
	 * Adds one link row without checking for an existing one; saveHotFilmsWithAreaNo clears the
	 * area's links before calling it.
	 */
	private static void insertIntoAreaFilms( SQLiteDatabase db,
			String one, String area )
	{
		Assert.assertTrue( db.inTransaction()) ;
		
		ContentValues initialValues = new ContentValues(2);
        initialValues.put("filmNo", one);
        initialValues.put("areaNo", area);
        db.insert("TB_AreaFilms", null, initialValues);
	}
	
	/**
	 * Rewrites every column filmToCV produces except filmNo, which is the match key. isAttention
	 * is not among those columns, so a value set through setFilmAttention survives the refresh.
	 */
	private static void updateFilm( SQLiteDatabase db, Film one )
	{
		Assert.assertTrue( db.inTransaction()) ;
		
		String whereClause = "filmNo = ?";
		db.update("TB_Films", filmToCV(one, true), whereClause,
				new String[] { one.getFilmNo() });
	}
	
	
	/**
	 * Removes only the TB_Films row; any TB_AreaFilms rows for the film are left as they are.
	 */
	private static void deleteOneFilm( SQLiteDatabase db, String flimNo )
	{
		Assert.assertTrue( db.inTransaction()) ;
		
		String whereClause = "filmNo = ?";
		db.delete("TB_Films", whereClause, new String[] { flimNo });
	}
	
	private static void deleteOneAreaFilm( SQLiteDatabase db, String flimNo, String areaNo )
	{
		Assert.assertTrue( db.inTransaction()) ;
		
		String whereClause = "filmNo = ? AND areaNo = ?";
		db.delete("TB_AreaFilms", whereClause, new String[] { flimNo,areaNo });
	}
	
	/**
	 * Clears every link for one area, so after saveHotFilmsWithAreaNo the area is linked only to
	 * films from the new list.
	 */
	private static void deletAllAreaFilmsWithAreaNo( SQLiteDatabase db, String areaNo )
	{
		Assert.assertTrue( db.inTransaction()) ;
		
		String whereClause = "areaNo = ?";
		db.delete("TB_AreaFilms", whereClause, new String[] { areaNo });
	}
	
	//list里面必须保证有数据,如果没有数据也需要下一个空List<Flim>,以便把旧数据清除掉
	public static void saveHotFilmsWithAreaNo( SQLiteDatabase db, ArrayList<Film> list, String areaNo )
	{
		// A null list or null areaNo makes the call do nothing, and the old links are not cleared.
		if ( list != null && areaNo != null )
		{
			db.beginTransaction() ;
			try {
				// Runs in the same transaction as the inserts below, so a failure before
				// setTransactionSuccessful also rolls back this deletion.
				deletAllAreaFilmsWithAreaNo( db, areaNo );
				
				for(Film one : list)
				{
					//先判断此Flim在数据库Flims中是否存在,如果存在,应该update,否则insert
					Cursor cursor = db.rawQuery(FILM_IS_EXISTS, new String[]{one.getFilmNo()});
					int count = cursor.getCount();
					cursor.close() ;
					
					// A count of 0 inserts both rows; a count of 1 refreshes the film and re-adds
					// its link. A count above one matches neither branch, so that film gets no
					// link.
					if ( count < 1)
					{
						insertIntoFilmsAndAreaFilms( db, one, areaNo);
					}
					else if (count == 1)
					{
						updateFilm( db, one );
						insertIntoAreaFilms( db, one.getFilmNo(), areaNo) ;
					}
				}
				
				db.setTransactionSuccessful() ;
			}
			finally{
				db.endTransaction() ;
			}
		}
	}
	
	/**
	 * Inserts only films not yet in TB_Films; films already stored keep all their columns,
	 * including screningType. A null list fails the assertion before the transaction starts.
	 */
	public static void saveUpcomingFilms( SQLiteDatabase db, ArrayList<Film> list  )
	{
		Assert.assertNotNull( list ) ;
		
		db.beginTransaction() ;
		try {
			for (Film one : list)
			{
				Cursor cursor = db.rawQuery(FILM_IS_EXISTS, new String[]{one.getFilmNo()});
				int count = cursor.getCount();
				cursor.close() ;
				
				if ( count < 1)
				{
					//数据库中不存在此Flim,插入
					insertIntoFilms(db, one);
				}
				else if ( count == 1)
				{
					//已存在的影片保持不变
				}
				else {
					Log.e(TAG, "数据库中TB_Films表 数据 异常...");
				}
			}
			
			db.setTransactionSuccessful() ;
		}
		finally{
			db.endTransaction() ;
		}
	}
	
	/**
	 * The where clause "1" matches every row, so all films are deleted and the number of removed
	 * rows is returned; TB_AreaFilms is not touched.
	 */
	public static int deleteAllFilms(SQLiteDatabase database) {
		Assert.assertTrue(!database.isReadOnly());
		return database.delete("TB_Films", "1", null);
	}
	
	/**
	 * Writes only isAttention for the matching film and returns the number of rows changed, which
	 * is 0 when filmNo is unknown. Unlike the private helpers, it does not require a transaction.
	 */
	public static int setFilmAttention(SQLiteDatabase database, String filmNo, int isAttention) {
		String whereClause = "filmNo = ?";
		ContentValues cv = new ContentValues(1);
		cv.put("isAttention", isAttention);
		return database.update("TB_Films", cv, whereClause, new String[] { filmNo });
	}

	/**
	 * The capacity argument is only a size hint. filmNo is left out for an update because it is
	 * the WHERE key. Null strings become empty strings, except filmType, which is passed through
	 * as is. The still and video arrays are joined into one string by VisitHelper, and isAttention
	 * is never written here.
	 */
	private static ContentValues filmToCV( Film film, boolean isUpdate)
	{
		ContentValues initialValues = new ContentValues( isUpdate? 21 : 22 );
		
		if ( isUpdate == false)
			initialValues.put("filmNo" , film.getFilmNo());
		
        initialValues.put("cName" , film.getcName() == null ? "" : film.getcName() );
        initialValues.put("lang" , film.getLang() == null ? "" : film.getLang() );
        initialValues.put("duration" , film.getDuration() );
        initialValues.put("showType" , film.getShowType() );
        initialValues.put("filmType" , film.getFilmType() );
        initialValues.put("byCompany" , film.getByCompany() == null ? "" : film.getByCompany());
        initialValues.put("director" , film.getDirector() == null ? "" : film.getDirector() );
        initialValues.put("actors" , film.getActors() == null ? "" : film.getActors() );
        initialValues.put("memo" , film.getMemo() == null ? "" : film.getMemo() );
        initialValues.put("brightSpot" , film.getBrightSpot() == null ? "" : film.getBrightSpot() );
        initialValues.put("firstDate" , film.getFirstDate() == null ? "" : film.getFirstDate() );
        initialValues.put("poster" , film.getPoster() == null ? "" : film.getPoster() );
        initialValues.put("thumbnail", film.getThumbnail() == null ? "" : film.getThumbnail() );
        initialValues.put("still", VisitHelper.StringArray2String(film.getStill()) );
        initialValues.put("video" , VisitHelper.StringArray2String(film.getVideo()) );
        initialValues.put("score" , film.getScore() );
        initialValues.put("imdbScore" , film.getImdbScore() );
        initialValues.put("numOfPerson" , film.getNumOfPerson() );
        initialValues.put("numOfCinemas" , film.getNumOfCinemas() );
        initialValues.put("numOfShows" , film.getNumOfShows() );
     
        //放映类型
        initialValues.put( "screningType" , film.getScreningType() ) ;
        
        return initialValues ;
	}

	/**
	 * Returns -1 when msg or its film number is null, otherwise the number of TB_Films rows
	 * updated. Only still and video are overwritten; each is serialized by VisitHelper and stored
	 * as an empty string when that yields null.
	 */
	public static int saveStillsAndVideos(SQLiteDatabase db, FilmDetailMsg msg) {
		int count = -1;
		if (msg != null && msg.getBody().getFilmNo() != null) {
			String whereClause = "filmNo = ?";
			ContentValues cv = new ContentValues(2);
			String still = VisitHelper.still2String(msg.getBody().getStill());
			String videos = VisitHelper.video2String(msg.getBody().getVideos());
			cv.put("still", still == null ? "" : still);
			cv.put("video", videos == null ? "" : videos);
			count = db.update("TB_Films", cv, whereClause, new String[] { msg.getBody().getFilmNo() });
		}
		return count;
	}
}
