/*
 * Shows the user's profile and switches to password or phone number screens through a status
 * number, with 1 meaning the profile page. upateStatus sets the title and, for RESET_PWD or
 * BINDING_PHONE, replaces the content with a new fragment. onBackPressed pops back to the profile
 * from either sub-screen, and the status is saved and restored so this works after recreation.
 */
package cn.ellator.film.app.activity.my;

import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;

import cn.ellator.film.R;
import cn.ellator.film.app.activity.MFCommonActivity;
import cn.ellator.film.app.activity.PageStatusObserver;
import cn.ellator.film.app.fragment.my.ChangePhoneFragment;
import cn.ellator.film.app.fragment.my.PersonalInfoFragment;
import cn.ellator.film.app.fragment.my.UpdatePwdFragment;

/**
 * 个人资料
 */
public class PersonalInfoActivity extends MFCommonActivity implements PageStatusObserver {

    /**
     * Used as status values and case labels below; callers can pass them to upateStatus to open
     * the matching screen.
     */
    public final static int RESET_PWD = 2;// 修改密码

    public final static int BINDING_PHONE = 3;// 绑定手机号


    /**
     * Holds -1 until set on first creation or restored from saved state.
     */
    private int currentStatus = -1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (savedInstanceState == null) {
            FragmentManager fragmentManager = getSupportFragmentManager();
            FragmentTransaction ft = fragmentManager.beginTransaction();

            PersonalInfoFragment personalInfo = new PersonalInfoFragment();
            ft.add(R.id.ellator_movie_content, personalInfo);
            ft.commit();
            // Status 1 only sets the profile title, since PersonalInfoFragment has just been
            // added.
            upateStatus(1, null);

        } else {
            // Reuses the saved status so that Back after rotation still pops a sub-screen, not the
            // activity.
            currentStatus = savedInstanceState.getInt("currentStatus");
        }

    }

    @Override
    public void upateStatus(int status, Bundle args) {
        currentStatus = status;
        switch (currentStatus) {

            case 1:
                topbar.setTitle("个人资料");
                break;
            // A new fragment is built on every entry to this status and shown through the
            // inherited replaceFragment.
            case RESET_PWD:
                UpdatePwdFragment updatePwdFragment = new UpdatePwdFragment();
                replaceFragment(updatePwdFragment);
                topbar.setTitle("修改密码");
                break;
            case BINDING_PHONE:
                ChangePhoneFragment bindingPhone = new ChangePhoneFragment();
                replaceFragment(bindingPhone);
                topbar.setTitle("更换手机号");
                break;
        }
    }

    /**
     * Status 1 leaves the activity. Status 2 or 3 pops the top back-stack entry and sets status 1
     * again, which only resets the title. Any other value, such as the initial -1, matches no
     * case, so the press does nothing.
     */
    public void onBackPressed() {
        switch (currentStatus) {
            case 1:
                super.onBackPressed();
                break;
            case BINDING_PHONE:
            case RESET_PWD:
                getSupportFragmentManager().popBackStack();
                upateStatus(1, null);
                break;
        }
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // The key written here is the one read back in onCreate.
        outState.putInt("currentStatus", currentStatus);
    }

}
