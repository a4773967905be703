/*
 * Fetches a verification code: execute issues the request with no parameters, and doResponse pulls
 * the code string out of the response body. It posts that string, with the trade id and state, to
 * mHandler, which hands it to the page handler.
 */
package cn.ellator.film.action.user;

import android.os.Handler;
import android.os.Message;

import cn.ellator.film.R;
import cn.ellator.film.action.MFHaveBodyAction;
import cn.ellator.film.app.activity.MFBaseActivity;
import cn.ellator.film.content.message.JMessage;
import cn.ellator.film.content.message.user.GetVerifyCodeMsg;
import cn.ellator.film.http.PageDataHandler;

import java.util.HashMap;

import junit.framework.Assert;

/**
 * <p>功能描述：获取验证码请求<br>
 */
public class GetVerifyCodeAction extends MFHaveBodyAction<String> {
	private PageDataHandler<String> pageHandler = null;
	private Handler mHandler = new Handler() {
		@SuppressWarnings("unchecked")
		@Override
		public void handleMessage(Message msg) {
			if (msg.what == 14) {
				pageHandler
						.pageHandler(msg.arg1, msg.arg2, (String) msg.obj);
			}
		}
	};

	public GetVerifyCodeAction(MFBaseActivity context,
			PageDataHandler<String> pageHandler) {
		super(context, pageHandler, GetVerifyCodeMsg.class);
		// The base constructor has already run with the handler before this JUnit assertion throws
		// AssertionFailedError on a null handler.
		Assert.assertNotNull(pageHandler);
		this.pageHandler = pageHandler;
	}
	public GetVerifyCodeAction(PageDataHandler<String> pageHandler) {
		// This form casts the page handler to MFBaseActivity, so the handler must be an activity.
		super((MFBaseActivity) pageHandler, pageHandler, GetVerifyCodeMsg.class);
		Assert.assertNotNull(pageHandler);
		this.pageHandler = pageHandler;
	}
	@Override
	protected boolean doResponse(int tradeId, HashMap<String, String> params,
			JMessage object) {
		if (!super.doResponse(tradeId, params, object)) {
			GetVerifyCodeMsg verifyCodeMsg = (GetVerifyCodeMsg) object;
			// getBody() is dereferenced directly, so any response forwarded here must carry a
			// body.
			Message msg = mHandler.obtainMessage(14,
					tradeId, state,
					verifyCodeMsg.getBody().getVerifyCode());
			msg.sendToTarget();
		}
		return true;
	}
	  /**
	 * @return the pageHandler
	 */
	public PageDataHandler<String> getPageHandler() {
	  return pageHandler;
	}
	/**
	 * @param pageHandler the pageHandler to set
	 */
	public void setPageHandler(PageDataHandler<String> pageHandler) {
	  this.pageHandler = pageHandler;
	}
	/**
	 * 
	 * <p>功能描述：执行获取验证码请求<br>
	 * 参数说明：<br>
	 * 返回值： void<br>
	 */
	public void execute(){
		// No parameter map is sent with this request.
		super.execute(R.string.getVerifyCode, null, 1, 1);
	}

}
