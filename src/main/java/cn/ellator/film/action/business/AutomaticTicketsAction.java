/*
 * Fetches the automatic ticket codes for one cinema and reports them to a PageDataHandler. execute
 * first asks MFDataCache for a list stored under the same trade id and cinema number, and goes to
 * the network only on a miss. A refresh calls the parent's execute to skip that lookup. A network
 * reply is tagged with its cinema number, cached, saved to the database and then posted through
 * mHandler.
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
import cn.ellator.film.content.database.dao.AutomaticTicketVisitor;
import cn.ellator.film.content.database.dto.AutomaticTicket;
import cn.ellator.film.content.message.JMessage;
import cn.ellator.film.content.message.cached.AutomaticTicketsMsg;
import cn.ellator.film.http.PageDataHandler;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * 自动取票码
 * 
 */
public class AutomaticTicketsAction extends
		MFHaveBodyAction<ArrayList<AutomaticTicket>> {

	private PageDataHandler<ArrayList<AutomaticTicket>> pageHandler;

	public AutomaticTicketsAction(MFBaseActivity context,
			PageDataHandler<ArrayList<AutomaticTicket>> pageHandler) {
		super(context, pageHandler, AutomaticTicketsMsg.class);
		this.pageHandler = pageHandler;
	}

	private Handler mHandler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			if (msg.what == DO_TRADE_SUCCESS) {
				pageHandler.pageHandler(msg.arg1, msg.arg2,
						(ArrayList<AutomaticTicket>) msg.obj);
			}
		}
	};

	@Override
	protected boolean doResponse(int tradeId, HashMap<String, String> params,
			JMessage msgObj) {
		if (!super.doResponse(tradeId, params, msgObj)) {
			AutomaticTicketsMsg automaticTicketsMsg = (AutomaticTicketsMsg) msgObj;
			ArrayList<AutomaticTicket> autoTicketsList = automaticTicketsMsg
					.getBody().getTickets();
			// Each ticket is stamped with the cinemaNo sent in the request, so the rows saved
			// below record which cinema they came from.
			for (AutomaticTicket automatic : autoTicketsList) {
				automatic.setCinemaNo(params.get("cinemaNo"));
			}
			// Cached before the database write, on the parse thread; a later call with the same
			// cinemaNo that does not ask for a refresh then returns this list without a request.
			MFDataCache.save(tradeId, params, autoTicketsList);
			DatabaseHelper helper = DatabaseHelper.getInstance(context);
			SQLiteDatabase db = helper.getWritableDatabase();
			AutomaticTicketVisitor.saveAutomaticTickets(db, autoTicketsList);
			Message msg = mHandler.obtainMessage(DO_TRADE_SUCCESS, tradeId,
					state, autoTicketsList);
			msg.sendToTarget();
			return true;
		}

		return true;

	}

	public PageDataHandler<ArrayList<AutomaticTicket>> getPageHandler() {
		return pageHandler;
	}

	/**
	 * mHandler and the cache path read this field when they deliver, so a replaced handler
	 * receives any result that has not yet been delivered.
	 */
	public void setPageHandler(
			PageDataHandler<ArrayList<AutomaticTicket>> pageHandler) {
		this.pageHandler = pageHandler;
	}

	/**
	 * 获取取票码
	 * 
	 * @param cinemaNo
	 * @param refreshCache
	 */
	public void getCommTickets(String cinemaNo, boolean refreshCache) {
		HashMap<String, String> params = new HashMap<String, String>(1);
		params.put("cinemaNo", cinemaNo);
		if (refreshCache) {
			super.execute(R.string.getCommTickets, params, 1,
					0);
		} else {
			execute(R.string.getCommTickets, params, 1,
					0);
		}
	}

	/**
	 * 获取可用缓存，如果不存在，则直接请求
	 * 
	 * @param tradeId
	 * @param params
	 * @param RequestMode
	 * @param isZip
	 */
	protected void execute(int tradeId, HashMap<String, String> params,
			int RequestMode, int isZip) {
		@SuppressWarnings("unchecked")
		ArrayList<AutomaticTicket> automaticTickets = (ArrayList<AutomaticTicket>) MFDataCache
				.getCache(context, tradeId, params);
		// A hit is delivered synchronously with state 0, so the page handler may run before
		// getCommTickets returns.
		if (automaticTickets != null) {
			pageHandler.pageHandler(tradeId, 0, automaticTickets);
		} else
			super.execute(tradeId, params, RequestMode, isZip);
	}

}
