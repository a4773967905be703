/*
 * Loads a film's detail message, caches it whole and saves its stills and videos through
 * FilmVistor. The public execute either forces a network request or goes through the protected
 * override, which serves a cached FilmDetailMsg when one is present. Both paths post the message
 * to the PageDataHandler as what 14 through mHandler.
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
import cn.ellator.film.content.database.dao.FilmVistor;
import cn.ellator.film.content.message.JMessage;
import cn.ellator.film.content.message.cached.FilmDetailMsg;
import cn.ellator.film.http.PageDataHandler;
import cn.ellator.film.util.MobileUtil;

import java.util.HashMap;

/**
 * 获取电影详情，缓存并保存剧照和视频列表
 *
 */
public class GetFilmDetailAction extends MFHaveBodyAction<FilmDetailMsg> {

	private PageDataHandler<FilmDetailMsg> pageHandler = null;
	
	//图片规格类型
	private int imageSizeType=0;

	private Handler mHandler = new Handler(){
		@Override
		public void handleMessage(Message msg) {
			if(msg.what==14){
				pageHandler.pageHandler(msg.arg1, msg.arg2, (FilmDetailMsg)msg.obj);
			}
		}
	};
	
	/**
	 * imageSizeType is read from the activity's screen type and sent with every request.
	 */
	public GetFilmDetailAction(MFBaseActivity context, PageDataHandler<FilmDetailMsg> handler) {
		super(context, handler, FilmDetailMsg.class);
		this.pageHandler = handler;
		//图片规格类型
		imageSizeType=MobileUtil.getScreenType(activity);
	}
	@Override
	protected boolean doResponse(int tradeId,
			HashMap<String, String> params, JMessage object) {
		if (!super.doResponse(tradeId, params, object)) {
			// The whole parsed message is cached, so a later cache hit returns the same type as a
			// fresh response.
			FilmDetailMsg msg = (FilmDetailMsg)object;
			//存缓存
			MFDataCache.save(tradeId, params, msg);
			SQLiteDatabase db=DatabaseHelper.getInstance(context).getWritableDatabase();
			//存入数据库
			FilmVistor.saveStillsAndVideos(db, msg);
			Message m=mHandler.obtainMessage(14, tradeId,state,msg);
			m.sendToTarget();
		}
		return true;
	}

	/**
	 * 外部调用
	 * @param filmNo 影片编号
	 */
	public void execute(String filmNo, boolean refresh) {
		// The params, imageSizeType and filmNo, are also what the cache lookup and save are given.
		HashMap<String, String> map=new HashMap<String, String>(2);
		//图片规格类型
		map.put("imageSizeType",imageSizeType+"");
		map.put("filmNo", filmNo);
		if(refresh) {
			super.execute(R.string.getFilmDetails, map, 1, 0);
		} else {
			execute(R.string.getFilmDetails, map, 1, 0);
		}
	}
	
	@Override
	protected void execute(int tradeId, HashMap<String, String> params, int RequestMode, int isZip) {
		// The cache lookup runs on the caller's thread; a miss falls through to the base network
		// execute.
		FilmDetailMsg films = (FilmDetailMsg)MFDataCache.getCache(context, tradeId, params);
		if (films!=null) {
			Message m=mHandler.obtainMessage(14, tradeId,state,films);			
			m.sendToTarget();
		}
		else {
			super.execute(tradeId, params, RequestMode, isZip);
		}
	}
}
