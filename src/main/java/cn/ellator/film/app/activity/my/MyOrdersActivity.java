/*
 * Shows the user's orders and switches to password or phone number screens through upateStatus.
 * The status number picks the title and, for 2 and 3, replaces the content with a new fragment
 * through the inherited replaceFragment. The order list is added once as the base fragment, with
 * status 1.
 */
package cn.ellator.film.app.activity.my;

import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;

import cn.ellator.film.R;
import cn.ellator.film.app.activity.MFCommonActivity;
import cn.ellator.film.app.activity.PageStatusObserver;
import cn.ellator.film.app.fragment.my.ChangePhoneFragment;
import cn.ellator.film.app.fragment.my.MyOrderFragment;
import cn.ellator.film.app.fragment.my.UpdatePwdFragment;

/**
 * 我的订单
 */
public class MyOrdersActivity extends MFCommonActivity implements PageStatusObserver {

    /**
     * Stays -1 until upateStatus runs or a saved value is read in onCreate.
     */
    private int currentStatus = -1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        if (savedInstanceState == null) {
            FragmentManager fragmentManager = getSupportFragmentManager();
            FragmentTransaction ft = fragmentManager.beginTransaction();

            MyOrderFragment myOrderFragment = new MyOrderFragment();
            ft.add(R.id.ellator_movie_content, myOrderFragment);
            ft.commit();
            // Status 1 only sets the orders title, because the order list fragment is already
            // added.
            upateStatus(1, null);
        } else {
            // Reads the status from saved state instead of adding a second order list.
            currentStatus = savedInstanceState.getInt("currentStatus");
        }

    }

    @Override
    public void upateStatus(int status, Bundle args) {
        currentStatus = status;
        // Values other than 1, 2 and 3 match no case, leaving the title and fragment as they were.
        switch (currentStatus) {

            case 1:
                topbar.setTitle("我的订单");
                break;
            // Each time status 2 or 3 is entered, a new fragment instance is created.
            case 2:
                UpdatePwdFragment updatePwdFragment = new UpdatePwdFragment();
                replaceFragment(updatePwdFragment);
                topbar.setTitle("修改密码");
                break;
            case 3:
                ChangePhoneFragment bindingPhone = new ChangePhoneFragment();
                replaceFragment(bindingPhone);
                topbar.setTitle("更换手机号");
                break;
        }
    }
}
