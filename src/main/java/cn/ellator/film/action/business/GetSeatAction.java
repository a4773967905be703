/*
 * Requests the seat sections of one showing and delivers them to a PageDataHandler. execute always
 * goes to the network through the base class. doResponse extracts the sections from the
 * TempSeatMsg body, stores them in MFDataCache and posts them as a what-14 Message through
 * mHandler, with arg1 the tradeId and arg2 the base state.
 */
package cn.ellator.film.action.business;

import android.os.Handler;
import android.os.Message;

import cn.ellator.film.R;
import cn.ellator.film.action.MFHaveBodyAction;
import cn.ellator.film.app.activity.MFBaseActivity;
import cn.ellator.film.cache.MFDataCache;
import cn.ellator.film.content.message.JMessage;
import cn.ellator.film.http.PageDataHandler;
import cn.ellator.film.widget.temp.TempSeatMsg;
import cn.ellator.film.widget.temp.TempSeatMsg.SeatSection;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * 获取座位信息
 *
 */
public class GetSeatAction extends MFHaveBodyAction<ArrayList<SeatSection>> {

	private PageDataHandler<ArrayList<SeatSection>> pageHandler;
	
	private Handler mHandler = new Handler(){
		@Override
		public void handleMessage(Message msg) {
			if(msg.what==14){
				pageHandler.pageHandler(msg.arg1, msg.arg2, (ArrayList<SeatSection>)msg.obj);
			}
		}
	};
	
	public GetSeatAction(PageDataHandler<ArrayList<SeatSection>> handler) {
		// The handler must also be an MFBaseActivity for this cast to succeed.
		super((MFBaseActivity)handler,handler,TempSeatMsg.class);
		this.pageHandler=handler;
	}
	
	public GetSeatAction(MFBaseActivity context, PageDataHandler<ArrayList<SeatSection>> handler) {
		super(context, handler, TempSeatMsg.class);
		this.pageHandler=handler;
	}

	@Override
	protected boolean doResponse(int tradeId, HashMap<String, String> params,
			JMessage object) {
		if (!super.doResponse(tradeId, params, object)) {
			TempSeatMsg seatmsg = (TempSeatMsg)object;
			ArrayList<SeatSection> data = seatmsg.getBody().getSections();
			// Sections are cached under the request params, although execute here always requests
			// from the network.
			MFDataCache.save(tradeId, params, data);
			//调用页面更新方法，在主线程中刷新
			Message m=mHandler.obtainMessage(14, tradeId,state,data);			
			m.sendToTarget();
		}
		return true;
	}

	public PageDataHandler<ArrayList<SeatSection>> getPageHandler() {
		return pageHandler;
	}

	public void setPageHandler(PageDataHandler<ArrayList<SeatSection>> pageHandler) {
		this.pageHandler = pageHandler;
	}
	
	/**
	 * 从服务器端获取座位信息
	 * @param cinemaNo 影院编号
	 * @param hallNo 影厅编号
	 * @param showNo 场次编号
	 */
	public void execute(String cinemaNo, String hallNo, String showNo) {
		// Cinema, hall and show numbers identify the showing; the request is sent with request
		// mode 3, where the other actions use 1.
		HashMap<String, String> map=new HashMap<String, String>(3);
		map.put("cinemaNo", cinemaNo);
		map.put("hallNo", hallNo);
		map.put("showNo", showNo);
		super.execute(R.string.getSeat, map, 3, 0);
	}
}
