/*
 * Loads the details of one promotion by its number and shows the fragment that matches its goods
 * type. onCreate requires intent extras holding "title" and "actNo", shows a centered spinner and
 * starts the request through ActivityAction, with this activity as the result handler. pageHandler
 * receives the reply: on success it builds the detail fragment and removes the spinner, and
 * otherwise it shows the server's error message as a toast.
 */
package cn.ellator.film.app.activity.act;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.Gravity;
import android.widget.FrameLayout;
import android.widget.ProgressBar;

import cn.ellator.film.R;
import cn.ellator.film.action.business.ActivityAction;
import cn.ellator.film.app.activity.MFCommonActivity;
import cn.ellator.film.app.fragment.act.AutoTicketActDetailFragment;
import cn.ellator.film.app.fragment.act.SeatTicketActDetailFragment;
import cn.ellator.film.content.message.JMessage;
import cn.ellator.film.content.message.business.ActivityDetailMsg;
import cn.ellator.film.http.PageDataHandler;
import cn.ellator.film.utils.DialogUtil;
import cn.ellator.film.util.MobileUtil;

public class ActDetailsActivity extends MFCommonActivity implements PageDataHandler<JMessage> {

    private ProgressBar pb;

    private Bundle actArgs;

    private ActivityAction mActivityAction;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        actArgs = getIntent().getExtras();

        // Without extras there is no number to request, so creation fails with an exception.
        if (actArgs == null) {
            throw new IllegalArgumentException("活动参数异常!");
        }

        topbar.setTitle(actArgs.getString("title"));

        // The spinner is added over the content area and stays until addFragment removes it after
        // a successful reply.
        pb = new ProgressBar(this, null, android.R.attr.progressBarStyle);
        FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT, Gravity.CENTER);

        mContentFrameLayout.addView(pb, lp);

        // This activity is passed as both context and handler, so the reply arrives in pageHandler
        // and is parsed as ActivityDetailMsg.
        mActivityAction = new ActivityAction(this, this, ActivityDetailMsg.class);
        // The second argument is the result of MobileUtil.checkConnection for this context.
        mActivityAction.getActivityDetail(actArgs.getString("actNo"), MobileUtil.checkConnection(this));
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    /**
     * goodsType 1 picks the auto-ticket fragment; any other value, such as 2, picks the
     * seat-ticket fragment. Both receive the same "actNo" and the parsed message.
     */
    private void addFragment(ActivityDetailMsg mDetailMsg) {
        FragmentManager fragmentManager = getSupportFragmentManager();
        FragmentTransaction ft = fragmentManager.beginTransaction();

        Fragment mainFragment;

        if (mDetailMsg.getBody().getGoodsType() == 1) {
            mainFragment = AutoTicketActDetailFragment.newInstance(actArgs.getString("actNo"), mDetailMsg);
        } else {
            mainFragment = SeatTicketActDetailFragment.newInstance(actArgs.getString("actNo"), mDetailMsg);
        }

        ft.replace(R.id.ellator_movie_content, mainFragment);
        // commitAllowingStateLoss lets the reply be shown even if it arrives after the activity
        // state was saved, where a plain commit would throw.
        ft.commitAllowingStateLoss();
        mContentFrameLayout.removeView(pb);
    }

    @Override
    public void pageHandler(int tradeId, int state, JMessage data) {
        // Only a getActivityDetail reply with state 0 counts as success; a failure with null data
        // is dropped without a message.
        if (tradeId == R.string.getActivityDetail && state == 0) {
            ActivityDetailMsg mDetailMsg = (ActivityDetailMsg) data;

            addFragment(mDetailMsg);
        } else if (data != null) {
            DialogUtil.showToastMsg(this, data.getHead().getErrMsg());
        }
    }
}
