/*
 * Settings screen with rows for clearing the cache, feedback, checking for a new version and
 * about. The rows are found by the ids in layoutIds and share one click listener. Feedback and
 * about are forwarded to the host through PageStatusObserver. Feedback is forwarded only when a
 * user id is stored, and otherwise the login activity opens. Cache size is measured and cleared on
 * AsyncTasks that update the size label. A version check sends the installed version code, and
 * pageHandler offers a download through SoftwareUpdateService.
 */
package cn.ellator.film.app.fragment.my;

import android.app.Activity;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.ellator.film.R;
import cn.ellator.film.action.user.CheckUpdateAction;
import cn.ellator.film.app.activity.PageStatusObserver;
import cn.ellator.film.app.activity.my.LoginAndRegisterActivity;
import cn.ellator.film.app.fragment.MFBaseFragment;
import cn.ellator.film.app.service.SoftwareUpdateService;
import cn.ellator.film.cache.MFDataCache;
import cn.ellator.film.content.message.user.CheckUpdateMsg;
import cn.ellator.film.http.PageDataHandler;
import cn.ellator.film.utils.DialogUtil;
import cn.ellator.film.utils.FileUtil;
import cn.ellator.film.util.LogUtil;
import cn.ellator.film.util.ShareUtil;
import cn.ellator.film.util.VersionUtil;

import java.io.File;

public class SettingsFragment extends MFBaseFragment implements PageDataHandler<CheckUpdateMsg.UpdateInfo> {
	/**
	 * Paired by index with layouts, so order and count must match the four-element array.
	 */
	private static int[] layoutIds = { R.id.clear_cache_layout, R.id.feedback_layout, R.id.check_new_version_layout,
			R.id.about_us_layout };
	private PageStatusObserver observer;
	private RelativeLayout[] layouts = new RelativeLayout[4];
	private TextView cache_size;
	private CheckUpdateAction mCheckUpdateAction;
	/**
	 * Refreshed on every resume from the stored user id, so logging in elsewhere and returning
	 * updates it.
	 */
	private boolean isLogin = false;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mCheckUpdateAction = new CheckUpdateAction(mBaseActivity, this);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View root = inflater.inflate(R.layout.ellator_movie_my_options, container, false);
		for (int i = 0; i < layouts.length; i++) {
			layouts[i] = (RelativeLayout) root.findViewById(layoutIds[i]);
			layouts[i].setOnClickListener(clickListener);
		}
		cache_size = (TextView) root.findViewById(R.id.cache_size);
		// Size is measured off the main thread, and the label fills in when the task finishes.
		new GetCacheSizeTask().execute();
		return root;
	}

	@Override
	public void onResume() {
		super.onResume();
		String userId = ShareUtil.getString(getActivity(), "ellator_userId", null);
		// Only a missing key, read with a null default, counts as logged out.
		isLogin = userId != null ? (true) : false;
	}

	private void showClearCacheAlertDialog() {
		// The confirm listener is registered before the dialog is shown, so the confirm button
		// starts the clear task with a progress dialog.
		DialogUtil.setOnAlertDialogRightButtonClickListener(new DialogUtil.OnAlertDialogButtonClickListener() {
			@Override
			public void onClick() {
				mBaseActivity.showProgressDialog("正在清理,请稍后...");
				new ClearCacheTask().execute();
			}
		});
		DialogUtil.showAlertDialog(getActivity(), "温馨提示", "取消", "确定", "确定清除缓存吗？");
	}

	private View.OnClickListener clickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.clear_cache_layout:
				showClearCacheAlertDialog();
				break;
			case R.id.feedback_layout:
				if (!isLogin) {
					enterLoginPage();
				} else {
					// Passes status 3 to the host activity, which decides what page to show.
					observer.upateStatus(3, null);
				}
				break;
			case R.id.check_new_version_layout:
				// The reply for this request arrives in pageHandler.
				mCheckUpdateAction.execute(VersionUtil.getVersionCode(getActivity()));
				mBaseActivity.showProgressDialog();
				break;
			case R.id.about_us_layout:
				observer.upateStatus(2, null);
				break;
			}
		}
	};

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		// Rethrows with the activity's name, so a wrong host fails at attach time.
		try {
			observer = (PageStatusObserver) activity;
		} catch (ClassCastException e) {
			throw new ClassCastException(activity.toString() + " must implement PageStatusObserver");
		}
	}

	@Override
	public void pageHandler(int tradeId, int state, final CheckUpdateMsg.UpdateInfo data) {
		// Any other tradeId, a nonzero state or a detached fragment falls to the already-latest
		// toast.
		if (tradeId == R.string.checkUpdate && state == 0 && !isDetached()) {
			DialogUtil.showAlertDialog(getActivity(), "更新提示", "取消", "升级", data.getDesc(), false,
					Gravity.CENTER);
			// The upgrade button starts SoftwareUpdateService with the download URL and version
			// name taken from the reply.
			DialogUtil.setOnAlertDialogRightButtonClickListener(new DialogUtil.OnAlertDialogButtonClickListener() {
				@Override
				public void onClick() {
					Intent i = new Intent(getActivity(), SoftwareUpdateService.class);
					i.putExtra("url", data.getSofewareUrl());
					i.putExtra("name", data.getVerName());
					getActivity().startService(i);
					DialogUtil.showToastMsg(getActivity(), "下载中,请稍后...");
				}
			});
		} else {
			DialogUtil.showToastMsg(getActivity(), "已是最新版本，无需更新!");
		}
	}

	/**
	 * Used for feedback when no user id is stored.
	 */
	private void enterLoginPage() {
		Intent intent = new Intent();
		intent.setClass(getActivity(), LoginAndRegisterActivity.class);
		getActivity().startActivity(intent);
	}

	private class ClearCacheTask extends AsyncTask<Void, Void, Void> {
		@Override
		protected Void doInBackground(Void... params) {
			// Runs on the background thread, deleting the cache folder only if it exists.
			File file = new File(Environment.getExternalStorageDirectory().getAbsolutePath() + File.separator
					+ "Ellator_ZYPWT_Cache"); // the folder FileUtil measures and keeps the image cache in
			LogUtil.i("Cache file name ==", "" + file.getAbsolutePath() + "path == " + file.getPath());
			if (file.exists()) {
				FileUtil.deleteFile(file);
			}
			// Also clears the in-memory data cache.
			MFDataCache.clear();
			return null;
		}

		@Override
		protected void onPostExecute(Void result) {
			super.onPostExecute(result);
			// Sets 0KB directly instead of measuring again, and dismisses the dialog opened by the
			// confirm handler.
			cache_size.setText("0KB");
			mBaseActivity.dismissProgressDialog();
		}
	}

	private class GetCacheSizeTask extends AsyncTask<Void, Void, String> {
		@Override
		protected String doInBackground(Void... params) {
			// FileUtil returns the size as display text, which is put straight into the label.
			return FileUtil.getCacheSize();
		}

		@Override
		protected void onPostExecute(String result) {
			cache_size.setText(result);
		}
	}
}
