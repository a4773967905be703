/*
 * Shows a city's cinemas under three tabs: all cinemas grouped by region in an expandable list,
 * nearby cinemas, and cinemas filtered by region or service type in a plain list. Every load goes
 * through CinemaAction.getAllCinemas and comes back to pageHandler. pageHandler works out
 * distances, sorts, rebuilds the region and loved-cinema groups on the all tab, and then redraws
 * whichever tab curTag names. The nearby and filter views are derived from the shared cityCinemas
 * list and cached in nearCinemas and typeHashCinemas until the next reply. onActivityCreated must
 * set cityNo and cityRegions before onResume starts the first load.
 */
package cn.ellator.film.app.fragment.cinema;

import android.content.Intent;
import android.database.sqlite.SQLiteDatabase;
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
import cn.ellator.film.app.activity.cinema.CinemaHomeActivity;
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
import cn.ellator.film.utils.DialogUtil;
import cn.ellator.film.util.MobileUtil;
import cn.ellator.film.util.ShareUtil;
import cn.ellator.film.widget.CinemaFilterMenu;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshExpandableListView;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;

/**
 * @file CinemaListFragment.java
 * @package cn.ellator.film.app.fragment.cinema 
 * @description 影院列表
 */
public class CinemaListFragment extends MFBaseFragment implements View.OnClickListener, 
																PageDataHandler<ArrayList<Cinema>>,
																AdapterView.OnItemClickListener,
																ExpandableListView.OnChildClickListener,
																PullToRefreshBase.OnRefreshListener<ListView>{

	public static final String TAG="CinemaListFragment";
	/**
	 * The tab constants are the clickable views' own ids, so onClick can store v.getId() straight
	 * into curTag and the switch in makeTagSelected matches it.
	 */
	public static final int ALL = R.id.all_cinemas;
	public static final int NEAR = R.id.nearby_cinemas;
	public static final int FILTER = R.id.filter_cinemas;
	
	/**
	 * The selected tab; it is saved across recreation and decides which branch pageHandler redraws
	 * after each load.
	 */
	private int curTag = ALL;
	private TextView allCinemas_tv;
	private TextView nearbyCinemas_tv;
	private ImageView filterCinemasImg;
	private TextView filterCinemas_tv;
	/**
	 * The plain pull-to-refresh list serves the nearby and filter views, while the expandable
	 * pull-to-refresh list below serves the all view; only one pair is visible at a time.
	 */
	private PullToRefreshListView refreshListView;
	private ListView cinemaList;
	private PullToRefreshExpandableListView mPullRefreshListView;
	private ExpandableListView expandableCinemaList;
	private ProgressBar mProgressBar;
	private RelativeLayout mNoDataLayout;
	private LinearLayout navigation_layout;
	
	private CinemaAction mCinemaAction;
	
	/**
	 * The area number read from shared preferences, falling back to Constants.defaultAreaNo; it is
	 * sent with every load request.
	 */
	private String cityNo;
	/**
	 * Child areas of cityNo read from the database; their order sets the order of the region
	 * groups on the all tab.
	 */
	private ArrayList<Area> cityRegions;
	/**
	 * Region name to cinemas, plus the loved group when it is not empty; rebuilt only when a reply
	 * arrives on the all tab.
	 */
	private HashMap<String, ArrayList<Cinema>> cityHashCinemas = new HashMap<String, ArrayList<Cinema>>();
	/**
	 * Type name to cinemas, filled lazily by handleFilterShowForType and emptied on every
	 * successful reply.
	 */
	private HashMap<String, ArrayList<Cinema>> typeHashCinemas = new HashMap<String, ArrayList<Cinema>>();
	private ArrayList<Cinema> cityCinemas, nearCinemas;
	private ArrayList<Cinema> loveCinemas = new ArrayList<Cinema>();
	private ExpandableCinemaListAdapter mExpandableCinemaListAdapter;
	private CinemaListAdapter mCinemaListAdapter;
	private CinemaFilterMenu mCinemaMenu;
	/**
	 * Names of regions that got at least one cinema in the last all-tab load; shared with the
	 * filter menu and the expandable adapter.
	 */
	private ArrayList<String> regionsName = new ArrayList<String>();
	/**
	 * True when cityCinemas has changed since nearCinemas was last built; starts true so the first
	 * nearby view builds its list.
	 */
	private boolean hasRefresh=true;
	SQLiteDatabase dbHelper;
	/**
	 * When null or empty, the loved-cinema lookup in pageHandler is skipped.
	 */
	private String userId=null;
	/**
	 * Remembers the last filter so pageHandler can reapply it after a reload: -1 none, 0 region
	 * held in tempArea, 1 type index held in tempPosition.
	 */
	private int filterType=-1;
	private String tempArea="";
	private int tempPosition=-1;
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		// The fragment passes itself as the PageDataHandler, so every reply from this action
		// arrives in pageHandler.
		mCinemaAction = new CinemaAction(mBaseActivity,this);
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,Bundle savedInstanceState) {
		View root = inflater.inflate(R.layout.ellator_movie_cinema_choose, container, false);
		allCinemas_tv = (TextView)root.findViewById(R.id.all_cinemas);
		nearbyCinemas_tv = (TextView)root.findViewById(R.id.nearby_cinemas);
		filterCinemas_tv = (TextView)root.findViewById(R.id.filter_cinemas);
		filterCinemasImg = (ImageView)root.findViewById(R.id.filter_cinemas_array);
		navigation_layout = (LinearLayout)root.findViewById(R.id.navigation_layout);
		mPullRefreshListView = (PullToRefreshExpandableListView)root.findViewById(R.id.all_cinema_list);
		expandableCinemaList = mPullRefreshListView.getRefreshableView();
		// Pulling the expandable list reloads the city; the third argument is the current
		// connection check, where other callers pass fixed values.
		mPullRefreshListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ExpandableListView>() {

			@Override
			public void onRefresh(PullToRefreshBase<ExpandableListView> refreshView) {
				mCinemaAction.getAllCinemas(cityNo,"", MobileUtil.checkConnection(getActivity()));
			}
		});
		// The plain list's pull is handled by this fragment's own onRefresh at the end of the
		// class.
		refreshListView = (PullToRefreshListView)root.findViewById(R.id.cinema_list);
		cinemaList = refreshListView.getRefreshableView();
		refreshListView.setOnRefreshListener(this);
		mProgressBar = (ProgressBar)root.findViewById(R.id.empty);
		mNoDataLayout = (RelativeLayout)root.findViewById(R.id.no_data_layout);
		
		allCinemas_tv.setOnClickListener(this);
		nearbyCinemas_tv.setOnClickListener(this);
		filterCinemas_tv.setOnClickListener(this);
		
		mExpandableCinemaListAdapter = new ExpandableCinemaListAdapter(getActivity()
				,expandableCinemaList);
		expandableCinemaList.setAdapter(mExpandableCinemaListAdapter);
		expandableCinemaList.setOnChildClickListener(this);
		
		mCinemaListAdapter = new CinemaListAdapter(getActivity());
		cinemaList.setAdapter(mCinemaListAdapter);
		cinemaList.setOnItemClickListener(this);
		
		AnimationSet set = AnimationUtil.createListViewLayoutAnimation();
		// Items in the expandable list animate in with half an item's animation time between each
		// start.
		LayoutAnimationController controller = new LayoutAnimationController(set, 0.5f);
		expandableCinemaList.setLayoutAnimation(controller);
		return root;
	}
	
	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		
		//从数据库查询该地区包含的二级地区
		dbHelper=DatabaseHelper.getInstance(getActivity()).getWritableDatabase();
		
		cityNo = ShareUtil.getString(getActivity(), "areaNo",Constants.defaultAreaNo);
		// When no area number is available, cityRegions is not loaded.
		if(cityNo!=null){
			cityRegions = AreaVistor.queryChildAreaNo(
					DatabaseHelper.getInstance(getActivity()).getReadableDatabase(), cityNo);
		}
	}
	
	@Override
	public void onResume() {
		super.onResume();
		
		// userId is read again on each resume, so a sign-in or sign-out affects the loved group
		// from the next load on.
		userId=ShareUtil.getString(getActivity(), "ellator_userId", null);
		mProgressBar.setVisibility(View.VISIBLE);
		// Each resume shows the progress bar and reloads the whole city, whatever tab is selected.
		mCinemaAction.getAllCinemas(cityNo,"", true);
	}

	@Override
	public void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		// Only the tab is saved; the lists themselves are fetched again in onResume.
		outState.putInt("tag", curTag);
	}
	
	@Override
	public void onViewStateRestored(Bundle savedInstanceState) {
		super.onViewStateRestored(savedInstanceState);
		if(savedInstanceState!=null){
			curTag = savedInstanceState.getInt("tag");
		}else{
			curTag = ALL;
		}
		// Brings the tab highlighting in line with the restored tag, or with the all tab when
		// nothing was saved.
		makeTagSelected();
	}
	
	@Override
	public void onDetach() {
		super.onDetach();
		cityHashCinemas.clear();
		typeHashCinemas.clear();
		cityRegions.clear();
	}

	/**
	 * The all and nearby tabs reset the filter label to its default text. The filter tab keeps
	 * whatever region or type name the menu click last wrote there.
	 */
	private void makeTagSelected(){
		switch(curTag){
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
		}
	}
	
	/**
	 * The filter label and its arrow image share one selected state.
	 */
	private void setFilterCinemasTxState(boolean isFlag){
		filterCinemas_tv.setSelected(isFlag);
		filterCinemasImg.setSelected(isFlag);
	}
	
	@Override
	public void onClick(View v)
	{
		curTag = v.getId();
		makeTagSelected();
		if(curTag == ALL){
			mProgressBar.setVisibility(View.VISIBLE);
			mNoDataLayout.setVisibility(View.GONE);
			expandableCinemaList.setVisibility(View.GONE);
			cinemaList.setVisibility(View.GONE);
			// The third argument to the load is true when the database holds a loved cinema and
			// false otherwise.
			if(UserCinemasVistor.isExitLoveCinema(dbHelper)){
				mCinemaAction.getAllCinemas(cityNo,"", true);
			}else{
				mCinemaAction.getAllCinemas(cityNo,"", false);
			}
			// Leaving the filter tab clears the remembered filter, so a later reply does not
			// reapply it.
			filterType=-1;
			tempArea="";
			tempPosition=-1;
		}else if(curTag == NEAR){
			// Switching to nearby uses the cached cityCinemas and makes no request.
			handleNearShow();
			filterType=-1;
			tempArea="";
			tempPosition=-1;
		}else{
			// The filter tab only opens or closes the menu; the remembered filter is kept until a
			// menu item is chosen.
			showFilterDrop();
		}
	}
	
	/**
	 * The menu's current tag decides how position is read: as an index into regionsName on the
	 * area page, otherwise as an index into CinemaFilterMenu.TYPES.
	 */
	private AdapterView.OnItemClickListener mMenuItemClickListener = new AdapterView.OnItemClickListener() {

		@Override
		public void onItemClick(AdapterView<?> arg0, View arg1, int position, long arg3) {
			if(mCinemaMenu.getCurTag() == R.id.area){
				handleFilterShowForRegion(regionsName.get(position));
				filterCinemas_tv.setText(regionsName.get(position));
			}else{
				handleFilterShowForType(position);
				filterCinemas_tv.setText(CinemaFilterMenu.TYPES[position]);
			}
			mCinemaMenu.dismiss();
		}
	};
	
	/**
	 * The menu is built on first use. Later openings pass regionsName again because a reload may
	 * have changed it, and a click while the menu is showing closes it.
	 */
	private void showFilterDrop(){
		if(mCinemaMenu==null){
			mCinemaMenu = new CinemaFilterMenu(getActivity(), 
					regionsName, 
					mMenuItemClickListener);
			mCinemaMenu.update();
			mCinemaMenu.showAsDropDown(navigation_layout, 0, 0);
		}else{
			if(!mCinemaMenu.isShowing()){
				mCinemaMenu.setRegions(regionsName);
				mCinemaMenu.update();
				mCinemaMenu.showAsDropDown(navigation_layout, 0, 0);
			}else{
				mCinemaMenu.dismiss();
			}
		}
	}
	
	private void handleNearShow(){
		expandableCinemaList.setVisibility(View.GONE);
		mPullRefreshListView.setVisibility(View.GONE);
		refreshListView.setVisibility(View.VISIBLE);
		cinemaList.setVisibility(View.VISIBLE);
		if(cityCinemas!=null){
			// The nearby list is rebuilt when nearCinemas is null or a new load has arrived, and is
			// reused otherwise.
			if(nearCinemas==null || hasRefresh){
				nearCinemas = new ArrayList<Cinema>();
				if(hasRefresh){
					// Only the leading run of cityCinemas within 3000 is taken, and the loop stops
					// at the first cinema beyond that. For example, distances 800, 2500, 4100 and
					// 1200 give a list of 800 and 2500 only.
					for(int i=0;i<cityCinemas.size();i++){
						Cinema cinema=cityCinemas.get(i);
						if(!(cinema.getDistance()<=3000.0)){
							break;
						}else{
							nearCinemas.add(cinema);
						}
					}
					hasRefresh=false;
				}
			}
			mCinemaListAdapter.updateData(nearCinemas);
			// Because the progress bar is hidden just before the isShown check, an empty nearby
			// list here always shows the no-data layout.
			mProgressBar.setVisibility(View.GONE);
			if(nearCinemas.size()==0){
				if(!mProgressBar.isShown()){
					mNoDataLayout.setVisibility(View.VISIBLE);
				}
			}else{
				mNoDataLayout.setVisibility(View.GONE);
			}
		}
	}
	
	// 根据所选地区进行过滤显示
	private void handleFilterShowForRegion(String areaName){
		filterType=0;
		tempArea=areaName;
		// The list views are switched only when the plain list is hidden, so repeated filter picks
		// leave the visibility alone.
		if(cinemaList.getVisibility()==View.GONE){
			expandableCinemaList.setVisibility(View.GONE);
			mPullRefreshListView.setVisibility(View.GONE);
			refreshListView.setVisibility(View.VISIBLE);
			cinemaList.setVisibility(View.VISIBLE);
		}
		if(cityCinemas!=null){
			ArrayList<Cinema> Cinemas = cityHashCinemas.get(areaName);
			mCinemaListAdapter.updateData(Cinemas);
			if(Cinemas==null || Cinemas.size()==0){
				if(!mProgressBar.isShown()){
					mNoDataLayout.setVisibility(View.VISIBLE);
				}
			}else{
				mNoDataLayout.setVisibility(View.GONE);
			}
		}
	}
	
	// 根据所选影院类型进行过滤显示
	private void handleFilterShowForType(int position){
		filterType=1;
		tempPosition=position;
		if(cinemaList.getVisibility()==View.GONE){
			expandableCinemaList.setVisibility(View.GONE);
			mPullRefreshListView.setVisibility(View.GONE);
			refreshListView.setVisibility(View.VISIBLE);
			cinemaList.setVisibility(View.VISIBLE);
		}
		if(cityCinemas!=null){
			// All four type lists are built together on first use and cached until a new load or
			// onDetach clears them. Keys follow TYPES in this order: 0 seat, 1 auto, 2 IMAX, 3 lover.
			ArrayList<Cinema> typeCinemas = typeHashCinemas.get(CinemaFilterMenu.TYPES[position]);
			if(typeCinemas==null){
				ArrayList<Cinema> seatCinemas = new ArrayList<Cinema>();
				ArrayList<Cinema> autoCinemas = new ArrayList<Cinema>();
				ArrayList<Cinema> imaxCinemas = new ArrayList<Cinema>();
				ArrayList<Cinema> loverCinemas = new ArrayList<Cinema>();
				for(int i=0;i<cityCinemas.size();i++){
					Cinema cinema = cityCinemas.get(i);
					// Sell flag 1 goes to the seat list, 2 to the auto list, 3 to both, and any
					// other value to neither. For example, a flag-3 cinema is listed under both
					// TYPES[0] and TYPES[1].
					if(cinema.getSellFlag() == 1)
						seatCinemas.add(cinema);
					else if(cinema.getSellFlag() == 2)
						autoCinemas.add(cinema);
					else if(cinema.getSellFlag() == 3){
						autoCinemas.add(cinema);
						seatCinemas.add(cinema);
					}
					// 特殊服务中包含是否支持情侣座或IMAX的说明
					for (Cinema.CinemaService service : cinema.getSpecialService()) {
						// 如果是IMAX影院
						if(service.getIsSupport() == 1
								&& service.getServiceName().equals("isSupportIMax")) {
							imaxCinemas.add(cinema);
							// Every service is checked, so a cinema listing both IMAX and lover
							// support lands in both lists.
						}else if(service.getIsSupport() == 1
								&& service.getServiceName().equals("isSupportLover")) {
							loverCinemas.add(cinema);
						}
					}
				}
				typeHashCinemas.put(CinemaFilterMenu.TYPES[0], seatCinemas);
				typeHashCinemas.put(CinemaFilterMenu.TYPES[1], autoCinemas);
				typeHashCinemas.put(CinemaFilterMenu.TYPES[2], imaxCinemas);
				typeHashCinemas.put(CinemaFilterMenu.TYPES[3], loverCinemas);
				typeCinemas = typeHashCinemas.get(CinemaFilterMenu.TYPES[position]);
				mCinemaListAdapter.updateData(typeCinemas);
				// While the progress bar is still visible, an empty type list leaves the no-data
				// layout hidden.
				if(typeCinemas.size()==0 && !mProgressBar.isShown()){
					mNoDataLayout.setVisibility(View.VISIBLE);
				}else{
					mNoDataLayout.setVisibility(View.GONE);
				}
			}else{
				mCinemaListAdapter.updateData(typeCinemas);
				if(typeCinemas.size()==0 && !mProgressBar.isShown()){
					mNoDataLayout.setVisibility(View.VISIBLE);
				}else{
					mNoDataLayout.setVisibility(View.GONE);
				}
			}
		}
	}

	@Override
	public void pageHandler(int tradeId, int state, ArrayList<Cinema> data) {

		// The progress bar is hidden before anything else, so the isShown checks made later in
		// this call and in the handlers it calls all see it hidden.
		mProgressBar.setVisibility(View.GONE);
		// A reply is used only when state is 0 and the fragment is still attached. Otherwise a
		// failure goes to the error branch below, and a successful reply after detach is dropped.
		if(state==0 && !isDetached()){
			// cityCinemas starts as the reply list. The ALL branch replaces it with a sorted copy, so
			// the loved cinemas removed below stay in the nearby and type filters.
			cityCinemas = data;
			hasRefresh=true;
			// Any new reply makes the cached type lists stale; they are rebuilt on the next type
			// filter.
			typeHashCinemas.clear();
			// For the other tabs, distances are filled in and the reply is sorted in place, using
			// the expandable adapter as the comparator.
			if(curTag != ALL && data!=null && getActivity()!=null){
				for(Cinema cinema : data){
					calculateDistance(cinema);
				}
				Collections.sort(data, mExpandableCinemaListAdapter);
			}
			if(curTag == ALL){
				hasRefresh=true;
				// Region groups, region names and the loved list are rebuilt from scratch for each
				// all-tab reply.
				cityHashCinemas.clear();
				regionsName.clear();
				loveCinemas.clear();
				refreshListView.setVisibility(View.GONE);
				cinemaList.setVisibility(View.GONE);
				if(expandableCinemaList.getVisibility()==View.GONE){
					expandableCinemaList.setVisibility(View.VISIBLE);
				}
				if(mPullRefreshListView.getVisibility()==View.GONE){
					mPullRefreshListView.setVisibility(View.VISIBLE);
				}
				if(getActivity()!=null){
					for(Cinema cinema : data){
						calculateDistance(cinema);
					}
					Collections.sort(data, mExpandableCinemaListAdapter);
					cityCinemas = new ArrayList<Cinema>(data);
					// Each cinema is checked against the database for this user's cinema number,
					// so the loved group follows the account stored in preferences.
					if(userId!=null && !userId.equals("")){
						for(Cinema cinema : data){
							if(UserCinemasVistor.isLoveCinema(dbHelper, userId, cinema.getCinemaNo())){
								loveCinemas.add(cinema);
							}
						}
					}
					// Loved cinemas are taken out of the reply list so that they appear only in
					// their own group, not again under their region.
					for(Cinema cinema : loveCinemas){
						data.remove(cinema);
					}
					if(loveCinemas.size()>0){
						cityHashCinemas.put("喜爱的影院", loveCinemas);
					}
					// Cinemas are matched to regions by exact areaNo. Groups follow cityRegions
					// order and empty regions are left out, so a cinema whose areaNo matches no
					// child area appears in no group.
					for(int i=0;i<cityRegions.size();i++){
						Area area = cityRegions.get(i);
						ArrayList<Cinema> childItems = new ArrayList<Cinema>();
						for(Cinema cinema : data){
							if(cinema.getAreaNo().equals(area.getAreaNo())){
								childItems.add(cinema);
							}
						}
						if(childItems.size()>0){
							// Each region group is sorted again only when a location area name has
							// been saved.
							if(ShareUtil.getString(getActivity(), "locationAreaName", null) != null){
								Collections.sort(childItems, mExpandableCinemaListAdapter);
							}
							cityHashCinemas.put(area.getAreaName(), childItems);
							regionsName.add(area.getAreaName());
						}
					}
					mExpandableCinemaListAdapter.updateData(regionsName, cityHashCinemas);
				}
				mNoDataLayout.setVisibility(View.GONE);
			}else if(curTag == NEAR){
				handleNearShow();
			}else if(curTag == FILTER){
				if(filterType==0){
					handleFilterShowForRegion(tempArea);
				}else if(filterType==1){
					handleFilterShowForType(tempPosition);
				}
			}
			// data is tested first because cityCinemas is the same reference as data on the other
			// tabs. An empty result hides all four list views and shows the no-data layout.
			if(data==null || cityCinemas.size()==0){
				if(!mProgressBar.isShown()){
					mNoDataLayout.setVisibility(View.VISIBLE);
				}
				refreshListView.setVisibility(View.GONE);
				cinemaList.setVisibility(View.GONE);
				expandableCinemaList.setVisibility(View.GONE);
				mPullRefreshListView.setVisibility(View.GONE);
			}
		}else if(state!=0 && getActivity()!=null){
			if(data==null || data.size()==0){
				if(!mProgressBar.isShown()){
					mNoDataLayout.setVisibility(View.VISIBLE);
				}
				refreshListView.setVisibility(View.GONE);
				cinemaList.setVisibility(View.GONE);
				expandableCinemaList.setVisibility(View.GONE);
				mPullRefreshListView.setVisibility(View.GONE);
			}
			DialogUtil.showToastMsg(getActivity(), getActivity().getResources().getString(R.string.visit_service_error));
		}
		// The refresh animation is ended on whichever list is visible, so a pull finishes even
		// when the reply failed.
		if(refreshListView.getVisibility()==View.VISIBLE)
			refreshListView.onRefreshComplete();
		if(mPullRefreshListView.getVisibility()==View.VISIBLE)
			mPullRefreshListView.onRefreshComplete();
	}
	
	/**
	 * Reads the device position from preferences as floats, defaulting to 0.0. It splits the
	 * cinema's "lat,lng" string on the comma, so "31.2,121.4" gives a latitude of 31.2 and a
	 * longitude of 121.4. A string without a comma throws when pos[1] is read.
	 */
	private void calculateDistance(Cinema cinema){
		double locLat = ShareUtil.getFloat(getActivity(), "latitude", 0.0f);
		double locLong = ShareUtil.getFloat(getActivity(), "longitude", 0.0f);
		String[] pos = cinema.getLatlng().split(",");
		double lat = Double.valueOf(pos[0]);
		double lng = Double.valueOf(pos[1]);
		double dis = CommonUtil.GetDistance(locLat, locLong, lat, lng);
		cinema.setDistance(dis);
	}

	@Override
	public void onItemClick(AdapterView<?> arg0, View arg1, int position, long arg3) {
		
		// The item is read through the list view, so the position is resolved as the list counts
		// it, including any header rows that list adds.
		Cinema item = (Cinema) cinemaList.getItemAtPosition(position);
		startCinemaHomeActivity(item);
	}
	
	@Override
	public boolean onChildClick(ExpandableListView parent, View v, int groupPosition, int childPosition, long id) {
		
		// The cinema is taken from the adapter by group and child index. Returning true marks the
		// click as handled.
		Cinema item = (Cinema) mExpandableCinemaListAdapter.getChild(groupPosition, childPosition);
		startCinemaHomeActivity(item);
		return true;
	}
	
	/**
	 * CinemaHomeActivity receives the cinema number, name and sell flag inside a bundle stored
	 * under the "args" extra.
	 */
	private void startCinemaHomeActivity(Cinema cinema){
		String cinemaNo=cinema.getCinemaNo();
		Intent i = new Intent(getActivity(),CinemaHomeActivity.class);
		Bundle args = new Bundle();
		args.putString("cinemaNo", cinemaNo);
		args.putString("cinemaName", cinema.getCinemaName());
		args.putInt("sellFlag", cinema.getSellFlag());
		i.putExtra("args", args);
		getActivity().startActivity(i);
	}

	@Override
	public void onRefresh(PullToRefreshBase<ListView> refreshView) {
		// The last-updated label shows the current date and time in abbreviated form before the
		// plain list's pull starts a reload.
		String label = DateUtils.formatDateTime(getActivity(), System.currentTimeMillis(),
		        DateUtils.FORMAT_SHOW_TIME|DateUtils.FORMAT_SHOW_DATE|DateUtils.FORMAT_ABBREV_ALL);
		// Update the LastUpdatedLabel
		refreshView.getLoadingLayoutProxy().setLastUpdatedLabel(label);
		mCinemaAction.getAllCinemas(cityNo,"", MobileUtil.checkConnection(getActivity()));
	}
}
