/*
 * Reads and writes rows of the TB_UserInfo table keyed by userId, mapping them to and from User
 * objects. The static block builds one SELECT from USER_PROJECTION, and both lookup methods run
 * it: queryUserById hands the raw Cursor to the caller, while queryUserById2 maps a single
 * matching row to a User and closes the cursor itself. saveUser counts the rows for the id inside
 * a transaction, then updates or inserts, using userToCV to build the column values in both cases.
 * The public lookup and save methods are static synchronized, so they lock on the class and never
 * overlap across threads.
 */
package cn.ellator.film.content.database.dao;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import cn.ellator.film.content.database.dto.User;

import junit.framework.Assert;

/**
 * User表DAO
 * 
 * 
 */

public class UserVistor {
	
	/**
	 * Log tag for the "data anomaly" messages, taken from the fully qualified class name.
	 */
	private static final String TAG = UserVistor.class.getName();
	
	
	/**
	 * Array order sets the column order of the generated SELECT, so the trailing index comments
	 * give each column's cursor position. queryUserById2 looks columns up by name, so the order
	 * matters only to code that reads a queryUserById cursor by index.
	 */
	public static final String[] USER_PROJECTION = {
		"userId",//0
		"userLevel",//1
		"userName",//2
		"realName",//3
		"nickName",//4
		"mobile",//5
		"email",//6
		"imageNo",//7
		"imageUrl",//8
		"sex",//9
		"birthday",//10
		"provinceNo",//11
		"provinceName",//12
		"cityNo",//13
		"cityName",//14
		"areaNo",//15
		"areaName",//16
		"address",//17
		"qqNo",//18
		"msnNo",//19
		"zipCode",//20
		"lastTime",//21
		"loginCount",//22
		"usercTime",//23
		"isMobileValid",//24
		"identityCard"//25
	};

	/**
	 * Assigned once by the static block below, which runs during class initialization before any
	 * method can use it.
	 */
	public static String SELECT_USER_BY_ID_SQL = null;

	static {
		StringBuilder sb = new StringBuilder("SELECT ");
		// The loop appends every column except the last with a trailing comma, then adds the last
		// one without a comma. With 26 columns, i runs from 0 to 24 and the loop exits with i = 25
		// (identityCard), giving "SELECT userId,...,identityCard FROM TB_UserInfo WHERE userId = ?
		// ".
		int i = 0;
		for (; i < USER_PROJECTION.length - 1; ++i)
			sb.append(USER_PROJECTION[i]).append(',');
		sb.append(USER_PROJECTION[i]);
		sb.append(" FROM ").append("TB_UserInfo");
		sb.append(" WHERE ").append("userId")
				.append(" = ? ");
		SELECT_USER_BY_ID_SQL = sb.toString();
	}
	
	/**
	 * 根据USerId对USer表进行查询
	 * 
	 * @param db
	 * @param userId 此处userId不能为null，否则程序异常
	 * @return
	 * 
	 */
	public synchronized static Cursor queryUserById(SQLiteDatabase db, String userId) {
		// A null userId fails here with junit's AssertionFailedError before any SQL runs.
		Assert.assertNotNull(userId);
		// The returned cursor stays open; the caller owns it and must close it.
		return db.rawQuery(SELECT_USER_BY_ID_SQL, new String[] { userId });
	}
	

	
	/**
	 * Returns a User only when exactly one row matches; zero rows or duplicate ids yield null and
	 * an error log entry.
	 */
	public synchronized static User queryUserById2(SQLiteDatabase db, String userId) {
		Cursor cursor = db.rawQuery(SELECT_USER_BY_ID_SQL, new String[] {userId });
		User user = null;
		if (cursor.getCount() == 1) {
			// A new cursor sits before the first row, so it must be moved before any column can be
			// read.
			cursor.moveToFirst();
			// Each column is found by name, so changes to USER_PROJECTION order do not affect this
			// mapping. The argument order, however, must match the User constructor's parameter
			// order.
			user = new User(
					cursor.getString(cursor.getColumnIndex("userId")),
					cursor.getInt(cursor.getColumnIndex("userLevel")),
					cursor.getString(cursor.getColumnIndex("userName")),
					cursor.getString(cursor.getColumnIndex("realName")),
					
					cursor.getString(cursor.getColumnIndex("nickName")),
					cursor.getString(cursor.getColumnIndex("mobile")),
					cursor.getString(cursor.getColumnIndex("email")),
					cursor.getInt(cursor.getColumnIndex("imageNo")),
					cursor.getString(cursor.getColumnIndex("imageUrl")),
					cursor.getInt(cursor.getColumnIndex("sex")),
					
					cursor.getString(cursor.getColumnIndex("birthday")),
					cursor.getString(cursor.getColumnIndex("provinceNo")),
					cursor.getString(cursor.getColumnIndex("provinceName")),
					cursor.getString(cursor.getColumnIndex("cityNo")),
					cursor.getString(cursor.getColumnIndex("cityName")),
					
					cursor.getString(cursor.getColumnIndex("areaNo")),
					cursor.getString(cursor.getColumnIndex("areaName")),
					cursor.getString(cursor.getColumnIndex("address")),
					cursor.getString(cursor.getColumnIndex("qqNo")),
					cursor.getString(cursor.getColumnIndex("msnNo")),
					
					cursor.getString(cursor.getColumnIndex("zipCode")),
					cursor.getString(cursor.getColumnIndex("lastTime")),
					cursor.getInt(cursor.getColumnIndex("loginCount")),
					cursor.getString(cursor.getColumnIndex("usercTime")),
					cursor.getInt(cursor.getColumnIndex("isMobileValid")),
					
					cursor.getString(cursor.getColumnIndex("identityCard"))
			);
		}else{
			Log.e(TAG, "TB_UserInfo 数据异常!");
		}
		// Closed on both branches before returning, so no cursor leaks from this method.
		cursor.close();
		return user;
	}
	
