/*
 * Robolectric tests of two SQLite helpers. The one in this package must seed TB_Areas, refuse a
 * cinema whose area code is unknown, and return an area written through its own AreaVistor. The
 * one in cn.ellator.film.db must map a city name to its code and end creation with no open
 * transaction.
 */
package cn.ellator.film.content;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteException;

import cn.ellator.film.content.database.dto.Area;
import cn.ellator.film.db.dao.AreaVistor;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class DatabaseTest {

	@Test
	public void mfDatabaseSeedsAreasAndItsTriggersRefuseOrphans() {
		// The 440300 row must exist without any insert here, so opening the database has to seed
		// TB_Areas.
		SQLiteDatabase db = DatabaseHelper.getInstance(RuntimeEnvironment.getApplication()).getWritableDatabase();
		Cursor c = db.rawQuery("SELECT areaName FROM TB_Areas WHERE areaNo = ?", new String[] {"440300"});
		c.moveToFirst();
		assertEquals("深圳市", c.getString(0));
		c.close();
		// 440304 is a seeded area, so this insert must succeed; insertOrThrow throws on failure
		// instead of returning -1.
		db.insertOrThrow(Tables.TB_Cinemas.NAME, null, cinema("c1", "440304"));
		try {
			// 999999 is not in TB_Areas, and only the database can refuse it here; fail is reached
			// only if the row is accepted.
			db.insertOrThrow(Tables.TB_Cinemas.NAME, null, cinema("c2", "999999"));
			fail("a cinema in an unknown area must be refused");
		} catch (SQLiteException expected) {
		}
		// an area inserted through the app's own access keeps its name, parent and level
		cn.ellator.film.content.database.dao.AreaVistor.insert(db, new Area("440399", "新城市", true, "440000", 2, "xinchengshi"));
		// Built with |= so that any one matching row in the list makes it true.
		boolean listed = false;
		for (Area city : cn.ellator.film.content.database.dao.AreaVistor.queryCityAreaList(db, "440000")) {
			listed |= "440399".equals(city.getAreaNo()) && "新城市".equals(city.getAreaName());
		}
		assertTrue(listed);
	}

	@Test
	public void h5AreaDatabaseTurnsACityNameIntoItsCode() {
		// A second helper class, from cn.ellator.film.db, used with the imported AreaVistor of
		// cn.ellator.film.db.dao.
		SQLiteDatabase db = cn.ellator.film.db.DatabaseHelper.getInstance(RuntimeEnvironment.getApplication())
				.getReadableDatabase();
		assertEquals("440300", AreaVistor.queryAreaNo(db, "深圳市"));
	}

	@Test
	public void creatingTheH5AreaDatabaseLeavesNoTransactionOpen() {
		SQLiteDatabase db = cn.ellator.film.db.DatabaseHelper.getInstance(RuntimeEnvironment.getApplication())
				.getReadableDatabase();
		assertFalse(db.inTransaction());
	}

	private static ContentValues cinema(String cinemaNo, String areaNo) {
		ContentValues values = new ContentValues();
		values.put(Tables.TB_Cinemas.cinemaNo, cinemaNo);
		values.put(Tables.TB_Cinemas.cinemaName, "影院" + cinemaNo);
		values.put(Tables.TB_Cinemas.areaNo, areaNo);
		return values;
	}
}
