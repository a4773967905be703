/*
 * Opens the app's SQLite database through one shared helper. On first creation and on any version
 * upgrade, it drops and rebuilds the two area tables and refills them from the stored insert
 * statements. Because upgrade runs the same rebuild, rows added at runtime do not survive a
 * version change.
 */
package cn.ellator.film.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.database.sqlite.SQLiteTransactionListener;

public class DatabaseHelper extends SQLiteOpenHelper {

    public static final String TAG = DatabaseHelper.class.getName();

    private static DatabaseHelper db = null;


    /**
     * Creates the helper on the first call that passes a non-null context. Later calls ignore
     * their context, and a null context before creation returns null.
     */
    public static DatabaseHelper getInstance(Context con) {
        if (db == null && con != null)
            db = new DatabaseHelper(con);
        return db;
    }

    private DatabaseHelper(Context context) {
        super(context, "EllatorFilm_ZYPWT.db", null, 1);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        createTables(db);
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        createTables(db);
    }

    class CreateTableListener implements SQLiteTransactionListener {

        public void onBegin() {

        }

        public void onCommit() {
        }

        public void onRollback() {
        }
    }

    private void createTables(SQLiteDatabase db) {
        // The outer transaction wraps a nested one. On Android, if the nested one ends without
        // being marked successful, the whole transaction rolls back, so a failing statement leaves
        // no partial rebuild behind.
        db.beginTransaction();
        try {
            // 在SQLiteTransactionListener监听器中，有commit（），rollback（），begin（）3个方法
            // ，这也明确了使用SQLiteTransactionListener的流程：创建SQLiteTransactionListener
            // 接口，调用beginTransactionWithListener（）启动事务，
            // 并通过之前创建的接口对象获得提交，回滚，开始事务的回调。
            db.beginTransactionWithListener(new CreateTableListener());
            try {
                // Dropping first, with if exists, lets the same sequence run on an empty or an
                // existing database.
                db.execSQL(Tables.TB_Areas.dropSQL);
                db.execSQL(Tables.TB_AreasCitys.dropSQL);
                db.execSQL(Tables.TB_Areas.createSQL);
                db.execSQL(Tables.TB_AreasCitys.createSQL);

                for (String sql : Inserts.insertSQLs) {
                    db.execSQL(sql);
                }

                for (String sql : Inserts.insertSQLsCity) {
                    db.execSQL(sql);
                }

                db.setTransactionSuccessful();

            } finally {
                db.endTransaction();
            }
            db.setTransactionSuccessful();
        } finally {
            db.endTransaction();
        }
    }
}
