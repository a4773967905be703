package cn.ellator.film.app.activity;

import android.app.ProgressDialog;
import android.support.v4.app.FragmentActivity;

/**
 * Base of the MF screens: a support FragmentActivity with one shared progress dialog. The actions
 * dismiss it on every response, so dismissing when nothing shows does nothing.
 */
public class MFBaseActivity extends FragmentActivity {

	private ProgressDialog mProgressDialog;

	/**
	 * 显示加载框
	 */
	public void showProgressDialog() {
		showProgressDialog("加载中，请稍后...");
	}

	/**
	 * 显示带提示文字的加载框
	 */
	public void showProgressDialog(String msg) {
		if (isFinishing()) {
			return;
		}
		if (mProgressDialog == null) {
			mProgressDialog = new ProgressDialog(this);
			mProgressDialog.setCanceledOnTouchOutside(false);
		}
		mProgressDialog.setMessage(msg);
		if (!mProgressDialog.isShowing()) {
			mProgressDialog.show();
		}
	}

	/**
	 * 关闭加载框
	 */
	public void dismissProgressDialog() {
		if (mProgressDialog != null && mProgressDialog.isShowing()) {
			mProgressDialog.dismiss();
		}
	}

	@Override
	protected void onDestroy() {
		dismissProgressDialog();
		super.onDestroy();
	}
}
