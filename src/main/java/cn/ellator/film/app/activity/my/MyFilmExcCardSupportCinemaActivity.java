/*
 * Lists the cinemas that accept an exchange card, giving the list fragment the intent extras as
 * arguments and setting the title each time the activity resumes.
 */
package cn.ellator.film.app.activity.my;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;

import cn.ellator.film.R;
import cn.ellator.film.app.activity.MFCommonActivity;
import cn.ellator.film.app.fragment.my.FilmExcCardSupportCinemaFragment;

public class MyFilmExcCardSupportCinemaActivity extends MFCommonActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        Intent intent = getIntent();

        FragmentManager fragmentManager = getSupportFragmentManager();
        FragmentTransaction ft = fragmentManager.beginTransaction();

        // The variable name reuses the query screen's name, but the object is the supported cinema
        // fragment.
        FilmExcCardSupportCinemaFragment timesCardQueryFragment = new FilmExcCardSupportCinemaFragment();
        timesCardQueryFragment.setArguments(intent.getExtras());

        // The add is skipped after recreation because the restored fragment is already attached,
        // so the commit is then empty.
        if (savedInstanceState == null) ft.add(R.id.ellator_movie_content, timesCardQueryFragment);
        ft.commit();
    }

    @Override
    protected void onResume() {
        // The title is set on every resume, before the base class resume runs.
        setTitle(getResources().getString(R.string.film_exchange_card_msg));
        super.onResume();
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }
}
