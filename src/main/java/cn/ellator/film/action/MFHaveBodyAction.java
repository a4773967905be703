/*
 * Middle layer for actions whose replies carry a body: doResponse returns false so that subclasses
 * know the reply is still theirs to handle, and doError reports failures to the PageDataHandler
 * with null data. The second constructor needs the handler to also be an MFBaseActivity, because
 * it is cast to one.
 */
package cn.ellator.film.action;

import cn.ellator.film.app.activity.MFBaseActivity;
import cn.ellator.film.content.message.JMessage;
import cn.ellator.film.http.PageDataHandler;

import java.util.HashMap;

public class MFHaveBodyAction<T> extends MFBaseAction {
	private static final String TAG = MFHaveBodyAction.class.getSimpleName();
	private PageDataHandler<T> pageDataHandler;

	protected MFHaveBodyAction(MFBaseActivity context,
			PageDataHandler<T> pageDataHandler,
			Class<? extends JMessage> msgClass) {
		super(context, msgClass);
		this.pageDataHandler = pageDataHandler;
	}

	public MFHaveBodyAction(PageDataHandler<T> pageHandler,
			Class<? extends JMessage> msgClass) {
		super((MFBaseActivity) pageHandler, msgClass);
		this.pageDataHandler = pageHandler;
	}

	@Override
	protected boolean doResponse(int tradeId, HashMap<String, String> params,
			JMessage msgObj) {
		return false;

	}

	@Override
	protected void doError(int tradeId, int state, String msg) {
		pageDataHandler.pageHandler(tradeId, state, null);
	}

}
