/*
 * Lists the cinemas showing one film, which is given by the fragment arguments, and opens a
 * cinema's schedule when one is tapped. CinemaAction loads every cinema of the stored city, and
 * its results come back through pageHandler. On the all tab, pageHandler computes distances, sorts
 * the cinemas, puts favourites in their own group and groups the rest by region in an expandable
 * list. The near and filter tabs show a flat list derived from cityCinemas, and the near and type
 * lists are cached until the next load. onCreate needs arguments, and cityRegions is read in
 * onActivityCreated before the reload in onResume.
 */
package cn.ellator.film.app.fragment.cinema;

import android.content.Intent;
import android.os.Bundle;
import android.text.format.DateUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AnimationSet;
import android.view.animation.LayoutAnimationController;
import android.widget.AdapterView;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.ellator.film.Constants;
import cn.ellator.film.R;
import cn.ellator.film.action.business.CinemaAction;
import cn.ellator.film.app.activity.scheduling.SchedulingActivity;
import cn.ellator.film.app.adapter.CinemaListAdapter;
import cn.ellator.film.app.adapter.ExpandableCinemaListAdapter;
import cn.ellator.film.app.fragment.MFBaseFragment;
import cn.ellator.film.content.DatabaseHelper;
import cn.ellator.film.content.database.dao.AreaVistor;
import cn.ellator.film.content.database.dao.UserCinemasVistor;
import cn.ellator.film.content.database.dto.Area;
import cn.ellator.film.content.database.dto.Cinema;
import cn.ellator.film.http.PageDataHandler;
import cn.ellator.film.util.AnimationUtil;
import cn.ellator.film.util.CommonUtil;
import cn.ellator.film.util.MobileUtil;
import cn.ellator.film.util.ShareUtil;
import cn.ellator.film.widget.CinemaFilterMenu;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshExpandableListView;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;

