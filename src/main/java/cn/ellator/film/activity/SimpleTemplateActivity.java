/*
 * Abstract base for screens with an optional bottom menu bar, top bar and right-up menu. In
 * setupConfig, subclasses set the use flags, title, locateCity and menuIndex; onCreate calls it
 * before inflating the matching stubs. onResume then selects the tab for menuIndex and pushes
 * title and locateCity into the helpers. Each instance listens for the location-finish broadcast
 * from onCreate until onDestroy.
 */
package cn.ellator.film.activity;

import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.widget.RelativeLayout;

import cn.ellator.film.R;
import cn.ellator.film.util.SettingUtil;

public abstract class SimpleTemplateActivity extends AbstractTemplateActivity implements View.OnClickListener {

	/**
	 * Values 0 to 3 pick a tab in onResume; the default -1 matches no case, so the tabs are reset
	 * but none is selected.
	 */
	protected int menuIndex = -1;

	protected MenuHelper menuHelper;

    protected TopBarHelper topBarHelper;

	protected RightUpHelper rightUpHelper;

	protected RelativeLayout contentLayout;

	protected RelativeLayout activityContentLayout;

	protected RelativeLayout topContentLayout;

	protected ViewGroup rootLayout;

	protected String title;

	protected String locateCity;

	/**
	 * The flags are read in both onCreate and onResume: a helper exists only when its flag was
	 * true in onCreate, so a flag must not turn true after that.
	 */
	protected boolean useMenuBar = true;

	protected boolean useTopBar = true;

	protected boolean useRightUp = true;

	private BroadcastReceiver locationReceiver = new LocationReceiver(this);

	// 定位城市与当前城市不同时，提示是否切换
	static void checkLocatedCity(SimpleTemplateActivity activity) {
		// Compares the application's located city with the city saved in settings. When they
		// differ, the menu is closed and a dialog offers to switch to the located city.
		String city = activity.dataApplication.getCity();
		if (!city.equals(SettingUtil.getCity(activity))) {
			if (activity.menuHelper != null) {
				activity.menuHelper.closeMenu();
			}
			new AlertDialog.Builder(activity).setTitle(R.string.prompt)
					.setMessage(activity.getResources().getString(R.string.locate_is) + city
							+ activity.getResources().getString(R.string.change))
					.setPositiveButton(R.string.ok, new ChangeCityClickListener(activity, city))
					.setNegativeButton(R.string.cancel, new CancelChangeCityClickListener(activity))
					.setOnKeyListener(new ChangeCityKeyListener(activity)).create()
					.show();
		}
	}

	protected abstract void setupConfig();

	@Override
	public void onClick(View v) {
		int id = v.getId();
		if(id == R.id.top_bar_left_button){
		   finish();
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.ellator_menu_template);
		   // 配置
		setupConfig();
		   // 加载底视图
		rootLayout = (ViewGroup) findViewById(R.id.ellator_root);
		   // 加载自定义中间布局
		activityContentLayout = (RelativeLayout) findViewById(R.id.ellator_activity_content);
		contentLayout = (RelativeLayout) findViewById(R.id.ellator_content);
		topContentLayout = (RelativeLayout) findViewById(R.id.ellator_top_content);
		   // 加载底部栏
		if(useMenuBar){
		      ViewStub se1 = (ViewStub) findViewById(R.id.ellator_menu_bar);
		      se1.inflate();
		      menuHelper = new MenuHelper(this, dataApplication);
		      menuHelper.attach(activityContentLayout);
		}
		   // 标题栏
		if(useTopBar){
		      ViewStub se2 = (ViewStub) findViewById(R.id.ellator_top_bar);
		      se2.inflate();
		      topBarHelper = new TopBarHelper();
		      topBarHelper.attach(topContentLayout);
		}
		   // 加载右上角弹出菜单
		if(useRightUp){
		      ViewStub se3 = (ViewStub) findViewById(R.id.ellator_right_up);
		      se3.inflate();
		      rightUpHelper = new RightUpHelper();
		      rightUpHelper.attach(topContentLayout);
		}

		IntentFilter filter=new IntentFilter();
		filter.addAction("cn.ellator.film.location.finish");
		// Registered here and removed in onDestroy, so the receiver lives exactly as long as the
		// activity.
		registerReceiver(locationReceiver, filter);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		unregisterReceiver(locationReceiver);
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Each block is guarded by the same flag that created its helper in onCreate.
		if(useMenuBar){
             menuHelper.resetTabs();
		     switch(menuIndex){
		        case 0:
		        	menuHelper.selectFirstTab();
		        	menuHelper.highlightFirstTab();
		        	break;
		        case 1:
		        	menuHelper.highlightSecondTab();
		        	menuHelper.selectSecondTab();
		        	break;
		        case 2:
		        	menuHelper.highlightThirdTab();
		        	menuHelper.selectThirdTab();
		            break;
		        case 3:
		        	menuHelper.highlightFourthTab();
		        	menuHelper.selectFourthTab();
		            break;
		     }
		}
		if(useRightUp){
		   rightUpHelper.setText(locateCity);
		   rightUpHelper.bind(this);
		}
		if(useTopBar){
			topBarHelper.setTitle(title);
			topBarHelper.bind(this);
		}
	}
}
