/*
 * Shows OrderAlertFragment, built from the intent extras, directly in the window content with no
 * layout of its own. It adds the fragment only on first creation.
 */
package cn.ellator.film.app.activity.pay;

import android.os.Bundle;
import android.support.v4.app.FragmentTransaction;

import cn.ellator.film.app.activity.MFBaseActivity;
import cn.ellator.film.app.fragment.pay.OrderAlertFragment;

public class OrderAlertActivity extends MFBaseActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		if (savedInstanceState == null) {
			OrderAlertFragment partFragment = OrderAlertFragment.newInstance(getIntent().getExtras());
			FragmentTransaction mTransaction = getSupportFragmentManager().beginTransaction();
			// android.R.id.content is the window's root content view, so no setContentView call is
			// needed.
			mTransaction.add(android.R.id.content, partFragment);
			mTransaction.commitAllowingStateLoss();
		}
	}
}