public class CinemaListByFilmFragment extends MFBaseFragment implements View.OnClickListener, PageDataHandler<ArrayList<Cinema>>, AdapterView.OnItemClickListener,
		ExpandableListView.OnChildClickListener, PullToRefreshBase.OnRefreshListener<ListView>
{
	public static final String TAG = "CinemaListFragment";

	/**
	 * The tab constants are the view ids of the three tab text views, so onClick can store
	 * v.getId() straight into curTag.
	 */
	public static final int ALL = R.id.all_cinemas; // 全部
	public static final int NEAR = R.id.nearby_cinemas; // 附近
	public static final int FILTER = R.id.filter_cinemas; // 筛选

	/**
	 * Current tab, one of ALL, NEAR or FILTER. It chooses how pageHandler shows new data and is
	 * saved across state restore under the key tag.
	 */
	private int curTag = ALL;
	private TextView allCinemas_tv;
	private TextView nearbyCinemas_tv;
	private TextView filterCinemas_tv;
	private ImageView filterCinemasImg;
	private LinearLayout navigation_layout;
	/**
	 * Two lists share one place on screen: the expandable list grouped by region for the all tab,
	 * and the flat list for near and filter results. The code shows one and hides the other.
	 */
	private PullToRefreshExpandableListView mPullRefreshListView;
	private PullToRefreshListView refreshListView;
	private ListView cinemaList;
	private ExpandableListView expandableCinemaList; // 可展开的影院列表
	private ProgressBar mProgressBar;
	private RelativeLayout mNoDataLayout;

	private ExpandableCinemaListAdapter mExpandableCinemaListAdapter;
	private CinemaListAdapter mCinemaListAdapter;

	private CinemaAction mCinemaAction;
	/**
	 * Maps a group name to its cinemas: each region name with at least one cinema, plus the
	 * favourite group key when there are favourites. It is rebuilt only on an all-tab load.
	 */
	private HashMap<String, ArrayList<Cinema>> cityHashCinemas = new HashMap<String, ArrayList<Cinema>>();
	/**
	 * Cache from a type name in CinemaFilterMenu.TYPES to the matching cinemas, emptied on every
	 * successful load.
	 */
	private HashMap<String, ArrayList<Cinema>> typeHashCinemas = new HashMap<String, ArrayList<Cinema>>();
	/**
	 * Last loaded cinema list, the source for the near and type filters; null until the first
	 * successful load.
	 */
	private ArrayList<Cinema> cityCinemas;
	/**
	 * Cinemas within 3000 of the stored location; null means handleNearShow must rebuild it.
	 */
	private ArrayList<Cinema> nearCinemas;
	private ArrayList<Cinema> loveCinemas = new ArrayList<Cinema>();
	private String cityNo;
	/**
	 * Child areas of cityNo from the local database; pageHandler walks it on the all tab, so it
	 * must be filled before the first result arrives.
	 */
	private ArrayList<Area> cityRegions;
	/**
	 * Names of regions that got at least one cinema, in cityRegions order; they are both the group
	 * headers and the region options of the filter menu.
	 */
	private ArrayList<String> regionsName = new ArrayList<String>();
	private CinemaFilterMenu mCinemaMenu;

	/**
	 * Set true on each load; handleNearShow fills nearCinemas only while it is true and then
	 * clears it, so the near list is built once per load.
	 */
	private boolean hasRefresh = true;

	private Bundle filmArgs = null;
	private String userId = null;

	private int filterType = -1; // 0表示筛选的是区域，1表示筛选的是类型
	/**
	 * Last region name or type index chosen in the filter menu, replayed by pageHandler when a
	 * reload finishes on the filter tab; empty and -1 mean no choice.
	 */
	private String tempArea = "";
	private int tempPosition = -1;

	/**
	 * The arguments must carry filmNo and cName, which are read when a cinema is opened; onCreate
	 * rejects a null bundle.
	 */
	public static CinemaListByFilmFragment newInstance(Bundle args)
	{
		CinemaListByFilmFragment f = new CinemaListByFilmFragment();
		f.setArguments(args);

		return f;
	}

	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		// CinemaAction gets this fragment as its PageDataHandler, so its results come back through
		// pageHandler.
		mCinemaAction = new CinemaAction(mBaseActivity, this);

		filmArgs = getArguments();
		if (filmArgs == null)
		{
			throw new IllegalArgumentException("无效参数异常!");
		}

		// The writable database goes into the inherited dbHelper, which the favourite lookups use.
		dbHelper = DatabaseHelper.getInstance(getActivity()).getWritableDatabase();
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
	{
		View root = inflater.inflate(R.layout.ellator_movie_cinema_choose_by_film, container, false);

		allCinemas_tv = (TextView) root.findViewById(R.id.all_cinemas);
		nearbyCinemas_tv = (TextView) root.findViewById(R.id.nearby_cinemas);
		filterCinemas_tv = (TextView) root.findViewById(R.id.filter_cinemas);
		filterCinemasImg = (ImageView) root.findViewById(R.id.filter_cinemas_array);
		navigation_layout = (LinearLayout) root.findViewById(R.id.navigation_layout);
		mPullRefreshListView = (PullToRefreshExpandableListView) root.findViewById(R.id.all_cinema_list);
		// Pulling the expandable list reloads the whole city, with the third argument taken from
		// the current connection check.
		expandableCinemaList = mPullRefreshListView.getRefreshableView();
		mPullRefreshListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ExpandableListView>()
		{
			@Override
			public void onRefresh(PullToRefreshBase<ExpandableListView> refreshView)
			{
				mCinemaAction.getAllCinemas(cityNo, "", MobileUtil.checkConnection(getActivity()));
			}
		});

		refreshListView = (PullToRefreshListView) root.findViewById(R.id.cinema_list);
		cinemaList = refreshListView.getRefreshableView();
		refreshListView.setOnRefreshListener(this);

		mProgressBar = (ProgressBar) root.findViewById(R.id.empty);
		mNoDataLayout = (RelativeLayout) root.findViewById(R.id.no_data_layout);

		allCinemas_tv.setOnClickListener(this);
		nearbyCinemas_tv.setOnClickListener(this);
		filterCinemas_tv.setOnClickListener(this);

		// The expandable adapter also serves as the Comparator that pageHandler sorts cinemas
		// with.
		mExpandableCinemaListAdapter = new ExpandableCinemaListAdapter(getActivity(), expandableCinemaList);
		expandableCinemaList.setAdapter(mExpandableCinemaListAdapter);
		expandableCinemaList.setOnChildClickListener(this);

		mCinemaListAdapter = new CinemaListAdapter(getActivity());
		cinemaList.setAdapter(mCinemaListAdapter);
		cinemaList.setOnItemClickListener(this);

		AnimationSet set = AnimationUtil.createListViewLayoutAnimation();
		// Each row's animation starts half an animation's duration after the previous row's.
		LayoutAnimationController controller = new LayoutAnimationController(set, 0.5f);
		expandableCinemaList.setLayoutAnimation(controller);

		return root;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState)
	{
		super.onActivityCreated(savedInstanceState);
		// cityNo and cityRegions are read only here, while onResume reloads cinemas on every
		// resume using this cityNo.
		cityNo = ShareUtil.getString(getActivity(), "areaNo", Constants.defaultAreaNo);
		if (cityNo != null)
		{
			cityRegions = AreaVistor.queryChildAreaNo(DatabaseHelper.getInstance(getActivity()).getReadableDatabase(), cityNo);
		}
	}

	@Override
	public void onResume()
	{
		super.onResume();
		// The user id is reread on each resume; when it is null or empty, pageHandler builds no
		// favourite group.
		userId = ShareUtil.getString(getActivity(), "ellator_userId", null);
		// Every resume triggers a full reload, and its result is shaped by whichever tab curTag
		// holds when it lands in pageHandler.
		mCinemaAction.getAllCinemas(cityNo, "", true);
	}

	@Override
	public void onSaveInstanceState(Bundle outState)
	{
		super.onSaveInstanceState(outState);
		outState.putInt("tag", curTag);
	}

	@Override
	public void onViewStateRestored(Bundle savedInstanceState)
	{
		super.onViewStateRestored(savedInstanceState);
		// Without saved state the tab falls back to ALL before the highlights are applied.
		if (savedInstanceState != null)
			curTag = savedInstanceState.getInt("tag");
		else
			curTag = ALL;
		makeTagSelected();
	}

	@Override
	public void onDetach()
	{
		super.onDetach();
		// The caches are emptied only when none is null; cityRegions stays null when cityNo was
		// null in onActivityCreated.
		if (cityHashCinemas != null && typeHashCinemas != null && cityRegions != null)
		{
			cityHashCinemas.clear();
			typeHashCinemas.clear();
			cityRegions.clear();
		}
	}

	private void makeTagSelected()
	{
		// ALL and NEAR reset the filter label to its default text, while FILTER keeps whatever
		// region or type name was last written to it.
		switch (curTag)
		{
		case ALL:
			allCinemas_tv.setSelected(true);
			nearbyCinemas_tv.setSelected(false);
			setFilterCinemasTxState(false);
			filterCinemas_tv.setText("筛选");
			break;
		case NEAR:
			allCinemas_tv.setSelected(false);
			nearbyCinemas_tv.setSelected(true);
			setFilterCinemasTxState(false);
			filterCinemas_tv.setText("筛选");
			break;
		case FILTER:
			allCinemas_tv.setSelected(false);
			nearbyCinemas_tv.setSelected(false);
			setFilterCinemasTxState(true);
			break;
		default:
			break;
		}
	}

	/**
	 * The filter text and its arrow image are always selected together.
	 */
	private void setFilterCinemasTxState(boolean state)
	{
		filterCinemas_tv.setSelected(state);
		filterCinemasImg.setSelected(state);
	}

	@Override
	public void onClick(View v)
	{
		curTag = v.getId();
		makeTagSelected();

		if (curTag == ALL)
		{
			// Choosing all shows the spinner, hides the flat list and reloads; the expandable list
			// reappears in pageHandler.
			mProgressBar.setVisibility(View.VISIBLE);
			mNoDataLayout.setVisibility(View.GONE);
			refreshListView.setVisibility(View.GONE);
			cinemaList.setVisibility(View.GONE);
			// The third argument to getAllCinemas follows whether a favourite cinema exists in the
			// local database.
			if (UserCinemasVistor.isExitLoveCinema(dbHelper))
			{
				mCinemaAction.getAllCinemas(cityNo, "", true);
			}
			else
			{
				mCinemaAction.getAllCinemas(cityNo, "", false);
			}
			// Leaving the filter tab forgets the last filter, so a later reload does not replay
			// it.
			filterType = -1;
			tempArea = "";
			tempPosition = -1;
		}
		else if (curTag == NEAR)
		{
			handleNearShow();
			filterType = -1;
			tempArea = "";
			tempPosition = -1;
		}
		else
		// 筛选
		{
			// The filter tab loads nothing itself; the list changes only when a menu item is
			// chosen.
			showFilterDrop();
		}
	}

	/**
	 * 筛选影院
	 */
	private void showFilterDrop()
	{
		// The menu is built once and then reused. Each later tap toggles it and passes regionsName
		// again before showing, since a reload may have refilled that list.
		if (mCinemaMenu == null)
		{
			mCinemaMenu = new CinemaFilterMenu(getActivity(), regionsName, mMenuItemClickListener);
			mCinemaMenu.update();
			mCinemaMenu.showAsDropDown(navigation_layout, 0, 0);
		}
		else
		{
			if (!mCinemaMenu.isShowing())
			{
				mCinemaMenu.setRegions(regionsName);
				mCinemaMenu.update();
				mCinemaMenu.showAsDropDown(navigation_layout, 0, 0);
			}
			else
			{
				mCinemaMenu.dismiss();
			}
		}
	}

	private AdapterView.OnItemClickListener mMenuItemClickListener = new AdapterView.OnItemClickListener()
	{
		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position, long id)
		{
			// The menu's current tab decides whether position indexes regionsName or
			// CinemaFilterMenu.TYPES.
			if (mCinemaMenu.getCurTag() == R.id.area)
			{
				handleFilterShowForRegion(regionsName.get(position));
				filterCinemas_tv.setText(regionsName.get(position));
			}
			else
			{
				handleFilterShowForType(position);
				filterCinemas_tv.setText(CinemaFilterMenu.TYPES[position]);
			}
			mCinemaMenu.dismiss();
		}
	};

	/**
	 * Shows the flat list filled with the near cinemas; before the first load, while cityCinemas
	 * is null, the list content is left as it was.
	 */
	private void handleNearShow()
	{
		expandableCinemaList.setVisibility(View.GONE);
		mPullRefreshListView.setVisibility(View.GONE);
		refreshListView.setVisibility(View.VISIBLE);
		cinemaList.setVisibility(View.VISIBLE);
		if (cityCinemas != null)
		{
			if (nearCinemas == null)
			{
				nearCinemas = new ArrayList<Cinema>();
				if (hasRefresh)
				{
					for (int i = 0; i < cityCinemas.size(); i++)
					{
						Cinema cinema = cityCinemas.get(i);
						// The loop stops at the first cinema beyond 3000, so it returns every near
						// cinema only when cityCinemas is ordered by rising distance. For
						// distances 800, 2500, 3400, 1200, only the first two are taken.
						if (cinema.getDistance() <= 3000.0)
						{
							nearCinemas.add(cinema);
						}
						else
						{
							break;
						}
					}
					hasRefresh = false;
				}
			}
			mCinemaListAdapter.updateData(nearCinemas);
			mProgressBar.setVisibility(View.GONE);
			// An empty near list shows the no-data layout over the still visible flat list.
			if (nearCinemas.size() == 0)
			{
				mNoDataLayout.setVisibility(View.VISIBLE);
			}
			else
			{
				mNoDataLayout.setVisibility(View.GONE);
			}
		}
	}

	/**
	 * Switches to the flat list and shows the group stored for areaName; a name not in
	 * cityHashCinemas gives null, which, like an empty group, shows the no-data layout.
	 */
	private void handleFilterShowForRegion(String areaName)
	{
		// 根据城市的区域进行筛选
		filterType = 0;
		tempArea = areaName;
		if (refreshListView.getVisibility() == View.GONE)
		{
			expandableCinemaList.setVisibility(View.GONE);
			mPullRefreshListView.setVisibility(View.GONE);
			refreshListView.setVisibility(View.VISIBLE);
			cinemaList.setVisibility(View.VISIBLE);
		}
		if (cityCinemas != null)
		{
			// Groups come only from the last all-tab load, and favourites were removed before
			// grouping, so a region group holds no favourite cinema.
			ArrayList<Cinema> Cinemas = cityHashCinemas.get(areaName);
			mCinemaListAdapter.updateData(Cinemas);
			if (Cinemas == null || Cinemas.size() == 0)
			{
				mNoDataLayout.setVisibility(View.VISIBLE);
			}
			else
			{
				mNoDataLayout.setVisibility(View.GONE);
			}
		}
	}

	private void handleFilterShowForType(int position)
	{
		filterType = 1;
		tempPosition = position;
		if (refreshListView.getVisibility() == View.GONE)
		{
			expandableCinemaList.setVisibility(View.GONE);
			mPullRefreshListView.setVisibility(View.GONE);
			refreshListView.setVisibility(View.VISIBLE);
			cinemaList.setVisibility(View.VISIBLE);
		}

		if (cityCinemas != null)
		{
			// On a cache miss, one pass over cityCinemas builds all four type lists and stores
			// them, so the other types are then served from the cache.
			ArrayList<Cinema> typeCinemas = typeHashCinemas.get(CinemaFilterMenu.TYPES[position]);
			if (typeCinemas == null)
			{
				ArrayList<Cinema> seatCinemas = new ArrayList<Cinema>();
				ArrayList<Cinema> autoCinemas = new ArrayList<Cinema>();
				ArrayList<Cinema> imaxCinemas = new ArrayList<Cinema>();
				ArrayList<Cinema> loverCinemas = new ArrayList<Cinema>();
				for (int i = 0; i < cityCinemas.size(); i++)
				{
					Cinema cinema = cityCinemas.get(i);
					// A sell flag of 1 puts the cinema in the seat list, 2 in the auto list, 3 in
					// both, and any other value in neither.
					if (cinema.getSellFlag() == 1)
					{
						seatCinemas.add(cinema);
					}
					else if (cinema.getSellFlag() == 2)
					{
						autoCinemas.add(cinema);
					}
					else if (cinema.getSellFlag() == 3)
					{
						autoCinemas.add(cinema);
						seatCinemas.add(cinema);
					}

					// Every service is checked, so a cinema supporting both IMAX and lover
					// lands in both lists.
					for (Cinema.CinemaService service : cinema.getSpecialService())
					{
						if (service.getIsSupport() == 1 && service.getServiceName().equals("isSupportIMax"))
						{
							imaxCinemas.add(cinema);
							continue;
						}
						if (service.getIsSupport() == 1 && service.getServiceName().equals("isSupportLover"))
						{
							loverCinemas.add(cinema);
							continue;
						}
					}
				}
				// The TYPES indices 0 to 3 must match these four lists. The cache stays filled
				// until a reload or onDetach clears typeHashCinemas, so later type picks reuse it.
				typeHashCinemas.put(CinemaFilterMenu.TYPES[0], seatCinemas);
				typeHashCinemas.put(CinemaFilterMenu.TYPES[1], autoCinemas);
				typeHashCinemas.put(CinemaFilterMenu.TYPES[2], imaxCinemas);
				typeHashCinemas.put(CinemaFilterMenu.TYPES[3], loverCinemas);
				typeCinemas = typeHashCinemas.get(CinemaFilterMenu.TYPES[position]);
				mCinemaListAdapter.updateData(typeCinemas);
				if (typeCinemas.size() == 0)
				{
					mNoDataLayout.setVisibility(View.VISIBLE);
				}
				else
				{
					mNoDataLayout.setVisibility(View.GONE);
				}
			}
			else
			{
				mCinemaListAdapter.updateData(typeCinemas);
				if (typeCinemas.size() == 0)
				{
					mNoDataLayout.setVisibility(View.VISIBLE);
				}
				else
				{
					mNoDataLayout.setVisibility(View.GONE);
				}
			}

		}
	}

	/**
	 * State 0 means success, and curTag then decides how data is shown. Any other state, or a
	 * result after detach, only hides the spinner and shows the no-data layout when data is null
	 * or empty. Either way, visible lists have their pull-to-refresh ended at the end.
	 */
	@Override
	public void pageHandler(final int tradeId, final int state, ArrayList<Cinema> data)
	{
		if (state == 0 && !isDetached())
		{
			// On the all tab cityCinemas becomes a sorted copy of data before favourites are
			// removed from data, so the near and type views keep favourite cinemas.
			cityCinemas = data;
			// Any new data invalidates the type cache, whichever tab is current.
			typeHashCinemas.clear();
			if (curTag == ALL)
			{
				// The all tab rebuilds everything: the near cache is dropped, and the groups,
				// region names and favourites are cleared before refilling.
				hasRefresh = true;
				nearCinemas = null;
				// 清空数据
				cityHashCinemas.clear();
				regionsName.clear();
				loveCinemas.clear();
				refreshListView.setVisibility(View.GONE);
				cinemaList.setVisibility(View.GONE);
				if (expandableCinemaList.getVisibility() == View.GONE)
				{
					expandableCinemaList.setVisibility(View.VISIBLE);
				}
				if (mPullRefreshListView.getVisibility() == View.GONE)
				{
					mPullRefreshListView.setVisibility(View.VISIBLE);
				}

				// Without an activity the preferences cannot be read, so the cleared groups stay
				// empty.
				if (getActivity() != null)
				{
					for (Cinema cinema : data)
					{
						// Distances are written onto each cinema and then read by the near filter.
						calculateDistance(cinema);
					}

					Collections.sort(data, mExpandableCinemaListAdapter);
					cityCinemas = new ArrayList<Cinema>(data);

					// Favourites are looked up one cinema at a time in the local database, and
					// only when a non-empty user id is stored.
					if (userId != null && !userId.equals(""))
					{
						for (Cinema cinema : data)
						{
							if (UserCinemasVistor.isLoveCinema(dbHelper, userId, cinema.getCinemaNo()))
							{
								loveCinemas.add(cinema);
							}
						}
					}

					if (loveCinemas.size() > 0)
					{
						cityHashCinemas.put("喜爱的影院", loveCinemas);
					}

					// Removing favourites from data keeps them out of the region groups built
					// below.
					for (Cinema cinema : loveCinemas)
					{
						data.remove(cinema);
					}

					// A region with no cinemas gets neither a group nor a menu entry, and a cinema
					// whose area number matches no region appears in no group.
					for (int i = 0; i < cityRegions.size(); i++)
					{
						Area area = cityRegions.get(i);
						ArrayList<Cinema> childItems = new ArrayList<Cinema>();
						for (Cinema cinema : data)
						{
							if (cinema.getAreaNo().equals(area.getAreaNo()))
							{
								childItems.add(cinema);
							}
						}
						if (childItems.size() > 0)
						{
							if (ShareUtil.getString(getActivity(), "locationAreaName", null) != null)
							{
								Collections.sort(childItems, mExpandableCinemaListAdapter);
							}
							cityHashCinemas.put(area.getAreaName(), childItems);
							regionsName.add(area.getAreaName());
						}
					}

					mExpandableCinemaListAdapter.updateData(regionsName, cityHashCinemas);
					mProgressBar.setVisibility(View.GONE);
					mNoDataLayout.setVisibility(View.GONE);
				}

				// With no remaining cinemas and no favourites, every list is hidden behind the
				// no-data layout.
				if (data == null || (data.size() == 0 && loveCinemas.size() == 0))
				{
					mNoDataLayout.setVisibility(View.VISIBLE);
					refreshListView.setVisibility(View.GONE);
					cinemaList.setVisibility(View.GONE);
					expandableCinemaList.setVisibility(View.GONE);
					mPullRefreshListView.setVisibility(View.GONE);
				}
			}
			else if (curTag == NEAR)
			{
				// data is the same list as cityCinemas, so giving it distances and sorting it in
				// place prepares it for the near filter.
				if (getActivity() != null && data != null)
				{
					for (Cinema cinema : data)
					{
						calculateDistance(cinema);
					}
					Collections.sort(data, mExpandableCinemaListAdapter);
				}
				hasRefresh = true;
				nearCinemas = null;
				handleNearShow();
			}
			else if (curTag == FILTER)
			{
				// On the filter tab, the last region or type choice is replayed on the new data;
				// with no choice yet, nothing changes on screen.
				if (filterType == 0)
				{
					handleFilterShowForRegion(tempArea);
				}
				else if (filterType == 1)
				{
					handleFilterShowForType(tempPosition);
				}
			}
		}
		else
		{
			mProgressBar.setVisibility(View.GONE);
			if (data == null || data.size() == 0)
			{
				// 后台接口返回的数据为空
				mNoDataLayout.setVisibility(View.VISIBLE);
				refreshListView.setVisibility(View.GONE);
				cinemaList.setVisibility(View.GONE);
				expandableCinemaList.setVisibility(View.GONE);
				mPullRefreshListView.setVisibility(View.GONE);
			}
		}
		// Only visible lists are told the refresh has ended.
		if (refreshListView.getVisibility() == View.VISIBLE)
		{
			refreshListView.onRefreshComplete();
		}
		if (mPullRefreshListView.getVisibility() == View.VISIBLE)
		{
			mPullRefreshListView.onRefreshComplete();
		}
	}

	/**
	 * Measures from the stored location, which defaults to 0,0, to the cinema's latlng, split at
	 * the comma into latitude and then longitude; "31.2,121.4" gives 31.2 and 121.4. A value with
	 * no comma or a non-numeric part throws.
	 */
	private void calculateDistance(Cinema cinema)
	{
		double locLat = ShareUtil.getFloat(getActivity(), "latitude", 0f);
		double locLong = ShareUtil.getFloat(getActivity(), "longitude", 0f);
		String[] pos = cinema.getLatlng().split(",");
		double lat = Double.valueOf(pos[0]);
		double lng = Double.valueOf(pos[1]);
		double dis = CommonUtil.GetDistance(locLat, locLong, lat, lng);
		cinema.setDistance(dis);
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id)
	{
		Cinema item = (Cinema) cinemaList.getItemAtPosition(position);
		startSchedulingActivity(item);
	}

	/*
	 * 可折叠列表item点击事件
	 */
	@Override
	public boolean onChildClick(ExpandableListView parent, View v, int groupPosition, int childPosition, long id)
	{
		Cinema item = (Cinema) mExpandableCinemaListAdapter.getChild(groupPosition, childPosition);
		startSchedulingActivity(item);
		// Returning true marks the child click as handled.
		return true;
	}

	/**
	 * 启动排片
	 * 
	 * @param cinema
	 */
	private void startSchedulingActivity(Cinema cinema)
	{
		// The schedule screen gets a single bundle under the key args: the cinema's number, name
		// and sell flag, plus the film number and name from this fragment's arguments.
		Intent i = new Intent(getActivity(), SchedulingActivity.class);
		Bundle args = new Bundle();
		args.putString("cinemaNo", cinema.getCinemaNo()); // 影院代码
		args.putString("cinemaName", cinema.getCinemaName()); // 影院名称
		args.putString("filmNo", filmArgs.getString("filmNo")); // 影片代码
		args.putString("cName", filmArgs.getString("cName")); // 影片名称

		args.putInt("sellFlag", cinema.getSellFlag()); // 影院支持的售票方式
		i.putExtra("args", args);
		getActivity().startActivity(i);
	}

	@Override
	public void onRefresh(PullToRefreshBase<ListView> refreshView)
	{
		// 更新刷新头部时间
		String label = DateUtils.formatDateTime(getActivity(), System.currentTimeMillis(),
				DateUtils.FORMAT_SHOW_TIME | DateUtils.FORMAT_SHOW_DATE | DateUtils.FORMAT_ABBREV_ALL);
		// The header shows the current date and time in abbreviated form before the reload starts.
		refreshView.getLoadingLayoutProxy().setLastUpdatedLabel(label);
		// Pulling the flat list reloads the whole city, and pageHandler then rebuilds the view for
		// the current tab.
		mCinemaAction.getAllCinemas(cityNo, "", MobileUtil.checkConnection(getActivity()));
	}
}
