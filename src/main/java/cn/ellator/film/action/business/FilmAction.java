/*
 * Fetches now-showing and upcoming film lists, serving them from MFDataCache when allowed and
 * otherwise through the base class's network execute. doResponse tags each film with a screening
 * type and saves the list to SQLite through FilmVistor. For a now-showing list it also records
 * which films a given cinema shows. Each result reaches the PageDataHandler as a what-14 Message,
 * with arg1 the tradeId and arg2 the base state, through mHandler. Requests carry imageSizeType,
 * which the activity constructor takes from the screen type.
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
import cn.ellator.film.content.database.dao.FilmVistor;
import cn.ellator.film.content.database.dto.Film;
import cn.ellator.film.content.message.JMessage;
import cn.ellator.film.content.message.cached.FilmsMsg;
import cn.ellator.film.http.PageDataHandler;
import cn.ellator.film.util.MobileUtil;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * 电影列表<br>
 */
public class FilmAction extends MFHaveBodyAction<ArrayList<Film>> {
	
	// 上一层页面控件方法
	private PageDataHandler<ArrayList<Film>> pageHandler = null;
	
	//图片规格类型
	private int imageSizeType=0;
	
	private Handler mHandler = new Handler(){
		@Override
		public void handleMessage(Message msg) {
			if(msg.what==14){
				pageHandler.pageHandler(msg.arg1, msg.arg2, (ArrayList<Film>)msg.obj);
			}
		}
	};
	
	public FilmAction(MFBaseActivity context, PageDataHandler<ArrayList<Film>> handler) {
		super(context, handler, FilmsMsg.class);
		this.pageHandler=handler;
		//图片规格类型
		imageSizeType=MobileUtil.getScreenType(activity);
	}
	
	/**
	 * Casts the handler to MFBaseActivity and leaves imageSizeType at 0, so requests from this
	 * instance send "0" as the image size type.
	 */
	public FilmAction(PageDataHandler<ArrayList<Film>> handler) {
		super((MFBaseActivity)handler, handler, FilmsMsg.class);
		this.pageHandler=handler;
	}

	public PageDataHandler<ArrayList<Film>> getPageHandler() {
		return pageHandler;
	}

	public void setPageHandler(PageDataHandler<ArrayList<Film>> pageHandler) {
		this.pageHandler = pageHandler;
	}

	@Override
	protected boolean doResponse(int tradeId, HashMap<String, String> params,
			JMessage object) {
		if (!super.doResponse(tradeId, params, object)) {
			FilmsMsg msg = (FilmsMsg)object;
			ArrayList<Film> films = msg.getBody().getFilms();
			//根据请求类型存储正在放映和即将上映列表
			if (tradeId==R.string.getHotFilms) {
				//正在放映的电影列表请求返回，存入数据库并缓存
				String cinemaNo = params.get("cinemaNo");
				String areaNo=params.get("areaNo");
				// Hot films get screening type 0 here and upcoming films get 1 below, so stored
				// records from the two lists can be told apart.
				for (Film film : films) {
					film.setScreningType(0);
				}
				//存缓存
				MFDataCache.save(tradeId, params, films);
				//更新数据库
				FilmVistor.saveHotFilmsWithAreaNo(DatabaseHelper.getInstance(activity).getWritableDatabase(), films, areaNo);
				//按影院编号保存最新影院影片对应表
				if (cinemaNo != null && !"".equals(cinemaNo)) {
					// Runs only for a non-empty cinemaNo. Example: films A and B for cinema C1
					// give filmNos [A, B], which is saved as C1's film list.
					ArrayList<String> filmNos = new ArrayList<String>(films.size());
					for(Film film : films) {
						filmNos.add(film.getFilmNo());
					}
					CinemaVistor.saveFilmCinemaByCinemaNoAndFilmNo(
							DatabaseHelper.getInstance(activity).getWritableDatabase(), filmNos, cinemaNo);
				}
			}
			else if (tradeId==R.string.getComingFilms) {
				//即将上映列表请求返回，存入数据库并重新查询生成新列表，存入缓存
				for (Film film : films) {
					film.setScreningType(1);
				}
				//更新数据库
				FilmVistor.saveUpcomingFilms(DatabaseHelper.getInstance(activity).getWritableDatabase(), films);
				// The response list is emptied and replaced by the database's full upcoming list,
				// so the cache and the page get what SQLite holds after the save, not just this
				// response.
				films.clear();
				films = FilmVistor.queryUpcomingFilmsList(DatabaseHelper.getInstance(activity).getWritableDatabase());
				//存缓存
				MFDataCache.save(tradeId, params, films);
			}
			
			//调用页面更新方法，在主线程中刷新
			Message m=mHandler.obtainMessage(14, tradeId,state,films);			
			// For a tradeId other than the two above, the films are posted unchanged with no
			// caching or saving.
			m.sendToTarget();
		}
		return true;
	}

	/**
	 * 如果refresh为真,直接调用网络获取,否则，从缓存中获取
	 */
	public void getHotFilms(String areaNo, String cinemaNo, boolean refresh) {
		HashMap<String, String> map=new HashMap<String, String>(3);
		map.put("areaNo", areaNo);
		map.put("cinemaNo", cinemaNo);
		//图片规格类型
		map.put("imageSizeType", imageSizeType+"");
		// true bypasses the cache; false checks MFDataCache first through the execute override. A
		// null cinemaNo is still put in the map.
		if(refresh) {
			super.execute(R.string.getHotFilms, map, 1, 0);
		} else {
			execute(R.string.getHotFilms, map, 1, 0);
		}
	}
	
	/**
	 * Its params hold only imageSizeType, so the upcoming list is requested with no area or
	 * cinema.
	 */
	public void getComingFilms(boolean refresh){
		HashMap<String, String> map=new HashMap<String, String>(1);
		//图片规格类型
		map.put("imageSizeType", imageSizeType+"");
		if(refresh) {
			super.execute(R.string.getComingFilms, map, 1, 0);
		} else {
			execute(R.string.getComingFilms, map, 1, 0);
		}
	}
	
	@SuppressWarnings("unchecked")
	@Override
	protected void execute(int tradeId, HashMap<String, String> params, int RequestMode, int isZip) {
		// The cache read runs on the caller's thread, not on a new thread as in CinemaAction; a
		// hit is still delivered through mHandler, and a miss goes to the network.
		ArrayList<Film> films = (ArrayList<Film>)MFDataCache.getCache(context, tradeId, params);
		if (films!=null) {
			Message m=mHandler.obtainMessage(14, tradeId,state,films);			
			m.sendToTarget();
		}
		else {
			super.execute(tradeId, params, RequestMode, isZip);
		}
	}
}
