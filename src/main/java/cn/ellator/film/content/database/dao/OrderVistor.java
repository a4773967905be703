/*
 * Stores and reads orders in TB_OrderInfo on an Android SQLite database. Queries are built once in
 * static blocks from ORDER_PROJECTION, and cursorToOrder turns rows into Order objects. saveOrders
 * upserts a batch inside one transaction, checking ORDER_IS_EXISTS for each order. The order
 * detail is stored as a blob that VisitHelper serializes and deserializes.
 */
package cn.ellator.film.content.database.dao;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import cn.ellator.film.content.VisitHelper;
import cn.ellator.film.content.database.dto.Order;

import java.util.ArrayList;

import junit.framework.Assert;

public class OrderVistor
{
	/**
	 * 按 orderNo 匹配的 where 语句
	 */
	public static final String whereClauseForOrderNo = "orderNo = ? ";
	
	private static final String TAG = OrderVistor.class.getName();
	
	public static final String[] ORDER_PROJECTION = { "orderNo", "userId",
		"orderPrice", "orderTime", "paymentStatus", 
		"orderStatus", "orderType", "detail" };
	
	public static String ORDER_IS_EXISTS = null;
	static{
		StringBuilder sb = new StringBuilder();
    	sb.append("SELECT ");
    	sb.append("orderNo");
    	sb.append(" FROM ");
    	sb.append("TB_OrderInfo");
    	sb.append(" WHERE ");
    	sb.append("orderNo");
    	sb.append(" = ?");

    	ORDER_IS_EXISTS = sb.toString();
	}
	
	/**
	 * Produces SELECT orderNo,userId,...,detail FROM TB_OrderInfo WHERE userId = ? ORDER BY
	 * orderTime DESC, so orders with the greatest stored orderTime come first.
	 */
	public static String SELECT_ORDER_BY_USERID_SQL = null;
	static {
    	StringBuilder sb = new StringBuilder();
    	sb.append("SELECT ");
    	
    	int i;
    	for (i = 0; i < ORDER_PROJECTION.length - 1; i++)
    	{
    		sb.append(ORDER_PROJECTION[i]).append(",");
    	}
    	sb.append(ORDER_PROJECTION[i]);
    	
    	sb.append(" FROM ");
    	sb.append("TB_OrderInfo");
    	sb.append(" WHERE ").append("userId");
    	sb.append(" = ? ");
    	sb.append(" ORDER BY ").append("orderTime");
    	sb.append(" DESC ");
    	
    	SELECT_ORDER_BY_USERID_SQL = sb.toString();
    }
	
	public static String SELECT_ORDER_BY_ORDERNO_SQL = null;
	static {
    	StringBuilder sb = new StringBuilder();
    	sb.append("SELECT ");
    	
    	int i;
    	for (i = 0; i < ORDER_PROJECTION.length - 1; i++)
    	{
    		sb.append(ORDER_PROJECTION[i]).append(",");
    	}
    	sb.append(ORDER_PROJECTION[i]);
    	
    	sb.append(" FROM ");
    	sb.append("TB_OrderInfo");
    	sb.append(" WHERE ").append("orderNo");
    	sb.append(" = ? ");
    	
    	SELECT_ORDER_BY_ORDERNO_SQL = sb.toString();
    }
	
	/**
	 * Returns the open cursor; the caller must close it.
	 */
	public static Cursor queryOrdersByUserId( SQLiteDatabase db, String userId)
	{
		Assert.assertNotNull( userId );
		return db.rawQuery( SELECT_ORDER_BY_USERID_SQL, new String[]{ userId } ) ;
	}
	
