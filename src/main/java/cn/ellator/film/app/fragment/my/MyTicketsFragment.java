/*
 * Lists the user's vouchers split into an unused tab and a used or expired tab. onActivityCreated
 * has SyncVoucherAction sync vouchers for the stored user id and last sync time. pageHandler
 * replaces mAllVoucher with the result, updateData splits it into two lists, and
 * showAndHideNodataUi gives the selected tab's list to the adapter and toggles the no-data view.
 * Tab clicks only switch the list shown, without a new request, and pull-to-refresh repeats the
 * sync. Item clicks pass the chosen voucher to the host activity through PageStatusObserver, which
 * onAttach requires the activity to implement.
 */
package cn.ellator.film.app.fragment.my;

import android.app.Activity;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.ellator.film.R;
import cn.ellator.film.action.business.SyncVoucherAction;
import cn.ellator.film.app.activity.PageStatusObserver;
import cn.ellator.film.app.adapter.MyTicketsListAdapter;
import cn.ellator.film.app.fragment.MFBaseFragment;
import cn.ellator.film.content.database.dto.Voucher;
import cn.ellator.film.http.PageDataHandler;
import cn.ellator.film.utils.DialogUtil;
import cn.ellator.film.util.MobileUtil;
import cn.ellator.film.util.ShareUtil;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import java.util.ArrayList;

