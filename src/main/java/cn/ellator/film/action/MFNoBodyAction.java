/*
 * Sends account, review and feedback requests whose replies carry only a result code and message,
 * and reports them to a PageDataHandler<String>. Each public method fills a parameter map and
 * calls execute with a string resource id as the trade id and request mode 1. When the reply
 * arrives, doResponse runs on the parse thread and posts a success or error message to this
 * class's own mHandler. That handler dismisses the progress dialog and passes tradeId, state and
 * tradeMsg to the page handler.
 */
package cn.ellator.film.action;

import android.os.Handler;
import android.os.Message;

import cn.ellator.film.R;
import cn.ellator.film.app.activity.MFBaseActivity;
import cn.ellator.film.content.message.JMessage;
import cn.ellator.film.content.message.JNoBodyMessage;
import cn.ellator.film.http.PageDataHandler;
import cn.ellator.film.utils.DialogUtil;
import cn.ellator.film.util.FormatUtil;
import cn.ellator.film.util.LogUtil;

import java.util.HashMap;

public final class MFNoBodyAction extends MFBaseAction {
	private static final String TAG = MFNoBodyAction.class.getSimpleName();
	private PageDataHandler<String> pageDataHandler;

	public MFNoBodyAction(MFBaseActivity context,
			PageDataHandler<String> pageDataHandler) {
		super(context, JNoBodyMessage.class);
		this.pageDataHandler = pageDataHandler;
	}

	private Handler mHandler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			activity.dismissProgressDialog();
			switch (msg.what) {
			case DO_TRADE_SUCCESS:
				pageDataHandler.pageHandler(msg.arg1, msg.arg2, (String) msg.obj);
				break;
			// Only errors are shown as a toast, and only when the server message is not empty;
			// both branches then pass tradeId, state and the message to the page handler in the
			// same way.
			case DO_TRADE_ERROR:
				if (msg.obj != null && !"".equals(msg.obj)) {
					DialogUtil.showToastMsg(context, (String) msg.obj);
				}
				pageDataHandler.pageHandler(msg.arg1, msg.arg2, (String) msg.obj);
				break;
			}
		}

	};

	/**
	 * Any nonzero state counts as an error, including 10000 when the reply had no readable head.
	 * Going through mHandler moves delivery off the parse thread, and returning true marks the
	 * reply as handled.
	 */
	@Override
	protected boolean doResponse(int tradeId, HashMap<String, String> params,
			JMessage msgObj) {
		Message mgs = null;
		if (state != 0) {
			LogUtil.e(TAG, tradeMsg);
			mgs = mHandler.obtainMessage(DO_TRADE_ERROR, tradeId, state,
					tradeMsg);
		} else {
			mgs = mHandler.obtainMessage(DO_TRADE_SUCCESS, tradeId, state,
					tradeMsg);
		}
		mgs.sendToTarget();
		return true;

	}

	@Override
	protected void doError(int tradeId, int state, String msg) {
		// Called from the base class's handler after a network failure, so the page handler gets
		// the toast text, or null, with the failure code as state.
		pageDataHandler.pageHandler(tradeId, state, msg);
	}

	/**
	 * 帐号绑定
	 * 
	 * @param userId
	 * @param mobile
	 * @param isZip
	 */
	public void binding(String userId, String mobile, int isZip) {
		HashMap<String, String> params = new HashMap<String, String>(2);
		params.put("userId", userId);
		params.put("mobile", mobile);
		execute(R.string.binding, params, 1, isZip);
	}

	/**
	 * 发送手机验证码
	 * 
	 * @param mobile
	 * @param businessType
	 * @param isZip
	 */
	public void sendVerifyCode(String mobile, String businessType, int isZip) {
		HashMap<String, String> params = new HashMap<String, String>(2);
		params.put("mobile", mobile); // 手机号
		params.put("businessType", businessType); // 业务类别
		execute(R.string.sendVerifyCode, params, 1, isZip);
	}

	/**
	 * 检验验证码
	 * 
	 * @param mobile
	 * @param verifyCode
	 * @param isZip
	 */
	public void checkVerifyCode(String mobile, String verifyCode, int isZip) {
		HashMap<String, String> params = new HashMap<String, String>(2);
		params.put("mobile", mobile);
		params.put("verifyCode", verifyCode);
		execute(R.string.checkVerifyCode, params, 1, isZip);
	}

	/**
	 * 重置用户密码
	 * 
	 * @param mobile
	 * @param email
	 * @param mode
	 * @param verifyCode
	 * @param isZip
	 */
	public void resetUserPwd(String mobile, String email, int mode,
			String verifyCode, int isZip) {
		HashMap<String, String> params = new HashMap<String, String>(4);
		params.put("mobile", mobile);
		params.put("email", email);
		// Numbers are sent as decimal text; for example, mode 2 becomes "2".
		params.put("mode", mode + "");
		params.put("verifyCode", verifyCode);
		execute(R.string.resetUserPwd, params, 1, isZip);
	}

	/**
	 * 注销接口
	 * 
	 * @param userId
	 * @param isZip
	 */
	public void logout(String userId, int isZip) {
		HashMap<String, String> params = new HashMap<String, String>(1);
		params.put("userId", userId); // 注销用户id
		execute(R.string.logout, params, 1, isZip);
	}

	/**
	 * 修改用户信息
	 * 
	 * @param params
	 * @param isZip
	 */
	public void modify(HashMap<String, String> params, int isZip) {
		// The caller's map is sent as it is, so the caller chooses the keys.
		execute(R.string.modify, params, 1, isZip);
	}

	/**
	 * 用户身份认证/修改用户密码
	 * 
	 * @param mode
	 * @param mobile
	 * @param code
	 * @param userId
	 * @param oldPwd
	 * @param newPwd
	 * @param isZip
	 */
	public void updatePwd(String mode, String mobile, String code,
			String userId, String oldPwd, String newPwd, int isZip) {
		HashMap<String, String> params = new HashMap<String, String>(6);
		params.put("mode", mode);
		params.put("mobile", mobile);
		params.put("code", code);
		params.put("userId", userId);
		params.put("oldPwd", oldPwd);
		params.put("newPwd", newPwd);
		execute(R.string.updatePwd, params, 1, isZip);
	}

	/**
	 * 意见反馈
	 * 
	 * @param contact
	 * @param content
	 * @param isZip
	 */
	public void submitFeedback(String contact, String content, int isZip) {
		HashMap<String, String> params = new HashMap<String, String>(2);
		params.put("contact", contact);
		params.put("content", content);
		execute(R.string.submitFeedback, params, 1, isZip);
	}

	/**
	 * 影评
	 * 
	 * @param userId
	 * @param reviewType
	 * @param filmAndCinemaNo
	 * @param title
	 * @param content
	 * @param fscore
	 */
	public void submitReview(String userId, int reviewType,
			String filmAndCinemaNo, String title, String content, float fscore) {
		HashMap<String, String> params = new HashMap<String, String>(6);
		params.put("userId", userId);
		params.put("reviewType", reviewType + "");
		params.put("itemNo", filmAndCinemaNo);
		params.put("title", title);
		params.put("content", content);
		// Unlike the other requests, this one always sends isZip 0; the score is sent as the text
		// that FormatUtil.formatFloat_1 returns.
		params.put("score", FormatUtil.formatFloat_1(fscore));
		execute(R.string.submitReview, params, 1, 0);
	}

}
