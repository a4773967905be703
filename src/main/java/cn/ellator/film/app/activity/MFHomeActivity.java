/*
 * Hosts the home screen's three bottom tabs in one content frame by adding fragments once and then
 * showing or hiding them. onCreate first sends first-time users to UseIntroduceActivity. Otherwise
 * it restores the tab, film type and display mode from saved state, reuses or adds both film
 * fragments, and requests films. Replies arrive in pageHandler, which forwards the films of the
 * current type to both film fragments, so switching between poster and list mode needs no new
 * request. The cinema and personal center fragments are added on their first visit and kept after
 * that.
 */
package cn.ellator.film.app.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import cn.ellator.film.Constants;
import cn.ellator.film.R;
import cn.ellator.film.action.business.FilmAction;
import cn.ellator.film.app.fragment.cinema.CinemaListFragment;
import cn.ellator.film.app.fragment.film.FilmListFragment;
import cn.ellator.film.app.fragment.film.FilmPictureModeFragment;
import cn.ellator.film.app.fragment.my.PersonalCenterFragment;
import cn.ellator.film.content.database.dto.Film;
import cn.ellator.film.http.PageDataHandler;
import cn.ellator.film.util.MobileUtil;
import cn.ellator.film.util.ShareUtil;
import cn.ellator.film.utils.DialogUtil;

import java.util.ArrayList;

/**
 * MF首页
 * 底部三个页签：影片（正在热映/即将上映，海报模式/列表模式）、影院、我的。
 * 影片数据由本页请求，再通过notifyDataChange交给两个影片Fragment。
 */