public class MyTicketsFragment extends MFBaseFragment implements
        View.OnClickListener, PageDataHandler<ArrayList<Voucher>>,
        AdapterView.OnItemClickListener,PullToRefreshBase.OnRefreshListener<ListView> {
    private ListView mListView;

    private PullToRefreshListView refreshListView;
    
    // 加载数据
    private SyncVoucherAction mVoucherAction;

    /**
     * Holds the latest sync result. Both split lists are rebuilt from it, and one voucher can sit
     * in both.
     */
    private ArrayList<Voucher> mAllVoucher = new ArrayList<Voucher>();// 所有

    /**
     * Null until the first successful sync, so the unused tab shows no-data until then.
     */
    private ArrayList<Voucher> mUnusedVoucher;// 所有未使用

    private ArrayList<Voucher> mUsedVoucher;// 所有已使用

    private TextView used_tv;

    private TextView notUsed_tv;

    private RelativeLayout noDataLayout;

    private MyTicketsListAdapter mTicketListAdapter;

    private ProgressBar pb;

    /**
     * Current tab. It comes from the arguments and is carried across recreation by
     * onSaveInstanceState and onViewStateRestored.
     */
    private boolean unUsed = true;// 默认是未使用

    private PageStatusObserver observer;
    
    private String seetTicket = null;

    /**
     * The arguments must not be null, since onCreateView and onActivityCreated read "isShowUnUsed"
     * and "seeTicket" from them.
     */
    public static MyTicketsFragment newInstance(Bundle args) {
        MyTicketsFragment f = new MyTicketsFragment();
        f.setArguments(args);
        return f;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        mVoucherAction = new SyncVoucherAction(mBaseActivity, this);
        mTicketListAdapter = new MyTicketsListAdapter(getActivity());
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.ellator_movie_my_tickets,
                container, false);
        
        refreshListView = (PullToRefreshListView)view.findViewById(R.id.list);
        mListView = refreshListView.getRefreshableView();
        used_tv = (TextView) view.findViewById(R.id.my_tickets_used);
        notUsed_tv = (TextView) view.findViewById(R.id.my_tickets_not_used);
        noDataLayout = (RelativeLayout) view.findViewById(R.id.no_data_layout);

        used_tv.setOnClickListener(this);
        notUsed_tv.setOnClickListener(this);
        
        notUsed_tv.setSelected(true);
        
        refreshListView.setOnRefreshListener(this);
        pb = (ProgressBar) view.findViewById(R.id.empty);
        
        // 判断切换到了哪个界面
        unUsed = getArguments().getBoolean("isShowUnUsed");
        
        Log.e("我的影票--->", unUsed + "");
        if (unUsed) {
            used_tv.setSelected(false);
            notUsed_tv.setSelected(true);
            
        } else {
            used_tv.setSelected(true);
            notUsed_tv.setSelected(false);
            mListView.setOnItemClickListener(null);
        }

        return view;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        
        mListView.setAdapter(mTicketListAdapter);
        mListView.setOnItemClickListener(this);
        
        // 同步加载网络请求
        seetTicket = getArguments().getString("seeTicket");
        // Only a "seeTicket" of "success" passes the live connection check; otherwise false is
        // passed.
        if(seetTicket!=null&&seetTicket.equals("success")){
        	mVoucherAction.syncVouchers(ShareUtil.getString(getActivity(),
            		"ellator_userId", null), ShareUtil.getString(getActivity(),
            				"syncVoucherTime", ""),MobileUtil.checkConnection(getActivity()));
        	
        }else{
        	mVoucherAction.syncVouchers(ShareUtil.getString(getActivity(),
            		"ellator_userId", null), ShareUtil.getString(getActivity(),
            				"syncVoucherTime", ""),false);
        }
        
        
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {

        super.onSaveInstanceState(outState);
        // Saved so the selected tab survives recreation; it is read back once the views exist, in
        // onViewStateRestored.
        outState.putBoolean("unUsed", unUsed);
        
    }

    @Override
    public void onViewStateRestored(Bundle savedInstanceState) {
        super.onViewStateRestored(savedInstanceState);
        if (savedInstanceState != null) {
            unUsed = savedInstanceState.getBoolean("unUsed");
            used_tv.setSelected(!unUsed);
            notUsed_tv.setSelected(unUsed);
        }
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        switch (id) {
            case R.id.my_tickets_not_used:// 未使用
                used_tv.setSelected(false);
                notUsed_tv.setSelected(true);
                unUsed = true;
                mListView.setOnItemClickListener(this);
                break;
            case R.id.my_tickets_used:// 已使用和已过期
                used_tv.setSelected(true);
                notUsed_tv.setSelected(false);
                unUsed = false;
                mListView.setOnItemClickListener(this);
                break;
            default:
                break;
        }
        // Rebinds from lists already split, without a network call. Before the first sync, the
        // lists are null and no-data is shown.
        showAndHideNodataUi(unUsed);
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        try {
            observer = (PageStatusObserver) activity;
        } catch (ClassCastException e) {
            throw new ClassCastException(activity.toString()
                    + " must implement PageStatusObserver");
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
        observer = null;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Lists are emptied with the view, and the next sync refills them.
        if (mUnusedVoucher != null) {
            mUnusedVoucher.clear();
        }
        if (mUsedVoucher != null) {
            mUsedVoucher.clear();
        }
        if (mAllVoucher != null) {
            mAllVoucher.clear();
        }
    }

    /**
     * 描述：更新界面的数据
     */
    protected void updateData() {
        mUnusedVoucher = new ArrayList<Voucher>();
        mUsedVoucher = new ArrayList<Voucher>();
        for (Voucher voucher : mAllVoucher) {
            // Status 1 is unused only. Status 2 with some tickets used, for example num 4 and
            // leftNum 1 (4 - 1 = 3 > 0), goes in both lists. Status 2 with num equal to leftNum
            // goes in used only, and every other status goes in used.
            if (voucher.getStatus() == 1) {// 未使用
                mUnusedVoucher.add(voucher);
            } else if (voucher.getStatus() == 2) {
                int num = voucher.getNum();// 该影票的总张数
                int leftNum = voucher.getLeftNum();// 剩余张数
                if (num - leftNum > 0) {// 有使用的影票
                    mUsedVoucher.add(voucher);
                    mUnusedVoucher.add(voucher);// 要兼顾已经使用了一些票，还剩余一些票
                } else {
                    mUsedVoucher.add(voucher);
                }
            } else {
                mUsedVoucher.add(voucher);
            }

        }
        showAndHideNodataUi(unUsed);
        // The loading spinner is hidden only here, that is, after a successful sync.
        pb.setVisibility(View.GONE);
    }

    private void showAndHideNodataUi(boolean state) {
        if (state) {
            // The adapter receives the tab flag along with the list.
            mTicketListAdapter.setData(mUnusedVoucher, state);
            if (mUnusedVoucher == null || mUnusedVoucher.size() <= 0) {
                // 没数据
                noDataLayout.setVisibility(View.VISIBLE);
            }else{
                noDataLayout.setVisibility(View.GONE);
            }
        } else {
            mTicketListAdapter.setData(mUsedVoucher, state);
            if (mUsedVoucher == null || mUsedVoucher.size() <= 0) {
                // 没数据
                noDataLayout.setVisibility(View.VISIBLE);
            }else{
                noDataLayout.setVisibility(View.GONE);
            }
        }
        mTicketListAdapter.notifyDataSetChanged();
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position,
            long id) {
        // 列表带下拉刷新头部，位置减一
        Voucher item = (Voucher) mTicketListAdapter.getItem(position-1);
        Bundle args = new Bundle();
        args.putSerializable("voucher", item);
        // Code 2 with the voucher bundle is handed to the host activity, which decides what to
        // show.
        observer.upateStatus(2, args);
    }

    @Override
    public void pageHandler(int tradeId, int state, ArrayList<Voucher> data) {

        // Success replaces all vouchers and resplits them. Failure keeps the previous lists and
        // only shows a toast.
        if (tradeId == R.string.syncVouchers && state == 0) { // 查询成功
            mAllVoucher.clear();
            mAllVoucher.addAll(data);
            updateData();
        } else { // 查询失败
            DialogUtil.showToastMsg(getActivity(), getActivity().getResources()
                    .getString(R.string.visit_service_error));
        }
        // The refresh header is reset on both paths.
        refreshListView.onRefreshComplete();
        
    }


	/**
	 * Pull-to-refresh always passes the live connection check, unlike the first load.
	 */
	@Override
	public void onRefresh(PullToRefreshBase<ListView> refreshView) {
		//加载数据
		mVoucherAction.syncVouchers(ShareUtil.getString(getActivity(),
        		"ellator_userId", null), ShareUtil.getString(getActivity(),
        				"syncVoucherTime", ""),MobileUtil.checkConnection(getActivity()));
	}
    
}
