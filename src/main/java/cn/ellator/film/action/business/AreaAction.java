/*
 * Loads the list of cinema areas and gives it to a PageDataHandler, using a cached copy unless a
 * refresh is requested. A fresh reply is written to the local database, and then the list of
 * selling areas is read back from it. That list is cached under the trade id with no parameters
 * and posted through mHandler to the page handler.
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
import cn.ellator.film.content.database.dao.AreaVistor;
import cn.ellator.film.content.database.dto.Area;
import cn.ellator.film.content.message.JMessage;
import cn.ellator.film.content.message.cached.AreasMsg;
import cn.ellator.film.http.PageDataHandler;

import java.util.ArrayList;
import java.util.HashMap;

public class AreaAction extends MFHaveBodyAction<ArrayList<Area>> {
	private PageDataHandler<ArrayList<Area>> pageHandler = null;

	public AreaAction(MFBaseActivity context,
			PageDataHandler<ArrayList<Area>> pageHandler) {
		super(context, pageHandler, AreasMsg.class);
		this.pageHandler = pageHandler;
	}

	public AreaAction(PageDataHandler<ArrayList<Area>> pageHandler) {
		super((MFBaseActivity) pageHandler, pageHandler, AreasMsg.class);
		this.pageHandler = pageHandler;
	}

	private Handler mHandler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			if (msg.what == DO_TRADE_SUCCESS) {
				pageHandler.pageHandler(msg.arg1, msg.arg2,
						(ArrayList<Area>) msg.obj);
			}
		}
	};

	@Override
	protected boolean doResponse(int tradeId, HashMap<String, String> params,
			JMessage msgObj) {
		// The parent always returns false, so this block handles every parsed reply; it runs on
		// the parse thread, not on mHandler's thread.
		if (!super.doResponse(tradeId, params, msgObj)) {
			AreasMsg areasMsg = (AreasMsg) msgObj;
			AreasMsg.AreasBody areasBody = areasMsg.getBody();
			DatabaseHelper helper = DatabaseHelper.getInstance(context);
			SQLiteDatabase db = helper.getWritableDatabase();
			AreaVistor.updateAreaList(db, areasBody.getAreas());
			// The parsed list is emptied once it is stored, so only the result of the database
			// query is cached and delivered.
			areasBody.getAreas().clear();
			db = DatabaseHelper.getInstance(context).getReadableDatabase();
			ArrayList<Area> AreasList = AreaVistor
					.queryAllSellAreaList(db);
			MFDataCache.save(tradeId, params, AreasList);
			Message msg = mHandler.obtainMessage(DO_TRADE_SUCCESS, tradeId,
					state, AreasList);
			msg.sendToTarget();
		}
		return true;
	}

	/**
	 * mHandler reads this field when the message arrives, so replacing it before then sends the
	 * pending result to the new handler.
	 */
	public void setPageHandler(PageDataHandler<ArrayList<Area>> pageHandler) {
		this.pageHandler = pageHandler;
	}

	/**
	 * A cache hit calls the page handler at once, on the caller's thread, with state 0 and no
	 * network request.
	 */
	@SuppressWarnings("unchecked")
	private void getAreaList() {
		ArrayList<Area> areas = (ArrayList<Area>) MFDataCache.getCache(context,
				R.string.getAreaList, null);
		if (areas != null)
			pageHandler.pageHandler(R.string.getAreaList, 0,
					areas);
		else
			super.execute(R.string.getAreaList, null, 1, 0);

	}

	/**
	 * 获取全部影院区域列表
	 * 
	 * @param refreshCache
	 */
	public void getAreaList(boolean refreshCache) {
		if (refreshCache) {
			super.execute(R.string.getAreaList, null, 1, 0);
		} else {
			getAreaList();
		}
	}

}
