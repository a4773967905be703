/*
 * Hosts the cinema and film chooser for a seat-ticket promotion, using the intent's
 * "ActivityDetailMsg" extra for the title and passing it with "actNo" to the fragment.
 */
package cn.ellator.film.app.activity.act;

import android.os.Bundle;

import cn.ellator.film.R;
import cn.ellator.film.app.activity.MFCommonActivity;
import cn.ellator.film.app.fragment.act.SeatTicketActChooseCinemaFilmFragment;
import cn.ellator.film.content.message.business.ActivityDetailMsg;

public class SeatTicketActChooseCinemaFilmActivity extends MFCommonActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        final ActivityDetailMsg actArgs = (ActivityDetailMsg) getIntent().getSerializableExtra("ActivityDetailMsg");
        String actNo = getIntent().getStringExtra("actNo");
        // The serialized message extra is required; its body title becomes the screen title.
        setTitle(actArgs.getBody().getTitle());
        SeatTicketActChooseCinemaFilmFragment f = SeatTicketActChooseCinemaFilmFragment.newInstance(actNo, actArgs);
        // On recreation the fragment manager restores the earlier fragment, so the new instance is
        // only added on first creation.
        if (savedInstanceState == null) {
            getSupportFragmentManager().beginTransaction().add(R.id.ellator_movie_content, f).commitAllowingStateLoss();
        }

    }

}
