/*
 * Asks the server for client upgrade information: execute sends the current version code as a
 * string, and doResponse relays the UpdateInfo body through mHandler to the page data handler
 * together with the trade id and the inherited state.
 */
package cn.ellator.film.action.user;

import android.os.Handler;
import android.os.Message;

import cn.ellator.film.R;
import cn.ellator.film.action.MFHaveBodyAction;
import cn.ellator.film.app.activity.MFBaseActivity;
import cn.ellator.film.content.message.JMessage;
import cn.ellator.film.content.message.user.CheckUpdateMsg;
import cn.ellator.film.http.PageDataHandler;

import java.util.HashMap;

/**
 * <p>
 * 功能描述：检测客户端升级信息<br>
 */
public class CheckUpdateAction extends
		MFHaveBodyAction<CheckUpdateMsg.UpdateInfo> {

	private PageDataHandler<CheckUpdateMsg.UpdateInfo> pageDataHandler;

	/**
	 * The handler is bound to the looper of the constructing thread, so the page data handler runs
	 * there. pageDataHandler is read at delivery time, so a later setPageDataHandler call
	 * redirects results not yet delivered.
	 */
	private Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			if (msg.what == 14) {
				pageDataHandler.pageHandler(msg.arg1, msg.arg2,
						(CheckUpdateMsg.UpdateInfo) msg.obj);
			}
		}
	};

	public CheckUpdateAction(MFBaseActivity context,
			PageDataHandler<CheckUpdateMsg.UpdateInfo> pageDataHandler) {
		super(context, pageDataHandler, CheckUpdateMsg.class);
		this.pageDataHandler = pageDataHandler;
	}

	public CheckUpdateAction(
			PageDataHandler<CheckUpdateMsg.UpdateInfo> pageDataHandler) {
		// Unlike the other constructor, this one passes no activity to the base class.
		super(pageDataHandler, CheckUpdateMsg.class);
		this.pageDataHandler = pageDataHandler;
	}

	@Override
	protected boolean doResponse(int tradeId, HashMap<String, String> params,
			JMessage object) {
		// The update info is posted only when the base class returns false; true is returned
		// regardless.
		if (!super.doResponse(tradeId, params, object)) {
			CheckUpdateMsg message = (CheckUpdateMsg) object;
			CheckUpdateMsg.UpdateInfo value = message.getBody();
			Message msg = mHandler.obtainMessage(14,
					tradeId, state, value);
			msg.sendToTarget();
		}
		return true;
	}

	/**
	 * @return the pageDataHandler
	 */
	public PageDataHandler<CheckUpdateMsg.UpdateInfo> getPageDataHandler() {
		return pageDataHandler;
	}

	/**
	 * @param pageDataHandler
	 *            the pageDataHandler to set
	 */
	public void setPageDataHandler(
			PageDataHandler<CheckUpdateMsg.UpdateInfo> pageDataHandler) {
		this.pageDataHandler = pageDataHandler;
	}

	/**
	 * 
	 * <p>
	 * 功能描述：检测升级信息服务请求<br>
	 * 参数说明：<br>
	 * @param verCode 当前版本号
	 * 返回值： void<br>
	 */
	public void execute(int verCode) {
		HashMap<String, String> params = new HashMap<String, String>(1);
		// For example, version 12 is sent as the string "12".
		params.put("verCode", String.valueOf(verCode));
		super.execute(R.string.checkUpdate, params, 1, 0);
	}

}
