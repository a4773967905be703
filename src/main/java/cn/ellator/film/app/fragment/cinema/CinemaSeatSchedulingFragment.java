/*
 * Shows one cinema's films as a horizontal strip and, for the chosen film, its showtimes grouped
 * under up to three date tabs, then opens seat selection for a tapped showtime. onCreate requires
 * arguments carrying the cinema number, and onActivityCreated asks FilmAction for the film list.
 * mFilmActionHander picks the current film, loads a blurred poster background and asks
 * GetShowTimeAction for that film's showtimes. The fragment's own pageHandler sorts the showtimes
 * into three date lists, then setTagVisibility and reloadLayoutDateSchedule hide empty tabs, shift
 * the rest left and pick the selected tab. curTag and curFilmIndex are shared by the tab clicks,
 * the list refresh and the intent built for ChooseSeatActivity.
 */
package cn.ellator.film.app.fragment.cinema;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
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
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import cn.ellator.film.Constants;
import cn.ellator.film.R;
import cn.ellator.film.action.business.FilmAction;
import cn.ellator.film.action.business.GetShowTimeAction;
import cn.ellator.film.app.activity.film.FilmDetailsActivity;
import cn.ellator.film.app.activity.pay.ChooseSeatActivity;
import cn.ellator.film.app.adapter.HorizontalListViewAdapter;
import cn.ellator.film.app.adapter.SchedulingListAdapter;
import cn.ellator.film.app.fragment.MFBaseFragment;
import cn.ellator.film.content.database.dto.Film;
import cn.ellator.film.content.database.dto.FilmCinemaScheduling;
import cn.ellator.film.http.PageDataHandler;
import cn.ellator.film.stackblur.StackBlurManager;
import cn.ellator.film.utils.DialogUtil;
import cn.ellator.film.util.FormatUtil;
import cn.ellator.film.util.MobileUtil;
import cn.ellator.film.util.ShareUtil;
import cn.ellator.film.widget.HorizontalListView;
import cn.ellator.film.widget.SListView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.Serializable;
import java.util.ArrayList;

/**
 * 选择座位第一步fragment
 */
