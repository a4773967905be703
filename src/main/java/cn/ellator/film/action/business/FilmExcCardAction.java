/*
 * Looks up an exchange card and pays a ticket order with it, always through the base class's
 * network execute with no caching. The caller chooses the response class at construction.
 * doResponse passes the parsed message unchanged to the PageDataHandler as a what-14 Message on
 * mHandler.
 */
package cn.ellator.film.action.business;

import android.os.Handler;
import android.os.Message;

import cn.ellator.film.R;
import cn.ellator.film.action.MFHaveBodyAction;
import cn.ellator.film.app.activity.MFBaseActivity;
import cn.ellator.film.content.message.JMessage;
import cn.ellator.film.http.PageDataHandler;

import java.util.HashMap;

/**
 * 查询电影票兑换券信息及使用兑换券支付
 *
 */
public class FilmExcCardAction extends MFHaveBodyAction<JMessage> {
	
	private PageDataHandler<JMessage> pageHandler;
	
	private Handler mHandler = new Handler(){
		@Override
		public void handleMessage(Message msg) {
			if(msg.what==14){
				pageHandler.pageHandler(msg.arg1, msg.arg2, (JMessage)msg.obj);
			}
		}
	};

	public FilmExcCardAction(PageDataHandler<JMessage> handler, Class<? extends JMessage> msgCls) {
		// Uses the base constructor that takes only the handler, while the other constructor also
		// passes an activity.
		super(handler, msgCls);
		this.pageHandler=handler;
	}

	public FilmExcCardAction(MFBaseActivity context,PageDataHandler<JMessage> handler, Class<? extends JMessage> msgCls) {
		super(context, handler, msgCls);
		this.pageHandler=handler;
	}

	public PageDataHandler<JMessage> getPageHandler() {
		return pageHandler;
	}

	public void setPageHandler(PageDataHandler<JMessage> pageHandler) {
		this.pageHandler = pageHandler;
	}

	@Override
	protected boolean doResponse(int tradeId,
			HashMap<String, String> params, JMessage object) {
		if (!super.doResponse(tradeId, params, object)) {
			Message m=null;
			// Only the two card tradeIds post a message; for any other tradeId nothing reaches the
			// page, though true is still returned.
			if (tradeId==R.string.getExcCard) {
				m=mHandler.obtainMessage(14, tradeId,state,object);
			}
			else if(tradeId==R.string.payTicketWithExcCard){
				m=mHandler.obtainMessage(14, tradeId,state,object);
			}			
			//调用页面更新方法，在主线程中刷新
			if(null != m){
				m.sendToTarget();
			}
		}
		return true;
	}

	/**
	 * 获取兑换券信息
	 * @param cardNo 兑换券卡号
	 * @param password 兑换券密码
	 * @param displayDetail 是否查询内容，true-是
	 */
	public void getExcCardInfo(String cardNo,String password,boolean displayDetail) {
		HashMap<String, String> map=new HashMap<String, String>();
		map.put("cardNo", cardNo);
		map.put("password", password);
		// The boolean is sent as the string "true" or "false".
		map.put("displayDetail", displayDetail+"");
		super.execute(R.string.getExcCard, map, 1, 0);
	}
	
	/**
	 * Sends the card number and order number with no password, unlike getExcCardInfo.
	 */
	public void excCardPay(String cardNo,String orderNo){
		HashMap<String, String> map=new HashMap<String, String>();
		map.put("cardNo", cardNo);
		map.put("orderNo", orderNo);
		super.execute(R.string.payTicketWithExcCard, map, 1, 0);
	}
}
