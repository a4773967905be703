/*
 * Verifies a login token: execute sends the app key, user id, timestamp, token and signature.
 * doResponse forwards the TokenLogin body via mHandler to the page handler on the thread that
 * created the action. Responses the base class handles itself (super.doResponse returns true) are
 * not forwarded.
 */
package cn.ellator.film.action.user;

import android.os.Handler;
import android.os.Message;

import cn.ellator.film.R;
import cn.ellator.film.action.MFHaveBodyAction;
import cn.ellator.film.app.activity.MFBaseActivity;
import cn.ellator.film.content.message.JMessage;
import cn.ellator.film.content.message.user.TokenLoginMsg;
import cn.ellator.film.http.PageDataHandler;

import java.util.HashMap;

/**
 * <p>
 * 功能描述：令牌验证Action<br>
 */
public class TokenLoginAction extends MFHaveBodyAction<TokenLoginMsg.TokenLogin> {
	private PageDataHandler<TokenLoginMsg.TokenLogin> pageHandler = null;

	/**
	 * A what value of 14 marks a forwarded result; arg1 is the trade id and arg2 the state from
	 * the base action.
	 */
	private Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			if (msg.what == 14) {
				pageHandler
						.pageHandler(msg.arg1, msg.arg2, (TokenLoginMsg.TokenLogin) msg.obj);
			}
		}
	};

	public TokenLoginAction(MFBaseActivity context,
			PageDataHandler<TokenLoginMsg.TokenLogin> pageHandler) {
		super(context, pageHandler, TokenLoginMsg.class);
		this.pageHandler = pageHandler;
	}
	public TokenLoginAction(PageDataHandler<TokenLoginMsg.TokenLogin> pageHandler) {
		// Throws ClassCastException unless the page handler is also an MFBaseActivity.
		super((MFBaseActivity) pageHandler, pageHandler, TokenLoginMsg.class);
		this.pageHandler = pageHandler;
	}

	/**
	 * @return the pageHandler
	 */
	public PageDataHandler<TokenLoginMsg.TokenLogin> getPageHandler() {
		return pageHandler;
	}

	/**
	 * @param pageHandler
	 *            the pageHandler to set
	 */
	public void setPageHandler(PageDataHandler<TokenLoginMsg.TokenLogin> pageHandler) {
		// Since handleMessage reads this field when a message is delivered, replacing it redirects
		// results already posted but not yet handled.
		this.pageHandler = pageHandler;
	}
	@Override
	protected boolean doResponse(int tradeId, HashMap<String, String> params,
			JMessage object) {
		if (!super.doResponse(tradeId, params, object)) {
			TokenLoginMsg tokenLoginMsg = (TokenLoginMsg) object;
			Message msg = mHandler.obtainMessage(14,
					tradeId, state, tokenLoginMsg.getBody());
			msg.sendToTarget();
		}
		// True is returned on both branches.
		return true;
	}
	/**
	 * <p>
	 * 功能描述：执行令牌登陆验证<br>
	 * 参数说明： @param appKey
	 * 参数说明： @param userId
	 * 参数说明： @param timestamp
	 * 参数说明： @param token
	 * 参数说明： @param sign
	 * 返回值： void<br>
	 */
	public void execute(String appKey, String userId, String timestamp, String token,
			String sign) {
		// The map is sized for the five entries put below.
		HashMap<String, String> params = new HashMap<String, String>(5);
		params.put("appKey", appKey);
		params.put("userId", userId);
		params.put("timestamp", timestamp);
		params.put("token", token);
		params.put("sign", sign);
		super.execute(R.string.TokenLogin, params, 3, 0);
	}

}
