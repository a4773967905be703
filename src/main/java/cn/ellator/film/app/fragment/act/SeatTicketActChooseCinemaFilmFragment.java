/*
 * Lets the user pick a cinema and then a film for one seat-ticket activity, and opens the
 * scheduling screen for that pair. The flow runs cinema list, then cinema click, then film
 * request, then film click, then launch. onActivityCreated reads the area number and requests
 * cinemas. pageHandler receives both replies, told apart by tradeId, and fills the matching
 * adapter. Tapping a cinema stores mCurrentCinema and requests its films. Tapping a film sends the
 * stored cinema and film to ActSchedulingActivity. Each panel has a bar that toggles it and three
 * helpers (loading, show, hide) that set the bar's clickability, arrow icon and frame visibility.
 */
package cn.ellator.film.app.fragment.act;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.LayoutAnimationController;
import android.view.animation.TranslateAnimation;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import cn.ellator.film.Constants;
import cn.ellator.film.R;
import cn.ellator.film.action.business.ActivityAction;
import cn.ellator.film.app.activity.scheduling.ActSchedulingActivity;
import cn.ellator.film.app.adapter.ActivityCinemaListAdapter;
import cn.ellator.film.app.adapter.ActivityFilmListAdapter;
import cn.ellator.film.app.fragment.MFBaseFragment;
import cn.ellator.film.content.message.JMessage;
import cn.ellator.film.content.message.business.ActivityDetailMsg;
import cn.ellator.film.content.message.business.GetActivityCinemaMsg;
import cn.ellator.film.content.message.business.GetActivityFilmMsg;
import cn.ellator.film.http.PageDataHandler;
import cn.ellator.film.utils.DialogUtil;
import cn.ellator.film.util.MobileUtil;
import cn.ellator.film.util.ShareUtil;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import java.util.ArrayList;

/**
 * 选座票活动-选择影院影片
 */