	/**
	 * Returns null rather than an empty list when the user has no orders, and closes the cursor on
	 * both paths.
	 */
	public static ArrayList<Order> queryOrdersByUserId2(SQLiteDatabase db, String userId) {
		Assert.assertNotNull(userId);
		Cursor cursor = db.rawQuery(SELECT_ORDER_BY_USERID_SQL, new String[] { userId });
		
		if (cursor.getCount() >= 1) { 
			ArrayList<Order> temp = new ArrayList<Order>(cursor.getCount());
			cursor.moveToFirst();
			while (!cursor.isAfterLast()) {
				Order order = cursorToOrder(cursor);
				temp.add(order);
				cursor.moveToNext();
			}

			cursor.close();
			return temp;
		} else {
			cursor.close();
			return null;
		}
	}
	
	/**
	 * Returns an Order only when exactly one row has this orderNo, otherwise null.
	 */
	public static Order queryOneOrder( SQLiteDatabase db, String orderNo)
	{
		Assert.assertNotNull( orderNo );
		Cursor cursor = db.rawQuery( SELECT_ORDER_BY_ORDERNO_SQL, new String[]{ orderNo } );
		Order order = null;
		if (cursor.getCount() == 1) {
			cursor.moveToFirst();
			order = cursorToOrder(cursor);
		}

		cursor.close();
		return order;
	}
	
	public static void saveOrders( SQLiteDatabase db, ArrayList<Order> list)
	{
		Assert.assertNotNull( list );
		db.beginTransaction();
		try {
			for (Order one : list)
			{
				Cursor cursor = db.rawQuery(ORDER_IS_EXISTS, new String[]{one.getOrderNo()});
				int count = cursor.getCount();
				cursor.close();
				// Any count other than one, including zero, takes the insert path.
				if ( count != 1) {
					insertOneOrder(db, one);
				}
				else if ( count == 1){
					updateOneOrder(db, one);
				}
			}
			
			db.setTransactionSuccessful();
		}
		finally{
			db.endTransaction();
		}
	}
	
	private static void updateOneOrder(SQLiteDatabase db, Order order)
	{
		ContentValues cv = orderToCV(order, true);
		db.update("TB_OrderInfo", cv, whereClauseForOrderNo, 
				new String[]{order.getOrderNo()});
	}
	
	private static void insertOneOrder( SQLiteDatabase db, Order order)
	{
		db.insert("TB_OrderInfo", null, orderToCV(order, false));
	}
	
	/**
	 * An update writes only paymentStatus and orderStatus and leaves the other columns as first
	 * inserted. paymentStatus takes its value from getStatus. The capacity argument is only a size
	 * hint.
	 */
	private static ContentValues orderToCV( Order order, boolean isUpdate)
	{
		ContentValues values = new ContentValues( isUpdate ? 2 : 11);
		
		if (isUpdate == false) { //update不用修改这些字段，因些可减小负荷
			values.put("orderNo" , order.getOrderNo());
			values.put("userId" , order.getUserId());
			values.put("orderPrice" , order.getOrderPrice());
			values.put("orderTime" , order.getOrderTime());
			values.put("orderType" , order.getOrderType());
			byte[] detail = VisitHelper.OrderDetail2ByteArray(order.getDetail());
			values.put("detail" , detail);
		}

		values.put("paymentStatus" , order.getStatus());
		values.put("orderStatus" , order.getOrderStatus());
		return values;
	}
	
	/**
	 * Reads the current row by column name, so the cursor must include every ORDER_PROJECTION
	 * column; VisitHelper turns the detail blob back into an object.
	 */
	private static Order cursorToOrder( Cursor cursor)
	{
		Order item = new Order(
				cursor.getString(cursor.getColumnIndex("orderNo")),
				cursor.getString(cursor.getColumnIndex("userId")),
				cursor.getFloat(cursor.getColumnIndex("orderPrice")),
				cursor.getString(cursor.getColumnIndex("orderTime")),
				cursor.getInt(cursor.getColumnIndex("paymentStatus")),
				cursor.getInt(cursor.getColumnIndex("orderStatus")),
				cursor.getInt(cursor.getColumnIndex("orderType")), 
				VisitHelper.ByteArray2OrderDetail(cursor.getBlob(cursor.getColumnIndex("detail"))) );
		return item;
	}
}
