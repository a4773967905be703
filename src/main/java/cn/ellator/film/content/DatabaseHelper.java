/*
 * Keeps one process-wide SQLiteOpenHelper for the film database and lays out its schema. onCreate
 * and onUpgrade both run createTables and then createTriggers, so a version change wipes all local
 * rows and rebuilds them from the seed statements. createTables drops and recreates the tables and
 * runs the seed SQL in one transaction watched by CreateTableListener. createTriggers then adds,
 * in a second transaction, triggers that cascade parent deletes to child rows, reject child rows
 * whose parent key is absent, stamp modifyTime on updates and reset a film's screening flag when
 * the film is linked to an area.
 */
package cn.ellator.film.content;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.database.sqlite.SQLiteTransactionListener;
import android.util.Log;

/**
 * Opens the local database "EllatorFilm.db" at schema version 1 and builds its eleven tables, seed
 * rows and triggers.
 */
public class DatabaseHelper
		extends SQLiteOpenHelper {
	/**
	 * Log tag used by CreateTableListener; it is the fully qualified class name, so log filters
	 * must match the whole package prefix.
	 */
	public static final String TAG = DatabaseHelper.class.getName();
	/**
	 * Cached singleton; it stays null until getInstance receives a non-null Context and is never
	 * cleared here, so the helper stays bound to the first Context passed.
	 */
	private static DatabaseHelper db = null;

	/**
	 * Returns the cached helper, creating it on the first call that passes a non-null Context;
	 * later Contexts are ignored. A call with null before any instance exists returns null, so
	 * callers that may pass null must check the result.
	 */
	public static DatabaseHelper getInstance(Context con) {
		if (db == null && con != null) {
			db = new DatabaseHelper(con);
		}
		return db;
	}

	/**
	 * Private so all access goes through getInstance; the null cursor factory means default
	 * cursors, and SQLiteOpenHelper compares version 1 with the stored version to choose between
	 * onCreate, onUpgrade or neither.
	 */
	private DatabaseHelper(Context context) {
		super(context, "EllatorFilm.db", null, 1);
	}

	/**
	 * Runs when the database has no schema yet. Tables must come first because CREATE TRIGGER
	 * fails on a missing table; as a result the seed rows from createTables are inserted before
	 * any trigger exists, so they skip the parent-key checks and the screening-type reset.
	 */
	@Override
	public void onCreate(SQLiteDatabase db) {
		createTables(db);
		createTriggers(db);
	}

	/**
	 * Ignores both version numbers and rebuilds from scratch, discarding every stored row.
	 * Recreating the triggers does not collide with the old ones because SQLite drops a table's
	 * triggers along with the table, and every trigger here is attached to one of the dropped
	 * tables.
	 */
	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		createTables(db);
		createTriggers(db);
	}

	private void createTriggers(SQLiteDatabase db) {
		db.beginTransaction();
		// Each BEFORE DELETE trigger removes child rows matching OLD's key, so a parent delete
		// leaves no such children behind; the first one clears the TB_AreaFilms rows of the area
		// being deleted.
		try {
			// Trigger 1
			db.execSQL("CREATE TRIGGER fkd_TB_AreaFilms_areaNo BEFORE DELETE ON TB_Areas "
					+ "FOR EACH ROW BEGIN "
					+ "DELETE FROM TB_AreaFilms WHERE areaNo = OLD.areaNo; "
					+ "END;");
			// Deleting an area's cinemas here fires the TB_Cinemas delete triggers in turn; for
			// example, deleting area A that holds cinema C removes C and then every schedule, film
			// link, automatic ticket and user link whose cinemaNo is C.
			db.execSQL("CREATE TRIGGER fkd_TB_Cinemas_areaNo BEFORE DELETE ON TB_Areas "
					+ "FOR EACH ROW BEGIN "
					+ "DELETE FROM TB_Cinemas WHERE areaNo = OLD.areaNo; "
					+ "END;");
			// Trigger 3
			db.execSQL("CREATE TRIGGER fkd_TB_AreaFilms_filmNo BEFORE DELETE ON TB_Films "
					+ "FOR EACH ROW BEGIN "
					+ "DELETE FROM TB_AreaFilms WHERE filmNo = OLD.filmNo; "
					+ "END;");
			// Together with Trigger 3 and the next statement, deleting a film removes its area
			// links, cinema links and scheduled shows.
			db.execSQL("CREATE TRIGGER fkd_TB_FilmCinemas_filmNo BEFORE DELETE ON TB_Films "
					+ "FOR EACH ROW BEGIN "
					+ "DELETE FROM TB_FilmCinemas WHERE filmNo = OLD.filmNo; "
					+ "END;");
			db.execSQL("CREATE TRIGGER fkd_TB_FilmCinemaScheduling_filmNo BEFORE DELETE ON TB_Films "
					+ "FOR EACH ROW BEGIN "
					+ "DELETE FROM TB_FilmCinemaScheduling WHERE filmNo = OLD.filmNo; "
					+ "END;");
			// Trigger 6
			db.execSQL("CREATE TRIGGER fkb_TB_AreaFilms_areaNo_and_filmNo BEFORE INSERT ON TB_AreaFilms "
					+ "FOR EACH ROW BEGIN "
					+ "SELECT RAISE(ROLLBACK, 'insert on table \"TB_AreaFilms\" violates foreign key constraint \"areaNo\" and \"filmNo\"') "
					+ "WHERE  (SELECT areaNo FROM TB_Areas "
					+ "WHERE areaNo = NEW.areaNo) IS NULL OR (SELECT filmNo "
					+ "FROM TB_Films WHERE filmNo = NEW.filmNo) IS NULL; "
					+ "END;");
			// The four TB_Cinemas delete triggers run for each deleted cinema, whether it is
			// deleted directly or through an area's cascade.
			db.execSQL("CREATE TRIGGER fkd_TB_FilmCinemaScheduling_cinemaNo BEFORE DELETE ON TB_Cinemas "
					+ "FOR EACH ROW BEGIN "
					+ "DELETE FROM TB_FilmCinemaScheduling WHERE cinemaNo = OLD.cinemaNo; "
					+ "END;");
			db.execSQL("CREATE TRIGGER fkd_TB_FilmCinemas_cinemaNo BEFORE DELETE ON TB_Cinemas "
					+ "FOR EACH ROW BEGIN "
					+ "DELETE FROM TB_FilmCinemas WHERE cinemaNo = OLD.cinemaNo; "
					+ "END;");
			db.execSQL("CREATE TRIGGER fkd_TB_AutomaticTickets_cinemaNo BEFORE DELETE ON TB_Cinemas "
					+ "FOR EACH ROW BEGIN "
					+ "DELETE FROM TB_AutomaticTickets WHERE cinemaNo = OLD.cinemaNo; "
					+ "END;");
			// Trigger 10
			db.execSQL("CREATE TRIGGER fkd_TB_UserCinemas_cinemaNo BEFORE DELETE ON TB_Cinemas "
					+ "FOR EACH ROW BEGIN "
					+ "DELETE FROM TB_UserCinemas WHERE cinemaNo = OLD.cinemaNo; "
					+ "END;");
			// The subquery yields NULL only when no area has NEW.areaNo, and then RAISE(ROLLBACK)
			// aborts the statement and rolls back the whole enclosing transaction, not just this
			// row. Example: inserting a cinema with areaNo 'X' while TB_Areas has no 'X' fails
			// with the quoted message; Trigger 12 applies the same test on update.
			db.execSQL("CREATE TRIGGER fkb_TB_Cinemas_areaNo_insert BEFORE INSERT ON TB_Cinemas "
					+ "FOR EACH ROW BEGIN "
					+ "SELECT RAISE(ROLLBACK, 'insert on table \"TB_Cinemas\" violates foreign key constraint \"areaNo\"') "
					+ "WHERE  (SELECT areaNo FROM TB_Areas "
					+ "WHERE areaNo = NEW.areaNo) IS NULL; " + "END;");
			// Trigger 12
			db.execSQL("CREATE TRIGGER fkb_TB_Cinemas_areaNo_update BEFORE UPDATE ON TB_Cinemas "
					+ "FOR EACH ROW BEGIN "
					+ "SELECT RAISE(ROLLBACK, 'update on table \"TB_Cinemas\" violates foreign key constraint \"areaNo\"') "
					+ "WHERE  (SELECT areaNo FROM TB_Areas "
					+ "WHERE areaNo = NEW.areaNo) IS NULL; "
					+ "END;");
			// Tickets need an existing cinema on insert and on update; the update guard fires on
			// any update of a ticket, and when cinemaNo is unchanged the lookup simply finds the
			// cinema.
			db.execSQL("CREATE TRIGGER fkb_TB_AutomaticTickets_cinemaNo_insert BEFORE INSERT ON TB_AutomaticTickets "
					+ "FOR EACH ROW BEGIN "
					+ "SELECT RAISE(ROLLBACK, 'insert on table \"TB_AutomaticTickets\" violates foreign key constraint \"cinemaNo\"') "
					+ "WHERE  (SELECT cinemaNo FROM TB_Cinemas "
					+ "WHERE cinemaNo = NEW.cinemaNo) IS NULL; "
					+ "END;");
			db.execSQL("CREATE TRIGGER fkb_TB_AutomaticTickets_cinemaNo_update BEFORE UPDATE ON TB_AutomaticTickets "
					+ "FOR EACH ROW BEGIN "
					+ "SELECT RAISE(ROLLBACK, 'update on table \"TB_AutomaticTickets\" violates foreign key constraint \"cinemaNo\"') "
					+ "WHERE  (SELECT cinemaNo FROM TB_Cinemas "
					+ "WHERE cinemaNo = NEW.cinemaNo) IS NULL; "
					+ "END;");
			// Trigger 15
			db.execSQL("CREATE TRIGGER fkb_TB_FilmCinemaScheduling_cinemaNo_and_filmNo BEFORE INSERT ON TB_FilmCinemaScheduling "
					+ "FOR EACH ROW BEGIN "
					+ "SELECT RAISE(ROLLBACK, 'insert on table \"TB_FilmCinemaScheduling\" violates foreign key constraint \"cinemaNo\" and \"filmNo\"') "
					+ "WHERE  (SELECT cinemaNo FROM TB_Cinemas WHERE cinemaNo = NEW.cinemaNo) IS NULL OR (SELECT filmNo FROM TB_Films WHERE filmNo = NEW.filmNo) IS NULL; "
					+ "END;");
			// Film-cinema links, like schedules in Trigger 15, need both the cinema and the film
			// to exist; either missing parent makes the OR true and rolls back.
			db.execSQL("CREATE TRIGGER fkb_TB_FilmCinemas_cinemaNo_and_filmNo BEFORE INSERT ON TB_FilmCinemas "
					+ "FOR EACH ROW BEGIN "
					+ "SELECT RAISE(ROLLBACK, 'insert on table \"TB_FilmCinemas\" violates foreign key constraint \"cinemaNo\" and \"filmNo\"') "
					+ "WHERE  (SELECT cinemaNo FROM TB_Cinemas WHERE cinemaNo = NEW.cinemaNo) IS NULL OR (SELECT filmNo FROM TB_Films WHERE filmNo = NEW.filmNo) IS NULL; "
					+ "END;");
			// Trigger 17
			db.execSQL("CREATE TRIGGER fkd_TB_OrderInfo_userId BEFORE DELETE ON TB_UserInfo "
					+ "FOR EACH ROW BEGIN "
					+ "DELETE FROM TB_OrderInfo WHERE userId = OLD.userId; "
					+ "END;");
			// With Trigger 17 and the next statement, deleting a user removes that user's orders,
			// vouchers and saved cinemas.
			db.execSQL("CREATE TRIGGER fkd_TB_VoucherInfo_userId BEFORE DELETE ON TB_UserInfo "
					+ "FOR EACH ROW BEGIN "
					+ "DELETE FROM TB_VoucherInfo WHERE userId = OLD.userId; "
					+ "END;");
			db.execSQL("CREATE TRIGGER fkd_TB_UserCinemas_userId BEFORE DELETE ON TB_UserInfo "
					+ "FOR EACH ROW BEGIN "
					+ "DELETE FROM TB_UserCinemas WHERE userId = OLD.userId; "
					+ "END;");
			// Trigger 20
			db.execSQL("CREATE TRIGGER fkb_TB_OrderInfo_userId_insert BEFORE INSERT ON TB_OrderInfo "
					+ "FOR EACH ROW BEGIN "
					+ "SELECT RAISE(ROLLBACK, 'insert on table \"TB_OrderInfo\" violates foreign key constraint \"userId\"') "
					+ "WHERE  (SELECT userId FROM TB_UserInfo WHERE userId = NEW.userId) IS NULL; "
					+ "END;");
			// Orders are checked on both insert and update, while vouchers below are checked only
			// on insert.
			db.execSQL("CREATE TRIGGER fkb_TB_OrderInfo_userId_update BEFORE UPDATE ON TB_OrderInfo "
					+ "FOR EACH ROW BEGIN "
					+ "SELECT RAISE(ROLLBACK, 'update on table \"TB_OrderInfo\" violates foreign key constraint \"userId\"') "
					+ "WHERE  (SELECT userId FROM TB_UserInfo WHERE userId = NEW.userId) IS NULL; "
					+ "END;");
			db.execSQL("CREATE TRIGGER fkb_TB_VoucherInfo_userId_insert BEFORE INSERT ON TB_VoucherInfo "
					+ "FOR EACH ROW BEGIN "
					+ "SELECT RAISE(ROLLBACK, 'insert on table \"TB_VoucherInfo\" violates foreign key constraint \"userId\"') "
					+ "WHERE  (SELECT userId FROM TB_UserInfo WHERE userId = NEW.userId) IS NULL; "
					+ "END;");
			// Trigger 23
			db.execSQL("CREATE TRIGGER fkb_TB_UserCinemas_userId_insert BEFORE INSERT ON TB_UserCinemas "
					+ "FOR EACH ROW BEGIN "
					+ "SELECT RAISE(ROLLBACK, 'insert on table \"TB_UserCinemas\" violates foreign key constraint \"userId\"') "
					+ "WHERE  (SELECT userId FROM TB_UserInfo WHERE userId = NEW.userId) IS NULL; "
					+ "END;");
			// With Trigger 23, a user-cinema link needs both an existing user and an existing
			// cinema, each tested by its own trigger.
			db.execSQL("CREATE TRIGGER fkb_TB_TB_UserCinemas_cinemaNo_insert BEFORE INSERT ON TB_UserCinemas "
					+ "FOR EACH ROW BEGIN "
					+ "SELECT RAISE(ROLLBACK, 'insert on table \"TB_UserCinemas\" violates foreign key constraint \"cinemaNo\"') "
					+ "WHERE  (SELECT cinemaNo FROM TB_Cinemas WHERE cinemaNo = NEW.cinemaNo) IS NULL; "
					+ "END;");

			// Each timestamp trigger runs an UPDATE on its own table that sets modifyTime on the
			// rows matching NEW's key. SQLite triggers always run per row, and because recursive
			// triggers are off by default the inner UPDATE does not fire the same trigger again.
			String str = "CREATE TRIGGER update_TB_Areas_Time "
					+ "BEFORE UPDATE ON TB_Areas "
					+ "BEGIN "
					+ "UPDATE TB_Areas "
					+ "SET modifyTime = datetime('now','localtime') "
					+ "WHERE areaNo = NEW.areaNo;"
					+ "END;";
			db.execSQL(str);
			str = "CREATE TRIGGER update_TB_Films_Time "
					+ "BEFORE UPDATE ON TB_Films "
					+ "BEGIN "
					+ "UPDATE TB_Films "
					+ "SET modifyTime = datetime('now','localtime') "
					+ "WHERE filmNo = NEW.filmNo;"
					+ "END;";
			db.execSQL(str);
			// Link rows are matched by the area and film pair rather than by AFID, so every link
			// row with that pair gets a new modifyTime.
			str = "CREATE TRIGGER update_TB_AreaFilms_Time "
					+ "BEFORE UPDATE ON TB_AreaFilms "
					+ "BEGIN "
					+ "UPDATE TB_AreaFilms "
					+ "SET modifyTime = datetime('now','localtime') "
					+ "WHERE areaNo = NEW.areaNo AND filmNo = NEW.filmNo;"
					+ "END;";
			db.execSQL(str);
			str = "CREATE TRIGGER update_TB_Cinemas_Time "
					+ "BEFORE UPDATE ON TB_Cinemas "
					+ "BEGIN "
					+ "UPDATE TB_Cinemas "
					+ "SET modifyTime = datetime('now','localtime') "
					+ "WHERE cinemaNo = NEW.cinemaNo;"
					+ "END;";
			db.execSQL(str);
			str = "CREATE TRIGGER update_TB_AutomaticTickets_Time "
					+ "BEFORE UPDATE ON TB_AutomaticTickets "
					+ "BEGIN "
					+ "UPDATE TB_AutomaticTickets "
					+ "SET modifyTime = datetime('now','localtime') "
					+ "WHERE ticketNo = NEW.ticketNo;"
					+ "END;";
			db.execSQL(str);
			// Schedules are matched by showNo, the table's primary key.
			str = "CREATE TRIGGER update_TB_FilmCinemaScheduling_Time "
					+ "BEFORE UPDATE ON TB_FilmCinemaScheduling "
					+ "BEGIN "
					+ "UPDATE TB_FilmCinemaScheduling "
					+ "SET modifyTime = datetime('now','localtime') "
					+ "WHERE showNo = NEW.showNo;"
					+ "END;";
			db.execSQL(str);
			str = "CREATE TRIGGER update_TB_FilmCinemas_Time "
					+ "BEFORE UPDATE ON TB_FilmCinemas "
					+ "BEGIN "
					+ "UPDATE TB_FilmCinemas "
					+ "SET modifyTime = datetime('now','localtime') "
					+ "WHERE filmNo = NEW.filmNo AND cinemaNo = NEW.cinemaNo;"
					+ "END;";
			db.execSQL(str);
			str = "CREATE TRIGGER update_TB_UserInfo_Time "
					+ "BEFORE UPDATE ON TB_UserInfo "
					+ "BEGIN "
					+ "UPDATE TB_UserInfo "
					+ "SET modifyTime = datetime('now','localtime') "
					+ "WHERE userId = NEW.userId;"
					+ "END;";
			db.execSQL(str);
			str = "CREATE TRIGGER update_TB_OrderInfo_Time "
					+ "BEFORE UPDATE ON TB_OrderInfo "
					+ "BEGIN "
					+ "UPDATE TB_OrderInfo "
					+ "SET modifyTime = datetime('now','localtime') "
					+ "WHERE orderNo = NEW.orderNo;"
					+ "END;";
			db.execSQL(str);
			str = "CREATE TRIGGER update_TB_VoucherInfo_Time "
					+ "BEFORE UPDATE ON TB_VoucherInfo "
					+ "BEGIN "
					+ "UPDATE TB_VoucherInfo "
					+ "SET modifyTime = datetime('now','localtime') "
					+ "WHERE voucherNo = NEW.voucherNo;"
					+ "END;";
			db.execSQL(str);
			
			//影片加入区域后将其放映类型置为0
			str = "CREATE TRIGGER update_TB_Films_ScreeningType "
				+ "AFTER INSERT ON TB_AreaFilms "
				+ "BEGIN "
				+ "UPDATE TB_Films "
			    + "SET screningType = 0 "
				+ "WHERE filmNo = NEW.filmNo;" + "END;";
			// Fires after each TB_AreaFilms insert, including a repeat link of the same film. The
			// column's check allows only 0 or 1, and nothing in this helper sets the value back to
			// 1.
			db.execSQL(str);
			// Reached only if every CREATE TRIGGER succeeded; any exception skips it, so
			// endTransaction rolls the whole batch back.
			db.setTransactionSuccessful();
		} finally {
			// Runs even when a statement throws, committing or rolling back before the exception
			// leaves the method. SQLiteOpenHelper already wraps onCreate and onUpgrade in its own
			// transaction, so this one nests inside it, and a rollback here makes the outer one
			// roll back too.
			db.endTransaction();
		}
	}

	/**
	 * Inner listener that only logs the lifecycle of the createTables transaction and changes no
	 * data; as a non-static inner class, each instance holds a reference to this helper.
	 */
	class CreateTableListener
			implements SQLiteTransactionListener {

		@Override
		public void onBegin() {
			Log.i(TAG, "create tables..onBegin()");
		}

		@Override
		public void onCommit() {
			Log.i(TAG, "create tables..onCommit()");
		}

		@Override
		public void onRollback() {
			// Called when the transaction ends without setTransactionSuccessful, for example when
			// a DROP, CREATE or seed statement throws; it logs at error level, while begin and
			// commit log at info.
			Log.e(TAG, "fail to create tables\uff01");
		}
	}

	/**
	 * Drops and recreates the tables and then loads the seed rows, all in one transaction, so a
	 * failure at any step restores the previous tables and data. No trigger exists while this
	 * runs, because the drops remove the old ones and createTriggers runs afterwards, so nothing
	 * checks or cascades these statements.
	 */
	private void createTables(SQLiteDatabase db) {
		db.beginTransactionWithListener(new CreateTableListener());
		try {
			// IF EXISTS lets the same sequence serve onCreate, where none of the tables exist, and
			// onUpgrade, where they do.
			db.execSQL("drop table if exists TB_Areas;");
			db.execSQL("drop table if exists TB_Films;");
			db.execSQL("drop table if exists TB_AreaFilms;");
			db.execSQL("drop table if exists TB_Cinemas;");
			db.execSQL("drop table if exists TB_AutomaticTickets;");
			db.execSQL("drop table if exists TB_FilmCinemaScheduling;");
			db.execSQL("drop table if exists TB_FilmCinemas;");
			db.execSQL("drop table if exists TB_UserInfo;");
			db.execSQL("drop table if exists TB_OrderInfo;");
			db.execSQL("drop table if exists TB_VoucherInfo;");
			db.execSQL("drop table if exists TB_UserCinemas;");
			// 创建区域表
			String str = "create table TB_Areas ("
					+ "areaNo               TEXT                    not null,"
					+ "areaName             TEXT                    not null,"
					+ "pAreaNo              TEXT                    not null default '0',"
					+ "areaLevel            INTEGER                 not null default 1 check (areaLevel between 1 and 3),"
					+ "isSellTicket         INTEGER                 not null default 1 check (isSellTicket between 0 and 1),"
					+ "createTime           TEXT                    not null default"
					+ "(datetime('now','localtime')),"
					+ "modifyTime           TEXT                    not null default"
					+ "(datetime('now','localtime')),"
					+ "pingYing\t\t\t  TEXT                    not null,"
					+ "primary key (areaNo));";
			// Areas are keyed by the text areaNo. pAreaNo defaults to '0', areaLevel must lie
			// between 1 and 3, and isSellTicket must be 0 or 1, so an insert with areaLevel 4
			// fails the check. Both time columns default to the local date and time as text.
			db.execSQL(str);

			// 创建影片表
			str = "create table TB_Films ("
					+ "filmNo               TEXT                    not null,"
					+ "cName                TEXT                    not null,"
					+ "lang                 TEXT                    not null,"
					+ "duration             REAL                    not null,"
					+ "showType             INTEGER                 not null,"
					+ "filmType             TEXT                    not null,"
					+ "byCompany            TEXT                    not null,"
					+ "director             TEXT                    not null,"
					+ "actors               TEXT                    not null,"
					+ "memo                 TEXT                    not null,"
					+ "brightSpot           TEXT                    not null,"
					+ "firstDate            TEXT                    not null,"
					+ "poster               TEXT                    not null,"
					+ "thumbnail            TEXT                    not null,"
					+ "still                TEXT                    not null,"
					+ "video                TEXT,"
					+ "score                REAL                    not null,"
					+ "imdbScore            REAL                    not null,"
					+ "isAttention\t\t" +
					"  INTEGER                not null default 0," 
					+ "numOfPerson          INTEGER,"
					+ "numOfCinemas         INTEGER,"
					+ "numOfShows           INTEGER,"
					+ "clientUrl            TEXT,"
					+ "originArea           TEXT,"
					+ "screningType         INTEGER                 not null default 1 check (screningType between 0 and 1),"
					+ "createTime                " +
					"TEXT               not null default"
					+ "(datetime('now','localtime')),"
					+ "modifyTime           TEXT                    not null default"
					+ "(datetime('now','localtime')),"
					+ "primary key (filmNo));";
			// Most film columns are NOT NULL without a default, so an insert must supply them;
			// video, the count columns, clientUrl and originArea may be NULL. screningType starts
			// at 1 and is limited to 0 or 1; the split string pieces around isAttention and
			// createTime still join with whitespace into valid column definitions.
			db.execSQL(str);

			// Area-film links use the autoincrement surrogate key AFID and have no uniqueness on
			// the pair, so the same area and film can be linked more than once.
			str = "create table TB_AreaFilms ("
					+ "AFID                 INTEGER                 primary key AUTOINCREMENT,"
					+ "areaNo               TEXT                    not null,"
					+ "filmNo               TEXT                    not null,"
					+ "createTime           TEXT                    not null default"
					+ "(datetime('now','localtime')),"
					+ "modifyTime           TEXT                    not null default"
					+ "(datetime('now','localtime')),"
					+ "foreign key (areaNo) references TB_Areas (areaNo) ON DELETE CASCADE,"
					+ "foreign key (filmNo) references TB_Films (filmNo) ON DELETE CASCADE);";
			db.execSQL(str);

			// 创建影院表
			str = "create table TB_Cinemas ("
					+ "cinemaNo             TEXT                    primary key,"
					+ "cinemaName           TEXT                    not null default '',"
					+ "sellFlag             INTEGER                 not null default -1,"
					+ "lowestPrice          REAL,"
					+ "remainCount          INTEGER,"
					+ "screenDate           TEXT,"
					+ "areaNo               TEXT                    not null,"
					+ "areaName             TEXT                    not null default '',"
					+ "address              TEXT                    not null default '',"
					+ "score                REAL                    not null default 0.0,"
					+ "latlng               TEXT                    not null default '',"
					+ "isImportExHall       INTEGER,"
					+ "specialService       TEXT,"
					+ "hallCount            INTEGER                 not null default 0,"
					+ "description          TEXT,"
					+ "route                TEXT,"
					+ "linkMethod           TEXT,"
					+ "terminalImage        TEXT,"
					+ "terminalDesc         TEXT,"
					+ "createTime           TEXT                    not null default"
					+ "(datetime('now','localtime')),"
					+ "modifyTime           TEXT                    not null default"
					+ "(datetime('now','localtime')),"
					+ "foreign key (areaNo) references TB_Areas (areaNo) ON DELETE CASCADE);";
			// Cinemas reference an area by areaNo. Every other NOT NULL column has a default
			// (sellFlag -1, score 0.0, hallCount 0, empty strings for text), so an insert can give
			// just cinemaNo and areaNo; nullable columns such as lowestPrice and route stay NULL
			// when omitted.
			db.execSQL(str);
			
			// Automatic tickets require every descriptive column, including the column named
			// range, and each belongs to one cinema.
			str = "CREATE TABLE TB_AutomaticTickets("
					+ "ticketNo                   TEXT                    primary key, "
					+ "ticketName                 TEXT                    not null, "
					+ "ticketType                 INTEGER                 not null, "
					+ "price                REAL                    not null, "
					+ "validType            INTEGER                 not null, "
					+ "validDate            TEXT                    not null, "
					+ "range                TEXT                    not null, "
					+ "memo                 TEXT                    not null, "
					+ "cinemaNo                   TEXT                    not null,"
					+ "createTime                 TEXT                    not null default"
					+ "(datetime('now','localtime')),"
					+ "modifyTime                 TEXT                    not null default"
					+ "(datetime('now','localtime')),"
					+ "foreign key (cinemaNo) references TB_Cinemas (cinemaNo) ON DELETE CASCADE);";
			db.execSQL(str);

			str = "create table TB_FilmCinemaScheduling ("
					+ "showNo               TEXT                    primary key,"
					+ "filmNo               TEXT                    not null,"
					+ "cinemaNo             TEXT                    not null,"
					+ "hallNo               TEXT                    not null,"
					+ "price                REAL                 not null,"
					+ "lang                 TEXT                    not null,"
					+ "duration             INTEGER                    not null,"
					//标准票
					 + "standard             REAL                 not null,"
					 + "hallName             TEXT                    not null,"
					 + "time                 TEXT                    not null,"
					 + "date                 TEXT                    not null,"
					 + "showType             TEXT                    not null,"
					 + "accessProviderNo     TEXT                    not null,"
					 + "providerNo           TEXT,"
					 + "isCanSell            INTEGER                 not null,"
					 + "isExtra              INTEGER                 not null,"
					 + "webUrl               TEXT,"
					+ "createTime           TEXT                    not null default"
					+ "(datetime('now','localtime')),"
					+ "modifyTime           TEXT                    not null default"
					+ "(datetime('now','localtime')),"
					+ "foreign key (filmNo) references TB_Films (filmNo) ON DELETE CASCADE,"
					+ "foreign key (cinemaNo) references TB_Cinemas (cinemaNo) ON DELETE CASCADE);";
			// Each show, keyed by showNo, names one film and one cinema; price and standard are
			// REAL while duration is INTEGER, and every column except providerNo and webUrl must
			// be supplied.
			db.execSQL(str);

			str = "create table TB_FilmCinemas ("
					+ "FCID                 INTEGER                       primary key AUTOINCREMENT,"
					+ "filmNo               TEXT                          not null,"
					+ "cinemaNo             TEXT                          not null,"
					+ "createTime           TEXT                          not null default"
					+ "(datetime('now','localtime')),"
					+ "modifyTime           TEXT                          not null default"
					+ "(datetime('now','localtime')),"
					+ "foreign key (filmNo) references TB_Films (filmNo) ON DELETE CASCADE,"
					+ "foreign key (cinemaNo) references TB_Cinemas (cinemaNo) ON DELETE CASCADE);";
			// Film-cinema links mirror the area-film links, with an autoincrement FCID key and no
			// uniqueness on the film and cinema pair.
			db.execSQL(str);
			
			str = "create table TB_UserInfo ("
					+ "userId               TEXT                    primary key,"
					+ "userLevel            INTEGER                 not null default 0,"
					+ "userName             TEXT                    not null default '',"
					+ "realName             TEXT,"
					+ "nickName             TEXT                    not null default '',"
					+ "mobile               TEXT                    not null default '',"
					+ "email                TEXT                    not null default '',"
					+ "imageNo              INTEGER,"
					+ "imageUrl             TEXT,"
					+ "sex                  INTEGER                 not null,"
					+ "birthday             TEXT,"
					+ "provinceNo           TEXT,"
					+ "provinceName         TEXT,"
					+ "cityNo               TEXT,"
					+ "cityName             TEXT,"
					+ "areaNo               TEXT,"
					+ "areaName             TEXT,"
					+ "address              TEXT,"
					+ "qqNo                 TEXT,"
					+ "msnNo                TEXT,"
					+ "zipCode              TEXT,"
					+ "lastTime             TEXT,"
					+ "loginCount           INTEGER                  not null default 0,"
					+ "usercTime            TEXT                     not null default '',"
					+ "isMobileValid        INTEGER,"
					+ "identityCard         TEXT,"
					+ "createTime           TEXT                     not null default"
					+ "(datetime('now','localtime')),"
					+ "modifyTime           TEXT                     not null default"
					+ "(datetime('now','localtime'))"
					+ ");";
			// Users have no foreign keys; sex is the only NOT NULL column without a default, so an
			// insert must provide it along with userId.
			db.execSQL(str);

			str = "create table TB_OrderInfo ("
					+ "orderNo              TEXT                 primary key,"
					+ "userId               TEXT                 not null,"
					+ "orderPrice           REAL                 not null,"
					+ "orderTime            TEXT                 not null,"
					+ "paymentStatus        INTEGER              not null,"
					+ "orderStatus          INTEGER              not null,"
					+ "orderType            INTEGER              not null," +
					  "detail               BLOB                 ,"
					+ "createTime           TEXT                 not null default"
					+ "(datetime('now','localtime')),"
					+ "modifyTime           TEXT                 not null default"
					+ "(datetime('now','localtime')),"
					+ "foreign key (userId) references TB_UserInfo (userId)  ON DELETE CASCADE"
					+ ");";
			// Orders belong to one user; detail is a nullable BLOB, and the other business columns
			// must be supplied.
			db.execSQL(str);

			str = "create table TB_VoucherInfo ("
					+ "voucherNo            TEXT                    primary key,"
					+ "voucherName          TEXT                    ,"
					+ "num                  INTEGER                 ,"
					+ "leftNum              INTEGER                 ,"
					+ "voucherType          INTEGER                 ,"
					+ "status               INTEGER                 ,"
					+ "validDate            TEXT                    ,"
					+ "cinemaName           TEXT                    ,"
					+ "barcodeUrl           TEXT                    ,"
					+ "useRange             TEXT                    ,"
					+ "hasPwd               INTEGER                 ,"
					+ "vender               TEXT,"
					+ "voucherContent       TEXT                    ,"
					+ "smsContent           TEXT                    ,"
					+ "filmName             TEXT                    ,"
					+ "showType             TEXT                    ,"
					+ "hallName             TEXT                    ,"
					+ "seatNo               TEXT                    ,"
					+ "showTime             TEXT                    ,"
					+ "createTime           TEXT                    not null,"
					+ "userId               TEXT                    not null,"
					+ "cTime                TEXT                    not null default"
					+ "(datetime('now','localtime')),"
					+ "modifyTime           TEXT                    not null default"
					+ "(datetime('now','localtime')),"
					+ "foreign key (userId) references TB_UserInfo (userId) ON DELETE CASCADE"
					+ ");";
			// Here createTime is NOT NULL with no default, so a voucher insert must supply it,
			// while cTime carries the local-time default; apart from userId and createTime, the
			// descriptive columns may be NULL.
			db.execSQL(str);

			str = "create table TB_UserCinemas ("
					+ "FCID                 INTEGER              primary key AUTOINCREMENT,"
					+ "userId               TEXT                 not null,"
					+ "cinemaNo             TEXT                 not null,"
					+ "createTime           TEXT                 not null default"
					+ "(datetime('now','localtime')),"
					+ "modifyTime           TEXT                 not null default"
					+ "(datetime('now','localtime')),"
					+ "foreign key (userId) references TB_UserInfo (userId)  ON DELETE CASCADE,"
					+ "foreign key (cinemaNo) references TB_Cinemas (cinemaNo)  ON DELETE CASCADE"
					+ ");";
			// User-cinema links reuse the column name FCID for their autoincrement key and
			// reference both a user and a cinema.
			db.execSQL(str);
			
			// Seed statements run in array order inside the same transaction, after all tables
			// exist; a failing statement aborts the whole rebuild, including the drops above.
			for ( String sql : Inserts.insertSQLs) {
				db.execSQL(sql);
			}
			// Marks success only after every drop, create and seed statement has run;
			// endTransaction then commits, and the listener logs onCommit.
			db.setTransactionSuccessful();
		} finally {
			db.endTransaction();
		}
	}
}