public class CinemaSeatSchedulingFragment extends MFBaseFragment implements
        PageDataHandler<ArrayList<FilmCinemaScheduling>>,
        AdapterView.OnItemClickListener, View.OnClickListener {

    public static final String TAG = CinemaSeatSchedulingFragment.class.getSimpleName();

    //tags
    public static final int TODAY = R.id.today_layout;
    /**
     * The tag values are the ids of the three date layouts, so onClick can store the clicked
     * view's id directly in curTag and every comparison against these constants still works.
     */
    public static final int TOMORROW = R.id.tomorrow_layout;
    public static final int AFTER_TOMO = R.id.the_day_after_tomorrow_layout;

    /**
     * Holds the "cinemaNo" and "cinemaName" arguments read throughout; onCreate guarantees it is
     * not null afterward.
     */
    private Bundle startArgs;
    private FilmAction mFilmAction;

    /**
     * Captured from the inflated layout in onCreateView so reloadLayoutDateSchedule can put the
     * tabs back in their original places after it has moved them.
     */
    private RelativeLayout.LayoutParams oldTomorrowParams;
    private RelativeLayout.LayoutParams oldAfterTomorrowParams;

    /*******************
     * 影片数据相关
     *******************/
    //影片gallery切换
    private HorizontalListView mFilmGallery;
    //影片切换adapter
    private HorizontalListViewAdapter mImageAdapter;

    //日期gallery切换
    private TextView today;
    private TextView tomorrow;
    private TextView after_tomorrow;

    //星期几
    private TextView week_tx_01;
    private TextView week_tx_02;
    private TextView week_tx_03;

    //计划列表
    private SchedulingListAdapter mSchedulingListAdapter;
    private SListView schedule_list;
    private RelativeLayout mNoDataLayout;
    private ProgressBar mProgressBar;
    private RelativeLayout film_info_bar;
    private TextView filmNameTxt;
    private TextView filmDetailTxt;

    private ImageView mImageBg;

    //数据集合
    private ArrayList<FilmCinemaScheduling> mTodaySchedule = new ArrayList<FilmCinemaScheduling>();
    /**
     * Each list holds the showtimes of one date and is cleared and refilled on every successful
     * showtime response. Empty lists are sent to ChooseSeatActivity as null.
     */
    private ArrayList<FilmCinemaScheduling> mTomorrowSchedule = new ArrayList<FilmCinemaScheduling>();
    private ArrayList<FilmCinemaScheduling> mAfterTomoSchedule = new ArrayList<FilmCinemaScheduling>();

    /**
     * Always one of the three layout ids. reloadLayoutDateSchedule resets it to the first visible
     * tab whenever new showtimes arrive.
     */
    private int curTag = TODAY;
    /**
     * Position of the chosen film in mImageAdapter. It survives a film list refresh and falls back
     * to 0 when the new list is shorter.
     */
    private int curFilmIndex = 0;

    private LinearLayout today_layout;
    private LinearLayout tomorrow_layout;
    private LinearLayout after_tomorrow_layout;
    private RelativeLayout scheduleDateLayout;

    private GetShowTimeAction mSchedulingAction;
    /**
     * Passed to getHotFilms as true only on the first onActivityCreated and as false on every
     * later call.
     */
    private boolean isFirst = true;

    protected DisplayImageOptions options;
   
    /**
     * Fallback bitmap used for the blurred background when no poster bitmap is available.
     * getDefalutBitmap assigns it, and while it is null blurBitmap leaves the background
     * unchanged.
     */
    Bitmap bm;
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Arguments are mandatory because the cinema number is read from them for every request
        // and for the seat screen.
        startArgs = getArguments();
        if (startArgs == null) {
            throw new IllegalArgumentException("无效参数异常!");
        }
       
        // Showtime results come back to this fragment's pageHandler, while film list results go to
        // the separate mFilmActionHander.
        mSchedulingAction = new GetShowTimeAction(mBaseActivity, this);
        mFilmAction = new FilmAction(mBaseActivity, mFilmActionHander);
        
        
        mSchedulingListAdapter = new SchedulingListAdapter(getActivity());
        mImageAdapter = new HorizontalListViewAdapter(getActivity(),imageLoader);
        
        // Posters with an empty or failing URI show the default thumbnail. Images are cached in
        // memory and on disc, and RGB_565 uses two bytes per pixel instead of four.
        options = new DisplayImageOptions.Builder().showImageForEmptyUri(R.drawable.ellator_movie_default_thumb_bg)
				.showImageOnFail(R.drawable.ellator_movie_default_thumb_bg)
				.cacheInMemory(true)
				.cacheOnDisc(true)
				.imageScaleType(ImageScaleType.EXACTLY)
				.bitmapConfig(Bitmap.Config.RGB_565)
				.build();
    }
    
    
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View root = inflater.inflate(R.layout.ellator_movie_cinema_seat_schedule_fragment, container, false);

        mFilmGallery = (HorizontalListView) root.findViewById(R.id.film_gallery);
        today = (TextView) root.findViewById(R.id.today);
        tomorrow = (TextView) root.findViewById(R.id.tomorrow);
        after_tomorrow = (TextView) root.findViewById(R.id.the_day_after_tomorrow);

        week_tx_01 = (TextView) root.findViewById(R.id.week_tx01);
        week_tx_02 = (TextView) root.findViewById(R.id.week_tx02);
        week_tx_03 = (TextView) root.findViewById(R.id.week_tx03);

        schedule_list = (SListView) root.findViewById(R.id.schedule_list);
        // The layout's root view must be a ScrollView, otherwise this cast throws. The list is
        // given the scroll view so it can handle scrolling inside it.
        schedule_list.setParentScrollView((ScrollView) root);
        schedule_list.setIsDown(true);
        mProgressBar = (ProgressBar) root.findViewById(R.id.empty);
        mNoDataLayout = (RelativeLayout) root.findViewById(R.id.no_data_layout);
        film_info_bar = (RelativeLayout) root.findViewById(R.id.film_info_bar);
        filmNameTxt = (TextView) root.findViewById(R.id.film_name);
        filmDetailTxt = (TextView) root.findViewById(R.id.film_detail);
        filmDetailTxt.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent i = new Intent(getActivity(), FilmDetailsActivity.class);
                Bundle args = new Bundle();
                // The bounds check keeps the detail screen from opening when the film list is
                // still empty or has shrunk.
                if (mImageAdapter != null && curFilmIndex < mImageAdapter.getCount()) {
                    args.putSerializable("film", (Film) mImageAdapter.getItem(curFilmIndex));
                    i.putExtras(args);
                    getActivity().startActivity(i);
                }
            }
        });
        schedule_list.setAdapter(mSchedulingListAdapter);
        schedule_list.setOnItemClickListener(this);

        // Each list row fades in over 50 ms while sliding down from one of its own heights above.
        // The controller's 0.5 delay starts every row half an animation duration after the
        // previous one.
        AnimationSet set = new AnimationSet(true);

        Animation animation = new AlphaAnimation(0.0f, 1.0f);
        animation.setDuration(50);
        set.addAnimation(animation);

        animation = new TranslateAnimation(Animation.RELATIVE_TO_SELF, 0.0f,
                Animation.RELATIVE_TO_SELF, 0.0f, Animation.RELATIVE_TO_SELF,
                -1.0f, Animation.RELATIVE_TO_SELF, 0.0f
        );
        animation.setDuration(100);
        set.addAnimation(animation);

        LayoutAnimationController controller = new LayoutAnimationController(
                set, 0.5f
        );

        schedule_list.setLayoutAnimation(controller);
        mFilmGallery.setAdapter(mImageAdapter);
        mFilmGallery.setOnItemClickListener(mFilmSelectorListener);
        mImageBg = (ImageView) root.findViewById(R.id.image_bg);
        today_layout = (LinearLayout) root.findViewById(R.id.today_layout);
        tomorrow_layout = (LinearLayout) root.findViewById(R.id.tomorrow_layout);
        after_tomorrow_layout = (LinearLayout) root.findViewById(R.id.the_day_after_tomorrow_layout);
        scheduleDateLayout = (RelativeLayout) root.findViewById(R.id.day_schedule_layout);

        today_layout.setOnClickListener(this);
        tomorrow_layout.setOnClickListener(this);
        after_tomorrow_layout.setOnClickListener(this);

        // These are the params from the inflated layout, saved before any code replaces them.
        oldTomorrowParams = (RelativeLayout.LayoutParams) tomorrow_layout.getLayoutParams();
        oldAfterTomorrowParams = (RelativeLayout.LayoutParams) after_tomorrow_layout
                .getLayoutParams();

        return root;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // The area number comes from shared preferences and falls back to Constants.defaultAreaNo
        // when none is stored.
        String areaNo = ShareUtil.getString(getActivity(), "areaNo", Constants.defaultAreaNo);
        mFilmAction.getHotFilms(areaNo, startArgs.getString("cinemaNo"),isFirst);
        isFirst = false;
        // Marks the Today tab before any data arrives. reloadLayoutDateSchedule may move the
        // selection once showtimes load.
        makeTagSelected();
    }

    //设置时间选择状态
    private void makeTagSelected() {
        // Any curTag other than TODAY or TOMORROW is treated as the third day. Each branch selects
        // both the date text and its layout so the two look alike.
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
     * A successful getHotFilms result fills the gallery and starts the showtime request for the
     * current film. Any failure or other trade id hides the spinner, the film info bar and the
     * date bar.
     */
    private PageDataHandler<ArrayList<Film>> mFilmActionHander = new PageDataHandler<ArrayList<Film>>() {
        @Override
        public void pageHandler(int tradeId, int state, ArrayList<Film> data) {
            if (state == 0 && tradeId == R.string.getHotFilms) {
                mImageAdapter.updateData(data);
                // The list stays hidden and the spinner shows until pageHandler receives the
                // showtimes.
                schedule_list.setVisibility(View.INVISIBLE);
                mProgressBar.setVisibility(View.VISIBLE);
                // A refreshed film list may be shorter than before, so an index out of range falls
                // back to the first film. An empty list hides the spinner and both bars instead.
                if (data.isEmpty()) {
                    mProgressBar.setVisibility(View.GONE);
                    film_info_bar.setVisibility(View.GONE);
                    scheduleDateLayout.setVisibility(View.GONE);
                    return;
                }
                if (curFilmIndex > (data.size() - 1)) {
                    curFilmIndex = 0;
                }
                Film item = data.get(curFilmIndex);
                filmNameTxt.setText(item.getcName());
				mImageAdapter.setSelectIndex((curFilmIndex));
				loadBgImage(item.getPoster(), mImageBg);

                //去获取影片播放列表
                mSchedulingAction.execute(startArgs.getString("cinemaNo"), item.getFilmNo(), true);
            } else {
                mProgressBar.setVisibility(View.GONE);
                film_info_bar.setVisibility(View.GONE);
                scheduleDateLayout.setVisibility(View.GONE);
            }
        }
    };

    /**
     * Tapping a film makes it current, updates the name, highlight, gallery position and
     * background, and requests its showtimes. The date bar is hidden here and shown again by
     * setTagVisibility once results arrive.
     */
    private AdapterView.OnItemClickListener mFilmSelectorListener = new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position,
								long id) {
            mProgressBar.setVisibility(View.VISIBLE);
            schedule_list.setVisibility(View.INVISIBLE);
            Film item = (Film) mImageAdapter.getItem(position);
            curFilmIndex = position;
            filmNameTxt.setText(item.getcName());
			mImageAdapter.setSelectIndex(curFilmIndex);
			mFilmGallery.setSelection(curFilmIndex);
			loadBgImage(item.getPoster(), mImageBg);

            scheduleDateLayout.setVisibility(View.GONE);
            // Unlike the first load, this request passes the device's current connection state as
            // its third argument.
            mSchedulingAction.execute(startArgs.getString("cinemaNo"), item.getFilmNo(), MobileUtil.checkConnection(getActivity()));
        }
    };

    //刷新显示的排期列表
    private void refreshScheduling() {
        // Shows the list for the current tag. An empty list shows the no-data layout only while
        // the spinner is hidden, so that message never appears during loading.
        ArrayList<FilmCinemaScheduling> cur;
        if (curTag == TODAY) {
            cur = mTodaySchedule;
        } else if (curTag == TOMORROW) {
            cur = mTomorrowSchedule;
        } else {
            cur = mAfterTomoSchedule;
        }
        mSchedulingListAdapter.updateData(cur);
        if (cur.size() == 0) {
            if (!mProgressBar.isShown()) {
                mNoDataLayout.setVisibility(View.VISIBLE);
            } else {
                mNoDataLayout.setVisibility(View.GONE);
            }
        } else {
            mNoDataLayout.setVisibility(View.GONE);
        }
    }

    @Override
    public void pageHandler(int tradeId, int state,
                            ArrayList<FilmCinemaScheduling> data) {
        // The spinner is hidden for every response, including failures.
        mProgressBar.setVisibility(View.GONE);
        // The result is ignored once the fragment is detached, because the code below touches its
        // views.
        if (state == 0 && tradeId == R.string.getShowTime && !isDetached()) {
            mTodaySchedule.clear();
            mTomorrowSchedule.clear();
            mAfterTomoSchedule.clear();

            // Null or empty data leaves all three lists empty, so setTagVisibility then hides the
            // whole date bar.
            if (data != null && data.size() > 0) {
                String date1 = null;
                String date2 = null;
                String date3 = null;

                // Dates are taken in arrival order, and only the first three distinct ones are
                // kept. For dates A, A, B, A, C, D the today list gets all three A items, tomorrow
                // gets B, the third day gets C, and D is dropped. An A that comes after B still
                // goes to today, because date1 is checked first.
                for (FilmCinemaScheduling scheduling : data) {
                    if (date1 == null) {
                        date1 = scheduling.getDate();
                        // Replacing "-" with "月" and taking characters 5 to 9 turns a yyyy-MM-dd
                        // value into MM月dd, and "日" is appended. A date string shorter than ten
                        // characters would throw here.
                        today.setText(date1.replace("-", "月").subSequence(5, 10) + "日");
                        week_tx_01.setText(FormatUtil.formartDataToWeek(date1));
                    }
                    if (date1.equals(scheduling.getDate())) {
                        mTodaySchedule.add(scheduling);
                        continue;
                    }
                    if (date2 == null) {
                        date2 = scheduling.getDate();
                        tomorrow.setText(date2.replace("-", "月").subSequence(5, 10) + "日");
                        week_tx_02.setText(FormatUtil.formartDataToWeek(date2));
                    }
                    if (date2.equals(scheduling.getDate())) {
                        mTomorrowSchedule.add(scheduling);
                        continue;
                    }
                    if (date3 == null) {
                        date3 = scheduling.getDate();
                        after_tomorrow.setText(date3.replace("-", "月").subSequence(5, 10) + "日");
                        week_tx_03.setText(FormatUtil.formartDataToWeek(date3));
                    }
                    if (date3.equals(scheduling.getDate())) {
                        mAfterTomoSchedule.add(scheduling);
                    }
                }
            }
            /**
             * 数据加载完后才显示list
             */
            schedule_list.setVisibility(View.VISIBLE);
            // Runs only after all three lists are filled, because tab visibility and the selected
            // tab depend on which lists are empty.
            setTagVisibility();
        } else {
            // On failure the three lists keep their previous contents and only a toast is shown.
            DialogUtil.showToastMsg(getActivity(), getActivity().getResources().getString(R.string.visit_service_error));
        }

    }

    @Override
    public void onItemClick(AdapterView<?> arg0, View arg1, int position,
                            long arg3) {
        // Nothing happens unless isLogin reports a logged-in user. The row position is looked up
        // in the adapter, which holds the list for the current tag.
        if (isLogin(getActivity())) {
            FilmCinemaScheduling item = (FilmCinemaScheduling) mSchedulingListAdapter
                    .getItem(position);
            Intent i = new Intent(getActivity(), ChooseSeatActivity.class);
            i.putExtra("schedule", (Serializable) item);
            // All three date lists go along so the seat screen can switch dates. Empty ones are
            // sent as null, and "selection" is the row index within the current tag's list.
            i.putParcelableArrayListExtra("today", mTodaySchedule.size() > 0 ? mTodaySchedule : null);
            i.putParcelableArrayListExtra("tomorrow", mTomorrowSchedule.size() > 0 ? mTomorrowSchedule : null);
            i.putParcelableArrayListExtra("aftertomorrow", mAfterTomoSchedule.size() > 0 ? mAfterTomoSchedule : null);
            i.putExtra("curTag", getCurTag());
            i.putExtra("selection", position);
            i.putExtra("cinemaNo", startArgs.getString("cinemaNo"));
            i.putExtra("cName", ((Film) mImageAdapter.getItem(curFilmIndex)).getcName());
            i.putExtra("cinemaName", startArgs.getString("cinemaName"));
            getActivity().startActivity(i);
        }
    }

    @Override
    public void onClick(View v) {
        // The clicked view's id becomes the tag directly, since the tag values equal the layout
        // ids.
        curTag = v.getId();
        makeTagSelected();
        refreshScheduling();
    }

    /**
     * A date tab is visible only when its list has items, and the whole date bar is hidden when
     * all three are empty. The tab layout is rearranged in between, so it sees the new visibility.
     */
    private void setTagVisibility() {
        if (mTodaySchedule != null && mTodaySchedule.size() > 0) {
            today_layout.setVisibility(View.VISIBLE);
        } else today_layout.setVisibility(View.GONE);

        if (mTomorrowSchedule != null && mTomorrowSchedule.size() > 0) {
            tomorrow_layout.setVisibility(View.VISIBLE);
        } else tomorrow_layout.setVisibility(View.GONE);

        if (after_tomorrow_layout != null && mAfterTomoSchedule.size() > 0) {
            after_tomorrow_layout.setVisibility(View.VISIBLE);
        } else after_tomorrow_layout.setVisibility(View.GONE);

        reloadLayoutDateSchedule();

        if ((mTodaySchedule != null && mTodaySchedule.size() <= 0)
                && (mTomorrowSchedule != null && mTomorrowSchedule.size() <= 0)
                && (mAfterTomoSchedule != null && mAfterTomoSchedule.size() <= 0)) {
            scheduleDateLayout.setVisibility(View.GONE);
        } else scheduleDateLayout.setVisibility(View.VISIBLE);
    }

    /**
     * Moves the visible tabs left to fill gaps and selects the first visible one. If Today is
     * hidden and Tomorrow shows, Tomorrow is pinned left as an 88x48 dp box with a 10 dp margin
     * and the third day is centred. If both are hidden, the third day is pinned left. With Today
     * visible and Tomorrow hidden, the third day is centred. Any tab choice the user made before
     * is lost here.
     */
    private void reloadLayoutDateSchedule() {
        int isFirstVisible = today_layout.getVisibility();
        int isScondVisible = tomorrow_layout.getVisibility();
        int isThreeVisible = after_tomorrow_layout.getVisibility();

        int width, height;

        if (isFirstVisible == View.GONE) {
            if (isScondVisible == View.VISIBLE) {
                width = MobileUtil.dip2px(getActivity(), 88f);
                height = MobileUtil.dip2px(getActivity(), 48f);
                RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(width, height);
                lp.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
                lp.addRule(RelativeLayout.CENTER_VERTICAL);
                lp.leftMargin = MobileUtil.dip2px(getActivity(), 10f);
                tomorrow_layout.setLayoutParams(lp);
                if (isThreeVisible == View.VISIBLE) {
                    width = MobileUtil.dip2px(getActivity(), 88f);
                    height = MobileUtil.dip2px(getActivity(), 48f);
                    RelativeLayout.LayoutParams lp2 = new RelativeLayout.LayoutParams(width, height);
                    lp2.addRule(RelativeLayout.CENTER_VERTICAL);
                    lp2.addRule(RelativeLayout.CENTER_IN_PARENT);
                    after_tomorrow_layout.setLayoutParams(lp2);
                }
                // When Today is hidden the first visible tab is Tomorrow, so it becomes the
                // selected one.
                curTag = TOMORROW;
            } else {
                if (isThreeVisible == View.VISIBLE) {
                    width = MobileUtil.dip2px(getActivity(), 88f);
                    height = MobileUtil.dip2px(getActivity(), 48f);
                    RelativeLayout.LayoutParams lp3 = new RelativeLayout.LayoutParams(width, height);
                    lp3.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
                    lp3.addRule(RelativeLayout.CENTER_VERTICAL);
                    lp3.leftMargin = MobileUtil.dip2px(getActivity(), 10f);
                    after_tomorrow_layout.setLayoutParams(lp3);
                }
                // Reached when neither Today nor Tomorrow is visible. The tag still becomes the
                // third day when that tab is hidden too; the whole bar is then hidden by
                // setTagVisibility.
                curTag = AFTER_TOMO;
            }
        } else {
            if (isScondVisible == View.GONE) {
                if (isThreeVisible == View.VISIBLE) {
                    width = MobileUtil.dip2px(getActivity(), 88f);
                    height = MobileUtil.dip2px(getActivity(), 48f);
                    RelativeLayout.LayoutParams lp4 = new RelativeLayout.LayoutParams(width, height);
                    lp4.addRule(RelativeLayout.CENTER_VERTICAL);
                    lp4.addRule(RelativeLayout.CENTER_IN_PARENT);
                    after_tomorrow_layout.setLayoutParams(lp4);
                } else after_tomorrow_layout.setLayoutParams(oldAfterTomorrowParams);
            } else {
                // Restoring the saved params undoes any move made by an earlier response that had
                // missing dates.
                tomorrow_layout.setLayoutParams(oldTomorrowParams);
                after_tomorrow_layout.setLayoutParams(oldAfterTomorrowParams);
            }
            curTag = TODAY;
        }
        // Re-marks the tabs and reloads the list, because curTag was just changed.
        makeTagSelected();
        refreshScheduling();
    }

    /**
     * Converts the tag id into the string sent to ChooseSeatActivity as "curTag". Any tag other
     * than the first two maps to "aftertomorrow".
     */
    private String getCurTag() {
        return curTag == TODAY ? "today" : curTag == TOMORROW ? "tomorrow" : "aftertomorrow";
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
      
    }

  
   
	/**
	 * When loading starts, the fallback bm is blurred into the view, replacing the previous film's
	 * background. On completion the loaded poster is blurred in, or bm again if the bitmap is
	 * null.
	 */
	private void loadBgImage(String imgUrl, final ImageView imageView){
		
		
		imageLoader.displayImage(imgUrl, imageView, options, new ImageLoadingListener() {
			
			@Override
			public void onLoadingStarted(String imageUri, View view) {
				blurBitmap(imageView, bm);
			}
			
			@Override
			public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
				
				
			}
			
			@Override
			public void onLoadingComplete(String imageUri, View view, Bitmap bitmap) {
				if(bitmap!=null){
					blurBitmap(imageView, bitmap);
				}else{
					blurBitmap(imageView, bm);
				}
				
			}
			
			@Override
			public void onLoadingCancelled(String imageUri, View view) {
				
				
			}
		});
		
	}
	/**
	 * Synchronized so the start and completion callbacks never blur into the view at the same
	 * time. A null bitmap leaves the view as it is, and the blur radius is 15.
	 */
	private synchronized void blurBitmap(final ImageView view,
			Bitmap oriBitmap) {
	
		 Bitmap mBitmap = null;
		 if(oriBitmap!=null){
		 // Blurs a copy decoded from JPEG when one can be made. If decoding returns null, it blurs
		 // the original bitmap instead.
		 Bitmap compressBitmap = compressBigbitMap(oriBitmap);
		 
		 StackBlurManager blurManager = null;
		 if(compressBitmap != null){
			   blurManager = new StackBlurManager(compressBitmap); 
				}else{
					 blurManager = new StackBlurManager(oriBitmap);
				}
			 
				mBitmap = blurManager.process(15);
				view.setImageBitmap(mBitmap);
		 } 
	}
	/**
	 * Encodes the bitmap as JPEG at quality 100 and decodes the bytes back into a new bitmap. The
	 * result is null if the bytes cannot be decoded, a case blurBitmap handles.
	 */
	private Bitmap compressBigbitMap(Bitmap srcBitmap){
		ByteArrayOutputStream byteOutStream=new  ByteArrayOutputStream();
	    srcBitmap.compress(Bitmap.CompressFormat.JPEG,100, byteOutStream);
	    InputStream input=new ByteArrayInputStream(byteOutStream.toByteArray());
      
     
	    BitmapFactory.Options opt=new BitmapFactory.Options();
	      opt.inSampleSize=4;
	      Bitmap   resultBitmap=BitmapFactory.decodeStream(input);
	      return    resultBitmap;
	}


	/**
	 * Decodes the boot-screen drawable with inSampleSize 5, so the fallback background is a
	 * smaller copy. It calls getResources, so it needs the fragment to be attached.
	 */
	public void getDefalutBitmap(){
		BitmapFactory.Options opiton = new BitmapFactory.Options();
		opiton.inSampleSize = 5;
		bm = BitmapFactory.decodeResource(getResources(), R.drawable.ellator_movie_boot_screen, opiton);
	}
	
	
}
