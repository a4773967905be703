/*
 * Loads paged review lists for a film or a cinema. Unless a refresh is requested it tries
 * MFDataCache first; otherwise it requests through the base action with ReviewsListMsg as the
 * reply type. Replies with state 0 are cached, and every reply handled by doResponse is posted
 * through mHandler to mPageDataHandler. A cache hit calls mPageDataHandler directly on the calling
 * thread with state 0. The two request methods differ only in the id key and trade code they use.
 */
package cn.ellator.film.action.business;

import android.os.Handler;
import android.os.Message;

import cn.ellator.film.R;
import cn.ellator.film.action.MFHaveBodyAction;
import cn.ellator.film.app.activity.MFBaseActivity;
import cn.ellator.film.cache.MFDataCache;
import cn.ellator.film.content.message.JMessage;
import cn.ellator.film.content.message.business.ReviewsListMsg;
import cn.ellator.film.http.PageDataHandler;

import java.util.HashMap;

/**
 * 影片和影院评论相关的业务类
 * 
 */
public class ReviewsAction extends MFHaveBodyAction<ReviewsListMsg> {

	/** 业务异步回调接口 */
	private PageDataHandler<ReviewsListMsg> mPageDataHandler;
	/**message 处理*/
	private Handler mHandler = new Handler() {

		// mHandler is bound to the constructing thread's Looper; only what 14 is forwarded, with
		// arg1 the trade code and arg2 the state.
		@Override
		public void handleMessage(Message msg) {
			switch(msg.what) {
			case 14:// 网络请求成功
				mPageDataHandler.pageHandler(msg.arg1, msg.arg2, (ReviewsListMsg)msg.obj);
				break;
			}
		}
	};

	/**
	 * 构造器
	 * 
	 * @param context
	 *            上下文
	 * @param activityDataHandler
	 *            回调接口定义，用于创建成功之后的业务处理
	 */
	public ReviewsAction(MFBaseActivity context,
			PageDataHandler<ReviewsListMsg> activityDataHandler) {
		super(context, activityDataHandler, ReviewsListMsg.class);
		mPageDataHandler = activityDataHandler;
	}

	/**
	 * 构造器
	 * 
	 * @param activityDataHandler
	 *            回调接口定义，用于创建成功之后的业务处理
	 */
	public ReviewsAction(
			PageDataHandler<ReviewsListMsg> activityDataHandler) {
		// This constructor calls the base constructor that takes no MFBaseActivity, so no cast of
		// the handler happens in this class.
		super(activityDataHandler, ReviewsListMsg.class);
		mPageDataHandler = activityDataHandler;
	}

	public PageDataHandler<ReviewsListMsg> getmPageDataHandler() {
		return mPageDataHandler;
	}

	public void setmPageDataHandler(
			PageDataHandler<ReviewsListMsg> mPageDataHandler) {
		this.mPageDataHandler = mPageDataHandler;
	}

	@Override
	protected boolean doResponse(int tradeCode,
			HashMap<String, String> reqData, JMessage recvMsg) {
		if (!super.doResponse(tradeCode, reqData, recvMsg)) {
			// The cast assumes the base parsed the reply into ReviewsListMsg, the class given to
			// both constructors.
			ReviewsListMsg reviewsMsg = (ReviewsListMsg) recvMsg;
			//保存缓存
			if (state == 0) {
				MFDataCache.save(tradeCode, reqData, reviewsMsg);
			}
			Message message = mHandler.obtainMessage(14, tradeCode,
					state, reviewsMsg);
			message.sendToTarget();
			return true;
		}
		return true;
	}

	/**
	 * 业务请求方法 获取影片评论列表
	 * 
	 * @param filmNo
	 * @param numPerPage
	 * @param pageIdx
	 * @param isRefresh 为true时跳过缓存直接请求
	 */
	public void getFilmReviews(String filmNo, int numPerPage, int pageIdx, boolean isRefresh) {
		HashMap<String, String> reqData = new HashMap<String, String>(3);
		// The same three-key map, including numPerPage and pageIdx, is passed to getCache here and
		// to MFDataCache.save when a reply arrives.
		reqData.put("filmNo", filmNo);
		reqData.put("numPerPage", String.valueOf(numPerPage));
		reqData.put("pageIdx", String.valueOf(pageIdx));
		if(isRefresh){
			super.execute(R.string.getFilmReviews, reqData, 1, 0);
		}else{
			ReviewsListMsg cacheData = (ReviewsListMsg) MFDataCache.getCache(context, 
					R.string.getFilmReviews, reqData);
			if(cacheData != null){
				// A cache hit reports state 0 and skips mHandler, so the callback runs before
				// getFilmReviews returns.
				mPageDataHandler.pageHandler(R.string.getFilmReviews, 0, cacheData);
			}else{
				super.execute(R.string.getFilmReviews, reqData, 1, 0);
			}
		}
		
	}

	/**
	 * 业务请求方法 获取影院评论列表
	 * 
	 * @param cinemaNo
	 * @param numPerPage
	 * @param pageIdx
	 * @param isRefresh 为true时跳过缓存直接请求
	 */
	public void getCinemaReviews(String cinemaNo, int numPerPage, int pageIdx, boolean isRefresh) {
		HashMap<String, String> reqData = new HashMap<String, String>(3);
		reqData.put("cinemaNo", cinemaNo);
		reqData.put("numPerPage", String.valueOf(numPerPage));
		reqData.put("pageIdx", String.valueOf(pageIdx));
		if(isRefresh){
			super.execute(R.string.getCinemaReviews, reqData, 1, 0);
		}else{
			ReviewsListMsg cacheData = (ReviewsListMsg) MFDataCache.getCache(context, 
					R.string.getCinemaReviews, reqData);
			if(cacheData != null){
				// Cinema reviews follow the same cache-then-request path as film reviews, with
				// cinemaNo in place of filmNo.
				mPageDataHandler.pageHandler(R.string.getCinemaReviews, 0, cacheData);
			}else{
				super.execute(R.string.getCinemaReviews, reqData, 1, 0);
			}
		}
	}

}
