/*
 * Runs the bottom tab bar of the classic screens. init() binds the tab clicks, registers a
 * "finish" receiver on every screen except home, marks the film tab on home and refreshes the city
 * and login labels. Clicking the film tab broadcasts "finish", which closes the other tab screens,
 * and brings home to the front. Any other tab starts its screen by class name and closes the
 * current screen unless it is home. Most public methods are aliases for init, refresh or select,
 * and a screen that ran init should call stop before it goes away.
 */
package cn.ellator.film.activity;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.view.View;
import android.widget.TextView;

import cn.ellator.film.AppContext;
import cn.ellator.film.R;
import cn.ellator.film.util.AppSession;

/**
 * 经典版页面的底部标签栏和页面状态: 影片(首页)、影院、活动、更多四个标签, 当前城市和登录状态.
 * 首页是根页面: 首页回到前台时广播 "finish", 其他标签页收到后关闭.
 */
public class AccountManager implements View.OnClickListener {
	/**
	 * The same string is used both by sendBroadcast and by the receiver's IntentFilter.
	 */
	public static final String ACTION_FINISH = "finish";
	static final int TAB_FILM = 0;
	static final int TAB_CINEMA = 1;
	static final int TAB_ACTIVITY = 2;
	static final int TAB_MORE = 3;
	/**
	 * Each array index equals its TAB_ constant (film 0, cinema 1, activity 2, more 3), and both
	 * select and onClick depend on this order.
	 */
	private static final int[] TAB_IDS = { R.id.tab_film, R.id.tab_cinema, R.id.tab_activity, R.id.tab_more };

	private final Activity activity;
	private BroadcastReceiver finishReceiver;
	/**
	 * -1 means no tab has been selected yet, so the first click on any tab goes through.
	 */
	private int selectedTab = -1;
	private boolean filmMode = true;
	private boolean commentsShown;

	public AccountManager(Activity activity) {
		this.activity = activity;
	}

	private boolean isHome() {
		return activity instanceof HomePageActivity || activity instanceof HomeLibraryActivity;
	}

	/** 绑定标签栏, 非首页的页面注册 "finish" 广播. */
	public void init() {
		for (int i = 0; i < TAB_IDS.length; i++) {
			View tab = activity.findViewById(TAB_IDS[i]);
			if (tab != null) {
				tab.setOnClickListener(this);
			}
		}
		// The null check stops a second registration when init runs again through one of its
		// aliases.
		if (!isHome() && finishReceiver == null) {
			finishReceiver = new BroadcastReceiver() {
				public void onReceive(Context context, Intent intent) {
					// The receiver unregisters itself before the activity finishes, so it is not
					// left registered on a closed activity.
					stop();
					activity.finish();
				}
			};
			activity.registerReceiver(finishReceiver, new IntentFilter(ACTION_FINISH));
		}
		// Only home selects a tab here; other screens choose theirs through the select aliases.
		if (isHome()) {
			select(TAB_FILM);
		}
		refresh();
	}

	/** 注销广播. */
	public void stop() {
		if (finishReceiver != null) {
			try {
				// unregisterReceiver throws IllegalArgumentException for a receiver that is not
				// registered. The exception is swallowed so that stop can safely be called more
				// than once.
				activity.unregisterReceiver(finishReceiver);
			} catch (IllegalArgumentException e) {
			}
			finishReceiver = null;
		}
	}

	/** 刷新标签栏上的城市名和登录状态. */
	public void refresh() {
		TextView city = (TextView) activity.findViewById(R.id.tab_city_name);
		if (city != null) {
			city.setText(AppSession.getCityName(activity));
		}
		TextView login = (TextView) activity.findViewById(R.id.tab_login_state);
		if (login != null) {
			// A user id of -1 means no one is logged in.
			login.setText(AppSession.getUserId(activity) == -1 ? R.string.cl_not_logged_in : R.string.cl_logged_in);
		}
	}

	public int getSelectedTab() {
		return selectedTab;
	}

	private void select(int tab) {
		selectedTab = tab;
		for (int i = 0; i < TAB_IDS.length; i++) {
			View view = activity.findViewById(TAB_IDS[i]);
			if (view != null) {
				view.setSelected(i == tab);
			}
		}
	}

