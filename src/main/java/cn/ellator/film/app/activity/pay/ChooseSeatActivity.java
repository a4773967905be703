/*
 * Opens the seat selection page for one screening. It copies the schedule, the three day lists,
 * the cinema identifiers and the selected day index from the launching intent into a Bundle for
 * ChooseSeatFragment. The fragment is added only on first creation, and the title is set from
 * "cName" every time.
 */
package cn.ellator.film.app.activity.pay;

import android.os.Bundle;

import cn.ellator.film.R;
import cn.ellator.film.app.activity.MFCommonActivity;
import cn.ellator.film.app.fragment.pay.ChooseSeatFragment;
import cn.ellator.film.content.database.dto.FilmCinemaScheduling;

/**
 * 选座页面
 */
public class ChooseSeatActivity extends MFCommonActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        FilmCinemaScheduling schedule = (FilmCinemaScheduling) getIntent().getSerializableExtra("schedule");
        String cinemaNo = getIntent().getStringExtra("cinemaNo");
        String cName = getIntent().getStringExtra("cName");
        String cinemaName = getIntent().getStringExtra("cinemaName");
        // Index of the day chosen before this page opened; 0 when the extra is absent.
        int selection = getIntent().getIntExtra("selection", 0);//选中的那天
        // The Bundle is built on every creation but only used when a new fragment is made; the
        // keys mirror the intent's keys so the fragment reads the same names.
        Bundle bundle = new Bundle();
        bundle.putSerializable("schedule", schedule);
        // Screenings for today, tomorrow and the day after; each is null if its extra was not
        // sent.
        bundle.putParcelableArrayList("today", getIntent().getParcelableArrayListExtra("today"));
        bundle.putParcelableArrayList("tomorrow", getIntent().getParcelableArrayListExtra("tomorrow"));
        bundle.putParcelableArrayList("aftertomorrow", getIntent().getParcelableArrayListExtra("aftertomorrow"));
        bundle.putString("curTag", getIntent().getStringExtra("curTag"));
        bundle.putInt("selection", selection);
        bundle.putString("cinemaNo", cinemaNo);
        bundle.putString("cinemaName", cinemaName);
        bundle.putString("cName", cName);
        bundle.putString("actNo", getIntent().getStringExtra("actNo"));
        if (savedInstanceState == null) {
            ChooseSeatFragment selectCinemasFragments = ChooseSeatFragment.newInstance(bundle);
            getSupportFragmentManager().beginTransaction().add(R.id.ellator_movie_content, selectCinemasFragments).commitAllowingStateLoss();
        }
        // The title uses "cName", not "cinemaName", and runs on recreation too, because the title
        // is not kept with the restored fragment.
        setTitle(cName);
    }
}
