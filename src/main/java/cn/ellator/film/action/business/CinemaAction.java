/*
 * Loads the cinema list for an area, optionally limited to one film, and delivers it to a
 * PageDataHandler. A cached request first looks in MFDataCache on a background thread and, on a
 * miss, goes through the base class's network execute. doResponse then caches the list, writes it
 * to SQLite and posts it. Both paths reach the page as a what-14 Message, with arg1 the tradeId
 * and arg2 the base state, handled by mHandler. getRegionCinemas reads SQLite directly and returns
 * its result synchronously.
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
import cn.ellator.film.content.database.dao.CinemaVistor;
import cn.ellator.film.content.database.dto.Cinema;
import cn.ellator.film.content.message.JMessage;
import cn.ellator.film.content.message.cached.CinemasMsg;
import cn.ellator.film.http.PageDataHandler;

import java.util.ArrayList;
import java.util.HashMap;

import junit.framework.Assert;

/**
 * 影院列表<br>
 */
public class CinemaAction extends MFHaveBodyAction<ArrayList<Cinema>> {
	
	// 上一层页面控件方法
	private PageDataHandler<ArrayList<Cinema>> pageHandler = null;
	
	/**
	 * Created with no Looper argument, so it binds to the thread that constructs the action, and
	 * pageHandler runs there rather than on the worker thread that posted.
	 */
	private Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			// Only what 14 is handled, and every post in this class uses that code.
			if(msg.what==14){
				pageHandler.pageHandler(msg.arg1, msg.arg2, (ArrayList<Cinema>)msg.obj);
			}
		}
	};
	
	public CinemaAction(PageDataHandler<ArrayList<Cinema>> handler) {
		// The handler is cast to MFBaseActivity, so it must also be an activity; any other type
		// throws ClassCastException before the null check below.
		super((MFBaseActivity)handler, handler, CinemasMsg.class);
		// 声明对象非空
		Assert.assertNotNull(handler);
		pageHandler = handler;
	}
	
	public CinemaAction(MFBaseActivity context, PageDataHandler<ArrayList<Cinema>> handler) {
		super(context, handler, CinemasMsg.class);
		// 声明对象非空
		Assert.assertNotNull(handler);
		pageHandler = handler;
	}

	@Override
	protected boolean doResponse(int tradeId, HashMap<String, String> params,
			JMessage object) {
		// Runs only when the base class has not already handled the response; the method returns
		// true in both cases.
		if (!super.doResponse(tradeId, params, object)) {
			CinemasMsg msg = (CinemasMsg)object;
			ArrayList<Cinema> datas = msg.getBody().getCinemas();
			// A null list skips caching and both saves, but the page message below is still sent,
			// with null as its data.
			if (datas!=null) {
				// Example: filmNo "F1" saves the list against the area and that film, while a null
				// or "" filmNo saves it as the area's full cinema list.
				String filmNo = params.get("filmNo");
				
				//先缓存
				MFDataCache.save(tradeId, params, datas);
				SQLiteDatabase db=DatabaseHelper.getInstance(activity).getWritableDatabase();
				//存入数据库
				if (filmNo!=null&&!filmNo.equals("")) {
					//如果影片编号不为空，按照影片编号保存放映该电影的影院列表
					CinemaVistor.saveCinemasByFilmNo(db, datas, params.get("areaNo"), filmNo);
				}
				else{
					//影片编号为空，保存所有影院列表
					CinemaVistor.saveCinemas(db, params.get("areaNo"), datas);
				}	
			}			
			//调用页面更新方法，在主线程中刷新
			Message m=mHandler.obtainMessage(14, tradeId,state,datas);			
			m.sendToTarget();
		}
		return true;
	}

	public PageDataHandler<ArrayList<Cinema>> getPageHandler() {
		return pageHandler;
	}

	public void setPageHandler(PageDataHandler<ArrayList<Cinema>> pageHandler) {
		this.pageHandler = pageHandler;
	}

	/**
	 * 获取指定区域或商圈的影院列表<br>
	 * 如果缓存中已有数据且不要求刷新，从缓存中调取数据<br>
	 * @param areaNo 区域编号
	 * @param filmNo 影片编号
	 * @param refreshCache 是否直接从网络获取
	 */
	public void getAllCinemas(String areaNo,String filmNo,boolean refreshCache){
		// A null areaNo returns without a request or any callback.
		if(areaNo != null) {
			HashMap<String, String> params = new HashMap<String, String>(2);
			params.put("areaNo", areaNo);
			params.put("filmNo", filmNo);
			// true skips the cache by calling the base execute directly; false goes to the
			// override below, which tries MFDataCache first. A null filmNo is still put in params.
			if (refreshCache) {
				super.execute(R.string.getCinemas, params, 1, 0);
			}
			else {
				execute(R.string.getCinemas,params,1,0);
			}
		}
	}
	
	/**
	 * 获取指定区域的指定影片影院列表
	 * @param regionNo 区域或商圈编号
	 * @param filmNo 影片编号
	 * @return ArrayList<Cinema> 影院列表
	 */
	public ArrayList<Cinema> getRegionCinemas(String regionNo, String filmNo) {
		ArrayList<Cinema> data;
		// The query runs on the calling thread; nothing is cached or posted.
		SQLiteDatabase db = DatabaseHelper.getInstance(context).getWritableDatabase();
		data=CinemaVistor.queryCinemaListByAreaNoAndFilmNo(db, regionNo, filmNo);
		return data;
	}
	
	@Override
	protected void execute(final int tradeId, final HashMap<String, String> params,
			final int RequestMode, final int isZip) {
		// Both the cache lookup and, on a miss, the base execute run on this new thread, so the
		// caller returns at once.
		new Thread(){
			@SuppressWarnings("unchecked")
			@Override
			public void run() {
				ArrayList<Cinema> cinemas=(ArrayList<Cinema>)MFDataCache.getCache(context, tradeId, params);
				if (cinemas!=null) {
					Message m=mHandler.obtainMessage(14, tradeId,state,cinemas);			
					m.sendToTarget();
				}
				else {
					CinemaAction.super.execute(tradeId, params, RequestMode, isZip);
				}
			}
		}.start();
	}
}
