/*
 * Shows an activity film's showings for today, tomorrow and the day after as three tabs over one
 * list, and opens seat selection for a tapped showing. onCreateView computes the three date
 * strings and passes the "shows" argument to pageHandler, which sorts it into one list per day.
 * pageHandler also hides empty tabs and moves the selection to a day that has showings, and
 * refresh hands that day's list to the adapter. curTag holds the view id of the selected tab and
 * is read by tab highlighting, refresh and the item click handler. The click handler rebuilds all
 * three days as FilmCinemaScheduling lists for ChooseSeatActivity.
 */
package cn.ellator.film.app.fragment.scheduling;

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
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.ellator.film.R;
import cn.ellator.film.app.activity.pay.ChooseSeatActivity;
import cn.ellator.film.app.adapter.ActivityFilmSchedulingListAdapter;
import cn.ellator.film.app.fragment.MFBaseFragment;
import cn.ellator.film.content.database.dto.FilmCinemaScheduling;
import cn.ellator.film.content.message.business.GetActivityFilmMsg.ActivityFilmScheduling;
import cn.ellator.film.content.message.business.GetActivityFilmMsg.ActivityFilmShow;
import cn.ellator.film.util.FormatUtil;
import cn.ellator.film.widget.BorderScrollView;
import cn.ellator.film.widget.SListView;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * 活动影片排期选座
 */
