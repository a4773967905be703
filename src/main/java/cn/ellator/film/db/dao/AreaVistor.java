/*
 * Runs two lookups over the area tables, turning a province or city name into its code. Each
 * lookup takes an already opened database from the caller.
 */
package cn.ellator.film.db.dao;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import cn.ellator.film.db.Tables.TB_Areas;
import cn.ellator.film.db.Tables.TB_AreasCitys;

public class AreaVistor {

    public static final String SELECT_PROVINCE_BY_AREANAME = "SELECT pAreaNo FROM TB_Areas WHERE "
            + TB_Areas.areaLevel + " = 2 AND " + TB_Areas.pAreaName + " = ? ";
    /**
     * Filters on TB_Areas.areaLevel, which holds the same column name areaLevel as the city table,
     * so the statement still resolves against TB_AreasCity.
     */
    public static final String SELECT_CITYNO_BY_AREANAME = "SELECT "
            + TB_AreasCitys.areaNo + " FROM " + TB_AreasCitys.NAME + " WHERE "
            + TB_Areas.areaLevel + " = 2 AND " + TB_AreasCitys.areaName + " = ? ";

    public static String queryPAreaNo(SQLiteDatabase db, String defaultpareaname) {
        String pAreaNo = null;
        Cursor cursor = db.rawQuery(SELECT_PROVINCE_BY_AREANAME, new String[]{defaultpareaname});
        // A code is returned only when exactly one row matches. No match, or several rows with the
        // same name, both give null.
        if (cursor.getCount() == 1) {
            cursor.moveToFirst();
            pAreaNo = cursor.getString(cursor
                    .getColumnIndex(TB_Areas.pAreaNo));
        }
        cursor.close();
        return pAreaNo;
    }

    public static String queryAreaNo(SQLiteDatabase db, String defaultpareaname) {
        String areaNo = null;
        Cursor cursor = db.rawQuery(SELECT_CITYNO_BY_AREANAME, new String[]{defaultpareaname});
        if (cursor.getCount() == 1) {
            cursor.moveToFirst();
            areaNo = cursor.getString(cursor
                    .getColumnIndex(TB_AreasCitys.areaNo));
        }
        cursor.close();
        return areaNo;
    }

}