	public void onClick(View v) {
		int tab = -1;
		for (int i = 0; i < TAB_IDS.length; i++) {
			// There is no break, but the ids are distinct, so at most one entry matches.
			if (TAB_IDS[i] == v.getId()) {
				tab = i;
			}
		}
		// A click on a view that is not in the table, or on the tab that is already selected, does
		// nothing.
		if (tab < 0 || tab == selectedTab) {
			return;
		}
		if (tab == TAB_FILM) {
			// 回到首页: 关闭其他标签页
			activity.sendBroadcast(new Intent(ACTION_FINISH));
			if (!isHome()) {
				// REORDER_TO_FRONT brings an existing home instance forward instead of stacking a
				// new one.
				activity.startActivity(new Intent(activity, HomePageActivity.class)
						.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT));
			}
			return;
		}
		// The name is resolved in this class's package. For the more tab this gives
		// cn.ellator.film.activity.MorePageActivity.
		String target = tab == TAB_CINEMA ? "CinemaListByCityAndFilmActivity"
				: tab == TAB_ACTIVITY ? "ActivityListActivity" : "MorePageActivity";
		Intent intent = new Intent().setClassName(activity, getClass().getPackage().getName() + "." + target);
		if (tab == TAB_CINEMA) {
			// The cinema tab passes filmNo and filmName as empty strings rather than leaving the
			// extras out.
			intent.putExtra("filmNo", "");
			intent.putExtra("filmName", "");
		}
		activity.startActivity(intent);
		// A non-home screen closes after starting the next one, so switching tabs does not pile
		// screens on top of home.
		if (!isHome()) {
			activity.finish();
		}
	}

	// 各页面对初始化、刷新、选中标签的叫法

	public void prepare() { init(); }
	/**
	 * Different pages use their own names for the same steps. Every init alias is safe to repeat,
	 * because the receiver is registered only once.
	 */
	public void start() { init(); }
	public void setup() { refresh(); }
	public void initViews() { init(); }
	public void initTabs() { init(); }
	public void initHeader() { init(); }
	/**
	 * Unlike init, these only mark a tab; they bind no clicks and register no receiver.
	 */
	public void initCinemaTab() { select(TAB_CINEMA); }
	public void initMoreTab() { select(TAB_MORE); }
	public void setupOrderPage() { init(); }
	public void setupUserPage() { init(); }

	public void reload() { refresh(); }
	public void resume() { refresh(); }
	public void refreshHeader() { refresh(); }
	public void refreshLoginState() { refresh(); }
	public void updateState() { refresh(); }
	public void updateCinemaState() { refresh(); }
	public void resumeOrderPage() { refresh(); }
	public void resumeUserPage() { refresh(); }

	public void selectFilmTab() { select(TAB_FILM); }
	public void showFilmTabFocus() { select(TAB_FILM); }
	public void selectCinemaTab() { select(TAB_CINEMA); }
	public void selectActivityTab() { select(TAB_ACTIVITY); }
	public void highlightActivityTab() { select(TAB_ACTIVITY); }
	public void showActivityTabFocus() { select(TAB_ACTIVITY); }
	public void selectMoreTab() { select(TAB_MORE); }
	public void showMoreTabFocus() { select(TAB_MORE); }
	public void selectHelpTab() { select(TAB_MORE); }
	public void highlightHelpTab() { select(TAB_MORE); }
	public void selectMyInfoTab() { select(TAB_MORE); }
	public void selectCityTab() { select(TAB_MORE); }

	/** 影院列表: 按影片或按城市列出. */
	public void showFilmMode() { filmMode = true; select(TAB_CINEMA); }
	/**
	 * Only records the mode for isFilmMode and marks the cinema tab; the screen itself is not
	 * reloaded.
	 */
	public void showCityMode() { filmMode = false; select(TAB_CINEMA); }
	/**
	 * commentsShown is only recorded; nothing in this class reads it.
	 */
	public void showFilmComments() { commentsShown = true; }
	public void hideFilmComments() { commentsShown = false; }

	public boolean isFilmMode() { return filmMode; }
}
