/*
 * Requests a token for a user: execute packs the user id and signature into a parameter map and
 * hands it to the base action. When a response arrives, doResponse posts its body through
 * mHandler, so the page handler is called on that handler's thread. The what code 14 ties the
 * posted message to the check in handleMessage.
 */
package cn.ellator.film.action.user;

import android.os.Handler;
import android.os.Message;

import cn.ellator.film.R;
import cn.ellator.film.action.MFHaveBodyAction;
import cn.ellator.film.app.activity.MFBaseActivity;
import cn.ellator.film.content.message.JMessage;
import cn.ellator.film.content.message.user.ApplyTokenMsg;
import cn.ellator.film.http.PageDataHandler;

import java.util.HashMap;

/**
 * 功能描述： 申请令牌Action<br>
 */
public class ApplyTokenAction extends MFHaveBodyAction<ApplyTokenMsg.ApplyToken> {

	private PageDataHandler<ApplyTokenMsg.ApplyToken> pageHandler = null;

	/**
	 * The handler is built with the no-argument Handler constructor, so it delivers on the looper
	 * of the thread that constructs this action; arg1 carries the trade id and arg2 the inherited
	 * state.
	 */
	private Handler mHandler = new Handler() {
		@SuppressWarnings("unchecked")
		@Override
		public void handleMessage(Message msg) {
			if (msg.what == 14) {
				pageHandler.pageHandler(msg.arg1, msg.arg2,
						(ApplyTokenMsg.ApplyToken) msg.obj);
			}
		}
	};

	public ApplyTokenAction(MFBaseActivity context,
			PageDataHandler<ApplyTokenMsg.ApplyToken> pageHandler) {
		super(context, pageHandler, ApplyTokenMsg.class);
		this.pageHandler = pageHandler;
	}

	public ApplyTokenAction(PageDataHandler<ApplyTokenMsg.ApplyToken> pageHandler) {
		// This single-argument form requires the page handler to also be an MFBaseActivity,
		// otherwise the cast throws ClassCastException.
		super((MFBaseActivity) pageHandler, pageHandler, ApplyTokenMsg.class);
		this.pageHandler = pageHandler;
	}

	@Override
	protected boolean doResponse(int tradeId, HashMap<String, String> params,
			JMessage object) {
		// The body is posted only when the base class has not handled the response itself; the
		// method returns true either way.
		if (!super.doResponse(tradeId, params, object)) {
			ApplyTokenMsg applyTokenMsg = (ApplyTokenMsg) object;
			Message msg = mHandler.obtainMessage(14,
					tradeId, state, applyTokenMsg.getBody());
			msg.sendToTarget();
		}
		return true;
	}

	/**
	 * @return the pageHandler
	 */
	public PageDataHandler<ApplyTokenMsg.ApplyToken> getPageHandler() {
		return pageHandler;
	}

	/**
	 * @param pageHandler
	 *            the pageHandler to set
	 */
	public void setPageHandler(PageDataHandler<ApplyTokenMsg.ApplyToken> pageHandler) {
		this.pageHandler = pageHandler;
	}

	/**
	 * 
	 * <p>
	 * 功能描述：申请令牌<br>
	 * 参数说明：<br>
	 * 返回值： void<br>
	 */
	public void execute(String userId, String sign) {
		HashMap<String, String> params = new HashMap<String, String>(2);
		params.put("userId", userId);
		params.put("sign", sign);
		super.execute(R.string.applyToken, params, 4, 0);
	}
}