public class MFHomeActivity extends MFBaseActivity implements View.OnClickListener,
		PageDataHandler<ArrayList<Film>> {

	public static final String TAG = MFHomeActivity.class.getSimpleName();

	/**
	 * Fragment tags let findFragmentByTag recover the fragments the FragmentManager restores after
	 * recreation.
	 */
	private static final String TAG_PICTURE = "film_picture";
	private static final String TAG_LIST = "film_list";
	private static final String TAG_CINEMA = "cinema";
	private static final String TAG_MY = "my";

	/** 当前页签：R.id.tab_films / R.id.tab_cinemas / R.id.tab_my */
	private int curTab = R.id.tab_films;
	/** 当前影片类型：R.string.getHotFilms / R.string.getComingFilms */
	private int curTradeId = R.string.getHotFilms;
	/** 影片是否以列表显示（否则海报模式） */
	private boolean isListMode = false;

	private FilmAction mFilmAction;

	private FilmPictureModeFragment mPictureFragment;
	private FilmListFragment mListFragment;

	private View mTopBar;
	private View mFilmSwitch;
	private TextView mTitle;
	private TextView mHotFilms, mComingFilms;
	private Button mModeBtn;
	private TextView mTabFilms, mTabCinemas, mTabMy;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// 第一次进入先显示使用说明，它的最后一页再打开首页
		if (ShareUtil.getInt(this, "firstIn", 0) == 0) {
			// The flag is written before leaving, so the guide shows only once even if the user
			// quits it early.
			ShareUtil.putInt(this, "firstIn", 1);
			startActivity(new Intent(this, UseIntroduceActivity.class));
			// return skips the rest of onCreate, so this instance never gets the home layout.
			finish();
			return;
		}
		setContentView(R.layout.ellator_movie_home);

		mTopBar = findViewById(R.id.home_top_bar);
		mFilmSwitch = findViewById(R.id.film_switch_layout);
		mTitle = (TextView) findViewById(R.id.home_title);
		mHotFilms = (TextView) findViewById(R.id.hot_films);
		mComingFilms = (TextView) findViewById(R.id.coming_films);
		mModeBtn = (Button) findViewById(R.id.film_mode_btn);
		mTabFilms = (TextView) findViewById(R.id.tab_films);
		mTabCinemas = (TextView) findViewById(R.id.tab_cinemas);
		mTabMy = (TextView) findViewById(R.id.tab_my);

		mHotFilms.setOnClickListener(this);
		mComingFilms.setOnClickListener(this);
		mModeBtn.setOnClickListener(this);
		mTabFilms.setOnClickListener(this);
		mTabCinemas.setOnClickListener(this);
		mTabMy.setOnClickListener(this);

		// Restored before the fragments are looked up, so showTab and requestFilms below use the
		// saved tab, film type and mode.
		if (savedInstanceState != null) {
			curTab = savedInstanceState.getInt("curTab", R.id.tab_films);
			curTradeId = savedInstanceState.getInt("curTradeId", R.string.getHotFilms);
			isListMode = savedInstanceState.getBoolean("isListMode", false);
		}

		FragmentManager fm = getSupportFragmentManager();
		mPictureFragment = (FilmPictureModeFragment) fm.findFragmentByTag(TAG_PICTURE);
		mListFragment = (FilmListFragment) fm.findFragmentByTag(TAG_LIST);
		// After recreation both fragments come back under their tags, so they are created only
		// when the picture fragment is missing. The list fragment starts hidden because poster
		// mode is the default.
		if (mPictureFragment == null) {
			// 两个影片Fragment都先加入，这样任一模式都能收到数据
			mPictureFragment = new FilmPictureModeFragment();
			mListFragment = new FilmListFragment();
			fm.beginTransaction()
					.add(R.id.home_content, mPictureFragment, TAG_PICTURE)
					.add(R.id.home_content, mListFragment, TAG_LIST)
					.hide(mListFragment)
					.commit();
		}

		// Created after the views and fragments exist, since requestFilms uses it immediately and
		// its replies touch both fragments.
		mFilmAction = new FilmAction(this, this);
		showTab(curTab);
		requestFilms();
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		outState.putInt("curTab", curTab);
		outState.putInt("curTradeId", curTradeId);
		outState.putBoolean("isListMode", isListMode);
	}

	@Override
	public void onClick(View v) {
		int id = v.getId();
		if (id == R.id.hot_films) {
			switchFilms(R.string.getHotFilms);
		} else if (id == R.id.coming_films) {
			switchFilms(R.string.getComingFilms);
		} else if (id == R.id.film_mode_btn) {
			// Toggling re-runs showTab for the films tab, which shows the other film fragment and
			// relabels the button. Both fragments already hold the data, so nothing is requested.
			isListMode = !isListMode;
			showTab(R.id.tab_films);
		} else if (id == R.id.tab_films || id == R.id.tab_cinemas || id == R.id.tab_my) {
			showTab(id);
		}
	}

	/** 切换正在热映/即将上映 */
	private void switchFilms(int tradeId) {
		// Clicking the already selected type does nothing, so no duplicate request is sent.
		if (tradeId != curTradeId) {
			curTradeId = tradeId;
			updateFilmSwitch();
			requestFilms();
		}
	}

	private void requestFilms() {
		// refresh is true only when a connection is available; it is passed to FilmAction with the
		// request.
		boolean refresh = MobileUtil.checkConnection(this);
		if (curTradeId == R.string.getHotFilms) {
			// Hot films use the saved area number, falling back to Constants.defaultAreaNo; coming
			// films take no area.
			String areaNo = ShareUtil.getString(this, "areaNo", Constants.defaultAreaNo);
			mFilmAction.getHotFilms(areaNo, "", refresh);
		} else {
			mFilmAction.getComingFilms(refresh);
		}
	}

	@Override
	public void pageHandler(int tradeId, int state, ArrayList<Film> films) {
		// 只显示当前所选类型的影片
		if (tradeId != curTradeId || isFinishing()) {
			// For example, after switching from hot to coming films, a late hot-films reply still
			// carries getHotFilms and is dropped here. isFinishing also keeps replies away from a
			// closing screen.
			return;
		}
		// A non-zero state is a failure: a toast is shown and both fragments are passed null
		// films.
		if (state != 0) {
			DialogUtil.showToastMsg(this, getString(R.string.visit_service_error));
			films = null;
		}
		mPictureFragment.notifyDataChange(tradeId, films);
		mListFragment.notifyDataChange(tradeId, films);
	}

	/** 显示页签 */
	private void showTab(int tab) {
		// Every call first hides all four fragments and then shows or adds only the chosen one, so
		// only that one stays visible after the commit.
		curTab = tab;
		FragmentManager fm = getSupportFragmentManager();
		FragmentTransaction ft = fm.beginTransaction();
		Fragment cinema = fm.findFragmentByTag(TAG_CINEMA);
		Fragment my = fm.findFragmentByTag(TAG_MY);

		hide(ft, mPictureFragment);
		hide(ft, mListFragment);
		hide(ft, cinema);
		hide(ft, my);

		if (tab == R.id.tab_films) {
			ft.show(isListMode ? mListFragment : mPictureFragment);
		} else if (tab == R.id.tab_cinemas) {
			// The cinema and personal center fragments are created on their first visit and found
			// by tag afterwards.
			if (cinema == null) {
				ft.add(R.id.home_content, new CinemaListFragment(), TAG_CINEMA);
			} else {
				ft.show(cinema);
			}
		} else {
			if (my == null) {
				ft.add(R.id.home_content, new PersonalCenterFragment(), TAG_MY);
			} else {
				ft.show(my);
			}
		}
		// commitAllowingStateLoss lets a tab switch run after onSaveInstanceState without
		// throwing.
		ft.commitAllowingStateLoss();

		mTabFilms.setSelected(tab == R.id.tab_films);
		mTabCinemas.setSelected(tab == R.id.tab_cinemas);
		mTabMy.setSelected(tab == R.id.tab_my);
		// “我的”页有自己的标题栏
		mTopBar.setVisibility(tab == R.id.tab_my ? View.GONE : View.VISIBLE);
		mFilmSwitch.setVisibility(tab == R.id.tab_films ? View.VISIBLE : View.GONE);
		mModeBtn.setVisibility(tab == R.id.tab_films ? View.VISIBLE : View.GONE);
		// The button names the mode it switches to: 海报 in list mode, otherwise 列表.
		mModeBtn.setText(isListMode ? "海报" : "列表");
		// The plain title shows only on the cinemas tab; on the films tab the hot/coming switch
		// takes its place.
		mTitle.setVisibility(tab == R.id.tab_cinemas ? View.VISIBLE : View.GONE);
		mTitle.setText("影院");
		updateFilmSwitch();
	}

	private void updateFilmSwitch() {
		mHotFilms.setSelected(curTradeId == R.string.getHotFilms);
		mComingFilms.setSelected(curTradeId == R.string.getComingFilms);
	}

	private static void hide(FragmentTransaction ft, Fragment f) {
		// Null covers the cinema and personal fragments before their first visit; already hidden
		// fragments get no extra hide operation.
		if (f != null && !f.isHidden()) {
			ft.hide(f);
		}
	}
}