public class ActSeatSchedulingFragment extends MFBaseFragment
  implements AdapterView.OnItemClickListener, View.OnClickListener {

  public static final String TAG = "SchedulingSeatFragment";

  private TextView today, tomorrow, after_tomorrow;
  private SListView mListView;
  private ProgressBar mProgressBar;
  private ImageView mNoDataImg;
  private ActivityFilmSchedulingListAdapter mSchedulingListAdapter;

  private RelativeLayout today_layout, tomorrow_layout, after_tomorrow_layout,
    day_schedulingLayout;

  /**
   * Filled in onCreateView. pageHandler matches each scheduling's date against these with equals,
   * so incoming dates must use exactly the same text form.
   */
  private String todayDate, tomorrowDate, afterTomDate; // 今明后日期

  /**
   * Per-day showings, rebuilt by every pageHandler call. refresh gives one of them to the adapter
   * depending on curTag.
   */
  private ArrayList<ActivityFilmShow> mTodaySchedule = new ArrayList<ActivityFilmShow>(),
                                      mTomorrowSchedule = new ArrayList<ActivityFilmShow>(),
                                      mAfterTomoSchedule = new ArrayList<ActivityFilmShow>();// 今明后数据

  /**
   * The tab constants are the day layouts' view ids, so onClick can store v.getId() in curTag
   * directly.
   */
  public static final int TODAY = R.id.today_layout; // 今天
  public static final int TOMORROW = R.id.tomorrow_layout;// 明天
  public static final int AFTER_TOMO = R.id.the_day_after_tomorrow_layout;// 后天

  /**
   * Starts on today; pageHandler may move it to the first day that has showings.
   */
  private int curTag = TODAY;

  private Bundle mArgs;

  public static ActSeatSchedulingFragment newInstance(Bundle startArgs) {
    ActSeatSchedulingFragment fragment = new ActSeatSchedulingFragment();
    fragment.setArguments(startArgs);
    return fragment;
  }

  @Override
  public void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    mArgs = getArguments();
    // Later steps read "shows", "filmNo" and "cinemaNo" from these arguments, so a fragment
    // without arguments fails here rather than later.
    if (mArgs == null) {
      throw new IllegalArgumentException("无效的参数!");
    }

    mSchedulingListAdapter = new ActivityFilmSchedulingListAdapter(getActivity());
  }

  @Override
  public View onCreateView(LayoutInflater inflater, ViewGroup container,
      Bundle savedInstanceState) {
    BorderScrollView root =
      (BorderScrollView)inflater.inflate(R.layout.ellator_movie_schedule_seat_fragment_layout,
        container, false);

    today = (TextView)root.findViewById(R.id.today);
    tomorrow = (TextView)root.findViewById(R.id.tomorrow);
    after_tomorrow = (TextView)root.findViewById(R.id.the_day_after_tomorrow);

    mListView = (SListView)root.findViewById(R.id.schedule_list);
    mListView.setParentScrollView(root);
    mListView.setIsDown(true);

    mProgressBar = (ProgressBar)root.findViewById(R.id.empty);
    mNoDataImg = (ImageView)root.findViewById(R.id.no_data);
    mListView.setAdapter(mSchedulingListAdapter);
    mListView.setOnItemClickListener(this);

    today_layout = (RelativeLayout)root.findViewById(TODAY);
    tomorrow_layout = (RelativeLayout)root.findViewById(TOMORROW);
    after_tomorrow_layout = (RelativeLayout)root.findViewById(AFTER_TOMO);
    day_schedulingLayout = (RelativeLayout)root.findViewById(R.id.day_schedule_layout);

    today_layout.setOnClickListener(this);
    tomorrow_layout.setOnClickListener(this);
    after_tomorrow_layout.setOnClickListener(this);

    todayDate = FormatUtil.getCurrentTime("yyyy-MM-dd");// 获取系统当前时间
    tomorrowDate = FormatUtil.getTomorrowDate();// 获取系统明天日期
    afterTomDate = FormatUtil.getAfterTomorrowDate();// 获取系统后天日期

    // Shows each date as month and day. "yyyy-MM-dd" becomes "yyyy月MM月dd", characters 5 to 9 give
    // "MM月dd", and "日" is appended. Each date string needs at least ten characters.
    today.setText(todayDate.replace("-", "月").subSequence(5, 10) + "日");
    tomorrow.setText(tomorrowDate.replace("-", "月").subSequence(5, 10) + "日");
    after_tomorrow.setText(afterTomDate.replace("-", "月").subSequence(5, 10) + "日");

    // Row entrance animation: each row fades in over 50 ms while sliding down from one own height
    // above its place over 100 ms. The 0.5 delay starts each row half an animation after the
    // previous one.
    AnimationSet set = new AnimationSet(true);
    Animation animation = new AlphaAnimation(0.0f, 1.0f);
    animation.setDuration(50);
    set.addAnimation(animation);
    animation = new TranslateAnimation(
      Animation.RELATIVE_TO_SELF, 0.0f, Animation.RELATIVE_TO_SELF, 0.0f,
      Animation.RELATIVE_TO_SELF, -1.0f, Animation.RELATIVE_TO_SELF, 0.0f);
    animation.setDuration(100);
    set.addAnimation(animation);
    LayoutAnimationController controller = new LayoutAnimationController(set, 0.5f);
    mListView.setLayoutAnimation(controller);

    // Unchecked cast of the "shows" argument; pageHandler iterates it without a null check, so it
    // must be present. It runs here, after the views are found, because pageHandler changes their
    // visibility and contents.
    ArrayList<ActivityFilmScheduling> shows =
      (ArrayList<ActivityFilmScheduling>)mArgs.get("shows");
    pageHandler(shows);

    return root;
  }

  @Override
  public void onActivityCreated(Bundle savedInstanceState) {
    super.onActivityCreated(savedInstanceState);
    // Runs after onCreateView, so the tab views exist. pageHandler may have moved curTag off TODAY.
    makeTagSelected();
  }

  /**
   * Marks exactly one tab, both its text and its layout, as selected according to curTag. Any
   * value other than TODAY or TOMORROW selects the day-after tab.
   */
  private void makeTagSelected() {
    if (curTag == TODAY) {
      today.setSelected(true);
      tomorrow.setSelected(false);
      after_tomorrow.setSelected(false);

      today_layout.setSelected(true);
      tomorrow_layout.setSelected(false);
      after_tomorrow_layout.setSelected(false);
    } else if (curTag == TOMORROW) {
      today.setSelected(false);
      tomorrow.setSelected(true);
      after_tomorrow.setSelected(false);
      today_layout.setSelected(false);
      tomorrow_layout.setSelected(true);
      after_tomorrow_layout.setSelected(false);
    } else {
      today.setSelected(false);
      tomorrow.setSelected(false);
      after_tomorrow.setSelected(true);

      today_layout.setSelected(false);
      tomorrow_layout.setSelected(false);
      after_tomorrow_layout.setSelected(true);
    }
  }

  /**
   * 将当日、次日、第三日的排期数据放入对应的集合中
   * 
   * @param data
   */
  public void pageHandler(ArrayList<ActivityFilmScheduling> data) {
    // Clearing first makes a repeated call replace the day lists instead of appending to them.
    mTodaySchedule.clear();
    mTomorrowSchedule.clear();
    mAfterTomoSchedule.clear();

      // Entries whose date matches none of the three days are dropped.
      for (int i = 0; i < data.size(); i++) {
        if (data.get(i).getDate().equals(todayDate)) {
          mTodaySchedule.add(data.get(i).getShow());
        } else if (data.get(i).getDate().equals(tomorrowDate)) {
          mTomorrowSchedule.add(data.get(i).getShow());
        } else if (data.get(i).getDate().equals(afterTomDate)) {
          mAfterTomoSchedule.add(data.get(i).getShow());
        }
      }
      setTagVisibility();
      // If the selected day has no showings, the tab falls back to the first non-empty day in the
      // order today, tomorrow, day after. For example, an empty today and a tomorrow with two
      // showings gives TOMORROW. When all three days are empty, curTag stays as it was.
      if ((curTag == TODAY ? mTodaySchedule
        : curTag == TOMORROW ? mTomorrowSchedule : mAfterTomoSchedule).isEmpty()) {
        curTag = !mTodaySchedule.isEmpty() ? TODAY
          : !mTomorrowSchedule.isEmpty() ? TOMORROW
          : !mAfterTomoSchedule.isEmpty() ? AFTER_TOMO : curTag;
        makeTagSelected();
      }
      // Pushes the chosen day's list to the adapter, then hides the progress bar even when there
      // is no data.
      refresh();
      mProgressBar.setVisibility(View.GONE);
  }

  @Override
  public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
    // The click is ignored when isLogin returns false.
    if (isLogin(getActivity())) {
      // position indexes the adapter directly because this list has no header view.
      ActivityFilmShow item =
        (ActivityFilmShow)mSchedulingListAdapter.getItem(position);
      // Describes the tapped showing, combined with filmNo and cinemaNo from the arguments. It is
      // dated by the selected tab through getDateByTag.
      FilmCinemaScheduling schedule =
        new FilmCinemaScheduling(item.getShowNo(),
          mArgs.getString("filmNo"), mArgs.getString("cinemaNo"),
          item.getHallNo(), item.getPrice(), item.getLang(),
          item.getDuration(), item.getStandard(), item.getHallName(),
          item.getTime(), getDateByTag(), item.getShowType(), "", "",
          item.isCanSell(), item.isExtra(), item.getWebUrl());
      Intent intent =
        new Intent(getActivity(), ChooseSeatActivity.class);
      // The cast selects the Serializable overload of putExtra, while the day lists below are sent
      // as Parcelable lists.
      intent.putExtra("schedule", (Serializable)schedule);
      ArrayList<FilmCinemaScheduling> todayList =
        new ArrayList<FilmCinemaScheduling>();
      ArrayList<FilmCinemaScheduling> tomorrowList =
        new ArrayList<FilmCinemaScheduling>();
      ArrayList<FilmCinemaScheduling> afterTomoList =
        new ArrayList<FilmCinemaScheduling>();
      // Each day's showings are converted the same way, each stamped with its own day's date. A
      // day with no showings adds no extra, so ChooseSeatActivity finds that key absent.
      if (mTodaySchedule.size() > 0) {
        for (int i = 0; i < mTodaySchedule.size(); i++) {
          FilmCinemaScheduling filmScheduling =
            new FilmCinemaScheduling(mTodaySchedule.get(i).getShowNo(),
              mArgs.getString("filmNo"), mArgs.getString("cinemaNo"),
              mTodaySchedule.get(i).getHallNo(),
              mTodaySchedule.get(i).getPrice(),
              mTodaySchedule.get(i).getLang(),
              mTodaySchedule.get(i).getDuration(),
              mTodaySchedule.get(i).getStandard(),
              mTodaySchedule.get(i).getHallName(),
              mTodaySchedule.get(i).getTime(), todayDate,
              mTodaySchedule.get(i).getShowType(), "", "",
              mTodaySchedule.get(i).isCanSell(),
              mTodaySchedule.get(i).isExtra(),
              mTodaySchedule.get(i).getWebUrl());
          todayList.add(filmScheduling);
        }
        intent.putParcelableArrayListExtra("today", todayList);
      }

      if (mTomorrowSchedule.size() > 0) {
        for (int i = 0; i < mTomorrowSchedule.size(); i++) {
          FilmCinemaScheduling filmScheduling =
            new FilmCinemaScheduling(mTomorrowSchedule.get(i).getShowNo(),
              mArgs.getString("filmNo"), mArgs.getString("cinemaNo"),
              mTomorrowSchedule.get(i).getHallNo(),
              mTomorrowSchedule.get(i).getPrice(),
              mTomorrowSchedule.get(i).getLang(),
              mTomorrowSchedule.get(i).getDuration(),
              mTomorrowSchedule.get(i).getStandard(),
              mTomorrowSchedule.get(i).getHallName(),
              mTomorrowSchedule.get(i).getTime(), tomorrowDate,
              mTomorrowSchedule.get(i).getShowType(), "", "",
              mTomorrowSchedule.get(i).isCanSell(),
              mTomorrowSchedule.get(i).isExtra(),
              mTomorrowSchedule.get(i).getWebUrl());
          tomorrowList.add(filmScheduling);
        }
        intent.putParcelableArrayListExtra("tomorrow", tomorrowList);
      }

      if (mAfterTomoSchedule.size() > 0) {
        for (int i = 0; i < mAfterTomoSchedule.size(); i++) {
          FilmCinemaScheduling filmScheduling =
            new FilmCinemaScheduling(mAfterTomoSchedule.get(i).getShowNo(),
              mArgs.getString("filmNo"), mArgs.getString("cinemaNo"),
              mAfterTomoSchedule.get(i).getHallNo(),
              mAfterTomoSchedule.get(i).getPrice(), mAfterTomoSchedule
                .get(i).getLang(), mAfterTomoSchedule.get(i)
                .getDuration(), mAfterTomoSchedule.get(i)
                .getStandard(), mAfterTomoSchedule.get(i)
                .getHallName(), mAfterTomoSchedule.get(i).getTime(),
              afterTomDate,
              mAfterTomoSchedule.get(i).getShowType(), "", "",
              mAfterTomoSchedule.get(i).isCanSell(), mAfterTomoSchedule
                .get(i).isExtra(), mAfterTomoSchedule.get(i)
                .getWebUrl());
          afterTomoList.add(filmScheduling);
        }
        intent.putParcelableArrayListExtra("aftertomorrow",
          afterTomoList);
      }

      // Sends "today", "tomorrow" or "aftertomorrow", matching the keys of the list extras.
      // "selection" is the tapped index within that day's list.
      intent.putExtra("curTag", getCurTag());
      intent.putExtra("selection", position);
      intent.putExtra("cinemaNo", mArgs.getString("cinemaNo"));
      intent.putExtra("cName", mArgs.getString("cName"));
      intent.putExtra("actNo", mArgs.getString("actNo"));
      intent.putExtra("cinemaName", mArgs.getString("cinemaName"));
      getActivity().startActivity(intent);
    }
  }

  @Override
  public void onClick(View v) {
    // Only the three day layouts register this listener, so the id is always one of the tab
    // constants.
    curTag = v.getId();
    makeTagSelected();
    refresh();
  }

  /**
   * Gives the adapter the list for curTag and shows the no-data image when that list is empty.
   */
  private void refresh() {
    ArrayList<ActivityFilmShow> cur;
    if (curTag == TODAY) {
      cur = mTodaySchedule;
    } else if (curTag == TOMORROW) {
      cur = mTomorrowSchedule;
    } else {
      cur = mAfterTomoSchedule;
    }
    mSchedulingListAdapter.updateData(cur);
    if (cur.size() == 0) {
      mNoDataImg.setVisibility(View.VISIBLE);
    } else {
      mNoDataImg.setVisibility(View.GONE);
    }
  }

  /**
   * 设置控件的可视状态
   */
  private void setTagVisibility() {
    // Each day tab is shown only when its day has showings.
    if (mTodaySchedule != null && mTodaySchedule.size() > 0) {
      today_layout.setVisibility(View.VISIBLE);
    } else {
      today_layout.setVisibility(View.GONE);
    }

    if (mTomorrowSchedule != null && mTomorrowSchedule.size() > 0) {
      tomorrow_layout.setVisibility(View.VISIBLE);
    } else {
      tomorrow_layout.setVisibility(View.GONE);
    }

    if (mAfterTomoSchedule != null && mAfterTomoSchedule.size() > 0) {
      after_tomorrow_layout.setVisibility(View.VISIBLE);
    } else {
      after_tomorrow_layout.setVisibility(View.GONE);
    }

    // The whole day bar is hidden when none of the three days has showings.
    if (mTodaySchedule != null && mTodaySchedule.size() <= 0
        && mTomorrowSchedule != null && mTomorrowSchedule.size() <= 0
        && mAfterTomoSchedule != null && mAfterTomoSchedule.size() <= 0) {
      day_schedulingLayout.setVisibility(View.GONE);
    } else {
      day_schedulingLayout.setVisibility(View.VISIBLE);
    }
  }

  /**
   * Maps curTag to that day's date string; any value other than TODAY or TOMORROW maps to the day
   * after.
   */
  private String getDateByTag() {
    return curTag == TODAY ? todayDate
      : curTag == TOMORROW ? tomorrowDate : afterTomDate;
  }

  /**
   * Same mapping to the string key used for the list extras sent to ChooseSeatActivity.
   */
  private String getCurTag() {
    return curTag == TODAY ? "today" : curTag == TOMORROW ? "tomorrow"
      : "aftertomorrow";
  }

}
