/*
 * Loads the show schedule for one film at one cinema. Unless a refresh is requested, it first
 * tries MFDataCache; otherwise it sends a request through the base action with SchedulingsMsg as
 * the reply type. On a reply, doResponse stamps each show with the requested cinema and film
 * numbers, writes the list to the SQLite schedule table and to the cache, then posts it through
 * mHandler to pageHandler. A cache hit skips the handler and calls pageHandler directly on the
 * calling thread with state 0.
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
import cn.ellator.film.content.database.dao.FilmCinemaSchedulingVistor;
import cn.ellator.film.content.database.dto.FilmCinemaScheduling;
import cn.ellator.film.content.message.JMessage;
import cn.ellator.film.content.message.cached.SchedulingsMsg;
import cn.ellator.film.http.PageDataHandler;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * 影城影片排期action
 * 
 */
public class GetShowTimeAction extends MFHaveBodyAction<ArrayList<FilmCinemaScheduling>> {

	/** 业务异步回调接口 */
	private PageDataHandler<ArrayList<FilmCinemaScheduling>> pageHandler = null;
	/**message 处理*/
	private Handler mHandler = new Handler() {

		// mHandler uses the no-argument Handler constructor, so it is bound to the Looper of the
		// thread that constructs the action, and callbacks run there. Only what 14 is handled; any
		// other message is ignored.
		@SuppressWarnings("unchecked")
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 14:// 网络请求成功
				// arg1 carries the trade code and arg2 the state, as packed by obtainMessage in
				// doResponse.
				pageHandler.pageHandler(msg.arg1, msg.arg2,
						(ArrayList<FilmCinemaScheduling>) msg.obj);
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
	 *            回调接口定义，用于创建成功之后的业务处理
	 */
	public GetShowTimeAction(MFBaseActivity context,
			PageDataHandler<ArrayList<FilmCinemaScheduling>> pageHandler) {
		super(context, pageHandler,
				cn.ellator.film.content.message.cached.SchedulingsMsg.class);
		this.pageHandler = pageHandler;
	}

	/**
	 * 构造器
	 * 
	 * @param pageHandler
	 *            回调接口定义，用于创建成功之后的业务处理
	 */
	public GetShowTimeAction(
			PageDataHandler<ArrayList<FilmCinemaScheduling>> pageHandler) {
		// This form requires pageHandler to be an MFBaseActivity; any other implementation fails
		// this cast with a ClassCastException.
		super((MFBaseActivity)pageHandler, pageHandler,
				cn.ellator.film.content.message.cached.SchedulingsMsg.class);
		this.pageHandler = pageHandler;
	}

	@Override
	protected boolean doResponse(int tradeCode,
			HashMap<String, String> reqData, JMessage recvMsg) {
		// The schedule is handled only when the base doResponse returns false; true is returned on
		// both paths.
		if (!super.doResponse(tradeCode, reqData, recvMsg)) {
			SchedulingsMsg msg = (SchedulingsMsg) recvMsg;
			String cinemaNo = reqData.get("cinemaNo");
			String filmNo = reqData.get("filmNo");
			ArrayList<FilmCinemaScheduling> filmCinemaSchedulings = msg.getBody().getShows();			
			SQLiteDatabase db = DatabaseHelper.getInstance(activity).getWritableDatabase();
			for (FilmCinemaScheduling filmCinemaScheduling : filmCinemaSchedulings) {
				// The cinema and film numbers come from the request map, so each saved and cached
				// row carries the keys it was requested with.
				filmCinemaScheduling.setCinemaNo(cinemaNo);
				filmCinemaScheduling.setFilmNo(filmNo);
			}
			// 插入电影排期表
			FilmCinemaSchedulingVistor.saveSchedulings(db,filmCinemaSchedulings);
			// 更新缓存
			MFDataCache.save(tradeCode, reqData, filmCinemaSchedulings);	
			// The database write and cache update finish on the thread running doResponse before
			// this post, so pageHandler only sees data that is already stored.
			Message message = mHandler.obtainMessage(14,
					tradeCode, state, filmCinemaSchedulings);
			message.sendToTarget();
		}
		return true;
	}
	
	public PageDataHandler<ArrayList<FilmCinemaScheduling>> getPageHandler() {
		return pageHandler;
	}

	public void setPageHandler(
			PageDataHandler<ArrayList<FilmCinemaScheduling>> pageHandler) {
		this.pageHandler = pageHandler;
	}
	
	/**
	 * 业务执行方法
	 * @param cinemaNo
	 * @param filmNo
	 * @param isRefresh 为true时跳过缓存直接请求
	 */
	@SuppressWarnings("unchecked")
	public void execute(String cinemaNo, String filmNo, boolean isRefresh){
		HashMap<String, String> reqData = new HashMap<String, String>(2);
		reqData.put("filmNo", filmNo);
		reqData.put("cinemaNo", cinemaNo);
		// When isRefresh is true the cache is not consulted. A cache hit reports the same trade
		// code as the network path, with state fixed at 0.
		if (isRefresh) {
			super.execute(R.string.getShowTime, reqData, 3, 0);
		} else {
			ArrayList<FilmCinemaScheduling> filmCinemaSchedulings = (ArrayList<FilmCinemaScheduling>) MFDataCache.getCache(
					context, R.string.getShowTime, reqData);
			if (filmCinemaSchedulings != null) {
				pageHandler.pageHandler(R.string.getShowTime, 0,
						filmCinemaSchedulings);
			} else {
				super.execute(R.string.getShowTime, reqData, 3, 0);		
			}
		}
	}
}
