package cn.ellator.film.action.business;

import android.os.Handler;
import android.os.Message;

import cn.ellator.film.R;
import cn.ellator.film.action.MFHaveBodyAction;
import cn.ellator.film.app.activity.MFBaseActivity;
import cn.ellator.film.cache.MFDataCache;
import cn.ellator.film.content.message.JMessage;
import cn.ellator.film.http.PageDataHandler;

import java.util.HashMap;

/**
 * 活动
 * 
 */
public class ActivityAction extends MFHaveBodyAction<JMessage> {
	/**
	 * A separate reference is kept because the superclass field is private.
	 */
	private PageDataHandler<JMessage> pageHandler;

	public ActivityAction(MFBaseActivity context,
			PageDataHandler<JMessage> pageHandler,
			Class<? extends JMessage> msgClass) {
		super(context, pageHandler, msgClass);
		this.pageHandler = pageHandler;
	}

	public ActivityAction(PageDataHandler<JMessage> pageHandler,
			Class<? extends JMessage> msgClass) {
		super(pageHandler, msgClass);
		this.pageHandler = pageHandler;
	}

	/**
	 * Only successes arrive here. Errors reach the page handler through doError.
	 */
	private Handler mHandler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			if (msg.what == DO_TRADE_SUCCESS) {
				pageHandler.pageHandler(msg.arg1, msg.arg2, (JMessage) msg.obj);
			}
		}
	};

	@Override
	protected boolean doResponse(int tradeId, HashMap<String, String> params,
			JMessage msgObj) {
		// super.doResponse always returns false, so this branch always runs. Both paths return
		// true.
		if (!super.doResponse(tradeId, params, msgObj)) {
			// A successful result (state 0) is saved under tradeId plus params. Later calls to
			// the cache-aware execute with the same key then return it.
			if (state == 0) {
				MFDataCache.save(tradeId, params, msgObj);
			}
			Message mgs = mHandler.obtainMessage(DO_TRADE_SUCCESS, tradeId,
					state, msgObj);
			mgs.sendToTarget();

			return true;
		}
		return true;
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
		// On a cache hit, the data is delivered at once on the calling thread with state 0. No
		// request is sent.
		JMessage data = (JMessage) MFDataCache
				.getCache(context, tradeId, params);
		if (data != null) {
			pageHandler.pageHandler(tradeId, 0, data);
		} else
			super.execute(tradeId, params, RequestMode, isZip);
	}

	/**
	 * 获取活动列表
	 * 
	 * @param numPerPage
	 *            每页显示条数
	 * @param pageIdx
	 *            分页下标
	 * @param areaNo
	 *            选择影院而带的区域号
	 */
	public void getActivityList(int numPerPage, int pageIdx, String areaNo,
			boolean refreshCache) {
		HashMap<String, String> params = new HashMap<String, String>(3);
		params.put("numPerPage", numPerPage + "");
		params.put("pageIdx", pageIdx + "");
		params.put("areaNo", areaNo);
		// refreshCache skips the cache lookup. A new successful reply still overwrites the cached
		// entry in doResponse.
		if (refreshCache) {
			super.execute(R.string.getActivityList, params, 1, 0);
		} else {
			execute(R.string.getActivityList, params, 1, 0);
		}
	}

	/**
	 * 获取活动详情
	 * 
	 * @param actNo
	 * @param refreshCache
	 */
	public void getActivityDetail(String actNo, boolean refreshCache) {
		HashMap<String, String> params = new HashMap<String, String>(1);
		params.put("actNo", actNo);
		if (refreshCache) {
			super.execute(R.string.getActivityDetail, params, 1,
					0);
		} else {
			execute(R.string.getActivityDetail, params, 1,
					0);
		}
	}

	/**
	 * 获取活动影院
	 * 
	 * @param actNo
	 *            活动号
	 * @param areaNo
	 *            选择影院而带的区域号
	 */
	public void getActivityCinema(String actNo, String areaNo,
			boolean refreshCache) {
		HashMap<String, String> params = new HashMap<String, String>(2);
		params.put("actNo", actNo);
		params.put("areaNo", areaNo);
		if (refreshCache) {
			super.execute(R.string.getActivityCinema, params, 1,
					0);
		} else {
			execute(R.string.getActivityCinema, params, 1,
					0);
		}
	}

	/**
	 * 获取活动影院下的电影
	 * 
	 * @param actNo
	 * @param areaNo
	 * @param cinemaNo
	 * @param refreshCache
	 */
	public void getActivityFilm(String actNo, String areaNo, String cinemaNo,
			boolean refreshCache) {
		HashMap<String, String> params = new HashMap<String, String>(3);
		params.put("actNo", actNo);
		params.put("areaNo", areaNo);
		params.put("cinemaNo", cinemaNo);
		if (refreshCache) {
			super.execute(R.string.getActivityFilm, params, 1,
					0);
		} else {
			execute(R.string.getActivityFilm, params, 1,
					0);
		}
	}

}
