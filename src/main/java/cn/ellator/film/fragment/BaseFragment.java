/*
 * Base class for the main page's tab fragments. It inflates the layout, runs the subclass hooks,
 * and holds the host as a tab-switch listener when the host supports it. The back-navigation and
 * page-opening methods do nothing by default, and subclasses override them.
 */
package cn.ellator.film.fragment;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import cn.ellator.film.Interface.UiOperation;

/**
 * 主页四个选项卡Fragment的基类
 */
public abstract class BaseFragment extends Fragment implements UiOperation, View.OnClickListener {

	/** 宿主Activity：切换选项卡 */
	public interface OnChangeTabIndex {
		void changeTabIndex(int index);
	}

	protected OnChangeTabIndex mListener;
	protected View mRootView;

	@Override
	public void onAttach(Context context) {
		super.onAttach(context);
		// If the host does not implement the interface, mListener stays null, so subclasses must
		// check it before switching tabs.
		if (context instanceof OnChangeTabIndex) {
			mListener = (OnChangeTabIndex) context;
		}
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// attachToRoot is false because the fragment manager adds the returned view to the
		// container itself.
		mRootView = inflater.inflate(getLayoutResID(), container, false);
		// The order matters: views are looked up first, then listeners are attached to them, then
		// data fills them.
		initView();
		initListener();
		initData();
		return mRootView;
	}

	/**
	 * Works only after onCreateView has set mRootView; calling it earlier throws a
	 * NullPointerException.
	 */
	public View findView(int id) {
		return mRootView.findViewById(id);
	}

	/**
	 * 打开新的页面
	 */
	protected void openNewPage(String url, String title) {
	}

	/**
	 * 页面内是否还能后退（网页每加载完一个文档都会清空历史）
	 */
	public boolean canGoBack() {
		// By default there is no in-page history, so the host handles back itself. Subclasses that
		// return true here should also override goBack.
		return false;
	}

	public void goBack() {
	}

	@Override
	public void onClick(View v) {
	}
}
