/*
 * Shows the confirm page for buying an automatic exchange ticket. It reads the ticket and "actNo"
 * from the launching intent and passes them to AutoTicketOrderConfirmFragment.newInstance. That
 * fragment is added to the content container only on first creation, and the title is set to
 * "购买通兑券".
 */
package cn.ellator.film.app.activity.pay;

import android.os.Bundle;

import cn.ellator.film.R;
import cn.ellator.film.app.activity.MFCommonActivity;
import cn.ellator.film.app.fragment.pay.AutoTicketOrderConfirmFragment;
import cn.ellator.film.content.database.dto.AutomaticTicket;

/**
 * 自助通兑券支付订单确认页
 */
public class AutoTicketOrderConfirmActivity extends MFCommonActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The cast needs the "automatic" extra to be an AutomaticTicket; if the extra is missing,
        // null goes to the fragment.
        AutomaticTicket automaticTicket = (AutomaticTicket)getIntent().getSerializableExtra("automatic");
        String actNo = getIntent().getStringExtra("actNo");
        AutoTicketOrderConfirmFragment autoTicketOrderConfirmFragment = AutoTicketOrderConfirmFragment.newInstance(actNo,automaticTicket);
        // Runs only on first creation; on recreation the fragment is restored. commitAllowingStateLoss
        // does not throw if state was already saved.
        if (savedInstanceState == null) getSupportFragmentManager().beginTransaction().add(R.id.ellator_movie_content,autoTicketOrderConfirmFragment).commitAllowingStateLoss();
        setTitle("购买通兑券");
    }
}