	/**
	 * 保存用户到数据库
	 * 
	 * @param db
	 * @param user
	 * 
	 */
	public synchronized static void saveUser(SQLiteDatabase db, User user){
		// The existence check and the write happen inside one transaction. If either throws,
		// setTransactionSuccessful is skipped and endTransaction rolls everything back.
		db.beginTransaction();
		try{
			Cursor cursor = db.rawQuery(USER_IS_EXISTS, new String[] {user.getUserId() });
			int realCount = cursor.getCount();
			cursor.close();
			// A count of 1 means update and 0 means insert. Any larger count is only logged, and
			// the transaction still commits with nothing written.
			if (realCount == 1) {
				// 更新表
				updateOneUser(db, user);
			} else if (realCount == 0) {
				// 插入表
				insertOneUser(db, user);
			} else {
				Log.e(TAG, "TB_UserInfo 数据异常!");
			}
			db.setTransactionSuccessful();
		} finally {
			db.endTransaction();
		}
	}
	
	private static void insertOneUser(SQLiteDatabase db, User user) {
		db.insert("TB_UserInfo", null, userToCV(user, false));
	}
	

	private static void updateOneUser(SQLiteDatabase db, User user) {
		db.update("TB_UserInfo", userToCV(user, true), whereClauseForUserId, new String[] {user.getUserId()});
	}
	
	/**
	 * The insert path includes userId, but the update path omits it because the row is already
	 * matched by whereClauseForUserId. Null strings are stored as "", while numeric fields are
	 * stored as returned.
	 */
	private static ContentValues userToCV(User user, boolean isUpdate){
		ContentValues cv = new ContentValues();
		if(!isUpdate){
			cv.put("userId", user.getUserId());
		}
		cv.put("userLevel", user.getUserLevel());
		cv.put("userName", user.getUserName() == null ? "" : user.getUserName());
		cv.put("realName", user.getRealName() == null ? "" : user.getRealName());
		cv.put("nickName", user.getNickName() == null ? "" : user.getNickName());
		cv.put("mobile", user.getMobile() == null ? "" : user.getMobile());
		cv.put("email", user.getEmail() == null ? "" : user.getEmail());
		cv.put("imageNo", user.getImageNo());
		cv.put("imageUrl", user.getImageUrl() == null ? "" : user.getImageUrl());
		cv.put("sex", user.getSex());
		cv.put("birthday", user.getBirthday() == null ? "" : user.getBirthday());
		cv.put("provinceNo", user.getProvinceNo() == null ? "" : user.getProvinceNo());
		cv.put("provinceName", user.getProvinceName() == null ? "" : user.getProvinceName());
		cv.put("cityNo", user.getCityNo() == null ? "" : user.getCityNo());
		cv.put("cityName", user.getCityName() == null ? "" : user.getCityName());
		cv.put("areaNo", user.getAreaNo() == null ? "" : user.getAreaNo());
		cv.put("areaName", user.getAreaName() == null ? "" : user.getAreaName());
		cv.put("address", user.getAddress() == null ? "" : user.getAddress());
		cv.put("qqNo", user.getQqNo() == null ? "" : user.getQqNo());
		cv.put("msnNo", user.getMsnNo() == null ? "" : user.getMsnNo());
		cv.put("zipCode", user.getZipCode() == null ? "" : user.getZipCode());
		cv.put("lastTime", user.getLastTime() == null ? "" : user.getLastTime());
		cv.put("loginCount", user.getLoginCount());
		cv.put("usercTime", user.getUsercTime() == null ? "" : user.getUsercTime());
		cv.put("isMobileValid", user.getIsMobileValid());
		cv.put("identityCard", user.getIdentityCard() == null ? "" : user.getIdentityCard());
		return cv;
	}

	/**
	 * Selects only userId, because saveUser needs just the row count.
	 */
	public static String USER_IS_EXISTS = "SELECT "
			+ "userId" + " FROM " + "TB_UserInfo"
			+ " WHERE " + "userId" + " = ? ";
	
	/**
	 * Where clause for updateOneUser; the user's id is bound as its single argument.
	 */
	public final static String whereClauseForUserId = "userId = ? ";


}
