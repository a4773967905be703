/*
 * Shows the signed-in user's orders in a pull-to-refresh list that loads in pages. onCreate finds
 * the user by the id stored in preferences, and onActivityCreated loads page 1. Reaching the last
 * item requests the next page while pageCount > tempPage, and pull-to-refresh reloads page 1 with
 * isNeedClear set so the adapter replaces its rows. pageHandler is the callback for all of these
 * requests: it feeds the adapter, takes the page count and current page from an OrdersMsg, and
 * steps tempPage back when a load-more fails. When no user is found, no request is sent.
 */
package cn.ellator.film.app.fragment.my;

import android.os.Bundle;
import android.text.format.DateUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

import cn.ellator.film.R;
import cn.ellator.film.action.business.OrderAction;
import cn.ellator.film.app.adapter.MyOrderListAdapter;
import cn.ellator.film.app.fragment.MFBaseFragment;
import cn.ellator.film.content.DatabaseHelper;
import cn.ellator.film.content.database.dao.UserVistor;
import cn.ellator.film.content.database.dto.Order;
import cn.ellator.film.content.database.dto.User;
import cn.ellator.film.content.message.cached.OrdersMsg;
import cn.ellator.film.http.PageDataHandler;
import cn.ellator.film.utils.DialogUtil;
import cn.ellator.film.util.MobileUtil;
import cn.ellator.film.util.ShareUtil;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import java.util.ArrayList;

public class MyOrderFragment extends MFBaseFragment implements
		PageDataHandler<Object>, PullToRefreshBase.OnRefreshListener<ListView>{

	/**
	 * Passed to the adapter with each result: true for a refresh, which replaces rows, and false
	 * for a load-more, which keeps them.
	 */
	private boolean isNeedClear;
	private ListView mListView;
	
	private PullToRefreshListView refreshListView;
	
	private MyOrderListAdapter mOrderListAdapter;

	private OrdersMsg ordersMsg;
	    
    private RelativeLayout noDataLayout;
	private ProgressBar pb;
	private User user;
	
	
	private OrderAction mOrderAction;
	/**
	 * Page size used by the first load, load-more and refresh alike.
	 */
	private int numberOfPage = 10;
	/**
	 * tempPage is the page last requested or confirmed, and pageCount is the total reported by the
	 * server. Both stay 0 until an OrdersMsg arrives, so scrolling to the end before then shows
	 * the "all loaded" toast.
	 */
	int tempPage;
	int pageCount;
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mOrderAction = new OrderAction(mBaseActivity, this, OrdersMsg.class);
		mOrderListAdapter = new MyOrderListAdapter(getActivity());
		// The default is null, so the user lookup can yield null, and every request below is then
		// skipped.
		String userId = ShareUtil.getString(getActivity(),
				"ellator_userId", null);
		user = UserVistor.queryUserById2(
				DatabaseHelper.getInstance(getActivity()).getReadableDatabase(), userId);

	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.ellator_movie_my_order, container,
				false);

		refreshListView = (PullToRefreshListView) view.findViewById(R.id.list);
		mListView = refreshListView.getRefreshableView();
		refreshListView.setOnRefreshListener(this);
		
		
		pb = (ProgressBar) view.findViewById(R.id.empty);
		noDataLayout = (RelativeLayout) view.findViewById(R.id.no_data_layout);
		refreshListView.setOnLastItemVisibleListener(new PullToRefreshBase.OnLastItemVisibleListener() {
			
			@Override
			public void onLastItemVisible() {
				// Example: with pageCount 3 and tempPage 1, this asks for page 2. tempPage is
				// raised before the request so that pageHandler can undo it on failure.
				if (pageCount > tempPage) {
					
					isNeedClear = false;
					pb.setVisibility(View.VISIBLE);
					isNeedClear = false;
					tempPage = tempPage +1;
					if(user!=null){
						mOrderAction.qryOrders(
								user.getUserId(), 
								user.getMobile(), 
								numberOfPage, 
								tempPage,
								MobileUtil.checkConnection(getActivity()));
					}
					
				}else{
					DialogUtil.showToastMsg(getActivity(), "数据已经加载完毕");
				}
		
				
			}
		});
		
		
		
		
		return view;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		mListView.setAdapter(mOrderListAdapter);
		if (user != null) {
			// The first load asks for page 1 and passes false as the last argument, while refresh
			// and load-more pass the current connection check.
			mOrderAction.qryOrders(user.getUserId(), user.getMobile(),numberOfPage,1,false);
			
		}
	}

	@Override
	public void pageHandler(int tradeId, int state, Object data) {
		if (tradeId == R.string.qryOrders && state == 0) { // 查询成功
			
			ArrayList<Order> orders = null ;
			
			// Only an OrdersMsg updates the paging fields. A plain ArrayList only changes the
			// rows.
			if(data instanceof OrdersMsg){
				 ordersMsg = (OrdersMsg) data;
				orders = ordersMsg.getBody().getOrders();
				mOrderListAdapter.setData(orders,isNeedClear);
				
				pageCount = ordersMsg.getBody().getPageCount();
				// tempPage is resynced to the page index the server reports.
				tempPage = ordersMsg.getBody().getPageIdx();
				
			}else if(data instanceof ArrayList){
				orders = (ArrayList<Order>)data;
				mOrderListAdapter.setData(orders,isNeedClear);
			}

			// The no-data view shows only for a non-null empty list. If data was neither type,
			// orders stays null and the view is hidden.
			if (orders!= null && orders.size() == 0) {
				noDataLayout.setVisibility(View.VISIBLE);
			} else {
				noDataLayout.setVisibility(View.GONE);
			}
		} else if (tradeId == R.string.qryOrders && !isNeedClear && tempPage > 0) {
			tempPage = tempPage - 1;
		}
		
		// The footer spinner and the refresh header are reset on every callback, whatever the
		// trade id or state.
		pb.setVisibility(View.GONE);
		refreshListView.onRefreshComplete();
	}

	@Override
	public void onRefresh(PullToRefreshBase<ListView> refreshView) {
		// Timestamp shown in the pull header as the last update time.
		String label = DateUtils.formatDateTime(getActivity(),
				System.currentTimeMillis(), DateUtils.FORMAT_SHOW_TIME
						| DateUtils.FORMAT_SHOW_DATE
						| DateUtils.FORMAT_ABBREV_ALL);
		refreshView.getLoadingLayoutProxy().setLastUpdatedLabel(label);

		// A refresh replaces the rows. It fetches page 1 with the same page size as a load-more,
		// so later pages continue from it.
		isNeedClear = true;
		if(mOrderListAdapter!=null&& user!=null){
			mOrderAction.qryOrders(user.getUserId(), user.getMobile(),numberOfPage,1,MobileUtil.checkConnection(getActivity()));
		}
	}

}
