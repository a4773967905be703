/*
 * Drives the login, register and password reset screens through one status value. Login is added
 * as the base fragment, and upateStatus, which is part of PageStatusObserver, swaps in the
 * register or reset fragment and updates the title. The status is saved and restored across
 * recreation so that Back still knows whether a sub-screen is showing.
 */
package cn.ellator.film.app.activity.my;

import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;

import cn.ellator.film.R;
import cn.ellator.film.app.activity.MFCommonActivity;
import cn.ellator.film.app.activity.PageStatusObserver;
import cn.ellator.film.app.fragment.my.LoginFragment;
import cn.ellator.film.app.fragment.my.RegisterFragment;
import cn.ellator.film.app.fragment.my.ResetPwdFragment;

public class LoginAndRegisterActivity extends MFCommonActivity implements PageStatusObserver {

    /**
     * Stays -1 until set by upateStatus or restored from saved state.
     */
    private int currentStatus = -1;

    public static final int LOGIN = 1;
    public static final int REGISTER = 2;
    public static final int RESETPWD = 3;

    /**
     * Assigned only on first creation, so it stays null in an activity that was recreated.
     */
    private LoginFragment mLoginFragment;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        if (savedInstanceState == null) {
            FragmentManager fragmentManager = getSupportFragmentManager();
            FragmentTransaction ft = fragmentManager.beginTransaction();

            mLoginFragment = new LoginFragment();
            ft.add(R.id.ellator_movie_content, mLoginFragment);
            ft.commit();
            // Only sets the login title, since the login fragment is already added above.
            upateStatus(LOGIN, null);
        } else {
            // Restores the status written in onSaveInstanceState, so Back behaves the same after
            // rotation.
            currentStatus = savedInstanceState.getInt("currentStatus");
        }

    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putInt("currentStatus", currentStatus);
    }


    /**
     * Any sub-screen returns straight to login. For example, status 3 (reset) pops the top
     * back-stack entry and sets status 1 with the login title, while status 1 leaves the activity.
     */
    public void onBackPressed() {
        // 如果不是默认状态，则返回上一个状态
        if (currentStatus > LOGIN) {
            getSupportFragmentManager().popBackStack();
            upateStatus(LOGIN, null);
        } else {
            super.onBackPressed();
        }
    }

    @Override
    public void upateStatus(int status, Bundle args) {
        currentStatus = status;
        switch (currentStatus) {

            // LOGIN only changes the title; going back to the login view is done by the back-stack
            // pop in onBackPressed.
            case LOGIN:
                topbar.setTitle("登录");
                break;

            // REGISTER and RESETPWD create a new fragment each time and show it through the
            // inherited replaceFragment.
            case REGISTER:
                RegisterFragment registerFragment = new RegisterFragment();
                replaceFragment(registerFragment);
                topbar.setTitle("注册");
                break;
            case RESETPWD:
                ResetPwdFragment resetPwdFragment = new ResetPwdFragment();
                replaceFragment(resetPwdFragment);

                topbar.setTitle("重置密码");

                break;
        }
    }
}
