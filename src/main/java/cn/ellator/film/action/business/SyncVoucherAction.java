/*
 * Synchronises the user's vouchers. A reply is written to the voucher table; then the full stored
 * list for that user is reloaded, cached and delivered to pageHandler. The server's sync time is
 * saved to shared preferences under "syncVoucherTime". The overridden execute answers from
 * MFDataCache whenever it holds a list for the trade code and request map. syncVouchers bypasses
 * that override when isRefresh is true. Cache hits and network replies both reach pageHandler
 * through mHandler.
 */
package cn.ellator.film.action.business;

import android.database.sqlite.SQLiteDatabase;
import android.os.Handler;
import android.os.Message;

import cn.ellator.film.R;
import cn.ellator.film.action.MFHaveBodyAction;
import cn.ellator.film.app.activity.MFBaseActivity;
import cn.ellator.film.cache.MFDataCache;
import cn.ellator.film.content.DatabaseHelper;
import cn.ellator.film.content.database.dao.VoucherVistor;
import cn.ellator.film.content.database.dto.Voucher;
import cn.ellator.film.content.message.JMessage;
import cn.ellator.film.content.message.cached.VouchersMsg;
import cn.ellator.film.http.PageDataHandler;
import cn.ellator.film.util.ShareUtil;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * 同步房券相关业务类
 * 
 */
public class SyncVoucherAction extends MFHaveBodyAction<ArrayList<Voucher>> {

	/**业务异步回调接口*/
	private PageDataHandler<ArrayList<Voucher>> pageHandler;	
	/**message 处理*/
	private Handler mHandler = new Handler() {

		// Bound to the Looper of the thread that constructs the action; only what 14 is forwarded,
		// with obj cast to ArrayList<Voucher>.
		@SuppressWarnings("unchecked")
		@Override
		public void handleMessage(Message msg) {
			switch(msg.what) {
			case 14:// 网络请求成功
				pageHandler.pageHandler(msg.arg1, msg.arg2, (ArrayList<Voucher>)msg.obj);
				break;
			}
		}
	};
	
	/**
	 * 构造器
	 * 
	 * @param context
	 *            上下文
	 * @param pageHandler
	 *            业务异步回调接口
	 */
	public SyncVoucherAction(MFBaseActivity context, PageDataHandler<ArrayList<Voucher>> pageHandler) {
		super(context, pageHandler, VouchersMsg.class);
		this.pageHandler = pageHandler;
	}
	
	/**
	 * 构造器
	 * 
	 * @param pageHandler
	 *            业务异步回调接口
	 */
	public SyncVoucherAction(PageDataHandler<ArrayList<Voucher>> pageHandler) {
		// This form requires pageHandler to be an MFBaseActivity, or the cast throws
		// ClassCastException.
		super((MFBaseActivity)pageHandler, pageHandler, VouchersMsg.class);
		this.pageHandler = pageHandler;
	}

	@Override
	protected boolean doResponse(int tradeCode, HashMap<String, String> reqData, JMessage recvMsg) {
		if (!super.doResponse(tradeCode, reqData, recvMsg)) {				
			VouchersMsg vouchersMsg = (VouchersMsg) recvMsg;
			final ArrayList<Voucher> voucherList = vouchersMsg.getBody().getVouchers();
			for (Voucher voucher : voucherList) {
				// Each voucher is stamped with the request's userId before saving, so the database
				// query below finds it under that user.
				voucher.setUserId(reqData.get("userId"));
			}

			final SQLiteDatabase db = DatabaseHelper.getInstance(context)
					.getWritableDatabase();
			// The reply list is saved, then cleared and refilled from the database. The list
			// delivered and cached is therefore every voucher stored for the user, not only this
			// reply's. If the query returns null, the list stays empty.
			VoucherVistor.saveVouchers(db, voucherList);
			voucherList.clear();
			ArrayList<Voucher> temp = VoucherVistor.queryAllVoucherListByUserId(db, reqData.get("userId") );
			if(null != temp) {
				voucherList.addAll(temp);
			}
			// The cache key map includes syncTime, so a lookup only matches a later call with the
			// same userId and syncTime.
			MFDataCache.save(tradeCode, reqData, voucherList);
			//保存同步的时间
			ShareUtil.putString(context, "syncVoucherTime", 
					vouchersMsg.getBody().getSyncTime());
			Message message = mHandler.obtainMessage(14, tradeCode,
					state, voucherList);
			message.sendToTarget();
			return true;
		}
		return true;
	}

	/**
	 * 具体执行方法，有缓存时直接返回缓存数据
	 * @param tradeCode
	 * @param reqData
	 * @param RequestMode
	 * @param isZip
	 */
	@SuppressWarnings("unchecked")
	@Override
	protected void execute(int tradeCode, HashMap<String, String> reqData, int RequestMode,
			int isZip) {
		// This check applies to any trade code passed in. A hit is posted through mHandler with
		// the current state, so delivery stays asynchronous.
		ArrayList<Voucher> vouchers  = (ArrayList<Voucher>) MFDataCache.getCache(context, tradeCode, 
				reqData);
		if(vouchers != null){
			Message message = mHandler.obtainMessage(14, tradeCode,
					state, vouchers);
			message.sendToTarget();
		}else{
			super.execute(tradeCode, reqData, RequestMode, isZip);
		}
	}
	
	public void syncVouchers(String userId, String syncTime, boolean isRefresh) {
		HashMap<String, String> reqData = new HashMap<String, String>(2);
		reqData.put("userId", userId);
		reqData.put("syncTime", syncTime);
		if(isRefresh){
			// super.execute skips this class's overridden execute, so the cache check is bypassed
			// and the request always goes to the base action.
			super.execute(R.string.syncVouchers, reqData, 1, 0);
		}else{
			// Without refresh, the call goes through the overridden execute, which tries the cache
			// first.
			execute(R.string.syncVouchers, reqData, 1, 0);
		}
		
	}
}
