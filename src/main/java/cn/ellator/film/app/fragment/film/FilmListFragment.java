/*
 * Shows a pull-to-refresh list of films, either hot or coming, depending on tradeId. Data reaches
 * mFilms in two ways. The host calls notifyDataChange, which also sets tradeId, and FilmAction
 * calls pageHandler after a pull, accepting only results for the current tradeId. Both paths copy
 * into mFilms and give it to the adapter with tradeId, and a tap opens the details screen for the
 * chosen film.
 */
package cn.ellator.film.app.fragment.film;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.format.DateUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.ProgressBar;

import cn.ellator.film.Constants;
import cn.ellator.film.R;
import cn.ellator.film.action.business.FilmAction;
import cn.ellator.film.app.activity.film.FilmDetailsActivity;
import cn.ellator.film.app.adapter.FilmListAdapter;
import cn.ellator.film.app.fragment.MFBaseFragment;
import cn.ellator.film.content.database.dto.Film;
import cn.ellator.film.http.PageDataHandler;
import cn.ellator.film.util.MobileUtil;
import cn.ellator.film.util.ShareUtil;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import java.util.ArrayList;

/**
 * 影片列表Fragment
 * 主要包含的组件
 * --列表 子项目
 */
public class FilmListFragment extends MFBaseFragment
	implements AdapterView.OnItemClickListener, PageDataHandler<ArrayList<Film>>,
		PullToRefreshBase.OnRefreshListener<ListView>{
	
	public static final String TAG = FilmListFragment.class.getSimpleName();
	/**
	 * 绑定数据
	 * | 默认值  	| 默认不存在，由HotFilm、ComingFilm进行按序添加
	 */
	private ArrayList<Film> mFilms = new ArrayList<Film>();
	
	/**
	 * Selects which list this fragment shows; it is 0 until notifyDataChange sets it, and refresh
	 * treats any value but R.string.getHotFilms as coming films.
	 */
	private int tradeId;
	
	/**
	 * 显示列表
	 */
	private PullToRefreshListView  mPullRefreshListView;
	private ListView myListView;
	
	/**
	 * 适配列表
	 * | 默认值  FilmListAdapter
	 */
	private FilmListAdapter filmListAdapter;
	
	/**
	 * 无数据显示
	 * | 默认值  ProgressBar(有数据时隐藏)
	 */
	private ProgressBar mProgressBar;
	
	/**
	 * 指定当前电影放映的区域
	 */
	private String areaNo;
	
	/*
	 * 声明本地Action 
	 */
	private FilmAction mFilmAction;
	
	/*
	 * 本机创建状态 
	 */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mFilmAction = new FilmAction(mBaseActivity, this);
		/********* 取得合法Adapter  ***********/ 
		filmListAdapter = new FilmListAdapter(getActivity(),imageLoader);
	}
	
	/*
	 * 获取创建的页面 
	 */
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		
		/*
		 * 显示界面 --> 
		 * 填入对应的数据
		 */
		View v = inflater.inflate(R.layout.ellator_movie_film_list_mode, container, false);
		mPullRefreshListView = (PullToRefreshListView) v
				.findViewById(R.id.list);
		// The inner ListView takes the clicks and the adapter, while the wrapper handles the pull
		// gesture.
		myListView=mPullRefreshListView.getRefreshableView();
		myListView.setOnItemClickListener(this);
		myListView.setAdapter(filmListAdapter);
		mPullRefreshListView.setOnRefreshListener(this);
		
		
		/******* 设定空数据时对用户的提醒 **********/
		mProgressBar = (ProgressBar)v.findViewById(R.id.empty);
		
		/********* 指定当前电影放映的区域  *********/
		// 读取当前用户所处的影片地区
		areaNo = ShareUtil.getString(getActivity(), "areaNo", Constants.defaultAreaNo);
		
		// Re-binds films that arrived before this view existed; the spinner is hidden only if that
		// leaves the adapter non-empty.
		filmListAdapter.setData(tradeId ,mFilms);
		
		if (!filmListAdapter.isEmpty()) {
			mProgressBar.setVisibility(View.GONE);
		}
		
		return v;
	}

	/**
	 * 项目选择事件
	 * 打开所选影片的详情页
	 */
	@Override
	public void onItemClick(AdapterView<?> parent, View v, int position,
			long id) {
		// The adapter is read at position - 1, so a tap at position 1 opens the first film.
		final Film film = filmListAdapter.getItem(position-1);
		Intent i = new Intent(getActivity(), FilmDetailsActivity.class);
		Bundle args = new Bundle();
		args.putSerializable("film",  film);
		i.putExtras(args);
		getActivity().startActivity(i);
	}

	/**
	 * 通知列表数据变化
	 */
	public void notifyDataChange(int tradeID, ArrayList<Film> films) {
		tradeId = tradeID;
		// When visible, only hot or coming IDs replace the list, and a null list empties it. When
		// not visible, a null list is ignored, and the adapter and spinner are null-checked
		// because the view may not exist yet.
		if (isVisible()) {
			mProgressBar.setVisibility(View.GONE);
			if (tradeID == R.string.getHotFilms || tradeID == R.string.getComingFilms) {
				mFilms.clear();
				if (films!=null) {
					mFilms.addAll(films);
				}
				filmListAdapter.setData(tradeID, mFilms);
			}
		} else {
			if (films != null) {
				mFilms.clear();
				mFilms.addAll(films);
				if (filmListAdapter != null) {
					filmListAdapter.setData(tradeID ,mFilms);
				}
				if (mProgressBar != null) {
					mProgressBar.setVisibility(View.GONE);
				}
			}
		}
	}

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		
	}

	@Override
	public void pageHandler(int tradeId, int state, ArrayList<Film> data) {
		if (state == 0) {
			// Results for the other list, or arriving after detach, are dropped.
			if (tradeId == this.tradeId && !isDetached()) {
				mFilms.clear();
				if (data != null) {
					mFilms.addAll(data);
				}
				filmListAdapter.setData(tradeId ,mFilms);
			}
		}
		// Runs on failure too, so the pull header always stops.
		mPullRefreshListView.onRefreshComplete();
	}

	@Override
	public void onRefresh(PullToRefreshBase<ListView> refreshView) {
		String label = DateUtils.formatDateTime(getActivity(),
				System.currentTimeMillis(),
				DateUtils.FORMAT_SHOW_TIME | DateUtils.FORMAT_SHOW_DATE
						| DateUtils.FORMAT_ABBREV_ALL);
		// Update the LastUpdatedLabel
		refreshView.getLoadingLayoutProxy().setLastUpdatedLabel(label);
		// Uses the area read when the view was created; any other list ID refreshes coming films.
		if (tradeId==R.string.getHotFilms) {
			mFilmAction.getHotFilms(areaNo, "", MobileUtil.checkConnection(getActivity()));
		}else {
			mFilmAction.getComingFilms(MobileUtil.checkConnection(getActivity()));
		} 
	}
	
}
