/*
 * Runs a settings screen whose page is tracked by an integer code: 1 for the settings list,
 * ABOUT_US for the about page and SUGGESTION for feedback. Through PageStatusObserver, upateStatus
 * swaps in the matching fragment and sets the top bar title. onBackPressed uses the same code to
 * go back from a sub-page to the list. The code is saved with the instance state and read back on
 * recreation.
 */
package cn.ellator.film.app.activity.my;

import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;

import cn.ellator.film.R;
import cn.ellator.film.app.activity.MFCommonActivity;
import cn.ellator.film.app.activity.PageStatusObserver;
import cn.ellator.film.app.fragment.my.AboutUsFragment;
import cn.ellator.film.app.fragment.my.FeedBackFragment;
import cn.ellator.film.app.fragment.my.SettingsFragment;

/**
 * 设置
 */
public class SettingsActivity extends MFCommonActivity implements PageStatusObserver {

    /**
     * Page codes given to upateStatus; the settings list page uses the bare literal 1 instead of a
     * constant.
     */
    public static final int ABOUT_US = 2;
    public static final int SUGGESTION = 3;
    /**
     * Stays -1 until onCreate sets or restores it; onBackPressed does nothing for any value other
     * than 1, 2 or 3.
     */
    private int currentStatus = -1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // On first creation the base SettingsFragment is added and status 1 sets the title; on
        // recreation the fragment manager restores the fragments, so only the status is read back.
        if (savedInstanceState == null) {
            FragmentManager fragmentManager = getSupportFragmentManager();
            FragmentTransaction ft = fragmentManager.beginTransaction();
            SettingsFragment settings = new SettingsFragment();
            ft.add(R.id.ellator_movie_content,settings);
            ft.commit();
            upateStatus(1,null);
        }else {
            // getInt returns 0 when the key is absent, and 0 matches no case in onBackPressed.
            currentStatus = savedInstanceState.getInt("currentStatus");
        }
    }

    @Override
    public void upateStatus(int status, Bundle args) {
        currentStatus = status;
        switch (currentStatus){
            case ABOUT_US:
                AboutUsFragment aboutFragment = new AboutUsFragment();
                replaceFragment(aboutFragment);
                topbar.setTitle("关于我们");
                break;
            case SUGGESTION:
                FeedBackFragment feedbackFragment = new FeedBackFragment();
                replaceFragment(feedbackFragment);
                topbar.setTitle("意见反馈");
                break;
            // Status 1 only resets the title, because the settings fragment is the base one added
            // in onCreate.
            case 1:
                topbar.setTitle("设置");
                break;
        }
    }

    @Override
    public void onBackPressed() {
        // For example, from About Us (2), back pops the back stack and resets the title through
        // status 1; from status 1, back leaves the activity as usual.
        switch (currentStatus){
            case 1:
                super.onBackPressed();
                break;
            case ABOUT_US:
            case SUGGESTION:
                getSupportFragmentManager().popBackStack();
                upateStatus(1,null);
                break;
        }
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // The key must match the one read in onCreate.
        outState.putInt("currentStatus",currentStatus);
    }
}
