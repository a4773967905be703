/*
 * Fetches details for one cinema, merges them into its stored SQLite row and delivers the merged
 * Cinema to a PageDataHandler. When refreshCache is false and a cached Cinema exists, execute
 * serves it. Otherwise it sends a network request, and doResponse updates the row, reads it back,
 * caches it and posts it.
 */
package cn.ellator.film.action.business;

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
import cn.ellator.film.content.message.cached.CinemaInfoMsg;
import cn.ellator.film.content.message.cached.CinemaInfoMsg.CinemaInfoBody;
import cn.ellator.film.http.PageDataHandler;

import java.util.HashMap;

import junit.framework.Assert;

/**
 * 影院详细信息<br>
 *
 */
public class GetCinemaInfoAction extends MFHaveBodyAction<Cinema> {
	
	private PageDataHandler<Cinema> pageHandler = null;
	/**
	 * Runs pageHandler on the Looper of the thread that constructed the action; only what 14 is
	 * handled.
	 */
	private Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			if(msg.what == 14){
				pageHandler.pageHandler(msg.arg1, msg.arg2, (Cinema)msg.obj);
			}
		}
	};

	public GetCinemaInfoAction(PageDataHandler<Cinema> handler) {
		// The handler must also be an MFBaseActivity, or this cast throws.
		super((MFBaseActivity)handler, handler, CinemaInfoMsg.class);
		// 声明对象非空
		Assert.assertNotNull(handler);
		pageHandler = handler;
	}
	
	public GetCinemaInfoAction(MFBaseActivity context, PageDataHandler<Cinema> handler) {
		super(context, handler, CinemaInfoMsg.class);
		// 声明对象非空
		Assert.assertNotNull(handler);
		pageHandler = handler;
	}

	@Override
	protected boolean doResponse(int tradeId,
			HashMap<String, String> params, JMessage object) {
		if (!super.doResponse(tradeId, params, object)) {
			//存入数据库
			CinemaInfoMsg msg = (CinemaInfoMsg)object;
			CinemaInfoBody infoBody=msg.getBody();
			// The cinema number comes from the request params, not the response body, so the
			// update targets the row that was requested.
			String cinemaNo=params.get("cinemaNo");
			//更新影院信息
			CinemaVistor.updateCinemaInfo(DatabaseHelper.getInstance(activity).getWritableDatabase(),
					cinemaNo, infoBody);
			//查询影院数据
			Cinema cinema = CinemaVistor.queryOneCinema(DatabaseHelper.getInstance(activity).getWritableDatabase(),
					cinemaNo);
			//缓存
			MFDataCache.save(tradeId, params, cinema);
			//调用页面更新方法，在主线程中刷新
			Message m = mHandler.obtainMessage(14, tradeId,state,cinema);			
			// The value cached and posted is the row read back after the update, not the raw
			// response body.
			m.sendToTarget();
		}
		return true;
	}

	/**
	 * Overloads rather than overrides the base execute. A cache hit calls pageHandler directly on
	 * the caller's thread with 0 as the state argument, instead of posting through mHandler.
	 */
	public void execute(String cinemaNo,int isZip,boolean refreshCache) {
		HashMap<String, String> map=new HashMap<String, String>(1);
		map.put("cinemaNo", cinemaNo);
		if (refreshCache) {
			super.execute(R.string.getCinemaInfo, map, 1, isZip);
		}
		else {
			Cinema cinema = (Cinema)MFDataCache.getCache(context, R.string.getCinemaInfo, map);
			if (cinema!=null) {
				pageHandler.pageHandler(R.string.getCinemaInfo, 0, cinema);
			}
			else {
				super.execute(R.string.getCinemaInfo, map, 1, isZip);
			}
		}
	}
}
