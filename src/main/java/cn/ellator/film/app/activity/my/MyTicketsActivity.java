/*
 * Shows the user's tickets and one ticket's details, tracked by a status number. The base list
 * fragment gets "seeTicket" and "isShowUnUsed" from the intent. upateStatus with 2 opens the
 * detail fragment using the caller's bundle, and Back pops it and steps the status down. The
 * status is saved so this still works after recreation.
 */
package cn.ellator.film.app.activity.my;

import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;

import cn.ellator.film.R;
import cn.ellator.film.app.activity.MFCommonActivity;
import cn.ellator.film.app.activity.PageStatusObserver;
import cn.ellator.film.app.fragment.my.MyTicketsFragment;
import cn.ellator.film.app.fragment.my.TicketsDetailFragment;

/**
 * 我的影票
 */
public class MyTicketsActivity extends MFCommonActivity implements PageStatusObserver {

    /**
     * Holds -1 until the first upateStatus call or a restore from saved state.
     */
    private int currentStatus = -1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        if (savedInstanceState == null) {
            FragmentManager fragmentManager = getSupportFragmentManager();
            FragmentTransaction ft = fragmentManager.beginTransaction();

            Bundle args = new Bundle();
            args.putString("seeTicket", getIntent().getStringExtra("seeTicket"));
            // When the intent has no "isShowUnUsed" extra, the list opens with the value true.
            args.putBoolean("isShowUnUsed", getIntent().getBooleanExtra("isShowUnUsed", true));
            MyTicketsFragment myTicketsFragment = MyTicketsFragment.newInstance(args);
            ft.add(R.id.ellator_movie_content, myTicketsFragment);
            ft.commit();
            upateStatus(1, null);

        } else {
            // Restores the status written in onSaveInstanceState, so Back still knows whether
            // details were showing.
            currentStatus = savedInstanceState.getInt("currentStatus");
        }

    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putInt("currentStatus", currentStatus);
    }

    /**
     * Steps back one level. From 2 (details) it pops the back stack and calls upateStatus(1),
     * which only resets the title; from 1 or lower it leaves the activity.
     */
    public void onBackPressed() {
        // 如果不是默认状态，则返回上一个状态
        if (currentStatus > 1) {
            getSupportFragmentManager().popBackStack();
            upateStatus(currentStatus - 1, null);
        } else {
            super.onBackPressed();
        }
    }

    @Override
    public void upateStatus(int status, Bundle args) {
        currentStatus = status;
        switch (status) {

            // Status 1 only changes the title, because the list fragment is already in place or
            // has just been restored by the pop.
            case 1:
                topbar.setTitle("我的影票");
                break;
            case 2:
                topbar.setTitle("影票详情");
                // The args passed to upateStatus go straight to the detail fragment; callers must
                // provide the ticket data there.
                TicketsDetailFragment f = TicketsDetailFragment.newInstance(args);
                replaceFragment(f);
                break;
        }
    }

}
