/*
 * Base fragment that gives subclasses a writable database, the shared ImageLoader and the host
 * activity cast to MFBaseActivity, with the database and activity set in onAttach. It reports page
 * start and end to Umeng on resume and pause, and offers a login check that opens the login screen
 * when no user id is stored.
 */
package cn.ellator.film.app.fragment;

import android.app.Activity;
import android.content.Intent;
import android.database.sqlite.SQLiteDatabase;
import android.support.v4.app.Fragment;

import cn.ellator.film.app.activity.MFBaseActivity;
import cn.ellator.film.app.activity.my.LoginAndRegisterActivity;
import cn.ellator.film.content.DatabaseHelper;
import cn.ellator.film.util.ShareUtil;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.umeng.analytics.MobclickAgent;

public class MFBaseFragment extends Fragment {
	protected SQLiteDatabase dbHelper;
	protected ImageLoader imageLoader = ImageLoader.getInstance();
	protected MFBaseActivity mBaseActivity;

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		dbHelper = DatabaseHelper.getInstance(activity).getWritableDatabase();
		// The cast throws ClassCastException if the host activity is not an MFBaseActivity.
		mBaseActivity = (MFBaseActivity) activity;
	}

	@Override
	public void onDetach() {
		super.onDetach();
		// Only the activity reference is dropped; dbHelper stays set after detach.
		mBaseActivity = null;
	}

	@Override
	public void onResume() {
		super.onResume();
		MobclickAgent.onPageStart("MainScreen"); // 手动统计页面("MainScreen"为页面名称，可自定义)

	}

	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd("MainScreen"); // 手动统计页面("MainScreen"为页面名称，可自定义)

	}

	// 未登录时跳转到登录页
	protected boolean isLogin(Activity act){
		// A null or empty stored user id counts as logged out; in that case the login activity is
		// started and false is returned, so a caller can stop its action.
		String userId = ShareUtil.getString(act, "ellator_userId", null);
		if (userId != null && !"".equals(userId)) {
			return true;
		} else {
			Intent intent = new Intent(act, LoginAndRegisterActivity.class);
			act.startActivity(intent);
			return false;
		}
	}
}
