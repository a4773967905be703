/*
 * TabHost that shows support fragments in a container instead of tab content views; each tab gets
 * an empty placeholder view and records a fragment class and its arguments. On a tab change the
 * previous fragment is hidden, and the new one is created and added under the tab's tag on its
 * first selection, or shown on later ones. setup must run before addTab, because addTab uses the
 * context and the fragment manager. An outside listener runs after the transaction has executed.
 */
package cn.ellator.film.widget;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.util.AttributeSet;
import android.view.View;
import android.widget.TabHost;

import java.util.ArrayList;

/**
 * 底部选项卡：切换时隐藏/显示Fragment而不销毁，保留各页网页的状态
 */
public class FragmentTabHost extends TabHost implements TabHost.OnTabChangeListener {

	/**
	 * Tabs in the order they were added; looked up by tag.
	 */
	private final ArrayList<TabInfo> mTabs = new ArrayList<TabInfo>();
	private Context mContext;
	private FragmentManager mFragmentManager;
	private int mContainerId;
	private TabHost.OnTabChangeListener mOnTabChangeListener;
	/**
	 * Tab whose fragment is currently shown; null until the first switch.
	 */
	private TabInfo mLastTab;

	static final class TabInfo {
		final String tag;
		final Class<?> clss;
		final Bundle args;
		Fragment fragment;

		TabInfo(String tag, Class<?> clss, Bundle args) {
			this.tag = tag;
			this.clss = clss;
			this.args = args;
		}
	}

	/**
	 * TabHost needs content for each spec, so every tab gets an empty zero-size view while the
	 * fragments are shown in the container instead.
	 */
	static class DummyTabFactory implements TabHost.TabContentFactory {
		private final Context mContext;

		DummyTabFactory(Context context) {
			mContext = context;
		}

		@Override
		public View createTabContent(String tag) {
			View v = new View(mContext);
			v.setMinimumWidth(0);
			v.setMinimumHeight(0);
			return v;
		}
	}

	public FragmentTabHost(Context context) {
		super(context, null);
	}

	public FragmentTabHost(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setup(Context context, FragmentManager manager, int containerId) {
		super.setup();
		mContext = context;
		mFragmentManager = manager;
		mContainerId = containerId;
		// Registers this host through super, because the override below only stores an outside
		// listener and never replaces this one.
		super.setOnTabChangedListener(this);
	}

	@Override
	public void setOnTabChangedListener(TabHost.OnTabChangeListener l) {
		mOnTabChangeListener = l;
	}

	public void addTab(TabHost.TabSpec tabSpec, Class<?> clss, Bundle args) {
		tabSpec.setContent(new DummyTabFactory(mContext));
		TabInfo info = new TabInfo(tabSpec.getTag(), clss, args);
		// A fragment already held by the manager under this tag is reused instead of being added a
		// second time.
		info.fragment = mFragmentManager.findFragmentByTag(info.tag);
		mTabs.add(info);
		// mTabs is filled before the spec is added, so any tab change the host reports can already
		// find this tab.
		addTab(tabSpec);
	}

	@Override
	public void onTabChanged(String tabId) {
		FragmentTransaction ft = doTabChanged(tabId);
		if (ft != null) {
			ft.commit();
			// Runs the commit at once, so the fragment is attached before the outside listener
			// runs.
			mFragmentManager.executePendingTransactions();
		}
		if (mOnTabChangeListener != null) {
			mOnTabChangeListener.onTabChanged(tabId);
		}
	}

	private FragmentTransaction doTabChanged(String tabId) {
		TabInfo newTab = null;
		for (TabInfo tab : mTabs) {
			// With duplicate tags, the last matching tab wins.
			if (tab.tag.equals(tabId)) {
				newTab = tab;
			}
		}
		// An unknown or reselected tab builds no transaction, but onTabChanged still calls the
		// outside listener.
		if (newTab == null || mLastTab == newTab) {
			return null;
		}
		FragmentTransaction ft = mFragmentManager.beginTransaction();
		if (mLastTab != null && mLastTab.fragment != null) {
			ft.hide(mLastTab.fragment);
		}
		if (newTab.fragment == null) {
			// The first selection creates the fragment from its class name and arguments, and adds
			// it under the tab's tag.
			newTab.fragment = Fragment.instantiate(mContext, newTab.clss.getName(), newTab.args);
			ft.add(mContainerId, newTab.fragment, newTab.tag);
		} else {
			ft.show(newTab.fragment);
		}
		mLastTab = newTab;
		return ft;
	}
}
