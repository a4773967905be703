/*
 * Base for request objects that send a trade through HttpConnector and receive the reply as an
 * HttpListener. A reply is parsed into msgClass on a new thread, and its header code and message
 * are stored in state and tradeMsg. The subclass's doResponse is then called on that worker
 * thread, unless the request was cancelled or the screen is finishing. Network failures go through
 * mHandler instead, which dismisses the progress dialog, shows any message as a toast and calls
 * doError.
 */
package cn.ellator.film.action;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.util.Log;

import cn.ellator.film.Constants;
import cn.ellator.film.app.activity.MFBaseActivity;
import cn.ellator.film.content.message.JMessage;
import cn.ellator.film.content.message.JMessageParser;
import cn.ellator.film.http.HttpConnector;
import cn.ellator.film.http.HttpListener;
import cn.ellator.film.http.Request;
import cn.ellator.film.http.Response;
import cn.ellator.film.utils.DialogUtil;

import java.util.HashMap;

public abstract class MFBaseAction extends HttpListener {
	private static final String TAG = MFBaseAction.class.getSimpleName();

	/**
	 * 业务返回码
	 */

	protected int state; // 方法处理状态
	protected MFBaseActivity activity;
	protected Context context;
	protected Class<? extends JMessage> msgClass = null;
	protected String tradeMsg = null;

	/**
	 * Created together with the action, so it runs on the Looper of the thread that builds the
	 * action; this is how results from worker threads reach the dialog and toast calls.
	 */
	private Handler mHandler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			if (msg.what == DO_NETWORK_ERROR) {
				activity.dismissProgressDialog();
				if (msg.obj != null && !"".equals(msg.obj)) {
					DialogUtil.showToastMsg(context, (String) msg.obj);
				}
				doError(msg.arg1, msg.arg2, (String) msg.obj);

			} else if (msg.what == DISMISS_PROGRESS_DIALOG) {
				activity.dismissProgressDialog();
			}

		}

	};

	protected MFBaseAction(MFBaseActivity context,
			Class<? extends JMessage> msgClass) {
		this.context = context;
		this.activity = context;
		Constants.setResources(this.context);
		this.msgClass = msgClass;
	}

	@Override
	protected void response(final Response response) {
		// Set before parsing so that a reply without a readable head keeps the value 10000 and is
		// never taken for success code 0.
		state = 10000;
		parseRun(response);
	}

	private void parseRun(final Response response) {
		final Response tempResponse = response;

		new Thread(new Runnable() {
			@Override
			public void run() {
				JMessage msgObj = new JMessageParser(msgClass).parse(
						tempResponse.data);
				Log.e("解析之后是否成功生成对应的实体对象", msgObj + "");
				setState(msgObj);
				if (!tempResponse.request.isCancel && !activity.isFinishing()) {
					mHandler.sendEmptyMessage(DISMISS_PROGRESS_DIALOG);
					doResponse(tempResponse.request.tradeId,
							tempResponse.request.params, msgObj);
				}

			}
		}).start();
	}

	protected void setState(JMessage msgObj) {
		if (msgObj != null && msgObj.getHead() != null) {
			state = msgObj.getHead().getErrCode();
			tradeMsg = msgObj.getHead().getErrMsg();
		}
	}

	protected abstract boolean doResponse(int tradeId,
			HashMap<String, String> params, JMessage msgObj);

	protected abstract void doError(int tradeId, int state, String msg);

	@Override
	protected void onError(int tradeId, int msgType, String msg) {
		if (!activity.isFinishing()) {
			state = msgType;
			String message = null;
			// 10001 shows the server's text and 10002 a fixed network message; any other code
			// leaves message null, so no toast appears, but doError still runs.
			switch (msgType) {
			case 10001:
				message = msg;
				break;
			case 10002:
				message = "您的网络好像有问题!";
				break;
			}
			Message mgs = mHandler.obtainMessage(DO_NETWORK_ERROR, tradeId,
					state, message);
			mgs.sendToTarget();
		}
	}

	protected void execute(int tradeId, HashMap<String, String> params,
			int RequestMode, int isZip) {
		HttpConnector.sendRequest(new Request(tradeId, params, this,
				RequestMode, isZip));
	}

	public static final int DO_NETWORK_ERROR = 12;
	public static final int DO_TRADE_ERROR = 13;
	public static final int DO_TRADE_SUCCESS = 14;
	public static final int DISMISS_PROGRESS_DIALOG = 15;

}