public class SeatTicketActChooseCinemaFilmFragment extends MFBaseFragment
		implements PageDataHandler<JMessage>, View.OnClickListener{

	public final static String TAG = SeatTicketActChooseCinemaFilmFragment.class.getSimpleName();

	/**
	 * Two actions, each bound to one reply type, so every reply reaches pageHandler already typed
	 * as cinema or film data.
	 */
	private ActivityAction mGetCinemaAction;
	private ActivityAction mGetFilmAction;

	private ActivityCinemaListAdapter mActivityCinemaListAdapter;
	private ActivityFilmListAdapter mActivityFilmListAdapter;

	private PullToRefreshListView refreshListView;
	private ListView mCinemaListView;
	private ListView mFilmListView;

	private LinearLayout mCinemaBarLayout;
	private ImageView mCinemaDirectionIcon;
	private FrameLayout mCinemaFrameLayout;
	private ProgressBar mCinemaProgressBar;
	private TextView mSelectedCinemaTxt;

	private LinearLayout mFilmBarLayout;
	private ImageView mFilmDirectionIcon;
	private FrameLayout mFilmFrameLayout;
	private ProgressBar mFilmProgressBar;
	private TextView mSelectedFilmTxt;
	

	/**
	 * Set on each cinema tap; the film list only fills after such a tap, so it is non-null
	 * whenever a film row can be tapped.
	 */
	private GetActivityCinemaMsg.ActivityCinema mCurrentCinema;
	private GetActivityFilmMsg.ActivityFilm mCurrentFilm;

	/**
	 * Read from shared preferences in onActivityCreated and passed to both the cinema and film
	 * requests.
	 */
	private String mAreaNo;

	private ActivityDetailMsg mActDetailMsg;
	
	private String mActNo;
	
	
	/**
	 * Both values go into the argument bundle, which onCreate requires; building the fragment any
	 * other way makes onCreate throw.
	 */
	public static SeatTicketActChooseCinemaFilmFragment newInstance(String actNo, ActivityDetailMsg actArgs){
		Bundle args = new Bundle();
		SeatTicketActChooseCinemaFilmFragment f = new SeatTicketActChooseCinemaFilmFragment();
        args.putSerializable("ActivityDetailMsg", actArgs);
        args.putString("actNo", actNo);
        f.setArguments(args);
		return f;
	}
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mActDetailMsg = (ActivityDetailMsg) this.getArguments().get("ActivityDetailMsg");
		mActNo = getArguments().getString("actNo");
        // Missing arguments fail fast here, rather than as a null later in a request or a launched
        // intent.
        if(mActDetailMsg == null || mActNo == null){
        	throw new IllegalArgumentException("无效参数异常!");
        }
		mGetCinemaAction = new ActivityAction(mBaseActivity,this,GetActivityCinemaMsg.class);
		mGetFilmAction = new ActivityAction(mBaseActivity,this,GetActivityFilmMsg.class);
		mActivityCinemaListAdapter = new ActivityCinemaListAdapter(getActivity());
		mActivityFilmListAdapter = new ActivityFilmListAdapter(getActivity());
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View root = inflater.inflate(R.layout.ellator_movie_activity_seatticket_choose_cinema_film_layout,container, false);

		mCinemaBarLayout = (LinearLayout) root.findViewById(R.id.cinema_bar);
		mSelectedCinemaTxt = (TextView) root.findViewById(R.id.selected_cinema);
		mCinemaDirectionIcon = (ImageView) root.findViewById(R.id.cinema_direction_icon);
		mCinemaFrameLayout = (FrameLayout) root.findViewById(R.id.cinema_data_content);
		refreshListView = (PullToRefreshListView) root.findViewById(R.id.cinema_data_list);
		mCinemaListView = refreshListView.getRefreshableView();
		mCinemaProgressBar = (ProgressBar) root.findViewById(R.id.cinema_empty);
		
		mFilmBarLayout = (LinearLayout) root.findViewById(R.id.film_bar);
		mSelectedFilmTxt = (TextView) root.findViewById(R.id.selected_film);
		mFilmDirectionIcon = (ImageView) root.findViewById(R.id.film_direction_icon);
		mFilmFrameLayout = (FrameLayout) root.findViewById(R.id.film_data_content);
		mFilmListView = (ListView) root.findViewById(R.id.film_data_list);
		mFilmProgressBar = (ProgressBar) root.findViewById(R.id.film_empty);

		mCinemaBarLayout.setOnClickListener(this);
		mFilmBarLayout.setOnClickListener(this);

		//cinema
		mCinemaListView.setAdapter(mActivityCinemaListAdapter);
		mCinemaListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// 下拉刷新列表带有头部，position 需减一
				mCurrentCinema = (GetActivityCinemaMsg.ActivityCinema)mActivityCinemaListAdapter.getItem(position-1);
				mSelectedCinemaTxt.setText(mCurrentCinema.getCinemaName());
				setCinemaDataHide();
				setFilmDataLoading();
				// Films are fetched for this activity, area and cinema, so changing cinema
				// replaces the film list once the reply arrives.
				mGetFilmAction.getActivityFilm(mActNo,mAreaNo,
						mCurrentCinema.getCinemaNo(), MobileUtil.checkConnection(getActivity()));
			}
		});
		refreshListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {
			@Override
			public void onRefresh(PullToRefreshBase<ListView> refreshView) {
				mGetCinemaAction.getActivityCinema(mActNo,mAreaNo,
						MobileUtil.checkConnection(getActivity()));
			}
		});
		
		
		//film
		mFilmListView.setAdapter(mActivityFilmListAdapter);
		mFilmListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// The film list is a plain ListView with no header, so unlike the cinema list the
				// position is used unchanged.
				mCurrentFilm = (GetActivityFilmMsg.ActivityFilm)mActivityFilmListAdapter.getItem(position);
				mSelectedFilmTxt.setText(mCurrentFilm.getcName());
				Intent i = new Intent(getActivity(),ActSchedulingActivity.class);
				Bundle args = new Bundle();
				args.putString("cinemaNo", mCurrentCinema.getCinemaNo());
				args.putString("cinemaName", mCurrentCinema.getCinemaName());
				args.putString("filmNo", mCurrentFilm.getFilmNo());
				args.putString("cName", mCurrentFilm.getcName());
				// The film's shows travel with the intent, so the scheduling screen gets them
				// without another request.
				args.putSerializable("shows", mCurrentFilm.getShows());
				args.putString("actNo", mActNo);
				i.putExtra("args", args);
				getActivity().startActivity(i);
			}
		});

		
		// Rows fade in over 50 ms while sliding down from one row height above over 100 ms. With a
		// delay of 0.5, each row starts 50 ms after the previous one. One controller is shared by
		// all three lists.
		AnimationSet set = new AnimationSet(true);
		Animation animation = new AlphaAnimation(0.0f, 1.0f);
		animation.setDuration(50);
		set.addAnimation(animation);
		animation = new TranslateAnimation(Animation.RELATIVE_TO_SELF, 0.0f,
				Animation.RELATIVE_TO_SELF, 0.0f, Animation.RELATIVE_TO_SELF,
				-1.0f, Animation.RELATIVE_TO_SELF, 0.0f);
		animation.setDuration(100);
		set.addAnimation(animation);
		LayoutAnimationController controller = new LayoutAnimationController(set, 0.5f);
		mFilmListView.setLayoutAnimation(controller);
		mCinemaListView.setLayoutAnimation(controller);
		refreshListView.setLayoutAnimation(controller);

		return root;
	}

	/**
	 * An empty list that nothing in this class fills; pageHandler passes it to the film adapter to
	 * clear the film rows.
	 */
	private ArrayList<GetActivityFilmMsg.ActivityFilm> tempArray = new ArrayList<GetActivityFilmMsg.ActivityFilm>();

	/**
	 * Measures rows from adapter index 1 up to the last with unspecified constraints and sums
	 * their heights. It adds one divider height per adapter entry and applies the total to the
	 * pull-to-refresh wrapper. Example: 4 entries, rows of 80 px, divider 2 px gives 3 × 80 + 2 ×
	 * 4 = 248 px.
	 */
	private void setListViewHeight(ListView listView){
		ListAdapter listAdapter = listView.getAdapter();
		if (listAdapter != null) {

			int totalHeight = 0;

			for (int i = 1; i < listAdapter.getCount(); i++) {

				View listItem = listAdapter.getView(i, null, listView);

				listItem.measure(0, 0);

				totalHeight += listItem.getMeasuredHeight();

			}
    
			ViewGroup.LayoutParams params = listView.getLayoutParams();

			params.height = totalHeight + (listView.getDividerHeight() * (listAdapter.getCount()));
			refreshListView.setLayoutParams(params);
		}
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// The cinema panel opens in its loading state and the film panel stays closed until a
		// cinema is chosen.
		setCinemaDataLoading();
		setFilmDataHide();
		mAreaNo = ShareUtil.getString(getActivity(), "areaNo",	Constants.defaultAreaNo);
		// The first load passes false where the refresh and cinema-tap paths pass the live
		// connectivity check.
		mGetCinemaAction.getActivityCinema(mActNo,mAreaNo, false);
	}
	
	@Override
	public void pageHandler(int tradeId, int state, JMessage data) {
		// A state of 0 means success; any other state keeps the old rows, closes the panel and
		// reports the code. The head message is shown only when a reply object exists.
		if (tradeId == R.string.getActivityCinema) {
			if (state == 0) {
				GetActivityCinemaMsg actCinemaMsg = (GetActivityCinemaMsg) data;
				mActivityCinemaListAdapter.updateData(actCinemaMsg.getBody().getCinemas());
				setListViewHeight(mCinemaListView);
				setCinemaDataShow();
			} else {
				setCinemaDataHide();
				// Loading made the bar unclickable; without this the user could never reopen the
				// panel after a failure.
				mCinemaBarLayout.setClickable(true);
				if (data != null) {
					DialogUtil.showToastMsg(getActivity(), "【错误 " + state + "】" + data.getHead().getErrMsg());
				}
			}
			// Runs on success and on failure, so the pull-to-refresh spinner always stops.
			refreshListView.onRefreshComplete();
			// Any cinema reply closes the film panel. If film rows were showing, it also blanks
			// the chosen film and empties the adapter, so films from the old cinema can't be
			// tapped.
			setFilmDataHide();
			if(mFilmListView.getVisibility() == View.VISIBLE){
				mFilmListView.setVisibility(View.GONE);
				mSelectedFilmTxt.setText("");
				mActivityFilmListAdapter.updateData(tempArray);
			}
		} else if (tradeId == R.string.getActivityFilm) {
			if (state == 0) {
				GetActivityFilmMsg actFilmMsg = (GetActivityFilmMsg) data;
				mActivityFilmListAdapter.updateData(actFilmMsg.getBody().getFilms());
				setFilmDataShow();
			} else {
				setFilmDataHide();
				// Same as for cinemas: re-enables the bar that setFilmDataLoading disabled.
				mFilmBarLayout.setClickable(true);
				if (data != null) {
					DialogUtil.showToastMsg(getActivity(), "【错误 " + state + "】" + data.getHead().getErrMsg());
				}
			}
		}
	}

	@Override
	public void onClick(View v) {
		// While a panel is loading its bar is unclickable, so a tap can't hide the progress bar
		// mid-request. Showing a panel this way reveals its list as it stands, even if empty.
		switch (v.getId()) {
		case R.id.cinema_bar:
			if (mCinemaFrameLayout.getVisibility() == View.VISIBLE) {
				setCinemaDataHide();
			} else {
				setCinemaDataShow();
			}
			break;
		case R.id.film_bar:
			if (mFilmFrameLayout.getVisibility() == View.VISIBLE) {
				setFilmDataHide();
			} else {
				setFilmDataShow();
			}
			break;

		default:
			break;
		}

	}

	/**
	 * Shows the frame with only the progress bar visible and blocks the bar until pageHandler
	 * calls a show or hide helper.
	 */
	private void setCinemaDataLoading() {
		mCinemaBarLayout.setClickable(false);
		mCinemaDirectionIcon.setImageResource(R.drawable.ellator_movie_up_uncheck);
		mCinemaFrameLayout.setVisibility(View.VISIBLE);
		mCinemaListView.setVisibility(View.GONE);
		mCinemaProgressBar.setVisibility(View.VISIBLE);
	}

	private void setCinemaDataShow() {
		mCinemaBarLayout.setClickable(true);
		mCinemaDirectionIcon.setImageResource(R.drawable.ellator_movie_up_uncheck);
		mCinemaFrameLayout.setVisibility(View.VISIBLE);
		mCinemaListView.setVisibility(View.VISIBLE);
		mCinemaProgressBar.setVisibility(View.GONE);
	}

	/**
	 * Leaves the bar's clickability as it was; the error branch of pageHandler re-enables it
	 * separately.
	 */
	private void setCinemaDataHide() {
		mCinemaDirectionIcon.setImageResource(R.drawable.ellator_movie_down_uncheck);
		mCinemaFrameLayout.setVisibility(View.GONE);
	}


	private void setFilmDataLoading() {
		mFilmBarLayout.setClickable(false);
		mFilmDirectionIcon.setImageResource(R.drawable.ellator_movie_up_uncheck);
		mFilmFrameLayout.setVisibility(View.VISIBLE);
		mFilmListView.setVisibility(View.GONE);
		mFilmProgressBar.setVisibility(View.VISIBLE);
	}

	private void setFilmDataShow() {
		mFilmBarLayout.setClickable(true);
		mFilmDirectionIcon.setImageResource(R.drawable.ellator_movie_up_uncheck);
		mFilmFrameLayout.setVisibility(View.VISIBLE);
		mFilmListView.setVisibility(View.VISIBLE);
		mFilmProgressBar.setVisibility(View.GONE);
	}

	private void setFilmDataHide() {
		mFilmDirectionIcon.setImageResource(R.drawable.ellator_movie_down_uncheck);
		mFilmFrameLayout.setVisibility(View.GONE);
	}


}
